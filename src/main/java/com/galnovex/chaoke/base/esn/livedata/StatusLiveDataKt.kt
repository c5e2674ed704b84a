/*
 * Subscribes to the Observable and mirrors it into a StatusLiveData: subscription posts START,
 * each item SUCCESS, completion COMPLETE, and an error FAILED with its message or an empty string.
 */
@file:JvmName("StatusLiveDataKt")

package com.galnovex.chaoke.base.esn.livedata

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

fun <T : Any> Observable<T>.subscribeWithStatus(statusLiveData: StatusLiveData<T>) {
    subscribe(object : Observer<T> {
        override fun onComplete() {
            statusLiveData.complete()
        }

        override fun onSubscribe(d: Disposable) {
            statusLiveData.start()
        }

        override fun onNext(t: T) {
            statusLiveData.success(t)
        }

        override fun onError(e: Throwable) {
            statusLiveData.failed(e, e.message ?: "")
        }
    })
}
