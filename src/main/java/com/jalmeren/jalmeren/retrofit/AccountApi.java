/*
 * Retrofit declarations for password-reset and two-factor code requests. Each posts a Gson
 * JsonObject that the caller builds and returns the raw response body.
 */
package com.jalmeren.jalmeren.retrofit;

import com.google.gson.JsonObject;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Account requests that no other client call covers: e-mailing a temporary password, and the
 * e-mailed code of the two-factor check. Bodies are plain JSON objects; the backend is the one of
 * ApiClient.
 */
public interface AccountApi {

    /** {"email", "clinicID"}: the server e-mails a temporary password; sign-in then asks for a new one. */
    @POST("account/forgotPassword")
    Call<ResponseBody> forgotPassword(@Body JsonObject body);

    /** {"email", "userName", "oemName"}: the server e-mails a one-time code. */
    @POST("account/twoFactor/sendCode")
    Call<ResponseBody> sendTwoFactorCode(@Body JsonObject body);

    /** {"email", "userName", "code"}: success (2xx) when the code is the one sent. */
    @POST("account/twoFactor/verifyCode")
    Call<ResponseBody> verifyTwoFactorCode(@Body JsonObject body);

    final class Factory {
        /**
         * The private constructor means Factory is used only through its static method.
         */
        private Factory() {
        }

        /**
         * Builds a new proxy on each call from the Retrofit instance ApiClient returns, so
         * requests use its base URL, client and converters.
         */
        public static AccountApi create() {
            return ApiClient.getRetrofit().create(AccountApi.class);
        }
    }
}
