/*
 * Shows the download list and hands every user action to TransportListViewModel2, redrawing the
 * screen only from the view model's LiveData. initView inflates the layout, registers on the
 * EventBus, builds the adapter and dialog and wires the buttons. initData then attaches the
 * observers and calls loadData, so it must run after initView has set the lateinit fields.
 * Upload-progress events come in over the EventBus and go to the view model. The selection is kept
 * in viewModel.selectModels, which this class sometimes clears directly.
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
import com.selrivo.youpu.library.events.PublishUpLoadProgressEvent
import com.selrivo.youpu.library.utilties.UtlsTools
import com.selrivo.youpu.tranportlist.viewmodel.TransportListViewModel2
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.sns.im.util.common.DensityUtils
import de.greenrobot.event.EventBus

class DownloadListFragment2 : BaseFragment2(), AdapterView.OnItemClickListener {


    /**
     * These lateinit fields are set in initView, and reading any of them earlier throws.
     */
    private lateinit var binding: SelectListBinding
    private lateinit var viewModel: TransportListViewModel2
    private lateinit var adapter: DownLoadAdapter
    /**
     * One dialog is reused for every long press, and showDeleteDialog stores the target position
     * before showing it.
     */
    private lateinit var dialog: Dialog


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(inflater: LayoutInflater?): View {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(ESNBaseApplication.getContext()),
            R.layout.fragment_my_download_list,
            null,
            false
        )
        // Once registered, greenrobot's EventBus calls onEventMainThread on the main thread for
        // each PublishUpLoadProgressEvent, until onDestroy unregisters.
        EventBus.getDefault().register(this)
        // The view model is scoped to this fragment, so it outlives configuration changes while
        // the fragment stays.
        viewModel = ViewModelProviders.of(this).get(TransportListViewModel2::class.java)
        adapter = DownLoadAdapter().apply {
            setOnDownistener(object : DownLoadAdapter.onDownListener {
                override fun onClick(ispause: Boolean, position: Int) {
                    viewModel.toggleItemPause(ispause, position)
                }
            })
            setOnDeleteListener(object : DownLoadAdapter.onDeleteListener {
                override fun onClick(postion: Int) {
                    // deleteItem takes no position, so the position must be stored first, just as
                    // the dialog path does.
                    viewModel.setDeletePosition(postion)
                    viewModel.deleteItem()
                }
            })
        }


        binding.list.adapter = adapter
        // The listener always returns false, so scrolling and clicks on the list work as usual.
        binding.list.setOnTouchListener(PassThroughTouchListener)

        binding.list.onItemClickListener = this
        binding.list.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { parent, view, position, id ->
                showDeleteDialog(position)
                // Returning true consumes the long press, so onItemClick does not also fire for
                // the same gesture.
                true
            }


        binding.deleteBtn.setOnClickListener(clickListener)
        binding.cencelBtn.setOnClickListener(clickListener)


        binding.checked.setOnClickListener {
            // isChecked already holds the new state here. Select-all goes through the view model,
            // but deselect clears the list directly, so the count label and rows are refreshed by
            // hand afterwards.
            if (binding.checked.isChecked) {
                viewModel.selectAllItems()
                viewModel.setAllChecked(true)

            } else {
                viewModel.selectModels.clear()
                viewModel.setAllChecked(false)
            }
            updateSelectNum(viewModel.selectModels.size)
            adapter.notifyDataSetChanged()
        }
        setupDialog()


        return binding.root
    }


    override fun initData() {

        viewModel.dataLiveData.observe(this, Observer { downloadItems ->
            adapter.setList(downloadItems)
            adapter.notifyDataSetChanged()

        })
        // The list and the empty view are switched so that only one of them is visible.
        viewModel.hasDataLiveData.observe(this, Observer {
            if (it) {
                binding.list.visibility = View.VISIBLE
                binding.empty.visibility = View.GONE

            } else {
                binding.list.visibility = View.GONE
                binding.empty.visibility = View.VISIBLE

            }

        })
        viewModel.deleteModeLiveData.observe(this, Observer {
            setConfirmVisible(it)
        })
        viewModel.selectedCountLiveData.observe(this, Observer {
            updateSelectNum(it)
        })
        viewModel.allSelectedLiveData.observe(this, Observer {
            binding.checked.isChecked = it
        })
        viewModel.itemDeletedLiveData.observe(this, Observer {
            dialog.dismiss()
        })
        viewModel.messageLiveData.observe(this, Observer {
            UtlsTools.showLongToast(mContext, it)
        })
        // loadData runs last, after every observer is attached.
        viewModel.loadData()
    }

    /**
     * One listener serves the delete and cancel buttons and picks the action by view id.
     */
    private val clickListener = object : AntiFastClickListener() {
        override fun onValidClick(v: View) {
            when (v.getId()) {
                R.id.delete_btn -> {
                    viewModel.deleteChecked()
                }
                R.id.cencel_btn -> {
                    // Cancel clears the selection, resets the label to zero and unchecks
                    // select-all. It then resets the host's right text if the host is
                    // TransportListActivity and returns the view model to SHOW_LIST mode.
                    viewModel.selectModels.clear()
                    binding.selectNum.text = String.format(getString(R.string.my_doc_select), 0)
                    binding.checked.isChecked = false
                    (activity as? TransportListActivity)?.resetRightTv()
                    removeItem(com.selrivo.youpu.library.TransportListActivity.SHOW_LIST)
                }
            }
        }
    }

    private fun setupDialog() {
        // activity!! throws if the fragment is not attached, so this may only run from initView or
        // later.
        dialog = Dialog(activity!!, R.style.DialogStyle)
        val rootView = LayoutInflater.from(activity).inflate(
            R.layout.my_doc_more_op, null
        )
        dialog.setContentView(rootView)
        rootView.findViewById<View>(R.id.delete).setOnClickListener {
            viewModel.deleteItem()
        }
        val win = dialog.window
        win!!.setGravity(Gravity.CENTER)
        val lp = win.attributes
        // The width is 70% of the screen, truncated: a 1080 px screen gives 756.
        lp.width = (DensityUtils.getScreenWidth(activity) * 0.7).toInt()
        dialog.setCanceledOnTouchOutside(true)
    }


    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Only the position is passed on, and the view model decides what a tap means in the
        // current mode.
        viewModel.onItemClick(position)
    }

    fun removeItem(cmd: Int) {
        // cmd is a mode constant such as SHOW_LIST and goes to the view model unchanged.
        viewModel.setMode(cmd)
    }

    fun setConfirmVisible(isVisible: Boolean) {
        binding.confirmView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }


    private fun showDeleteDialog(postion: Int) {
        viewModel.setDeletePosition(postion)
        dialog.show()
    }

    private fun updateSelectNum(num: Int) {
        // The count fills the my_doc_select format string: 3 fills it with 3.
        binding.selectNum.text = String.format(getString(R.string.my_doc_select), num)
    }


    /**
     * This clears both the on-screen state and the view model's selection, then reloads the data.
     */
    fun resetSelection() {
        setConfirmVisible(false)
        binding.checked.isChecked = false
        updateSelectNum(0)
        viewModel.clearSelection()
        viewModel.loadData()
    }

    fun onEventMainThread(event: PublishUpLoadProgressEvent) {
        // Only the download payload is passed on, and the view model applies it to its list.
        val downloadData = event.downLoadData
        viewModel.onEventMainThread(downloadData)
    }

    /**
     * Never consumes touch events, so the list keeps its normal touch handling.
     */
    private object PassThroughTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?) = false
    }


}
