// Stand-in for the Maps clustering utility's ClusterRenderer (com.google.maps.android.clustering).
package com.google.maps.android.clustering;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {

    /** Puts the given clusters on the map in place of those shown before. */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);
}
