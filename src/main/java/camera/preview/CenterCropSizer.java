package camera.preview;

import android.graphics.Rect;
import android.util.Log;

import c.d.a.r;

/**
 * Sizer that centres the scaled preview on the wanted size, cropping what overflows.
 */
public class CenterCropSizer extends PreviewSizer {

    /**
     * Sizes with a non-positive b or c score 0. Otherwise the zoom factor is divided by the cube
     * of the aspect mismatch.
     */
    @Override
    public float computeScore(r actual, r ideal) {
        if (actual.b > 0 && actual.c > 0) {
            r scaled = actual.b(ideal);
            float zoom = 1f * scaled.b / actual.b;
            if (zoom > 1) {
                // A zoom above 1 is inverted and then raised to 1.1, so 2 scores 0.5^1.1 ≈ 0.47,
                // slightly below the 0.5 that a zoom of 0.5 scores.
                zoom = (float)Math.pow(1/zoom, 1.1);    // prefer zoom out over in
            }
            float hAspect = 1f * ideal.b / scaled.b;
            float vAspect = 1f * ideal.c / scaled.c;
            float aspectRatio = hAspect * vAspect;
            return 1f / aspectRatio / aspectRatio / aspectRatio * zoom;
        } else {
            return 0;
        }
    }

    @Override
    public Rect getFramingRect(r preview, r want) {
        r scaled = preview.b(want);
        Log.i("j", "Preview: " + preview + "; Scaled: " + scaled + "; Want: " + want);
        // This centres the overflow. For example, scaled 1200 against want 1000 gives 100, so the
        // rect spans -100 to 1100.
        int left = (scaled.b - want.b) / 2;
        int top = (scaled.c - want.c) / 2;
        return new Rect(-left, -top, scaled.b-left, scaled.c-top);
    }

}
