package b.s;

import android.content.DialogInterface;

/**
 * The "no" button of a confirmation dialog: closes the dialog.
 */
public final class j implements DialogInterface.OnClickListener {
    public static final j b = new j();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
