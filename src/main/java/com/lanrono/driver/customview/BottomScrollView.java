package com.lanrono.driver.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener, on every scroll, whether it has reached the bottom of its
 * content (used to load the next page).
 */
public class BottomScrollView extends ScrollView {

    private OnScrollToBottomListener onScrollToBottomListener;

    public BottomScrollView(Context context) {
        super(context);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        onScrollToBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollToBottomListener != null && getChildCount() > 0) {
            int contentBottom = getChildAt(0).getBottom() + getPaddingBottom();
            boolean isBottom = t + getHeight() >= contentBottom;
            onScrollToBottomListener.onScrollBottomListener(isBottom);
        }
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }
}
