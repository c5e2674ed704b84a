/*
 * Rounds a view on API 21 and above by clipping it to its outline. beforeDraw turns on outline
 * clipping, and afterDraw installs a provider that builds a round rect. No layer or path is kept,
 * so onLayout has nothing to do.
 */
package com.galnovex.ai.xiaoyoulibrary.ui

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

class LollipopRoundPolicy(view: View, context: Context, attrs: AttributeSet?, styleableArray: IntArray, styleableId: Int) :
        BaseRoundPolicy(view, context, attrs, styleableArray, styleableId) {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun beforeDraw(canvas: Canvas?) {
        view.clipToOutline = true
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun afterDraw(canvas: Canvas?) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Width, height and radius are read each time getOutline runs, not captured when
                // the provider is set.
                outline.setRoundRect(0, 0, this@LollipopRoundPolicy.view.width, this@LollipopRoundPolicy.view.height, radius)
            }
        }
    }

    override fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {

    }
}
