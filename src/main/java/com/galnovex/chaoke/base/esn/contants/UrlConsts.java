/*
 * Holds the client's server endpoint addresses as string fields and getter methods, each made by
 * joining a relative path onto one of several base constants from ESNConstants or ESNUrlConstants.
 * The builder methods concatenate base and path with no separator, encoding or validation; getUrl
 * also adds EXT_JSON, and getReportUrl adds a query string. Fields are built once, in declaration
 * order, when the class initializes, so they capture whatever the base constants hold at that
 * moment. The no-argument getters rebuild their string on every call. Many paths carry positional
 * format placeholders that must be filled before a request is sent.
 */
package com.galnovex.chaoke.base.esn.contants;

import java.util.Map;

/**
 * url 常量
 * 
 */
public class UrlConsts {
	/**
	 * Must stay declared before every field that calls getUrl. Static fields initialize in textual
	 * order, so if this were assigned later, getUrl would read null and StringBuffer would append
	 * the text "null" instead of ".json". Because it is not final, reassigning it affects only
	 * URLs built after the change, not fields already initialized.
	 */
	public static String EXT_JSON = ".json";
	/**
	 * Built by getUrl, so the value ends in ".json": URL_INVOKE followed by
	 * "user/getMyQzsOfShowCommonPhone.json".
	 */
	public static String GET_SHOW_COMMON_TEL_QZ_LIST = getUrl("user/getMyQzsOfShowCommonPhone");
	public static String GET_COMMON_USED_PHONE_LIST = getUrl("user/getCommonUsedPhoneList");
	public static String HAS_INVITE_PERMISSION = getUrl("SmsInvite/hasInvitePermission");


	public static String URL_GET_VIEW_CODE = getUrl("doc/getViewCode");
	public static String URL_GET_PRINT_CODE = getUrl("doc/getTmpCode");
	/**
	 * Same path as GET_CODE further down, but built through getUrl, so this one carries the
	 * ".json" suffix and GET_CODE does not.
	 */
	public static String URL_GET_CODE = getUrl("QRCode/getCode");
	public static String URL_GET_DOC_LIST = getUrl("doc/dirDocList");
	public static String URL_GET_DOC_LIST2 = getUrl("doc/getDocList");
	public static String URL_GET_DOC_LIST2_SEARCH = getUrl("doc/searchDoc");
	public static String URL_GET_URL_BY_FID = getUrl("doc/getUrlByFids");
	/**
	 * Unlike its neighbours, built with generateUrl, so this document endpoint has no ".json"
	 * ending. getDocDeptUrl further down targets the same path tail under the open-API base.
	 */
	public static String URL_GET_DEPT = generateUrl("doc/getDept");

	public static String URL_UPLOAD_MAIL_USER_INFO = getUrl("cryptography/save");
	public static String URL_GET_QZ_LIST = getUrl("qz/getQzListSlip30");

	public static String URL_SPACE_SWITCH = getUrl("user/switchSpace");

	/**
	 * Joins onto ESNConstants.URL_DATACOLLECTION rather than URL_INVOKE. getPromotionUrl uses the
	 * separate ESNUrlConstants.URL_DATACOLLECTION_PREFIX, so changing one base does not move the
	 * other.
	 */
	public static String URL_APP_COLLECTION = getDataCollectionUrl("data/collection");
	/**
	 * generateUrl appends the path verbatim with no suffix, giving URL_INVOKE +
	 * "user/simpleinfoFor50".
	 */
	public static String URL_SIMPLE_INFO50 = generateUrl("user/simpleinfoFor50");
	public static String URL_FULL_INFO50 = generateUrl("user/fullinfoFor50");
	// 新名片、个人资料URL
	public static String GET_HIS_BASE_MEMBER_INFO = getUrl("user/getHisMemberInfo307");
	public static String GET_HIS_DETAIL_MEMBER_INFO = getUrl("user/getHisMemberInfoDetail307");
	public static String GET_HIS_CAREER_LIST = getUrl("user/getHisCareerList");
	public static String GET_HIS_EDUCATION_LIST = getUrl("user/getHisEducationList");
	public static String GET_HIS_GROUP_LIST = getUrl("user/getHisGroupList");
	// 50 获取应用集市的应用列表
	public static String GET_INDEX_SUITE_MARKET = generateUrl("app/getIndexSuiteMarket");

	// 50 群管模式下获取组织对象列表
	public static String GET_GROUP_FRONT_SECTION_MEMBERS = generateUrl("group/getGroupFrontSectionMembers");
	public static String GET_APP_POWER = generateUrl("app/getHonorPower");
	/**
	 * Shares its path with URL_GET_CODE; the only difference in the result is the missing ".json".
	 */
	public static String GET_CODE = generateUrl("QRCode/getCode");
	public static String GET_MEMBER_IN_QZ = generateUrl("user/getMemberInQz");
	public static String URL_DELETE_DOC = getUrl("doc/deleteDoc");
	public static String URL_SET_DEFAULT_QZ = generateUrl("qz/setDefaultQz");
	public static String URL_RELEASE_SPACE = generateUrl("user/releaseSpace");
	public static String URL_RELEASE_SPACE_REASON = generateUrl("qz/reason");

	// 获得圈子下的全部成员（快速306 专用，list.get(0)是第一个字母，list.get(1)才是真实数据）
	public static String URL_GET_QZ_LIST_OLD = getUrl("qz/getQzList");

	// 客户definition
	public static String URL_GET_CUSTOMIZATION_INFO = getUrl("qz/getQzMsetting");

	// 通用应用
	public static String URL_GET_MOBILE_NAVBARLIST = getUrl("mobile/getNavbarList");
	/**
	 * The constant name ends in GETLIST1 while the path requests getList3. The path string, not
	 * the name, decides which endpoint is called.
	 */
	public static String URL_GET_APP_GETLIST1 = getUrl("app/getList3");
	public static String URL_GET_COMMON_APP_GET_COMPONENTS_LIST = getUrl("app/getComponentsList");
	public static String URL_GET_COMMON_APP_GET_COMMON_APP_ID_LIST = getUrl("app/getComAppList");
	public static String URL_GET_COMMON_APP_GET_CUSTOM_APP_LIST = getUrl("app/getCustomAppList");

	// 个人信息
	public static String URL_MY_MEMBER_INFO_NEW = getUrl("user/getMyMemberInfoNew");
	// 获取推荐话题
	public static String URL_GET_RECOMMEND_TOPIC_LIST = getUrl("topic/getRecommendTopicList");

	public static String URL_GET_USER_FOLLOW_GROUP_NEW = getUrl("user/getUserFollowGroupNew");
	public static String URL_IS_DUDU_USER_BY_EMAIL = getUrl("user/isDuduUserByemail");

