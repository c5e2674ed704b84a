/*
 * Runs three group-robot HTTP requests through GroupRobotHandler: fetching an added robot's
 * detail, resetting its WebHook and removing it from the group. Each request publishes its outcome
 * on its own LiveData. In each request an anonymous HttpRequestCallback sends both the parsed
 * success and every failure into that same LiveData, through a matching post…Error helper. A
 * failure is posted as an object carrying only a code and a message, so observers must tell
 * success from failure by the code. The three flows share no state and can be called in any order.
 */
package com.galnovex.sns.im.viewmodel

import androidx.lifecycle.MutableLiveData

import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback
import com.galnovex.chaoke.base.esn.http.HttpResult
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.vo.grouprobot.RemoveGroupRobotResult
import com.galnovex.chaoke.base.esn.vo.grouprobot.WebHook
import com.galnovex.chaoke.base.esn.vo.robot.RobotDetail
import com.galnovex.sns.im.R
import com.galnovex.sns.im.manager.grouprobot.GroupRobotHandler
import com.galnovex.sns.im.viewmodel.grouprobot.BaseGroupRobotViewModel

class GroupRobotDetailViewModel : BaseGroupRobotViewModel() {

    // 已添加的群机器人
    val robotDetail = MutableLiveData<RobotDetail>()

    // WebHook详情
    val webHook = MutableLiveData<WebHook>()

    // 删除群内已有机器人
    val removeGroupRobotResult = MutableLiveData<RemoveGroupRobotResult>()

    /**
     * 加载已添加的群机器人详情接口
     *
     * @param id 机器人ID
     */
    fun loadAddedGroupRobotDetail(id: String, isGroup: Boolean) {
        GroupRobotHandler.loadAddedGroupRobotDetail(id, isGroup, object : HttpRequestCallback {
            override fun onStartRequest() {

            }

            override fun onSuccess(result: HttpResult?) {
                // A null result is treated like a server error and posted with CODE_NONE, so
                // observers still get an update instead of waiting forever.
                if (null == result) {
                    postErrorRobotDetail(CODE_NONE, ESNBaseApplication.getContext()
                            .getString(R.string.http_server_error))
                    return
                }
                // errorCode 1 means the call itself succeeded and the body can be parsed; any
                // other value posts the server's errorDescription as the message.
                if (1 == result.errorCode) {
                    // json2Bean returning null, for example on a body that does not fit
                    // RobotDetail, falls through to the run block below and is reported as a
                    // server error.
                    val robotDetail: RobotDetail? = GsonUtils.json2Bean(result.result, RobotDetail::class.java)

                    robotDetail?.let {
                        // The parsed body carries its own code: CODE_UNKNOWN maps to the generic
                        // server-error text and CODE_INVALID_PARAM to the robot-deleted text. Any
                        // other code is posted as the real detail.
                        if (it.code == CODE_UNKNOWN) {
                            postErrorRobotDetail(it.code, ESNBaseApplication.getContext()
                                    .getString(R.string.http_server_error))
                        } else if (it.code == CODE_INVALID_PARAM) {
                            postErrorRobotDetail(it.code, ESNBaseApplication.getContext()
                                    .getString(R.string.robot_has_been_deleted))
                        } else {
                            // The label is required because the local val robotDetail declared
                            // above shadows the LiveData property inside this lambda.
                            this@GroupRobotDetailViewModel.robotDetail.postValue(it)
                        }
                    } ?: run {
                        postErrorRobotDetail(CODE_NONE, ESNBaseApplication.getContext()
                            .getString(R.string.http_server_error))
                    }
                } else {
                    postErrorRobotDetail(CODE_NONE, result.errorDescription)
                }
            }

            // The exception detail is ignored here, so every transport failure shows the same
            // network-error text.
            override fun onError(result: HttpExceptionResult?) {
                postErrorRobotDetail(CODE_NONE, ESNBaseApplication.getContext()
                    .getString(R.string.net_error))
            }
        })
    }

    /**
     * Errors reuse the robotDetail LiveData, posting an object with the given code, msg and null
     * as its third argument. postValue may be called from any thread; if several posts happen
     * before the main thread runs, only the last reaches observers.
     */
    fun postErrorRobotDetail(code: Long, msg: String) {
        robotDetail.postValue(RobotDetail(code, msg, null))
    }

