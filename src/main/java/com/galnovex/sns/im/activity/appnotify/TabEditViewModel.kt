/*
 * Holds the two lists a tab-editing screen shows, selected tabs and hidden tabs, plus one-shot
 * events for items added to or removed from either list. initData or resetDefaultData fills both
 * lists on an io thread: the given tab source is sorted by TabDataRepository into a pair of lists.
 * saveTabData then writes the cached tab names of whatever the lists hold at that moment back
 * through the repository.
 */
package com.galnovex.sns.im.activity.appnotify

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel
import com.galnovex.sns.im.entity.TabData
import com.galnovex.sns.im.manager.TabDataRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class TabEditViewModel : BaseViewModel() {

    /**
     * 拖拽状态，true：表示拖拽
     */
    var isDragged = false

    /**
     * 重置状态，true：表示重置
     */
    var isReset = false

    // 编辑模式
    private val _isEditMode = MutableLiveData(false)
    val isEditMode: LiveData<Boolean> = _isEditMode

    // 已选择
    private val _selectedData = MutableLiveData(arrayListOf<TabData>())
    val selectedData: LiveData<ArrayList<TabData>> = _selectedData

    // 已隐藏
    private val _hiddenData = MutableLiveData(arrayListOf<TabData>())
    val hiddenData: LiveData<ArrayList<TabData>> = _hiddenData


    /**
     * Each event field carries one item or one position. postValue delivers on the main thread,
     * and if several posts land before that runs, observers see only the last one.
     */
    private val _onSelectedAdded = MutableLiveData<TabData>()
    val onSelectedAdded: LiveData<TabData> = _onSelectedAdded
    fun onSelectedAdded(data: TabData) {
        _onSelectedAdded.postValue(data)
    }

    private val _onSelectedRemoved = MutableLiveData<Int>()
    val onSelectedRemoved: LiveData<Int> = _onSelectedRemoved

    fun onSelectedRemoved(position: Int) {
        _onSelectedRemoved.postValue(position)
    }

    private val _onHiddenAdded = MutableLiveData<TabData>()
    val onHiddenAdded: LiveData<TabData> = _onHiddenAdded

    fun onHiddenAdded(data: TabData) {
        _onHiddenAdded.postValue(data)
    }

    private val _onHiddenRemoved = MutableLiveData<Int>()
    val onHiddenRemoved: LiveData<Int> = _onHiddenRemoved

    fun onHiddenRemoved(position: Int) {
        _onHiddenRemoved.postValue(position)
    }

    fun setEditMode(isEdit: Boolean){
        _isEditMode.postValue(isEdit)
    }

    /**
     * subscribeOn moves both the source's emission and the sorting onto an io thread, which is why
     * the results are posted rather than set.
     */
    @SuppressLint("CheckResult")
    fun initData(
        allData: Observable<ArrayList<TabData>>,
        type: String
    ) {
        allData
            .map { TabDataRepository.getSortedTabData(it, type) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .subscribe {
                // Selected is posted before hidden; the pair's first element fills the shown list
                // and the second fills the hidden one.
                _selectedData.postValue(it.first)
                _hiddenData.postValue(it.second)
            }
    }

    /**
     * Same flow as initData, except that the sort goes through getSortedTabDataWithDefault.
     */
    @SuppressLint("CheckResult")
    fun resetDefaultData(
        allData: Observable<ArrayList<TabData>>,
        type: String
    ) {
        allData
            .map { TabDataRepository.getSortedTabDataWithDefault(it, type) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .subscribe {
                _selectedData.postValue(it.first)
                _hiddenData.postValue(it.second)
            }
    }

    @SuppressLint("CheckResult")
    fun saveTabData(tabType: String){
        // Runs on an io thread. A list whose value is still null is skipped, so nothing is written
        // for that part and its stored names stay as they were.
        Observable.create<String> { emitter ->
            val selected = selectedData.value?.map { it.cachedTabName }?.toTypedArray()
            if (selected != null) {
                TabDataRepository.saveCacheData(tabType, selected)
            }
            val hidden = hiddenData.value?.map { it.cachedTabName }?.toTypedArray()
            if (hidden != null) {
                TabDataRepository.saveHideCacheData(tabType, hidden)
            }
            // The emitted value carries nothing and the subscriber ignores it; the useful work is
            // the two repository writes above.
            emitter.onNext("")
        }.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .subscribe {

            }
    }

}
