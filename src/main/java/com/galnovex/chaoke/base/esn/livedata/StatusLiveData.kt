/*
 * Carries a task's lifecycle as a stream of StatusData values and routes each one to callbacks
 * chosen per observer. Producers call start, progress, success, failed and complete; each builds a
 * StatusData and posts it to the main looper, where it becomes the LiveData value. observe runs a
 * builder that records callbacks on this instance, copies them into a new Observer and then clears
 * them. That Observer switches on the status to call the matching callback.
 */
package com.galnovex.chaoke.base.esn.livedata

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * The handlers are fields of this instance; each observe call keeps the handlers that were set
 * when its builder ran, and the next builder starts from none.
 */
open class StatusLiveData<T> : MutableLiveData<StatusLiveData.StatusData<T>>() {

    enum class Status {
        START, PROGRESS, SUCCESS, FAILED, COMPLETE
    }

    /**
     * Only the fields for its status are filled and the rest keep their defaults, so progress(50,
     * "half") yields PROGRESS with progress 50, progressMsg "half", null data and an empty
     * failedMsg.
     */
    data class StatusData<T>(
        val status: Status,
        val data: T? = null,
        val progress: Int = 0,
        val progressMsg: String = "",
        val failedThrowable: Throwable? = null,
        val failedMsg: String = ""
    )

    /**
     * Scratch slots written by the onX setters inside a builder and read once by observe.
     */
    internal var onStart: (() -> Unit)? = null
    internal var onProgress: ((progress: Int, msg: String) -> Unit)? = null
    internal var onSuccess: ((data: T) -> Unit)? = null
    internal var onFailed: ((throwable: Throwable?, msg: String) -> Unit)? = null
    internal var onComplete: (() -> Unit)? = null

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private fun post(statusData: StatusData<T>) {
        // Setting value in a posted Runnable, rather than calling postValue, keeps every status,
        // because postValue would drop earlier values posted before the main thread ran.
        mainHandler.post { value = statusData }
    }

    open fun observe(owner: LifecycleOwner, builder: StatusLiveData<T>.() -> Unit) {
        builder.invoke(this)
        val start = this.onStart
        val progressHandler = this.onProgress
        val successHandler = this.onSuccess
        val failedHandler = this.onFailed
        val completeHandler = this.onComplete
        // Cleared so that the next observe call's builder does not inherit these handlers.
        onStart = null
        onProgress = null
        onSuccess = null
        onFailed = null
        onComplete = null
        // As with any LiveData, a new active observer first receives the latest value, so
        // observing after SUCCESS calls the success callback at once.
        observe(owner, object : Observer<StatusData<T>> {
            override fun onChanged(statusData: StatusData<T>) {
                when (statusData.status) {
                    Status.START -> {
                        start?.invoke()
                    }
                    Status.PROGRESS -> {
                        progressHandler?.invoke(statusData.progress, statusData.progressMsg)
                    }
                    Status.SUCCESS -> {
                        val data = statusData.data
                        // A SUCCESS whose data is null calls no callback.
                        if (data != null) {
                            successHandler?.invoke(data)
                        }
                    }
                    Status.FAILED -> {
                        failedHandler?.invoke(statusData.failedThrowable, statusData.failedMsg)
                    }
                    Status.COMPLETE -> {
                        completeHandler?.invoke()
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
     * These work from any thread and deliver each value on the main thread, in the order
     * they were posted.
     */
    fun start() {
        post(StatusData(Status.START))
    }

    fun progress(progress: Int, msg: String) {
        post(StatusData(Status.PROGRESS, progress = progress, progressMsg = msg))
    }

    fun success(data: T) {
        post(StatusData(Status.SUCCESS, data = data))
    }

    fun failed(throwable: Throwable?, msg: String) {
        post(StatusData(Status.FAILED, failedThrowable = throwable, failedMsg = msg))
    }

    fun complete() {
        post(StatusData(Status.COMPLETE))
    }

}
