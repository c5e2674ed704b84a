/*
 * Response whose payload carries a nullable maximum file size.
 */
package com.galnovex.chaoke.base.esn.data

import com.galnovex.chaoke.base.esn.vo.JavaRespBean

class FileSizeLimitModel : JavaRespBean<FileSizeLimitModel.Result>() {


    inner class Result {
        var maxSize: Int? = null
    }
}
