/*
 * Searches a chat group's file library by keyword and filter, and keeps a search history for each
 * user and group. A search can start from the search view, a history row, the filter view or a
 * pull gesture. Each of these sets page and keywords and then calls getFileData, whose callback
 * fills or extends the adapter and chooses which of the history list, empty view and result list
 * is visible. The history is one string of entries joined by "&", newest first, read and written
 * through FileListDbUtil on CommonThreadPoolExecutor, with view updates posted back to the main
 * handler. init must run first, because it binds every view and computes groupId and historyKey
 * from the chat group id.
 */
package com.galnovex.sns.im.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.selrivo.youpu.util.ResponseHelper
import com.selrivo.youpu.view.SearchView
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.MFragmentActivity2
import com.galnovex.chaoke.base.esn.data.FileModel
import com.galnovex.chaoke.base.esn.data.FileModelRespBean
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool
import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.chaoke.base.esn.util.StringUtils
import com.galnovex.chaoke.base.esn.util.ToastUtil
import com.galnovex.chaoke.base.esn.util.Util
import com.galnovex.chaoke.base.esn.view.CustomDialog
import com.galnovex.chaoke.base.esn.view.EmptyView
import com.galnovex.chaoke.base.esn.view.NavBar
import com.galnovex.sns.im.R
import com.galnovex.sns.im.activity.search.adapter.FileListSearchHistoryAdapter
import com.galnovex.sns.im.activity.search.view.SearchFileFilterView
import com.galnovex.sns.im.adapter.FileListAdapter
import com.galnovex.sns.im.listener.FileListSearchHistoryListener
import com.galnovex.sns.im.manager.YYIMUIProviderHandler
import com.galnovex.sns.im.util.FileListDbUtil
import com.galnovex.sns.im.util.JUMPHelper

