/*
 * Asks for a mobile number, checks its format, and asks ShopApi.checkAccount whether it belongs to
 * an account. onAccountChecked then either opens LogInAndRegisterActivity with isNew and
 * phoneNumber extras, or stops with a dialog when the account's OTP limits are reached. The screen
 * needs Play Services and closes at once without them. The progress overlay is shown only while
 * the check request is pending.
 */
package com.solbenor.user.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.listeners.AccountCheckListener;
import app.locale.LocaleActivity;
import app.network.auth.OtpStatusResponse;
import app.network.ShopApi;

import app.common.ActivityHelper;
import app.common.DismissListener;
import app.common.ExitListener;

import com.solbenor.user.R;

public class CheckUserNameActivity extends LocaleActivity implements View.OnClickListener, AccountCheckListener {

    public EditText phoneNumberEdit;
    public LinearLayout sendButton;
    public TextView phoneNumberText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityHelper.isConnected(this)) {
            finish();
            Toast.makeText(this, getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
        } else {
            setContentView(R.layout.activity_check_user_name);
            // Set Up Layout
            phoneNumberEdit = findViewById(R.id.phone_number_edit_Text);
            sendButton = findViewById(R.id.send_button);
            sendButton.setOnClickListener(this);
            phoneNumberText = findViewById(R.id.phone_number_text_view);
            // Html.fromHtml renders the bold tag, so the first part of the prompt appears in bold.
            phoneNumberText.setText(Html.fromHtml("<b>شماره موبایل </b> خود را وارد کنید"));
            RelativeLayout progressLayout = findViewById(R.id.progress_layout);
            if (progressLayout != null) progressLayout.setVisibility(View.GONE);
            // This check runs after the layout is set. When ActivityHelper.isPlayServicesAvailable returns false, the screen closes
            // with a toast.
            if (!ActivityHelper.isPlayServicesAvailable(this)) {
                finish();
                Toast.makeText(this, "لطفا google play services خود را چک کنید", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.send_button) {
            // The rules apply in order. Fewer than 11 characters after trimming is rejected, then
            // the text must start with 09. Longer input is accepted, and digits are not checked.
            // For example, "09123456789" passes, "0912345678" fails on length, and "19123456789"
            // fails on prefix.
            String phoneNumberString = phoneNumberEdit.getText().toString().trim();
            if (phoneNumberString.length() < 11) {
                Toast.makeText(this, "شماره باید یازده رقمی باشد", Toast.LENGTH_SHORT).show();
                return;
            }
            if (phoneNumberString.startsWith("09")) {
                // The request is sent first and the overlay is shown after it. onAccountChecked or
                // onAccountCheckFailed hides the overlay.
                ShopApi.getInstance(this).checkAccount(this, phoneNumberString);
                RelativeLayout progressLayout = findViewById(R.id.progress_layout);
                if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "شماره باید با 09 شروع شود", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onAccountChecked(OtpStatusResponse otpStatusResponse, boolean isRegistered) {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) progressLayout.setVisibility(View.GONE);
        Intent intent;
        // For a registered account, two limit checks come first. Either one shows a dialog and
        // returns without leaving this screen.
        if (isRegistered) {
            // Only exact equality counts. Used 3 with allowed 3 blocks and offers support or exit,
            // while used 2 with allowed 3 passes on.
            if (otpStatusResponse.getMeta().getOtpSessions().getSwitches().getUsed() == otpStatusResponse.getMeta().getOtpSessions().getSwitches().getAllowed()) {
                AlertDialog.Builder notAllowedBuilder = new AlertDialog.Builder(this);
                notAllowedBuilder.setMessage(getResources().getString(R.string.not_allowed));
                notAllowedBuilder.setCancelable(false);
                notAllowedBuilder.setPositiveButton(R.string.connect_support, (dialog, which) -> ActivityHelper.openSupport(this, dialog, which));
                notAllowedBuilder.setNegativeButton(R.string.exit, ExitListener.INSTANCE);
                AlertDialog notAllowedDialog = notAllowedBuilder.create();
                notAllowedDialog.setOnShowListener(dialog -> ActivityHelper.styleButtons(notAllowedDialog, this));
                notAllowedDialog.show();
                return;
            }
            // This is reached only after the account limit check passed. It triggers when the
            // session count equals the limit, and the number read here is what ActivityHelper.openLogIn receives on
            // yes.
            if (otpStatusResponse.getMeta().getOtpSessions().getOnline() == otpStatusResponse.getMeta().getOtpSessions().getAllowed()) {
                // The number is read from the field again when the response arrives, not taken
                // from the request.
                String number = phoneNumberEdit.getText().toString().trim();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.already_login));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.yes, (dialog, which) -> ActivityHelper.openLogIn(this, false, number, dialog, which));
                builder.setNegativeButton(R.string.no, DismissListener.INSTANCE);
                AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(dialog -> ActivityHelper.styleButtons(alertDialog, this));
                alertDialog.show();
                return;
            }
            // Reached only by a registered account that is within both limits.
            intent = new Intent(this, LogInAndRegisterActivity.class);
            intent.putExtra("isNew", false);
        } else {
            intent = new Intent(this, LogInAndRegisterActivity.class);
            intent.putExtra("isNew", true);
        }
        // The phone extra is also read from the field at this point.
        intent.putExtra("phoneNumber", phoneNumberEdit.getText().toString().trim());
        startActivity(intent);
        // finish() removes this screen, so back from the next screen does not return here.
        finish();
    }

    @Override
    public void onAccountCheckFailed() {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        // Failure only hides the overlay, and the user can press send again.
        if (progressLayout != null) progressLayout.setVisibility(View.INVISIBLE);
    }

}
