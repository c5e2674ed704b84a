/*
 * Hosts an applet page whose content comes from APICloudFragment, which this activity supplies
 * through createFragment.
 */
package com.selrivo.youpu.apicloud.activity

import com.selrivo.youpu.apicloud.fragment.APICloudFragment
import com.selrivo.youpu.applet.ui.page.AppletActivity
import com.selrivo.youpu.attachment.WebBrowserFragment

/**
 *  APICloud Activity
 */
class APICloudActivity : AppletActivity() {

    override fun createFragment(): WebBrowserFragment {
        return APICloudFragment()
    }
}
