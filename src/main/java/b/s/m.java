package b.s;

import android.content.DialogInterface;
import android.os.Process;

/**
 * The "exit" button of a dialog: closes the app.
 */
public final class m implements DialogInterface.OnClickListener {
    public static final m b = new m();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Process.killProcess(Process.myPid());
    }
}
