/*
 * Carries one URL string, which can still be reassigned after construction.
 */
package com.galnovex.chaoke.base.esn.events

data class UrlEvent(var url: String)
