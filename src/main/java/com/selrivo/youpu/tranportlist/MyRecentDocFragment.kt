/*
 * Shows a pull-to-refresh list of recent documents and leaves all data, selection and deletion
 * state to RecentDocListViewModel, redrawing only from its LiveData. initView inflates the
 * binding, gets the view model, wires the list and button listeners and builds the more-options
 * dialog. initData then registers observers before the first load. A long press stores the row
 * position in the view model and opens the dialog, whose delete acts on that stored position. A
 * list type of 1 counts as edit mode and shows checkboxes and the confirm bar; cancel and
 * exitEditMode leave it.
 */
package com.selrivo.youpu.tranportlist

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.selrivo.youpu.R
import com.selrivo.youpu.app.BaseFragment2
import com.selrivo.youpu.binding.PullRefreshListBinding
import com.selrivo.youpu.tranportlist.adapter.RecentDocAdapter
import com.selrivo.youpu.tranportlist.viewmodel.RecentDocListViewModel
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.sns.im.util.common.DensityUtils

/**
 * 最近文档列表 Fragment
 * 负责 UI 管理，与 RecentDocListViewModel 配合实现列表加载、选择、删除功能
 */
class MyRecentDocFragment : BaseFragment2(), AdapterView.OnItemClickListener {

    private lateinit var binding: PullRefreshListBinding
    private lateinit var viewModel: RecentDocListViewModel
    private lateinit var adapter: RecentDocAdapter
    private lateinit var dialog: Dialog

