/*
 * Fills a merchant detail tab from one Business object: each contact and social row either gets
 * its text or is hidden, each text view opens a matching app or web page when clicked, and an
 * embedded MapView shows a marker at the merchant's coordinates with gestures turned off. The
 * Business arrives through the constructor and is also stored as JSON in the arguments, so
 * onCreate can restore it before onCreateView reads it. onCreateView builds the view once, starts
 * the MapView and requests the map; onMapReady then places the marker or hides the map. onStart,
 * onResume, onPause, onStop, onDestroy and onLowMemory each forward their event to mapView, and
 * onSaveInstanceState stores its state under the key that onCreateView reads back.
 */
package app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppUtils;
import app.model.BusinessListResponse.Business;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.solbenor.user.R;

/**
 * Shows a merchant's contact rows, social links and map location. The map part runs in
 * onMapReady(GoogleMap), which receives the map.
 */
public class MerchantAccessFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Inflated once and kept for the life of the fragment instance; onCreateView returns this same
     * view when it is called again, so the lookups, texts and listeners are set only on the first
     * call.
     */
    public View rootView;

    /**
     * Each row layout below is hidden with View.GONE when its value is missing, while the matching
     * TextView declared further down receives the value when it is present.
     */
    public LinearLayout callLayout;
    public LinearLayout addressLayout;

    public LinearLayout instagramLayout;
    public LinearLayout twitterLayout;
    public LinearLayout aparatLayout;
    public LinearLayout baleLayout;
    public LinearLayout lenzorLayout;
    public LinearLayout souroshLayout;
    public LinearLayout facebookLayout;
    public LinearLayout telegramIdLayout;
    public LinearLayout telegramChannelLayout;
    public LinearLayout webLayout;

    public TextView instagramText;
    public TextView twitterText;
    public TextView aparatText;
    public TextView baleText;
    public TextView lenzorText;
    public TextView souroshText;
    public TextView addressText;
    public TextView callText;
    public TextView facebookText;
    public TextView telegramIdText;
    public TextView telegramChannelText;
    public TextView webText;

    /**
     * Created and asked for its map in onCreateView; after that it receives the fragment's
     * lifecycle events through the overrides at the end of the class.
     */
    public MapView mapView;
    /**
     * Source of the texts, links and coordinates shown; set by the one-argument constructor or
     * restored from the arguments in onCreate.
     */
    public Business merchantDetail;

    /**
     * merchantDetail is dereferenced without a null check in onCreateView(...) and in
     * onMapReady(GoogleMap), so it must be non-null. It is also kept as JSON in the arguments, from
     * which onCreate(Bundle) reads it back when the system recreates the fragment.
     */
    public MerchantAccessFragment(Business merchantDetail) {
        this.merchantDetail = merchantDetail;
        Bundle arguments = new Bundle();
        arguments.putString("merchant", new Gson().toJson(merchantDetail));
        setArguments(arguments);
    }

    /**
     * The system uses this constructor when it recreates the fragment; merchantDetail is then null
     * until onCreate reads it from the arguments.
     */
    public MerchantAccessFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

        // The null check keeps a repeat call, for example when the view is requested again for the
        // same instance, from inflating again and from calling mapView.onCreate a second time.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.merchant_detail_fragment_access, container, false);

            callLayout = rootView.findViewById(R.id.call_linear_layout);
            addressLayout = rootView.findViewById(R.id.address_linear_layout);
            instagramLayout = rootView.findViewById(R.id.instagram_linear_layout);
            twitterLayout = rootView.findViewById(R.id.twitter_linear_layout);
            aparatLayout = rootView.findViewById(R.id.aparat_linear_layout);
            baleLayout = rootView.findViewById(R.id.bale_linear_layout);
            lenzorLayout = rootView.findViewById(R.id.lenzor_linear_layout);
            souroshLayout = rootView.findViewById(R.id.sourosh_linear_layout);
            facebookLayout = rootView.findViewById(R.id.facebook_linear_layout);
            telegramIdLayout = rootView.findViewById(R.id.telegram_id_linear_layout);
            telegramChannelLayout = rootView.findViewById(R.id.telegram_channel_linear_layout);
            webLayout = rootView.findViewById(R.id.web_linear_layout);

            addressText = rootView.findViewById(R.id.address_text_view);
            callText = rootView.findViewById(R.id.call_text_view);
            instagramText = rootView.findViewById(R.id.instagram_text_view);
            twitterText = rootView.findViewById(R.id.tweter_text_view);
            aparatText = rootView.findViewById(R.id.aparat_text_view);
            baleText = rootView.findViewById(R.id.bale_text_view);
            lenzorText = rootView.findViewById(R.id.lenzor_text_view);
            souroshText = rootView.findViewById(R.id.sourush_text_view);
            facebookText = rootView.findViewById(R.id.facebook_text_view);
            telegramIdText = rootView.findViewById(R.id.telegram_id_text_view);
            telegramChannelText = rootView.findViewById(R.id.telegram_channel_text_view);
            webText = rootView.findViewById(R.id.web_text_view);
            mapView = rootView.findViewById(R.id.merchant_detail_map_view);

            // Only a null value hides a row: a value that is an empty string leaves its row
            // visible with no text. A missing contact object hides the address and call rows, a
            // missing social object hides all ten social rows, and missing additional data hides
            // all twelve rows.
            if (merchantDetail.getAdditionalData()!= null){
                if (merchantDetail.getAdditionalData().getContact()!= null){
                    if (merchantDetail.getAdditionalData().getContact().getAddress() != null){
                        // The address is shown after a fixed label, while the call row shows the
                        // phone value unchanged.
                        addressText.setText(" نشانی : " + merchantDetail.getAdditionalData().getContact().getAddress());
                    }else {
                        addressLayout.setVisibility(View.GONE);
                    }

                    if (merchantDetail.getAdditionalData().getContact().getPhone() != null){
                        callText.setText(merchantDetail.getAdditionalData().getContact().getPhone());
                    }else {
                        callLayout.setVisibility(View.GONE);
                    }
                }else {
                    addressLayout.setVisibility(View.GONE);
                    callLayout.setVisibility(View.GONE);
                }

                if (merchantDetail.getAdditionalData().getSocial() != null){

                    if (merchantDetail.getAdditionalData().getSocial().getInstagram() != null){
                        instagramText.setText(merchantDetail.getAdditionalData().getSocial().getInstagram());
                    }else {
                        instagramLayout.setVisibility(View.GONE);
                    }

                    if (merchantDetail.getAdditionalData().getSocial().getAparat() != null){
                        aparatText.setText(merchantDetail.getAdditionalData().getSocial().getAparat());
                    }else {
                        aparatLayout.setVisibility(View.GONE);
                    }

                    if (merchantDetail.getAdditionalData().getSocial().getTwitter() != null){
                        twitterText.setText(merchantDetail.getAdditionalData().getSocial().getTwitter());
                    }else {
                        twitterLayout.setVisibility(View.GONE);
                    }

                    if (merchantDetail.getAdditionalData().getSocial().getBale() != null){
                        baleText.setText(merchantDetail.getAdditionalData().getSocial().getBale());
                    }else {
                        baleLayout.setVisibility(View.GONE);
                    }

                    if (merchantDetail.getAdditionalData().getSocial().getSoroush() != null){
                        souroshText.setText(merchantDetail.getAdditionalData().getSocial().getSoroush());
                    }else {
                        souroshLayout.setVisibility(View.GONE);
                    }

                    if (merchantDetail.getAdditionalData().getSocial().getLenzor() != null){
                        lenzorText.setText(merchantDetail.getAdditionalData().getSocial().getLenzor());
                    }else {
                        lenzorLayout.setVisibility(View.GONE);
                    }

                    if (merchantDetail.getAdditionalData().getSocial().getFacebook() != null){
                        facebookText.setText(merchantDetail.getAdditionalData().getSocial().getFacebook());
                    }else {
                        facebookLayout.setVisibility(View.GONE);
                    }

                    if (merchantDetail.getAdditionalData().getSocial().getTelegramId() != null){
                        telegramIdText.setText(merchantDetail.getAdditionalData().getSocial().getTelegramId());
                    }else {
                        telegramIdLayout.setVisibility(View.GONE);
                    }

                    if (merchantDetail.getAdditionalData().getSocial().getTelegramChannel() != null){
                        telegramChannelText.setText(merchantDetail.getAdditionalData().getSocial().getTelegramChannel());
                    }else {
                        telegramChannelLayout.setVisibility(View.GONE);
                    }

                    if (merchantDetail.getAdditionalData().getSocial().getWebsite() != null){
                        webText.setText(merchantDetail.getAdditionalData().getSocial().getWebsite());
                    }else {
                        webLayout.setVisibility(View.GONE);
                    }
                }else {
                    instagramLayout.setVisibility(View.GONE);
                    twitterLayout.setVisibility(View.GONE);
                    aparatLayout.setVisibility(View.GONE);
                    baleLayout.setVisibility(View.GONE);
                    souroshLayout.setVisibility(View.GONE);
                    lenzorLayout.setVisibility(View.GONE);
                    facebookLayout.setVisibility(View.GONE);
                    telegramIdLayout.setVisibility(View.GONE);
                    telegramChannelLayout.setVisibility(View.GONE);
                    webLayout.setVisibility(View.GONE);
                }

            }else {
                callLayout.setVisibility(View.GONE);
                instagramLayout.setVisibility(View.GONE);
                twitterLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
                aparatLayout.setVisibility(View.GONE);
                baleLayout.setVisibility(View.GONE);
                souroshLayout.setVisibility(View.GONE);
                lenzorLayout.setVisibility(View.GONE);
                facebookLayout.setVisibility(View.GONE);
                telegramIdLayout.setVisibility(View.GONE);
                telegramChannelLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);
            }


            // mapViewBundle stays null on first creation. The key must match the one used in
            // onSaveInstanceState(Bundle).
            Bundle mapViewBundle = null;
            if (savedInstanceState != null) {
                mapViewBundle = savedInstanceState.getBundle("mapViewKey");
            }

            instagramText.setOnClickListener(v -> {
                Uri uri = Uri.parse("http://instagram.com/_u/"+merchantDetail.getAdditionalData().getSocial().getInstagram());
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                instagramIntent.setPackage("com.instagram.android");

                try {
                    startActivity(instagramIntent, null);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/"+merchantDetail.getAdditionalData().getSocial().getInstagram())), null);
                }
            });

            // Tries the app's own URI scheme first; any exception, such as no activity handling
            // that scheme, falls back to a web address built from the same handle.
            twitterText.setOnClickListener(v -> {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + merchantDetail.getAdditionalData().getSocial().getTwitter())), null);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + merchantDetail.getAdditionalData().getSocial().getTwitter())), null);
                }
            });

            facebookText.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Context context = getActivity().getApplicationContext();
                String url = "https://www.facebook.com/" + facebookText.getText().toString();
                PackageManager packageManager = context.getPackageManager();
                try {
                    int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
                    if (versionCode >= 3002850) { //newer versions of fb app
                        url = "fb://facewebmodal/f?href=" + url;
                    } else { //older versions of fb app
                        url = "fb://page/" + facebookText.getText().toString();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    //normal web url
                }
                intent.setData(Uri.parse(url));
                startActivity(intent, null);
            });

            // The displayed text is passed to Uri.parse unchanged, with no scheme added, and used
            // as the whole URI; any exception from starting the viewer is caught and ignored, so
            // the click then has no effect.
            webText.setOnClickListener(v -> {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(webText.getText().toString()));
                    startActivity(i, null);
                } catch (Exception ex) {

                }

            });

            // getPackageInfo serves only as an installed check, since it throws
            // NameNotFoundException when the package is absent. Both branches build the same https
            // link from the displayed text; the installed case only pins the intent to that
            // package so that app handles it.
            telegramChannelText.setOnClickListener(v -> {
                Intent intent;

                PackageManager pm = requireContext().getPackageManager();
                boolean isAppInstalled;
                try {
                    pm.getPackageInfo("org.telegram.messenger", PackageManager.GET_ACTIVITIES);
                    isAppInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    isAppInstalled = false;
                }

                if (isAppInstalled) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/" + telegramChannelText.getText().toString()));
                    intent.setPackage("org.telegram.messenger");
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/" + telegramChannelText.getText().toString()));

                }

                startActivity(intent, null);
            });

            // Uses the same installed check and link as the channel row, but the whole body sits
            // inside a try whose catch ignores any exception, so a failed start leaves the click
            // without effect.
            telegramIdText.setOnClickListener(v -> {
                try {
                    PackageManager pm = requireContext().getPackageManager();
                    boolean isAppInstalled;
                    try {
                        pm.getPackageInfo("org.telegram.messenger", PackageManager.GET_ACTIVITIES);
                        isAppInstalled = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        isAppInstalled = false;
                    }

                    if (isAppInstalled) {
                        Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/" + telegramIdText.getText().toString()));
                        telegram.setPackage("org.telegram.messenger");
                        startActivity(telegram, null);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/" + telegramIdText.getText().toString())), null);
                    }
                } catch (Exception e){

                }

            });

            // Passing the bundle restores any saved map state; getMapAsync(this) then delivers the
            // map later to onMapReady, which does the marker work.
            mapView.onCreate(mapViewBundle);
            mapView.getMapAsync(this);
        }
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Toolbar, gestures, zoom buttons and compass are all turned off, so the user cannot pan
        // or zoom the map; taps still reach the marker listeners set at the end.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);

        // loadRawResourceStyle throws Resources.NotFoundException when the raw resource is
        // missing; catching it lets the marker code below still run.
        try {
            googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            getActivity(),
                            R.raw.mapstyle));
        } catch (Resources.NotFoundException e) {
            // keep the default map style
        }

        // Without a location or a coordinate list the whole map view is hidden and no marker or
        // listener is added; the early return also keeps the geo URI below from reading a null
        // list.
        if (merchantDetail.getLocation() == null || merchantDetail.getLocation().getCoordinates() == null){
            mapView.setVisibility(View.GONE);
            return;
        }else {
            // The drawable is decoded at full size, then scaled with filtering to a square of
            // AppUtils.dpToPx(50) pixels per side before it becomes the marker icon.
            Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker_purple);
            Bitmap smallMarker = Bitmap.createScaledBitmap(markerBitmap, AppUtils.dpToPx(50), AppUtils.dpToPx(50), true);

            // The coordinate list is read with the longitude at index 0 and the latitude at index
            // 1, because get(1) is passed as the first, latitude argument of LatLng; the list
            // [51.4, 35.7] puts the marker at latitude 35.7, longitude 51.4.
            LatLng latLng = new LatLng(merchantDetail.getLocation().getCoordinates().get(1), merchantDetail.getLocation().getCoordinates().get(0));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
            googleMap.addMarker(markerOptions);

            // moveCamera jumps straight to the marker at zoom level 15, with no animation.
            float zoom = 15.0f;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(markerOptions.getPosition(), zoom);
            // move the camera to the marker
            googleMap.moveCamera(cameraUpdate);
        }

        // Uses the same index order as the marker, so the list [51.4, 35.7] gives the URI
        // geo:35.7,51.4.
        Uri uri = Uri.parse("geo:" + merchantDetail.getLocation().getCoordinates().get(1) + "," + merchantDetail.getLocation().getCoordinates().get(0));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // open the location in a maps app when the marker's info window is clicked
        googleMap.setOnInfoWindowClickListener(marker -> startActivity(intent, null));

        // After the location intent is started, returning false keeps the map's default marker
        // handling, which centres the camera on the marker and opens its info window if it has
        // one.
        googleMap.setOnMarkerClickListener(marker -> {
            startActivity(intent, null);
            return false;
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This reuses a bundle already stored under the key, or stores a new one first. Either
        // way, the bundle passed to mapView.onSaveInstanceState is the one kept in outState.
        Bundle mapViewBundle = outState.getBundle("mapViewKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("mapViewKey", mapViewBundle);
        }

        mapView.onSaveInstanceState(mapViewBundle);
    }

    /**
     * This override and the ones after it forward each event to mapView before calling the
     * superclass, which keeps the map's lifecycle in step with the fragment's.
     */
    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        mapView.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * onCreate runs before onCreateView. When the system recreates the fragment through the empty
     * constructor, merchantDetail is read back here from the JSON that the other constructor
     * stored, before the views need it. When the instance was built with a Business, the field is
     * already set and the arguments are not read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (merchantDetail == null) merchantDetail = new Gson().fromJson(getArguments().getString("merchant"), Business.class);
    }

}
