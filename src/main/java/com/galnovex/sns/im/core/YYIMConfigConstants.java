/*
 * Holds lookup names for configuration values, default values, and REST path templates, all as
 * static fields with no methods and no other state, so no call order applies. Most name fields
 * hold a string equal to their own field name, but some do not, and callers see only the string.
 * Path templates carry %s or %d placeholders that String.format fills from left to right. Many
 * name fields have a sibling with a DEFAULT_ prefix, linked only by naming and not by code. A
 * handful of fields lack final and can be reassigned at run time.
 */
package com.galnovex.sns.im.core;

/**
 * 配置常量
 */
public class YYIMConfigConstants {
	/**
	 * Each static final String with a literal value is a compile-time constant, so javac copies
	 * the text into every class that reads it. After editing a value, recompile every class that
	 * uses it, or those classes keep the old text.
	 */
	public static final String IM_SERVER = "IM_SERVER";
	/**
	 * The default for this name, DEFAULT_IM_SERVER_PORT further down, is a String. The SSL port
	 * default is an int, so the two ports are read and converted differently.
	 */
	public static final String IM_SERVER_PORT = "IM_SERVER_PORT";
	public static final String IM_SERVER_NAME = "IM_SERVER_NAME";
	public static final String IM_CONFERENCE_URL = "IM_CONFERENCE_URL";
	public static final String CONFERENCE_URL = "CONFERENCE_URL";
	/**
	 * Its default, DEFAULT_ANONYMOUS_LOGIN, is false, so an unset value means the anonymous path
	 * stays off.
	 */
	public static final String IS_ANONYMOUS_LOGIN = "IS_ANONYMOUS_LOGIN";
	public static final String USER_ID = "USER_ID";
	public static final String APP_VERSION = "APP_VERSION";
	public static final String EXPIRATION = "EXPIRATION";
	/**
	 * The value is lowercase and starts with an underscore, unlike the field name. String
	 * comparison is case-sensitive, so "_PHONE_MODLE" would not match.
	 */
	public static final String PHONE_MODLE = "_phone_modle";
	public static final String IS_EVER_LOGIN_SUCCESS = "IS_EVER_LOGIN_SUCCESS";
	public static final String ACCOUNT = "ACCOUNT";
	public static final String FULL_ACCOUNT = "FULL_ACCOUNT";
	public static final String TOKEN = "TOKEN";
	/**
	 * Its default, DEFAULT_SLL_CONNECT, is true. Together with the port defaults of 443 and 5223,
	 * this means the secure variants are picked unless configured otherwise.
	 */
	public static final String IS_SLL_CONNECT = "IS_SLL_CONNECT";
	public static final String IS_TRAFFIC_ON = "IS_TRAFFIC_ON";
	public static final String FILE_SERVER = "FILE_SERVER";
	public static final String DOWNLOAD_FILE_SERVER = "DOWNLOAD_FILE_SERVER";
	public static final String UPLOAD_FILE_SERVER = "UPLOAD_FILE_SERVER";
	public static final String QRCODE_URL = "QRCODE_URL";
	/**
	 * The value carries a "GALNOVEX_IM_" prefix that the field name does not, and CREATE_QRCODE
	 * below does the same. Any stored entry is found under the prefixed text.
	 */
	public static final String QRCODE_INFO = "GALNOVEX_IM_QRCODE_INFO";
	public static final String CREATE_QRCODE = "GALNOVEX_IM_CREATE_QRCODE";
	public static final String COMPANY_IDENTIFER = "COMPANY_IDENTIFER";
	public static final String UPLOAD_FILE_SERVLET = "UPLOAD_FILE_SERVLET";
	public static final String MODIFY_PASSWORD_SERVLET = "MODIFY_PASSWORD_SERVLET";
	public static final String DEVICE_RES = "DEVICE_RES";
	/**
	 * The value uses a hyphen where the field name has an underscore, so "DEVICE_NAME" as a
	 * literal is a different string.
	 */
	public static final String DEVICE_NAME = "DEVICE-NAME";
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String SERVLET_PORT = "SERVLET_PORT";
	public static final String SSL_SERVLET_PORT = "SSL_SERVLET_PORT";
	public static final String APP_IDENTIFY = "APP_IDENTIFY";
	public static final String SERVLET_TIME = "SERVLET_TIME";
	public static final String TOKEN_SERVLET = "TOKEN_SERVLET";
	public static final String MESSAGE_VERSION_SERVER = "MESSAGE_VERSION_SERVER";
	public static final String GROUP_MESSAGE_VERSION_SERVER = "GROUP_MESSAGE_VERSION_SERVER";
	public static final String MESSAGE_VERSION = "MESSAGE_VERSION";
	public static final String MEMBER_LOADED_IN_CUSTOMER = "MEMBER_LOADED_IN_CUSTOMER";
	public static final String ROSTER_LOADED_IN_CUSTOMER = "ROSTER_LOADED_IN_CUSTOMER";
	public static final String CHATGROUP_LOADED_IN_CUSTOMER = "CHATGROUP_LOADED_IN_CUSTOMER";
	public static final String TOKEN_LOADED_IN_CUSTOMER = "TOKEN_LOADED_IN_CUSTOMER";
	public static final String USER_LOADED_IN_CUSTOMER = "USER_LOADED_IN_CUSTOMER";
	public static final String CHAT_GROUP_LIST_URL = "CHAT_GROUP_LIST_URL";
	public static final String CHAT_GROUP_LIST_BATCH_URL = "CHAT_GROUP_LIST_BATCH_URL";
	public static final String CHAT_GROUP_MEMBERS_BY_TS = "CHAT_GROUP_MEMBERS_BY_TS";
	public static final String CHAT_NO_PUSH_STATUS_URL = "CHAT_NO_PUSH_STATUS_URL";
	public static final String CHAT_GROUP_MEDIAS = "CHAT_GROUP_MEDIAS";
	public static final String CHAT_GROUP_MEDIAS_SEARCH = "CHAT_GROUP_MEDIAS_SEARCH";
	public static final String CHAT_MEDIAS = "CHAT_MEDIAS";
	public static final String CHAT_MEDIAS_SEARCH = "CHAT_MEDIAS_SEARCH";
	public static final String CHATGROUP_DOMAIN_PREFIX = "CHATGROUP_DOMAIN_PREFIX";
	public static final String CHATGROUP_SHOW_NAME = "CHATGROUP_SHOW_NAME";
	public static final String NEWMSG_PREVIEW = "NEWMSG_PREVIEW";
	public static final String NEWMSG_REMIND = "NEWMSG_REMIND";
	public static final String NEWMSG_VIBRATION = "NEWMSG_VIBRATION";
	/**
	 * The value is "SETTING_RINGMODE", not "NEWMSG_RINGMODE". Code that bypasses this constant
	 * must use the value as written.
	 */
	public static final String NEWMSG_RINGMODE = "SETTING_RINGMODE";
	public static final String NEWMSG_NO_PUSH = "NEWMSG_NO_PUSH";
	public static final String NEWMSG_TODONODISTURB = "NEWMSG_TODONODISTURB";
	public static final String GET_KICK_ONLINE_CLIENT_URL = "GET_KICK_ONLINE_CLIENT_URL";
	public static final String NEWMSG_ITERRUPTION = "NEWMSG_ITERRUPTION";
	/**
	 * The no-disturb start and end times are split into separate hour and minute names, so a time
	 * such as 23:30 is kept as the two values 23 and 30.
	 */
	public static final String NEWMSG_ITERRUPTION_START_TIME_H = "NEWMSG_ITERRUPTION_START_TIME_H";
	public static final String NEWMSG_ITERRUPTION_START_TIME_M = "NEWMSG_ITERRUPTION_START_TIME_M";
	public static final String NEWMSG_ITERRUPTION_END_TIME_H = "NEWMSG_ITERRUPTION_END_TIME_H";
	public static final String NEWMSG_ITERRUPTION_END_TIME_M = "NEWMSG_ITERRUPTION_END_TIME_M";
	public static final String NEWMSG_RINGURI = "NEWMSG_RINGURI";
	public static final String USER_VIEWED_SUBSRIBED = "USER_VIEWED_SUBSRIBED";
	public static final String USER_VIEWED_GROUP_ASSISTANT = "USER_VIEWED_GROUP_ASSISTANT";
	public static final String ONE_WAY_RELATIONSHIP = "ONE_WAY_RELATIONSHIP";
	public static final String AUTO_ACCEPT_ROSTER = "AUTO_ACCEPT_ROSTER";
	public static final String AUTO_REFUSE_ROSTER = "AUTO_REFUSE_ROSTER";
	public static final String NET_MEETING_RECORED = "NET_MEETING_RECORED";
	public static final String NET_MEETING_RECORED_DETAIL = "NET_MEETING_RECORED_DETAIL";
	public static final String DELETE_NET_MEETING_RECORED = "DELETE_NET_MEETING_RECORED";
	public static final String INVITE_NET_MEETING_MEMBER_RESERVATION = "INVITE_NET_MEETING_MEMBER_RESERVATION";
	public static final String DELETE_NET_MEETING_MEMBER_RESERVATION = "DELETE_NET_MEETING_MEMBER_RESERVATION";
	public static final String CREATE_NET_MEETING_RESERVATION = "CREATE_NET_MEETING_RESERVATION";
	public static final String CANCEL_NET_MEETING_RESERVATION = "CANCEL_NET_MEETING_RESERVATION";
	public static final String VIEW_MESSAGE_FILE = "VIEW_MESSAGE_FILE";
	public static final String DOC_VIEW_URL = "DOC_VIEW_URL";
	public static final String IM_SHORT_SERVER = "IM_SHORT_SERVER";
	public static final String IM_SHORT_SCHEME = "IM_SHORT_SCHEME";
	public static final String UPLOAD_EXCEPTION_URL = "UPLOAD_EXCEPTION_URL";
	public static final String RTC_VENDOR_KEY_URL = "RTC_VENDOR_KEY_URL";
	public static final String GROUP_MUC_BANNED = "GROUP_MUC_BANNED";
	public static final String GROUP_MUC_BANNED_WHITE_LIST = "GROUP_MUC_BANNED_WHITE_LIST";
	public static final String GROUP_MUC_BANNED_BLACK_LIST = "GROUP_MUC_BANNED_BLACK_LIST";

