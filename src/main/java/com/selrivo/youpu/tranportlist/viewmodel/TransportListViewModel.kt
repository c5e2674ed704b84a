/*
 * Backs a transfer list of downloads: it reads download records through TransportInfo, orders them
 * with unfinished items first, and publishes the result and the selection state through LiveData.
 * The mode field picks what a click, a load and a mode change do, and selectedList carries checked
 * items across reloads in choose mode. Pause and resume go through DownloadManager, with one
 * shared callback, progress listener and Collectable handed to every new task. Progress is saved
 * to the database under a shared lock from the listener, the caller or a pool thread.
 * setDeletePosition must be called before deleteAtPosition.
 */
package com.selrivo.youpu.tranportlist.viewmodel

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galderel.http.upload.progress.Collectable
import com.galderel.http.download.DownLoadData
import com.galderel.http.download.DownloadManager
import com.galderel.http.download.DownloadStatus
import com.galderel.http.download.DownloadTask
import com.galderel.http.download.listener.DownloadCallback
import com.galderel.http.download.listener.ProgressListener
import com.selrivo.youpu.R
import com.selrivo.youpu.YouPuApplication
import com.selrivo.youpu.library.TransportListActivity
import com.selrivo.youpu.library.events.PublishDownProgressEvent
import com.selrivo.youpu.wps.ViewDocActivity
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.db.TransportInfo
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor
import com.galnovex.chaoke.base.esn.util.DownloadUtil
import com.galnovex.chaoke.base.esn.util.YYLog
import com.galnovex.sns.im.util.JUMPHelper
import de.greenrobot.event.EventBus
import java.io.File
import java.util.concurrent.locks.ReentrantLock

/**
 * Mutable state (dataList, selectedList, mode) is shared between UI calls, download listener
 * threads and the main-thread handler; LiveData is always updated with postValue, so any of these
 * threads may publish.
 */
class TransportListViewModel : TransportBaseViewModel() {
    
    // 模式状态
    private var mode: Int = 0

    private val dataListLive = MutableLiveData<List<DownLoadData>>()
    private val hasDataLive = MutableLiveData<Boolean>()
    private val deleteModeLive = MutableLiveData<Boolean>()
    private val selectedCountLive = MutableLiveData<Int>()
    private val allCheckedLive = MutableLiveData<Boolean>()
    private val clearedLive = MutableLiveData<Boolean>()
    private val refreshLive = MutableLiveData<Boolean>()
    private val errorMessageLive = MutableLiveData<String>()

    /**
     * The getters return the same MutableLiveData objects, so observers can also write to them.
     */
    val dataListData: MutableLiveData<List<DownLoadData>> get() = dataListLive
    val hasDataData: MutableLiveData<Boolean> get() = hasDataLive
    val deleteModeData: MutableLiveData<Boolean> get() = deleteModeLive
    val selectedCountData: MutableLiveData<Int> get() = selectedCountLive
    val allCheckedData: MutableLiveData<Boolean> get() = allCheckedLive
    val refreshData: MutableLiveData<Boolean> get() = refreshLive
    val errorMessageData: MutableLiveData<String> get() = errorMessageLive

