/*
 * Holds named string keys and integer or string codes that other code refers to by name, grouped
 * into static nested classes by feature area, such as contact selection, documents, chat, sharing,
 * web pages, gestures, live streaming and phone binding. There are no methods and no instances;
 * every field is static, and most are final. Several nested classes define the same string or
 * number under different names, so those names compare equal and read the same map entry. A few
 * fields are non-final static, so any code can reassign them and every reader sees the change.
 */
package com.galnovex.chaoke.base.esn.contants;

/**
 * Has no fields of its own and is only a namespace. Its final fields with literal values are
 * compile-time constants, which the compiler copies into the classes that use them, so changing a
 * value needs those classes rebuilt too.
 */
public class Consts {

    /**
     * The codes 2, 3 and 4 match Library.DOC_TYPE_GROUP, DOC_TYPE_MINE and DOC_TYPE_PROJECT, but
     * only while those non-final fields keep their initial values.
     */
    public static class LibraryType {
        public static final int FIRST_TYPE_GROUP = 2;
        public static final int FIRST_TYPE_PERSONAL = 3;
        public static final int FIRST_TYPE_PROJECT = 4;
        public static final int SECOND_TYPE_DEFALT = 0;
    }

    public static class ContactsSelect {
        public static final int TYPE_DEFAULT = 0;
        /**
         * Has the same value 0 as TYPE_DEFAULT, so a test against either constant matches both.
         */
        public static final int TYPE_SELECT_CONTACT = 0;
        public static final int TYPE_SELECT_GROUP = 1;
        public static final int TYPE_SELECT_DISCUSS = 2;
        /**
         * Has the same value 1 as TYPE_SELECT_GROUP, so the two cannot be told apart by value.
         */
        public static final int TYPE_ADD_MEMAIL = 1;
        // use local data not http data
        public static final String ACTION_USE_FEED_AT_DATA = "intent.action.use_local_data";
        public static final String ACTION_ALL = "intent.action.all";
        // talk action
        public static final String ACTION_TALK = "intent.action.talk";
        // select target dept
        public static final String ACTION_DEPT = "intent.action.dept";
        public static final String ACTION_GROUP_SELECT_CONTACT = "intent.action.group.transfer";
        /**
         * The three result keys are distinct strings, so an id, a name and a data entry can sit in
         * the same map without overwriting each other.
         */
        public static final String EXTRA_RESULT_SELECT_ID = "result_id";
        public static final String EXTRA_RESULT_SELECT_NAME = "result_name";
        public static final String EXTRA_RESULT_SELECT_DATA = "result_subjectData";
        public static final String EXTRA_SCOPE = "extra_scope";
        public static final String EXTRA_DEPT_TYPE = "extra_dept_type";
        public static final String EXTRA_GROUPID = "groupid";
        public static final String EXTRA_DISCUSSID = "discussid";
        /**
         * Same string "nav_bg" as WebBrowser.EXTRA_NAV_BG, so both names address one entry.
         */
        public static final String EXTRA_NAV_BG = "nav_bg";
        /**
         * Same string "nav_title" as WebBrowser.EXTRA_NAV_TITLE, despite the different spelling of
         * the constant name.
         */
        public static final String EXTRA_NAV_TILTE = "nav_title";
        public static final String EXTRA_SELECTABLE_CONTACT = "selectable_contacts";
        public static final String EXTRA_AUTO_FINISH = "extra_auto_finish";
        public static final String EXTRA_CAN_SELECT_DEPT = "canSelectDept";
        public static final String EXTRA_NAV_RIGHT_TEXT = "right_text";
        public static final String EXTRA_SHOW_ALL_PEOPLE="extra_show_all_people";
        public static final String EXTRA_SELECT_GROUP = "extra_select_group";
        public static final String EXTRA_HAS_FILTER_CONDITION = "has_filter_condition";
        /**
         * The key "model" is also used by WebBrowser.EXTRA_MODEL, Talk.EXTRA_TALK_MODEL,
         * TalkCall.EXTRA_TALK_MODEL, Memail.EXTRA_MODEL, Library.MODEL and
         * ContactsGroup.EXTRA_MODEL; a map holding one of these holds them all.
         */
        public static final String EXTRA_MODEL = "model";
        public static final String EXTRA_SELECTED_LIST = "extra_selected_list";
        public static final String EXTRA_MAX_NUM = "max_num";
        public static final String EXTRA_SELECTED_NUM = "selected_num";
        public static final String EXTRA_SELECTED_CAN_DEL = "extra_selected_del";
        public static final String EXTRA_FROM_TYPE = "extra_from_type";
        public static final boolean SELECTED_CAN_DEL_DEFAULT = true;

