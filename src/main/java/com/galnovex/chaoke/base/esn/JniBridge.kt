/*
 * Loads the native basejni library when the companion is first used and exposes its signature
 * check.
 */
package com.galnovex.chaoke.base.esn

import android.content.Context

class JniBridge {
    companion object {
        init {
            System.loadLibrary("basejni")
        }

        @JvmStatic
        external fun checkSignature(context: Context): Boolean

    }
}
