/*
 * Shared base for the Robolectric tests. Before each test, freshApp points the app at a
 * BackendStandIn server that is started once and shared by every test in the JVM, and it clears
 * the app's cached singletons. The helpers drive the main looper until a condition holds, pick up
 * started intents and toasts, and sign a new number in through the same HTTP calls the app makes.
 * The session fields from that sign-in are then written into PrefsStore. texts flattens a view
 * tree into its visible strings, so tests can compare whole screens as lists.
 */
package com.solbenor.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.common.PrefsStore;
import app.network.ApiClient;
import app.network.ShopApi;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.BackendStandIn;

/** Runs each test against the server stand-in, with the app's shared state as on a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendStandIn server;
    private static int numbers = 0;

    @Before
    public void freshApp() {
        // The server lives in a static field, so every test shares it and the accounts it holds;
        // newNumber keeps the tests' users apart.
        if (server == null) server = BackendStandIn.start(0);
        System.setProperty("app.base.url", server.baseUrl());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.solbenor.user.com.squareup.picasso");
        // Clearing these cached instances keeps anything built for an earlier test, such as a
        // client bound to another base URL, from carrying over.
        PrefsStore.instance = null;
        ShopApi.instance = null;
        ApiClient.retrofit = null;
        ApiClient.activityRetrofit = null;
        ApiClient.altActivityRetrofit = null;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // Each pass idles the main looper before it tests the condition. Once the 15-second
        // deadline passes, the assertion fails the test with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static Intent nextStarted(Activity activity) {
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
        // one-element array instead of asking a second time.
        waitUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    public static String waitForToast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A mobile number no other test uses. */
    public static String newNumber() {
        // The counter fills the thousands and up, and the nanoTime remainder the last three
        // digits. For example, the first call with remainder 345 gives 1*1000+345 = 1345, which is
        // formatted as "09120001345".
        return String.format(Locale.ROOT, "0912%07d", ++numbers * 1000 + (int) (System.nanoTime() % 1000));
    }

    public static PrefsStore prefs() {
        // The activity is only built, not set up; it just supplies the Context that
        // PrefsStore.getInstance takes.
        return PrefsStore.getInstance(Robolectric.buildActivity(Activity.class).get());
    }

    /** Registers a number on the server as the app does, and stores the session the app keeps. */
    public static JsonObject signedIn(String number, String password) throws Exception {
        // First asks the server to check the username, which makes it issue a code. lastCode then
        // reads that code back for the verify call.
        post("auth/check", RequestBody.create(MediaType.get("application/json"), "{\"username\":\"" + number + "\"}"));
        JsonObject login = post("auth/verify", new FormBody.Builder().add("username", number)
                .add("password", password).add("code", server.lastCode(number)).build());
        JsonObject data = login.getAsJsonObject("data");
        PrefsStore store = prefs();
        // These are the keys the session is kept under; LaunchTest's sign-out check expects the
        // first four to be removed.
        store.saveString("auth", data.getAsJsonObject("token").get("access_token").getAsString());
        store.saveString("secretKey", data.getAsJsonObject("otp_generator").get("secret").getAsString());
        store.saveInt("userIdKey", data.getAsJsonObject("user").get("id").getAsInt());
        store.saveString("phoneNumberKey", number);
        // Storing false skips the intro, so a launch goes on to the sign-in or city routing.
        store.saveBoolean("introduceslider", false);
        return data;
    }

    public static JsonObject post(String path, RequestBody body) throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(
                new Request.Builder().url(server.baseUrl() + path).post(body).build()).execute()) {
            // The body is parsed into JSON whatever the status code, and try-with-resources closes
            // the response.
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Depth-first, parent before children. Only shown TextViews with non-empty text count, so
        // button labels appear too, and hidden or empty views add nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
