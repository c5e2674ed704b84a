package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable row of page titles over a ViewPager (or a UIViewPager that only tracks an index),
 * with an indicator line under the selected title that follows the paging. Tapping a title shows
 * its page; the selected title gets the selected colour. Tabs whose entry in the indicator status
 * array is 1 carry a red dot.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager pager;
    private UIViewPager uiViewPager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private final PageListener pageListener = new PageListener();

    private int tabCount;
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    private int indicatorColor = 0xFFE14C46;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int indicatorPadding;
    private int tabPadding;
    private int lastItemPaddingRight;
    private boolean isSetLastItemPaddingRight;
    private int textSize;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFFE14C46;
    private int tabBackgroundResId;
    private boolean shouldExpand;
    private boolean itemGravityCenter;
    private boolean fadeEnabled;
    private boolean fullLength;
    private int maxEms = 8;
    private SparseIntArray tabIndicatorStatus;
    private int lastScrollX;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(12);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        dividerPaint.setStrokeWidth(dp(1));
        dotPaint.setColor(0xFFFA4F52);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ------------------------------------------------------------------ pagers

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        this.uiViewPager = null;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Binds to an index-only pager: titles come from its data, and the strip follows animateTo.
     */
    public void setUIViewPager(UIViewPager uiViewPager) {
        this.uiViewPager = uiViewPager;
        this.pager = null;
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private CharSequence titleAt(int position) {
        if (pager != null) {
            PagerAdapter adapter = pager.getAdapter();
            return adapter == null ? "" : adapter.getPageTitle(position);
        }
        return uiViewPager == null ? "" : uiViewPager.getPageTitle(position);
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        if (pager != null) {
            tabCount = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            currentPosition = pager.getCurrentItem();
        } else if (uiViewPager != null) {
            tabCount = uiViewPager.getCount();
            currentPosition = uiViewPager.getCurrentItem();
        } else {
            tabCount = 0;
        }
        for (int i = 0; i < tabCount; i++) {
            addTab(i, titleAt(i));
        }
        selectedPosition = currentPosition;
        updateTabStyles();
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                } else if (uiViewPager != null) {
                    uiViewPager.setCurrentItem(position, true);
                }
            }
        });
        tabsContainer.addView(tab, position);
    }

    /**
     * Reapplies sizes, colours, padding and widths to every tab.
     */
    public void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if (!(v instanceof TextView)) {
                continue;
            }
            TextView tab = (TextView) v;
            if (tabBackgroundResId != 0) {
                tab.setBackgroundResource(tabBackgroundResId);
            } else {
                tab.setBackground(null);
            }
            int right = tabPadding;
            if (isSetLastItemPaddingRight && i == tabCount - 1) {
                right = tabPadding + lastItemPaddingRight;
            }
            tab.setPadding(tabPadding, 0, right, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            tab.setTypeface(null, i == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
            if (fullLength) {
                tab.setEllipsize(null);
                // No width limit; a maxEms of Integer.MAX_VALUE overflows to a width of 0.
                tab.setMaxWidth(Integer.MAX_VALUE);
            } else {
                tab.setEllipsize(TextUtils.TruncateAt.END);
                tab.setMaxEms(maxEms);
            }
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tab.setLayoutParams(lp);
        }
        tabsContainer.setGravity(itemGravityCenter ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Keeps the selected tab roughly in the middle.
        newScrollX -= (getWidth() - tabsContainer.getChildAt(position).getWidth()) / 2;
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            smoothScrollTo(newScrollX, 0);
        }
    }

    public void scrollToPosition(int position) {
        scrollToChild(position, 0);
    }

    /**
     * Selects a tab without animating the indicator (used by UIViewPager).
     */
    public void forceSetCUrrentPositionWithOutScroll(int position) {
        if (position < 0 || position >= tabCount) {
            return;
        }
        currentPosition = position;
        currentPositionOffset = 0;
        selectedPosition = position;
        updateTabStyles();
        scrollToChild(position, 0);
    }

    public void setCurrentItem(int position) {
        if (pager != null) {
            pager.setCurrentItem(position);
        } else if (uiViewPager != null) {
            uiViewPager.onlySetCurrentItem(position);
        }
        forceSetCUrrentPositionWithOutScroll(position);
    }

    /**
     * Forgets the old selection (after the tabs were rebuilt) so position is drawn as selected.
     */
    public void resetOldPosition(int position) {
        currentPosition = position;
        selectedPosition = position;
        currentPositionOffset = 0;
        lastScrollX = 0;
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();
        if (underlineHeight > 0) {
            rectPaint.setColor(underlineColor);
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        }

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        int indicatorAlpha = 255;
        if (fadeEnabled) {
            // The line fades out half way between two tabs.
            indicatorAlpha = (int) (255 * Math.abs(1f - 2f * currentPositionOffset));
        }
        rectPaint.setColor(indicatorColor);
        rectPaint.setAlpha(indicatorAlpha);
        float inset = Math.min(indicatorPadding, (lineRight - lineLeft) / 2f - dp(4));
        canvas.drawRect(lineLeft + Math.max(0, inset), height - indicatorHeight, lineRight - Math.max(0, inset), height, rectPaint);

        if (Color.alpha(dividerColor) > 0) {
            dividerPaint.setColor(dividerColor);
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), height / 4f, tab.getRight(), height * 3 / 4f, dividerPaint);
            }
        }
        if (tabIndicatorStatus != null) {
            float radius = dp(3);
            for (int i = 0; i < tabCount; i++) {
                if (tabIndicatorStatus.get(i) == 1) {
                    View tab = tabsContainer.getChildAt(i);
                    canvas.drawCircle(tab.getRight() - tabPadding / 2f, height / 4f, radius, dotPaint);
                }
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    // ------------------------------------------------------------------ settings

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    /**
     * Horizontal inset of the indicator line inside its tab, in pixels.
     */
    public void setIndicatorPadding(int padding) {
        this.indicatorPadding = padding;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setItemGravityCenter(boolean center) {
        this.itemGravityCenter = center;
        updateTabStyles();
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int textColor) {
        this.selectedTextColor = textColor;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }

    public void setIsSetLastItemPaddingRight(boolean set) {
        this.isSetLastItemPaddingRight = set;
    }

    public void setLastItemPaddingRight(int paddingPx) {
        this.lastItemPaddingRight = paddingPx;
        updateTabStyles();
    }

    /**
     * true shows whole titles (the row scrolls); false cuts them at maxEms with an ellipsis.
     */
    public void showFullLength(boolean fullLength) {
        this.fullLength = fullLength;
        updateTabStyles();
    }

    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
        updateTabStyles();
    }

    /**
     * Per tab position: 1 shows a red dot on the tab.
     */
    public void setTabIndicatorStatusArray(SparseIntArray status) {
        this.tabIndicatorStatus = status;
        invalidate();
    }
}
