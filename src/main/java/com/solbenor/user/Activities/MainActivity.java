/*
 * Runs the home screen: a map of nearby merchants with category tabs, a merchant list in a bottom
 * sheet, a city picker and a navigation drawer. On launch onCreate checks connectivity and calls
 * setupViews, which hides the content and starts the permission flow; initMap then requests the
 * map, and onMapReady settles a reference point from the device location or a saved city and calls
 * loadInitialData. That loads categories and triggers searchNearby, whose results come back
 * through onMerchantsLoaded, onNoMerchantsFound or an error handler, which fill the list, draw
 * clustered markers and reveal the content. Afterwards, tab taps, city picks and camera moves
 * beyond moveThreshold each start a new search, with initialCamera, userLatLng and categoryIds
 * shared between these callbacks.
 */
package com.solbenor.user.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ActivityHelper;
import app.common.DismissListener;
import app.common.SignOutListener;

import app.adapters.CategoryAdapter;
import app.adapters.CityBottomSheetAdapter;
import app.adapters.MerchantListAdapter;
import app.common.AppUtils;
import app.common.LocationTracker;
import app.common.PrefsStore;
import app.fragments.CityBottomSheet;
import app.listeners.AccountCheckListener;
import app.listeners.CityListListener;
import app.listeners.MerchantSearchListener;
import app.locale.LocaleActivity;
import app.map.MapInfoWindowAdapter;
import app.map.MarkerItem;
import app.map.MarkerRenderer;
import app.model.Category;
import app.model.CategoryPageResponse;
import app.model.LocationItem;
import app.model.LocationPageResponse;
import app.model.Place;
import app.network.auth.OtpStatusResponse;
import app.network.ShopApi;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterManager;
import com.solbenor.user.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the single callback target for the map, the network layer (ShopApi calls receive this),
 * the category tabs, the city sheet, the drawer and view clicks, so most state lives in the public
 * fields below and is read and written from several callbacks.
 */
