/*
 * Sends two mail actions to the server as network-only POST requests and turns each outcome into a
 * status code plus a parsed Jmodel for a ResultCallback. Each method builds a parameter map, posts
 * it to a URL from UrlConsts, and handles the HttpManager callback the same way. A missing result
 * gives status 4 and a parsed body gives status 1. An error with no exception gives status 5;
 * otherwise the exception's errorCode is passed on. If callback is null, the request is still sent
 * but its outcome is dropped.
 */
package com.galnovex.chaoke.micromail.api

import com.galnovex.chaoke.base.esn.contants.UrlConsts
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult
import com.galnovex.chaoke.base.esn.http.HttpManager
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback
import com.galnovex.chaoke.base.esn.http.HttpResult
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.vo.Jmodel
import com.galnovex.chaoke.micromail.constant.MarkOption
import com.galnovex.netlibrary.HttpParam

object MailApi {
    @JvmStatic
    fun setPriority(ids: String, option: MarkOption, callback: ResultCallback<Jmodel<Any>>?) {
        val params = HashMap<String, String?>()
        params["ids"] = ids
        // The option is sent as its integer serverValue in text form, so a serverValue of 2 is
        // posted as "2".
        params["priority"] = option.serverValue.toString()
        HttpManager.doPost(
            HttpParam(UrlConsts.getMemailMarkPriorityUrl(), params, null),
            HttpManager.RequestPolicy.ONLY_NET,
            object : HttpRequestCallback {
                // Nothing needs to happen when the request starts, so this is left empty.
                override fun onStartRequest() {

                }

                override fun onSuccess(result: HttpResult?) {
                    if (result == null) {
                        callback?.onResult(4, null)
                    } else {
                        // Status 1 only means a body arrived and was parsed; whether the server
                        // accepted the change is in the Jmodel's error_code, which
                        // MailMarkViewModel checks.
                        val jmodel = GsonUtils.getJmodel<Any>(result.result, null)
                        callback?.onResult(1, jmodel)
                    }
                }

                override fun onError(result: HttpExceptionResult?) {
                    // A null result and a result without an exception both end up as status 5, so
                    // callers cannot tell them apart.
                    if (result == null || result.exception == null) {
                        callback?.onResult(5, null)
                    } else {
                        callback?.onResult(result.exception.errorCode, null)
                    }
                }
            })
    }

    @JvmStatic
    fun clearMails(ids: String, callback: ResultCallback<Jmodel<Any>>?) {
        val params = HashMap<String, String?>()
        // The clear endpoint takes the ids under "ids_str", while setPriority sends them under
        // "ids".
        params["ids_str"] = ids
        HttpManager.doPost(
            HttpParam(UrlConsts.getMemailClearUrl(), params, null),
            HttpManager.RequestPolicy.ONLY_NET,
            object : HttpRequestCallback {
                override fun onStartRequest() {

                }

                override fun onSuccess(result: HttpResult?) {
                    if (result == null) {
                        callback?.onResult(4, null)
                    } else {
                        val jmodel = GsonUtils.getJmodel<Any>(result.result, null)
                        callback?.onResult(1, jmodel)
                    }
                }

                override fun onError(result: HttpExceptionResult?) {
                    if (result == null || result.exception == null) {
                        callback?.onResult(5, null)
                    } else {
                        // The exception's own errorCode is passed through as the status, so its
                        // values share the status range with 1, 4 and 5.
                        callback?.onResult(result.exception.errorCode, null)
                    }
                }
            })
    }
}
