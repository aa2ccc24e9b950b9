package com.lanrono.driver.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow layout of label chips that tells its listener how many lines the labels take, so the
 * screen can size the area to whole lines.
 */
public class Label extends TagViewGroup {

    private GetlineListener lineListener;
    private int lastLines = 0;

    public Label(Context context) {
        super(context);
    }

    public Label(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Label(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLineListener(GetlineListener lineListener) {
        this.lineListener = lineListener;
    }

    /**
     * Reports only when the line count changes and there is at least one label, so a listener that
     * resizes this view does not start a layout loop.
     */
    @Override
    protected void onLinesLaidOut(int lines) {
        if (lines > 0 && lines != lastLines && lineListener != null) {
            lastLines = lines;
            lineListener.getline(lines);
        }
    }

    public interface GetlineListener {
        void getline(int line);
    }
}
