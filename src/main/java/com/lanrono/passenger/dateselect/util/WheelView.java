/*
 * Draws a vertical picker whose scroll state is a fractional position counted in items, with row
 * height always twice the text size and a measured height of five rows. Drags feed setPosition
 * directly, while releases, flings and animated jumps run a Scroller in pixels (position ×
 * itemHeight) that computeScroll converts back each frame. When a scroller run ends, justify
 * starts a short snap to the nearest whole row. The userScroll flag decides whether those position
 * changes also move currentItem through changeItem, the only place that notifies listeners.
 * setCurrentItem instead sets currentItem at once and clears the flag, so its animation only moves
 * the rows.
 */
package com.lanrono.passenger.dateselect.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: five rows with the current item in the centre band, an optional label
 * after it, drag and fling to scroll, snapping to whole items. Listeners hear every change of the
 * current item.
 */
public class WheelView extends View {

    /**
     * onMeasure sizes the view to exactly this many rows; onDraw goes three rows (5 / 2 + 1) past
     * each side of the centre so that rows cut off at the edges still appear.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Both durations are Scroller milliseconds: 300 for the snap to a whole row, 400 for an
     * animated setCurrentItem.
     */
    private static final int JUSTIFY_DURATION = 300;
    private static final int SCROLL_DURATION = 400;

    private WheelAdapter adapter;
    /**
     * Always a whole index, even while position is between two rows; only changeItem writes it, so
     * each change reaches the listeners once.
     */
    private int currentItem = 0;
    /** Scroll position in items: the item at this index sits in the centre. */
    private float position = 0f;
    private String label;
    private int textSize;
    /**
     * Pixels per row, used both to draw and to convert between Scroller pixels and item positions.
     */
    private int itemHeight;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable bgDrawable;
    private final Drawable centerDrawable;

