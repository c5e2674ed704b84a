/*
 * Keeps the transport records returned by TransportInfo.getInfos(2) in dataList and posts that
 * list, in full, through LiveData after every change. loadData builds the list through
 * filterDataList, which drops entries with no filename and depends on the current mode. setMode,
 * onItemClick and clearSelection switch the isShow and isChecked flags on the same shared items.
 * Delete-mode picks are tracked in selectModels. deleteChecked and deleteItem remove files, cancel
 * unfinished transfers and delete database rows. onEventMainThread copies incoming progress onto
 * the entry with the same filename.
 */
package com.selrivo.youpu.tranportlist.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galderel.http.upload.Uploader
import com.galderel.http.download.DownLoadData
import com.selrivo.youpu.YouPuApplication
import com.selrivo.youpu.library.TransportListActivity
import com.selrivo.youpu.wps.ViewDocActivity
import com.galnovex.chaoke.base.esn.db.TransportInfo
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.util.DownloadUtil
import com.galnovex.sns.im.util.JUMPHelper
import java.io.File

class TransportListViewModel2 : TransportBaseViewModel() {

    /**
     * Compared with the TransportListActivity constants SHOW_LIST, CHOOSE_FILE and DELETE_FILE;
     * any other value behaves like delete mode in onItemClick.
     */
    private var mode = 0
    /**
     * Index into dataList read by deleteItem, so setDeletePosition must come first with an index
     * still in range.
     */
    private var deletePosition = 0

    val dataLiveData = MutableLiveData<List<DownLoadData>>()
    val hasDataLiveData = MutableLiveData<Boolean>()
    val deleteModeLiveData = MutableLiveData<Boolean>()
    val selectedCountLiveData = MutableLiveData<Int>()
    val allSelectedLiveData = MutableLiveData<Boolean>()
    private val deleteFinishedLiveData = MutableLiveData<Boolean>()
    val itemDeletedLiveData = MutableLiveData<Boolean>()

    val messageLiveData = MutableLiveData<String>()

    /**
     * Rebuilt by filterDataList, which clears it and refills it as its own accumulator.
     */
    private var dataList = ArrayList<DownLoadData>()
    /**
     * Items picked in delete mode, matched to list entries by randomId.
     */
    val selectModels = ArrayList<DownLoadData>()

    fun loadData() {
        // In CHOOSE_FILE mode this assigns only the completed entries, so unfinished ones vanish
        // from dataList until a reload in another mode.
        dataList = filterDataList(TransportInfo.getInfos(2))
        dataLiveData.postValue(dataList)
        if (dataList.size > 0) hasDataLiveData.postValue(true)
        else hasDataLiveData.postValue(false)
    }

