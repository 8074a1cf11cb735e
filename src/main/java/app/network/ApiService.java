package app.network;

import app.model.BusinessListResponse;
import app.model.CategoryPageResponse;
import app.model.ContactResponse;
import app.model.LocationPageResponse;
import app.model.OfferPageResponse;
import app.model.PagedMediaResponse;
import app.model.PaymentListResponse;
import app.model.PlaceSearchResponse;
import app.model.ReleaseListResponse;
import app.model.ServicePageResponse;
import app.model.SubscriptionResponse;
import app.model.UrlResponse;
import app.network.auth.LoginRequest;
import app.network.auth.LoginResponse;
import app.network.auth.OtpStatusResponse;
import app.network.auth.VerifyRequest;
import app.network.auth.VerifyResponse;

import h.b_2;
import h.c0.a_2;
import h.c0.c_2;
import h.c0.d_2;
import h.c0.e_2;
import h.c0.f_2;
import h.c0.j;
import h.c0.m;
import h.c0.n;
import h.c0.r;
import h.c0.s;
import h.c0.v;

import java.util.Map;

import okhttp3.ResponseBody;

public interface ApiService {

    /**
     * This is the only endpoint that sends the explicit User-Agent value.
     */
    @j({"Content-Type: application/json", "User-Agent: bichune-app"})
    @m("auth/check")
    b_2<OtpStatusResponse> checkAuth(@a_2 LoginRequest body);

    @m("auth/password/forget")
    b_2<ResponseBody> forgotPassword(@a_2 VerifyRequest body);

    /**
     * The meta[...] keys are sent literally, brackets included. Keep that form if the parameters
     * are renamed.
     */
    @e_2
    @m("auth/login")
    b_2<VerifyResponse> login(
            @c_2("username") String username,
            @c_2("password") String password,
            @c_2("meta[as]") String meta,
            @c_2("meta[client_fingerprint]") String fingerprint);

    @e_2
    @m("subscriptions/activate")
    b_2<ResponseBody> activateSubscription(
            @c_2("id") String id);

    /**
     * The Java parameter names do not match the form keys: code is sent as "username" and verify
     * as "code".
     */
    @e_2
    @m("auth/verify")
    b_2<VerifyResponse> verifyLogin(
            @c_2("username") String code,
            @c_2("password") String password,
            @c_2("code") String verify,
            @c_2("meta[as]") String meta,
            @c_2("meta[client_fingerprint]") String fingerprint);

    @e_2
    @m("auth/password/reset")
    b_2<LoginResponse> resetPassword(@d_2 Map<String, String> fields);

    @f_2("cities")
    b_2<LocationPageResponse> getCities();

    @n
    b_2<ResponseBody> sendToUrl(@v String url);

    @f_2
    b_2<UrlResponse> getUrl(@v String url);

    /**
     * Only one filter slot, index 0, can be expressed: key, then rel as the comparator, then val.
     */
    @f_2("subscriptions")
    b_2<SubscriptionResponse> getSubscriptions(
            @r("param[0][key]") String key,
            @r("param[0][rel]") String comparator,
            @r("param[0][val]") String value);

    @f_2("bundles")
    b_2<ServicePageResponse> getBundles();

    /**
     * Each map entry becomes one filter parameter. An empty map sends no filters.
     */
    @f_2("merchants")
    @j({"Content-Type: application/x-www-form-urlencoded"})
    b_2<PlaceSearchResponse> getMerchants(@s Map<String, String> filters);

    @f_2("categories")
    b_2<CategoryPageResponse> getCategories();

    @m("txns")
    @e_2
    b_2<PaymentListResponse> createTransaction(@d_2 Map<String, String> fields);

    @e_2
    @m("firebase/messaging/instances")
    b_2<ResponseBody> registerFcmToken(@d_2 Map<String, String> fields);

    @f_2("checkins")
    b_2<OfferPageResponse> getCheckins();

    @f_2("users/me")
    b_2<ResponseBody> getMe();

    @f_2("statics/support")
    b_2<ContactResponse> getSupportInfo();

    @f_2("statics/about/android.html")
    b_2<PagedMediaResponse> getAbout();

    @f_2("statics/changelog/android-customer.all")
    b_2<ReleaseListResponse> getChangelog();
}