	/**
	 * A timestamp name and a URL name sit side by side. By their names, the first records when the
	 * active group list was last loaded, and the second names the endpoint that loads it.
	 */
	public static final String GET_ACTIVE_CHATGROUPS_LOAD_TS = "GET_ACTIVE_CHATGROUPS_LOAD_TS";
	public static final String GET_ACTIVE_CHATGROUPS_URL = "GET_ACTIVE_CHATGROUPS_URL";
	public static final String GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION = "GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION";
	public static final String GALNOVEX_IM_ENABLE_MESSAGE_SYNC = "GALNOVEX_IM_ENABLE_MESSAGE_SYNC";
	/**
	 * The value ends in "2", unlike the field name. Anything written under the text without the
	 * "2" is not read through this constant.
	 */
	public static final String GALNOVEX_IM_GROUP_MAX_TS = "GALNOVEX_IM_GROUP_MAX_TS2";
	public static final String GET_SET_NO_INTERRPTION_URL = "GET_SET_NO_INTERRPTION_URL";
	public static final String GET_SET_USERPROFILE_URL = "GET_SET_USERPROFILE_URL";
	public static final String GET_USER_PROFILE = "GET_USER_PROFILE";
	/**
	 * From here on, several fields hold a path template directly instead of a lookup name.
	 * String.format(GET_VIDEO_CHAT_UNRECEIVED, "u1") gives
	 * "/upesnlive/rest/v1/client/video/call/u1/unreceived".
	 */
	public static final String GET_VIDEO_CHAT_UNRECEIVED = "/upesnlive/rest/v1/client/video/call/%s/unreceived";
	/**
	 * Arguments fill placeholders in order. String.format(SEND_VIDEO_CHAT_REQUEST, "a", "b") gives
	 * ".../call/a/create/b", so swapping the arguments swaps the path segments.
	 */
	public static final String SEND_VIDEO_CHAT_REQUEST = "/upesnlive/rest/v1/client/video/call/%s/create/%s";
	/**
	 * Unlike its neighbours, both placeholders here are adjacent before "/status". For example,
	 * ("a", "b") yields ".../call/a/b/status".
	 */
	public static final String QUERY_VIDEO_CHAT_STATUS = "/upesnlive/rest/v1/client/video/call/%s/%s/status";
	public static final String VIDEO_CHAT_RECEIVER_BUSY = "/upesnlive/rest/v1/client/video/call/%s/busy/%s";
	public static final String SENDER_CANCEL_VIDEO_CHAT = "/upesnlive/rest/v1/client/video/call/%s/cancel/%s";
	public static final String REJECT_VIDEO_CHAT = "/upesnlive/rest/v1/client/video/call/%s/reject/%s";
	public static final String VIDEO_CHAT_RECEIVE_CHAT = "/upesnlive/rest/v1/client/video/call/%s/received/%s";
	public static final String SEND_VIDEO_CHAT_KEEP_PACKET = "/upesnlive/rest/v1/client/video/call/%s/keep/%s";
	/**
	 * Only one placeholder here, so a second argument to String.format would be ignored without
	 * error.
	 */
	public static final String SEND_MULTI_CHAT_REQUEST = "/upesnlive/rest/v1/client/video/call/%s/multi/create";
	public static final String GET_ZHUMU_USER_INFO = "/upesnlive/rest/mobile/zhumu/sync/user/%s/%s";
	/**
	 * This path has no leading slash and no placeholders. Joined by plain concatenation, it needs
	 * a base that ends in "/" or the segments run together.
	 */
	public static final String UNION_REMOTE_SEARCH = "rest/Multiple/searchListApi";
	/**
	 * Also has no leading slash. It is a fixed path with nothing to format.
	 */
	public static final String ZHUMU_CARD_STRING = "meeting/rest/meeting/join/zhumuMeeting";
	public static final String GET_CHATGROUP_PRIVATE_MODE_URL= "GET_CHATGROUP_PRIVATE_MODE_URL";
	public static final String GET_CHATGROUP_SAFEMODE_URL = "GET_CHATGROUP_SAFEMODE_URL";
	public static final String GET_CHATGROUP_ADD_ADMIN_URL = "GET_CHATGROUP_ADD_ADMIN_URL";
	public static final String GET_CHATGROUP_DEL_ADMIN_URL = "GET_CHATGROUP_DEL_ADMIN_URL";
	public static final String GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL = "GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL";
	public static final String GET_GROUP_ASSISTANT_URL = "GET_GROUP_ASSISTANT_URL";
	public static final String GET_PARSE_URL_INFO_URL = "GET_PARSE_URL_INFO_URL";
	public static final String SILENCE_MODE = "SILENCE_MODE";
	public static final String GET_SILENCE_MODE_URL = "GET_SILENCE_MODE_URL";
	public static final String GET_SERVER_TIME_URL = "GET_SERVER_TIME_URL";
	public static final String GET_CHATGROUP_OPENCLOSE_ATALL_URL = "GET_CHATGROUP_OPENCLOSE_ATALL_URL";
	public static final String REDPACKET_NOTIFY = "REDPACKET_NOTIFY";
	public static final String LOAD_PUBACCOUNT_LIST_URL = "LOAD_PUBACCOUNT_LIST_URL";
	public static final String GET_LOAD_PUBACCOUNT_TS = "GET_LOAD_PUBACCOUNT_TS";
	public static final String PUBACCOUNT_INFO_URL = "PUBACCOUNT_INFO_URL";
	/**
	 * These two values are lowercase, while the field names are uppercase. The lowercase text is
	 * what gets compared.
	 */
	public static final String MESSAGE_TABS_TS = "message_tabs_ts";
	public static final String MESSAGE_TABS = "message_tabs";
	/**
	 * Has no leading slash and one placeholder. String.format(GET_MESSAGE_TABS, "7") gives
	 * "message-template/rest/v1/tab/incremental/7".
	 */
	public static final String GET_MESSAGE_TABS = "message-template/rest/v1/tab/incremental/%s";

