/*
 * Forwards offset requests to RecyclerView's older position-based overload, using the view's
 * layout position. The base implementation of that overload sets all four offsets to zero.
 */
package com.galnovex.sns.im.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MonthItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        getItemOffsets(outRect, ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(), parent);
    }
}
