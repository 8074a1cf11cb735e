package app.common;

import android.content.DialogInterface;

import com.solbenor.user.Activities.MainActivity;

/**
 * The "yes" button of MainActivity's connection-limit and exit dialogs: signs the user out.
 */
public final class SignOutListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public SignOutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityHelper.signOut(activity, false);
    }
}
