/*
 * Holds the shared string keys, ids, tags and numeric limits that IM code compares against or
 * passes between components. Most values are compile-time literals. The connection and update
 * action names instead join JUMPHelper.getPreTag() with a fixed suffix during class
 * initialisation. Their values therefore depend on what that call returns when CommonConstants is
 * first loaded, and they are not inlined into callers. IN_MEETING_STATUS is the only non-final
 * field here and acts as global mutable state shared by every reader.
 */
package com.galnovex.sns.im.util;

public class CommonConstants {
    /**
     * Flag pair for the cloud disk public manager role: 0 means not a manager and 1 means a
     * manager.
     */
    public static final int NOT_CLOUD_DISK_PUBLIC_MANAGER = 0;
    public static final int IS_CLOUD_DISK_PUBLIC_MANAGER  = 1;
    public static final String AT_ALL = "im_atall";
    public static final String APP_ACCOUNT_TAG = "appaccount";
    /**
     * 消息号关键字
     */
    public static final String MSG_ACCOUNT_TAG = "msgaccount";
    public static final String QZID_SGROUP_TAG = "sgroup";
    public static final String QZID_DGROUP_TAG = "dgroup";
    public static final String QZID_JGROUP_TAG = "jgroup";
    /**
     * The literal "group" is contained in the sgroup, dgroup, jgroup and traingroup tags, so a
     * contains or endsWith test on this tag also matches those; use exact comparison to tell them
     * apart.
     */
    public static final String QZID_GROUP_TAG  = "group";
    public static final String QZID_TRAIN_GROUP_TAG  = "traingroup";
    /**
     * Activity request code; it must not equal any other request code handled by the same
     * activity, or results would be routed to the wrong branch.
     */
    public static final int REQUEST_CODE_CHAT_JUMP_USER = 101;

    /**
     * Not final, so any code can set it and every reader sees one shared value; it is also not
     * volatile.
     */
    public static boolean IN_MEETING_STATUS = false;
    /**
     * 群发系统消息Id
     */
    public static final String ID_MULTI_SYSTEM_MESSAGE = "admin";
    public static final String ID_SYSTEM_MESSAGE       = "IM";
    /**
     * The part after the slash equals ID_ANONYMOUS_RES, so splitting this id on "/" yields that
     * resource constant.
     */
    public static final String ID_ANONYMOUS_USER = "anonymousUserId/ANONYMOUS";
    public static final String ID_ANONYMOUS_RES = "ANONYMOUS";

    public static final String ID_XIAOYOU = "xiaoyou_ai_bot_pre";
    /** 连接冲突 **/
    public static final String CONNECTION_CONFLICT = JUMPHelper.getPreTag() + "IMJUMP_CONNECTION_CONFLICT";
    /** 连接开始 **/
    public static final String JUMP_WILL_CONNECT = JUMPHelper.getPreTag() + "IMJUMP_WILL_CONNECT";
    /** 连接成功 **/
    public static final String JUMP_CONNECTED = JUMPHelper.getPreTag() + "IMJUMP_CONNECTED";
    /** 认证成功 **/
    public static final String JUMP_AUTHED = JUMPHelper.getPreTag() + "IMJUMP_AUTHED";
    /** 连接断开 **/
    public static final String JUMP_DISCONNECT = JUMPHelper.getPreTag() + "IMJUMP_DISCONNECT";
    /** 开始加载数据 **/
    public static final String JUMP_LOADDATA_START = JUMPHelper.getPreTag() + "IMJUMP_LOADDATA_START";
    /** 加载数据结束 **/
    public static final String JUMP_LOADDATA_END = JUMPHelper.getPreTag() + "IMJUMP_LOADDATA_END";
    /** 检查版本 **/
    public static final String JUMP_CHECK_VERSION = JUMPHelper.getPreTag() + "IMJUMP_CHECK_VERSION";
    /** 被踢出下线 **/
    public static final String CONNECTION_KICK_OUT = JUMPHelper.getPreTag() + "IMJUMP_KICK_OUT";
    /** 密码变更 **/
    public static final String CONNECTION_PASSWORD_UPDATE = JUMPHelper.getPreTag() + "IMJUMP_PASSWORD_UPDATE";
    /** 更新聊天背景 **/
    public static final String UPDATE_CHAT_BG = "update_chat_bg";
    /** 更新表情列表 **/
    public static final String UPDATE_EMOTICON_LIST = "update_emoticon_list";
    /** 更新表情详情 **/
    public static final String UPDATE_EMOTICON_DETAIL = "update_emoticon_detail";
    /** 更新应用数据 **/
    public static final String JUMP_APP_H5_UPDATE = JUMPHelper.getPreTag() + "JUMP_APP_H5_UPDATE";
    /**
     * 内部群更新
     */
    public static final String INNER_GROUP_UPDATE = JUMPHelper.getPreTag() + "INNER_GROUP_UPDATE";
    /** 多端登陆列表更新 **/
    public static final String CONNECTION_MULTI_CLIENT_LIST_UPDATE = JUMPHelper.getPreTag() + "IMJUMP_MULTI_CLIENT_LIST_UPDATE";
    /** 设置背景消息set_team_id **/
    public static final String BG_SET_TEAM_ID = "teamId";
    /** im连接心跳 **/
    public static final String CONNECTION_DEAMON_ALARM = "YYIM_JUMP_CONNECTION_DEAMON_ALARM";
    /** im连接心跳 **/
    public static final int    DEAMON_CONNECT_ID       = 1;
    public static final String SPACE_ASSISTANT = "spaceassistant";
    public static final String SMART_GUIDE = "smartguide";

