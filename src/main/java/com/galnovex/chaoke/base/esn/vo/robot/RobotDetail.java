package com.galnovex.chaoke.base.esn.vo.robot;

import java.io.Serializable;

/**
 * 已添加的群机器人详情: {"code":200,"message":"","data":{"robotFlag":"NORMAL","groupDetail":{机器人}}}
 */
public class RobotDetail implements Serializable {

    private long code;
    private String message;
    private Data data;

    public RobotDetail() {
    }

    public RobotDetail(long code, String message, Data data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String robotFlag;
        private Robot groupDetail;
        /** Why the robot cannot be shown (e.g. for the "NON-EXIST" flag); empty when none */
        private String message = "";

        public String getRobotFlag() {
            return robotFlag;
        }

        public Robot getGroupDetail() {
            return groupDetail;
        }

        public String getMessage() {
            return message;
        }
    }
}
