/*
 * Launches SplashActivity the way the launcher does and checks where it routes for each stored
 * state. It also covers the changelog update dialogs by installed version code, sign-out on a key
 * hash mismatch or a 401, and push token registration. The intro's pages and its auto-slider are
 * checked too. next and assertSignedOut both consume the intents a screen started, so each test
 * reads them in the order the screens start them.
 */
package com.solbenor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solbenor.user.Activities.CheckInListActivity;
import com.solbenor.user.Activities.CheckUserNameActivity;
import com.solbenor.user.Activities.CityListActivity;
import com.solbenor.user.Activities.IntroActivity;
import com.solbenor.user.Activities.MainActivity;
import com.solbenor.user.Activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.common.AutoSlideTask;
import app.common.BannerSlider;
import app.common.PrefsStore;
import server.BackendStandIn;

/** Launch routing, changelog dialogs, hash check, push token; intro; 401 sign-out. */
public class LaunchTest extends AppTestBase {

    /**
     * The toast text expected after the app signs the user out over a mismatch or a 401.
     */
    private static final String OTHER_DEVICE = "شما با دستگاه دیگری وارد شده\u200cاید";

    private static SplashActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent's extras and flags are passed to SplashActivity as the launcher would
        // set them.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static String next(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    private static AlertDialog dialogAfter(Dialog previous) {
        // The latest dialog stays recorded across launches within a test, so a new one is told
        // apart from the previous dialog by identity. Passing null accepts any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for ActivityHelper.signOut's start of CheckUserName as a new task, then checks the session keys are gone. */
    private static void assertSignedOut(Activity screen) {
        boolean[] found = {false};
        waitUntil(() -> {
            // Drains every intent started so far, because the screen may start others before the
            // sign-out. Only a CheckUserNameActivity start that carries FLAG_ACTIVITY_CLEAR_TASK
            // counts.
            for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; )
                found[0] |= i.getComponent().getClassName().equals(CheckUserNameActivity.class.getName())
                        && (i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            return found[0];
        });
        for (String key : new String[]{"auth", "secretKey", "userIdKey", "phoneNumberKey"})
            assertFalse(key, PrefsStore.prefs.contains(key));
    }

    @Test
    public void launchOfSignedInUserWithCityChecksHashAndOpensMain() throws Exception {
        signedIn(newNumber(), "secret1");
        prefs().saveInt("cityIdKey", 1);
        // With a session and a city stored, launch goes to MainActivity, and no toast means the
        // hash check passed.
        assertEquals(MainActivity.class.getName(), next(launch()));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void launchRoutesByStoredFlags() throws Exception {
        String number = newNumber();
        // The routing is checked in steps. Fresh prefs lead to the intro; once the intro flag is
        // false, launch leads to the username check. A session with no city leads to the city
        // list.
        assertEquals(IntroActivity.class.getName(), next(launch()));
        prefs().saveBoolean("introduceslider", false);
        assertEquals(CheckUserNameActivity.class.getName(), next(launch()));
        signedIn(number, "secret1");
        assertEquals(CityListActivity.class.getName(), next(launch()));
    }

    @Test
    public void changelogEntryOfInstalledVersionAsksForUpdate() {
        // iterations come newest first (3, 2, 1): 1 is deprecated, 2 stable
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.solbenor.user").versionCode = 1;
        SplashActivity splash = launch();
        AlertDialog forced = dialogAfter(null);
        // For version code 1 the dialog can't be cancelled, and its negative button ends the
        // splash without opening anything.
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(splash::isFinishing);
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.solbenor.user").versionCode = 2;
        splash = launch();
        // For version code 2 the update is only offered: nothing starts while the dialog is up,
        // and declining it continues to the intro.
        AlertDialog offered = dialogAfter(forced);
        assertNull(shadowOf(splash).getNextStartedActivity());
        offered.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(IntroActivity.class.getName(), next(splash));
    }

    @Test
    public void launchSignsOutWhenStoredKeyHashDiffers() throws Exception {
        signedIn(newNumber(), "secret1");
        // Replacing the stored secret with a different one makes the launch's hash check fail,
        // which signs the user out.
        prefs().saveString("secretKey", "JBFHX9CSUMMI2IFV");
        assertSignedOut(launch());
        assertEquals(OTHER_DEVICE, waitForToast());
    }

    @Test
    public void unreachableServerAtLaunchStillMovesOn() throws Exception {
        signedIn(newNumber(), "secret1");
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket closes when the try block ends, so the launch's calls go to a port with
            // no listener; with no city stored, routing still reaches the city list.
            System.setProperty("app.base.url", "http://127.0.0.1:" + socket.getLocalPort() + "/api/0.0/");
        }
        assertEquals(CityListActivity.class.getName(), next(launch()));
    }

