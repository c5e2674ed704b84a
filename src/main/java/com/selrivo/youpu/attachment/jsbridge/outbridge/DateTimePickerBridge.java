/*
 * Opens a date or time picker for a web page and returns the pick formatted with the page's
 * pattern. handle reads format, currentDate, startDate and endDate; showDatePicker parses the
 * dates as yyyy-MM-dd, chooses a picker mode from the pattern and shows the dialog. The picker and
 * the pattern live in fields because the click listener runs later, reading the picker's fields
 * and formatting them with that pattern; a new request replaces both.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.dialog.TimeDialogAdapter;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 时间选择&日期选择&日期时间选择
 */

public class DateTimePickerBridge extends BaseJsHandler {

    /**
     * Dialog of the most recent request; the click listener reads its selection, and format holds
     * the pattern used for the result.
     */
    private TimeDialogAdapter timePicker;
    private String format;

    public DateTimePickerBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject args) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            format = args.optString("format", "yyyy-MM-dd");
            // A missing currentDate becomes today in yyyy-MM-dd, so it still parses below.
            String date = args.optString("currentDate", sdf.format(new Date()));
            String beginDate = args.optString("startDate");
            String endDate = args.optString("endDate");

            showDatePicker(webView, format, date, beginDate, endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDatePicker(WebBrowserView webView, String pattern, String currentDate, String beginDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        int year, month, day;
        try {
            // currentDate is parsed as yyyy-MM-dd whatever the format; getYear counts from 1900
            // and getMonth from 0, so March gives month 3.
            Date date = sdf.parse(currentDate);
            year = date.getYear() + 1900;
            month = date.getMonth() + 1;
            day = date.getDate();
        } catch (ParseException e) {
            e.printStackTrace();
            Calendar c = Calendar.getInstance();
            Date day1 = new Date();
            c.setTime(day1);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        // Hour and minute always start at the current time; currentDate supplies only the date
        // part.
        Calendar now = Calendar.getInstance();
        Date day2 = new Date();
        now.setTime(day2);
        int minute = now.get(Calendar.MINUTE);
        int hour = now.get(Calendar.HOUR_OF_DAY);

        // Unmatched patterns keep year-month-day mode while the result is still formatted with
        // that pattern.
        TimeDialogAdapter.Mode mode = TimeDialogAdapter.Mode.YEAR_MONTH_DAY;
        if (TextUtils.equals("yyyy-MM-dd", pattern)) {
            mode = TimeDialogAdapter.Mode.YEAR_MONTH_DAY;
        } else if (TextUtils.equals("HH:mm", pattern)) {
            mode = TimeDialogAdapter.Mode.HOUR_AND_MINUTE;
        } else if (TextUtils.equals("yyyy-MM-dd HH:mm", pattern)) {
            mode = TimeDialogAdapter.Mode.YEAR_MONTH_DAY_HOUR_MINUTE;
        } else if (TextUtils.equals("yyyy-MM", pattern)) {
            mode = TimeDialogAdapter.Mode.YEAR_MONTH;
        } else if (TextUtils.equals("yyyy", pattern)) {
            mode = TimeDialogAdapter.Mode.YEAR;
        }
        int year_begin = 10;
        timePicker = new TimeDialogAdapter(webView.getHostActivity(), clickListener
                , year, month, day, year_begin
                , hour, minute, mode);
        timePicker.setTag(1);

        // Bounds are parsed as yyyy-MM-dd; a bad startDate throws before endDate is read, so
        // neither bound is set and the dialog still opens.
        try {
            if (!TextUtils.isEmpty(beginDate)) {
                Date date = sdf.parse(beginDate);
                timePicker.setBeginDate(date);
            }
            if (!TextUtils.isEmpty(endDate)) {
                Date date = sdf.parse(endDate);
                timePicker.setEndDate(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        timePicker.showDialog();
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            Map<String, String> responseJson = new HashMap<>();
            int vid = v.getId();
            // Only the OK and cancel views act; clicks on any other view send nothing.
            if (vid == R.id.tv_time_ok) {
                timePicker.dismissDialog();
                int year = timePicker.getCurrentYear();
                int month = timePicker.getCurrentMonth();
                int day = timePicker.getCurrentDay();
                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();

                // Seconds and milliseconds keep the current instant's values; only fields present
                // in the format appear in the output.
                Calendar cal = Calendar.getInstance(Locale.CHINA);
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DATE, day);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.HOUR_OF_DAY, hour);
                long dateMills = cal.getTimeInMillis();

                SimpleDateFormat sdf = new SimpleDateFormat(format);
                String datestr = sdf.format(new Date(dateMills));

                responseJson.put("time", datestr);
                Jmodel mode = new Jmodel();
                mode.setData(responseJson);
                // The reply goes straight through callback as Jmodel JSON, e.g. data {"time":
                // "09:30"} for the HH:mm pattern.
                callback.callback(GsonUtils.toJson(mode));

            } else if (vid == R.id.tv_time_cancel) {
                timePicker.dismissDialog();
                // Cancel answers code "0" with the message "user cancel" and no time value.
                respond("0", "user cancel", null);
            }

        }
    };

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


}
