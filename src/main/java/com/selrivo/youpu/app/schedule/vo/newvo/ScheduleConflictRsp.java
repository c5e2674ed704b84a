package com.selrivo.youpu.app.schedule.vo.newvo;

import java.util.List;

/**
 * 时间冲突检查的结果: conflict 为这段时间里已有日程的成员。
 */
public class ScheduleConflictRsp {

    private List<Conflict> conflict;

    public List<Conflict> getConflict() {
        return conflict;
    }

    public void setConflict(List<Conflict> conflict) {
        this.conflict = conflict;
    }

    public static class Conflict {

        private String memberId;
        private String realName;
        private String avatar;

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
