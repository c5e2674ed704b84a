/*
 * Gives a view one rounded-corner policy, picked by API level when the helper is built, and
 * forwards layout, draw and radius calls to it. The host view should call beforeDraw and afterDraw
 * around its own drawing. It should also call onLayout after layout, because the older policy
 * needs the sized rect before it can mask correctly.
 */
package com.galnovex.ai.xiaoyoulibrary.ui

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View

class RoundViewHelper(view: View, context: Context, attrs: AttributeSet?, styleableArray: IntArray, styleableId: Int) {

    private val policy: RoundPolicy = createPolicy(view, context, attrs, styleableArray, styleableId)

    fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        policy.onLayout(left, top, right, bottom)
    }

    fun beforeDraw(canvas: Canvas?) {
        policy.beforeDraw(canvas)
    }

    fun afterDraw(canvas: Canvas?) {
        policy.afterDraw(canvas)
    }

    private fun createPolicy(view: View, context: Context, attrs: AttributeSet?, styleableArray: IntArray, styleableId: Int): RoundPolicy {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LollipopRoundPolicy(view, context, attrs, styleableArray, styleableId)
        } else {
            PreLollipopRoundPolicy(view, context, attrs, styleableArray, styleableId)
        }
    }

    fun setRadius(radius: Float) {
        policy.applyRadius(radius)
    }

}
