/*
 * A fragment that shows a paged, pull-to-refresh list of announcements fetched through
 * AnnounceApi. Pulling down resets to page 1 and pulling up moves to the next page. For each page,
 * the JSON is parsed on a worker thread into the shared announces field, and a UI-thread step then
 * replaces or extends the adapter's rows, toggles the empty view and ends the refresh animation.
 * Tapping a row records a view event, marks the row read in memory and opens the detail activity.
 * The root view is built once and reused, so loaded rows survive view recreation.
 */
package com.selrivo.youpu.app.announce

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.selrivo.youpu.R
import com.selrivo.youpu.YouPuApplication
import com.galnovex.chaoke.base.esn.INavBar
import com.galnovex.chaoke.base.esn.base.BaseStatFragment
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat
import com.galnovex.chaoke.base.esn.view.EmptyView
import com.galnovex.chaoke.base.esn.vo.Affiche
import com.galnovex.chaoke.base.esn.vo.AfficheList
import com.galnovex.chaoke.base.esn.vo.Jmodel
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkAlreadyExistException
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkIsEmptyExistException
import com.galnovex.chaoke.base.esn.workmanager.ITask
import com.galnovex.chaoke.base.esn.workmanager.TooMuchWorkHeadException
import com.galnovex.chaoke.base.esn.workmanager.WorkData
import com.galnovex.chaoke.base.esn.workmanager.WorkManager
import com.galnovex.chaoke.base.esn.workmanager.WorkType
import com.galnovex.sns.im.util.JUMPHelper

/**
 * onRefresh is left empty; pulls are handled by the OnRefreshListener2 registered in onCreateView.
 */
