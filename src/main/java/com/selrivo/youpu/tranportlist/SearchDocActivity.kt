/*
 * Shows a document search screen: a SearchBar is added to the layout, and each submitted text is
 * stored as keyword and searched by SearchViewModel on a pool thread. Results come back through
 * LiveData observers that clear, append to or trim adapter.searchDocs. finishedLive triggers the
 * redraw, and resultsReadyLive switches between the list and the empty view. Tapping a result
 * opens ViewDocActivity, and the trailing more row asks the view model for the next batch with the
 * same keyword.
 */
package com.selrivo.youpu.tranportlist

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galderel.http.download.DownLoadData
import com.selrivo.youpu.R
import com.selrivo.youpu.binding.EmptyRecyclerBinding
import com.selrivo.youpu.tranportlist.adapter.SearchDocAdapter
import com.selrivo.youpu.tranportlist.viewmodel.SearchViewModel
import com.selrivo.youpu.wps.ViewDocActivity
import com.galnovex.chaoke.base.esn.MFragmentActivity2
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor
import com.galnovex.chaoke.base.esn.vo.RecentDoc
import com.galnovex.chaoke.base.esn.vo.SearchDoc
import com.galnovex.sns.im.ui.widget.SearchBar
import com.galnovex.sns.im.util.JUMPHelper

class SearchDocActivity : MFragmentActivity2() {
    private lateinit var binding: EmptyRecyclerBinding
    private lateinit var adapter: SearchDocAdapter
    private lateinit var viewModel: SearchViewModel
    private var page = 1
    /**
     * Last submitted search text, reused by the observers and by loadMore so appended results
     * match the current query.
     */
    private var keyword = ""

