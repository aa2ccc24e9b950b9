/*
 * Shows a clear icon in the right compound-drawable slot only while the field is focused and
 * non-empty. A text watcher and the focus callback both recompute this. A touch released over the
 * icon clears the text, and the watcher then hides the icon.
 */
package com.lanrono.driver.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.lanrono_driver.R;

/**
 * EditText with a clear icon on the right (android:drawableRight, or the default delete icon).
 * The icon shows while the field has focus and text; tapping it empties the field.
 */
public class CleanableEditText extends EditText {

    private Drawable clearDrawable;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right drawable, in the order left, top, right,
        // bottom.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.edit_delete_ico);
        }
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its
        // intrinsic size here; with empty bounds the icon would not show.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearDrawableVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearDrawableVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows or hides the clear icon (it reappears on the next focus or text change that calls
     * for it).
     */
    public void setClearDrawableVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged, so only the right slot is
        // toggled.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearDrawableVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release counts, and only while the icon is showing, so tapping the spot of a
        // hidden icon does not clear the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // 点在右侧图标范围内即清空
            int iconLeft = getWidth() - getTotalPaddingRight();
            // Total right padding includes the drawable and its padding, so the icon spans from
            // width minus that total to width minus the plain right padding.
            int iconRight = getWidth() - getPaddingRight();
            if (event.getX() >= iconLeft && event.getX() <= iconRight) {
                setText("");
                // Consumes the release so EditText's own touch handling does not also get it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
