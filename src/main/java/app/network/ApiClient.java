/*
 * Builds shared Retrofit instances for the API. plainClient sends requests unchanged. authClient
 * and authClientAlt add a Bearer header from the auth preference and call ActivityHelper.signOut
 * when the server answers 401 or 403. Each getter builds its Retrofit once, with the base URL read
 * at that moment, Gson conversion, and callbacks delivered on the main thread. The two
 * authenticated getters also store the given activity, which their interceptors read at request
 * time.
 */
package app.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.common.ActivityHelper;

import app.common.AppUtils;
import app.common.PrefsStore;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {

    public static Retrofit retrofit;

    public static Retrofit activityRetrofit;

    public static Retrofit altActivityRetrofit;

    /**
     * Every getAuthRetrofit and getAltAuthRetrofit call overwrites this field, so each request's
     * interceptor uses whichever activity was passed most recently.
     */
    public static Activity activity;

    /**
     * All three clients time out after 15 s on connect, write and read.
     */
    public static final OkHttpClient authClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                // With no saved token, the header is just Bearer followed by a space.
                // PrefsStore.getInstance uses activity only when no store exists yet.
                Request request = chain
                        .request()
                        .newBuilder()
                        .addHeader("Authorization", "Bearer " + PrefsStore.getInstance(activity).getString("auth", ""))
                        .build();

                // Interceptors run on the thread executing the call, which is a background thread
                // for enqueued calls, so signOut is invoked from that thread.
                Response authenticatedResponse =chain.proceed(request);
                // On 401 or 403, ActivityHelper.signOut runs with true, and the response is still returned to the
                // caller. authClientAlt differs only by passing false.
                if(authenticatedResponse.code() == 401 || authenticatedResponse.code() == 403) {
                    ActivityHelper.signOut(activity, true);
                }
                return authenticatedResponse;
            })
            .build();

    public static final OkHttpClient authClientAlt = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                Request request = chain
                        .request()
                        .newBuilder()
                        .addHeader("Authorization", "Bearer " + PrefsStore.getInstance(activity).getString("auth", ""))
                        .build();

                Response authenticatedResponse =chain.proceed(request);
                if(authenticatedResponse.code() == 401 || authenticatedResponse.code() == 403) {
                    ActivityHelper.signOut(activity, false);
                }
                return authenticatedResponse;
            })
            .build();

    public static final OkHttpClient plainClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                // Rebuilds the request with no changes, so these calls carry no Authorization
                // header.
                Request request = chain
                        .request()
                        .newBuilder()
                        .build();

                return chain.proceed(request);
            })
            .build();

    public static Retrofit getRetrofit () {
        if (retrofit == null)   {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(AppUtils.getBaseUrl());
            builder.client(plainClient);
            builder.addConverterFactory(GsonConverterFactory.create());
            // Retrofit runs enqueue callbacks through this executor, which posts them to the main
            // looper so they may touch views.
            builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
            retrofit = builder.build();
        }
        return retrofit;
    }

    /**
     * Only the first call builds the instance, and later calls only replace activity, so the base
     * URL is fixed at that first call.
     */
    public static Retrofit getAltAuthRetrofit(Activity _activity)  {
        activity = _activity;
        if (altActivityRetrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(AppUtils.getBaseUrl());
            builder.client(authClientAlt);
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
            altActivityRetrofit = builder.build();
        }
        return altActivityRetrofit;
    }

    public static Retrofit getAuthRetrofit(Activity _activity)  {
        activity = _activity;
        if (activityRetrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(AppUtils.getBaseUrl());
            builder.client(authClient);
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
            activityRetrofit = builder.build();
        }
        return activityRetrofit;
    }
}
