/*
 * Holds a lateinit data bean; reading data before assignment throws.
 */
package com.selrivo.youpu.library.model

class FileSizeLimitModel {
    lateinit var data: FileSizeLimitModelBean
}
