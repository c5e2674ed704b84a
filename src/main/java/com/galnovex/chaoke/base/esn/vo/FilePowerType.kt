/*
 * Groups integer codes 1 to 11, one for each file operation from preview through edit. They sit in
 * a companion object and are read as FilePowerType.PREVIEW and so on.
 */
package com.galnovex.chaoke.base.esn.vo

class FilePowerType {
    companion object {
        const val PREVIEW = 1
        const val DOWNLOAD_OR_FORWARD = 2
        const val UPLOAD = 3
        const val RENAME = 4
        const val DELETE = 5
        const val COPY = 6
        const val MOVE = 7
        const val AUTH = 8
        const val CREATE_SUB_DIR = 9
        const val DIR_PATH = 10
        const val EDIT = 11
    }
}
