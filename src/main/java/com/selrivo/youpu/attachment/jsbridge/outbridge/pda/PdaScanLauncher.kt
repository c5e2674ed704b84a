/*
 * Opens the pda_scan plugin through RePluginManager and bridges its callbacks. The manager calls
 * tryLaunch to start the plugin through the supplied LaunchPlugin. The reported status is posted
 * to the main thread, passed to the caller's callback, and then turned into a toast.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.pda

import com.selrivo.youpu.R
import com.selrivo.youpu.YouPuApplication
import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.manager.RePluginManager
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.interfaces.ICallback
import com.galnovex.chaoke.base.esn.util.MLog
import com.galnovex.chaoke.base.esn.util.ToastUtil
import kotlin.jvm.JvmStatic

object PdaScanLauncher {
    @JvmStatic
    fun startScan(
        context: WebBrowserView,
        launchPlugin: LaunchPlugin,
        callback: ICallback<Int>
    ) {
        RePluginManager.getInstance().openPlugin("pda_scan", object : RePluginManager.PluginCallback {
            override fun onResult(status: Int) {
                MLog.i("PDAManager", "status:$status")
                // Posting keeps the callback and the toast on the main thread, whatever thread the
                // manager reports from.
                YouPuApplication.getMainHandler().post(Runnable {
                    callback.onResult(status)
                    // The caller's callback runs before any toast, for every status. Statuses 1
                    // and 13 show nothing. 10 shows the network-unavailable text. 2, 11, 12, 20
                    // and 21 show an install-failure message that includes the code. Any other
                    // status shows the unknown-error text.
                    when (status) {
                        1, 13 -> {}
                        2, 11, 12, 20, 21 -> ToastUtil.showShortToast(
                            ESNBaseApplication.getContext(),
                            "PDA扫描插件安装失败,状态码：$status"
                        )

                        10 -> ToastUtil.showShortToast(
                            ESNBaseApplication.getContext(),
                            R.string.network_unavailable
                        )

                        else -> ToastUtil.showShortToast(
                            ESNBaseApplication.getContext(),
                            R.string.unknown_error
                        )
                    }
                })
            }

            // Delegates to the injected LaunchPlugin, so the caller decides how the plugin starts
            // and whether it counts as started.
            override fun tryLaunch(): Boolean = launchPlugin.launch(context)

            // Accepts every launch data payload without inspecting it.
            override fun onPluginData(pluginLaunchData: RePluginManager.PluginLaunchData): Boolean = true
        })
    }
}
