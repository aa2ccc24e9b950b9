/*
 * Clips the ImageView's own drawing to a rounded rectangle covering the whole view. The radii are
 * set at construction (5dp or XML attributes) or later through setRoundWidth, and onDraw rebuilds
 * the clip path from the current size on every draw.
 */
package com.lanrono.driver.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.lanrono_driver.R;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners. The corner radii come
 * from roundWidth / roundHeight (default 5dp) or from setRoundWidth.
 */
public class RoundAngleImageView extends ImageView {

    private float roundWidth;
    private float roundHeight;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundAngleImageView(Context context) {
        super(context);
        // Converts 5dp to pixels, so on a density-2 screen both radii become 10px.
        roundWidth = roundHeight = 5 * context.getResources().getDisplayMetrics().density;
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float def = 5 * context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
        roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, def);
        roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, def);
        // The TypedArray must be recycled after the two dimension reads.
        a.recycle();
    }

    /**
     * Sets the corner radii in pixels: x radius, then y radius.
     */
    public void setRoundWidth(int roundWidth, int roundHeight) {
        this.roundWidth = roundWidth;
        this.roundHeight = roundHeight;
        // Redraws so the next onDraw builds the path with the new radii.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
        // Saving and restoring confines the clip to super.onDraw. The background is drawn before
        // onDraw, so it is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
