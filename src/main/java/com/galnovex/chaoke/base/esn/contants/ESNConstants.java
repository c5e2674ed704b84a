package com.galnovex.chaoke.base.esn.contants;

import com.galnovex.chaoke.base.esn.R;

/**
 * 全局常量：接口分类与接口方法（拼成 URL_INVOKE + 分类 + "/" + 方法）、SharedPreferences 的键、H5 页面地址等。
 * 服务器地址都取自 ESNUrlConstants（可由设置 esn.server 指定）。
 */
public class ESNConstants {

    /** 接口版本号，随请求参数 vercode 上送 */
    public static final String VERCODE = "13002";
    /** 显示在版本号后面的构建号 */
    public static final String BUILD_CODE = "(" + VERCODE + ")";

    /** esn 接口前缀：URL_INVOKE + "user/getUserInfoInQz" */
    public static final String URL_INVOKE = ESNUrlConstants.URL_INVOKE_PREFIX + "rest/";
    public static final String URL_PUB = ESNUrlConstants.URL_INVOKE_PREFIX + "pub/";
    public static final String URL_DATACOLLECTION = ESNUrlConstants.URL_DATACOLLECTION_PREFIX + "datacollection/";
    /** 签到 H5 */
    public static final String URL_SIGN = ESNUrlConstants.URL_INVOKE_PREFIX + "sign/";
    public static final String URL_DIWORK_H5_SIGN = ESNUrlConstants.DIWORK_SIGN_BASE_URL + "mobile/";
    public static final String SIGN_HTLP_HTML = URL_SIGN + "help/index.html";
    public static final String URL_HELP_INTRODUCTION = ESNUrlConstants.URL_INVOKE_PREFIX + "static/help/index.html";
    public static final String NEW_MSG_SETTING_FUNCTION = ESNUrlConstants.URL_INVOKE_PREFIX + "static/help/newMsgSetting.html";
    public static final String REG_REGISTER_PROTOCOL = ESNUrlConstants.URL_INVOKE_PREFIX + "static/protocol/register.html";
    public static final String REG_PRIVACY_PROTOCOL = ESNUrlConstants.URL_INVOKE_PREFIX + "static/protocol/privacy.html";
    public static final String EXPERIENCE_URL = ESNUrlConstants.URL_INVOKE_PREFIX + "static/experience/index.html";
    public static final String BENEFIT_URL = ESNUrlConstants.URL_INVOKE_PREFIX + "static/benefit/index.html";
    /** 后面拼上发起页面的名称 */
    public static final String CREATE_COMPANY_GROUP_URL = ESNUrlConstants.URL_INVOKE_PREFIX + "static/createCompany/index.html#/?from=";
    public static final String DIARY_DETAIL_URL = ESNUrlConstants.LIGHT_APP_BASE_URL + "diary/detail";
    /** 我的二维码页面 */
    public static final String PREFS_KEY_QR_CODE_URL = ESNUrlConstants.URL_INVOKE_PREFIX + "rest/QRCode/myQRCodePage";
    /** 推荐下载的二维码图片 */
    public static final String PREFS_QR_CODE_URL = ESNUrlConstants.URL_INVOKE_PREFIX + "static/download/qrcode.png";
    public static final String APP_DEFAULT_AVATAR = ESNUrlConstants.URL_INVOKE_PREFIX + "static/images/app_default_avatar.png";

    /** 内置的城市 H5 首页 */
    public static final String CITIE_H5_LOCAL_PATH = "file:///android_asset/respatch/index.html";
    /** 解压后的扩展 H5 资源目录，后接资源包名 */
    public static final String EXT_CITIE_H5_LOCAL_PATH = "file:///data/data/com.selrivo.youpu/files/respatch/";

    /** 创建空间的来源（Intent extra 的键） */
    public static final String CREATE_FROM = "create_from";
    /** 给好送好应用的 openAppId */
    public static final String HONOR_COIN = "honor_coin";
    /** 万视二维码的默认前缀，可被后台配置覆盖 */
    public static final String[] DEFAULT_WANSHI_PREFIX = {ESNUrlConstants.DEFAULT_WANSHI_DOMAIN + "qr/"};
    /** 夏令营空间 id，升序（用二分查找） */
    public static final int[] SUMMER_CAMP = {};
    /** 私有化考勤签到加密公钥（设置 esn.diwork.sign.pubkey） */
    public static final String PRIVATE_DIWORK_SIGN_PUBKEY = System.getProperty("esn.diwork.sign.pubkey", "");

