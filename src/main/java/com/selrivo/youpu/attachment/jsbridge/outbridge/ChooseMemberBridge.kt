/*
 * Handles a web page's request to pick chat members: it checks the JSON parameters, opens the
 * member picker through the host fragment, and later turns the picker's result into a JSON reply
 * on the shared callback. A call to handle starts the exchange, and onActivityResult, matched by
 * REQUEST_CODE, finishes it. Failures are reported as a Jmodel with error code 400 and a
 * description.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.app.Activity
import android.content.Intent
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.util.StringUtils
import com.galnovex.chaoke.base.esn.vo.Jmodel
import com.galnovex.sns.im.activity.ChooseMemberActivity
import com.galnovex.sns.im.entity.avatar.IUser
import org.json.JSONObject
import java.util.ArrayList

/**
 * 选择成员
 */
class ChooseMemberBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : BaseJsHandler(callback) {
    override fun handle(context: WebBrowserView, data: JSONObject?) {
        if (data == null) {
            sendError("Params is empty")
            return
        }
        // checkParams has already sent its own error reply, so this only stops here.
        if (!checkParams(data)) {
            return
        }
        val intent = Intent(context.hostActivity, ChooseMemberActivity::class.java)
        // An absent "multiple" means single choice, and an absent "maxCount" is passed as -1;
        // groupId is known to be present and non-empty after checkParams.
        intent.putExtra("EXTRA_IS_MULTIPLE", if (data.has("multiple")) data.getBoolean("multiple") else false)
        intent.putExtra("EXTRA_CHAT_GROUP_ID", data.getString("groupId"))
        intent.putExtra("EXTRA_SELECTED_MAX_NUM", if (data.has("maxCount")) data.getInt("maxCount") else -1)
        intent.putExtra("EXTRA_TOKEN", "token_select_all_member")
        // When hostFragment is null, no picker opens and no reply is ever sent for this request.
        context.hostFragment?.startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for any other request code are ignored.
        if (requestCode != REQUEST_CODE) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            data?.let {
                // If the "selectUsers" extra is absent, or the intent is null, no reply is sent
                // even though the result was OK.
                val result: List<IUser>? = it.getSerializableExtra("selectUsers") as ArrayList<IUser>?
                result?.let {
                    val jmodel = Jmodel<Any?>()
                    // Each IUser becomes a UserResult, so the reply's data is a list of objects
                    // with userId, userName and avatar fields.
                    jmodel.data = it.map { UserResult(it.id, it.name, it.icon) }
                    callback.callback(GsonUtils.toJson(jmodel))
                }
            }
        } else {
            // Any result other than RESULT_OK, such as the user backing out, is reported as "Page
            // back".
            sendError("Page back")
        }
    }

    /**
     * qzId is checked before groupId, so only the first missing field is reported, and the failure
     * reply is sent from here.
     */
    fun checkParams(data: JSONObject): Boolean {
        if (!data.has("qzId") || StringUtils.isNullOrEmpty(data.getString("qzId"))) {
            sendError("[qzId] is required")
            return false
        }
        if (!data.has("groupId") || StringUtils.isNullOrEmpty(data.getString("groupId"))) {
            sendError("[groupId] is required")
            return false
        }
        return true
    }

    private fun sendError(errorInfo: String) {
        val error = Jmodel<Any?>()
        error.error_code = 400.toString()
        error.error_description = errorInfo
        callback.callback(GsonUtils.toJson(error))
    }

    override fun release() {}
    data class UserResult(val userId: String, val userName: String, val avatar: String)

    companion object {
        const val REQUEST_CODE = 0
    }
}