	// 激活成员
	public static String URL_PROMOTION_ONCEOPEN = getPromotionUrl("promotion/activity/receipt/onceopen");
	public static String URL_PROMOTION_REGISTED = getPromotionUrl("promotion/activity/receipt/registed");
	public static String URL_APPOAUTH = getUrl("app/appOauth");
	public static String URL_GET_APP_PLUGIN = getUrl("app/getMobilepluginList");

	// for diworkI证书
	public static String URL_DIWORKLICENSEVALIDATE = getUrl("app/diworkILicenseValidate");

	/**
	 * getSignUrl joins onto ESNConstants.URL_SIGN. The same noticeConfig/set50 action also appears
	 * as URL_DSIGN_SET50, with a different base and a leading slash.
	 */
	public static String URL_SET_SIGN_REMIND_TIME = getSignUrl("noticeConfig/set50");
	public static String URL_GET_SIGN_REMIND_TIME = getSignUrl("noticeConfig/get50");
	public static String URL_GET_YHR_USER_ISGATHERED = getSignUrl("faceDetectForYRC/isGathered");
	public static String URL_SET_YHR_USER_IDENTITY = getSignUrl("faceDetectForYRC/setUserIdentity");
	public static String URL_SET_USER_IDENTITY = getSignUrl("faceDetect/setUserIdentity");
	
	public static String GET_MY_QZ_LIST_FOR_50 = getUrl("qz/getMyQzListFor50");
	public static String GET_RECENT_MEMBERS_FOR_50 = getUrl("user/getRecentMembersFor50");
	public static String GET_SAME_QZ_INFOS = getUrl("user/getSameQzInfos");
	
	public static String MY_QR_CODE = getUrl("QRCode/MyQRCode");
	public static String GET_CONFIGURED_PARAMS = getUrl("QRCode/getConfiguredParams");
	public static String GET_CROSS_GROUP_LIST_FOR_50 = getUrl("group/getCrossGroupListFor50");
	
	public static String URL_DISTURBSTATES = generateUrl("schedule/setdisturbstates");
	public static String URL_READEDSCHEDULE = generateUrl("schedule/readSchedule");
	public static String URL_GETDISTURBSTATES = generateUrl("schedule/getdisturbstates");
	
	
	public static String URL_MEMBER_CARD_FOR_50 = generateUrl("user/memberCardFor50");
	public static String URL_MEMBER_INFO_IN_QZ_FOR_50 = generateUrl("user/memberInfoInQzFor50");
	public static String URL_MEMBER_INFO_IN_QZ_FOR_519 = generateUrl("user/memberInfoInQzFor519");
	
	/**
	 * getPubUrl joins onto ESNConstants.URL_PUB and adds no suffix.
	 */
	public static String URL_SUBSCRIBLIST = getPubUrl("user/subscribList");
	public static String URL_SEARCHSUBSCRIBLIST = getPubUrl("user/pub_list");
	
	public static String GET_USER_MANAGE_TENANT_LIST = generateUrl("qz/getUserManageTenantList");
	public static String CREATE_COMPANY_BY_TENANT_ID = generateUrl("qz/createCompanyByTenantId");
	
	public static String SEARCH_CROSS_GROUP_LIST_FOR_50 = getUrl("group/searchCrossGroupListFor50");
	public static String QUERY_MY_FRIENDS = getUrl("user/getMembersAndFriendsList");
	//获取所有缓存成员信息
	public static String ALL_MEMBER_INFOS_FOR_50_CACHE = getUrl("user/allMemberInfosFor50Cache");
	//获取更新的缓存成员信息
	public static String UPDATED_MEMBER_INFOS_FOR_50_CACHE = getUrl("user/updatedMemberInfosFor50Cache");
	//获取已认证企业
	public static String GET_CERTIFICATED_COMPANIES = getUrl("user/getCertificatedCompanies");
	public static String MAX_THRESHOLD_COUNT = getUrl("user/maxThresholdCount");
	public static String FORCE_CLEAR_CACHE = getUrl("user/forceClearCache");
	public static String GET_YHTUSERIDS_BY_MIDS = getUrl("user/getYhtUserIdsByMids");

	
	public static String CHECK_SCHEDULE_TIME = generateUrl("schedule/checkScheduleTime");
	/**
	 * The path belongs to the agenda module even though the name says schedule; generateUrl gives
	 * it no suffix.
	 */
	public static String CHECK_SCHEDULE_CONFLICT = generateUrl("agenda/clashAll");
	
	public static String LIBRARY_SHARE = generateUrl("doc/share");

	public static String ADD_FAVORITE = generateUrl("aggregation/addFavorite");
    public static String ADD_FAVORITES = generateUrl("aggregation/addFavoriteMult");
    public static String FAVORITE_LIST = generateUrl("aggregation/favoriteList");
    public static String YOU_GOU_TONG_TO_MEMBER_ID = generateUrl("user/getMidsByCloudUserIds");
	public static String DEL_FAVORITE = generateUrl("aggregation/delFavorite");
    public static String FEED_MARK = generateUrl("aggregation/marker");
    public static String GET_FEED_LIST_IN_QZ_24 = generateUrl("aggregation/getFeedListInQZ24");

    public static String BATCH_GET_MEMBER_INFOS = getUrl("user/batchGetMemberInfos");
    //获得个人订阅空间列表
    public static String URL_PUB_SPACE_LIST = getPubUrl("user/pubspacelist");

    public static String GET_MY_QZS_OF_SHOW_GROUPS = generateUrl("qz/getMyQzsOfShowGroups");

    public static String BATCH_CHECK_QZ_PERMISSION = generateUrl("contactsrule/batcheckchange");
    
    public static String GET_MEMBER_IDS_FOR_52_CACHE = generateUrl("contactsrule/getMemberIdsFor52Cache");
    //空间邀请二维码
	public static String QZ_QR_CODE = generateUrl("QRCode/qzInvite");
	
	public static String GET_START_ADVERT = generateUrl("ad/getStartAdv");
	public static String DIWORK_GROUP_CREATE = generateUrl("diworkGroup/create");

    public static String DIWORK_GROUP_UPGRADE = generateUrl("diworkGroup/upgrade");

    public static String GET_DIWORK_GROUP_ADMINLIST = generateUrl("diworkGroup/adminList");
    
  //获取特别关注列表
    public static String GET_ESPECIAL_FOLLOW_LISTS = generateUrl("user/getEspecialFollowLists");
  //增加或取消特别关注
    public static String TOGGLE_SPCACIAL_FOCUS = generateUrl("user/setOrCancelExpecialFollow");
  //批量增加特别关注
    public static String BATCH_ADD_EXPECIAL_FOLLOW = generateUrl("user/batchAddExpecialFollow");
  //获取组织成员以及相应圈子的成员转让信息
    public static String GET_INORORDINARY_LISTS = generateUrl("group/getInOrOrdinary");
  //我关注的人和特别关注的人列表（合并）
    public static String GET_ALL_ESPECIAL_FOLLOW_LISTS = generateUrl("user/getAllEspecialFollowLists");
  //获取所有IM应用列表
    public static String GET_IM_APP_LIST = generateUrl("app/getImAppList");

