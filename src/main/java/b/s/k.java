package b.s;

import android.content.DialogInterface;

import com.solbenor.user.Activities.MainActivity;

/**
 * The "yes" button of MainActivity's connection-limit dialog: signs the user out.
 */
public final class k implements DialogInterface.OnClickListener {
    public final MainActivity a;

    public k(MainActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        f1.a(a, false);
    }
}
