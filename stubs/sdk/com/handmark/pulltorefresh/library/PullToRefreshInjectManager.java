// Stand-in for PullToRefresh (com.handmark.pulltorefresh.library): where the app hands in its
// preloaded web views, which PullToRefreshWebView(context, preloadType) then wraps.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.webkit.WebView;

public class PullToRefreshInjectManager {

    public interface Injection {
        /** A web view that was made ahead for this preload type. */
        WebView getPreloadWebView(Context context, int type);

        /** Whether a preloaded web view of this type can be had now. */
        boolean couldUsePreload(Context context, int type);
    }

    private static final PullToRefreshInjectManager INSTANCE = new PullToRefreshInjectManager();

    private Injection injection;

    public static PullToRefreshInjectManager getInstance() {
        return INSTANCE;
    }

    public void init(Injection injection) {
        this.injection = injection;
    }

    public Injection getInjection() {
        return injection;
    }
}
