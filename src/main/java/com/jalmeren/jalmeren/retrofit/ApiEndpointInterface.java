/*
 * Declares the backend's HTTP calls for Retrofit. Each method maps to one relative path; @Path
 * values replace the braces, URL-encoded, @Query values go into the query string, and @Body
 * objects are serialized by the converter. A null @Query value leaves that parameter out, while a
 * null @Path value makes Retrofit throw IllegalArgumentException when the request is built.
 * Calling a method only creates a Call; nothing is sent until execute() or enqueue(), and one Call
 * runs once unless it is cloned. Methods that share a body or answer type exchange the same JSON
 * shape.
 */
package com.jalmeren.jalmeren.retrofit;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.ProviderBlock.Model.EPrescribeRequest;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.ProviderBlock.Model.LoginDeviceResponseModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.LoginDevicesModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.NotifySummaryToPatient;
import com.jalmeren.jalmeren.ProviderBlock.Model.NotifyToGetTokenRequestModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.NotifyToGetTokenResponseModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.PatientListModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.ProviderSetReqModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.ProviderSetRespModel;
import com.jalmeren.jalmeren.model.AddAuditRequestModel;
import com.jalmeren.jalmeren.model.AddDependant;
import com.jalmeren.jalmeren.model.AddProviderFav;
import com.jalmeren.jalmeren.model.AddTaskResponse;
import com.jalmeren.jalmeren.model.AddTokenAPI;
import com.jalmeren.jalmeren.model.AddpatientToClinic;
import com.jalmeren.jalmeren.model.AssessDocUpdateSuccess;
import com.jalmeren.jalmeren.model.AssessmentDocupdateAPI;
import com.jalmeren.jalmeren.model.AssessmentRequest;
import com.jalmeren.jalmeren.model.AssessmentResponse;
import com.jalmeren.jalmeren.model.AuthorizeRequest;
import com.jalmeren.jalmeren.model.ChangePassword;
import com.jalmeren.jalmeren.model.ChargePatient;
import com.jalmeren.jalmeren.model.ChatmessageResponse;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.model.ClinicResponse;
import com.jalmeren.jalmeren.model.ConversationList;
import com.jalmeren.jalmeren.model.ConversationListAPI;
import com.jalmeren.jalmeren.model.CreateConcersationRequestAPI;
import com.jalmeren.jalmeren.model.CreateCustomerModel;
import com.jalmeren.jalmeren.model.CreateMeeting;
import com.jalmeren.jalmeren.model.CreateVideoCall;
import com.jalmeren.jalmeren.model.DeleteEncounterModel;
import com.jalmeren.jalmeren.model.DeleteMeetings;
import com.jalmeren.jalmeren.model.DeleteMessage;
import com.jalmeren.jalmeren.model.DeleteResponse;
import com.jalmeren.jalmeren.model.DeleteUser;
import com.jalmeren.jalmeren.model.DeliveryAddItems;
import com.jalmeren.jalmeren.model.DeliveryTask;
import com.jalmeren.jalmeren.model.DependentenList;
import com.jalmeren.jalmeren.model.EPrescribeResponse;
import com.jalmeren.jalmeren.model.EasySumRepModel;
import com.jalmeren.jalmeren.model.EmailSignUp;
import com.jalmeren.jalmeren.model.EncounterCreateApi;
import com.jalmeren.jalmeren.model.EncounterMeetingList;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.model.FACPaymentRequest;
import com.jalmeren.jalmeren.model.FACPaymentResponse;
import com.jalmeren.jalmeren.model.FormsModel;
import com.jalmeren.jalmeren.model.InboxMsgs;
import com.jalmeren.jalmeren.model.IncrementPromotionCount;
import com.jalmeren.jalmeren.model.Joinmeetingresponse;
import com.jalmeren.jalmeren.model.LastAssessmentResponse;
import com.jalmeren.jalmeren.model.LocalizationModel;
import com.jalmeren.jalmeren.model.MedicalRecordList;
import com.jalmeren.jalmeren.model.MedicationListModel;
import com.jalmeren.jalmeren.model.MeetingCancelFee;
import com.jalmeren.jalmeren.model.MeetingCreatedResponse;
import com.jalmeren.jalmeren.model.NewAssessmentList;
import com.jalmeren.jalmeren.model.NewAssessmentListResponse;
import com.jalmeren.jalmeren.model.ParkSpecalistModel;
import com.jalmeren.jalmeren.model.ParkwayMSWLogin;
import com.jalmeren.jalmeren.model.PatientDetail;
import com.jalmeren.jalmeren.model.PaymentAPI;
import com.jalmeren.jalmeren.model.Paymentresponse;
import com.jalmeren.jalmeren.model.PractiseAddressListModel;
import com.jalmeren.jalmeren.model.Profile;
import com.jalmeren.jalmeren.model.PromoCodesModel;
import com.jalmeren.jalmeren.model.PromotionCount;
import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
import com.jalmeren.jalmeren.model.Reassign;
import com.jalmeren.jalmeren.model.RecurringCollectionModel;
import com.jalmeren.jalmeren.model.RemoveMessage;
import com.jalmeren.jalmeren.model.RequestOnDemandProvider;
import com.jalmeren.jalmeren.model.Requestforemail;
import com.jalmeren.jalmeren.model.SendMessageRequest;
import com.jalmeren.jalmeren.model.SendUserNameRequest;
import com.jalmeren.jalmeren.model.SetServiceRequest;
import com.jalmeren.jalmeren.model.SignOutAPI;
import com.jalmeren.jalmeren.model.SpecalistRespModel.NetworkHcpList;
import com.jalmeren.jalmeren.model.SpecalistRespModel;
import com.jalmeren.jalmeren.model.SpecalityListModel;
import com.jalmeren.jalmeren.model.StartAssessmentModel;
import com.jalmeren.jalmeren.model.StopAssessment;
import com.jalmeren.jalmeren.model.SubscriptionCall;
import com.jalmeren.jalmeren.model.SubscriptionCallResponse;
import com.jalmeren.jalmeren.model.SubscriptionsModel;
import com.jalmeren.jalmeren.model.SympLoginRequestAPI;
import com.jalmeren.jalmeren.model.SymptomsloginAPI;
import com.jalmeren.jalmeren.model.TruePillRequest;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.VersionCheck;
import com.jalmeren.jalmeren.newModel.DiscountPointsModel;
import com.jalmeren.jalmeren.newModel.DrugDetailsRequest;
import com.jalmeren.jalmeren.newModel.DrugDetailsResponse;
import com.jalmeren.jalmeren.newModel.DrugSearchRequest;
import com.jalmeren.jalmeren.newModel.DrugSearchResponse;
import com.jalmeren.jalmeren.newModel.InteractionRequest;
import com.jalmeren.jalmeren.newModel.InteractionResponse;
import com.jalmeren.jalmeren.newModel.LabResult.LaboratoryResultRequest;
import com.jalmeren.jalmeren.newModel.LabResult.LaboratoryResultResponse;
import com.jalmeren.jalmeren.newModel.MedicationAddModel;
import com.jalmeren.jalmeren.newModel.MedicationDeleteModel;
import com.jalmeren.jalmeren.newModel.NricValidationModel;
import com.jalmeren.jalmeren.newModel.NylasCalenderRequest;
import com.jalmeren.jalmeren.newModel.NylasCalenderResponse;
import com.jalmeren.jalmeren.newModel.ProductDrugDetails;
import com.jalmeren.jalmeren.newModel.RaiseEventRequestModel;
import com.jalmeren.jalmeren.newModel.SearchConditionModel;
import com.jalmeren.jalmeren.newModel.SphereCardInfoModel;
import com.jalmeren.jalmeren.newModel.SubscriptionDiscountModel;
import com.jalmeren.jalmeren.newModel.UserHasNewNotification;
import com.jalmeren.jalmeren.newModel.VitalListModel.VitalsList;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.newModel.pharmacySearch.DoordashRequest;
import com.jalmeren.jalmeren.newModel.pharmacySearch.DoordashResponse;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchRequest;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The main backend, relative to ApiClient.getBaseUrl() (".../ivisit.ComV5.00/resources/").
 * Request bodies are the app's model objects as JSON; answers are parsed with Gson into the
 * declared type (ResponseBody: the raw answer).
 */
