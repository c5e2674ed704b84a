/*
 * Hook for starting the scan plugin inside a browser view, reporting whether it started.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.pda

import com.selrivo.youpu.attachment.WebBrowserView

interface LaunchPlugin {
    /**
     * 启动插件的操作
     * @return 启动是否成功
     */
    fun launch(context: WebBrowserView): Boolean
}
