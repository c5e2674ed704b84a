// Stand-in for PullToRefresh (com.handmark.pulltorefresh.library): pull-to-refresh around a
// VerticalScrollView; the children written inside it in XML go into the scroll view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.extras.VerticalScrollView;

public class PullToRefreshVerticalScrollView extends PullToRefreshBase<VerticalScrollView> {

    public PullToRefreshVerticalScrollView(Context context) {
        super(context);
    }

    public PullToRefreshVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected VerticalScrollView createRefreshableView(Context context, AttributeSet attrs) {
        VerticalScrollView scrollView = new VerticalScrollView(context, attrs);
        scrollView.setId(View.NO_ID);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        VerticalScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}
