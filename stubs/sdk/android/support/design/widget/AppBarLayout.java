/*
 * Stand-in for the Android support library's AppBarLayout (com.android.support:design), which SmartRefreshLayout of
 * refresh-layout-kernel 2.1.0 (a support-library build, not jetified) uses; it tests views against it; the app's layouts are material ones, so none is one of these.
 */
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public abstract int getTotalScrollRange();

    public abstract void addOnOffsetChangedListener(OnOffsetChangedListener listener);
}
