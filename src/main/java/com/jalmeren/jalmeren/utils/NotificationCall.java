/*
 * Builds and sends a notification to the other side of a patient–provider exchange.
 * getTokenForMessage assembles a message payload and asks the server for a reply token. On success
 * it either goes through callClinicList, when encounter data is given, or calls
 * sendSummaryNotification directly. callClinicList reads the clinic's configuration to find a link
 * for localized email and SMS texts, then also ends in sendSummaryNotification, which packs push,
 * email and SMS parts into one request. All three share the serviceHandler field and read the
 * current user's details from the Engine singleton.
 */
package com.jalmeren.jalmeren.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.ProviderBlock.Model.NotifySummaryToPatient;
import com.jalmeren.jalmeren.ProviderBlock.Model.NotifyToGetTokenRequestModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.NotifyToGetTokenResponseModel;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.model.LastAssessmentResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends message tokens and summary notifications (push, e-mail, SMS) to patients.
 */
public class NotificationCall {
    /**
     * Shared by all three request methods. getTokenForMessage replaces it on every call with a
     * non-null context, while sendSummaryNotification only creates one when none exists.
     * callClinicList never sets it and relies on an earlier call having done so.
     */
    ServiceHandler serviceHandler;

    private static NotificationCall instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so the
     * serviceHandler field carries over between calls.
     */
    public static NotificationCall getInstance() {
        return instance == null ? instance = new NotificationCall() : instance;
    }

