/*
 * Loads an applet's ConfigInfo from the config.json file inside a given folder. It returns null
 * when the path is empty, the file is absent or the file has no content.
 */
package com.selrivo.youpu.applet.data.util

import android.net.Uri
import com.selrivo.youpu.applet.data.bean.ConfigInfo
import com.galnovex.chaoke.base.esn.util.FileUtil
import com.galnovex.chaoke.base.esn.util.GsonUtils
import java.io.File

/**
 * 应用配置文件解析工具类
 */
object ConfigFileParser {

    fun parse(localPath: String?): ConfigInfo? {
        val filePath = localPath + File.separator + "config.json"
        if(localPath.isNullOrEmpty()){
            return null
        }
        val uri = Uri.parse(filePath)
        if (!FileUtil.checkFileExist(uri.path)) {
            return null
        }
        val content = FileUtil.readFile(uri.path)
        if (!content.isNullOrEmpty()) {
            return GsonUtils.toObject(content, ConfigInfo::class.java)
        }
        return null
    }
}
