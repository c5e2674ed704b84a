/*
 * Builds absolute URLs for the token and registration endpoints. Each one joins the short scheme
 * and server from YYIMSettings with a path read from YYIMPreferenceConfig, and falls back to the
 * IMConfigConstant default when no path is stored. Both sources are read again on every call, so a
 * changed setting applies to the next URL built.
 */
package com.galnovex.sns.im.util;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMSettings;

/**
 * IM配置项
 *
 */
public class IMConfigUtil {

    // ! 注册IM Servlet
    public static final String REGITER_SERVER = "REGITER_SERVER";

    public static String getTokenServlet() {
        String server = YYIMSettings.getInstance().getIMShortScheme() + "://"
                + YYIMSettings.getInstance().getIMShortServer() + YYIMPreferenceConfig.getInstance().getString("TOKEN_SERVLET", IMConfigConstant.DEFAULT_TOKEN_SERVLET);
        return server;
    }

    public static String getRegisterServer() {
        // The path is stored under the REGITER_SERVER key, while the token path uses the literal
        // "TOKEN_SERVLET" key.
        String server = YYIMSettings.getInstance().getIMShortScheme() + "://"
                + YYIMSettings.getInstance().getIMShortServer() + YYIMPreferenceConfig.getInstance().getString(REGITER_SERVER, IMConfigConstant.DEFAULT_REGISTER_SERVLET);
        return server;
    }
}
