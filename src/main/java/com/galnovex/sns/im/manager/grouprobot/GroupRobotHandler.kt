/*
 * Wraps the group robot HTTP endpoints and keeps no state of its own. Each method builds its
 * parameters, wraps them in an HttpParam with the enabled and cancelled flags set, and hands it to
 * HttpManager under the ONLY_NET policy. Results therefore reach the caller only through its
 * HttpRequestCallback. Queries go out as GET requests. Adding a robot posts a form body with the
 * access token, and creating a custom robot posts a JSON string.
 */
package com.galnovex.sns.im.manager.grouprobot

import com.galnovex.chaoke.base.esn.contants.UrlConsts
import com.galnovex.chaoke.base.esn.http.HttpManager
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.util.StringUtils
import com.galnovex.netlibrary.HttpParam
import com.galnovex.sns.im.util.JUMPHelper

/**
 * 机器人配置相关的http请求处理类
 */
object GroupRobotHandler {
    /**
     * Passed to every doGet and to addRobot's doPost. createCustomRobot uses a doPost overload
     * that takes no timeout.
     */
    private const val TIME_OUT: Int = 8
    const val NON_EXIST:String = "NON-EXIST"
    //返回的code值
    const val CODE_RESULT_OK: Long = 200

    /**
     * 获取群内机器人个数
     */
    fun getRobotCount(groupId: String, callback: HttpRequestCallback) {
        val params = mutableMapOf("groupId" to groupId)
        val httpParam =
            HttpParam(UrlConsts.getGroupRobotNumberUrl(), params, null as Map<String, String>?)
        httpParam.setEnabled(true)
        httpParam.cancelled = true
        HttpManager.doGet(
            TIME_OUT,
            httpParam,
            HttpManager.RequestPolicy.ONLY_NET,
            callback
        )
    }

    /**
     * 加载所有机器人以及已经添加到会话中的机器人
     */
    fun loadAddedAndToAddRobots(
        groupId: String,
        httpRequestCallback: HttpRequestCallback
    ) {
        // The qz id is looked up from the group id and sent as a string next to it.
        val tempQzId = JUMPHelper.getQzid(groupId)
        val params = mutableMapOf("groupId" to groupId,"qzId" to tempQzId.toString())
        val httpParam = HttpParam(
            UrlConsts.getAddedAndNotAddedGroupRobotUrl(),
            params, null as Map<String, String>?
        )
        httpParam.setEnabled(true)
        // Sets the same cancelled flag that the other methods set through the cancelled property.
        httpParam.setCancelled(true)
        HttpManager.doGet(
            TIME_OUT,
            httpParam,
            HttpManager.RequestPolicy.ONLY_NET,
            httpRequestCallback
        )
    }

    /**
     * 删除会话中的群机器人
     * @param httpRequestCallback 回调
     */
    fun removeGroupRobot(id: String, httpRequestCallback: HttpRequestCallback) {
        val params = mutableMapOf("id" to id)
        val httpParam =
            HttpParam(UrlConsts.getRemoveGRoupRobotUrl(), params, null as Map<String, String>?)
        httpParam.setEnabled(true)
        httpParam.cancelled = true
        HttpManager.doGet(
            TIME_OUT,
            httpParam,
            HttpManager.RequestPolicy.ONLY_NET,
            httpRequestCallback
        )
    }

    /**
     * 重置自定义机器人 webhook 地址
     */
    fun resetWebHook(id:String, httpRequestCallback: HttpRequestCallback) {
        // Same request shape as removeGroupRobot; only the URL differs.
        val params = mutableMapOf("id" to id)
        val httpParam =
            HttpParam(UrlConsts.getResetGroupRobotWebHookUrl(), params, null as Map<String, String>?)
        httpParam.setEnabled(true)
        httpParam.cancelled = true
        HttpManager.doGet(
            TIME_OUT,
            httpParam,
            HttpManager.RequestPolicy.ONLY_NET,
            httpRequestCallback
        )
    }

