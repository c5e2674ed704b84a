/*
 * Registers a boot request keyed "work_notify" with BootRequestManager. The request's JSON gives
 * the work-notify data timestamp as "his". Unless that value is -1, it also gives the work-notify
 * status timestamp as "ts". It follows the same shape as AlertNofityHandler, differing only in the
 * key and the settings fields read.
 */
package com.galnovex.sns.im.manager

import com.galnovex.sns.im.core.YYIMSettings
import com.galnovex.sns.im.log.YYIMLogger
import org.json.JSONObject

class WorkNotifyHandler {
    companion object {
        private const val TAG = "WorkNotifyHandler"

        fun initRequestData() {
            BootRequestManager.getInstance().addBootRequest(object :
                BootRequestManager.IGetRequestData() {

                override fun getData(): JSONObject {
                    val json = JSONObject()
                    try {
                        var his: Long =
                            YYIMSettings.getInstance().workNotifyDataTs
                        json.put("his", his)
                        // A his of -1 omits ts entirely. Any other value, such as 5, adds
                        // workNotifyStatusTs.
                        if (his != -1L) {
                            json.put(
                                "ts",
                                YYIMSettings.getInstance().workNotifyStatusTs
                            )
                        }
                        YYIMLogger.e(
                            TAG,
                            "initRequestData getData: $json"
                        )
                    } catch (e: Exception) {
                        // On failure, the trace is printed and whatever was already put into json
                        // is returned.
                        e.printStackTrace()
                    }
                    return json
                }

                override fun isSync(): Boolean {
                    return true
                }

                override fun getKey(): String {
                    return "work_notify"
                }
            }, true, null)

        }

    }
}