    public static String GET_ACCESS_TOKEN= generateUrl("yht/getAccessToken");
    public static String GET_YHT_USERID_AND_TOKEN = generateUrl("yht/getYhtTenantUserIdAndToken");
    public static String SUGGEST = generateUrl("suggestion/suggest");   
    //获取IM场景信息
    public static String GET_IM_SCENEINFO = getPubUrl("v2/imscene");   
    /**
     * This field is a template with two positional placeholders, %1$s and %2$s. It must be
     * formatted before use: String.format(GET_RESOURCE_UPDATE_PATCH, a, b) fills the two segments
     * before "/updates". Used raw, it would send the literal percent signs.
     */
    public static String GET_RESOURCE_UPDATE_PATCH = getUpdateUrl("rest/v1/resource/%1$s/%2$s/updates");
    /**
     * Same placeholder scheme as the resource update template, but on RESOURCE_APP_GRAY_UPDATE_URL
     * and without the resource segment.
     */
    public static String GET_RESOURCE_APP_GRAY_UPDATE_PATCH = getGrayUpdateUrl("rest/v1/%1$s/%2$s/updates");
    /**
     * Has no placeholders, so it can be used as is. It shares the RESOURCE_UPDATE_URL base with
     * the templates above.
     */
    public static String RESOURCE_UPDATE_FAILED = getUpdateUrl("rest/v1/resource/device/failed");
  //修改群人数上限申请
    public static String TEAM_SIZE_UPDATE_STATE = generateUrl("group/applyStatus");
  //获取群聊背景
    public static String GET_CHAT_BG = generateUrl("group/getBgImage");
  //设置群聊背景
    public static String SET_CHAT_BG = generateUrl("group/bgImgSave");    
  //提交申请修改群人数上限申请
    public static String TEAM_APPLY_NUM_EXPAND = generateUrl("group/applyNumExpand");
    
  //创建企业地址
    public static String CREATE_COMPANY_URL = generateUrl("NLUser/regCompany");
  //获取群聊成员的头像
    public static String GET_AVATAR_PLUSIMGS = getUrl("user/getAvatarPlusImgs");
    public static String GET_MEMBERSIMGAVATARS = getUrl("user/getMembersImgAvatars");
  //查询群多张九宫格头像
    public static String GET_AVATAR_PLUSALLINONE = getUrl("user/getAvatarPlusAllInOne");
  //获取国家区号列表
    public static String GET_COUNTRY_LIST = getUrl("NLInternational/getCountryCodeList");
    //获取二维码数据
    public static String GET_APP_CODE = generateUrl("app/getCode");
    public static String UPLOAD_SCHEDULE = generateUrl("agenda/uploadSchedule");
    /**
     * getLightAppUrl joins onto ESNUrlConstants.LIGHT_APP_BASE_URL with no suffix; MEETING_DETAIL
     * below uses the same base.
     */
    public static String BOOK_MEETING_ROOM = getLightAppUrl("meeting/xy/book_meeting_room");
    public static String MEETING_DETAIL = getLightAppUrl("meeting/xy/meeting_detail");
  //获取展位设备配置
    public static String GET_BOOTH_INFO = getPubUrl("v1/smartguide/device/config/iBeanCon");
  //发送展位消息
    public static String SEND_BOOTH_MSG = getPubUrl("v1/smartguide/booth/%1$s/message");
    /**
     * A fixed text-message path with no placeholder, unlike SEND_BOOTH_MSG, whose %1$s booth
     * segment must be formatted in first.
     */
    public static String SEND_MSG_PUB = getPubUrl("v1/smartguide/booth/text/message");
    //获取地区列表
    public static String GET_AREA_LISTS = generateUrl("qz/getAreaLists");

    //嘟嘟插件
    public static String URL_DUDU_AUTH = getDuDuUrl("/auth");
    /**
     * getDuDuUrl paths begin with a slash, while getUrl paths do not. Concatenation inserts no
     * separator, so how the join looks depends on how DUDU_HOME_URL ends.
     */
    public static String URL_DUDU_TWO_CALL = getDuDuUrl("/dial/v1/dial");
    public static String URL_DUDU_TWO_CALL_STOP = getDuDuUrl("/dial/v1/hangup");
    public static String URL_DUDU_MULT_CALL = getDuDuUrl("/conference/v1/create");
    public static String URL_DUDU_MULT_CALL_STOP = getDuDuUrl("/conference/v1/close");
    public static String URL_DUDU_MULT_CALL_ADD_MEMBER = getDuDuUrl("/conference/v1/add");
    public static String URL_DUDU_MULT_CALL_KICK_MEMBER = getDuDuUrl("/conference/v1/kick");
    public static String URL_DUDU_MULT_CALL_BANNED_MEMBER = getDuDuUrl("/conference/v1/mute");
    public static String URL_DUDU_MULT_CALL_UNBANNED_MEMBER = getDuDuUrl("/conference/v1/unmute");
    public static String URL_DUDU_GET_EXTENSION= getDuDuUrl("/extension/v1/list");
    public static String URL_DUDU_GET_DETAIL= getDuDuUrl("/extension/v1/detail");
    /**
     * %1$s fills the extension segment before "/user"; format it before use.
     */
    public static String URL_DUDU_GET_MEMBERID_BY_EXT= getDuDuUrl("/extension/v1/%1$s/user");
  //JSBridge日志上传
    public static String URL_UPLOAD_BRIDGE_LOG = getUploadBridgeLogUrl("/award/jsBridge_log/push");
    /**
     * A relative path with no leading slash, like the other getLightAppUrl callers. The result is
     * LIGHT_APP_BASE_URL followed directly by this text.
     */
    public static String URL_PDF_AUTH_CODE = getLightAppUrl("official/rest/jinge/getCode");
    /**
     * getGzipAppLatestResUrl, getJSAuthUrl, getOpenAPIUrl and the private getHhtQrUrl all prepend
     * the same OPEN_API_BASE_URL, so this field, URL_JS_AUTH and the mirror template below share
     * one base.
     */
    public static String URL_GET_GZIPAPP_LATEST_RES = getGzipAppLatestResUrl("/esn-resource/mobile/resource/get_newest");
    public static String URL_JS_AUTH = getJSAuthUrl("/esnapp/mobile/js/auth");
    /**
     * This is a template: %1$s is the last path segment and must be filled before requesting.
     */
    public static String URL_GET_SCREEN_MIRROR_SERVER_URL = getOpenAPIUrl("/esn-tools/rest/v1/miracast/address/%1$s");
    /**
     * The only field here that is a literal absolute address rather than a base plus a path, so it
     * does not follow changes to any base constant.
     */
    public static String URL_DEFAULT_SCREEN_MIRROR_SERVER_URL = "https://openapi.diwork.com/touping/bjcast/v1/receiver";


