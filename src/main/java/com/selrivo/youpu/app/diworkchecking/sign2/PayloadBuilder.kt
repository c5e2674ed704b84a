/*
 * Turns a request description into one JSON string through GsonUtils. The description holds the
 * URL, method, content type, query or body, and a header object. There is a GET builder and a form
 * POST builder, and both put the same token under both `accesstoken_ucg` and `accesstoken`.
 */
package com.selrivo.youpu.app.diworkchecking.sign2

import com.google.gson.JsonObject
import com.galnovex.chaoke.base.esn.util.GsonUtils

object PayloadBuilder {

    @JvmStatic
    fun buildGetPayload(url: String, header: String,
                        params: JsonObject?): String {
        val payload = HashMap<String, Any>()
        payload["url"] = url
        payload["method"] = "GET"
        payload["Content-Type"] = "application/json"
        // A null `params` becomes an empty object, so `query` is always present in the output.
        payload["query"] = if (params != null) params else JsonObject()

        val headers = JsonObject()
        headers.addProperty("accesstoken_ucg", header)
        headers.addProperty("accesstoken", header)
        payload["header"] = headers
        return GsonUtils.toJson(payload)
    }

    @JvmStatic
    fun buildPostPayload(url: String, header: String,
                         body: JsonObject?): String {
        val payload = HashMap<String, Any>()
        payload["url"] = url
        payload["method"] = "POST"
        // The form content type is set twice: at the top level, and again inside `header` next to
        // X-Requested-With.
        payload["Content-Type"] = "application/x-www-form-urlencoded"
        payload["body"] = if (body != null) body else JsonObject()

        val headers = JsonObject()
        headers.addProperty("accesstoken_ucg", header)
        headers.addProperty("accesstoken", header)
        headers.addProperty("X-Requested-With", "XMLHttpRequest")
        headers.addProperty("Content-Type", "application/x-www-form-urlencoded")
        payload["header"] = headers
        return GsonUtils.toJson(payload)
    }
}
