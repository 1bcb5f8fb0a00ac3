/*
 * Wraps each backend operation in a method that returns at once and reports its result later. Each
 * method hands enqueue a CallFactory lambda over the shared ApiEndpointInterface. enqueue builds
 * and queues the call, sending a build error, a transport failure or a non-2xx status to
 * DataListener.onFailure, and a 2xx answer's body to onSuccess. failureMessage turns exceptions
 * into text, and errorMessage extracts text from HTTP error bodies. Multipart text fields pass
 * through text() first. One cancelAppointment overload skips enqueue and reports status codes and
 * a flattened JSON map to a ServiceHandlerDelegate instead.
 */
package com.jalmeren.jalmeren.HandlingServices;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalmeren.jalmeren.ProviderBlock.Model.EPrescribeRequest;
import com.jalmeren.jalmeren.ProviderBlock.Model.LoginDevicesModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.NotifySummaryToPatient;
import com.jalmeren.jalmeren.ProviderBlock.Model.NotifyToGetTokenRequestModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.PatientListModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.ProviderSetReqModel;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.model.AddAuditRequestModel;
import com.jalmeren.jalmeren.model.AddDependant;
import com.jalmeren.jalmeren.model.AddProviderFav;
import com.jalmeren.jalmeren.model.AddpatientToClinic;
import com.jalmeren.jalmeren.model.AssessmentDocupdateAPI;
import com.jalmeren.jalmeren.model.AssessmentRequest;
import com.jalmeren.jalmeren.model.AuthorizeRequest;
import com.jalmeren.jalmeren.model.ChangePassword;
import com.jalmeren.jalmeren.model.ChargePatient;
import com.jalmeren.jalmeren.model.CreateConcersationRequestAPI;
import com.jalmeren.jalmeren.model.CreateCustomerModel;
import com.jalmeren.jalmeren.model.CreateMeeting;
import com.jalmeren.jalmeren.model.CreateVideoCall;
import com.jalmeren.jalmeren.model.DeleteMessage;
import com.jalmeren.jalmeren.model.DeleteResponse;
import com.jalmeren.jalmeren.model.DeleteUser;
import com.jalmeren.jalmeren.model.DeliveryAddItems;
import com.jalmeren.jalmeren.model.EmailSignUp;
import com.jalmeren.jalmeren.model.EncounterCreateApi;
import com.jalmeren.jalmeren.model.EncounterMeetingList;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.model.FACPaymentRequest;
import com.jalmeren.jalmeren.model.InboxMsgs;
import com.jalmeren.jalmeren.model.MeetingCancelFee;
import com.jalmeren.jalmeren.model.NewAssessmentList;
import com.jalmeren.jalmeren.model.ParkSpecalistModel;
import com.jalmeren.jalmeren.model.PaymentAPI;
import com.jalmeren.jalmeren.model.Profile;
import com.jalmeren.jalmeren.model.Reassign;
import com.jalmeren.jalmeren.model.RecurringCollectionModel;
import com.jalmeren.jalmeren.model.RemoveMessage;
import com.jalmeren.jalmeren.model.RequestOnDemandProvider;
import com.jalmeren.jalmeren.model.Requestforemail;
import com.jalmeren.jalmeren.model.SendMessageRequest;
import com.jalmeren.jalmeren.model.SendUserNameRequest;
import com.jalmeren.jalmeren.model.SetServiceRequest;
import com.jalmeren.jalmeren.model.SignOutAPI;
import com.jalmeren.jalmeren.model.StartAssessmentModel;
import com.jalmeren.jalmeren.model.StopAssessment;
import com.jalmeren.jalmeren.model.SubscriptionCall;
import com.jalmeren.jalmeren.model.SympLoginRequestAPI;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.newModel.DrugDetailsRequest;
import com.jalmeren.jalmeren.newModel.DrugSearchRequest;
import com.jalmeren.jalmeren.newModel.InteractionRequest;
import com.jalmeren.jalmeren.newModel.LabResult.LaboratoryResultRequest;
import com.jalmeren.jalmeren.newModel.MedicationAddModel;
import com.jalmeren.jalmeren.newModel.MedicationDeleteModel;
import com.jalmeren.jalmeren.newModel.NylasCalenderRequest;
import com.jalmeren.jalmeren.newModel.RaiseEventRequestModel;
import com.jalmeren.jalmeren.newModel.SubscriptionDiscountModel;
import com.jalmeren.jalmeren.newModel.VitalListModel.VitalsList;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.newModel.pharmacySearch.DoordashRequest;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchRequest;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.retrofit.DeleteCareGiver;
import com.jalmeren.jalmeren.retrofit.DoseSearchPharmaciesRequest;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddUser;
import com.jalmeren.jalmeren.retrofit.DoseSpotePrescribeRequest;
import com.jalmeren.jalmeren.retrofit.EShopCheckLogin;
import com.jalmeren.jalmeren.retrofit.NexioPaymentRequest;
import com.jalmeren.jalmeren.retrofit.NexioPaymnet;
import com.jalmeren.jalmeren.retrofit.NexioTransacitonStatus;
import com.jalmeren.jalmeren.retrofit.PrivateNotesAdd;
import com.jalmeren.jalmeren.retrofit.ProtocolByNameRequest;
import com.jalmeren.jalmeren.retrofit.RUserAllergy;
import com.jalmeren.jalmeren.retrofit.StartMeeting;
import com.jalmeren.jalmeren.retrofit.SubjectiveNotesAdd;
import com.jalmeren.jalmeren.retrofit.UserConditionList;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One method per backend operation. Each sends its request through the Retrofit
 * ApiEndpointInterface and hands the parsed answer (the declared model, or the raw ResponseBody)
 * to DataListener.onSuccess, or a message to onFailure for a network error or a non-2xx answer.
 * Retrofit calls back on the main thread.
 */
public class ServiceHandler {

    /**
     * Media type of every multipart text field made by text(). Parsing this fixed, valid literal
     * always yields a non-null type.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain");
    /**
     * Only used as the apiFlag label handed to ServiceHandlerDelegate. The request itself is built
     * by api.cancelAppointment without this string, so changing it changes what delegates compare
     * against, not the URL that is called.
     */
    private static final String CANCEL_APPOINTMENT_PATH = "AdminEndPoint/am_json/cancel_apt.am";