    /**
     * 获取机器人的详情
     * @param httpRequestCallback 回调函数
     */
    fun loadAddedGroupRobotDetail(id: String,addedRobot:Boolean, httpRequestCallback: HttpRequestCallback) {
        // Both vals are assigned exactly once in each branch, so they are definitely set before
        // the HttpParam is built.
        val params:Map<String, String>?
        val url:String
        // An added robot is looked up by robotUserId on one URL; otherwise the id goes to the
        // detail URL as id. For example, addedRobot=true with id "42" sends robotUserId=42.
        if (addedRobot){
            params = mutableMapOf("robotUserId" to id)
            url = UrlConsts.getGroupRobotDetailByRobotUserId()
        }else{
            params = mutableMapOf("id" to id)
            url = UrlConsts.getAddGroupRobotDetailUrl()
        }
        val httpParam =
            HttpParam(url, params, null as Map<String, String>?)
        httpParam.setEnabled(true)
        httpParam.cancelled = true
        HttpManager.doGet(
            TIME_OUT,
            httpParam,
            HttpManager.RequestPolicy.ONLY_NET,
            httpRequestCallback
        )
    }

    /**
     * 添加进会话
     * @param httpRequestCallback 回调函数
     */
    fun addRobot(
        name: String,
        robotId: String,
        groupId: String,
        qzId:String,
        httpRequestCallback: HttpRequestCallback
    ) {
        // The form content type matches the map body given to doPost.
        val header = mutableMapOf("Content-Type" to "application/x-www-form-urlencoded")
        val body = mutableMapOf("name" to name, "robotId" to robotId,"groupId" to groupId,"qzId" to qzId)

        // The access token is read from UserInfoManager at call time and put in both the body and
        // the header.
        body["access_token"] = (UserInfoManager.getInstance().accessToken)
        header["access_token"] = (UserInfoManager.getInstance().accessToken)
        // The casts give the maps the types the constructor expects: a nullable header map and a
        // non-null body map.
        val httpParam = HttpParam(
            UrlConsts.getAddGroupRobotUrl(),
            header as Map<String, String>?,
            body as Map<String, String>,
            null
        )
        httpParam.setEnabled(true)
        httpParam.cancelled = true
        HttpManager.doPost(
            TIME_OUT,
            httpParam,
            HttpManager.RequestPolicy.ONLY_NET,
            httpRequestCallback
        )
    }

    /**
     * 创建自定义机器人
     * @param logo 头像地址
     * @param name 机器人名字
     * @param desc 机器人描述
     * @param httpRequestCallback 回调函数
     */
    fun createCustomRobot(
        chatGroupId:String,
        name: String,
        logo: String,
        desc: String,
        httpRequestCallback: HttpRequestCallback
    ) {
        val tempQzId = JUMPHelper.getQzid(chatGroupId)
        // qzId is derived from the chat group id, so callers pass only the group; desc is sent as
        // robotExplain.
        val paramsMap = mutableMapOf("name" to name, "robotExplain" to desc,"groupId" to chatGroupId,"qzId" to tempQzId.toString())
        // logo is added only when non-empty. For example, logo "" yields a body with just name,
        // robotExplain, groupId and qzId.
        if (!StringUtils.isNullOrEmpty(logo)) {
            paramsMap.put("logo", logo)
        }
        // The map is serialized to a JSON string and posted with the JSON post type rather than as
        // form fields.
        val httpParam = HttpParam(
            UrlConsts.getCreateCustomRobotUrl(),
            null,
            HttpParam.PostParamType.JSON,
            GsonUtils.toJson(paramsMap),
            null
        )
        httpParam.cancelled = true
        httpParam.setEnabled(true)
        // No timeout argument is passed here, so TIME_OUT does not apply to this request.
        HttpManager.doPost(httpParam, HttpManager.RequestPolicy.ONLY_NET, httpRequestCallback)
    }
}
