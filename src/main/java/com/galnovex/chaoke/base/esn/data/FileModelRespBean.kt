/*
 * Paged file-list response whose payload carries one page of files and first-page and next-page
 * flags.
 */
package com.galnovex.chaoke.base.esn.data

import com.galnovex.chaoke.base.esn.vo.JavaRespBean

class FileModelRespBean : JavaRespBean<FileModelRespBean.FileModelResult>() {

    class FileModelResult {

        var list: List<FileModel>? = null

        var isFirstPage: Boolean = true

        var hasNextPage: Boolean = false
    }
}
