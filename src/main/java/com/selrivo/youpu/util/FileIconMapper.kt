package com.selrivo.youpu.util

import com.galnovex.chaoke.base.esn.contants.ESNConstants

object FileIconMapper {


    /**
     * Returns the icon from [ESNConstants.ICON] for the given file extension, or -1 if the extension is unknown.
     */
    fun getIconIndex(mimeType: String): Int {
        // Matching is exact and case-sensitive against bare extensions, not MIME types, so "PDF",
        // ".pdf" or "application/pdf" all return -1; callers must pass a lowercase extension
        // without the dot.
        return when (mimeType) {
            "doc", "docx", "wps", "wpt", "dps" -> ESNConstants.ICON[0] // word
            "ppt", "pptx", "pps", "ppsx", "pot", "potx", "dpt" -> ESNConstants.ICON[1]
            "xls", "xlsx" -> ESNConstants.ICON[2]
            "txt" -> ESNConstants.ICON[3]
            "pdf" -> ESNConstants.ICON[4]
            "zip", "rar" -> ESNConstants.ICON[5]
            "rmvb", "rm", "avi", "mpeg", "wmv", "mp4", "mpg", "mkv", "flv", "mpe", "divx", "asf",
            "vob" -> ESNConstants.ICON[6] // movie
            "psd", "jpeg", "jpg", "bmp", "gif", "png", "tiff" -> ESNConstants.ICON[7] // img
            "mp3", "wma", "wav" -> ESNConstants.ICON[8] // audio
            else -> -1
        }
    }
}
