package camera.preview;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

import java.util.Collections;
import java.util.List;

/**
 * Chooses a camera preview size for a wanted size and the part of the preview to show.
 */
public abstract class PreviewSizer {

    /**
     * Sorts the preview sizes by score against the wanted size and returns the first one.
     * @param previewSizes Camera preview sizes, sorted in place when want is set
     * @param want         The viewfinder size, or null to keep the given order
     * @return             A size to use for the preview
     */
    public Size findBestSize(List<Size> previewSizes, Size want) {
        // Collections.sort is stable, so sizes with equal scores keep their input order. Without a
        // wanted size, the caller's order is kept.
        if (want != null)
            Collections.sort(previewSizes, new SizeComparator(this, want));
        Log.i("PreviewSizer", "Viewfinder size: " + want);
        Log.i("PreviewSizer", "Preview in order of preference: " + previewSizes);
        // An empty list throws IndexOutOfBoundsException here, whether or not it was sorted.
        return previewSizes.get(0);
    }

    /**
     * Gets the rectangle of the preview frame to show.
     * @param preview    The chosen preview size.
     * @param want       The wanted size.
     * @return           A rectangle specifying which part of the preview should be visible.
     */
    public abstract Rect getFramingRect(Size preview, Size want);

    /**
     * Scores how well a size matches the wanted size; a higher score is a better match.
     * @param actual The size to score.
     * @param ideal  The dimensions to compare.
     * @return       The score.
     */
    public abstract float computeScore(Size actual, Size ideal);

}
