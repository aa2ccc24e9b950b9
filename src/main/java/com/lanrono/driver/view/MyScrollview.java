/*
 * Forwards each scroll offset change to one optional listener after ScrollView has handled it.
 */
package com.lanrono.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to a {@link ScrollViewListener}.
 */
public class MyScrollview extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops reports.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            // Passes the new and previous offsets through unchanged, with this view as the source.
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
