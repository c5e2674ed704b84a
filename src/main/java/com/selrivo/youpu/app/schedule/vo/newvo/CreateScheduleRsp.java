package com.selrivo.youpu.app.schedule.vo.newvo;

/**
 * 新建或修改日程的结果: schedule 为保存后的日程 (sid 为日程 id)。
 */
public class CreateScheduleRsp {

    private ScheduleInfo schedule;

    public ScheduleInfo getSchedule() {
        return schedule;
    }

    public void setSchedule(ScheduleInfo schedule) {
        this.schedule = schedule;
    }

    public static class ScheduleInfo {

        private int sid;
        private String title;

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
