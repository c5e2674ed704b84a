/*
 * Backs a recent-documents list that can open a document, toggle a checkbox while choosing files,
 * or run a multi-select delete mode. Pages of 20 arrive from WpsManager.getRecentDoc into
 * recentDocs. Each row's isChecked flag is the working state, and selectedDocs is a copy of the
 * checked rows that is rebuilt after every load. setListType picks the click behaviour and the
 * edit mode, onItemClick toggles and counts selections, and deleteSelectedDocs sends the checked
 * ids and then reloads from page 1. Results reach the screen only through the LiveData fields, all
 * set with postValue.
 */
package com.selrivo.youpu.tranportlist.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selrivo.youpu.YouPuApplication
import com.selrivo.youpu.library.TransportListActivity
import com.selrivo.youpu.wps.ViewDocActivity
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.manager.WpsManager
import com.galnovex.chaoke.base.esn.vo.JavaRespBean
import com.galnovex.chaoke.base.esn.vo.RecentDoc
import com.galnovex.sns.im.util.JUMPHelper

class RecentDocListViewModel : TransportBaseViewModel() {

    val recentDocsLive = MutableLiveData<ArrayList<RecentDoc.Doc>>()
    val hasDocsLive = MutableLiveData<Boolean>()
    val editModeLive = MutableLiveData<Int>()
    val loadedLive = MutableLiveData<Boolean>()
    val selectedCountLive = MutableLiveData<Int>()
    val allSelectedLive = MutableLiveData<Boolean>()
    val deleteDoneLive = MutableLiveData<Boolean>()
    var recentDocs = ArrayList<RecentDoc.Doc>()
    val selectedDocs = ArrayList<RecentDoc.Doc>()
    /**
     * Holds one of the TransportListActivity list constants and decides what onItemClick does.
     */
    private var listType = 0
    var selectedPosition = 0
    /**
     * Next page to request; it is reset to 1 before a full reload and advanced only after a page
     * comes back.
     */
    var page = 1
    /**
     * 1 while deleting, 0 otherwise; restoreChecked acts only when it is 1.
     */
    private var editMode = 0
    fun onItemClick(position:Int){
        // Positions are offset by one from recentDocs, so position 1 reads index 0.
        val recentDocItem = recentDocs[position-1]
        when(listType){
            // Choosing files only flips the flag, and selectedDocs and the counters stay as they
            // were.
            TransportListActivity.CHOOSE_FILE->{
                recentDocItem.isChecked = !recentDocItem.isChecked
                recentDocsLive.postValue(recentDocs)
            }
            TransportListActivity.SHOW_LIST->{
                ViewDocActivity.startViewDocWithDefaults(
                    YouPuApplication.getContext(),
                    JUMPHelper.safeParseInt(recentDocItem.fileId),
                    0,
                    "",
                    1, recentDocItem.fileUrl,
                    false, recentDocItem.extension, recentDocItem.fileName, UserInfoManager.getInstance().qzId,
                    null,null,true,"")
            }
            else->{
                recentDocItem.isChecked = !recentDocItem.isChecked
                updateSelection(recentDocItem)
                recentDocsLive.postValue(recentDocs)
                selectedCountLive.postValue(selectedDocs.size)
                // All-selected is true only when every row is in selectedDocs, e.g. 3 of 3; zero
                // selected rows always posts false, even when the list is empty.
                when{
                    selectedDocs.size == 0->allSelectedLive.postValue(false)
                    selectedDocs.size == recentDocs.size->allSelectedLive.postValue(true)
                    else->allSelectedLive.postValue(false)
                }
            }
        }
    }
    fun setListType(type:Int){
        listType =type
        // Clears every row's check flag but leaves selectedDocs and the posted selected count
        // untouched.
        setAllChecked(false)
        // Only DELETE_FILE and SHOW_LIST change editMode; any other type keeps the previous value.
        if (type == TransportListActivity.DELETE_FILE){
            editMode = 1
        }else{
            if (type == TransportListActivity.SHOW_LIST){
                editMode = 0
            }
        }
        editModeLive.postValue(editMode)
        recentDocsLive.postValue(recentDocs)
    }
    /**
     * Sets flags only; nothing is posted and selectedDocs is not changed.
     */
    fun setAllChecked(isCheck:Boolean){
        for (i in 0 until recentDocs.size){
            recentDocs[i].isChecked = isCheck
        }
    }
    /**
     * Fills selectedDocs without setting isChecked or posting, so a following collectChecked
     * replaces it with the flagged rows.
     */
    fun selectAll(){
        selectedDocs.clear()
        selectedDocs.addAll(recentDocs)
    }
    fun deleteRecentDoc2(){
        val ids  = ArrayList<String>()
        // Uses selectedPosition with the same one-based offset as onItemClick.
        ids.add(recentDocs[selectedPosition-1].id)
        WpsManager.getInstance().deleteRecentDoc(ids, object : ExecCallback<Any> {
            override fun onPreExecute() {
            }

            fun handleResult(status: Int, data: JavaRespBean<String>?) {
                // Reloads from page 1 whatever status the server returns.
                page = 1
                loadRecentDocs()
            }

            override fun onResult(status: Int, data: Any?) {
                handleResult(status, data as JavaRespBean<String>?)
            }
        })
    }
    /**
     * Matches by fileId rather than by object; unchecking removes only the first selected entry
     * with that fileId.
     */
    private fun updateSelection(item:RecentDoc.Doc){
        if (!item.isChecked){
            for (i in 0 until selectedDocs.size){
                val selectedItem = selectedDocs[i]
                if (item.fileId == selectedItem.fileId){
                    selectedDocs.removeAt(i)
                    break
                }
            }
        }else{
            selectedDocs.add(item)
        }
    }
    fun deleteSelectedDocs(){
        val ids = ArrayList<String>()
        // Ids come from the isChecked flags, not from selectedDocs; with nothing checked no
        // request is made.
        for (i in 0 until recentDocs.size){
            if (recentDocs[i].isChecked)ids.add(recentDocs[i].id)
        }
        if (ids.size>0){
            WpsManager.getInstance().deleteRecentDoc(ids,object : ExecCallback<Any> {
                override fun onPreExecute() {
                }

                fun handleResult(status: Int, data: JavaRespBean<String>?) {
                    // On success the list reloads from page 1 and the screen returns to SHOW_LIST
                    // with editMode 0. loadRecentDocs answers later and then rebuilds the counters
                    // from the flags again.
                    if (status == 1){
                        page = 1
                        loadRecentDocs()
                        deleteDoneLive.postValue(true)
                        selectedDocs.clear()
                        selectedCountLive.postValue(selectedDocs.size)
                        allSelectedLive.postValue(false)
                        setListType(TransportListActivity.SHOW_LIST)
                    }
                }

                override fun onResult(status: Int, data: Any?) {
                    handleResult(status, data as JavaRespBean<String>?)
                }
            })
        }
    }

