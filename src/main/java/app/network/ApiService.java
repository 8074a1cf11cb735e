/*
 * Retrofit declaration of the API's endpoints: authentication, password reset, subscriptions,
 * merchants, categories, bundles, transactions, check-ins, push token registration and static
 * content. Paths without a leading slash resolve against the base URL of whichever Retrofit
 * creates the service, so cities becomes the base URL followed by cities. The Gson converter
 * parses the response types, except ResponseBody, which is handed back raw.
 */
package app.network;

import app.model.AboutResponse;
import app.model.BusinessListResponse;
import app.model.CategoryPageResponse;
import app.model.CheckInPageResponse;
import app.model.ContactResponse;
import app.model.LocationPageResponse;
import app.model.PaymentListResponse;
import app.model.PlaceSearchResponse;
import app.model.ReleaseListResponse;
import app.model.SaleBundlePageResponse;
import app.model.SubscriptionResponse;
import app.network.auth.LoginRequest;
import app.network.auth.LoginResponse;
import app.network.auth.OtpStatusResponse;
import app.network.auth.VerifyRequest;
import app.network.auth.VerifyResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.ResponseBody;

public interface ApiService {

    /**
     * Only this call sends the custom User-Agent, and the Gson converter serializes the body to
     * JSON.
     */
    @Headers({"Content-Type: application/json", "User-Agent: bichune-app"})
    @POST("auth/check")
    Call<OtpStatusResponse> checkAuth(@Body LoginRequest body);

    @POST("auth/password/forget")
    Call<ResponseBody> forgotPassword(@Body VerifyRequest body);

    /**
     * Form fields are URL-encoded, brackets included, and Retrofit omits any field whose value is
     * null.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Call<VerifyResponse> login(
            @Field("username") String username,
            @Field("password") String password,
            @Field("meta[as]") String meta,
            @Field("meta[client_fingerprint]") String fingerprint);

    @FormUrlEncoded
    @POST("subscriptions/activate")
    Call<ResponseBody> activateSubscription(
            @Field("id") String id);

    @FormUrlEncoded
    @POST("auth/verify")
    Call<VerifyResponse> verifyLogin(
            @Field("username") String username,
            @Field("password") String password,
            @Field("code") String code,
            @Field("meta[as]") String meta,
            @Field("meta[client_fingerprint]") String fingerprint);

    /**
     * Retrofit rejects a null key or value in the map with an exception when the request is built.
     */
    @FormUrlEncoded
    @POST("auth/password/reset")
    Call<LoginResponse> resetPassword(@FieldMap Map<String, String> fields);

    @GET("cities")
    Call<LocationPageResponse> getCities();

    @PUT
    Call<ResponseBody> sendToUrl(@Url String url);

    @GET
    Call<BusinessListResponse> getUrl(@Url String url);

    /**
     * Sends one filter as three indexed query parameters: the key, the comparison and the value.
     */
    @GET("subscriptions")
    Call<SubscriptionResponse> getSubscriptions(
            @Query("param[0][key]") String key,
            @Query("param[0][rel]") String comparator,
            @Query("param[0][val]") String value);

    @GET("bundles")
    Call<SaleBundlePageResponse> getBundles();

    @GET("merchants")
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    Call<PlaceSearchResponse> getMerchants(@QueryMap Map<String, String> filters);

    @GET("categories")
    Call<CategoryPageResponse> getCategories();

    @POST("txns")
    @FormUrlEncoded
    Call<PaymentListResponse> createTransaction(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("firebase/messaging/instances")
    Call<ResponseBody> registerFcmToken(@FieldMap Map<String, String> fields);

    @GET("checkins")
    Call<CheckInPageResponse> getCheckins();

    /**
     * The caller gets the ResponseBody unparsed and must read or close it to release the
     * connection.
     */
    @GET("users/me")
    Call<ResponseBody> getMe();

    @GET("statics/support")
    Call<ContactResponse> getSupportInfo();

    @GET("statics/about/android.html")
    Call<AboutResponse> getAbout();

    @GET("statics/changelog/android-customer.all")
    Call<ReleaseListResponse> getChangelog();
}
