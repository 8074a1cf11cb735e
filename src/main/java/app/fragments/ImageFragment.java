/*
 * Shows one image in a gallery pager and lets the user drag it vertically to close the screen. The
 * drag distance of the image centre from the screen centre is scaled to a value from 0 to 255 that
 * decides on release whether to finish the activity or snap back. The view is cached in a field,
 * so later onCreateView calls reuse it and do not reload the image.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import com.solbenor.user.R;

public class ImageFragment extends Fragment {

    public String imageUrl;
    public ImageView imageView;
    public View view;


    /**
     * Screen centre in pixels, recomputed on each onCreateView from display metrics minus the
     * status bar.
     */
    public double centerX, centerY;
    /**
     * Last value from the touch listener: 0 at the centre, 255 at maxDistance.
     */
    public  int alpha;
    /**
     * Gap between the view's y and the finger's raw y at ACTION_DOWN, added back on each move so
     * the image keeps its grab point.
     */
    public float touchOffsetY;

    /**
     * The url is also kept in the arguments, from which onCreateView reads it back when the system
     * recreates the fragment.
     */
    public ImageFragment(String url) {
        this.imageUrl = url;
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }

    public ImageFragment() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call reads the URL and starts the Picasso load; later calls return the
        // cached view.
        if (view ==null) {
            imageUrl = getArguments().getString("url");
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.gallery_view_pager_item, container, false);
            imageView = view.findViewById(R.id.gallery_image_view_view_pager);
            Picasso.get().load(imageUrl).into(imageView, null);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Integer division before widening, e.g. width 1081 gives 540.0, not 540.5.
        centerX = width / 2;

        int statusBarHeight = 0;
        // Looks up the platform status_bar_height dimension; the height stays 0 if it is not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // E.g. height 2000 and status bar 80 give centerY 960.
        centerY = (height - statusBarHeight) / 2;
        // For centres 540 and 960 this is about 1101.4, truncated to 1101 below.
        double maxDistance = Math.hypot(centerX , centerY);

        // drag the image vertically; release far from the center to leave
        imageView.setOnTouchListener((v, event) -> {
            double imageY = imageView.getY() + imageView.getHeight() / 2;
            double imageX = imageView.getX() + imageView.getWidth() / 2;
            double distance = Math.hypot(centerX - imageX, centerY - imageY);
            // Both sides are truncated to int, e.g. distance 300 gives 76500 / 1101 = 69.
            alpha = (int) (distance * 255) / (int) maxDistance;

            // At 255 or more, meaning the centre is at or past maxDistance, every event is
            // consumed with no action.
            if (alpha < 255) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        // Releasing with alpha above 70 (over about 27% of maxDistance) calls the
                        // activity's supportFinishAfterTransition(). Otherwise the image animates back to the vertical center
                        // in 100 ms.
                        if (alpha > 70){
                            getActivity().supportFinishAfterTransition();
                            return false;
                        }
                        // Also resets x to 0 while y returns to the middle.
                        imageView.animate().x(0).y((float) centerY - imageView.getHeight() / 2).setDuration(100).start();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // A zero duration moves the image at once, so it tracks the finger; x is
                        // never changed here.
                        imageView.animate().y(event.getRawY() + touchOffsetY).setDuration(0).start();
                        return true;

                    case MotionEvent.ACTION_DOWN:
                        // Returning true on ACTION_DOWN is what makes Android send the later MOVE
                        // and UP events to this listener.
                        touchOffsetY = view.getY() - event.getRawY();
                        return true;

                    default:
                        return false;
                }
            }
            return true;
        });

        return view;
    }


}
