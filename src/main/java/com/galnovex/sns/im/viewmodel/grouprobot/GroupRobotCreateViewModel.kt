/*
 * Creates a custom group robot in two stages: an optional avatar upload, then the create request.
 * submitData starts an Observable. Without a logo it emits an empty URL at once. With a logo it
 * queues an upload job and parks its emitter in a field. The job's result comes back as a Jmodel
 * event on EventBus, and onEventMainThread pushes the uploaded path through that emitter. The
 * subscriber then sends the create request, and the callback reports to the UI through the
 * loading, toast and robotDetail LiveData. The view model registers on EventBus in init and
 * unregisters in onCleared.
 */
package com.galnovex.sns.im.viewmodel.grouprobot

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback
import com.galnovex.chaoke.base.esn.http.HttpResult
import com.galnovex.chaoke.base.esn.jobs.UploadFileJob
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair
import com.galnovex.chaoke.base.esn.util.GsonUtils
import com.galnovex.chaoke.base.esn.util.StringUtils
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel
import com.galnovex.chaoke.base.esn.vo.FileInfo
import com.galnovex.chaoke.base.esn.vo.Jmodel
import com.galnovex.chaoke.base.esn.vo.grouprobot.AddGroupRobotResult
import com.galnovex.chaoke.base.esn.vo.robot.Robot
import com.galnovex.sns.im.R
import com.galnovex.sns.im.manager.grouprobot.GroupRobotHandler

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import java.util.ArrayList

class GroupRobotCreateViewModel : BaseViewModel() {

    /**
     * Pairs a show flag with a message; every post in this class uses an empty message.
     */
    private val _loading = MutableLiveData<Pair<Boolean, String>>()
    private val _toast = MutableLiveData<String>()
    private val _avatarUrl = MutableLiveData<String>()
    private val _robotDetail = MutableLiveData<Robot>()

    /**
     * Read-only views for the UI; only this class posts to the backing fields.
     */
    val loading: LiveData<Pair<Boolean, String>> = _loading
    val toast: LiveData<String> = _toast
    val avatarUrl: LiveData<String> = _avatarUrl
    val robotDetail: LiveData<Robot> = _robotDetail

    /**
     * Non-null while a submit waits for the avatar upload; onEventMainThread forwards the upload
     * result through it, and the subscriber sets it back to null once a URL arrives.
     */
    var emitter: ObservableEmitter<String>? = null

    init {
        // Registration lets upload results reach onEventMainThread; it is undone in onCleared.
        EventBus.getDefault().register(this)
    }

    /**
     * 处理机器人头像
     */
    fun handleAvatar(avatarFileUrl: String) {
        _avatarUrl.postValue("file://${avatarFileUrl}")
    }

    /**
     * 提交创建机器人数据
     */
    @SuppressLint("CheckResult")
    fun submitData(chatGroupId: String, name: String, logo: String, desc: String) {
        // The create block runs when subscribe is called below, on the caller's thread, because no
        // scheduler is applied.
        Observable.create<String> { emitter ->
            // 开启加载弹窗
            _loading.postValue(Pair(true, ""))
            // 保存emitter 等待头像上传结果
            this@GroupRobotCreateViewModel.emitter = emitter
            // 如果没有头像
            if (StringUtils.isNullOrEmpty(logo)) {
                // An empty URL means no avatar, so the subscriber sends the create request
                // straight away; this path never calls onComplete.
                this@GroupRobotCreateViewModel.emitter?.onNext("")
            } else {
                // 有头像需要上传文件
                uploadAvatar(logo)
            }
        }.compose(bindToLifecycle())
            .subscribe { avatarFileUrl ->
                // 清空emitter
                emitter = null
                // 开始发送创建机器人请求
                requestCreateRobot(chatGroupId, name, avatarFileUrl, desc)
            }
    }

