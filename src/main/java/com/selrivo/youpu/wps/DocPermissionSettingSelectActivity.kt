/*
 * Lets the user choose who may act on a document for one permission role, then saves that choice.
 * start hands over the current selection and the whole permission set through TempDataManager.
 * initData takes them, edits a deep copy and records an MD5 of the original, so that going back
 * can detect edits. Clicks change selectData.scope and its item lists, then updateScopeViews and
 * updateConfirmButton redraw the state. The add buttons open pickers whose results return through
 * onActivityResult or an Rx callback and are shown as tags. Confirm writes the selection into
 * allData by role and asks the view model to save; on success the result is posted on EventBus and
 * the screen closes.
 */
package com.selrivo.youpu.wps

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selrivo.youpu.R
import com.selrivo.youpu.binding.ActivityDocPermissionSelectBinding
import com.selrivo.youpu.library.utilties.DensityUtil
import com.selrivo.youpu.wps.DocPermissionSettingActivity.DocPermissionData
import com.selrivo.youpu.wps.entity.DocSettingSelectedBean
import com.selrivo.youpu.wps.entity.DocSettingSelectedItemBean
import com.selrivo.youpu.wps.file.DocPermissionViewModel
import com.selrivo.youpu.wps.selection.SelectedBeanHolder
import com.galnovex.chaoke.base.esn.MRxFragmentActivity
import com.galnovex.chaoke.base.esn.data.DeptBean
import com.galnovex.chaoke.base.esn.data.ISelectUser
import com.galnovex.chaoke.base.esn.data.QunzuData
import com.galnovex.chaoke.base.esn.data.SelectBean
import com.galnovex.chaoke.base.esn.data.SelectGroupData
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper
import com.galnovex.chaoke.base.esn.manager.QzCacheManager
import com.galnovex.chaoke.base.esn.manager.TempDataManager
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.chaoke.base.esn.util.ColorUtil
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.view.CustomDialog
import com.galnovex.chaoke.base.esn.view.NavBar
import com.galnovex.chaoke.base.esn.view.tagview.TagContainerLayout
import com.galnovex.sns.im.activity.ChooseMemberActivity
import com.galnovex.sns.im.entity.avatar.IUser
import com.galnovex.sns.im.util.JUMPHelper
import com.galnovex.sns.im.util.common.ToastUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

/**
 * 指定谁可操作
 */
class DocPermissionSettingSelectActivity : MRxFragmentActivity() {

    companion object {
        @JvmStatic
        fun start(
            activity: Activity,
            data: DocSettingSelectedBean,
            allData: DocPermissionData
        ) {
            // Both objects travel through TempDataManager rather than intent extras. They must be
            // stored before the activity starts, because initData takes them out in onCreate.
            val manager = TempDataManager.getInstance()
            manager.putData(TempDataManager.DataType.DocPermissionAllData, allData)
            manager.putData(TempDataManager.DataType.DocPermissionSelectedData, data)
            activity.startActivity(Intent(activity, DocPermissionSettingSelectActivity::class.java))
        }
    }

