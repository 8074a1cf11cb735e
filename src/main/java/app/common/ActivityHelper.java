package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.network.ShopApi;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.solbenor.user.Activities.BundleActivity;
import com.solbenor.user.Activities.CheckUserNameActivity;
import com.solbenor.user.Activities.LogInAndRegisterActivity;
import com.solbenor.user.Activities.SplashActivity;
import com.solbenor.user.Activities.SupportActivity;
import com.solbenor.user.R;

/**
 * The app's shared helpers: connection and Play services checks, sign-out, progress, status bar,
 * messages, update dialogs and the bodies of the screens' dialog buttons.
 */
public class ActivityHelper {

    /**
     * True when the device has a connected network.
     */
    public static boolean isConnected(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user there is no connection. Trying again recreates the screen, exit closes the
     * app.
     */
    public static void showConnectionError(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.connect_error);
        builder.setCancelable(false);
        builder.setPositiveButton("تلاش مجدد", (dialog, which) -> activity.recreate());
        builder.setNegativeButton(R.string.exit, ExitListener.INSTANCE);
        builder.show();
    }

    /**
     * True when Google Play services are available on the device.
     */
    public static boolean isPlayServicesAvailable(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * Signs the user out: clears the stored session, opens CheckUserNameActivity as a new task and
     * finishes the caller. With tell set, a toast says the session was taken by another device.
     * Runs on the UI thread, since the interceptors call it from the network thread.
     */
    public static void signOut(Activity activity, boolean tell) {
        activity.runOnUiThread(() -> {
            PrefsStore.getInstance(activity);
            PrefsStore.prefs.edit().remove("auth").remove("secretKey").remove("userIdKey").remove("phoneNumberKey").commit();
            if (tell)
                Toast.makeText(activity, "شما با دستگاه دیگری وارد شده\u200cاید", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(activity, CheckUserNameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        });
    }

    /**
     * Sets the screen's progress_layout to visibility.
     */
    public static void setProgressVisibility(Activity activity, int visibility) {
        View progressLayout = activity.findViewById(R.id.progress_layout);
        if (progressLayout != null) progressLayout.setVisibility(visibility);
    }

    /**
     * Sets the status bar's system UI flags and colour.
     */
    public static void setStatusBar(Activity activity, int flags, int color) {
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Shows message on view in a Snackbar of that colour. The view keeps the Snackbar: one that
     * waits for another to leave is held only weakly by the library, and would be lost.
     */
    public static void showSnackbar(Activity activity, View view, int color, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(color);
        view.setTag(snackbar);
        snackbar.show();
    }

    /**
     * Forced update: the dialog can't be cancelled; it opens the url or closes the app.
     */
    public static void showForcedUpdate(Activity activity, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("برای ادامه، برنامه را به\u200cروزرسانی کنید");
        builder.setCancelable(false);
        builder.setPositiveButton("به\u200cروزرسانی", (dialog, which) -> {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            activity.finish();
        });
        builder.setNegativeButton(R.string.exit, (dialog, which) -> activity.finish());
        builder.show();
    }

    /**
     * Update offered: opens the url, or goes on as if there were none.
     */
    public static void showUpdateOffer(SplashActivity activity, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("نسخه جدید برنامه آماده است. به\u200cروزرسانی می\u200cکنید؟");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            activity.finish();
        });
        builder.setNegativeButton(R.string.no, (dialog, which) -> activity.navigateNext());
        builder.show();
    }

    /**
     * Sends the forgotten-password request for number, with the progress shown.
     */
    public static void requestPasswordReset(LogInAndRegisterActivity activity, String number, DialogInterface dialog, int which) {
        setProgressVisibility(activity, View.VISIBLE);
        ShopApi.getInstance(activity).requestPasswordReset(activity, number);
    }

    /**
     * Opens SupportActivity.
     */
    public static void openSupport(CheckUserNameActivity activity, DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, SupportActivity.class));
    }

    /**
     * Goes on to LogInAndRegisterActivity with number and isNew.
     */
    public static void openLogIn(CheckUserNameActivity activity, boolean isNew, String number, DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, LogInAndRegisterActivity.class);
        intent.putExtra("isNew", isNew);
        intent.putExtra("phoneNumber", number);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Activates the reserved subscription id, with the progress shown.
     */
    public static void activateSubscription(BundleActivity activity, int id, DialogInterface dialog, int which) {
        setProgressVisibility(activity, View.VISIBLE);
        ShopApi.getInstance(activity).activateSubscription(activity, String.valueOf(id));
    }

    /**
     * The buy dialog's "no": buys bundle id without a discount code.
     */
    public static void buyWithoutDiscount(BundleActivity activity, int id, EditText discountEditText, Dialog dialog, View view) {
        dialog.dismiss();
        setProgressVisibility(activity, View.VISIBLE);
        ShopApi.getInstance(activity).startPayment(activity, id, "", true, false);
    }

    /**
     * The buy dialog's "yes": buys bundle id with the entered discount code.
     */
    public static void buyWithDiscount(BundleActivity activity, int id, EditText discountEditText, Dialog dialog, View view) {
        dialog.dismiss();
        setProgressVisibility(activity, View.VISIBLE);
        ShopApi.getInstance(activity).startPayment(activity, id, discountEditText.getText().toString(), true, false);
    }

    /**
     * Opens the gateway url and finishes the screen.
     */
    public static void openGateway(String url, BundleActivity activity, DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        activity.finish();
    }

    /**
     * The shown dialog's buttons take the app's purple.
     */
    public static void styleButtons(AlertDialog alertDialog, Activity activity) {
        int color = activity.getResources().getColor(R.color.purple);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }

    /**
     * Fails with message when check is false.
     */
    public static void checkState(boolean check, String message) {
        if (!check) throw new IllegalStateException(message);
    }
}
