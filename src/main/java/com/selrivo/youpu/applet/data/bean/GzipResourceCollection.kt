package com.selrivo.youpu.applet.data.bean

import com.galnovex.chaoke.base.esn.vo.app.GzipResource

/**
 * 多资源包小程序的资源集合：配置包 + 其余资源包
 */
class GzipResourceCollection {

    /** 配置包（服务端返回的顶层 id、下载地址和路径） */
    var configFile: GzipResource? = null

    /** 除配置包之外的资源包 */
    var gzipListExcludeConfig: List<GzipResource>? = null

    /** 需要下载的全部资源包，配置包在前 */
    val allResources: List<GzipResource>
        get() {
            val list = ArrayList<GzipResource>()
            configFile?.let { list.add(it) }
            gzipListExcludeConfig?.let { list.addAll(it) }
            return list
        }
}
