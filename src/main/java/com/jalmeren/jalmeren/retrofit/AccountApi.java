package com.jalmeren.jalmeren.retrofit;

import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Account requests that no other client call covers: e-mailing a temporary password, and the
 * e-mailed code of the two-factor check. Bodies are plain JSON objects.
 */
public interface AccountApi {

    String BASE_URL = "https://api.host.example/ivisit.ComV5.00/resources/";

    /** {"email", "clinicID"}: the server e-mails a temporary password; sign-in then asks for a new one. */
    @POST("users/forgotPassword")
    Call<ResponseBody> forgotPassword(@Body JsonObject body);

    /** {"email", "userName", "oemName"}: the server e-mails a one-time code. */
    @POST("users/twoFactor/sendCode")
    Call<ResponseBody> sendTwoFactorCode(@Body JsonObject body);

    /** {"email", "userName", "code"}: success (2xx) when the code is the one sent. */
    @POST("users/twoFactor/verifyCode")
    Call<ResponseBody> verifyTwoFactorCode(@Body JsonObject body);

    final class Factory {
        private Factory() {
        }

        public static AccountApi create() {
            return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(new OkHttpClient.Builder().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(AccountApi.class);
        }
    }
}
