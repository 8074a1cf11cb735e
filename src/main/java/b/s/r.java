package b.s;

import android.content.DialogInterface;

/**
 * The "no" button of a confirmation dialog: closes the dialog.
 */
public final class r implements DialogInterface.OnClickListener {
    public static final r b = new r();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
