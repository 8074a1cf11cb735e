package app.common;

import android.content.DialogInterface;

/**
 * The "no" button of a confirmation dialog: closes the dialog.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
