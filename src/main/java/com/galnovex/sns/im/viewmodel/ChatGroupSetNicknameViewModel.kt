/*
 * Reads and updates a nickname inside a chat group through Rx sources that run on the io
 * scheduler, and publishes the outcomes to LiveData the page observes. getNickName posts the
 * nickname it finds. setNickName shows progress, then on success posts a saved message and
 * finishPage; on failure it hides progress and shows the error text.
 */
package com.galnovex.sns.im.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel
import com.galnovex.sns.im.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ChatGroupSetNicknameViewModel : BaseViewModel() {

    val progressDialog = MutableLiveData<Boolean>() // 进度对话框状态
    val toast = MutableLiveData<String>() // Toast提示内容
    val finishPage = MutableLiveData<Boolean>() // 是否结束页面
    val nickName = MutableLiveData<String>() // 昵称

    @SuppressLint("CheckResult")
    fun getNickName(chatgroupId : String) {
        // The source emits an empty string when no member or nickname is found.
        Observable.create(LoadNicknameSource(chatgroupId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<String> {
                nickName.postValue(it)
            })
    }

    @SuppressLint("CheckResult")
    fun setNickName(chatgroupId : String, nickName : String){
        // Progress is posted as true here and again in onSubscribe.
        progressDialog.postValue(true)
        Observable.create(SetNicknameSource(chatgroupId, nickName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    progressDialog.postValue(true)
                }

                // Only a non-null result reaches onNext. A success with a null result closes
                // progress through onComplete, with no toast and no finish.
                override fun onNext(t: String) {
                    toast.postValue(ESNBaseApplication.getContext().getString(R.string.save_success))
                    finishPage.postValue(true)
                }

                override fun onError(e: Throwable) {
                    // onError之后不会再回调onComplete，这里关闭进度对话框
                    progressDialog.postValue(false)
                    // An error without a message hides progress but shows no toast.
                    e.message?.let {
                        toast.postValue(it)
                    }
                }

                override fun onComplete() {
                    progressDialog.postValue(false)
                }
            })
    }
}
