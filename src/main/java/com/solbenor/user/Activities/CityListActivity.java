/*
 * Lets the user pick a city from a list that comes either from a cached JSON copy or from
 * ShopApi.loadCities. Picking an allowed city stores its id, name and two coordinates in
 * PrefsStore, then replaces this screen with MainActivity.
 */
package com.solbenor.user.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CityAdapter;
import app.common.PrefsStore;
import app.listeners.CityListListener;
import app.locale.LocaleActivity;
import app.model.LocationItem;
import app.model.LocationPageResponse;
import app.network.ShopApi;

import app.common.ActivityHelper;

import com.google.gson.Gson;
import com.solbenor.user.R;

import java.util.List;

public class CityListActivity extends LocaleActivity implements CityListListener, CityAdapter.CityListener {

    public RecyclerView cityRecycler;
    public CityAdapter cityAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityHelper.isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.activity_city_list);
            // setupCityList looks up views, so it must run after setContentView.
            setupCityList();
        }
    }

    @Override
    public void onCitiesLoaded(List<LocationItem> locationItems) {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) progressLayout.setVisibility(View.GONE);
        // Each time cities arrive, a new adapter replaces the list.
        cityAdapter = new CityAdapter(this, locationItems);
        cityRecycler.setAdapter(cityAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCityClicked(LocationItem locationItem) {
        // Status 1 marks a city that cannot be chosen and only shows a toast. Every other status
        // value is accepted; for example, 0 or 2 stores the city.
        if (locationItem.getStatus() != 1) {
            PrefsStore.getInstance(this).saveInt("cityIdKey", locationItem.getId());
            PrefsStore.getInstance(this).saveString("cityNameKey", locationItem.getName());
            // Coordinate index 0 is stored under citylon and index 1 under citylat, both as
            // strings from String.valueOf.
            PrefsStore.getInstance(this).saveString("citylon", String.valueOf(locationItem.getLocation().getCoordinates().get(0)));
            PrefsStore.getInstance(this).saveString("citylat", String.valueOf(locationItem.getLocation().getCoordinates().get(1)));
            startActivity(new Intent(this, MainActivity.class));
            // finish() means back from MainActivity does not return to the city list.
            finish();
        } else {
            Toast.makeText(CityListActivity.this, "این شهر هنوز فعال نمی باشد", Toast.LENGTH_SHORT).show();
        }
    }

    public void setupCityList() {
        getSupportActionBar().setElevation(0);
        cityRecycler = findViewById(R.id.city_list_recycle_view);
        cityRecycler.setItemAnimator(new DefaultItemAnimator());
        cityRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Without a fresh cityFetch entry, the list comes from loadCities through onCitiesLoaded.
        // Otherwise it is parsed from the JSON cached under cityList and shown without a request.
        if (!PrefsStore.getInstance(this).isFresh("cityFetch")) {
            // The status bar is coloured only on this network path, not when the cached list is
            // used.
            ActivityHelper.setStatusBar(CityListActivity.this, 0, getResources().getColor(R.color.purple));
            ShopApi.getInstance(this).loadCities(this);
        } else {
            String cityListJson = PrefsStore.getInstance(CityListActivity.this).getString("cityList", "");
            // The cached string is parsed as a full LocationPageResponse, and only its data list
            // is shown.
            LocationPageResponse cityResponse = new Gson().fromJson(cityListJson, LocationPageResponse.class);
            cityAdapter = new CityAdapter(this, cityResponse.getData());
            cityRecycler.setAdapter(cityAdapter);
            RelativeLayout progressLayout = findViewById(R.id.progress_layout);
            // No request is made on this path, so the overlay is hidden right away.
            if (progressLayout != null) progressLayout.setVisibility(View.INVISIBLE);
        }
    }
}