public interface ApiEndpointInterface {

    /** Cancels (or, with reschedule=true, closes after rebooking) the appointment of the given encounter. */
    @POST("AdminEndPoint/am_json/cancel_apt.am")
    Call<ResponseBody> cancelAppointment(@Query("meetingID") int meetingID, @Query("reschedule") boolean reschedule, @Body EncounterMeetingList.EncounterList encounter);

    /** Downloads a file (PDF) by full URL or path relative to the base URL. */
    @GET
    Call<ResponseBody> getPdfHome(@Url String path);

    /** Uploads an image/file (multipart part "file"); answers its stored URL. */
    @Multipart
    @POST("upload/uploadFile/{userID}")
    Call<UploadImageAPI> getUploadAPI(@Path("userID") String userID, @Part MultipartBody.Part file);

    /** A provider stores a document in a patient's medical records. */
    @Multipart
    @POST("records/sendDocumentToPatient/{userID}")
    Call<UploadImageAPI> sendDocumentToPatinetMedicalRecord(@Path("userID") String userID, @Part("name") RequestBody name, @Part("description") RequestBody description, @Part("fileType") RequestBody fileType, @Part("email") RequestBody email, @Part MultipartBody.Part file);

    /** A patient stores a document in his medical records; date in epoch milliseconds. */
    @Multipart
    @POST("records/uploadMedicalRecord/{userID}")
    Call<ResponseBody> uploadMedicalRecord(@Path("userID") String userID, @Part("name") RequestBody name, @Part("description") RequestBody description, @Part("fileType") RequestBody fileType, @Part("date") RequestBody date, @Part MultipartBody.Part file);