class AnnounceFragment : BaseStatFragment(), AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private var navBar: INavBar? = null
    private var itemClickListener: AdapterView.OnItemClickListener? = null
    private var rootView: View? = null

    private lateinit var refreshListView: PullToRefreshListView
    private lateinit var afficheAdapter: AfficheAdapter
    private lateinit var emptyView: EmptyView
    /**
     * The last page requested: 0 before the first load, reset to 1 by reload or a pull-down, and
     * raised before each pull-up request.
     */
    private var page = 0
    /**
     * Holds only the most recently parsed page. It is written on the worker thread and read by the
     * UI step, while the adapter keeps its own accumulated list.
     */
    private var announces: ArrayList<Affiche> = arrayListOf()

    /**
     * The host activity is kept as the click listener and nav bar only if it implements those
     * interfaces; otherwise both stay null.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is AdapterView.OnItemClickListener) {
            itemClickListener = activity
        }
        if (activity is INavBar) {
            navBar = activity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning the cached root keeps the adapter and its loaded pages, and skips the reload
        // below.
        if (rootView != null)
            return rootView
        rootView = inflater.inflate(R.layout.app_announce_draft_fragment, container, false)
        emptyView = rootView!!.findViewById<View>(R.id.empty) as EmptyView
        refreshListView = rootView!!.findViewById<View>(R.id.app_announcement_lv) as PullToRefreshListView
        // Gives the inner ListView the id that onItemClick matches against parent.id.
        refreshListView.refreshableView?.id = R.id.app_announce_list
        afficheAdapter = AfficheAdapter(activity)
        refreshListView.setAdapter(afficheAdapter)
        refreshListView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                page = 1
                loadPage(page)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // Pre-increment asks for the next page, e.g. page 3 after pages 1 and 2; page
                // keeps the new value even when that request fails.
                loadPage(++page)
            }
        })
        refreshListView.setOnItemClickListener(this)
        reload()
        return rootView
    }


    private fun reload() {
        page = 1
        loadPage(page)
    }

    private fun loadPage(pageNo: Int) {
        // Requests 50 items per page; the callback receives a status code and the raw JSON string.
        AnnounceApi.getInstance().getFavAnnounceList("", "50", pageNo.toString(), object : ExecCallback<String> {
            override fun onResult(status: Int, result: String?) {
                handleResult(status, result as String?)
            }

            override fun onPreExecute() {}
            fun handleResult(status: Int, result: String?) {
                // Status 1 means success; any other status only stops the refresh indicator,
                // leaving the rows as they were.
                if (status == 1) {
                    try {
                        // The worker task and the UI task that follows communicate only through
                        // the announces field, so the UI step must run after parsing finishes.
                        WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, ITask {
                            val typeToken = AfficheListTypeToken()
                            // The token supplies the target Type that Gson uses to build the
                            // Jmodel envelope.
                            val jmodel = GsonUtils.getJmodel<AfficheList>(result, typeToken.type) as Jmodel<AfficheList>?
                            if (jmodel != null && jmodel.error_code == "0" && jmodel.data != null) {
                                // A non-null envelope with error_code "0" and non-null data counts
                                // as a valid page, and its list becomes this page's announcements.
                                val data = jmodel.data as AfficheList
                                announces = data.list as ArrayList<Affiche>
                                return@ITask it
                            }

                            // An unparsable response or a nonzero error code yields an empty page,
                            // so the UI step still runs and ends the refresh.
                            announces = arrayListOf()
                            null
                        }).then(WorkType.UI_THREAD, ITask {
                            // Page 1 replaces all rows and shows the empty view only if this page
                            // is empty; later pages append, and an empty later page leaves the
                            // empty view unchanged.
                            if (pageNo == 1) {
                                if (announces.isEmpty()) {
                                    emptyView.setTipText(YouPuApplication.getContext().resources.getText(R.string.has_no_announces))
                                    emptyView.setVisibility(View.VISIBLE)
                                } else {
                                    emptyView.setVisibility(View.GONE)
                                }

                                afficheAdapter.replaceAnnounces(announces)
                            } else {
                                if (announces.isNotEmpty()) {
                                    emptyView.setVisibility(View.GONE)
                                }

                                afficheAdapter.appendAnnounces(announces)
                            }

                            // Ends the pull animation only after the adapter has been updated.
                            refreshListView.onRefreshComplete()

                            null
                        }).enqueue()
                    } catch (e: FirstWorkIsEmptyExistException) {
                        // If WorkManager rejects the chain, nothing is loaded, but the refresh
                        // indicator is still stopped so the list is not left spinning.
                        e.printStackTrace()
                        refreshListView.onRefreshComplete()
                    } catch (e: TooMuchWorkHeadException) {
                        e.printStackTrace()
                        refreshListView.onRefreshComplete()
                    } catch (e: FirstWorkAlreadyExistException) {
                        e.printStackTrace()
                        refreshListView.onRefreshComplete()
                    }
                } else {
                    refreshListView.onRefreshComplete()
                }
            }
        })
    }

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Only clicks from the inner list, carrying the id set in onCreateView, are handled.
        val listId: Int = parent.id
        when (listId) {
            R.id.app_announce_list -> {
                var item = parent.adapter
                        .getItem(position) as Affiche
                // Records a view event with the announcement id before the detail screen opens.
                DataCollectionManager.getInstance().batchCollectionData("-1", "view", item.id.toString())
                // Sets the read flag in memory only; the notifyDataSetChanged in onResume then
                // hides the unread dot when the user returns.
                if (item.hasRead == 0) {
                    item.hasRead = 1
                }

                val intent = Intent(context, AnnounceDetail2Activity::class.java)
                // The id is converted with JUMPHelper.safeParseInt and passed as the announce_id
                // extra.
                intent.putExtra("announce_id", JUMPHelper.safeParseInt(item.id))
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws the rows so that read flags set in onItemClick show after returning from the
        // detail screen.
        afficheAdapter.notifyDataSetChanged()
    }

    override fun onRefresh(refreshView: PullToRefreshBase<ListView>?) {}
    /**
     * Backs the list with its own accumulated list of Affiche. replaceAnnounces clears the list
     * and then appends, while appendAnnounces adds to the end, and each one notifies the list
     * view.
     */
    class AfficheAdapter(context: Context?) : BaseAdapter() {
        private var announces: ArrayList<Affiche> = arrayListOf()
        private val inflater: LayoutInflater
        override fun getItem(position: Int): Any? {
            return getAffiche(position)
        }

        fun replaceAnnounces(announces: ArrayList<Affiche>) {
            // Clearing first turns page 1 into a full replacement; because appendAnnounces also
            // notifies, the list is notified twice here.
            this.announces.clear()
            appendAnnounces(announces)
            notifyDataSetChanged()
        }

        fun appendAnnounces(announces: ArrayList<Affiche>) {
            this.announces.addAll(announces)
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return announces.size
        }

        fun getAffiche(position: Int): Affiche {
            return announces[position]
        }

        override fun getItemId(position: Int): Long {
            // The row position serves as the item id, so ids change whenever the rows are
            // replaced.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val affiche = getAffiche(position)
            var convertView = convertView
            val holder: ViewHolder2
            // Fresh rows are inflated and their views cached in a ViewHolder2 stored in the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.app_announce_list_item2, parent, false)
                holder = ViewHolder2()
                holder.titleTv = convertView.findViewById<View>(R.id.app_announce_title) as TextView
                holder.timeTv = convertView.findViewById<View>(R.id.app_announce_time) as TextView
                holder.topTv = convertView.findViewById<View>(R.id.tv_top) as TextView
                holder.ivUnread = convertView.findViewById<View>(R.id.iv_unread) as ImageView
                holder.typeNameTv = convertView.findViewById<View>(R.id.tv_type) as TextView
                holder.recallTv = convertView.findViewById<View>(R.id.tv_recall) as TextView
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder2
            }
            // The top and recall labels are always hidden for these rows; setting them on every
            // bind also clears whatever a recycled view showed.
            holder.topTv.visibility = View.INVISIBLE
            holder.recallTv.visibility = View.GONE
            holder.titleTv.text = affiche.title
            // The unread dot shows only when hasRead is 0; INVISIBLE keeps its space so the rows
            // stay aligned.
            holder.ivUnread.visibility = if (affiche.hasRead == 0) View.VISIBLE else View.INVISIBLE
            // pubdate is parsed into epoch millis before formatting
            holder.timeTv.text = RelativeDateFormat.format(java.lang.Long.valueOf(affiche.pubdate))
            holder.typeNameTv.text = affiche.classifyName
            return convertView
        }

        inner class ViewHolder2 {
            lateinit var titleTv: TextView
            lateinit var timeTv: TextView
            lateinit var topTv: TextView
            lateinit var typeNameTv: TextView
            lateinit var recallTv: TextView
            lateinit var ivUnread: ImageView
        }

        /**
         * The inflater is created once from the context given at construction and reused for every
         * row.
         */
        init {
            inflater = LayoutInflater.from(context)
        }
    }

}
