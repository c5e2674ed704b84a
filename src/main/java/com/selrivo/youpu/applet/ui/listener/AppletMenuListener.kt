/*
 * Declares callbacks for a click on a capsule right-menu view with x, y coordinates and a Boolean
 * result, and for dismissal.
 */
package com.selrivo.youpu.applet.ui.listener

import com.galnovex.chaoke.base.esn.view.AppletCapsuleRightMenuView

interface AppletMenuListener {

    fun onMenuClick(
        capsuleRightMenuView: AppletCapsuleRightMenuView?,
        x: Int,
        y: Int
    ): Boolean

    fun onDismiss()
}
