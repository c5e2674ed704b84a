/*
 * Abstract screen for reordering and showing or hiding tabs, with two grids: selected tabs and
 * hidden tabs. On create, the subclass's allTypeData and tab type go to TabEditViewModel. LiveData
 * observers then fill both ItemDragAdapters, either with full lists or with single add and remove
 * events. The add and remove buttons move items between the grids through the view model. Tapping
 * the nav bar's right text switches edit mode: entering it enables dragging in the selected grid,
 * and leaving it saves the data and sets the result.
 */
package com.galnovex.sns.im.activity.appnotify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.galnovex.chaoke.base.esn.MRxFragmentActivity
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.view.NavBar
import com.galnovex.sns.im.R
import com.galnovex.sns.im.adapter.ItemDragAdapter
import com.galnovex.sns.im.databinding.ActivityAppDragV2Binding
import com.galnovex.sns.im.entity.TabData
import com.galnovex.sns.im.manager.TabDataRepository
import com.galnovex.sns.im.ui.widget.GridSpacingItemDecoration
import io.reactivex.Observable

/**
 * 功能说明：页面类型拖拽抽象类
 */

abstract class BaseTabEditActivity : MRxFragmentActivity(), View.OnClickListener, OnItemDragListener {

    companion object {
        /**
         * Shared by both grid layout managers and both spacing decorations, so the column count
         * and the spacing always match.
         */
        private const val ITEM_COLUMN_COUNT = 4

        /**
         * True in the result when the user removed, added or dragged items, or reset to default,
         * during this visit.
         */
        const val EXTRA_IS_DRAG = "extra_is_drag"
        /**
         * Carries the selected tabs in their current on-screen order.
         */
        const val EXTRA_TAB_DATA = "extra_tab_data"

    }

    private lateinit var viewModel: TabEditViewModel
    private lateinit var binding: ActivityAppDragV2Binding

    /**
     * Both adapters start empty and are filled only by the view model observers in initLiveData.
     */
    private var selectedAdapter: ItemDragAdapter = ItemDragAdapter(arrayListOf())
    private var hiddenAdapter: ItemDragAdapter = ItemDragAdapter(arrayListOf())
    /**
     * Kept so the previous helper can be detached each time edit mode is entered. Without this,
     * several helpers would stack on one RecyclerView.
     */
    private var selectedTouchHelper: ItemTouchHelper? = null

    /**
     * Key passed to initData, saveTabData and resetDefaultData, so all three work on the same
     * stored tab set.
     */
    abstract fun getTabType(): String

    /**
     * Read both at startup and on reset, so a subclass may build a fresh stream on each access.
     */
    abstract val allTypeData: Observable<ArrayList<TabData>>

    abstract fun getNavTitle(): String

    abstract fun getSelectedTitle(): String

    abstract fun getHiddenTitle(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAppDragV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be assigned before initViews, because resetView reads viewModel.isDragged.
        viewModel = ViewModelProviders.of(this).get(TabEditViewModel::class.java)

        initViews()
        initLiveData()

        // init data
        viewModel.initData(allTypeData, getTabType())
    }

    private fun initLiveData() {
        // init live data

        viewModel.isEditMode.observe(this, Observer {
            binding.navBar.rightTv.text = if (it) getString(R.string.complete) else getString(R.string.edit)

            if (it) {
                // 处于可拖动状态
                val callback = TabItemDragAndSwipeCallback(selectedAdapter)
                selectedTouchHelper?.attachToRecyclerView(null)
                val itemDragAndSwipeCallback = ItemTouchHelper(callback)
                selectedTouchHelper = itemDragAndSwipeCallback
                // The drag handle is the item's R.id.name view, and false is passed as the
                // long-press flag.
                selectedAdapter.enableDragItem(itemDragAndSwipeCallback, R.id.name, false)
                selectedAdapter.setOnItemDragListener(this)
                itemDragAndSwipeCallback.attachToRecyclerView(binding.rvTypeSelected)
                // Rebinds the visible rows so they pick up the new drag setup.
                selectedAdapter.notifyDataSetChanged()
            } else {
                selectedAdapter.disableDragItem()
            }

            // Both grids switch editable state together with the mode.
            selectedAdapter.setEditable(it)
            hiddenAdapter.setEditable(it)
            binding.llDragResetLayout.visibility = if (it) View.VISIBLE else View.GONE
            binding.tvDragTips.visibility = if (it) View.VISIBLE else View.GONE

        })

        // These two observers replace a whole list. The four event observers below apply single
        // changes matching the view model calls made by the button listeners.
        viewModel.selectedData.observe(this, Observer {
            selectedAdapter.setNewData(it)
        })

        viewModel.hiddenData.observe(this, Observer {
            hiddenAdapter.setNewData(it)
        })

        viewModel.onSelectedAdded.observe(this, Observer {
            selectedAdapter.addData(it)
        })

        viewModel.onSelectedRemoved.observe(this, Observer {
            selectedAdapter.remove(it)
        })

        viewModel.onHiddenAdded.observe(this, Observer {
            hiddenAdapter.addData(it)
        })

        viewModel.onHiddenRemoved.observe(this, Observer {
            hiddenAdapter.remove(it)
        })

    }

