package com.galnovex.sns.im.exception;

/**
 * 错误常量类
 */
public interface YYIMErrorConsts {

    /**
     * 0 is also the default errno in YYIMException, so an exception built without a code reports
     * this value.
     */
    int EXCEPTION_UNKNOWN = 0;
    // 无响应,连接拨打不通,超时
    int EXCEPTION_NORESPONSE = 2000;
    /**
     * Codes are grouped by feature into thousands blocks: 1001-1019 messages and users, 5001-5017
     * chat groups, 6001-6002 conference, 7001-7009 public accounts, 8001-8008 cloud disk, and
     * 9001-9010 password, tags and profile. They are not declared in order, so check the whole
     * interface before picking a new value.
     */
    int EXCEPTION_SENDING_MESSAGE = 1001;
    /**
     * This is distinct from EXCEPTION_INVITE_LIMIT (5017), so a receiver can tell the two apart.
     */
    int EXCEPTION_INVITE_REPEAT = 5005;
    int EXCEPTION_LOAD_USER = 1005;
    int EXCEPTION_UPDATE_USER = 1006;
    int EXCEPTION_REMOVE_ROSTER = 1007;
    int EXCEPTION_EMPTY_INPUT = 1008;
    int EXCEPTION_SEARCH_ROSTER = 1009;
    int EXCEPTION_SEARCH_EMPTY = 1010;
    int ERROR_GET_MESSAGE_DIGEST = 1011;
    int ERROR_LOAD_OFFLINE_MESSAGE = 1012;
    int ERROR_SEND_MESSAGE_ACK = 1013;
    int ERROR_CHAT_GROUP_HISTROY_MESSAGE = 1014;
    int ERROR_GROUP_MESSAGE_REVOKE = 1015;
    int ERROR_MESSAGE_REVOKE = 1016;
    int ERROR_LOAD_RECENTCHAT = 1017;
    int ERROR_NO_PUSH_MESSGAE = 1018;
    int ERROR_GET_SENCE_INFP = 1019;

    
    /**
     * 5005, 5006 and 5017 belong to this block as well; they are declared elsewhere with the invite
     * codes.
     */
    int EXCEPTION_CREATING_CHATGROUP = 5001;
    int EXCEPTION_LEAVE_CHATGROUP = 5002;
    int EXCEPTION_RENAME_CHATGROUP = 5003;
    int EXCEPTION_SEARCH_CHAT_GROUP = 5004;
    int EXCEPTION_KICK_MEMBER = 5007;
	int EXCEPTION_REMOVE_COLLECT_CHATGROUP = 5009;
	int EXCEPTION_COLLECT_CHATGROUP = 5008;
	/**
	 * This differs from EXCEPTION_INVITE_REPEAT (5005).
	 */
	int EXCEPTION_INVITE_LIMIT = 5017;
	int EXCEPTION_INVITE_USER = 5006;
	int EXCEPTION_JOIN_CHATGROUP_LIMIT = 5010;

    int EXCEPTION_GET_CLOUD_FILE_FAILED = 8001;
    int EXCEPTION_GET_CLOUD_FILE_ALREADY_EXIT = 8002;
    int EXCEPTION_GET_CLOUD_FILE_SEARCH_ERROR = 8003;
    int EXCEPTION_GET_CLOUD_FILE_DELETE_ERROR = 8004;
    int EXCEPTION_RENAME_CLOUD_DISK_FILE = 8005;
    int EXCEPTION_CLOUD_DISK_AUTHORITY = 8006;
    int EXCEPTION_CLOUD_DISK_CREATE_FILE = 8007;
    int EXCEPTION_CLOUD_DISK_UPLOAD = 8008;

    int EXCEPTION_REQUEST_CONFERENCE = 6001;
    int EXCEPTION_REQUEST_EMPTY_PHONE = 6002;

    int EXCEPTION_REMOVE_PUBACCOUNT = 7001;

    int EXCEPTION_MODIFY_PASSWORD_USER = 9001;
    int EXCEPTION_MODIFY_PASSWORD_TOKEN = 9002;
    int EXCEPTION_MODIFY_PASSWORD_SERVER = 9003;

    /**
     * 3011 fills the slot between ERROR_CREATE_QRCODE (3010) and ERROR_NOT_IN_APP_QRCODE (3012).
     * The generic results that follow use 1 for success, not 0, and 101-104 are this interface's
     * own codes, not HTTP status codes.
     */
    int ERROR_SCAN_QRCODE = 3011;
    /**
     * 返回码，表示成功。
     */
    int OK = 1;

    /**
     * 返回码，表示参数不合法或未初始化。
     */
    int PARAM_INVALID = 2;

    /**
     * 返回码，表示网络连接错误。
     */
    int NET_INVALID = 3;

    /**
     * 返回码，表示结果为空。
     */
    int RESULT_IS_EMPTY = 4;

    /**
     * 返回码，表示请求失败。
     */
    int REQUEST_FAILED = 5;

    /**
     * 返回码，表示请求被取消。
     */
    int REQUEST_CANCELED = 6;