        /**
         * Three codes, 0 through 2, with ALL at 0, the default an int takes when unset.
         */
        public static class DeptType {
            public static final int ALL = 0;
            public static final int DEPT = 1;
            public static final int ORG = 2;

        }

        /**
         * Each value is a different single bit: 65536 is 1 << 16, 16 is 1 << 4 and 1 is 1 << 0, so
         * no two share a bit.
         */
        public static class SelectModel {
            // 单选
            public static final int MODEL_SINGLE_SELECT = 65536;
            public static final int MODEL_MULTI_SELECT = 1;
            // 手机联系人
            public static final int MODEL_PHONE_CONTACT = 16;
        }

        /**
         * Four codes, 0 through 3; ALL is 0, like DeptType.ALL.
         */
        public static class Scope {
            public static final int ALL = 0;
            public static final int COMPANY = 1;
            public static final int SPACE_CHOOSE = 2;
            public static final int SPACE_ONE = 3;
        }

        /**
         * Two codes, 0 and 1, with DEFAULT at 0.
         */
        public static class Version {
            public static final int DEFAULT = 0;
            public static final int EXTERNAL = 1;
        }

        /**
         * Two codes, 0 and 1.
         */
        public static class Target {
            public static final int USER_INFO = 0;
            public static final int USER_CHAT = 1;
        }

    }

    public static class UserInfo {
        // 成员userid
        public static final String EXTRA_MEMBER_ID = (ESNUrlConstants.ISYINGXIAO ? "userId" : "member_id");
        public static final String EXTRA_GROUP_ISOLATE_TIP = "extra_group_isolate_tip";
        public static final String EXTRA_CHEAT_TRUST = "extra_cheat_trust";
        public static final String EXTRA_SEARCH_STATE = "extra_search_state";
        //外接经理 存在
        public static final String OUT_MANAGER_HAVE = "1";
        //外接经理 不存在
        public static final String OUT_MANAGER_NONE = "0";

    }

    /**
     * The view-mode codes are 5, 6 and 7; this class defines no codes below 5.
     */
    public static class FeedOperate {
        public static final String KEY_VIEW_MODE = "KEY_VIEW_MODE";
        public static final int FEED_MODE_MEMAIL_REPLY = 5;
        public static final int FEED_MODE_MEMAIL_COMMENT = 6;
        public static final int FEED_MODE_MEMAIL_ADDTO = 7;
        // 传参数
        public static final String KEY_SHARE_INFO = "KEY_SHARE_INFO";
        public static final String EXTRA_GROUP_INFO = "group_info";
        public static final String EXTRA_EMAIL_INFO = "email_info";
        // 话题title
        public static final String EXTRA_TOPIC_TITLE = "extra_topic_title";
        public static final String EXTRA_RID = "rid";
        public static final String EXTRA_RNAME = "rname";
    }

    /**
     * Three plain string keys: "data", "qt" and "secret".
     */
    public static class Login {
        public static final String EXTRA_DATA = "data";
        public static final String EXTRA_QT = "qt";
        public static final String EXTRA_SECRET = "secret";
    }

