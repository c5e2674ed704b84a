/*
 * Draws each day cell of the library's MonthView grid in layers: a filled circle for the selected
 * day, a tinted circle for today when it is not selected, a work/rest label in the top-right
 * corner, a dot when the day has schedules, then the day number or a "today" string, and
 * optionally the lunar text. Per-day data comes from the Calendar's schemes: type 1 holds a
 * CalendarWorkRestInfo and type 2 holds a CalendarExtraData. Sizes are converted from dp once in
 * the constructor, while selectionRadius is recomputed in onPreviewHook from the current cell
 * size. onDrawScheme draws nothing, so every marker comes from onDrawText.
 */
package com.selrivo.youpu.app.schedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.vo.CalendarExtraData;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.vo.CalendarWorkRestInfo;

import java.util.List;

public class CustomMonthView extends MonthView {

    /**
     * Radius shared by the selection circle and the today circle.
     */
    private int selectionRadius;
    private Paint workRestPaint = new Paint();
    private Paint scheduleDotPaint = new Paint();
    private Paint todayPaint = new Paint();
    private Paint dayTextPaint = new Paint();

    private float topMargin;

    /**
     * Vertical offset of the work/rest label inside a cell. It is derived from dayTextPaint's
     * metrics at that paint's default text size.
     */
    private float lunarBaseline;

    private float dotRadius;

    /**
     * Base spacing unit (3 dp). With density 2 it is 6 px, which puts the label 25.2 px left of
     * the cell's right edge and the dot 18 px above its bottom.
     */
    private int smallGap;

    public CustomMonthView(Context context) {
        super(context);

        workRestPaint.setTextSize(dp2px(context, 10));
        workRestPaint.setColor(0xffffffff);
        workRestPaint.setAntiAlias(true);

        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setStyle(Paint.Style.FILL);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);
        dayTextPaint.setFakeBoldText(true);
        dayTextPaint.setColor(0xffffffff);

        scheduleDotPaint.setAntiAlias(true);
        scheduleDotPaint.setStyle(Paint.Style.FILL);
        scheduleDotPaint.setTextAlign(Paint.Align.CENTER);

        topMargin = dp2px(getContext(), 7);
        smallGap = dp2px(getContext(), 3);

        dotRadius = dp2px(context, 2);

        Paint.FontMetrics metrics = dayTextPaint.getFontMetrics();
        // Adds the top margin, minus the descent, plus half the full font height, plus 1 dp.
        lunarBaseline = topMargin - metrics.descent + (metrics.bottom - metrics.top) / 2 + dp2px(getContext(), 1);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply: for cells of 100x120 the result is 100/11 =
        // 9, and 9*5 = 45 px.
        selectionRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Centered in the cell, so it matches the today circle drawn in onDrawText.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, selectionRadius, mSelectedPaint);
        return true;
    }


    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Moves the day number up by a sixth of the cell height, less 5 px; for a height of 120
        // that is y - 15.
        int sy = y - mItemHeight / 6 + 5;

        // Skipped when the day is selected, because the selection circle already fills the same
        // spot.
        if (calendar.isCurrentDay() && !isSelected) {
            todayPaint.setAntiAlias(true);
            todayPaint.setStyle(Paint.Style.FILL);
            todayPaint.setColor(getResources().getColor(R.color.color_EE2233_alpha_01));
            canvas.drawCircle(cx, cy, selectionRadius, todayPaint);
        }

        CalendarWorkRestInfo workRestInfo = getWorkRestInfo(calendar);
        if (workRestInfo != null) {
            workRestPaint.setColor(workRestInfo.getTextColor());
            canvas.drawText(workRestInfo.getText(), x + mItemWidth-smallGap*4.2f, y + smallGap*2.5f + lunarBaseline, workRestPaint);
        }

        // The dot color depends on selection so the dot stays visible on top of the selection
        // circle.
        if (getExtraData(calendar) != null && getExtraData(calendar).hasSchedule()) {
            if (isSelected) {
                scheduleDotPaint.setColor(getResources().getColor(R.color.color_white_alpha_36));
            } else {
                scheduleDotPaint.setColor(getResources().getColor(R.color.color_bfb));
            }
            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - smallGap * 3, dotRadius, scheduleDotPaint);
        }

        String text = String.valueOf(calendar.getDay());
        // In every language other than "en", today's number is replaced by the localized today
        // string.
        if (calendar.isCurrentDay() && !TextUtils.equals(LanguageUtil.getLanguageString(), "en")) {
            text = ESNBaseApplication.getContext().getString(R.string.schedule_today);
        }
        if (isSelected) {
            canvas.drawText(text, cx, mTextBaseLine + sy, mSelectTextPaint);
            if (isLunarVisible()) {
                // The lunar line sits a tenth of the cell height below the cell top, offset by the
                // base line.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
            }
        } else {
            // Paint precedence: today first, then days of the shown month, then days of
            // neighbouring months.
            canvas.drawText(text, cx, mTextBaseLine + sy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            if (isLunarVisible()) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                        getLunarTextPaint(calendar));
            }
        }

    }


    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to nearest: 3 dp at density 2.75 gives
        // 8.25 + 0.5, which truncates to 8.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Returns the object of the first non-null type 2 scheme, cast to CalendarExtraData, or null
     * when there are no schemes or none matches.
     */
    public CalendarExtraData getExtraData(Calendar calendar) {
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes != null && schemes.size() >= 0) {
            for (Calendar.Scheme scheme : schemes) {
                if (scheme != null && scheme.getType() == 2) {
                    return (CalendarExtraData) scheme.getObj();
                }
            }
        }
        return null;
    }

    /**
     * Same search as getExtraData, but for the first type 1 scheme, whose object is cast to
     * CalendarWorkRestInfo.
     */
    public CalendarWorkRestInfo getWorkRestInfo(Calendar calendar) {
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes != null && schemes.size() >= 0) {
            for (Calendar.Scheme scheme : schemes) {
                if (scheme != null && scheme.getType() == 1) {
                    return (CalendarWorkRestInfo) scheme.getObj();
                }
            }
        }
        return null;
    }

}
