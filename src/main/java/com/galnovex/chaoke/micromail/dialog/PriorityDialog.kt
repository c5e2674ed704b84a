/*
 * Lists every Priority's desc in a dialog titled with the importance string and reports the tapped
 * Priority. A SelectableItemAdapter backs the list and is kept as a field, so the click handler,
 * selectPriority and getAdapter all work on the same instance. A tap marks the row in the adapter,
 * passes Priority.values() at that position to the callback, and then closes the dialog.
 */
package com.galnovex.chaoke.micromail.dialog

import android.content.Context
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.R
import com.galnovex.chaoke.base.esn.interfaces.ICallback
import com.galnovex.chaoke.base.esn.view.ListViewDialog
import com.galnovex.chaoke.micromail.adapter.SelectableItemAdapter
import com.galnovex.chaoke.micromail.constant.Priority

class PriorityDialog(context: Context?, callback: ICallback<Priority>?) {
    private var dialog: ListViewDialog? = null
    private var adapter: SelectableItemAdapter? = null

    init {
        val title = ESNBaseApplication.getContext().getString(R.string.importance)
        val textList = ArrayList<String>()
        for (priority in Priority.values()) {
            textList.add(priority.desc)
        }
        adapter = SelectableItemAdapter(context, textList, R.layout.item_selectable)
        dialog = ListViewDialog(context, title, adapter)
        dialog?.setListItemClickListener(object : ListViewDialog.IListItemClickListener {
            override fun onItemClick(position: Int) {
                // The label points at the outer field, not at the listener object. The selection
                // is recorded before the callback runs, so the adapter already holds the new row
                // when the caller reacts.
                this@PriorityDialog.adapter?.setSelectedPosition(position)
                callback?.onResult(Priority.values()[position])
                dialog?.dismissDialog()
            }
        })
    }

    fun getDialog(): ListViewDialog? {
        return dialog
    }

    fun getAdapter(): SelectableItemAdapter? {
        return adapter
    }

    /**
     * Callers use this to pass a Priority to the adapter, for example the mail's current one,
     * before show is called.
     */
    fun selectPriority(priority: Priority) {
        adapter?.setPriority(priority)
    }

    fun show() {
        dialog?.showDialog()
    }
}
