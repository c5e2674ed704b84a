/*
 * Applies a theme to an Activity and reports dark mode through an Injection that init sets once on
 * a singleton. Before init, applyTheme does nothing and isDark reports false, so callers get the
 * non-dark answer by default.
 */
package com.galnovex.chaoke.base.esn.inject;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class ThemeInjectManager {

    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private static ThemeInjectManager sInstance;

    private Injection mInjection;

    private ThemeInjectManager() {

    }

    public static ThemeInjectManager getInstance() {
        if (sInstance != null)
            return sInstance;
        synchronized (ThemeInjectManager.class) {
            if (sInstance != null)
                return sInstance;
            sInstance = new ThemeInjectManager();
            return sInstance;
        }
    }

    /**
     * Only the first call is kept; compareAndSet keeps this true even when calls race.
     */
    public void init(Injection injection) {
        if (!mHadInit.compareAndSet(false, true))
            return;
        mInjection = injection;
    }

    public void applyTheme(Activity activity) {
        if (mInjection != null) {
            mInjection.applyTheme(activity);
        }
    }

    public boolean isDark(Context context) {
        if (mInjection != null) {
            return mInjection.isDark(context);
        }
        // Default when no Injection is set.
        return false;
    }

    public interface Injection {
        void applyTheme(Activity activity);

        boolean isDark(Context context);
    }
}
