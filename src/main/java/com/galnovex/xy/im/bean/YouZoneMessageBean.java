package com.galnovex.xy.im.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 友空间业务卡片消息（日程、会议）的公共部分：文字、接收方、@的人，以及卡片上按钮的点击状态。
 */
public class YouZoneMessageBean {

    private String text;

    private String toId;

    /**
     * 消息中@到的人员id
     */
    private List<String> atUser;

    /**
     * 是否已点击取消
     */
    private boolean clickcancel;

    /**
     * 是否已点击确认
     */
    private boolean clickcomfirm;

    /**
     * 是否已确认所选人员
     */
    private boolean selectcomfirm;

    private transient Map<String, Object> extendValues = new HashMap<>();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public List<String> getAtUser() {
        return atUser;
    }

    public void setAtUser(List<String> atUser) {
        this.atUser = atUser;
    }

    public boolean isClickcancel() {
        return clickcancel;
    }

    public void setClickcancel(boolean clickcancel) {
        this.clickcancel = clickcancel;
    }

    public boolean isClickcomfirm() {
        return clickcomfirm;
    }

    public void setClickcomfirm(boolean clickcomfirm) {
        this.clickcomfirm = clickcomfirm;
    }

    public boolean isSelectcomfirm() {
        return selectcomfirm;
    }

    public void setSelectcomfirm(boolean selectcomfirm) {
        this.selectcomfirm = selectcomfirm;
    }

    public void setExtendValue(String key, Object val) {
        if (TextUtils.isEmpty(key))
            throw new IllegalArgumentException();
        if (extendValues == null) {
            // Gson 解析出的对象不走字段初始化
            extendValues = new HashMap<>();
        }
        extendValues.put(key, val);
    }

    public Object getExtendValue(String key) {
        return extendValues == null ? null : extendValues.get(key);
    }
}
