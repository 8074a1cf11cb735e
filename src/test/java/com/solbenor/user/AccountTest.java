/*
 * Robolectric tests that drive the number-check, password and forgot-password screens against the
 * test server and assert the intents they start, the toasts and dialog messages they show, and the
 * session they store. typeNumber and passwordScreen build a screen and act on it, login and known
 * prepare the server's state without going through the app, and assertSession asks the server's
 * users/me endpoint with the stored token and checks each stored key against the reply. Results
 * arrive asynchronously, so they are read through nextStarted, waitUntil, waitForToast and
 * dialogMessage rather than right after a click.
 */
package com.solbenor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solbenor.user.Activities.CheckUserNameActivity;
import com.solbenor.user.Activities.CityListActivity;
import com.solbenor.user.Activities.ForgetPasswordActivity;
import com.solbenor.user.Activities.LogInAndRegisterActivity;
import com.solbenor.user.Activities.SupportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import app.common.PrefsStore;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Number check with its limit dialogs, sign in, register and forgot password. */
public class AccountTest extends AppTestBase {

    /**
     * Registers a package under the Play services name in Robolectric's package manager; without
     * it the check screen finishes at once, as the deletion in
     * checkNumberRefusesShortOrForeignNumbersAndMissingPlayServices shows.
     */
    private static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /**
     * Builds a fresh screen through setup, types the number and clicks send, returning right after
     * the click, so callers must wait for the outcome themselves.
     */
    private static CheckUserNameActivity typeNumber(String number) {
        installPlayServices();
        CheckUserNameActivity activity = Robolectric.buildActivity(CheckUserNameActivity.class).setup().get();
        activity.phoneNumberEdit.setText(number);
        activity.sendButton.performClick();
        return activity;
    }

