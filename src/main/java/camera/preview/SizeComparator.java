package camera.preview;

import c.d.a.r;

import java.util.Comparator;

/**
 * Orders sizes by descending score against target. Scores are recomputed on every comparison.
 */
public class SizeComparator implements Comparator<r> {

    public final PreviewSizer strategy;
    public final r target;

    public SizeComparator(PreviewSizer strategy, r target) {
        this.strategy = strategy;
        this.target = target;
    }

    @Override
    public int compare(r sx, r sy) {
        float x = strategy.computeScore(sx, target);
        float y = strategy.computeScore(sy, target);
        // higher score first
        return Float.compare(y, x);
    }

}