    //考勤
    public static String URL_DSIGN_GET_WORKSHIFT            = getDiworkSignUrl("/attend-sign/signConfig/getWorkShift");
    /**
     * Each getDiworkSignUrl path starts with a slash and a service segment (attend-sign,
     * attend-report, attend-sdts or attend-doc). It is appended to DIWORK_SIGN_BASE_URL with
     * nothing in between.
     */
    public static String URL_DSIGN_GET_RECORDS              = getDiworkSignUrl("/attend-report/apprpt/recordsForOriginal");
     public static String URL_DSIGN_ENCRYPT_SIGNIN            = getDiworkSignUrl("/attend-sign/attentance/encryptSignIn");
    public static String URL_DSIGN_GET_SIGNNOTICE           = getDiworkSignUrl("/attend-sign/noticeConfig/getSignNotice");
    public static String URL_DSIGN_SET50                    = getDiworkSignUrl("/attend-sign/noticeConfig/set50");
    public static String URL_DSIGN_GET50                     = getDiworkSignUrl("/attend-sign/noticeConfig/get50");
    /**
     * Same encryptSignIn action as URL_DSIGN_ENCRYPT_SIGNIN, but under the attend-sdts segment
     * instead of attend-sign.
     */
    public static String URL_DSIGN_BACKUP_SIGNIN            = getDiworkSignUrl("/attend-sdts/attentance/encryptSignIn");
    /**
     * Named SIGNOUT, but the path calls legWorkSignin; the string is what the server receives.
     */
    public static String URL_DSIGN_BACKUP_SIGNOUT           = getDiworkSignUrl("/attend-sdts/attentance/legWorkSignin");
    public static String URL_DSIGN_GET_MOCK_LOCATION_APP_LIST = getDiworkSignUrl("/attend-sign/blackapp/queryall");
    public static String URL_DSIGN_GET_PRIVATE_URL = getDiworkSignUrl("/attend-doc/config/getPrivateUrl");
    public static String URL_DSIGN_GET_MOBILE_MODE   = getDiworkSignUrl("/attend-doc/config/getMobileMode");
    public static String URL_DSIGN_GET_CONNECT_TIME = getDiworkSignUrl("/attend-sdts/attentance/getTimeOutSet");

    //私有化考勤
    public static String URL_DSIGN_PRIVATE_GET_WORKSHIFT = "/ncchr/signConfig/getWorkShift";
    public static String URL_DSIGN_PRIVATE_GET_RECORDS = "/ncchr/apprpt/recordsForOriginal";
    public static String URL_DSIGN_PRIVATE_ENCRYPT_SIGNIN = "/ncchr/attentance/encryptSignIn";
    public static String URL_DSIGN_PRIVATE_GET_SIGNNOTICE = "/ncchr/noticeConfig/getSignNotice";
    public static String URL_DSIGN_PRIVATE_SET50 = "/ncchr/noticeConfig/set50";
    public static String URL_DSIGN_PRIVATE_GET50 = "/ncchr/noticeConfig/get50";
    /**
     * Identical string to URL_DSIGN_PRIVATE_ENCRYPT_SIGNIN.
     */
    public static String URL_DSIGN_PRIVATE_BACKUP_SIGNIN = "/ncchr/attentance/encryptSignIn";
    public static String URL_DSIGN_PRIVATE_GET_MOCK_LOCATION_APP_LIST = "/ncchr/blackapp/queryall";
    public static String URL_DSIGN_PRIVATE_GET_MOBILE_MODE = "/ncchr/config/getMobileMode";

    /**
     * The getSignUrl form of the blackapp/queryall path; the same action also appears under the
     * getDiworkSignUrl base and in the private set.
     */
    public static String URL_GET_SIGN_MOCK_LOCATION_APP_LIST = getSignUrl("blackapp/queryall");
    public static String URL_USER_AGREE_PROTOCOL = generateUrl("user/protocol");


    /**
     * %1$s is the plugin segment before "/info"; format before use.
     */
    public static String GET_PLUGIN_INFO = getUpdateUrl("rest/v1/plugin/%1$s/info");

    public static String ANNOUNCE_CHECK_MEMBER_PERMISSION = generateUrl("affiche/checkMemberPerm");
    public static String ANNOUNCE_PUBLISH_ORG_LIST = generateUrl("affiche/getPublishOrgList");
    public static String ANNOUNCE_LIST_ORG_LIST = generateUrl("affiche/getAfficheOrgList");
    public static String ANNOUNCE_MY_AFFICHE_TYPE_LIST = generateUrl("affiche/getMyAfficheTypeList");
    public static String ANNOUNCE_LIST_TYPE_LIST = generateUrl("affiche/getAfficheOrgClassTypeList");
    public static String ANNOUNCE_LIST = generateUrl("affiche/getOrgAfficheList");
    public static String MY_PUBLISH_ANNOUNCE_LIST = generateUrl("affiche/getMyPublishAfficheList");
    public static String DRAFT_ANNOUNCE_LIST = generateUrl("affiche/getMyDraftAfficheList");
    public static String ANNOUNCE_FAV_LIST = generateUrl("affiche/afficheFavList");
    public static String ADD_OR_UPDATE_ANNOUNCE_LIST = generateUrl("affiche/addAffiche");
    public static String STICK_ANNOUNCE = generateUrl("affiche/stickAffiche");
    public static String RECALL_ANNOUNCE = generateUrl("affiche/cancelAffiche");
    public static String DELETE_ANNOUNCE = generateUrl("affiche/delAffiche");
    public static String GET_ANNOUNCE_DETAIL = generateUrl("affiche/getAfficheDetail");
    public static String GET_ANNOUNCE_TYPE_DETAIL = generateUrl("affiche/afficheTypeDetail");
    //公告搜索接口
    public static String SEARCH_ANNOUNCE = generateUrl("affiche/searchList");
    //获取已加入团队列表
    public static String GET_INGROUPS_LIST = generateUrl("team/getList");
    //获取已搜索团队列表
    public static String GET_INGROUPS_SEARCH = generateUrl("team/search");