	public static final String USER_LOAD_DIGEST = "USER_LOAD_DIGEST";
	public static final String USER_HAS_LOAD_DIGEST = "USER_HAS_LOAD_DIGEST";
	public static final String USER_LOAD_RECENTCHAT_TS = "USER_LOAD_RECENTCHAT_TS";
	public static final String GET_LOAD_RECENTCHAT_URL = "GET_LOAD_RECENTCHAT_URL";
	public static final String GET_DEL_RECENTCHAT_URL = "GET_DEL_RECENTCHAT_URL";
	public static final String GET_MESSSAGE_DIGEST = "GET_MESSSAGE_DIGEST";
	public static final String GET_MUC_READ_STATE_URL = "GET_MUC_READ_STATE_URL";
	public static final String GET_MUC_READ_MEMBERS_URL = "GET_MUC_READ_MEMBERS_URL";
	public static final String GET_CHATVERSION = "GET_CHATVERSION";
	public static final String SINGLE_CHAT_BACKGROUND = "SINGLE_CHAT_BACKGROUND";
	public static final String MESSAGE_REVOKE = "MESSAGE_REVOKE";
	public static final String GROUP_MESSAGE_REVOKE = "GROUP_MESSAGE_REVOKE";
	public static final String GROUP_MESSAGE_REVOKE_NO_LIMIT = "GROUP_MESSAGE_REVOKE_NO_LIMIT";
	public static final String REMOVE_RECENT_CHAT_URL = "REMOVE_RECENT_CHAT_URL";
	public static final String VOIP_ON_CALENDER_ENABLE = "VOIP_ON_CALENDER_ENABLE";

	//多端共存
	public static final String GET_MULTI_BINDUSERS_LIST_URL = "GET_MULTI_BINDUSERS_LIST_URL";
	/**
	 * The GET_MULTI_* names each have a DEFAULT_* template below that has the same path stem.
	 */
	public static final String GET_MULTI_TERMINALS_LIST_URL = "GET_MULTI_TERMINALS_LIST_URL";
	public static final String GET_MULTI_TERMINALS_COMMAND_URL = "GET_MULTI_TERMINALS_COMMAND_URL";
	/**
	 * The value is camelCase, "isAuxiliaryDevice", and does not follow the uppercase pattern of
	 * most of this file.
	 */
	public static final String IS_AUXILIARY_DEVICE = "isAuxiliaryDevice";
	/**
	 * Four placeholders, the last one between "devices/" and "/bindingUses". With too few
	 * arguments, String.format throws MissingFormatArgumentException.
	 */
	public static final String GET_MULTI_BINDUSERS_LIST_URL_URL = "/sysadmin/rest/user/%s/%s/%s/multiterminals/devices/%s/bindingUses";
	public static final String DEFAULT_GET_MULTI_TERMINALS_LIST_URL = "/sysadmin/rest/user/%s/%s/%s/multiterminals/devices";
	public static final String DEFAULT_GET_MULTI_TERMINALS_COMMAND_URL = "/sysadmin/rest/user/%s/%s/%s/multiterminals/command";
	public static final String DEFAULT_MULTITERMINALS_DEVICES_URL = "/sysadmin/rest/user/%s/%s/%s/multiterminals/devices/%s";
	public static final String GET_WORK_NOTIFY_SERVER = "GET_WORK_NOTIFY_SERVER";
	/**
	 * The second placeholder is %d, so it needs an integral argument such as a Long. For example,
	 * ("u1", 1700L) gives ".../status/u1/history/timestamp/after/1700". Passing a String there
	 * throws IllegalFormatConversionException.
	 */
	public static final String GET_WORK_NOTIFY_HISTORY = "/work-notify-support/rest/v1/notify/status/%s/history/timestamp/after/%d";
	/**
	 * This is the alarm variant of the template above, differing only by the "/alarm" segment. It
	 * also needs an integral second argument.
	 */
	public static final String GET_ALERT_NOTIFY_HISTORY = "/work-notify-support/rest/v1/notify/alarm/status/%s/history/timestamp/after/%d";
	/**
	 * No placeholders, so this path is used exactly as written.
	 */
	public static final String BOOT_REQUEST_EVENT = "/work-notify-support/rest/v1/event/send";
	public static final String GET_ALERT_TYPES = "message-template/rest/v1/tab/alarm/list";
	public static final String SET_INIT_CHAT_VERSION = "SET_INIT_CHAT_VERSION";
	/**
	 * These unread counts, load flags and incremental timestamps use lowercase values, each in a
	 * work and an alert pair.
	 */
	public static final String WORK_NOTIFY_UNREAD_COUNT = "work_notify_unread_count";
	public static final String ALERT_NOTIFY_UNREAD_COUNT = "alert_notify_unread_count";
	public static final String IS_LOADED_ALL_WORK_NOTIFY = "is_loaded_all_work_notify";
	public static final String IS_LOADED_ALL_ALERT_NOTIFY = "is_loaded_all_alert_notify";
	public static final String WORK_NOTIFY_INCREMENTAL_TS = "work_notify_incremental_ts";
	public static final String ALERT_NOTIFY_INCREMENTAL_TS = "alert_notify_incremental_ts";
	/**
	 * This line and the five templates below it take one %s each. Each work template has an alert
	 * twin that adds "/alarm" after "notify".
	 */
	public static final String WORK_NOTIFY_UNREAD = "/work-notify-support/rest/v1/notify/status/%s/unread";
	public static final String ALERT_NOTIFY_UNREAD = "/work-notify-support/rest/v1/notify/alarm/status/%s/unread";
	public static final String WORK_NOTIFY_READ = "/work-notify-support/rest/v1/notify/status/%s/read";
	public static final String ALERT_NOTIFY_READ = "/work-notify-support/rest/v1/notify/alarm/status/%s/read";
	public static final String WORK_NOTIFY_ALL_READ = "/work-notify-support/rest/v1/notify/status/%s/batch/all/read";
	public static final String ALERT_NOTIFY_ALL_READ = "/work-notify-support/rest/v1/notify/alarm/status/%s/batch/all/read";
	/**
	 * The batch-by-app paths have no placeholders, unlike the per-%s batch paths just above.
	 */
	public static final String WORK_NOTIFY_ALL_READ_BY_APP = "/work-notify-support/rest/v1/notify/status/batch/app/read";
	public static final String ALERT_NOTIFY_ALL_READ_BY_APP = "/work-notify-support/rest/v1/notify/alarm/status/batch/app/read";
	public static final String WORK_NOTIFY_HISTORY_VERSION = "/work-notify-support/rest/v1/notify/status/%s/history/version";
	public static final String ALERT_NOTIFY_HISTORY_VERSION = "/work-notify-support/rest/v1/notify/alarm/status/%s/history/version";
	/**
	 * The placeholder follows "mobile/". String.format(WORK_NOTIFY_INCREMENTAL, "x") gives
	 * ".../status/mobile/x/incremental".
	 */
	public static final String WORK_NOTIFY_INCREMENTAL = "/work-notify-support/rest/v1/notify/status/mobile/%s/incremental";
	public static final String ALERT_NOTIFY_INCREMENTAL = "/work-notify-support/rest/v1/notify/alarm/status/mobile/%s/incremental";
	public static final String APPKEY_TEMP = "APPKEY_TEMP";
	/**
	 * Three placeholders ahead of "/language". This three-segment "/sysadmin/rest/user/%s/%s/%s"
	 * prefix recurs in many templates below.
	 */
	public static final String DEFAULT_SET_LANGUAGE = "/sysadmin/rest/user/%s/%s/%s/language";

