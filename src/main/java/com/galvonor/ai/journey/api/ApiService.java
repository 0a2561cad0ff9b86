/*
 * Declares the server endpoints for Retrofit. Every method returns a Call of raw ResponseBody, so
 * callers such as IfRespCallback read and parse the JSON text themselves. Each path begins with a
 * slash, so Retrofit resolves it from the host root of the base URL instead of appending it to the
 * base path. RetrofitClient decides headers by path: the /sso/ calls here other than logout are
 * signed without the Authorization header.
 */
package com.galvonor.ai.journey.api;

import com.galvonor.ai.journey.model.FeedbackRequest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    @GET("/api/sso/getPac")
    Call<ResponseBody> getVerificationCode(@Query("phone") String phone);

    /**
     * The body goes out as text/plain, and RetrofitClient's signer reads POST bodies as JSON, so a
     * body that is not a JSON object is signed with an empty parameter string.
     */
    @Headers("Content-Type: text/plain")
    @POST("/api/sso/loginByPac")
    Call<ResponseBody> login(@Body RequestBody rsaEncrypted);

    @GET("/api/mine/getBasicInfo")
    Call<ResponseBody> getBasicInfo();

    @GET("/api/mine/getChangeRecords")
    Call<ResponseBody> getChangeRecords();

    @GET("/api/articles/journey/{id}")
    Call<ResponseBody> getJourneyArticle(@Path("id") int id);

    @GET("/api/articles/ai/{id}")
    Call<ResponseBody> getAiArticle(@Path("id") int id);

    @GET("/api/articles/interview/{id}")
    Call<ResponseBody> getInterviewArticle(@Path("id") int id);

    @GET("/api/vip/list")
    Call<ResponseBody> getVipPackages();

    @POST("/api/sso/logout")
    Call<ResponseBody> logout();

    @POST("/api/mine/feedback")
    Call<ResponseBody> feedback(@Body FeedbackRequest body);

    @GET("/api/mine/verifyToken")
    Call<ResponseBody> verifyToken();

    @GET("/api/vip/android/ali/prepay")
    Call<ResponseBody> aliPrepay(@Query("vipNo") String vipNo);

    @GET("/api/vip/android/wx/prepay")
    Call<ResponseBody> wxPrepay(@Query("vipNo") String vipNo);

    @GET("/api/vip/android/pay/feedback")
    Call<ResponseBody> payFeedback(@Query("tradeNo") String tradeNo);
}
