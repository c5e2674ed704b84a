/*
 * Holds an applet's configuration read through Gson, where the JSON keys homepage and setting fill
 * homePage and capsuleStyle.
 */
package com.selrivo.youpu.applet.data.bean

import com.google.gson.annotations.SerializedName
import com.galnovex.chaoke.base.esn.vo.AppletCapsuleStyle

class ConfigInfo(var indexUrl: String?) {
    //主页面地址
    @SerializedName("homepage")
    var homePage: String? = null
    //加参数
    var params: String? = null
    //应用Id
    var appId: String? = null
    //小程序样式
    @SerializedName("setting")
    var capsuleStyle: AppletCapsuleStyle? = null

    /**
     * 真实的主页地址
     */
    fun getRealHomePage(): String {
        var url = ""
        // Params are appended only when non-empty; for example, homePage "index.html" with params
        // "?id=3" gives "index.html?id=3".
        if (params.isNullOrEmpty()) {
            url += homePage
        } else {
            url += homePage + params
        }
        return url
    }

    override fun toString(): String {
        return "ConfigInfo(homePage=$homePage, params=$params, appId=$appId, capsuleStyle=$capsuleStyle, indexUrl=$indexUrl)"
    }


}
