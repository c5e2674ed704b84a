package com.galnovex.chaoke.base.esn.events

/**
 * RFID 读写器读到的标签
 */
class RFIDGetTagEvent(val tags: Array<String>?)
