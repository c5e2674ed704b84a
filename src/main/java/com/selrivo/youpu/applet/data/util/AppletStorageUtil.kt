/*
 * Works out where applet packages live on disk. That covers a root folder chosen by type, a temp
 * download path per zip and version, and the folder a package unpacks into.
 */
package com.selrivo.youpu.applet.data.util

import com.selrivo.youpu.applet.data.bean.GzipResourceForDownload
import com.galnovex.chaoke.base.esn.util.StorageUtil
import java.io.File

/**
 * 精准应用本地缓存路径帮助类
 */
object AppletStorageUtil {

    /**
     * root directory of applet resource
     *@return dir.abs.path
     */
    @JvmStatic
    fun getRootDirAbsPath(type: String): String = if ("APPLET_YSMDF" == type) {
        StorageUtil.getStoragePath("applet_mdf").absolutePath
    } else {
        StorageUtil.getStoragePath("applet_resource").absolutePath
    }

    /**
     * root directory uri of applet resource with "file://"
     *
     * @return uri with file://
     */
    @JvmStatic
    fun getRootDirUriWithFilePrefix(type: String) = "file://${getRootDirAbsPath(type)}${File.separator}"

    @JvmStatic
    fun getZipFile(gzip: GzipResourceForDownload): File {
        val zipFileName = StringBuilder("gzip")
        zipFileName.append("_").append(gzip.zipId)
            .append("_").append(gzip.version)
        // For zipId 7 and version 3, the file is patch.zip inside the folder gzip_7_3 under
        // applet_temp.
        val zipFileDir = StorageUtil.getStoragePath("applet_temp").path +
                File.separator + zipFileName
        return File(zipFileDir, "patch.zip")
    }

    @JvmStatic
    fun getUnzipFile(type: String, gzip: GzipResourceForDownload): File {
        val rootDirAbsPath = getRootDirAbsPath(type)
        // A config package always gets a fresh folder named from the resource id and the current
        // time. Other packages reuse zipPath only when it resolves strictly inside the root, and
        // otherwise they also get a new time-stamped folder such as 7_<millis>.
        return when {
            gzip.isConfigFile -> {
                val fileDirName = gzip.resourceId + "_" + System.currentTimeMillis()
                File(rootDirAbsPath, fileDirName)
            }
            gzip.zipPath.isNullOrEmpty() || !isInsideDir(rootDirAbsPath, gzip.zipPath) -> {
                val fileDirName = gzip.zipId + "_"
                File(rootDirAbsPath, fileDirName + System.currentTimeMillis())
            }
            else -> {
                File(rootDirAbsPath, gzip.zipPath)
            }
        }
    }

    private fun isInsideDir(baseDir: String, child: String?): Boolean {
        val base = File(baseDir).canonicalFile
        val target = File(base, child).canonicalFile
        // Canonical paths resolve ".." segments first. Requiring the trailing separator rejects
        // the root itself and siblings such as applet_resource2.
        return target.path.startsWith(base.path + File.separator)
    }
}