    /**
     * Asks the server for a reply token for a message, then sends the notification through the
     * success callback. The recipient and patient details come from the first non-null source in
     * this order: patientIntervention, encountersData, commandMessage. The caller always hears
     * back through dataListener's failure path if the token request fails.
     */
    public void getTokenForMessage(final Context context,
                                   LastAssessmentResponse patientIntervention,
                                   final Encounters.EncounterList encountersData,
                                   JSONObject commandMessage, final String cancelled_title, final String cancelled_mgs,
                                   final String cancelled_action_url, final int cancelled_num, final DataListener dataListener) {
        final NotifyToGetTokenRequestModel notifyToGetTokenRequestModel = new NotifyToGetTokenRequestModel();
        final JSONObject data = new JSONObject();
        String submitterID = null;
        if (context != null) {
            serviceHandler = new ServiceHandler(context);
        }
        String baseUrl = "";
        String userID = "";
        try {
            data.put("userID", Engine.getInstance().user_iD);
            data.put("message", cancelled_mgs);
            data.put("providername", Engine.getInstance().loginUserId);
            data.put("providerID", Engine.getInstance().loginUserId);
            // The sender type follows the role. A provider sends as C to the patient's submitter
            // ID, and anyone else sends as P to the provider ID. Each branch tries
            // patientIntervention, then encountersData, then falls back to an empty string. For
            // example, a provider with no intervention and an encounter whose submitter is p1 gets
            // recipient p1.
            if (Engine.getInstance().isProvider) {
                data.put("senderType", "C");
                if (patientIntervention != null && patientIntervention.getSubmitterID() != null) {
                    submitterID = patientIntervention.getSubmitterID();
                } else if (encountersData != null && encountersData.getSubmitterID() != null) {
                    submitterID = encountersData.getSubmitterID();
                } else {
                    submitterID = "";
                }
            } else {
                data.put("senderType", "P");
                if (patientIntervention != null && patientIntervention.getProviderID() != null) {
                    submitterID = patientIntervention.getProviderID();
                } else if (encountersData != null && encountersData.getProviderID() != null) {
                    submitterID = encountersData.getProviderID();
                } else {
                    submitterID = "";
                }
            }
            // This value is later passed as senderID to sendSummaryNotification, where an empty
            // string switches that request to the protocol and location form.
            userID = submitterID;
            if (patientIntervention != null) {
                if (patientIntervention.getEncounterID() != null) {
                    data.put("encounterID", patientIntervention.getEncounterID());
                }
                if (patientIntervention.getSubmitterID() != null) {
                    data.put("patientUserName", patientIntervention.getSubmitterID());
                }

                // A parse failure or a missing key stops this block part way. Because getString
                // throws, a missing profileImageUrl also leaves patientName unset, while a base
                // URL that was already read is kept.
                try {
                    JSONObject extraData = new JSONObject(patientIntervention.getExtraData());
                    if (extraData.has("patientBaseUrl")) {
                        baseUrl = extraData.getString("patientBaseUrl");
                        // Normalises to a trailing slash, so x/api becomes x/api/ and x/api/ is
                        // left unchanged.
                        if (!baseUrl.endsWith("/")) {
                            baseUrl += '/';
                        }
                    } else {
                        baseUrl = "";
                    }
                    data.put("patientImage", extraData.getString("profileImageUrl"));
                    data.put("patientName", extraData.getString("firstName") + " " + extraData.getString("lastName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (encountersData != null) {
                if (encountersData.getEncounterID() != null) {
                    data.put("encounterID", encountersData.getEncounterID());
                }
                if (encountersData.getSubmitterID() != null) {
                    data.put("patientUserName", encountersData.getSubmitterID());
                }
                try {
                    JSONObject extraData = new JSONObject(encountersData.getExtraData());
                    if (extraData.has("patientBaseUrl")) {
                        baseUrl = extraData.getString("patientBaseUrl");
                        if (!baseUrl.endsWith("/")) {
                            baseUrl += '/';
                        }
                    } else {
                        baseUrl = "";
                    }
                    data.put("patientImage", extraData.getString("profileImageUrl"));
                    data.put("patientName", extraData.getString("firstName") + " " + extraData.getString("lastName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With neither model given, the details come from the incoming command message, so
                // this branch needs commandMessage to be non-null.
                if (commandMessage.has("senderFirstName")) {
                    data.put("patientName", commandMessage.getString("senderFirstName"));
                }
                if (commandMessage.has("callerID")) {
                    data.put("patientUserName", commandMessage.getString("callerID"));
                }
                if (commandMessage.has("senderImageUrl")) {
                    data.put("patientImage", commandMessage.getString("senderImageUrl"));
                }
                // If callerID is missing, getString throws into the outer catch, and userID keeps
                // the value chosen above.
                userID = commandMessage.getString("callerID");
                baseUrl = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The data is sent even if a put above failed, carrying whichever fields were set before
        // the exception.
        notifyToGetTokenRequestModel.setData(data.toString());
        // This is the command JSON carried in the push notification. It identifies the logged-in
        // user as caller, together with their image and first name.
        final JSONObject object = new JSONObject();
        try {
            object.put("cmd", 16);
            object.put("callerID", Engine.getInstance().loginUserId);
            object.put("allowResponse", "1");
            object.put("senderImageUrl", Engine.getInstance().image_uRL);
            object.put("senderFirstName", Engine.getInstance().user_firstName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The anonymous callback can only capture effectively final locals, so baseUrl and userID
        // are copied here after their last assignment.
        final String finalBaseUrl = baseUrl;
        final String finalUserID = userID;
        serviceHandler.notifyToGetToken(notifyToGetTokenRequestModel, new DataListener() {
            @Override
            public void onSuccess(Object o) {
                // Builds a reply address by appending the returned token to a fixed portal
                // address. This local shadows the outer baseUrl; the patient base URL still
                // travels as finalBaseUrl.
                String baseUrl = "https://www.patient-portal.example/apps/patient/#/100401/message?token=" + ((NotifyToGetTokenResponseModel) o).getToken();
                String emailString = cancelled_mgs + "<Br /><Br />Please do not reply to this Email. To respond back click the link below.<Br /><a  href='" + baseUrl + "'>" + baseUrl + "</a>";
                String smsString = "To respond back click the link below. \n" + baseUrl;
                String emailStringToSend = Engine.getInstance().user_Names + "\n\n" + cancelled_mgs;
                // Encounter data goes through the clinic lookup, which builds its own localized
                // email and SMS texts. The token-based strings built above are used only in the
                // else branch.
                if (encountersData != null) {
                    callClinicList(encountersData, object.toString(),
                            cancelled_title, cancelled_mgs, cancelled_action_url, cancelled_num, context,
                            finalBaseUrl, dataListener);

                } else {
                    sendSummaryNotification(context, "", finalUserID, object.toString(),
                            cancelled_title, cancelled_mgs, cancelled_action_url, emailString,
                            emailStringToSend, smsString, cancelled_num, finalBaseUrl, dataListener);


                }

            }

            @Override
            public void onFailure(String message) {
                Log.e("", "");
                // The server's failure text is replaced by a fixed user-facing message.
                dataListener.onFailure("Something went Wrong, please try later");
            }
        });
    }

    /**
     * Wraps one push notification, one email and up to two SMS texts into a single request. The
     * outcome is reduced to an empty-string success or a fixed failure message on dataListener.
     */
    public void sendSummaryNotification(Context context, String protocolID, String senderID, String command, String title, String message, String emailSubject, String emailBody, String smsMessage, String smsExtra, int mssageType, String baseUrl, final DataListener dataListener) {
        if (context != null && serviceHandler == null) {
            serviceHandler = new ServiceHandler(context);
        }
        List<String> users = new ArrayList<>();
        NotifySummaryToPatient notifySummaryToPatient = new NotifySummaryToPatient();
        notifySummaryToPatient.setClinicID(Engine.getInstance().clinicId);
        notifySummaryToPatient.setUserID(Engine.getInstance().user_iD);
        notifySummaryToPatient.setUsers(users);
        // With no sender ID, the request names no target users and is scoped by protocol ID and
        // the user's state. Otherwise the sender ID is the single target, and protocol and
        // location stay unset.
        if (TextUtils.isEmpty(senderID)) {
            notifySummaryToPatient.setProtocolID(protocolID);
            notifySummaryToPatient.setLocation(Engine.getInstance().user_state);
        } else {
            users.add(senderID);
        }
        NotifySummaryToPatient.Payload payload = new NotifySummaryToPatient.Payload();
        NotifySummaryToPatient.PushNotification pushNotification = new NotifySummaryToPatient.PushNotification();
        NotifySummaryToPatient.Email emailOBJ = new NotifySummaryToPatient.Email();
        List<String> smsMessages = new ArrayList<>();
        // Only non-empty SMS texts are kept, so the list holds zero, one or two entries in
        // argument order.
        if (!TextUtils.isEmpty(smsMessage)) {
            smsMessages.add(smsMessage);
        }
        if (!TextUtils.isEmpty(smsExtra)) {
            smsMessages.add(smsExtra);
        }
        pushNotification.setCommand(command);
        pushNotification.setMessage(message);
        pushNotification.setMessageType(mssageType);
        pushNotification.setRecord(true);
        pushNotification.setTitle(title);
        // The push URL is the current user's image URL, passed through Engine.getAsString.
        pushNotification.setUrl(Engine.getInstance().getAsString(Engine.getInstance().image_uRL));
        emailOBJ.setSubject(emailSubject);
        emailOBJ.setBody(emailBody);
        payload.setPushNotification(pushNotification);
        payload.setEmail(emailOBJ);
        payload.setSmsMessages(smsMessages);
        notifySummaryToPatient.setPayload(payload);
        serviceHandler.sendSummaryNotificationToPatient(notifySummaryToPatient, baseUrl, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                // Success reports an empty string rather than the server response, so callers
                // learn only that the send completed.
                dataListener.onSuccess("");
            }

            @Override
            public void onFailure(String message) {
                dataListener.onFailure("Something went Wrong, please try later");
            }
        });

    }

    /**
     * Looks up the encounter's clinic to find a link for the missed-call texts, then sends the
     * summary to the encounter's submitter. The notification is sent whether the lookup succeeds
     * or fails, with a link only when one is found.
     */
    private void callClinicList(final Encounters.EncounterList encountersData, final String command, final String finalCancelled_title, final String finalCancelled_mgs, final String finalCancelled_action_url, final Integer finalCancelled_num, final Context context, final String finalBaseUrl,
                                final DataListener dataListener) {
        serviceHandler.getClinicDetails(encountersData.getClinicID(), Engine.getInstance().loginUserId, new DataListener() {
            @Override
            public void onSuccess(Object o) {
                ClinicDetails clinicDetails = (ClinicDetails) o;
                Log.w("clinicDetails", clinicDetails.toString());

                JSONObject clinicObject;
                try {
                    // clinicConfig must be a JSON string holding a config object. If it is not,
                    // the JSONException is caught below and only logged, and neither a
                    // notification nor a dataListener call follows.
                    clinicObject = new JSONObject(clinicDetails.getClinicConfig()).getJSONObject("config");
                    String actionUrl = "";
                    if (clinicObject.has("extendedSettings")) {
                        // extendedSettings is either an object keyed by clinic or an array of entries
                        try {
                            JSONObject jsonObject = new JSONObject(clinicObject.getString("extendedSettings"));
                            // Keys are per clinic; for example, clinic 7 is looked up under the
                            // key patientURL7.
                            if (jsonObject.has("patientURL" + encountersData.getClinicID())) {
                                actionUrl = jsonObject.getString("patientURL" + encountersData.getClinicID());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            try {
                                // In the array form, entries are scanned in order and each one
                                // with emergencyContact overwrites actionUrl, so the last such
                                // entry wins.
                                JSONArray jArray = new JSONArray(clinicObject.getString("extendedSettings"));
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jsonObject = new JSONObject(jArray.get(i).toString());
                                    if (jsonObject.has("emergencyContact")) {
                                        actionUrl = jsonObject.getString("emergencyContact");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String emailBody = "";
                    // The HTML link is appended to the email body only when a URL was found;
                    // otherwise the body is just the localized text.
                    if (!TextUtils.isEmpty(actionUrl)) {
                        emailBody = "<Br/><a  href='" + actionUrl + "'>" + actionUrl + "</a>";
                    }
                    // The action URL travels as the extra SMS text, so the SMS list gets the
                    // localized provider text followed by the link. [ProviderName] in both
                    // templates is replaced with the user's name and degrees.
                    sendSummaryNotification(context, "", encountersData.getSubmitterID(), command,
                            finalCancelled_title, finalCancelled_mgs, finalCancelled_action_url,
                            Engine.getInstance().setLanguageValue("kNotifyEmailBodyProviderCallMissed")
                                    .replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()) + emailBody,
                            Engine.getInstance().setLanguageValue("kNotifySmsProviderCallMissed")
                                    .replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()), actionUrl, finalCancelled_num, finalBaseUrl,
                            dataListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String message) {
                // When the lookup fails, the same localized texts are sent without a link and with
                // an empty extra SMS, so only one SMS text is included.
                sendSummaryNotification(context, "", encountersData.getSubmitterID(), command,
                        finalCancelled_title, finalCancelled_mgs, finalCancelled_action_url,
                        Engine.getInstance().setLanguageValue("kNotifyEmailBodyProviderCallMissed")
                                .replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                        Engine.getInstance().setLanguageValue("kNotifySmsProviderCallMissed")
                                .replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()), "", finalCancelled_num, finalBaseUrl,
                        dataListener);
            }
        });
    }
}
