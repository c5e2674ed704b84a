/*
 * Mutable holder for one voice-input step, with an int state (ScheduleVoiceViewModel uses 0 when
 * speech begins, 1 when it ends, 2 when a schedule is created, -1 on error), a message text and
 * the notice of a created schedule.
 */
package com.selrivo.youpu.app.schedule;

import com.selrivo.youpu.app.schedule.vo.ScheduleNotice;

public class ScheduleVoiceState {

    private int state;
    private String text;
    private ScheduleNotice notice;

    public ScheduleVoiceState(int state, String text) {
        this.state = state;
        this.text = text;
    }

    public ScheduleNotice getNotice() {
        return notice;
    }

    public void setNotice(ScheduleNotice notice) {
        this.notice = notice;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