    /**
     * Uses the same phoneNumber and isNew extra keys that ActivityHelper.openLogIn puts on its
     * intent.
     */
    private static LogInAndRegisterActivity passwordScreen(String number, boolean isNew) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogInAndRegisterActivity.class)
                .putExtra("phoneNumber", number).putExtra("isNew", isNew);
        return Robolectric.buildActivity(LogInAndRegisterActivity.class, intent).setup().get();
    }

    /**
     * Logs in straight against the server, adding a server-side session for the number that the
     * app never sees.
     */
    private static void login(String number, String password) throws Exception {
        post("auth/login", new FormBody.Builder().add("username", number).add("password", password)
                .add("meta[as]", "customer").add("meta[client_fingerprint]", "test").build());
    }

    /**
     * Waits until the latest dialog is showing, then reads the text of its standard message view.
     */
    private static String dialogMessage() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Registers the number on the server, leaving no session stored in the app. */
    private static void known(String number) throws Exception {
        // secret1 is the password the sign-in tests later type.
        signedIn(number, "secret1");
        // Clearing prefs leaves the app signed out while the server keeps the account.
        PrefsStore.prefs.edit().clear().commit();
    }

    /** The stored keys are the server's current session for the number. */
    private static void assertSession(String number) throws Exception {
        PrefsStore store = prefs();
        // The stored auth value is sent as the bearer token, so a stale token would fail here.
        Request me = new Request.Builder().url(server.baseUrl() + "users/me")
                .header("Authorization", "Bearer " + store.getString("auth", "")).build();
        try (Response response = new OkHttpClient().newCall(me).execute()) {
            JsonObject body = new Gson().fromJson(response.body().string(), JsonObject.class);
            assertEquals(number, store.getString("phoneNumberKey", null));
            assertEquals(number, body.getAsJsonObject("data").get("mobile").getAsString());
            assertEquals(body.getAsJsonObject("data").get("id").getAsInt(), store.getInt("userIdKey", 0));
            // The server reports the session hash as Base64 of the SHA-256 of the stored
            // secretKey's UTF-8 bytes, so equality ties the stored secret to the current session.
            assertEquals(body.getAsJsonObject("meta").getAsJsonObject("otp_sessions").get("hash").getAsString(),
                    Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                            .digest(store.getString("secretKey", "").getBytes(StandardCharsets.UTF_8))));
        }
    }

    @Test
    public void checkNumberOpensRegisterForNewAndSignInForKnown() throws Exception {
        String fresh = newNumber(), known = newNumber();
        // The padding spaces check trimming: the extra must equal the bare number.
        Intent next = nextStarted(typeNumber(" " + fresh + " "));
        assertEquals(LogInAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNew", false));
        assertEquals(fresh, next.getStringExtra("phoneNumber"));

        known(known);
        next = nextStarted(typeNumber(known));
        assertFalse(next.getBooleanExtra("isNew", true));
        assertEquals(known, next.getStringExtra("phoneNumber"));
    }

    @Test
    public void checkNumberRefusesShortOrForeignNumbersAndMissingPlayServices() {
        // 0912123456 has ten digits and gets the length toast; 98912123456 has eleven but a wrong
        // start and gets the prefix toast.
        for (String[] c : new String[][] {{"0912123456", "شماره باید یازده رقمی باشد"},
                {"98912123456", "شماره باید با 09 شروع شود"}}) {
            // Reset so each case reads only its own toast.
            ShadowToast.reset();
            CheckUserNameActivity activity = typeNumber(c[0]);
            waitUntil(() -> true);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // A refused number keeps the screen open and starts nothing.
            assertFalse(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // With the package gone, a new check screen finishes during setup.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.google.android.gms");
        assertTrue(Robolectric.buildActivity(CheckUserNameActivity.class).setup().get().isFinishing());
        assertEquals("لطفا google play services خود را چک کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void limitDialogsFollowTheServersSessionsAndSwitches() throws Exception {
        String number = newNumber();
        known(number);
        // One extra server session makes the check show the already_login dialog, whose positive
        // button still goes on to sign in with isNew false.
        login(number, "secret1");
        CheckUserNameActivity activity = typeNumber(number);
        assertEquals(activity.getString(R.string.already_login), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(activity);
        assertFalse(next.getBooleanExtra("isNew", true));
        assertEquals(number, next.getStringExtra("phoneNumber"));

        // Five more logins raise the session count until the check shows not_allowed, whose
        // positive button opens SupportActivity instead.
        for (int i = 0; i < 5; i++) login(number, "secret1");
        // Reset so dialogMessage waits for the new dialog instead of reading the first one.
        ShadowDialog.reset();
        activity = typeNumber(number);
        assertEquals(activity.getString(R.string.not_allowed), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SupportActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void signInStoresTheSessionAndOpensCities() throws Exception {
        String number = newNumber();
        known(number);
        LogInAndRegisterActivity activity = passwordScreen(number, false);
        activity.passwordEditText.setText("secret1");
        activity.sendButton.performClick();
        assertEquals(CityListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Proves the stored keys match the session the sign-in created.
        assertSession(number);
    }

    @Test
    public void signInRefusesShortAndWrongPasswords() throws Exception {
        String number = newNumber();
        known(number);
        LogInAndRegisterActivity activity = passwordScreen(number, false);
        // " abc12 " is seven characters but five after trimming, and the short-password toast
        // appears, so the length is checked after trimming.
        activity.passwordEditText.setText(" abc12 ");
        activity.sendButton.performClick();
        assertEquals("رمز عبور باید حداقل ۶ حرف باشد", waitForToast());
        // Reset so waitForToast returns the wrong-password toast, not the earlier one.
        ShadowToast.reset();
        activity.passwordEditText.setText("secret2");
        activity.sendButton.performClick();
        assertEquals("رمز عبور اشتباه است", waitForToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registerWithTheSmsCodeStoresTheSession() throws Exception {
        String number = newNumber();
        // The check request makes the server hold a code for the number, which lastCode then
        // reads.
        post("auth/check", RequestBody.create(MediaType.get("application/json"), "{\"username\":\"" + number + "\"}"));
        LogInAndRegisterActivity activity = passwordScreen(number, true);
        activity.passwordEditText.setText("secret1");
        activity.smsCodeEditText.setText(server.lastCode(number));
        activity.sendButton.performClick();
        assertEquals(CityListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertSession(number);
    }

    @Test
    public void unreachableServerEndsTheWaitOfCheckSignInAndReset() throws Exception {
        String number = newNumber();
        // Port 0 binds a free port that the try block closes again, so the base URL points at a
        // port nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("app.base.url", "http://127.0.0.1:" + socket.getLocalPort() + "/api/0.0/");
        }
        View progress = typeNumber(number).findViewById(R.id.progress_layout);
        // Progress shows as soon as the request starts and must hide again once it fails.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil(() -> progress.getVisibility() != View.VISIBLE);

        LogInAndRegisterActivity signIn = passwordScreen(number, false);
        signIn.passwordEditText.setText("secret1");
        signIn.sendButton.performClick();
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.progress_layout).getVisibility());
        waitUntil(() -> signIn.findViewById(R.id.progress_layout).getVisibility() != View.VISIBLE);

        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("phoneNumber", number)).setup().get();
        reset.newPasswordEditText.setText("secret9");
        // Any code works here, since the request never reaches a server.
        reset.newCodeEditText.setText("1234");
        reset.sendButton.performClick();
        assertEquals(View.VISIBLE, reset.findViewById(R.id.progress_layout).getVisibility());
        waitUntil(() -> reset.findViewById(R.id.progress_layout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void forgotPasswordResetsWithTheCodeAndStoresTheSession() throws Exception {
        String number = newNumber();
        known(number);
        LogInAndRegisterActivity activity = passwordScreen(number, false);
        activity.forgetPasswordTextView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(activity);
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so it carries the phoneNumber extra.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        // A fresh reset screen starts with its progress hidden.
        assertEquals(View.GONE, forget.findViewById(R.id.progress_layout).getVisibility());
        // Three characters fall under the minimum and only show a toast.
        forget.newPasswordEditText.setText("abc");
        forget.sendButton.performClick();
        assertEquals("رمز عبور باید بیشتر از ۶ حرف باشد", waitForToast());
        forget.newPasswordEditText.setText("secret9");
        forget.newCodeEditText.setText(server.lastCode(number));
        forget.sendButton.performClick();
        assertEquals(CityListActivity.class.getName(), nextStarted(forget).getComponent().getClassName());
        // The reset must leave a new session stored, just as sign-in does.
        assertSession(number);
    }
}