    /**
     * Key strings for the web page view; several also appear in ContactsSelect with the same text.
     */
    public static class WebBrowser {
        public static final String EXTRA_URL = "url";
        public static final String EXTRA_NAV_TITLE = "nav_title";
        public static final String EXTRA_NAV_HIDDEN_RIGHT = "extra_nav_hidden_right";
        public static final String EXTRA_NAV_HIDDEN_MENU = "extra_nav_hidden_menu";
        public static final String EXTRA_NAV_RIGHT_MODE = "nav_right_mode";
        //是否支持横向浏览
        public static final String EXTRA_NAV_SUPPORTHORIZONTAL = "supportHorizontal";
        public static final String EXTRA_NAV_LEFT_MODE = "nav_left_mode";
        public static final String EXTRA_NAV_BG = "nav_bg";
        public static final String EXTRA_MODEL = "model";
        public static final String EXTRA_NAV_RIGHT_CLICK_IM_SHARE = "extra_nav_right_click_im_share";
        // 处理不同的加载方式
        public static final String EXTRA_API_CLOUD_LOAD_TYPE = "extra_api_cloud_load_type";
        /**
         * The two load-type strings differ only in their last word, "web" or "file".
         */
        public static final String EXTRA_API_CLOUD_LOAD_TYPE_WEB = "extra_api_cloud_load_type_web";
        public static final String EXTRA_API_CLOUD_LOAD_TYPE_FILE = "extra_api_cloud_load_type_file";
        //资讯详情分享
        public static final String SHARE_BUSINESS_ENTITY = "SHARE_BUSINESS_ENTITY";
        //资讯详情
        public static final String EXTRA_HEADLINE_INFO = "headline_info";
        //资讯分类id
        public static final String EXTRA_HEADLINE_CLASS_ID = "headline_class_id";

    }

    public static class Gesture {
        /**
         * Not final, so any code can reassign this key, and every later reader sees the new
         * string.
         */
        public static String GESTURE_TYPE = "gesture_type";
        /**
         * Five codes, 0 through 4, each distinct.
         */
        public static final int SETTING = 0;
        public static final int MODIFY = 1;
        public static final int VERIFY = 2;
        // process pass intent for bridge
        public static final int VERIFY_FOR_BRIDGE = 3;
        //process pass intent for gesture switch
        public static final int VERIFY_FOR_SWITCH =4;
    }

    /**
     * Shares "model" and "members" with TalkCall, and MODEL_CALL has the value 1 in both classes.
     */
    public static class Talk {
        public static final String EXTRA_TALK_MODEL = "model";

        /**
         * Three codes, 1 through 3; 0 is not defined here.
         */
        public static final int MODEL_CALL = 1;
        public static final int MODEL_RECALL = 2;
        public static final int MODEL_REVERT = 3;

        public static final String EXTRA_MEMBERS = "members";
        public static final String EXTRA_TALK_HASMEMBERS = "hasMembers";
        public static final String EXTRA_TALK_CALLER_PHONE = "caller_phone";
        public static final String EXTRA_TALK_SESSION_ID = "session_id";
        public static final String EXTRA_TALK_MEMBERSKEY = "memberskey";
        public static final String EXTRA_TALK_ID = "talk_id";
        public static final String EXTRA_START_TIME = "start_time";
        public static final String EXTRA_START_CREATED_TIME = "created_time";
    }

    /**
     * Only the two ID values are final; the string keys below are plain static fields that any
     * code can reassign.
     */
    public static class Bridge {
        public static final int ID_VOICE_PANEL = 1;
        public static final int ID_LL_VOICE_PANEL = 2;

        /**
         * Starts as "base64Image" and holds whatever string it was last set to.
         */
        public static String BASE64_IMAGE_PATH = "base64Image";
        public static String LATITUDE = "latitude";
        public static String LONGITUDE = "longitude";
        public static String CURRENT_LATITUDE = "currentLatitude";
        public static String CURRENT_LONGITUDE = "currentLongitude";
        public static String TARGET_DISTANCE = "targetDistance";
        public static String DISTANCE = "distance";
        public static String ADDRESS = "address";

    }

    /**
     * Three codes, 0 through 2. The key "type" is also used by Im.SHARE_CHOOSE_USERORGROUP_TYPE,
     * ContactsGroup.EXTRA_TYPE and ContactsGroupMember.EXTRA_TYPE.
     */
    public static class Subscribe {
        public static final int TYPE_NOMAL = 0;
        public static final int TYPE_OPERATE = 1;
        public static final int TYPE_SEARCH = 2;
        public static final String TYPE = "type";

    }

    public static class Schedule {
        public static final String OTHER_MEMBER_ID = "other_member_id";

    }

    public static class CreateSchedule {
        /**
         * Four codes, 0 through 3, each distinct.
         */
        public static class CreateSource {
            public static final int SCHEDULE = 0;
            public static final int IM = 1;
            public static final int XY = 2;
            public static final int IM_TO_SCHEDULE = 3;
        }

    }

