// Stand-in for PullToRefresh (com.handmark.pulltorefresh.library): pull-to-refresh around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = createListView(context, attrs);
        // The list takes the id of this layout's XML so that state saving and lookups keep working.
        listView.setId(android.R.id.list);
        // as the library's list-view extras: the header loading frame is the list's first row (callers count it)
        listView.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return listView;
    }

    /** Subclasses return their own ListView kind here. */
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }
}
