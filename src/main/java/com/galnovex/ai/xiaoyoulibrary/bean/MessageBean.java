package com.galnovex.ai.xiaoyoulibrary.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 机器人回复的消息体基类：各类卡片（文本、天气、名片、列表...）的 bean 由 Gson 从回复 JSON 解析而来。
 * extendValues 只在本地记录卡片状态（如按钮是否已点击），不参与解析。
 */
public class MessageBean implements Serializable {

    /**
     * 内容类型
     */
    private int modelID;

    /**
     * 文字内容
     */
    private String text;

    /**
     * 1 表示正常回复
     */
    private int code;

    private String pid;

    private transient Map<String, Object> extendValues = new HashMap<>();

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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