    /**
     * 资源标识
     */
    public static final String ANDROID_RES = "android";
    public static final String PAD_RES = "pad";
    public static final String PAD_RES_VERSION = "pad-v3.5";
    public static final String ANDROID_RES_VERSION = "android-v3.5";
    /**
     * PAD_RES + RES_VERSION equals PAD_RES_VERSION and ANDROID_RES + RES_VERSION equals
     * ANDROID_RES_VERSION; a version change must be applied to all three literals to keep that
     * true.
     */
    public static final String RES_VERSION = "-v3.5";
    public static final String DESK_RES = "pc";
    public static final String WEB_RES = "web";
    public static final String IOS_RES = "ios";

    /**
     * A second desktop resource value besides DESK_RES; comparing only against DESK_RES does not
     * match it.
     */
    public static final String OLD_DESK_RES = "desktop";

    public static final String CACHE_COMMON = "common";
    /**
     * 数据操作系统消息
     */
    public static final String DATA_OP_SYSTEM = "dataopsystem";
    //系统消息账号
    public static final String OWN_MESSAGE = "我的电脑";
    public static final String SYSTEM_MESSAGE = "系统消息";


    /**
     * 昵称字段
     */
    public static final String VIDEO_CHAT_ACCOUNT_NAME="accountName";
    public static final String NOTIFY_APP = "notify_app";
    /**
     * VIDEO_CHAT_SENDER_TYPE_GROUP below uses the same literal "group" as QZID_GROUP_TAG, so a
     * bare string comparison cannot tell those two uses apart.
     */
    public static final String VIDEO_CHAT_MESSAGE_FLAG="chatCall";
    /******************视频通话相关常量 开始*************************/
    /**
     * 发送人id
     */
    public static final String VIDEO_CHAT_SENDER_ID="senderId";
    /**
     * 发送人身份
     */
    public static final String VIDEO_CHAT_MESSAGE_SENDER_TYPE="senderType";
    /**
     * 个人
     */
    public static final String VIDEO_CHAT_SENDER_TYPE_PERSONAL="personal";
    /**
     * 群组
     */
    public static final String VIDEO_CHAT_SENDER_TYPE_GROUP="group";
    /**
     * 接收者Id
     */
    public static final String VIDEO_CHAT_RECEVIER_ID="receiverId";
    /**
     * 视频会议唯一ID
     */
    public static final String VIDEO_CHAT_MEETING_ID="meetingId";
    /**
     * 拨打视频类型
     */
    public static final String VIDEO_CHAT_CALL_TYPE="callType";
    /**
     * 音频拨打
     */
    public static final String VIDEO_CHAT_TYPE_AUDIO="audio";
    /**
     * 视频拨打
     */
    public static final String VIDEO_CHAT_TYPE_VIDEO="video";
    /**
     * 视频创建
     */
    public static final String VIDEO_CHAT_CREATE="video_chat_created";
    /**
     * 多人视频创建
     */
    public static final String VIDEO_CHAT_MULTI_CREATE="video_chat_multi_created";