    //获取csr是否预制过和保存过
    public static String URL_GET_PRESET_STATUS = generateUrl("user/getPresetStatus");
    //获取创建的公开或普通空间圈子列表
    public static String URL_MYFIRSTQZ = generateUrl("userQz/myFirstQz");
    //获取可加入的新空间列表
    public static String URL_GET_QZLIST = generateUrl("outUser/getQzList");
    //获取可加入班级列表
    public static String URL_GET_OUT_CLASSLIST = generateUrl("outUser/getOutClassList");
    //获取班级成员列表
    public static String URL_USER_LIST_IN_CLASS = generateUrl("outUser/userListInClass");
    //所有班级跨班级搜索
    public static String URL_USER_OUT_CROSSSEARCH = generateUrl("outUser/crossSearch");
    //获取班级搜索
    public static String URL_USER_OUT_MANAGESEARCHBYOUT = generateUrl("outUser/manageSearchByOut");
    //校验应用费用是否过期
    public static String URL_CHECK_APPEXPENSE = generateUrl("app/checkAppExpense");
    //获取所有空间的排班规则
    public static String URL_GET_ALL_QZ_RULE = generateUrl("qz/getAllQzWorkInfoRule");
    //获取h5广告和banner
    public static String URL_INVOE_GET_H5_AND_BANNER = generateUrl("mobile/getAdH5AndBanner");
    //获取皮肤数据
    public static String URL_GET_SKIN_DATA = generateUrl("mobile/getMobileSkin");
    //运营，运维推送
    public static String URL_GET_OPERATOR_BANNER = getUrl("Ad/getOperatorBanner");
    //获取门户列表
    public static String URL_GET_WORKBENCH_DOORS = generateNewOpenApiUrl("portal-manager/mobile/api/v1/workbench/portals");
    //回传当前选择的门户
    public static String URL_UPLOAD_SELECTED_WORKBENCH_DOOR = generateNewOpenApiUrl("portal-manager/mobile/api/v1/workbench/portals/active/%1$s");
    //删除日程
    public static String URL_DEL_SCHEDULE = generateNewOpenApiUrl("schedule/api/v1/view/schedule/%1$s?deleteType=%2$s&currentDay=%3$s&isRepeat=%4$s");
    /**
     * This template mixes types. %1$s takes any value, while %2$d and %3$d need integral
     * arguments; String.format throws IllegalFormatConversionException if, say, the page number is
     * passed as a String. Example: formatting with "abc", 1, 20 gives a path ending
     * "comment/abc/list?pageNum=1&pageSize=20".
     */
    public static String URL_GET_SCHEDULE_REPLY_LIST = generateNewOpenApiUrl("schedule/api/v1/comment/%1$s/list?pageNum=%2$d&pageSize=%3$d");
    public static String URL_REPLY_SCHEDULE = generateNewOpenApiUrl("schedule/api/v1/comment/%1$s");
    /**
     * %1$s and %2$s are two consecutive path segments after "comment"; both must be supplied when
     * formatting.
     */
    public static String URL_DELETE_SCHEDULE_COMMENT = generateNewOpenApiUrl("schedule/api/v1/comment/%1$s/%2$s");
    /**
     * String.format does no URL encoding, so memberIds, startTime and endTime appear in the query
     * exactly as passed.
     */
    public static String URL_CHECK_SHEDULE_CONFICT = generateNewOpenApiUrl("schedule/api/v1/view/conflict/schedule?memberIds=%1$s&startTime=%2$s&endTime=%3$s");
    /**
     * keywords is %1$s, while page and pageSize are %2$d and %3$d, so those two must be integers.
     */
    public static String URL_SEARCH_SCHEDULE = generateNewOpenApiUrl("schedule/api/v1/view/search/schedule?keywords=%1$s&page=%2$d&pageSize=%3$d");
    public static String URL_SEARCH_MESSAGE = generateNewOpenApiUrl("schedule/api/v1/schedule/invite/unsolved/count");
    public static String URL_SEARCH_UNSOLVED_LIST = generateNewOpenApiUrl("schedule/api/v1/schedule/invite/unsolved/list");
    public static String URL_SEARCH_SYNC_LIST = generateNewOpenApiUrl("schedule/api/v1/sync/type/list");
    public static String URL_SEARCH_SET_SCHEDULE_SYNC = generateNewOpenApiUrl("schedule/api/v1/sync/type/setting");
    public static String URL_SEARCH_USER_SETTING_DATA = generateNewOpenApiUrl("schedule/api/v1/user/setting");
    public static String URL_SEARCH_USER_USER_SETTING_LIST = generateNewOpenApiUrl("schedule/api/v1/user/setting/list");
    public static String URL_SEARCH_GET_COUNTRY_LIST = generateNewOpenApiUrl("schedule/api/v1/country/code/list");
    public static String URL_SEARCH_GET_CATE_LIST = generateNewOpenApiUrl("schedule/api/v1/cate/list");
    public static String URL_SEARCH_MY_SHARE_LIST = generateNewOpenApiUrl("schedule/api/v1/share/to/users");
    public static String URL_SEARCH_SHARE_TO_ME_LIST = generateNewOpenApiUrl("schedule/api/v1/share/from/users");
    //智能机器人本地日程解析
    public static String URL_SEARCH_GET_ROBOT_ANALYSIS = generateNewOpenApiUrl("schedule/api/v1/robot/analysis");

	public static void setTodoCenterServer(String server) {
	}

	public static String getHhtQrCodeUrl() {
        // Calls the private getHhtQrUrl, which prepends OPEN_API_BASE_URL. The path's leading
        // slash is kept because nothing is inserted between base and path.
        return getHhtQrUrl("/esnapp/rest/hht/qr_code/newPull");
	}

    public static String getDeptList3Url() {
        // Built on each call, so it reflects the current URL_INVOKE value; the same holds for
        // every no-argument getter in this class.
        return generateUrl("dept/getDeptList3");
    }
    //创建日程
    public static String getCreateScheduleUrl() {
        // No placeholder: creation uses the bare schedule path, while the update and detail
        // getters below add a %1$d id segment.
        return generateNewOpenApiUrl("schedule/api/v1/view/schedule");
    }
    //更新日程
    public static String getUpdateScheduleUrl() {
        // %1$d needs an integral id such as a long; %2$s and %3$s are free text. Formatting with
        // 42L, "all", "true" yields a path ending
        // "schedule/42?updateType=all&onlyUpdateTime=true".
        return generateNewOpenApiUrl("schedule/api/v1/view/schedule/%1$d?updateType=%2$s&onlyUpdateTime=%3$s");
    }
    //获取日程详情
    public static String getScheduleDetailUrl() {
        // Same %1$d id rule as the update template; currentDay and timeZone are inserted as
        // strings.
        return generateNewOpenApiUrl("schedule/api/v1/view/schedule/%1$d?currentDay=%2$s&timeZone=%3$s");
    }

    /**
     * 获取机器人相关接口配置
     */
    //获取群（获取单聊详情）里机器人数;
    public static String getGroupRobotNumberUrl() {
        // The robot getters go through generateNewOpenApiUrl on URL_NEW_OPEN_API, with
        // intelligent-robot as the first path segment, not through generateGroupRobotApiUrl.
        return generateNewOpenApiUrl("intelligent-robot/client/group/countGroupRobot");
    }

