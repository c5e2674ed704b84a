/*
 * Base for the rounded-corner policies. It reads the corner radius once from the view's styled
 * attributes at construction, with a default of 4dp when the attribute is absent. The value is
 * kept in a mutable field that subclasses read when they clip.
 */
package com.galnovex.ai.xiaoyoulibrary.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.galnovex.ai.xiaoyoulibrary.util.ScreenUtils

abstract class BaseRoundPolicy(val view: View, context: Context, attrs: AttributeSet?, styleableArray: IntArray,
                             styleableId: Int) : RoundPolicy {
    var radius: Float = 0.toFloat()

    init {
        initAttributes(context, attrs, styleableArray, styleableId)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, styleableArray: IntArray, styleableId: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, styleableArray)
        radius = typedArray.getDimension(styleableId, ScreenUtils.dpToPx(4f, context).toFloat())
        // The TypedArray goes back to the pool only after the radius is read; it must not be used
        // after this call.
        typedArray.recycle()
    }

    override fun applyRadius(radius: Float) {
        this.radius = radius
    }
}
