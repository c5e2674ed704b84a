/*
 * Draws one day cell of a full-month calendar grid straight onto a Canvas. It draws the Gregorian
 * day number with a today or selected circle, an optional work/rest label at the top right,
 * optional lunar text, and a stack of schedule bars. setParent builds paints and text baselines
 * from the parent's paints and the calendar already set, so setMonthDayData comes first. onDraw
 * then reads the view size, fixes the layout dimensions on its first run and draws the four layers
 * in order. Schedules and the work/rest label come from the calendar's scheme list, matched by
 * type 3 and type 1.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.vo.CalendarWorkRestInfo;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.List;

public class FullMonthViewDay extends View {
    private Calendar calendar;
    private FullMonthView parent;
    /**
     * Set at the end of the first initDimens call, so sizes derived from the first drawn width
     * stay fixed for later draws.
     */
    private boolean dimensInitialized;
    private Paint workRestPaint; // 休假或调休
    private Paint scheduleTextPaint; // 日程标题
    private Paint schedulePaint;
    private Paint leftCountPaint; // 剩余数量
    /**
     * A fixed 3dp to 23dp square at the top left; its center anchors the day number and circles,
     * and its bottom places the lunar line.
     */
    private RectF dayRect;
    private int lineHeight; // 日程高度
    private int lineSpacing; // 日程间距
    /**
     * The four schedule bounds describe the first bar only; drawSchedules shifts copies of the top
     * and bottom down for each later bar.
     */
    private int scheduleLeft;
    private int scheduleTop;
    private int scheduleRight;
    private int scheduleBottom;
    private int cornerRadius; // 日程圆角
    private int workRestMargin; // 休假(休5天)或调休(调)靠右的间距
    private int circleRadius;
    private int viewHeight;
    private int viewWidth;
    private int textPadding;
    private float workRestBaseline; // 休息(休5天)或调休(调)基线
    private float dayTextBaseline; // 天数基线
    private float lunarBaseline; // 农历基线


    public FullMonthViewDay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * scheduleRight depends on viewWidth, so this must run after onDraw has stored the width; for
     * example, at density 2 scheduleTop is 70px, lineHeight 28px and scheduleBottom 98px.
     */
    private void initDimens() {
        if (dimensInitialized) return;
        workRestMargin = DensityUtils.dipTopx(getContext(), 3);
        circleRadius = DensityUtils.dipTopx(getContext(), 9.5f);
        workRestMargin = DensityUtils.dipTopx(getContext(), 3);
        lineHeight = DensityUtils.dipTopx(getContext(), 14);
        cornerRadius = DensityUtils.dipTopx(getContext(), 1f);
        lineSpacing = DensityUtils.dipTopx(getContext(), 2f);
        scheduleLeft = DensityUtils.dipTopx(getContext(), 2f);
        scheduleTop = DensityUtils.dipTopx(getContext(), 35f);
        scheduleRight = viewWidth - DensityUtils.dipTopx(getContext(), 2f);
        scheduleBottom = scheduleTop + lineHeight;
        textPadding = DensityUtils.dipTopx(getContext(), 2f);
        dimensInitialized = true;
    }

    private void initPaints() {
        dayRect = new RectF(DensityUtils.dipTopx(getContext(), 3), DensityUtils.dipTopx(getContext(), 3), DensityUtils.dipTopx(getContext(), 23), DensityUtils.dipTopx(getContext(), 23));
        // Centers the day number vertically in dayRect, using the same k paint that draws the
        // selected day's number.
        dayTextBaseline = calcBaseline(dayRect, parent.k); // 天数基线
        // Places the lunar baseline 3dp below dayRect plus half the lunar paint's text height.
        lunarBaseline = dayRect.bottom + DensityUtils.dipTopx(getContext(), 3) + getTextHeight(parent.b(calendar)) / 2f; // 农历基线
        workRestPaint = new Paint();
        workRestPaint.setTextSize(DensityUtils.sp2px(getContext(), 10));
        workRestPaint.setColor(getResources().getColor(R.color.color_black));
        workRestPaint.setAntiAlias(true);
        // The work/rest text shares the day-number baseline so both sit on the top row.
        workRestBaseline = dayTextBaseline; // 休息(休5天)或调休(调)基线
        scheduleTextPaint = new Paint();
        scheduleTextPaint.setTextSize(DensityUtils.sp2px(getContext(), 9));
        scheduleTextPaint.setColor(getResources().getColor(R.color.color_11));
        scheduleTextPaint.setStyle(Paint.Style.FILL);
        scheduleTextPaint.setTextAlign(Paint.Align.LEFT);
        scheduleTextPaint.setAntiAlias(true);
        schedulePaint = new Paint();
        schedulePaint.setStyle(Paint.Style.FILL);
        schedulePaint.setColor(getResources().getColor(R.color.blue_3ff));
        // Only a starting value; drawSchedules sets color and alpha again for every bar.
        schedulePaint.setAlpha(18);
        leftCountPaint = new Paint();
        leftCountPaint.setAntiAlias(true);
        leftCountPaint.setTextSize(DensityUtils.sp2px(getContext(), 8));
        leftCountPaint.setColor(getResources().getColor(R.color.color_505766));
        leftCountPaint.setStyle(Paint.Style.FILL);
        leftCountPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw, but initDimens uses these only on its first run, and getMaxLines
        // reads viewHeight later.
        viewHeight = getHeight();
        viewWidth = getWidth();
        initDimens(); // 根据尺寸确定值
        drawDayNumber(canvas); // 公历天数
        drawWorkRest(canvas); // 休息(休5天)或调休(调)
        drawLunar(canvas); // 农历
        drawSchedules(canvas); // 日程
    }

    public void setMonthDayData(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setParent(FullMonthView parent) {
        this.parent = parent;
        initPaints(); // 根据父布局的画笔属性初始化画笔
    }

    protected void drawDayNumber(Canvas canvas) {
        // 当天日期标红色
        if (calendar.isCurrentDay() && !calendar.equals(parent.getSelectedCalendar())) {
            parent.l.setAntiAlias(true);
            parent.l.setStyle(Paint.Style.FILL);
            parent.l.setColor(getResources().getColor(R.color.color_EE2233_alpha_01));
            canvas.drawCircle(dayRect.centerX(), dayRect.centerY(), circleRadius, parent.l);
            parent.l.setAntiAlias(true);
            parent.l.setStyle(Paint.Style.STROKE);
            parent.l.setStrokeWidth(DensityUtils.dipTopx(getContext(), 1));
            parent.l.setColor(getResources().getColor(R.color.color_e14c46));
            canvas.drawCircle(dayRect.centerX(), dayRect.centerY(), circleRadius, parent.l);
        }
        // 选中的日期画圆
        if (calendar.equals(parent.getSelectedCalendar())) {
            canvas.drawCircle(dayRect.centerX(), dayRect.centerY(), circleRadius, parent.i);
            canvas.drawText(String.valueOf(calendar.getDay()), dayRect.centerX(), dayTextBaseline, parent.k);
        } else {
            // Resets l to FILL, because the today branch above may have left it in STROKE style,
            // and l can draw the text here.
            parent.l.setStyle(Paint.Style.FILL);
            // Text paint chosen in order: l for today, then b for days of the current month,
            // otherwise c.
            canvas.drawText(String.valueOf(calendar.getDay()), dayRect.centerX(), dayTextBaseline, calendar.isCurrentDay() ? parent.l : calendar.isCurrentMonth() ? parent.b : parent.c);
        }
    }

    private void drawWorkRest(Canvas canvas) {
        CalendarWorkRestInfo info = getWorkRestInfo(calendar);
        if (info != null) {
            // Right alignment makes the text end workRestMargin from the cell's right edge.
            workRestPaint.setTextAlign(Paint.Align.RIGHT);
            workRestPaint.setColor(info.getTextColor());
            canvas.drawText(info.getText(), viewWidth - workRestMargin, workRestBaseline, workRestPaint);
        }
    }

    private void drawLunar(Canvas canvas) {
        // Lunar text is drawn only when the parent's h() returns true.
        if (parent.h()) {
            parent.b(calendar).setTextAlign(Paint.Align.LEFT);
            canvas.drawText(calendar.getLunar(), DensityUtils.dipTopx(getContext(), 5), lunarBaseline, parent.b(calendar));
        }
    }

    private void drawSchedules(Canvas canvas) {
        List<Schedule> schedules = getSchedules(calendar);
        // A null or empty list draws nothing.
        if (schedules == null || schedules.size() <= 0) return;
        int maxLines = getMaxLines();
        int leftCount = getLeftCount();
        // When schedules overflow, one line is given to the remaining-count label; for example, 4
        // lines and 6 schedules give leftCount 2, so 3 bars are drawn and the fourth line holds
        // the label.
        int drawCount = leftCount > 0 ? maxLines - 1 : schedules.size();
        int tempScheduleTop = scheduleTop;
        int tempScheduleBottom = scheduleBottom;
        for (int i = 0; i < drawCount; i++) {
            Schedule schedule = schedules.get(i);
            String scheduleColor = schedule.getColor();
            // Color.parseColor throws on a string it cannot parse, so each schedule's color must
            // be a valid color string.
            schedulePaint.setColor(Color.parseColor(scheduleColor));
            // Schedules whose end time has passed get a fainter fill (alpha 12 against 25) and
            // gray text below.
            if (schedule.getEndTimeMills() < System.currentTimeMillis())
                schedulePaint.setAlpha(12);
            else
                schedulePaint.setAlpha(25);
            RectF scheduleRect = new RectF(scheduleLeft, tempScheduleTop, scheduleRight, tempScheduleBottom);
            canvas.drawRoundRect(scheduleRect, cornerRadius, cornerRadius, schedulePaint);
            String scheduleText = ellipsizeTitle(schedule.getTitle(), scheduleRect.width() - textPadding * 2, scheduleTextPaint);
            if (schedule.getEndTimeMills() < System.currentTimeMillis())
                scheduleTextPaint.setColor(getResources().getColor(R.color.color_888));
            else
                scheduleTextPaint.setColor(getResources().getColor(R.color.color_11));
            canvas.drawText(scheduleText, scheduleRect.left + textPadding, calcBaseline(scheduleRect, scheduleTextPaint), scheduleTextPaint);
            // Each bar steps down by its height plus the spacing.
            tempScheduleTop += lineHeight + lineSpacing;
            tempScheduleBottom += lineHeight + lineSpacing;
        }
        if (leftCount > 0) {
            RectF leftRect = new RectF(scheduleLeft, tempScheduleTop, scheduleRight, tempScheduleBottom);
            // leftCount plus one counts the line the label took over; in the 4-line, 6-schedule
            // case the label reports 3, matching the 3 hidden schedules.
            String leftCountText = ellipsizeTitle(String.format(getContext().getString(R.string.schedule_left_count), getLeftCount() + 1), leftRect.width() - textPadding, leftCountPaint);
            canvas.drawText(leftCountText, leftRect.left, calcBaseline(leftRect, leftCountPaint), leftCountPaint);
        }
    }

    /**
     * Returns the placeholder string for a null or empty title; otherwise it truncates with an end
     * ellipsis only when the measured text is wider than textWidth.
     */
    private String ellipsizeTitle(String scheduleTitle, float textWidth, Paint paint) {
        String title = scheduleTitle;
        if (TextUtils.isEmpty(title))
            return getContext().getString(R.string.schedule_no_title);
        float measureTextWidth = paint.measureText(title);
        if (textWidth < measureTextWidth) {
            title = TextUtils.ellipsize(title, new TextPaint(paint), textWidth, TextUtils.TruncateAt.END).toString();
        }
        return title;
    }

    /**
     * Centers text vertically: with ascent -20 and descent 5 the height is 25, so the baseline is
     * centerY + 7.5 and the glyphs span centerY ± 12.5.
     */
    private float calcBaseline(RectF rect, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return rect.centerY() + (getTextHeight(paint) / 2f - fontMetrics.descent);
    }

    /**
     * Integer division of the height left below scheduleTop, minus a 7dp margin, by one line step;
     * at density 1 a 100px cell gives (100 - 35 - 7) / 16 = 3. It relies on viewHeight and the
     * dimensions that onDraw sets.
     */
    public int getMaxLines() {
        return (viewHeight - scheduleTop - DensityUtils.dipTopx(getContext(), 7)) / (lineHeight + lineSpacing);
    }

    /**
     * Number of schedules beyond the lines that fit, or 0 when everything fits or there are no
     * schedules.
     */
    public int getLeftCount() {
        List<Schedule> schedules = getSchedules(calendar);
        if (schedules == null || schedules.size() <= 0)
            return 0;
        int maxLines = getMaxLines();
        return schedules.size() > maxLines ? schedules.size() - maxLines : 0;
    }

    /**
     * Returns the payload of the first non-null scheme of type 3, cast unchecked to a schedule
     * list, or null when there is none.
     */
    public List<Schedule> getSchedules(Calendar rawCalendar) {
        List<Calendar.Scheme> schemeList = rawCalendar.getSchemes();
        if (schemeList == null || schemeList.size() < 0) {
            return null;
        }
        for (Calendar.Scheme scheme : schemeList) {
            // 类型3为日程列表
            if (scheme != null && scheme.getType() == 3) {
                return (List<Schedule>) scheme.getObj();
            }
        }
        return null;
    }

    /**
     * Returns the payload of the first non-null scheme of type 1 as work/rest info, or null when
     * there is none.
     */
    public CalendarWorkRestInfo getWorkRestInfo(Calendar rawCalendar) {
        List<Calendar.Scheme> schemeList = rawCalendar.getSchemes();
        if (schemeList == null || schemeList.size() < 0) {
            return null;
        }
        for (Calendar.Scheme scheme : schemeList) {
            // 类型1为休假或调休信息
            if (scheme != null && scheme.getType() == 1) {
                return (CalendarWorkRestInfo) scheme.getObj();
            }
        }
        return null;
    }

    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so this difference is the full line height of the font.
        return fontMetrics.descent - fontMetrics.ascent;
    }
}
