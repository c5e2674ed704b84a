package com.galnovex.chaoke.base.esn.vo.grouprobot

/**
 * 重置后的群机器人 webhook: accessToken 为新的 webhook 地址。
 */
data class WebHookData(val accessToken: String?)
