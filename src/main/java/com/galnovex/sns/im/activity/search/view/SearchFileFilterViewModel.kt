/*
 * Holds the state of a file-search filter panel: whether the time and type pickers are shown, and
 * the current FileFilter. getFileFilter loads a chat group's saved filter on a pool thread and
 * posts it. Until it arrives, the selection methods do nothing, because each acts only on an
 * existing value. Each selection changes the current FileFilter in place, updates its highlight
 * colour and reposts it through `filter`. saveFilter stores a filter on the pool thread.
 */
package com.galnovex.sns.im.activity.search.view

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel
import com.galnovex.sns.im.manager.chatconfig.ChatConfigRepository

class SearchFileFilterViewModel : BaseViewModel() {
    /**
     * postValue lets these be called from any thread; the value reaches observers later on the
     * main thread.
     */
    private val _timeShown = MutableLiveData(false)
    private val _typeShown = MutableLiveData(false)
    private val _fileFilter = MutableLiveData<SearchFileFilterView.FileFilter>()
    val timeShown: LiveData<Boolean> = _timeShown
    val typeShown: LiveData<Boolean> = _typeShown
    val fileFilter: LiveData<SearchFileFilterView.FileFilter> = _fileFilter

    fun showSelectTimeView() {
        _timeShown.postValue(true)
    }

    fun dismissSelectTimeView() {
        _timeShown.postValue(false)
    }

    fun showSelectTypeView() {
        _typeShown.postValue(true)
    }

    fun dismissSelectTypeView() {
        _typeShown.postValue(false)
    }

    fun isOnlineDoc() {
        // Changes the current object in place and reposts that same instance.
        _fileFilter.value?.apply {
            this.isOnlineDoc = 1
            this@SearchFileFilterViewModel.filter(this)
        }
    }

    fun isOnlineDocIgnore() {
        _fileFilter.value?.apply {
            this.isOnlineDoc = 0
            this@SearchFileFilterViewModel.filter(this)
        }
    }

    fun selectFileType(type: Int) {
        _fileFilter.value?.apply {
            this.type = type
            // Type -1 means no type is chosen and gets the unselected colour; any other value
            // counts as selected.
            this.typeColor = if (this.type == -1) this.colorUnselected else this.colorSelected
            this@SearchFileFilterViewModel.filter(this)
        }
    }

    /**
     * Each default keeps the current bound, so selectDate(end = 500) leaves start as it was; both
     * bounds at 0 counts as no date chosen.
     */
    fun selectDate(start: Long = _fileFilter.value?.start ?: 0, end: Long = _fileFilter.value?.end ?: 0) {
        _fileFilter.value?.apply {
            this.start = start
            this.end = end
            this.dateColor = if (this.start == 0L && this.end == 0L) this.colorUnselected else this.colorSelected
            this@SearchFileFilterViewModel.filter(this)
        }
    }

    fun filter(fileFilter: SearchFileFilterView.FileFilter) {
        // With postValue, several calls made before the main thread runs deliver only the last
        // filter.
        _fileFilter.postValue(fileFilter)
    }

    @SuppressLint("CheckResult")
    fun saveFilter(chatGroupId: String, filter: SearchFileFilterView.FileFilter) {
        CommonThreadPoolExecutor.getInstance().execute {
            ChatConfigRepository.instance.chatGroupFileSearchFilterHandler().save(chatGroupId, filter)
        }
    }

    @SuppressLint("CheckResult")
    fun getFileFilter(chatGroupId: String) {
        CommonThreadPoolExecutor.getInstance().execute {
            val sp = ChatConfigRepository.instance.chatGroupFileSearchFilterHandler().getFilter(chatGroupId)
            _fileFilter.postValue(sp)
        }
    }
}
