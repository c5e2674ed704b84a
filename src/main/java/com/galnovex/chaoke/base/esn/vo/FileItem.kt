/*
 * Holds one file path, and the empty default allows construction with no arguments.
 */
package com.galnovex.chaoke.base.esn.vo

data class FileItem(
    val filePath: String = ""
)
