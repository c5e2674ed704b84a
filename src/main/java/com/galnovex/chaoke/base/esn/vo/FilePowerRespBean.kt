/*
 * Pairs a list of power codes with a list of role codes, and either list may be null.
 */
package com.galnovex.chaoke.base.esn.vo

data class FilePowerRespBean(
    var powers: List<Int>?,
    var roles: List<Int>?
)
