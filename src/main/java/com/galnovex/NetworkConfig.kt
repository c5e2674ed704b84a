/*
 * Holds an optional process-wide hook that can customize the OkHttp client builder from an
 * HttpConfig and supply extra interceptors.
 */
package com.galnovex

import com.galnovex.netlibrary.HttpConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient

object NetworkConfig {
    interface ClientHook {
        fun customizeClient(builder: OkHttpClient.Builder, config: HttpConfig): OkHttpClient?
        fun getInterceptors(): ArrayList<Interceptor>
    }

    var hook: ClientHook? =null
        private set
}
