// Stand-in for the Maps clustering utility's ClusterItem (com.google.maps.android.clustering), with the
// two members the app's items implement.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();

    String getSnippet();
}
