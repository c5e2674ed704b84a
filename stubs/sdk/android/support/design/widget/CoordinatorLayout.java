/*
 * Stand-in for the Android support library's CoordinatorLayout (com.android.support:design), which SmartRefreshLayout of
 * refresh-layout-kernel 2.1.0 (a support-library build, not jetified) uses; it tests views against it; the app's layouts are androidx ones, so none is one of these.
 */
package android.support.design.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class CoordinatorLayout extends ViewGroup {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
