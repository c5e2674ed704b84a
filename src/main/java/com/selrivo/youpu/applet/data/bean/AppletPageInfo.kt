/*
 * Describes one applet page for sharing: its app data, title, view to screenshot, URL and base
 * directory.
 */
package com.selrivo.youpu.applet.data.bean

import android.view.View

import com.selrivo.youpu.vo.AppDate

data class AppletPageInfo(
        var appData: AppDate?,
        var curPageTitle: String,
        var view: View?,
        var pageUrl: String?,
        var baseDir: String
)