    /**
     * Raw ResponseBody answers skip the converter; the caller reads and closes them.
     */
    @POST("encounter/addAudit")
    Call<ResponseBody> addAuditAfterEncounter(@Body AddAuditRequestModel model);

    /**
     * Sends the same AddDependant type that deletedependant sends; only the path tells add from
     * delete.
     */
    @POST("user/addDependent")
    Call<ResponseBody> addDependUser(@Body AddDependant model);

    /**
     * Takes the EncounterCreateApi body that encounterupdate also takes, but answers
     * AssessDocUpdateSuccess, the type docupdate returns.
     */
    @POST("encounter/add")
    Call<AssessDocUpdateSuccess> addencounter(@Body EncounterCreateApi model);

    /**
     * MedicationAddModel is also the body of updateMedication; deleteMedication uses its own
     * MedicationDeleteModel.
     */
    @POST("medication/add")
    Call<ResponseBody> addMedication(@Body MedicationAddModel model);

    /**
     * AddpatientToClinic is sent as JSON; the answer stays raw.
     */
    @POST("clinic/addPatient")
    Call<ResponseBody> addpatienttoclinic(@Body AddpatientToClinic model);

    /**
     * AddProviderFav body with a raw answer.
     */
    @POST("provider/addFavorite")
    Call<ResponseBody> addProvider(@Body AddProviderFav model);

    /**
     * SubjectiveNotesAdd body; the two private-note calls below use PrivateNotesAdd instead.
     */
    @POST("provider/addSubjectiveNote")
    Call<ResponseBody> addProviderNote(@Body SubjectiveNotesAdd model);

    /**
     * userID fills the path and the DeliveryTask is the body. taskAddItem posts its
     * DeliveryAddItems body without a path ID.
     */
    @POST("delivery/addTask/{userID}")
    Call<AddTaskResponse> addTask(@Path("userID") String userID, @Body DeliveryTask model);

    /**
     * Call<Void> makes Retrofit discard any answer body, so the caller sees only the status and
     * headers.
     */
    @POST("notification/addToken")
    Call<Void> addtoken(@Body AddTokenAPI model);

    /**
     * RUserAllergy body with a raw answer.
     */
    @POST("user/addAllergies")
    Call<ResponseBody> addUserAllergies(@Body RUserAllergy model);

    /**
     * UserConditionList body with a raw answer.
     */
    @POST("user/addConditions")
    Call<ResponseBody> addUserConditions(@Body UserConditionList model);

    /**
     * One VitalListModel.VitalsList is the body here and in updateVitalList, while getVitalList
     * answers the enclosing VitalListModel.
     */
    @POST("vitals/add")
    Call<ResponseBody> addVitalList(@Body VitalListModel.VitalsList model);

    /**
     * Posts a CreateVideoCall and leaves the raw answer to the caller.
     */
    @POST("meeting/callVideoUser")
    Call<ResponseBody> callvideouser(@Body CreateVideoCall model);

    /**
     * Sends the same SympLoginRequestAPI body as userLogin and userLoginNew; the answer stays raw.
     */
    @POST("account/changeGGHPassword")
    Call<ResponseBody> changeGGHpassword(@Body SympLoginRequestAPI model);

    /**
     * ChangePassword body with a raw answer.
     */
    @POST("account/changePassword")
    Call<ResponseBody> changePassword(@Body ChangePassword model);

    /**
     * ChargePatient body with a raw answer.
     */
    @POST("payment/chargePatient")
    Call<ResponseBody> chargePatient(@Body ChargePatient model);

    /**
     * Both IDs fill the path and count goes into the query string; a null count leaves it out.
     */
    @GET("message/getMessages/{userID}/{conversationID}")
    Call<ChatmessageResponse> chatmessageAPI(@Path("userID") String userID, @Path("conversationID") String conversationID, @Query("count") String count);

    /**
     * Posts a transaction-status body and parses the answer into its own response type.
     */
    @POST("payment/nexioTransactionStatus")
    Call<NexioTransactionResponse> checkNexioPaymentDone(@Body NexioTransacitonStatus model);

    /**
     * RemoveMessage body with a raw answer.
     */
    @POST("message/clearNewMessageFlag")
    Call<ResponseBody> clearNewMessageFlag(@Body RemoveMessage model);

    /**
     * count is the only parameter and is left out when null.
     */
    @GET("clinic/getClinicList")
    Call<ClinicResponse> cliniclist(@Query("count") String count);

    /**
     * Answers ConversationList, the type updateuserprofile and newupdateuserprofile also return.
     */
    @POST("message/createConversation")
    Call<ConversationList> createconversation(@Body CreateConcersationRequestAPI model);

    /**
     * CreateCustomerModel body with a raw answer.
     */
    @POST("payment/createCustomer")
    Call<ResponseBody> createcustomer(@Body CreateCustomerModel model);

    /**
     * Answers MeetingCreatedResponse; startMeeting, declared further down, is a separate call with
     * its own body.
     */
    @POST("meeting/create")
    Call<MeetingCreatedResponse> createMeeting(@Body CreateMeeting model);

