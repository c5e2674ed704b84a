/*
 * Holds a nullable Uri and nullable AudioAttributes, compared by value as a data class.
 */
package com.selrivo.youpu.vo

import android.media.AudioAttributes
import android.net.Uri

data class NotificationSound(val uri: Uri?, val audioAttributes: AudioAttributes?)