    /**
     * Built once in the constructor and shared by every operation method. Each Retrofit service
     * method invocation creates a fresh Call, so one ServiceHandler can have many requests in
     * flight at once.
     */
    private final ApiEndpointInterface api;
    /**
     * Bound to the main looper, so the early-failure paths (a call that could not be built)
     * deliver on the main thread just as Retrofit's callbacks do.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The Context is only handed to ApiClient.buildService; no field keeps it.
     */
    public ServiceHandler(Context context) {
        this.api = ApiClient.buildService(context);
    }

    /** Builds a Retrofit call; may throw IllegalArgumentException, e.g. for a null path value. */
    private interface CallFactory<T> {
        /**
         * Called exactly once, inside enqueue's try block. Any RuntimeException thrown while
         * building the call is therefore caught there instead of escaping to the caller of the
         * public method.
         */
        Call<T> create();
    }

    /**
     * Runs in two phases: build the call synchronously, then enqueue it. The listener may be null;
     * the request is still sent and every outcome is dropped.
     */
    private <T> void enqueue(CallFactory<T> factory, final DataListener listener) {
        final Call<T> call;
        try {
            // Building here, not in the public method, is what turns a Retrofit
            // IllegalArgumentException (such as one for a null path value) into an onFailure
            // message rather than a crash.
            call = factory.create();
        } catch (final RuntimeException e) {
            // Posted rather than called directly, so the listener always hears back asynchronously
            // on the main thread, even though no request exists. When the service method was
            // called on the main thread, the caller's remaining code runs first, as it does in the
            // normal path.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // failureMessage supplies a fixed retry text when the exception carries no
                    // message, so the listener never receives null.
                    if (listener != null) listener.onFailure(failureMessage(e));
                }
            });
            // Returning here means no request is sent for a call that failed to build.
            return;
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (listener == null) return;
                // isSuccessful holds only for status 200 to 299. A redirect that was not followed,
                // or any 4xx or 5xx, goes to onFailure instead.
                if (response.isSuccessful()) {
                    // The converted body arrives as Object, so the listener must cast it to the
                    // model its method declares. For example, userLogin answers UserProfileAPI but
                    // userLoginNew answers ParkwayMSWLogin. Retrofit gives a null body for 204 and
                    // 205, which arrives here as onSuccess(null).
                    listener.onSuccess(response.body());
                } else {
                    // errorMessage reads the error body to its end, so it cannot be read again
                    // after this.
                    listener.onFailure(errorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Transport problems reach this path with no HTTP status: no connection, a
                // timeout, cancellation, or a body Retrofit could not convert.
                if (listener != null) listener.onFailure(failureMessage(t));
            }
        });
    }

    /**
     * Serves both build errors and transport failures. Example: an exception whose getMessage() is
     * "timeout" yields "timeout". A null Throwable, a null message or an empty one all yield the
     * fixed retry text.
     */
    static String failureMessage(Throwable t) {
        String message = t != null ? t.getMessage() : null;
        return message == null || message.isEmpty() ? "Network error, please try again" : message;
    }

    /** The "message" (or "error") of a JSON error body, else the body text, else the HTTP status. */
    static String errorMessage(Response<?> response) {
        // Reads the whole error body as text and trims it, so leading whitespace cannot hide a
        // JSON object from the startsWith check below. An IOException while reading leaves text
        // null, which skips straight to the status fallback.
        String text = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                text = errorBody.string().trim();
            } catch (IOException ignored) {
            }
        }
        // Only bodies starting with "{" are parsed. A JSON array or plain text falls through to be
        // returned whole.
        if (text != null && text.startsWith("{")) {
            try {
                // A body that begins with "{" but is not valid JSON, or an object holding none of
                // the keys, falls through to returning the raw text.
                JSONObject json = new JSONObject(text);
                // Keys are tried in this order, and the first present, non-empty value wins.
                // Example: {"message":"","error":"Bad token"} skips the empty message, finds no
                // Message, and returns "Bad token".
                for (String key : new String[]{"message", "Message", "error", "errorMessage"}) {
                    if (json.has(key) && !json.getString(key).isEmpty()) return json.getString(key);
                }
            } catch (JSONException ignored) {
            }
        }
        // Example: an error body of plain "Service unavailable" is returned unchanged.
        if (text != null && !text.isEmpty()) return text;
        // Last resort when the body is missing, unreadable or blank. Example: code 404 with reason
        // "Not Found" gives "Error 404 Not Found". An empty reason phrase, as HTTP/2 responses
        // carry, gives just "Error 404".
        String status = response.message();
        return "Error " + response.code() + (status == null || status.isEmpty() ? "" : " " + status);
    }

    /**
     * Wraps one form value as a text/plain part. A null value is sent as an empty part instead of
     * reaching RequestBody.create. Callers turn numbers into strings first, e.g. fileType 3
     * becomes "3".
     */
    private static RequestBody text(String value) {
        return RequestBody.create(TEXT, value == null ? "" : value);
    }

    /**
     * Cancels the appointment of an encounter (reschedule: it was just booked again as meetingID).
     * The answer is the raw ResponseBody.
     */
    public void cancelAppointment(Activity activity, int meetingID, EncounterMeetingList.EncounterList encounter,
                                  boolean reschedule, final DataListener listener) {
        // Same request as the delegate overload below, but answered through enqueue: the listener
        // gets the raw ResponseBody or a message, with no status code or parsed JSON. The api
        // arguments go as meetingID, reschedule, encounter, which is not this method's parameter
        // order.
        enqueue(() -> api.cancelAppointment(meetingID, reschedule, encounter), listener);
    }

    /** Same call, reported with HTTP status and the endpoint path as apiFlag. */
    public void cancelAppointment(Activity activity, int meetingID, EncounterMeetingList.EncounterList encounter,
                                  boolean reschedule, final ServiceHandlerDelegate delegate) {
        // Repeats enqueue's two-phase flow because ServiceHandlerDelegate takes status codes and
        // parsed data, not messages. Status 0 stands for every failure that has no HTTP response:
        // a call that could not be built, or a transport failure.
        final Call<ResponseBody> call;
        try {
            call = api.cancelAppointment(meetingID, reschedule, encounter);
        } catch (RuntimeException e) {
            // Posted to the main thread for the same reason as in enqueue: the delegate hears back
            // asynchronously even when no request was made.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) delegate.onFail(0, CANCEL_APPOINTMENT_PATH);
                }
            });
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (delegate == null) return;
                if (!response.isSuccessful()) {
                    // A non-2xx answer reports only its status, e.g. 500. The error body is not
                    // read and no message is built, unlike the listener path through errorMessage.
                    delegate.onFail(response.code(), CANCEL_APPOINTMENT_PATH);
                    return;
                }
                // Both start empty, so a non-JSON body, a read error or a parse error still ends
                // in onSuccess with an empty map and an empty object rather than in onFail.
                JSONObject json = new JSONObject();
                HashMap<String, String> data = new HashMap<>();
                try {
                    // string() reads the body to its end, so nothing can read this ResponseBody
                    // afterwards. A null body, as for 204, is treated as empty text.
                    String body = response.body() != null ? response.body().string().trim() : "";
                    // Only a JSON object is parsed. An array or plain text leaves json and data
                    // empty.
                    if (body.startsWith("{")) {
                        // json is replaced only after the constructor succeeds, so a parse error
                        // leaves the empty object from above in place.
                        json = new JSONObject(body);
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Flattens top-level values to strings. Example:
                            // {"status":true,"id":5} becomes status to "true" and id to "5". A
                            // nested object becomes its JSON text, and a JSON null becomes "null".
                            // The typed values stay available in json.
                            data.put(key, String.valueOf(json.opt(key)));
                        }
                    }
                } catch (IOException | JSONException ignored) {
                }
                // Any 2xx is reported as success even when the body could not be parsed. The
                // delegate tells that case apart only by an empty data map.
                delegate.onSuccess(response.code(), CANCEL_APPOINTMENT_PATH, data, json);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure reports status 0, the same as a call that could not be
                // built.
                if (delegate != null) delegate.onFail(0, CANCEL_APPOINTMENT_PATH);
            }
        });
    }

    /** Downloads a file (full URL or path under the base URL); answers the ResponseBody. */
    public void getPdfHome(String path, final DataListener listener) {
        // Hands the body to the listener unread, because enqueue never touches a successful body.
        // Reading the bytes and closing the body are left to the listener.
        enqueue(() -> api.getPdfHome(path), listener);
    }

    /** Uploads a file part for userID; answers UploadImageAPI. */
    public void getUploadAPI(String userID, MultipartBody.Part file, final DataListener listener) {
        // userID goes to the api method as a plain String, and the file part is passed on
        // unchanged. Neither goes through text().
        enqueue(() -> api.getUploadAPI(userID, file), listener);
    }

    /** A provider sends a document to the patient's records; answers UploadImageAPI. */
    public void sendDocumentToPatinetMedicalRecord(String userID, String name, String description, int fileType,
                                                   String email, MultipartBody.Part file, final DataListener listener) {
        // Four form values pass through text(). fileType is converted first (e.g. 2 becomes "2"),
        // and a null name, description or email becomes an empty part rather than an exception.
        enqueue(() -> api.sendDocumentToPatinetMedicalRecord(userID, text(name), text(description),
                text(String.valueOf(fileType)), text(email), file), listener);
    }

    /** Stores a document in the user's medical records; date in epoch milliseconds. */
    public void uploadMedicalRecord(String userID, String name, String description, int fileType, long date,
                                    MultipartBody.Part file, final DataListener listener) {
        // Like sendDocumentToPatinetMedicalRecord, but with no email and with the date as a text
        // field. String.valueOf writes the date as its decimal digits, e.g. 1234 becomes "1234".
        enqueue(() -> api.uploadMedicalRecord(userID, text(name), text(description),
                text(String.valueOf(fileType)), text(String.valueOf(date)), file), listener);
    }

    /** POST encounter/addAudit; answers ResponseBody. */
    public void addAuditAfterEncounter(AddAuditRequestModel model, final DataListener listener) {
        // Body-only calls like this one pass a null model straight through. If building the call
        // throws for it, enqueue reports that exception's message through onFailure.
        enqueue(() -> api.addAuditAfterEncounter(model), listener);
    }

    /** POST user/addDependent; answers ResponseBody. */
    public void addDependUser(AddDependant model, final DataListener listener) {
        enqueue(() -> api.addDependUser(model), listener);
    }

    /** POST encounter/add; answers AssessDocUpdateSuccess. */
    public void addencounter(EncounterCreateApi model, final DataListener listener) {
        enqueue(() -> api.addencounter(model), listener);
    }

    /** POST medication/add; answers ResponseBody. */
    public void addMedication(MedicationAddModel model, final DataListener listener) {
        enqueue(() -> api.addMedication(model), listener);
    }

    /** POST clinic/addPatient; answers ResponseBody. */
    public void addPatienttoClinic(AddpatientToClinic model, final DataListener listener) {
        // The api method is addpatienttoclinic, all lower case, unlike this wrapper's name.
        enqueue(() -> api.addpatienttoclinic(model), listener);
    }

    /** POST provider/addFavorite; answers ResponseBody. */
    public void addProvider(AddProviderFav model, final DataListener listener) {
        enqueue(() -> api.addProvider(model), listener);
    }

    /** POST provider/addSubjectiveNote; answers ResponseBody. */
    public void addProviderNote(SubjectiveNotesAdd model, final DataListener listener) {
        enqueue(() -> api.addProviderNote(model), listener);
    }

    /** POST user/addAllergies; answers ResponseBody. */
    public void addUserAllergies(RUserAllergy model, final DataListener listener) {
        enqueue(() -> api.addUserAllergies(model), listener);
    }

    /** POST user/addConditions; answers ResponseBody. */
    public void addUserConditions(UserConditionList model, final DataListener listener) {
        enqueue(() -> api.addUserConditions(model), listener);
    }

    /** POST vitals/add; answers ResponseBody. */
    public void addVitalList(VitalListModel.VitalsList model, final DataListener listener) {
        enqueue(() -> api.addVitalList(model), listener);
    }

    /** POST meeting/callVideoUser; answers ResponseBody. */
    public void callvideouser(CreateVideoCall model, final DataListener listener) {
        enqueue(() -> api.callvideouser(model), listener);
    }

    /** POST account/changeGGHPassword; answers ResponseBody. */
    public void changeGGHpassword(SympLoginRequestAPI model, final DataListener listener) {
        // Sends the same SympLoginRequestAPI type that userLogin and userLoginNew use.
        enqueue(() -> api.changeGGHpassword(model), listener);
    }

    /** POST account/changePassword; answers ResponseBody. */
    public void changePassword(ChangePassword model, final DataListener listener) {
        enqueue(() -> api.changePassword(model), listener);
    }

    /** POST payment/chargePatient; answers ResponseBody. */
    public void chargePatient(ChargePatient model, final DataListener listener) {
        enqueue(() -> api.chargePatient(model), listener);
    }

    /** GET message/getMessages/{userID}/{conversationID}; answers ChatmessageResponse. */
    public void chatmessageAPI(String userID, String conversationID, String count, final DataListener listener) {
        // userID and conversationID fill the two path segments, and count is passed as a third
        // argument outside the path.
        enqueue(() -> api.chatmessageAPI(userID, conversationID, count), listener);
    }

    /** POST payment/nexioTransactionStatus; answers NexioTransactionResponse. */
    public void checkNexioPaymentDone(NexioTransacitonStatus model, final DataListener listener) {
        enqueue(() -> api.checkNexioPaymentDone(model), listener);
    }

    /** POST message/clearNewMessageFlag; answers ResponseBody. */
    public void clearNewMessageFlag(RemoveMessage model, final DataListener listener) {
        enqueue(() -> api.clearNewMessageFlag(model), listener);
    }

    /** GET clinic/getClinicList; answers ClinicResponse. */
    public void cliniclist(String count, final DataListener listener) {
        enqueue(() -> api.cliniclist(count), listener);
    }

    /** POST message/createConversation; answers ConversationList. */
    public void createconversation(CreateConcersationRequestAPI model, final DataListener listener) {
        enqueue(() -> api.createconversation(model), listener);
    }

    /** POST payment/createCustomer; answers ResponseBody. */
    public void createcustomer(CreateCustomerModel model, final DataListener listener) {
        enqueue(() -> api.createcustomer(model), listener);
    }

    /** POST meeting/create; answers MeetingCreatedResponse. */
    public void createMeeting(CreateMeeting model, final DataListener listener) {
        enqueue(() -> api.createMeeting(model), listener);
    }

    /** POST account/createUser; answers ParkwayMSWLogin. */
    public void createuserid(EmailSignUp model, final DataListener listener) {
        enqueue(() -> api.createuserid(model), listener);
    }

    /** POST user/deleteCareGiver; answers ResponseBody. */
    public void deleteCareGiver(DeleteCareGiver model, final DataListener listener) {
        enqueue(() -> api.deleteCareGiver(model), listener);
    }

    /** POST user/deleteDependent; answers ResponseBody. */
    public void deletedependant(AddDependant model, final DataListener listener) {
        // Sends the same AddDependant type as addDependUser; only the endpoint differs.
        enqueue(() -> api.deletedependant(model), listener);
    }

    /** POST medication/delete; answers ResponseBody. */
    public void deleteMedication(MedicationDeleteModel model, final DataListener listener) {
        enqueue(() -> api.deleteMedication(model), listener);
    }

    /** POST message/delete; answers ResponseBody. */
    public void deleteMessage(DeleteMessage model, final DataListener listener) {
        enqueue(() -> api.deleteMessage(model), listener);
    }

    /** POST notification/delete; answers ResponseBody. */
    public void deleteNotification(InboxMsgs.DeleteNotificationModel model, final DataListener listener) {
        enqueue(() -> api.deleteNotification(model), listener);
    }

    /** POST assessment/deleteResponse; answers ResponseBody. */
    public void deleteResponse(DeleteResponse model, final DataListener listener) {
        enqueue(() -> api.deleteResponse(model), listener);
    }

    /** POST user/deleteUser/{userID}; answers ResponseBody. */
    public void deleteUser(String userID, DeleteUser model, final DataListener listener) {
        // userID is sent as the path segment and the DeleteUser body is sent alongside it. A null
        // userID fails at build time and is reported through enqueue.
        enqueue(() -> api.deleteUser(userID, model), listener);
    }

    /** POST assessment/docUpdate; answers AssessDocUpdateSuccess. */
    public void docupdate(AssessmentDocupdateAPI model, final DataListener listener) {
        enqueue(() -> api.docupdate(model), listener);
    }

    /** POST dosespot/addPatient; answers DoseSpotAddProviderResponse. */
    public void doseSpotAddPatient(DoseSpotAddUser model, final DataListener listener) {
        enqueue(() -> api.doseSpotAddPatient(model), listener);
    }

    /** POST dosespot/ePrescribe; answers EPrescribeResponse. */
    public void doseSpotePrescribe(DoseSpotePrescribeRequest model, final DataListener listener) {
        enqueue(() -> api.doseSpotePrescribe(model), listener);
    }

    /** POST encounter/update; answers EncounterMeetingList.EncounterList. */
    public void encounterupdate(EncounterCreateApi model, final DataListener listener) {
        enqueue(() -> api.encounterupdate(model), listener);
    }

    /** POST encounter/updateForProvider; answers Encounters.EncounterList. */
    public void encounterUpdateForProvider(Encounters.EncounterList model, final DataListener listener) {
        enqueue(() -> api.encounterUpdateForProvider(model), listener);
    }

    /** POST encounter/updateSummary; answers Encounters.EncounterList. */
    public void encounterUpdateSummary(Encounters.EncounterSummaryList model, final DataListener listener) {
        enqueue(() -> api.encounterUpdateSummary(model), listener);
    }

    /** POST eprescribe/prescribe; answers EPrescribeResponse. */
    public void ePrescribe(EPrescribeRequest model, final DataListener listener) {
        enqueue(() -> api.ePrescribe(model), listener);
    }

    /** POST assessment/getAssessmentList; answers NewAssessmentListResponse. */
    public void getassessmentlist(NewAssessmentList model, final DataListener listener) {
        enqueue(() -> api.getassessmentlist(model), listener);
    }

    /** POST user/authorizeDependent; answers ResponseBody. */
    public void getAuthorizeDependent(AuthorizeRequest model, final DataListener listener) {
        enqueue(() -> api.getAuthorizeDependent(model), listener);
    }

    /** GET user/getCareTeam; answers DependentenList. */
    public void getCareTeam(String isCareTeam, String userName, final DataListener listener) {
        // isCareTeam travels as a String, not a boolean, and neither argument is a path segment.
        enqueue(() -> api.getCareTeam(isCareTeam, userName), listener);
    }

    /** GET user/checkActivation/{userID}; answers ResponseBody. */
    public void getCheckactivation(String userID, final DataListener listener) {
        enqueue(() -> api.getCheckactivation(userID), listener);
    }

    /** GET clinic/getClinic/{clinicID}; answers ClinicDetails. */
    public void getClinicDetails(String clinicID, String userID, final DataListener listener) {
        // Calls api.getclinic. userID is passed as a second argument outside the clinicID path.
        enqueue(() -> api.getclinic(clinicID, userID), listener);
    }

    /** GET clinic/getClinicShort/{clinicID}; answers ClinicDetails. */
    public void getClinicShort(String clinicID, final DataListener listener) {
        enqueue(() -> api.getClinicShort(clinicID), listener);
    }

    /** GET message/getConversationList/{userID}; answers ConversationListAPI. */
    public void getConversationList(String userID, final DataListener listener) {
        enqueue(() -> api.getConversationList(userID), listener);
    }

    /** GET payment/getDiscountPoints/{clinicID}/{userID}; answers List<DiscountPointsModel>. */
    public void getDiscountPointsList(String clinicID, String userID, final DataListener listener) {
        // The answer is a List, so the listener casts onSuccess's Object to a list, not to a
        // single model.
        enqueue(() -> api.getDiscountPointsList(clinicID, userID), listener);
    }

    /** POST pharmacy/doorDashPharmacies; answers List<DoordashResponse>. */
    public void getDoorDashPharmacy(DoordashRequest model, final DataListener listener) {
        enqueue(() -> api.getDoorDashPharmacy(model), listener);
    }

    /** POST dosespot/getMedications; answers DoseSpotMedicationsResponse. */
    public void getDoseSpotGetMedications(DoseSpotAddUser model, final DataListener listener) {
        // Reuses DoseSpotAddUser, the request type of doseSpotAddPatient, to fetch medications.
        enqueue(() -> api.getDoseSpotGetMedications(model), listener);
    }

    /** POST dosespot/searchPharmacies; answers DoseSearchPharmaciesResponse. */
    public void getDoseSpotSearchPharmacies(DoseSearchPharmaciesRequest model, final DataListener listener) {
        enqueue(() -> api.getDoseSpotSearchPharmacies(model), listener);
    }

    /** POST drug/getDrugDetails; answers DrugDetailsResponse. */
    public void getDrugDetails(DrugDetailsRequest model, final DataListener listener) {
        enqueue(() -> api.getDrugDetails(model), listener);
    }

    /** POST drug/getInteractions; answers InteractionResponse. */
    public void getDrugInteractions(InteractionRequest model, final DataListener listener) {
        enqueue(() -> api.getDrugInteractions(model), listener);
    }

    /** GET drug/getProductDetails/{packageID}; answers ProductDrugDetails. */
    public void getDrugProductDetailsOld(String packageID, final DataListener listener) {
        enqueue(() -> api.getDrugProductDetailsOld(packageID), listener);
    }

    /** POST drug/search; answers DrugSearchResponse. */
    public void getDrugSearchResult(DrugSearchRequest model, final DataListener listener) {
        enqueue(() -> api.getDrugSearchResult(model), listener);
    }

    /** GET subscription/getEmployeeCode/{clinicID}/{userID}; answers EmployeeCode. */
    public void getEmployeeCodes(String clinicID, String userID, String code, final DataListener listener) {
        // code is passed along but is not one of the two path segments.
        enqueue(() -> api.getEmployeeCodes(clinicID, userID, code), listener);
    }

    /** GET encounter/getEncounter/{userID}/{encounterID}; answers EncounterMeetingList.EncounterList. */
    public void getencounter(String userID, String encounterID, final DataListener listener) {
        enqueue(() -> api.getencounter(userID, encounterID), listener);
    }

    /** GET encounter/getEncounterForProvider/{userID}/{encounterID}; answers Encounters.EncounterList. */
    public void getencounterForProvider(String userID, String encounterID, final DataListener listener) {
        enqueue(() -> api.getencounterForProvider(userID, encounterID), listener);
    }

    /** POST encounter/getEncounterList; answers Encounters. */
    public void getEncounterList(ProviderSetReqModel model, final DataListener listener) {
        // Shares the ProviderSetReqModel request type with getStartFromNewProviderDetails.
        enqueue(() -> api.getEncounterList(model), listener);
    }

    /** POST eshop/checkLogin; answers EShopCheckLoginResponse. */
    public void geteShopCheckLogin(EShopCheckLogin model, final DataListener listener) {
        enqueue(() -> api.geteShopCheckLogin(model), listener);
    }

    /** POST eshop/getSignature; answers EShopSignatureResponse. */
    public void getEShopSignature(EShopCheckLogin model, final DataListener listener) {
        // Sends the same EShopCheckLogin type as geteShopCheckLogin; only the endpoint and the
        // answer type differ.
        enqueue(() -> api.getEShopSignature(model), listener);
    }

    /** POST payment/facPaymentUrl; answers FACPaymentResponse. */
    public void getFACPaymentURL(FACPaymentRequest model, final DataListener listener) {
        enqueue(() -> api.getFACPaymentURL(model), listener);
    }

    /** GET clinic/getForms/{clinicID}/{userID}; answers FormsModel. */
    public void getForms(String clinicID, String userID, final DataListener listener) {
        enqueue(() -> api.getForms(clinicID, userID), listener);
    }

    /** GET clinic/getHealthPlus/{clinicID}; answers EasySumRepModel. */
    public void getHealthpluscall(String clinicID, final DataListener listener) {
        enqueue(() -> api.getHealthpluscall(clinicID), listener);
    }

    /** POST labs/getResults/{userID}; answers LaboratoryResultResponse. */
    public void getLaboratoryResult(String userID, LaboratoryResultRequest model, final DataListener listener) {
        enqueue(() -> api.getLaboratoryResult(userID, model), listener);
    }

    /** GET language/getLanguages; answers LanguageModel. */
    public void getLanguages(final DataListener listener) {
        enqueue(() -> api.getLanguages(), listener);
    }

    /** GET language/getLanguageList; answers LanguageModel. */
    public void getLanguagesList(final DataListener listener) {
        enqueue(() -> api.getLanguagesList(), listener);
    }

    /** POST assessment/getLastAssessment; answers LastAssessmentResponse. */
    public void getLastAssessment(AssessmentRequest model, final DataListener listener) {
        enqueue(() -> api.getLastAssessment(model), listener);
    }

    /** GET language/getLocalization/{oemID}/{languageID}; answers LocalizationModel. */
    public void getLocalizationData(String oemID, String version, String languageID, final DataListener listener) {
        // The api receives oemID, languageID, version in that order, which differs from this
        // method's parameter order. Swapping them here would send the version as the language.
        enqueue(() -> api.getLocalizationData(oemID, languageID, version), listener);
    }

    /** POST user/getLoginDevices; answers LoginDeviceResponseModel. */
    public void getLoginDevice(LoginDevicesModel model, final DataListener listener) {
        enqueue(() -> api.getLoginDevice(model), listener);
    }

    /** GET records/getMedicalRecords/{userID}; answers MedicalRecordList. */
    public void getmedicalrecord(String userID, final DataListener listener) {
        enqueue(() -> api.getmedicalrecord(userID), listener);
    }

    /** GET medication/getMedicationList/{oemID}/{userID}; answers MedicationListModel. */
    public void getMedicationlist(String oemID, String userID, final DataListener listener) {
        enqueue(() -> api.getMedicationlist(oemID, userID), listener);
    }

    /** GET medication/getMedications/{userID}; answers MedicationsModel. */
    public void getMedications(String userID, final DataListener listener) {
        enqueue(() -> api.getMedications(userID), listener);
    }

    /** POST pharmacy/search/{userID}; answers NewPharmacySearchResponse. */
    public void getNewPharmacySearch(String userID, NewPharmacySearchRequest model, final DataListener listener) {
        enqueue(() -> api.getNewPharmacySearch(userID, model), listener);
    }

    /** POST payment/nexioPaymentUrl; answers NexioPaymentResponse. */
    public void getNexioPaymentURL(NexioPaymentRequest model, final DataListener listener) {
        enqueue(() -> api.getNexioPaymentURL(model), listener);
    }

    /** GET notification/getNotifications/{userID}; answers InboxMsgs. */
    public void getNotificationHome(String userID, final DataListener listener) {
        enqueue(() -> api.getNotificationHome(userID), listener);
    }

    /** POST meeting/notifyCallUser; answers ResponseBody. */
    public void getNotifyCallUser(LoginDevicesModel model, final DataListener listener) {
        // Sends the same LoginDevicesModel type as getLoginDevice.
        enqueue(() -> api.getNotifyCallUser(model), listener);
    }

    /** POST provider/getNylasCalendar/{userID}; answers List<NylasCalenderResponse>. */
    public void getNylasCalender(String userID, NylasCalenderRequest model, final DataListener listener) {
        // The answer is a List of NylasCalenderResponse, so the listener must cast to a list.
        enqueue(() -> api.getNylasCalender(userID, model), listener);
    }

    /** GET provider/getPatientDetail/{userID}/{clinicID}/{patientID}; answers PatientDetail. */
    public void getPatientId(String userID, String clinicID, String patientID, final DataListener listener) {
        // Three path values; a null in any of them fails the build and arrives as onFailure.
        enqueue(() -> api.getPatientId(userID, clinicID, patientID), listener);
    }

    /** GET provider/getPatientList/{userID}/{clinicID}; the clinic's patients, answers PatientListModel. */
    public void getPatientList(String userID, String clinicID, final DataListener listener) {
        enqueue(() -> api.getPatientList(userID, clinicID), listener);
    }

    /** GET provider/getPracticeAddress/{oemID}/{npi}; answers PractiseAddressListModel. */
    public void getpractiseaddres(String oemID, String npi, final DataListener listener) {
        enqueue(() -> api.getpractiseaddres(oemID, npi), listener);
    }

    /** GET user/getUserProfile/{userID}; answers UserProfileAPI. */
    public void getProfileDetails(String userID, final DataListener listener) {
        // Calls api.getuserprofile, whose name differs from this wrapper's.
        enqueue(() -> api.getuserprofile(userID), listener);
    }

    /** GET payment/getPromoCodes/{clinicID}/{userID}; answers PromoCodesModel. */
    public void getPromoCodes(String clinicID, String userID, final DataListener listener) {
        enqueue(() -> api.getPromoCodes(clinicID, userID), listener);
    }

    /** GET payment/getPromotionCount/{userID}; answers PromotionCount. */
    public void getPromotionCount(String userID, String code, final DataListener listener) {
        // code is forwarded but is not part of the userID path.
        enqueue(() -> api.getPromotionCount(userID, code), listener);
    }

    /** GET protocol/getProtocols/{userID}/{clinicID}; answers ProtocolListResponseModal. */
    public void getProtocol(String userID, String clinicID, final DataListener listener) {
        enqueue(() -> api.getProtocol(userID, clinicID), listener);
    }

    /** POST protocol/getProtocolByName/{userID}; answers ProtocolListResponseModal.Lists. */
    public void getProtocols(String userID, ProtocolByNameRequest model, final DataListener listener) {
        // Answers a single ProtocolListResponseModal.Lists, while getProtocol answers the whole
        // ProtocolListResponseModal.
        enqueue(() -> api.getProtocols(userID, model), listener);
    }

    /** GET provider/getProvider/{npi}; answers SymptomsloginAPI. */
    public void getprovider(String npi, final DataListener listener) {
        enqueue(() -> api.getprovider(npi), listener);
    }

    /** GET provider/getProviderDetails/{providerID}/{clinicID}; answers SpecalistRespModel.NetworkHcpList. */
    public void getProviderDetails(String providerID, String clinicID, final DataListener listener) {
        enqueue(() -> api.getProviderDetails(providerID, clinicID), listener);
    }

    /** GET protocol/getProviderProtocols/{userID}/{npi}; answers ProtocolListResponseModal. */
    public void getProviderProtocol(String userID, String npi, final DataListener listener) {
        enqueue(() -> api.getProviderProtocol(userID, npi), listener);
    }

    /** GET provider/getServiceType/{npi}; answers ServiceType. */
    public void getProviderServiceType(String npi, final DataListener listener) {
        enqueue(() -> api.getProviderServiceType(npi), listener);
    }

    /** POST Appointments/RecurringCollection; answers ResponseBody. */
    public void getRecurringCollection(RecurringCollectionModel model, final DataListener listener) {
        enqueue(() -> api.getRecurringCollection(model), listener);
    }

    /** GET provider/getSpecialities/{networkID}; answers SpecalityListModel. */
    public void getspecality(String networkID, final DataListener listener) {
        enqueue(() -> api.getspecality(networkID), listener);
    }

    /** POST provider/getSpecialists; answers SpecalistRespModel. */
    public void getspecalitylist(ParkSpecalistModel model, final DataListener listener) {
        enqueue(() -> api.getspecalitylist(model), listener);
    }

    /** GET payment/getSphereCardInfo/{transactionID}; answers SphereCardInfoModel. */
    public void getSphereCardInfo(String transactionID, final DataListener listener) {
        enqueue(() -> api.getSphereCardInfo(transactionID), listener);
    }

    /** POST provider/getStartFrom; answers ProviderSetRespModel. */
    public void getStartFromNewProviderDetails(ProviderSetReqModel model, final DataListener listener) {
        enqueue(() -> api.getStartFromNewProviderDetails(model), listener);
    }

    /** POST subscription/subscriptionCall; answers SubscriptionCallResponse. */
    public void getSubscriptionCall(SubscriptionCall model, final DataListener listener) {
        enqueue(() -> api.getSubscriptionCall(model), listener);
    }

    /** POST subscription/getDiscountFees; answers SubscriptionDiscountModel.SubscriptionDiscountModelResponse. */
    public void getSubscriptionDiscountFees(SubscriptionDiscountModel.SubscriptionDiscountModelRequest model, final DataListener listener) {
        enqueue(() -> api.getSubscriptionDiscountFees(model), listener);
    }

    /** GET subscription/getSubscriptions/{clinicID}/{userID}; answers SubscriptionsModel. */
    public void getSubscriptions(String clinicID, String userID, String companyCode, final DataListener listener) {
        // companyCode is forwarded but is not one of the two path segments.
        enqueue(() -> api.getSubscriptions(clinicID, userID, companyCode), listener);
    }

    /** GET user/getDependents/{userID}; answers DependentenList. */
    public void getUserList(String userID, final DataListener listener) {
        enqueue(() -> api.getUserList(userID), listener);
    }

    /** GET account/getUserName/{userID}; answers SymptomsloginAPI. */
    public void getUserName(String userID, final DataListener listener) {
        enqueue(() -> api.getUserName(userID), listener);
    }

    /** GET provider/getPatientProfile/{clinicID}/{userID}/{patientID}; answers UserProfileAPI. */
    public void getuserprofileForProvider(String clinicID, String userID, String patientID, final DataListener listener) {
        // Path order is clinicID, userID, patientID, the same as the arguments. getPatientId takes
        // userID first instead.
        enqueue(() -> api.getuserprofileForProvider(clinicID, userID, patientID), listener);
    }

    /** POST payment/validateCreditCard; answers ResponseBody. */
    public void getValidateCreditCard(MeetingCancelFee model, final DataListener listener) {
        enqueue(() -> api.getValidateCreditCard(model), listener);
    }

    /** GET app/versionCheck/{appID}/{osID}; answers VersionCheck. */
    public void getVersioncheck(String appID, String osID, final DataListener listener) {
        enqueue(() -> api.getVersioncheck(appID, osID), listener);
    }

    /** GET vitals/getVitals/{userID}/{vitalType}; answers VitalListModel. */
    public void getVitalList(String userID, String vitalType, String startRange, String endRange, final DataListener listener) {
        // startRange and endRange are forwarded as given; no formatting or range check happens
        // here.
        enqueue(() -> api.getVitalList(userID, vitalType, startRange, endRange), listener);
    }

    /** GET account/activationCheck; answers ParkwayMSWLogin. */
    public void isActivationCheck(String email, final DataListener listener) {
        // email is passed unchanged and is not a path segment.
        enqueue(() -> api.isActivationCheck(email), listener);
    }

    /** POST account/signOut; answers ResponseBody. */
    public void logout(SignOutAPI model, final DataListener listener) {
        // Calls api.signOut, whose name differs from this wrapper's.
        enqueue(() -> api.signOut(model), listener);
    }

    /** POST payment/nexioPayment; answers ResponseBody. */
    public void nexioDirectPayment(NexioPaymnet model, final DataListener listener) {
        // Calls api.nexioPayment, whose name differs from this wrapper's.
        enqueue(() -> api.nexioPayment(model), listener);
    }

    /** POST assessment/next; answers AssessmentResponse. */
    public void nextAssessment(StartAssessmentModel model, final DataListener listener) {
        // Sends the same StartAssessmentModel type as startassessment; only the endpoint differs.
        enqueue(() -> api.nextAssessment(model), listener);
    }

    /** POST notification/notifyToGetToken; answers NotifyToGetTokenResponseModel. */
    public void notifyToGetToken(NotifyToGetTokenRequestModel model, final DataListener listener) {
        enqueue(() -> api.notifyToGetToken(model), listener);
    }

    /** POST ondemand/cancelConsult/{userID}; answers ResponseBody. */
    public void onDemandProviderCancelConsult(String userID, RequestOnDemandProvider model, final DataListener listener) {
        enqueue(() -> api.onDemandProviderCancelConsult(userID, model), listener);
    }

    /** POST ondemand/completeConsult/{userID}; answers ResponseBody. */
    public void onDemandProviderCompleteConsult(String userID, RequestOnDemandProvider model, final DataListener listener) {
        // Same userID path and RequestOnDemandProvider body as onDemandProviderCancelConsult; only
        // the endpoint differs.
        enqueue(() -> api.onDemandProviderCompleteConsult(userID, model), listener);
    }

    /** POST payment/confirm; answers Paymentresponse. */
    public void paymentconfirm(PaymentAPI model, final DataListener listener) {
        enqueue(() -> api.paymentconfirm(model), listener);
    }

    /** POST provider/addPrivateNote; answers ResponseBody. */
    public void privateNotesAdd(PrivateNotesAdd model, final DataListener listener) {
        enqueue(() -> api.privateNotesAdd(model), listener);
    }

    /** POST provider/updatePrivateNote; answers ResponseBody. */
    public void privateNotesUpdate(PrivateNotesAdd model, final DataListener listener) {
        // Sends the same PrivateNotesAdd type as privateNotesAdd; only the endpoint differs.
        enqueue(() -> api.privateNotesUpdate(model), listener);
    }

    /** POST user/profileUpdate; answers ResponseBody. */
    public void profileUpdate(Profile model, final DataListener listener) {
        enqueue(() -> api.profileUpdate(model), listener);
    }

    /** POST encounter/reassign; answers ResponseBody. */
    public void reAssign(Reassign model, final DataListener listener) {
        enqueue(() -> api.reAssign(model), listener);
    }

    /** GET condition/search; answers SearchConditionModel. */
    public void searchConditions(String term, final DataListener listener) {
        // term is forwarded unchanged, so an empty term is sent as given.
        enqueue(() -> api.searchConditions(term), listener);
    }

    /** POST notification/sendEmail; answers ResponseBody. */
    public void sendemail(Requestforemail model, final DataListener listener) {
        enqueue(() -> api.sendemail(model), listener);
    }

    /** POST message/send; answers ResponseBody. */
    public void sendMessage(SendMessageRequest model, final DataListener listener) {
        enqueue(() -> api.sendMessage(model), listener);
    }

    /** POST notification/sendSummaryToPatient; answers ResponseBody. */
    public void sendSummaryNotificationToPatient(NotifySummaryToPatient model, String patientBaseUrl, final DataListener listener) {
        // The api takes patientBaseUrl first and the model second, the reverse of this method's
        // parameter order.
        enqueue(() -> api.sendSummaryNotificationToPatient(patientBaseUrl, model), listener);
    }

    /** POST account/sendUserNameToEmail; answers ResponseBody. */
    public void sendUserNameToEmail(SendUserNameRequest model, final DataListener listener) {
        enqueue(() -> api.sendUserNameToEmail(model), listener);
    }

    /** POST encounter/raiseEvent/{userID}; answers ResponseBody. */
    public void setRaiseEvent(String userID, RaiseEventRequestModel model, final DataListener listener) {
        enqueue(() -> api.setRaiseEvent(userID, model), listener);
    }

    /** POST provider/setServiceType; answers ResponseBody. */
    public void setServiceType(SetServiceRequest model, final DataListener listener) {
        enqueue(() -> api.setServiceType(model), listener);
    }

    /** POST assessment/start; answers AssessmentResponse. */
    public void startassessment(StartAssessmentModel model, final DataListener listener) {
        enqueue(() -> api.startassessment(model), listener);
    }

    /** POST meeting/start; answers Joinmeetingresponse. */
    public void startMeeting(StartMeeting model, final DataListener listener) {
        enqueue(() -> api.startMeeting(model), listener);
    }

    /** POST assessment/stop; answers AssessmentResponse. */
    public void stopassessment(StopAssessment model, final DataListener listener) {
        enqueue(() -> api.stopassessment(model), listener);
    }

    /** POST subscription/increment; answers ResponseBody. */
    public void SubscriptionIncrementCall(StartMeeting model, final DataListener listener) {
        // Sends a StartMeeting, the same request type as startMeeting.
        enqueue(() -> api.SubscriptionIncrementCall(model), listener);
    }

    /** POST delivery/addItems; answers ResponseBody. */
    public void taskAddItem(DeliveryAddItems model, final DataListener listener) {
        enqueue(() -> api.taskAddItem(model), listener);
    }

    /** POST medication/update; answers ResponseBody. */
    public void updateMedication(MedicationAddModel model, final DataListener listener) {
        // Sends the same MedicationAddModel type as addMedication; only the endpoint differs.
        enqueue(() -> api.updateMedication(model), listener);
    }

    /** POST user/updateUserProfile; answers ConversationList. */
    public void updateuserprofile(UserProfileAPI model, final DataListener listener) {
        enqueue(() -> api.updateuserprofile(model), listener);
    }

    /** POST vitals/update; answers ResponseBody. */
    public void updateVitalList(VitalListModel.VitalsList model, final DataListener listener) {
        // Sends the same VitalsList type as addVitalList; only the endpoint differs.
        enqueue(() -> api.updateVitalList(model), listener);
    }

    /** GET notification/hasNew/{userID}; answers UserHasNewNotification. */
    public void userHasNewNotification(String userID, final DataListener listener) {
        enqueue(() -> api.userHasNewNotification(userID), listener);
    }

    /** POST account/login; answers UserProfileAPI. */
    public void userLogin(SympLoginRequestAPI model, final DataListener listener) {
        enqueue(() -> api.userLogin(model), listener);
    }

    /** POST account/loginNew; answers ParkwayMSWLogin. */
    public void userLoginNew(SympLoginRequestAPI model, final DataListener listener) {
        // Same request type as userLogin but a different answer type, so a listener shared by both
        // must check which class it received before casting.
        enqueue(() -> api.userLoginNew(model), listener);
    }

    /** GET user/validateNRIC; answers NricValidationModel. */
    public void validateNRIC(String nric, final DataListener listener) {
        // nric is forwarded unchanged; no format check happens here.
        enqueue(() -> api.validateNRIC(nric), listener);
    }

    /** POST user/newUpdateUserProfile; answers ConversationList. */
    public void getNewlyUpdateUserProfile(UserProfileNew model, final DataListener listener) {
        // Calls api.newupdateuserprofile with a UserProfileNew, where updateuserprofile sends a
        // UserProfileAPI. Both answer ConversationList.
        enqueue(() -> api.newupdateuserprofile(model), listener);
    }
}
