package com.selrivo.youpu.start;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The user's finger on the screen, as the start plays it: touches at a view, with the time they take. */
final class Finger {
    private Finger() {
    }

    /** A finger down at the middle of v, held for ms, then lifted: v is pressed as a device presses it. */
    static void down(View v, int ms) {
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        hold(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Time passes as the finger holds on. */
    static void hold(int ms) {
        for (int held = 0; held <= ms; held += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** A finger down at the first point (x,y in v, as "X,Y"), moved through the others, and lifted at the last; a point given twice: the finger rests there, as for a long press. The window gets the touches, as on a device. */
    static void drag(View v, String[] points) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        long down = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < points.length; i++) {
            String[] xy = points[i].split(",");
            float toX = at[0] + Float.parseFloat(xy[0]), toY = at[1] + Float.parseFloat(xy[1]);
            if (i == 0) window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, toX, toY, 0));
            if (i > 0 && toX == x && toY == y) hold(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
            int moves = (int) Math.ceil(Math.hypot(toX - x, toY - y) / 4); // a finger's pace: 4 pixels a frame
            for (int m = 1; i > 0 && m <= moves; m++) {
                hold(16);
                window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + (toX - x) * m / moves, y + (toY - y) * m / moves, 0));
            }
            x = toX;
            y = toY;
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
