/*
 * Declares the backend calls for Retrofit, which Base_Url's client turns into an implementation,
 * and every path is relative to that base URL. Most calls post form-encoded fields named as in
 * each @Field. Each returns a Call whose body Gson converts.
 */
package com.lanrotor.callchatbot.Retrofit;

import com.lanrotor.callchatbot.model.ResponseBanner;
import com.lanrotor.callchatbot.model.ResponseLogin;
import com.lanrotor.callchatbot.model.ResponsescheduleLogin;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The backend's calls.
 */
public interface Api {
    @FormUrlEncoded
    @POST("login_sms")
    Call<ResponseLogin> login_sms(@Field("contact") String contact);

    /**
     * Field names are the wire names, so the dealer id goes out as dealer_code.
     */
    @FormUrlEncoded
    @POST("register")
    Call<ResponseLogin> register(@Field("first_name") String firstName, @Field("last_name") String lastName,
                                 @Field("email") String email, @Field("contact") String contact,
                                 @Field("dealer_code") String dealerCode);

    @FormUrlEncoded
    @POST("check_otp")
    Call<ResponseLogin> check_otp(@Field("contact") String contact, @Field("otp") String otp);

    /** The account's profile; a non-empty type keeps only the schedules of that type. */
    @FormUrlEncoded
    @POST("profile")
    Call<ResponseLogin> getProfile(@Field("api_token") String apiToken, @Field("type") String type);

    /**
     * Uses the same endpoint and the same fields as getProfile.
     */
    @FormUrlEncoded
    @POST("profile")
    Call<ResponseLogin> getProfile_schedule(@Field("api_token") String apiToken, @Field("type") String type);

    @FormUrlEncoded
    @POST("schedule_delete")
    Call<ResponsescheduleLogin> getschedule_delete(@Field("api_token") String apiToken, @Field("id") int id);

    /**
     * Takes no parameters and is the only GET call.
     */
    @GET("banners")
    Call<ResponseBanner> getBanners();

    /**
     * Sent as multipart. Each RequestBody part is named by its annotation, while the image part
     * carries its own name and headers inside MultipartBody.Part.
     */
    @Multipart
    @POST("update_profile")
    Call<ResponseLogin> updateProfile(@Part("api_token") RequestBody apiToken, @Part("contact") RequestBody contact,
                                      @Part("email") RequestBody email, @Part MultipartBody.Part image,
                                      @Part("first_name") RequestBody firstName, @Part("last_name") RequestBody lastName,
                                      @Part("business_name") RequestBody businessName, @Part("address") RequestBody address,
                                      @Part("description") RequestBody description);
}
