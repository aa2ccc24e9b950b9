/*
 * Draws a pulsing loading animation: a growing ring around the centre plus three faint fixed guide
 * circles, redrawn frame after frame because onDraw calls invalidate on itself. refresh supplies
 * the size and a Handler and starts drawing; it must come before the first frame, since onDraw
 * sends the handler message 16 whenever a pulse cycle begins, the very first frame included. stop
 * ends the loop at the next frame.
 */
package com.lanrono.driver.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

public class MyLoadingView extends View {
    int width;
    int height;
    Paint outerPaint;
    Paint guidePaint;
    Paint ringPaint;
    /**
     * Extra radius in dp over the base radius; grows by 3 each frame and wraps to 0.
     */
    int pulseOffset = 0;
    boolean isStop = false;
    Context context;
    Handler handler;

    public MyLoadingView(Context context) {
        super(context);
        outerPaint = new Paint();
        guidePaint = new Paint();
        ringPaint = new Paint();
        this.context = context;

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isStop) {
            if (pulseOffset==0){
                handler.sendEmptyMessage(16);
            }
            outerPaint.reset();
            outerPaint.setStrokeWidth(2.0f);
            outerPaint.setAlpha(153);
            outerPaint.setStyle(Paint.Style.STROKE);
            outerPaint.setColor(Color.parseColor("#ffc2af"));
            // The outer stroke thickens as the ring grows: 4 px once past half the width, 3 past a
            // quarter, otherwise 2.
            if (dip2px(67 + pulseOffset) > width / 2) {
                outerPaint.setStrokeWidth(4.0f);
            } else if (dip2px(67 + pulseOffset) > width / 4) {
                outerPaint.setStrokeWidth(3.0f);
            }
            outerPaint.setAntiAlias(true);
            canvas.drawCircle(width / 2, height / 2, dip2px(70 + pulseOffset), outerPaint);
            ringPaint.reset();
            ringPaint.setStrokeWidth(2.0f);
            ringPaint.setColor(Color.parseColor("#f0e2dc"));
            // Alpha is set after setColor, which would otherwise replace it; the ring fades in
            // steps as its radius passes fractions of the width, e.g. width 600 at density 2 with
            // offset 30 gives radius 200, above 150 but not above 200, so alpha 200.
            ringPaint.setAlpha(255);
            if (dip2px(70 + pulseOffset) > (width * 10 / 12)) {
                ringPaint.setAlpha(0);
            } else if (dip2px(70 + pulseOffset) > (width * 10 / 15)) {
                ringPaint.setAlpha(40);
            } else if (dip2px(70 + pulseOffset) > (width / 2)) {
                ringPaint.setAlpha(80);
            } else if (dip2px(70 + pulseOffset) > (width / 3)) {
                ringPaint.setAlpha(130);
            } else if (dip2px(70 + pulseOffset) > (width / 4)) {
                ringPaint.setAlpha(200);
            } else {
                ringPaint.setAlpha(255);
            }
            ringPaint.setAntiAlias(true);
            canvas.drawCircle(width / 2, height / 2, dip2px(70 + pulseOffset), ringPaint);


            guidePaint.reset();
            guidePaint.setStrokeWidth(3.0f);
            guidePaint.setAlpha(18);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setColor(Color.parseColor("#ebe6e0"));
            guidePaint.setAntiAlias(true);
            canvas.drawCircle(width / 2, height / 2, width / 4, guidePaint);
            canvas.drawCircle(width / 2, height / 2, width * 10 / 18, guidePaint);
            canvas.drawCircle(width / 2, height / 2, width * 10 / 13, guidePaint);

            pulseOffset += 3;
            // Wraps once the 67 dp measure passes half the height: for height 600 at density 2,
            // offsets 0 to 81 are drawn and the step to 84 resets, giving 28 frames per pulse.
            if (dip2px(67 + pulseOffset) > height / 2) {
                pulseOffset = 0;
            }
            invalidate();
        }
    }
    /**
     * Converts dp to pixels, rounding to nearest: 70 dp at density 2.75 gives 192.5 plus 0.5,
     * truncated to 193.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }


    public void refresh(int w, int h, Handler handler) {
        this.width = w;
        this.height = h;
        this.handler = handler;
        invalidate();
    }

    /**
     * The next onDraw then skips drawing and does not invalidate, so the animation loop ends.
     */
    public void stop() {
        isStop = true;
    }
}
