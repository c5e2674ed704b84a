/*
 * Draws one circle per item of a bound PagerHost along one axis, plus an active circle that
 * follows the pager's page and scroll offset. setViewPager registers this view as the host's
 * page-change listener. The page callbacks update currentPage, positionOffset and selectedPage and
 * request a redraw, and onDraw and onMeasure derive the layout from the item count and radius.
 * Touches drive the pager in turn: drags past the touch slop run the host's fake drag, and taps in
 * the outer thirds step one page back or forward.
 */
package com.dorrobex.swiper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View implements PageIndicatorListener {

    private static final int HORIZONTAL = 0;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Dot radius in pixels. Dot centers sit three radii apart, so neighbouring dots are separated
     * by a gap of one radius.
     */
    private float radius;
    private boolean centered;
    private int currentPage;
    private float positionOffset;
    private int scrollState;
    private int orientation;
    /**
     * When true, the active dot jumps between pages on selection instead of sliding with the
     * scroll offset.
     */
    private boolean fixedPosition;
    private int selectedPage;
    private ViewPager.OnPageChangeListener pageListener;
    private boolean isDragging;
    private int touchSlop;
    private float lastTouchX = -1;
    private int activePointerId = -1;
    private PagerHost viewPager;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.style.Theme_Translucent);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor, construction stops here and leaves the paints and radius at their
        // defaults.
        if (isInEditMode()) {
            return;
        }
        centered = true;
        orientation = HORIZONTAL;
        fillPaint.setStyle(Paint.Style.FILL);
        // A fully transparent fill has alpha 0, so onDraw skips the fill circles and only the
        // stroked rings show.
        fillPaint.setColor(0x0);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
        strokePaint.setStrokeWidth(1);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(0xFFFFFFFF);
        radius = 3.f;
        fixedPosition = false;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Movement smaller than this paging slop counts as part of a tap, not a drag.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        final int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            final PagerHost host = viewPager;
            if (host != null) {
                final int count = host.getItemCount();
                // The width covers count circles of diameter 2r, count - 1 gaps of r, and one
                // extra pixel. For example, 5 items with radius 3 and no padding give 30 + 12 + 1
                // = 43.
                result = (int) (getPaddingLeft() + getPaddingRight()
                                + (count * 2 * radius) + (count - 1) * radius + 1);
                if (specMode == MeasureSpec.AT_MOST) {
                    result = Math.min(result, specSize);
                }
            } else {
                result = specSize;
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        final int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // One diameter plus padding plus one pixel: radius 3 with no padding gives 7.
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setViewPager(PagerHost pagerHost) {
        // Rebinding the same host is skipped, so the view is never registered with it twice.
        if (viewPager == pagerHost) {
            return;
        }
        if (viewPager != null) {
            // The old host stops sending callbacks here. pagerHost must be non-null, because it is
            // registered right after.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pagerHost;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setActiveColor(int activeColor) {
        activePaint.setColor(activeColor);
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(currentPage);
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final PagerHost pagerHost = viewPager;
        if (pagerHost == null) {
            return;
        }
        final int count = pagerHost.getItemCount();
        if (count == 0) {
            return;
        }

        // An index left over from a longer item list is pulled back to the last item through
        // setCurrentPage. That call moves the pager and requests another draw, so this frame draws
        // nothing.
        if (currentPage >= count) {
            setCurrentPage(count - 1);
            return;
        }
        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        int shortPaddingBefore;
        if (orientation == HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }
        final float threeRadius = (radius * 3f);
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        // Centering shifts the row by half the free space minus half of count times 3r. With width
        // 100, no padding, 4 dots and radius 3, the offset is 3 + 50 - 18 = 35, so the dot centers
        // fall at 35, 44, 53 and 62.
        if (centered) {
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
        }
        float dX;
        float dY;
        float pageFillRadius = radius;
        // The fill shrinks by half the stroke width, so with the default width of 1 it has radius
        // 2.5 inside a ring of radius 3.
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= (strokePaint.getStrokeWidth() / 2.0f);
        }
        //Draw one filled and stroked circle per page
        for (int i = 0; i < count; i++) {
            float drawLong = longOffset + (i * threeRadius);
            if (orientation == HORIZONTAL) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }
            if (fillPaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, fillPaint);
            }

            // The ring is drawn only when the stroke width is positive, which is exactly when the
            // fill radius was reduced.
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }
        // The active dot slides between centers. Page 1 with offset 0.5 and radius 3 gives 9 + 4.5
        // = 13.5, so in the row above it sits at 48.5, halfway between 44 and 53.
        float cx = (fixedPosition ? selectedPage : currentPage) * threeRadius;
        if (!fixedPosition) {
            cx += (positionOffset * threeRadius);
        }
        if (orientation == HORIZONTAL) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }
        canvas.drawCircle(dX, dY, radius, activePaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMesureSize;
        int heightMeasureSize;
        // A vertical indicator swaps the roles: its width is the short side and its height is the
        // long side.
        if (orientation == HORIZONTAL) {
            widthMesureSize = measureWidth(widthMeasureSpec);
            heightMeasureSize = measureHeight(heightMeasureSpec);
        } else {
            widthMesureSize = measureHeight(widthMeasureSpec);
            heightMeasureSize = measureWidth(heightMeasureSpec);
        }
        setMeasuredDimension(widthMesureSize, heightMeasureSize);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Recorded for onPageSelected, which applies a selection right away only when the pager is
        // idle.
        scrollState = state;
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the leading edge and positionOffset is the fraction scrolled
        // toward the next page, so during a swipe the active dot moves continuously.
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a scroll, onPageScrolled already tracks the page. A selection therefore updates
        // the dots directly only in fixed mode or when the pager is idle.
        if (fixedPosition || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            selectedPage = position;
            invalidate();
        }
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below; any other Parcelable throws
        // ClassCastException.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.savedPosition;
        selectedPage = savedState.savedPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only the current page is saved; restoring writes it to both currentPage and
        // selectedPage.
        savedState.savedPosition = currentPage;
        return savedState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the base View consumes the event, the indicator does nothing further with it.
        if (super.onTouchEvent(ev)) {
            return true;
        }
        if ((viewPager == null) || (viewPager.getItemCount() == 0)) {
            return false;
        }
        final PagerHost pagerHost = viewPager;
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, activePointerIndex);
                float deltaX = x - lastTouchX;
                // Until the slop is crossed, lastTouchX stays at the down position, so the delta
                // accumulates. With a slop of 16, moves 10 and then 20 pixels from the down point
                // start dragging on the second move, with a delta of 20.
                if (!isDragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        isDragging = true;
                    }
                }
                if (isDragging) {
                    // Once dragging starts, lastTouchX follows each move, so each fakeDragBy gets
                    // only the movement since the previous event. The first dragging move begins
                    // the fake drag.
                    lastTouchX = x;
                    if (pagerHost.isFakeDragging() || pagerHost.beginFakeDrag()) {
                        pagerHost.fakeDragBy(deltaX);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Without a drag, a release in the left third steps back and one in the right
                // third steps forward, if such a page exists. Width 300 gives zones below 100 and
                // above 200, and the middle third does nothing. A cancel in those zones is
                // consumed without moving the pager.
                if (!isDragging) {
                    final int count = pagerHost.getItemCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;
                    if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            pagerHost.setCurrentItem(currentPage - 1);
                        }
                        return true;
                    } else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            pagerHost.setCurrentItem(currentPage + 1);
                        }
                        return true;
                    }
                }
                // Drag state is reset and any fake drag is ended, so the pager can settle on a
                // page.
                isDragging = false;
                activePointerId = -1;
                if (pagerHost.isFakeDragging()) pagerHost.endFakeDrag();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                lastTouchX = MotionEventCompat.getX(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == activePointerId) {
                    // When the tracked pointer lifts, tracking moves to pointer index 0, or to
                    // index 1 if the lifted pointer was index 0.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                // lastTouchX is reset from the tracked pointer, so the next move does not jump by
                // the distance between fingers.
                lastTouchX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev,
                                                   activePointerId));
                break;
        }
        return true;
    }

    static class SavedState extends BaseSavedState {
        int savedPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeToParcel and the Parcel constructor must use the same order: superclass state
            // first, then savedPosition.
            super.writeToParcel(dest, flags);
            dest.writeInt(savedPosition);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
