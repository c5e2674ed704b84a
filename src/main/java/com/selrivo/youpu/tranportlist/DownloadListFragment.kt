/*
 * Shows the download list and hands every user action (pause toggles, row deletes, long-press
 * deletes, multi-select) to TransportListViewModel, then redraws from that view model's LiveData.
 * initView must run before initData, because it creates the binding, adapter and dialog that the
 * observers in initData use. initView also registers the fragment with EventBus, so download
 * delete, progress and failure events reach the view model. Selection lives in
 * viewModel.selectedList, which this fragment also clears directly from the select-all checkbox
 * and the cancel button.
 */
package com.selrivo.youpu.tranportlist

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selrivo.youpu.R
import com.selrivo.youpu.app.BaseFragment2
import com.selrivo.youpu.binding.SelectListBinding
import com.selrivo.youpu.library.adapter.DownLoadAdapter
import com.selrivo.youpu.library.events.DeleteDownloadEvent
import com.selrivo.youpu.library.events.DownloadFailedEvent
import com.selrivo.youpu.library.events.PublishDownProgressEvent
import com.selrivo.youpu.library.utilties.UtlsTools
import com.selrivo.youpu.tranportlist.viewmodel.TransportListViewModel
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.sns.im.util.common.DensityUtils
import de.greenrobot.event.EventBus

class DownloadListFragment : BaseFragment2(), AdapterView.OnItemClickListener {

    private lateinit var binding: SelectListBinding
    private lateinit var viewModel: TransportListViewModel
    private lateinit var adapter: DownLoadAdapter
    private lateinit var dialog: Dialog