    override fun init(bundle: Bundle?) {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_doc_search)
        // The search bar callbacks use viewModel, which is only assigned further down, so they
        // must not fire before init returns.
        setupSearchBar()
        adapter = SearchDocAdapter()
        // A downloaded entry passes its own secretKey to the viewer, and its fid is parsed with
        // safeParseInt.
        adapter.downloadListener = (object : SearchDocAdapter.DownloadClickListener {
            override fun onDownloadClick(it: DownLoadData) {
                var fileId = it.fid
                var fileUrl = it.url
                var fileExtension = it.fileext
                var fileName = it.filename
                ViewDocActivity.startViewDocWithDefaults(this@SearchDocActivity.context,
                        JUMPHelper.safeParseInt(fileId), 0, "", 1, fileUrl, false, fileExtension,
                        fileName, UserInfoManager.getInstance().getQzId(), it.secretKey, null, true, "")
            }
        })
        // Unlike the download path, a recent doc opens with a null secret key.
        adapter.docListener = (object : SearchDocAdapter.DocClickListener {
            override fun onDocClick(it: RecentDoc.Doc) {
                var fileId = it.fileId
                var fileUrl = it.fileUrl
                var fileExtension = it.extension
                var fileName = it.fileName
                ViewDocActivity.startViewDocWithDefaults(this@SearchDocActivity.context,
                        JUMPHelper.safeParseInt(fileId), 0, "", 1, fileUrl, false, fileExtension,
                        fileName, UserInfoManager.getInstance().getQzId(), null, null, true, "")
            }
        })
        // Tapping the more row fetches the next page for the keyword held in the activity.
        adapter.moreListener = (object : SearchDocAdapter.MoreClickListener {
            override fun onMoreClick() {
                viewModel.loadMore(keyword)
            }
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        // Scoped to this activity, so the same view model is returned across configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)

        // Each of the three list streams hands its batch, with the current keyword, to
        // addSearchDocs.
        viewModel.searchDownloadLive.observe(this, object : Observer<ArrayList<SearchDoc>> {
            override fun onChanged(t: ArrayList<SearchDoc>) {
                adapter.addSearchDocs(t, keyword)
            }
        })
        viewModel.searchUploadLive.observe(this, object : Observer<ArrayList<SearchDoc>> {
            override fun onChanged(t: ArrayList<SearchDoc>) {
                adapter.addSearchDocs(t, keyword)
            }
        })
        viewModel.searchRecentLive.observe(this, object : Observer<ArrayList<SearchDoc>> {
            override fun onChanged(t: ArrayList<SearchDoc>) {
                adapter.addSearchDocs(t, keyword)
            }
        })
        // The emitted value is ignored; updateEmptyView decides from the adapter's list size
        // alone.
        viewModel.resultsReadyLive.observe(this, object : Observer<Boolean> {
            override fun onChanged(ready: Boolean) {
                updateEmptyView()
            }
        })
        // Any emission, true or false, clears the list without notifying; the screen only redraws
        // when finishedLive fires.
        viewModel.loadingLive.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                adapter.searchDocs.clear()
            }
        })
        // clear, addAll and removeAt in the other observers change searchDocs silently, so this is
        // where the list is redrawn.
        viewModel.finishedLive.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                adapter.notifyDataSetChanged();
            }
        })
        // Keyword changes coming from the view model are forwarded to the adapter.
        viewModel.keyWordLive.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                adapter.setKeywords(t)
            }
        })
        viewModel.keyWordLive.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                adapter.setKeywords(t)
            }
        })
        // Needs at least one entry in searchDocs; on an empty list the index is -1 and addAll
        // throws.
        viewModel.searchResultLive.observe(this, object : Observer<ArrayList<SearchDoc>> {
            override fun onChanged(t: ArrayList<SearchDoc>) {
                // Inserts ahead of the last entry, the more row; with size 5, the items land from
                // index 4.
                adapter.searchDocs.addAll(adapter.searchDocs.size - 1, t)
            }
        })
        // Drops the last entry, the more row, whatever the emitted value; an empty list would make
        // removeAt(-1) throw.
        viewModel.noMoreLive.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                adapter.searchDocs.removeAt(adapter.searchDocs.size - 1)
            }
        })
    }

    private fun setupSearchBar() {
        var searchBar = object : SearchBar(this) {
            // Clearing the text hides the list and shows the search prompt in the empty view.
            override fun clearClick() {
                binding.recyclerView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
                binding.emptyView.setTipText(getString(R.string.search_content))
            }

            override fun searchContent(content: String) {
                keyword = content
                // Both page counters restart at 1, so a new query never continues the previous
                // paging.
                page = 1
                viewModel.page = 1
                loadSearchResults(content)
            }

            override fun setHintContent(): Int {
                return R.string.search_doc_tips
            }

            override fun isCancle(): Boolean {
                return true
            }

            override fun isImmediateSearch(): Boolean {
                return false
            }
        }
        // Gives the bar's inner search_layout a background with rounded bottom corners.
        val searchLayout: View = searchBar.findViewById(R.id.search_layout)
        searchLayout.background = getDrawable(R.drawable.layout_list_bottom_half_corner)
        searchBar.editText.isFocusable = true
        searchBar.editText.isFocusableInTouchMode = true
        searchBar.editText.requestFocus()
        // The root must be a LinearLayout with at least one child, since index 1 places the bar
        // right after the first one.
        val rootView = binding.root as LinearLayout
        rootView.addView(searchBar, 1)
    }


    /**
     * The search call runs on a pool thread, so results reach the UI only through the observers
     * registered in init.
     */
    private fun loadSearchResults(keyword: String) {
        CommonThreadPoolExecutor.getInstance().execute(Runnable {
            viewModel.search(keyword)
        })
    }

    /**
     * The more row counts toward the size, so a list holding only that row still shows the
     * recycler.
     */
    private fun updateEmptyView() {
        if (adapter.searchDocs.size > 0) {
            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.VISIBLE
            binding.emptyView.setTipText(getString(R.string.address_no_data))
            binding.recyclerView.visibility = View.GONE
        }
    }

}
