/*
 * Wraps a GridLayoutManager's span-size lookup so that a resolver decides the span of each
 * position and is handed the previous lookup to delegate to. A RecyclerView whose layout manager
 * is not a GridLayoutManager is left unchanged.
 */
package com.selrivo.youpu.app.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpans
{

    public interface SpanSizeResolver{
        public int resolveSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup originalLookup, int position);
    }

    public static void install(final RecyclerView.Adapter adapter,
                               final RecyclerView recyclerView, final SpanSizeResolver spans) {
        final RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridLayout = (GridLayoutManager) layout;
            // Captured before it is replaced, so the resolver can still fall back to it.
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayout.getSpanSizeLookup();
            gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    return spans.resolveSpanSize(gridLayout, originalLookup, position);
                }
            });
            gridLayout.setSpanCount(gridLayout.getSpanCount());
        }
    }
}
