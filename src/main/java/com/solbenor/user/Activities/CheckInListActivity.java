/*
 * Shows a vertical, scrollable list of check-ins fetched through ShopApi, with this activity
 * receiving the result as the CheckInListener. The action bar's home button acts as back.
 */
package com.solbenor.user.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CheckinAdapter;
import app.listeners.CheckInListener;
import app.locale.LocaleActivity;
import app.model.CheckIn;
import app.network.ShopApi;

import app.common.ActivityHelper;

import com.solbenor.user.R;

import java.util.List;

/**
 * Lists check-ins requested by loadCheckIns. The progress overlay stays until onCheckInsLoaded or
 * onCheckInsFailed.
 */
public class CheckInListActivity extends LocaleActivity implements CheckInListener {

    public RecyclerView checkInRecycler;
    /**
     * Rebuilt on every successful load, and stays null if the request fails.
     */
    public CheckinAdapter checkInAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When ActivityHelper.isConnected returns false, the activity finishes with a connect_error toast and requests
        // nothing.
        if (!ActivityHelper.isConnected(this)) {
            finish();
            Toast.makeText(this, getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
        } else {
            setContentView(R.layout.activity_check_in_list);
            getSupportActionBar().setElevation(0);
            RelativeLayout progressLayout = findViewById(R.id.progress_layout);
            // The overlay is shown before the recycler is set up and the request is sent, so it
            // covers the empty list while the request is pending.
            if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
            // set up recycler view
            checkInRecycler = findViewById(R.id.check_in_recycler_view);
            checkInRecycler.setItemAnimator(new DefaultItemAnimator());
            checkInRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // The request comes last, after the recycler has its layout manager, so
            // onCheckInsLoaded only has to attach an adapter.
            ShopApi.getInstance(this).loadCheckIns(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home is handled as back, and the item is still passed to the superclass afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckInsLoaded(List<CheckIn> checkIns) {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) progressLayout.setVisibility(View.INVISIBLE);
        // A new adapter over the list passed in replaces any earlier one.
        checkInAdapter = new CheckinAdapter(this, checkIns);
        checkInRecycler.setAdapter(checkInAdapter);
    }

    @Override
    public void onCheckInsFailed() {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        // Failure leaves the list empty and shows no message.
        if (progressLayout != null) progressLayout.setVisibility(View.INVISIBLE);
    }
}
