/*
 * Holds a parsed response: the inherited base response fields, a boolean su flag, and a nested
 * DataBean. Each value has a plain getter and setter, and nothing is validated or derived.
 */
package com.galnovex.chaoke.base.esn.vo;

public class ApplyAccountUnregister extends BaseRespBean {

    private DataBean data;
    private boolean su;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSu() {
        return su;
    }

    public void setSu(boolean su) {
        this.su = su;
    }

    /**
     * Nested payload with a code string, an int status, an environment string and a message. The
     * status field is a primitive, so it reads 0 rather than null when it is never set.
     */
    public static class DataBean {

        private String code;
        private int status;
        private String curYhtEnvironment;
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCurYhtEnvironment() {
            return curYhtEnvironment;
        }

        public void setCurYhtEnvironment(String curYhtEnvironment) {
            this.curYhtEnvironment = curYhtEnvironment;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