	public static final String ALARM_DATA_TS = "ALARM_DATA_TS";
	public static final String TODO_DATA_TS = "TODO_DATA_TS";
	public static final String EVEN_INIT_LASTTODO = "EVEN_INIT_LASTTODO";
	public static final String ALARM_STATUS_TS = "ALARM_STATUS_TS";
	public static final String TODO_STATUS_TS = "TODO_STATUS_TS";
	/**
	 * These two values are lowercase, while the names beside them stay uppercase.
	 */
	public static final String LAST_MESSAGE_TEMPLATE_SYNC_TIME = "last_message_template_sync_time";
	public static final String LAST_DELETE_BEYOND_MESSAGE_TIME = "last_delete_beyond_message_time";
	public static final String GET_TODO_HISTORY_DATA = "GET_TODO_HISTORY_DATA";
	public static final String GET_TODO_DATA_BY_TS = "GET_TODO_DATA_BY_TS";
	public static final String GET_TODO_DATA_BY_TS_NEW = "GET_TODO_DATA_BY_TS_NEW";
	public static final String GET_TODO_INCREMENTAL_TS = "GET_TODO_INCREMENTAL_TS";
	public static final String GET_TODO_SIGN_ONE_READED = "GET_TODO_SIGN_ONE_READED";
	public static final String GET_TODO_READED = "GET_TODO_READED";
	public static final String GET_TODO_TYPE = "GET_TODO_TYPE";
	public static final String GET_TODO_SHORT_URL = "GET_TODO_SHORT_URL";
	public static final String INTELLIGENT_WORDS_URL = "INTELLIGENT_WORDS_URL";
	public static final String INTELLIGENT_WRODS_LIST = "INTELLIGENT_WRODS_LIST";
	public static final String INTELLIGENT_WRODS_ABLE = "INTELLIGENT_WRODS_ABLE";
	public static final String INTELLIGENT_WRODS_TIME = "INTELLIGENT_WRODS_TIME";
	public static final String INTELLIGENT_ABLE_URL = "INTELLIGENT_ABLE_URL";
    public static final String INTELLIGENT_ITEM_ABLE_URL = "INTELLIGENT_ITEM_ABLE_URL";
	public static final String INTELLIGENT_FINISH_URL = "INTELLIGENT_FINISH_URL";
	public static final String TODO_INCREMENTAL_PULL = "TODO_INCREMENTAL_PULL";
    /**
     * The intelligent templates share the three-placeholder user prefix and differ only in their
     * trailing segments.
     */
    public static final String DEFAULT_INTELLIGENT_WORDS_URL = "/sysadmin/rest/user/%s/%s/%s/intelligent/words";
	public static final String DEFAULT_INTELLIGENT_FINISH_URL = "/sysadmin/rest/user/%s/%s/%s/intelligent/context";
    public static final String DEFAULT_INTELLIGENT_ABLE_URL = "/sysadmin/rest/user/%s/%s/%s/profile/intelligentable";
    public static final String DEFAULT_INTELLIGENT_ITEM_ABLE_URL = "/sysadmin/rest/user/%s/%s/%s/profile/intelligentItems";
	public static final String DEFAULT_INTELLIGENT_PASSTHROUGHINFO_URL = "/sysadmin/rest/user/%s/%s/%s/intelligent/passThroughInfo";
	/**
	 * This is a complete absolute URL with no placeholders, and its text is identical to
	 * DEFAULT_ESN_SHORT_SERVLET.
	 */
	public static final String DEFAULT_GET_TODO_SHORT_URL = "https://pubaccount.example";
	public static final String DEFAULT_GET_TODO_DATA_BY_TS_NEW = "/todocenter/rest/v2/client/items/%s/incremental/%s";
	public static final String DEFAULT_GET_TODO_DATA_BY_TS = "/todocenter/user/todo/incremental/items";
	public static final String DEFAULT_GET_TODO_HISTORY_DATA = "/todocenter/user/todo/items";
	/**
	 * Four placeholders in a row before "/read". For example, ("a","b","c","d") gives
	 * ".../items/a/b/c/d/read".
	 */
	public static final String DEFAULT_SIGN_ONETODO_READED = "/todocenter/rest/v2/client/items/%s/%s/%s/%s/read";
	public static final String DEFAULT_GET_TODO_READED = "/todocenter/user/todo/read/latest";
	public static final String DEFAULT_GET_TODO_TYPE = "/todocenter/rest/user/todo/types/i18n";
	/**
	 * Has no leading slash and one placeholder, like the other "message-template" paths.
	 */
	public static final String DEFAULT_SYNC_MESSAGE_TEMPLATE = "message-template/rest/v1/template/uspace/incremental/%s";

