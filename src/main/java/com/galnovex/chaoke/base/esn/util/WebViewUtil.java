/*
 * Builds and updates WebView user-agent strings, in which parameters are space-separated key=value
 * tokens. getCommonUserAgent appends an app version tag, the current language and, if available,
 * the user's yht access token, unless those parameters are already present. replaceYhtAccessToken
 * brings the token in an existing user agent up to date with the one held by UserInfoManager, or
 * appends it when the user agent lacks one.
 */
package com.galnovex.chaoke.base.esn.util;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;

public class WebViewUtil {
    public static final String USER_AGENT_KEY_VALUE_DIVIDER = "=";
    public static final String USER_AGENT_DIVIDER = " ";
    public static final String YOU_ZONE_LANGUAGE = "youZoneLanguage";
    private static final String TAG = "WebViewUtil";
    
    /**
     * Gets common user agent. Appends app version, language and yht access token to the given user agent and returns the result
     * @param userAgent
     * @return
     */
    public static String getCommonUserAgent(String userAgent) {
        String oldUa = userAgent;
        // If either marker is present the string is returned unchanged, so calling this again on
        // its own output adds nothing twice.
        if (StringUtil.contains(userAgent, "yht_access_token" + USER_AGENT_KEY_VALUE_DIVIDER)
                || StringUtil.contains(userAgent, YOU_ZONE_LANGUAGE + USER_AGENT_KEY_VALUE_DIVIDER)) {
            EsnLogger.i(TAG, "getCommonUserAgent, had common params");
            return userAgent;
        }
        StringBuilder builder = new StringBuilder(userAgent);
        builder.append(USER_AGENT_DIVIDER);
        // For example, "Mozilla/5.0" becomes "Mozilla/5.0 QYZone_" plus VERCODE, then "
        // youZoneLanguage=" plus the language, then " yht_access_token=" plus the token when one
        // exists.
        builder.append("QYZone_");
        builder.append(ESNConstants.VERCODE);
        builder.append(USER_AGENT_DIVIDER);
        builder.append(YOU_ZONE_LANGUAGE);
        builder.append(USER_AGENT_KEY_VALUE_DIVIDER);
        String lang = MultiLanguageUtil.getInstance().getCurrentLanguage();
        builder.append(lang);
        LoginInfo loginInfo = UserInfoManager.getInstance().getLoginInfo();
        // The token part is added only when login info exists and has a non-empty token value.
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getYhtAccessTokenVersion())) {
            builder.append(USER_AGENT_DIVIDER);
            builder.append("yht_access_token");
            builder.append(USER_AGENT_KEY_VALUE_DIVIDER);
            builder.append(loginInfo.getYhtAccessTokenVersion());
        }
        userAgent = builder.toString();
        // the new user agent may carry the access token, so only the old one is logged
        EsnLogger.i(TAG, String.format("getCommonUserAgent, old ua=%s", oldUa));
        return userAgent;
    }
    
    /**
     * Puts the current yht access token into the given user agent, replacing an outdated one or appending it if absent
     */
    public static String replaceYhtAccessToken(String userAgent) {
        // For an empty or null input, the result is either that input unchanged or just the single
        // token "yht_access_token=" plus the current value.
        if(TextUtils.isEmpty(userAgent)) {
            String yhtAccessTokenVersion = UserInfoManager.getInstance().getYhtAccessTokenVersion();
            return TextUtils.isEmpty(yhtAccessTokenVersion) ? 
                    userAgent 
                    : "yht_access_token" 
                        + USER_AGENT_KEY_VALUE_DIVIDER 
                        + yhtAccessTokenVersion ;
        }
        
        // Each space yields a split point, so repeated spaces produce empty entries; the isEmpty
        // check skips them.
        String[] params = userAgent.split(USER_AGENT_DIVIDER);
        boolean hadYhtAccessToken = false;
        for(int i=0; i<params.length; i++) {
            String s = params[i];
            if(!TextUtils.isEmpty(s)) {
                String[] splits = s.split(USER_AGENT_KEY_VALUE_DIVIDER);
                // Tokens without "=", such as a browser name, are not key=value pairs and are
                // passed over.
                if(splits != null && splits.length >= 2) {
                    String key = splits[0];
                    if(TextUtils.equals(key, "yht_access_token")) {
                        hadYhtAccessToken = true;
                        String yhtAccessTokenVersion = UserInfoManager.getInstance().getYhtAccessTokenVersion();
                        if(TextUtils.isEmpty(yhtAccessTokenVersion)) {
                            // With no current token, the old value is kept, and because
                            // hadYhtAccessToken is already true nothing is appended afterwards.
                            break;
                        }
                        // An unchanged token needs no rebuild, so the original string is returned
                        // as is.
                        if(TextUtils.equals(splits[1], yhtAccessTokenVersion)) {
                            break;
                        }
                        String newToken = 
                                "yht_access_token" 
                                + USER_AGENT_KEY_VALUE_DIVIDER 
                                + yhtAccessTokenVersion;
                        params[i] = newToken;
                        // The edited token array is passed to ListUtils.joint with the space
                        // divider to form the new user agent.
                        userAgent = ListUtils.joint(params, USER_AGENT_DIVIDER);
                        // Only the first yht_access_token entry is examined.
                        break;
                    }
                }
            }
        }
        // For example, "Mozilla/5.0" with current token "b" becomes "Mozilla/5.0
        // yht_access_token=b"; with no current token, it stays unchanged.
        if(!hadYhtAccessToken) {
            String yhtAccessTokenVersion = UserInfoManager.getInstance().getYhtAccessTokenVersion();
            if(!TextUtils.isEmpty(yhtAccessTokenVersion)) {
                userAgent = new StringBuilder(userAgent)
                    .append(USER_AGENT_DIVIDER)
                    .append("yht_access_token")
                    .append(USER_AGENT_KEY_VALUE_DIVIDER)
                    .append(yhtAccessTokenVersion)
                    .toString();
            }
        }
       return userAgent;
    }
}