    /** 设置里清除缓存后，网页下次加载时清除 WebView 缓存 */
    public static boolean isClearWebViewCache = false;

    /**
     * 文件类型图标：0 word，1 ppt，2 excel，3 txt，4 pdf，5 压缩包，6 视频，7 图片，8 音频，9-12 其他，13 未知
     */
    public static final int[] ICON = {
            R.drawable.icon_ext_word,
            R.drawable.icon_ext_ppt,
            R.drawable.icon_ext_excel,
            R.drawable.icon_ext_txt,
            R.drawable.icon_ext_pdf,
            R.drawable.icon_ext_zip,
            R.drawable.icon_ext_video,
            R.drawable.icon_ext_pic,
            R.drawable.icon_ext_audio,
            R.drawable.icon_ext_unknown,
            R.drawable.icon_ext_unknown,
            R.drawable.icon_ext_unknown,
            R.drawable.icon_ext_unknown,
            R.drawable.icon_ext_unknown
    };

    /**
     * 文档库类型，与 Consts.LibraryType 的一级类型相同
     */
    public static class LIBRARY_TYPE {
        public static final int GROUP = Consts.LibraryType.FIRST_TYPE_GROUP;
        public static final int PERSONAL = Consts.LibraryType.FIRST_TYPE_PERSONAL;
        public static final int PROJECT = Consts.LibraryType.FIRST_TYPE_PROJECT;
    }

    /**
     * SharedPreferences 的键
     */
    public static class PrefsConfig {
        public static final String PREFS_KEY_CONTACTSHOW = "prefs_key_contactshow";
        public static final String PREFS_KEY_CUR_ENV = "prefs_key_cur_env";
        public static final String PREFS_KEY_FIRSTQZINFO = "prefs_key_firstqzinfo";
        public static final String PREFS_KEY_HASH_APP_PLUGHIN = "prefs_key_hash_app_plughin";
        public static final String PREFS_KEY_HAS_CLICK_CLOSE_APP_MARKET_HINT = "prefs_key_has_click_close_app_market_hint";
        public static final String PREFS_KEY_HHT_DATA_CACHE = "prefs_key_hht_data_cache";
        public static final String PREFS_KEY_HHT_HASH = "prefs_key_hht_hash";
        public static final String PREFS_KEY_HHT_LOCAL_PATH = "prefs_key_hht_local_path";
        public static final String PREFS_KEY_HHT_QR_CODE_LIST = "prefs_key_hht_qr_code_list";
        public static final String PREFS_KEY_IIS_RUNNING_IN_FENSHEN = "prefs_key_iis_running_in_fenshen";
        public static final String PREFS_KEY_ISOUTMANAGER = "prefs_key_isoutmanager";
        public static final String PREFS_KEY_IS_IN_CHINA = "prefs_key_is_in_china";
        public static final String PREFS_KEY_IS_ONLY_APP_OR_FEED = "prefs_key_is_only_app_or_feed";
        public static final String PREFS_KEY_IS_REQUEST_ADVERTISE = "prefs_key_is_request_advertise";
        public static final String PREFS_KEY_IS_RUNNING_IN_EMULATOR = "prefs_key_is_running_in_emulator";
        public static final String PREFS_KEY_IS_SEARCH_CONTACTS_BY_TIMESTAMP = "prefs_key_is_search_contacts_by_timestamp";
        public static final String PREFS_KEY_IS_SHOW_APPPLUGIN = "prefs_key_is_show_appplugin";
        public static final String PREFS_KEY_IS_SHOW_DOORS_TIPS = "prefs_key_is_show_doors_tips";
        public static final String PREFS_KEY_IS_SHOW_SWITCH_QZ_TIPS = "prefs_key_is_show_switch_qz_tips";
        public static final String PREFS_KEY_ME_CONTACTSHOW = "prefs_key_me_contactshow";
        public static final String PREFS_KEY_OPEN_LOG = "prefs_key_open_log";
        public static final String PREFS_KEY_OPEN_LOG_TIME = "prefs_key_open_log_time";
        public static final String PREFS_KEY_OTHERQZNUM = "prefs_key_otherqznum";
        public static final String PREFS_KEY_UPLOAD_LOG = "prefs_key_upload_log";

