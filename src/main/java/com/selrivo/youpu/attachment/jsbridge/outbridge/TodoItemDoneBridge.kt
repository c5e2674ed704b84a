/*
 * Marks the current to-do item as done when the web page reports it finished. The work runs on
 * CommonThreadPoolExecutor, so respond is called from a pool thread after handle has returned. The
 * repository's current id selects the item. An unset id (-1) replies 400 and an unknown id replies
 * 1; otherwise the item is set to done, the to-do center is notified and the current id is cleared
 * before replying 0.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor
import com.galnovex.sns.im.core.YYIMDBNotifier
import com.galnovex.sns.im.core.repository.YYTodoItemDoneBridgeRepository
import com.galnovex.sns.im.log.YYIMLogger
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler
import org.json.JSONObject

/**
 * 告知客户端当前待办已经完成
 */
class TodoItemDoneBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : BaseJsHandler(callback) {


    override fun handle(browser: WebBrowserView?, data: JSONObject?) {

        CommonThreadPoolExecutor.getInstance().execute(object : Runnable {
            override fun run() {
                //更新待办状态
                val todoItemId = YYTodoItemDoneBridgeRepository.instance.currentTodoId
                if (todoItemId == -1) {
                    YYIMLogger.e(TAG, "未找到todoId")
                    respond("400", "Can not find current todoId ", null)
                    return
                }
                //查找当前待办
                val todoItem = YYTodoItemDoneBridgeRepository.instance.getTodoItemById(todoItemId)
                if (todoItem == null) {
                    YYIMLogger.i(TAG, "can not find todo item by id [$todoItemId]")
                    respond("1", "Can not find todo item by id [$todoItemId]", null)
                    return
                }
                //不重复更新
                if (todoItem.doneStatus != 1) {
                    YYTodoItemDoneBridgeRepository.instance.updateDoneState(todoItem, 1)
                    YYIMLogger.i(TAG, "update done state : todoId=[$todoItemId]", true)
                    YYIMDBNotifier.getInstance().notifyTodoCenterChange()
                    // Clearing comes last, so a later call finds -1 and replies 400 until a new
                    // current id is set.
                    YYTodoItemDoneBridgeRepository.instance.clearCurrentTodoId()
                }
                respond("0", null, null)
            }
        })
    }

    override fun release() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    companion object {
        private val TAG = "TodoItemDoneBridge"
    }
}
