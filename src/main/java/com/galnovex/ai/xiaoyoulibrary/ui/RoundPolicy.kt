/*
 * Contract for rounding a view, covering layout updates, radius changes and hooks wrapped around
 * the view's drawing.
 */
package com.galnovex.ai.xiaoyoulibrary.ui

import android.graphics.Canvas

interface RoundPolicy {
    fun onLayout(left: Int, top: Int, right: Int, bottom: Int)

    fun beforeDraw(canvas: Canvas?)

    fun applyRadius(radius: Float)

    fun afterDraw(canvas: Canvas?)

}