    /**
     * EmailSignUp body; the answer type is the one userLoginNew and isActivationCheck also return.
     */
    @POST("account/createUser")
    Call<ParkwayMSWLogin> createuserid(@Body EmailSignUp model);

    /**
     * DeleteCareGiver body with a raw answer.
     */
    @POST("user/deleteCareGiver")
    Call<ResponseBody> deleteCareGiver(@Body DeleteCareGiver model);

    /**
     * Reuses AddDependant as the body, as addDependUser does.
     */
    @POST("user/deleteDependent")
    Call<ResponseBody> deletedependant(@Body AddDependant model);

    /**
     * Another Call<Void>, so any answer body is dropped.
     */
    @POST("encounter/delete")
    Call<Void> deleteEncounter(@Body DeleteEncounterModel model);

    @POST("medication/delete")
    Call<ResponseBody> deleteMedication(@Body MedicationDeleteModel model);

    /**
     * DeleteMeetings body with a raw answer.
     */
    @POST("meeting/delete")
    Call<ResponseBody> deleteMeeting(@Body DeleteMeetings model);

    @POST("message/delete")
    Call<ResponseBody> deleteMessage(@Body DeleteMessage model);

    /**
     * The body type is nested in InboxMsgs, the type getNotificationHome answers.
     */
    @POST("notification/delete")
    Call<ResponseBody> deleteNotification(@Body InboxMsgs.DeleteNotificationModel model);

    /**
     * DeleteResponse is the request body here, not an answer type.
     */
    @POST("assessment/deleteResponse")
    Call<ResponseBody> deleteResponse(@Body DeleteResponse model);

    /**
     * userID fills the path and DeleteUser goes in the body.
     */
    @POST("user/deleteUser/{userID}")
    Call<ResponseBody> deleteUser(@Path("userID") String userID, @Body DeleteUser model);

    /**
     * Answers AssessDocUpdateSuccess, like addencounter.
     */
    @POST("assessment/docUpdate")
    Call<AssessDocUpdateSuccess> docupdate(@Body AssessmentDocupdateAPI model);

    /**
     * Its body type is also the body of the medications lookup declared further down.
     */
    @POST("dosespot/addPatient")
    Call<DoseSpotAddProviderResponse> doseSpotAddPatient(@Body DoseSpotAddUser model);

    /**
     * Answers EPrescribeResponse, the type ePrescribe also returns, though the two bodies differ.
     */
    @POST("dosespot/ePrescribe")
    Call<EPrescribeResponse> doseSpotePrescribe(@Body DoseSpotePrescribeRequest model);

    /**
     * Sends an EncounterCreateApi and answers the EncounterMeetingList.EncounterList type that
     * getencounter returns.
     */
    @POST("encounter/update")
    Call<EncounterMeetingList.EncounterList> encounterupdate(@Body EncounterCreateApi model);

    /**
     * Body and answer are both Encounters.EncounterList, the type getencounterForProvider returns.
     */
    @POST("encounter/updateForProvider")
    Call<Encounters.EncounterList> encounterUpdateForProvider(@Body Encounters.EncounterList model);

    /**
     * Sends an Encounters.EncounterSummaryList but answers a full Encounters.EncounterList.
     */
    @POST("encounter/updateSummary")
    Call<Encounters.EncounterList> encounterUpdateSummary(@Body Encounters.EncounterSummaryList model);

    @POST("eprescribe/prescribe")
    Call<EPrescribeResponse> ePrescribe(@Body EPrescribeRequest model);

    /**
     * A POST despite the get prefix: the request data travels in the NewAssessmentList body.
     */
    @POST("assessment/getAssessmentList")
    Call<NewAssessmentListResponse> getassessmentlist(@Body NewAssessmentList model);

    /**
     * A POST with an AuthorizeRequest body and a raw answer.
     */
    @POST("user/authorizeDependent")
    Call<ResponseBody> getAuthorizeDependent(@Body AuthorizeRequest model);

    /**
     * Both arguments are query parameters; the answer is DependentenList, the type getUserList
     * also returns.
     */
    @GET("user/getCareTeam")
    Call<DependentenList> getCareTeam(@Query("isCareTeam") String isCareTeam, @Query("userName") String userName);

    /**
     * userID fills the path and the answer stays raw; isActivationCheck asks by email in the query
     * instead.
     */
    @GET("user/checkActivation/{userID}")
    Call<ResponseBody> getCheckactivation(@Path("userID") String userID);

    /**
     * clinicID fills the path and userID the query. getClinicShort takes no user and answers the
     * same ClinicDetails type.
     */
    @GET("clinic/getClinic/{clinicID}")
    Call<ClinicDetails> getclinic(@Path("clinicID") String clinicID, @Query("userID") String userID);

    @GET("clinic/getClinicShort/{clinicID}")
    Call<ClinicDetails> getClinicShort(@Path("clinicID") String clinicID);

