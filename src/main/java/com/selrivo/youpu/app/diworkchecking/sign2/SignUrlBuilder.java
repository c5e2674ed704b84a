/*
 * Builds URLs for sign-in against a private cloud server whose base address and mode come from
 * SignCacheUtil for the given group id. In ucg mode, the page URL is appended directly and the API
 * path is fixed. In the other mode, the page URL is Base64-encoded into a login-page query and the
 * cached "private_source_data" value is sent as bcCode.
 */
package com.selrivo.youpu.app.diworkchecking.sign2;

import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.util.Base64Utils;
import com.galnovex.chaoke.base.esn.util.MLog;

import java.net.URLDecoder;

public class SignUrlBuilder {

    /**
     * 拼接私有云签到URL：在URL前加上私有云地址，非ucg时对URL做Base64编码，
     * 并拼接参数bcCode和code
     */
    public static String buildPrivateSignUrl(int qzID, String url, String casTgc) {
        MLog.i("Sign2", "originUrl:" + url);
        String privateSignServer = SignCacheUtil.getPrivateUrl(qzID);
        // In ucg mode, the URL is concatenated to the server base unchanged and bcCode is always
        // "ncc"; casTgc is URL-decoded with URLDecoder's single-argument form, which uses the
        // platform default charset.
        if (SignCacheUtil.isUcg(qzID)) {
            String ucgSignUrl = privateSignServer.concat(url)
                    .concat("&bcCode=ncc")
                    .concat("&code=").concat(URLDecoder.decode(casTgc));
            return ucgSignUrl;
        } else {
            try {
                // The original URL travels as the Base64 of its default-charset bytes in the
                // encrypturl parameter, so it needs no further escaping.
                String _url = privateSignServer + "/nccloud/resources/hrzz/login/third-login/main/index.html?encrypturl=" +
                        Base64Utils.encode(url.getBytes());
                MLog.i("Sign2", "realUrl:" + _url + "&bcCode= " + SignCacheUtil.getString2(qzID, "private_source_data", "")
                        + "&code=" + URLDecoder.decode(casTgc));
                _url = _url + "&bcCode="
                        + SignCacheUtil.getString2(qzID, "private_source_data", "") +
                        "&code=" + URLDecoder.decode(casTgc);
                return _url;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception while building the URL yields an empty string rather than a partial
            // URL.
            return "";
        }
    }

    /**
     * 获取私有云api请求url
     * ucg使用 /nccloud/mobile/common/api
     *
     * @param qzId    分组id
     * @param apiPath api
     */
    public static String buildSignApiUrl(int qzId, String apiPath) {
        // In ucg mode, apiPath is ignored and every request goes to the common mobile API path.
        if (SignCacheUtil.isUcg(qzId)) {
            return UrlConsts.getPrivateSignUrl(SignCacheUtil.getPrivateUrl(qzId), "/nccloud/mobile/common/api");
        } else {
            return UrlConsts.getPrivateSignUrl(SignCacheUtil.getPrivateUrl(qzId), apiPath);
        }
    }
}
