/*
 * Lists search-history strings for a file search and passes taps to a
 * FileListSearchHistoryListener. Tapping a row's delete icon removes that entry from the backing
 * list, redraws every row and then calls onDelete; tapping the row itself calls onItemClick.
 * Setting `history` swaps the list without redrawing anything.
 */
package com.galnovex.sns.im.activity.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galnovex.sns.im.R
import com.galnovex.sns.im.activity.search.viewholder.SearchHistoryViewHolder
import com.galnovex.sns.im.listener.FileListSearchHistoryListener

class FileListSearchHistoryAdapter(historys: ArrayList<String>, listener: FileListSearchHistoryListener) :
    RecyclerView.Adapter<SearchHistoryViewHolder>() {
    private var historys: ArrayList<String>? = historys
    private var listener: FileListSearchHistoryListener? = listener

    var history: ArrayList<String>?
        get() = historys
        set(value) {
            historys = value
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.im_search_history_item, null)
        return SearchHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchHistoryViewHolder, position: Int) {
        // A position past the end of the list leaves the holder showing its old content.
        if (position >= historys!!.size) {
            return
        }
        val history = historys!![position]
        holder.title.text = history
        holder.deleteIcon.setOnClickListener {
            // Removes the entry from the same ArrayList the constructor received, so the caller's
            // list loses it too.
            historys!!.removeAt(position)
            notifyDataSetChanged()
            listener!!.onDelete(history)
        }
        holder.rootView.setOnClickListener {
            listener!!.onItemClick(history)
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return historys?.size ?: 0
    }
}
