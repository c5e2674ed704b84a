/*
 * Emits the MD5 string of the selection's JSON once and never calls onComplete, so callers must
 * act on the first value.
 */
package com.selrivo.youpu.wps

import com.selrivo.youpu.wps.entity.DocSettingSelectedBean
import com.galnovex.chaoke.base.esn.util.MD5Util
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class SelectedDataHashSubscriber(
    private val bean: DocSettingSelectedBean
) : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        emitter.onNext(MD5Util.getMD5Str(bean.toJson()))
    }
}
