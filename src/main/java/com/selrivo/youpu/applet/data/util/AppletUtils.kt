/*
 * Adapts the server's latest-package response to local beans and compares cached rows with the
 * server's package list.
 */
package com.selrivo.youpu.applet.data.util

import com.selrivo.youpu.applet.data.bean.GzipResourceCollection
import com.selrivo.youpu.applet.data.db.GzipResourceForDB
import com.galnovex.chaoke.base.esn.vo.app.GzipResource
import com.galnovex.chaoke.base.esn.vo.app.LatestGzipAppRes
import org.apache.commons.collections4.CollectionUtils

/**
 * 精准应用本地缓存工具类
 */
object AppletUtils {

    @JvmStatic
    fun getGzipResourceCollection(res: LatestGzipAppRes?): GzipResourceCollection? {
        return if (res != null) {
            BeanConverter.toGzipResourceCollection(res)
        } else null
    }

    @JvmStatic
    fun isResourceFileListEquals(list: List<GzipResourceForDB>?, list2: List<GzipResource>?): Boolean {
        // A null server list never matches. The local side becomes a list holding ids only, and
        // the comparison ignores order but counts duplicates.
        if (list2 == null) return false
        return CollectionUtils.isEqualCollection(BeanConverter.toGzipResourceList(list), list2)
    }
}
