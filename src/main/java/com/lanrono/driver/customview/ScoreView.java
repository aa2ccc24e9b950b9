/*
 * Row of five star images showing a score. A score above 5 is treated as a ten-point score and
 * halved. setSocre rebuilds the row every time, so the size and spacing setters take effect on the
 * next setSocre call.
 */
package com.lanrono.driver.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.lanrono_driver.R;

public class ScoreView extends LinearLayout {
    public ImageView[] scoreViews = new ImageView[5];//得分view
    private int marginsLeft = 3;//相隔左间距
    private int viewWidthHigh = 9;//VIEW 大小

    /**
     * This constructor builds no stars, so scoreViews holds nulls until setSocre is called.
     */
    public ScoreView(Context context) {
        super(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Views created from XML start at score 10, which shows all five stars red.
        setSocre(10);
    }

    public void setViewWidthHigh(int viewWidthHigh) {
        this.viewWidthHigh = viewWidthHigh;
    }

    public void setMarginsLeft(int marginsLeft) {
        this.marginsLeft = marginsLeft;
    }

    private void initView(){
        setOrientation(HORIZONTAL);
        removeAllViews();
        for(int i=0;i<scoreViews.length;i++){
            scoreViews[i] = getScoreItemView(i);
            addView(scoreViews[i]);
        }
    }

    /**
     * dp换算大小
     * @param num
     * @return
     */
    public int getDpNum(int num) {
        // Converts dp to pixels and drops the fraction; 9dp at density 2 gives 18px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, getContext().getResources().getDisplayMetrics());
    }

    private ImageView getScoreItemView(int i){
        ImageView imageView=new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(getDpNum(viewWidthHigh),getDpNum(viewWidthHigh));
        // Only stars after the first get a left margin.
        if(i!=0)
            layoutParams.setMargins(getDpNum(marginsLeft),0,0,0);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * 设置得分view
     * @param score
     */
    public void setSocre(int score){
        initView();
        // Halving uses integer division: 10 gives 5, 7 gives 3, 6 gives 3. Scores above 11 would
        // need more than five stars and run past the array.
        if(score>5)
            score = score/2;
        // A score of zero or below shows all dark stars.
        if(score>0) {
            int allStar = score;
            for (int i = 0; i < allStar; i++) {
                scoreViews[i].setBackgroundResource(R.drawable.red_star);
            }
            for (int i = allStar; i < scoreViews.length; i++) {
                scoreViews[i].setBackgroundResource(R.drawable.dark_star);
            }
        }else{
            for(ImageView textView : scoreViews){
                textView.setBackgroundResource(R.drawable.dark_star);
            }
        }
    }
}
