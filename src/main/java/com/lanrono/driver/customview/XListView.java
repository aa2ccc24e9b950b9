/*
 * onTouchEvent grows a zero-height header by the pull distance divided by OFFSET_RADIO, and grows
 * the footer's bottom margin the same way. On release, it starts onRefresh if the header is taller
 * than its content, or onLoadMore if the margin has passed pullLoadMoreDelta. It then hands the
 * spring-back to the Scroller, which computeScroll applies frame by frame. refreshing and loading
 * stay set until stopRefresh or stopLoadMore, so neither callback fires again in the meantime.
 */
package com.lanrono.driver.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.lanrono_driver.R;

/**
 * ListView with pull-down-to-refresh (header) and pull-up / tap-to-load-more (footer). The
 * listener's onRefresh / onLoadMore start the work; the screen calls stopRefresh / stopLoadMore
 * when it is done.
 */
public class XListView extends ListView {

    private static final float OFFSET_RADIO = 1.8f; // 拉动距离与头/尾伸展距离之比
    private static final int SCROLL_DURATION = 400;
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private IXListViewListener listViewListener;
    private final Scroller scroller;
    /**
     * Records whether the Scroller is animating the header or the footer; a new startScroll
     * replaces the previous one.
     */
    private int scrollBack;
    /**
     * -1 means no gesture is being tracked, so the next event starts from its own position.
     */
    private float lastY = -1;

    // header
    private View headerView;
    private View headerContent;
    private ImageView headerArrow;
    private View headerProgressBar;
    private TextView headerHint;
    private TextView headerTime;
    /**
     * Read from the content's layout params, so the thresholds work from the fixed pixel height
     * that the layout gives it.
     */
    private int headerContentHeight;
    private int headerState = STATE_NORMAL;
    private boolean enablePullRefresh = true;
    private boolean refreshing = false;
    private final Animation rotateUp;
    private final Animation rotateDown;

    // footer
    private View footerView;
    private View footerContent;
    private View footerProgressBar;
    private TextView footerHint;
    private boolean enablePullLoad = false;
    private boolean loading = false;
    private boolean footerAdded = false;
    /**
     * 50dp in pixels, truncated: 150 at density 3.
     */
    private final int pullLoadMoreDelta;

