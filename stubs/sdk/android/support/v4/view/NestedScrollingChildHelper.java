/*
 * Stand-in for the Android support library's NestedScrollingChildHelper (com.android.support:support-compat), which SmartRefreshLayout of
 * refresh-layout-kernel 2.1.0 (a support-library build, not jetified) uses; the nested scrolling of androidx's helper, as Jetifier would map it.
 */
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
