/*
 * Supplies built-in English texts for interface labels, validation messages, and patient and
 * provider notification templates, looked up by localization key. A single static HashMap holds
 * them. getDefaultValue fills it with put calls on every invocation and returns that same map
 * rather than a copy. Because put replaces an existing value, repeated calls keep the same key
 * set, and when a key is put twice in one run the later put wins. Bracketed tokens such as
 * [ProviderName] are stored as literal text, and nothing in this class substitutes them.
 */
package com.jalmeren.jalmeren.utils;

import java.util.HashMap;

/**
 * Built-in default texts keyed by localization key.
 */
public class DefaultLocalization {
    /**
     * Shared by every caller of getDefaultValue. It starts empty and holds no entries until that
     * method has run once. The field has no access modifier, so any code in the same package can
     * read or change it directly. Such changes show up in the map the method returns, because both
     * are the same object.
     */
    static HashMap<String, String> defaultValue = new HashMap<String, String>();

    /**
     * Returns the raw HashMap type, so get yields Object and a caller needs a cast to String. Each
     * call repeats every put. Any value a caller changed for a key listed here is reset to the
     * default, while keys a caller added stay in the map. Lookups are exact and case-sensitive, so
     * a misspelled key returns null. Iteration follows hash order, not the grouping written below.
     */
    static HashMap getDefaultValue() {

        // Both menu entries store the same title text under separate keys, and only their
        // subtitles differ. Editing one value leaves the other unchanged, so wording changes must
        // be made to each entry.
        defaultValue.put("kTelemedMenu1", "Talk to a doctor now.");
        defaultValue.put("kTelemedSubMenu1", "Report your symptoms, one of our providers will call you.");

        defaultValue.put("kTelemedMenu2", "Talk to a doctor now.");
        defaultValue.put("kTelemedSubMenu2", "See your preferred provider's next availability.");

        // The key is all lower case after the leading k. HashMap compares keys exactly, so a
        // lookup spelled with any other casing returns null.
        defaultValue.put("kcell", "Mobile");

        defaultValue.put("kModifyPaymentMethods", "Modify Payment Methods");
        defaultValue.put("kSetupPaymentMethods", "Setup Payment Methods");
        defaultValue.put("kUnsubscribe", "Unsubscribe");
        defaultValue.put("kNoSubscription", "No Subscription");
        // The value ends with a colon and no trailing space. Any card detail joined after it has
        // to supply its own separator, for example "Credit Card:" plus " 4242" gives "Credit Card:
        // 4242".
        defaultValue.put("kCreditCard", "Credit Card:");

        defaultValue.put("kCreditCardWasDeclined", "Credit card was declined");
        defaultValue.put("kNotSpecified", "Not Specified");
        defaultValue.put("kCreditCardNotSpecified", "Credit Card Not Specified");

        defaultValue.put("kPharmacy", "Pharmacy");

        defaultValue.put("kPleaseEnterPassword", "Please Enter Password");
        defaultValue.put("kTextProcessing", "Processing...");
        defaultValue.put("kEnterYourPassword", "Enter your password");

        defaultValue.put("kAddCard", "Add New Card");
        defaultValue.put("kReplaceCard", "Replace Card");
        defaultValue.put("kFullName", "Full Name");
        defaultValue.put("kMsgLoading", "Loading...");

        defaultValue.put("kPleaseSpecifyCard", "Please specify card");
        defaultValue.put("kMsgSomethingWentWrong", "Something went wrong, Try again");
        defaultValue.put("kNoRecordFound", "No Record Found");
        defaultValue.put("kScheduledMeetings", "Scheduled Meetings");
        defaultValue.put("kDownloadingProfile", "Downloading Profile...");
        defaultValue.put("kBloodType", "Blood Type");
        defaultValue.put("kMsgErronInInsuranceImage", "Error in insurance image");
        defaultValue.put("kTextUploading", "uploading..");

        defaultValue.put("kSavingImage", "Saving image...");

        defaultValue.put("kProviderCardInfo", "Please provide your card information");

        defaultValue.put("kPleaseProvideUserFax", "Please provide userFax number");
        defaultValue.put("kPleaseProvideNPI", "Please provide NPI number");
        // This key starts with a capital K, unlike most keys here. Because keys are compared
        // exactly, a lookup of "kYouMustBe" would not find this entry.
        defaultValue.put("KYouMustBe", "you must be");

        // Reads as the second half of the preceding entry. Neither value has a leading or trailing
        // space. Joining them around an age such as 18 with no separators gives "you must
        // be18years or older to register.", so single spaces must be added between the pieces.
        defaultValue.put("kYearsOrOlderToRegister", "years or older to register.");
        defaultValue.put("kValidZipcode", "Please provide valid zip code.");
        defaultValue.put("kPleaseProvideYourName", "Please provide your name");
        // KValiationFirstName, KValidationLastName and KValidationBirthDate all begin with a
        // capital K, and the first is spelled exactly as written. Callers must use these precise
        // strings. The last two values end with a period and the first does not.
        defaultValue.put("KValiationFirstName", "Please provide your first name");
        defaultValue.put("KValidationLastName", "Please provide your last name.");
        defaultValue.put("KValidationBirthDate", "Please provide your birth date.");
        // The value stops after "of" with no number and no trailing space. An age appended to it
        // needs its own leading space, so adding " 65." yields "...under the age of 65.".
        defaultValue.put("kMessageMaxUsage", "This service is available to users under the age of");
        defaultValue.put("kValidationAddress", "Please provide your address.");
        defaultValue.put("kValidationCity", "Please provide your city.");
        defaultValue.put("kValidationState", "Please provide your state.");
        // The 35-character limit appears only inside this message text. Nothing in this class
        // checks address length, so a limit enforced elsewhere and this wording have to be kept in
        // step by hand.
        defaultValue.put("kAddressLimit", "Please limit address field to 35 characters");
        defaultValue.put("kInvalidPhoneNumber", "Invalid Phone number.");
        defaultValue.put("kPleaseSpecifyPractice", "Please specify Practice.");
        defaultValue.put("kValidCountry", "Please specify Country.");


        defaultValue.put("kHealthRisk", "Health Risk Assessment");
        defaultValue.put("kGetYourHealth", "Get your health risk assessment in four categories");

        defaultValue.put("kDiscountServiceCode", "Discount service code");
        defaultValue.put("kDiscountCode", "Discount code");

        defaultValue.put("kCompanyCode", "Company Code");
        defaultValue.put("kChooseCompanyCode", "Choose Company Code");
        defaultValue.put("kChooseTimeZone", "Choose Time Zone");
        defaultValue.put("kNotification", "Notification");
        defaultValue.put("kMyGroupMeeting", "My Group Meeting");
        defaultValue.put("kMeeting", "Meeting");
        defaultValue.put("kSkipSubscription", "Skip Subscription");
        defaultValue.put("kSelectSubscriptionPlans", "Select one of the subscription plans");
        defaultValue.put("kSubscriptionPlans", "Subscription Plans");

        defaultValue.put("kNationalities", "Nationalities");
        defaultValue.put("kSelectState", "Select State");
        defaultValue.put("kSelectCountry", "Select Country");

        defaultValue.put("kWouldYouLinkJoinClinic", "Would you like to join this Clinic?");
        defaultValue.put("kRegistationCode", "Please Enter Registration Code");

        // Each notification event from here on uses five keys: push title, push body, SMS text,
        // email title and email body. Bracketed tokens such as [ProviderName] are stored
        // literally. Any code that fills them in has to match these exact bracketed spellings, so
        // renaming a token here changes what such code must search for.
        defaultValue.put("kNotifyPushTitleProviderReviewingAssessment", "Message from [ProviderName]");
        defaultValue.put("kNotifyPushBodyProviderReviewingAssessment", "[ProviderName] is reviewing your case.");
        defaultValue.put("kNotifySmsProviderReviewingAssessment", "[ProviderName] is reviewing your case.");
        defaultValue.put("kNotifyEmailTitleProviderReviewingAssessment", "Message from [ProviderName]");
        defaultValue.put("kNotifyEmailBodyProviderReviewingAssessment", "[ProviderName] is reviewing your case.");

        defaultValue.put("kNotifyPushTitleProviderCompletedAssessment", "Message from [ProviderName]");
        defaultValue.put("kNotifyPushBodyProviderCompletedAssessment", "[ProviderName] has completed your case.");
        // Here the SMS and email bodies carry extra login instructions, while the push body is the
        // short form. Values for one event can differ in length and in which tokens they include,
        // so each channel's text must be checked on its own.
        defaultValue.put("kNotifySmsProviderCompletedAssessment", "[ProviderName] has completed your case, please login to your portal/app, and visit notification center.");
        defaultValue.put("kNotifyEmailTitleProviderCompletedAssessment", "Message from [ProviderName]");
        defaultValue.put("kNotifyEmailBodyProviderCompletedAssessment", "[ProviderName] has completed your case, please login to your portal/app, and visit notification center.");

        defaultValue.put("kNotifyPushTitleProviderJoinedScheduledVisit", "Message from [ProviderName]");
        defaultValue.put("kNotifyPushBodyProviderJoinedScheduledVisit", "[ProviderName] has joined the scheduled visit");
        defaultValue.put("kNotifySmsProviderJoinedScheduledVisit", "[ProviderName] has joined the scheduled visit. Please login to patient portal/app, select my appointments, and join the call.");
        defaultValue.put("kNotifyEmailTitleProviderJoinedScheduledVisit", "Message from [ProviderName]");
        defaultValue.put("kNotifyEmailBodyProviderJoinedScheduledVisit", "[ProviderName] has joined the scheduled visit. Please login to patient portal/app, select my appointments, and join the call.");

        defaultValue.put("kNotifyPushTitleProviderOnDemandCall", "Message from [ProviderName]");
        // The push body consists only of the token [ProviderEnteredMessage]. Once that token is
        // substituted, the whole body is the provider's own text. Without substitution, the
        // bracketed token itself is what appears.
        defaultValue.put("kNotifyPushBodyProviderOnDemandCall", "[ProviderEnteredMessage]");
        defaultValue.put("kNotifySmsProviderOnDemandCall", "[ProviderName] has sent you a message. Please login to patient portal/app and visit notification center to review and respond");
        defaultValue.put("kNotifyEmailTitleProviderOnDemandCall", "Message from [ProviderName]");
        defaultValue.put("kNotifyEmailBodyProviderOnDemandCall", "[ProviderName] has sent you a message. Please login to patient portal/app and visit notification center to review and respond");

        defaultValue.put("kNotifyPushTitleProviderCallMissed", "Message from [ProviderName]");
        defaultValue.put("kNotifyPushBodyProviderCallMissed", "Call from [ProviderName] was missed.");
        defaultValue.put("kNotifySmsProviderCallMissed", "Call from [ProviderName] was missed. Please login to patient portal/app and visit notification center to review and respond");
        defaultValue.put("kNotifyEmailTitleProviderCallMissed", "Message from [ProviderName]");
        defaultValue.put("kNotifyEmailBodyProviderCallMissed", "Call from [ProviderName] was missed. Please login to patient portal/app and visit notification center to review and respond");

        // Charge notices use [ClinicName] instead of [ProviderName]. Only the titles and the SMS
        // text here contain it, while the push and email bodies are fixed text with no token.
        defaultValue.put("kNotifyPushTitleProviderCharged", "Message from [ClinicName]");
        defaultValue.put("kNotifyPushBodyProviderCharged", "Your teleconsult payment has been charged successfully");
        defaultValue.put("kNotifySmsProviderCharged", "Your teleconsult payment with [ClinicName] has been charged successfully");
        defaultValue.put("kNotifyEmailTitleProviderCharged", "Message from [ClinicName]");
        defaultValue.put("kNotifyEmailBodyProviderCharged", "Your teleconsult payment has been charged successfully");

        // Prescription notices also put [ClinicName] only in the titles, and their bodies are
        // fixed text. The SMS and email bodies contain two spaces after "ready." exactly as
        // stored.
        defaultValue.put("kNotifyPushTitleProviderPrescribed", "Message from [ClinicName]");
        defaultValue.put("kNotifyPushBodyProviderPrescribed", "Your prescription is ready. Please tap to review your prescription");
        defaultValue.put("kNotifySmsProviderPrescribed", "Your prescription is ready.  Please login to patient portal/app and visit the notification center to review");
        defaultValue.put("kNotifyEmailTitleProviderPrescribed", "Message from [ClinicName]");
        defaultValue.put("kNotifyEmailBodyProviderPrescribed", "Your prescription is ready.  Please login to patient portal/app and visit the notification center to review");

        // The two email keys for this event are kNotifyEmailTitleMessageToProvider and
        // kNotifyEmailBodyMessageToProvider, without "Patient", unlike the push and SMS keys. A
        // key built by following the push or SMS key pattern would return null.
        defaultValue.put("kNotifyPushTitlePatientMessageToProvider", "Message from [PatientName]");
        defaultValue.put("kNotifyPushBodyPatientMessageToProvider", "[PatientEnteredMessage]");
        defaultValue.put("kNotifySmsPatientMessageToProvider", "[PatientName] has sent you a message. Please login to provider portal/app and visit notification center to review and respond");
        defaultValue.put("kNotifyEmailTitleMessageToProvider", "Message from [PatientName]");
        defaultValue.put("kNotifyEmailBodyMessageToProvider", "[PatientName] has sent you a message. Please login to provider portal/app and visit notification center to review and respond");

        defaultValue.put("kNotifyPushTitlePatientRescheduledVisit", "Message from [PatientName]");
        // Rescheduling texts hold two time tokens, [OldScheduledTime] then [NewScheduledTime]. The
        // same sentence is stored separately for the push, SMS and email bodies, so a wording
        // change has to be made in all three entries.
        defaultValue.put("kNotifyPushBodyPatientRescheduledVisit", "[PatientName] has rescheduled their visit on [OldScheduledTime] to [NewScheduledTime]");
        defaultValue.put("kNotifySmsPatientRescheduledVisit", "[PatientName] has rescheduled their visit on [OldScheduledTime] to [NewScheduledTime]");
        defaultValue.put("kNotifyEmailTitlePatientRescheduledVisit", "Message from [PatientName]");
        defaultValue.put("kNotifyEmailBodyPatientRescheduledVisit", "[PatientName] has rescheduled their visit on [OldScheduledTime] to [NewScheduledTime]");

        defaultValue.put("kNotifyPushTitlePatientCanceledScheduledVisit", "Message from [PatientName]");
        // [ScheduledTime] is a single token here, distinct from the pair used for rescheduling.
        // Code that fills one event's tokens cannot assume the other event's names.
        defaultValue.put("kNotifyPushBodyPatientCanceledScheduledVisit", "[PatientName] has cancelled their scheduled visit on [ScheduledTime]");
        defaultValue.put("kNotifySmsPatientCanceledScheduledVisit", "[PatientName] has cancelled their scheduled visit on [ScheduledTime]");
        defaultValue.put("kNotifyEmailTitlePatientCanceledScheduledVisit", "Message from [PatientName]");
        defaultValue.put("kNotifyEmailBodyPatientCanceledScheduledVisit", "[PatientName] has cancelled their scheduled visit on [ScheduledTime]");

        // The patient-triggered assessment events from here on use fixed titles, SMS and email
        // texts with no token. Only each push body names the patient and assessment, through
        // [PatientName] and [AssessmentName].
        defaultValue.put("kNotifyPushTitlePatientScheduledVisitAssessment", "Patient has scheduled a visit");
        defaultValue.put("kNotifyPushBodyPatientScheduledVisitAssessment", "[PatientName] has completed an [AssessmentName] assessment and has scheduled a visit");
        defaultValue.put("kNotifySmsPatientScheduledVisitAssessment", "Patient has scheduled a visit");
        defaultValue.put("kNotifyEmailTitlePatientScheduledVisitAssessment", "Patient has scheduled a visit");
        defaultValue.put("kNotifyEmailBodyPatientScheduledVisitAssessment", "Please login to provider portal/app and view your Scheduled visits");

        defaultValue.put("kNotifyPushTitlePatientWaitingRoomAssessment", "Patient has entered the Waiting Room");
        defaultValue.put("kNotifyPushBodyPatientWaitingRoomAssessment", "[PatientName] has completed an [AssessmentName] assessment and has entered the Waiting Room");
        defaultValue.put("kNotifySmsPatientWaitingRoomAssessment", "Patient has entered the Waiting Room");
        defaultValue.put("kNotifyEmailTitlePatientWaitingRoomAssessment", "Patient has entered the Waiting Room");
        defaultValue.put("kNotifyEmailBodyPatientWaitingRoomAssessment", "Please login to provider portal/app and view your Waiting Room");

        defaultValue.put("kNotifyPushTitlePatientCompletedAssessment", "Patient has completed an assessment");
        defaultValue.put("kNotifyPushBodyPatientCompletedAssessment", "[PatientName] has completed an [AssessmentName] assessment.");
        defaultValue.put("kNotifySmsPatientCompletedAssessment", "Patient has completed an assessment. Please login to provider portal/app and visit the notification center.");
        defaultValue.put("kNotifyEmailTitlePatientCompletedAssessment", "Patient has completed an assessment");
        defaultValue.put("kNotifyEmailBodyPatientCompletedAssessment", "Please login to provider portal/app and visit the notification center.");

        defaultValue.put("kNotifyPushTitleProviderStartedCall", "Message from [ProviderName]");
        // The source "\\n" is an escaped backslash followed by n. The stored value therefore holds
        // those two characters, not a line break, and it shows as a break only if later code
        // converts it. [Url] appears only in this push body. The SMS and email values mention a
        // link but contain no [Url] token.
        defaultValue.put("kNotifyPushBodyProviderStartedCall", "[ProviderName] has started the call. Please click the below link to join the call \\n[Url]");
        defaultValue.put("kNotifySmsProviderStartedCall", "[ProviderName] has started the call, Tap the link below to join the call.");
        defaultValue.put("kNotifyEmailTitleProviderStartedCall", "Message from [ProviderName]");
        defaultValue.put("kNotifyEmailBodyProviderStartedCall", "[ProviderName] has started the call, Tap the link below to join the call.");

        defaultValue.put("kLabelDev1", "");
        defaultValue.put("kVisitFee", "Visit fee");
        defaultValue.put("kLabelVersion", "Version");
        defaultValue.put("kLabelPoweredByJalmeRen", "Powered by Acme Health");
        defaultValue.put("kLabelDev", "dev");

        defaultValue.put("kLabelHome", "Home");
        // KDependents begins with a capital K. A lookup written with a lower-case k returns null.
        defaultValue.put("KDependents", "Dependents");
        defaultValue.put("kLabelDevicesAndData", "Devices & Data");
        defaultValue.put("kLabelQuickAccess", "Quick Access");
        defaultValue.put("kLabelSignOut", "Sign Out");
        defaultValue.put("kPersonalHealthRecords", "Personal Health Records");
        defaultValue.put("kCarePlan", "Care Plan");
        defaultValue.put("kDevices", "Devices");

        defaultValue.put("kDevicesDescription", "Configure smart devices to monitor your vitals.");
        defaultValue.put("kCarePlanDescription", "Create and manage your care plan here.");
        // Two keys, one containing an ampersand, hold identical text. HashMap accepts any string
        // as a key, including one with "&". Each entry has to be edited on its own if the wording
        // changes.
        defaultValue.put("kTools&Resources", "Tools & Resources");
        defaultValue.put("kToolsAndResources", "Tools & Resources");
        defaultValue.put("kToolsDescription", "Search for providers, pharmacies and hospitals, perform health calculations such as BMI and search for health conditions");
        defaultValue.put("kLabelCalendar", "Calendar");
        defaultValue.put("kGroupMeetings", "Group Meetings");
        defaultValue.put("kLabelMyFavorites", "Favorites");
        defaultValue.put("kFavoritesDescription", "Prescription Savings Card, Emergency Contacts and Insurance Information");
        defaultValue.put("kGroupMeetingDescription", "Group meetings are prescheduled hosted meetings. Schedule to join a group meeting on a specific provider.");
        defaultValue.put("kLabelAbout", "About");
        defaultValue.put("kSupport", "Support");

        defaultValue.put("kReceipts", "Receipts");
        defaultValue.put("kManageFamilyMember", "Manage a family member's health records or provider's visit");
        defaultValue.put("kReceiptsDescription", "Telemedicine visit receipts.");
        defaultValue.put("kMeetDesiredProvider", "Schedule a telemedicine visit with a provider of your choice.");

        defaultValue.put("kLabResults", "Lab Results");
        defaultValue.put("kLabResultDescription", "View COVID and other laboratory test results.");
        defaultValue.put("kHealthWellness", "Health & Wellness Articles");

        defaultValue.put("kFeedback", "We value your feedback. Tap to tell us how we did.");
        defaultValue.put("kPrepareToAnswer", "Please be prepared to answer the provider call.");
        defaultValue.put("kCaseCompleted", "Your case is completed.");
        defaultValue.put("kYourCaseMarked", "Your case is marked for follow up.");
        defaultValue.put("kProviderWaiting", "Provider is waiting for more information to complete your case.");

        defaultValue.put("kCallInProgress", "Call in Progress...");
        defaultValue.put("kPrepareJoinCall", "Please be prepared to join your Scheduled call.");
        defaultValue.put("kYouWillBeNotified", "Your will be notified when the Provider starts reviewing your case.");
        defaultValue.put("kSumbitted", "Successfully submitted:");
        defaultValue.put("kMsgGettingConditions", "Getting Conditions");
        defaultValue.put("kErrClinicStateIsNotSetCorrectly", "Clinic state is not set correctly.");
        defaultValue.put("kOk", "OK");
        defaultValue.put("kNoResultAvailable", "No results available");

        // The same message text is stored again under kMsgInvalideCardInformation further down.
        // The two entries are independent values, so changing one leaves the other as it was.
        defaultValue.put("mAlertCreditCardIsInvalid", "Credit Card is invalid or does not have enough funds. Please update your credit card information in your profile and try again.");
        defaultValue.put("kMsgValidatingCreditCard", "Validating Credit Card...");
        defaultValue.put("kShowLatestRisk", "Show Latest Risk Assessment");
        defaultValue.put("kRunNewRisk", "Run New Risk Assessment");
        defaultValue.put("kCancel", "Cancel");
        defaultValue.put("kRateYourExprience", "Please rate your experience");

        defaultValue.put("kShareYourAvailability", "Please tap here to share your availability for the provider to call you.");
        defaultValue.put("kMissedCall", "Missed call");
        defaultValue.put("kPostCall", "Post Call.");
        defaultValue.put("kProviderCAllingYou", "Provider is calling you...");
        defaultValue.put("kTapToJoinCall", "Please tap to join the scheduled call.");

        defaultValue.put("kTapAssesment", "Tap to view the Assessment and provider notes.");
        defaultValue.put("kProviderIsReviewing", "Provider is reviewing your case.");
        // Holds the same text as kErrReachedMaxNoOfUsers below, under a separate key with a
        // separate value.
        defaultValue.put("kStringMaxDependentReached", "You have reached maximum number of users in your plan");
        defaultValue.put("kAreYouSureYouWantToDeleteThisDependent", "Are you sure you want to delete this dependent?");
        defaultValue.put("kMsgWaitingForInvitation", "Invitation is pending approval");
        defaultValue.put("kYes", "Yes");
        defaultValue.put("kYourProviderDoc", "Your provider is documenting your case.");
        defaultValue.put("kTalkToProvider", "Talk to a Provider");
        defaultValue.put("kPleaseSelectClinic", "Please Select a Clinic");

        defaultValue.put("kLabelINeedMedicalAssistance", "I need medical assistance.");
        defaultValue.put("kLabelReportYourSymptoms", "Report your symptoms, we'll take care of the rest.");

        defaultValue.put("kMyPersonalHealthRecord", "My Personal Health Records");
        defaultValue.put("kAllYourPersonalData", "All your personal data from all sources");

        defaultValue.put("kStartYourSampleCollection", "Start your sample collection");

        defaultValue.put("kTellAboutYourEyeConcerns", "Tell us about your eye concerns.");
        defaultValue.put("kConsultVisionSourceOptometrist", "Consult with a Clearview Partners optometrist.");

        defaultValue.put("kFindProviders", "Find Providers, Educational Material & More...");

        defaultValue.put("kTitleEShop", "Eshop");
        defaultValue.put("kBrowserAndPurchase", "Browse and purchase medical services");

        defaultValue.put("kVisualAcuityScreeningIndicate", "A visual acuity screening indicates the focusing ability and clarity of vision at a specific test distance.");
        defaultValue.put("kTakeVisualAcutiyScreening", "Take a visual acuity screening.");
        defaultValue.put("kReportSymptomConnectYourProvider", "Report your symptom and connect with your provider.");

        defaultValue.put("kEShopServiceFailure", "eShop service failure");
        defaultValue.put("kTitleDocumentAndRecords", "Documents & Records.");
        defaultValue.put("kMedications", "Medications");
        defaultValue.put("kLableAllergies", "Allergies");
        defaultValue.put("kConditions", "Conditions");
        defaultValue.put("kVitals", "Vitals");
        defaultValue.put("kExercise", "Exercise");
        defaultValue.put("kImmunizations", "Immunizations");
        defaultValue.put("kProcedures", "Procedures");
        defaultValue.put("kFamilyHistory", "Family History");
        defaultValue.put("kMedicalRecords", "Medical Records");
        defaultValue.put("kTextMyHealthSummary", "My Medical Health Summary");

        // Both pieces have no edge spaces. Joined with single spaces around a provider name, they
        // read "Waiting for <name> to start the call".
        defaultValue.put("kTextWaitingFor", "Waiting for");
        defaultValue.put("kTextToStartTheCall", "to start the call");
        defaultValue.put("kTextSuccess", "Success");
        defaultValue.put("kMsgAddProviderServiceFailure", "Add provider service failure");
        defaultValue.put("kMsgNewSubscriberIgnored", "New subscriber ignored.");
        defaultValue.put("kMsgLimitReached", "limit reached.");
        // kTextTimeRemaining ends with a colon, while kTextMins and kTextSecs hold only units. A
        // countdown of 4 minutes 30 seconds joined with single spaces reads "Time Remaining: 4
        // Mins 30 Secs".
        defaultValue.put("kTextTimeRemaining", "Time Remaining:");
        defaultValue.put("kTextMins", "Mins");
        defaultValue.put("kTextSecs", "Secs");
        defaultValue.put("kMsgTimeHasExpired", "Time has expired.");
        defaultValue.put("kMsgOrganizerEndedMeeting", "The organizer has ended the meeting.");
        defaultValue.put("kMsgSessionError", "Session error");
        defaultValue.put("kTextAdding", "Adding...");
        defaultValue.put("kTextCalling", "Calling...");

        defaultValue.put("kMsgAreYouSureEndTheCall", "Are you sure you want end the call?");
        defaultValue.put("kMsgWouldYouLikeToEPrescribe", "Would you like to ePrescribe?");
        defaultValue.put("kTextSmartNotes", "Smart Notes");
        defaultValue.put("kTextHide", "Hide");
        defaultValue.put("kMsgPlsEnterParticipationUserID", "Please enter participant userID");
        defaultValue.put("kTextStart", "Start");
        defaultValue.put("kMsgWaitingForTheOrganizerToStartTheMeeting", "Waiting for the organizer to start the meeting");
        defaultValue.put("kReportProblem", "Report a Problem");
        defaultValue.put("kCallHelpdesk", "Call Helpdesk");
        defaultValue.put("kTermsAndConditions", "Terms and Conditions");
        defaultValue.put("kPrivacyPolicy", "Privacy Policy");
        defaultValue.put("kThingToNote", "Things to Note");
        defaultValue.put("kLogOut", "Log out");
        defaultValue.put("kInbox", "Inbox");
        defaultValue.put("kSecurityCode", "Security Code");
        // The four-digit length is stated only in texts, here and in kEnterFouirDigitCode below.
        // This class enforces no code length.
        defaultValue.put("kSecurityCodeDes", "To protect your account we recommend setting a 4 digit security code");
        defaultValue.put("kSubmit", "Submit");
        // The value is stored in upper case, and case is returned exactly as written. Other
        // confirmation-style labels here, such as kOk, use different casing.
        defaultValue.put("kConfirm", "CONFIRM");
        defaultValue.put("kEnterFouirDigitCode", "Please enter 4 digit code");
        defaultValue.put("kIncorrectCode", "Incorrect code");
        defaultValue.put("kTermsOfUse", "Terms of Use");
        defaultValue.put("kLabelPatientInformedConsent", "Patient Informed Consent");
        defaultValue.put("kNoticeOfPrivacyPractices", "Notice of Privacy Practices");
        defaultValue.put("kSelfPaymentConsult", "Self-Payment for Consult");

        defaultValue.put("kMsgRequestIsTakingTooLong", "The request is taking too long.Tap to try again later");
        defaultValue.put("kMsgPlsEnterValue", "Please enter value");
        // kMsgPlsEnterValueBetween and kTextAnd are sentence pieces with no edge spaces. Joined
        // with single spaces around the bounds 1 and 10, they give "Please enter a value between 1
        // and 10".
        defaultValue.put("kMsgPlsEnterValueBetween", "Please enter a value between");
        defaultValue.put("kTextAnd", "and");
        defaultValue.put("kTakeANewPhoto", "Take a new Photo");
        defaultValue.put("kSelectFromLibrary", "Select from Photo Library");
        defaultValue.put("kMsgTakeNewVideo", "Take a new Video");
        defaultValue.put("kMsgUseVideoLibrary", "Use Video Library");
        defaultValue.put("kMsgSelectPharmacy", "Select Pharmacy");
        defaultValue.put("kPaymentOptions", "Payment Options");

        defaultValue.put("kTextQuestion", "Question");
        // kMsgTextShoutBeBetween, kTextTo and kTextCharacters combine the same way. With bounds 2
        // and 50 joined by single spaces, they read "The text should be between 2 to 50
        // characters".
        defaultValue.put("kMsgTextShoutBeBetween", "The text should be between");
        defaultValue.put("kTextTo", "to");
        // kMsgEnterLessThan ends just before the number, and kTextCharacters holds only the unit.
        // A limit of 35 joined with spaces reads "Please enter less than 35 characters".
        defaultValue.put("kMsgEnterLessThan", "Please enter less than");
        defaultValue.put("kTextCharacters", "characters");
        defaultValue.put("kMsgDateEnteredNotUnderRange", "Date entered is not under range");
        defaultValue.put("kMsgSpecifyAllergies", "Please specify allergies or indicate that you have no known allergies.");

        defaultValue.put("kMsgProvideCardHolderId", "Please provide card holder id");
        defaultValue.put("kMsgProvideRxBin", "Please provide Rx bin");
        defaultValue.put("kMsgProvideRxGroup", "Please provide Rx group");
        defaultValue.put("kTitlePayment", "Payment");
        defaultValue.put("kErrorInProcessing", "Error in processing. Try again");
        defaultValue.put("kMsgInvalideCardInformation", "Credit Card is invalid or does not have enough funds. Please update your credit card information in your profile and try again.");
        defaultValue.put("kMsgAddPatientServiceFailure", "Add patient service failure");
        defaultValue.put("kMsgPlsEnterPromoCode", "Please Enter Promo Code");
        defaultValue.put("kMsgEnterPromoCode", "Enter Promo Code");
        defaultValue.put("kMsgInvalidOrExpiredCode", "Invalid or expired code");
        defaultValue.put("kMsgPromoCode", "Promo Code");
        defaultValue.put("kMsgPlsEnterEmployeeCode", "Please Enter Employee Code");
        defaultValue.put("kTitleEmployeeCode", "Employee Code");
        defaultValue.put("kMsgEnterEmployeeCode", "Enter Employee Code");
        defaultValue.put("kMsgInvalidEmployeeCode", "Invalid Employee Code");
        defaultValue.put("kMsgCodeApplied", "Code Applied");
        // The value ends with the dollar sign, so an amount appended directly follows it: "Visit
        // fee: $" plus "25.00" gives "Visit fee: $25.00". No amount formatting or currency choice
        // happens in this class.
        defaultValue.put("kMsgChargeForThisVisit", "Visit fee: $");
        defaultValue.put("kMsgWeDoNotStoreYourCreditCard", "We do not store your credit card information.");
        defaultValue.put("kMsgPromoCodeMaxCountReached", "Promo Code Max Count has exceeded");
        defaultValue.put("kMsgCheckingEmployeeCode", "Checking Employee Code");
        defaultValue.put("kMsgCheckingPromoCode", "Checking Promo Code");
        defaultValue.put("kMsgPaymentDoneSuccessfully", "Payment done successfully");
        defaultValue.put("kMsgYourPaymentIsFailed", "Your payment is failed");
        defaultValue.put("kMsgWeAreDon", "We are Done");
        defaultValue.put("kMsgUpdatingEndPoints", "Updating EndPoints");

        defaultValue.put("kMsgRecordDate", "Record Date");

        defaultValue.put("kMsgProvideFile", "Please provide file");
        defaultValue.put("kMsgProvideFileNae", "Please provide file name");
        defaultValue.put("kMsgProvideDescription", "Please provide description");
        defaultValue.put("kMsgProvideRecordDate", "Please provide record date");
        defaultValue.put("kMsgErrorOccurInMedicalRecord", "Error occur in medical record");
        defaultValue.put("kMsgUploadingFile", "Uploading file");
        defaultValue.put("kMsgAnsIsRequired", "Answer is required");

        defaultValue.put("kMsgRequiredAtLeastOneMedia", "We required at least one media file to proceed");
        defaultValue.put("kMsgNoSuitableFileMangerFound", "No suitable File Manager was found.");
        defaultValue.put("kMsgSelectFile", "Select File");
        defaultValue.put("kMsgSelectImage", "Please select a image");
        defaultValue.put("kMsgSelectAFile", "Please select a file");

        defaultValue.put("kTitleProceedToPayment", "Proceed to Payment");
        defaultValue.put("kTitleApplyPromoCode", "Apply Promo Code");
        defaultValue.put("kTitleHaveAnEmployeeCode", "I have an Employee Code");
        defaultValue.put("kRestart", "Restart");
        defaultValue.put("kPayNow", "Pay Now");
        defaultValue.put("kNext", "Next");
        defaultValue.put("kPleaseSelectAllMedicalRecordsToShare", "Please select all medical records to share with provider");
        // The source "\\n" again stores a backslash and the letter n rather than a line break.
        defaultValue.put("kNoRecordAvailTapAddNewRecord", "No records available. \\nTap + to add new records.");
        defaultValue.put("kWouldYouLikeToUseYourInsurance", "Would you like to use your insurance?");
        defaultValue.put("kEmergencyName", "Emergency Contact Name");
        defaultValue.put("kEmergencyNumber", "Emergency Number");
        defaultValue.put("kSavingProfile", "Saving Profile...");
        defaultValue.put("kTitleSelectPhysicianSpeciality", "Select Physician Specialty");
        defaultValue.put("kTitlePharmacySpeciality", "Select Pharmacy Specialty");
        defaultValue.put("kTitleSelectFacilities", "Select Facilities");
        defaultValue.put("kTitleSelectHospitalSpecialty", "Select Hospital Specialty");

        defaultValue.put("kTextAllSpecialities", "All Specialties");
        defaultValue.put("kTextAllPharmacies", "All Pharmacies");
        defaultValue.put("kTextAllFacilities", "All Facilities");
        defaultValue.put("kTextAllHospitals", "All Hospitals");
        defaultValue.put("kHintTypeToBeginSearch", "Type to begin search");
        // The stored text equals that of kTitlePharmacySpeciality. A lookup returns this value
        // whatever the key's wording suggests.
        defaultValue.put("kLoaderLoadingSpecialities", "Select Pharmacy Specialty");
        // kMiles is put again near the end of the method with the same text. Because that later
        // put replaces this one, the value a lookup returns comes from the later line.
        defaultValue.put("kMiles", "miles");

        defaultValue.put("kSpecifyOptionalCityStateZip", "Specify optional City, State, Zip Code");
        defaultValue.put("kTextGoBack", "Go Back");

        defaultValue.put("kSettings", "Settings");
        defaultValue.put("kSelectAnother", "Select Another");
        defaultValue.put("kActions", "Actions");
        defaultValue.put("kAction", "Action");
        defaultValue.put("kTurnedOffBtlDevice", "Device not found. Please make sure device is turned on and is nearby");
        defaultValue.put("kTurnOnDevice", "Please turn on the device and place in the proximity of the phone or tablet");
        defaultValue.put("kContinue", "Continue");
        defaultValue.put("kProviderPrivateNote3", "Provider Private Note");
        defaultValue.put("kVisitSummary", "Visit Summary");
        defaultValue.put("kDone", "Done");
        defaultValue.put("kTextSend", "Send");
        defaultValue.put("kSickSlip", "Sick Slip");

        defaultValue.put("kPressOkWhenCallEnded", "Press ok when the call is ended");
        defaultValue.put("kShouldNotBeSame", "should not be same");
        defaultValue.put("kEncounterAlertMessage", "This encounter type requires a call to the patient. Are you sure you want to mark as completed?");
        defaultValue.put("kNextQuestion", "Next Question...");
        defaultValue.put("kSave", "Save");
        defaultValue.put("kFor", "for");

        // Each policy-holder message names one missing field in fixed text with no token. A
        // message for a new field therefore needs its own key and value.
        defaultValue.put("kDoYouHaveInsurance", "Do you have insurance?");
        defaultValue.put("kSetupLater", "Setup Later");
        defaultValue.put("kPolicyHolderNameNotSpecified", "Policy holder name is not specified");
        defaultValue.put("kPolicyHolderDobNotSpecified", "Policy holder Date of birth is not specified");
        defaultValue.put("kPolicyAddressNotSpecified", "Policy holder address is not specified");
        defaultValue.put("kPolicyCarrierNotSpecified", "Policy holder primary insurance carrier is not specified");
        defaultValue.put("kPolicyTypeNotSpecified", "Policy holder insurance type is not specified");
        defaultValue.put("kPolicyNumberNotSpecified", "Policy number is not specified");
        defaultValue.put("kGroupNoNotSpecified", "Group number is not specified");
        defaultValue.put("kPlanIsNotSpecified", "Plan is not specified");

        defaultValue.put("kName", "Name");
        defaultValue.put("kDob2", "dob");
        defaultValue.put("kClaimAddress", "Claim Submission Address");
        defaultValue.put("kPrimaryInsuranceCarrier", "Primary Insurance Carrier");
        defaultValue.put("kType2", "Type");
        defaultValue.put("kSubcriberOrPolicyNo", "Subscriber ID/ Policy Number");
        defaultValue.put("kGroupNumber", "Group number");
        defaultValue.put("kPlanLbl", "Plan");
        defaultValue.put("kLaboratoryOrder", "Laboratory Order");

        defaultValue.put("kPatientCharged", "Patient was charged successfully");
        defaultValue.put("kVirtualvisitFee", "virtual visit fee...");
        defaultValue.put("kSpecifyAnAmount", "Please specify an amount");
        defaultValue.put("kTextEdit", "Edit");
        // kTextDone and kDone store the same text under separate keys. Each can be changed without
        // affecting the other.
        defaultValue.put("kTextDone", "Done");
        defaultValue.put("kCareTeam", "Care Team");
        defaultValue.put("kTextAddAnExistingUser", "Add an Existing User");
        defaultValue.put("kCreateNewUser", "Create New User");
        defaultValue.put("kDeleteDependent", "Delete Dependent");
        defaultValue.put("kTextAddDependent", "Add Dependent");
        defaultValue.put("kTextDelete", "Delete");
        defaultValue.put("kTextUserAdded", "User Added");

        defaultValue.put("kTextExistingUserName", "Existing Username");
        defaultValue.put("kMsgUserRemoved", "User Removed");

        defaultValue.put("kErrEnterUserName", "Enter UserName");
        defaultValue.put("kErrUserAlreadyExist", "User already exist");
        defaultValue.put("kErrCareGiverAlreadyExist", "CareGiver already exist");
        defaultValue.put("kTextCareGiverUsername", "Caregiver Username");
        defaultValue.put("kTitleInviteCareGiver", "Invite Caregiver");

        defaultValue.put("kMsgProfileUpdateFailure", "Profile Update Failure");
        defaultValue.put("kMsgProfileUpdateSuccess", "Profile Update Success");
        defaultValue.put("kMsgNotificationWasSentSuccessfully", "Notification was sent successfully.");
        defaultValue.put("kMsgNoCaregivers", "No Caregivers specified. Tap + to add a caregiver");
        defaultValue.put("kErrReachedMaxNoOfUsers", "You have reached maximum number of users in your plan");

        // [Pharmacy] is stored literally, like the notification tokens. Any code that fills it in
        // must match this exact spelling.
        defaultValue.put("kPharmacyButton", "Click here to go to [Pharmacy]");
        defaultValue.put("kTitleAppointments", "Appointments");
        // kTitleAppointments was put one line earlier, and this put replaces it. Lookups return "
        // My Appointments" with its leading space, and the earlier value is never visible once the
        // method returns.
        defaultValue.put("kTitleAppointments", " My Appointments");
        defaultValue.put("kJoinNow", "Join Now");
        defaultValue.put("kDelete", "Delete");
        // KUpdateDependent begins with a capital K, so lookups must use it exactly as spelled.
        defaultValue.put("KUpdateDependent", "Update Dependent");
        defaultValue.put("kTitleNewDependent", "New Dependent");
        defaultValue.put("kTextUpdate", "Update");
        // kAlertDependentAgePartOne and kUnderAgeNotAllowed both end with "of" and no trailing
        // space, and kAlertDependentAgePartTwo starts with "is". Joined with single spaces around
        // an age such as 18, PartOne and PartTwo give "Adding a dependent over the age of 18 is
        // not allowed. ...".
        defaultValue.put("kAlertDependentAgePartOne", "Adding a dependent over the age of");
        defaultValue.put("kUnderAgeNotAllowed", "Adding a dependent under the age of");
        defaultValue.put("kAlertDependentAgePartTwo", "is not allowed. Please ask the user to register and share their username with you. You can than add them as an existing user and they will receive a notification to accept your invitation");
        defaultValue.put("kTextPhotoGallery", "Photo Gallery");
        defaultValue.put("kTextCamera", "Camera");
        defaultValue.put("kMsgDob", "Date of Birth");
        // Same key and value as the earlier kMiles put. This later write decides the stored value,
        // so editing only the earlier line has no effect on lookups.
        defaultValue.put("kMiles", "miles");


        // Returns the field itself, not a copy. Every caller shares one map, so what one caller
        // puts into it the others see, until the next call resets the listed keys.
        return defaultValue;

    }
}