    override fun initView(inflater: LayoutInflater?): View {
        // Inflated with a null parent and not attached, so binding.root is handed back to the base
        // class unattached.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(ESNBaseApplication.getContext()),
            R.layout.fragment_my_recent_list,
            null,
            false
        )
        // Scoped to this fragment, so every call here and every observer share one view model
        // instance.
        viewModel = ViewModelProviders.of(this).get(RecentDocListViewModel::class.java)
        setupListView()
        setupClickListeners()
        // Built during initView so the dialog already exists before any long press can call
        // showMoreDialog.
        initDialog()
        return binding.root
    }

    override fun initData() {
        // Observers are registered before loadData, so the first load result reaches the adapter
        // and the empty view.
        observeViewModel()
        loadData()
    }

    /**
     * 配置列表视图
     */
    private fun setupListView() {
        adapter = RecentDocAdapter()
        binding.list.setAdapter(adapter)
        binding.list.setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener2<ListView> {

            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // Pull-down goes through loadData, which resets the page to 1 first.
                loadData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // Pull-up calls the view model directly without resetting page, so the page the
                // view model holds is kept.
                viewModel.loadRecentDocs()
            }
        })
        // Returns false, so the list still handles its own scrolling, clicks and long presses.
        binding.list.setOnTouchListener(NoopTouchListener)
        binding.list.setOnItemClickListener(this)
        binding.list.setOnItemLongClickListener { _, _, position, _ ->
            showMoreDialog(position)
            // Returning true consumes the long press, so onItemClick does not also fire for the
            // same touch.
            true
        }
    }

    /**
     * 配置点击监听器
     */
    private fun setupClickListeners() {
        binding.deleteBtn.setOnClickListener(clickListener)
        binding.cancelBtn.setOnClickListener(clickListener)
        binding.checked.setOnClickListener(clickListener)
        // A view keeps a single click listener, so this lambda replaces clickListener on the
        // checkbox set just above.
        binding.checked.setOnClickListener {
            // A checkbox toggles before its click listener runs, so isChecked is already the new
            // state here.
            if (binding.checked.isChecked) {
                viewModel.selectAll()
                viewModel.setAllChecked(true)
            } else {
                viewModel.selectedDocs.clear()
                viewModel.setAllChecked(false)
            }
            // The count is read back after the change, e.g. select-all over 5 documents shows 5,
            // unchecking shows 0.
            updateSelectNum(viewModel.selectedDocs.size)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 点击事件监听器（带防抖）
     */
    private val clickListener = object : AntiFastClickListener() {
        override fun onValidClick(view: View) {
            when (view.id) {
                R.id.delete_btn -> {
                    viewModel.deleteSelectedDocs()
                }
                R.id.cancel_btn -> {
                    viewModel.selectedDocs.clear()
                    // Sets the label to 0 directly rather than waiting for selectedCountLive.
                    binding.selectNum.text = String.format(getString(R.string.my_doc_select), 0)
                    binding.checked.isChecked = false
                    (activity as? TransportListActivity)?.resetRightTv()
                    // Switches the list type through the view model; the editModeLive observer
                    // then updates the confirm bar and checkboxes.
                    deleteItem(com.selrivo.youpu.library.TransportListActivity.SHOW_LIST)
                }
            }
        }
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // Resetting to page 1 makes pull-down and exitEditMode reload from the first page.
        viewModel.page = 1
        viewModel.loadRecentDocs()
    }

    /**
     * 观察 ViewModel 的 LiveData
     */
    private fun observeViewModel() {
        // 观察列表数据
        viewModel.recentDocsLive.observe(this, Observer { docs ->
            adapter.list = docs
            adapter.notifyDataSetChanged()
        })

        // 观察是否有数据
        viewModel.hasDocsLive.observe(this, Observer { hasData ->
            if (hasData) {
                // The empty view and the list are shown one at a time, never together.
                binding.empty.visibility = View.GONE
                binding.list.visibility = View.VISIBLE
            } else {
                binding.empty.visibility = View.VISIBLE
                binding.list.visibility = View.GONE
            }
        })

        // 观察编辑模式变化
        viewModel.editModeLive.observe(this, Observer { listType ->
            val isEditMode = listType == 1
            setConfirmVisible(isEditMode)
            adapter.showCheckBox = isEditMode
        })

        // 观察加载完成
        viewModel.loadedLive.observe(this, Observer {
            // Ends the refresh animation for both pull directions, whatever value is emitted.
            binding.list.onRefreshComplete()
        })

        // 观察选中数量变化
        viewModel.selectedCountLive.observe(this, Observer { count ->
            updateSelectNum(count)
        })

        // 观察全选状态变化
        viewModel.allSelectedLive.observe(this, Observer { isChecked ->
            binding.checked.isChecked = isChecked
        })

        // 观察删除完成
        viewModel.deleteDoneLive.observe(this, Observer {
            (activity as? TransportListActivity)?.resetRightTv()
        })
    }

    /**
     * 初始化更多操作对话框
     */
    private fun initDialog() {
        // Runs from initView, while the fragment is attached, so activity is not null here.
        dialog = Dialog(activity!!, R.style.DialogStyle)
        val inflate = LayoutInflater.from(requireActivity()).inflate(R.layout.my_doc_more_op, null)
        dialog.setContentView(inflate)
        inflate.findViewById<View>(R.id.delete).setOnClickListener {
            dialog.dismiss()
            // Takes no position; the row comes from selectedPosition, set in showMoreDialog.
            viewModel.deleteRecentDoc2()
        }
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        // Dialog width is 70% of the screen width, e.g. 1080 px gives 756.
        params.width = (DensityUtils.getScreenWidth(requireActivity()) * 0.7).toInt()
        dialog.setCanceledOnTouchOutside(true)
    }

    /**
     * 列表项点击事件
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The tap is only forwarded; selection changes come back through the LiveData observers.
        viewModel.onItemClick(position)
    }

    /**
     * 切换列表显示类型（由外部控制）
     */
    fun deleteItem(listType: Int) {
        viewModel.setListType(listType)
    }

    /**
     * 设置确认按钮区域可见性
     */
    private fun setConfirmVisible(visible: Boolean) {
        binding.confirmView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 显示更多操作对话框
     */
    private fun showMoreDialog(position: Int) {
        // Stored before the dialog opens, so its delete button acts on this row.
        viewModel.selectedPosition = position
        dialog.show()
    }

    /**
     * 更新选中数量显示
     */
    private fun updateSelectNum(count: Int) {
        binding.selectNum.text = String.format(getString(R.string.my_doc_select), count)
    }

    /**
     * 退出编辑模式并重新加载列表
     */
    fun exitEditMode() {
        // Hides the confirm bar and checkboxes here as well as in the view model, then reloads
        // from page 1.
        viewModel.exitEditMode()
        setConfirmVisible(false)
        adapter.showCheckBox = false
        loadData()
    }

    /**
     * 不消费事件的空触摸监听器
     */
    private object NoopTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return false
        }
    }
}
