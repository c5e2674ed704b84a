/*
 * Turns the department picker's result intent into one list of selected items. Each JSON string
 * under "data2" is parsed into department data and mapped to an item of type 0. When the extra is
 * absent, the stream completes without emitting anything.
 */
package com.selrivo.youpu.wps

import android.content.Intent
import android.text.TextUtils
import com.selrivo.youpu.wps.entity.DocSettingSelectedItemBean
import com.galnovex.chaoke.base.esn.data.DeptData
import com.galnovex.chaoke.base.esn.util.GsonUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class DeptDataSubscriber(
    private val intent: Intent
) : ObservableOnSubscribe<ArrayList<DocSettingSelectedItemBean>> {
    override fun subscribe(emitter: ObservableEmitter<ArrayList<DocSettingSelectedItemBean>>) {
        val data = intent.getStringArrayListExtra("data2") ?: run {
            emitter.onComplete()
            return
        }
        val selected = data.map { s ->
            val deptData = GsonUtils.toObject(s, DeptData::class.java)
            // The label is the full name when the long form is flagged; otherwise it is the
            // sub-name, unless that is empty.
            DocSettingSelectedItemBean(
                deptData.id.toString(),
                if (deptData.isShowLongDept) deptData.name else if (TextUtils.isEmpty(deptData.subName)) deptData.name else deptData.subName,
                0
            )
        }
        emitter.onNext(ArrayList<DocSettingSelectedItemBean>(selected))
        emitter.onComplete()
    }
}
