/*
 * Adds an existing robot to a group and reports every outcome through the single
 * addGroupRobotResult LiveData. Server bodies are passed through as parsed. Each failure path
 * instead posts a synthetic result with code 0 that carries the message to show, so observers read
 * the code to tell success from failure.
 */
package com.galnovex.sns.im.viewmodel.grouprobot

import androidx.lifecycle.MutableLiveData

import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback
import com.galnovex.chaoke.base.esn.http.HttpResult
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.vo.grouprobot.AddGroupRobotResult
import com.galnovex.sns.im.R
import com.galnovex.sns.im.manager.grouprobot.GroupRobotHandler

class GroupRobotForAddViewModel : BaseGroupRobotViewModel() {


    //添加机器人结果
    var addGroupRobotResult: MutableLiveData<AddGroupRobotResult> = MutableLiveData()

    /**
     * 添加机器人入口
     */
    fun addRobot(name: String, robotId: String, groupId: String, qzId: String) {
        GroupRobotHandler.addRobot(
            name,
            robotId,
            groupId,
            qzId,
            object : HttpRequestCallback {
                // No loading state is posted for this request.
                override fun onStartRequest() {}

                override fun onSuccess(result: HttpResult?) {
                    if (null != result) {
                        // Only errorCode 1 is parsed; for any other value the server's
                        // errorDescription is passed on as it is.
                        if (result.errorCode == 1) {
                            var resultData = GsonUtils.json2Bean(
                                result.result,
                                AddGroupRobotResult::class.java
                            )
                            if (null != resultData) {
                                // Only CODE_UNKNOWN gets its message replaced; other business
                                // codes, including failures, reach observers unchanged.
                                if (resultData.code == CODE_UNKNOWN) { //未知错误
                                    val msg = ESNBaseApplication.getContext()
                                        .getString(R.string.http_server_error)
                                    postErrorResult(msg)
                                } else {
                                    addGroupRobotResult.postValue(resultData)
                                }
                            } else {
                                val msg = ESNBaseApplication.getContext()
                                    .getString(R.string.http_server_error)
                                postErrorResult(msg)
                            }
                        } else {
                            val msg = result.errorDescription
                            postErrorResult(msg)
                        }
                    } else {
                        val msg = ESNBaseApplication.getContext()
                            .getString(R.string.http_server_error)
                        postErrorResult(msg)
                    }
                }

                override fun onError(result: HttpExceptionResult?) {
                    val msg = ESNBaseApplication.getContext().getString(R.string.net_error)
                    postErrorResult(msg)
                }
            })
    }

    //发生错误
    fun postErrorResult(msg: String) {
        // Builds a result with code 0 (the value CODE_NONE starts at), the given message and null
        // data.
        var resultData = AddGroupRobotResult(0L, msg, null)
        addGroupRobotResult.postValue(resultData)
    }

}
