package camera.preview;

import android.graphics.Rect;

import c.d.a.r;

/**
 * Sizer that scales to fit into the frame, stretching the aspect if necessary.
 */
public class StretchSizer extends PreviewSizer {

    /**
     * Folds ratios below 1 onto their inverse, so 0.5 and 2 count as the same distance from 1.
     */
    public static float normalizeRatio(float f) {
        if (f < 1) {
            f = 1 / f;
        }
        return f;
    }

    @Override
    public float computeScore(r actual, r ideal) {
        if (actual.b > 0 && actual.c > 0) {
            float hZoom = normalizeRatio(1f * actual.b / ideal.b);
            float vZoom = normalizeRatio(1f * actual.c / ideal.c);
            float zoom = 1 / hZoom / vZoom;
            // This is the aspect mismatch. For example, 4:3 against 16:9 gives 1.33, and its cube
            // divides the score.
            float aspect = normalizeRatio(1f * actual.b / actual.c / (1f * ideal.b / ideal.c));
            return 1f / aspect / aspect / aspect * zoom;
        } else {
            return 0;
        }
    }

    @Override
    public Rect getFramingRect(r preview, r want) {
        return new Rect(0, 0, want.b, want.c);
    }

}
