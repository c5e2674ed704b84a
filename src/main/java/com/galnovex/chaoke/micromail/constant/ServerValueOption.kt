/*
 * Contract for options that carry an integer value understood by the server.
 */
package com.galnovex.chaoke.micromail.constant

/**
 * 包含服务端代表值的选项接口
 */
interface ServerValueOption {
    companion object

    val serverValue: Int
}