    public static class Im {
        public static final String CHAT_GROUP_INFO = "CHAT_GROUP_INFO";
        public static final String ERROR_MSG = "ERROR_MSG";
        /**
         * Same strings as Chat.EXTRA_CHAT_GROUP_ID and EXTRA_CHAT_GROUP_TYPE; EXTRA_CHAT_GROUP_ID
         * also equals ChatGroupInfo.EXTRA_CHAT_GROUP_ID.
         */
        public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
        public static final String EXTRA_CHAT_GROUP_TYPE = "EXTRA_CHAT_GROUP_TYPE";
        /**
         * Both action strings share the "intent.action.group." prefix used by
         * ContactsSelect.ACTION_GROUP_SELECT_CONTACT.
         */
        public static final String ACTION_GROUP_CHANGE = "intent.action.group.modified";
        public static final String ACTION_GROUP_EXIT = "intent.action.group.exit";

        public static final int GROUP_GRADE_PRIVATE = 0;// 私有群
        public static final int GROUP_GRADE_PUB = 1;// 公开群
        /**
         * -1 lies outside the real grades 0 and 1, so it can never be taken for one of them.
         */
        public static final int GROUP_GRADE_NO_CHANGE = -1; //不修改群等级
        public static final String CHAT_GROUP_ERROR_RESULT = "CHAT_GROUP_ERROR_RESULT";
        public static final String CHAT_GROUP_SCAN_RESULT = "CHAT_GROUP_SCAN_RESULT";
        public static final String QRCODE_INFO = "QRCODE_INFO";
        //分享选择人或群
        public static final String SHOW_MARK = "SHOW_MARK";
        public static final String SHARE_CHOOSE_USERORGROUP_GROUP_ID = "groupId";
        public static final String SHARE_CHOOSE_USERORGROUP_USER_ID = "userId";
        public static final String SHARE_CHOOSE_USERORGROUP_TYPE = "type";
        /**
         * Two codes, 0 and 1.
         */
        public static final int SHARE_CHOOSE_USERORGROUP_TYPE_USER = 0;
        public static final int SHARE_CHOOSE_USERORGROUP_TYPE_GROUP = 1;
    }

    public static class Chat {
        public static final String EXTRA_FROM = "EXTRA_FROM";
        /**
         * The two type strings are "chat" and "groupchat".
         */
        public static final String TYPE_CHAT = "chat";
        public static final String TYPE_GROUPCHAT = "groupchat";
        public static final String EXTRA_INIT_MESSAGE_DATE = "EXTRA_INIT_MESSAGE_DATE";
        public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
        public static final String EXTRA_CHAT_GROUP_TYPE = "EXTRA_CHAT_GROUP_TYPE";

    }

    /**
     * Five string keys; "model" is shared with the other EXTRA_MODEL keys.
     */
    public static class Memail {
        public static final String MEMAIL_DATA = "memail_data";
        public static final String EXTRA_RECEIVER_INFO = "receiver";
        public static final String EXTRA_RECEIVER_LIST = "receiver_list";
        public static final String EXTRA_MODEL = "model";
        public static final String EXTRA_OPEN_DRAFT = "open_draft";
    }

    public static class Library {
        // 标识来自哪个模块的提示语
        public static final String PLUG_TYPE = "plug_type";
        public static final String MODEL = "model";

        /* 分享文件信息 */
        // 标识为 "是否选择文件"
        public static final String SELECT_MODEL = "select_model";
        public static final String FILE_NAME = "filename";
        public static final String FILE_PATH = "file_path";
        public static final String FILE_SECRET = "file_secret";
        public static final String FILE_TYPE = "file_type";
        /**
         * Four file-type codes, 0 through 3.
         */
        public static final int FILE_TYPE_ALL = 0; // 全部(图片、文档、视频
        public static final int FILE_TYPE_PICTURE = 1; // 图片
        public static final int FILE_TYPE_WORD = 2; // 非图片
        public static final int FILE_TYPE_VIDEO = 3; // 视频

        public static final int TYPE_LIBRARY = 0; // 公文库 team_library
        public static final int TYPE_SELECT = 1; // 选择的文件
        public static final int TYPE_STORE = 2;
        /**
         * TYPE_BATCH_OPERATION and TYPE_PROJECT both have the value 3, so a test for one matches
         * the other; no code 4 is defined in this run.
         */
        public static final int TYPE_BATCH_OPERATION = 3; // 批量操作
        public static final int TYPE_PROJECT = 3; // 项目库
        public static final int TYPE_DOWNLOAD_URL_PREVIEW = 5;//下载链接预览Url
        public static final int TYPE_ANNOUNCE = 6;//公告文件选择
        public static final int TYPE_NEW_NC = 7;//新NC库
        public static final int TYPE_TASK = 8;//任务文件


