/*
 * Registers a boot request under the key "alarm_notify" with BootRequestManager. The request's
 * JSON carries the alarm data timestamp as "his". Unless that value is -1, it also carries the
 * alarm status timestamp as "ts". Nothing is registered until initRequestData runs, and the
 * payload is only built when getData is called.
 */
package com.galnovex.sns.im.manager

import com.galnovex.sns.im.core.YYIMSettings
import com.galnovex.sns.im.log.YYIMLogger
import org.json.JSONObject

class AlertNofityHandler {
    companion object {
        private const val TAG = "AlertNofityHandler"

        fun initRequestData() {
            BootRequestManager.getInstance().addBootRequest(object :
                BootRequestManager.IGetRequestData() {

                override fun getData(): JSONObject {
                    val json = JSONObject()
                    try {
                        var his: Long =
                            YYIMSettings.getInstance()
                                .alarmDataTs
                        json.put("his", his)
                        // A his of -1 sends his alone. Any other value, such as 5, also adds ts
                        // from alarmStatusTs.
                        if (his != -1L) {
                            json.put(
                                "ts",
                                YYIMSettings.getInstance()
                                    .alarmStatusTs
                            )
                        }
                        YYIMLogger.e(
                            TAG,
                            "initRequestData getData: $json"
                        )
                    } catch (e: Exception) {
                        // If reading settings or writing JSON fails, the trace is printed and the
                        // possibly partial object is still returned instead of throwing.
                        e.printStackTrace()
                    }
                    return json
                }

                override fun isSync(): Boolean {
                    return true
                }

                override fun getKey(): String {
                    return "alarm_notify"
                }
            }, true, null)

        }

    }
}