    /**
     * 返回码，表示请求超时。
     */
    int REQUEST_TIME_OUT = 7;

    /**
     * 返回码，表示列表为空。
     */
    int LIST_IS_EMPTY = 8;

    /**
     * 返回码，表示数据未修改。
     */
    int NOT_MODIFIED = 9;

    /**
     * 返回码，表示上传文件时文件大小超出限制。
     */
    int FILE_SIZE_EXCEED_LIMIT = 1100;

    /**
     * 返回码，表示文件不存在。
     */
    int FILE_NOT_EXISTS = 1101;

    /**
     * 返回码，表示接口需要跳转资源。
     */
    int HTTP_REDIRECT = 101;

    /**
     * 返回码，表示接口不需要重新请求网络，可以从缓存中读取。
     */
    int HTTP_NOT_MODIFIED = 102;

    /**
     * 返回码，表示接口请求出错。
     */
    int HTTP_REQUEST_ERROR = 103;

    /**
     * 返回码，表示接口请求时服务端出现问题。
     */
    int HTTP_SERVER_ERROR = 104;

    /**
     * 返回码，表示语音时长过短。
     */
    int ERROR_AUDIO_TO_SHORT = 1002;

    /**
     * 返回码，表示下载文件出错。
     */
    int ERROR_DOWNLOAD_FILE = 2002;

    /**
     * 返回码，表示接口上传文件出错。
     */
    int ERROR_UPLOAD_FILE = 2001;

    /**
     * 返回码，表示授权错误。
     */
    int ERROR_AUTHORIZATION = 4001;

    /**
     * 返回码，表示获取token异常。
     */
    int ERROR_GET_TOKEN_EXCEPTION = 4003;

    /**
     * 返回码，表示登录异常。
     */
    int ERROR_LOGIN_EXCEPTION = 4002;

    /**
     * 返回码，表示连接异常。
     */
    int ERROR_CONNECT_ERROR = 4004;

    /**
     * 返回码，表示创建音视频 会议 失败。
     */
    int ERROR_CREATE_NET_MEETING = 3001;

    /**
     * 返回码，表示加入 会议 失败。
     */
    int ERROR_JOIN_NET_MEETING = 3002;

    /**
     * 返回码，表示离开 会议 失败。
     */
    int ERROR_LEAVE_NET_MEETING = 3003;

    /**
     * 返回码，表示邀请加入 会议 失败。
     */
    int ERROR_INVITE_NET_MEETING = 3004;

    /**
     * 返回码，表示接收邀请失败。
     */
    int ERROR_ACCEPT_INVITE = 3005;

    /**
     * 返回码，表示拒绝邀请失败。
     */
    int ERROR_REFUSE_INVITE = 3006;

    /**
     * 返回码，表示静音失败。
     */
    int ERROR_MUTE = 3007;

    /**
     * 返回码，表示全体会员静音失败。
     */
    int ERROR_MUTE_ALL = 3008;

    /**
     * 返回码，表示角色转换失败。
     */
    int ERROR_ROLE_CONVERSION = 3009;

    /**
     * 返回码，表示创建二维码失败。
     */
    int ERROR_CREATE_QRCODE = 3010;

    /**
     * 返回码，表示二维码非应用内二维码，无法处理，请使用其他工具处理。
     */
    int ERROR_NOT_IN_APP_QRCODE = 3012;

    /**
     * 返回码，表示踢出成员失败。
     */
    int ERROR_KICK_MEMBER = 3013;

    /**
     * 返回码，表示关闭麦克风失败。
     */
    int ERROR_CLOSE_MICROPHONE = 3014;

    /**
     * 返回码，表示关闭摄像头失败。
     */
    int ERROR_CLOSE_VIDEO = 3015;

    /**
     * 返回码，表示结束 会议 失败。
     */
    int ERROR_END_NET_MEETING = 3016;

    /**
     * 返回码，表示锁定 会议 失败。
     */
    int ERROR_LOCK_NET_MEETING = 3017;

    /**
     * 返回码，表示查询 会议 失败。
     */
    int ERROR_GET_NET_MEETING = 3018;

    /**
     * 返回码，表示删除 会议 数据失败。
     */
    int ERROR_DEL_NET_MEETING = 3019;

    /**
     * 返回码，表示修改 会议 主题失败。
     */
    int ERROR_MODIFY_NET_MEETING_TOPIC = 3020;

    /**
     * 返回码，表示未授权，不可操作该 会议 。
     */
    int ERROR_NET_MEETING_NOAUTH = 3021;

    /**
     * 返回码，表示非单独 会议 不可，操作单独 会议 。
     */
    int ERROR_SINGLE_NET_MEETING_NOAUTH = 3022;

    /**
     * 返回码，表示该 会议 已经被锁定。
     */
    int ERROR_NET_MEETING_LOCKED = 3023;

    /**
     * 返回码，表示查询 会议 详细信息失败。
     */
    int ERROR_GET_NET_MEETING_RECORD_DETAIL = 3024;

    /**
     * 返回码，表示删除 会议 人员失败。
     */
    int ERROR_KICK_NET_MEETING_USERS_RESERVATION = 3026;

