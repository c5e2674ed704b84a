/*
 * Mutable holder for one chat message row: sender id, text, name and photo, direction and send
 * status, the raw JSON message and typed message beans, plus UI flags such as list position,
 * loading and microphone stop. Each accessor stores or returns its field directly, with no copying
 * or checks; the only check is on extend keys. Chat-type and content-type constants sit here for
 * callers to compare against. A string-keyed map carries any extra values the fixed fields do not
 * cover.
 */
package com.galnovex.ai.xiaoyoulibrary.bean;

import android.text.TextUtils;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.xy.im.bean.YouZoneMessageBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseBean {
    /**
     * 内容类型
     */
    private int modelId;

    /**
     * 文字类型要显示的内容
     */
    private String text;

    /**
     * 名称
     */
    private String name;

    /**
     * 图片路径
     */
    private String photo;

    /**
     * 用户id
     */
    private String fromId;

    /**
     * 消息方向
     */
    private int direction;

    /**
     * 消息方向：接收
     */
    public static final int DIRECTION_RECEIVE = 0;
    /**
     * 消息方向：发送
     */
    public static final int DIRECTION_SEND = 1;

    /**
     * 消息发送状态：失败
     */
    public static final int STATE_FAILD = 1;
    /**
     * Send state of the message; STATE_FAILD (1) is the only value named in this class, and the
     * field starts at 0.
     */
    private int status;

    private String pid;

    /**
     * 唯一id
     */
    private int _id;

    private int code;

    /**
     * json显示的消息内容
     */
    private JSONObject message;

    /**
     * The four chat-type strings below are values for the key named by CHAT_TYPE; no method in
     * this class reads or writes that key.
     */
    public static final String TYPE_CHAT = "chat";//单聊数据；

    public static final String TYPE_GROUPCHAT = "groupchat";//群聊数据；

    public static final String TYPE_PUB_ACCOUNT = "pubaccountchat";//公众号信息

    public static final String TYPE_SYSTEM = "systemchat";//系统消息类型

    public static final String CHAT_TYPE = "chat_type";

    /**
     * 内容类型：文本
     */
    public static final int CONTENT_TEXT = 2;

    /**
     * 消息内容
     */
    private NewMessageBean newMessageBean;

    private YouZoneMessageBean youZoneMessageBean;

    private MessageBean messageBean;

    /**
     * 第几条消息
     */
    private int position;

    /**
     * 是否停止录音
     */
    private boolean stopMicrophone = false;

    /**
     * Starts false and changes only through setInContext.
     */
    private boolean inContext = false;

    /**
     * 是否开始加载
     */
    private boolean isLoad = false;

    /**
     * Created with the object so the accessors never meet a null map; a repeated key overwrites
     * the earlier value and an absent key reads as null.
     */
    private Map<String, Object> extendValues = new HashMap<>();

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public void setMessageBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Stores any int unchecked; DIRECTION_RECEIVE (0) and DIRECTION_SEND (1) are the direction
     * values this class defines.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public JSONObject getMessage() {
        return message;
    }

    public void setMessage(JSONObject message) {
        this.message = message;
    }

    /**
     * A null or empty key throws IllegalArgumentException before anything is stored; a null value
     * is accepted.
     */
    public void setExtendValue(String key, Object val) {
        if (TextUtils.isEmpty(key))
            throw new IllegalArgumentException();
        extendValues.put(key, val);
    }

    public Object getExtendValue(String key) {
        // No key check here: a null or unknown key just returns null.
        return extendValues.get(key);
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public YouZoneMessageBean getYouZoneMessageBean() {
        return youZoneMessageBean;
    }

    public void setYouZoneMessageBean(YouZoneMessageBean youZoneMessageBean) {
    }

    public NewMessageBean getNewMessageBean() {
        return newMessageBean;
    }

    public void setNewMessageBean(NewMessageBean newMessageBean) {
        this.newMessageBean = newMessageBean;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Stored as given by the caller; nothing here keeps it in step with any list.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isInContext() {
        return inContext;
    }

    public void setInContext(boolean inContext) {
        this.inContext = inContext;
    }

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean isStopMicrophone() {
        return stopMicrophone;
    }

    public void setStopMicrophone(boolean stopMicrophone) {
        this.stopMicrophone = stopMicrophone;
    }
}
