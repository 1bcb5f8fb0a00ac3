package com.jalmeren.jalmeren.retrofit;

import com.jalmeren.jalmeren.model.AddAuditRequestModel;
import com.jalmeren.jalmeren.model.AddDependant;
import com.jalmeren.jalmeren.model.AddProviderFav;
import com.jalmeren.jalmeren.model.AddTokenAPI;
import com.jalmeren.jalmeren.model.AddpatientToClinic;
import com.jalmeren.jalmeren.model.AuthorizeRequest;
import com.jalmeren.jalmeren.model.ChangePassword;
import com.jalmeren.jalmeren.model.ChargePatient;
import com.jalmeren.jalmeren.model.ChatmessageResponse;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.model.ClinicResponse;
import com.jalmeren.jalmeren.model.CreateCustomerModel;
import com.jalmeren.jalmeren.model.CreateVideoCall;
import com.jalmeren.jalmeren.model.DeleteEncounterModel;
import com.jalmeren.jalmeren.model.DeleteMeetings;
import com.jalmeren.jalmeren.model.DeleteMessage;
import com.jalmeren.jalmeren.model.DeleteResponse;
import com.jalmeren.jalmeren.model.DeleteUser;
import com.jalmeren.jalmeren.model.EasySumRepModel;
import com.jalmeren.jalmeren.model.FACPaymentRequest;
import com.jalmeren.jalmeren.model.FACPaymentResponse;
import com.jalmeren.jalmeren.model.FormsModel;
import com.jalmeren.jalmeren.model.IncrementPromotionCount;
import com.jalmeren.jalmeren.model.LocalizationModel;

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
    /** Downloads a file (PDF) by full URL or path relative to the base URL. */
    @GET
    Call<ResponseBody> getPdfHome(@Url String path);

    /** A patient stores a document in his medical records; date in epoch milliseconds. */
    @Multipart
    @POST("records/uploadMedicalRecord/{userID}")
    Call<ResponseBody> uploadMedicalRecord(@Path("userID") String userID, @Part("name") RequestBody name, @Part("description") RequestBody description, @Part("fileType") RequestBody fileType, @Part("date") RequestBody date, @Part MultipartBody.Part file);

    @POST("encounter/addAudit")
    Call<ResponseBody> addAuditAfterEncounter(@Body AddAuditRequestModel model);

    @POST("user/addDependent")
    Call<ResponseBody> addDependUser(@Body AddDependant model);

    @POST("clinic/addPatient")
    Call<ResponseBody> addpatienttoclinic(@Body AddpatientToClinic model);

    @POST("provider/addFavorite")
    Call<ResponseBody> addProvider(@Body AddProviderFav model);

    @POST("notification/addToken")
    Call<Void> addtoken(@Body AddTokenAPI model);

    @POST("meeting/callVideoUser")
    Call<ResponseBody> callvideouser(@Body CreateVideoCall model);

    @POST("account/changePassword")
    Call<ResponseBody> changePassword(@Body ChangePassword model);

    @POST("payment/chargePatient")
    Call<ResponseBody> chargePatient(@Body ChargePatient model);

    @GET("message/getMessages/{userID}/{conversationID}")
    Call<ChatmessageResponse> chatmessageAPI(@Path("userID") String userID, @Path("conversationID") String conversationID, @Query("count") String count);

    @GET("clinic/getClinicList")
    Call<ClinicResponse> cliniclist(@Query("count") String count);

    @POST("payment/createCustomer")
    Call<ResponseBody> createcustomer(@Body CreateCustomerModel model);

    @POST("user/deleteDependent")
    Call<ResponseBody> deletedependant(@Body AddDependant model);

    @POST("encounter/delete")
    Call<Void> deleteEncounter(@Body DeleteEncounterModel model);

    @POST("meeting/delete")
    Call<ResponseBody> deleteMeeting(@Body DeleteMeetings model);

    @POST("message/delete")
    Call<ResponseBody> deleteMessage(@Body DeleteMessage model);

    @POST("assessment/deleteResponse")
    Call<ResponseBody> deleteResponse(@Body DeleteResponse model);

    @POST("user/deleteUser/{userID}")
    Call<ResponseBody> deleteUser(@Path("userID") String userID, @Body DeleteUser model);

    @POST("user/authorizeDependent")
    Call<ResponseBody> getAuthorizeDependent(@Body AuthorizeRequest model);

    @GET("user/checkActivation/{userID}")
    Call<ResponseBody> getCheckactivation(@Path("userID") String userID);

    @GET("clinic/getClinic/{clinicID}")
    Call<ClinicDetails> getclinic(@Path("clinicID") String clinicID, @Query("userID") String userID);

    @GET("clinic/getClinicShort/{clinicID}")
    Call<ClinicDetails> getClinicShort(@Path("clinicID") String clinicID);

    @POST("payment/facPaymentUrl")
    Call<FACPaymentResponse> getFACPaymentURL(@Body FACPaymentRequest model);

    @GET("clinic/getForms/{clinicID}/{userID}")
    Call<FormsModel> getForms(@Path("clinicID") String clinicID, @Path("userID") String userID);

    @GET("clinic/getHealthPlus/{clinicID}")
    Call<EasySumRepModel> getHealthpluscall(@Path("clinicID") String clinicID);

    @GET("language/getLocalization/{oemID}/{languageID}")
    Call<LocalizationModel> getLocalizationData(@Path("oemID") String oemID, @Query("version") String version, @Path("languageID") String languageID);

    @POST("payment/incrementPromotionCount")
    Call<ResponseBody> incrementPromotionCount(@Body IncrementPromotionCount model);
}
