/*
 * Draws a pill-shaped progress bar: a grey track, a red fill covering score percent of the width,
 * and centred white text. setScore animates score from 0 to a target on a background thread, using
 * postInvalidate so redraws happen on the UI thread; stop ends that animation early. onTouch maps
 * a horizontal touch position to a score.
 */
package com.lanrono.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lanrono.driver.app.UIHelper;

public class ProgressScoreView extends View implements View.OnTouchListener {
    private float score = 0f;
    private Paint bgPaint;
    private boolean isStart = false;
    private String progessText="";
    public ProgressScoreView(Context context) {
        this(context, null);
    }

    public ProgressScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Does not invalidate; the text appears on the next redraw, such as one driven by setScore.
     */
    public void setProgessText(String progessText) {
        this.progessText = progessText;
    }



    public void setBgPaint(Paint bgPaint) {
        this.bgPaint = bgPaint;
        invalidate();
    }

    public void stop() {
        isStart = false;
    }

    public void setScore(int finallyProgress) {
        isStart = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Steps by 0.1 every 2 ms, so a target of 50 takes about 500 steps; the summed
                // float is not exact, so the last value can fall just short of the target.
                for (float n = 0f; n <= finallyProgress; n = n + 0.1f) {
                    if (isStart) {
                        score = n;
                        postInvalidate();
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                postInvalidate();
            }
        }).start();
    }

    public ProgressScoreView(Context con, AttributeSet attrs, int defStyle) {
        super(con, attrs, defStyle);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fresh Paint is built on every draw, so all colours and sizes come from the values set
        // below.
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#dddddd"));
        bgPaint.setStrokeWidth(3.0f);
        bgPaint.setStyle(Paint.Style.FILL);
        RectF bgRect = new RectF(0f, 0f, getWidth(), getHeight());
        // A corner radius of half the height rounds both ends fully.
        canvas.drawRoundRect(bgRect, getHeight() / 2, getHeight() / 2, bgPaint);
        // Fill width is score percent of the width, e.g. score 25 on a 400 px view gives 100 px.
        RectF scoreRect = new RectF(0f, 0f, score * getWidth() / 100f, getHeight());
        bgPaint.setColor(Color.parseColor("#ff4738"));
        canvas.drawRoundRect(scoreRect, getHeight() / 2, getHeight() / 2, bgPaint);

        bgPaint.setTextSize(UIHelper.getSpNum(getContext(),11));
        bgPaint.setColor(Color.CYAN);

        Rect targetRect = new Rect(0, 0, getWidth(), getHeight());
        bgPaint.setColor(Color.WHITE);
        Paint.FontMetricsInt fontMetrics = bgPaint.getFontMetricsInt();
        // Centres the text vertically: with height 40, fontMetrics.top -30 and bottom 8, the
        // baseline is (40 - 8 + 30) / 2 = 31.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 下面这行是居中显示
        bgPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progessText, targetRect.centerX(), baseline, bgPaint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int y = (int) event.getX();
        if (y > getWidth()) {
            y = getWidth();
        }
        // Both operands are ints, so width 500 gives a divisor of 5 and a touch at x 250 yields
        // 50; scores below 8 are raised to 8.
        score = (y / (getWidth() / 100));
        if (score <= 8) {
            score = 8;
        }

        Log.e("y", y + "");
        Log.e("score", score + "");
        invalidate();
        return false;
    }
}
