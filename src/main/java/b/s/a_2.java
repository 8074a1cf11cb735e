package b.s;

import android.content.DialogInterface;

/**
 * The "no" button of a confirmation dialog: closes the dialog.
 */
public final class a_2 implements DialogInterface.OnClickListener {
    public static final a_2 b = new a_2();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