    private lateinit var binding: ActivityDocPermissionSelectBinding
    /**
     * Kept so that onDestroy can dismiss an exit dialog that is still open.
     */
    private var exitDialog: CustomDialog? = null
    /**
     * Working copy that every click and picker result edits; the bean passed to start is left as
     * it was.
     */
    private lateinit var selectData: DocSettingSelectedBean
    /**
     * The confirm click stores selectData into one of this object's role slots before the whole
     * set is saved.
     */
    private lateinit var allData: DocPermissionData
    /**
     * One listener is shared by confirm and the picker-opening views, and it dispatches on the
     * clicked view.
     */
    private val clickListener = ValidClickListener()
    /**
     * Filled in asynchronously by initData. Until it is set, handleBackRequest treats the
     * selection as changed and shows the exit dialog.
     */
    private lateinit var initedSelectedData: String
    private lateinit var viewModel: DocPermissionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocPermissionSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProviders.of(this).get(DocPermissionViewModel::class.java)
        // initData needs both binding and viewModel, so it runs only after they are set.
        initData()
    }

    // MD5 of the selection's JSON, used to detect unsaved changes
    @SuppressLint("CheckResult")
    private fun hashSelectedData(data: DocSettingSelectedBean): Observable<String> {
        // Hashing runs on the io scheduler. The observable emits exactly one string and never
        // completes.
        return Observable.create(SelectedDataHashSubscriber(data)).subscribeOn(Schedulers.io())
    }

    // Leaves directly when the selection is unchanged, otherwise asks for confirmation
    @SuppressLint("CheckResult")
    private fun handleBackRequest() {
        // The isInitialized check covers a back press that arrives before the baseline hash
        // exists. The result is moved to the main thread before finish or the dialog runs.
        hashSelectedData(selectData)
            .map(Function { str -> ::initedSelectedData.isInitialized && str == initedSelectedData })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Boolean> { b1 ->
                if (b1) {
                    finish()
                } else {
                    showExitDialog()
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun initData() {
        val manager = TempDataManager.getInstance()
        val b1 = manager.takeData(TempDataManager.DataType.DocPermissionSelectedData) as DocSettingSelectedBean?
        if (b1 != null) {
            // Edits go to a deep copy with a default scope filled in, while the baseline hash
            // below is taken from the untouched original b1.
            selectData = b1.deepCopy()
            selectData.initDefaultScope()
            hashSelectedData(b1).observeOn(Schedulers.io()).subscribe(Consumer {
                initedSelectedData = it
            })
        }
        val b2 = manager.takeData(TempDataManager.DataType.DocPermissionAllData) as DocPermissionData?
        if (b2 != null) {
            allData = b2.copy()
        }
        // updateQzName can fill in qzId, which the pickers later parse; the first confirm-button
        // refresh comes after the listeners and tags are set up.
        updateQzName()
        observeViewModel()
        initClickListeners()
        updateConfirmButton()
    }

    private fun observeViewModel() {
        viewModel.loading.observe(this, Observer { show ->
            if (show) {
                // The progress dialog follows the view model's loading flag.
                showProgressDialog("")
            } else {
                dismissProgressDialog()
            }
        })
        viewModel.messageResId.observe(this, Observer { resId ->
            if (resId != null && resId != 0) {
                ToastUtil.showShort(this@DocPermissionSettingSelectActivity, resId!!)
            }
        })
        viewModel.success.observe(this, Observer { success ->
            if (success) {
                // On a successful save, lists outside the chosen scope are dropped again, the
                // selection goes out on EventBus as a SelectedBeanHolder, and the screen closes.
                clearUnselectedScopes()
                EventBus.getDefault().post(SelectedBeanHolder(selectData))
                finish()
            }
        })
    }

    private fun clearUnselectedScopes() {
        // Keeps only the lists that belong to the chosen scope: scope 5 keeps groupContactsList,
        // and scope 2 keeps the department, inner-group and contact lists. For example, scope 1 or
        // scope 4 clears all four lists.
        if (selectData.scope != 5) {
            selectData.groupContactsList.clear()
        }
        if (selectData.scope != 2) {
            selectData.deptList.clear()
            selectData.innerGroupList.clear()
            selectData.contactsList.clear()
        }
    }

    private fun initNavBar() {
        val navBar = binding.navBar
        navBar.setRightMode(NavBar.RightMode.TEXT)
        navBar.setRightText(getString(R.string.sure))
        navBar.rightTv.setTextColor(ContextCompat.getColor(this, R.color.color_EE2233))
        navBar.rightTv.setOnClickListener(clickListener)
        // The back arrow goes through the same unsaved-change check as the system back key.
        navBar.leftBt.setOnClickListener { handleBackRequest() }
    }

    private fun updateQzName() {
        // An empty qzId falls back to the current user's one. It must hold an integer, because it
        // is parsed with toInt here and in every picker launcher.
        if (selectData.qzId.isEmpty()) {
            selectData.qzId = UserInfoManager.getInstance().qzId.toString()
        }
        val qzName = QzCacheManager.getInstance().getQzName(selectData.qzId.toInt())
        // When the cache has no name for the id, the label is left unchanged.
        if (qzName != null) {
            binding.tvDocPermissionSelectQzName.text = qzName
        }
    }

    private fun updateConfirmButton() {
        // The confirm text is clickable only while isDataAvailable holds; when disabled, it keeps
        // the same red at 50% alpha.
        val available = selectData.isDataAvailable()
        val navBar = binding.navBar
        navBar.rightTv.isEnabled = available
        binding.navBar.rightTv.setTextColor(
            if (available) ContextCompat.getColor(
                this,
                R.color.color_EE2233
            ) else ColorUtil.getColorWithAlpha(
                0.5f,
                ContextCompat.getColor(this, R.color.color_EE2233)
            )
        )
    }

    private fun initClickListeners() {
        initNavBar()
        // Draws the scope check marks and all four tag rows from the incoming selection before any
        // click handler is attached.
        updateScopeViews()
        renderTags(binding.tagDocPermissionSelectDept, selectData.deptList)
        renderTags(binding.tagDocPermissionSelectInnerGroup, selectData.innerGroupList)
        renderTags(binding.tagDocPermissionSelectContacts, selectData.contactsList)
        renderTags(binding.tagDocPermissionSelectGroupContacts, selectData.groupContactsList)
        binding.tvDocPermissionSelectGroupName.text = selectData.groupName
        binding.layoutAll.setOnClickListener {
            // Tapping the all row toggles between 0 and -1, where -1 leaves no option checked.
            selectData.scope = if (selectData.scope == 0) -1 else 0
            updateScopeViews()
            updateConfirmButton()
        }
        binding.layoutPartial.setOnClickListener {
            // If scope is already 1 or 2, the partial row clears it to -1. Otherwise it reopens as
            // 2 when any department, inner-group or contact entry exists, and as 1 when none does.
            // Example: scope 0 with one department in deptList becomes 2.
            selectData.scope = if (isPartialScope()) {
                -1
            } else if (selectData.innerGroupList.isNotEmpty() || selectData.contactsList.isNotEmpty() || selectData.deptList.isNotEmpty()) {
                2
            } else {
                1
            }
            updateScopeViews()
            updateConfirmButton()
        }
        binding.tvSpecific.setOnClickListener {
            selectData.scope = 2
            updateScopeViews()
            updateConfirmButton()
        }
        binding.tvPublic.setOnClickListener {
            selectData.scope = 1
            updateScopeViews()
            updateConfirmButton()
        }
        binding.layoutGroup.setOnClickListener {
            // The group row follows the same pattern: 4 or 5 becomes -1. Otherwise it becomes 5
            // when group members are already chosen, and 4 when they are not.
            selectData.scope = if (isGroupScope()) -1 else if (selectData.groupContactsList.isNotEmpty()) {
                5
            } else {
                4
            }
            updateScopeViews()
            updateConfirmButton()
        }
        binding.tvGroupPartial.setOnClickListener {
            selectData.scope = 4
            updateScopeViews()
            updateConfirmButton()
        }
        // These buttons, and the group-all option that also opens the member picker, are routed
        // through ValidClickListener.
        binding.btnAddDept.setOnClickListener(clickListener)
        binding.btnAddGroup.setOnClickListener(clickListener)
        binding.btnAddContact.setOnClickListener(clickListener)
        binding.tvGroupAll.setOnClickListener(clickListener)
    }

    private fun updateScopeViews() {
        // Check marks follow scope: 0 is all; 1 or 2 is partial, with 1 public and 2 specific; 4
        // or 5 is group, with 5 all members and 4 partial.
        binding.ivCheckAll.setImageResource(if (selectData.scope == 0) R.drawable.checkbox_agree else R.drawable.checkbox_unagree)
        binding.tvPartial.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (selectData.scope == 1 || selectData.scope == 2) R.drawable.checkbox_agree else R.drawable.checkbox_unagree,
            0,
            0,
            0
        )
        binding.tvPublic.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (selectData.scope == 1) R.drawable.checkbox_agree else R.drawable.checkbox_unagree,
            0,
            0,
            0
        )
        binding.tvSpecific.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (selectData.scope == 2) R.drawable.checkbox_agree else R.drawable.checkbox_unagree,
            0,
            0,
            0
        )
        binding.tvGroup.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (selectData.scope == 4 || selectData.scope == 5) R.drawable.checkbox_agree else R.drawable.checkbox_unagree,
            0,
            0,
            0
        )
        binding.tvGroupAll.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (selectData.scope == 5) R.drawable.checkbox_agree else R.drawable.checkbox_unagree,
            0,
            0,
            0
        )
        binding.tvGroupPartial.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (selectData.scope == 4) R.drawable.checkbox_agree else R.drawable.checkbox_unagree,
            0,
            0,
            0
        )
        // The group info shows only for scope 4 or 5, the partial section only for 1 or 2, and the
        // department section only for 2.
        binding.layoutGroupInfo.visibility = if (isGroupScope()) View.VISIBLE else View.GONE
        binding.layoutPartialSection.visibility =
            if (isPartialScope()) View.VISIBLE else View.GONE
        binding.layoutDeptSection.visibility =
            if (selectData.scope == 2) View.VISIBLE else View.GONE
    }

    private fun isGroupScope(): Boolean {
        return selectData.scope == 4 || selectData.scope == 5
    }

    private fun isPartialScope(): Boolean {
        return selectData.scope == 1 || selectData.scope == 2
    }

    private fun renderTags(
        layout: TagContainerLayout,
        list: ArrayList<DocSettingSelectedItemBean>
    ) {
        // The row is rebuilt from scratch, so calling this again after a list is replaced never
        // duplicates tags.
        layout.removeAllViews()
        for (bean in list) {
            val itemView: View =
                layoutInflater.inflate(R.layout.layout_doc_permission_select_item, null)
            (itemView.findViewById<View>(R.id.tv_tag_text) as TextView).text = bean.name
            itemView.findViewById<ImageView>(R.id.iv_tag_dismiss).setOnClickListener {
                // The bean is removed from the same list object that selectData holds, so the
                // removal is part of what gets saved and hashed.
                list.remove(bean)
                layout.removeView(itemView)
                updateConfirmButton()
            }
            // Each tag is 28 dp tall and as wide as its content.
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dipTopx(this as Context, 28f)
            )
            layout.addView(itemView, params)
        }
        // The button is refreshed even for an empty list, since a replaced or shortened list may
        // have left nothing selected.
        updateConfirmButton()
    }

    override fun onBackPressed() {
        // super is not called, so the activity stays open until handleBackRequest decides.
        handleBackRequest()
    }

    private fun showExitDialog() {
        val builder: CustomDialog.Builder = CustomDialog.Builder(this)
        builder.setMessage(getString(R.string.hint_wps_permission_exit))
        builder.setNegativeButton(
            R.string.cancel,
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        builder.setPositiveButton(
            R.string.sure,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // Confirming here leaves without saving, and the working copy is discarded.
                finish()
            })
        exitDialog = builder.create()
        exitDialog?.show()
    }

    override fun onDestroy() {
        val dialog = exitDialog
        // A dialog still showing when the activity is destroyed would outlive its window, so it is
        // dismissed first.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        exitDialog = null
        super.onDestroy()
    }

    private fun launchDeptPicker() {
        val clazz: Class<*> =
            ContactsInjectManager.getInstance().contactsSelectUIClass ?: return
        // The intent is built on the io scheduler and started on the main thread with request code
        // 0; handleDeptResult handles the answer.
        Observable.create(ObservableOnSubscribe<Intent> {
            val intent = Intent(context, clazz)
            intent.action = "intent.action.dept"
            intent.putExtra(
                "extra_select_group",
                SelectGroupData.SelectCategory.SELECT_DEPT.intValue
            )
            // There is no upper limit on how many departments may be chosen.
            intent.putExtra("max_num", Int.MAX_VALUE)
            intent.putExtra("model", 1)
            intent.putExtra(
                "nav_title",
                getString(R.string.select_dept)
            )
            // Current departments are passed as DeptBean JSON strings, so the picker opens with
            // them preselected.
            val selected: MutableList<String> = ArrayList()
            for (bean in selectData.deptList) {
                selected.add(
                    GsonUtils.toJson(DeptBean(bean.id, bean.name))
                )
            }
            intent.putStringArrayListExtra("extra_selected_list", ArrayList(selected))
            intent.putExtra("extra_selected_del", true)
            intent.putExtra("selected_num", selectData.deptList.size)
            // Like the other pickers, this is scoped to the selection's qzId parsed as an Int.
            intent.putExtra("extra_space_id", selectData.qzId.toInt())
            intent.putExtra("extra_dept_type", 0)
            it.onNext(intent)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                startActivityForResult(it, 0)
            })
    }

    private fun launchInnerGroupPicker() {
        val clazz: Class<*>?
        clazz = ContactsInjectManager.getInstance().contactsSelectQunzuUIClass
        // Without an injected group selection class, the button does nothing.
        if (clazz != null) {
            val intent = Intent(this, clazz)
            intent.putExtra("model_select", 1)
            val users: MutableList<QunzuData> = ArrayList()
            for (bean in selectData.innerGroupList) {
                val data = QunzuData()
                // Each stored id is parsed with toInt, so inner-group ids must be numeric strings.
                data.setGID(bean.id.toInt())
                data.setGroupName(bean.name)
                users.add(data)
            }
            intent.putExtra("select_list", ArrayList(users))
            intent.putExtra("group_type", "0")
            intent.putExtra("extra_space_id", selectData.qzId.toInt())
            // The result comes back with request code 1 and is handled by handleInnerGroupResult.
            startActivityForResult(intent, 1)
        }
    }

    private fun launchContactPicker() {
        Observable.just(ContactSelectInput.newInput())
            .map {
                it.navTitle = getString(R.string.select_contact)
                it.model = 1
                it.selectedDel = true
                // At most 1500 contacts may be chosen, and the current contacts are handed in as
                // preselected users.
                it.maxNum = 1500
                it.selectSourceType = 5
                val initSelected: MutableList<ISelectUser?> = ArrayList()
                for (bean in selectData.contactsList) {
                    val user = SelectBean.UserBean()
                    user.setId(bean.id)
                    user.setName(bean.name)
                    initSelected.add(user)
                }
                it.initSelectDatas = initSelected
                it
            }
            .flatMap {
                // ContactsCallback turns the helper's callback into emissions. A null result
                // completes with nothing emitted, so contactsList stays unchanged.
                ObservableSource<List<ISelectUser>> { emitter ->
                    val helper = ContactsSelectHelper()
                    helper.startSelectUser(
                        this,
                        5,
                        selectData.qzId.toInt(),
                        System.currentTimeMillis().toString(),
                        3,
                        it,
                        ContactsCallback(emitter)
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // The picker's result replaces contactsList wholesale with items of type 2, which
                // are then redrawn as tags.
                selectData.contactsList = ArrayList(it.map { user ->
                    DocSettingSelectedItemBean(
                        user.id,
                        user.name,
                        2
                    )
                })
                renderTags(binding.tagDocPermissionSelectContacts, selectData.contactsList)
            })
    }

    private fun launchGroupMemberPicker() {
        val gid = checkGroupId(selectData.groupId)
        // Current members are wrapped as GroupContactUser, so the member picker receives them as
        // the existing selection.
        val list = ArrayList<IUser>(selectData.groupContactsList.map { GroupContactUser(it) })
        // The result returns with request code 4 and is handled by handleGroupMemberResult.
        ChooseMemberActivity.startForResult(
            this,
            gid,
            "token_select_all_member",
            list,
            4
        )
    }

    private fun checkGroupId(gid: String?): String? {
        if (!JUMPHelper.isTeamChatGroup(gid) && !JUMPHelper.isSenceGroup(gid)) {
        }
        return gid
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data leave the selection unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        // Request codes match the launchers: 0 for departments, 1 for inner groups, 4 for group
        // members. The contact picker reports through its own callback instead.
        when (requestCode) {
            0 -> handleDeptResult(data)
            1 -> handleInnerGroupResult(data)
            4 -> handleGroupMemberResult(data)
        }
    }

    private fun handleDeptResult(data: Intent) {
        // Parsing runs on the io scheduler, and the parsed list replaces deptList on the main
        // thread. A result without the "data2" extra emits nothing, so deptList stays as it was.
        Observable.create(DeptDataSubscriber(data)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { list ->
                selectData.deptList = list
                renderTags(binding.tagDocPermissionSelectDept, list)
            })
    }

    private fun handleInnerGroupResult(data: Intent) {
        val `object` = data.getSerializableExtra("data2")
        val selected: ArrayList<DocSettingSelectedItemBean>
        // A missing "data2" extra empties the inner-group list; otherwise each QunzuData becomes
        // an item of type 1.
        if (`object` != null) {
            val list = `object` as List<QunzuData>
            selected = ArrayList(list.map {
                DocSettingSelectedItemBean(
                    it.id.toString(),
                    it.name, 1
                )
            })
        } else {
            selected = ArrayList()
        }
        selectData.innerGroupList = selected
        renderTags(binding.tagDocPermissionSelectInnerGroup, selectData.innerGroupList)
    }

    private fun handleGroupMemberResult(data: Intent) {
        val `object` = data.getSerializableExtra("selectUsers")
        // The list is cleared first, so a result without "selectUsers" leaves no group members
        // selected. Null entries are skipped, and the rest become items of type 4.
        selectData.groupContactsList.clear()
        if (`object` != null) {
            val list = `object` as ArrayList<IUser>?
            if (list != null) {
                val users: List<IUser>? = list.filterNotNull()
                if (users != null) {
                    for (user in users) {
                        selectData.groupContactsList.add(
                            DocSettingSelectedItemBean(
                                user.getId(),
                                user.getName(),
                                4
                            )
                        )
                    }
                }
            }
        }
        renderTags(binding.tagDocPermissionSelectGroupContacts, selectData.groupContactsList)
    }

    inner class ValidClickListener : AntiFastClickListener() {
        override fun onValidClick(v: View) {
            if (v == binding.navBar.rightTv) {
                // Confirm first drops lists outside the scope. It then stores selectData in the
                // allData slot for its role (5, 6 or 7; any other role stores nothing) and saves
                // the whole set, and the success observer finishes the flow.
                clearUnselectedScopes()
                when (selectData.role) {
                    5 -> allData.checkableData = selectData
                    6 -> allData.editableData = selectData
                    7 -> allData.downloadableData = selectData
                }
                viewModel.saveSelectedPermission(allData.shareType, allData)
            } else if (v == binding.tvGroupAll) {
                // Choosing all group members sets scope 5 before the member picker opens, so the
                // check marks change even if the picker is cancelled.
                selectData.scope = 5
                updateScopeViews()
                updateConfirmButton()
                launchGroupMemberPicker()
            } else if (v == binding.btnAddDept) {
                launchDeptPicker()
            } else if (v == binding.btnAddGroup) {
                launchInnerGroupPicker()
            } else if (v == binding.btnAddContact) {
                launchContactPicker()
            }
        }
    }
}
