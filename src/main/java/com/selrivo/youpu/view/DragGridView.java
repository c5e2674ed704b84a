/*
 * Lays out the adapter's views in a vertically scrolling grid whose column count depends on the
 * view's width in dp, and lets the user long-press a cell and drag it to a new slot. Touch events
 * flow through onTouch, which either scrolls by changing scrollOffset or, once onLongClick has set
 * dragIndex, moves the dragged child and animates the others aside with shiftItems. On release,
 * commitRearrange reorders the children. positionMap is kept index-aligned with the children by
 * the addView and removeViewAt overrides and records where each child is shown during a drag. Each
 * scroll change ends in a direct onLayout call that repositions children using getCellPoint.
 */
package com.selrivo.youpu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.adapter.HomeAppAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 描述：dragGridView
 */
@SuppressLint("WrongCall")
public class DragGridView extends ViewGroup implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener {

    /**
     * Recomputed in every onLayout from the column count and itemScale; hit tests and the dragged
     * view's size use it.
     */
    protected int cellWidth; //单个图标的宽度
    private int cellHeight; //单个图标的高度
    /**
     * Gap left before, between and after the cells horizontally, also used vertically; onLayout
     * derives it from the width left over after the cells.
     */
    protected int cellGap; // 单个图标之间的间隙
    protected OnRearrangeListener rearrangeListener;
    protected OnClickListener clickListener;
    /**
     * Pixels the content is scrolled up; getCellPoint subtracts it and positionAt adds it back to
     * map touches to content rows.
     */
    protected int scrollOffset = 0;
    /**
     * Last per-event move delta in pixels, applied as momentum by updateScrollOffset once the
     * finger is up.
     */
    protected float scrollVelocity = 0;

    private int columnsCount = 4;

    /**
     * Fraction of its width share each cell keeps; the remainder becomes the gaps.
     */
    public static float itemScale = 0.92f;
    public static int animDuration = 150;// 单位毫秒
    protected int densityDpi;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private float density;
    private int spacing;
    private int colWidth;
    protected int colCount;

    protected Handler handler = new Handler();
    /**
     * Child index being dragged, or -1 when no drag is active; it controls auto-scroll, drawing
     * order and the touch return value.
     */
    protected int dragIndex = -1;
    /**
     * Last touch point, updated on every move, so getLastIndex reports the cell under the most
     * recent pointer position.
     */
    protected int touchDownX = -1;
    protected int touchDownY = -1;
    /**
     * Slot the dragged item would land in if released now, or -1 when no target has been found
     * during this drag.
     */
    protected int targetIndex = -1;
    /**
     * Cleared when a single move event scrolls more than 20 px, so the click that follows is
     * ignored.
     */
    protected boolean clickEnabled = true;
    protected boolean isTouching = false;

    /**
     * One entry per child: the slot the child is currently animated to during a drag, or -1 when
     * it sits in the slot of its own index.
     */
    protected ArrayList<Integer> positionMap = new ArrayList<Integer>();

    /**
     * When set, the last child is a footer that onDataChanged keeps after the adapter's items.
     */
    private boolean hasFootView = false;
    private InterceptViewPager viewPager;

    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private Adapter adapter;
    private Context context;
    private SharedPreferences prefs;
    private boolean deleteEnabled = true;

