package com.galnovex.sns.im.entity.pubaccount;

import com.galnovex.sns.im.entity.avatar.IUser;

import java.io.Serializable;

/**
 * 公共号详情接口的返回：flag 为 0 表示成功
 */
public class YYPubAccounDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int flag;
    private String msg;
    private DetailInfo result;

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

    public DetailInfo getResult() {
        return result;
    }

    public void setResult(DetailInfo result) {
        this.result = result;
    }

    /**
     * 公共号详情：type 为 1 的是订阅号
     */
    public static class DetailInfo implements IUser {

        private String pubAccId;
        private String originPubAccId;
        private String upesnId;
        private String pubAccName;
        private String desc;
        private int type;
        private boolean subscribed;
        private String icon;

        @Override
        public String getId() {
            return pubAccId;
        }

        @Override
        public String getName() {
            return pubAccName;
        }

        @Override
        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPubAccId() {
            return pubAccId;
        }

        public void setPubAccId(String pubAccId) {
            this.pubAccId = pubAccId;
        }

        public String getOriginPubAccId() {
            return originPubAccId;
        }

        public void setOriginPubAccId(String originPubAccId) {
            this.originPubAccId = originPubAccId;
        }

        public String getUpesnId() {
            return upesnId;
        }

        public void setUpesnId(String upesnId) {
            this.upesnId = upesnId;
        }

        public String getPubAccName() {
            return pubAccName;
        }

        public void setPubAccName(String pubAccName) {
            this.pubAccName = pubAccName;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSubscribed() {
            return subscribed;
        }

        public void setSubscribed(boolean subscribed) {
            this.subscribed = subscribed;
        }
    }
}
