package camera.preview;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

/**
 * Sizer that centres the scaled preview on the wanted size, cropping what overflows.
 */
public class CenterCropSizer extends PreviewSizer {

    /**
     * Sizes with a non-positive width or height score 0. Otherwise the zoom factor is divided by the cube
     * of the aspect mismatch.
     */
    @Override
    public float computeScore(Size actual, Size ideal) {
        if (actual.width > 0 && actual.height > 0) {
            Size scaled = actual.scaleCrop(ideal);
            float zoom = 1f * scaled.width / actual.width;
            if (zoom > 1) {
                // A zoom above 1 is inverted and then raised to 1.1, so 2 scores 0.5^1.1 ≈ 0.47,
                // slightly below the 0.5 that a zoom of 0.5 scores.
                zoom = (float)Math.pow(1/zoom, 1.1);    // prefer zoom out over in
            }
            float hAspect = 1f * scaled.width / ideal.width;
            float vAspect = 1f * scaled.height / ideal.height;
            float aspectRatio = hAspect * vAspect;
            return 1f / aspectRatio / aspectRatio / aspectRatio * zoom;
        } else {
            return 0;
        }
    }

    @Override
    public Rect getFramingRect(Size preview, Size want) {
        Size scaled = preview.scaleCrop(want);
        Log.i("CenterCropSizer", "Preview: " + preview + "; Scaled: " + scaled + "; Want: " + want);
        // This centres the overflow. For example, scaled 1200 against want 1000 gives 100, so the
        // rect spans -100 to 1100.
        int left = (scaled.width - want.width) / 2;
        int top = (scaled.height - want.height) / 2;
        return new Rect(-left, -top, scaled.width-left, scaled.height-top);
    }

}