    // 数据列表
    private var dataList = ArrayList<DownLoadData>()
    /**
     * Filled by updateSelection and selectAll, and read by filterData in choose mode to re-check
     * finished items by randomId after a reload.
     */
    val selectedList = ArrayList<DownLoadData>()
    /**
     * Index into dataList, stored by setDeletePosition and read later by deleteAtPosition.
     */
    private var deletePosition = 0
    /**
     * Overwritten by every progress update, whichever download it comes from.
     */
    private var progress: Int = 0
    /**
     * Serializes updateProgressInDb, which runs on listener threads, pool threads and the calling
     * thread.
     */
    private val lock = ReentrantLock()
    /**
     * Lets onEventBackgroundThread move its list changes onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 下载回调
    private val downloadCallback = object : DownloadCallback {
        // The message goes out through the error LiveData, the only message channel here.
        override fun onDownloadSucc(task: DownloadTask, outFile: File) {
            errorMessageLive.postValue(
                ESNBaseApplication.getContext().getString(R.string.download_success)
            )
        }

        override fun onDownloadFailed(task: DownloadTask, status: Int, msg: String) {
            YYLog.i(TransportListViewModel::class.simpleName, msg)
            // Only STATE_NONE marks the item paused and shows the reload message; other failure
            // statuses are only logged.
            if (status == DownloadStatus.STATE_NONE) {
                task.data.isPause = true
                dataListLive.postValue(dataList)
                
                errorMessageLive.postValue(
                    ESNBaseApplication.getContext().getString(R.string.load_err_pls_reload)
                )
            }
        }
    }

    // 进度回调
    private val progressListener = object : ProgressListener {
        override fun onProgressUpdate(downLoadData: DownLoadData?, downloadTask: DownloadTask?, downloadedBytes: Long, totalBytes: Long) {
            // Updates for an item already marked paused are dropped, so a paused row keeps its
            // last size and percent.
            if (!downLoadData!!.isPause) {
                downLoadData.compeleteSize = downloadedBytes

                // Percent from bytes, e.g. 512000 of 1024000: 1024000/100 = 10240.0,
                // 512000/10240.0 = 50. With totalBytes 0 the float division gives Infinity (or NaN
                // when nothing is downloaded), which toInt turns into Int.MAX_VALUE (or 0).
                progress = (downloadedBytes / (totalBytes.toFloat() / 100)).toInt()
                downLoadData.progress = progress

                // On completion the row is saved with the item's full size and exactly 100, not
                // with the raw byte count or percent.
                if (progress >= 100) {
                    val compeleteSize = downLoadData.size
                    val fileName = downLoadData.filename
                    updateProgressInDb(compeleteSize, 100, fileName)
                }

                // Every update that is not paused is broadcast, not only completion.
                EventBus.getDefault().post(PublishDownProgressEvent(progress, downLoadData))
            }
        }
    }

    // 占位任务
    private class PlaceholderTask : Collectable {
        override fun isCollected(): Boolean {
            return false
        }

        override fun getId(): Int {
            return 0
        }

        override fun setProgress(progress: Int): Boolean {
            return true
        }
    }

    private val placeholderTask = PlaceholderTask()

    /**
     * The argument 1 matches the one passed to TransportInfo.deleteAll. In choose mode filterData
     * returns only finished items, so hasData reflects just those.
     */
    fun loadData() {
        val downloadList = TransportInfo.getInfos(1)
        dataList = filterData(downloadList)
        dataListLive.postValue(dataList)
        
        if (dataList.size > 0) {
            hasDataLive.postValue(true)
        } else {
            hasDataLive.postValue(false)
        }
    }

