/*
 * Builds an Intent, or null, from a nullable context and Bundle.
 */
package com.galnovex.chaoke.base.esn.dispatch

import android.content.Context
import android.content.Intent
import android.os.Bundle

interface IAPICloudListener {

    fun getAPICloudIntent(pContext: Context?, pFeedId: Bundle?): Intent?

}
