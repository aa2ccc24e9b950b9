/*
 * Horizontal row of five star ImageViews that shows a score and lets touches choose 1 to 5.
 * initView builds the stars, sized and spaced from viewWidthHigh and marginsLeft in dp; setSocre
 * paints them red or dark; onTouch turns the touch x into a score, repaints and tells the
 * listener. The attribute constructor also starts at five red stars.
 */
package com.lanrono.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.lanrono_driver.R;

/**
 * 五角星视图
 */
public class ScoreEvaluationView extends LinearLayout implements View.OnTouchListener {
    public ImageView[] scoreViews = new ImageView[5];
    private ScoreEvaluationListener scoreEvaluationLister;
    /**
     * Both values are read only while initView builds the stars, so changing them afterwards
     * leaves existing stars as they are.
     */
    private int marginsLeft = 20;
    private int viewWidthHigh = 28;

    public ScoreEvaluationView(Context context) {
        super(context);
        initView();
        this.setOnTouchListener(this);
    }

    public ScoreEvaluationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setSocre(5);
        this.setOnTouchListener(this);
    }

    public void setScoreEvaluationLister(ScoreEvaluationListener sel) {
        this.scoreEvaluationLister = sel;
    }

    public void setViewWidthHigh(int i) {
        viewWidthHigh = i;
    }

    public void setMarginsLeft(int i) {
        marginsLeft = i;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setSocre(5);
    }

    private void initView() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < scoreViews.length; i++) {
            scoreViews[i] = getScoreItemView(i);
            this.addView(scoreViews[i]);
        }
    }

    public int getDpNum(int dpValue) {
        // Truncates: 28 dp at density 1.5 gives 42 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getContext().getResources().getDisplayMetrics());
    }

    private ImageView getScoreItemView(int index) {
        ImageView view = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(getDpNum(viewWidthHigh),
                getDpNum(viewWidthHigh));
        // Leaving the first star without a left margin keeps the spacing only between stars.
        if (index != 0) {
            params.setMargins(getDpNum(marginsLeft), 0, 0, 0);
        }
        view.setLayoutParams(params);
        return view;
    }

    public void setSocre(int socre) {
        // Expects at most 5, since scoreViews has five entries; 3 gives three red and two dark
        // stars, and 0 or less gives all dark.
        if (socre > 0) {
            for (int i = 0; i < socre; i++) {
                scoreViews[i].setBackgroundResource(R.drawable.red_star);
            }
            for (int i = socre; i < scoreViews.length; i++) {
                scoreViews[i].setBackgroundResource(R.drawable.dark_star);
            }
        } else {
            for (ImageView view : scoreViews)
                view.setBackgroundResource(R.drawable.dark_star);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int action = e.getAction();
        float x = e.getX();
        int allWidth = v.getWidth();
        // 按触摸位置换算成 1~5 分
        int socre = (int) (x / (allWidth / 5));
        if (socre <= 0) {
            socre = 1;
        } else if (socre >= 5) {
            socre = 5;

        } else {
            socre = socre + 1;
        }
        // Up only reports the score; down and move also repaint, so the listener hears every
        // event.
        switch (action) {
            case MotionEvent.ACTION_UP:

                if (scoreEvaluationLister != null)
                    scoreEvaluationLister.setScore(socre);
                break;

            default:

                setSocre(socre);
                if (scoreEvaluationLister != null)
                    scoreEvaluationLister.setScore(socre);
                break;
        }
        // Returning true consumes the gesture, so later move and up events arrive.
        return true;
    }

    public interface ScoreEvaluationListener {
        public void setScore(int score);
    }
}
