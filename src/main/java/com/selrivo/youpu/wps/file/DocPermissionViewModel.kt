/*
 * Backs the document permission settings screen by loading a file's current permissions from the
 * server into a DocPermissionData and saving edited settings back. On save, addToMap walks the
 * view, download and edit selections into per-range maps of ID to role set, and
 * buildAggregationParams flattens those maps into the request body for
 * WpsManager.setGroupFilePermission. On load, toSelectedData reads each range list of the returned
 * FilePermission and sets scope, group, member and department fields on the three selections of
 * the caller's DocPermissionData. Results reach the screen only through the LiveData fields, each
 * set with postValue so the Rx callbacks can run on any thread.
 */
package com.selrivo.youpu.wps.file

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.selrivo.youpu.YouPuApplication
import com.selrivo.youpu.util.ResponseHelper
import com.selrivo.youpu.wps.DocPermissionSettingActivity
import com.selrivo.youpu.wps.entity.DocSettingSelectedBean
import com.selrivo.youpu.wps.entity.DocSettingSelectedItemBean
import com.galnovex.chaoke.base.esn.http.RxHttpManager
import com.galnovex.chaoke.base.esn.manager.WpsManager
import com.galnovex.chaoke.base.esn.util.ToastUtil
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel
import com.galnovex.chaoke.base.esn.vo.BaseRespBean
import com.galnovex.chaoke.base.esn.vo.FilePermission
import com.galnovex.sns.im.R
import com.galnovex.sns.im.core.YYIMChatManager
import com.galnovex.sns.im.util.JUMPHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DocPermissionViewModel : BaseViewModel() {
    /**
     * Holds the DocPermissionData posted by loadFilePermission, which is the same object the
     * caller passed in, filled in place.
     */
    val selectedData = MutableLiveData<DocPermissionSettingActivity.DocPermissionData>()
    /**
     * Both requests set this to true on subscribe and back to false in onNext or onError.
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * Carries a string resource ID; only a successful save posts to it.
     */
    val messageResId = MutableLiveData<Int>()
    /**
     * Only a failed load posts here; a failed save reports through status handling or a toast and
     * leaves this untouched.
     */
    val error = MutableLiveData<Boolean>()
    /**
     * Posted true only when a save's onNext passes the status check.
     */
    val success = MutableLiveData<Boolean>()

    /*
     * 请求服务器，保存权限设置
     */
    @SuppressLint("CheckResult")
    fun saveSelectedPermission(roleId: Int, data: DocPermissionSettingActivity.DocPermissionData) {
        // subscribeOn(io) runs the Observable.create body of buildAggregationParams on an io
        // thread; flatMap then sends the one params object it emits. A non-numeric qzId makes
        // toInt throw inside flatMap, and that arrives in onError as a plain exception, so its
        // message is shown as a toast.
        buildAggregationParams(data)
            .subscribeOn(Schedulers.io())
            .flatMap { params ->
                WpsManager.setGroupFilePermission(data.fileId, data.qzId.toInt(), roleId, params)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseRespBean> {
                override fun onSubscribe(d: Disposable) {
                    loading.postValue(true)
                }

                override fun onNext(t: BaseRespBean) {
                    loading.postValue(false)
                    // The check is given the constant 1 and false rather than anything read from
                    // t; when it returns false, only the loader is hidden and neither messageResId
                    // nor success is posted.
                    if (!ResponseHelper.checkStatusCode(YouPuApplication.getContext(), 1, false)) return
                    messageResId.postValue(R.string.save_success)
                    success.postValue(true)
                }

                override fun onError(e: Throwable) {
                    loading.postValue(false)
                    if (e is RxHttpManager.RxHttpException) {
                        val result = e.httpExceptionResult
                        // When the exception has no result, no exception or no error code, 5 is
                        // passed to the status check instead.
                        val errorCode = result?.exception?.errorCode ?: 5
                        ResponseHelper.checkStatusCode(YouPuApplication.getContext(), errorCode)
                    } else {
                        ToastUtil.showToast(YouPuApplication.getContext(), e.message)
                    }
                }

                override fun onComplete() {}
            })
    }

    /*
     * 按范围类型汇总的 ID -> 权限类型集合
     */
    inner class RangeMaps {
        val puballuser = LinkedHashMap<String, HashSet<Int>>()
        val qz = LinkedHashMap<String, HashSet<Int>>()
        val organization = LinkedHashMap<String, HashSet<Int>>()
        val member = LinkedHashMap<String, HashSet<Int>>()
        val talk = LinkedHashMap<String, HashSet<Int>>()
        val group = LinkedHashMap<String, HashSet<Int>>()
        val limitqz = LinkedHashMap<String, HashSet<Int>>()
        val limitimtalk = LinkedHashMap<String, HashSet<Int>>()
    }


    /*
     *创建汇总参数
     */
    private fun buildAggregationParams(docPermissionData: DocPermissionSettingActivity.DocPermissionData): Observable<FilePermission.AggregationRangeParams> {
        // The three addToMap calls share one RangeMaps, so one ID chosen for several operations
        // ends up with one entry holding all their roles. For example, view and download both set
        // to space "12" give qz {"12": {5, 7}}. The call order fixes the key order in each map.
        return Observable.create { emitter ->
            val params = FilePermission.AggregationRangeParams()
            val rangeMaps = RangeMaps()
            //权限类型：5 查看，7 下载，6 编辑
            addToMap(docPermissionData.checkableData, 5, rangeMaps)
            addToMap(docPermissionData.downloadableData, 7, rangeMaps)
            addToMap(docPermissionData.editableData, 6, rangeMaps)

            // Each map entry becomes its own single-entry HashMap, so qz {"12": {5, 7}, "30": {6}}
            // becomes [{"12": {5, 7}}, {"30": {6}}]. A range nothing was added to becomes an empty
            // list, not null.
            params.qz = ArrayList(rangeMaps.qz.map { hashMapOf(it.key to it.value) })

            params.group = ArrayList(rangeMaps.group.map { hashMapOf(it.key to it.value) })

            params.member = ArrayList(rangeMaps.member.map { hashMapOf(it.key to it.value) })

            params.puballuser = ArrayList(rangeMaps.puballuser.map { hashMapOf(it.key to it.value) })

            params.organization = ArrayList(rangeMaps.organization.map { hashMapOf(it.key to it.value) })

            params.talk = ArrayList(rangeMaps.talk.map { hashMapOf(it.key to it.value) })

            params.limitqz = ArrayList(rangeMaps.limitqz.map { hashMapOf(it.key to it.value) })

            params.limitimtalk = ArrayList(rangeMaps.limitimtalk.map { hashMapOf(it.key to it.value) })

            // Emits exactly once; the flatMap in saveSelectedPermission consumes this single
            // value.
            emitter.onNext(params)
        }
    }

    /*
    *汇总同一个范围下多个对象的权限类型
     */
    private fun addToMap(selectedBean: DocSettingSelectedBean, roleId: Int, rangeMaps: RangeMaps) {
        // A scope with no branch here (3, for instance) adds nothing for this selection.
        when (selectedBean.scope) {
            0 -> {
                //公司可见
                rangeMaps.puballuser.getOrPut("10000") { HashSet() }.add(roleId)
            }

            1 -> {
                //空间
                rangeMaps.qz.getOrPut(selectedBean.qzId) { HashSet() }.add(roleId)
                // A whole-space grant is written to both qz and limitqz under the same space ID.
                rangeMaps.limitqz.getOrPut(selectedBean.qzId) { HashSet() }.add(roleId)
            }

            2 -> {
                //部分空间成员
                if (selectedBean.deptList.isEmpty() && selectedBean.contactsList.isEmpty() && selectedBean.innerGroupList.isEmpty()) return
                // The space is recorded in limitqz alongside the individual departments, members
                // and groups added below.
                rangeMaps.limitqz.getOrPut(selectedBean.qzId) { HashSet() }.add(roleId)

                //部门
                selectedBean.deptList.forEach { deptBean ->
                    rangeMaps.organization.getOrPut(deptBean.id) { HashSet() }.add(roleId)
                }

                //微讯成员
                selectedBean.contactsList.forEach { contactsBean ->
                    rangeMaps.member.getOrPut(contactsBean.id) { HashSet() }.add(roleId)
                }

                //内部群
                selectedBean.innerGroupList.forEach { innerGroupBean ->
                    rangeMaps.group.getOrPut(innerGroupBean.id) { HashSet() }.add(roleId)
                }

            }

            4 -> {
                //指定群
                rangeMaps.limitimtalk.getOrPut(selectedBean.groupId) { HashSet() }.add(roleId)

                when (selectedBean.groupType) {
                    3 -> {
                        //场景群
                        val selectedBeanSingleGroupId =
                            if (JUMPHelper.isSenceGroup(selectedBean.groupId)) JUMPHelper.getSgroupApplyId(
                                selectedBean.groupId
                            ) else selectedBean.groupId
                        rangeMaps.talk.getOrPut(selectedBeanSingleGroupId) { HashSet() }.add(roleId)
                    }

                    0 -> {
                        //微讯聊天群
                        rangeMaps.talk.getOrPut(selectedBean.groupId) { HashSet() }.add(roleId)
                    }

                    1 -> {
                        //内部群
                        val selectedBeanNormalGroupId =
                            if (JUMPHelper.isTeamChatGroup(selectedBean.groupId)) JUMPHelper.getTeamId(
                                selectedBean.groupId
                            ).toString() else selectedBean.groupId
                        rangeMaps.group.getOrPut(selectedBeanNormalGroupId) { HashSet() }.add(roleId)
                    }
                }
            }

            5 -> {
                //指定群中的成员
                if (selectedBean.groupContactsList.isEmpty()) return
                rangeMaps.limitimtalk.getOrPut(selectedBean.groupId) { HashSet() }.add(roleId)
                selectedBean.groupContactsList.forEach { groupContactsBean ->
                    rangeMaps.member.getOrPut(groupContactsBean.id) { HashSet() }.add(roleId)
                }
            }
        }
    }

    /*
     * 请求服务器，获取文件权限
     */
    @SuppressLint("CheckResult")
    fun loadFilePermission(
        fileId: Int,
        fileQzId: String,
        selectedData: DocPermissionSettingActivity.DocPermissionData
    ) {
        // An empty fileQzId sends 0. A non-numeric one throws here, before any Observable exists,
        // so none of the callbacks below run.
        val fileQzIdInfo = if (fileQzId.isNotEmpty()) fileQzId.toInt() else 0
        // observeOn(io) moves map and toSelectedData onto an io thread, and the later observeOn
        // brings onNext back to the main thread.
        WpsManager.getGroupFilePermission(fileId, fileQzIdInfo)
            .observeOn(Schedulers.io())
            .map { it.data }
            .flatMap { toSelectedData(it, selectedData) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<DocPermissionSettingActivity.DocPermissionData> {
                override fun onSubscribe(d: Disposable) {
                    loading.postValue(true)
                }

                override fun onNext(t: DocPermissionSettingActivity.DocPermissionData) {
                    loading.postValue(false)
                    // This is the same constant status check used after a save; if it fails, the
                    // loaded data is not posted.
                    if (!ResponseHelper.checkStatusCode(YouPuApplication.getContext(), 1, false)) return
                    // The qualified this is needed because the selectedData parameter shadows the
                    // LiveData field of the same name.
                    this@DocPermissionViewModel.selectedData.postValue(t)
                }

                override fun onError(e: Throwable) {
                    loading.postValue(false)
                    if (e is RxHttpManager.RxHttpException) {
                        val result = e.httpExceptionResult
                        val errorCode = result?.exception?.errorCode ?: 5
                        ResponseHelper.checkStatusCode(YouPuApplication.getContext(), errorCode)
                    } else {
                        ToastUtil.showToast(YouPuApplication.getContext(), e.message)
                    }
                    // Posted after any load failure, in addition to the status handling or toast.
                    this@DocPermissionViewModel.error.postValue(true)
                }

                override fun onComplete() {}
            })
    }

    /*
    *将服务器获取数据转化成自定义数据对象
     */
    private fun toSelectedData(
        filePermission: FilePermission,
        selectedData: DocPermissionSettingActivity.DocPermissionData
    ): Observable<DocPermissionSettingActivity.DocPermissionData> {
        // Fills and emits the caller's object. Lists are appended to and never cleared. Sections
        // run in a fixed order, and each may overwrite a scope set earlier: a role 5 listed in
        // both qz and organization ends at scope 2 because departments are read last.
        return Observable.create { emitter ->
            selectedData.shareType = filePermission.shareType

            //文件所在的微讯聊天群
            if (!filePermission.fileTalkId.isNullOrEmpty()) {
                // The file's chat group is copied into all three selections, whatever roles it
                // carries.
                val talkId = filePermission.fileTalkId
                val chatGroupInfo =
                    YYIMChatManager.getInstance().getChatGroupById(talkId)
                val chatGroupName = chatGroupInfo?.chatGroupName ?: ""
                val groupType = resolveGroupType(talkId)
                selectedData.apply {
                    checkableData.groupId = talkId
                    checkableData.groupName = chatGroupName
                    checkableData.groupType = groupType

                    downloadableData.groupId = talkId
                    downloadableData.groupName = chatGroupName
                    downloadableData.groupType = groupType

                    editableData.groupId = talkId
                    editableData.groupName = chatGroupName
                    editableData.groupType = groupType
                }
            }

            //文件所在的空间
            if (filePermission.limitqz.isNotEmpty()) {
                // When several space limits are returned, only the last one is used.
                val limitQz = filePermission.limitqz.last()
                selectedData.qzId = limitQz.qzId.toString()
                selectedData.checkableData.apply {
                    qzId = limitQz.qzId.toString()
                    qzName = limitQz.name.toString()
                }
                selectedData.downloadableData.apply {
                    qzId = limitQz.qzId.toString()
                    qzName = limitQz.name.toString()
                }
                selectedData.editableData.apply {
                    qzId = limitQz.qzId.toString()
                    qzName = limitQz.name.toString()
                }
            }

            //解析自定义文件可见范围可操作ID列表
            filePermission.puballuser.forEach { puballuser ->
                puballuser.roleId.forEach { roleId ->
                    when (roleId) {
                        5 -> selectedData.checkableData.scope = 0
                        6 -> selectedData.editableData.scope = 0
                        7 -> selectedData.downloadableData.scope = 0
                    }
                }
            }

            //解析指定空间可见范围可操作ID列表
            filePermission.qz.forEach { qz ->
                qz.roleId.forEach { roleId ->
                    when (roleId) {
                        5 -> selectedData.checkableData.scope = 1
                        6 -> selectedData.editableData.scope = 1
                        7 -> selectedData.downloadableData.scope = 1
                    }
                }
            }

            //指定微讯聊天群可见范围可操作ID列表
            filePermission.talk.forEach { talk ->
                talk.roleId.forEach { roleId ->
                    val groupInfo =
                        YYIMChatManager.getInstance().getChatGroupById(talk.talkId)
                    val groupName = groupInfo?.name ?: ""
                    when (roleId) {
                        5 -> {
                            selectedData.checkableData.groupName = groupName
                            selectedData.checkableData.scope = 4
                        }
                        7 -> {
                            selectedData.downloadableData.groupName = groupName
                            selectedData.downloadableData.scope = 4
                        }
                        6 -> {
                            selectedData.editableData.groupName = groupName
                            selectedData.editableData.scope = 4
                        }
                    }
                }
            }

            //指定内部群可见范围可操作ID列表
            filePermission.group.forEach { group ->
                group.roleId.forEach { roleId ->
                    val groupId =group.gid.toString()
                    val groupName = group.groupName
                    val groupType =
                        if (containsRole(roleId, filePermission)) 3 else 1
                    val detailBean =
                        DocSettingSelectedItemBean(groupId, groupName, groupType)
                    when (roleId) {
                        5 -> {
                            // A true result marks the file's own group (scope 4, groupType 1) and
                            // detailBean is not stored. A false result adds the group to the
                            // space-member inner group list under scope 2.
                            if (containsRole(roleId, filePermission)) {
                                selectedData.checkableData.scope = 4
                                selectedData.checkableData.groupType = 1
                            } else {
                                selectedData.checkableData.scope = 2
                                selectedData.checkableData.innerGroupList
                                    .add(detailBean)
                            }
                        }
                        6 -> {
                            if (containsRole(roleId, filePermission)) {
                                selectedData.editableData.scope = 4
                                selectedData.editableData.groupType = 1
                            } else {
                                selectedData.editableData.scope = 2
                                selectedData.editableData.innerGroupList
                                    .add(detailBean)
                            }
                        }
                        7 -> {
                            if (containsRole(roleId, filePermission)) {
                                selectedData.downloadableData.scope = 4
                                selectedData.downloadableData.groupType = 1
                            } else {
                                selectedData.downloadableData.scope = 2
                                selectedData.downloadableData.innerGroupList
                                    .add(detailBean)
                            }
                        }
                    }
                }
            }

            //指定微讯用户可见范围可操作ID列表
            filePermission.member.forEach { member ->
                member.roleId.forEach { roleId ->
                    val memberId = member.memberId.toString()
                    val memberName = member.name
                    val memberType =
                        if (containsRole(roleId, filePermission)) 4 else 2
                    val detailBean =
                        DocSettingSelectedItemBean(memberId, memberName, memberType)
                    when (roleId) {
                        5 -> {
                            if (containsRole(roleId, filePermission)) {
                                selectedData.checkableData.scope = 5
                                selectedData.checkableData.groupContactsList
                                    .add(detailBean)
                            } else {
                                selectedData.checkableData.scope = 2
                                selectedData.checkableData.contactsList
                                    .add(detailBean)
                            }
                        }
                        6 -> {
                            if (containsRole(roleId, filePermission)) {
                                selectedData.editableData.scope = 5
                                selectedData.editableData.groupContactsList
                                    .add(detailBean)
                            } else {
                                selectedData.editableData.scope = 2
                                selectedData.editableData.contactsList
                                    .add(detailBean)
                            }
                        }
                        7 -> {
                            if (containsRole(roleId, filePermission)) {
                                selectedData.downloadableData.scope = 5
                                selectedData.downloadableData.groupContactsList
                                    .add(detailBean)
                            } else {
                                selectedData.downloadableData.scope = 2
                                selectedData.downloadableData.contactsList
                                    .add(detailBean)
                            }
                        }
                    }
                }
            }

            //指定的部门
            filePermission.organization.forEach { organization ->
                organization.roleId.forEach { roleId ->
                    val deptId = organization.deptId.toString()
                    val deptName = organization.deptName
                    val detailBean =
                        DocSettingSelectedItemBean(deptId, deptName, 0)
                    when (roleId) {
                        5 -> {
                            selectedData.checkableData.scope = 2
                            selectedData.checkableData.deptList.add(detailBean)
                        }
                        6 -> {
                            selectedData.editableData.scope = 2
                            selectedData.editableData.deptList.add(detailBean)
                        }
                        7 -> {
                            selectedData.downloadableData.scope = 2
                            selectedData.downloadableData.deptList.add(detailBean)
                        }
                    }
                }
            }
            // Emits a single value: the same instance that was passed in.
            emitter.onNext(selectedData)
        }
    }

    /*
     * 没有空间和群限制时返回true，否则判断限定群的权限列表中是否包含该权限类型
     */
    private fun containsRole(roleId: Int, filePermission: FilePermission): Boolean {
        // With neither limit list present, this returns true for any roleId. With limitimtalk
        // present, only its last entry is checked: a last roleId of [5, 7] gives true for 7 and
        // false for 6. With only limitqz present, it returns false.
        return if (filePermission.limitqz.isEmpty() && filePermission.limitimtalk.isEmpty()) {
            true
        } else {
            if (filePermission.limitimtalk.isNotEmpty()) {
                val limitimtalk = filePermission.limitimtalk
                val lastLimitTalk = limitimtalk.last()
                if (lastLimitTalk.roleId.contains(roleId)) {
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    /**
     * 根据群ID判断群类型：场景群为3，团队群为1，其它为0
     */
    private fun resolveGroupType(groupId: String): Int {
        // isSenceGroup is tested first, so an ID accepted by both helpers resolves to 3.
        return when {
            JUMPHelper.isSenceGroup(groupId) -> 3
            JUMPHelper.isTeamChatGroup(groupId) -> 1
            else -> 0
        }
    }
}