    /**
     * The context must be an Activity because its window manager is queried for densityDpi; the
     * scroll runnable is first posted 500 ms later.
     */
    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDimensions();
        initListeners();
        handler.removeCallbacks(scrollRunnable);
        handler.postAtTime(scrollRunnable, SystemClock.uptimeMillis() + 500);
        // Needed so getChildDrawingOrder is consulted and the dragged child draws on top of the
        // others.
        setChildrenDrawingOrderEnabled(true);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollRunnable);
    }

    private void initDimensions() {
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();

        float defaultDensity = 1.0f;
        density = context.getResources().getDisplayMetrics().density;

        // One dp converted to pixels, used as the column spacing.
        spacing = (int) (defaultDensity * density);

        prefs = YouPuApplication.getContext().getSharedPreferences("unifyapp", Context.MODE_PRIVATE);
    }

    protected void initListeners() {
        setOnTouchListener(this);
        // The superclass setter is used because this class's setOnClickListener only stores the
        // listener for onClick to forward.
        super.setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * Stores the listener instead of installing it; onClick calls it before its own item handling.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Runs one scroll step and reschedules itself every 25 ms only while an item is dragged;
     * otherwise each post performs a single step.
     */
    protected Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            updateScrollOffset();
            if (dragIndex != -1) {
                handler.postDelayed(this, 25);
            }
        }

    };

    /**
     * While dragging, scrolls 20 px per call when the finger is within three gaps of the top or
     * bottom edge. Otherwise it applies the remaining velocity, decaying it by 5% per call and
     * zeroing it below 0.25 px. Example: velocity 10 becomes 9.5, then 9.025.
     */
    private void updateScrollOffset() {
        if (dragIndex != -1) {
            if (touchDownY < cellGap * 3 && scrollOffset > 0) {
                scrollOffset -= 20;
            } else if (touchDownY > getBottom() - getTop() - cellGap * 3 && scrollOffset < getMaxScroll()) {
                scrollOffset += 20;
            }
        } else if (scrollVelocity != 0 && !isTouching) {
            scrollOffset += scrollVelocity;
            scrollVelocity *= 0.95f;
            if (Math.abs(scrollVelocity) < 0.25) {
                scrollVelocity = 0;
            }
        }
        clampScroll();
        onLayout(true, getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * Replacing an adapter first drops the old observer and all children, then creates one child
     * per item without convert views; each child gets a positionMap entry through the addView
     * override.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            try {
                this.adapter.unregisterDataSetObserver(dataObserver);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            removeAllViews();
            this.scrollTo(0, 0);
        }
        this.adapter = adapter;

        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataObserver);

            for (int i = 0; i < this.adapter.getCount(); i++) {
                View view = this.adapter.getView(i, null, this);
                addView(view);
            }
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Must be called after the adapter's items are added, since getFootView and onDataChanged
     * treat the last child as the footer.
     */
    public void addFootView(View view) {
        addView(view);
        hasFootView = true;
    }

    public View getFootView() {
        return hasFootView ? getChildAt(getChildCount() - 1) : null;
    }

    public void setDeleteEnabled(boolean enabled) {
        this.deleteEnabled = enabled;
    }

    /**
     * Reconciles children with the adapter. The footer is detached so child indices match item
     * positions, and existing children are offered to getView as convert views. Children are then
     * appended or trimmed from the end until the counts match, and the footer is re-added last.
     */
    private void onDataChanged() {

        View footView = null;
        if (hasFootView) {
            footView = getFootView();
            removeViewAt(getChildCount() - 1);
        }

        for (int i = 0; i < getChildCount(); i++) {
            if (i < adapter.getCount()) {
                View currentView = getChildAt(i);
                View newView = adapter.getView(i, currentView, this);

                if (newView != currentView) {
                    removeViewAt(i);
                    // addView with an index bypasses the overridden addView, so the positionMap
                    // entry that removeViewAt dropped is restored by hand.
                    addView(newView, i);
                    positionMap.add(i, -1);
                }
            }
        }

        for (int i = getChildCount(); i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, DragGridView.this));
        }

        while (getChildCount() > adapter.getCount()) {
            removeViewAt(getChildCount() - 1);
        }

        if (hasFootView) {
            addFootView(footView);
        }

    }

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }
    };

    /**
     * Together with removeViewAt, keeps positionMap the same length as the child list for these
     * two paths.
     */
    @Override
    public void addView(View view) {
        super.addView(view);
        positionMap.add(-1);
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        positionMap.remove(index);
    }

    /**
     * Derives column count, cell size and gap from the width, then places each child except the
     * dragged one at its cell; the dragged child keeps the position set by the touch handling.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int availableWidth = getWidth() - paddingLeft - paddingRight;
        int colWidthWithoutPadding = availableWidth - (columnsCount - 1) * spacing;
        colWidth = (colWidthWithoutPadding / columnsCount);

        int dp = getResources().getDimensionPixelSize(R.dimen.main_gridview_textview_margintop);
        // Sum of the icon, text and padding dimensions plus the cellGap from the previous layout
        // pass.
        cellHeight = getResources().getDimensionPixelSize(R.dimen.main_gridview_icon_size)
                + getResources().getDimensionPixelSize(R.dimen.app_name_size)
                + getResources().getDimensionPixelSize(R.dimen.main_gridview_textview_paddingtop)
                + getResources().getDimensionPixelSize(R.dimen.app_name_padding_bottom) + cellGap
                + (2 / dp);

        int containerWidth = (right - left);
        // Converts the width to dp. Starting at three columns, each pass adds a column while the
        // remaining dp exceed 280, removing 240, 280, 320 dp and so on. Example: 1080 px at 480
        // dpi is 360 dp, which gives 4 columns; 600 dp gives 5.
        float scale = densityDpi / 160.0f;
        float containerScaleWidth = containerWidth / scale;
        colCount = 3;
        int width = 280;
        int delta = 240;
        float col = containerScaleWidth;
        while (col - width > 0) {
            colCount++;
            col = col - delta;
            delta += 40;
        }

        // Example with 1080 px and 4 columns: 270 px per share, scaled to 248, leaving (1080 -
        // 992) / 5 = 17 px per gap.
        cellWidth = containerWidth / colCount;
        cellWidth = Math.round(cellWidth * itemScale);
        cellGap = (containerWidth - cellWidth * colCount) / (colCount + 1);

        for (int i = 0; i < getChildCount(); i++) {
            if (i != dragIndex) {
                Point xy = getCellPoint(i);
                View child = getChildAt(i);
                Rect rect = getCellRect(i);
                // Children are measured to the size from getCellRect, with 300 px of extra height,
                // but laid out at cellWidth by cellHeight.
                child.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rect.height() + 300, MeasureSpec.EXACTLY));
                child.layout(xy.x, xy.y, xy.x + cellWidth, xy.y + cellHeight);
            }
        }
    }

    private Rect getCellRect(int index) {

        int column = index % columnsCount;
        int row = index / columnsCount;
        int x = getWidth() + paddingLeft + column * cellWidth;
        int y = paddingTop + row * cellHeight;
        return new Rect(x, y, x + cellWidth, y + cellHeight);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (dragIndex == -1) {
            return i;
        } else if (i == childCount - 1) {
            return dragIndex;
        } else if (i >= dragIndex) {
            return i + 1;
        }
        return i;
    }

    /**
     * Takes coordinates in view space; the row lookup adds scrollOffset to reach content space.
     * Returns -1 for gaps, for points past the columns or rows, and for slots with no child.
     */
    public int positionAt(final int x, final int y) {
        int col = columnAt(x);
        int row = rowAt(y + scrollOffset);

        if (col == -1 || row == -1) {
            return -1;
        }

        final int position = row * colCount + col;
        if (position >= getChildCount()) {
            return -1;
        }

        return position;
    }

    /**
     * Skips the leading gap, then steps one cell plus one gap at a time; a point that falls in a
     * gap gives -1. Example with gap 17 and width 248: x = 300 becomes 283, then 18, so column 1.
     */
    protected int columnAt(int x) {
        x -= cellGap;
        for (int col = 0; x > 0; col++) {
            if (x < cellWidth)
                return col;
            x -= cellWidth + cellGap;
        }
        return -1;
    }

    protected int rowAt(int y) {
        y -= cellGap;
        for (int row = 0; y > 0; row++) {
            if (y < cellHeight)
                return row;
            y -= cellHeight + cellGap;
        }
        return -1;
    }

    /**
     * Samples a quarter cell left and right of the finger, so a target only appears near a cell
     * boundary; over the middle of a cell both samples match and -1 is returned. The right sample
     * gives the insertion index; with only a left sample, the slot after it is used. The index
     * drops by one when the dragged item comes before it, since removing that item shifts later
     * items. Example: dragIndex 0 between items 2 and 3 gives 3, then 2.
     */
    protected int findTargetIndex(final int x, final int y) {

        final int row = rowAt(y + scrollOffset);
        if (row == -1) {
            return -1;
        }

        final int leftPos = positionAt(x - cellWidth / 4, y);
        final int rightPos = positionAt(x + cellWidth / 4, y);

        if (leftPos == -1 && rightPos == -1) { // empty slot
            return -1;
        }
        if (leftPos == rightPos) { // dragging over self
            return -1;
        }

        int sub = 0;
        if (rightPos > -1) {
            sub = rightPos;
        } else if (leftPos > -1) {
            sub = leftPos + 1;
        }
        if (dragIndex < sub) {
            return (sub - 1);
        } else {
            return sub;
        }

    }

    /**
     * Screen-space top-left corner of a slot: a gap precedes each column and row, and the scroll
     * offset moves it upward.
     */
    protected Point getCellPoint(int index) {
        final int column = index % colCount;
        final int row = index / colCount;
        final int x = cellGap + column * (cellWidth + cellGap);
        final int y = cellGap + row * (cellHeight + cellGap) - scrollOffset;
        return new Point(x, y);
    }

    /**
     * Item clicks go to the cell under the last touch point, with a null parent and the row passed
     * as the id. Otherwise, if the shared DELETE_STATUS flag is on and deleting is allowed, the
     * flag is cleared and the adapter, which must then be a HomeAppAdapter, is told to refresh.
     */
    @Override
    public void onClick(View view) {
        if (clickEnabled) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
            if (itemClickListener != null && getLastIndex() != -1) {
                itemClickListener.onItemClick(null, this.getChildAt(getLastIndex()), getLastIndex(),
                        getLastIndex() / colCount);
            } else if (prefs.getBoolean("DELETE_STATUS", false) && deleteEnabled) {
                prefs.edit().putBoolean("DELETE_STATUS", false).commit();
                ((HomeAppAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts a drag on the cell under the last touch point. The pager's interception is turned off
     * so the moves that follow reach this view. Returns false when no cell is under the finger or
     * a scroll has disabled clicks.
     */
    @Override
    public boolean onLongClick(View view) {

        if (!clickEnabled) {
            return false;
        }

        final int index = getLastIndex();
        if (index != -1) {
            dragIndex = index;
            startDragAnimation();
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(null, this.getChildAt(dragIndex), dragIndex, dragIndex
                        / colCount);
            }

            if (viewPager != null) {
                viewPager.setTouchIntercept(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true only while dragging lets the view's default handling detect clicks and
        // long clicks otherwise.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                clickEnabled = true;
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                isTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:

                // With scrolling disabled, moves are consumed without scrolling or moving a
                // dragged item.
                if (!scrollEnabled) {
                    return true;
                }
                // Per-event delta: positive when the finger moves up, which scrolls the content
                // up.
                int dy = touchDownY - (int) event.getY();

                if (dragIndex != -1) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    // The dragged child is laid out as a square 1.5 cell widths wide, centered on
                    // the finger.
                    int left = x - cellWidth * 3 / 4;
                    int top = y - cellWidth * 3 / 4;
                    View dragView = getChildAt(dragIndex);
                    dragView.layout(left, top, left + cellWidth * 3 / 2, top + cellWidth * 3 / 2);
                    int target = findTargetIndex(x, y);
                    // Items are shifted only when the target changes, so repeated moves near one
                    // boundary do not restart the animations.
                    if (targetIndex != target && target != -1) {
                        shiftItems(target);
                        targetIndex = target;
                    }
                    updateScrollOffset();
                } else {
                    scrollOffset += dy;
                    clampScroll();
                    if (Math.abs(dy) > 20) {
                        clickEnabled = false;
                    }
                    onLayout(true, getLeft(), getTop(), getRight(), getBottom());
                }
                // Storing the latest point makes the next dy relative to this event, and
                // scrollVelocity keeps the last delta.
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                scrollVelocity = dy;

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                endDrag();
                break;
            default:
                break;
        }
        return dragIndex != -1;
    }

    /**
     * Commits a reorder if a target was reached, otherwise returns the dragged child to its cell;
     * then clears the drag animation and re-enables the pager. Runs on each up or cancel, so the
     * touch flag is cleared and one momentum step is posted.
     */
    public void endDrag() {
        if (dragIndex != -1) {
            View view = getChildAt(dragIndex);
            if (targetIndex != -1) {
                commitRearrange();
            } else {
                Point xy = getCellPoint(dragIndex);
                view.layout(xy.x, xy.y, xy.x + cellWidth, xy.y + cellHeight);
            }
            view.clearAnimation();
            if (view instanceof ImageView) {
                ((ImageView) view).setAlpha(255);
            }

            targetIndex = -1;
            dragIndex = -1;
            if (viewPager != null) {
                viewPager.setTouchIntercept(true);
            }
        }

        isTouching = false;
        handler.post(scrollRunnable);
    }

    /**
     * The child is laid out at 1.5 times its cell size, centered on the cell center, and scaled
     * from 0.667 back to full size around its center, so it appears to grow from cell size.
     * Fill-after keeps it enlarged and at half opacity until endDrag clears the animation.
     */
    public void startDragAnimation() {
        View view = getChildAt(dragIndex);
        int startX = getCellPoint(dragIndex).x + cellWidth / 2;
        int startY = getCellPoint(dragIndex).y + cellHeight / 2;
        int left = startX - cellWidth * 3 / 4;
        int top = startY - cellHeight * 3 / 4;
        view.layout(left, top, left + cellWidth * 3 / 2, top + cellHeight * 3 / 2);

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.667f, 1, 0.667f, 1, cellWidth * 3 / 4,
                cellHeight * 3 / 4);
        scaleAnimation.setDuration(animDuration);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(animDuration);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        view.clearAnimation();
        view.startAnimation(animationSet);
    }

    /**
     * Computes where each other child goes if the dragged item lands at targetIndex: children
     * between the two indices move one slot toward the drag's start. The animation starts from the
     * slot positionMap says the child currently shows, so successive targets chain smoothly; the
     * layout itself is not changed. Example: dragIndex 1 and target 3 move children 2 and 3 to
     * slots 1 and 2.
     */
    protected void shiftItems(int targetIndex) {
        // rearrange cell
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i != dragIndex) {
                int newPosition = i;
                if (dragIndex < targetIndex && i >= dragIndex + 1 && i <= targetIndex) {
                    newPosition--;
                } else if (targetIndex < dragIndex && i >= targetIndex && i < dragIndex) {
                    newPosition++;
                }

                int oldPosition = i;
                if (positionMap.get(oldPosition) != -1) {
                    oldPosition = positionMap.get(oldPosition);
                }

                if (oldPosition != newPosition) {// 旧位置和新位置不等

                    Point oldXY = getCellPoint(oldPosition);
                    Point newXY = getCellPoint(newPosition);

                    // Offsets are relative to the child's laid-out position, as translate
                    // animations require.
                    Point oldOffset = new Point(oldXY.x - child.getLeft(), oldXY.y - child.getTop());
                    Point newOffset = new Point(newXY.x - child.getLeft(), newXY.y - child.getTop());

                    TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, oldOffset.x,
                            Animation.ABSOLUTE, newOffset.x, Animation.ABSOLUTE, oldOffset.y, Animation.ABSOLUTE,
                            newOffset.y);
                    translate.setDuration(animDuration);
                    translate.setFillEnabled(true);
                    translate.setFillAfter(true);
                    child.clearAnimation();
                    child.startAnimation(translate);

                    positionMap.set(i, newPosition);
                } // if oldPosition != newPosition
            } // if i != dragIndex
        }
    }

    /**
     * Notifies the listener with the original indices, then rebuilds the child list in the new
     * order and lays it out again.
     */
    protected void commitRearrange() {
        if (rearrangeListener != null) {
            rearrangeListener.onRearrange(dragIndex, targetIndex);
        }

        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
            views.add(getChildAt(i));
        }
        removeAllViews();

        // reorder views
        while (dragIndex != targetIndex) {
            if (targetIndex == views.size()) { // dropped at end
                views.add(views.remove(dragIndex));
                dragIndex = targetIndex;
            } else { // normal swap
                if (dragIndex < targetIndex) {
                    Collections.swap(views, dragIndex, dragIndex + 1);
                    dragIndex++;
                } else if (dragIndex > targetIndex) {
                    Collections.swap(views, dragIndex, dragIndex - 1);
                    dragIndex--;
                }
            }
        }

        for (int i = 0; i < views.size(); i++) {
            positionMap.set(i, -1);
            addView(views.get(i));
        }
        onLayout(true, getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * With overreach 0, the first checks keep scrollOffset between 0 and the maximum and stop any
     * momentum at either bound; a negative maximum, from content shorter than the view, counts as
     * 0.
     */
    protected void clampScroll() {
        int stretch = 3, overreach = 0;
        int max = getMaxScroll();
        max = Math.max(max, 0);

        if (scrollOffset < -overreach) {
            scrollOffset = -overreach;
            scrollVelocity = 0;
            return;
        } else if (scrollOffset > max + overreach) {
            scrollOffset = max + overreach;
            scrollVelocity = 0;
            return;
        }

        if (scrollOffset < 0) {
            if (scrollOffset >= -stretch) {
                scrollOffset = 0;
            } else if (!isTouching) {
                scrollOffset -= scrollOffset / stretch;
            }
        } else if (scrollOffset > max) {
            if (scrollOffset <= max + stretch) {
                scrollOffset = max;
            } else if (!isTouching) {
                int over = scrollOffset - max;
                scrollOffset += (over / stretch);
            }
        }
    }

    /**
     * Content height minus the view height: rows of cells with a gap above, between and below
     * them, plus 30 px. Example: 9 children in 4 columns make 3 rows.
     */
    protected int getMaxScroll() {
        int rowCount = (int) Math.ceil((double) getChildCount() / colCount);
        return rowCount * cellHeight + (rowCount + 1) * cellGap + 30 - getHeight();
    }

    /**
     * Cell under the most recent touch point, or -1.
     */
    public int getLastIndex() {
        return positionAt(touchDownX, touchDownY);
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        rearrangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Receives the dragged item's original index and its drop index, before the children are
     * reordered.
     */
    public interface OnRearrangeListener {

        public abstract void onRearrange(int oldIndex, int newIndex);

    }

    /**
     * Unregisters the observer so adapter changes no longer reach a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null) {
            try {
                adapter.unregisterDataSetObserver(dataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onDetachedFromWindow();
    }

    public int getColCount() {
        return 4;
    }

    public void setViewPager(InterceptViewPager interceptViewPager) {
        viewPager = interceptViewPager;
    }

    public InterceptViewPager getmViewPager() {
        return viewPager;
    }

    /**
     * When false, move events are ignored; see onTouch.
     */
    private boolean scrollEnabled = true;

    public void setScrollEnable(boolean enable) {
        this.scrollEnabled = enable;
    }
}