    /**
     * Answers ConversationListAPI, a different type from the ConversationList that
     * createconversation returns.
     */
    @GET("message/getConversationList/{userID}")
    Call<ConversationListAPI> getConversationList(@Path("userID") String userID);

    /**
     * Call<List<...>> requires the answer to be a top-level JSON array.
     */
    @GET("payment/getDiscountPoints/{clinicID}/{userID}")
    Call<List<DiscountPointsModel>> getDiscountPointsList(@Path("clinicID") String clinicID, @Path("userID") String userID);

    /**
     * Also answers a top-level JSON array, parsed into a list.
     */
    @POST("pharmacy/doorDashPharmacies")
    Call<List<DoordashResponse>> getDoorDashPharmacy(@Body DoordashRequest model);

    /**
     * Reuses the add-patient body type declared above.
     */
    @POST("dosespot/getMedications")
    Call<DoseSpotMedicationsResponse> getDoseSpotGetMedications(@Body DoseSpotAddUser model);

    /**
     * Pharmacy search with its own request and answer types; getNewPharmacySearch also puts userID
     * in its path.
     */
    @POST("dosespot/searchPharmacies")
    Call<DoseSearchPharmaciesResponse> getDoseSpotSearchPharmacies(@Body DoseSearchPharmaciesRequest model);

    @POST("drug/getDrugDetails")
    Call<DrugDetailsResponse> getDrugDetails(@Body DrugDetailsRequest model);

    @POST("drug/getInteractions")
    Call<InteractionResponse> getDrugInteractions(@Body InteractionRequest model);

    /**
     * packageID is a path segment, so Retrofit URL-encodes it.
     */
    @GET("drug/getProductDetails/{packageID}")
    Call<ProductDrugDetails> getDrugProductDetailsOld(@Path("packageID") String packageID);

    @POST("drug/search")
    Call<DrugSearchResponse> getDrugSearchResult(@Body DrugSearchRequest model);

    /**
     * Two path segments plus a code query parameter, which is left out when null.
     */
    @GET("subscription/getEmployeeCode/{clinicID}/{userID}")
    Call<EmployeeCode> getEmployeeCodes(@Path("clinicID") String clinicID, @Path("userID") String userID, @Query("code") String code);

    /**
     * Both IDs fill the path, so neither may be null.
     */
    @GET("encounter/getEncounter/{userID}/{encounterID}")
    Call<EncounterMeetingList.EncounterList> getencounter(@Path("userID") String userID, @Path("encounterID") String encounterID);

    @GET("encounter/getEncounterForProvider/{userID}/{encounterID}")
    Call<Encounters.EncounterList> getencounterForProvider(@Path("userID") String userID, @Path("encounterID") String encounterID);

    /**
     * ProviderSetReqModel is also the body getStartFromNewProviderDetails sends.
     */
    @POST("encounter/getEncounterList")
    Call<Encounters> getEncounterList(@Body ProviderSetReqModel model);

    /**
     * Its request type is shared with the signature call that follows.
     */
    @POST("eshop/checkLogin")
    Call<EShopCheckLoginResponse> geteShopCheckLogin(@Body EShopCheckLogin model);

    /**
     * Same request type as the call above, with a different answer type.
     */
    @POST("eshop/getSignature")
    Call<EShopSignatureResponse> getEShopSignature(@Body EShopCheckLogin model);

    /**
     * Request and answer types for one payment-URL call; another payment-URL call below has its
     * own types.
     */
    @POST("payment/facPaymentUrl")
    Call<FACPaymentResponse> getFACPaymentURL(@Body FACPaymentRequest model);

    @GET("clinic/getForms/{clinicID}/{userID}")
    Call<FormsModel> getForms(@Path("clinicID") String clinicID, @Path("userID") String userID);

    /**
     * Answers EasySumRepModel, the type getTopics also returns.
     */
    @GET("clinic/getHealthPlus/{clinicID}")
    Call<EasySumRepModel> getHealthpluscall(@Path("clinicID") String clinicID);

    /**
     * category is a path segment, URL-encoded, rather than a query value.
     */
    @GET("clinic/getTopics/{clinicID}/{category}")
    Call<EasySumRepModel> getTopics(@Path("clinicID") String clinicID, @Path("category") String category);

    /**
     * The raw ResponseBody is not parsed by any converter.
     */
    @GET("Encounters/Details/{userID}/{encounterID}")
    Call<ResponseBody> getHtml(@Path("userID") String userID, @Path("encounterID") String encounterID);

    /**
     * userID fills the path and the request model is the body.
     */
    @POST("labs/getResults/{userID}")
    Call<LaboratoryResultResponse> getLaboratoryResult(@Path("userID") String userID, @Body LaboratoryResultRequest model);

    /**
     * Takes no arguments and answers the same LanguageModel type as getLanguagesList.
     */
    @GET("language/getLanguages")
    Call<LanguageModel> getLanguages();

    @GET("language/getLanguageList")
    Call<LanguageModel> getLanguagesList();

