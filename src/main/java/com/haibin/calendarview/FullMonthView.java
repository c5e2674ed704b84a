/*
 * Shows one month as a grid of day cells in up to six week rows. Tapping a day slides the rows
 * apart and opens a week pager under that row, and tapping the same row again closes it. a(int,
 * int) stores the month and rebuilds everything through initMonthData, which creates layoutState
 * and clickHandler before the cells get their click listeners. Each selection goes through
 * updateSelection, which writes a.o, redraws the cells and moves the pager. The expanded row and
 * column live in a LayoutState that is shared with ClickHandler, and ClickHandler marks the state
 * expanded only after the row animation's delay. Animators are kept in a list so that
 * isAnimationIdle can drop taps, and stop parent touch interception, while rows are moving.
 */
package com.haibin.calendarview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.YYLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 月视图的具体实现类
 */

public class FullMonthView extends d implements View.OnClickListener, l {
    // 每月的周数(月视图的行数)
    protected int weekCount;
    /**
     * Last values passed to a(int, int); initMonthData reads them to build the grid.
     */
    protected int year;
    protected int month;
    /**
     * Index of the selected cell in o, counted row by row, so its row is index / 7 and its column
     * is index % 7.
     */
    private int selectedIndex;
    private Calendar selectedCalendar;



    // 月布局和周布局
    private LinearLayout monthLayout; // 月视图
    /**
     * Marker drawn over the selected cell. It is one seventh of the grid wide and follows the
     * pager while it is being swiped.
     */
    private RelativeLayout arrowView;
    /**
     * Opened under the expanded row. onPageSelected treats each page position as a column of that
     * row.
     */
    private ViewPager weekPager;
    // 月视图的每周的布局
    private LinearLayout weekRow1, weekRow2, weekRow3, weekRow4, weekRow5, weekRow6;


    protected float monthHeight;

    /**
     * Every animator started by animateViewY is added here; it is cleared on each tap that gets
     * past the idle check.
     */
    private List<ObjectAnimator> animators = new ArrayList<>();
    /**
     * Filled in by initWeekAdapter from a.ar(), so it stays null until the first selection that
     * does not come from the pager.
     */
    private CalendarView.IWeekPagerAdapter calendarViewCallback;

    /**
     * Built again on every initLayoutListener call, so loading a new month drops any expanded
     * state. The same instance is handed to ClickHandler.
     */
    private LayoutState layoutState;// 月视图布局的状态

    /**
     * Milliseconds used for each row animation, for the delay before the pager is hidden and for
     * the idle window after a click.
     */
    private int animDuration = 200;

    private ClickHandler clickHandler;

    /**
     * Set just before each selection change; isAnimationIdle treats the next animDuration
     * milliseconds as busy.
     */
    private long lastClickTime = 0L;

    private MonthViewPager monthViewPager;

    public FullMonthView(Context context) {
        this(context, null);
    }

    public FullMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so rootView is this view and the ids are looked up
        // among its children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_full_month_view, this, true);
        monthLayout = rootView.findViewById(R.id.ll_month);
        weekRow1 = rootView.findViewById(R.id.week1);
        weekRow2 = rootView.findViewById(R.id.week2);
        weekRow3 = rootView.findViewById(R.id.week3);
        weekRow4 = rootView.findViewById(R.id.week4);
        weekRow5 = rootView.findViewById(R.id.week5);
        weekRow6 = rootView.findViewById(R.id.week6);

        arrowView = rootView.findViewById(R.id.arrow);
        weekPager = rootView.findViewById(R.id.vp_week);
        // Added once here, so the listener stays in place across later month reloads.
        weekPager.addOnPageChangeListener(pageListener);
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void setup(g delegate) {
        super.setup(delegate);
    }


    @Override
    protected void i() {
    }


