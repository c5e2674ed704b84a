/*
 * Bundles a loaded applet's index URL, root directory, home page URL and capsule style.
 */
package com.selrivo.youpu.applet.data.bean

import com.galnovex.chaoke.base.esn.vo.AppletCapsuleStyle

data class AppletData(
        var indexUrl: String?,
        var dirRoot: String,
        var homePageUrl: String,
        var appletCapsuleStyle: AppletCapsuleStyle?
)
