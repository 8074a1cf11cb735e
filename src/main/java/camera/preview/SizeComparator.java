/*
 * Orders preview sizes by a sizer's score against one fixed target, best first, for use with
 * Collections.sort.
 */
package camera.preview;

import com.journeyapps.barcodescanner.Size;

import java.util.Comparator;

public class SizeComparator implements Comparator<Size> {

    public final PreviewSizer strategy;
    public final Size target;

    public SizeComparator(PreviewSizer strategy, Size target) {
        this.strategy = strategy;
        this.target = target;
    }

    @Override
    public int compare(Size sx, Size sy) {
        // Both scores are recomputed on every comparison, so a single sort calls computeScore many
        // times.
        float x = strategy.computeScore(sx, target);
        float y = strategy.computeScore(sy, target);
        // higher score first
        return Float.compare(y, x);
    }

}