        /**
         * Four string keys, one of which, "url", is the same text as WebBrowser.EXTRA_URL.
         */
        public static final String FILE_FILEEXT = "fileext"; // 文件后缀
        public static final String FILE_EXTFLAG = "extflag"; // 文档属性
        public static final String FILEEXT_URL = "url"; // 保存用户填写的url
        public static final String FIDS = "fids"; // 上传共享时，保存批量文件fids

        /**
         * Sort codes run from 0 through 4, with name and time each having an ascending and a
         * descending code.
         */
        public static final int SORT_TYPE_DEFAULT = 0; // 默认排序
        public static final int SORT_TYPE_NAME_ASC = 1; // 名字升序排序
        public static final int SORT_TYPE_NAME_DES = 2; // 名字降序排序
        public static final int SORT_TYPE_TIME_ASC = 3; // 时间升序排
        public static final int SORT_TYPE_TIME_DES = 4; // 时间降序排序

        /**
         * Permission codes are digit strings, not ints, so matching needs equals; the set runs "1"
         * to "9", then "11".
         */
        public static final String LIBRARY_POWER_PREVIEW = "1"; // 预览
        public static final String LIBRARY_POWER_DOWNLOAD = "2"; // 下载
        public static final String LIBRARY_POWER_UPLOAD = "3"; // 上传
        public static final String LIBRARY_POWER_RENAME = "4"; // 重命名
        public static final String LIBRARY_POWER_DELETE = "5"; // 删除
        public static final String LIBRARY_POWER_COPY = "6"; // 复制
        public static final String LIBRARY_POWER_MOVE = "7"; // 移动
        public static final String LIBRARY_POWER_AUTHORIZE = "8"; // 授权
        public static final String LIBRARY_POWER_CREATE_DIR = "9"; // 创建文件夹
        /**
         * The only two-digit code in the permission set.
         */
        public static final String LIBRARY_POWER_PREVIEW_DIR = "11"; // 预览目录
        /**
         * Comma-separated: a leading digit "0", then the file extensions; splitting on "," gives
         * that digit first and then the extensions.
         */
        public static final String DOC = "0,doc,docx,wps,dps,wpt"; // word
        // 当前存储文件列表类型
        public static int TYPE_SHOW_LIST;
        /**
         * Same layout as DOC, with a leading "1" before the extensions.
         */
        public static final String PPT = "1,pot,potx,ppt,pptx,dpt,pps,ppsx"; // ppt
        /**
         * Codes 1, 2 and 4; 3 is not defined here.
         */
        public static final int TYPEYOUXIN = 1; // 友信的外接
        public static final int TYPEWEB = 2; // 网页外接
        public static final int TYPEYOUXIN_OLD = 4; // 友信的外接旧版
        // 公共库类型
        public static int DOC_TYPE_COMPANY = 1;
        public static int DOC_TYPE_GROUP = 2;
        public static int DOC_TYPE_MINE = 3;
        public static int DOC_TYPE_PROJECT = 4;
        /**
         * Three source codes, 0 through 2.
         */
        public static final int FROM_LIBRARY = 0; // 来自组织文档库(公共库)
        public static final int FROM_COMMON = 1; // 来自个人文档库
        public static final int FROM_IM = 2; // 来自聊天对话中的文件(TYPE_SELECT
        // 也就是分享)
        public static final String FROM_TYPE = "from_type";

    }

    /**
     * Codes 0, 1 and 3, with no 2; MODEL_SINGLE_SELECT equals
     * ContactsSelect.SelectModel.MODEL_SINGLE_SELECT (65536).
     */
    public static class ContactsAll {
        public static final int CONTACTS_MODE_BROWSE = 0;
        public static final int CONTACTS_MODE_SELECT = 1;
        public static final int CONTACTS_MODE_ADD_FOLLOW = 3;
        public static final int MODEL_SINGLE_SELECT = 65536;
    }