    private fun restoreChecked(){
        // Re-applies checks after a reload in delete mode by matching rows to selectedDocs by
        // fileId, so picks survive a refresh.
        if (editMode == 1){
            for (i in 0 until recentDocs.size){
                if (selectedDocs.size>0){
                    for (j in 0 until selectedDocs.size){
                        if (recentDocs[i]!=null && selectedDocs[j]!=null && recentDocs[i].fileId == selectedDocs[j].fileId){
                            recentDocs[i].isChecked = true
                            break
                        }
                    }
                }
            }
        }
    }
    fun exitEditMode(){
        selectedDocs.clear()
        editMode = 0
        setAllChecked(false)
    }
    /**
     * Makes selectedDocs the checked rows of recentDocs, in list order.
     */
    private fun collectChecked(){
        selectedDocs.clear()
        if (recentDocs.size>0){
            for (i in 0 until recentDocs.size){
                if (recentDocs[i].isChecked)selectedDocs.add(recentDocs[i])
            }
        }
    }
    fun loadRecentDocs(){
        // Empty keyword, 20 rows per page.
        WpsManager.getInstance().getRecentDoc("", page, 20, object : ExecCallback<Any> {
            override fun onPreExecute() {
            }

            fun handleResult(status: Int, data: JavaRespBean<RecentDoc>?) {
                if (status == 1 && data?.data != null){
                    // Page 1 replaces the list object with the response's histories; later pages
                    // append to it.
                    if (page == 1){
                        recentDocs.clear()
                        if (data.data.histories.isNullOrEmpty()){
                            selectedDocs.clear()
                            hasDocsLive.postValue(false)
                        }else{
                            recentDocs = data.data.histories
                            restoreChecked()
                            recentDocsLive.postValue(recentDocs)
                            hasDocsLive.postValue(true)
                        }
                        // Advances even when page 1 is empty, so the next call asks for page 2.
                        page++
                    }else{
                        if (!data.data.histories.isNullOrEmpty()){
                            restoreChecked()
                            recentDocs.addAll(data.data.histories)
                            recentDocsLive.postValue(recentDocs)
                            // An empty later page leaves page unchanged, so the next call requests
                            // it again.
                            page++
                        }
                    }
                }
                // Runs whatever the status, so the loaded flag and the counters are also posted
                // after a failed load.
                loadedLive.postValue(true)
                collectChecked()
                selectedCountLive.postValue(selectedDocs.size)
                when{
                    selectedDocs.size == 0->allSelectedLive.postValue(false)
                    selectedDocs.size == recentDocs.size->allSelectedLive.postValue(true)
                    else->allSelectedLive.postValue(false)
                }
            }

            override fun onResult(status: Int, data: Any?) {
                // A null data passes the nullable cast; any other non-matching type throws here.
                handleResult(status, data as JavaRespBean<RecentDoc>?)
            }
        })
    }
}