    @Test
    public void unauthorizedUsersMeAtLaunchSignsOut() throws Exception {
        signedIn(newNumber(), "secret1");
        // The server doesn't know this token, so the launch's users/me call is refused and the
        // user is signed out.
        prefs().saveString("auth", "0123456789abcdef");
        assertSignedOut(launch());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launchRegistersPushTokenWhenNotYetDone() throws Exception {
        PrefsStore store = prefs();
        store.saveBoolean("Notification", false);
        launch();
        // The flag turning true marks that the launch finished registering the token.
        waitUntil(() -> store.getBoolean("Notification", false));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Reads the server's private instances map through reflection to check the token was
        // stored under "user-android".
        Field instances = BackendStandIn.class.getDeclaredField("instances");
        instances.setAccessible(true);
        assertEquals("user-android", ((Map<String, String>) instances.get(server)).get(token));
    }

    @Test
    public void introShowsPagesAndFinishOpensCheckUserName() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.container);
        ViewGroup indicators = intro.findViewById(R.id.ly_viewpager);
        // Four pages, one indicator per page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, indicators.getChildCount());
        Set<String> shown = new LinkedHashSet<>();
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            waitUntil(() -> true);
            shown.addAll(texts(pager));
            // Every page the pager holds, including neighbours kept off-screen, must have its
            // image set.
            for (int i = 0; i < pager.getChildCount(); i++)
                assertNotNull(((ImageView) pager.getChildAt(i).findViewById(R.id.section_img)).getDrawable());
            int selected = -1;
            for (int i = 0; i < 4; i++)
                if (shadowOf(indicators.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.indicator_selected)
                    selected = 3 - i;
            assertEquals(page, selected);
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("خرید ارزان\u200cتر",
                "جای شما چونه زدیم", "خرید بسته", "پیدا کردن پذیرنده\u200cها و استفاده از آفر")));
        intro.findViewById(R.id.intro_btn_finish).performClick();
        assertEquals(CheckUserNameActivity.class.getName(), next(intro));
        // The default passed is true, so a missing key would fail here as well.
        assertFalse(PrefsStore.prefs.getBoolean("introduceslider", true));
    }

    @Test
    public void introSlidesAPageEachPeriodAndWraps() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.container);
        Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        listeners.setAccessible(true);
        // The slider registered on the pager is found among the ViewPager's private page-change
        // listeners through reflection.
        BannerSlider slider = (BannerSlider) ((List<?>) listeners.get(pager)).stream()
                .filter(listener -> listener instanceof BannerSlider).findFirst().get();
        // the timer's first step (after 1 ms) shows page 0; the steps of each later period follow by hand
        waitUntil(() -> slider.currentPage == 1);
        // Cancelling the timer stops automatic steps, so each later step is the single
        // AutoSlideTask run by hand.
        slider.timer.cancel();
        // After page 3 the next step wraps back to page 0.
        for (int page : new int[] {1, 2, 3, 0, 1}) {
            new AutoSlideTask(slider).run();
            waitUntil(() -> true);
            assertEquals(page, pager.getCurrentItem());
        }
    }

    @Test
    public void unauthorizedCallSignsOutWithToast() throws Exception {
        signedIn(newNumber(), "secret1");
        next(launch()); // its users/me goes through the alternate client, which tells nothing on 401
        // A token the server doesn't know is stored only after the launch finishes, so the 401
        // comes from the check-in list's own call.
        prefs().saveString("auth", "0123456789abcdef");
        CheckInListActivity screen = Robolectric.buildActivity(CheckInListActivity.class).setup().get();
        assertSignedOut(screen);
        // assertSignedOut has already drained the main looper, so the toast is checked as shown
        // rather than waited for.
        assertTrue(ShadowToast.showedToast(OTHER_DEVICE));
    }
}
