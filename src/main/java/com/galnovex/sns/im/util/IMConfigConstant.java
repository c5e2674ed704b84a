/*
 * Holds the IM module's built-in defaults: server host and port, servlet paths, full resource
 * endpoints and feature switches. IMConfigUtil uses DEFAULT_TOKEN_SERVLET and
 * DEFAULT_REGISTER_SERVLET as fallbacks when no stored preference overrides them. The port is kept
 * as a string, so callers can join it into text without converting it. All members are static
 * final primitives or strings, so Java inlines them into the classes that read them, and those
 * classes must be recompiled after a value changes.
 */
package com.galnovex.sns.im.util;

/**
 * IM配置项
 *
 */
public class IMConfigConstant {

    // ! IM物理服务器--域名
    public final static String DEFAULT_IM_SERVER        = "im-server.example";
    // ! IM服务器物理服务器--端口
    public final static String DEFAULT_IM_SERVER_PORT   = "5227";

    // ! Token验证Servlet
    public final static String DEFAULT_TOKEN_SERVLET                    = "/sysadmin/rest/demo/token";
    // ! 注册IM Servlet
    public final static String DEFAULT_REGISTER_SERVLET                 = "/demo/register";
    // ! 文件服务器
    public final static String DEFAULT_FILE_SERVER                      = "https://im.example/sysadmin/rest/resource";
    // ! 公共配置服务器
    public final static String DEFAULT_MESSAGE_VERSION_SERVER           = "https://im.example/sysadmin/rest/version";
    // ! 修改密码Servlet
    public final static String DEFAULT_MODIFY_PASSWORD_SERVLET          = "https://im.example/sysadmin/rest/user";
    // ! wallspace服务器
    public final static String DEFAULT_WALLSPACEURL                     = "https://im.example/sysadmin/plugins";

    // 是否为单向好友关系
    public final static boolean DEFAULT_ONE_WAY_RELATIONSHIP            = false;

    // ! 支持修改聊天背景
    public final static String IM_CUSTOM_BG              = "im_custom_bg";
    // ! 群详情右上弹出菜单控制
    public final static boolean DEFAULT_SUPPORT_CLOUD_DISK      = true;
    /**
     * Belongs to the same group-detail menu switch set as the cloud-disk flag above, and is on by
     * default.
     */
    public final static boolean DEFAULT_SUPPORT_AUTO_APP_ETP    = true;
    public final static boolean DEFAULT_SUPPORT_WALLSPACE       = true;

    // 公众号应用中心搜索开关
    public final static boolean DEFAULT_SUPPORT_SEARCH_PUBACCOUNT = true;

    // 视频通话
    public final static boolean SHOW_VOIP = true;
    // 多人语音通话
    public final static boolean SHOW_MULTI_CALL = true;
    // 是否支持修改用户(ESN)基本信息
    public final static boolean DEFAULT_SUPPORT_MODIFY_USER_INFO = true;
    // 是否支持修改密码
    public final static boolean DEFAULT_SUPPORT_MODIFY_PASSWARD = true;
    // 是否支持好友管理
    public final static boolean DEFAULT_SUPPORT_MODIFY_ROSTER = true;
    // 是否支持匿名登录
    public final static boolean DEFAULT_SUPPORT_ANONYMOUS_LOGIN = false;
    
    // ！ 用户打开应用显示弹窗广告图片url
    public final static String POP_UP_SEND_PICTURE = "im_pop_up_send_picture_url";

}
