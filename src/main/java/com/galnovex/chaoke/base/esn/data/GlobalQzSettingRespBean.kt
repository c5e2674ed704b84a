/*
 * Settings response whose payload holds one global settings block and a map of QzSetting entries
 * keyed by string. Each QzSetting has base and file sections. Their integer flags default to 0 for
 * useJavaContacts and 1 for useJava.
 */
package com.galnovex.chaoke.base.esn.data

import com.galnovex.chaoke.base.esn.vo.JavaRespBean

class GlobalQzSettingRespBean : JavaRespBean<GlobalQzSettingRespBean.Result>() {

    inner class Result {
        /**
         * 全局配置
         */
        var globalSetting: GlobalSetting? = null

        /**
         * A null map means the payload carried no per-qz settings.
         */
        var qzSetting: Map<String, QzSetting>? = null

        inner class GlobalSetting {
            /**
             * 客户端 IM 文件发送时使用抄送或者转发方式   YES 是抄送
             */
            var IMAndroidSendFileWithCopyOperation: Boolean = false

            /**
             * 如果是YES就使用华为系统原来的扫码库
             */
            var androidUseHuaweiScanLibrary: Boolean = true

        }

    }

    class QzSetting {
        var baseSetting: BaseSetting? = null
        var fileSetting: FileSetting? = null

        class FileSetting {
            var useJava: Int = 1
        }

        inner class BaseSetting {
            var useJavaContacts: Int = 0
        }

    }
}
