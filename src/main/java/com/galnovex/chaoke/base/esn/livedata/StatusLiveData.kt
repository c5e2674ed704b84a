package com.galnovex.chaoke.base.esn.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * The handlers are fields of this instance, so each observe call's builder overwrites the handlers
 * that every earlier observer also uses.
 */
open class StatusLiveData<T> : MutableLiveData<StatusLiveData.StatusData<T>>() {

    enum class Status {
        START, PROGRESS, SUCCESS, FAILED, COMPLETE
    }

    data class StatusData<T>(
        val status: Status,
        val data: T? = null,
        val progress: Int = 0,
        val progressMsg: String = "",
        val failedThrowable: Throwable? = null,
        val failedMsg: String = ""
    )

    /**
     * Kept internal so that other modules set handlers through the functions below.
     */
    internal var onStart: (() -> Unit)? = null
    internal var onProgress: ((progress: Int, msg: String) -> Unit)? = null
    internal var onSuccess: ((data: T) -> Unit)? = null
    internal var onFailed: ((throwable: Throwable?, msg: String) -> Unit)? = null
    internal var onComplete: (() -> Unit)? = null

    open fun observe(owner: LifecycleOwner, builder: StatusLiveData<T>.() -> Unit) {
        // The builder runs before registration, so the handlers are already set when an
        // already-held value is delivered to an active owner.
        builder.invoke(this)
        observe(owner, object : Observer<StatusData<T>> {
            override fun onChanged(statusData: StatusData<T>) {
                when (statusData.status) {
                    Status.START -> {
                        onStart?.invoke()
                    }
                    Status.PROGRESS -> {
                        onProgress?.invoke(statusData.progress, statusData.progressMsg)
                    }
                    Status.SUCCESS -> {
                        // A SUCCESS with null data calls no handler.
                        val data = statusData.data
                        if (data != null) {
                            onSuccess?.invoke(data)
                        }
                    }
                    Status.FAILED -> {
                        onFailed?.invoke(statusData.failedThrowable, statusData.failedMsg)
                    }
                    Status.COMPLETE -> {
                        onComplete?.invoke()
                    }
                }
            }
        })
    }

    fun onStart(onStart: () -> Unit) {
        this.onStart = onStart
    }

    fun onProgress(onProgress: (progress: Int, msg: String) -> Unit) {
        this.onProgress = onProgress
    }

    fun onSuccess(onSuccess: (data: T) -> Unit) {
        this.onSuccess = onSuccess
    }

    fun onFailed(onFailed: (throwable: Throwable?, msg: String) -> Unit) {
        this.onFailed = onFailed
    }

    fun onComplete(onComplete: () -> Unit) {
        this.onComplete = onComplete
    }

    /**
     * postValue works from any thread but delivers on the main thread; if several values are
     * posted before it runs, only the last is seen, e.g. SUCCESS then COMPLETE may arrive as
     * COMPLETE alone.
     */
    fun start() {
        postValue(StatusData(Status.START))
    }

    fun progress(progress: Int, msg: String) {
        postValue(StatusData(Status.PROGRESS, progress = progress, progressMsg = msg))
    }

    fun success(data: T) {
        postValue(StatusData(Status.SUCCESS, data = data))
    }

    fun failed(throwable: Throwable?, msg: String) {
        postValue(StatusData(Status.FAILED, failedThrowable = throwable, failedMsg = msg))
    }

    fun complete() {
        postValue(StatusData(Status.COMPLETE))
    }

}