    override fun initView(inflater: LayoutInflater?): View {
        // The layout is inflated from the application context with no parent, and the passed
        // inflater is not used; the root is returned at the end.
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(ESNBaseApplication.getContext()), R.layout.fragment_my_download_list, null, false)
        // Pairs with the unregister in onDestroy; EventBus finds the onEvent, onEventMainThread
        // and onEventBackgroundThread methods below by their names.
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(TransportListViewModel::class.java)
        adapter = DownLoadAdapter().apply {
            setOnDownistener(object : DownLoadAdapter.onDownListener {
                override fun onClick(`is`: Boolean, position: Int) {
                    viewModel.togglePause(`is`, position)
                }
            })
            // deleteAtPosition takes no argument and acts on the stored position, so the position
            // must be set first.
            setOnDeleteListener(object : DownLoadAdapter.onDeleteListener {
                override fun onClick(position: Int) {
                    viewModel.setDeletePosition(position)
                    viewModel.deleteAtPosition()
                }
            })
        }
        binding.list.adapter = adapter
        // The listener always returns false, so touches still reach the list's own scrolling and
        // click handling.
        binding.list.setOnTouchListener(PassThroughTouchListener)
        binding.list.onItemClickListener = this
        binding.list.onItemLongClickListener = object : AdapterView.OnItemLongClickListener {

            override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
                showDeleteDialog(position)
                // Returning true consumes the long press, so onItemClick does not also fire for
                // it.
                return true
            }
        }

        binding.deleteBtn.setOnClickListener(antiFastClickListener)
        binding.cencelBtn.setOnClickListener(antiFastClickListener)
        binding.checked.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // By the time onClick runs, the checkbox has already toggled. Checked selects
                // every row and unchecked empties the selection. The count below is then read back
                // from selectedList.
                if (binding.checked.isChecked){
                    viewModel.selectAll()
                    viewModel.setAllChecked(true)
                } else {
                    viewModel.selectedList.clear()
                    viewModel.setAllChecked(false)
                }
                updateSelectCount(viewModel.selectedList.size)
                adapter.notifyDataSetChanged()
            }

        })
        initDialog()
        return binding.root;
    }

    override fun initData() {
        // Each emission replaces the adapter's whole list rather than patching it.
        viewModel.dataListData.observe(this, Observer {
            adapter.list = it
            adapter.notifyDataSetChanged()
        })
        viewModel.hasDataData.observe(this, Observer {
            if (it) {
                binding.list.visibility = View.VISIBLE
                binding.empty.visibility = View.GONE
            } else {
                binding.list.visibility = View.GONE
                binding.empty.visibility = View.VISIBLE
            }
        })
        viewModel.deleteModeData.observe(this, Observer {
            setConfirmViewVisible(it)
        })
        viewModel.selectedCountData.observe(this, Observer {
            updateSelectCount(it)
        })
        viewModel.allCheckedData.observe(this, Observer {
            binding.checked.isChecked = it
        })
        // Any refresh closes the delete dialog, whether or not it is showing.
        viewModel.refreshData.observe(this, Observer {
            dialog.dismiss()
        })
        viewModel.errorMessageData.observe(this, Observer {
            UtlsTools.showLongToast(mContext, it)
        })
        // Loading starts only after all observers are attached.
        viewModel.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initDialog() {
        // activity!! throws if the fragment is not attached; this runs inside initView.
        dialog = Dialog(activity!!, R.style.DialogStyle)
        val dialogView: View = LayoutInflater.from(activity).inflate(R.layout.my_doc_more_op, null)
        dialog.setContentView(dialogView)
        val btnDelete = dialogView.findViewById<View>(R.id.delete)
        // Deletes the row whose position showDeleteDialog stored before opening the dialog.
        btnDelete.setOnClickListener {
            viewModel.deleteAtPosition()
        }
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        val lp = dialogWindow.attributes
        val width = DensityUtils.getScreenWidth(activity)
        // Sets the dialog width to 70% of the screen, for example 1080 px becomes 756 px.
        lp.width = (width * 0.7).toInt()
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        viewModel.onItemClick(position)
    }

    fun deleteItem(position: Int) {
        viewModel.setMode(position)
    }

    fun setConfirmViewVisible(mode: Boolean) {
        binding.confirmView.visibility = if (mode) View.VISIBLE else View.GONE
    }

    private fun showDeleteDialog(position: Int) {
        viewModel.setDeletePosition(position)
        dialog.show()
    }

    /**
     * Handles both buttons of the confirm bar: delete removes every selected row, and cancel
     * leaves selection mode.
     */
    private val antiFastClickListener = object : AntiFastClickListener() {
         override fun onValidClick(v: View) {
             when(v.id) {
                 R.id.delete_btn -> viewModel.deleteSelected()
                 // Clears the selection, sets the counter to 0, unchecks select-all, resets the
                 // host's right text when the host is a TransportListActivity, then switches the
                 // mode to SHOW_LIST.
                 R.id.cencel_btn -> {
                     viewModel.selectedList.clear()
                     binding.selectNum.text = String.format(getString(R.string.my_doc_select), 0)
                     binding.checked.isChecked = false
                     if (activity is TransportListActivity) {
                         (activity as TransportListActivity).resetRightTv()
                     }
                     deleteItem(com.selrivo.youpu.library.TransportListActivity.SHOW_LIST)
                 }
            }
        }
    }

    private fun updateSelectCount(cnt: Int) {
        binding.selectNum.text = String.format(getString(R.string.my_doc_select), cnt)
    }

    /**
     * Called from outside to leave selection mode. It clears the view state first, then resets the
     * view model and reloads the list.
     */
    fun resetSelection() {
        setConfirmViewVisible(false)
        binding.checked.isChecked = false
        updateSelectCount(0)
        viewModel.reset()
        viewModel.loadData()
    }

    fun onEvent(event: DeleteDownloadEvent) {
        val downLoadData = event.downLoadData
        viewModel.deleteItem(downLoadData)
    }

    /**
     * EventBus delivers this on a background thread, so the view model's handler runs off the main
     * thread.
     */
    fun onEventBackgroundThread(event: PublishDownProgressEvent) {
        val downLoadData = event.downLoadData
        viewModel.onEventBackgroundThread(downLoadData)
    }

    fun onEventMainThread(event: DownloadFailedEvent) {
        // A failed download is passed on as a pause, so its row shows as paused rather than
        // removed.
        viewModel.onDownloadPaused(event.downLoadData)
    }

    /**
     * A single shared instance; it keeps no state, so one object serves every list.
     */
    private object PassThroughTouchListener : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return false
        }
    }

}
