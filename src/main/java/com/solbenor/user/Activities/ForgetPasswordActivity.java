/*
 * Lets a user set a new password with an SMS code for the phone number received in the launching
 * intent's extras. The send button checks the password length, calls ShopApi.resetPassword with
 * this activity as PasswordResetListener, and shows the progress overlay. onPasswordResetFailed
 * hides the overlay again, while onPasswordReset hides it and moves on to CityListActivity. The
 * back button and the back key both return to CheckUserNameActivity and close this screen.
 */
package com.solbenor.user.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import app.listeners.PasswordResetListener;
import app.locale.LocaleActivity;
import app.network.ShopApi;

import app.common.ActivityHelper;

import com.solbenor.user.R;

public class ForgetPasswordActivity extends LocaleActivity implements View.OnClickListener, PasswordResetListener {

    public LinearLayout sendButton;
    public LinearLayout backButton;
    /**
     * Set only from the phoneNumber extra; when that key is absent it stays null and is sent as
     * null.
     */
    public String phoneNumber;
    public TextView currentNumberTextView;
    public AppCompatEditText newCodeEditText, newPasswordEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityHelper.isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.activity_forget_password);

            newCodeEditText = findViewById(R.id.new_code_edit_Text);
            sendButton = findViewById(R.id.forget_send_button);
            backButton = findViewById(R.id.forget_back_button);
            newPasswordEditText = findViewById(R.id.new_password_edit_Text);
            currentNumberTextView = findViewById(R.id.current_number_text_view);

            // This screen expects to be started with extras; the phone number, if present, is
            // shown after a label.
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("phoneNumber")) {
                phoneNumber = getIntent().getExtras().getString("phoneNumber");
                currentNumberTextView.setText("شماره :\u200c " + phoneNumber);
            }

            sendButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            //progress_layout
            RelativeLayout progressLayout = findViewById(R.id.progress_layout);
            // The progress layout is hidden on open; a send shows it, and either request callback
            // hides it.
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }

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
    public void onPasswordResetFailed() {
        //progress_layout
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPasswordReset() {
        //progress_layout
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        // A successful reset ends the flow: the next screen is the city list, and finish keeps
        // this one off the back stack.
        Intent intent = new Intent(this, CityListActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == sendButton.getId()) {
            String password = newPasswordEditText.getText().toString().trim();
            String smsCode = newCodeEditText.getText().toString().trim();
            // Only the trimmed password is checked, for six or more characters; the trimmed SMS
            // code is sent even when empty.
            if (password.length() >= 6) {
                ShopApi.getInstance(this).resetPassword(this, phoneNumber, password, smsCode);
                RelativeLayout progressLayout = findViewById(R.id.progress_layout);
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(this, "رمز عبور باید بیشتر از ۶ حرف باشد", Toast.LENGTH_SHORT).show();
            }
        } else if (id == backButton.getId()) {
            startActivity(new Intent(this, CheckUserNameActivity.class));
            finish();
        }
    }

}