    /**
     * The modes are ints, but the group-type values are strings, "0", "1" and "2", compared with
     * equals.
     */
    public static class ContactsSelectQunzu {
        public static final int MODE_SINGLE = 0;
        public static final int MODE_MULIT = 1;
        public static final String MODE_SELECT = "model_select";
        public static final String SELECTED_LIST = "select_list";
        public static final String GROUP_TYPE = "group_type";
        public static final String GROUP_TYPE_ALL = "1"; //当前群组所有人员
        public static final String GROUP_TYPE_IN = "0";  //当前群组已加入人员
        public static final String GROUP_TYPE_UNIN = "2";//当前群组未加入人员
    }

    /**
     * MODEL_BROWSE and MODEL_SELECT have the same values, 0 and 1, as ContactsAll's browse and
     * select modes.
     */
    public static class ContactsGroup {
        public static final String EXTRA_MODEL = "model";
        public static final String EXTRA_TYPE = "type";
        public static final String EXTRA_DEPT_NAME = "extra_dept_name";
        public static final String EXTRA_ID = "id";
        public static final String EXTRA_ISFROMESPACE = "isfromespace";
        public static final String EXTRA_RESULT = "result";
        public static final String EXTRA_NAV_LEFT_TYPE = "extra_nav_left_type";
        public static final String NAV_LEFT_TYPE_BOTH="nav_left_type_both";
        public static final int MODEL_BROWSE = 0;
        public static final int MODEL_SELECT = 1;
    }

    /**
     * "id" and "type" are the same keys as in ContactsGroup.
     */
    public static class ContactsGroupMember {
        public static final String EXTRA_ID = "id";
        public static final String EXTRA_TYPE = "type";
        public static final String EXTRA_GROUP_NAME = "group_name";
        public static final String EXTRA_SHOW_USER_DEPT_NAME = "extra_show_user_dept_name";
        public static final String EXTRA_MEMBER_COUNT = "member_count";
        public static final String EXTRA_MSG = "extra_msg";
        public static final String EXTRA_TARGET = "extra_target";
        public static final String EXTRA_SEARCH_BAR_IN_TITLE = "EXTRA_SEARCH_BAR_IN_TITLE";
    }

    /**
     * Six codes, 0 through 5, each distinct.
     */
    public static class ContactsGroupTransfer {
        public static final String EXTRA_GROUP_MODE = "group_show_mode";

        public static final int MODE_GROUP_CONTACTS_ALL = 0;
        public static final int MODE_GROUP_CONTACTS_ADD_ADMIN = 1;
        public static final int MODE_GROUP_CONTACTS_TRANFER = 2;// 群主转让
        public static final int MODE_GROUP_CONTACTS_AT = 3; // 群内@
        public static final int MODE_GROUP_DEL_ADMIN = 4;//去除管理员
        public static final int MODE_GROUP_DEL_MEMBER = 5;
    }

    /**
     * Two distinct string keys.
     */
    public static class ContactsSearch {
        public static final String EXTRA_SEARCH_STR = "extra_search_str";
        public static final String EXTRA_SEARCH_GROUP_TYPE = "extra_search_group_type";
    }

    /**
     * Source codes 1 through 6; the user type and identity values that follow are strings.
     */
    public static class ContactIdentityType {
        // 来自不同地方的来源
        public static final int ChooseFromFeedType = 1;
        public static final int ChooseFromVoteType = 2;
        public static final int ChooseFromAnnounceType = 3;//公告
        public static final int ChooseFromIMType = 4;//消息
        public static final int ChooseFromDefaultType = 5;
        public static final int ChooseFromShenPiType = 6;//审批
        public static final String EXTRA_SELECT_SOURCE_TYPE = "extra_select_source_type";
        public static final String USER_TYPE_MANAGE = "manage";
        public static final String USER_TYPE_SOCIAL = "social";

        /**
         * Three distinct identity strings: "outer", "inner" and "inner_outer".
         */
        public static final String USER_IDENT_OUTER = "outer"; //外部身份索引
        public static final String USER_IDENT_INNER = "inner"; //内部索引
        public static final String USER_IDENT_INNER_OUTER = "inner_outer"; //内外身份索引
    }

    /**
     * The id is the string "0", not the int 0, so it matches only through a string comparison.
     */
    public static class Contact {

        public static final String ALL_PEOPLE_ID = "0";

    }

