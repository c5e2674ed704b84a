/*
 * A pull-to-refresh list whose inner list is a PinnedHeaderListView. The library builds its
 * wrapped list through createListView, and this override returns that subclass with the same
 * context and attributes.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.sns.im.ui.widget.pinnedheaderlistview.PinnedHeaderListView;

public class PullRefreshPinnedHeaderListView extends PullToRefreshListView{

    public PullRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new PinnedHeaderListView(context, attrs);
    }
}
