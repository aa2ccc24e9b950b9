/*
 * A CheckBox whose right-hand compound drawable appears only while it is checked. init saves that
 * drawable once, hides it, and registers a checked-change listener that toggles it through
 * setClearDrawableVisible, which swaps only the right slot and keeps the other three.
 */
package com.lanrono.driver.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class OrderComplaintRad extends CheckBox {
    private Drawable mRightDrawable;
    private boolean isHasFocus;

    public OrderComplaintRad(Context context) {
        super(context);
        init();
    }

    public OrderComplaintRad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderComplaintRad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Saved before the hide below, since afterwards this slot holds null; if no right drawable
        // was set, showing it has no visible effect.
        mRightDrawable = getCompoundDrawables()[2];

        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setClearDrawableVisible(isChecked);
            }
        });
        setClearDrawableVisible(false);
    }

    public void setClearDrawableVisible(boolean isVisible) {
        Drawable rightDrawable;
        if (isVisible) {
            rightDrawable = mRightDrawable;
        } else {
            rightDrawable = null;
        }
        // Indices 0 to 3 are left, top, right and bottom; setCompoundDrawables keeps each
        // drawable's current bounds rather than recomputing them.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                rightDrawable,
                getCompoundDrawables()[3]);
    }

    /**
     * On gaining focus, shows the right drawable only when the text is non-empty; on losing focus,
     * hides it.
     */
    private class FocusChangeListenerImpl implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            isHasFocus = hasFocus;
            if (isHasFocus) {
                boolean isVisible = getText().toString().length() < 1 ? false : true;
                setClearDrawableVisible(isVisible);
            } else {
                setClearDrawableVisible(false);
            }
        }
    }

}