    /**
     * 过滤掉没有文件名的脏数据
     */
    @Synchronized
    private fun filterDataList(dataList: List<DownLoadData>): ArrayList<DownLoadData> {
        this.dataList.clear()
        val out = ArrayList<DownLoadData>()
        try {
            for (i in dataList.indices) {
                val data = dataList[i]
                // isShow is false only in SHOW_LIST.
                data.isShow = mode != TransportListActivity.SHOW_LIST
                if (TextUtils.isEmpty(data.filename)) {// 脏数据
                    continue
                }
                // Unfinished entries are kept once per filename, first one wins: records "a.pdf"
                // at 30 and "a.pdf" at 50 leave only the 30 entry.
                if (data.progress < 100) {// 未下载完成
                    // The empty-list branch gives the same result as the loop, which would find no
                    // match.
                    if (this.dataList.size > 0) {
                        var isSameData = false
                        for (j in this.dataList.indices) {
                            val unComplete = this.dataList[j]
                            if (data.filename == unComplete.filename) {
                                isSameData = true
                                break
                            }
                        }
                        if (!isSameData) {
                            this.dataList.add(data)
                        }
                    } else {
                        this.dataList.add(data)
                    }
                } else {
                    // Completed entries are not deduplicated; in CHOOSE_FILE mode they are
                    // pre-checked when their randomId is in selectModels.
                    val check_models = this.selectModels
                    if (mode == TransportListActivity.CHOOSE_FILE && check_models != null) {
                        for (download in check_models) {
                            if (TextUtils.equals(data.randomId, download.randomId)) {
                                data.isChecked = true
                            }
                        }
                    }
                    out.add(data)
                }
            }
            // Result order is unfinished entries in input order, then completed ones.
            this.dataList.addAll(out)// 下载完成
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return if (mode == TransportListActivity.CHOOSE_FILE) {
            out
        } else {
            this.dataList
        }
    }

    /**
     * Only DELETE_FILE and SHOW_LIST reset the flags; selectModels is left as is in both cases.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        when (mode) {
            TransportListActivity.DELETE_FILE -> {
                setAllShown(true)
                setAllChecked(false)
                deleteModeLiveData.postValue(true)
            }
            TransportListActivity.SHOW_LIST -> {
                setAllShown(false)
                setAllChecked(false)
                deleteModeLiveData.postValue(false)
            }
        }
        //刷新数据到ui
        dataLiveData.postValue(dataList)
    }

    /**
     * Changes flags only; callers post dataList themselves.
     */
    fun setAllChecked(isCheck: Boolean) {
        for (i in dataList.indices) {
            dataList[i].isChecked = isCheck
        }
    }

    fun setAllShown(isShow: Boolean) {
        for (i in dataList.indices) {
            dataList[i].isShow = isShow
        }
    }

    fun onItemClick(position: Int) {
        val data = dataList[position]
        if (mode == TransportListActivity.SHOW_LIST) {
            // Only progress of exactly 100 opens the viewer; fid is parsed with safeParseInt.
            if (data.progress == 100) {// 已下载完成
                ViewDocActivity.startViewDocWithDefaults(YouPuApplication.getContext(), JUMPHelper.safeParseInt(data.fid), 0,
                        "", 1, data.readDownUrl, false, data.fileext, data.filename,
                        UserInfoManager.getInstance().qzId, data.secretKey, null, true, "")
            }
        } else if (mode == TransportListActivity.CHOOSE_FILE) {// 选择文件
            // Choose mode flips the flag without touching selectModels or the counts.
            data.isChecked = !data.isChecked
            dataLiveData.postValue(dataList)
        } else {
            data.isChecked = !data.isChecked
            updateSelectModels(data)
            //刷新数据
            dataLiveData.postValue(dataList)
            selectedCountLiveData.postValue(selectModels.size)
            // With 3 items, 2 picked posts false and 3 picked posts true.
            if (selectModels.size == 0) { // 无一选中
                allSelectedLiveData.postValue(false)
            } else if (selectModels.size == dataList.size) { // 全选
                allSelectedLiveData.postValue(true)
            } else {
                allSelectedLiveData.postValue(false)
            }
        }
    }

    /**
     * An unchecked item removes the first match by randomId; a checked one is appended, since
     * toggling alternates.
     */
    private fun updateSelectModels(data: DownLoadData) {
        if (!data.isChecked) {
            for (i in selectModels.indices) {
                val temp = selectModels[i]
                if (data.randomId == temp.randomId) {
                    selectModels.removeAt(i)
                    break
                }
            }
        } else {
            selectModels.add(data)
        }
    }

    /**
     * Uses the isChecked flags, not selectModels, to decide what to delete.
     */
    fun deleteChecked() {
        var cmp = ""
        for (i in dataList.indices) {
            if (dataList[i].isChecked) {
                val data = dataList[i]
                // Ids 4 and 9 build "4,9,", which is trimmed to "4,9" below.
                cmp += data.id.toString() + ","
                if (!TextUtils.isEmpty(data.filename)) {
                    val file = File(getDownLoadDir(data), data.filename)
                    // The transfer is cancelled only when the partial file exists on disk.
                    if (file.exists()) {
                        file.delete()
                        if (data.progress < 100) {// 未下载完成取消下载任务
                            Uploader.getInstance(YouPuApplication.getContext()).cancel(data.randomId, data.url)
                        }
                    }
                }
            }
        }
        // When nothing is checked, the database and list stay untouched, but the selection state
        // below is still reset.
        if (!TextUtils.isEmpty(cmp)) {
            // 去掉末尾的逗号
            cmp = cmp.substring(0, cmp.lastIndexOf(","))
            TransportInfo.deleteAll(2, cmp)
            loadData()
        }
        deleteFinishedLiveData.postValue(true)
        selectModels.clear()
        selectedCountLiveData.postValue(selectModels.size)
        allSelectedLiveData.postValue(false)

        // Runs after loadData, which filtered while still in delete mode, so the reloaded items
        // get isShow reset to false here.
        setMode(TransportListActivity.SHOW_LIST)
    }

    private fun getDownLoadDir(data: DownLoadData): String {
        return DownloadUtil.getDownLoadPath(data)
    }

    /**
     * Sets no isChecked flags and posts no counts.
     */
    fun selectAllItems() {
        selectModels.clear()
        selectModels.addAll(dataList)
    }

    fun setDeletePosition(position: Int) {
        deletePosition = position
    }

    fun deleteItem() {
        // Unlike deleteChecked, this cancels whether or not a file exists, and removes the entry
        // in memory without reloading.
        if (dataList[deletePosition].progress < 100) { // 如果文件未下载完成则停止下载
            Uploader.getInstance(YouPuApplication.getContext()).cancel(dataList[deletePosition].randomId, dataList[deletePosition].url)
        }
        TransportInfo.delById(dataList[deletePosition].id)
        dataList.removeAt(deletePosition)
        dataLiveData.postValue(dataList)
        itemDeletedLiveData.postValue(true)
    }

    /**
     * 切换下载任务状态 暂停/开始
     *
     * @param isSelect 是否全选模式
     */
    fun toggleItemPause(isSelect: Boolean, position: Int) {
        // With isSelect set, only this item's flag is flipped, while pause and resume receive
        // empty strings instead of its randomId and url.
        if (isSelect) {
            dataList[position].isPause = !dataList[position].isPause
            if (dataList[position].isPause) { // 暂停下载
                Uploader.getInstance(YouPuApplication.getContext()).pause("", "")
            } else {
                Uploader.getInstance(YouPuApplication.getContext()).resume("", "")
            }
        } else {
            dataList[position].isPause = !dataList[position].isPause
            if (dataList[position].isPause) { // 暂停下载
                Uploader.getInstance(YouPuApplication.getContext()).pause(dataList[position].randomId, dataList[position].url)
            } else {
                Uploader.getInstance(YouPuApplication.getContext()).resume(dataList[position].randomId, dataList[position].url)
            }
        }
        //刷新数据
        dataLiveData.postValue(dataList)
    }

    /**
     * 接收文件下载进度
     */
    fun onEventMainThread(data: DownLoadData) {
        // Unfinished entries come first in dataList, so a filename shared with a completed entry
        // updates the unfinished one.
        for (i in dataList.indices) {
            if (data.filename == dataList[i].filename) {
                dataList[i].progress = data.progress
                dataList[i].compeleteSize = data.compeleteSize
                break
            }
        }
        //刷新数据到ui
        dataLiveData.postValue(dataList)
    }

    /**
     * Changes mode without posting anything, unlike setMode.
     */
    fun clearSelection() {
        selectModels.clear()
        setAllShown(false)
        setAllChecked(false)
        mode = TransportListActivity.SHOW_LIST
    }

}