    public XListView(Context context) {
        super(context);
        scroller = new Scroller(context);
        rotateUp = rotate(0, -180);
        rotateDown = rotate(-180, 0);
        pullLoadMoreDelta = (int) (50 * getResources().getDisplayMetrics().density);
        initViews(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        rotateUp = rotate(0, -180);
        rotateDown = rotate(-180, 0);
        pullLoadMoreDelta = (int) (50 * getResources().getDisplayMetrics().density);
        initViews(context);
    }

    private static Animation rotate(float from, float to) {
        Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Runs 180 ms, and fillAfter keeps the arrow turned after the animation ends.
        animation.setDuration(180);
        animation.setFillAfter(true);
        return animation;
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.xlistview_header, this, false);
        // Height 0 hides the header until a pull grows it.
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
        headerProgressBar = headerView.findViewById(R.id.xlistview_header_progressbar);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        headerContentHeight = headerContent.getLayoutParams().height;
        // The header is not selectable and counts as position 0, so item positions in list
        // callbacks are one ahead of the adapter's.
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerProgressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerContent.setVisibility(GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只加一次，且在第一次设置 adapter 之前
        if (!footerAdded) {
            footerAdded = true;
            // Older Android versions accept footer views only before an adapter is set; the flag
            // stops a second setAdapter from adding the footer twice.
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // onTouchEvent also checks enablePullRefresh, so a disabled header is never pulled open;
        // the content is only hidden.
        headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    /**
     * Shows the load-more footer; tapping it also loads more.
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // Enabling clears loading, so a load still running is forgotten and a later
            // stopLoadMore does nothing.
            loading = false;
            footerContent.setVisibility(VISIBLE);
            setFooterState(STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerContent.setVisibility(GONE);
            footerView.setOnClickListener(null);
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderState(STATE_NORMAL);
            // With refreshing now false, the header springs back to 0.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * Text shown after the "last updated" label in the header.
     */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
        // Clamped at 0, so pushing back past closed stops at a closed header.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    private int getFooterMargin() {
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        footerContent.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        // Skipping a repeated state stops each move event from restarting the arrow animation.
        if (state == headerState) {
            return;
        }
        if (state == STATE_LOADING) {
            headerArrow.clearAnimation();
            headerArrow.setVisibility(INVISIBLE);
            headerProgressBar.setVisibility(VISIBLE);
            headerHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            headerArrow.setVisibility(VISIBLE);
            headerProgressBar.setVisibility(INVISIBLE);
            if (state == STATE_READY) {
                headerArrow.startAnimation(rotateUp);
                headerHint.setText(R.string.xlistview_header_hint_ready);
            } else {
                // The arrow turns back only when leaving READY; leaving LOADING just clears it,
                // since the arrow was hidden.
                if (headerState == STATE_READY) {
                    headerArrow.startAnimation(rotateDown);
                } else {
                    headerArrow.clearAnimation();
                }
                headerHint.setText(R.string.xlistview_header_hint_normal);
            }
        }
        headerState = state;
    }

    private void setFooterState(int state) {
        if (state == STATE_LOADING) {
            footerHint.setVisibility(INVISIBLE);
            footerProgressBar.setVisibility(VISIBLE);
        } else {
            footerProgressBar.setVisibility(INVISIBLE);
            footerHint.setVisibility(VISIBLE);
            footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                    : R.string.xlistview_footer_hint_normal);
        }
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight((int) (getHeaderHeight() + delta));
        // While refreshing, the state is left alone, so the hint stays on loading even if the user
        // keeps pulling.
        if (enablePullRefresh && !refreshing) {
            setHeaderState(getHeaderHeight() > headerContentHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned at its top, so the growing header stays in view.
        setSelection(0);
    }

    /** Springs the header back: fully closed, or to its content height while refreshing. */
    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        // While refreshing, a header at or below its content height is left in place; a taller one
        // springs to that height. For example, content 60px released at 150px scrolls by -90 over
        // 400 ms to 60. When not refreshing, the header goes to 0.
        if (height == 0 || (refreshing && height <= headerContentHeight)) {
            return;
        }
        int finalHeight = refreshing ? headerContentHeight : 0;
        scrollBack = SCROLLBACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int margin = (int) (getFooterMargin() + delta);
        if (enablePullLoad && !loading) {
            // For example, at density 3 the threshold is 150px, so a 300px upward drag adds 300 /
            // 1.8, about 166px, and turns the footer to READY.
            setFooterState(margin > pullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
        setFooterMargin(margin);
    }

    private void resetFooterHeight() {
        int margin = getFooterMargin();
        if (margin > 0) {
            scrollBack = SCROLLBACK_FOOTER;
            // The margin shrinks to 0 while the footer keeps showing its current state, loading
            // included.
            scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Stops a tap and a release from starting two loads before stopLoadMore.
        if (loading) {
            return;
        }
        loading = true;
        setFooterState(STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If ACTION_DOWN never reached this view, tracking starts from the first event seen
        // instead.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header moves only at the top of the list, and only if it is already open or
                // the pull is downward, so an upward push shrinks an open header.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && footerAdded && getLastVisiblePosition() == getCount() - 1
                        && (getFooterMargin() > 0 || deltaY < 0)) {
                    // Negated so that an upward drag grows the margin. The footer is the last
                    // child, so the last visible position equals getCount() - 1 only when the
                    // footer is on screen.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Any action other than down and move ends the pull here.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Refresh starts at most once per release, and only with the header above its
                    // content height; resetHeaderHeight then springs the header to that height.
                    if (enablePullRefresh && !refreshing && getHeaderHeight() > headerContentHeight) {
                        refreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (enablePullLoad && getFooterMargin() > pullLoadMoreDelta) {
                        startLoadMore();
                    }
                    // Springs a stretched footer back, whether or not a load has started.
                    resetFooterHeight();
                }
                break;
        }
        // The event still goes to ListView, so ordinary scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLLBACK_HEADER) {
                // Each frame copies the Scroller's current value into the header height or the
                // footer margin, and postInvalidate asks for the next frame until the scroll is
                // done.
                setHeaderHeight(scroller.getCurrY());
            } else {
                setFooterMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Pull-to-refresh and load-more callbacks.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
