/*
 * Shows support contact details fetched from the server. initViews hides the content, shows the
 * loading overlay and sends the request. onSupportLoaded reveals the content and fills the email,
 * the address and a phone-number list, while onSupportFailed only hides the loader.
 */
package com.solbenor.user.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.locale.LocaleActivity;
import app.listeners.SupportListener;
import app.model.ContactResponse;
import app.adapters.PhoneNumberAdapter;
import app.network.ShopApi;

import com.solbenor.user.R;

public class SupportActivity extends LocaleActivity implements SupportListener {

    /**
     * These views are bound in initViews and read in onSupportLoaded, so they must be set before
     * the response arrives.
     */
    public TextView emailText;
    public TextView phoneText;
    public TextView addressText;
    public RecyclerView recyclerView;
    public PhoneNumberAdapter adapter;
    public LinearLayout supportLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_);
        initViews();
    }

    public void initViews() {
        // Removes the shadow under the action bar.
        getSupportActionBar().setElevation(0.0F);

        emailText = findViewById(R.id.support_email);
        phoneText = findViewById(R.id.support_call);
        addressText = findViewById(R.id.support_address);
        supportLayout = findViewById(R.id.all_support_views);
        // The loading overlay is looked up again and null-checked each time it is used, so layouts
        // without it still work.
        RelativeLayout loadingLayout = findViewById(R.id.progress_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Content stays hidden until data arrives.
        supportLayout.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.support_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The request is sent last, after every view the callback uses has been bound.
        ShopApi.getInstance(this).loadSupport(this);
    }


    @Override
    public void onSupportFailed() {
        // On failure the content stays GONE, so the screen is left empty once the loader hides.
        RelativeLayout loadingLayout = findViewById(R.id.progress_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSupportLoaded(ContactResponse response) {
        supportLayout.setVisibility(View.VISIBLE);
        RelativeLayout loadingLayout = findViewById(R.id.progress_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        // Each field is filled only when the server sent it. A missing field keeps the text from
        // the layout.
        if (response.getData() != null && response.getData().getContact() != null) {

            if (response.getData().getContact().getEmail() != null)
                emailText.setText("آدرس ایمیل :" + response.getData().getContact().getEmail());
            if (response.getData().getContact().getAddress() != null)
                addressText.setText("آدرس :" + response.getData().getContact().getAddress());
            if (response.getData().getContact().getPhone() != null) {
                phoneText.setText("شماره های تماس :");
                // A new adapter is built for each response from the phone numbers it holds.
                adapter = new PhoneNumberAdapter(this, response.getData().getContact().getPhone());
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
