/*
 * Response envelope for a directory listing. Its Result payload holds the files and the logged-in
 * user's power on the parent directory.
 */
package com.galnovex.chaoke.base.esn.data

import com.google.gson.annotations.SerializedName
import com.galnovex.chaoke.base.esn.vo.JavaRespBean

class FileDocListRespBean : JavaRespBean<FileDocListRespBean.Result>() {

    inner class Result {
        /**
         * 文件列表
         */
        var list: List<FileModel>? = null

        /**
         * 登陆用户对当前目录拥有的权限
         */
        @SerializedName("parent_power")
        var parentPower: String? = null
    }
}
