package com.galnovex.chaoke.base.esn.vo;

import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import java.io.Serializable;

public class ScheduleData implements Serializable {
    private Files attachs;

    public Files getAttachs() {
        return attachs;
    }
    private String start_time;

    public String getStart_time() {
        return start_time;
    }
    private String end_time;

    public String getEnd_time() {
        return end_time;
    }
    private int is_all_day;

    public int getIs_all_day() {
        return is_all_day;
    }
    private String title;

    public String getTitle() {
        return title;
    }

    /** 删除该日程的草稿 */
    public static void deleteScheduleByUkey(String ukey) {
        DraftInfo.removeDraftByUkey(ukey);
    }
}