	public static final String DEFAULT_UPLOAD_EXCEPTION_URL = "/sysadmin/rest/user/%s/%s/%s/feedback";
	public static final String DEFAULT_VIEW_MESSAGE_FILE = "/sysadmin/document/transform/resource/html";
	/**
	 * Only two placeholders here, while most neighbouring sysadmin templates take three.
	 */
	public static final String DEFAULT_DOC_VIEW_URL = "/sysadmin/rest/%s/%s/doc/view";
	public static final String DEFAULT_GET_SILENCE_MODE_URL = "/sysadmin/rest/user/%s/%s/%s/profile/silencemode";
	public static final String DEFAULT_GET_SERVER_TIME_URL = "/sysadmin/rest/system/time";
	/**
	 * Three placeholders after "phosvraccount" and before "/vendorkey".
	 */
	public static final String DEFAULT_GET_NET_MEETING_VENDOR_KEY = "/sysadmin/rest/user/phosvraccount/%s/%s/%s/vendorkey";

	/**
	 * An absolute URL with a scheme and no placeholders.
	 */
	public static final String DEFAULT_QRCODE_URL = "https://t.example/a";

	/**
	 * This is a query string that starts with "?", not a path. String.format(DEFAULT_QRCODE_TEXT,
	 * "42") gives "?upesntype=joinImGroup&qrid=42".
	 */
	public static final String DEFAULT_QRCODE_TEXT = "?upesntype=joinImGroup&qrid=%s";
	/**
	 * Same shape as the line above, with upesntype=joinTeam. For example, "42" gives
	 * "?upesntype=joinTeam&qrid=42".
	 */
	public static final String DEFAULT_QRCODE_TEXT2 = "?upesntype=joinTeam&qrid=%s";
	/**
	 * A bare scheme name without "://", so the separator must be added when a URI is built from
	 * it.
	 */
	public static final String DEFAULT_QRCODE_SCHEME = "yyim";

	/**
	 * Five placeholders, the last two after "contacts". For example, ("a","b","c","d","e") gives
	 * "/sysadmin/rest/user/a/b/c/contacts/d/e".
	 */
	public static final String DEFAULT_REMOVE_RECENT_CHAT_URL = "/sysadmin/rest/user/%s/%s/%s/contacts/%s/%s";
	/**
	 * The same "contacts" path as above without the last two segments, so it takes three arguments
	 * instead of five.
	 */
	public static final String DEFAULT_GET_DEL_RECENTCHAT_URL = "/sysadmin/rest/user/%s/%s/%s/contacts";
	public static final String DEFAULT_GET_MESSSAGE_DIGEST = "/sysadmin/rest/user/%s/%s/%s/contactsmessage/digest";
	public static final String DEFAULT_GET_LOAD_RECENTCHAT_URL = "/sysadmin/rest/user/%s/%s/%s/contactsmessage/digests";
	public static final String DEFAULT_GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/announcement";
	public static final String DEFAULT_GET_CHATGROUP_OPENCLOSE_ATALL_URL = "/sysadmin/rest/user/%s/%s/%s/mucmemberatall/%s";
	public static final String DEFAULT_GET_ONLINE_CLIENT_LIST_URL = "/sysadmin/rest/user/%s/%s/%s/onlineClient/count";
	/**
	 * Only two placeholders, which sit before "assistant".
	 */
	public static final String DEFAULT_GET_PARSE_URL_INFO_URL = "/sysadmin/rest/user/%s/%s/assistant/webpage/information";
	public static final String DEFAULT_GET_KICK_ONLINE_CLIENT_URL = "/sysadmin/rest/user/%s/%s/%s/onlineClient/kickout/%s";
	public static final String DEFAULT_GET_ACTIVE_CHATGROUPS_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/activeRooms";
	public static final String DEFAULT_GET_CHATGROUP_SAFEMODE_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/safeModel";
	public static final String DEFAULT_GET_CHATGROUP_ADD_ADMIN_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/administrator/assignment";
	public static final String DEFAULT_GET_CHATGROUP_DEL_ADMIN_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/administrator/cancel";
	public static final String DEFAULT_GET_GROUP_ASSISTANT_URL = "/sysadmin/rest/user/%s/%s/%s/profile/groupassistant";
	/**
	 * The url value is inserted unchanged, because String.format does no URL encoding. An argument
	 * such as "a b&c" stays as written and must be encoded before formatting.
	 */
	public static final String DEFAULT_WebPAGE_PREVIEW_URL = "/sysadmin/rest/user/%s/%s/%s/webpreview?url=%s";
	public static final String DEFAULT_GET_SET_NO_INTERRPTION_URL = "/sysadmin/rest/user/%s/%s/%s/profile/nodisturbance";
	public static final String DEFAULT_GET_SET_USERPROFILE_URL = "/sysadmin/rest/user/%s/%s/%s/userprofile";
	public static final String DEFAULT_GET_USER_PROFILE = "/sysadmin/rest/user/%s/%s/%s/profile";
	public static final String DEFAULT_GET_MUC_READ_STATE_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/msgStatRead/%s";
	public static final String DEFAULT_GET_MUC_READ_MEMBERS_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/msgStatRead/%s/readMem/%s";
	/**
	 * Six placeholders: three for the user prefix, then one after "user/", one after "version/",
	 * and a final one.
	 */
	public static final String DEFAULT_GET_USER_MESSAGE_HISTORY = "/sysadmin/rest/user/%s/%s/%s/msghistory/user/%s/version/%s/%s";
	/**
	 * Same shape as the user history template, with "groupchat" in place of "user".
	 */
	public static final String DEFAULT_GET_CHAT_GROUP_MESSAGE_HISTORY = "/sysadmin/rest/user/%s/%s/%s/msghistory/groupchat/%s/version/%s/%s";
	/**
	 * Same shape again, with "pubaccount".
	 */
	public static final String DEFAULT_GET_PUBACCOUNT_MESSAGE_HISTORY = "/sysadmin/rest/user/%s/%s/%s/msghistory/pubaccount/%s/version/%s/%s";

	public static final String DEFAULT_CHAT_GROUP_LIST_URL = "/sysadmin/rest/user/%s/%s/%s/room/increment";
	public static final String DEFAULT_CHAT_GROUP_BATCH_LIST_URL = "/sysadmin/rest/user/%s/%s/%s/room/items/batch";
	public static final String DEFAULT_CHAT_NO_PUSH_STATUS_URL = "/sysadmin/rest/user/%s/%s/%s/profile/push";
	/**
	 * Here "rooms" comes after only two placeholders, then two more follow before
	 * "/version/members".
	 */
	public static final String DEFAULT_CHAT_GROUP_MEMBERS_BY_TS = "/sysadmin/rest/user/%s/%s/rooms/%s/%s/version/members";
	public static final String DEFAULT_CHAT_GROUP_MEDIAS = "/sysadmin/rest/user/%s/%s/shareattachment/room/attachment/%s/%s";
	/**
	 * Declared without final, like the two lines below, so any class can assign a new template.
	 * These fields are not compile-time constants, and readers see the current value.
	 */
	public static String DEFAULT_CHAT_GROUP_MEDIAS_SEARCH = "/sysadmin/rest/user/%s/%s/shareattachment/room/attachment/searching/%s/%s";
	public static String DEFAULT_CHAT_MEDIAS = "/sysadmin/rest/user/%s/%s/shareattachment/persional/attachment/%s/%s";
	public static String DEFAULT_CHAT_MEDIAS_SEARCH = "/sysadmin/rest/user/%s/%s/shareattachment/persional/attachment/searching/%s/%s";

