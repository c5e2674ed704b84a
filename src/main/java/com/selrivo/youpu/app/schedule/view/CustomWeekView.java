/*
 * Week-row counterpart of the month cell renderer for the library's WeekView. Each day gets the
 * same layers: selection circle, tinted today circle, work/rest label, schedule dot, the day
 * number or a "today" string, and optional lunar text. A week row has no per-cell y, so every
 * vertical position is measured from the row's top using mItemHeight alone. Scheme type 1 supplies
 * a CalendarWorkRestInfo and type 2 a CalendarExtraData; dp sizes are fixed in the constructor,
 * and selectionRadius is refreshed in onPreviewHook.
 */
package com.selrivo.youpu.app.schedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.vo.CalendarExtraData;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.vo.CalendarWorkRestInfo;

import java.util.List;

public class CustomWeekView extends WeekView {

    /**
     * Radius used for both the selection circle and the today circle.
     */
    private int selectionRadius;
    private Paint workRestPaint = new Paint();
    private Paint scheduleDotPaint = new Paint();
    private Paint todayPaint = new Paint();
    private Paint dayTextPaint = new Paint();

    private float topMargin;

    /**
     * Label offset from the row top, derived from dayTextPaint's metrics at its default text size.
     */
    private float lunarBaseline;

    private float dotRadius;

    /**
     * 3 dp spacing unit that places the work/rest label and the schedule dot.
     */
    private int smallGap;

    public CustomWeekView(Context context) {
        super(context);

        workRestPaint.setTextSize(dp2px(context, 10));
        workRestPaint.setColor(0xffffffff);
        workRestPaint.setAntiAlias(true);

        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setStyle(Paint.Style.FILL);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);
        dayTextPaint.setColor(0xffffffff);


        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(0xffeaeaea);

        topMargin = dp2px(getContext(), 7);
        smallGap = dp2px(getContext(), 3);

        dotRadius = dp2px(context, 2);

        Paint.FontMetrics metrics = dayTextPaint.getFontMetrics();
        lunarBaseline = topMargin - metrics.descent + (metrics.bottom - metrics.top) / 2 + dp2px(getContext(), 1);
    }

    @Override
    protected void onPreviewHook() {
        // Divides before multiplying: a cell of 150x130 gives 130/11 = 11, and 11*5 = 55 px.
        selectionRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // The vertical center is half the row height, because the cells start at y 0.
        canvas.drawCircle(x+mItemWidth/2, mItemHeight/2, selectionRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Negative offset that lifts the day number; for a height of 132 it is -22 + 5 = -17 px
        // from the base line.
        int sy = -mItemHeight / 6 + 5;

        // Only unselected days get the tint, because the selection circle covers the same area.
        if (calendar.isCurrentDay() && !isSelected) {
            todayPaint.setAntiAlias(true);
            todayPaint.setStyle(Paint.Style.FILL);
            todayPaint.setColor(getResources().getColor(R.color.color_EE2233_alpha_01));
            canvas.drawCircle(cx, cy, selectionRadius, todayPaint);
        }

        CalendarWorkRestInfo workRestInfo = getWorkRestInfo(calendar);
        if (workRestInfo != null) {
            workRestPaint.setColor(workRestInfo.getTextColor());
            // The label's y is 2.5 gaps below the row top plus lunarBaseline; with a 9 px gap that
            // is 22.5 px plus the baseline.
            canvas.drawText(workRestInfo.getText(), x + mItemWidth-smallGap*4.2f, smallGap*2.5f + lunarBaseline, workRestPaint);
        }

        // The dot color switches when the day is selected so the dot stays readable over the
        // selection circle.
        if (getExtraData(calendar) != null && getExtraData(calendar).hasSchedule()) {
            if (isSelected) {
                scheduleDotPaint.setColor(getResources().getColor(R.color.color_white_alpha_36));
            } else {
                scheduleDotPaint.setColor(getResources().getColor(R.color.color_bfb));
            }
            // The dot sits three gaps above the bottom of the row.
            canvas.drawCircle(x + mItemWidth / 2, mItemHeight - smallGap * 3, dotRadius, scheduleDotPaint);
        }

        String text = String.valueOf(calendar.getDay());
        // Outside English, today's number is replaced by the localized today string.
        if (calendar.isCurrentDay() && !TextUtils.equals(LanguageUtil.getLanguageString(), "en")) {
            text = ESNBaseApplication.getContext().getString(R.string.schedule_today);
        }
        if (isSelected) {
            canvas.drawText(text, cx, mTextBaseLine + sy, mSelectTextPaint);
            if (isLunarVisible()) {
                // The lunar text goes a tenth of the row height below the base line.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
            }
        } else {
            // Picks the paint for today, for days of the current month, or for days of other
            // months, in that order.
            canvas.drawText(text, cx, mTextBaseLine + sy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            if (isLunarVisible()) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                        getLunarTextPaint(calendar));
            }
        }
    }


    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest by adding 0.5 before the int cast truncates.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Object of the first non-null scheme of type 2, or null when the list is null or has no such
     * entry.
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
     * Object of the first non-null scheme of type 1, handled the same way as getExtraData.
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
