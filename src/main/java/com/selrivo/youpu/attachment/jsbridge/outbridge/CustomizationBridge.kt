/*
 * Applies customization that a web page pushes for one community id. Non-empty skin data goes to
 * SkinManager, and non-empty tab-bar data is saved in shared preferences under a key that ends
 * with that id. When the id is the current user's qzId, a CustomizationEvent is also posted on the
 * default EventBus. The page is answered with "0" on success or "400" for a bad id.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import com.tencent.open.utils.Util
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient
import com.galnovex.chaoke.base.esn.events.CustomizationEvent
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil
import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.chaoke.skinchange.SkinManager
import de.greenrobot.event.EventBus
import org.json.JSONObject

class CustomizationBridge(callBack: WVJBWebViewClient.WVJBResponseCallback) : BaseJsHandler(callBack) {

    override fun handle(webView: WebBrowserView?, json: JSONObject?) {
        // Any of these being null ends the call silently, with no reply to the page.
        if (webView == null || callback == null || webView.hostActivity == null || json == null) {
            return
        }

        val skinData = json.optString("skinData")
        val tabbarData = json.optString("tabbarData")
        // A currentQzId that parses to zero or less is answered with "400", and nothing is applied
        // or stored.
        val qzId = Util.parseIntValue(json.optString("currentQzId"))
        if (qzId <= 0) {
            respond("400", null, null)
            return
        }
        // Skin and tab-bar data are optional and independent; an empty string skips that part.
        if (!StringUtil.isEmptyOrNull(skinData)) {
            SkinManager.getInstance().processSkinDataForUser(skinData, false, qzId)
        }
        if (!StringUtil.isEmptyOrNull(tabbarData)) {
            // For qzId 12 the key is "app_customization_bottom_bar_12".
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                    "app_customization_bottom_bar_$qzId", tabbarData)
            val current: UserInfoManager = UserInfoManager.getInstance()
            // Only the current community gets an event; tab-bar data for other ids is only stored.
            if (current.qzId == qzId) {
                val event = CustomizationEvent()
                EventBus.getDefault().post(event)
            }
        }
        respond("0", null, null)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
