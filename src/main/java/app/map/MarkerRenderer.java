package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.common.AppUtils;

import b.s.f1;

import c.c.a.a.h.i.d_2;

import com.solbenor.user.R;

/**
 * Draws items with one of two shared 50dp square icons, decoded and scaled once here instead of
 * per marker.
 */
public class MarkerRenderer extends c.c.d.a.f.e.b_2 {


    public Bitmap povilionIcon;
    public Bitmap voucherIcon;

    public MarkerRenderer(Context context, c.c.a.a.h.b_2 map, c.c.d.a.f.c_2 clusterManager) {

        super(context, map, clusterManager);
        povilionIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_purple);
        povilionIcon = Bitmap.createScaledBitmap(povilionIcon, AppUtils.dpToPx(50), AppUtils.dpToPx(50), true);

        voucherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_gray);
        voucherIcon = Bitmap.createScaledBitmap(voucherIcon, AppUtils.dpToPx(50), AppUtils.dpToPx(50), true);
    }


    @Override
    public int a(c.c.d.a.f.a_2 cluster) {
        return cluster.b();
    }


    /**
     * The base call runs first, so the icon and title set below override its values. Items must be
     * MarkerItem or the cast throws; a null place gets the purple icon.
     */
    @Override
    public void a(c.c.d.a.f.b_2 clusterItem, d_2 markerOptions) {
        MarkerItem item = (MarkerItem) clusterItem;
        super.a(item, markerOptions);
        // places with a zero score get the gray marker
        markerOptions.e = f1.a(item.place != null && item.place.getScore() == 0.0 ? voucherIcon : povilionIcon);
        markerOptions.a(item.title);
    }
}
