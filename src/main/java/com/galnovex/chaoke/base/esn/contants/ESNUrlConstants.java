package com.galnovex.chaoke.base.esn.contants;

/**
 * 服务器地址与第三方平台参数。
 * <p>
 * 所有地址都从一个服务器根地址派生，根地址取自设置 esn.server（Java 系统属性，默认 http://127.0.0.1:8080），
 * 其余各项由它派生。第三方平台的 key 默认为空。
 */
public class ESNUrlConstants {

    /** 服务器根地址，不带结尾的 "/" */
    public static final String SERVER = trimEnd(setting("esn.server", "http://127.0.0.1:8080"));

    public static final boolean DEBUG = false;
    /** 营销版（用 userId 代替 member_id 等） */
    public static final boolean ISYINGXIAO = false;
    /** 注册时密码加盐做 MD5 */
    public static final boolean PWD_ENCRYPT = false;
    public static final String PWD_SALT = "";

    /** 客户端类型，随请求参数 apptype 上送 */
    public static final String APP_TYPE = "1";

    /** esn 服务前缀，URL_INVOKE_PREFIX + "rest/..." */
    public static final String URL_INVOKE_PREFIX = SERVER + "/";
    public static final String YY_URL_INVOKE_PREFIX = SERVER + "/rest/";
    public static final String YY_SPORT_INVOKE_PREFIX = SERVER + "/sport/rest/";
    public static final String URL_NEW_OPEN_API = SERVER + "/";
    public static final String OPEN_API_BASE_URL = SERVER + "/";
    public static final String URL_GROUP_ROBOT_API = SERVER + "/robot/";
    public static final String URL_DATACOLLECTION_PREFIX = SERVER + "/";
    public static final String LIGHT_APP_BASE_URL = SERVER + "/";
    /** 签到服务地址，可在运行时按租户环境改写 */
    public static String DIWORK_SIGN_BASE_URL = SERVER + "/diwork-sign/";
    public static final String FACE_RECOG_BASE_URL = SERVER + "/face/";
    public static final String RESOURCE_UPDATE_URL = SERVER + "/resource/";
    public static final String RESOURCE_APP_GRAY_UPDATE_URL = SERVER + "/gray/";
    public static final String URL_REDPACKET_TERM_PREFIX = SERVER + "/";
    public static final String URL_PRIVACY_SAFETY_COMPLAINT_ENTRANCE_PREFIX = SERVER + "/";
    public static final String URL_ANALYSYS_UPLOAD = SERVER + "/analysys";
    public static final String JSBRIDGE_LOG = SERVER + "/jsbridge/log/";
    public static final String DUDU_HOME_URL = SERVER + "/dudu/";
    public static final String DUDU_H5_URL = SERVER + "/dudu/h5/";
    public static final String PROJECT_URL_PREFIX = SERVER + "/project/index.html";
    public static final String FOLLOW_EMPTY_INDEX_HTML_URL = SERVER + "/static/follow/empty.html";
    public static final String LIVE_QRCODE_URL = SERVER + "/live/qrcode";
    public static final String ONLINE_SERVICE_URL = SERVER + "/";
    public static final String ONLINE_SERVICE_ACID = setting("esn.online.service.acid", "");
    public static final String URL_YON_COP = SERVER + "/yoncop";
    public static final String DEFAULT_ESN_SHORT_SERVLET = SERVER;
    public static final String DEFAULT_WANSHI_DOMAIN = SERVER + "/";

    /** 资源包更新的分类 */
    public static final String RESOURCE_UPDATE_CATEGORY = "respatch";
    public static final String DOOR_RESOURCE_UPDATE_CATEGORY = "doorpatch";
    public static final String NEW_VERSION_CATEGORY = "android";

    /** 加密用公钥与第三方平台参数，都由设置给出 */
    public static final String PUBKEY = setting("esn.pubkey", "");
    public static final String SERVER_PUBKEY = setting("esn.server.pubkey", "");
    /** 登录与修改密码时加密密码用的公钥，默认为内置公钥 */
    public static final String LOGIN_PUBKEY = setting("esn.login.pubkey",
            "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKhSdklEXMe6zP06T0uEBKYqK8FqsCGf\npF8eaVYNTreedxzCxIC5j7Im1RsdrdYFj0KqZTxN+A+CLTDyH4T3jb0CAwEAAQ==");
    public static final String HHT_MOBILE_OAUTH = setting("esn.hht.mobile.oauth", "");
    public static final String AMAP_WEB_KEY = setting("esn.amap.web.key", "");
    public static final String WX_APP_ID = setting("esn.wx.app.id", "");
    public static final String WX_APPSECRET = setting("esn.wx.app.secret", "");
    public static final String QQ_APP_ID = setting("esn.qq.app.id", "");
    public static final String QQ_APP_SECRET = setting("esn.qq.app.secret", "");

    private static String setting(String key, String def) {
        return System.getProperty(key, def);
    }

    private static String trimEnd(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
