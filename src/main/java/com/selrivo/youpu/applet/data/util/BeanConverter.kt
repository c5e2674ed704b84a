/*
 * Maps applet package data between the server form (GzipResource, LatestGzipAppRes), the download
 * form and the database row. Each conversion copies only the fields set here, and every other
 * field keeps the default of the new object.
 */
package com.selrivo.youpu.applet.data.util

import com.selrivo.youpu.app.convert.GzipAppPatchUtil
import com.selrivo.youpu.applet.data.bean.GzipResourceCollection
import com.selrivo.youpu.applet.data.bean.GzipResourceForDownload
import com.selrivo.youpu.applet.data.db.GzipResourceForDB
import com.galnovex.chaoke.base.esn.vo.app.GzipResource
import com.galnovex.chaoke.base.esn.vo.app.LatestGzipAppRes
import java.io.File

object BeanConverter {

    fun toGzipResourceCollection(gzipAppRes: LatestGzipAppRes): GzipResourceCollection?{
        // The response's own id, detail url and path become the config-file entry, and its
        // resourceList becomes the other packages. The result is never null.
        return GzipResourceCollection().also {
            GzipResource().apply {
                id=gzipAppRes.id
                zipDetailUrl=gzipAppRes.zipDetailUrl
                zipPath=gzipAppRes.zipPath
                it.configFile = this
            }
            it.gzipListExcludeConfig=gzipAppRes.resourceList
        }
    }

    /**
     * 将GzipResourceForDownload转换为GzipResourceForDB
     * @param gzipResource  GzipResourceForDownload
     * @return GzipResourceForDB
     */
    fun toGzipResourceForDB(gzipResource: GzipResourceForDownload): GzipResourceForDB {
        return GzipResourceForDB().apply {
            resourceId = gzipResource.resourceId
            zipId = gzipResource.zipId
            zipPath = gzipResource.zipPath
            // fileNum is the size of the list GzipAppPatchUtil.listAllFiles gives for the folder
            // at zipPath, read when this runs.
            fileNum = GzipAppPatchUtil.listAllFiles(File(zipPath)).size
        }
    }

    /**
     * 将GzipResource转换为GzipResourceForDownload
     * @param resourceId
     * @param gzip
     * @return GzipResourceForDownload
     */
    fun toGzipResourceForDownload(resourceId:String, gzip: GzipResource): GzipResourceForDownload {
        // The applet id comes from the caller, not from gzip, and zipDetailUrl becomes the
        // download url.
        return GzipResourceForDownload().apply {
            this.resourceId = resourceId
            zipId = gzip.id
            downloadUrl = gzip.zipDetailUrl
            zipPath = gzip.zipPath
            version=gzip.version
        }
    }

    /**
     * 将GzipResourceForDB转换为GzipResource
     * @param gzipResourceForDB  GzipResourceForDB
     * @return GzipResource
     */
    fun toGzipResource(gzipResourceForDB: GzipResourceForDB): GzipResource {
        // Only the zip id is carried over, and that is all isResourceFileListEquals has to compare
        // on the local side.
        return GzipResource().apply {
            id = gzipResourceForDB.zipId
        }
    }

    /**
     * 将GzipResourceForDB列表转换为GzipResource列表
     * @param list  list GzipResourceForDB列表
     * @return list GzipResource
     */
    fun toGzipResourceList(list: List<GzipResourceForDB>?): List<GzipResource>? {
        val gzipResourceList: MutableList<GzipResource> = ArrayList()
        // Null and empty input both yield an empty list, so the result is never null despite its
        // type.
        if (list?.isNotEmpty() == true) {
            for (gzipResourceForDB in list) {
                val gzipResource = toGzipResource(gzipResourceForDB)
                gzipResourceList.add(gzipResource)
            }
        }
        return gzipResourceList
    }
}
