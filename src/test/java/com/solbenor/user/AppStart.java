/*
 * Opens the app through the package manager's launch intent and sets up the activity it names,
 * then does the same for the activity that screen starts next. Each screen's texts are printed,
 * and the second screen must be IntroActivity.
 */
package com.solbenor.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.solbenor.user.Activities.IntroActivity;

/**
 * The start: opens the app as the launcher does, against the server stand-in, and prints each
 * screen reached with the texts it shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void launcherOpensSplashThenTheNextScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", server stand-in: " + server.baseUrl());
        // Takes the activity class from the intent rather than naming it, so the test builds
        // whichever screen the launch intent points to.
        Class<? extends Activity> screen = screenOf(launch);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        show(activity);
        Intent next = nextStarted(activity);
        ActivityController<? extends Activity> nextScreen = Robolectric.buildActivity(screenOf(next), next).setup();
        show(nextScreen.get());
        // The prefs are freshly reset and no intro flag is stored, so the launch is expected to
        // route to the intro.
        assertEquals(IntroActivity.class, nextScreen.get().getClass());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class the test classpath can't load fails the test as an AssertionError instead of
            // a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void show(Activity activity) {
        // A condition that already holds still idles the main looper once, so posted layout and
        // text updates run before the texts are read.
        waitUntil(() -> true);
        System.out.println("screen: " + activity.getClass().getSimpleName() + " shows "
                + texts(activity.getWindow().getDecorView()));
    }
}
