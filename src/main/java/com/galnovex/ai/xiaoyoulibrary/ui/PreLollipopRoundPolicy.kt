/*
 * Rounds a view on older API levels by masking. beforeDraw opens an offscreen layer over the
 * view's bounds, and the view then draws into it. afterDraw paints an inverse-filled round-rect
 * path with DST_OUT, which erases the corners, then restores the layer onto the canvas. onLayout
 * sizes the rect to the view and rebuilds the path, and applyRadius also rebuilds it.
 */
package com.galnovex.ai.xiaoyoulibrary.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class PreLollipopRoundPolicy(view: View, context: Context, attrs: AttributeSet?, styleableArray: IntArray, styleableId: Int) :
        BaseRoundPolicy(view, context, attrs, styleableArray, styleableId) {
    private lateinit var rectF: RectF
    private lateinit var paint: Paint
    private lateinit var path: Path

    init {
        initPaint()
    }

    override fun beforeDraw(canvas: Canvas?) {
        canvas?.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG)
    }

    override fun afterDraw(canvas: Canvas?) {
        canvas?.drawPath(path, paint)
        // This pairs with the saveLayer in beforeDraw and composites the masked layer back onto
        // the canvas.
        canvas?.restore()
    }

    override fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        rectF.set(0f, 0f, view.width.toFloat(), view.height.toFloat())
        updatePath()
    }

    private fun initPaint() {
        rectF = RectF()
        paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        // DST_OUT with an inverse-filled path erases the drawn content outside the rounded rect,
        // which masks everything outside it.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        path = Path()
        path.fillType = Path.FillType.INVERSE_WINDING
    }

    /**
     * The path is not derived at draw time, so it has to be rebuilt whenever rectF or radius
     * changes.
     */
    private fun updatePath() {
        path.reset()
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW)
    }

    override fun applyRadius(radius: Float) {
        this.radius = radius
        updatePath()
    }

}
