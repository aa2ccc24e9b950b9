/*
 * Builds equal-weight title views from a TabInfo list, then draws the footer line and a moving
 * underline on top of them in dispatchDraw. Selection lives in selectedTab, which onSwitched sets
 * from init, from taps and from the host. Scroll position lives in currentScroll, which onScrolled
 * sets. init must run first: tabCount stays 0 until then, and while it is 0, drawing the lines and
 * onSwitched do nothing.
 */
package com.lanrono.driver.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lanrono_driver.R;

import java.util.List;

/**
 * Row of equal-width tab titles over a ViewPager, with a footer line and an underline that follows
 * the pager while it scrolls. Tapping a title switches the pager. The host feeds pager movement
 * through onScrolled and onSwitched from its own OnPageChangeListener.
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {

    private int titlePadding;
    private int clipPadding;
    private ColorStateList txtColor;
    private float textSizeNormal;
    private float textSizeSelected;
    private int footerLineHeight;
    private int footerColor;
    /**
     * Thickness of the underline, which is drawn just above the footer line.
     */
    private int footerTriangleHeight;

    private final Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private OnClickListener onTabClickListener;
    private int tabCount;
    private int selectedTab;
    /**
     * Pager scroll in pixels; 0 makes dispatchDraw place the underline by selectedTab instead.
     */
    private int currentScroll;

    public TitleIndicator(Context context) {
        super(context);
        initDefaults();
    }

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are set first, so every attribute missing from the XML keeps its default value.
        initDefaults();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleIndicator);
        titlePadding = a.getDimensionPixelSize(R.styleable.TitleIndicator_titlePadding, titlePadding);
        clipPadding = a.getDimensionPixelSize(R.styleable.TitleIndicator_clipPadding, clipPadding);
        // txtColor stays null unless the attribute is given, and then the titles keep the color
        // from their layout.
        if (a.hasValue(R.styleable.TitleIndicator_txtColor)) {
            txtColor = a.getColorStateList(R.styleable.TitleIndicator_txtColor);
        }
        textSizeNormal = a.getDimension(R.styleable.TitleIndicator_textSizeNormal, textSizeNormal);
        textSizeSelected = a.getDimension(R.styleable.TitleIndicator_textSizeSelected, textSizeSelected);
        footerLineHeight = a.getDimensionPixelSize(R.styleable.TitleIndicator_footerLineHeight, footerLineHeight);
        footerColor = a.getColor(R.styleable.TitleIndicator_footerColor, footerColor);
        footerTriangleHeight = a.getDimensionPixelSize(R.styleable.TitleIndicator_footerTriangleHeight,
                footerTriangleHeight);
        a.recycle();
    }

    private void initDefaults() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        titlePadding = dp(10);
        clipPadding = dp(20);
        textSizeNormal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        textSizeSelected = textSizeNormal;
        footerLineHeight = dp(1);
        footerColor = Color.parseColor("#ff4738");
        footerTriangleHeight = dp(2);
    }

    /**
     * Converts dp to pixels and drops the fraction: 1dp at density 1.5 gives 1.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds one title per tab, in order, and selects startPos.
     *
     * @param onTabClickListener called with the tab view after a tap has switched the pager; may be null
     */
    public void init(OnClickListener onTabClickListener, int startPos, List<TabInfo> tabs, ViewPager pager) {
        // Old titles are removed, so calling init again replaces the tabs instead of adding to
        // them.
        removeAllViews();
        this.onTabClickListener = onTabClickListener;
        this.pager = pager;
        tabCount = tabs.size();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabCount; i++) {
            View tab = inflater.inflate(R.layout.title_flow_indicator, this, false);
            TextView title = (TextView) tab.findViewById(R.id.tab_title);
            title.setText(tabs.get(i).getName());
            if (txtColor != null) {
                title.setTextColor(txtColor);
            }
            tab.setPadding(titlePadding, tab.getPaddingTop(), titlePadding, tab.getPaddingBottom());
            // The tag holds the tab index, which onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 gives every tab an equal share of the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Resetting the scroll makes the underline start under startPos.
        currentScroll = 0;
        onSwitched(startPos);
    }

    /**
     * Pager scroll position in pixels: (pager width + page margin) * page + offset.
     */
    public void onScrolled(int scroll) {
        currentScroll = scroll;
        invalidate();
    }

    public void onSwitched(int position) {
        if (tabCount == 0) {
            return;
        }
        // Out-of-range positions are clamped: -1 selects the first tab, and 9 with 3 tabs selects
        // the last.
        selectedTab = Math.max(0, Math.min(position, tabCount - 1));
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean selected = i == selectedTab;
            tab.setSelected(selected);
            TextView title = (TextView) tab.findViewById(R.id.tab_title);
            title.setSelected(selected);
            // Both sizes are pixel values from getDimension or applyDimension, hence
            // COMPLEX_UNIT_PX.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSizeSelected : textSizeNormal);
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (pager != null) {
            // The pager is moved first and the highlight is then updated directly, so the titles
            // change even without a pager or a host listener.
            pager.setCurrentItem(index);
        }
        onSwitched(index);
        if (onTabClickListener != null) {
            onTabClickListener.onClick(v);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the lines appear on top of the titles.
        super.dispatchDraw(canvas);
        if (tabCount == 0) {
            return;
        }
        int height = getHeight();
        footerPaint.setColor(footerColor);
        // 底部横线
        canvas.drawRect(0, height - footerLineHeight, getWidth(), height, footerPaint);
        // 当前页下划线：跟随 ViewPager 滑动的比例移动
        float tabWidth = (float) getWidth() / tabCount;
        float left;
        int pageWidth = pager == null ? 0 : pager.getWidth() + pager.getPageMargin();
        if (pageWidth > 0 && currentScroll > 0) {
            // For example, 3 tabs on 900px give a tabWidth of 300. A pager 1080px wide with no
            // margin, scrolled to 1620, puts left at 1620 * 300 / 1080 = 450, halfway between the
            // second and third tabs.
            left = currentScroll * tabWidth / pageWidth;
        } else {
            left = selectedTab * tabWidth;
        }
        // The inset is capped at a quarter of a tab, so the underline always covers at least half
        // the tab width. With 300px tabs and a clipPadding of 60px, the line runs from left + 60
        // to left + 240.
        float inset = Math.min(clipPadding, tabWidth / 4f);
        canvas.drawRect(left + inset, height - footerLineHeight - footerTriangleHeight,
                left + tabWidth - inset, height - footerLineHeight, footerPaint);
    }

    /**
     * One tab: its title.
     */
    public static class TabInfo {
        private String name;

        public TabInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
