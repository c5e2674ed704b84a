/*
 * Shows a list dialog of every MarkOption's desc under the mail "sign" title and reports the
 * option the user taps. The rows are built from MarkOption.values() in declaration order, so a
 * tapped position is also an index into that array. A tap reports the option first and then closes
 * the dialog.
 */
package com.galnovex.chaoke.micromail.dialog

import android.content.Context
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.R
import com.galnovex.chaoke.base.esn.interfaces.ICallback
import com.galnovex.chaoke.base.esn.view.ListViewDialog
import com.galnovex.chaoke.micromail.adapter.TextItemAdapter
import com.galnovex.chaoke.micromail.constant.MarkOption

class MarkOptionDialog(context: Context?, callback: ICallback<MarkOption>?) {
    private var dialog: ListViewDialog? = null

    init {
        // The title comes from the application context, not from the context that was passed in,
        // so it resolves even when that argument is null.
        val title = ESNBaseApplication.getContext().getString(R.string.app_memail_sign)
        val textList = ArrayList<String>()
        for (option in MarkOption.values()) {
            textList.add(option.desc)
        }
        val adapter = TextItemAdapter(context, textList, R.layout.item_selectable)
        dialog = ListViewDialog(context, title, adapter)
        dialog?.setListItemClickListener(object : ListViewDialog.IListItemClickListener {
            override fun onItemClick(position: Int) {
                // This relies on the rows and values() sharing the same order; reordering the enum
                // changes which option each position returns.
                callback?.onResult(MarkOption.values()[position])
                dismiss()
            }
        })
    }

    fun show() {
        dialog?.showDialog()
    }

    fun dismiss() {
        dialog?.dismissDialog()
    }

    /**
     * Returns a nullable Boolean because dialog is declared nullable, even though init always
     * assigns it.
     */
    fun isShowing() = dialog?.isShow
}
