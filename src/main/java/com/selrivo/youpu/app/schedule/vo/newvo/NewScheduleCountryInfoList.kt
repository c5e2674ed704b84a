/*
 * Wraps a nullable list of CountryInfoData.CountryInfo entries; unlike its siblings, not
 * Serializable.
 */
package com.selrivo.youpu.app.schedule.vo.newvo

import com.galnovex.chaoke.base.esn.vo.CountryInfoData

class NewScheduleCountryInfoList {
    var countryCodeList: List<CountryInfoData.CountryInfo>? = null
}
