/*
 * Declares a listener with one call that delivers possibly null applet data and one that signals
 * completion.
 */
package com.selrivo.youpu.applet.manager

import com.selrivo.youpu.applet.data.bean.AppletData

interface AppletCallback {

    fun onLoaded(data: AppletData?)

    fun onComplete()
}
