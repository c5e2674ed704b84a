package com.selrivo.youpu.applet.data.bean

/**
 * Every field has a default, so a no-argument constructor also exists.
 */
data class GzipResourceForDownload(
        var resourceId: String = "",//资源模块对应的id，比如app id
        var zipId: String = "",//资源id
        var zipPath: String = "",//下载资源的保存路径
        var downloadUrl: String = "",//下载资源的路径
        var version: String? = null,//下载资源的版本
        var isConfigFile: Boolean = false,//是否配置文件的到下载集合
)
