/*
 * Bridges a contacts-selection callback into an RxJava observer. A non-null result is emitted
 * once, and the stream completes whether or not a result came.
 */
package com.selrivo.youpu.wps

import com.galnovex.chaoke.base.esn.data.ISelectUser
import com.galnovex.chaoke.base.esn.interfaces.ICallback
import io.reactivex.Observer

internal class ContactsCallback(
    private val emitter: Observer<in List<ISelectUser>>
) : ICallback<List<ISelectUser>> {
    override fun onResult(result: List<ISelectUser>?) {
        if (result != null) {
            emitter.onNext(result)
        }
        emitter.onComplete()
    }
}
