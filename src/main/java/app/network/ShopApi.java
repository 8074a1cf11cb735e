/*
 * Each method builds a Retrofit service from ApiClient, enqueues one request and, in most methods,
 * hands the result to the activity passed in, cast to the listener interface that call reports to.
 * Requests go through the plain client, the authenticated client or the alternate authenticated
 * client. Login, register and resetPassword write the session to PrefsStore under userIdKey,
 * secretKey, auth and phoneNumberKey, and loadSubscriptions reads userIdKey back. Categories and
 * cities are cached there as Gson JSON with a fetch time. One instance and the last Activity given
 * to getInstance live in static fields.
 */
package app.network;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.common.ActivityHelper;

import com.google.gson.Gson;

import app.locale.LocaleActivity;
import app.listeners.AboutListener;
import app.listeners.AccountCheckListener;
import app.listeners.ChangelogListener;
import app.listeners.CheckInListener;
import app.listeners.CityListListener;
import app.listeners.LoginListener;
import app.listeners.MerchantListener;
import app.listeners.MerchantSearchListener;
import app.listeners.OtpHashListener;
import app.listeners.PasswordResetListener;
import app.listeners.PaymentListener;
import app.listeners.SaleBundleListener;
import app.listeners.SubscriptionListener;
import app.listeners.SupportListener;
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
import app.common.PrefsStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopApi {

    /**
     * Static, so the constructor and getInstance both overwrite one value shared by every
     * instance. Only subscribeUserNotifications and loadSubscriptions read it. The other methods
     * use their own Activity parameter, which shadows this field inside them.
     */
    public static Activity activity;
    /**
     * Null until the first getInstance call. After that, every call returns this same object.
     */
    public static ShopApi instance;

    public ShopApi(Activity activity) {
        // this.activity resolves to the static field, so constructing any ShopApi replaces the
        // activity that every instance sees.
        this.activity = activity;

    }

    public static ShopApi getInstance(Activity context) {

        // The activity is replaced on every call, even when the instance already exists. The
        // latest caller's activity is therefore the one subscribeUserNotifications and
        // loadSubscriptions use to build their client.
        activity = context;
        if (instance == null) {
            instance = new ShopApi(activity);
        }
        return instance;
    }

    /**
     * Reports to AboutListener. Any non-2xx status calls onAboutFailed and also shows a fixed
     * toast.
     */
    public void loadAbout(Activity activity) {
        // The activity parameter shadows the static field, so the anonymous callback reports to
        // the activity passed here and not to the one getInstance last stored. That activity must
        // implement AboutListener, or the cast throws ClassCastException when the response
        // arrives.
        ApiClient.getRetrofit().create(ApiService.class)
                .getAbout().enqueue(new Callback<AboutResponse>() {
            @Override
            public void onResponse(Call<AboutResponse> call, Response<AboutResponse> response) {
                // HTTP error statuses also show a toast; a transport failure only calls onAboutFailed.
                if (response.isSuccessful()) {
                    ((AboutListener) activity).onAboutLoaded(response.body());

                } else {
                    ((AboutListener) activity).onAboutFailed();
                    Toast.makeText(activity, "خطا در برقراری ارتباط", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<AboutResponse> call, Throwable t) {
                ((AboutListener) activity).onAboutFailed();
            }
        });
    }


    /**
     * Requests one merchant by id through the authenticated client and reports to MerchantListener.
     */
    public void loadMerchant(Activity activity, int merchantId) {

        // Uses the authenticated client. The path is built by concatenation, so merchantId 12
        // requests "merchants/12". On success the whole body goes to onMerchantLoaded.
        ApiClient.getAuthRetrofit(activity).create(ApiService.class)
                .getUrl("merchants/" + merchantId).enqueue(new Callback<BusinessListResponse>() {
            @Override
            public void onResponse(Call<BusinessListResponse> call, Response<BusinessListResponse> response) {
                if (response.isSuccessful()) {
                    ((MerchantListener) activity).onMerchantLoaded(response.body());
                } else {
                    // Expects an error body like {"errors":[{"message":"Invalid id"}]} and toasts
                    // the first message. string() consumes the body, so it can be read once. A
                    // null error body, non-JSON text, a missing key or an empty array throws, the
                    // exception is swallowed, no toast appears, and onMerchantFailed still runs
                    // below.
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        String message = jsonArray.getJSONObject(0).getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {
                    }
                    ((MerchantListener) activity).onMerchantFailed();

                }
            }

            @Override
            public void onFailure(Call<BusinessListResponse> call, Throwable t) {
                ((MerchantListener) activity).onMerchantFailed();
            }
        });
    }


    /**
     * Creates a payment for one bundle. confirmAmount and isFree are not sent. They are handed
     * back unchanged to onPaymentCreated so the caller can act on them.
     */
    public void startPayment(Activity activity, int bundleId, String discountCode, boolean confirmAmount, boolean isFree) {

        // Every value goes in as a string. gateway_id and redirect_url are constants, so only
        // bundleId and discountCode change between calls.
        Map<String, String> map = new HashMap<>();
        map.put("gateway_id", "1");
        map.put("redirect_url", "exampleapp://bundles");
        // The "items[]" key carries exactly one bundle id, because a map key can hold only one
        // value.
        map.put("items[]", String.valueOf(bundleId));
        // Put even when discountCode is empty, so the key is present in every payment request.
        map.put("discount_code", discountCode);

        // Uses the authenticated client. A non-2xx status and a transport failure both call
        // onPaymentFailed, and neither path shows a toast.
        ApiClient.getAuthRetrofit(activity)
                .create(ApiService.class).createTransaction(map).
                enqueue(new Callback<PaymentListResponse>() {
                    @Override
                    public void onResponse(Call<PaymentListResponse> call, Response<PaymentListResponse> response) {
                        if (response.isSuccessful()) {

                            ((PaymentListener) activity).onPaymentCreated(response.body(), confirmAmount, isFree);


                        } else {
                            ((PaymentListener) activity).onPaymentFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentListResponse> call, Throwable t) {
                        ((PaymentListener) activity).onPaymentFailed();
                    }
                });
    }


    /**
     * Checks the account state for a mobile number and reports to AccountCheckListener. The meta
     * status is passed beside the full body.
     */
    public void checkAccount(Activity activity, String mobile) {

        // Uses the unauthenticated client, with a LoginRequest that has only the username set. The
        // activity must implement AccountCheckListener.
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        LoginRequest request = new LoginRequest();
        request.setUsername(mobile);
        service.checkAuth(request).enqueue(new Callback<OtpStatusResponse>() {
            @Override
            public void onResponse(Call<OtpStatusResponse> call, Response<OtpStatusResponse> response) {
                // On success the hasPassword value is taken from the body's meta and passed as a
                // second argument beside the full body.
                if (response.isSuccessful()) {

                    ((AccountCheckListener) activity).onAccountChecked(response.body(), response.body().getMeta().getHasPassword());


                } else {
                    // The same errors[0].message toast pattern is used here, and
                    // onAccountCheckFailed runs whether or not parsing succeeds.
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        String message = jsonArray.getJSONObject(0).getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {
                    }

                    ((AccountCheckListener) activity).onAccountCheckFailed();

                }
            }

            @Override
            public void onFailure(Call<OtpStatusResponse> call, Throwable t) {
                ((AccountCheckListener) activity).onAccountCheckFailed();
            }
        });

    }


    /**
     * Logs in with the password, sending role "customer" and a fixed device string.
     */
    public void login(Activity activity, String mobile, String password) {

        // Uses the unauthenticated client. The fixed device string sent here differs from the
        // fingerprint string that register and resetPassword send.
        ApiClient.getRetrofit().create(ApiService.class).login(mobile, password, "customer", "this is uniq per divice").
                enqueue(new Callback<VerifyResponse>() {
                    @Override
                    public void onResponse(Call<VerifyResponse> call, Response<VerifyResponse> response) {
                        // All four values are read before anything is saved. A body with a missing
                        // part throws on these reads before PrefsStore is touched, so no partial
                        // session is written and neither listener method runs.
                        if (response.isSuccessful()) {
                            final String secretKey = response.body().getData().getOtpGenerator().getSecret();
                            final String accessToken = response.body().getData().getToken().getAccessToken();
                            final int userId = response.body().getData().getUser().getId();
                            final String phoneNumber = response.body().getData().getUser().getMobile();

                            // Session values are saved before onLoggedIn so the listener can
                            // read them. register and resetPassword use the same keys,
                            // so the last login wins.
                            PrefsStore.getInstance(activity).saveInt("userIdKey", userId);
                            PrefsStore.getInstance(activity).saveString("secretKey", secretKey);
                            PrefsStore.getInstance(activity).saveString("auth", accessToken);
                            PrefsStore.getInstance(activity).saveString("phoneNumberKey", phoneNumber);

                            ((LoginListener) activity).onLoggedIn();

                        } else {

                            // Both HTTP errors and transport failures end in onRequestFailed. The
                            // toast appears only when the error body parses.
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                JSONArray jsonArray = jsonObject.getJSONArray("errors");
                                String message = jsonArray.getJSONObject(0).getString("message");
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();


                            } catch (Exception e) {
                            }
                            ((LoginListener) activity).onRequestFailed();


                        }

                    }

                    @Override
                    public void onFailure(Call<VerifyResponse> call, Throwable t) {
                        ((LoginListener) activity).onRequestFailed();
                    }
                });
    }


    /**
     * Registers the number: a password login that also sends the SMS code. It stores the same four
     * preference keys as login.
     */
    public void register(Activity activity, String mobile, String password, String code) {
        // Uses the unauthenticated client. The fingerprint string matches the one resetPassword
        // sends and differs from login's device string. The activity must implement LoginListener.
        ApiClient.getRetrofit().create(ApiService.class)
                .verifyLogin(mobile, password, code, "customer", "this is a test fingerprint")
                .enqueue(new Callback<VerifyResponse>() {
                    @Override
                    public void onResponse(Call<VerifyResponse> call, Response<VerifyResponse> response) {
                        if (response.isSuccessful()) {


                            // The token is read first here, unlike login, but every read still
                            // finishes before the first save.
                            final String accessToken = response.body().getData().getToken().getAccessToken();
                            final String secretKey = response.body().getData().getOtpGenerator().getSecret();
                            final int userId = response.body().getData().getUser().getId();
                            final String phoneNumber = response.body().getData().getUser().getMobile();

                            // These keys must match those written by login and
                            // resetPassword, because they are read back elsewhere, for example
                            // userIdKey in loadSubscriptions.
                            PrefsStore.getInstance(activity).saveInt("userIdKey", userId);
                            PrefsStore.getInstance(activity).saveString("secretKey", secretKey);
                            PrefsStore.getInstance(activity).saveString("auth", accessToken);
                            PrefsStore.getInstance(activity).saveString("phoneNumberKey", phoneNumber);

                            ((LoginListener) activity).onLoggedIn();


                        } else {

                            // Error handling follows login: toast errors[0].message when the error
                            // body parses, then onRequestFailed either way.
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                JSONArray jsonArray = jsonObject.getJSONArray("errors");
                                String message = jsonArray.getJSONObject(0).getString("message");
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();


                            } catch (Exception e) {
                            }
                            ((LoginListener) activity).onRequestFailed();


                        }

                    }

                    @Override
                    public void onFailure(Call<VerifyResponse> call, Throwable t) {
                        ((LoginListener) activity).onRequestFailed();
                    }
                });


    }


    /**
     * Searches for merchants near a point, optionally limited to categories, and reports to
     * MerchantSearchListener.
     */
    public void searchNearby(Activity activity, List<Integer> categoryIds, double lat, double lon) {
        // Builds a GeoJSON Point, whose coordinates are ordered longitude first. For example, lat
        // 35.7 and lon 51.4 give {"type":"Point","coordinates":[51.4,35.7]}.
        JSONObject pivot = new JSONObject();

        JSONArray array = new JSONArray();
        // org.json rejects NaN and infinite numbers with JSONException. The trace is printed and
        // the request still goes out, with a pivot that lacks coordinates, or is {} when lon fails
        // first.
        try {
            array.put(lon);
            array.put(lat);

            pivot.put("type", "Point");
            pivot.put("coordinates", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService service = ApiClient.getAuthRetrofit(activity).create(ApiService.class);
        Map<String, String> map = new HashMap<>();
        // categoryIds must not be null, since size() is called on it. With an empty list both the
        // "and" joiner param[0] and the category clause param[1] are left out, only param[2] is
        // sent, and the indexes are not renumbered.
        if (categoryIds.size() > 0) {

            map.put("param[0][nex]", "and");
            map.put("param[1][key][relation]", "categories");
            map.put("param[1][key][column]", "category_id");
            map.put("param[1][rel]", "in");
            // Arrays.toString renders the ids 3 and 7 as "[3, 7]", with brackets and a space after
            // the comma.
            map.put("param[1][val]", Arrays.toString(categoryIds.toArray()));

        }

        // The location clause is sent on every search. The pivot travels as its compact JSON text.
        map.put("param[2][key]", "location");
        map.put("param[2][rel]", "near");
        map.put("param[2][val][pivot]", String.valueOf(pivot));

        // Logs the pivot JSON at info level on every search.
        Log.i("taaaaaa", pivot.toString());
        service.getMerchants(map).enqueue(new Callback<PlaceSearchResponse>() {
            @Override
            public void onResponse(Call<PlaceSearchResponse> call, Response<PlaceSearchResponse> response) {
                // 404 means no merchants, 403 produces no callback, and every other error status
                // becomes onServerError. A transport failure becomes onConnectionFailed.
                if (response.isSuccessful()) {

                    ((MerchantSearchListener) activity).onMerchantsLoaded(response.body().getData());

                } else if (response.code() == 404) {

                    ((MerchantSearchListener) activity).onNoMerchantsFound();

                } else if (response.code() == 403) {
                    // 403 is ignored

                } else {
                    ((MerchantSearchListener) activity).onServerError();

                }
            }

            @Override
            public void onFailure(Call<PlaceSearchResponse> call, Throwable t) {

                ((MerchantSearchListener) activity).onConnectionFailed();
            }
        });


    }

    /**
     * Registers a messaging instance id with the unauthenticated client. Takes no Activity and
     * reports to no listener. The only visible effect is the "Notification" preference.
     */
    public void subscribeNotifications(String instanceId) {

        Map<String, String> map = new HashMap<>();
        map.put("instance_id", instanceId);
        map.put("client", "user-android");

        ApiClient.getRetrofit().create(ApiService.class)
                .registerFcmToken(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    // Preferences are reached through LocaleActivity.activeInstance, because this
                    // method has no Activity of its own. A transport failure leaves the stored
                    // flag as it was.
                    PrefsStore.getInstance(LocaleActivity.activeInstance).saveBoolean("Notification", true);
                } else {
                    PrefsStore.getInstance(LocaleActivity.activeInstance).saveBoolean("Notification", false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }

    /**
     * Takes no Activity, so the authenticated client is built from the static field last set by
     * getInstance or the constructor. The result lands under "NotificationAuth", a key separate
     * from the "Notification" one written by subscribeNotifications.
     */
    public void subscribeUserNotifications(String instanceId) {

        ApiService service = ApiClient.getAuthRetrofit(activity).create(ApiService.class);
        // The instance id is appended to the path: "abc" requests
        // "firebase/messaging/instances/abc". NotificationCallback does not keep the ShopApi
        // passed to it.
        service.sendToUrl("firebase/messaging/instances/" + instanceId).enqueue(new NotificationCallback(this));
    }


    /**
     * Loads the bundles for sale and reports to SaleBundleListener. Only a 404 also shows a toast.
     * Other error statuses fail silently.
     */
    public void loadSaleBundles(Activity activity) {

        // Uses the authenticated client. Only the body's data list reaches onSaleBundlesLoaded. A
        // transport failure calls onSaleBundlesFailed without the toast.
        ApiClient.getAuthRetrofit(activity)
                .create(ApiService.class).getBundles().
                enqueue(new Callback<SaleBundlePageResponse>() {
                    @Override
                    public void onResponse(Call<SaleBundlePageResponse> call, Response<SaleBundlePageResponse> response) {
                        if (response.isSuccessful()) {


                            ((SaleBundleListener) activity).onSaleBundlesLoaded(response.body().getData());
                        } else if (response.code() == 404) {


                            ((SaleBundleListener) activity).onSaleBundlesFailed();
                            Toast.makeText(activity, "چیزی یافت نشد", Toast.LENGTH_SHORT).show();


                        } else {
                            ((SaleBundleListener) activity).onSaleBundlesFailed();

                        }
                    }

                    @Override
                    public void onFailure(Call<SaleBundlePageResponse> call, Throwable t) {
                        ((SaleBundleListener) activity).onSaleBundlesFailed();
                    }
                });
    }

    /**
     * Starts a password reset for a mobile number. Success calls onResetCodeSent, and any
     * error status calls onRequestFailed on the same listener.
     */
    public void requestPasswordReset(Activity activity, String mobile) {


        // Uses the unauthenticated client with a VerifyRequest that has only the username set. The
        // activity must implement LoginListener.
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        VerifyRequest request = new VerifyRequest();
        request.setUsername(mobile);
        service.forgotPassword(request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    ((LoginListener) activity).onResetCodeSent();

                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        String message = jsonArray.getJSONObject(0).getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {
                    }
                    ((LoginListener) activity).onRequestFailed();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((LoginListener) activity).onRequestFailed();
            }
        });

    }

    /**
     * Uses the unauthenticated client and reports to PasswordResetListener, not to LoginListener
     * as requestPasswordReset does.
     */
    public void resetPassword(Activity activity, String mobile, String password, String code) {

        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("username", mobile);
        map.put("password", password);
        map.put("code", code);
        // The bracketed keys carry the role and the fingerprint as nested meta values, in the same
        // shape as the other entries of this map.
        map.put("meta[as]", "customer");
        map.put("meta[client_fingerprint]", "this is a test fingerprint");
        service.resetPassword(map).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // This stores the same session keys as the login methods before onPasswordReset is
                // called.
                if (response.isSuccessful()) {
                    // As in login, all four values are read before the first save, so a body with
                    // a missing part writes no session keys.
                    final String secretKey = response.body().getData().getOtpGenerator().getSecret();

                    final int userId = response.body().getData().getUser().getId();
                    final String phone = response.body().getData().getUser().getMobile();
                    final String accessToken = response.body().getData().getToken().getAccessToken();

                    PrefsStore.getInstance(activity).saveInt("userIdKey", userId);
                    PrefsStore.getInstance(activity).saveString("secretKey", secretKey);
                    PrefsStore.getInstance(activity).saveString("phoneNumberKey", phone);
                    PrefsStore.getInstance(activity).saveString("auth", accessToken);

                    ((PasswordResetListener) activity).onPasswordReset();

                } else {
                    // The error body is handled like login's: toast errors[0].message when it
                    // parses, then onPasswordResetFailed either way.
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        String message = jsonArray.getJSONObject(0).getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {
                    }

                    ((PasswordResetListener) activity).onPasswordResetFailed();

                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                ((PasswordResetListener) activity).onPasswordResetFailed();
            }
        });
    }

    public void loadCategories(Activity activity) {
        // Uses the alternate authenticated client and reports to MerchantSearchListener.
        // Categories therefore share error callbacks with searchNearby: an error status calls
        // onServerError, and a transport failure calls onConnectionFailed.
        ApiClient.getAltAuthRetrofit(activity).create(ApiService.class)
                .getCategories().enqueue(new Callback<CategoryPageResponse>() {
            @Override
            public void onResponse(Call<CategoryPageResponse> call, Response<CategoryPageResponse> response) {
                if (response.isSuccessful()) {

                    // A 2xx with no body calls no listener method and leaves the cache as it was.
                    if (response.body() != null) {

                        // The fetch time, in epoch milliseconds, is saved first. Then the body,
                        // serialised again with Gson, replaces the "cache" string, and only after
                        // that does the listener run.
                        PrefsStore.getInstance(activity).saveLong("categoryFetch2", System.currentTimeMillis());
                        String jsonString = new Gson().toJson(response.body());
                        PrefsStore.getInstance(activity).saveString("cache", jsonString);

                        ((MerchantSearchListener) activity).onCategoriesLoaded(response.body().getData());

                    }
                } else {
                    ((MerchantSearchListener) activity).onServerError();

                }
            }

            @Override
            public void onFailure(Call<CategoryPageResponse> call, Throwable t) {

                ((MerchantSearchListener) activity).onConnectionFailed();
            }
        });

    }


    /**
     * On success only a signal is sent to the listener, and the body is not read. On an error
     * status View.GONE is passed to ActivityHelper.setProgressVisibility and no listener method runs.
     */
    public void activateSubscription(Activity activity, String subscriptionId) {
        ApiClient.getAuthRetrofit(activity).create(ApiService.class)
                .activateSubscription(subscriptionId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    ((SaleBundleListener) activity).onSubscriptionActivated();

                } else {

                    // Only the progress indicator is hidden. The transport failure below takes the
                    // same path, so neither failure reaches SaleBundleListener.
                    ActivityHelper.setProgressVisibility(activity, View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ActivityHelper.setProgressVisibility(activity, View.GONE);
            }
        });
    }

    /**
     * Uses the unauthenticated client. Both error statuses and transport failures become
     * onChangelogFailed.
     */
    public void loadChangelog(Activity activity) {

        // The whole body, not only its data list, goes to onChangelogLoaded.
        ApiClient.getRetrofit().create(ApiService.class).getChangelog()
                .enqueue(new Callback<ReleaseListResponse>() {
                    @Override
                    public void onResponse(Call<ReleaseListResponse> call, Response<ReleaseListResponse> response) {
                        if (response.isSuccessful()) {


                            ((ChangelogListener) activity).onChangelogLoaded(response.body());


                        } else {
                            ((ChangelogListener) activity).onChangelogFailed();

                        }
                    }

                    @Override
                    public void onFailure(Call<ReleaseListResponse> call, Throwable t) {
                        ((ChangelogListener) activity).onChangelogFailed();

                    }
                });
    }

    /**
     * Any non-2xx status is treated as having no check-ins, and a fixed toast is shown.
     */
    public void loadCheckIns(Activity activity) {

        // Uses the authenticated client and passes only body.getData() on success. A transport
        // failure calls onCheckInsFailed without the toast that an error status shows.
        ApiClient.getAuthRetrofit(activity).create(ApiService.class)
                .getCheckins().enqueue(new Callback<CheckInPageResponse>() {
            @Override
            public void onResponse(Call<CheckInPageResponse> call, Response<CheckInPageResponse> response) {
                if (response.isSuccessful()) {


                    ((CheckInListener) activity).onCheckInsLoaded(response.body().getData());


                } else {
                    Toast.makeText(activity, "تاکنون پذیرشی برای شما انجام نشده است", Toast.LENGTH_SHORT).show();

                    ((CheckInListener) activity).onCheckInsFailed();

                }

            }

            @Override
            public void onFailure(Call<CheckInPageResponse> call, Throwable t) {
                ((CheckInListener) activity).onCheckInsFailed();
            }
        });
    }

    /**
     * Caches the city list under "cityList" with its fetch time, like loadCategories. An error
     * status shows a toast, and no CityListListener method runs.
     */
    public void loadCities(Activity activity) {

        // Uses the alternate authenticated client. On success "cityFetch" and "cityList" are
        // written before onCitiesLoaded runs, and the progress indicator is left as it is.
        ApiClient.getAltAuthRetrofit(activity).create(ApiService.class)
                .getCities().enqueue(new Callback<LocationPageResponse>() {
            @Override
            public void onResponse(Call<LocationPageResponse> call, Response<LocationPageResponse> response) {
                if (response.isSuccessful()) {

                    PrefsStore.getInstance(activity).saveLong("cityFetch", System.currentTimeMillis());
                    String jsonString = new Gson().toJson(response.body());
                    PrefsStore.getInstance(activity).saveString("cityList", jsonString);

                    ((CityListListener) activity).onCitiesLoaded(response.body().getData());

                } else {


                    // Both failure paths hide the progress indicator and show the same toast. The
                    // activity has to implement CityListListener only for the success path,
                    // because the cast happens only there.
                    ActivityHelper.setProgressVisibility(activity, View.GONE);
                    Toast.makeText(activity, " مشکل در ارتباط با سرور ", Toast.LENGTH_SHORT).show();


                }
            }

            @Override
            public void onFailure(Call<LocationPageResponse> call, Throwable t) {
                ActivityHelper.setProgressVisibility(activity, View.GONE);
                Toast.makeText(activity, " مشکل در ارتباط با سرور ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the current user with the alternate authenticated client and reads
     * meta.otp_sessions.hash from the raw body. For example,
     * {"meta":{"otp_sessions":{"hash":"h1"}}} yields "h1".
     */
    public void requestOtpHash(Activity activity) {

        ApiClient.getAltAuthRetrofit(activity).create(ApiService.class).getMe()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {


                            // A parse error, missing key or null body lands in the catch and falls
                            // through to onOtpHashFailed. The listener call is also inside the
                            // try, so an exception thrown by onOtpHashLoaded is caught too and
                            // followed by onOtpHashFailed.
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                JSONObject otpSessions = jsonObject.getJSONObject("meta").
                                        getJSONObject("otp_sessions");
                                String hash = otpSessions.getString("hash");


                                ((OtpHashListener) activity).onOtpHashLoaded(hash);

                                // The return keeps a successful parse from also reaching
                                // onOtpHashFailed below. Non-2xx statuses skip the try and go
                                // straight there.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                        ((OtpHashListener) activity).onOtpHashFailed();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ((OtpHashListener) activity).onOtpHashFailed();
                    }
                });


    }

    /**
     * Loads the subscriptions of the stored user. If userIdKey was never saved, the filter is
     * user_id = "-1".
     */
    public void loadSubscriptions(Activity activity) {

        // A stored id of 42 gives the filter ("user_id", "=", "42").
        int id = PrefsStore.getInstance(activity).getInt("userIdKey", -1);
        // this.activity is the static field, so the client comes from the activity last given to
        // getInstance or the constructor. The preferences and the callbacks use the parameter.
        ApiClient.getAuthRetrofit(this.activity).create(ApiService.class)
                .getSubscriptions("user_id", "=", String.valueOf(id)).
                enqueue(new Callback<SubscriptionResponse>() {
                    @Override
                    public void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {
                        if (response.isSuccessful()) {


                            ((SubscriptionListener) activity).onSubscriptionsLoaded(response.body());


                        } else {
                            ((SubscriptionListener) activity).onSubscriptionsFailed();


                        }
                    }

                    @Override
                    public void onFailure(Call<SubscriptionResponse> call, Throwable t) {

                        ((SubscriptionListener) activity).onSubscriptionsFailed();

                    }
                });
    }

    /**
     * The support contact comes from the unauthenticated client. An error status shows a fixed
     * toast before onSupportFailed.
     */
    public void loadSupport(Activity activity) {
        // Uses the unauthenticated client. A transport failure calls onSupportFailed without the
        // toast that an error status shows.
        ApiClient.getRetrofit().create(ApiService.class)
                .getSupportInfo().enqueue(new Callback<ContactResponse>() {
            @Override
            public void onResponse(Call<ContactResponse> call, Response<ContactResponse> response) {
                if (response.isSuccessful()) {


                    ((SupportListener) activity).onSupportLoaded(response.body());


                } else {

                    Toast.makeText(activity, " خطا در برقراری ارتباط ", Toast.LENGTH_SHORT).show();
                    ((SupportListener) activity).onSupportFailed();


                }
            }

            @Override
            public void onFailure(Call<ContactResponse> call, Throwable t) {
                ((SupportListener) activity).onSupportFailed();
            }
        });
    }
}
