package com.selrivo.youpu.applet.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Room names the table after the class, matching the table name in AppletDao queries. A row links an
 * applet (resourceId) to one resource package (zipId): that pair is its key (AppletDbProxy.queryByPk).
 */
@Entity(primaryKeys = ["resourceId", "zipId"])
class GzipResourceForDB {
    @ColumnInfo
    var resourceId: String = ""//资源模块对应的id，比如app id
    @ColumnInfo
    var zipId: String = ""//资源id
    @ColumnInfo
    var zipPath: String = ""//下载资源的保存路径
    @ColumnInfo
    var fileNum: Int? = 0//文件个数

    override fun toString(): String {
        return "GzipResourceForDB(resourceId='$resourceId', zipId='$zipId', zipPath=$zipPath, fileNum=$fileNum)"
    }
}
