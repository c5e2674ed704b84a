/*
 * Stateless dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.selrivo.youpu.applet.viewmodel

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
