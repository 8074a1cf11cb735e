/*
 * Scores camera preview sizes for a display that stretches to fit, and frames the chosen preview
 * as exactly the wanted rectangle.
 */
package camera.preview;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

/**
 * Sizer that scales to fit into the frame, stretching the aspect if necessary.
 */
public class StretchSizer extends PreviewSizer {

    /**
     * Maps any ratio to at least 1, so 0.5 and 2 count as the same mismatch.
     */
    public static float normalizeRatio(float f) {
        if (f < 1) {
            f = 1 / f;
        }
        return f;
    }

    @Override
    public float computeScore(Size actual, Size ideal) {
        if (actual.width > 0 && actual.height > 0) {
            float hZoom = normalizeRatio(1f * actual.width / ideal.width);
            float vZoom = normalizeRatio(1f * actual.height / ideal.height);
            // For 1280x720 against 640x360, both zooms are 2, so zoom is 0.25. The aspect is 1, so
            // the score is 0.25.
            float zoom = 1 / hZoom / vZoom;
            float aspect = normalizeRatio(1f * actual.width / actual.height / (1f * ideal.width / ideal.height));
            return 1f / aspect / aspect / aspect * zoom;
        } else {
            return 0;
        }
    }

    @Override
    public Rect getFramingRect(Size preview, Size want) {
        return new Rect(0, 0, want.width, want.height);
    }

}
