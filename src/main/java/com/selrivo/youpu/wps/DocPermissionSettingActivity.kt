/*
 * Shows and edits who may view, download or edit one document. The file id and qz id from the
 * intent seed a DocPermissionData, which the view model loads and sends back through selectedData
 * to be drawn as three read-only tag rows. The two share-type options are saved through
 * saveSelectedPermission, and their checkboxes change only when success fires. Each permission row
 * opens DocPermissionSettingSelectActivity, and the choice returns over EventBus to onSelected.
 * selectedPermission is the state shared by the click handler, the success observer and
 * onSelected, so it must be set before a save or a selector launch.
 */
package com.selrivo.youpu.wps

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.selrivo.youpu.R
import com.selrivo.youpu.binding.ActivityDocPermissionSettingBinding
import com.selrivo.youpu.library.utilties.DensityUtil
import com.selrivo.youpu.wps.entity.DocSettingSelectedBean
import com.selrivo.youpu.wps.entity.DocSettingSelectedItemBean
import com.selrivo.youpu.wps.file.DocPermissionViewModel
import com.selrivo.youpu.wps.selection.SelectedBeanHolder
import com.galnovex.chaoke.base.esn.MRxFragmentActivity
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.manager.QzCacheManager
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.view.tagview.TagContainerLayout
import com.galnovex.sns.im.util.common.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DocPermissionSettingActivity : MRxFragmentActivity() {

    private lateinit var binding: ActivityDocPermissionSettingBinding
    private lateinit var viewModel: DocPermissionViewModel

    // 0: checkable, 1: downloadable, 2: editable; 0 and 1 are also sent as the share type
    private var selectedPermission = 0
    /**
     * Stays 0 when the intent has no EXTRA_FILE_ID; that 0 is then passed to loadFilePermission
     * unchanged.
     */
    private var fileId = 0
    private var qzId = ""

    /**
     * Holds the share type and one selection bean per permission. Default beans get scope 5
     * (checkable), 7 (downloadable) and 6 (editable), and each takes the qzId constructor
     * argument, because Kotlin defaults may refer to earlier parameters.
     */
    data class DocPermissionData(
        val fileId: Int = 0,
        var shareType: Int = 0,
        var qzId: String = "",
        var checkableData: DocSettingSelectedBean = DocSettingSelectedBean(qzId = qzId, scope = 5),
        var downloadableData: DocSettingSelectedBean = DocSettingSelectedBean(qzId = qzId, scope = 7),
        var editableData: DocSettingSelectedBean = DocSettingSelectedBean(qzId = qzId, scope = 6),
    ) {
        /**
         * Copies fileId, shareType and qzId as values and builds each of the three beans with that
         * bean's own deepCopy instead of passing the same references on.
         */
        fun deepCopy(): DocPermissionData = DocPermissionData(
            fileId,
            shareType,
            qzId,
            checkableData.deepCopy(),
            downloadableData.deepCopy(),
            editableData.deepCopy()
        )
    }

    /**
     * Replaced wholesale by the selectedData observer and changed in place by clicks and
     * onSelected, so these always act on the latest object the view model emitted.
     */
    private lateinit var data: DocPermissionData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocPermissionSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Paired with the unregister in onDestroy; registration has to be active for onSelected to
        // receive the selector's result.
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this)[DocPermissionViewModel::class.java]
        fileId = intent.getIntExtra(EXTRA_FILE_ID, 0)
        qzId = intent.getStringExtra(EXTRA_QZ_ID) ?: ""

        // Built before initQzName runs, because initQzName writes the qz name into this object's
        // three beans.
        data = DocPermissionData(
            fileId = fileId,
            qzId = qzId
        )
        setupBackButton()
        // Observers are attached before loadFilePermission is called, so loading, error and
        // selectedData emissions caused by the load are handled.
        observeViewModel()
        setupClickListeners()
        initQzName()
        // Draws the defaults before loading. Scope 5 shows groupContactsList, while scopes 7 and 6
        // match no case in buildItems, so those rows start empty.
        renderTags()
        viewModel.loadFilePermission(fileId, qzId, data)
    }

    /**
     * Falls back to the current user's qz id when none was passed, then parses it as an Int to
     * look the name up in the cache. The name is written into all three beans so any scope-1 row
     * can show it.
     */
    private fun initQzName() {
        if (qzId.isEmpty())
            qzId = UserInfoManager.getInstance().qzId.toString()
        val qzName = QzCacheManager.getInstance().getQzName(qzId.toInt())
        data.checkableData.qzName = qzName
        data.downloadableData.qzName = qzName
        data.editableData.qzName = qzName
    }

    private fun observeViewModel() {
        viewModel.loading.observe(this) { isLoading ->
            if (isLoading) {
                showProgressDialog("")
            } else {
                dismissProgressDialog()
            }
        }
        // A value of 0 means there is no message, so no toast is shown.
        viewModel.messageResId.observe(this) { message ->
            if (message != 0) {
                ToastUtil.showShort(this, message)
            }
        }

        // Takes the view model's object as this screen's state; later saves and selector launches
        // pass this same object.
        viewModel.selectedData.observe(this) { data ->
            this.data = data
            renderTags()
        }

        // Any load or save error closes the screen.
        viewModel.error.observe(this) { isError ->
            if (isError) {
                finish()
            }
        }

        viewModel.success.observe(this) { isSuccess ->
            if (!isSuccess) {
                return@observe
            }
            // Only selectedPermission 1 gives share type 1. For example, tapping textCompanyAll
            // sets it to 1, and on success the company-all checkbox turns checked.
            data.shareType = if (selectedPermission == 1) 1 else 0
            updateCheckboxes()
        }
    }

    private fun renderTags() {
        updateCheckboxes()
        showTags(binding.tagDocPermissionCheckable, data.checkableData)
        showTags(binding.tagDocPermissionDownloadable, data.downloadableData)
        showTags(binding.tagDocPermissionEditable, data.editableData)
        onDataUpdated()
    }

    private fun setupBackButton() {
        binding.navBar.leftBt.setOnClickListener { finish() }
    }

    private fun setupClickListeners() {
        binding.textCustom.setOnClickListener(clickListener)
        binding.textCompanyAll.setOnClickListener(clickListener)
        binding.textGroup.setOnClickListener(clickListener)
        binding.textGroupName.setOnClickListener(clickListener)
        binding.textCompany.setOnClickListener(clickListener)
    }

    /**
     * Clears the container first, so calling this again after a new selection replaces the old
     * tags instead of adding to them.
     */
    fun showTags(container: TagContainerLayout, data: DocSettingSelectedBean) {
        container.removeAllViews()
        val items = buildItems(data)
        items.forEach { item ->
            addTagView(container, item)
        }
    }

    private fun addTagView(container: TagContainerLayout, item: DocSettingSelectedItemBean) {
        // Inflated with no parent, so the container receives its size from the LayoutParams given
        // to addView: wrap-content width and 28dp converted to pixels.
        val view = layoutInflater.inflate(R.layout.layout_doc_permission_select_item, null)
        val tvTagText = view.findViewById<TextView>(R.id.tv_tag_text)
        tvTagText.text = item.name
        val ivTagDismiss = view.findViewById<ImageView>(R.id.iv_tag_dismiss)
        // The dismiss icon stays hidden, so tags cannot be removed from this screen.
        ivTagDismiss.visibility = android.view.View.GONE
        container.addView(
            view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dipTopx(this, 28F)
            )
        )
    }

    // scope: 0 all, 1 own qz, 2 contacts, 4 group, 5 group contacts
    private fun buildItems(data: DocSettingSelectedBean): List<DocSettingSelectedItemBean> {
        // Scopes 0 and 1 show a single entry with type -1. Scope 2 joins departments, inner groups
        // and contacts in that order. Scopes 3, 6 and 7 show no tags.
        return when (data.scope) {
            0 -> {
                listOf(
                    DocSettingSelectedItemBean(name = getString(R.string.hint_wps_select_all), type = -1)
                )
            }

            1 -> {
                listOf(
                    DocSettingSelectedItemBean(name = data.qzName, type = -1)
                )
            }

            2 -> {
                data.deptList + data.innerGroupList + data.contactsList
            }

            4 -> {
                listOf(
                    DocSettingSelectedItemBean(
                        id = data.groupId,
                        name = data.groupName,
                        type = 3
                    )
                )
            }

            5 -> {
                data.groupContactsList
            }

            else -> emptyList()
        }
    }

    /**
     * Share type 1 checks company-all and 0 checks custom. Any other value leaves both boxes
     * unchecked.
     */
    private fun updateCheckboxes() {
        binding.textCompanyAll.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (data.shareType == 1) R.drawable.checkbox_agree else R.drawable.checkbox_unagree,
            0,
            0,
            0
        )
        binding.textCustom.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (data.shareType == 0) R.drawable.checkbox_agree else R.drawable.checkbox_unagree,
            0, 0, 0
        )
    }

    private val clickListener = object : AntiFastClickListener() {
        override fun onValidClick(v: View) {
            if (v == binding.textCustom) {
                // Tapping the option that is already active saves nothing and returns.
                if (data.shareType == 0) {
                    return
                }
                selectedPermission = 0
                viewModel.saveSelectedPermission(
                    selectedPermission,
                    data
                )
            } else if (v == binding.textCompanyAll) {
                if (data.shareType == 1) {
                    return
                }
                selectedPermission = 1
                viewModel.saveSelectedPermission(
                    selectedPermission,
                    data
                )
            } else if (v == binding.textGroup) {
                // Records which row opened the selector, so onSelected replaces the matching bean.
                // For example, 2 routes the result to editableData.
                selectedPermission = 0
                DocPermissionSettingSelectActivity.start(
                    this@DocPermissionSettingActivity, data.checkableData, data
                )
            } else if (v == binding.textGroupName) {
                selectedPermission = 1
                DocPermissionSettingSelectActivity.start(
                    this@DocPermissionSettingActivity, data.downloadableData, data
                )
            } else if (v == binding.textCompany) {
                selectedPermission = 2
                DocPermissionSettingSelectActivity.start(
                    this@DocPermissionSettingActivity, data.editableData, data
                )
            }
        }
    }

    /**
     * Runs on the main thread because it changes views. If the holder or its selectedBean is null,
     * the current bean is kept, but the row is still redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelected(bean: SelectedBeanHolder?) {
        when (selectedPermission) {
            0 -> {
                bean?.selectedBean?.let { data.checkableData = it }
                showTags(binding.tagDocPermissionCheckable, data.checkableData)
            }

            1 -> {
                bean?.selectedBean?.let { data.downloadableData = it }
                showTags(binding.tagDocPermissionDownloadable, data.downloadableData)
            }

            2 -> {
                bean?.selectedBean?.let { data.editableData = it }
                showTags(binding.tagDocPermissionEditable, data.editableData)
            }
        }
        onDataUpdated()
    }

    override fun onDestroy() {
        // Unregisters before the base class is torn down, so no event reaches this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun onDataUpdated() {}

    companion object {
        const val EXTRA_FILE_ID = "extra_file_id"
        const val EXTRA_QZ_ID = "extra_qz_id"

        @JvmStatic
        fun start(context: Context, fileId: Int, fileQzId: String) {
            val starter = Intent(context, DocPermissionSettingActivity::class.java)
            starter.putExtra(EXTRA_FILE_ID, fileId)
            starter.putExtra(EXTRA_QZ_ID, fileQzId)
            context.startActivity(starter)
        }
    }
}
