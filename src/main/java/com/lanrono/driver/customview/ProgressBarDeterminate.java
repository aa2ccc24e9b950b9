/*
 * Custom view that stores a clamped progress value and, on each redraw, fills that share of its
 * width in a fixed red.
 */
package com.lanrono.driver.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin horizontal bar filled from the left by a progress of 0 to 100 (page loading).
 */
public class ProgressBarDeterminate extends View {

    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressBarDeterminate(Context context) {
        super(context);
    }

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values outside 0 to 100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 高度为 3dp
        int height = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
        // The height rounds 3dp to pixels: density 2.0 gives 6.5, then 6, and density 1.5 gives 5.
        // resolveSize lets an exact height from the layout win and caps the height under an
        // at-most limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#ff4738"));
        // For example, a 720px view at progress 45 fills 720 * 45 / 100 = 324px; progress 0 draws
        // nothing visible.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
