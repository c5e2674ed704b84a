/*
 * Serializable payload for app business messages. It carries card text, links, images, sender and
 * enterprise fields, template data, colours and a free-form customData string; extend_type names
 * the kind of message using the string constants. Two constructors build a share message from a
 * public-account article: they fill title, digest, URL and cover, fix from_id and from_type to
 * "0", and take the current user id from the session manager. getCustomDataJson parses customData
 * and keeps the result in a transient field marked not to serialize, so only the raw string is
 * written out when the entity is serialized.
 */
package com.galnovex.sns.im.entity.message;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYMessagePubContent;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * App 业务消息体
 */
public class YYAppBusinessEntity implements Serializable {
    private String joinUrl;
    /** 消息体包含的标题 */
    private String title;
    /** 消息体包含的描述信息 */
    private String content;
    /** 消息体里的图片地址 */
    private String icon;
    /** 消息体里跳转的Url */
    private String url;
    /** 发送者的id */
    private String from_id;
    /** 字符串的区别来源 */
    private String from_type;
    /** 动态消息体的extend_type */
    private String extend_type;
    /** 企业ID */
    private String qz_id;
    /** 企业名称 */
    private String qz_name;
    /** 消息发送者的名称 */
    private String from_name;
    /** 用户的id */
    private String userid;
    /** 应用的标签 角标 */
    private String markImg;
    /** 应用的Icon图标 */
    private String show_img;
    /** 模版Id（模板消息使用） */
    private String templateId;
    /** （模板消息使用） */
    private HashMap<String, String> i18nData;
    /** 背景颜色 */
    private String backgroundColor;
    /** 文本色值 */
    private String textColor;
    /** 自定义数据 */
    private String customData;
    /**
     * Starts true in every constructor, since none of them touches it; callers clear it with
     * setCheckQz(false).
     */
    private boolean isCheckQz = true;
    /** 禁止转发,默认false，false表示可以转发 true表示不转发 */
    private boolean forbid_forward = false;
    /**
     * A from_type value kept as a string; the share constructors set from_type to "0" instead.
     */
    public static final String FROM_TYPE_FEED = "-10001";
    /**
     * Values for extend_type; the share constructors always choose SHARE_MESSAGE.
     */
    public static final String CLOUD_APPROVAL_MESSAGE = "cloudApprovalMessage";
    public static final String CARD_MESSAGE = "cardMessage";
    public static final String PROMPT_MESSAGE = "promptMessage";
    /** 分享消息 */
    public static final String URL_MESSAGE = "urlMessage";
    /** 直播消息 */
    public static final String LIVE_MESSAGE = "liveMessage";
    public static final String STORY_MESSAGE = "storyMessage";
    public static final String HONOUR_MESSAGE = "honourMessage";
    public static final String UPDATE_ENTERPRISE_MESSAGE = "updateEnterpriseMessage";
    /** 会议邀请 */
    public static final String INTELLIGENT_MEETING_MESSAGE = "intelligentMeetingMessage";
    /** 日程邀请 */
    public static final String INTELLIGENT_SCHEDULE_MESSAGE = "intelligentScheduleMessage";
    public static final String LIGHT_APP_MESSAGE = "lightAppMessage";
    /** 分享消息 */
    public static final String SHARE_MESSAGE = "shareMessage";
    /** 分享的小程序消息 */
    public static final String MINI_PROGRAM_SHARE_MESSAGE = "miniProgramMessage";
    /** 荣耀分享消息 */
    public static final String HONOUR_SHARE_MESSAGE = "honourShareMessage";
    /** 分享公告消息 */
    public static final String HONOUR_PUBLIC_MESSAGE = "honourPublicMessage";
    /** 荣耀消息 */
    public static final String HONOUR_RAIN_MESSAGE = "honourRainMessage";
    /** （审批通过的文件）通过进行下载 */
    public static final String APPLY_FILE_MESSAGE = "applyFileMessage";
    /** （审批失效撤回的文件） */
    public static final String INVALID_FILE_MESSAGE = "invalidFileMessage";
    /** 机器人问答的消息 */
    public static final String ROBOT_MESSAGE = "robotMessage";
    public static final String SCHEME_MESSAGE = "schemeMessage";
    public static final String SCENE_CARD_MESSAGE = "sceneCardMessage";
    public static final String CHAT_GROUP_APP_MESSAGE = "chatGroupAppMessage";
    /** 新的模版消息 */
    public static final String BUSINESS_TEMPLATE_MESSAGE = "businessTemplateMessage";
    /** 业务消息 */
    public static final String BUSINESS_MESSAGE = "businessMessage";
    /**
     * These four hold field names rather than extend_type values.
     */
    public static final String VIDEO_CHAT_SENDER_NAME = "senderName";
    public static final String VIDEO_CHAT_MEETING_ID = "meetingId";
    /** 视频会议密码 */
    public static final String VIDEO_CHAT_MEETING_PWD = "password";
    /** 视频会议加入地址 */
    public static final String VIDEO_CHAT_JOIN_URL = "joinUrl";
    /** 小程序分享 */
    private String miniProgramUrl;
    /** 主持人密码 */
    private String zhuMuPassWord;
    /** 通栏URL */
    private String mainImageUrl;
    /** 自定义消息实体缓存 */
    @JSONField(serialize = false)
    private transient JSONObject customDataJson;




