package com.galnovex.sns.im.viewmodel

import com.galnovex.sns.im.core.YYIMCallBack
import io.reactivex.ObservableEmitter

class SetNicknameCallback(private val emitter: ObservableEmitter<String>) :
    YYIMCallBack<String> {

    override fun onError(code: Int, message: String?) {
        // A null message still reaches onError, as an error without a message, which the
        // subscriber hides silently. After onError, the following onComplete is ignored.
        emitter.onError(Throwable(message))
        emitter.onComplete()
    }

    override fun onProgress(progress: Int, status: String?) {

    }

    override fun onSuccess(result: String?) {
        result?.let {
            emitter.onNext(it)
        }
        emitter.onComplete()
    }
}
