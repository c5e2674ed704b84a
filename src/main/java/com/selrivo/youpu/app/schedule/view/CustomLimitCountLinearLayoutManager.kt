/*
 * Limits the list's measured height by row count, using the average row height taken from the
 * children's bounds.
 */
package com.selrivo.youpu.app.schedule.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 控制自适应日历RecyclerView高度
 */
class CustomLimitCountLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {
    //超过三行时高度为三行半，否则按实际行数自适应
    override fun setMeasuredDimension(childrenBounds: Rect, wSpec: Int, hSpec: Int) {
        // With integer division, four rows spanning 400px give 100, so the spec becomes 350 with
        // AT_MOST, which is three and a half rows.
        var height = (childrenBounds.bottom - childrenBounds.top) / childCount

        super.setMeasuredDimension(
            childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(
                if (childCount > 3) height * 3 + height / 2 else height * childCount,
                View.MeasureSpec.AT_MOST
            )
        )

    }

    companion object
}