    //获取机器人指令列表
    public static String getGroupRobotDetailByRobotUserId() {
        return generateNewOpenApiUrl("intelligent-robot/client/group/detailByRobotUserId");
    }

    //获取群(获取单聊)支持添加得机器人列表;
    public static String getAddedAndNotAddedGroupRobotUrl() {
        return generateNewOpenApiUrl("intelligent-robot/client/group/listGroupRobot");
    }

    //添加机器人;
    public static String getAddGroupRobotUrl() {
        return generateNewOpenApiUrl("intelligent-robot/client/group/addGroupRobot");
    }

    //创建自定义机器人
    public static String getCreateCustomRobotUrl() {
        return generateNewOpenApiUrl("intelligent-robot/client/group/addCustomRobot");
    }

    //获取机器人操作指南
    public static String getAddGroupRobotDetailUrl() {
        return generateNewOpenApiUrl("intelligent-robot/client/group/detailGroupRobot");
    }

    //重置Robot的WebHook;
    public static String getResetGroupRobotWebHookUrl() {
        return generateNewOpenApiUrl("intelligent-robot/client/group/resetGroupRobot");
    }

    //删除机器人
    public static String getRemoveGRoupRobotUrl() {
        return generateNewOpenApiUrl("intelligent-robot/client/group/removeGroupRobot");
    }

    /*日程机器人自然语言解析*/
    public static String getScheduleRobotParseUrl() {
        return generateNewOpenApiUrl("schedule/api/v1/robot/parse");
    }

    //日程邀请人
    public static String getScheduleUrlOfInviteParticipant(){
        // %1$s is the segment between "invite/" and "/participant"; format before use.
        return generateNewOpenApiUrl("schedule/api/v1/schedule/invite/%1$s/participant");
    }

    //共享的日程添加共享用户
    public static String getScheduleUrlOfAddShareUser(){
        return generateNewOpenApiUrl("schedule/api/v1/share/add/users");
    }

    //共享的日程删除共享用户
    public static String getScheduleUrlOfDelShareUser(){
        return generateNewOpenApiUrl("schedule/api/v1/share/remove/to/users");
    }

    //邀请其他人对我共享日程
    public static String getScheduleUrlOfInviteOtherToShareToMe(){
        return generateNewOpenApiUrl("schedule/api/v1/share/invite/users");
    }

    //删除能查看其他人共享日程的用户
    public static String getScheduleUrlOfRemoveOtherShare(){
        return generateNewOpenApiUrl("schedule/api/v1/share/remove/from/users");
    }

    //同意分享日程
    public static String getScheduleUrlOfAcceptShareToOther(){
        return generateNewOpenApiUrl("schedule/api/v1/share/agree");
    }

    //拒绝分享日程
    public static String getScheduleUrlOfRefuseShareToOther(){
        return generateNewOpenApiUrl("schedule/api/v1/share/refuse");
    }

    //接受日程邀请
    public static String getScheduleAcceptUrl() {
        return generateNewOpenApiUrl("schedule/api/v1/schedule/invite/accept");
    }

    //拒绝日程邀请
    public static String getScheduleRefuseUrl() {
        return generateNewOpenApiUrl("schedule/api/v1/schedule/invite/reject");
    }

    //最近使用部门跨团队搜索
    public static String getSearchCrossDeptListFor50Url() {
        return getUrl("dept/searchCrossDeptListFor50");
    }

    //最近使用群组跨团队搜索
    public static String getSearchCrossGroupListFor50Url() {
        // Builds exactly the same string as the field SEARCH_CROSS_GROUP_LIST_FOR_50, but anew on
        // each call.
        return getUrl("group/searchCrossGroupListFor50");
    }

    //获取跨团队搜索联系人
    public static String getUserListInQzNewUrl() {
        return getUrl("user/getUserListInQzNew");
    }

    //获取联系人搜索联系人
    public static String getUserListByKeyWordsUrl() {
        // Uses generateUrl, so it has no suffix, unlike the neighbouring getUrl-based search
        // getters that end in ".json".
        return generateUrl("user/getUserListByKeyWords");
    }

    //最近使用成员跨团队搜索
    public static String getCrossSpaceSearchUrl() {
        return getUrl("user/crossSpaceSearch");
    }

    public static String getCooperationCacheUrl() {
        return getLightAppUrl("cooperation/rest/v1/cache");
    }

    public static String getMsgTransToTaskUrl() {
        return getLightAppUrl("project/task/api/msgTransToTask");
    }

    public static String getQzManageUrl() {
        // A fixed hash-routed page path joined directly onto URL_REDPACKET_TERM_PREFIX. The path
        // has no leading slash, so any separator has to come from the prefix.
        return ESNUrlConstants.URL_REDPACKET_TERM_PREFIX + "static/enterprise_mgmt/index.html#/";
    }

    //获取绑定服务和机器人列表
    public static String getImGroupAppListUrl() {
        // getOpenAPIUrl takes slash-led paths like this one and appends them straight after
        // OPEN_API_BASE_URL.
        return getOpenAPIUrl("/esn-tools/rest/v1/imscene");
    }

    //获取日程
    public static String getSchduleByDateUrl() {
        // An agenda path on URL_INVOKE; the time-range, modified, holiday and attendance getters
        // below use schedule/api/v1 paths on LIGHT_APP_BASE_URL instead.
        return generateUrl("agenda/getAgendaByDate");
    }
    //获取时间范围内的日程
    public static String getSchduleByTimeRangeUrl() {
        return getLightAppUrl("schedule/api/v1/view/timeRange/schedule");
    }
    //获取修改过的日程
    public static String getSchduleModifiedUrl() {
        return getLightAppUrl("schedule/api/v1/view/modified/schedule");
    }

    //获取节假日
    public static String getSchduleHolidaysUrl() {
        return getLightAppUrl("schedule/api/v1/view/timeRange/holidays");
    }

    //获取考勤
    public static String getSchduleAttendsUrl() {
        return getLightAppUrl("schedule/api/v1/view/timeRange/attends");
    }

    //删除日程
    public static String getDelScheduleUrl() {
        return generateUrl("agenda/delSchedule");
    }

    //校验用户是否注销中
    public static String getAccountUnregisterIsApplyUrl() {
        return generateUrl("userCancle/isApply");
    }

    //申请注销账户
    public static String getAccountUnregisterApplyUrl() {
        return generateUrl("userCancle/yhtCancle");
    }

    //注销验证码校验
    public static String getAccountUnregisterVerifyCodeUrl() {
        return generateUrl("userCancle/verifyCode");
    }

    //获取群文件夹权限
    public static String getGroupFilePermissionUrl() {
        return generateUrl("doc/getAuthGroup");
    }