public class MainActivity extends LocaleActivity implements GoogleMap.OnCameraChangeListener,
        OnMapReadyCallback,AccountCheckListener,CityListListener,CategoryAdapter.CategoryListener
        , NavigationView.OnNavigationItemSelectedListener,MerchantSearchListener
        ,View.OnClickListener,CityBottomSheetAdapter.CityBottomSheetListener {

    public DrawerLayout drawerLayout;
    public GoogleMap googleMap;

    public Location userLocation;
    public LatLng userLatLng;
    public SupportMapFragment mapFragment;
    public CardView progressCard;
    /**
     * Stays true from launch until the first automatic camera move ends: it is cleared 500 ms
     * after the fit animation in drawMerchantMarkers finishes, or at once in onNoMerchantsFound.
     * While true, camera moves start no search and the bottom sheet hides without animation.
     */
    public boolean initialCamera =true;
    public TextView navPhoneView;
    public LocationManager locationManager;
    public LocationListener locationListener;
    /**
     * Set by requestLocationPermission or the permission result; onMapReady, onClick and
     * onCitySelected read its tracking flag and lastLocation, so those paths expect it to be
     * non-null.
     */
    public LocationTracker locationProvider;
    public Category allCategory;
    public CategoryAdapter categoryAdapter;
    public CategoryAdapter.CategoryListener categoryListener;
    public RecyclerView categoryRecyclerView;
    public RecyclerView merchantRecyclerView;
    public MerchantListAdapter merchantAdapter;
    public View bottomSheet;
    public BottomSheetBehavior bottomSheetBehavior;
    public TextView bottomSheetTitle;
    public CityBottomSheet cityDialog;
    public TextView cityNameView;
    /**
     * Null until loaded from the cache or the server; loadInitialData treats null as not loaded
     * yet.
     */
    public List<Category> categories;
    /**
     * Replaced by each result in onMerchantsLoaded; null means no search has returned yet, which
     * loadInitialData and onCategoriesLoaded use to start the first search.
     */
    public List<Place> merchants;
    /**
     * Distance, in whatever unit AppUtils.distanceKm returns, that the camera target must move
     * from userLatLng before onCameraChange runs a new search.
     */
    public int moveThreshold =2;
    /**
     * Filled from the cache in onMapReady or by onCitiesLoaded; onClick prepends the near-me entry
     * to this same list in place.
     */
    public List<LocationItem> cities;
    /**
     * The category filter sent with every searchNearby call: empty for the all tab, otherwise an
     * id from a tab tap or a deep link. Only the first entry is read when the tabs are built.
     */
    public List<Integer> categoryIds;

    /**
     * Binds the layout, drawer, lists and bottom sheet, hides the map, lists and sheet until
     * showContent reveals them, and starts the permission flow. categoryIds is created last;
     * onMapReady and loadInitialData add to it, so they must run after this method.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupViews()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation_view);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // tint the drawer arrow
        drawerToggle.getDrawerArrowDrawable().setColor(getApplicationContext().getResources().getColor(R.color.black));

        drawerLayout.addDrawerListener(drawerToggle);
        // sync the toggle with the drawer state
        drawerToggle.syncState();

        navPhoneView = navigationView.getHeaderView(0).findViewById(R.id.nav_header_phone_number);

        // The drawer header is hidden when no phone number is stored under phoneNumberKey;
        // otherwise it shows that number.
        if(PrefsStore.getInstance(this).getString("phoneNumberKey","").equals("")){
            navigationView.getHeaderView(0).setVisibility(View.GONE);
        }else {
           navPhoneView.setText(PrefsStore.getInstance(this).getString("phoneNumberKey", ""));
        }
        navigationView.setNavigationItemSelectedListener(this);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        categoryRecyclerView = findViewById(R.id.category_recycler_view);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        merchantRecyclerView = findViewById(R.id.merchant_recycler_view);
        merchantRecyclerView.setItemAnimator(new DefaultItemAnimator());
        merchantRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        bottomSheetTitle = findViewById(R.id.text_view_bottom_sheet_title);
        bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // Tapping the title toggles the sheet: collapsed goes to expanded, and any other state,
        // expanded included, goes to collapsed.
        bottomSheetTitle.setOnClickListener(view -> bottomSheetBehavior.setState(
                bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED));

        cityNameView = findViewById(R.id.text_view_city_name);
        cityNameView.setOnClickListener(this);

        // Map's tab with 0 id for show all categories in map
        allCategory = new Category();
        allCategory.setName("همه");
        allCategory.setId(0);
        allCategory.setStatus(-1);

        // Shows the saved city name, or a prompt label when none is saved, before any location or
        // map work begins.
        updateCityName();
        mapFragment.getView().setVisibility(View.INVISIBLE);
        categoryRecyclerView.setVisibility(View.INVISIBLE);
        merchantRecyclerView.setVisibility(View.INVISIBLE);
        bottomSheet.setVisibility(View.INVISIBLE);

        requestLocationPermission();
        categoryListener = this;
        categoryIds = new ArrayList<>();
    }

    /**
     * Runs once a reference location is settled, either a saved city or the first device location.
     * It may subscribe for notifications, reads a category id from an https link, then takes
     * categories from the cache when fresh or asks the server. A fresh cache also starts the first
     * merchant search here, while a server load leaves that to onCategoriesLoaded. When categories
     * are already loaded nothing further happens.
     */
    public final void loadInitialData() {
        // The user's notification subscription runs only when "NotificationAuth" is stored as
        // false. A missing key counts as true, so it is skipped.
        if (!PrefsStore.getInstance(this).getBoolean("NotificationAuth",true))
        {
            // The token arrives asynchronously; a failed task subscribes nothing.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if(task.isSuccessful()) {
                    ShopApi.getInstance(this).subscribeUserNotifications(task.getResult().getToken());
                }
            });
        }
        // handle app links
        if (getIntent().getData() != null && "https".equals(getIntent().getData().getScheme()))
        {
            String[] linkParts = getIntent().getData().toString().split("/");
            // A link without a numeric category id (https://host/category/{id}) shows all categories.
            if (linkParts.length > 4 && linkParts[4].matches("[0-9]{1,9}")) categoryIds.add(Integer.valueOf(linkParts[4]));
        }
        // Load categories and find merchants if necessary
        if (categories == null) {
            // isFresh("categoryFetch2") decides whether the JSON cached under "cache" can be used;
            // when stale, the server's answer arrives in onCategoriesLoaded.
            if (!PrefsStore.getInstance(this).isFresh("categoryFetch2")) {
                ShopApi.getInstance(this).loadCategories(this);
            } else {
                categories = new Gson().fromJson(PrefsStore.getInstance(this).getString("cache", ""), CategoryPageResponse.class).getData();
                refreshCategoryAdapter();
                if (merchants == null) {
                    if (userLocation != null) {
                        ShopApi.getInstance(this).searchNearby(this,categoryIds, userLocation.getLatitude(), userLocation.getLongitude());
                    } else {
                        ShopApi.getInstance(this).searchNearby(this,categoryIds,12.0, 12.0);
                    }
                }
            }
        }
    }

    /**
     * Undoes the hiding done in setupViews once a search result or an empty result arrives, and
     * removes the full-screen progress layout; onMerchantsLoaded and onNoMerchantsFound call it.
     */
    public final void showContent() {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null)
        {
            progressLayout.setVisibility(View.GONE);
        }
        try {
            mapFragment.getView().setVisibility(View.VISIBLE);
        }catch (Exception e){}
        categoryRecyclerView.setVisibility(View.VISIBLE);
        merchantRecyclerView.setVisibility(View.VISIBLE);
        bottomSheet.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when Play Services are unavailable, so the map never loads and the content
     * stays hidden. Otherwise it shows the progress layout and requests the map, whose readiness
     * arrives in onMapReady. progressCard is looked up only here, and the handlers that show or
     * hide it rely on this having run.
     */
    public final void initMap() {
        if (ActivityHelper.isPlayServicesAvailable(this))
        {
            RelativeLayout progressLayout = findViewById(R.id.progress_layout);
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            mapFragment.getMapAsync(this);
            progressCard = findViewById(R.id.map_card_view_progress_bar);
        }
    }

    /**
     * Builds the tab list from top-level categories (no parent) with the all tab first, selects
     * the first id in categoryIds or 0, and scrolls to that tab. Needs categories non-null and
     * categoryIds created.
     */
    public final void refreshCategoryAdapter()
    {
        List<Category> tabCategories = new ArrayList<>();
        for (Category category : categories)
        {
            if (category.getParent() == null)
            {
                tabCategories.add(category);
            }
        }
        tabCategories.add(0, allCategory);
        if (categoryIds.size() == 0) {
            categoryAdapter = new CategoryAdapter(tabCategories, this, categoryListener,0);
        }else{
            categoryAdapter = new CategoryAdapter(tabCategories, this, categoryListener,categoryIds.get(0).intValue());
        }
        // The view cache holds every tab, so tabs scrolled off screen keep their bound views.
        categoryRecyclerView.setItemViewCacheSize(tabCategories.size());
        categoryRecyclerView.setAdapter(categoryAdapter);
        if (categoryIds.size() > 0)
        {
            // scroll to the selected category; position 0 is the "all" tab
            RecyclerView.LayoutManager layoutManager = categoryRecyclerView.getLayoutManager();
            RecyclerView.State state = new RecyclerView.State();
            int position = 0;
            // The last id match among the tabs after "all" wins. One is added because position 0 of
            // the adapter is the "all" tab. If nothing matches, the scroll goes to position 1.
            for (int index = 0; index < tabCategories.size() - 1; index++) {
                if (categoryIds.get(0).intValue() == tabCategories.get(index + 1).getId()) {
                    position = index;
                }
            }
            // Example: tabs all, id 3, id 7 with categoryIds [7]: index 1 matches, position
            // becomes 1, then 2, the adapter slot of id 7.
            position++;
            layoutManager.smoothScrollToPosition(categoryRecyclerView, state, position);
        }
    }

    /**
     * Clears markers and list, shows the small progress card, sets the filter (empty for the all
     * tab, whose id is 0) and searches around userLatLng, the point of the last search, city
     * choice or camera move. No search starts while userLocation is still null.
     */
    @Override
    public void onCategorySelected(Category category)
    {
        googleMap.clear();
        // merchantAdapter is set in the same onMerchantsLoaded call that first sets merchants, so
        // it exists whenever merchants is non-null.
        if (merchants != null) {
            merchants.clear();
            merchantAdapter.notifyDataSetChanged();
        }
        progressCard.setVisibility(View.VISIBLE);
        categoryIds.clear();
        if (category.getId() !=0)
        {
            categoryIds.add(category.getId());
        }
        if ((category.getAdditionalData()) != null)
            category.getAdditionalData().getLocale().getPersian().getName();
        if (userLocation != null) {
            ShopApi.getInstance(this).searchNearby(this,categoryIds, userLatLng.latitude, userLatLng.longitude);
        }
    }

    /**
     * Replaces the markers with a cluster holding one item per merchant, computes the smallest
     * bounds that hold them, and fits the camera only on the first draw. Each marker title is the
     * merchant's index in the given list, which the info-window click uses to find its id.
     */
    public void drawMerchantMarkers(final List<Place> merchants)
    {
        googleMap.clear();
        // Start Marker Clustering
        ClusterManager clusterManager = new ClusterManager<>(this, googleMap);
        MarkerRenderer markerRenderer = new MarkerRenderer(this, googleMap, clusterManager);
        // replace the default renderer with the custom one
        clusterManager.setRenderer(markerRenderer);
        // The info window adapter receives the same list the marker titles index into.
        googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(this, merchants));
        // The cluster manager must receive camera idle events to re-cluster as the zoom changes.
        googleMap.setOnCameraIdleListener(clusterManager);
        // add merchant markers and compute the bounds that include them
        double westLongitude = Double.NaN;
        double northLatitude = Double.NEGATIVE_INFINITY;
        double eastLongitude = Double.NaN;
        double southLatitude = Double.POSITIVE_INFINITY;
        for (int index = 0; index < merchants.size(); index++)
        {
            Place merchant = merchants.get(index);
            String title = String.valueOf(index);
            MarkerItem markerItem = new MarkerItem(merchant, title);
            clusterManager.addItem(markerItem);
            // Coordinates are stored longitude first: index 1 is latitude and index 0 longitude.
            double latitude = merchants.get(index).getLocation().getCoordinates().get(1);
            double longitude = merchants.get(index).getLocation().getCoordinates().get(0);
            LatLng point = new LatLng(latitude, longitude);
            southLatitude = Math.min(southLatitude, point.latitude);
            northLatitude = Math.max(northLatitude, point.latitude);
            double pointLongitude = point.longitude;
            // The first point sets west here and east at the bottom of the loop, so both equal it.
            if (Double.isNaN(westLongitude)) {
                westLongitude = pointLongitude;
            } else {
                boolean contained = westLongitude <= eastLongitude
                        ? westLongitude <= pointLongitude && pointLongitude <= eastLongitude
                        : westLongitude <= pointLongitude || pointLongitude <= eastLongitude;
                if (contained) {
                    continue;
                }
                // Otherwise the bound grows on the side needing the shorter gap, measured modulo
                // 360. Example: west=east=10, point 20: west gap (10-20+360)%360=350, east gap 10,
                // so east becomes 20; then point 5: west gap 5, east gap 345, so west becomes 5.
                // Points 170 then -170 give east -170, a box crossing the antimeridian where west
                // is greater than east.
                if ((westLongitude - pointLongitude + 360.0) % 360.0 < (pointLongitude - eastLongitude + 360.0) % 360.0) {
                    westLongitude = pointLongitude;
                    continue;
                }
            }
            eastLongitude = pointLongitude;
        }
        // Tapping a cluster zooms into it by two levels, rounded down, over 300 ms; returning true
        // marks the click consumed. Example: zoom 12.4 gives floor(14.4)=14.
        clusterManager.setOnClusterClickListener(cluster -> {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(googleMap.getCameraPosition().zoom + 2.0F)), 300, null);
            return true;
        });
        googleMap.setOnMarkerClickListener(clusterManager);
        clusterManager.cluster();
        // The title parses back to an index into this call's merchants list; the detail screen
        // gets that merchant's id under "id".
        googleMap.setOnInfoWindowClickListener(marker -> {
            if (marker.getTitle() != null) {
                Intent intent = new Intent(this, MerchantDetailActivity.class);
                intent.putExtra("id", merchants.get(Integer.valueOf(marker.getTitle()).intValue()).getId());
                startActivity(intent);
            }
        });
        // An empty list leaves westLongitude NaN, which this check is given as false; the markers
        // and listeners above are already set by then.
        ActivityHelper.checkState(!Double.isNaN(westLongitude), "no included points");
        LatLng southwest = new LatLng(southLatitude, westLongitude);
        LatLng northeast = new LatLng(northLatitude, eastLongitude);
        LatLngBounds bounds = new LatLngBounds(southwest, northeast);
        // camera update that fits the bounds with a 300px padding
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 300);
        try {
            // Later draws keep whatever camera the user has; only the first fit is animated.
            if (initialCamera) {
                googleMap.animateCamera(cameraUpdate,
                        new GoogleMap.CancelableCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onFinish() {
                                // initialCamera is cleared 500 ms after this callback runs. Until
                                // then, the camera listener onCameraChange(CameraPosition) skips
                                // reloading, so the automatic fit does not trigger a second search.
                                new Handler().postDelayed(() -> MainActivity.this.initialCamera = false, 500L);
                            }
                        });
            }
        }catch (Exception e){}
        // End marker clustering
    }

    /**
     * Slides the bottom sheet below by its own height (instantly on launch, over one second
     * afterwards), re-enables the gestures onCameraChange turned off, hides both progress
     * indicators and shows a toast.
     */
    @Override
    public void onConnectionFailed() {
        try {
            float height = bottomSheet.getHeight();
            if (initialCamera) {
                bottomSheet.animate().translationY(height).setDuration(0);
            } else {
                bottomSheet.animate().translationY(height).setDuration(1000);
            }
        }catch (Exception e){}
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        Toast.makeText(this, "خطا در اتصال با سرور" , Toast.LENGTH_SHORT).show();
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null)
        {
            progressLayout.setVisibility(View.GONE);
        }
        progressCard.setVisibility(View.INVISIBLE);
    }

    /**
     * Only removes the progress layout; no message appears.
     */
    @Override
    public void onAccountCheckFailed() {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the city name view is handled here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == cityNameView.getId()) {
            // An empty cached list triggers a fetch, and the picker is not shown on this click.
            // So do cities not loaded yet.
            if (cities != null && !PrefsStore.getInstance(this).getString("cityList", "").equals("")) {
                LocationItem nearMe = new LocationItem();
                nearMe.setId(-10);
                nearMe.setName("نزدیک من");
                // The "near me" entry with id -10 is inserted only once, even if the picker is
                // opened many times.
                if (cities.isEmpty() || cities.get(0).getId() != -10)
                {
                    cities.add(0,nearMe);
                }
                // The flag passed to the sheet is true only when tracking is on and near-me mode
                // (locationMode 0) is active.
                if (locationProvider.tracking && locationMode == 0) {
                    cityDialog = new CityBottomSheet(this, cities,true);
                }else {
                    cityDialog = new CityBottomSheet(this, cities, false);
                }
                // show the city picker
                cityDialog.show(getSupportFragmentManager(), "tag");
            } else {
                ShopApi.getInstance(this).loadCities(this);
            }
        }
    }

    /**
     * Code 1 is the request made by requestLocationPermission. Each result either asks again or
     * creates the tracker and starts the map, showing the near-me label when permission and
     * tracking are both on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                for (int grantResult : grantResults) {
                    // A denial is asked again only while the system would still show the request;
                    // denied for good, the map goes on with the saved city.
                    if (grantResult == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        requestLocationPermission();
                    } else {

                        locationProvider = LocationTracker.getInstance(this);
                        // location permission is granted, or denied for good
                        if (hasLocationPermission() && locationProvider.tracking)
                        {
                            cityNameView.setText("نزدیک من ");
                        } else if (!PrefsStore.getInstance(this).getString("citylat", "").equals("")) {
                            // This fallback needs citylat and citylon already saved; without them
                            // useSavedCity, on the map's start, opens the city list.
                            userLocation = new Location(LocationManager.GPS_PROVIDER);
                            userLocation.setLongitude(Double.valueOf(PrefsStore.getInstance(this).getString("citylon","" )));
                            userLocation.setLatitude(Double.valueOf(PrefsStore.getInstance(this).getString("citylat","" )));
                            userLatLng = new LatLng(Double.valueOf(PrefsStore.getInstance(this).getString("citylat","" )), Double.valueOf(PrefsStore.getInstance(this).getString("citylon","" )));
                        }
                        // initMap runs in both outcomes, so the map loads even without location
                        // permission.
                        initMap();
                    }
                }
            }
        }
    }

    /**
     * Unregisters the tracker, which is itself the listener, from its location manager when the
     * activity leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (locationProvider != null && locationProvider.locationManager != null) {
            locationProvider.locationManager.removeUpdates(locationProvider);
        }
    }

    /**
     * Removes the progress layout and shows a toast.
     */
    @Override
    public void onServerError() {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        Toast.makeText(this, "خطایی رخ داده است" , Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the sheet below its height, hides progress, shows a toast and, on the first result
     * only, centres the camera on userLocation at zoom 13 and clears initialCamera so later moves
     * can search. userLocation must be set whenever initialCamera is still true here.
     */
    @Override
    public void onNoMerchantsFound() {
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        float height = bottomSheet.getHeight();
        if (initialCamera) {
            bottomSheet.animate().translationY(height).setDuration(0);
        } else {
            bottomSheet.animate().translationY(height).setDuration(1000);
        }
        Toast.makeText(this, "پذیرنده\u200cای متناسب با این درخواست پیدا نشد", Toast.LENGTH_SHORT).show();
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null)
        {
            progressLayout.setVisibility(View.INVISIBLE);
        }
        progressCard.setVisibility(View.INVISIBLE);

        // Move camera to the user location
        if (initialCamera) {
            LatLng latLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0F));
            initialCamera = false;
        }
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        showContent();
    }

    /**
     * 0 while the device location is in use (tracking in onMapReady, or the first sheet entry
     * picked), -1 for a saved or chosen city; onClick passes it to the sheet as a flag.
     */
    public int locationMode;

    /**
     * Sheet position 0 is the near-me entry onClick puts first, so it sets locationMode 0. Near-me
     * with a known location moves the camera there; a city whose status is not 1 is saved to
     * prefs, shown in the label and searched around; status 1 is refused with a toast.
     */
    @Override
    public void onCitySelected(LocationItem locationItem,int position) {
        if (position == 0)
        {
            locationMode = 0;
        }else{
            locationMode = -1;
        }
        // go to selected city
        if (locationItem.getId() == -10){
            // With a location, only the camera moves here; any new search comes from
            // onCameraChange when the target lies beyond moveThreshold from userLatLng.
            if (locationProvider.tracking) {
                if (locationProvider.lastLocation != null) {
                    LatLng latLng = new LatLng(locationProvider.lastLocation.getLatitude(), locationProvider.lastLocation.getLongitude());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0F));
                    cityDialog.dismiss();
                    progressCard.setVisibility(View.VISIBLE);
                    return;
                }
            }
            cityDialog.dismiss();
            Toast.makeText(this, "مکان شما در دسترس نیست", Toast.LENGTH_LONG).show();
        } else if (locationItem.getStatus() != 1) {
            // These four keys are what useSavedCity and updateCityName read on later launches.
            PrefsStore.getInstance(this).saveInt("cityIdKey", locationItem.getId());
            PrefsStore.getInstance(this).saveString("cityNameKey", locationItem.getName());
            PrefsStore.getInstance(this).saveString("citylon", String.valueOf(locationItem.getLocation().getCoordinates().get(0)));
            PrefsStore.getInstance(this).saveString("citylat", String.valueOf(locationItem.getLocation().getCoordinates().get(1)));
            cityDialog.dismiss();
            updateCityName();
            cityDialog.dismiss();
            progressCard.setVisibility(View.VISIBLE);
            // get items nearby the selected city
            userLatLng = new LatLng(locationItem.getLocation().getCoordinates().get(1), locationItem.getLocation().getCoordinates().get(0));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 13.0F));
            // Where userLocation is a saved city and not the device's location, it becomes the
            // chosen city, as useSavedCity sets it.
            if (userLocation != locationProvider.lastLocation) {
                userLocation = new Location(LocationManager.GPS_PROVIDER);
                userLocation.setLatitude(userLatLng.latitude);
                userLocation.setLongitude(userLatLng.longitude);
            }
            ShopApi.getInstance(this).searchNearby(this,categoryIds, userLatLng.latitude, userLatLng.longitude);
        }else{
            cityDialog.dismiss();
            Toast.makeText(this, "این شهر در دسترس نمی\u200cباشد", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the online OTP sessions equal the allowed count, asks whether to sign out, with
     * SignOutListener on yes; otherwise signs out straight away with false as the second argument.
     */
    @Override
    public void onAccountChecked(OtpStatusResponse response,boolean hasPassword) {
        RelativeLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null)
        {
            progressLayout.setVisibility(View.GONE);
        }
        if  (response.getMeta().getOtpSessions().getOnline() == response.getMeta().getOtpSessions().getAllowed()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.limit_to_connect));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, new SignOutListener(this));
            builder.setNegativeButton(R.string.no, DismissListener.INSTANCE);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(dialogInterface -> {
                ActivityHelper.styleButtons(dialog, this);
            });
            dialog.show();
        }else {
            ActivityHelper.signOut(this,false);
        }

    }

    /**
     * For a non-null list, shows the sheet, computes distances, sorts, rebuilds the list adapter
     * and redraws the markers; a null list only re-enables gestures.
     */
    @Override
    public void onMerchantsLoaded(List<Place> places) {
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        if (places != null) {
            if (merchants != null)
            {
                // Clears the old list in place before replacing the field; the previous adapter
                // held that same object.
                merchants.clear();
            }
            bottomSheet.animate().translationY(0).setDuration(500);
            // Peek height equals the title height, so the collapsed sheet shows just the title.
            bottomSheetBehavior.setPeekHeight(bottomSheetTitle.getHeight());
            merchants = places;

            if (userLocation != null) {
                for (Place place :  merchants)
                {
                    place.getLocation().getCoordinates().get(0);
                    place.getLocation().getCoordinates().get(1);
                    // Distance is measured from userLocation, the device location or chosen city,
                    // not from the camera point a later search used.
                    place.setDistance(AppUtils.distanceKm(userLocation.getLatitude(), userLocation.getLongitude(),
                            place.getLocation().getCoordinates().get(1),
                            place.getLocation().getCoordinates().get(0)));
                }
            }else{
                for (Place place : merchants) {
                    place.setDistance(-1.0D);
                }
            }
            // Sort merchant items by distance
            Collections.sort(merchants, (first, second) -> Double.compare(first.getDistance(),second.getDistance()));
            showContent();
            progressCard.setVisibility(View.INVISIBLE);
            merchantAdapter= new MerchantListAdapter(merchants, this);
            merchantRecyclerView.setAdapter(merchantAdapter);
            drawMerchantMarkers(merchants);
        }
    }


    /**
     * Checks deep-link login, configures the map, then either waits for a device location or falls
     * back to the saved city; both paths end in loadInitialData and attach the camera listener.
     * Cities come from the cache or the server.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {

        //handle deep links
        if (getIntent().getData() != null && "https".equals(getIntent().getData().getScheme())) {
            // A deep link without a stored "auth" value sends the user to CheckUserNameActivity
            // and stops here, before the map is set up.
            if (PrefsStore.getInstance(this).getString("auth", "").equals("")) {
                startActivity(new Intent(this, CheckUserNameActivity.class));
                finish();
                return;
            }
            // loadInitialData, which runs later for the same intent, adds the same id again, so
            // the list can hold it twice; only the first entry selects the tab.
            String[] linkParts = getIntent().getData().toString().split("/");
            // A link without a numeric category id (https://host/category/{id}) shows all categories.
            if (linkParts.length > 4 && linkParts[4].matches("[0-9]{1,9}")) categoryIds.add(Integer.valueOf(linkParts[4]));
        }
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        try {
            this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle));

        } catch (Resources.NotFoundException e) {
        }
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        // when location permission is granted and tracking is on, use the user's current location
        if (hasLocationPermission() && locationProvider.tracking) {
            cityNameView.setText("نزدیک من ");
            locationMode = 0;
            // The tracker gets 2000 ms to produce lastLocation; with none, the saved city is used
            // and location updates stop.
            new Handler().postDelayed(() -> {
                if (locationProvider.lastLocation == null)
                {
                    useSavedCity();
                    if (locationProvider.locationManager != null) {
                        locationProvider.locationManager.removeUpdates(locationProvider);
                    }
                }else{
                    userLocation = locationProvider.lastLocation;
                    userLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                    // setMyLocationEnabled is reached only after hasLocationPermission returned
                    // true above.
                    this.googleMap.setMyLocationEnabled(true);
                    this.googleMap.setOnCameraChangeListener(this);
                    loadInitialData();
                }

            }, 2000);

        } else {
            useSavedCity();
        }

        // Load city list if necessary
        if (!PrefsStore.getInstance(this).isFresh("cityFetch") || PrefsStore.getInstance(this).getString("cityList", "").equals("")) {
            ShopApi.getInstance(this).loadCities(this);
        } else {
           cities = new Gson().fromJson(PrefsStore.getInstance(this).getString("cityList",""),LocationPageResponse.class).getData();
        }
    }

    /**
     * Below API 23 permissions are granted at install, so it returns true; from 23 on it checks
     * fine location only.
     */
    public boolean hasLocationPermission() {
       return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * Prompts for fine location only when neither fine nor coarse is granted, with request code 1,
     * and returns; the flow resumes in onRequestPermissionsResult. With either granted, or below
     * API 23, it creates the tracker and starts the map at once.
     */
    public void requestLocationPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissionsNeeded.size() > 0) {
                String[] permissions = new String[permissionsNeeded.size()];
                permissionsNeeded.toArray(permissions);
                ActivityCompat.requestPermissions(this, permissions, 1);
                return;
            }
        }
        locationProvider = LocationTracker.getInstance(this);
        initMap();
    }

    /**
     * Without a connection only the error from ActivityHelper is shown and no layout is set, so no
     * other setup runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A city sheet the system restored is the one that onCitySelected dismisses.
        cityDialog = (CityBottomSheet) getSupportFragmentManager().findFragmentByTag("tag");

        if (!ActivityHelper.isConnected(this)) {
            ActivityHelper.showConnectionError(this);
        } else {
            setContentView(R.layout.activity_main);
            try {
                setupViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets userLocation and userLatLng from citylat and citylon, sets locationMode -1, loads data
     * and attaches the camera listener. It uses googleMap, so it runs only from onMapReady or its
     * delayed task.
     */
    public final void useSavedCity() {
        // using previously saved city if location services is not available
        // With no city saved yet, the city list opens to pick one, as the launch does.
        if (PrefsStore.getInstance(this).getString("citylat", "").equals("")) {
            startActivity(new Intent(this, CityListActivity.class));
            // finish closes this screen so the city list replaces it.
            finish();
            return;
        }

        locationMode = -1;
        userLocation = new Location(LocationManager.GPS_PROVIDER);
        userLocation.setLongitude(Double.valueOf(PrefsStore.getInstance(this).getString("citylon","" )));
        userLocation.setLatitude(Double.valueOf(PrefsStore.getInstance(this).getString("citylat","" )));
        userLatLng = new LatLng(Double.valueOf(PrefsStore.getInstance(this).getString("citylat","" )), Double.valueOf(PrefsStore.getInstance(this).getString("citylon","" )));
        loadInitialData();
        googleMap.setOnCameraChangeListener(this);
    }

    /**
     * Shows the saved name after a fixed prefix, or a prompt label when cityNameKey is empty.
     */
    public final void updateCityName() {
        String cityName = PrefsStore.getInstance(this).getString("cityNameKey","");
        if (!cityName.equals("")){
            int id = PrefsStore.getInstance(this).getInt("cityIdKey",-1);
            cityNameView.setText(String.format("شهر : %s", cityName));
        }else {
            cityNameView.setText("انتخاب شهر");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Example: with moveThreshold 2, a move of 3.4 from userLatLng searches at the new target; a
     * move of 1.5 does nothing, and the next move is still measured from the old point.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        // skip while the initial camera move is running or no reference point exists
        if (initialCamera || userLatLng == null) {
            return;
        }
        // if map is moved far enough, get other locations nearby the new camera target
        double distance = AppUtils.distanceKm(userLatLng.latitude , userLatLng.longitude , googleMap.getCameraPosition().target.latitude , googleMap.getCameraPosition().target.longitude);
        if (distance > moveThreshold) {
            // userLatLng moves to the target before the search, so later moves are measured from
            // here.
            userLatLng = googleMap.getCameraPosition().target;
            progressCard.setVisibility(View.VISIBLE);
            ShopApi.getInstance(this).searchNearby(this,categoryIds, userLatLng.latitude, userLatLng.longitude);
            googleMap.clear();
            // Gestures stay off until a result handler turns them on; onMerchantsLoaded,
            // onNoMerchantsFound and onConnectionFailed do.
            googleMap.getUiSettings().setAllGesturesEnabled(false);
        }
    }

    /**
     * Each known item closes the drawer and, 200 ms later, opens a screen or, for exit, a confirm
     * dialog whose yes runs SignOutListener. Every path returns false.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_exit_app:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("هشدار");
                    builder.setMessage(getResources().getString(R.string.exit_error));
                    builder.setCancelable(false);

                    builder.setPositiveButton(R.string.yes, new SignOutListener(this));
                    builder.setNegativeButton(R.string.no, DismissListener.INSTANCE);
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(dialogInterface -> {
                        ActivityHelper.styleButtons(dialog, this);
                    });
                    dialog.show();
                }, 200);


                break;
            case R.id.nav_code:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent(MainActivity.this, CodeActivity.class);
                    startActivity(intent);
                }, 200);
                break;
            case R.id.nav_buy_internet:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent(MainActivity.this, BundleActivity.class);
                    startActivity(intent);
                }, 200);
                break;
            case R.id.nav_check_in:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent(MainActivity.this, CheckInListActivity.class);
                    startActivity(intent);
                }, 200);
                break;
            case R.id.nav_about_us:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                }, 200);
                break;
            case R.id.nav_support:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent(MainActivity.this, SupportActivity.class);
                    startActivity(intent);
                }, 200);
                break;
            default:return false;
        }
        return false;
    }

    /**
     * Only stores the list; the sheet opens on the next tap of the city name.
     */
    @Override
    public void onCitiesLoaded(List<LocationItem> items) {
        cities = items;
    }

    /**
     * Builds the tabs, then starts the first search only when none has returned yet and
     * userLocation is known.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onCategoriesLoaded(List<Category> loadedCategories) {
        categories = loadedCategories;
        refreshCategoryAdapter();
        if (merchants == null)
        {
            if (userLocation != null) {
                ShopApi.getInstance(this).searchNearby(this,categoryIds, userLocation.getLatitude(), userLocation.getLongitude());
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Back closes the drawer first, then collapses an expanded sheet, and only then leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                super.onBackPressed();
            }
        }

    }
}