	public static final String GROUP_APP_FIRST_USE = "GROUP_APP_FIRST_USE";
	public static final String GROUP_TASK_FIRST_USE = "GROUP_TASK_FIRST_USE";
	/**
	 * "final static" means the same as "static final", and the value is a compile-time constant.
	 */
	public final static String MESSAGE_TYPE_ID = "MESSAGE_TYPE_ID";
	public static final String ESN_SERVER_URL = "ESN_SERVER_URL";
	public static final String ESN_PUBACCOUNT_URL = "ESN_PUBACCOUNT_URL";
	public static final String ESN_SPACE_TOKEN_URL = "ESN_SPACE_TOKEN_URL";
	/**
	 * Name for the SSL IM port. Its default, DEFAULT_IM_SSL_SERVER_PORT, is an int, unlike the
	 * String default of the plain port.
	 */
	public static final String IM_SSL_SERVER_PORT="IM_SSL_SERVER_PORT";
	public static final String GET_USER_MESSAGE_HISTORY = "GET_USER_MESSAGE_HISTORY";
	public static final String GET_CHAT_GROUP_MESSAGE_HISTORY = "GET_CHAT_GROUP_MESSAGE_HISTORY";
	public static final String GET_PUBACCOUNT_MESSAGE_HISTORY = "GET_PUBACCOUNT_MESSAGE_HISTORY";

	public static final String GET_ONLINE_CLIENT_LIST_URL = "GET_ONLINE_CLIENT_LIST_URL";
	public static final String CHATGROUP_MSG_REMIND = "CHATGROUP_MSG_REMIND";
	/**
	 * Not final, so this lookup name can be reassigned at run time, unlike its final neighbours.
	 */
	public static String SET_ROSTER_TAG = "SET_ROSTER_TAG";
    /**
     * The value is lowercase.
     */
    public static final String GET_ANTI_CHEAT_LIST = "get_anti_cheat_list";
	public static final String RTC_VENDOR_KEY = "RTC_VENDOR_KEY";
	/**
	 * The last two placeholders sit inside query parameters, taskId and mucId, after the three
	 * prefix placeholders. String.format inserts the values unencoded.
	 */
	public static final String GET_COMPLETE_GROUP_TASK_USERS = "/sysadmin/rest/user/%s/%s/%s/room/task/completeUser?taskId=%s&mucId=%s";
	/**
	 * The ts parameter uses %d, so it needs an integral argument. For example, mucId "m" with ts
	 * 5L ends the URL "...?mucId=m&ts=5".
	 */
	public static final String GET_COMPLETE_GROUP_TASK_INCREMENT_USERS = "/sysadmin/rest/user/%s/%s/%s/room/task/completeUser/increment?mucId=%s&ts=%d";
	/**
	 * Four placeholders in the path and one in the mucId query parameter.
	 */
	public static final String CANCLE_GROUP_TASK = "/sysadmin/rest/user/%s/%s/%s/room/task/%s?mucId=%s";
	public static final String CREATE_GROUP_TASK = "/sysadmin/rest/user/%s/%s/%s/room/task";
	public static final String GET_UNCOMPLETE_GROUP_TASK = "/sysadmin/rest/user/%s/%s/%s/room/task/unCompleteTask";
	/**
	 * %s formats any object with String.valueOf, so an int membersLimit of 20 becomes "20".
	 */
	public static final String GET_CHAT_GROUP_INFO = "/sysadmin/rest/user/%s/%s/%s/room/info?membersLimit=%s&mucId=%s";
    /**
     * Two query placeholders, groupId and solitaireId, follow the three-segment prefix.
     */
    public static final String GET_SOLITAIRE_INFO = "/sysadmin/rest/user/%s/%s/%s/group/solitaire?groupId=%s&solitaireId=%s";
	public static final String JOIN_SOLITAIRE = "/sysadmin/rest/user/%s/%s/%s/group/solitaire/rows";
	public static final String CREATE_SOLITAIRE = "/sysadmin/rest/user/%s/%s/%s/group/solitaire";
	/**
	 * Same argument order as the completeUser template above: the prefix, then taskId, then mucId.
	 */
	public static final String COMPLETE_GROUP_TASK = "/sysadmin/rest/user/%s/%s/%s/room/task/complete?taskId=%s&mucId=%s";

	public static final String SET_CHAT_GROUP_NICK_NAME = "/sysadmin/rest/user/%s/%s/%s/room/%s/nickname";
	public static final String IS_FIRST_OPEN_VISIT_GUIDE = "is_first_open_visit_guide";
	/**
	 * Single chat background uses the three-argument prefix. The group version below needs a
	 * fourth argument for the room.
	 */
	public static final String SET_SINGLE_CHAT_BACKGROUND = "/sysadmin/rest/user/%s/%s/%s/userprofile/background";
	public static final String SET_GROUP_CHAT_BACKGROUND = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/background";

	/**
	 * By its code, this template ends in "/profile/stick", while the mute template below ends in
	 * "/profile/mute".
	 */
	public static final String DEFAULT_SET_USER_MESSAGE_PUSH = "/sysadmin/rest/user/%s/%s/%s/profile/stick";
	public static final String DEFAULT_SET_USER_MESSAGE_MUTE = "/sysadmin/rest/user/%s/%s/%s/profile/mute";
	public static final String SET_USER_MESSAGE_PUSH = "SET_USER_MESSAGE_PUSH";
	public static final String SET_USER_MESSAGE_MUTE = "SET_USER_MESSAGE_MUTE";

	public static final String SET_HMS_DEVICE_TOKEN_URL = "SET_HMS_DEVICE_TOKEN_URL";
	/**
	 * Two placeholders, before "luckymoney".
	 */
	public static final String DEFAULT_REDPACKET_NOTIFY = "/sysadmin/rest/user/%s/%s/luckymoney/msg";
	public static final String DEFAULT_LOAD_PUBACCOUNT_LIST_URL = "/sysadmin/rest/user/%s/%s/pubaccount/%s/contacts/items";
	public static final String DEFAULT_PUBACCOUNT_INFO_URL = "/sysadmin/rest/user/%s/%s/%s/%s/pubaccount/info";
	/**
	 * This template and the three below it have identical shapes and differ only in the last
	 * segment, so each takes the same three arguments.
	 */
	public static final String DEFAULT_SET_HMS_DEVICE_TOKEN_URL = "/sysadmin/rest/user/%s/%s/%s/android/huawei";
	public static final String DEFAULT_SET_OPPO_PUSH_DEVICE_TOKEN_URL = "/sysadmin/rest/user/%s/%s/%s/android/oppo";
	public static final String DEFAULT_SET_VIVO_PUSH_DEVICE_TOKEN_URL = "/sysadmin/rest/user/%s/%s/%s/android/vivo";
	public static final String DEFAULT_SET_MZ_PUSH_DEVICE_TOKEN_URL = "/sysadmin/rest/user/%s/%s/%s/android/meizu";
	/**
	 * The personal and group revoke templates take three arguments. The no-limit variant two lines
	 * down takes four, with an extra segment before "groupmessage".
	 */
	public static final String DEFAULT_MESSAGE_REVOKE = "/sysadmin/rest/user/%s/%s/revokeservice/personalmessage/%s";
	public static final String DEFAULT_GROUP_MESSAGE_REVOKE = "/sysadmin/rest/user/%s/%s/revokeservice/groupmessage/%s";
	public static final String DEFAULT_GROUP_MESSAGE_REVOKE_NO_LIMIT = "/sysadmin/rest/user/%s/%s/revokeservice/%s/groupmessage/%s";

