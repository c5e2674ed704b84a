package com.selrivo.youpu.app.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 应用宫格的间距：每个格子四周留 4dp
 */
public class AppItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public AppItemDecoration(Context context) {
        space = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