    /**
     * 重置群机器人WebHook接口
     *
     * @param id 机器人ID
     */
    fun resetWebHook(id: String) {
        // Follows the same parse-and-dispatch steps as the detail request, but publishes to the
        // webHook LiveData.
        GroupRobotHandler.resetWebHook(id, object : HttpRequestCallback {
            override fun onStartRequest() {

            }

            override fun onSuccess(result: HttpResult?) {
                if (null == result) {
                    postResetWebHookError(CODE_NONE, ESNBaseApplication.getContext()
                            .getString(R.string.http_server_error))
                    return
                }
                if (1 == result.errorCode) {
                    val webHook: WebHook? = GsonUtils.json2Bean(result.result, WebHook::class.java)

                    webHook?.let {
                        if (it.code == CODE_UNKNOWN) {
                            postResetWebHookError(it.code, ESNBaseApplication.getContext()
                                    .getString(R.string.http_server_error))
                        } else if (it.code == CODE_INVALID_PARAM) {
                            postResetWebHookError(it.code, ESNBaseApplication.getContext()
                                    .getString(R.string.robot_has_been_deleted))
                        } else {
                            // The label is needed because the local val webHook shadows the
                            // property here.
                            this@GroupRobotDetailViewModel.webHook.postValue(it)
                        }
                    } ?: run {
                        postResetWebHookError(CODE_NONE, ESNBaseApplication.getContext()
                            .getString(R.string.http_server_error))
                    }
                } else {
                    postResetWebHookError(CODE_NONE, result.errorDescription)
                }
            }

            // When an exception result is present, its own errorDescription replaces the
            // network-error text; only a null result keeps the generic message.
            override fun onError(result: HttpExceptionResult?) {
                var message: String = ESNBaseApplication.getContext()
                        .getString(R.string.net_error)
                result?.let {
                    message = it.exception.errorDescription
                }
                postResetWebHookError(CODE_NONE, message)
            }
        })
    }

    /**
     * Failed resets share the webHook LiveData with successful ones, so observers check the code
     * before using the WebHook data.
     */
    fun postResetWebHookError(code: Long, msg: String) {
        webHook.postValue(WebHook(code, msg, null))
    }

    /**
     * 删除群内机器人接口
     *
     * @param id 机器人ID
     */
    fun removeGroupRobot(id: String) {
        // Follows the same parse-and-dispatch steps as the detail request, publishing to
        // removeGroupRobotResult.
        GroupRobotHandler.removeGroupRobot(id, object : HttpRequestCallback {
            override fun onStartRequest() {

            }

            override fun onSuccess(result: HttpResult?) {
                if (null == result) {
                    postRemoveGroupRobotError(CODE_NONE, ESNBaseApplication.getContext()
                            .getString(R.string.http_server_error))
                    return
                }
                if (1 == result.errorCode) {
                    val removeGroupRobotResult: RemoveGroupRobotResult? =
                        GsonUtils.json2Bean(result.result, RemoveGroupRobotResult::class.java)

                    removeGroupRobotResult?.let {
                        if (it.code == CODE_UNKNOWN) {
                            postRemoveGroupRobotError(it.code, ESNBaseApplication.getContext()
                                    .getString(R.string.http_server_error))
                        } else if (it.code == CODE_INVALID_PARAM) {
                            postRemoveGroupRobotError(it.code, ESNBaseApplication.getContext()
                                    .getString(R.string.delete_group_robot_success))
                        } else {
                            // The label avoids the shadowing local val of the same name declared
                            // above.
                            this@GroupRobotDetailViewModel.removeGroupRobotResult.postValue(it)
                        }
                    } ?: run {
                        postRemoveGroupRobotError(CODE_NONE, ESNBaseApplication.getContext()
                            .getString(R.string.http_server_error))
                    }
                } else {
                    postRemoveGroupRobotError(CODE_NONE, result.errorDescription)
                }
            }

            // As with the WebHook reset, a non-null exception result supplies its own
            // errorDescription.
            override fun onError(result: HttpExceptionResult?) {
                var message: String = ESNBaseApplication.getContext()
                        .getString(R.string.net_error)
                result?.let {
                    message = it.exception.errorDescription
                }
                postRemoveGroupRobotError(CODE_NONE, message)
            }
        })
    }

    /**
     * Unlike the other two helpers, this result takes only a code and a message.
     */
    fun postRemoveGroupRobotError(code: Long, msg: String) {
        removeGroupRobotResult.postValue(RemoveGroupRobotResult(code, msg))
    }
}
