/*
 * Stand-in for the Android support library's NestedScrollView (com.android.support:support-core-ui), which SmartRefreshLayout of
 * refresh-layout-kernel 2.1.0 (a support-library build, not jetified) uses; it tests views against it; the app's views are androidx ones, so none is one of these.
 */
package android.support.v4.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NestedScrollView extends FrameLayout {
    public NestedScrollView(Context context) {
        super(context);
    }

    public abstract void fling(int velocityY);
}
