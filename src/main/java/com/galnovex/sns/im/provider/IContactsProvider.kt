/*
 * Declares a single lookup that returns a member's phone number from a member id.
 */
package com.galnovex.sns.im.provider

abstract class IContactsProvider {

    abstract fun getPhoneNumByMemberId(memberId: String): String
}
