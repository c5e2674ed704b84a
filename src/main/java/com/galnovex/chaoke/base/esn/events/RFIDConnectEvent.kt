package com.galnovex.chaoke.base.esn.events

/**
 * RFID 读写器连接结果
 */
class RFIDConnectEvent(val isConnected: Boolean)
