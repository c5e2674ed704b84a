/*
 * Holds one mutable String, maxSize, set when constructed.
 */
package com.selrivo.youpu.library.model

class FileSizeLimitModelBean(var maxSize: String)
