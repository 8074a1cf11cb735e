package app.common;

import android.content.DialogInterface;
import android.os.Process;

/**
 * The "exit" button of a dialog: closes the app.
 */
public final class ExitListener implements DialogInterface.OnClickListener {
    public static final ExitListener INSTANCE = new ExitListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Process.killProcess(Process.myPid());
    }
}