    /**
     * 发送创建机器人的请求
     */
    private fun requestCreateRobot(
        qzId: String,
        nickname: String,
        avatarUrl: String,
        signature: String
    ) {
        // The chat group id is sent as qzId; the callback turns each outcome into loading, toast
        // or robotDetail updates.
        GroupRobotHandler.createCustomRobot(
            qzId, nickname, avatarUrl, signature,
            object : HttpRequestCallback {
                override fun onStartRequest() {
                    _loading.postValue(Pair(true, ""))
                }

                override fun onSuccess(result: HttpResult?) {
                    _loading.postValue(Pair(false, ""))
                    // Only errorCode 1 is parsed. Any other value, or a null result, hides
                    // loading and shows the generic failure toast.
                    if (result?.errorCode == 1) {
                        val addRobotResult =
                            GsonUtils.json2Bean(
                                result.result,
                                AddGroupRobotResult::class.java
                            )
                        // The parsed body carries its own business code: 200 posts the robot
                        // detail, the robot limit code shows the server's message, and any other
                        // code shows the generic failure text.
                        val code = addRobotResult.code
                        if (code == REQUEST_CODE_OK) {
                            // 创建成功拿到数据之后
                            addRobotResult.data?.let {
                                // If data is null, only the loading dialog is hidden and nothing
                                // else is posted.
                                _robotDetail.postValue(it.groupDetail)
                            }
                        } else if (code == REQUEST_CODE_ROBOT_LIMIT) {
                            // 机器人数量上限 失败的toast
                            addRobotResult.message?.let {
                                // A null message gives no toast, so the user sees only the dialog
                                // close.
                                _toast.postValue(it)
                            }
                        } else {
                            // 其他失败的toast
                            _toast.postValue(
                                ESNBaseApplication.getContext()
                                    .getString(R.string.add_group_robot_failed)
                            )
                        }
                    } else {
                        _toast.postValue(
                            ESNBaseApplication.getContext()
                                .getString(R.string.add_group_robot_failed)
                        )
                    }
                }

                override fun onError(result: HttpExceptionResult?) {
                    // A transport failure hides loading and shows the network error text instead
                    // of the create failure text.
                    _loading.postValue(Pair(false, ""))
                    _toast.postValue(
                        ESNBaseApplication.getContext()
                            .getString(R.string.net_error)
                    )
                }

            })
    }

    /**
     * 上传图片
     */
    private fun uploadAvatar(fileUrl: String) {
        // Builds one file entry, with a list type of "1", inside an outer list; Gson serialises
        // the whole list as the job's single argument.
        val upLoadFileList = ArrayList<ExtraNameValuePair>()
        upLoadFileList.add(ExtraNameValuePair("file_upload", fileUrl))
        upLoadFileList.add(ExtraNameValuePair("listType", 1.toString()))
        val lists = ArrayList<ArrayList<ExtraNameValuePair>>()
        lists.add(upLoadFileList)
        // The job runs in the background and returns its result as a Jmodel event, which arrives
        // at onEventMainThread.
        JobManagerWrapper.getInstance().jobManager.addJobInBackground(
            UploadFileJob(GsonUtils.toJson(lists))
        )
    }

    /**
     * Because of the EventBus method name, this runs on the main thread for any Jmodel posted on
     * the default bus, not only the upload job's result.
     */
    fun onEventMainThread(jmodel: Jmodel<*>) {
        if (jmodel.error_code != "0") {
            // On upload failure the stream completes with no value, so no create request is sent;
            // loading is hidden here because the subscriber never runs.
            emitter?.onComplete()
            _toast.postValue(
                ESNBaseApplication.getInstance().getString(R.string.doc_upload_failed)
            )
            _loading.postValue(Pair(false, ""))
            return
        }
        // Success emits only the first FileInfo's path, which triggers the create request; null
        // data or an empty list emits nothing and leaves the loading dialog showing.
        val receiver = jmodel.data
        if (null != receiver) {
            val fileList = receiver as ArrayList<FileInfo>
            if (fileList.isNotEmpty()) {
                val fileInfo = fileList[0]
                emitter?.let {
                    it.onNext(fileInfo.path)
                    it.onComplete()
                }
            }
        }
    }

    companion object {
        /**
         * Compared with the code inside AddGroupRobotResult, not with HttpResult.errorCode.
         */
        const val REQUEST_CODE_OK = 200L
        const val REQUEST_CODE_ROBOT_LIMIT = 1001200123005L
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering stops events from reaching a view model that has been cleared.
        EventBus.getDefault().unregister(this)
    }
}
