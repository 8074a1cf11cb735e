// Stand-in for the Google Maps SDK's GoogleMap (com.google.android.gms.maps): draws nothing; keeps the
// markers, camera position, listeners, info window adapter and UI settings that the app drives.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** @deprecated as in the SDK; replaced there by the camera move listeners. */
    @Deprecated
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    final List<Marker> markers = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    final Handler handler = new Handler(Looper.getMainLooper());
    CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2.0F, 0.0F, 0.0F);
    MapStyleOptions mapStyle;
    boolean myLocationEnabled;
    OnCameraChangeListener onCameraChangeListener;
    OnCameraIdleListener onCameraIdleListener;
    OnMarkerClickListener onMarkerClickListener;
    OnInfoWindowClickListener onInfoWindowClickListener;
    InfoWindowAdapter infoWindowAdapter;
    /** The view the map shows in, set by SupportMapFragment or MapView; fits to bounds need its size. */
    View view;

    GoogleMap() {
    }

    public void clear() {
        markers.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /**
     * The style is kept, not applied, since nothing is drawn; null clears it.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The position changes at once; the camera listeners then run on the main thread, as they do
     * after a move on the device.
     */
    public void moveCamera(CameraUpdate update) {
        move(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        move(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        move(update, callback);
    }

    /** The duration is not waited for: nothing is drawn in between. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update, callback);
    }

    private void move(CameraUpdate update, CancelableCallback callback) {
        cameraPosition = update.move.from(cameraPosition, view);
        handler.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(cameraPosition);
            }
            if (callback != null) {
                callback.onFinish();
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    @Deprecated
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }
}