    public static String getAuthGroupFileUrl() {
        return generateUrl("doc/authGroup");
    }

    //获取WPS预览地址
    public static String getWpsPreviewInfoUrl() {
        return getLightAppUrl("esn-online-document/rest/v1/preview/url");
    }

    //获取WPS开放平台预览地址
    public static String getOpenWpsPreviewInfoUrl() {
        return getLightAppUrl("esn-online-document/rest/v1/open/preview/url/mobile");
    }

    //获取WPS编辑地址
    public static String getWpsEditInfoUrl() {
        return getLightAppUrl("esn-online-document/rest/v1/edit/url");
    }

    public static String getMyRecentDocUrl() {
        return generateNewOpenApiUrl("esn-online-document/rest/v1/history/paging");
    }

    public static String deleteMyRecentDocUrl() {
        // Same base and resource as getMyRecentDocUrl, minus the "/paging" segment.
        return generateNewOpenApiUrl("esn-online-document/rest/v1/history");
    }

    public static String getWpsFileInfo() {
        // The path is doc/getPowerByFid on URL_INVOKE, not the esn-online-document service the
        // neighbouring Wps getters use.
        return generateUrl("doc/getPowerByFid");
    }

    public static String getWpsSupportFileTypeUrl() {
        // generateUrl appends "v1/file/support" straight after URL_INVOKE.
        return generateUrl("v1/file/support");
    }

    public static String getForwardFileInfoUrl() {
        return generateUrl("filesys/forwardFile");
    }

    public static String getFileShareCodeUrl() {
        return getLightAppUrl("esn-online-document/rest/v1/share/link");
    }

    public static String getFileUserAuthUrl() {
        return getLightAppUrl("esn-online-document/rest/v1/userAuth/file");
    }

    public static String batchGetPowersByFidsUrl() {
        return generateUrl("doc/batchGetPowersByFids");
    }

    public static String fileSizeLimitUrl() {
        // Same action name as getFileSizeLimitUrl, but on URL_INVOKE; getFileSizeLimitUrl uses the
        // esn-file service path on the open-API base.
        return generateUrl("doc/fileSizeLimit");
    }

    public static String getUploadBridgeLogUrl(String url) {
        // Plain concatenation onto ESNUrlConstants.JSBRIDGE_LOG; the slash in
        // URL_UPLOAD_BRIDGE_LOG's path is the only separator added.
        return ESNUrlConstants.JSBRIDGE_LOG + url;
    }

    public static String getDuDuUrl(String url) {
        return ESNUrlConstants.DUDU_HOME_URL + url;
    }

	/**
	 * 生成esn-app的url
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrl(String url) {
		// The StringBuffer starts with the base, so append order gives base, then path, then
		// suffix; getUrl("qz/getQzList") gives URL_INVOKE + "qz/getQzList.json". A null path
		// appends the text "null". A null URL_INVOKE makes the constructor throw
		// NullPointerException, which inside a field initializer surfaces as
		// ExceptionInInitializerError.
		StringBuffer sb = new StringBuffer(ESNConstants.URL_INVOKE);
		// EXT_JSON is read at call time, so its value during class initialization decides the
		// suffix of every getUrl field.
		sb.append(url).append(EXT_JSON);
		return sb.toString();
	}

	/**
	 * 生成不带json后缀的esn-app的url
	 * 
	 * @param url
	 * @return
	 */
	public static String generateUrl(String url) {
		// Same as getUrl without the suffix: generateUrl("qz/reason") yields URL_INVOKE +
		// "qz/reason".
		StringBuffer sb = new StringBuffer(ESNConstants.URL_INVOKE);
		sb.append(url);
		return sb.toString();
	}

	/**
	 * 生成esn-open-api的url
	 * 
	 * @param url
	 * @return
	 */
	public static String generateNewOpenApiUrl(String url) {
		// The base is ESNUrlConstants.URL_NEW_OPEN_API, and the paths passed here have no leading
		// slash. getSendLogMessageUrl and getChangeLogSwitchUrl reach the same base by direct
		// string concatenation instead.
		StringBuffer sb = new StringBuffer(ESNUrlConstants.URL_NEW_OPEN_API);
		sb.append(url);
		return sb.toString();
	}

	/**
	 * 生成群机器人接口的url
	 *
	 * @param url
	 * @return
	 */
	public static String generateGroupRobotApiUrl(String url) {
		// Joins onto ESNUrlConstants.URL_GROUP_ROBOT_API, a base separate from URL_NEW_OPEN_API.
		StringBuffer sb = new StringBuffer(ESNUrlConstants.URL_GROUP_ROBOT_API);
		sb.append(url);
		return sb.toString();
	}

	public static String getDataCollectionUrl(String url) {
		StringBuffer sb = new StringBuffer(ESNConstants.URL_DATACOLLECTION);
		sb.append(url);
		return sb.toString();
	}


	public static String getPubUrl(String url) {
		StringBuffer sb = new StringBuffer(ESNConstants.URL_PUB);
		sb.append(url);
		return sb.toString();
	}

	/**
	 * 激活成员活动地址
	 * 
	 * @param url
	 * @return
	 */
	public static String getPromotionUrl(String url) {
		// The base is ESNUrlConstants.URL_DATACOLLECTION_PREFIX, which no other builder in this
		// class uses.
		StringBuffer sb = new StringBuffer(ESNUrlConstants.URL_DATACOLLECTION_PREFIX);
		sb.append(url);
		return sb.toString();
	}

	/**
	 * 轻应用
	 * 
	 * @param url
	 * @return
	 */
	public static String getLightAppUrl(String url) {
		StringBuffer sb = new StringBuffer(ESNUrlConstants.LIGHT_APP_BASE_URL);
		sb.append(url);
		return sb.toString();
	}

	/**
	 * 考勤
	 *
	 * @param url
	 * @return
	 */
	public static String getSignUrl(String url) {
		StringBuffer sb = new StringBuffer(ESNConstants.URL_SIGN);
		sb.append(url);
		return sb.toString();
	}

	/**
	 * diwork考勤
	 *
	 * @param url
	 * @return
	 */
	public static String getDiworkSignUrl(String url) {
		StringBuffer sb = new StringBuffer(ESNUrlConstants.DIWORK_SIGN_BASE_URL);
		sb.append(url);
		return sb.toString();
	}

	/**
	 * 定制考勤接口地址
	 *
	 * @param prefixUrl
	 * @param url
	 * @return
	 */
	public static String getPrivateSignUrl(String prefixUrl, String url) {
		// Both parts come from the caller. A null prefix makes the StringBuffer constructor throw
		// NullPointerException, while a null url appends "null". Example: prefix P with
		// URL_DSIGN_PRIVATE_GET50 yields P + "/ncchr/noticeConfig/get50".
		StringBuffer sb = new StringBuffer(prefixUrl);
		sb.append(url);
		return sb.toString();
	}