    /**
     * Called in the order they were added; a listener added twice is called twice, and nothing
     * removes one.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Runs in pixels: a y of 216 with 72-pixel rows is position 3.0.
     */
    private final Scroller scroller;
    /**
     * Obtained on the first touch event and recycled on up or cancel, so each gesture measures
     * only its own movements.
     */
    private VelocityTracker velocityTracker;
    /**
     * Y of the previous touch event, so each move shifts the rows by its own delta only.
     */
    private float lastY;
    /** Whether the running scroll comes from the user (and so moves the current item). */
    private boolean userScroll;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        // Both drawables are loaded once; the first fills the whole view and the second marks the
        // centre band.
        bgDrawable = getResources().getDrawable(R.drawable.wheel_bg);
        centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.parseColor("#333333"));
        // Runs in the constructor so that itemHeight is set before any measure, touch or scroll
        // divides by it; 18 sp at a display scale of 2 gives 36-pixel text and 72-pixel rows.
        setTEXT_SIZE((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Keeps the current item index; if the new adapter is shorter, that index shows no item
     * until setCurrentItem or a scroll picks one.
     */
    public void setAdapter(WheelAdapter adapter) {
        // Neither currentItem nor position is touched, and listeners are not told.
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    /**
     * Text size in pixels; the row height follows it.
     */
    public void setTEXT_SIZE(int textSize) {
        this.textSize = textSize;
        itemPaint.setTextSize(textSize);
        labelPaint.setTextSize(textSize);
        // Math.max keeps the row height at least 1 for a zero or negative size, because
        // onTouchEvent and computeScroll divide by it.
        itemHeight = Math.max(1, textSize * 2);
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Indexes outside the adapter are ignored. The current item changes at once; animated only
     * scrolls the rows there.
     */
    public void setCurrentItem(int index, boolean animated) {
        // A null adapter, negative index or index at or past the count returns without changing
        // anything or notifying.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return;
        }
        // Stops any running fling or snap, which would otherwise keep overwriting position in
        // computeScroll.
        scroller.forceFinished(true);
        if (animated) {
            // With the flag off, the intermediate rows passed during the animation do not become
            // current; changeItem below sets the final one directly.
            userScroll = false;
            // Worked case: position 2.4 with 72-pixel rows gives from 173, and index 5 gives a
            // scroll of 360 − 173 = 187 pixels.
            int from = Math.round(position * itemHeight);
            scroller.startScroll(0, from, 0, index * itemHeight - from, SCROLL_DURATION);
        } else {
            position = index;
        }
        // Runs right after the animation starts, so listeners already see the target as current
        // while the rows are still moving.
        changeItem(index);
        invalidate();
    }

    private void changeItem(int index) {
        // Setting the same index again notifies nobody.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Moves the rows; a user scroll also makes the centred item current.
     */
    private void setPosition(float newPosition) {
        // Last valid index, or 0 for an empty or missing adapter, so the clamp below never goes
        // negative.
        float max = Math.max(0, itemsCount() - 1);
        // With 10 items, 11.3 becomes 9 and −0.4 becomes 0.
        position = Math.max(0f, Math.min(newPosition, max));
        if (userScroll && itemsCount() > 0) {
            // The nearest row becomes current (2.49 gives 2, 2.5 gives 3), so a single drag can
            // notify several times as rows pass the centre.
            changeItem(Math.round(position));
        }
        invalidate();
    }

    /** Snaps the rows to the nearest whole item. */
    private void justify() {
        // Nearest valid whole index; e.g. position 2.4 gives target 2, a snap of −29 pixels with
        // 72-pixel rows.
        int target = Math.round(Math.max(0f, Math.min(position, Math.max(0, itemsCount() - 1))));
        int from = Math.round(position * itemHeight);
        int dy = target * itemHeight - from;
        // Zero means the rows are already on the row in whole pixels; position is then set exactly
        // to drop any sub-pixel remainder.
        if (dy != 0) {
            // Leaves userScroll as it is; the snap never passes a half row, so the current item
            // stays the target.
            scroller.startScroll(0, from, 0, dy, JUSTIFY_DURATION);
            invalidate();
        } else {
            position = target;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so a disabled or empty wheel does not take
        // the gesture.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Added before the switch so the velocity computed on ACTION_UP includes the final
        // movement.
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling or snap, and the flag makes the following
                // moves choose the current item.
                scroller.forceFinished(true);
                userScroll = true;
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down lowers the position, bringing earlier items to the centre:
                // dy 36 with 72-pixel rows moves it back by 0.5.
                float dy = event.getY() - lastY;
                lastY = event.getY();
                setPosition(position - dy / itemHeight);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, capped at the platform's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                // Recycled and cleared here so the next ACTION_DOWN obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated for the same reason as the drag delta, and the fling
                    // is bounded to the pixel range of the first and last rows; a cancel is
                    // treated like a release.
                    scroller.fling(0, Math.round(position * itemHeight), 0, (int) -velocity,
                            0, 0, 0, (itemsCount() - 1) * itemHeight);
                    invalidate();
                } else {
                    // A slow release only snaps to the nearest row.
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // True while a fling or snap is running, including its final frame; otherwise nothing
        // happens.
        if (scroller.computeScrollOffset()) {
            // Converts the scroller's pixels back to items; during a user fling this also updates
            // the current item, during an animated setCurrentItem it does not.
            setPosition((float) scroller.getCurrY() / itemHeight);
            if (scroller.isFinished()) {
                // A fling can stop between rows, so its end starts a snap; when the snap itself
                // ends, justify finds a zero distance and just fixes position.
                justify();
            }
            // Asks for another frame so computeScroll keeps being called while the scroller runs.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width must fit the widest item; null items are skipped.
        float maxText = 0;
        for (int i = 0; i < itemsCount(); i++) {
            String item = adapter.getItem(i);
            if (item != null) {
                maxText = Math.max(maxText, itemPaint.measureText(item));
            }
        }
        float labelWidth = label == null ? 0 : labelPaint.measureText(label);
        // The label's width is counted twice because the item text is centred and the label sits
        // after it; e.g. a widest item of 60, a label of 20 and a text size of 36 give 136 pixels
        // plus padding.
        int width = (int) (maxText + labelWidth * 2 + textSize) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The background ignores padding and covers the whole view.
        bgDrawable.setBounds(0, 0, width, height);
        bgDrawable.draw(canvas);

        float centerY = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
        // The band is one row high, centred inside the padding but stretched across the full
        // width.
        centerDrawable.setBounds(0, (int) (centerY - itemHeight / 2f), width, (int) (centerY + itemHeight / 2f));
        centerDrawable.draw(canvas);

        // With no adapter, only the background and the band are drawn.
        if (adapter == null) {
            return;
        }
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this shift puts the middle of the glyphs on
        // each row's y rather than their baseline.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        // Position 2.4 draws indexes −1 to 6; out-of-range indexes rely on the adapter returning
        // null for them.
        int first = (int) Math.floor(position) - half;
        int last = (int) Math.ceil(position) + half;
        for (int i = first; i <= last; i++) {
            String item = adapter.getItem(i);
            if (item == null) {
                continue;
            }
            float distance = Math.abs(i - position);
            // Row 3 at position 2.4 sits 0.6 rows below the centre.
            float y = centerY + (i - position) * itemHeight;
            // Only the row within half a row of the centre gets the darker colour.
            boolean centre = distance < 0.5f;
            // 离中间越远越淡
            int alpha = (int) (255 * Math.max(0f, 1f - distance / half));
            // The colour is set before the alpha because setColor also replaces the alpha.
            itemPaint.setColor(centre ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            itemPaint.setAlpha(alpha);
            canvas.drawText(item, centerX, y + baselineShift, itemPaint);
        }
        if (label != null && label.length() > 0) {
            // The label follows the item nearest the centre and starts a quarter of the text size
            // after that item's right edge.
            String centreItem = adapter.getItem(Math.round(position));
            float textWidth = centreItem == null ? 0 : itemPaint.measureText(centreItem);
            canvas.drawText(label, centerX + textWidth / 2f + textSize / 4f, centerY + baselineShift, labelPaint);
        }
    }
}