class FileListSearchActivity : MFragmentActivity2(),
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        SearchFileFilterView.OnFileFilter {
    private lateinit var navBar: NavBar
    private lateinit var viewFileSearchFilter: SearchFileFilterView

    /**
     * Read from the intent in init; an absent extra becomes "", and the filter view, groupId,
     * historyKey and every request use it.
     */
    private var chatGroupId = ""
    /**
     * Derived once from chatGroupId through JUMPHelper.getTeamId and sent as the group argument of
     * each search request.
     */
    private var groupId = 0

    private lateinit var listView: ListView

    private lateinit var refreshListView: PullToRefreshListView

    private lateinit var mAdapter: FileListAdapter

    private lateinit var emptyView: EmptyView

    private lateinit var searchHistoryRecyclerView: RecyclerView
    var historyAdapter: FileListSearchHistoryAdapter? = null
    private lateinit var llHistoryList: LinearLayout
    private lateinit var llClear: LinearLayout

    private lateinit var mSearchView: SearchView

    /**
     * Key of the stored history string, built in init as user id, "_", chat group id, for example
     * "42_abc", so each user and group has a separate history.
     */
    var historyKey = ""
    /**
     * Entry separator of the stored history; an entry that itself contains "&" would be split into
     * two entries when read back.
     */
    val historySeparator = "&"

    /**
     * Page of the last request. Searches and filter changes reset it to 1, pull-up raises it, and
     * a failed request for a later page moves it back in getFileData.
     */
    var page = 1
    /**
     * Keyword sent by getFileData, which reads this field when it is called rather than taking it
     * as a parameter; it is set before each fetch.
     */
    var keywords = ""

    private lateinit var fileFilter: SearchFileFilterView.FileFilter

    /**
     * Routes throttled clicks; only the clear-history row is handled.
     */
    private val mAntiFastClickListener: AntiFastClickListener = object : AntiFastClickListener() {
        override fun onValidClick(v: View) {
            when (v.id) {
                R.id.ll_clear -> {
                    showDeleteHistoryConfirmDialog()
                }
            }
        }
    }

    /**
     * Binds the views and wires their listeners, then shows the stored history. chatGroupId must
     * be read before the filter view, groupId and historyKey use it, and getHisttoryListData runs
     * last because its callback touches views bound here.
     */
    override fun init(bundle: Bundle?) {
        setContentView(R.layout.activity_file_list_search)
        navBar = findViewById(R.id.nav_bar)
        chatGroupId = intent.getStringExtra("EXTRA_CHAT_GROUP_ID") ?: ""

        viewFileSearchFilter = findViewById(R.id.view_file_search_filter)
        viewFileSearchFilter.setChatGroupID(chatGroupId)
        viewFileSearchFilter.onFileFilter = this
        fileFilter = SearchFileFilterView.FileFilter()

        mSearchView = findViewById(R.id.search_view) as SearchView
        mSearchView.setSearchListener(object : SearchView.EmptySearchListener() {

            override fun onEditSearched(searchStr: String) {
                Util.hideInputMethod(this@FileListSearchActivity)
                // Takes the text from the search view instead of the searchStr argument; an empty
                // query only shows a toast and sends no request.
                var str = mSearchView.text.toString()
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.showShortToast(this@FileListSearchActivity, getString(R.string.search_empty))
                } else {
                    // Stores the query in the history first, then starts a fresh search from page
                    // 1 with the current filter.
                    saveHistroy(str)
                    page = 1
                    keywords = mSearchView.text.toString()
                    getFileData(page, fileFilter)
                }
            }

            override fun afterTextChanged(searchStr: String) {
                // Clearing the text only blanks keywords; it sends no request, so the next fetch
                // (pull or filter) searches with an empty keyword.
                if (StringUtils.isEmpty(searchStr)) {
                    keywords = ""
                }
            }

            override fun btnCancelSearchClicked() {
                // Cancelling brings the history list (or the empty tip) back and reopens the
                // keyboard.
                getHisttoryListData()
                Util.openInputMethod(mSearchView.getEditText())
            }
        })
        mSearchView.getEditText().requestFocus()
        Util.openInputMethod(mSearchView.getEditText())

        emptyView = findViewById(R.id.emptyview) as EmptyView
        llHistoryList = findViewById(R.id.ll_history_list) as LinearLayout
        llClear = findViewById(R.id.ll_clear) as LinearLayout
        llClear.setOnClickListener(mAntiFastClickListener)
        searchHistoryRecyclerView = findViewById(R.id.search_recent_list) as RecyclerView
        searchHistoryRecyclerView.setLayoutManager(LinearLayoutManager(this))

        refreshListView = findViewById(R.id.file_listView) as PullToRefreshListView
        // Results stay hidden until a first page with items arrives; BOTH lets the list be pulled
        // down to reload and up to load more.
        refreshListView.setVisibility(View.GONE)
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH)
        listView = refreshListView.getRefreshableView()
        mAdapter = FileListAdapter(this)
        listView.adapter = mAdapter
        refreshListView.setOnRefreshListener(this)
        listView.onItemClickListener = this

        groupId = JUMPHelper.getTeamId(chatGroupId)
        historyKey = UserInfoManager.getInstance().muserId.toString() + "_" + chatGroupId
        getHisttoryListData()
    }

    /**
     * Loads the stored history string off the main thread and posts the view switch to the main
     * handler. A non-empty string shows the history list; an empty or null one shows the empty
     * view with the search tip. A new adapter is built on every call.
     */
    private fun getHisttoryListData() {
        CommonThreadPoolExecutor.getInstance().execute {
            var historyData = FileListDbUtil.get(historyKey)
            ESNBaseApplication.getMainHandler().post {
                if (!StringUtil.isEmptyOrNull(historyData)) {
                    llHistoryList.setVisibility(View.VISIBLE)
                    emptyView.setVisibility(View.GONE)
                    refreshListView.setVisibility(View.GONE)
                    // Example: a stored value "b&a&c" gives the rows b, a and c in that order.
                    var history = ArrayList<String>(historyData.split(historySeparator))
                    historyAdapter = FileListSearchHistoryAdapter(history, object : FileListSearchHistoryListener {
                        override fun onItemClick(content: String) {
                            Util.hideInputMethod(this@FileListSearchActivity)
                            // Moves the tapped entry to the front and drops its other copies. With
                            // history [a, b, c], tapping b builds "b&a&c&", which is trimmed to
                            // "b&a&c" and saved.
                            var history = historyAdapter!!.history
                            var sb = StringBuilder()
                            if (null != history) {
                                sb.append(content)
                                sb.append(historySeparator)
                                history.forEach {
                                    if (it != content) {
                                        sb.append(it)
                                        sb.append(historySeparator)
                                    }
                                }
                            }
                            var data = sb.toString()
                            if (data.endsWith(historySeparator)) {
                                data = data.substring(0, data.length - historySeparator.length)
                            }
                            CommonThreadPoolExecutor.getInstance().execute {
                                FileListDbUtil.save(historyKey, data)
                            }
                            // Hides the history list, puts the entry into the search view and
                            // searches it from page 1; the save runs on the executor, so it may
                            // finish after the request starts.
                            llHistoryList.setVisibility(View.GONE)
                            mSearchView.setText(content)
                            page = 1
                            keywords = content
                            getFileData(page, fileFilter)
                        }

                        override fun onDelete(content: String) {
                            // Rewrites the stored value from the adapter's current history list.
                            // An empty or null list saves "" and hides the history list;
                            // otherwise, for example, [a, c] is saved as "a&c".
                            var history = historyAdapter!!.history
                            if (null == history || history.isEmpty()) {
                                llHistoryList.setVisibility(View.GONE)
                                CommonThreadPoolExecutor.getInstance().execute {
                                    FileListDbUtil.save(historyKey, "")
                                }
                            } else {
                                var sb = StringBuilder()
                                history.forEach {
                                    sb.append(it)
                                    sb.append(historySeparator)
                                }
                                var data = sb.toString()
                                if (data.endsWith(historySeparator)) {
                                    data = data.substring(0, data.length - historySeparator.length)
                                }
                                CommonThreadPoolExecutor.getInstance().execute {
                                    FileListDbUtil.save(historyKey, data)
                                }
                            }
                        }

                    })
                    searchHistoryRecyclerView.setAdapter(historyAdapter)
                } else {
                    llHistoryList.setVisibility(View.GONE)
                    emptyView.setVisibility(View.VISIBLE)
                    emptyView.setTipText(ESNBaseApplication.getContext().getString(R.string.schedule_search_content))
                    refreshListView.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Built on the first request and reused for every later one, so the button handlers refer to
     * this same instance.
     */
    var mConfirmDialog: CustomDialog? = null

    private fun showDeleteHistoryConfirmDialog() {
        if (mConfirmDialog == null) {
            val builder = CustomDialog.Builder(this)
            builder.setMessage(getString(R.string.clear_all_search_history))
            builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { _, _ -> mConfirmDialog!!.dismiss() })
            // Confirming stores an empty history, shows the empty view with the search tip, hides
            // results and clears the search text.
            builder.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, _ ->
                mConfirmDialog!!.dismiss()
                CommonThreadPoolExecutor.getInstance().execute {
                    FileListDbUtil.save(historyKey, "")
                }
                llHistoryList.setVisibility(View.GONE)
                emptyView.setVisibility(View.VISIBLE)
                emptyView.setTipText(ESNBaseApplication.getContext().getString(R.string.schedule_search_content))
                refreshListView.setVisibility(View.GONE)
                mSearchView.setText("")
            })
            mConfirmDialog = builder.create()
        }
        mConfirmDialog!!.show()
    }

    /**
     * Puts content at the front of the stored history, removing any older copies of it. Since
     * content and a separator are always appended first, the trimming step always runs. For
     * example, stored "a&b&c" and content "b" give "b&a&c&", which is saved as "b&a&c". With
     * nothing stored, content alone is saved.
     */
    private fun saveHistroy(content: String) {
        CommonThreadPoolExecutor.getInstance().execute {
            var historyData = FileListDbUtil.get(historyKey)
            if (!StringUtil.isEmptyOrNull(historyData)) {
                var history = ArrayList<String>(historyData.split(historySeparator))
                if (history.size > 0) {
                    var sb = StringBuilder()
                    sb.append(content)
                    sb.append(historySeparator)
                    history.forEach {
                        if (it != content) {
                            sb.append(it)
                            sb.append(historySeparator)
                        }
                    }
                    var data = sb.toString()
                    if (data.endsWith(historySeparator)) {
                        data = data.substring(0, data.length - historySeparator.length)
                    }
                    FileListDbUtil.save(historyKey, data)
                } else {
                    FileListDbUtil.save(historyKey, content)
                }
            } else {
                FileListDbUtil.save(historyKey, content)
            }
        }
    }

    /**
     * Sends one page of the search for the current keywords and the given filter. Page 1 shows a
     * progress dialog and replaces the adapter's data; later pages append to it. The parameter
     * page shadows the field, so the callback compares both.
     */
    fun getFileData(page: Int, filter: SearchFileFilterView.FileFilter) {
        val activity: Activity = this
        if (page == 1) {
            showProgressDialog(getString(R.string.doc_loading))
        }
        // The filter's start and end values are integer-divided by 1000 before sending; groupId
        // and the Qzid of chatGroupId are sent as strings.
        LibraryRequestTool.requestSearchLibraryListByGroup(page, groupId.toString(), JUMPHelper.getQzid(chatGroupId).toString(), keywords, filter.type, filter.start / 1000, filter.end / 1000, filter.isOnlineDoc, object : RequestCallback<FileModelRespBean> {
            override fun onResult(state: Int, fileModelRespBean: FileModelRespBean?) {
                if (page == 1) {
                    dismissProgressDialog()
                }
                // On a failed status or response the callback stops here. If the failed request
                // was for a later page and the field still holds that page, the field moves back
                // one. For example, page 3 fails while the field is 3, so it becomes 2 and the
                // next pull-up asks for 3 again. A reset to 1 made in the meantime is left as it
                // is.
                if (!ResponseHelper.checkStatusAndJavaResponse(this@FileListSearchActivity, state, fileModelRespBean, true, false)) {
                    if (page > 1 && this@FileListSearchActivity.page == page) {
                        this@FileListSearchActivity.page = page - 1
                    }
                    return
                }
                if (fileModelRespBean != null) {
                    val responseBody = fileModelRespBean.getData()
                    if (responseBody != null) {
                        val items = responseBody.list
                        if (items != null) {
                            // An empty first page clears the adapter and shows the no-file tip. A
                            // non-empty first page shows the results. An empty later page still
                            // calls addData with no items.
                            if (page == 1 && items.isEmpty()) {
                                //无结果
                                mAdapter.setData(null, keywords)
                                llHistoryList.setVisibility(View.GONE)
                                emptyView.setVisibility(View.VISIBLE)
                                emptyView.setTipText(ESNBaseApplication.getContext().getString(R.string.find_no_file_name))
                                refreshListView.setVisibility(View.GONE)
                            } else if (page == 1) {
                                //有结果
                                llHistoryList.setVisibility(View.GONE)
                                emptyView.setVisibility(View.GONE)
                                refreshListView.setVisibility(View.VISIBLE)
                                mAdapter.setData(items, keywords)
                            } else {
                                //加载更多
                                mAdapter.addData(items)
                            }
                        }
                        // Runs even when list is null. Without a next page, pull-up is turned off
                        // so no further page can be requested until a later response reports
                        // hasNextPage again.
                        refreshListView.onRefreshComplete()
                        if (responseBody.hasNextPage) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH)
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                        }
                    }
                }
            }

            override fun onStart() {

            }
        })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is ignored, and every other position maps to adapter index position - 1.
        if (position > 0) {
            val item = mAdapter.getItem(position - 1) as FileModel
            if (null != item) {
                // A directory opens the library list page with its fid parsed by safeParseInt; any
                // other item opens the document viewer.
                if (item.isDir()) {

                    YYIMUIProviderHandler.getInstance().esnPageProvider.viewLibraryListPage(this,
                            JUMPHelper.getQzid(chatGroupId), 2, 2, groupId,
                            JUMPHelper.safeParseInt(item.fid), item.filename)
                } else {
                    // The file id and the team and Qzid values depend on the kind of chat group. A
                    // team group sets both ids and the fid, a Sence group sets only the Qzid and
                    // the fid, and any other group sets the fid to "". An empty chatGroupId leaves
                    // the fid null and both ids 0. The fid is then parsed with 0 as the fallback.
                    var fileId: String? = null
                    val activity: Activity = this
                    var teamId = 0
                    var qzId = 0
                    if (!TextUtils.isEmpty(this.chatGroupId)) {
                        if (JUMPHelper.isTeamChatGroup(this.chatGroupId)) {
                            teamId = JUMPHelper.getTeamId(this.chatGroupId)
                            qzId = JUMPHelper.getQzid(this.chatGroupId)
                            fileId = item.fid
                        } else if (JUMPHelper.isSenceGroup(this.chatGroupId)) {
                            qzId = JUMPHelper.getQzid(this.chatGroupId)
                            fileId = item.fid
                        } else {
                            fileId = ""
                        }
                    }
                    // The document location is filepath, or downUrl when filepath is empty.
                    YYIMUIProviderHandler.getInstance().esnPageProvider.openWpsViewDoc(this, StringUtil.parseInt(fileId, 0),
                            teamId, "", 1, if (TextUtils.isEmpty(item.filepath)) item.downUrl else item.filepath,
                            false, item.getExt(), item.getName(), qzId, item.secretKey, null, true)
                }
            }
        }
    }

    /**
     * Reloads from page 1 with the current filter, and stops the pull indicator after 500 ms
     * whether or not the request has returned.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        page = 1
        getFileData(page, fileFilter)
        ESNBaseApplication.getMainHandler().postDelayed({
            refreshListView.onRefreshComplete()
        }, 500)
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // Page is advanced before the request and is moved back if the request fails.
        ++page
        getFileData(page, fileFilter)
        ESNBaseApplication.getMainHandler().postDelayed({
            refreshListView.onRefreshComplete()
        }, 500)
    }

    /**
     * Keeps the new filter for later pages and pulls, and restarts the search from page 1 with the
     * current keywords.
     */
    override fun filter(fileFilter: SearchFileFilterView.FileFilter) {
        this.fileFilter = fileFilter
        page = 1
        getFileData(page, fileFilter)
    }


}
