/*
 * Carries a file id with its share link URL and share code, and each of these may be null.
 */
package com.galnovex.chaoke.base.esn.vo

data class FileShareCode(
    var fileId:String?,
    var shareLinkUrl:String?,
    var shareCode:String?
)