    @POST("assessment/getLastAssessment")
    Call<LastAssessmentResponse> getLastAssessment(@Body AssessmentRequest model);

    /**
     * oemID and languageID fill the path; version goes into the query and is left out when null.
     */
    @GET("language/getLocalization/{oemID}/{languageID}")
    Call<LocalizationModel> getLocalizationData(@Path("oemID") String oemID, @Path("languageID") String languageID, @Query("version") String version);

    /**
     * LoginDevicesModel is also the body getNotifyCallUser sends.
     */
    @POST("user/getLoginDevices")
    Call<LoginDeviceResponseModel> getLoginDevice(@Body LoginDevicesModel model);

    @GET("records/getMedicalRecords/{userID}")
    Call<MedicalRecordList> getmedicalrecord(@Path("userID") String userID);

    /**
     * Two path segments answering MedicationListModel; getMedications uses another path and
     * another answer type.
     */
    @GET("medication/getMedicationList/{oemID}/{userID}")
    Call<MedicationListModel> getMedicationlist(@Path("oemID") String oemID, @Path("userID") String userID);

    @GET("medication/getMedications/{userID}")
    Call<MedicationsModel> getMedications(@Path("userID") String userID);

    /**
     * GroupMeetingActivity enqueues this with the user's ID and keeps only entries whose meeting
     * has more than two users.
     */
    @GET("meeting/getMeetingList/{userID}")
    Call<EncounterMeetingList> getmeetinglist(@Path("userID") String userID);

    /**
     * userID fills the path and the search request is the body.
     */
    @POST("pharmacy/search/{userID}")
    Call<NewPharmacySearchResponse> getNewPharmacySearch(@Path("userID") String userID, @Body NewPharmacySearchRequest model);

    /**
     * A second payment-URL request with its own types.
     */
    @POST("payment/nexioPaymentUrl")
    Call<NexioPaymentResponse> getNexioPaymentURL(@Body NexioPaymentRequest model);

    /**
     * Answers InboxMsgs, whose nested model deleteNotification sends.
     */
    @GET("notification/getNotifications/{userID}")
    Call<InboxMsgs> getNotificationHome(@Path("userID") String userID);

    /**
     * Sends the same LoginDevicesModel that getLoginDevice takes, and returns a raw answer.
     */
    @POST("meeting/notifyCallUser")
    Call<ResponseBody> getNotifyCallUser(@Body LoginDevicesModel model);

    /**
     * Another top-level JSON array answer.
     */
    @POST("provider/getNylasCalendar/{userID}")
    Call<List<NylasCalenderResponse>> getNylasCalender(@Path("userID") String userID, @Body NylasCalenderRequest model);

    @GET("provider/getPatientList/{userID}/{clinicID}")
    Call<PatientListModel> getPatientList(@Path("userID") String userID, @Path("clinicID") String clinicID);

    /**
     * Three path segments answering PatientDetail.
     */
    @GET("provider/getPatientDetail/{userID}/{clinicID}/{patientID}")
    Call<PatientDetail> getPatientId(@Path("userID") String userID, @Path("clinicID") String clinicID, @Path("patientID") String patientID);

    @GET("provider/getPracticeAddress/{oemID}/{npi}")
    Call<PractiseAddressListModel> getpractiseaddres(@Path("oemID") String oemID, @Path("npi") String npi);

    @GET("payment/getPromoCodes/{clinicID}/{userID}")
    Call<PromoCodesModel> getPromoCodes(@Path("clinicID") String clinicID, @Path("userID") String userID);

    /**
     * code goes into the query string; incrementPromotionCount posts an IncrementPromotionCount
     * body instead.
     */
    @GET("payment/getPromotionCount/{userID}")
    Call<PromotionCount> getPromotionCount(@Path("userID") String userID, @Query("code") String code);

    @GET("protocol/getProtocols/{userID}/{clinicID}")
    Call<ProtocolListResponseModal> getProtocol(@Path("userID") String userID, @Path("clinicID") String clinicID);

    /**
     * protocolID is an int path value, so it can't be null; the answer is a single
     * ProtocolListResponseModal.Lists.
     */
    @GET("protocol/getProtocolDefinition/{userID}/{clinicID}/{protocolID}")
    Call<ProtocolListResponseModal.Lists> getProtocolDifinition(@Path("userID") String userID, @Path("clinicID") String clinicID, @Path("protocolID") int protocolID);

    /**
     * Sends a body instead of path IDs and answers one Lists entry, like getProtocolDifinition.
     */
    @POST("protocol/getProtocolByName/{userID}")
    Call<ProtocolListResponseModal.Lists> getProtocols(@Path("userID") String userID, @Body ProtocolByNameRequest model);

    /**
     * Answers SymptomsloginAPI, the type getUserName also returns.
     */
    @GET("provider/getProvider/{npi}")
    Call<SymptomsloginAPI> getprovider(@Path("npi") String npi);

