/*
 * Searches the files of one chat group and shows the matches in a paged list, with a per-user
 * search history panel. A keyword comes from typing, the Enter or search key, or a tapped history
 * entry, and is handed to the view model. The keywords observer then runs a search with the
 * current filter. The fileResult observer fills or extends the adapter, switches between the list
 * and the empty view, and turns paging on or off. The filter view calls back into this activity to
 * replace the filter and search again. The history panel is reloaded whenever the search field
 * gains focus or is cleared.
 */
package com.galnovex.sns.im.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.galnovex.chaoke.base.esn.MRxFragmentActivity
import com.galnovex.chaoke.base.esn.data.FileModelRespBean
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.listener.AntiItemFastClickListener
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.util.StringUtil
import com.galnovex.chaoke.base.esn.util.ToastUtil
import com.galnovex.chaoke.base.esn.util.Util
import com.galnovex.chaoke.base.esn.view.CustomDialog
import com.galnovex.sns.im.R
import com.galnovex.sns.im.activity.search.adapter.FileListSearchHistoryAdapter
import com.galnovex.sns.im.activity.search.view.SearchFileFilterView
import com.galnovex.sns.im.adapter.FileListAdapter
import com.galnovex.sns.im.databinding.ActivityChatGroupFileSearchBinding
import com.galnovex.sns.im.listener.FileListSearchHistoryListener
import com.galnovex.sns.im.manager.YYIMUIProviderHandler
import com.galnovex.sns.im.util.JUMPHelper
import com.galnovex.sns.im.viewmodel.ChatGroupFileSearchViewModel
import kotlin.jvm.JvmStatic

