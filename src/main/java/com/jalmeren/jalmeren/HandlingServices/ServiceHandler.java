package com.jalmeren.jalmeren.HandlingServices;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalmeren.jalmeren.model.AddAuditRequestModel;
import com.jalmeren.jalmeren.model.AddDependant;
import com.jalmeren.jalmeren.model.AddProviderFav;
import com.jalmeren.jalmeren.model.AddpatientToClinic;
import com.jalmeren.jalmeren.model.AuthorizeRequest;
import com.jalmeren.jalmeren.model.ChangePassword;
import com.jalmeren.jalmeren.model.ChargePatient;
import com.jalmeren.jalmeren.model.CreateCustomerModel;
import com.jalmeren.jalmeren.model.CreateVideoCall;
import com.jalmeren.jalmeren.model.DeleteMessage;
import com.jalmeren.jalmeren.model.DeleteResponse;
import com.jalmeren.jalmeren.model.DeleteUser;
import com.jalmeren.jalmeren.model.FACPaymentRequest;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;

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

    private static final MediaType TEXT = MediaType.parse("text/plain");
    private static final String CANCEL_APPOINTMENT_PATH = "AdminEndPoint/am_json/cancel_apt.am";

    private final ApiEndpointInterface api;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ServiceHandler(Context context) {
        this.api = ApiClient.buildService(context);
    }

    /** Builds a Retrofit call; may throw IllegalArgumentException, e.g. for a null path value. */
    private interface CallFactory<T> {
        Call<T> create();
    }

    private <T> void enqueue(CallFactory<T> factory, final DataListener listener) {
        final Call<T> call;
        try {
            call = factory.create();
        } catch (final RuntimeException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onFailure(failureMessage(e));
                }
            });
            return;
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (listener == null) return;
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (listener != null) listener.onFailure(failureMessage(t));
            }
        });
    }

    static String failureMessage(Throwable t) {
        String message = t != null ? t.getMessage() : null;
        return message == null || message.isEmpty() ? "Network error, please try again" : message;
    }

    /** The "message" (or "error") of a JSON error body, else the body text, else the HTTP status. */
    static String errorMessage(Response<?> response) {
        String text = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                text = errorBody.string().trim();
            } catch (IOException ignored) {
            }
        }
        if (text != null && text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                for (String key : new String[]{"message", "Message", "error", "errorMessage"}) {
                    if (json.has(key) && !json.getString(key).isEmpty()) return json.getString(key);
                }
            } catch (JSONException ignored) {
            }
        }
        if (text != null && !text.isEmpty()) return text;
        String status = response.message();
        return "Error " + response.code() + (status == null || status.isEmpty() ? "" : " " + status);
    }

    private static RequestBody text(String value) {
        return RequestBody.create(TEXT, value == null ? "" : value);
    }

    /** Downloads a file (full URL or path under the base URL); answers the ResponseBody. */
    public void getPdfHome(String path, final DataListener listener) {
        enqueue(() -> api.getPdfHome(path), listener);
    }

    /** Stores a document in the user's medical records; date in epoch milliseconds. */
    public void uploadMedicalRecord(String userID, String name, String description, int fileType, long date,
                                    MultipartBody.Part file, final DataListener listener) {
        enqueue(() -> api.uploadMedicalRecord(userID, text(name), text(description),
                text(String.valueOf(fileType)), text(String.valueOf(date)), file), listener);
    }

    /** POST encounter/addAudit; answers ResponseBody. */
    public void addAuditAfterEncounter(AddAuditRequestModel model, final DataListener listener) {
        enqueue(() -> api.addAuditAfterEncounter(model), listener);
    }

    /** POST user/addDependent; answers ResponseBody. */
    public void addDependUser(AddDependant model, final DataListener listener) {
        enqueue(() -> api.addDependUser(model), listener);
    }

    /** POST clinic/addPatient; answers ResponseBody. */
    public void addPatienttoClinic(AddpatientToClinic model, final DataListener listener) {
        enqueue(() -> api.addpatienttoclinic(model), listener);
    }

    /** POST provider/addFavorite; answers ResponseBody. */
    public void addProvider(AddProviderFav model, final DataListener listener) {
        enqueue(() -> api.addProvider(model), listener);
    }

    /** POST meeting/callVideoUser; answers ResponseBody. */
    public void callvideouser(CreateVideoCall model, final DataListener listener) {
        enqueue(() -> api.callvideouser(model), listener);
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
        enqueue(() -> api.chatmessageAPI(userID, conversationID, count), listener);
    }

    /** GET clinic/getClinicList; answers ClinicResponse. */
    public void cliniclist(String count, final DataListener listener) {
        enqueue(() -> api.cliniclist(count), listener);
    }

    /** POST payment/createCustomer; answers ResponseBody. */
    public void createcustomer(CreateCustomerModel model, final DataListener listener) {
        enqueue(() -> api.createcustomer(model), listener);
    }

    /** POST user/deleteDependent; answers ResponseBody. */
    public void deletedependant(AddDependant model, final DataListener listener) {
        enqueue(() -> api.deletedependant(model), listener);
    }

    /** POST message/delete; answers ResponseBody. */
    public void deleteMessage(DeleteMessage model, final DataListener listener) {
        enqueue(() -> api.deleteMessage(model), listener);
    }

    /** POST assessment/deleteResponse; answers ResponseBody. */
    public void deleteResponse(DeleteResponse model, final DataListener listener) {
        enqueue(() -> api.deleteResponse(model), listener);
    }

    /** POST user/deleteUser/{userID}; answers ResponseBody. */
    public void deleteUser(String userID, DeleteUser model, final DataListener listener) {
        enqueue(() -> api.deleteUser(userID, model), listener);
    }

    /** POST user/authorizeDependent; answers ResponseBody. */
    public void getAuthorizeDependent(AuthorizeRequest model, final DataListener listener) {
        enqueue(() -> api.getAuthorizeDependent(model), listener);
    }

    /** GET user/checkActivation/{userID}; answers ResponseBody. */
    public void getCheckactivation(String userID, final DataListener listener) {
        enqueue(() -> api.getCheckactivation(userID), listener);
    }

    /** GET clinic/getClinic/{clinicID}; answers ClinicDetails. */
    public void getClinicDetails(String clinicID, String userID, final DataListener listener) {
        enqueue(() -> api.getclinic(clinicID, userID), listener);
    }

    /** GET clinic/getClinicShort/{clinicID}; answers ClinicDetails. */
    public void getClinicShort(String clinicID, final DataListener listener) {
        enqueue(() -> api.getClinicShort(clinicID), listener);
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

    /** GET language/getLocalization/{oemID}/{languageID}; answers LocalizationModel. */
    public void getLocalizationData(String oemID, String version, String languageID, final DataListener listener) {
        enqueue(() -> api.getLocalizationData(oemID, version, languageID), listener);
    }
}