    /**
     * Synchronized on this instance. It clears dataList before reading its input, so passing
     * dataList itself would empty the input (hence the copy in onEventBackgroundThread). Rows with
     * an empty filename are dropped. Unfinished rows are de-duplicated by filename, keeping the
     * first, but finished rows are not. Example: [A 40%, B 100%, A 70%] gives [A 40%, B 100%]. If
     * an exception occurs, whatever was gathered before it is returned.
     */
    @Synchronized
    private fun filterData(downloadList: List<DownLoadData>): ArrayList<DownLoadData> {
        dataList.clear()
        val downloadedList = ArrayList<DownLoadData>()

        try {
            for (i in downloadList.indices) {
                val data = downloadList[i]
                // Checkboxes show for every mode except SHOW_LIST.
                data.isShow = mode != TransportListActivity.SHOW_LIST

                if (!TextUtils.isEmpty(data.filename)) {
                    if (data.progress < 100) {
                        if (dataList.size > 0) {
                            var flag = false
                            for (j in dataList.indices) {
                                if (data.filename == dataList[j].filename) {
                                    flag = true
                                    break
                                }
                            }
                            if (!flag) {
                                dataList.add(data)
                            }
                        } else {
                            dataList.add(data)
                        }
                    } else {
                        // Only sets isChecked to true; items that are no longer selected keep
                        // whatever flag they already had.
                        if (mode == TransportListActivity.CHOOSE_FILE && selectedList != null) {
                            for (selecedData in selectedList) {
                                if (TextUtils.equals(data.randomId, selecedData.randomId)) {
                                    data.isChecked = true
                                }
                            }
                        }
                        downloadedList.add(data)
                    }
                }
            }
            // Finished rows are appended after all unfinished ones, which gives the
            // unfinished-first order.
            dataList.addAll(downloadedList)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return if (mode == TransportListActivity.CHOOSE_FILE) downloadedList else dataList
    }

    /**
     * Only DELETE_FILE and SHOW_LIST change the checkboxes, checks and delete flag; other modes
     * only store the value. The list is reposted in every case. selectedList is not touched here.
     */
    fun setMode(newMode: Int) {
        mode = newMode
        if (newMode == TransportListActivity.DELETE_FILE) {
            setShowCheckbox(true)
            setAllChecked(false)
            deleteModeLive.postValue(true)
        } else if (newMode == TransportListActivity.SHOW_LIST) {
            setShowCheckbox(false)
            setAllChecked(false)
            deleteModeLive.postValue(false)
        }
        dataListLive.postValue(dataList)
    }

    /**
     * Changes flags only; it neither updates selectedList nor posts LiveData, so callers must
     * publish the list themselves.
     */
    fun setAllChecked(checked: Boolean) {
        for (i in dataList.indices) {
            dataList[i].isChecked = checked
        }
    }

    fun setShowCheckbox(show: Boolean) {
        for (i in dataList.indices) {
            dataList[i].isShow = show
        }
    }

    /**
     * In list mode only rows at exactly 100 open the viewer. Choose mode toggles the flag without
     * touching selectedList. Every other mode keeps selectedList in step and derives all-checked:
     * 3 of 3 selected gives true, 2 of 3 or 0 gives false.
     */
    fun onItemClick(position: Int) {
        val data = dataList[position]
        
        when (mode) {
            TransportListActivity.SHOW_LIST -> {
                if (data.progress == 100) {
                    ViewDocActivity.startViewDocWithDefaults(YouPuApplication.getContext(),
                        JUMPHelper.safeParseInt(data.fid), 0, "", 1, data.readDownUrl,
                        false, data.fileext, data.filename, UserInfoManager.getInstance().qzId,
                        data.secretKey, null, true, "")
                }
            }
            TransportListActivity.CHOOSE_FILE -> {
                data.isChecked = !data.isChecked
                dataListLive.postValue(dataList)
            }
            else -> {
                data.isChecked = !data.isChecked
                updateSelection(data)
                dataListLive.postValue(dataList)
                selectedCountLive.postValue(selectedList.size)
                
                if (selectedList.size == 0) {
                    allCheckedLive.postValue(false)
                } else if (selectedList.size == dataList.size) {
                    allCheckedLive.postValue(true)
                } else {
                    allCheckedLive.postValue(false)
                }
            }
        }
    }

    /**
     * Unchecking removes the first entry with the same randomId. Checking appends without a
     * duplicate check.
     */
    private fun updateSelection(data: DownLoadData) {
        if (!data.isChecked) {
            for (i in selectedList.indices) {
                val selecedData = selectedList[i]
                if (data.randomId == selecedData.randomId) {
                    selectedList.removeAt(i)
                    break
                }
            }
        } else {
            selectedList.add(data)
        }
    }

    /**
     * Checked ids are joined with commas: ids 5 and 9 give "5,9,", trimmed to "5,9" for one
     * deleteAll call.
     */
    fun deleteSelected() {
        var delId = ""
        for (i in dataList.indices) {
            if (dataList[i].isChecked) {
                val data = dataList[i]
                delId = "$delId${data.id},"

                // A task is removed only when the file existed and the item was unfinished; a
                // missing file skips both steps.
                if (!TextUtils.isEmpty(data.filename)) {
                    val file = File(getDownloadDir(data), data.filename)
                    if (file.exists()) {
                        file.delete()
                        if (data.progress < 100) {
                            DownloadManager.getInstance(YouPuApplication.getContext())
                                .deleteTask(data.randomId, data.url)
                        }
                    }
                }
            }
        }

        // Empty when nothing is checked; the database and reload are skipped, but the selection
        // and mode are still reset below.
        if (!TextUtils.isEmpty(delId)) {
            // 去掉末尾的逗号
            val endIndex = delId.lastIndexOf(",")
            val realId = delId.substring(0, endIndex)
            TransportInfo.deleteAll(1, realId)

            loadData()

        }

        clearedLive.postValue(true)
        selectedList.clear()
        selectedCountLive.postValue(selectedList.size)
        allCheckedLive.postValue(false)
        // Returning to SHOW_LIST hides the checkboxes, clears the checks and posts delete mode
        // false.
        setMode(TransportListActivity.SHOW_LIST)
    }

    private fun getDownloadDir(data: DownLoadData): String {
        return DownloadUtil.getDownLoadPath(data)
    }

    /**
     * Copies the items into selectedList but sets no isChecked flag and posts no count.
     */
    fun selectAll() {
        selectedList.clear()
        selectedList.addAll(dataList)
    }

    /**
     * Needs setDeletePosition first; a stale or out-of-range index throws. Steps: delete the file,
     * remove the task if the item is unfinished, remove the directory once it is empty, delete the
     * row, then reload and signal a refresh.
     */
    fun deleteAtPosition() {
        val data = dataList[deletePosition]
        val file = File(getDownloadDir(data))

        if (!TextUtils.isEmpty(data.filename)) {
            val realFile = File(getDownloadDir(data), data.filename)
            if (realFile.exists()) {
                realFile.delete()
                if (data.progress < 100) {
                    DownloadManager.getInstance(YouPuApplication.getContext())
                        .deleteTask(data.randomId, data.url)
                }
            }
        }

        // The download directory is removed only when no entries remain in it.
        if (file.isDirectory && file.exists()) {
            val files = file.listFiles()
            if (files.size == 0) {
                file.delete()
            }
        }

        TransportInfo.delById(data.id)

        loadData()
        refreshLive.postValue(true)
    }

    /**
     * Same steps as deleteAtPosition, but for the item passed in rather than a stored index.
     */
    fun deleteItem(data: DownLoadData) {
        val file = File(getDownloadDir(data))

        if (!TextUtils.isEmpty(data.filename)) {
            val realFile = File(getDownloadDir(data), data.filename)
            if (realFile.exists()) {
                realFile.delete()
                if (data.progress < 100) {
                    DownloadManager.getInstance(YouPuApplication.getContext())
                        .deleteTask(data.randomId, data.url)
                }
            }
        }

        if (file.isDirectory && file.exists()) {
            val files = file.listFiles()
            if (files.size == 0) {
                file.delete()
            }
        }

        TransportInfo.delById(data.id)

        loadData()
        refreshLive.postValue(true)
    }

    fun setDeletePosition(pos: Int) {
        deletePosition = pos
    }

    /**
     * With isAll, only the row at position is toggled, and its new state decides the action for
     * all rows. Pausing calls pauseTask with empty ids and saves every row's progress. Resuming
     * resumes a held task or adds a new one for each unfinished row. Without isAll, only that row
     * is paused or resumed.
     */
    fun togglePause(isAll: Boolean, position: Int) {
        if (isAll) {
            dataList[position].isPause = !dataList[position].isPause
            val isPause = dataList[position].isPause
            if (isPause) {
                DownloadManager.getInstance(YouPuApplication.getContext()).pauseTask("", "")
                for (i in dataList.indices) {
                    val data = dataList[i]
                    val compeleteSize = data.compeleteSize
                    val progress = data.progress
                    val fileName = data.filename

                    updateProgressInDb(compeleteSize, progress, fileName)
                }
            } else {
                for (i in dataList.indices) {
                    val data = dataList[i]
                    // Finished rows are never restarted.
                    if (data.progress >= 100) continue
                    if (DownloadManager.getInstance(YouPuApplication.getContext()).hasTask(data.randomId, data.url)) {
                        DownloadManager.getInstance(YouPuApplication.getContext()).resumeTask(data.randomId, data.url)
                        continue
                    }
                    val path = getDownloadDir(data)
                    val f = File(path, data.filename)
                    // Each unfinished item without a held task gets a fresh task writing to its own
                    // download path. The shared callbacks report back into this view model.
                    DownloadManager.getInstance(YouPuApplication.getContext()).addTask(data.type,
                        f, data.randomId, data.url, placeholderTask, downloadCallback, progressListener, data)
                }
            }
        } else {
            dataList[position].isPause = !dataList[position].isPause

            if (dataList[position].isPause) {
                // Progress is saved before the task is paused, so the row holds the last known
                // size.
                val compeleteSize = dataList[position].compeleteSize
                val progress = dataList[position].progress
                val fileName = dataList[position].filename

                updateProgressInDb(compeleteSize, progress, fileName)

                DownloadManager.getInstance(YouPuApplication.getContext())
                    .pauseTask(dataList[position].randomId, dataList[position].url)

            } else {
                val data = dataList[position]
                if (DownloadManager.getInstance(YouPuApplication.getContext())
                        .hasTask(data.randomId, data.url)) {
                    DownloadManager.getInstance(YouPuApplication.getContext())
                        .resumeTask(dataList[position].randomId, dataList[position].url)
                } else {
                    // An exception from addTask is only logged; the row stays marked as not
                    // paused.
                    try {
                        val file = File(getDownloadDir(data), data.filename)
                        DownloadManager.getInstance(YouPuApplication.getContext()).addTask(data.type,
                            file, data.randomId, data.url, placeholderTask, downloadCallback, progressListener, data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        dataListLive.postValue(dataList)
    }

    /**
     * Rows are matched by file name, so every row with that name gets the same size and percent.
     * Failures are only logged, and the lock is always released.
     */
    private fun updateProgressInDb(completeSize: Long, progress: Int, fileName: String) {
        try {
            lock.lock()
            TransportInfo.updataInfos(completeSize, progress, fileName)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            lock.unlock()
        }
    }

    /**
     * The whole body runs on the main thread through mainHandler, so dataList is changed there. A
     * known filename gets its progress, pause flag and size copied and saved on a pool thread. An
     * unknown one is appended and the list is filtered again.
     */
    fun onEventBackgroundThread(downLoadData: DownLoadData) {
        mainHandler.post {
        var flag = false
        for (data in dataList) {
            if (downLoadData.filename == data.filename) {
                data.progress = downLoadData.progress
                data.isPause = downLoadData.isPause
                data.compeleteSize = downLoadData.compeleteSize

                flag = true

                // The pool thread reads the row's fields when it runs, so it may save values newer
                // than those copied here.
                CommonThreadPoolExecutor.getInstance().execute(object : Runnable {
                    override fun run() {
                        val compeleteSize = data.compeleteSize
                        val progress = data.progress
                        val fileName = data.filename

                        updateProgressInDb(compeleteSize, progress, fileName)
                    }
                })

                break
            }
        }

        if (!flag) {
            dataList.add(downLoadData)
            // filterData 会先清空 dataList，因此传入副本
            dataList = filterData(ArrayList(dataList))
        } else {
            // A finished known row is saved as exactly 100 with the event's size.
            if (downLoadData.progress >= 100) {
                val compeleteSize = downLoadData.compeleteSize
                val fileName = downLoadData.filename

                CommonThreadPoolExecutor.getInstance().execute { updateProgressInDb(compeleteSize, 100, fileName) }
            }
        }

        dataListLive.postValue(dataList)
        }
    }

    /**
     * Copies only the pause flag of the first row with the same filename. The reload message is
     * posted even when no row matches.
     */
    fun onDownloadPaused(downLoadData: DownLoadData) {
        for (data in dataList) {
            if (downLoadData.filename == data.filename) {
                data.isPause = downLoadData.isPause

                break
            }
        }
        dataListLive.postValue(dataList)
        
        
        errorMessageLive.postValue(
            ESNBaseApplication.getContext().getString(R.string.load_err_pls_reload)
        )
    }

    /**
     * Clears the selection and flags and sets the mode directly, bypassing setMode, so no LiveData
     * is posted and delete mode is not updated.
     */
    fun reset() {
        selectedList.clear()
        setShowCheckbox(false)
        setAllChecked(false)
        mode = TransportListActivity.SHOW_LIST
    }
}
