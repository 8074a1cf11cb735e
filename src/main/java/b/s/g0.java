package b.s;

import android.content.DialogInterface;

/**
 * The "no" button of a confirmation dialog: closes the dialog.
 */
public final class g0 implements DialogInterface.OnClickListener {
    public static final g0 b = new g0();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