    /**
     * Answers a single SpecalistRespModel.NetworkHcpList, the nested type inside
     * getspecalitylist's answer.
     */
    @GET("provider/getProviderDetails/{providerID}/{clinicID}")
    Call<SpecalistRespModel.NetworkHcpList> getProviderDetails(@Path("providerID") String providerID, @Path("clinicID") String clinicID);

    @GET("protocol/getProviderProtocols/{userID}/{npi}")
    Call<ProtocolListResponseModal> getProviderProtocol(@Path("userID") String userID, @Path("npi") String npi);

    /**
     * setServiceType posts a SetServiceRequest to the matching set path.
     */
    @GET("provider/getServiceType/{npi}")
    Call<ServiceType> getProviderServiceType(@Path("npi") String npi);

    @POST("Appointments/RecurringCollection")
    Call<ResponseBody> getRecurringCollection(@Body RecurringCollectionModel model);

    @GET("provider/getSpecialities/{networkID}")
    Call<SpecalityListModel> getspecality(@Path("networkID") String networkID);

    @POST("provider/getSpecialists")
    Call<SpecalistRespModel> getspecalitylist(@Body ParkSpecalistModel model);

    /**
     * transactionID fills the path.
     */
    @GET("payment/getSphereCardInfo/{transactionID}")
    Call<SphereCardInfoModel> getSphereCardInfo(@Path("transactionID") String transactionID);

    /**
     * Answers a Gson JsonObject, so its fields are read by name instead of being mapped to a
     * model.
     */
    @GET("payment/getCharges/{userID}")
    Call<JsonObject> getCharges(@Path("userID") String userID);

    @POST("provider/getStartFrom")
    Call<ProviderSetRespModel> getStartFromNewProviderDetails(@Body ProviderSetReqModel model);

    @POST("subscription/subscriptionCall")
    Call<SubscriptionCallResponse> getSubscriptionCall(@Body SubscriptionCall model);

    /**
     * Request and answer are both nested types of SubscriptionDiscountModel.
     */
    @POST("subscription/getDiscountFees")
    Call<SubscriptionDiscountModel.SubscriptionDiscountModelResponse> getSubscriptionDiscountFees(@Body SubscriptionDiscountModel.SubscriptionDiscountModelRequest model);

    /**
     * companyCode goes into the query string and is left out when null.
     */
    @GET("subscription/getSubscriptions/{clinicID}/{userID}")
    Call<SubscriptionsModel> getSubscriptions(@Path("clinicID") String clinicID, @Path("userID") String userID, @Query("companyCode") String companyCode);

    @GET("user/getDependents/{userID}")
    Call<DependentenList> getUserList(@Path("userID") String userID);

    @GET("account/getUserName/{userID}")
    Call<SymptomsloginAPI> getUserName(@Path("userID") String userID);

    /**
     * Answers UserProfileAPI, the type userLogin returns and updateuserprofile sends.
     */
    @GET("user/getUserProfile/{userID}")
    Call<UserProfileAPI> getuserprofile(@Path("userID") String userID);

    @GET("provider/getPatientProfile/{clinicID}/{userID}/{patientID}")
    Call<UserProfileAPI> getuserprofileForProvider(@Path("clinicID") String clinicID, @Path("userID") String userID, @Path("patientID") String patientID);

    /**
     * The body is a MeetingCancelFee object.
     */
    @POST("payment/validateCreditCard")
    Call<ResponseBody> getValidateCreditCard(@Body MeetingCancelFee model);

    @GET("app/versionCheck/{appID}/{osID}")
    Call<VersionCheck> getVersioncheck(@Path("appID") String appID, @Path("osID") String osID);

    /**
     * startRange and endRange are query parameters, each left out when null.
     */
    @GET("vitals/getVitals/{userID}/{vitalType}")
    Call<VitalListModel> getVitalList(@Path("userID") String userID, @Path("vitalType") String vitalType, @Query("startRange") String startRange, @Query("endRange") String endRange);

    @POST("payment/incrementPromotionCount")
    Call<ResponseBody> incrementPromotionCount(@Body IncrementPromotionCount model);

    /**
     * email goes into the query string, URL-encoded by Retrofit.
     */
    @GET("account/activationCheck")
    Call<ParkwayMSWLogin> isActivationCheck(@Query("email") String email);

    /**
     * Payment request with a raw answer.
     */
    @POST("payment/nexioPayment")
    Call<ResponseBody> nexioPayment(@Body NexioPaymnet model);

    /**
     * startassessment, nextAssessment and stopassessment all answer AssessmentResponse; the first
     * two send StartAssessmentModel.
     */
    @POST("assessment/next")
    Call<AssessmentResponse> nextAssessment(@Body StartAssessmentModel model);

    @POST("notification/notifyToGetToken")
    Call<NotifyToGetTokenResponseModel> notifyToGetToken(@Body NotifyToGetTokenRequestModel model);

    /**
     * The cancel, complete and start calls, like requestOnDemandProvider, all send
     * RequestOnDemandProvider with userID in the path; only the path differs.
     */
    @POST("ondemand/cancelConsult/{userID}")
    Call<ResponseBody> onDemandProviderCancelConsult(@Path("userID") String userID, @Body RequestOnDemandProvider model);