    public static String getCheckMayModifyMobileUrl() {
	   return generateUrl("user/checkMemberIsMayModifyAccount");
    }

    public static String getUpdatePersonalWorkinfoModify() {
		return generateUrl("user/personnelWorkInfoModify");
    }

    public static String getNeedModifyQzUrl() {
		return generateUrl("qz/getNeedModifyQzList");
    }

	public static String getFileSearchByGroup() {
		// The esn-file mobile doc getters all use generateNewOpenApiUrl with an
		// esn-file/rest/mobile/doc prefix. Several match older URL_INVOKE endpoints by action
		// name, such as deleteDoc and getUrlByFids.
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/search/group");
	}

	public static String getDocListUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/getDocList");
	}

    public static String getCreateDirUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/createDir");
    }

	public static String getRenameFileUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/renameFile");
    }

	public static String getCopyOrMoveFileUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/copyOrMove");
	}

	public static String getOssUrlById() {
		// Same getUrlByFids action as URL_GET_URL_BY_FID, but on the open-API base and without
		// ".json".
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/getUrlByFids");
	}

	public static String getFileSizeLimitUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/fileSizeLimit");
	}

	public static String getUploadDocUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/uploadDoc");
	}

	public static String getDocFollowUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/follow");
	}

	public static String getDeleteDocUrl() {
		// Open-API counterpart of URL_DELETE_DOC, with no ".json" suffix.
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/deleteDoc");
	}

	public static String getSearchDocUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/searchDoc");
	}

	public static String getShareDocUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/share");
	}

	public static String getDocDeptUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/getDept");
	}

	public static String getSettingAllInOne() {
		// Not an esn-file path: the ezone-base segment selects a different service path under the
		// same open-API base.
		return generateNewOpenApiUrl("ezone-base/mobile/api/v1/common/getSetting");
	}

	public static String getProjectDocListUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/project");
	}

	public static String getTeamDocListUrl() {
		return generateNewOpenApiUrl("esn-file/rest/mobile/doc/group");
	}

	public static String getUpdateUrl(String url) {
		// Joins onto RESOURCE_UPDATE_URL. The resource and plugin templates built here keep their
		// placeholders and still need formatting.
		StringBuffer sb = new StringBuffer(ESNUrlConstants.RESOURCE_UPDATE_URL);
		sb.append(url);
		return sb.toString();
	}

	public static String getGrayUpdateUrl(String url) {
		StringBuffer sb = new StringBuffer(ESNUrlConstants.RESOURCE_APP_GRAY_UPDATE_URL);
		sb.append(url);
		return sb.toString();
	}

    private static String getHhtQrUrl(String url) {
        // Private, so only getHhtQrCodeUrl reaches it; its body matches getOpenAPIUrl.
        StringBuffer sb = new StringBuffer(ESNUrlConstants.OPEN_API_BASE_URL);
        sb.append(url);
        return sb.toString();
    }

    public static String getGzipAppLatestResUrl(String url) {
        StringBuffer sb = new StringBuffer(ESNUrlConstants.OPEN_API_BASE_URL);
        sb.append(url);
        return sb.toString();
    }

	public static String getReportUrl(Map<String, String> data){
		// The result is a hash-routed page path, so the query appended below lands inside the
		// fragment after "#/complainReport".
		StringBuilder sb = new StringBuilder(ESNUrlConstants.URL_PRIVACY_SAFETY_COMPLAINT_ENTRANCE_PREFIX);
		sb.append("static/securityCenter/index.html#/complainReport");
		// A null or empty map returns the page path with no '?' at all.
		if (data != null && data.size() > 0) {
			sb.append("?");
			for (Map.Entry<String, String> entry : data.entrySet()) {
				// Keys and values are appended without URL encoding, and a null value becomes the
				// text "null". Order follows the map's iteration order: with a LinkedHashMap of
				// a=1 then b=2, the loop writes "?a=1&b=2&".
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			// 去掉末尾多余的 &
			sb.deleteCharAt(sb.length() - 1);
		}
		// For that map, the trailing '&' has been removed, so the result is the prefix +
		// "static/securityCenter/index.html#/complainReport?a=1&b=2".
		return sb.toString();
	}

    public static String getJSAuthUrl(String url) {
        StringBuffer sb = new StringBuffer(ESNUrlConstants.OPEN_API_BASE_URL);
        sb.append(url);
        return sb.toString();
    }

    public static String getOpenAPIUrl(String url) {
        // Same body as getJSAuthUrl, getGzipAppLatestResUrl and getHhtQrUrl; each returns
        // OPEN_API_BASE_URL followed by the path.
        StringBuffer sb = new StringBuffer(ESNUrlConstants.OPEN_API_BASE_URL);
        sb.append(url);
        return sb.toString();
    }

    public static String getCompanyInfoEditUrl(){
    	// Like getQzManageUrl, a hash-routed static page joined straight onto
    	// URL_REDPACKET_TERM_PREFIX.
    	return ESNUrlConstants.URL_REDPACKET_TERM_PREFIX + "static/userInfo/index.html#/";
    }

    public static String getBridgeUploadFileUrl() {
		return generateNewOpenApiUrl("cooperation/rest/v1/server/file/upload");
	}

    public static String getUserScheduleNumber() {
		return generateNewOpenApiUrl("schedule/api/v1/view/schedule/total");
    }

    public static String getPrivacyAndSecurityUrl(){
		// The same security-center page that getReportUrl builds on, without the complainReport
		// route or query.
		return ESNUrlConstants.URL_PRIVACY_SAFETY_COMPLAINT_ENTRANCE_PREFIX + "static/securityCenter/index.html#/";
	}

	public static String getOnlineServiceUrl(){
		// ONLINE_SERVICE_URL and ONLINE_SERVICE_ACID are both read on each call, and the acid
		// value is appended raw as the query value.
		return ESNUrlConstants.ONLINE_SERVICE_URL + "assets2/mobile-chat?acid=" + ESNUrlConstants.ONLINE_SERVICE_ACID;
	}

	public static String getSendLogMessageUrl(){
		// Direct concatenation gives the same string as
		// generateNewOpenApiUrl("mobile-security/group/sendMessage").
		return ESNUrlConstants.URL_NEW_OPEN_API + "mobile-security/group/sendMessage";
	}

	public static String getChangeLogSwitchUrl(){
		return ESNUrlConstants.URL_NEW_OPEN_API + "mobile-security/problem/updateEnable";
	}

	public static String getMemailMarkPriorityUrl(){
		// A message-module path on URL_INVOKE via generateUrl, so it has no suffix.
		return generateUrl("message/markPriority");
	}

	public static String getMemailClearUrl(){
		return generateUrl("message/clear");
	}
}
