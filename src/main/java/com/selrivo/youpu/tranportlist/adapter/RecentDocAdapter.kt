/*
 * Fills a BaseAdapter list with one row per RecentDoc.Doc held in the public list. Each row view
 * is inflated once, and its child views are cached in a ViewHolder kept in the view tag. getView
 * then rebinds every field from the Doc at that position. The row background is picked by
 * position, so the rows read as one rounded block. Callers change list or showCheckBox directly,
 * and the adapter itself sends no change notification.
 */
package com.selrivo.youpu.tranportlist.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.selrivo.youpu.R
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.selrivo.youpu.util.FileIconMapper
import com.galnovex.chaoke.base.esn.util.DateUtil
import com.galnovex.chaoke.base.esn.util.FileUtil
import com.galnovex.chaoke.base.esn.vo.RecentDoc
import com.zhy.view.RoundProgressBarWidthNumber

class RecentDocAdapter : BaseAdapter() {

    /**
     * The id is the row position, so ids are not stable: they shift whenever list is edited.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Backing data read directly by getCount and getItem, so edits show up on the next getView
     * pass.
     */
    var list = ArrayList<RecentDoc.Doc>()

    /**
     * Applies to all rows at once; the checked state is still bound while the box is hidden.
     */
    var showCheckBox: Boolean = false

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        // Inflate only when there is no recycled row; the holder goes into the tag so later binds
        // skip findViewById.
        if (convertView == null) {
            view = View.inflate(ESNBaseApplication.getContext(), R.layout.item_list_download, null)
            holder = ViewHolder()
            holder.pic = view.findViewById(R.id.pic)
            holder.checkBox = view.findViewById(R.id.checked)
            holder.name = view.findViewById(R.id.name)
            holder.time = view.findViewById(R.id.time)
            holder.size = view.findViewById(R.id.size)
            holder.creator = view.findViewById(R.id.creator)
            holder.delete = view.findViewById(R.id.delete)
            holder.arrow = view.findViewById(R.id.arrow)
            holder.progress = view.findViewById(R.id.progress)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val doc = getItem(position) as RecentDoc.Doc

        if (showCheckBox) {
            holder.checkBox.visibility = View.VISIBLE
        } else {
            holder.checkBox.visibility = View.GONE
        }
        holder.checkBox.isChecked = doc.isChecked
        // Checkbox and delete views get the row position as their tag so code holding only the
        // view can map it back to a list index; it is rewritten on each bind because recycled
        // views move between positions.
        holder.checkBox.tag = position
        // A result of -1 means the mapper has no icon for the extension, and the image is
        // cleared.
        val ind = FileIconMapper.getIconIndex(doc.extension)
        if (ind != -1) {
            holder.pic.setImageResource(ind)
        } else {
            holder.pic.setImageDrawable(null)
        }
        // Background, arrow and progress are reset on every bind since a recycled row may carry
        // state from another use.
        holder.pic.setBackgroundDrawable(null)
        holder.arrow.visibility = View.GONE
        holder.progress.visibility = View.GONE
        holder.name.text = doc.fileName
        holder.size.text = FileUtil.formatFileSize(doc.size)
        // A null or empty creator hides the creator view instead of leaving stale text.
        if (doc.creatorName.isNullOrEmpty()) {
            holder.creator.visibility = View.GONE
        } else {
            holder.creator.text = doc.creatorName
            holder.creator.visibility = View.VISIBLE
        }
        holder.time.text = DateUtil.getTimeFormat4(doc.utime)
        holder.delete.tag = position
        // Round the corners of the first and last rows of the list
        if (count == 1) {
            view.setBackgroundResource(R.drawable.layout_list_corner)
        } else {
            if (position == 0) {
                view.setBackgroundResource(R.drawable.layout_list_top_half_corner)
            } else if (position == count - 1) {
                view.setBackgroundResource(R.drawable.layout_list_bottom_half_corner)
            } else {
                view.setBackgroundResource(R.color.white)
            }
        }
        return view
    }

    inner class ViewHolder {
        lateinit var pic: ImageView
        lateinit var checkBox: CheckBox
        lateinit var name: TextView
        lateinit var time: TextView
        lateinit var size: TextView
        lateinit var creator: TextView
        lateinit var delete: TextView
        lateinit var arrow: ImageView
        lateinit var progress: RoundProgressBarWidthNumber

    }
}
