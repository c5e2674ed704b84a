/*
 * Draws a calendar month as six week rows of seven day cells, or one row in week mode, and turns
 * taps and vertical swipes into date selection and mode switches. setShowDate runs buildMonth,
 * which places previous-, current- and next-month dates around showDate, gives each DayCell a
 * lunar label, a state and its holidayMap data, and records today's and the selected position.
 * onSizeChanged sets cellSize, and onDraw sizes the shared paints from it before each WeekRow
 * draws its cells with them. Swipes call expandWeek or collapseWeek and taps call selectCell, and
 * both report to OnCalendarListener. setShowDate must run before any drawing or touch, since both
 * read its results.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.Lunar;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.vo.CustomDate;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class NewCalendarCard extends View {
    /**
     * The four getters return the stamps buildMonth computes from the first and last grid cells;
     * they stay 0 until the first build.
     */
    public long getmUTCStartTime() {
        return mUTCStartTime;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public long getmUTCEndTime() {
        return mUTCEndTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public enum MonthType {
        THIS_MONTH, LAST_MONTH, NEXT_MONTH
    }

    /**
     * Holds one grid row; rowIndex records which row it is, while each cell keeps its own row and
     * column for drawing.
     */
    class WeekRow {
        /**
         * One cell per column; drawRow skips null entries, though buildMonth fills all seven on
         * every build.
         */
        public DayCell[] cells = new DayCell[7];
        public int rowIndex;

        /**
         * 你显示哪周的信息
         *
         * @param rowIndex
         */
        WeekRow(int rowIndex) {
            this.rowIndex = rowIndex;
        }

        /***
         * 绘制各个单元格
         * @param canvas
         */
        public void drawRow(Canvas canvas) {
            // 开始绘制
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    cells[i].drawCell(canvas);
                }
            }
        }
    }

    /**
     * Holds one date plus what drawCell needs: state picks the colors, cellType decides whether
     * month mode treats the cell as selectable and greys it, and row and col place it on the grid.
     */
    class DayCell {
        public String festival;
        public boolean isFestival;
        public CustomDate date;
        public State state;
        public String lunarText;
        private String lunarDay;
        public int row;
        public int col;
        public int holidayType = 0; // 0.不是节日， 1.休息,2 上班
        public boolean hasSchedule;
        /**
         * One of pastMonthType, currentMonthType or nextMonthType; a cell created without setting
         * it keeps 0, which is the currentMonthType value.
         */
        public int cellType;

        /***
         * 初始化单元格
         *
         * @param date
         * @param state
         * @param col
         * @param row
         */
        public DayCell(CustomDate date, State state, int col, int row) {
            isFestival = false;
            this.date = date;
            this.state = state;
            // Calendar months count from 0 while CustomDate months here count from 1, hence month
            // - 1; only year, month and day are set, so the time of day stays at the current time
            // when Lunar receives the millis.
            Calendar c = Calendar.getInstance();
            c.set(date.getYear(), date.getMonth() - 1, date.getDay());
            long timeInMillis = c.getTimeInMillis();
            Lunar lunar = new Lunar(timeInMillis);
            lunarDay = lunar.getLunarDayString();
            // Label precedence follows assignment order: the lunar day, then the lunar month name
            // on a lunar month's first day, then a solar term, a lunar festival and finally a
            // solar festival, each overwriting the one before; the last three also set isFestival,
            // which turns the label red in drawCell.
            lunarText = lunarDay;
            if (lunar.getLunarDay() == 1) {
                lunarText = lunar.getLunarMonthString() + "月";
            }
            String term = lunar.getTermString();
            if (!"".equals(term)) {
                isFestival = true;
                lunarText = term;
            }
            if (lunar.isLFestival()) {
                isFestival = true;
                lunarText = lunar.getLFestivalName();
            }
            if (lunar.isSFestival()) {
                isFestival = true;
                lunarText = lunar.getSFestivalName();
            }
            this.col = col;
            this.row = row;
        }

        /**
         * A non-empty festival from holidayMap resets lunarText to the plain lunar day, dropping
         * any month, term or festival label chosen in the constructor, while isFestival keeps its
         * value; an empty string leaves the label alone.
         */
        public void setFestival(String festival) {
            this.festival = festival;
            if (!TextUtils.isEmpty(festival)) {
                lunarText = lunarDay;
            }
        }

        /**
         * 绘制单元格
         *
         * @param canvas
         */
        public void drawCell(Canvas canvas) {
            // Circle center height: in month mode each row is one cellSize tall, so cellSize 100
            // and row 2 give 255; week mode draws a single row at the top and drops the row
            // offset.
            float y = (float) ((row + 0.55) * cellSize);
            if (weekState) {
                y = (float) (0.55 * cellSize);
            }
            // The paints are shared by every cell, so each state sets the colors it relies on
            // before the text and dot code below reuse them.
            switch (state) {
                case TODAY:
                    // Today gets a filled circle with white text only while firstIn is set and a
                    // selection and clickDate exist; otherwise the circle color is transparent, so
                    // nothing shows whatever style the paint kept from an earlier cell.
                    if (firstIn && selectedRow != -1 && selectedCol != -1 && clickDate != null) {
                        circlePaint.setStyle(Paint.Style.FILL);
                        datePaint.setColor(getResources().getColor(R.color.color_white));
                        lunarPaint.setColor(getResources().getColor(R.color.color_white));
                        circlePaint.setColor(getResources().getColor(R.color.app_color_new_schedule));
                    } else {
                        datePaint.setColor(getResources().getColor(R.color.app_color_new_schedule));
                        lunarPaint.setColor(getResources().getColor(R.color.schedule_red_eb));
                        circlePaint.setColor(getResources().getColor(R.color.transparent));
                    }
                    // The center x sits slightly right of the cell middle at col + 0.55; cellSize
                    // 100 and col 3 give 355, with radius 100 / 2.6 ≈ 38.5.
                    canvas.drawCircle((float) (cellSize * (col + 0.55)), y, (float) (cellSize / 2.6), circlePaint);
                    todayPainted = true;
                    break;
                case CLICK_DAY:
                    // 空心,单元格前景边缘处理
                    circlePaint.setStyle(Paint.Style.STROKE);
                    circlePaint.setStrokeWidth(1f);
                    circlePaint.setColor(getResources().getColor(R.color.app_color_new_schedule));

                    if (!isFestival) {
                        lunarPaint.setColor(getResources().getColor(R.color.schedule_999));
                    } else {
                        lunarPaint.setColor(getResources().getColor(R.color.schedule_red_eb));
                    }

                    // In month mode only a current-month cell gets the ring and dark text; a
                    // selected day from a neighboring month keeps grey text and no ring.
                    if (!clickDisabled) {
                        if (weekState) {
                            datePaint.setColor(getResources().getColor(R.color.app_color_main_time));
                            canvas.drawCircle((float) (cellSize * (col + 0.5)), y, (float) (cellSize / 2.5),
                                    circlePaint);
                        } else {
                            if (cellType == currentMonthType) {
                                datePaint.setColor(getResources().getColor(R.color.app_color_main_time));
                                canvas.drawCircle((float) (cellSize * (col + 0.5)), y, (float) (cellSize / 2.5),
                                        circlePaint);
                            } else {
                                datePaint.setColor(getResources().getColor(R.color.schedule_999));
                            }
                        }
                    }
                    // 假如选中日期同时是今天
                    if (isToday(date)) {
                        // A selected today is drawn again as a filled circle over the ring, and
                        // todayPainted is set as in the TODAY case.
                        circlePaint.setStyle(Paint.Style.FILL);
                        if (!clickDisabled) {
                            datePaint.setColor(getResources().getColor(R.color.color_white));
                            lunarPaint.setColor(getResources().getColor(R.color.color_white)); //绘制今天上的农历字体颜色
                        } else {
                            datePaint.setColor(getResources().getColor(R.color.app_color_main_time));
                        }
                        todayPainted = true;
                        circlePaint.setColor(getResources().getColor(R.color.app_color_new_schedule));
                        canvas.drawCircle((float) (cellSize * (col + 0.5)), y, (float) (cellSize / 2.5), circlePaint);
                    }
                    break;
                case CURRENT_MONTH_DAY:
                    datePaint.setColor(getResources().getColor(R.color.app_color_main_time));
                    if (!isFestival) {
                        lunarPaint.setColor(getResources().getColor(R.color.schedule_999));
                    } else {
                        lunarPaint.setColor(getResources().getColor(R.color.schedule_red_eb));
                    }
                    break;
                case NEXT_MONTH_DAY:
                case PAST_MONTH_DAY:
                    if (weekState) {// 只显示一行, 不按月份显示
                        datePaint.setColor(getResources().getColor(R.color.app_color_main_time));
                        if (!isFestival) {
                            lunarPaint.setColor(getResources().getColor(R.color.schedule_999));
                        } else {
                            lunarPaint.setColor(getResources().getColor(R.color.schedule_red_eb));
                        }
                    } else {
                        datePaint.setColor(getResources().getColor(R.color.schedule_999));
                        if (!isFestival) {
                            lunarPaint.setColor(getResources().getColor(R.color.app_color_next_month_time));
                        } else {
                            lunarPaint.setColor(getResources().getColor(R.color.schedule_red_eb)); //农历颜色为红色
                            // setAlpha halves the red's opacity for this cell only; the next
                            // setColor call replaces the alpha with that color's own.
                            lunarPaint.setAlpha(128);
                        }
                    }
                    break;
                case UNREACH_DAY:
                    datePaint.setColor(getResources().getColor(R.color.app_color_main_time));
                    if (!isFestival) {
                        lunarPaint.setColor(getResources().getColor(R.color.schedule_999));
                    } else {
                        lunarPaint.setColor(getResources().getColor(R.color.schedule_red_eb));
                        lunarPaint.setAlpha(128);
                    }
                    break;
                default:
                    break;
            }

            float weightInline = 0;
            float weightOutline = 0;
            String day;
            String dayNumber = "";

            // day keeps a zero-padded form such as "05", used only to place the lunar line in week
            // mode, while dayNumber ends as the unpadded "5" that is drawn and measured.
            if (date.day < 10) {
                dayNumber = "0" + date.day + "" + dayNumber;
            } else {
                dayNumber = date.day + "" + dayNumber;
            }
            day = dayNumber + "";
            dayNumber = "" + date.day;

            // The width of the first digit serves as a vertical offset for both text lines, so a
            // larger font lifts them slightly.
            weightInline = datePaint.measureText(dayNumber, 0, 1);
            weightOutline = lunarPaint.measureText(dayNumber, 0, 1);

            // 绘制日期
            float dayY = (float) ((row + 0.64) * cellSize - weightInline / 2);
            // In month mode the number baseline sits at 0.64 and the lunar baseline at 0.81 of the
            // row, each minus half the first digit's width; week mode uses fixed offsets from the
            // cell middle instead.
            float tripY = (float) ((row + 0.81) * cellSize - weightOutline / 2);
            if (weekState) {
                dayY = cellSize / 2 + 10f;
                tripY = cellSize / 2 + datePaint.measureText(day) / 2 + 15f;
            }

            // The number is centered: half its measured width is taken from the column middle.
            canvas.drawText(dayNumber, (float) ((col + 0.5) * cellSize - datePaint.measureText(dayNumber) / 2), dayY,
                    datePaint);

            // Lunar text is not measured; its left edge moves left as the string grows: 0.42 of a
            // cell for up to two characters, 0.35 for three, 0.26 for four and 0.2 beyond, with
            // "3·15" checked first and set to 0.41.
            double trip = 0.42;
            if ("3·15".equals(lunarText)) {
                trip = 0.41;
            } else if (lunarText.length() == 3) {
                trip = 0.35;
            } else if (lunarText.length() == 4) {
                trip = 0.26;
            } else if (lunarText.length() > 4) {
                trip = 0.2;
            }

            float tripX = (float) (((col + trip) * cellSize - datePaint.measureText(dayNumber, 0, 1) / 2));
            // 仅在中国大陆且语言为中文时绘制农历
            if ("CN".equals(countryCode)) {
                // Lunar text appears only when countryCode is "CN" and MultiLanguageUtil reports
                // "zh"; until setCountryCode is called countryCode is null and the label is
                // skipped.
                if ("zh".equals(MultiLanguageUtil.getInstance().getCurrentLanguage())) {
                    canvas.drawText(lunarText, tripX, tripY, lunarPaint);
                }
            }

            if (hasSchedule) {//绘制小圆点
                // The dot sits near the bottom of the row, at 0.92 of it in month mode and at 0.8
                // of the cell plus 15 in week mode.
                float currY = (float) ((row + 0.92) * cellSize - dotPaint.measureText(dayNumber, 0, 1) / 2);
                if (weekState) {
                    currY = (float) (cellSize * 0.8 - dotPaint.measureText(dayNumber, 0, 1) / 2) + 15f;
                }

                // A selected day's dot is grey in week mode and for current-month cells, and takes
                // the lighter next-month color for a neighboring month's day.
                if (state == State.CLICK_DAY) {
                    if (weekState) {
                        dotPaint.setColor(getResources().getColor(R.color.schedule_999));
                    } else {
                        if (cellType == currentMonthType) {
                            dotPaint.setColor(getResources().getColor(R.color.schedule_999));
                        } else {
                            dotPaint.setColor(getResources().getColor(R.color.app_color_next_month_time));
                        }
                    }
                } else if (state == State.TODAY) {
                    // Today's dot is hidden by a transparent color while firstIn is set.
                    if (firstIn) {
                        dotPaint.setColor(getResources().getColor(R.color.transparent));
                    } else {
                        dotPaint.setColor(getResources().getColor(R.color.schedule_999));
                    }
                } else {
                    if (weekState) {
                        dotPaint.setColor(getResources().getColor(R.color.schedule_999));
                    } else {
                        if (cellType == currentMonthType) { //当前月
                            dotPaint.setColor(getResources().getColor(R.color.schedule_999));
                        } else {// 其他月
                            dotPaint.setColor(getResources().getColor(R.color.schedule_999));
                        }
                    }
                }
                // cellSize / 22 is integer division, so the radius is a whole number: cellSize 100
                // gives 4.
                canvas.drawCircle((float) (cellSize * (col + 0.51)), currY, cellSize / 22, dotPaint);
            }

            // holidayType comes from the holiday field of holidayMap: 1 shows the rest label in
            // green, 2 the work label in orange, and any other value shows nothing.
            String holidayText = null;
            if (holidayType == 1) { //休息
                holidayText = getResources().getString(R.string.schedule_at_rest);
                statusPaint.setColor(getResources().getColor(R.color.color_09BA7F));
            } else if (holidayType == 2) { //上班
                holidayText = getResources().getString(R.string.schedule_at_work);
                statusPaint.setColor(getResources().getColor(R.color.color_FF9E00));
            }

            // The badge sits 15 above the number baseline and to its right, further right for
            // two-digit days (0.77 of the cell instead of 0.68) so it clears the wider number.
            if (!TextUtils.isEmpty(holidayText) && !TextUtils.isEmpty(dayNumber)) {
                double holidayTextX = 0.68;
                if (dayNumber.length() == 2) {
                    holidayTextX = 0.77;
                }
                float holidayTextY = dayY - 15;
                canvas.drawText(holidayText, (float) ((col + holidayTextX) * cellSize - statusPaint.measureText(holidayText) / 2), holidayTextY, statusPaint);
            }
        }
    }

    /**
     * 日历 listener
     */
    public interface OnCalendarListener {
        /**
         * 日期切换改变
         *
         * @param date
         */
        void onDateSelected(CustomDate date);

        /**
         * 周切换改变
         */
        void onWeekStateChanged(boolean weekState);
    }

    // 日历单元格的六个状态
    enum State {
        /**
         * State picks a cell's colors in drawCell; buildMonth assigns every state but CLICK_DAY,
         * and selection moves a cell to CLICK_DAY and back.
         */
        TODAY/**
         * 今天
         */
        , CURRENT_MONTH_DAY/**
         * 当月
         */
        , PAST_MONTH_DAY/**
         * 过去
         */
        , NEXT_MONTH_DAY
        , UNREACH_DAY/**
         * 选中日期未到
         */
        , CLICK_DAY/**
         * 单机事件
         */
    }

    /**
     * The selected date; selectCell sets it to the tapped cell's own CustomDate object, so later
     * writes to its week field reach that cell's date too.
     */
    private CustomDate clickDate;
    private int clickedRow;
    private WeekRow currentWeekRow;
    /**
     * The cell currently in CLICK_DAY state, remembered so the next tap can return it to TODAY or
     * CURRENT_MONTH_DAY.
     */
    private DayCell selectedCell;

    public CustomDate getClickDate() {
        return clickDate;
    }

    public CustomDate getToday() {
        return today;
    }

    /**
     * While true, today's cell can be drawn filled and its dot is hidden; any tap through
     * selectCell clears it.
     */
    private boolean firstIn;

    /**
     * Unlike setIsFirstIn, this also selects today: clickDate and the selected position are reset
     * to the values buildMonth recorded for today.
     */
    public void setFirstIn(boolean firstIn) {
        this.firstIn = firstIn;
        clickDate = today;
        selectedRow = todayRow;
        selectedCol = todayCol;
    }

    /**
     * Moves the CLICK_DAY state to clickDate within the built grid; needs buildMonth to have run
     * and a non-null date, because every cell's date is compared with it.
     */
    public void setClickDate(CustomDate clickDate) {
        this.clickDate = clickDate;
        // 设置别的日期为非点击状态,然后重置一定被点击的日期
        for (int i = 0; i < weekRows.length; i++) {
            for (int j = 0; j < weekRows[i].cells.length; j++) {
                DayCell cell = weekRows[i].cells[j];
                if (cell.state == State.CLICK_DAY && !isSameDay(cell.date, clickDate)) {//如果是选中状态,并且不是点击日期,编程相关选中状态
                    // A cell that is no longer selected returns to TODAY only when its date is the
                    // same object as today; any other date, including neighboring-month days,
                    // becomes CURRENT_MONTH_DAY.
                    if (cell.date == today) {
                        cell.state = State.TODAY;
                    } else {
                        cell.state = State.CURRENT_MONTH_DAY;
                    }
                } else if (isSameDay(cell.date, clickDate)) {
                    // The selected cell's schedule dot is cleared; only loadHolidayInfo sets
                    // hasSchedule again.
                    cell.state = State.CLICK_DAY;
                    cell.hasSchedule = false;//点击的时候不管有没有都将今日的小圆点去掉
                    selectedRow = i;
                    selectedCol = j;
                }
            }
        }
        // When today is selected, the position recorded for today overrides the one found in the
        // loop.
        if (isToday(clickDate)) {
            selectedRow = todayRow;
            selectedCol = todayCol;
        }
    }

    /**
     * 判断日期是否为今天
     */
    public boolean isToday(CustomDate date) {
        // Compares year, month and day with the today field, which buildMonth replaces when it
        // builds the current month; returns false while today is null.
        CustomDate todayDate = today;
        return todayDate != null && todayDate.getYear() == date.getYear() && today.getMonth() == date.getMonth()
                && today.getDay() == date.getDay();
    }

    public void setVerticalScroll(boolean verticalScroll) {
        this.verticalScroll = verticalScroll;
    }

    public int getTodayRow() {
        return todayRow;
    }

    public int getTodayCol() {
        return todayCol;
    }

    /**
     * Side of one square cell in pixels, set in onSizeChanged; every drawing position is a
     * fraction of it.
     */
    private int cellSize;
    private int viewWidth;
    private int viewHeight;

    private CustomDate today;
    private CustomDate showDate;
    private int todayRow; // 今天在第几行
    private int todayCol;
    private int presetDay;
    private int lastRowIndex;
    private OnCalendarListener listener;
    private float downX;//touch事件x坐标
    private float downY;
    private int touchSlop;//最小滑动距离
    /**
     * buildMonth fills all 42 cells on every build, as each position falls into the previous
     * month, this month or the next one.
     */
    private WeekRow[] weekRows = new WeekRow[6];//行数
    private Paint circlePaint;//画圆圈
    private Paint datePaint;//画数字
    private Paint lunarPaint;//画农历节日
    private Paint dotPaint;//画小圆点
    /**
     * cellType tags; in month mode a cell whose tag differs from currentMonthType ignores taps and
     * is drawn greyed.
     */
    private static int pastMonthType = -1;
    private static int currentMonthType = 0;
    private static int nextMonthType = 1;
    /**
     * Vertical distance a move must exceed to switch modes, 10 density-independent pixels
     * converted in the constructor; being static, the value from the latest constructed view is
     * shared by all.
     */
    private static float swipeThreshold = 0;
    private boolean scrollHandled;
    private boolean verticalScroll;
    /**
     * -1 marks no selection; buildMonth, setClickDate, setFirstIn and selectCell set these.
     */
    private int selectedCol = -1;
    private int selectedRow = -1;
    private int dateRow = -1; // 表示日期在第几行
    private boolean weekState = false; //true:周显示,false:月显示
    private boolean expandedFlag;
    private int focusDay = 0; // 如果切到当前月份,计算要focus的日期
    private boolean forceTodayRow; // 强制显示今天所在行
    private boolean sizeInitialized;//size是否已经初始化
    private long mStartTime;
    private long mUTCStartTime;
    private long mEndTime;
    private long mUTCEndTime;

    public void setDateRow(int endRow) {
        dateRow = endRow;
    }

    public int getDateRow() {
        return dateRow;
    }

    public CustomDate getShowDate() {
        return showDate;
    }

    /**
     * Changing showDate rebuilds the grid at once, reusing the current selection position and
     * dateRow; nothing is redrawn here, so call invalidate or refresh.
     */
    public void setShowDate(CustomDate showDate) {
        this.showDate = showDate;
        buildMonth();
    }

    public void setWeekState(boolean weekState) {
        this.weekState = weekState;
    }

    public boolean getWeekState() {
        return weekState;
    }

    /**
     * 切换为周历显示
     */
    public void expandWeek() {
        // Switching to week mode shows the selection's row, or today's row when nothing is
        // selected, and notifies the listener; nothing happens if week mode is already on.
        if (!weekState) {
            if (selectedRow != -1) {
                dateRow = selectedRow;
            } else {
                dateRow = todayRow;
            }
            expandedFlag = true;
            weekState = true;
            invalidate();
            listener.onWeekStateChanged(weekState);
        }
    }

    /**
     * 恢复为月历显示
     */
    public void collapseWeek() {
        // dateRow is reset to today's row even when month mode is already on.
        dateRow = todayRow;
        if (weekState) {
            expandedFlag = false;
            weekState = false;
            invalidate();
            listener.onWeekStateChanged(weekState);
        }
    }

    private String countryCode;

    public void setCountryCode(String countryCode) {
        // countryCode decides whether drawCell shows lunar text.
        this.countryCode = countryCode;
        // The month is rebuilt when there is holiday data to apply, otherwise it is only redrawn.
        if (holidayMap != null && holidayMap.size() != 0) {
            refresh();
        } else {
            invalidate();
        }
    }

    /**
     * 根据showDate创建月对象
     */
    private void buildMonth() {
        // This local today is only a day-of-month number, used with currentMonth to find today's
        // cell; it shadows the today field, which is written through this.today.
        int today = DateUtil.getCurrentMonthDay();//当前日期
        // dateOfMonth is used below as the length of the month before showDate: with weekDay 3 and
        // 30 days, positions 0, 1 and 2 show 28, 29 and 30.
        int dateOfMonth = DateUtil.getMonthDays(showDate.year, showDate.month - 1); // 上月天数
        int daysOfMonth = DateUtil.getMonthDays(showDate.year, showDate.month); // 本月天数
        int weekDay = DateUtil.getWeekDayFromDate(showDate.year, showDate.month);
        boolean currentMonth = DateUtil.isCurrentMonth(showDate);

        int nextDay = 0;

        int currentDay = 0;
        for (int i = 0; i < 6; i++) {
            weekRows[i] = new WeekRow(i);
            for (int j = 0; j < 7; j++) {
                // position numbers the cells row by row; with weekDay 3 and 31 days, positions 3
                // to 33 hold days 1 to 31 (day 31 at row 4, column 5) and 34 to 41 hold days 1 to
                // 8 of the next month.
                int position = j + i * 7;
                if (position >= weekDay && position < weekDay + daysOfMonth) {
                    currentDay++;
                    weekRows[i].cells[j] = new DayCell(
                            CustomDate.modifiDayForObject(showDate, currentDay), State.CURRENT_MONTH_DAY, j, i);
                    weekRows[i].cells[j].cellType = currentMonthType;
                    // For today's cell in the current month, the first build (dateRow still -1)
                    // also fixes dateRow, today's position and the selection; the cell is then
                    // replaced by a TODAY cell, whose cellType stays 0.
                    if (currentDay == today && currentMonth) {
                        if (dateRow == -1) {
                            dateRow = i;
                            todayRow = i;
                            todayCol = j;
                            focusDay = currentDay;
                            selectedRow = i;
                            selectedCol = j;
                        }
                        if (currentMonth) {
                            this.today = CustomDate.modifiDayForObject(showDate, currentDay);
                            weekRows[i].cells[j] = new DayCell(this.today, State.TODAY, j, i);
                        }
                    }
                    // A nonzero presetDay moves dateRow to that day's row; forceTodayRow then
                    // overrides it with today's row.
                    if (presetDay != 0 && currentDay == presetDay) { // 如果有预置日期，则选定到该日期
                        focusDay = presetDay;
                        dateRow = i;
                    }
                    if (forceTodayRow) { //强制跳到今天
                        dateRow = todayRow;
                    }
                    // Later days of the current month are rebuilt as UNREACH_DAY cells; their
                    // cellType also stays 0.
                    if (currentMonth && currentDay > today) {
                        weekRows[i].cells[j] = new DayCell(
                                CustomDate.modifiDayForObject(showDate, currentDay), State.UNREACH_DAY, j, i);
                    }
                    // lastRowIndex ends as the last row that still holds a day of this month,
                    // which getNextRow relies on.
                    lastRowIndex = i;
                } else if (position < weekDay) {// 过去一个月
                    int day = dateOfMonth - (weekDay - position - 1);
                    weekRows[i].cells[j] = new DayCell(
                            new CustomDate(showDate.year, showDate.month - 1, day), State.PAST_MONTH_DAY, j, i);
                    weekRows[i].cells[j].cellType = pastMonthType;
                } else if (position >= weekDay + daysOfMonth) {// 下一个月
                    // nextDay counts up from 1 across the cells after the month's last day.
                    nextDay++;
                    weekRows[i].cells[j] = new DayCell(new CustomDate(showDate.year, showDate.month
                            + 1, nextDay), State.NEXT_MONTH_DAY, j, i);
                    weekRows[i].cells[j].cellType = nextMonthType;
                }

                // In week mode the cell at the selected position is marked whatever month it
                // belongs to, while in month mode below only current-month cells are; either way
                // the mark applies when no date was clicked yet or the cell shows the clicked
                // date.
                if (weekState) {// 生成选中日期
                    if (i == selectedRow && j == selectedCol) {
                        DayCell dayCell = weekRows[selectedRow].cells[selectedCol];
                        boolean b = clickDate != null && isSameDay(clickDate, dayCell.date);
                        if (b || clickDate == null) {
                            dayCell.state = State.CLICK_DAY;
                        }
                    }
                }

                if (position >= weekDay && position < weekDay + daysOfMonth) {
                    if (i == selectedRow && j == selectedCol) {// 生成选中日期
                        DayCell dayCell = weekRows[selectedRow].cells[selectedCol];
                        if (!weekState) {
                            boolean b = clickDate != null && isSameDay(clickDate, dayCell.date);
                            if (b || clickDate == null) {
                                dayCell.state = State.CLICK_DAY;
                            }
                        }
                    }
                    // Holiday data is applied after the cell's state is settled; the three
                    // branches cover every position, so each cell is looked up once.
                    loadHolidayInfo(j, i);
                } else if (position < weekDay) {
                    loadHolidayInfo(j, i);
                } else if (position >= weekDay + daysOfMonth) {
                    loadHolidayInfo(j, i);
                }
            }

            // currentWeekRow follows dateRow after each row; after the last row all six rows
            // exist, so it ends on a freshly built row.
            if (dateRow != -1) {
                currentWeekRow = weekRows[dateRow];
            }
        }
        // With no clicked date but a selected position, clickDate falls back to showDate;
        // otherwise the selected cell is remembered only if it was marked CLICK_DAY above.
        if (clickDate == null && selectedCol != -1 && selectedRow != -1) {
            clickDate = showDate;
            selectedCell = weekRows[selectedRow].cells[selectedCol];
        } else if (selectedCol != -1 && selectedRow != -1
                && weekRows[selectedRow].cells[selectedCol].state == State.CLICK_DAY) {
            selectedCell = weekRows[selectedRow].cells[selectedCol];
        }
        //获得当月第一格cell的时间戳
        CustomDate firstDate = weekRows[0].cells[0].date;
        // The first and last grid cells bound the span the grid shows; local and UTC stamps are
        // both kept for the getters at the top.
        mStartTime = DateUtil.getDateStamp(firstDate.getYear(), firstDate.getMonth(), firstDate.getDay());
        mUTCStartTime = DateUtil.getUTCDateStamp(firstDate.getYear(), firstDate.getMonth(), firstDate.getDay());
        //获得当月最后一格cell的时间戳
        CustomDate endDate = weekRows[5].cells[6].date;
        mEndTime = DateUtil.getTimeStamp(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay(), 2, 59);
        mUTCEndTime = DateUtil.getUTCTimeStamp(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay(), 2, 59);
    }

    /**
     * Compares by year, month and day only, so different CustomDate objects for the same day
     * match; both must be non-null.
     */
    private boolean isSameDay(CustomDate date1, CustomDate date2) {
        return date1.getYear() == date2.getYear()
                && date1.getMonth() == date2.getMonth()
                && date1.getDay() == date2.getDay();
    }

    /**
     * Keyed by year-month-day text with zero-padded month and day; each value may carry day,
     * holiday and festival fields.
     */
    private HashMap<String, JSONObject> holidayMap;
    private boolean clickDisabled;

    /**
     * Copies the holidayMap entry for the cell at column j, row i: day equal to 1 sets the
     * schedule dot, holiday sets holidayType (0 when absent, as optInt returns), and festival goes
     * through setFestival; any exception is printed and the cell stays as built.
     */
    public void loadHolidayInfo(int j, int i) {
        try {
            if (holidayMap != null && holidayMap.size() != 0) {
                DayCell dayCell = weekRows[i].cells[j];
                String day, month;
                day = dayCell.date.getDay() + "";
                if (dayCell.date.getDay() < 10) day = "0" + dayCell.date.getDay();
                month = dayCell.date.getMonth() + "";
                if (dayCell.date.getMonth() < 10) month = "0" + dayCell.date.getMonth();
                // Month and day are padded to two digits, so month 3 and day 5 give a key ending
                // in "-03-05"; the year is used as is.
                String jsonKey = dayCell.date.getYear() + "-" + month + "-" + day;
                JSONObject jsonObject = holidayMap.get(jsonKey);
                if (jsonObject != null) {
                    if (jsonObject.optInt("day") == 1) {
                        dayCell.hasSchedule = true;
                    }
                    dayCell.holidayType = jsonObject.optInt("holiday");
                    dayCell.setFestival(jsonObject.optString("festival"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean drawing;

    /**
     * The listener is called on every selection and mode switch and must not be null; the map may
     * be null or empty, in which case no holiday data is applied.
     */
    public NewCalendarCard(Context context, OnCalendarListener listener, HashMap<String, JSONObject> map) {
        super(context);
        this.listener = listener;
        this.holidayMap = map;
        today = new CustomDate();
        // With density 3 the swipe threshold is 30 pixels.
        swipeThreshold = 10 * getResources().getDisplayMetrics().density;
        ViewConfiguration conf = ViewConfiguration.get(context);
        // 返回可以被Touch事件最小的距离产生一个动作事件。
        touchSlop = conf.getScaledTouchSlop();
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(1);
        datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        datePaint.setTextAlign(Paint.Align.LEFT);
        datePaint.setStyle(Paint.Style.FILL);
        datePaint.setStrokeWidth(1);

        // 农历节日
        lunarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lunarPaint.setTextAlign(Paint.Align.LEFT);
        lunarPaint.setStyle(Paint.Style.FILL);
        lunarPaint.setStrokeWidth(1);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setTextAlign(Paint.Align.LEFT);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(1);

        //  公休  上班
        statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        statusPaint.setTextAlign(Paint.Align.LEFT);
        statusPaint.setStyle(Paint.Style.FILL);
        statusPaint.setStrokeWidth(1);
    }

    private Paint statusPaint;

    private boolean todayPainted;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawing guards against re-entering while a draw pass is running.
        if (drawing) {
            return;
        }
        MLog.e(NewCalendarCard.class.getSimpleName(), "onDraw---" + showDate.getYear() + "-" + showDate.getMonth() + "-" + showDate.getDay());
        MLog.e(NewCalendarCard.class.getSimpleName(), String.valueOf(datePaint.getTextSize()));
        todayPainted = false;
        drawing = true;
        // Text sizes are reapplied on every draw: cellSize 100 gives about 27.8 for numbers, 16.4
        // for lunar text and 20 for badges, cellSize / 5 being integer division.
        datePaint.setTextSize((float) (cellSize / 3.6));
        lunarPaint.setTextSize((float) (cellSize / 6.1));
        statusPaint.setTextSize(cellSize / 5);

        // Week mode draws only weekRows[dateRow]; drawCell ignores the row in that mode, so that
        // row appears at the top.
        if (weekState) {// 不显示其他日期
            if (dateRow != -1) {
                currentWeekRow = weekRows[dateRow];
                weekRows[dateRow].drawRow(canvas);
            }
        } else {
            for (int i = 0; i < 6; i++) {
                if (weekRows[i] != null) {
                    weekRows[i].drawRow(canvas);
                }
            }
        }
        drawing = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        cellSize = viewWidth / 7;
        // Month mode fits six rows and seven columns, so a 700 x 480 view gives min(80, 100) = 80;
        // week mode fits one row, giving min(480, 100) = 100 for the same size; the result depends
        // on weekState at resize time.
        if (weekState) {
            cellSize = Math.min(viewHeight, viewWidth / 7);
        } else {
            cellSize = Math.min(viewHeight / 6, viewWidth / 7);
        }
        if (!sizeInitialized) sizeInitialized = true;
        datePaint.setTextSize((float) (cellSize / 3.6));
        lunarPaint.setTextSize((float) (cellSize / 6.1));
        statusPaint.setTextSize(cellSize / 5);
        MLog.e(NewCalendarCard.class.getSimpleName(), String.valueOf(datePaint.getTextSize()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the rest of each gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                scrollHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;// 偏移量
                float moveY = event.getY() - downY;
                // Only a move that is not mainly horizontal, with verticalScroll on, can switch
                // modes, and at most once per gesture since scrollHandled is reset on ACTION_DOWN;
                // dragging down collapses to month mode and dragging up expands to week mode.
                if (!scrollHandled && !(Math.abs(moveX) > Math.abs(moveY)) && verticalScroll) {
                    if (Math.abs(moveY) > swipeThreshold) {
                        todayPainted = false;
                        scrollHandled = true;
                        if (moveY > 0) {
                            collapseWeek();
                        } else {
                            expandWeek();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX() - downX;// 偏移量
                float upY = event.getY() - downY;
                // A tap is an up event within touchSlop of the down point on both axes; the cell
                // comes from the down coordinates, so cellSize 100 and a down at (250, 130) give
                // column 2, row 1.
                if (Math.abs(upX) < touchSlop && Math.abs(upY) < touchSlop) {
                    int col = (int) (downX / cellSize);
                    int row = (int) (downY / cellSize);
                    selectCell(col, row);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void selectCell(int column, int row) {
        // Taps beyond the grid are ignored; in week mode the row is not used.
        if (column >= 7 || row >= 6) {
            return;
        }
        // Week mode selects within the shown week, including neighboring-month days, and leaves
        // selectedRow unchanged.
        if (weekState) {
            clickDisabled = false;
            forceTodayRow = false;
            if (currentWeekRow != null) {
                if (selectedCell != null) {
                    // The previous selection returns to TODAY when its date matches a new
                    // CustomDate(), the same default the constructor gives today, and to
                    // CURRENT_MONTH_DAY otherwise.
                    if (isSameDay(new CustomDate(), selectedCell.date)) {//检查之前选中的cell是否是今日
                        selectedCell.state = State.TODAY;
                    } else {
                        selectedCell.state = State.CURRENT_MONTH_DAY;
                    }
                }
                selectedCell = currentWeekRow.cells[column];
                selectedCol = column;
                clickDate = currentWeekRow.cells[column].date;
                // showDate moves to the tapped date, so the next buildMonth builds that date's
                // month.
                showDate = clickDate;
                clickDate.week = column;
                listener.onDateSelected(clickDate);
                // weekRows[dateRow] is the row currentWeekRow points to after buildMonth or
                // onDraw, so this marks the same cell as selectedCell.
                weekRows[dateRow].cells[column].state = State.CLICK_DAY;
                firstIn = false;
                invalidate();
            }
        } else if (weekRows[row] != null
                && weekRows[row].cells[column].cellType == currentMonthType) {
            // Month mode accepts only current-month cells; taps on greyed neighboring-month days
            // do nothing.
            clickDisabled = false;
            forceTodayRow = false;
            if(selectedCell != null){
                if (isSameDay(new CustomDate(), selectedCell.date)) {//检查之前选中的cell是否是今日
                    selectedCell.state = State.TODAY;
                } else {
                    selectedCell.state = State.CURRENT_MONTH_DAY;
                }
            }
            selectedCell = weekRows[row].cells[column];
            selectedRow = row;
            selectedCol = column;
            clickDate = weekRows[row].cells[column].date;
            showDate = clickDate;
            clickDate.week = column;
            clickedRow = row;
            listener.onDateSelected(clickDate);
            selectedCell.state = State.CLICK_DAY;
            firstIn = false;
            invalidate();
        }
    }

    public void setIsFirstIn(Boolean isFirstIn) {
        this.firstIn = isFirstIn;
    }

    /**
     * Row to show after dateRow when stepping forward a week; past the month's last row it returns
     * a row of the following month's grid, 0 when DateUtil.getWeekDay gives 6 for this month's
     * last day and 1 otherwise.
     */
    public int getNextRow() {
        int row = dateRow + 1;
        if (row > lastRowIndex) {//如果下一行已经属于下个月,并且当月的最后的一天是星期六,则需要添加
            CustomDate cd = getShowDate();
            int weekDay = DateUtil.getWeekDay(cd.getYear(), cd.getMonth() - 1, DateUtil.getMonthDays(cd.getYear(), cd.getMonth()));
            if (weekDay == 6) {
                row = 0;
            } else {
                row = 1;
            }
        }
        return row;
    }

    /**
     * Rebuilds the grid from showDate and the current selection fields, then redraws.
     */
    public void refresh() {
        buildMonth();
        invalidate();
    }

    /**
     * Row to show before dateRow when stepping back a week; before row 0 it counts the previous
     * month's days for which getWeekDay gives 6: a count of 5 gives row 4, a count of 4 gives row
     * 4 or 3 depending on the last day, and any other count leaves the negative value.
     */
    public int getLastRow() {
        int row = dateRow - 1;
        if (row < 0) {
            //首先计算出上一个月的日历，并且找出上个月有多少行
            CustomDate date1 = getShowDate().addMonth(-1);
            int dateYear = date1.getYear();
            int dateMonth = date1.getMonth();
            int rownum = 0;
            for (int k = 1; k <= DateUtil.getMonthDays(dateYear, dateMonth); k++) {
                //星期
                int weekDay = DateUtil.getWeekDay(dateYear, dateMonth, k);
                if (weekDay == 6) {
                    rownum++;
                }
            }
            if (rownum == 5) {
                row = 4;
            } else if (rownum == 4) {
                //获取星期几
                int lastWeekDay = DateUtil.getWeekDay(dateYear, dateMonth, DateUtil.getMonthDays(dateYear, dateMonth));
                if (lastWeekDay == 6) {
                    row = 4;
                } else {
                    row = 3;
                }
            }
        }
        return row;
    }

}
