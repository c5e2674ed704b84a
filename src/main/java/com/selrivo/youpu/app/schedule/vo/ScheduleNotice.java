/*
 * Wraps a reminder payload (DataBean) and turns it into display text: the time left, the title and
 * the start time. DataBean keeps most values as strings and parses allday, all_day_remind_time and
 * starttime into numbers when they are read, so bad values show up as parse errors at display
 * time. Every formatter returns an empty string when data is null.
 */
package com.selrivo.youpu.app.schedule.vo;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;

public class ScheduleNotice {

    private DataBean data;

    public String getLeftTime() {
        if (data != null) {
            // Any allday value other than 1 is treated as a timed event. Here timeDiff is taken as
            // seconds and multiplied by 1000 before formatting; for example, 600 becomes 600000
            // ms.
            if (data.getAllday() != 1){
                String time = RelativeDateFormat.formatTimeDiff(data.getTimeDiff() * 1000);
                // When the relative text equals the "now" resource string, a separate notice text
                // replaces the left-time template.
                if (ESNBaseApplication.getContext().getString(R.string.now).equals(time)){
                    return ESNBaseApplication.getContext().getString(R.string.lable_schedule_notice_now);
                }
                return String.format(ESNBaseApplication.getContext().getString(R.string.lable_schedule_notice_left_time), time);
            }else{
                // For all-day events, remind codes 1 to 3 give the "today" label and codes 4 to 6
                // give "tomorrow". Any other code falls through to the empty string. Each check
                // parses the string again.
                if (data.getAllDayRemindTime() == 1 || data.getAllDayRemindTime() == 2 || data.getAllDayRemindTime() == 3){
                    return ESNBaseApplication.getContext().getString(R.string.lable_schedule_notice_today);
                }else if (data.getAllDayRemindTime() == 4 || data.getAllDayRemindTime() == 5 || data.getAllDayRemindTime() == 6){
                    return ESNBaseApplication.getContext().getString(R.string.lable_schedule_notice_tomorrow);
                }
            }
        }
        return "";
    }

    public String getTitle() {
        return data != null ? data.getTitle() : "";
    }

    public String getStartTime() {
        if (data != null) {
            // starttime is parsed as seconds and multiplied by 1000 in long arithmetic. A null or
            // non-numeric value throws NumberFormatException.
            return DateUtil.getTimeFormat(Long.parseLong(data.getStarttime()) * 1000);
        }
        return "";
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Field names follow the payload keys, including the underscored ones. Only timeDiff and
     * nowTime are ints; the other fields are strings.
     */
    public static class DataBean {

        private String address;
        private String member_id;
        private int timeDiff;
        private String sub_id;
        private String endtime;
        private String starttime;
        private String title;
        private String sid;
        private String allday;
        private String all_day_remind_time;
        private int nowTime;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public int getTimeDiff() {
            return timeDiff;
        }

        public void setTimeDiff(int timeDiff) {
            this.timeDiff = timeDiff;
        }

        public String getSub_id() {
            return sub_id;
        }

        public void setSub_id(String sub_id) {
            this.sub_id = sub_id;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public int getNowTime() {
            return nowTime;
        }

        public void setNowTime(int nowTime) {
            this.nowTime = nowTime;
        }

        public void setAllday(String allday) {
            this.allday = allday;
        }

        public void setAll_day_remind_time(String all_day_remind_time) {
            this.all_day_remind_time = all_day_remind_time;
        }

        /**
         * Parses on every call, so a null or non-numeric allday throws NumberFormatException. Note
         * that the setter takes a String while this getter returns an int.
         */
        public int getAllday() {
            return Integer.parseInt(allday);
        }

        /**
         * Parses all_day_remind_time on every call; getLeftTime reads it only for all-day events,
         * and a missing value there throws NumberFormatException.
         */
        public int getAllDayRemindTime() {
            return Integer.parseInt(all_day_remind_time);
        }
    }
}
