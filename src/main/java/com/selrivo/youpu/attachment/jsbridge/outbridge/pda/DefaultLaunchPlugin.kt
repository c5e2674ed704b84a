/*
 * Starts the PDA scan plugin once per browser view. A flag read from the view under
 * plugin_is_launched makes later calls return early, and the flag is stored only after
 * PluginLauncher reports success.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.pda

import com.selrivo.youpu.attachment.WebBrowserView
import com.selrivo.youpu.manager.PluginLauncher
import com.galnovex.chaoke.base.esn.log.EsnLogger

class DefaultLaunchPlugin : LaunchPlugin {
    /**
     * 初始化PDA扫描插件
     */
    override fun launch(context: WebBrowserView): Boolean {
        val isLaunched: Boolean? = context.getParam<Boolean?>("plugin_is_launched")
        EsnLogger.i("DefaultLaunchPlugin", "plugin isLaunched:$isLaunched")
        // Only an explicit true skips the work; null or false falls through to a fresh init.
        if (isLaunched == true) {
            return true
        }
        val isSuccess = PluginLauncher.initScanPlugin()
        // A failed init leaves the flag unset, so the next call tries again.
        if (isSuccess) {
            context.setExtra("plugin_is_launched", true)
        }
        return isSuccess
    }
}