class ChatGroupFileSearchActivity : MRxFragmentActivity(),
    SearchFileFilterView.OnFileFilter {
    private lateinit var binding: ActivityChatGroupFileSearchBinding
    private lateinit var chatGroupId: String
    private lateinit var fileAdapter: FileListAdapter
    private var mConfirmDialog: CustomDialog? = null
    private lateinit var viewModel: ChatGroupFileSearchViewModel
    private lateinit var historyAdapter: FileListSearchHistoryAdapter
    /**
     * Current filter conditions. Starts as a default instance and is replaced by each filter
     * callback. It is passed to both searchFile and loadMoreFile, so later pages use the same
     * filter as the first one.
     */
    private lateinit var fileFilter: SearchFileFilterView.FileFilter
    /**
     * Makes the first filter callback only store the filter without searching.
     */
    private var isFirstLoad = true
    override fun init(bundle: Bundle?) {
        binding = ActivityChatGroupFileSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra becomes an empty group id rather than leaving the lateinit field unset.
        chatGroupId = intent.getStringExtra(EXTRA_CHAT_GROUP_ID) ?: ""
        viewModel = ViewModelProviders.of(this).get(ChatGroupFileSearchViewModel::class.java)
        viewModel.chatGroupId = chatGroupId
        // Keeps history separate per user and per group. For example, user "u1" in group "g9" uses
        // the key "u1_g9".
        viewModel.historyKey = "${UserInfoManager.getInstance().muserId}_${viewModel.chatGroupId}"
        fileFilter = SearchFileFilterView.FileFilter()
        initViews()
        initLiveData()
        // Runs after initLiveData, so the history observer is already attached when the result
        // arrives.
        viewModel.getHistoryData()
    }

    private fun initViews() {
        binding.viewFileSearchFilter.setChatGroupID(chatGroupId)
        binding.viewFileSearchFilter.onFileFilter = this
        // Seeded with whatever history is already loaded, or an empty list. The historyResult
        // observer replaces it later.
        historyAdapter = FileListSearchHistoryAdapter(
            viewModel.historyResult.value ?: arrayListOf(),
            object : FileListSearchHistoryListener {
                override fun onDelete(content: String) {
                    viewModel.deleteHistory(content)
                }

                // Setting keywords fires the keywords observer, which hides the history panel and
                // starts the search.
                override fun onItemClick(content: String) {
                    binding.etSearch.setText(content)
                    clearKeywordsFocus()
                    viewModel.setKeywords(content)
                }
            })
        binding.llClear.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                showDeleteAllHistoryDialog()
            }
        })
        binding.searchRecentList.layoutManager = LinearLayoutManager(this)
        binding.searchRecentList.adapter = historyAdapter
        // Tapping the history panel hides it and the keyboard.
        binding.llHistoryList.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                clearKeywordsFocus()
                v.visibility = View.GONE
            }
        })
        binding.fileListView.visibility = View.GONE
        // Only pull-from-end is enabled, for loading the next page. Pull-down is left empty.
        binding.fileListView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        fileAdapter = FileListAdapter(this)
        binding.fileListView.setAdapter(fileAdapter)
        binding.fileListView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                viewModel.loadMoreFile(fileFilter)
            }
        })
        binding.fileListView.refreshableView.setOnItemClickListener(object : AntiItemFastClickListener() {
            override fun onValidItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                val position = i - 1 //由于增加header, 要在项索引中减去1, 否则最后会数组越界
                // Tapping the header gives i = 0, so position = -1 and the tap is ignored. Indexes
                // past the data size are ignored too.
                if (position < 0 || position > fileAdapter.data.size - 1) {
                    return
                }
                val item = fileAdapter.data[position]
                // Folders open the library list page at that folder, using the fid parsed as an
                // int.
                if (item.isDir) {
                    YYIMUIProviderHandler.getInstance().esnPageProvider.viewLibraryListPage(
                        this@ChatGroupFileSearchActivity,
                        JUMPHelper.getQzid(chatGroupId),
                        2,
                        2,
                        JUMPHelper.getTeamId(chatGroupId),
                        JUMPHelper.safeParseInt(item.fid),
                        item.filename
                    )
                } else {
                    // For groups that are neither team nor scene groups, command stays empty and
                    // teamId and qzid stay 0. Scene groups get a qzid but no team id.
                    var command = ""
                    var teamId = 0
                    var qzid = 0
                    if (JUMPHelper.isTeamChatGroup(chatGroupId)) {
                        command = item.fid
                        teamId = JUMPHelper.getTeamId(chatGroupId)
                        qzid = JUMPHelper.getQzid(chatGroupId)
                    } else if (JUMPHelper.isSenceGroup(chatGroupId)) {
                        command = item.fid
                        qzid = JUMPHelper.getQzid(chatGroupId)
                    }
                    // The local filepath is used when present. Otherwise the document opens from
                    // downUrl.
                    YYIMUIProviderHandler.getInstance().esnPageProvider.openWpsViewDoc(
                        this@ChatGroupFileSearchActivity,
                        StringUtil.parseInt(command, 0),
                        teamId,
                        "",
                        1,
                        if (TextUtils.isEmpty(item.filepath)) item.downUrl else item.filepath,
                        false,
                        item.ext,
                        item.name,
                        qzid,
                        item.secretKey,
                        null,
                        true
                    )
                }
            }
        })
        // Setting empty keywords does not search, because the keywords observer ignores empty
        // values. Reloading history brings the panel back instead.
        binding.ivClear.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                binding.etSearch.apply {
                    setText("")
                    requestFocus()
                    Util.openInputMethod(this)
                }
                viewModel.setKeywords("")
                viewModel.getHistoryData()
            }
        })

        binding.etSearch.apply {
            requestFocus()
            Util.openInputMethod(this)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    // The clear icon shows only while the field has text.
                    binding.ivClear.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
                }
            })
            // Fires on the IME search action or an Enter key event. event can be null for IME
            // actions, hence the safe call. Returning result consumes only those events.
            setOnEditorActionListener { v, actionId, event ->
                val result = actionId == EditorInfo.IME_ACTION_SEARCH
                        || event?.keyCode == KeyEvent.KEYCODE_ENTER
                if (result) {
                    // The emptiness check uses the raw text, while the keyword passed on is
                    // trimmed.
                    if (StringUtil.isEmptyOrNull(this.text.toString())) {
                        ToastUtil.showShortToast(this@ChatGroupFileSearchActivity, getString(R.string.search_empty))
                    } else {
                        clearKeywordsFocus()
                        viewModel.setKeywords(this.text.toString().trim())
                    }
                }
                result
            }
            // Each time the field gains focus, history is reloaded and the panel reappears if it
            // is not empty.
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    viewModel.getHistoryData()
                }
            }
        }
    }

    private fun initLiveData() {
        viewModel.loading.observe(this, Observer<Boolean> { isLoading ->
            if (isLoading) {
                showProgressDialog("")
            } else {
                dismissProgressDialog()
            }
        })
        // Hides history and searches only for non-empty keywords. The empty value set by the clear
        // button does nothing here.
        viewModel.keywords.observe(this, object : Observer<String?> {
            override fun onChanged(keywords: String?) {
                if (keywords!!.isNotEmpty()) {
                    binding.llHistoryList.visibility = View.GONE
                    viewModel.searchFile(fileFilter)
                }
            }
        })
        // The panel is shown only when history has entries. While no file results exist, the empty
        // view shows the search prompt in place of the list.
        viewModel.historyResult.observe(this, object : Observer<ArrayList<String>> {
            override fun onChanged(result: ArrayList<String>) {
                if (result.isEmpty()) {
                    binding.llHistoryList.visibility = View.GONE
                } else {
                    binding.llHistoryList.visibility = View.VISIBLE
                }
                val fileResult = viewModel.fileResult.value
                val list = fileResult?.list
                if (list.isNullOrEmpty()) {
                    binding.emptyview.visibility = View.VISIBLE
                    binding.emptyview.setTipText(
                        getString(R.string.schedule_search_content)
                    )
                    binding.fileListView.visibility = View.GONE
                }
                historyAdapter.history = result
                historyAdapter.notifyDataSetChanged()
            }
        })
        viewModel.fileResult.observe(this, object : Observer<FileModelRespBean.FileModelResult> {
            override fun onChanged(result: FileModelRespBean.FileModelResult) {
                // A result with a null list changes nothing, including the pull state and paging
                // mode.
                val list = result.list
                if (null != list) {
                    // An empty first page clears the adapter and shows the no-file tip. An empty
                    // later page falls to the else branch and appends nothing, so the list stays
                    // visible.
                    if (list.isEmpty() && result.isFirstPage) {
                        fileAdapter.setData(
                            null,
                            viewModel.keywords.value ?: ""
                        )
                        binding.fileListView.visibility = View.GONE
                        binding.llHistoryList.visibility = View.GONE
                        binding.emptyview.visibility = View.VISIBLE
                        binding.emptyview.setTipText(
                            getString(R.string.find_no_file_name)
                        )
                    } else {
                        // The first page replaces the data and passes the keyword to the adapter.
                        // Later pages are appended.
                        if (result.isFirstPage) {
                            fileAdapter.setData(
                                list,
                                viewModel.keywords.value ?: ""
                            )
                        } else {
                            fileAdapter.addData(list)
                        }
                        binding.fileListView.visibility = View.VISIBLE
                        binding.llHistoryList.visibility = View.GONE
                        binding.emptyview.visibility = View.GONE
                    }
                    // Ends the pull spinner. Disabling pull when hasNextPage is false stops
                    // further loadMoreFile calls until a result with hasNextPage sets
                    // PULL_FROM_END again.
                    binding.fileListView.onRefreshComplete()
                    binding.fileListView.mode =
                        if (result.hasNextPage) PullToRefreshBase.Mode.PULL_FROM_END else PullToRefreshBase.Mode.DISABLED
                }
            }
        })
    }

    private fun showDeleteAllHistoryDialog() {
        // Closes any dialog from an earlier tap, so only one confirm dialog is tracked at a time.
        dismissDialog()
        val builder: CustomDialog.Builder = CustomDialog.Builder(this)
        builder.setMessage(getString(R.string.clear_all_search_history))
        builder.setNegativeButton(
            android.R.string.cancel,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dialog!!.dismiss()
                }
            }
        )
        builder.setPositiveButton(
            android.R.string.ok,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dialog!!.dismiss()
                    // The history is cleared only after confirmation. The cancel button just
                    // closes the dialog.
                    viewModel.clearHistory()
                }
            }
        )
        val dialog = builder.create()
        dialog.show()
        // Kept so the next dismissDialog call can close it.
        mConfirmDialog = dialog
    }

    private fun dismissDialog() {
        // Dismisses only a dialog that is showing, but always drops the reference.
        if (mConfirmDialog != null && mConfirmDialog!!.isShowing) {
            mConfirmDialog!!.dismiss()
        }
        mConfirmDialog = null
    }

    /**
     * Drops focus and hides the keyboard before a search. It is called from history clicks, the
     * editor action and the filter callback.
     */
    fun clearKeywordsFocus() {
        binding.etSearch.clearFocus()
        Util.hideInputMethod(this, binding.etSearch)
    }

    companion object {
        const val EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID"

        /**
         * Starts the screen with the group id in EXTRA_CHAT_GROUP_ID, which init reads back.
         */
        @JvmStatic
        fun start(context: Context, chatGroupId: String) {
            context.startActivity(
                Intent(context, ChatGroupFileSearchActivity::class.java).putExtra(
                    EXTRA_CHAT_GROUP_ID, chatGroupId
                )
            )
        }
    }

    override fun filter(fileFilter: SearchFileFilterView.FileFilter) {
        this.fileFilter = fileFilter
        // After the first callback, each filter change hides the keyboard and calls searchFile
        // right away with whatever keywords the view model holds.
        if (!isFirstLoad) {
            clearKeywordsFocus()
            viewModel.searchFile(this.fileFilter)
        } else {
            isFirstLoad = false
        }
    }
}
