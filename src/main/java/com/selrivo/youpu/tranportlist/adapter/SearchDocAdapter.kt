/*
 * Shows mixed search results in a RecyclerView, where each SearchDoc's type picks both the layout
 * and the bind method. Type 0 is a section header, 1 and 2 are download rows bound from
 * DownLoadData, 3 is a document row bound from RecentDoc.Doc and 4 is a "more" row. When keywords
 * is set, names are passed through Util.setGreenTitle with a blue colour. Row clicks go to three
 * optional listeners, which are read at click time. addSearchDocs appends without notifying the
 * RecyclerView.
 */
package com.selrivo.youpu.tranportlist.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galderel.http.download.DownLoadData
import com.selrivo.youpu.R
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.selrivo.youpu.util.FileIconMapper
import com.galnovex.chaoke.base.esn.util.DateUtil
import com.galnovex.chaoke.base.esn.util.FileUtil
import com.galnovex.chaoke.base.esn.util.Util
import com.galnovex.chaoke.base.esn.vo.RecentDoc
import com.galnovex.chaoke.base.esn.vo.SearchDoc
import com.zhy.view.RoundProgressBarWidthNumber

class SearchDocAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While blank, names are shown as-is; otherwise each bind highlights them against this text.
     */
    private var keywords: String = ""

    /**
     * Appends to the existing results rather than replacing them, and overwrites the keywords for
     * all rows, old ones included.
     */
    fun addSearchDocs(searchDocs: ArrayList<SearchDoc>, keywords: String) {
        this.searchDocs.addAll(searchDocs)
        this.keywords = keywords
    }

    fun setKeywords(keywords: String) {
        this.keywords = keywords
    }

    var docListener: DocClickListener? = null
    var downloadListener: DownloadClickListener? = null
    var moreListener: MoreClickListener? = null

    /**
     * Fetched once at construction; the highlighting branches dereference it with !!.
     */
    private val mContext: Context? = ESNBaseApplication.getContext()

    var searchDocs = ArrayList<SearchDoc>()

    /**
     * The type stored on each SearchDoc drives both onCreateViewHolder and onBindViewHolder, so
     * the two must agree.
     */
    override fun getItemViewType(position: Int): Int {
        return searchDocs[position].type
    }

    // View types: 0 section header, 1-3 file rows, 4 "more" row
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Stays null for any type outside 0 to 4, and the !! below then throws.
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_my_doc_setion, parent, false)
                holder = SectionViewHolder(view)
            }
            // Types 1 to 3 share one layout, which is why bindDoc and bindDownload can both cast
            // to DownloadViewHolder.
            1, 2, 3 -> {
                val root = LayoutInflater.from(mContext).inflate(R.layout.item_list_download_with_bg_color, parent, false)
                holder = DownloadViewHolder(root)
            }
            4 -> {
                  val root = LayoutInflater.from(mContext).inflate(R.layout.item_my_doc_more, parent, false)
                holder = MoreViewHolder(root)
            }
        }
        return holder!!
    }

    override fun getItemCount(): Int {
        return searchDocs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> bindSection(holder, position)
            1, 2 -> bindDownload(holder, position)
            3 -> bindDoc(holder, position)
            4 -> bindMore(holder)
        }
    }

    /**
     * Document rows always hide the checkbox, yet its checked state and position tag are still
     * set.
     */
    private fun bindDoc(holder: RecyclerView.ViewHolder, position: Int) {
        val downloadViewHolder = holder as DownloadViewHolder
        val doc = searchDocs[position].doc
        downloadViewHolder.checkBox?.visibility = View.GONE
        downloadViewHolder.checkBox!!.isChecked = doc.isChecked
        downloadViewHolder.checkBox!!.tag = position
        // A result of -1 from the mapper clears the icon so a recycled row shows none.
        val ind = FileIconMapper.getIconIndex(doc.extension)
        if (ind != -1) {
            downloadViewHolder.icon.setImageResource(ind)
        } else {
            downloadViewHolder.icon.setImageDrawable(null)
        }
        downloadViewHolder.arrow.visibility = View.GONE
        downloadViewHolder.progress.visibility = View.GONE
        // Example: with keywords "plan", the name goes through setGreenTitle with the blue text
        // colour instead of being set plain.
        downloadViewHolder.name.text = if (TextUtils.isEmpty(keywords)) {
            doc.fileName
        } else {
            Util.setGreenTitle(doc.fileName, keywords, mContext!!.resources.getColor(R.color.blue_text_color))
        }
        downloadViewHolder.time.text = DateUtil.getTimeFormat4(doc.utime)
        if (TextUtils.isEmpty(doc.creatorName)) {
            downloadViewHolder.creator.visibility = View.GONE
        } else {
            downloadViewHolder.creator.text = doc.creatorName
            downloadViewHolder.creator.visibility = View.VISIBLE
        }
        // A new click listener is attached on every bind, and docListener is checked when the
        // click happens, so a listener set later still receives clicks.
        downloadViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (docListener != null) {
                    docListener!!.onDocClick(doc)
                }
            }
        })
        downloadViewHolder.delete.tag = position
    }

    /**
     * The header text comes from the SearchDoc's own getTypeName.
     */
    private fun bindSection(holder: RecyclerView.ViewHolder, position: Int) {
        val sectionViewHolder = holder as SectionViewHolder
        sectionViewHolder.title.text = searchDocs[position].getTypeName()
    }

    /**
     * The "more" row binds no data, only a click forwarded to moreListener.
     */
    private fun bindMore(holder: RecyclerView.ViewHolder) {
        val moreViewHolder = holder as MoreViewHolder
        moreViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (moreListener != null) {
                    moreListener!!.onMoreClick()
                }
            }

        })
    }

    /**
     * Download rows take their checkbox visibility from each DownLoadData's isShow, unlike
     * document rows.
     */
    private fun bindDownload(holder: RecyclerView.ViewHolder, position: Int) {
        val downloadViewHolder = holder as DownloadViewHolder
        val downLoadData = searchDocs[position].download

        if (downLoadData.isShow) {
            downloadViewHolder.checkBox?.visibility = View.VISIBLE
        } else {
            downloadViewHolder.checkBox?.visibility = View.GONE
        }
        downloadViewHolder.progress.progress = downLoadData.progress
        // Example: progress 40 shows the completed and total sizes joined by "/" and the progress
        // ring; progress 100 shows the total size alone and hides the ring.
        if (downLoadData.progress < 100) {
            downloadViewHolder.size.text = FileUtil.formatFileSize(downLoadData.compeleteSize) + "/" + FileUtil.formatFileSize(downLoadData.size)
            downloadViewHolder.progress.visibility = View.VISIBLE
        } else {
            downloadViewHolder.size.text = FileUtil.formatFileSize(downLoadData.size)
            downloadViewHolder.progress.visibility = View.GONE
        }
        downloadViewHolder.arrow.visibility = View.GONE
        // The position tag on the progress view lets a handler holding the view find its row.
        downloadViewHolder.progress.tag = position
        // Paused downloads show the download icon on the ring and active ones show the pause icon.
        if (downLoadData.isPause) {
            downloadViewHolder.progress.setBackgroundResource(com.selrivo.youpu.library.R.drawable.icon_download)
        } else {
            downloadViewHolder.progress.setBackgroundResource(com.selrivo.youpu.library.R.drawable.icon_pause)
        }
        downloadViewHolder.checkBox!!.isChecked = downLoadData.isChecked
        downloadViewHolder.checkBox!!.tag = position
        val name = downLoadData.filename
        name.let {
            // The icon is chosen by the file extension after the last dot
            var end = name.lastIndexOf(".")
            val ext = name.substring(end + 1)
            val ind = FileIconMapper.getIconIndex(ext)
            if (ind != -1) {
                downloadViewHolder.icon.setImageResource(ind)
            }
        }
        downloadViewHolder.name.text = if (TextUtils.isEmpty(keywords)) {
            downLoadData.filename
        } else {
            Util.setGreenTitle(
                downLoadData.filename,
                keywords,
                mContext!!.resources.getColor(com.selrivo.youpu.library.R.color.blue_text_color)
            )

        }
        // Uses the download's own time field, formatted the same way as document rows.
        downloadViewHolder.time.text = DateUtil.getTimeFormat4(downLoadData.time)
        downloadViewHolder.delete.tag = position

        // The click handler captures this row's DownLoadData at bind time, and downloadListener is
        // read when the click happens.
        downloadViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View) {
                if (downloadListener != null) {
                    downloadListener!!.onDownloadClick(downLoadData)
                }
            }
        })
    }


    /**
     * Called when a "more" row is clicked.
     */
    interface MoreClickListener {
        fun onMoreClick()
    }

    /**
     * Receives the Doc behind a clicked document row.
     */
    interface DocClickListener {
        fun onDocClick(doc: RecentDoc.Doc)
    }

    /**
     * Receives the DownLoadData behind a clicked download row.
     */
    interface DownloadClickListener {
        fun onDownloadClick(data: DownLoadData)
    }

    /**
     * The header reuses the name id from its own section layout for the title.
     */
    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.name)
    }

    /**
     * Shared by download and document rows; checkBox is typed as nullable, but both bind methods
     * dereference it with !!.
     */
    class DownloadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView = itemView.findViewById(R.id.pic)
        var checkBox: CheckBox? = itemView.findViewById(R.id.checked)
        var name: TextView = itemView.findViewById(R.id.name)
        var time: TextView = itemView.findViewById(R.id.time)
        var size: TextView = itemView.findViewById(R.id.size)
        var delete: TextView = itemView.findViewById(R.id.delete)
        var arrow: ImageView = itemView.findViewById(R.id.arrow)
        var progress: RoundProgressBarWidthNumber = itemView.findViewById(R.id.progress)
        var creator: TextView = itemView.findViewById(R.id.creator)
    }

    /**
     * Has no fields; bindMore sets a click listener on its itemView.
     */
    class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
