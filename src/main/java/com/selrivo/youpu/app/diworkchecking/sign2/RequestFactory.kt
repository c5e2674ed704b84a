/*
 * Builds RequestBean objects for sign endpoints. The target URL is `publicUrl` unless
 * SignCacheUtil says the type has a private URL; in that case SignUrlBuilder derives it from
 * `privateUrl`. For Ucg types, the parameter map is converted to JSON and extended with common
 * client fields. It is then wrapped by PayloadBuilder into a body aimed at `privateUrl`. Headers
 * come from buildHeaders, which looks at both the type and the chosen URL.
 */
package com.selrivo.youpu.app.diworkchecking.sign2

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.contants.ESNConstants
import com.galnovex.chaoke.base.esn.contants.UrlConsts
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.util.LanguageUtil
import com.galnovex.chaoke.base.esn.util.Util
import com.selrivo.youpu.app.checking3.constants.UrlPair
import com.selrivo.youpu.app.diworkchecking.response.RequestModels.RequestBean

object RequestFactory {

    @JvmStatic
    fun createRequest(type: Int, urlPair: UrlPair, header: String,
                      map: Map<String, String>?): RequestBean {
        // 选择公网或私网地址
        val url = if (!SignCacheUtil.hasPrivateUrl(type)) {
            urlPair.publicUrl
        } else {
            SignUrlBuilder.buildSignApiUrl(type, urlPair.privateUrl)
        }
        var body = ""
        var method = "GET"
        // For Ucg types, a GET is sent as a POST whose JSON body describes the GET. The original
        // map is still attached as query params below.
        if (SignCacheUtil.isUcg(type)) {
            var params: JsonObject? = null
            if (map != null) {
                // Converts the map to a JSON string and back into a JsonObject. A null map leaves
                // `params` null, and the next check turns it into an empty object.
                val s2 = GsonUtils.toJson(map)
                val element = JsonParser().parse(s2)
                params = element.asJsonObject
            }
            if (params == null) {
                params = JsonObject()
            }
            addCommonParams(params)

            // The payload carries `privateUrl` as given, not the `url` chosen above.
            body = PayloadBuilder.buildGetPayload(urlPair.privateUrl, header, params)
            method = "POST"
        }
        val headers = buildHeaders(type, url, header)
        val requestBean = RequestBean(method, url, headers)
        requestBean.setQueryParams(map)
        requestBean.setBody(body)
        return requestBean
    }

    @JvmStatic
    fun createFormRequest(type: Int, urlPair: UrlPair, header: String,
                          map: Map<String, String>?): RequestBean {
        val url = if (!SignCacheUtil.hasPrivateUrl(type)) {
            urlPair.publicUrl
        } else {
            SignUrlBuilder.buildSignApiUrl(type, urlPair.privateUrl)
        }
        var body = ""
        // Always POST. Only Ucg types get a body, built by buildPostPayload; other types get an
        // empty body and only the form params.
        if (SignCacheUtil.isUcg(type)) {
            var params: JsonObject? = null
            if (map != null) {
                val s2 = GsonUtils.toJson(map)
                val element = JsonParser().parse(s2)
                params = element.asJsonObject
            }
            if (params == null) {
                params = JsonObject()
            }
            addCommonParams(params)
            body = PayloadBuilder.buildPostPayload(urlPair.privateUrl, header, params)
        }
        val headers = buildHeaders(type, url, header)
        val requestBean = RequestBean("POST", url, headers)
        requestBean.setFormParams(map)
        requestBean.setBody(body)
        return requestBean
    }

    /**
     * 构建请求头 Map。
     */
    @JvmStatic
    fun buildHeaders(
        type: Int,
        url: String,
        header: String
    ): HashMap<String, String> {
        val headers = HashMap<String, String>()
        // Three cases. A private-URL Ucg type gets terminalType and deviceId but no token. A
        // private-URL non-Ucg type gets `accesstoken`. Everything else gets `Authorization`,
        // including a private-URL type whose URL contains URL_DSIGN_GET_PRIVATE_URL.
        if (SignCacheUtil.hasPrivateUrl(type) && !url.contains(UrlConsts.URL_DSIGN_GET_PRIVATE_URL)) {
            if (SignCacheUtil.isUcg(type)) {
                headers.put("terminalType", "UPESN")
                val deviceId = Util.getDeviceId(ESNBaseApplication.getContext())
                headers.put("deviceId", deviceId)
            } else {
                headers.put("accesstoken", header)
            }
        } else {
            // 公网或获取私网地址接口
            headers.put("Authorization", header)
        }
        return headers
    }

    // region private

    private fun addCommonParams(params: JsonObject?) {
        // With a null object the safe calls skip every field. clientV and vercode are sent with
        // the same value.
        params?.addProperty("qz_id", UserInfoManager.getInstance().qzId.toString())
        params?.addProperty("clientV", ESNConstants.VERCODE)
        params?.addProperty("vercode", ESNConstants.VERCODE)
        params?.addProperty("language", LanguageUtil.getLanguageString())
    }

    // endregion
}
