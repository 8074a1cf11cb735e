package com.solbenor.user.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.q.c.g_2;

import app.locale.LocaleActivity;
import app.listeners.ResetListener;
import app.model.ContactResponse;
import app.adapters.PhoneNumberAdapter;
import app.network.ShopApi;

import com.solbenor.user.R;

public class SupportActivity extends LocaleActivity implements ResetListener {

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
        B().a(0.0F);

        emailText = (TextView) findViewById(R.id.support_email);
        phoneText = (TextView) findViewById(R.id.support_call);
        addressText = (TextView) findViewById(R.id.support_address);
        supportLayout = (LinearLayout) findViewById(R.id.all_support_views);
        RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        supportLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.support_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(1, false));
        recyclerView.setItemAnimator(new g_2());

        ShopApi.getInstance(this).loadBanners(this);
    }


    @Override
    public void onReset() {
        RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(ContactResponse response) {
        supportLayout.setVisibility(View.VISIBLE);
        RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (response.getData() != null && response.getData().getInfo() != null) {

            if (response.getData().getInfo().getEmail() != null)
                emailText.setText(c.a.a.a.a_2.a("آدرس ایمیل :").append(response.getData().getInfo().getEmail()).toString());
            if (response.getData().getInfo().getAddress() != null)
                addressText.setText(c.a.a.a.a_2.a("آدرس :").append(response.getData().getInfo().getAddress()).toString());
            if (response.getData().getInfo().getPhones() != null) {
                phoneText.setText("شماره های تماس :");
                adapter = new PhoneNumberAdapter(this, response.getData().getInfo().getPhones());
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