    /**
     * 返回码，表示邀请 会议 人员失败。
     */
    int ERROR_INVITE_NET_MEETING_USERS_RESERVATION = 3027;

    /**
     * 返回码，表示创建 会议 预约失败。
     */
    int ERROR_CREATE_NET_MEETING_RESERVATION = 3028;

    /**
     * This fills 3025 between ERROR_GET_NET_MEETING_RECORD_DETAIL (3024) and
     * ERROR_KICK_NET_MEETING_USERS_RESERVATION (3026). The meeting codes 3001-3034 are declared
     * out of order.
     */
    int ERROR_CANCEL_NET_MEETING_RESERVATION = 3025;
    /**
     * 返回码，表示修改 会议 预约失败。
     */
    int ERROR_MODIFY_NET_MEETING_RESERVATION = 3029;

    /**
     * 返回码，表示开始预约中 会议 失败。
     */
    int ERROR_STATRT_RESERVITION_NET_MEETING = 3030;

    /**
     * 返回码，表示 会议 人数超过上限。
     */
    int ERROR_NET_MEETING_OVER_MAX_MEMBER = 3033;

    /**
     * 返回码，表示加入面对面 会议 失败。
     */
    int ERROR_JOIN_FACE_TO_FACE_GROUP = 3034;
    /**
     * 返回码，表示已开始预约中 会议 ,不能再开始。
     */
    int ERROR_NET_MEETING_REPEAT = 3031;

    /**
     * 返回码，表示 会议 已结束，不能再操作。
     */
    int ERROR_NET_MEETING_END = 3032;

    /**
     * 返回码，表示创建用户标签失败。
     */
    int ERROR_SET_USER_TAG = 9004;

    /**
     * 返回码，表示删除用户标签失败。
     */
    int ERROR_DEL_USER_TAG = 9005;

    /**
     * 返回码，表示设置好友、群组标签失败。
     */
    int ERROR_SET_ROSTER_TAG = 9006;

    /**
     * 返回码，表示删除好友、群组标签失败。
     */
    int ERROR_DEL_ROSTER_TAG = 9007;

    /**
     * 返回码，表示获取个人配置信息失败。
     */
    int ERROR_GET_USER_PROFILE = 9008;

    /**
     * 返回码，表示设置用户免打扰失败。
     */
    int ERROR_SET_USER_MUTE = 9009;

    /**
     * 返回码，表示设置用户推送失败。
     */
    int ERROR_SET_USER_PUSH = 9010;

    /**
     * 返回码，表示订阅公众号失败。
     */
    int ERROR_SUBSCRIBE_PUBACCOUNT = 7008;


    /**
     * 返回码，表示公众号信息错误。
     */
    int ERROR_GET_PUBACCOUNT_INFO_ERROR = 7009;

    /**
     * 返回码，表示公众号已关闭。
     */
    int ERROR_PUBACC_CLOSED = 40312;
    /**
     * 返回码，表示二维码信息已过期。
     */
    int ERROR_CREATE_GET_QRINFO_EXPIRED = 3110;

    /**
     * 返回码，表示二维码信息不存在。
     */
    int ERROR_CREATE_GET_QRINFO_UNEXIST = 3210;

    /**
     * 返回码，表示创建者已存在。
     */
    int ERROR_CREATE_GET_QRINFO_CRAETOR_EXIST = 3211;

    /**
     * 返回码，表示超过最大群数量。
     */
    int ERROR_CREATE_GET_QRINFO_MAX_GROUP_NUM = 3212;

    /**
     * 返回码，表示设置公众号标签失败。
     */
    int ERROR_SET_PUBACCOUNT_TAG = 7002;

    /**
     * 返回码，表示删除公众号标签失败。
     */
    int ERROR_DEL_PUBACCOUNT_TAG = 7003;

    /**
     * 返回码，表示获取公众号菜单列表失败。
     */
    int ERROR_GET_PUBACCOUNT_MENU = 7004;

    /**
     * 返回码，表示获取公众号菜单重复。
     */
    int ERROR_GET_PUBACCOUNT_MENU_REPEAT = 7005;

    /**
     * 返回码，表示获取公众号菜单事件错误。
     */
    int ERROR_GET_PUBACCOUNT_MENU_EVENT = 7006;

    /**
     * 返回码，表示获取公众号详细信息失败。
     */
    int ERROR_GET_PUBACCOUNT_DETAIL_INFO = 7007;
    
    /**
     * 5011-5016 continue the chat group block that starts at 5001, and they are listed out of
     * order.
     */
    int ERROR_CHAT_GET_MEDIA = 5015;
    
    int ERROR_CHAT_GROUP_GET_MEDIA = 5013;
    
	int ERROR_CHAT_GET_MEDIA_SEARCH = 5016;
	
	int ERROR_CHAT_GROUP_DISMISS = 5011;  
	
	int ERROR_CHAT_GROUP_GET_MEMBERS_BY_TS = 5012;
	
	int ERROR_CHAT_GROUP_GET_MEDIA_SEARCH = 5014;
}