        private static final String PREFS_KEY_USER_AVATAR = "prefs_key_user_avatar_";
        private static String keyOfUserAvatar = PREFS_KEY_USER_AVATAR;

        /**
         * 按登录账号记住头像地址的键，记下该账号作为当前账号
         */
        public static String setAndGetKeyOfUserAvatar(String account) {
            keyOfUserAvatar = PREFS_KEY_USER_AVATAR + account;
            return keyOfUserAvatar;
        }

        /**
         * 当前账号的头像地址的键
         */
        public static String getKeyOfUserAvatar() {
            return keyOfUserAvatar;
        }
    }

    /**
     * 接口分类，value 为 URL 中的分类路径
     */
    public enum InvokeRequestCategory {
        ACTION_OAUTH2("oauth2"),
        ACTION_UNIFIED_LOGIN("unifiedLogin"),
        AGGREGATION("aggregation"),
        ANNOUNCE("affiche"),
        APP("app"),
        APPROVAL("approval"),
        CRYPTOGRAPHY("cryptography"),
        DIARY("diary"),
        DOC("doc"),
        DOCUMENT_APP_INSERT_GUIDE("document"),
        EMAIL_CONFIGURE("emailConfigure"),
        FEED("feed"),
        FILESYS("filesys"),
        GROUP("group"),
        IM("im"),
        LOGIN("login"),
        MESSAGE("message"),
        NLHOTFIX("NLHotfix"),
        NLUSER("NLUser"),
        NOTICE("notice"),
        QRCODE("QRCode"),
        QUANZI("qz"),
        SCHEDULE("schedule"),
        SIGN("sign"),
        SMSINVITE("SmsInvite"),
        SUGGESTION("suggestion"),
        TALK("talk"),
        TASK("task"),
        TOPIC("topic"),
        TOUTIAO("toutiao"),
        USER("user"),
        VOTE("vote"),
        YYFAX("yyfax");

        private final String value;