    @POST("ondemand/completeConsult/{userID}")
    Call<ResponseBody> onDemandProviderCompleteConsult(@Path("userID") String userID, @Body RequestOnDemandProvider model);

    @POST("ondemand/startConsult/{userID}")
    Call<ResponseBody> onDemandProviderStartConsult(@Path("userID") String userID, @Body RequestOnDemandProvider model);

    @POST("payment/confirm")
    Call<Paymentresponse> paymentconfirm(@Body PaymentAPI model);

    @POST("provider/addPrivateNote")
    Call<ResponseBody> privateNotesAdd(@Body PrivateNotesAdd model);

    /**
     * Same body type as privateNotesAdd; only the path differs.
     */
    @POST("provider/updatePrivateNote")
    Call<ResponseBody> privateNotesUpdate(@Body PrivateNotesAdd model);

    @POST("user/profileUpdate")
    Call<ResponseBody> profileUpdate(@Body Profile model);

    @POST("encounter/reassign")
    Call<ResponseBody> reAssign(@Body Reassign model);

    @POST("ondemand/requestProvider/{userID}")
    Call<ResponseBody> requestOnDemandProvider(@Path("userID") String userID, @Body RequestOnDemandProvider model);

    @GET("condition/search")
    Call<SearchConditionModel> searchConditions(@Query("term") String term);

    @POST("notification/sendEmail")
    Call<ResponseBody> sendemail(@Body Requestforemail model);

    @POST("message/send")
    Call<ResponseBody> sendMessage(@Body SendMessageRequest model);

    /**
     * patientBaseUrl travels as a URL-encoded query parameter next to the JSON body.
     */
    @POST("notification/sendSummaryToPatient")
    Call<ResponseBody> sendSummaryNotificationToPatient(@Query("patientBaseUrl") String patientBaseUrl, @Body NotifySummaryToPatient model);

    @POST("account/sendUserNameToEmail")
    Call<ResponseBody> sendUserNameToEmail(@Body SendUserNameRequest model);

    @POST("encounter/raiseEvent/{userID}")
    Call<ResponseBody> setRaiseEvent(@Path("userID") String userID, @Body RaiseEventRequestModel model);

    @POST("provider/setServiceType")
    Call<ResponseBody> setServiceType(@Body SetServiceRequest model);

    @POST("account/signOut")
    Call<ResponseBody> signOut(@Body SignOutAPI model);

    @POST("assessment/start")
    Call<AssessmentResponse> startassessment(@Body StartAssessmentModel model);

    /**
     * Sends StartMeeting, which TwoPartyVideoChat fills with user, clinic and meeting ID. The
     * Joinmeetingresponse answer carries the session ID and token it joins with.
     */
    @POST("meeting/start")
    Call<Joinmeetingresponse> startMeeting(@Body StartMeeting model);

    @POST("assessment/stop")
    Call<AssessmentResponse> stopassessment(@Body StopAssessment model);

    /**
     * Also sends a StartMeeting body, so it carries the same user, clinic and meeting fields.
     */
    @POST("subscription/increment")
    Call<ResponseBody> SubscriptionIncrementCall(@Body StartMeeting model);

    @POST("delivery/addItems")
    Call<ResponseBody> taskAddItem(@Body DeliveryAddItems model);

    /**
     * userID fills the path, and the request model is the body.
     */
    @POST("truepill/request/{userID}")
    Call<TruePillResponse> truePillRequest(@Path("userID") String userID, @Body TruePillRequest model);

    @POST("medication/update")
    Call<ResponseBody> updateMedication(@Body MedicationAddModel model);

    /**
     * Sends UserProfileAPI but answers ConversationList, like createconversation.
     */
    @POST("user/updateUserProfile")
    Call<ConversationList> updateuserprofile(@Body UserProfileAPI model);

    @POST("vitals/update")
    Call<ResponseBody> updateVitalList(@Body VitalListModel.VitalsList model);

    @GET("notification/hasNew/{userID}")
    Call<UserHasNewNotification> userHasNewNotification(@Path("userID") String userID);

    /**
     * Answers UserProfileAPI. userLoginNew sends the same body to another path and answers a
     * different type.
     */
    @POST("account/login")
    Call<UserProfileAPI> userLogin(@Body SympLoginRequestAPI model);

    @POST("account/loginNew")
    Call<ParkwayMSWLogin> userLoginNew(@Body SympLoginRequestAPI model);

    /**
     * nric goes into the query string and is left out when null.
     */
    @GET("user/validateNRIC")
    Call<NricValidationModel> validateNRIC(@Query("nric") String nric);

    /**
     * Body is UserProfileNew instead of UserProfileAPI; the answer is ConversationList, as for
     * updateuserprofile.
     */
    @POST("user/newUpdateUserProfile")
    Call<ConversationList> newupdateuserprofile(@Body UserProfileNew model);
}