    /**
     * 假设这个view的宽高是固定的,后面传入新的年月对该view进行重新的数据设置
     * 并对该view进行一个布局的调整
     * @param year  年份
     * @param month 月份
     */
    @Override
    public void a(int year, int month) {
        // Stored before initMonthData, which reads them to compute the week count and the cell
        // data.
        this.year = year;
        this.month = month;

        // 获取月视图的高度 单位:像素
        monthHeight = p * 6;
        initMonthData();
        YYLog.i("FullMonthView", "初始化月份的日期,月视图高度：" + monthHeight + " 月份:" + this.month);
    }

    /**
     * 初始化每个月视图
     */
    @SuppressLint("WrongConstant")
    private void initMonthData() {
        // Everything below treats 5 weeks as a special case and any other count as six rows.
        weekCount = CalendarUtil.a(year, month, a.X(), a.T()); // 月视图的周数量(月视图的行数)
        o = CalendarUtil.a(year, month, a.ae(), a.X()); // 每个月的日期

        // layoutState and clickHandler must exist before initDayViews gives the cells click
        // listeners, because onDayClick uses both.
        initLayoutListener();
        initDayViews();
        f();
    }
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The arrow tracks the swipe at x = (position + offset) * width / 7; for a width of
            // 700, page 2 and offset 0.5, it sits at x = 250.
            if (weekPager.getVisibility() == VISIBLE && layoutState.expanded && o != null && o.size() > 0) {
                arrowView.setX((position + positionOffset) * layoutState.width / 7);
                arrowView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onPageSelected(int position) {
            EsnLogger.i("FullMonthView", "onPageSelected  position:" + position + "  mItems.size() :" + o.size());
            if (weekPager.getVisibility() == VISIBLE && layoutState.expanded && o != null && o.size() > 0) {
                // Maps the page back to a cell in the expanded row: row 2 and page 3 give index
                // 17.
                int index = layoutState.row * 7 + position;
                // Skipped when the page already matches the selection, for example when
                // updateSelection itself moved the pager.
                if (selectedIndex != index) {
                    selectedIndex = index;
                    layoutState.position = selectedIndex;
                    layoutState.column = selectedIndex % 7;
                    selectedCalendar = o.get(selectedIndex);
                    // Passing true stops initWeekAdapter from resetting the adapter, which would
                    // jump the pager back to page 0.
                    updateSelection(selectedCalendar, true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    // 注册windows的layout监听
    public void initLayoutListener() {
        layoutState = new LayoutState();

        // Sizes can be read only after the first layout pass, and the listener removes itself so
        // it runs once for each reload. rowHeight = height / weekCount, so a height of 600 over 5
        // weeks gives 120.
        monthLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutState.width = monthLayout.getWidth();
                layoutState.height = monthLayout.getHeight();
                layoutState.rowHeight = layoutState.height / weekCount;

                setViewSize(weekRow1, layoutState.width, layoutState.rowHeight);
                setViewSize(weekRow2, layoutState.width, layoutState.rowHeight);
                setViewSize(weekRow3, layoutState.width, layoutState.rowHeight);
                setViewSize(weekRow4, layoutState.width, layoutState.rowHeight);
                setViewSize(weekRow5, layoutState.width, layoutState.rowHeight);
                setViewSize(weekRow6, layoutState.width, layoutState.rowHeight);
                setViewSize(arrowView, layoutState.width / 7, layoutState.rowHeight - getArrowViewTopMargin());
                // The pager fills the gap that getWeekOffsets opens under the expanded row: 2 rows
                // tall for five-week months and 3 rows for six-week months.
                setViewSize(weekPager, layoutState.width, weekCount == 5 ? layoutState.rowHeight * 2 : layoutState.rowHeight * 3);

                monthLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The sixth row is hidden for five-week months so that five rows fill the grid.
        weekRow6.setVisibility(weekCount == 5 ? GONE : VISIBLE);
        // The handler keeps the a.ar() value read now and this call's layoutState; a later reload
        // creates a new handler.
        clickHandler = new ClickHandler(a.ar(),weekPager,layoutState);
    }

    /**
     * Float sizes are cut to whole pixels when they are written to the layout params.
     */
    private void setViewSize(View view, float width, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Expects monthLayout's first six children to be rows of seven FullMonthViewDay cells, and o
     * to hold an entry for each of the 42 positions. The tag set here is the index that onDayClick
     * reads back.
     */
    public void initDayViews(){
        for (int i = 0; i < 42; i++) { // 6*7  6行7列
            ViewGroup currentRow = (ViewGroup) monthLayout.getChildAt(i / 7);
            FullMonthViewDay day = (FullMonthViewDay) currentRow.getChildAt(i % 7);
            day.setMonthDayData(o.get(i));
            day.setParent(this);
            day.setTag(i);
            day.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        onDayClick(view);
    }

    public void onDayClick(View view){
        if (o == null) {
            return;
        }
        // The tag is the grid index set in initDayViews, from 0 to 41.
        final int position = (int) view.getTag();
        selectedCalendar = o.get(position);
        selectedIndex = position;
        int row = position / 7;
        int col = position % 7;
        boolean isCurrRow = row == layoutState.row;
        // In the expanded row, a different column only changes the selection. No rows move, so the
        // idle check is skipped, and the message sent right away updates the column in
        // layoutState.
        if (layoutState.expanded && isCurrRow && col != layoutState.column) {
            lastClickTime = System.currentTimeMillis();
            updateSelection(selectedCalendar,false);
            Message message = new Message();
            message.obj = new ClickInfo(position,selectedCalendar);
            clickHandler.sendMessage(message);
            return;
        }

        // Any other tap is dropped while a row animation runs or within animDuration of the last
        // click.
        if (!isAnimationIdle(animDuration)) {
            return;
        }
        animators.clear();

        // Nothing is expanded yet, so the tapped row opens directly.
        if (layoutState.row == -1 && !layoutState.expanded) {
            lastClickTime = System.currentTimeMillis();
            updateSelection(selectedCalendar,false);
            animateToWeek(row);
        } else {
            // Tapping the open row again, even in the same column, closes it, clears the selection
            // and tells the callback that horizontal scrolling is off.
            if (layoutState.row == row) {
                layoutState.reset();
                lastClickTime = System.currentTimeMillis();
                updateSelection(null,false);
                selectedCalendar = null;
                collapseWeekRows();
                if (calendarViewCallback != null) {
                    calendarViewCallback.onHorizontalScroll(false);
                }
            } else {
                // For a different row, the open row closes first and the new row opens only after
                // animDuration, so the two animations never overlap.
                collapseWeekRows();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastClickTime = System.currentTimeMillis();
                        updateSelection(selectedCalendar,false);
                        animateToWeek(row);
                    }
                }, animDuration);
            }
        }
    }

    private void updateSelection(Calendar bestCal,boolean fromWeekPager) {
        // With no calendar, the value from a.am() is written instead, and the pager sync and
        // callbacks below are skipped.
        a.o = (bestCal != null) ? bestCal : a.am();
        // 刷新每一天的视图
        invalidateDays();

        if (a.e != null && bestCal != null) {
            if (!fromWeekPager){
                // 获取子布局Adapter
                initWeekAdapter();
            }
            // The pager page is taken from the calendar's week value; after initWeekAdapter has
            // reset it to page 0, this moves it to the chosen page.
            if (weekPager.getCurrentItem() != bestCal.getWeek()){
                weekPager.setCurrentItem(bestCal.getWeek());
            }
            a.e.onCalendarSelect(bestCal, true);
            if (calendarViewCallback != null){
                calendarViewCallback.setCalendar(bestCal.getWeek(),bestCal);
            }
        }
    }

    // 将月日历展开到周日历,并记录点击的状态
    private void animateToWeek(int row) {
        // The arrow is placed on the selected cell before the move and then animated along with
        // its row. Callers pass row == selectedIndex / 7.
        int row1 = selectedIndex / 7;
        int col1 = selectedIndex % 7;

        arrowView.setX(col1 * layoutState.width / 7);
        arrowView.setY(row1 * layoutState.rowHeight + getArrowViewTopMargin());
        arrowView.setVisibility(VISIBLE);

        if (weekCount == 5) {
            // Targets are given in rows. In a five-week month row 1 gives {-1, 0, 3, 4, 5}: row 0
            // slides above the top, row 1 moves to the top, and the pager fills rows 1 and 2.
            int[] arrays = getWeekOffsets(row);

            animateViewY(weekRow1, weekRow1.getY(), layoutState.rowHeight * arrays[0], animDuration);
            animateViewY(weekRow2, weekRow2.getY(), layoutState.rowHeight * arrays[1], animDuration);
            animateViewY(weekRow3, weekRow3.getY(), layoutState.rowHeight * arrays[2], animDuration);
            animateViewY(weekRow4, weekRow4.getY(), layoutState.rowHeight * arrays[3], animDuration);
            animateViewY(weekRow5, weekRow5.getY(), layoutState.rowHeight * arrays[4], animDuration);
            animateViewY(arrowView, arrowView.getY(), layoutState.rowHeight * arrays[row] + getArrowViewTopMargin(), animDuration);

        } else {
            int[] arrays = getWeekOffsets(row);

            animateViewY(weekRow1, weekRow1.getY(), layoutState.rowHeight * arrays[0], animDuration);
            animateViewY(weekRow2, weekRow2.getY(), layoutState.rowHeight * arrays[1], animDuration);
            animateViewY(weekRow3, weekRow3.getY(), layoutState.rowHeight * arrays[2], animDuration);
            animateViewY(weekRow4, weekRow4.getY(), layoutState.rowHeight * arrays[3], animDuration);
            animateViewY(weekRow5, weekRow5.getY(), layoutState.rowHeight * arrays[4], animDuration);
            animateViewY(weekRow6, weekRow6.getY(), layoutState.rowHeight * arrays[5], animDuration);
            animateViewY(arrowView, arrowView.getY(), layoutState.rowHeight * arrays[row] + getArrowViewTopMargin(), animDuration);
        }

        weekPager.setVisibility(VISIBLE);
        // The pager is placed at once, without animation, one row below where the expanded row
        // ends up, so the rows sliding apart reveal it.
        weekPager.setY(getWeekPagerY(row));

        Message message = new Message();
        message.obj = new ClickInfo(selectedIndex,selectedCalendar);
        // layoutState is marked expanded only after the move ends, when this message is handled.
        clickHandler.sendMessageDelayed(message,animDuration);
    }

    // 将周日历收起为月日历
    private void collapseWeekRows() {
        arrowView.setVisibility(GONE);

        if (weekCount == 5) {
            animateViewY(weekRow1, weekRow1.getY(), layoutState.rowHeight * 0, animDuration);
            animateViewY(weekRow2, weekRow2.getY(), layoutState.rowHeight * 1, animDuration);
            animateViewY(weekRow3, weekRow3.getY(), layoutState.rowHeight * 2, animDuration);
            animateViewY(weekRow4, weekRow4.getY(), layoutState.rowHeight * 3, animDuration);
            animateViewY(weekRow5, weekRow5.getY(), layoutState.rowHeight * 4, animDuration);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    weekPager.setVisibility(GONE);
                }
            }, animDuration);

        } else {
            animateViewY(weekRow1, weekRow1.getY(), layoutState.rowHeight * 0, animDuration);
            animateViewY(weekRow2, weekRow2.getY(), layoutState.rowHeight * 1, animDuration);
            animateViewY(weekRow3, weekRow3.getY(), layoutState.rowHeight * 2, animDuration);
            animateViewY(weekRow4, weekRow4.getY(), layoutState.rowHeight * 3, animDuration);
            animateViewY(weekRow5, weekRow5.getY(), layoutState.rowHeight * 4, animDuration);
            animateViewY(weekRow6, weekRow6.getY(), layoutState.rowHeight * 5, animDuration);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    weekPager.setVisibility(GONE);
                }
            }, animDuration);
        }
    }

    /**
     * 获取展开到指定行时每一行的目标位置(以行高为单位)
     */
    private int[] getWeekOffsets(int row) {

        // 五周的偏移量,只有五个
        int[] arrays1 = new int[5];
        // 六周的偏移量,有六个
        int[] arrays2 = new int[6];
        // The expanded row ends at row 0 for rows 0 to 2 (0 to 3 in six-week months) and one or
        // two rows lower near the bottom. Rows after it skip a gap the size of the pager. Any
        // other row leaves both arrays all zeros, which stacks every row at the top.
        switch (row) {
            case 0: {
                arrays1 = new int[]{0, 3, 4, 5, 6};
                arrays2 = new int[]{0, 4, 5, 6, 7, 8};
                break;
            }
            case 1: {
                arrays1 = new int[]{-1, 0, 3, 4, 5};
                arrays2 = new int[]{-1, 0, 4, 5, 6, 7};
                break;
            }
            case 2: {
                arrays1 = new int[]{-2, -1, 0, 3, 4};
                arrays2 = new int[]{-2, -1, 0, 4, 5, 6};
                break;
            }
            case 3: {
                arrays1 = new int[]{-2, -1, 0, 1, 4};
                arrays2 = new int[]{-3, -2, -1, 0, 4, 5};
                break;
            }
            case 4: {
                arrays1 = new int[]{-2, -1, 0, 1, 2};
                arrays2 = new int[]{-3, -2, -1, 0, 1, 5};
                break;
            }
            case 5: {
                arrays1 = new int[]{-3, -3, -3, -3, -3};
                arrays2 = new int[]{-3, -2, -1, 0, 1, 2};
                break;
            }
            default:
                break;

        }

        return (weekCount == 5) ? arrays1 : arrays2;
    }

    /**
     * Always one row below the expanded row's target from getWeekOffsets: in a five-week month row
     * 3 ends at 1 and the pager sits at 2 row heights.
     */
    private float getWeekPagerY(int row) {

        if (weekCount == 5) {
            if (row <= 2) {
                return layoutState.rowHeight;
            } else if (row == 3) {
                return layoutState.rowHeight * 2;
            } else if (row == 4) {
                return layoutState.rowHeight * 3;
            }
        }

        if (weekCount == 6){
            if (row <= 3) {
                return layoutState.rowHeight;
            } else if (row == 4) {
                return layoutState.rowHeight * 2;
            } else if (row == 5) {
                return layoutState.rowHeight * 3;
            }
        }

        return layoutState.rowHeight;
    }


    public void animateViewY(View view, float value1, float value2, int duration) {
        // Animates the view's Y property linearly from value1 to value2, and records the animator
        // so isAnimationIdle can see it.
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "Y", new float[]{value1, value2});
        oa.setInterpolator(new LinearInterpolator());
        oa.setDuration(duration);
        oa.start();
        animators.add(oa);
    }

    public int getArrowViewTopMargin(){
        // 35 dp converted to pixels; it lowers the arrow below the top of its row.
        return DensityUtils.dipTopx(getContext(),35.0F);

    }

    public Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    /**
     * 重绘自身时同时重绘每一天的视图
     */
    @Override
    public void invalidate() {
        // Day cells are separate views, so they are redrawn as well; otherwise they would keep
        // showing the old selection.
        super.invalidate();

        // 需要重绘monthLayout中的每一天
        invalidateDays();
    }

    /**
     * 重新绘制每一天的视图
     */
    public void invalidateDays(){
        // Returns early if monthLayout has not been assigned yet.
        if (monthLayout == null){
            return;
        }

        for (int i = 0; i < 42; i++) { // 6*7  6行7列
            ViewGroup currentRow = (ViewGroup) monthLayout.getChildAt(i / 7);
            FullMonthViewDay day = (FullMonthViewDay) currentRow.getChildAt(i % 7);
            day.invalidate();
        }
    }


    private boolean isAnimationIdle(int animDuration) {
        // The time check sits inside the loop, so an empty list counts as idle however recent the
        // last click was.
        for (int j = 0; j < animators.size(); j++) {
            ObjectAnimator animator = animators.get(j);
            if (animator.isRunning()) {
                return false;
            }

            long idleTime = System.currentTimeMillis() - lastClickTime;
            if (idleTime < animDuration) {
                return false;
            }
        }

        return true;
    }


    // 每月的状态
    private static class LayoutState {
        /**
         * Set to true only by ClickHandler; cleared by reset when the open row is tapped again.
         */
        public boolean expanded; // 展开月视图到周视图的状态
        public int row = -1; // 选中日期所在的行号
        public int column = -1;  // 选中日期的列号
        public int position = -1; // 选中日期的位置
        public float height, width, rowHeight; // 月布局的高度 宽度 每行高度

        public void reset() {
            expanded = false;
            row = -1;
            column = -1;
            position = -1;
        }

    }

    @Override
    public void setSelectedCalendar(Calendar calendar) {
        // Holds -1 when the calendar is not in o.
        u = o.indexOf(calendar);
        selectedCalendar = calendar;
    }

    @Override
    public void setMonthViewPager(MonthViewPager monthViewPager) {
        this.monthViewPager = monthViewPager;
    }

    @Override
    public void setParentLayout(CalendarLayout calendarLayout) {
        this.n = calendarLayout;
    }

    @Override
    public int a(Calendar calendar) {
        return o.indexOf(calendar);
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void c() {
        super.c();
    }

    @Override
    public void setCurrentItem(int item) {
        this.u = item;
    }

    @Override
    public List<Calendar> getItems() {
        // Returns a view of o that leaves out the sixth row in five-week months, for example 35 of
        // the 42 entries.
        return o.subList(0, weekCount * 7);
    }

    /**
     * 展开状态或动画进行中时，禁止父布局拦截触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // Evaluated again on every event, so the parent may intercept again once the row
            // closes and the animations settle.
            getParent().requestDisallowInterceptTouchEvent(layoutState.expanded || !isAnimationIdle(animDuration));
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化周视图的Adapter
     */
    private void initWeekAdapter(){
        calendarViewCallback = a.ar();
        if (calendarViewCallback != null){
            PagerAdapter weekAdapter = calendarViewCallback.getPagerAdapter();
            weekPager.setAdapter(weekAdapter);
            // A limit of 7 keeps up to seven pages on each side of the current one alive, so the
            // pager does not rebuild them while it is swiped.
            weekPager.setOffscreenPageLimit(7);
            // Reset to the first page here; updateSelection then moves the pager to the selected
            // week.
            weekPager.setCurrentItem(0);
        }
    }


    private static class ClickInfo{
        public Calendar calendar;
        public int index;

        public ClickInfo(int index,Calendar calendar) {
            this.index = index;
            this.calendar = calendar;
        }
    }

    private static class  ClickHandler extends Handler{
        private CalendarView.IWeekPagerAdapter listener;
        private ViewPager pager;
        private LayoutState state;

        public ClickHandler(CalendarView.IWeekPagerAdapter listener,ViewPager pager,LayoutState state) {
            this.listener = listener;
            this.pager = pager;
            this.state = state;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ClickInfo info = (ClickInfo) msg.obj;
            // 点击的日期位置
            int position = info != null ? info.index : 0;

            int row2 = position / 7;
            int col2 = position % 7;
            // Writes to the same LayoutState that the view reads, turning on the expanded mode
            // that onDayClick and dispatchTouchEvent check.
            state.expanded = true;
            state.row = row2;
            state.position = position;
            state.column = col2;
            // 将view展开
            if (listener != null){
                listener.onHorizontalScroll(true);
            }

        }
    }
}
