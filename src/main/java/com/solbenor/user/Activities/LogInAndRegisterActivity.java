/*
 * Handles both sign-in and sign-up for the phone number passed in the intent. The isNew extra
 * picks the mode: existing users see a password field and a forgotten-password link, while new
 * users also enter an SMS code. The send button checks the password, then calls ShopApi.login or
 * ShopApi.register with this activity as LoginListener. A password-reset request goes through a
 * confirmation dialog. Listener callbacks hide the progress overlay. After a login they open
 * CityListActivity, and after a reset code is sent they open ForgetPasswordActivity with the phone
 * number.
 */
package com.solbenor.user.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import app.listeners.LoginListener;
import app.locale.LocaleActivity;
import app.network.ShopApi;

import androidx.appcompat.app.AlertDialog;
import app.common.ActivityHelper;
import app.common.DismissListener;

import com.google.android.material.textfield.TextInputEditText;
import com.solbenor.user.R;

public class LogInAndRegisterActivity extends LocaleActivity implements View.OnClickListener, LoginListener {

    public TextInputEditText passwordEditText;
    public AppCompatEditText smsCodeEditText;
    public LinearLayout sendButton;
    public LinearLayout backButton;
    public TextView forgetPasswordTextView;
    public TextView codeTitleTextView;
    public TextView enterTextView;
    public TextView currentNumberTextView;
    /**
     * password and smsCode are read from the inputs on each send; phoneNumber comes once from the
     * extras.
     */
    public String phoneNumber, password, smsCode;
    /**
     * False unless the isNew extra sets it; true selects register over login.
     */
    public boolean isNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityHelper.isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.activity_log_in_and_register);

            passwordEditText = findViewById(R.id.password_edit_text);

            // New API just helps to introduce the correct hints
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                passwordEditText.setAutofillHints("password");
                passwordEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            }

            smsCodeEditText = findViewById(R.id.sms_code_edit_text);
            sendButton = findViewById(R.id.send_button);
            backButton = findViewById(R.id.back_button);
            forgetPasswordTextView = findViewById(R.id.forget_password_tv);
            codeTitleTextView = findViewById(R.id.code_text_view_title);
            enterTextView = findViewById(R.id.enter_text_view);
            currentNumberTextView = findViewById(R.id.current_number_text_view);
            // The overlay starts hidden; each send shows it and every listener callback hides it.
            RelativeLayout progressLayout = findViewById(R.id.progress_layout);
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }

            // Extras must be present. The number is shown after a label and reused for every
            // request.
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("phoneNumber")) {
                phoneNumber = getIntent().getExtras().getString("phoneNumber");
                currentNumberTextView.setText("شماره :\u200c " + phoneNumber);
            }
            // Without the isNew key no views are hidden, and sends go through login because isNew
            // stays false.
            if (bundle.containsKey("isNew")) {
                isNew = getIntent().getExtras().getBoolean("isNew");
                if (!isNew) {
                    smsCodeEditText.setVisibility(View.GONE);
                    codeTitleTextView.setVisibility(View.GONE);
                } else {
                    forgetPasswordTextView.setVisibility(View.GONE);
                    enterTextView.setText("ایجاد حساب کاربری جدید");
                }
            }

            sendButton.setOnClickListener(this);
            forgetPasswordTextView.setOnClickListener(this);
            backButton.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the explicit start replaces it with
        // CheckUserNameActivity.
        super.onBackPressed();
        startActivity(new Intent(this, CheckUserNameActivity.class));
        finish();
    }

    @Override
    public void onLoggedIn() {
        //progress_layout
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        // Success goes straight to the city list, and finish keeps this screen off the back stack.
        startActivity(new Intent(this, CityListActivity.class));
        finish();
    }

    @Override
    public void onRequestFailed() {
        //progress_layout
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        // The inputs keep what was typed, so the user can send again.
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResetCodeSent() {
        //progress_layout
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        // ForgetPasswordActivity reads this phoneNumber extra, so the key names must match.
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == sendButton.getId()) {
            password = passwordEditText.getText().toString().trim();
            // The same six-character minimum applies to both modes and is checked on the trimmed
            // text.
            if (password.length() >= 6) {
                // New users send the password and SMS code through register. Existing
                // users send only the password through login.
                if (isNew) {
                    smsCode = smsCodeEditText.getText().toString().trim();
                    RelativeLayout progressLayout = findViewById(R.id.progress_layout);
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                    ShopApi.getInstance(this).register(this, phoneNumber, password, smsCode);
                } else {
                    RelativeLayout progressLayout = findViewById(R.id.progress_layout);
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                    ShopApi.getInstance(this).login(this, phoneNumber, password);
                }
            } else {
                Toast.makeText(this, "رمز عبور باید حداقل ۶ حرف باشد", Toast.LENGTH_SHORT).show();
            }
        } else if (id == forgetPasswordTextView.getId()) {
            String number = phoneNumber;
            // The reset request is made only from the dialog's positive button, with the number
            // captured at click time; the negative button uses a shared dismiss listener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("آیا از درخواست خود مطمئن هستید؟");
            builder.setPositiveButton(R.string.yes, (dialogInterface, which) -> ActivityHelper.requestPasswordReset(this, number, dialogInterface, which));
            builder.setNegativeButton(R.string.no, DismissListener.INSTANCE);
            AlertDialog dialog = builder.create();
            // The buttons are styled in the show listener, once the dialog is on screen.
            dialog.setOnShowListener(dialogInterface -> ActivityHelper.styleButtons(dialog, this));
            dialog.show();
        } else if (id == backButton.getId()) {
            startActivity(new Intent(this, CheckUserNameActivity.class));
            finish();
        }
    }

}
