/*
 * Shows a date and time picker dialog for the web page and answers with the chosen moment as epoch
 * milliseconds. handle reads time and mode from "parameters". openTimeDialog builds a
 * TimeDialogAdapter wired to the shared clickListener and stores it in the dialog field, and the
 * listener reads that same dialog when OK is tapped. Cancel only dismisses the dialog, so the page
 * gets no reply in that case.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.dialog.TimeDialogAdapter;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 时间选择对话框活动
 */
public class TimeDialogBridge extends BaseJsHandler {
    /**
     * Holds the most recently opened dialog; clickListener reads it, so a click has to come after
     * openTimeDialog has set it.
     */
    private TimeDialogAdapter dialog;

    /**
     * Shared by every dialog this bridge opens: the OK id sends a reply, the cancel id only
     * dismisses, and any other id does nothing.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        protected void onValidClick(View v) {
            Map<String, Object> kv = new HashMap<String, Object>();
            int id = v.getId();
            if (id == R.id.tv_time_ok) {
                dialog.dismissDialog();
                int year = dialog.getCurrentYear();
                int month = dialog.getCurrentMonth();
                int day = dialog.getCurrentDay();
                int hour = dialog.getCurrentHour();
                int minute = dialog.getCurrentMinute();
                // The five picked values overwrite the fields of a calendar for the present moment
                // in the default time zone, and the dialog's month goes into Calendar.MONTH as it
                // is.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                // The reply's data is a map with the single key time, holding epoch milliseconds.
                kv.put("time", calendar.getTimeInMillis());
                Jmodel jmodel = new Jmodel();
                jmodel.setData(kv);
                callback.callback(GsonUtils.toJson(jmodel));
            } else if (id == R.id.tv_time_cancel) {
                dialog.dismissDialog();
            }
        }
    };

    public TimeDialogBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webBrowserView, JSONObject jsonObject) {
        JSONObject params = jsonObject.optJSONObject("parameters");
        // optLong and optInt return 0 for a missing key, so no time gives the dialog zeroed fields
        // and no mode gives the date-only dialog.
        long time = params.optLong("time");
        int mode = params.optInt("mode");
        openTimeDialog(webBrowserView ,time, mode);
    }

    @Override
    public void release() {

    }

    /**
     * 打开时间选择框
     *
     * @param webBrowserView
     * @param time
     * @param mode
     */
    private void openTimeDialog(WebBrowserView webBrowserView, long time, int mode) {
        int year = 0;
        int month = 0;
        int day = 0;
        int minute = 0;
        int hour = 0;

        // A time of 0 leaves every field at 0; otherwise the fields are read in the default time
        // zone, with the month shifted to the range 1 to 12, so a moment in March passes 3.
        if (time != 0) {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(time));

            year = today.get(Calendar.YEAR);
            month = today.get(Calendar.MONTH) + 1;
            day = today.get(Calendar.DAY_OF_MONTH);
            minute = today.get(Calendar.MINUTE);
            hour = today.get(Calendar.HOUR_OF_DAY);
        }
        // Mode 1 builds the dialog with hour, minute and Mode.HOUR, while any other mode passes
        // only the date fields.
        if (mode == 1) {
            dialog = new TimeDialogAdapter(webBrowserView.getHostActivity(), clickListener, year, month, day, 10, hour, minute, TimeDialogAdapter.Mode.HOUR);
        } else {
            dialog = new TimeDialogAdapter(webBrowserView.getHostActivity(), clickListener, year, month, day, 10);
        }
        dialog.setTag(1);
        dialog.showDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
