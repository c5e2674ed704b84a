// Stand-in for android-wheel (kankan.wheel.widget): a vertical picker wheel. It draws the adapter's
// item views around the current item, scrolls them with the finger, snaps to the nearest item on
// release and tells the OnWheelChangedListeners each time the current item changes.
package kankan.wheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean drawShadow = true;
    private boolean isCyclic = false;

    private int itemHeight = 0;
    /** How far the items are moved from their rest place; positive: down. */
    private int scrollingOffset = 0;
    private float lastTouchY;
    private ValueAnimator snapAnimator;

    /** Parent for the item views, which are measured and drawn by hand. */
    private final LinearLayout itemsLayout;
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GradientDrawable topShadow = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xEEFFFFFF, 0x00FFFFFF});
    private final GradientDrawable bottomShadow = new GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xEEFFFFFF, 0x00FFFFFF});

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(Color.parseColor("#FFDDDDDD"));
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /** Sets the items; null empties the wheel. The current item is kept within the new count. */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        int count = getItemsCount();
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    /** Whether the last item is followed by the first again. */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private View itemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getItem(index, null, itemsLayout);
            if (view != null) {
                itemViews.put(index, view);
            }
        }
        return view;
    }

    private int itemHeight(int width) {
        if (itemHeight == 0 && getItemsCount() > 0) {
            View first = itemView(0);
            if (first != null) {
                first.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0),
                                width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = first.getMeasuredHeight();
            }
        }
        return itemHeight > 0 ? itemHeight : Math.round(40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = itemHeight(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : width)
                * visibleItems;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int width = getWidth();
        int height = getItemsCount() > 0 ? itemHeight(width) : 0;
        int center = getHeight() / 2;
        if (count > 0) {
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                View view = itemView(index);
                if (view == null) {
                    continue;
                }
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, height);
                canvas.save();
                canvas.translate(0, center - height / 2f + i * height + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
            // The two lines around the current item.
            canvas.drawLine(0, center - height / 2f, width, center - height / 2f, linePaint);
            canvas.drawLine(0, center + height / 2f, width, center + height / 2f, linePaint);
        }
        if (drawShadow) {
            int shadowHeight = (int) (getHeight() / 2f - height / 2f);
            topShadow.setBounds(0, 0, width, shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, width, getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                }
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                scrollBy(Math.round(y - lastTouchY));
                lastTouchY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToItem();
                return true;
            default:
                return true;
        }
    }

    /** Moves the items by dy pixels; passing half an item makes its neighbour the current item. */
    private void scrollBy(int dy) {
        int count = getItemsCount();
        int height = itemHeight(getWidth());
        scrollingOffset += dy;
        int index = currentItem;
        while (scrollingOffset > height / 2 && (isCyclic || index > 0)) {
            scrollingOffset -= height;
            index--;
        }
        while (scrollingOffset < -height / 2 && (isCyclic || index < count - 1)) {
            scrollingOffset += height;
            index++;
        }
        if (!isCyclic) {
            if (index == 0 && scrollingOffset > 0) {
                scrollingOffset = 0;
            }
            if (index == count - 1 && scrollingOffset < 0) {
                scrollingOffset = 0;
            }
        }
        if (isCyclic) {
            index = ((index % count) + count) % count;
        }
        changeCurrentItem(index);
        invalidate();
    }

    private void snapToItem() {
        if (scrollingOffset == 0) {
            return;
        }
        snapAnimator = ValueAnimator.ofInt(scrollingOffset, 0);
        snapAnimator.setDuration(200);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollingOffset = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        snapAnimator.start();
    }
}
