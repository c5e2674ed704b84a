package com.selrivo.youpu.app.checking.bean;

/**
 * 签到接口的返回：状态 0 成功，1、2 带排名的成功（可分享）
 */
public class SignResult {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private int attendanceId;
        private String message;
        private int score;
        private String signTime;
        private int state;

        public int getAttendanceId() {
            return attendanceId;
        }

        public void setAttendanceId(int attendanceId) {
            this.attendanceId = attendanceId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getSignTime() {
            return signTime;
        }

        public void setSignTime(String signTime) {
            this.signTime = signTime;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
