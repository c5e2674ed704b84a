/*
 * Searches local transfer records and recent documents by file name and turns them into flat row
 * lists typed by an integer: 0 section header, 1 download, 2 upload, 3 recent doc, and 4 a
 * trailing row added while more recent pages exist. search builds the download and upload sections
 * synchronously from TransportInfo, posts them, then requests page 1 of recent docs from
 * WpsManager. loadMore requests the page held in page. recentDocs keeps the whole recent section
 * across pages, while later pages reach observers separately through searchResultLive together
 * with the keyword.
 */
package com.selrivo.youpu.tranportlist.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galderel.http.download.DownLoadData
import com.selrivo.youpu.R
import com.selrivo.youpu.YouPuApplication
import com.galnovex.chaoke.base.esn.db.TransportInfo
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback
import com.galnovex.chaoke.base.esn.manager.WpsManager
import com.galnovex.chaoke.base.esn.vo.JavaRespBean
import com.galnovex.chaoke.base.esn.vo.RecentDoc
import com.galnovex.chaoke.base.esn.vo.SearchDoc

class SearchViewModel : TransportBaseViewModel() {
    val searchDownloadLive = MutableLiveData<ArrayList<SearchDoc>>()
    val searchUploadLive = MutableLiveData<ArrayList<SearchDoc>>()
    val searchRecentLive = MutableLiveData<ArrayList<SearchDoc>>()
    val loadingLive = MutableLiveData<Boolean>()
    val resultsReadyLive = MutableLiveData<Boolean>()
    val finishedLive = MutableLiveData<Boolean>()
    val noMoreLive = MutableLiveData<Boolean>()
    val keyWordLive = MutableLiveData<String>()
    val searchResultLive = MutableLiveData<ArrayList<SearchDoc>>()
    private val downloadDocs = ArrayList<SearchDoc>()
    private val uploadDocs = ArrayList<SearchDoc>()
    private val recentDocs = ArrayList<SearchDoc>()
    var page = 1

    fun search(keyWords:String){
        // The query with 1 fills the download section and the one with 2 fills the upload section;
        // both keep only finished entries.
        val downloadData = filterFinished(TransportInfo.queryByFileName(1, keyWords))
        val uploadData = filterFinished(TransportInfo.queryByFileName(2, keyWords))
        downloadDocs.clear()
        uploadDocs.clear()
        // A section gets its header row only when it has at least one entry.
        if (downloadData.size>0){
            val item = SearchDoc().apply {
                type = 0
                typeName = YouPuApplication.getContext().getString(R.string.download)
            }
            downloadDocs.add(item)
            for (i in 0 until downloadData.size){
                SearchDoc().apply {
                    type = 1
                    download = downloadData[i]
                }.also { downloadDocs.add(it) }
            }
        }
        if (uploadData.size>0){
            SearchDoc().apply {
                type = 0
                typeName = YouPuApplication.getContext().getString(R.string.upload)
            }.also { uploadDocs.add(it) }
            for (i in 0 until uploadData.size){
                val item = SearchDoc().apply {
                    type = 2
                    download = uploadData[i]
                }
                uploadDocs.add(item)
            }
        }
        loadingLive.postValue(true)
        // Each section is posted even when it is empty, so observers drop the previous rows.
        searchDownloadLive.postValue(downloadDocs)
        searchUploadLive.postValue(uploadDocs)
        resultsReadyLive.postValue(true)
        finishedLive.postValue(true)
        // Resets paging before the first recent-docs request.
        page=1
        loadRecentDocs(1,keyWords)
    }
    fun loadMore(keyWords: String){
        loadRecentDocs(page,keyWords)
    }
    private fun loadRecentDocs(loadPage:Int,keyWords:String){
        WpsManager.getInstance().getRecentDoc(keyWords, loadPage, 20, object : ExecCallback<Any> {
            override fun onPreExecute() {
            }

            fun handleResult(status: Int, data: JavaRespBean<RecentDoc>) {
                if (status == 1){
                    val recentDocList = (data.data as RecentDoc).histories
                    val hasNext = (data.data?.hasNext)?:false
                    // Branches on the field page, not on loadPage. search sets page to 1 before
                    // calling, and page 1 rebuilds the whole recent section.
                    if (page != 1){
                        if (!recentDocList.isNullOrEmpty()){
                            val searchDocs = ArrayList<SearchDoc>()
                            for (i in 0 until recentDocList.size){
                                val item = SearchDoc()
                                item.type = 3
                                item.doc = recentDocList[i]
                                searchDocs.add(item)
                            }
                            // Only the new rows are posted here; searchRecentLive is not posted
                            // again for later pages.
                            searchResultLive.postValue(searchDocs)
                            keyWordLive.postValue(keyWords)
                            if (!hasNext)noMoreLive.postValue(true)
                            // New rows go in ahead of the last row. With 22 rows they start
                            // at index 21.
                            recentDocs.addAll(recentDocs.size-1,searchDocs)
                            // Dropping the last row when no pages remain removes the type-4 row
                            // that page 1 appended while hasNext was true; otherwise page
                            // advances.
                            if (!hasNext)recentDocs.removeAt(recentDocs.size-1)
                            if (hasNext)page++
                        }
                    }else{
                        recentDocs.clear()
                        if (!recentDocList.isNullOrEmpty()){
                            SearchDoc().apply {
                                type = 0
                                typeName = YouPuApplication.getContext().getString(R.string.chat_detail_recently)
                            }.also { recentDocs.add(it) }
                            for (i in 0 until recentDocList.size){
                                SearchDoc().apply {
                                    type = 3
                                    doc = recentDocList[i]
                                }.also { recentDocs.add(it) }
                            }
                            // A type-4 row goes last only when the server reports another page.
                            if (hasNext){
                                SearchDoc().apply {
                                    type = 4
                                }.also { recentDocs.add(it) }
                            }
                            // page becomes 2 after a non-empty first page; an empty one leaves it
                            // at 1 and posts an empty list.
                            page++
                        }
                        searchRecentLive.postValue(recentDocs)
                    }
                }
                // Posted whatever the status, so a failed request still sets both flags.
                resultsReadyLive.postValue(true)
                finishedLive.postValue(true)
            }

            override fun onResult(status: Int, data: Any?) {
                // The non-null cast throws if data is null, so handleResult is never reached with
                // null.
                handleResult(status, data as JavaRespBean<RecentDoc>)
            }
        })
    }
    /**
     * 过滤下载完成未删除的文件
     */
    @Synchronized
    fun filterFinished(orgData: List<DownLoadData>): MutableList<DownLoadData> {
        // Keeps entries with a non-empty filename and progress 100, and resets isShow to false on
        // every input entry, kept or not. @Synchronized locks on this view model instance.
        val result = mutableListOf<DownLoadData>()
        var data: DownLoadData
        for (i in orgData.indices) {
            data = orgData[i]
            data.isShow = false
            if (!TextUtils.isEmpty(data.filename) && data.progress == 100){
                result.add(data)
            }
        }
        return result
    }
}
