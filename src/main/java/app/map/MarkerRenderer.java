/*
 * Draws clustered map markers, giving each single item one of two 50dp icons decoded once in the
 * constructor. Clusters are bucketed by their exact size, and each item's title is copied onto its
 * marker for the info window adapter.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.common.AppUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.solbenor.user.R;

public class MarkerRenderer extends DefaultClusterRenderer {


    public Bitmap povilionIcon;
    public Bitmap voucherIcon;

    public MarkerRenderer(Context context, GoogleMap map, ClusterManager clusterManager) {

        super(context, map, clusterManager);
        // Each icon is decoded at resource size and then replaced by a filtered square copy scaled
        // to 50dp, so decoding happens once per renderer rather than once per marker.
        povilionIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_purple);
        povilionIcon = Bitmap.createScaledBitmap(povilionIcon, AppUtils.dpToPx(50), AppUtils.dpToPx(50), true);

        voucherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_gray);
        voucherIcon = Bitmap.createScaledBitmap(voucherIcon, AppUtils.dpToPx(50), AppUtils.dpToPx(50), true);
    }


    @Override
    public int getBucket(Cluster cluster) {
        // Each distinct size gets its own bucket, so a cluster of 12 items and one of 13 never
        // share a bucket.
        return cluster.getSize();
    }


    @Override
    public void onBeforeClusterItemRendered(ClusterItem clusterItem, MarkerOptions markerOptions) {
        MarkerItem item = (MarkerItem) clusterItem;
        // Every item given to this renderer must be a MarkerItem or the cast throws
        // ClassCastException. The icon and title are set after this call, so they take effect
        // last. A null place also gets the purple icon, and the zero test is an exact 0.0 match,
        // so a score of 0.01 is purple.
        super.onBeforeClusterItemRendered(item, markerOptions);
        // places with a zero score get the gray marker
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.place != null && item.place.getScore() == 0.0 ? voucherIcon : povilionIcon));
        // MapInfoWindowAdapter parses this title as an index into its places list.
        markerOptions.title(item.title);
    }
}
