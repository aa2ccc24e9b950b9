/*
 * Holds one progress value that a ValueAnimator drives from 0 to the target, redrawing on each
 * step. onDraw paints a grey full ring and a red arc from the top sized by the clamped progress. A
 * new setProgress or stop cancels the running animator first, so only one animator writes progress
 * at a time.
 */
package com.lanrono.driver.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with a percentage (0 to 100). setProgress animates the
 * fill from 0 and reports each intermediate value, ending with the exact target.
 */
public class ProgressCirclePercentageView extends View {

    /**
     * Duration grows with the target: a target of 80 runs 80 * 15 = 1200 ms.
     */
    private static final long MS_PER_POINT = 15; // 每 1 分动画时长

    private float progress = 0f;
    private ValueAnimator animator;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressCirclePercentageView(Context context) {
        super(context);
    }

    public ProgressCirclePercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on the UI thread; the callback (may be null) gets every animated value.
     */
    public void setProgress(float finallyProgress, final UserCircleView.OnProgressScore onProgressScore) {
        // Without this cancel, an earlier animator would keep overwriting progress.
        stop();
        animator = ValueAnimator.ofFloat(0f, finallyProgress);
        // abs keeps the duration positive for a negative target, and a target of 0 gives a
        // zero-length run.
        animator.setDuration((long) (Math.abs(finallyProgress) * MS_PER_POINT));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                if (onProgressScore != null) {
                    onProgressScore.setProgressScore(progress);
                }
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Stops the animation where it is.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a sixteenth of the shorter side but at least 2px, so a 160px view gets
        // 10px.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 16f);
        // The stroke is subtracted because a stroke is centred on the arc path; this keeps it
        // inside the padded area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        bounds.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeCap(Paint.Cap.BUTT);
        ringPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.parseColor("#ff4738"));
        // Progress is clamped to 0..100 for drawing only. The arc starts at -90 (the top) and
        // sweeps clockwise, so 25 gives 90 degrees.
        float percent = Math.max(0f, Math.min(progress, 100f));
        canvas.drawArc(bounds, -90, 360f * percent / 100f, false, ringPaint);
    }
}
