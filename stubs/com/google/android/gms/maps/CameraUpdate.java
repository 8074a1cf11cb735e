// Stand-in for the Google Maps SDK's CameraUpdate (com.google.android.gms.maps): the camera position a
// move leads to, worked out from the map's current position and view.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition from(CameraPosition current, View mapView);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