    private fun initViews() {

        initNavBar()

        // 选中的拖拽控件
        selectedAdapter.setRemoveBtnDrawable(R.drawable.im_icon_close_small)
        selectedAdapter.setRemoveBtnClickListener(object : ItemDragAdapter.OnRemoveButtonClickListener {
            override fun onClick(position: Int, data: TabData, view: View?) {
                // The item leaves the selected grid by position and joins the hidden grid by
                // value. Marking isDragged then lights up the reset button.
                viewModel.onSelectedRemoved(position)
                viewModel.onHiddenAdded(data)
                viewModel.isDragged = true
                resetView()
            }
        })

        hiddenAdapter.setItemBgDrawable(R.drawable.app_drag_item_bg_undraggable)

        // 备选的拖拽控件
        hiddenAdapter.setRemoveBtnDrawable(R.drawable.im_icon_add_small)
        hiddenAdapter.setRemoveBtnClickListener(object : ItemDragAdapter.OnRemoveButtonClickListener {
            override fun onClick(position: Int, data: TabData, view: View?) {
                // The mirror of the selected grid's listener: the item is added to the selected
                // grid first, then removed from the hidden grid by position.
                viewModel.onSelectedAdded(data)
                viewModel.onHiddenRemoved(position)
                viewModel.isDragged = true
                resetView()
            }
        })

        binding.rvTypeSelected.addItemDecoration(GridSpacingItemDecoration(ITEM_COLUMN_COUNT, 20, false))
        binding.rvTypeSelected.layoutManager = GridLayoutManager(this, ITEM_COLUMN_COUNT)
        binding.rvTypeSelected.adapter = selectedAdapter

        binding.rvTypeHide.addItemDecoration(GridSpacingItemDecoration(ITEM_COLUMN_COUNT, 20, false))
        binding.rvTypeHide.layoutManager = GridLayoutManager(this, ITEM_COLUMN_COUNT)
        binding.rvTypeHide.adapter = hiddenAdapter

        binding.tvDragTitle.text = getSelectedTitle()

        binding.tvDragHideTitle.text = getHiddenTitle()

        resetView()
    }

    private fun initNavBar() {
        binding.navBar.titleTv.text = getNavTitle()
        binding.navBar.leftBt.setOnClickListener { finish() }
        binding.navBar.rightMode = NavBar.RightMode.TEXT
        binding.navBar.setRightText(getString(R.string.edit))


        binding.navBar.rightTv.setOnClickListener(object : AntiFastClickListener() {
            override fun onValidClick(v: View) {
                // 编辑点击事件
                val isEdit = viewModel.isEditMode.value ?: return

                isEdit.not().let {
                    // switch mode
                    viewModel.setEditMode(it)

                    // 结束编辑时返回
                    if (it.not()) {
                        // save data
                        viewModel.saveTabData(getTabType())
                        // Data is saved and the result is set only when leaving edit mode. The
                        // activity is not finished here, so the user stays on the screen until the
                        // back button is pressed.
                        setResult(Activity.RESULT_OK, Intent()
                                .putExtra(EXTRA_IS_DRAG,
                                        viewModel.isDragged || viewModel.isReset)
                                .putExtra(EXTRA_TAB_DATA, selectedAdapter.data as ArrayList<TabData>))
                    }
                }
            }
        })
    }

    /**
     * The reset button responds only after a change. Its listener is removed as well as disabled,
     * so onClick never receives it while it is grey.
     */
    protected fun resetView() {
        if (viewModel.isDragged) {
            binding.resetToDefault.setTextColor(ContextCompat.getColor(this, R.color.red_text_color))
            binding.resetToDefault.setOnClickListener(this)
            binding.resetToDefault.isEnabled = true
        } else {
            binding.resetToDefault.setTextColor(ContextCompat.getColor(this, R.color.gray_9E))
            binding.resetToDefault.setOnClickListener(null)
            binding.resetToDefault.isEnabled = false
        }
    }

    inner class TabItemDragAndSwipeCallback(adapter: ItemDragAdapter) : ItemDragAndSwipeCallback(adapter) {

        override fun onMoved(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, fromPos: Int, target: RecyclerView.ViewHolder, toPos: Int, x: Int, y: Int) {
            // A move is refused when either the dragged item or the target is an "all" entry.
            // Skipping super leaves the adapter order unchanged, which pins that entry in place.
            val toItemData = selectedAdapter.getItem(target.adapterPosition) as TabData?
            val fromItemData = selectedAdapter.getItem(source.adapterPosition) as TabData?
            if (toItemData == null || fromItemData == null) return
            if (allSet.contains(toItemData.typeName) || allSet.contains(fromItemData.typeName)) {
                return
            }
            super.onMoved(recyclerView, source, fromPos, target, toPos, x, y)
        }

        /**
         * Names are compared by typeName. Holding both literal strings and the localized resource
         * catches an "all" entry in any of those spellings.
         */
        val allSet = hashSetOf("全部", context.getString(R.string.im_all), "ALL")
    }

    /**
     * isDragged is cleared so the button greys out, but isReset is set. The result therefore still
     * reports a change even though the greyed button shows none.
     */
    private fun resetToDefault() {
        viewModel.isDragged = false
        viewModel.isReset = true
        viewModel.resetDefaultData(allTypeData, getTabType())
        resetView()
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

    }

    override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {

    }

    /**
     * Any finished drag counts as a change, even one that ends where it started.
     */
    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        viewModel.isDragged = true
        // 数据拖动后，刷新状态
        resetView()
    }

    /**
     * The reset button is the only view registered with this listener, and only while changes
     * exist.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.reset_to_default ->
                // 恢复默认点击事件
                resetToDefault()
        }
    }

    /**
     * 这里拿缓存的数据
     */
    private fun getCachedTypeData(): Observable<Array<String>> {
        return Observable.create { emitter ->
            val data = TabDataRepository.getCacheData(getTabType())
            emitter.onNext(data)
        }
    }

}