    /**
     * "user_info" is the same string as BindPhone.ACTION_USER_INFO.
     */
    public static class Feed {
        public static final String EXTRA_USER_INFO = "user_info";
    }

    /**
     * A request code of 0, alongside two string keys.
     */
    public static class GroupList {
        public static final int REQUEST_CODE_CREATE_GROUP = 0;
        public static final String EXTRA_ALL_GROUP = "extra_all_group";
        public static final String EXTRA_NAV_TITLE = "extra_nav_title";
    }

    /**
     * The key is camelCase: "userIds".
     */
    public static class GroupCreate {
        public static final String USER_IDS = "userIds";
    }

    /**
     * A single result code, 4.
     */
    public static class TeamInfo {
        public static final int RESULT_CODE_EXIT = 4;
    }

    /**
     * The key text is the constant's own name.
     */
    public static class PubAccountInfo {
        public static final String PUB_ACCOUNT_ID = "PUB_ACCOUNT_ID";
    }

    /**
     * Same string as Im.EXTRA_CHAT_GROUP_ID and Chat.EXTRA_CHAT_GROUP_ID.
     */
    public static class ChatGroupInfo {
        public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
    }

    /**
     * Repeats Talk.MODEL_CALL, Talk.EXTRA_MEMBERS and Talk.EXTRA_TALK_MODEL with the same values.
     */
    public static class TalkCall {
        public static final int MODEL_CALL = 1;
        public static final String EXTRA_MEMBERS = "members";
        public static final String EXTRA_TALK_MODEL = "model";


    }

    /**
     * Keys differ in case: "SHARE_MARK" and "EXTRA_IMG" are upper case, the two from-keys lower
     * case.
     */
    public static class Share {
        public static final String SHARE_MARK = "SHARE_MARK";
        public static final String EXTRA_FROM_NAME = "extra_from_name";
        public static final String EXTRA_FROM_ID = "extra_from_id";
        public static final String EXTRA_IMG = "EXTRA_IMG";

        /**
         * Thirteen codes running 1 through 13 without gaps; 0 is not used.
         */
        public static class Type {
            public static final int SHARE_MESSAGE = 1; // 分享消息
            public static final int SHARE_CLOUD_FILE = 2; // Cloud盘分享
            public static final int SHARE_QRCODE = 3; // 二维码分享
            public static final int SHARE_NET_MEETING = 4; // 网络会议分享
            public static final int SHARE_FILE = 5; // 上传到共享分享
            public static final int SHARE_LIVE_MESSAGE = 6; // Live分享
            public static final int SHARE_WEB_PUBACCOUNT_MESSAGE = 7; // 网页内容分享
            public static final int SHARE_LIBRARY_FILE = 8; // 公共库文件分享
            public static final int SHARE_MESSAGE_CONTENT = 9; //分享消息内容
            public static final int SHARE_CARD = 10; //分享名片
            public static final int SHARE_APPLET = 11; //分享小程序

            public static final int SHARE_CHOOSE_USERORGROUP = 12; //分享选择人或群

            public static final int WPS_FILE = 13; // WPS 公共库分享
        }

    }

    /**
     * Most keys are camelCase, so lookups must match the case exactly.
     */
    public static class Live {
        public static final String PUSHURL = "pushurl";
        public static final String SCREENORIENTATION = "screenOrientation";
        public static final String MAXBITRATE = "maxBitrate";
        public static final String MINBITRATE = "minBitrate";
        public static final String CAMERAFRONTFACING = "cameraFrontFacing";
        public static final String VIDEORESOLUTION = "videoResolution";
        public static final String INITBITRATE = "initBitrate";
        public static final String FRAMERATE = "frameRate";

    }

    /**
     * "user_info" for ACTION_USER_INFO is the same string as Feed.EXTRA_USER_INFO.
     */
    public static class BindPhone {
        public static final String IS_FOR_RESULT = "isForResult";
        public static final String IS_PHONE_BIND = "is_phone_bind";
        public static final String PHONE_NUMBER = "phone_number";
        public static final String ACTION = "action";//普通打开绑定手机
        public static final String ACTION_PAY_BIND = "pay_bind";//红包打开绑定手机
        public static final String ACTION_USER_INFO= "user_info";//用户信息绑定
        public static final String ACTION_CALL= "dudu";//dudu绑定
    }
}
