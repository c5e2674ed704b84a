/*
 * Response with a code, an optional message and optional WebHookData.
 */
package com.galnovex.chaoke.base.esn.vo.grouprobot

data class WebHook(val code: Long, val message: String?, val data: WebHookData?)
