/*
 * Sets horizontal spacing for a row of items. The first item gets the border gap on its left, and
 * the last gets the middle gap on its left and the border gap on its right. Every other item gets
 * only the middle gap on its left, so neighbours end up one middle gap apart.
 */
package com.galnovex.sns.im.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int borderPadding;
    private int middlePadding;
    /**
     * The second argument is stored as the gap between items, whatever its name says.
     */
    public RecyclerViewSpacesItemDecoration(int padding,int paddingRight) {
        this.borderPadding = padding;
        this. middlePadding = paddingRight;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = 0;
        if (parent.getAdapter() != null) {
            itemCount = parent.getAdapter().getItemCount();
        }
        // With a single item, position 0 is also the last position, but the first branch wins, so
        // no right border is added.
        if(itemPosition==0){
            outRect.left = borderPadding;
            outRect.right = 0;
        }else if(itemPosition==(itemCount-1)){
            outRect.left = middlePadding;
            outRect.right = borderPadding;
        }else{
            outRect.left = middlePadding;
            outRect.right = 0;
        }
    }
}
