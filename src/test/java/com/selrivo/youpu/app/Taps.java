package com.selrivo.youpu.app;

import android.os.Looper;
import android.view.View;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Tests' helper for screens that drop taps closer than 500 ms (AntiFastClickListener). */
public final class Taps {
    private Taps() {
    }

    /** Lets a second pass as a user would between taps (a listener of its own keeps its own last tap: the time passes). */
    public static void pause() {
        reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the view as the screen shows it: a hidden view, or one without a size, fails the test. */
    public static void shown(View view) {
        org.junit.Assert.assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /**
     * No tap before, as in a fresh start of the app. The guard keeps the last tap's time in a static field,
     * which outlives a test while the test clock starts again with each test, so it is cleared.
     */
    public static void reset() {
        try {
            Field last = AntiFastClickListener.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
