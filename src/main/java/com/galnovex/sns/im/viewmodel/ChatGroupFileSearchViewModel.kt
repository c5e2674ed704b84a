/*
 * Runs file searches within one chat group and keeps a list of recent search keywords. setKeywords
 * stores the keyword. searchFile resets paging, turns loading on and records the keyword in
 * history. loadMoreFile asks for the next page with the same filter, and replies arrive through
 * fileResult. History is read by getHistoryData from storage under historyKey, edited in memory by
 * add, delete and clear, and written back on a background executor. chatGroupId and historyKey
 * should be set before searching or loading history, because every request and storage call reads
 * them.
 */
package com.galnovex.sns.im.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galnovex.chaoke.base.esn.data.FileModelRespBean
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool
import com.galnovex.chaoke.base.esn.util.StringUtils
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel
import com.galnovex.sns.im.activity.search.view.SearchFileFilterView
import com.galnovex.sns.im.db.entities.IMChatConfigEntity
import com.galnovex.sns.im.db.room.IMDatabase
import com.galnovex.sns.im.util.FileListDbUtil
import com.galnovex.sns.im.util.JUMPHelper

class ChatGroupFileSearchViewModel : BaseViewModel() {

    /**
     * Page sent with each request. searchFile resets it to 1 and loadMoreFile raises it by one.
     */
    private var page = 1
    //历史搜索内容存取的key
    var historyKey = ""

    //查询会话内文件
    var chatGroupId = ""

    private val _loading = MutableLiveData<Boolean>()
    private val _fileResult = MutableLiveData<FileModelRespBean.FileModelResult>()
    private val _historyResult = MutableLiveData(ArrayList<String>())
    private val _keywords = MutableLiveData("")

    val fileResult: LiveData<FileModelRespBean.FileModelResult> = _fileResult
    val historyResult: LiveData<ArrayList<String>> = _historyResult
    val loading: LiveData<Boolean> = _loading
    val keywords: LiveData<String> = _keywords

    /**
     * 搜索文件
     */
    private fun requestFile(fileFilter: SearchFileFilterView.FileFilter) {
        // Team id and qzid both come from chatGroupId. The filter's start and end are divided by
        // 1000 before sending, so 3000 goes out as 3.
        LibraryRequestTool.requestSearchLibraryListByGroup(page, JUMPHelper.getTeamId(chatGroupId).toString(), JUMPHelper.getQzid(chatGroupId).toString(), _keywords.value ?: "", fileFilter.type, fileFilter.start / 1000, fileFilter.end / 1000, fileFilter.isOnlineDoc, object : RequestCallback<FileModelRespBean?> {
            override fun onStart() {}
            override fun onResult(code: Int, bean: FileModelRespBean?) {
                // Only a first-page search turns loading on, so only a page-1 reply turns it off.
                // This happens before the null checks, so an empty or failed reply still clears
                // it.
                if (page == 1) {
                    _loading.postValue(false)
                }
                // A null bean, null data or null list posts nothing, and the previous result stays
                // in fileResult.
                bean ?: return
                val data = bean.data ?: return
                if (data.list == null) return
                _fileResult.postValue(data)
            }
        })
    }

    fun setKeywords(keywords: String) {
        _keywords.postValue(keywords)
    }

    /**
     * 查询文件
     */
    fun searchFile(fileFilter: SearchFileFilterView.FileFilter) {
        page = 1
        _loading.postValue(true)
        requestFile(fileFilter)
        // The keyword recorded is the value held right now. An empty keyword is dropped inside
        // addSearchHistory.
        addSearchHistory(_keywords.value ?: "")
    }

    fun loadMoreFile(fileFilter: SearchFileFilterView.FileFilter) {
        // Loading is not touched here; the page check in requestFile keeps load-more replies from
        // changing it.
        page++
        requestFile(fileFilter)
    }

    /**
     * 加载历史文件查询记录
     */
    fun getHistoryData() {
        CommonThreadPoolExecutor.getInstance().execute {
            val historyString = FileListDbUtil.get(historyKey) ?: ""
            val typeToken = HistoryListTypeToken().type
            // Stored text is first read as a JSON list. If parsing throws, the text is split on
            // HISTORY_SEPARATOR, so a&b gives [a, b].
            val historyList = if (StringUtils.isEmpty(historyString)) ArrayList()
            else try {
                GsonUtils.toObject<ArrayList<String>>(historyString, typeToken)
            } catch (e: Exception) {
                //兼容逻辑，如果之前是以&拼接的字符串，则使用该逻辑
                ArrayList(historyString.split(HISTORY_SEPARATOR))
            }
            _historyResult.postValue(historyList)
        }
    }

    /**
     * 清空历史记录
     */
    fun clearHistory() {
        // The same list instance is cleared and reposted, so observers receive an empty list.
        _historyResult.value?.let {
            it.clear()
            _historyResult.postValue(it)
        }
        saveHistory()
    }

    /**
     * 删除一条历史记录
     */
    fun deleteHistory(content: String) {
        historyResult.value?.let {
            it.remove(content)
            _historyResult.postValue(it)
            saveHistory()
        }
    }

    /**
     * Serializes whatever list the LiveData holds at the moment the background task runs.
     */
    fun saveHistory() {
        CommonThreadPoolExecutor.getInstance().execute {
            _historyResult.value?.let {
                FileListDbUtil.save(historyKey, GsonUtils.toJson(it))
            }
        }
    }

    /**
     * 记录历史搜索
     */
    private fun addSearchHistory(keywords: String) {
        if (StringUtils.isNullOrEmpty(keywords)) return
        // The copy is edited so that the list observers already hold stays unchanged. The keyword
        // moves to the front and the list is cut to MAX_HISTORY_COUNT; adding x to 10 entries puts
        // x first and drops the last one.
        _historyResult.value?.let { current ->
            val it = ArrayList(current)
            if (it.contains(keywords)) it.remove(keywords)
            it.add(0, keywords)
            while (it.size > MAX_HISTORY_COUNT) it.removeAt(it.size - 1)
            _historyResult.postValue(it)
            // The new list is written both to FileListDbUtil under historyKey and to the chat
            // config table under key group_file_search and chatGroupId.
            CommonThreadPoolExecutor.getInstance().execute {
                FileListDbUtil.save(historyKey, GsonUtils.toJson(it))

                //保存历史记录到db中
                IMDatabase.getInstance().getIMChatConfigDao().insertConfig(IMChatConfigEntity(key = "group_file_search", chatId = chatGroupId, value = GsonUtils.toJson(it)))
            }
        }
    }

    companion object {
        const val HISTORY_SEPARATOR = "&"
        const val MAX_HISTORY_COUNT = 10
    }
}