	/**
	 * Four placeholders, after "stellar/upesn" and before "/token".
	 */
	public static final String DEFAULT_ESN_SPACE_TOKEN_URL = "/sysadmin/rest/stellar/upesn/%s/%s/%s/%s/token";
	//置顶及会话标签
	public static String DEFAULT_SET_USER_TAG="/sysadmin/rest/user/%s/%s/%s/vcard/tag";;
	/**
	 * This line and the three below it are declared without final, so they can be reassigned at
	 * run time.
	 */
	public static String DEFAULT_SET_ROSTER_TAG="/sysadmin/rest/user/%s/%s/%s/%s/roster/tag";
	public static String DEFAULT_SET_PUBACCOUNT_TAG="/sysadmin/rest/remote/%s/%s/pubaccount/%s/tag";
	public static String DEFAULT_GET_PUBACCOUNT_TAG_MENU="/sysadmin/rest/user/%s/%s/%s/%s/pubaccountmenu/menu";
	public static String DEFAULT_GET_PUBACCOUNT_TAG_MENU_EVENT="/sysadmin/rest/user/%s/%s/%s/%s/pubaccountmenu/event";
	/**
	 * Unlike its neighbours, this one is final, so it is inlined at compile time.
	 */
	public static final String SET_USER_TAG="SET_USER_TAG";
	public static String SET_PUBACCOUNT_TAG="SET_PUBACCOUNT_TAG";
	public static String GET_PUBACCOUNT_TAG_MENU="GET_PUBACCOUNT_TAG_MENU";
	public static String GET_PUBACCOUNT_TAG_MENU_EVENT="GET_PUBACCOUNT_TAG_MENU_EVENT";

	/**
	 * These three defaults are boxed Boolean objects, autoboxed from literals to Boolean.TRUE or
	 * Boolean.FALSE, so they are not null as declared. Boxed fields are not compile-time
	 * constants.
	 */
	public static final Boolean DEFAULT_VOIP_ON_CALENDER_ENABLE = true;
    public static final Boolean DEFAULT_SILENCE_MODE = false;
	public static final Boolean GALNOVEX_IM_DEFAULT_ENABLE_MESSAGE_SYNC = true;
	/**
	 * The remaining flag defaults are primitive boolean and are inlined into classes that read
	 * them.
	 */
	public static final boolean DEFAULT_USER_LOADED_IN_CUSTOMER = false;
	public static final boolean DEFAULT_ROSTER_LOADED_IN_CUSTOMER = false;
	public static final boolean DEFAULT_LOAD_CHATGROUP_BY_VERSION= true;
	public static final boolean DEFAULT_MEMBER_LOADED_IN_CUSTOMER = false;
	public static final boolean DEFAULT_CHATGROUP_LOADED_IN_CUSTOMER = false;
	public static final boolean DEFAULT_TOKEN_LOADED_IN_CUSTOMER = false;
	public static final boolean DEFAULT_AUTO_ACCEPT_ROSTER_INVITE = false;
	public static final boolean DEFAULT_AUTO_REFUSE_ROSTER_INVITE = false;
	public static final boolean DEFAULT_NEWMSG_PREVIEW = true;
	public static final boolean DEFAULT_NEWMSG_REMIND = true;
	public static final boolean DEFAULT_NEWMSG_VIBRATION = true;
	public static final boolean DEFAULT_NEWMSG_RINGMODE = true;
	public static final boolean DEFAULT_NEWMSG_NO_PUSH = false;
	public static final boolean DEFAULT_NEWMSG_ITERRUPTION = false;
	/**
	 * Start 23:00 and end 07:00, so the default window's end is earlier on the clock than its
	 * start.
	 */
	public static final int DEFAULT_NEWMSG_ITERRUPTION_START_TIME_H = 23;
	public static final int DEFAULT_NEWMSG_ITERRUPTION_START_TIME_M = 0;
	public static final int DEFAULT_NEWMSG_ITERRUPTION_END_TIME_H = 7;
	public static final int DEFAULT_NEWMSG_ITERRUPTION_END_TIME_M = 0;
	public static final boolean DEFAULT_ANONYMOUS_LOGIN = false;
	/**
	 * 80 and 443 are the standard HTTP and HTTPS ports.
	 */
	public static final int DEFAULT_SERVLET_SHORT_PORT = 80;
	public static final int DEFAULT_SERVLET_SSL_SHORT_PORT = 443;
	public static final boolean DEFAULT_SLL_CONNECT = true;
	public static final boolean DEFAULT_TRAFFIC_ON = false;
	/**
	 * -1 is an int literal widened to long.
	 */
	public static final long DEFAULT_MESSAGE_VERSION = -1;
	/**
	 * A bare host name, with no scheme, port or path.
	 */
	public static final String DEFAULT_IM_SERVER = "im-server.example";
	public static final String DEFAULT_ESN_SHORT_SERVLET = "https://pubaccount.example";
	/**
	 * The two file server defaults are host plus path, with no scheme, unlike DEFAULT_FILE_SERVER,
	 * which is a path only.
	 */
	public static final String DEFAULY_DOWNLOAD_FILE_SERVER = "down.im.example/sysadmin/rest/resource";
	public static final String DEFAULY_UPLOAD_FILE_SERVER = "up.im.example/sysadmin/rest/resource";
	public static final String DEFAULT_FILE_SERVER = "/sysadmin/rest/resource";
	public static final String DEFAULT_MODIFY_PASSWORD_SERVLET = "/sysadmin/rest/user";
	public static final String DEFAULT_IM_SERVER_NAME = "im.example";
	public static final String DEFAULT_IM_SHORT_SERVER = "im.example";
	/**
	 * "https" without "://", the same bare-scheme form as DEFAULT_QRCODE_SCHEME.
	 */
	public static final String DEFAULT_IM_SHORT_SCHEME = "https";

