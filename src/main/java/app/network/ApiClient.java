package app.network;

import android.app.Activity;

import b.s.f1;

import app.common.AppUtils;
import app.common.PrefsStore;

import h.a0;
import h.y;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * All three clients use 15-second connect, write and read timeouts. They differ only in their
 * interceptors.
 */
public class ApiClient {

    public static y retrofit;

    public static y activityRetrofit;

    /**
     * Set by getAuthRetrofit and getAltAuthRetrofit and read by the interceptors on each request.
     * It always holds the most recent caller's activity.
     */
    public static Activity activity;

    public static final OkHttpClient authClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                // The token is read from "auth" on every request, so a newly saved token applies
                // without rebuilding the client.
                Request request = chain
                        .request()
                        .newBuilder()
                        .addHeader("Authorization", "Bearer " + PrefsStore.getInstance(activity).getString("auth", ""))
                        .build();

                Response authenticatedResponse =chain.proceed(request);
                // On 401 or 403, f1.a runs with true, and the response is still returned to the
                // caller. authClientAlt differs only by passing false.
                if(authenticatedResponse.code() == 401 || authenticatedResponse.code() == 403) {
                    f1.a(activity, true);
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
                    f1.a(activity, false);
                }
                return authenticatedResponse;
            })
            .build();

    public static final OkHttpClient plainClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                Request request = chain
                        .request()
                        .newBuilder()
                        .build();

                // Adds no headers; rebuilding leaves the request unchanged.
                return chain.proceed(request);
            })
            .build();

    /**
     * Built lazily on the first call, then reused.
     */
    public static y getRetrofit () {
        if (retrofit == null)   {
            y.b_2 builder = new y.b_2();
            builder.a(AppUtils.getBaseUrl());
            builder.a(plainClient);
            h.b0.a.a_2 factory = h.b0.a.a_2.b();
            a0.a(factory, "factory == null");
            builder.d.add(factory);
            retrofit = builder.a();
        }
        return retrofit;
    }

    public static y getAltAuthRetrofit(Activity _activity)  {
        // Assigned before the cache check, so the interceptor sees this activity even when a
        // cached instance is returned.
        activity = _activity;
        if (activityRetrofit == null) {
            y.b_2 builder = new y.b_2();
            builder.a(AppUtils.getBaseUrl());
            builder.a(authClientAlt);
            h.b0.a.a_2 factory = h.b0.a.a_2.b();
            a0.a(factory, "factory == null");
            builder.d.add(factory);
            activityRetrofit = builder.a();
        }
        return activityRetrofit;
    }

    public static y getAuthRetrofit(Activity _activity)  {
        // Assigned before the cache check, so the interceptor sees this activity even when a
        // cached instance is returned.
        activity = _activity;
        if (activityRetrofit == null) {
            y.b_2 builder = new y.b_2();
            builder.a(AppUtils.getBaseUrl());
            builder.a(authClient);
            h.b0.a.a_2 factory = h.b0.a.a_2.b();
            a0.a(factory, "factory == null");
            builder.d.add(factory);
            activityRetrofit = builder.a();
        }
        return activityRetrofit;
    }
}