        InvokeRequestCategory(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 接口方法，value 为 URL 中分类之后的方法名
     */
    public enum RequestInterface {
        ACTION_BIND_WITH_SOCIAL_OAUTH("bindWithSocialOauth"),
        ACTION_GET_BIND_DGROUP("getBindDgroup"),
        ACTION_GET_USER_ICON("getUserIcon"),
        ACTION_INVOKE_GROUP_SHARE("invokeGroupShare"),
        ACTION_JOIN_IN_COMPANY("joinCompany"),
        ACTION_LOGIN("login"),
        ACTION_LOGIN_WITH_3RDTOKEN("loginWith3rdtoken"),
        ACTION_LOGIN_WITH_DEVICE_ID("loginWithDeviceId"),
        ACTION_LOGIN_WITH_PHONE_CODE("loginWithPhoneCode"),
        ACTION_LOGIN_WITH_SOCIAL_OAUTH("loginWithSocialOauth"),
        ACTION_ONLY_UPLOAD_FILE("onlyUploadFile"),
        ACTION_PRAISE_REPLY("praiseReply"),
        ACTION_QC_JOIN_QZ("qcJoinQz"),
        ACTION_QRCODE_LOGIN("login"),
        ACTION_REQEST_COMPANY_LIST("requestCompanyList"),
        ACTION_SEND_FILE_MSG("sendFileMsg"),
        ACTION_SEND_MSG("sendMsg"),
        ACTION_SET_DISCUSSION_GROUP("setDiscussionGroup"),
        ACTION_UPLOAD_FILE("uploadFile"),
        ADD_GROUPMEMBER_BY_QR("addGroupmemberByQr"),
        APP_MARKET("market"),
        GET_IM_TOKEN("getImToken"),
        INVOE_GET_AD_H5("getAdH5"),
        INVOE_GET_BANNER("getBanner"),
        INVOKE_AD_GET_OPERATE_BANNER("getOperateBanner"),
        INVOKE_AGGREGATION_DETAIL("detail"),
        INVOKE_AGGREGATION_SEARCH24("search24"),
        INVOKE_ANNOUNCE_GET_ANNOUNCELIST("getAnnouncelist"),
        INVOKE_ANNOUNCE_GET_ANNOUNCE_CLASS_LIST("getAnnounceClassList"),
        INVOKE_ANNOUNCE_GET_ANNOUNCE_CONTENT_BY_ID("getAnnounceContentById"),
        INVOKE_ANNOUNCE_GET_ANNOUNCE_INFO_BY_ID("getAnnounceInfoById"),
        INVOKE_ANNOUNCE_SEARCH_ANNOUNCELIST("searchAnnouncelist"),
        INVOKE_APPROVAL_REPLY("reply"),
        INVOKE_APP_GET_APP_APPOAUTH("getAppAppoauth"),
        INVOKE_APP_GET_APP_BANNER("getAppBanner"),
        INVOKE_APP_GET_APP_GETLIST("getAppGetlist"),
        INVOKE_APP_GET_APP_NEW_NUMS("getAppNewNums"),
        INVOKE_APP_GET_ROW_BY_ID("getRowById"),
        INVOKE_APP_INSERT_GUIDE("insertGuide"),
        INVOKE_APP_PLUGIN_GET_ROW_BY_ID("pluginGetRowById"),
        INVOKE_APP_UPLOAD_APP_ORDER("uploadAppOrder"),
        INVOKE_BOOK_CAR_GET_ORDER_COMMENT_LIST("getOrderCommentList"),
        INVOKE_BOOK_CAR_GET_ORDER_INFO("getOrderInfo"),
        INVOKE_DIARY_LIKE("like"),
        INVOKE_DOC_COPY_OR_MOVE("copyOrMove"),
        INVOKE_DOC_CREATE_DIR("createDir"),
        INVOKE_DOC_DELETEDOC("deleteDoc"),
        INVOKE_DOC_DIRLIST("dirlist"),
        INVOKE_DOC_DOWNLOAD("download"),
        INVOKE_DOC_FOLLOW("follow"),
        INVOKE_DOC_GET_DOCLIST("getDocList"),
        INVOKE_DOC_INDEX("index"),
        INVOKE_DOC_PREVIEW("preview"),
        INVOKE_DOC_RENAME_FILE("renameFile"),
        INVOKE_DOC_SEARCH_DOC("searchDoc"),
        INVOKE_DOC_UPLOAD("upload"),
        INVOKE_DOC_UPLOAD_SIZE_LIMIT("uploadSizeLimit"),
        INVOKE_EDIT_CROSS_MEMBER("editCrossMember"),
        INVOKE_EMAIL_CONFIGURE("configure"),
        INVOKE_EMAIL_TO_TASK("toTask"),
        INVOKE_FEED_ADDTYPE("addtype"),
        INVOKE_FEED_DELETE_FEED("deleteFeed"),
        INVOKE_FEED_DELETE_REPLY("deleteReply"),
        INVOKE_FEED_DEL_TYPE("delType"),
        INVOKE_FEED_FAVORITE("favorite"),
        INVOKE_FEED_GETSRL_24("getsrl24"),
        INVOKE_FEED_GET_CROSS_SPACE_FAVORITE_LIST("getCrossSpaceFavoriteList"),
        INVOKE_FEED_GET_FEED_IN_QZ("getFeedInQz"),
        INVOKE_FEED_GET_FEED_IN_QZ_BY_ID("getFeedInQzById"),
        INVOKE_FEED_GET_FEED_LIST_IN_QZ_24("getFeedListInQZ24"),
        INVOKE_FEED_GET_FEED_REPLY_LIST_IN_QZ("getFeedReplyListInQz"),
        INVOKE_FEED_GET_LIKE_LIST("getLikeList"),
        INVOKE_FEED_GET_REPLY_COUNT("getReplyCount"),
        INVOKE_FEED_GET_REPLY_PRAISE("getReplyPraise"),
        INVOKE_FEED_GET_SHARE_LIST("getShareList"),
        INVOKE_FEED_LIKE("like"),
        INVOKE_FEED_REPLY("reply"),
        INVOKE_FEED_SET_TOP("setTop"),
        INVOKE_FEED_SHARE("share"),
        INVOKE_FEED_SPEECH("speech"),
        INVOKE_FEED_TYPELIST("typelist"),
        INVOKE_FEED_TYPESORTE("typesorte"),
        INVOKE_FEED_TYPETOP("typetop"),
        INVOKE_FEED_UPDATETYPE("updatetype"),
        INVOKE_GET_COMPANY_NAME("getCompanyName"),
        INVOKE_GET_GROUP_LIST30("getGroupList30"),
        INVOKE_GET_GROUP_UPDATE_INFOS("getGroupUpdateInfos"),
        INVOKE_GET_NOTIFY_DETAIL("getNotifyDetail"),
        INVOKE_GET_PLUGIN_OAUTH("getPluginOauth"),
        INVOKE_GET_QZ_LIST30("getQzList30"),
        INVOKE_GROUP_CHECK_GROUP_ADMIN("checkGroupAdmin"),
        INVOKE_GROUP_GETACCEPTDATA("getacceptdata"),
        INVOKE_MESSAGE_ADDITIONMESSAGE("additionmessage"),
        INVOKE_MESSAGE_ADDMESSAGE("addmessage"),
        INVOKE_MESSAGE_ADD_JOIN_USERS("addJoinUsers"),
        INVOKE_MESSAGE_CANCLE("cancle"),
        INVOKE_MESSAGE_CHECK_UNREAD("checkUnread"),
        INVOKE_MESSAGE_CREATE_DIR("createDir"),
        INVOKE_MESSAGE_DELETEMESSAGE("deletemessage"),
        INVOKE_MESSAGE_DELETEMESSAGEREPLY("deletemessagereply"),
        INVOKE_MESSAGE_DEL_DIR("delDir"),
        INVOKE_MESSAGE_EDITMESSAGE("editmessage"),
        INVOKE_MESSAGE_FOLDERNUM("foldernum"),
        INVOKE_MESSAGE_GETMESSAGETLISTBYPAGE("getmessagetlistbypage"),
        INVOKE_MESSAGE_GET_DIR_LIST("getDirList"),
        INVOKE_MESSAGE_GET_REPLY_LIST("getReplyList"),
        INVOKE_MESSAGE_IS_DISTURB_STATE("isDisturbState"),
        INVOKE_MESSAGE_LOG("log"),
        INVOKE_MESSAGE_MESSAGEINFO("messageinfo"),
        INVOKE_MESSAGE_MOVE_TO_DIR("moveToDir"),
        INVOKE_MESSAGE_READMESSAGE("readmessage"),
        INVOKE_MESSAGE_RECOVERMESSAGE("recovermessage"),
        INVOKE_MESSAGE_REMINDMESSAGE("remindmessage"),
        INVOKE_MESSAGE_REMOVEMESSAGE("removemessage"),
        INVOKE_MESSAGE_REMOVE_JOIN_USERS("removeJoinUsers"),
        INVOKE_MESSAGE_RENAME_DIR("renameDir"),
        INVOKE_MESSAGE_REORDER_DIR("reorderDir"),
        INVOKE_MESSAGE_REPEATER("repeater"),
        INVOKE_MESSAGE_REPLYMESSAGE("replymessage"),
        INVOKE_MODIFY_PWD("modifyPassword"),
        INVOKE_NLERRORLOG_INSERTLOG("insertlog"),
        INVOKE_NLHOTFIX_GETPATH("getpath"),
        INVOKE_NLUSER_GET_CAMPANY_INFOBYID_NEW("getCampanyInfobyidNew"),
        INVOKE_NLUSER_REG_COMPANY("regCompany"),
        INVOKE_NLUSER_REG_USER("regUser"),
        INVOKE_NOTICE_GET_NOTICE_LIST_IN_QZ("getNoticeListInQz"),
        INVOKE_QRCODE_GETCODE("getCode"),
        INVOKE_QRCODE_GROUP_INVITE_URL("groupInviteUrl"),
        INVOKE_QRCODE_QZINVITEURL("qzInvite"),
        INVOKE_QZ_REVOKE_JOIN("revokeJoin"),
        INVOKE_QZ_VERIFY_COMPANY_NAME("verifyCompanyName"),
        INVOKE_REMIND_ADMIN("remindAdmin"),
        INVOKE_REPLY_SCHEDULE("replySchedule"),
        INVOKE_REQUEST_EMAIL_VERIFY_CODE("requestEmailVerifyCode"),
        INVOKE_REQUEST_PHONE_VERIFY_CODE("requestPhoneVerifyCode"),
        INVOKE_SCHEDULE_SHARE_MESSAGE("shareMessage"),
        INVOKE_SIGN_GET_RECORD("getRecord"),
        INVOKE_SIGN_GET_RANK("getRank"),
        INVOKE_SIGN_SIGNIN("signin"),
        INVOKE_SMSINVITE_GET_INITIATE("getInitiate"),
        INVOKE_SMSINVITE_HAS_INVITE_PERMISSION("hasInvitePermission"),
        INVOKE_SMSINVITE_INVITE_REG("inviteReg"),
        INVOKE_SUGGESTION_SUGGEST("suggest"),
        INVOKE_SYNCSTEPS("syncsteps"),
        INVOKE_SYNCSTEPS_ISENABLE("isenable"),
        INVOKE_TALK_ADD_TALK_USERS("addTalkUsers"),
        INVOKE_TALK_CALL("call"),
        INVOKE_TALK_CHECK_CARD_NUM("checkCardNum"),
        INVOKE_TALK_CLOSE_TALK("closeTalk"),
        INVOKE_TALK_DELETE_TALK_RECORD("deleteTalkRecord"),
        INVOKE_TALK_DELETE_TALK_USERS("deleteTalkUsers"),
        INVOKE_TALK_GET_ACCOUNT_INFO("getAccountInfo"),
        INVOKE_TALK_GET_QUAN_BY_MID("getQuanByMid"),
        INVOKE_TALK_GET_TALK_DETAIL_BY_MID("getTalkDetailByMid"),
        INVOKE_TALK_GET_TALK_LOG("getTalkLog"),
        INVOKE_TALK_GET_TALK_RECORD("getTalkRecord"),
        INVOKE_TALK_GET_TALK_RECORD_INFO("getTalkRecordInfo"),
        INVOKE_TALK_GET_VERIFY_CODE("getVerifyCode"),
        INVOKE_TALK_RECALL("recall"),
        INVOKE_TASK_CREATE_OR_EDIT("createOrEdit"),
        INVOKE_TASK_GET_DETAIL("getDetail"),
        INVOKE_TASK_GET_LOG("getLog"),
        INVOKE_TASK_REPLY("reply"),
        INVOKE_TOPIC_ADDTOPIC("addtopic"),
        INVOKE_TOPIC_ADD_SUBJECT_TOPIC("addSubjectTopic"),
        INVOKE_TOPIC_CHANGE_FOLLOW("changeFollow"),
        INVOKE_TOPIC_CREATE_SUBJECT("createSubject"),
        INVOKE_TOPIC_DELETE_SUBJECT("deleteSubject"),
        INVOKE_TOPIC_DELTOPIC("deltopic"),
        INVOKE_TOPIC_DEL_SUBJECT_TOPIC("delSubjectTopic"),
        INVOKE_TOPIC_EDIT_TOPIC("editTopic"),
        INVOKE_TOPIC_EXIT_OR_APPLY_HOST("exitOrApplyHost"),
        INVOKE_TOPIC_GET_DOC_LIST("getDocList"),
        INVOKE_TOPIC_GET_FANS_LIST("getFansList"),
        INVOKE_TOPIC_GET_HOT_TOPIC("getHotTopic"),
        INVOKE_TOPIC_GET_MORE_TOPIC("getMoreTopic"),
        INVOKE_TOPIC_GET_MY_TOPIC("getMyTopic"),
        INVOKE_TOPIC_GET_NEW_TOPIC("getNewTopic"),
        INVOKE_TOPIC_GET_PIC_LIST("getPicList"),
        INVOKE_TOPIC_GET_SUBJECT_LIST("getSubjectList"),
        INVOKE_TOPIC_GET_TOPIC_DETAIL("getTopicDetail"),
        INVOKE_TOPIC_RECOMMEND_TOPIC("recommendTopic"),
        INVOKE_TOPIC_SEARCH_TOPIC("searchTopic"),
        INVOKE_TOPIC_SORT_SUBJECT("sortSubject"),
        INVOKE_TOUTIAO_GETDATALIST("getdatalist"),
        INVOKE_TOUTIAO_GETRECOMMENDLIST("getrecommendlist"),
        INVOKE_TOUTIAO_GETSINGLEITEMNUM("getsingleitemnum"),
        INVOKE_TOUTIAO_GETSUBCLASSES("getsubclasses"),
        INVOKE_TOUTIAO_GETUNSUBCLASSES("getunsubclasses"),
        INVOKE_TOUTIAO_SAVEORCANCLECOLLECT("saveorcanclecollect"),
        INVOKE_TOUTIAO_SAVESHARE("saveshare"),
        INVOKE_TOUTIAO_SAVESUBCLASSES("savesubclasses"),
        INVOKE_TOUTIAO_SAVEUNLIKE("saveunlike"),
        INVOKE_UPDATE_USER_EMAIL("updateUserEmail"),
        INVOKE_USER_ACCEPT_GROUP_APPLY("acceptGroupApply"),
        INVOKE_USER_ACCEPT_GROUP_INVITE("acceptGroupInvite"),
        INVOKE_USER_ACCEPT_SPACE_APPLY("acceptSpaceApply"),
        INVOKE_USER_ADD_FOLLOW_GROUP("addFollowGroup"),
        INVOKE_USER_ADD_FOLLOW_GROUP_MEMBER("addFollowGroupMember"),
        INVOKE_USER_ADD_FOLLOW_GROUP_MEMBERS("addFollowGroupMembers"),
        INVOKE_USER_ADD_GROUP_ADMIN("addGroupAdmin"),
        INVOKE_USER_ADD_GROUP_MEMBER("addGroupMember"),
        INVOKE_USER_CREATE_GROUP_ADD_MIDS("createGroupAddMids"),
        INVOKE_USER_DELETE_FOLLOW_GROUP("deleteFollowGroup"),
        INVOKE_USER_DEL_GROUP_MEMBER("delGroupMember"),
        INVOKE_USER_DEL_GROUP_MEMBERS("delGroupMembers"),
        INVOKE_USER_DEL_MEMBER_EDU("delMemberEdu"),
        INVOKE_USER_DEL_MEMBER_PRO("delMemberPro"),
        INVOKE_USER_DEL_TAG("delTag"),
        INVOKE_USER_DISMISS_GROUP("dismissGroup"),
        INVOKE_USER_EDIT_FOLLOW_GROUP("editFollowGroup"),
        INVOKE_USER_EDIT_MEMBER_EDUCATION("editMemberEducation"),
        INVOKE_USER_EDIT_MEMBER_INFO("editMemberInfo"),
        INVOKE_USER_EDIT_MEMBER_RESUME("editMemberResume"),
        INVOKE_USER_EDIT_TAG("editTag"),
        INVOKE_USER_EXIT_GROUP("exitGroup"),
        INVOKE_USER_EXIT_SPACE("exitSpace"),
        INVOKE_USER_FOLLOW("follow"),
        INVOKE_USER_FOLLOW_NEW("followNew"),
        INVOKE_USER_GET_ACCOUNT_INFO("getAccountInfo"),
        INVOKE_USER_GET_BOTH_FOLLOW_MEMBER_LIST("getBothFollowMemberList"),
        INVOKE_USER_GET_DAILY_MEMBER_LIST("getDailyMemberList"),
        INVOKE_USER_GET_FANSLIST_IN_QZ2("getFanslistInQz2"),
        INVOKE_USER_GET_FOLLOW_MEMBER_LIST_IN_QZ2("getFollowMemberListInQz2"),
        INVOKE_USER_GET_GROUP_INFO_IN_QZ2("getGroupInfoInQz2"),
        INVOKE_USER_GET_GROUP_INFO_IN_QZ3("getGroupInfoInQz3"),
        INVOKE_USER_GET_GROUP_LIST_IN_QZ2("getGroupListInQz2"),
        INVOKE_USER_GET_GROUP_MEMBER_LIST("getGroupMemberList"),
        INVOKE_USER_GET_GROUP_UPDATE_LIST("getGroupUpdateList"),
        INVOKE_USER_GET_HIS_SUBORDINATE_LIST("getHisSubordinateList"),
        INVOKE_USER_GET_INVITE_LIST("getInviteList"),
        INVOKE_USER_GET_MY_ACTIVE_INFO("getMyActiveInfo"),
        INVOKE_USER_GET_MY_MEMEBER_INFO_NEW("getMyMemeberInfoNew"),
        INVOKE_USER_GET_RECOMMEND_LIST("getRecommendList"),
        INVOKE_USER_GET_SHOW_COMMON_USED_PHONE("getShowCommonUsedPhone"),
        INVOKE_USER_GET_TAGINFO("getTaginfo"),
        INVOKE_USER_GET_TAGMEMBER_LIST("getTagmemberList"),
        INVOKE_USER_GET_USERVERIFYINFO_NEW("getUserverifyinfoNew"),
        INVOKE_USER_GET_USER_FOLLOW_GROUP_MEMBERS("getUserFollowGroupMembers"),
        INVOKE_USER_GET_USER_INFOS_IN_QZ("getUserInfosInQz"),
        INVOKE_USER_GET_USER_INFO_IN_QZ("getUserInfoInQz"),
        INVOKE_USER_HOPEAPPROVE("hopeapprove"),
        INVOKE_USER_LOGOUT("logout"),
        INVOKE_USER_OPEN_OR_CLOSE_PROTECTION("openOrCloseProtection"),
        INVOKE_USER_REFUSE_GROUP_APPLY("refuseGroupApply"),
        INVOKE_USER_REFUSE_GROUP_INVITE("refuseGroupInvite"),
        INVOKE_USER_REFUSE_SPACE_APPLY("refuseSpaceApply"),
        INVOKE_USER_REMOVE_FOLLOW_GROUP_MEMBER("removeFollowGroupMember"),
        INVOKE_USER_REMOVE_SUBSCRIBE("removeSubscribe"),
        INVOKE_USER_REQUEST_SUBSCRIB_LIST("requestSubscribList"),
        INVOKE_USER_REQ_PROTECTION_MSG("reqProtectionMsg"),
        INVOKE_USER_SEARCH_PUB_LIST("searchPubList"),
        INVOKE_USER_SELF_INFO("selfInfo"),
        INVOKE_USER_SET_GROUP_INFO("setGroupInfo"),
        INVOKE_USER_SORTQZ("sortqz"),
        INVOKE_USER_SUBSCRIBE("subscribe"),
        INVOKE_USER_SWITCH_SPACE("switchSpace"),
        INVOKE_USER_TAG_ACCEPT_APPROVE("tagAcceptApprove"),
        INVOKE_USER_TAG_APPROVE("tagApprove"),
        INVOKE_USER_TAG_CANCEL_APPROVE("tagCancelApprove"),
        INVOKE_USER_TRANSFER_GROUP("transferGroup"),
        INVOKE_USER_VERIFY_PROTECTION_MSG("verifyProtectionMsg"),
        INVOKE_USER_VERIFY_UNIQUE("verifyUnique"),
        INVOKE_USE_GROUP_APPLY_JOIN("useGroupApplyJoin"),
        INVOKE_VERIFY_EMAIL_CODE("verifyEmailCode"),
        INVOKE_VERIFY_PHONE_CODE("verifyPhoneCode"),
        INVOKE_VOTE_ADDVOTE("addvote"),
        INVOKE_VOTE_DELETE("delete"),
        INVOKE_VOTE_VOTE("vote"),
        INVOK_SIGN_GET_MY_SIGN_DETAIL("getMySignDetail"),
        JS_AUTHORITY_CHECK("jsAuthorityCheck"),
        REQUEST_VERIFY_CODE("requestVerifyCode"),
        REST_USER_GET_QZ_TAGS_LIST("getQzTagsList"),
        SAVE("save"),
        SEND_VERIFY_EMAIL("sendVerifyEmail"),
        VERIFY_CODE("verifyCode"),
        YYFAX_GETYYFAX("getYyfax");

        private final String value;

        RequestInterface(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