	/**
	 * The netconference templates start with a two-placeholder prefix,
	 * "/sysadmin/rest/user/%s/%s", instead of three.
	 */
	public static final String DEFAULT_GET_NET_MEETING_RECORED = "/sysadmin/rest/user/%s/%s/netconference/%s";
	public static final String DEFAULT_GET_NET_MEETING_RECORED_DETAIL = "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record/info";
	/**
	 * The delete reservation member template takes three arguments. The invite template below
	 * takes two, with the reservation segment carried in the request path only for delete.
	 */
	public static final String DEFAULT_DEL_NET_MEETING__RESERVATION_MEMBER = "/sysadmin/rest/user/%s/%s/netconference/reservation/%s/members";
	public static final String DEFAULT_INVITE_NET_MEETING__RESERVATION_MEMBER = "/sysadmin/rest/user/%s/%s/netconference/reservation/members";
	public static final String DEFAULT_CREATE_NET_MEETING_RESERVATION = "/sysadmin/rest/user/%s/%s/netconference/reservation";
	public static final String DEFAULT_CANCEL_NET_MEETING_RESERVATION = "/sysadmin/rest/user/%s/%s/netconference/reservation/%s";

	/**
	 * Both qrcode templates take the same two arguments and differ only by the trailing "/info".
	 */
	public static final String DEFAULT_CREATE_QRCODE = "/sysadmin/rest/user/%s/%s/qrcode/group";
	public static final String DEFAULT_QRCODE_INFO = "/sysadmin/rest/user/%s/%s/qrcode/group/info";

	/**
	 * Four placeholders: two before "netconference" and two before "/record".
	 */
	public static final String DEFAULT_DELETE_NET_MEETING_RECORED = "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record";
	/**
	 * The port is kept as a String. Integer.parseInt("5227") gives 5227, while the SSL port
	 * default below is already an int.
	 */
	public static final String DEFAULT_IM_SERVER_PORT = "5227";
	/**
	 * An absolute URL with scheme and path, and no placeholders.
	 */
	public static final String DEFAULT_CONFERENCE_SERVICE = "https://conference.example/httpIntf/createConference.do";
	/**
	 * A fixed path with no placeholders.
	 */
	public static final String DEFAULT_IM_CONFERENCE_SERVICE = "/sysadmin/rest/user/voip/make";
	public static final int DEFAULT_IM_SSL_SERVER_PORT = 5223;
	/**
	 * It ends with "/", so text appended by concatenation forms the next segment. Adding "abc"
	 * gives ".../subscription/abc".
	 */
	public static final String DEFAULT_SUB_PUB_ACCOUNT = "/upesnpub/rest/v1/im/pubaccount/subscription/";

	/**
	 * These three work-trajectory paths have no placeholders.
	 */
	public static final String CLIENT_PUSH = "/work-trajectory/rest/v1/client/tplus/user/position";
	public static final String CLIENT_PUSH_ADD_RULE = "/work-trajectory/rest/v1/management/tplus/rule/setting";
	public static final String CLIENT_PUSH_RULE = "/work-trajectory/rest/v1/client/user/rule";

	/***************************会话隐私******************************/
	public static final String DEFAULT_GET_CHATGROUOP_PRIVATE_URL="/sysadmin/rest/user/%s/%s/roomsetting/%s/%s/private";
	/**
	 * The default paired with this name is the int 0 on the next line.
	 */
	public static final String CLOUD_DISK_PUBLIC_MANAGER ="CLOUD_DISK_PUBLIC_MANAGER";
	public static final int DEFAULT_CLOUD_DISK_PUBLIC_MANAGE = 0;
	/**
	 * The banned, white-list and black-list templates each take four arguments and differ only in
	 * the trailing segment.
	 */
	public static final String DEFAULT_GROUP_MUC_BANNED = "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s";
	public static final String DEFAULT_GROUP_MUC_BANNED_WHITE_LIST = "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s/whiteList";
	public static final String DEFAULT_GROUP_MUC_BANNED_BLACK_LIST = "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s/blackList";
	/**
	 * Both version server defaults are fixed paths with no placeholders.
	 */
	public static final String DEFAULT_GROUP_MESSAGE_VERSION_SERVER = "/sysadmin/rest/user/muc/version";
	public static final String DEFAULT_MESSAGE_VERSION_SERVER = "/sysadmin/rest/version";
	/**
	 * The emoticon paths below have no leading slash. This one takes two arguments, one for the
	 * collection and one after "verify/".
	 */
	public static final String GET_FAVOURITE_EMOTICON_ID_LIST = "rest/v1/client/emoticon/collection/%s/list/id/verify/%s";
	public static final String GET_FAVOURITE_EMOTICON_LIST = "rest/v1/client/emoticon/collection/%s/list";
	public static final String ADD_FAVOURITE_EMOTICON = "rest/v1/client/emoticon/collection/%s/insert";
	public static final String ADD_OTEHERS_FAVOURITE_EMOTICON = "rest/v1/client/emoticon/collection/%s/%s";
	public static final String DELETE_FAVOURITE_EMOTICON = "rest/v1/client/emoticon/collection/%s";
	/**
	 * The sync timestamp values are lowercase.
	 */
	public static final String SYNC_EMOTICON_LIST_TS = "sync_emoticon_list_ts";
	public static final String SYNC_ANTI_CHEAT_LIST_TS="sync_anti_cheat_list_ts";
	public static final String SYNC_FAVOURITE_EMOTICON_TS = "sync_favourite_emoticon_ts";
	/**
	 * Album paths put the first placeholder right after "album/". Some take a second placeholder
	 * for a specific set.
	 */
	public static final String GET_EMOTICON_LIST = "rest/v1/client/emoticon/collection/%s/list/package";
	public static final String GET_MARK_EMOTICON_SET_DOWNLOAD = "rest/v1/client/emoticon/album/%s/%s/download";
	/**
	 * A query placeholder for language follows two path placeholders, and String.format inserts it
	 * unencoded.
	 */
	public static final String GET_EMOTICON_SET_DETAIL = "rest/v1/client/emoticon/album/%s/%s/info?language=%s";
	public static final String GET_COULD_LOADED_EMOTICON_LIST = "rest/v1/client/emoticon/album/%s/list";
	public static final String GET_COULD_USE_EMOTICON_LIST = "rest/v1/client/emoticon/album/%s/list/id/verify/%s";
	public static final String GET_DELETE_EMOTICON_SET = "rest/v1/client/emoticon/album/%s/%s/delete";
	public static final String GET_LOADED_EMOTICON_LIST = "rest/v1/client/emoticon/album/%s/list/available";
	public static final String GET_HAS_DOWNLOADED_EMOTICON_LIST = "rest/v1/client/emoticon/album/%s/list/download";
	public static final String UPLOAD_EMOTICON_SORT_LSIT = "rest/v1/client/emoticon/album/%s/list/sort";
	/**
	 * The "patch/" paths also lack a leading slash. Each takes one or two arguments.
	 */
	public static final String GET_NEW_TRUST = "patch/rest/v1/trust/relationship/%s";
	/**
	 * Two placeholders, around "fraud" and "member". For example, ("a", "b") gives
	 * "patch/rest/v1/im/anti/fraud/a/member/b".
	 */
	public static final String DELETE_CHEAT_MEMBER = "patch/rest/v1/im/anti/fraud/%s/member/%s";
	public static final String GET_CHEAT_MEMBER_LIST="patch/rest/v1/im/anti/fraud/%s/member/list";
	/**
	 * One placeholder, after "offs/".
	 */
	public static final String GET_UPLOAD_REPORT = "patch/rest/v1/tip/offs/%s";
}
