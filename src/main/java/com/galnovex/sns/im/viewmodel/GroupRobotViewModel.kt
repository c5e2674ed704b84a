/*
 * Loads the robots already added to a group and those still available to add, then publishes the
 * outcome on robotList. Every failure path posts a RobotList with code 0L, a message and two empty
 * robot lists. Observers therefore always get a fully built object and can show an empty list with
 * a message. groupId and qzId are plain holders set by callers; the load takes its group ID as an
 * argument and reads neither field.
 */
package com.galnovex.sns.im.viewmodel

import androidx.lifecycle.MutableLiveData

import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback
import com.galnovex.chaoke.base.esn.http.HttpResult
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.vo.grouprobot.RobotList
import com.galnovex.chaoke.base.esn.vo.grouprobot.RobotListData
import com.galnovex.chaoke.base.esn.vo.grouprobot.RobotListDataResult
import com.galnovex.chaoke.base.esn.vo.robot.Robot
import com.galnovex.sns.im.R
import com.galnovex.sns.im.manager.grouprobot.GroupRobotHandler
import com.galnovex.sns.im.viewmodel.grouprobot.BaseGroupRobotViewModel

class GroupRobotViewModel : BaseGroupRobotViewModel() {

    // 已添加的群机器人列表
    val robotList = MutableLiveData<RobotList>()

    // 群ID
    var groupId: String = ""

    var qzId: String = ""

    /**
     * 加载已添加及可添加的群机器人列表接口
     *
     * @param groupId 群ID
     */
    fun loadAddedAndToAddRobots(groupId: String) {
        GroupRobotHandler.loadAddedAndToAddRobots(groupId, object : HttpRequestCallback {
            override fun onStartRequest() {

            }

            override fun onSuccess(result: HttpResult?) {
                if (null == result) {
                    // A missing result is shown as empty lists with the server-error text.
                    postEmptyResult()
                    return
                }
                if (1 == result.errorCode) {
                    // run is inline, so this return leaves onSuccess itself after an unparsable
                    // body has been posted as an empty result.
                    val robotList = GsonUtils.json2Bean(result.result, RobotList::class.java) ?: run {
                        postEmptyResult()
                        return
                    }

                    // Only CODE_UNKNOWN is turned into an empty result; any other code posts the
                    // parsed list unchanged.
                    if (robotList.code == CODE_UNKNOWN) {
                        postEmptyResult()
                    } else {
                        this@GroupRobotViewModel.robotList.postValue(robotList)
                    }
                } else {
                    postErrorResult(result.errorDescription)
                }
            }

            // The exception detail is dropped; all transport failures show the network-error text.
            override fun onError(result: HttpExceptionResult?) {
                postErrorResult(ESNBaseApplication.getContext().getString(R.string.net_error))
            }
        })
    }

    /**
     * 接口请求结果为空的处理
     */
    private fun postEmptyResult() {
        // Differs from postErrorResult only in using the fixed server-error text instead of a
        // passed-in message.
        val message = ESNBaseApplication.getContext().getString(R.string.http_server_error)
        val dataResult = RobotListDataResult(
                ArrayList<Robot>(), ArrayList<Robot>())
        val data = RobotListData(dataResult)
        val robotList = RobotList(0L, message, data)
        this@GroupRobotViewModel.robotList.postValue(robotList)
    }

    /**
     * 接口报错的处理
     *
     * @param message 提示语
     */
    private fun postErrorResult(message: String) {
        val dataResult = RobotListDataResult(
                ArrayList<Robot>(), ArrayList<Robot>())
        val data = RobotListData(dataResult)
        val robotList = RobotList(0L, message, data)
        this@GroupRobotViewModel.robotList.postValue(robotList)
    }
}