    /**
     * 视频会议主动挂断
     */
    public static final String VIDEO_CHAT_CANCEL="video_chat_cancel";
    /**
     * 视频会议忙
     */
    public static final String VIDEO_CHAT_BUSY="video_chat_busy";
    /**
     * 视频会议拒绝
     */
    public static final String VIDEO_CHAT_REJECT="video_chat_reject";
    /**
     * 视频会议保持
     */
    public static final String VIDEO_CHAT_KEEP="video_chat_keep";
    /**
     * 视频会议接收
     */
    public static final String VIDEO_CHAT_RECEIVED="video_chat_received";
    /**
     * 显示加载条目
     */
    public static final String VIDEO_MEETING_SHOW_LOADING="video_meeting_show_loading";
    /**
     * 隐藏加载条目
     */
    public static final String VIDEO_MEETING_HIDE_LOADING="video_meeting_hide_loading";
    /**
     * 创建视频会议结果
     */
    public static final String MEETING_CREATE_RESULT = "meeting_create_result";
    /******************视频通话相关常量 结束*************************/

    /**
     * 待办跳转传入的关键字
     */
    public static final String TODO_TAB = "todo_tab";
    public static final String TODO_TABS = "todo_tabs";
    public static final String TODO_NODISTURB = "todoNodisturb";

    /**
     * 多客户端在线列表中，APP应用IDentifier
     */
    public static final String GALNOVEX_APPID = "com.galnovex.sns.im.appid";
    /**
     * Both identifiers share the same package-style prefix and differ only in the last segment.
     */
    public static final String GALNOVEX_ETPID = "com.galnovex.sns.im.etpid";

    public static final String PUB_ACCOUNT_PREFIX = "pubaccount";
    /**
     * Holds the same literal as PUB_ACCOUNT_PREFIX, so comparisons against either constant give
     * the same result.
     */
    public static final String QZID_ACCOUNT = "pubaccount";

    /** 私聊定时全员消息时 ，消息Id的关键字 **/
    public static final String ALL_QZ_MESSAGE_MARK ="-1";
    /**
     * An int, unlike ALL_QZ_MESSAGE_MARK, which is the String "-1"; the two cannot be compared
     * with each other directly.
     */
    public static final int NONE_APPTYPE_MESSAGE_MARK = -1;
    /** 上一次待办消息 **/
    public static final String LAST_TODO_ITEM = "last_todo_item";

    /**
     * A different key from LAST_TODO_ITEM with a different value, so data stored under one is not
     * found under the other.
     */
    public static final String LAST_TOOD_ITEM = "last_tood_item";
    /** 个人云盘所有者 **/
    public static final String CLOUD_DISK_PERSON_OWNER = "cloud_disk_person_owner";
    /** 公共云盘所有者 **/
    public static final String CLOUD_DISK_PUB_OWNER = "cloud_disk_pub_owner";
    public static final String CLOUD_DISK_ROOT = "root";
    /** 消息卡片 类型**/
    public static final String NOTICE_TYPE_MEMAIL = "vmail";

    public static final String NOTIFY_ALERT = "notify_alarm";
    public static final String NOTIFY_ALERT_STATUS_CHANGE = "notify_alert_status_change";
    public static final String DUDU_CALL_MESSAGE = "dudu_call_message";
    public static final String DUDU_EXTENSION_MESSAGE = "dudu_extension_message";
    /**黑  白名单的禁言 用来区分**/
    public static final String NOTIFY_BANNED_WHITE = "banned_white";
    /**
     * Paired with NOTIFY_BANNED_WHITE; the two values are distinct literals, and the kind of
     * banned notice is told apart by exact match.
     */
    public static final String NOTIFY_BANNED_BLACK = "banned_balck";
    public static final String CHEAT_MEMBER_LIST_CHANGE   = "cheat_member_list_change";
    public static final String CHEAT_MEMBER_ID   = "cheat_member_id";
    public static final String NOTIFY_WORK_STATUS_CHANGE = "notify_work_status_change";
    /**vmail消息通知**/
    public static final String NOTIFY_VMAIL="notify_vmail";
    /**二维码扫描的结果**/
    public static final String HHT_QR_MESSAGE="hht_qr_message";
    /**
     * Declared long; the initial pull uses 60 and the batched pull uses 39.
     */
    public static final long CHATGROUP_INIT_PULL_NUM = 60;
    public static final long CHATGROUP_BATCH_INIT_PULL_NUM =39;
    public static final String CHATGROUP_DOMAIN_PREFIX ="conference";

    /** 网络会议公众号 **/
    public static final String GALNOVEX_IM_NET_CONFERENCE_PUBACCOUNT = "netconference";

    /**
     * Evaluates to 512000 bytes in int arithmetic, well within range, then widened to long.
     */
    public static final long GIF_DOWNLOAD_LIMIT_SIZE = 500 * 1024;//小于500KB GIF图片自动加载动画图
}
