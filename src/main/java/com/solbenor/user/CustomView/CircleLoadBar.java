/*
 * Draws a filled pie wedge that starts at the top and grows clockwise as progress rises, inside a
 * fixed 32dp square. Progress uses a scale where 30000 is a full circle.
 */
package com.solbenor.user.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.common.AppUtils;

import com.solbenor.user.R;

public class CircleLoadBar extends View {
    public Paint paint;
    public float progress;

    public CircleLoadBar(Context context) {
        super(context);
        initPaint(context);
    }

    public CircleLoadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CircleLoadBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    /**
     * Triggers a redraw. For example, 15000 draws a half circle.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public final void initPaint(Context context) {
        // Starts at 1, so the first wedge is almost invisible (about 0.012 degrees).
        this.progress = 1f;
        this.paint = new Paint();
        this.paint.setColor(context.getResources().getColor(R.color.black));
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = new RectF(0f, 0f, getWidth(), getHeight());
        // 270 degrees is the top, because angles run clockwise from three o'clock. useCenter true
        // closes the arc into a pie slice, and 7500 sweeps 90 degrees.
        canvas.drawArc(rectF, 270f, (this.progress / 30000f) * 360f, true, this.paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports 32dp by 32dp.
        setMeasuredDimension(AppUtils.dpToPx(32), AppUtils.dpToPx(32));
    }
}
