/*
 * Shows a full-width dialog at the bottom of the screen, with a title, a close button and a list.
 * getContentView inflates the layout, keeps the title and list views in fields, fills them from
 * the constructor's title and adapter, and passes row clicks to itemClickListener. The listener is
 * read at click time, so it can be set before or after the view is built.
 */
package com.galnovex.chaoke.base.esn.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import com.galnovex.chaoke.base.esn.R
import com.galnovex.chaoke.base.esn.databinding.LayoutListviewContentBinding
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter

class ListViewDialog constructor(context: Context?, val title: String, val adpter: ListAdapter?) :
    DialogAdapter(context) {

    /**
     * Stays null until getContentView has run, so setTitle does nothing before then.
     */
    var tvTitle: TextView? = null
    /**
     * Stays null until getContentView has run, so setAdaper does nothing before then.
     */
    var listView: ListView? = null
    var itemClickListener: IListItemClickListener? = null

    override fun getDialogTheme() = R.style.action_sheet

    override fun getContentView(): View {
        LayoutListviewContentBinding.inflate(LayoutInflater.from(context)).let { binding ->
            tvTitle = binding.tvTitle
            binding.tvTitle.text = title
            binding.ivClose.setOnClickListener {
                dismissDialog()
            }
            listView = binding.listView
            binding.listView.adapter = adpter
            // Only the row position reaches the listener; the parent, view and id are dropped.
            binding.listView.setOnItemClickListener { parent, view, position, id ->
                itemClickListener?.onItemClick(position)
            }
            return binding.root
        }
    }

    override fun getWindowAnimations() = R.style.dialog_action_sheet_animation

    interface IListItemClickListener {
        fun onItemClick(position:Int)
    }

    fun setTitle(title:String){
        tvTitle?.text = title
    }

    fun setAdaper(adpter: ListAdapter){
        listView?.adapter = adpter
    }

    fun setListItemClickListener(itemClickListener: IListItemClickListener){
        this.itemClickListener = itemClickListener
    }

    override fun getGravity() = Gravity.BOTTOM

    override fun getHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getWidth() = ViewGroup.LayoutParams.MATCH_PARENT
}
