/*
 * Settings model read through Gson, with nested inner classes mirroring the nesting of the JSON
 * objects.
 */
package com.selrivo.youpu.app.schedule.vo.newvo

import com.google.gson.annotations.SerializedName

class NewScheduleSettingData {
    var setting: Setting? = null

    inner class Setting {
        /**
         * SerializedName makes Gson use the key country_code here, whatever the Kotlin property is
         * named.
         */
        @SerializedName("country_code")
        var countryCode: CountryCode? = null


        @SerializedName("show_schedule")
        var showSchedule: Int = 0
        inner class CountryCode {
            var code: String? = null
            var title: String? = null
        }
    }
}
