/*
 * Event carrying the DownLoadData of a failed download, fixed at construction.
 */
package com.selrivo.youpu.library.events

import com.galderel.http.download.DownLoadData

class DownloadFailedEvent(downLoadData: DownLoadData) {
    val downLoadData: DownLoadData
    
    init {
        this.downLoadData = downLoadData
    }
}
