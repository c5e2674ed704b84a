package com.galnovex.sns.im.entity.esn;

import java.io.Serializable;

/**
 * 群场景的授权信息：token 与其有效期（秒）
 */
public class YYSenceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int flag;
    private String msg;
    private ResultBean result;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * 授权信息
     */
    public static class ResultBean implements Serializable {

        private String token;
        private long tokenExpireSec;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getTokenExpireSec() {
            return tokenExpireSec;
        }

        public void setTokenExpireSec(long tokenExpireSec) {
            this.tokenExpireSec = tokenExpireSec;
        }
    }
}
