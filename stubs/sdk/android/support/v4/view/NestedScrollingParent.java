/*
 * Stand-in for the Android support library's NestedScrollingParent (com.android.support:support-compat),
 * which SmartRefreshLayout of refresh-layout-kernel 2.1.0 (a support-library build, not jetified)
 * implements; callers of SmartRefreshLayout need it to compile. Same members as androidx's.
 */
package android.support.v4.view;

import android.view.View;

public interface NestedScrollingParent {
    boolean onStartNestedScroll(View child, View target, int axes);

    void onNestedScrollAccepted(View child, View target, int axes);

    void onStopNestedScroll(View target);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed);

    boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed);

    boolean onNestedPreFling(View target, float velocityX, float velocityY);

    int getNestedScrollAxes();
}
