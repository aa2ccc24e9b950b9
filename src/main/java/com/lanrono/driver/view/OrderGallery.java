package com.lanrono.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of passenger cards that moves one card per swipe instead of flinging across several.
 */
@SuppressWarnings("deprecation")
public class OrderGallery extends Gallery {

    public OrderGallery(Context context) {
        super(context);
    }

    public OrderGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 向右滑看上一张，向左滑看下一张
        int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return true;
    }
}
