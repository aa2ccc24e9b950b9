/*
 * Draws a rim circle and, while spinning, a bar arc whose angle and length advance on each frame
 * from elapsed uptime. onDraw calls invalidate after drawing the bar, which keeps frames coming
 * until spinning turns false. Sizes and colours come from defaults, then XML attributes, then go
 * into the paints. onSizeChanged fixes the bounds that onDraw uses, and becoming visible again
 * restarts an indeterminate wheel.
 */
package com.lanrono.driver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.example.lanrono_driver.R;

/**
 * Loading ring: a rim circle with a bar arc that turns and grows/shrinks while spinning.
 * With matProg_progressIndeterminate it spins whenever it is shown; stopSpinning stops it until it
 * is shown again.
 */
public class ProgressWheel extends View {

    /**
     * The bar sweep, in degrees, swings between these two bounds.
     */
    private static final float MIN_SWEEP = 16f;
    private static final float MAX_SWEEP = 270f;

    private boolean indeterminate = true;
    private int barColor = Color.parseColor("#ff4738");
    private int rimColor = Color.TRANSPARENT;
    private int barWidth;
    private int rimWidth;
    private int circleRadius;
    private boolean fillRadius = false;
    private float spinSpeed = 0.64f; // 每秒转的圈数
    private int barSpinCycleTime = 460; // 弧长由短变长（或由长变短）一次的毫秒数

    private final Paint barPaint = new Paint();
    private final Paint rimPaint = new Paint();
    private final RectF circleBounds = new RectF();

    /**
     * When false, onDraw draws only the rim and stops requesting frames.
     */
    private boolean spinning = false;
    /**
     * Uptime of the previous frame; 0 means there is none, so the next frame advances nothing.
     */
    private long lastTimeAnimated;
    private float rotation;
    /**
     * Milliseconds into one grow-and-shrink period of 2 * barSpinCycleTime.
     */
    private long cycleTime;

    public ProgressWheel(Context context) {
        super(context);
        initSizes();
        setupPaints();
        spinning = indeterminate;
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default sizes are set before the attributes are read, so any missing attribute falls
        // back to them. setupPaints runs afterwards so the paints get the final values.
        initSizes();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        indeterminate = a.getBoolean(R.styleable.ProgressWheel_matProg_progressIndeterminate, indeterminate);
        barColor = a.getColor(R.styleable.ProgressWheel_matProg_barColor, barColor);
        rimColor = a.getColor(R.styleable.ProgressWheel_matProg_rimColor, rimColor);
        rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_rimWidth, rimWidth);
        spinSpeed = a.getFloat(R.styleable.ProgressWheel_matProg_spinSpeed, spinSpeed);
        barSpinCycleTime = a.getInt(R.styleable.ProgressWheel_matProg_barSpinCycleTime, barSpinCycleTime);
        circleRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_circleRadius, circleRadius);
        fillRadius = a.getBoolean(R.styleable.ProgressWheel_matProg_fillRadius, fillRadius);
        barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_barWidth, barWidth);
        a.recycle();
        // A value of 0 would make the long modulo in onDraw throw, so any value that is not
        // positive gets the default.
        if (barSpinCycleTime <= 0) {
            barSpinCycleTime = 460;
        }
        setupPaints();
        spinning = indeterminate;
    }

    private void initSizes() {
        barWidth = dp(4);
        rimWidth = dp(4);
        circleRadius = dp(28);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void setupPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
    }

    /**
     * Stops the turning bar; only the rim stays drawn.
     */
    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 重新显示时（本身或父布局）重新开始转
        if (visibility == VISIBLE && indeterminate && !spinning) {
            spinning = true;
            // Resetting the frame time stops the time spent hidden from being added as one large
            // jump.
            lastTimeAnimated = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = circleRadius * 2;
        // Asks for a diameter of 2 * circleRadius plus padding; resolveSize lets an exact or
        // at-most parent size win.
        int w = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the bounds by half the thicker stroke so neither stroke is cut at the view edge.
        float stroke = Math.max(barWidth, rimWidth) / 2f;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = w - getPaddingRight();
        float bottom = h - getPaddingBottom();
        if (!fillRadius) {
            // 居中、半径为 circleRadius 的正方形（放不下时缩小）
            float side = Math.min(Math.min(right - left, bottom - top), circleRadius * 2);
            // For example, 200x100 content with circleRadius 56 gives side = min(100, 112) = 100,
            // a square centred in the content.
            float cx = (left + right) / 2f;
            float cy = (top + bottom) / 2f;
            left = cx - side / 2f;
            right = cx + side / 2f;
            top = cy - side / 2f;
            bottom = cy + side / 2f;
        }
        circleBounds.set(left + stroke, top + stroke, right - stroke, bottom - stroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        if (!spinning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long delta = lastTimeAnimated == 0 ? 0 : now - lastTimeAnimated;
        lastTimeAnimated = now;
        // spinSpeed is in turns per second: 16 ms at 0.64 adds 16 * 0.64 * 360 / 1000 ≈ 3.69
        // degrees.
        rotation = (rotation + delta * spinSpeed * 360f / 1000f) % 360f;
        cycleTime = (cycleTime + delta) % (barSpinCycleTime * 2L);
        // 弧长在一个周期内由短到长，下一个周期由长到短
        double phase = Math.PI * cycleTime / barSpinCycleTime;
        // (1 - cos(phase)) / 2 runs from 0 to 1 and back to 0 over a period. cycleTime 0 gives 16
        // degrees, cycleTime = barSpinCycleTime gives 270, and then the arc shrinks back.
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * (float) (1 - Math.cos(phase)) / 2f;
        canvas.drawArc(circleBounds, rotation - 90, sweep, false, barPaint);
        // Requesting the next frame from inside onDraw is what keeps the bar moving.
        invalidate();
    }
}