    /**
     * Leaves every field at its default, so the values can be filled in through the setters
     * afterwards.
     */
    public YYAppBusinessEntity() {
    }

    /**
     * 根据公众账号文章组装分享消息
     * @param content 文章内容
     */
    public YYAppBusinessEntity(YYMessagePubContent content) {
        // Passes an empty group name, so from_name becomes "" rather than null.
        this(content, "");
    }

    /**
     * 根据公众账号文章组装分享消息
     * @param content 文章内容
     * @param muc_name 群name
     */
    public YYAppBusinessEntity(YYMessagePubContent content, String muc_name) {

        // A null article still gives a share message: the text fields stay null, but extend_type,
        // the from ids, the user id and from_name are still set.
        if (content != null) {
            setTitle(content.getTitle());
            String digest = content.getDigest();
            // A null or empty digest falls back to the title; for example, title "Notice" with
            // digest "" gives content "Notice".
            if (TextUtils.isEmpty(digest)) {
                digest = content.getTitle();
            }
            setContent(digest);
            setUrl(content.getContentSourceUrl());
            // The cover thumb id goes into icon unchanged; no URL is built from it here.
            setIcon(content.getCoverThumbId());
        }
        setExtend_type(SHARE_MESSAGE);
        setFrom_id("0");
        setFrom_type("0");
        // Reads the user id from the session singleton when the object is built, so it reflects
        // whoever is logged in at that moment.
        setUserid(YYIMSessionManager.getInstance().getUserId());
        setFrom_name(muc_name);
    }

    public String getZhuMuPassWord() {
        return zhuMuPassWord;
    }

    public void setZhuMuPassWord(String zhuMuPassWord) {
        this.zhuMuPassWord = zhuMuPassWord;
    }

    /**
     * setCustomData does not reset the cached object, so once a parse has succeeded, later changes
     * to customData are not reflected here.
     */
    public JSONObject getCustomDataJson() {
        if(customDataJson==null){
            try {
                // Only a successful parse is cached. If customData is null or not a JSON object,
                // the catch leaves the field null, the method returns null, and the next call
                // tries the parse again.
                customDataJson=new JSONObject(customData);
            }catch (Exception e){

            }
        }
        return customDataJson;
    }

    public String getQz_name() {
        return qz_name;
    }

    public void setQz_name(String qz_name) {
        this.qz_name = qz_name;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public boolean isForbid_forward() {
        return forbid_forward;
    }

    public void setForbid_forward(boolean forbid_forward) {
        this.forbid_forward = forbid_forward;
    }

    public boolean isCheckQz() {
        return isCheckQz;
    }

    public void setCheckQz(boolean checkQz) {
        isCheckQz = checkQz;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getQz_id() {
        return qz_id;
    }

    public void setQz_id(String qz_id) {
        this.qz_id = qz_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtend_type() {
        return extend_type;
    }

    public void setExtend_type(String extend_type) {
        this.extend_type = extend_type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMarkImg() {
        return markImg;
    }

    public void setMarkImg(String markImg) {
        this.markImg = markImg;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public HashMap<String, String> getI18nData() {
        return i18nData;
    }

    /**
     * Stores the map reference itself, so later edits to the caller's map show through
     * getI18nData.
     */
    public void setI18nData(HashMap<String, String> i18nData) {
        this.i18nData = i18nData;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getShow_img() {
        return show_img;
    }

    public void setShow_img(String show_img) {
        this.show_img = show_img;
    }

    public String getMiniProgramUrl() {
        return miniProgramUrl;
    }

    public void setMiniProgramUrl(String miniProgramUrl) {
        this.miniProgramUrl = miniProgramUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }
}
