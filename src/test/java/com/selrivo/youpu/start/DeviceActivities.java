package com.selrivo.youpu.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's part in starting an Activity: an Activity of the app that its manifest doesn't declare
 * doesn't start (the app gets the device's ActivityNotFoundException and the start prints its name), and
 * each start is noted with the screen (and fragment) that asked and its request code, so that the start
 * opens it and hands its result back as the device does.
 */
@Implements(Instrumentation.class)
public class DeviceActivities extends ShadowInstrumentation {

    /** One start of an Activity: what, by which screen (and fragment, who), for which request (-1: none). */
    static final class Started {
        final Intent intent;
        final Activity caller;
        final String who;
        final int requestCode;

        Started(Intent intent, Activity caller, String who, int requestCode) {
            this.intent = intent;
            this.caller = caller;
            this.who = who;
            this.requestCode = requestCode;
        }
    }

    private static final List<Started> started = new ArrayList<>();

    /** The oldest start not opened yet, or null. */
    static Started next() {
        return started.isEmpty() ? null : started.remove(0);
    }

    @Implementation
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, Activity target,
                                                               Intent intent, int requestCode, Bundle options) {
        declared(who, intent);
        started.add(new Started(intent, target, null, requestCode));
        return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
    }

    @Implementation
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, String target,
                                                               Intent intent, int requestCode, Bundle options) {
        declared(who, intent);
        started.add(new Started(intent, who instanceof Activity ? (Activity) who : null, target, requestCode));
        return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
    }

    /** The device's Activity.getCurrentFocus: the view that has the focus in the screen's window (Robolectric answers only what a test set). */
    @Implements(Activity.class)
    public static class Focus extends ShadowActivity {
        @Implementation
        protected View getCurrentFocus() {
            return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
        }
    }

    private static void declared(Context who, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().equals(who.getPackageName())
                && who.getPackageManager().resolveActivity(intent, 0) == null) {
            System.out.println("[start] ActivityNotFoundException: " + component.getClassName() + " is not declared in AndroidManifest.xml");
            Instrumentation.checkStartActivityResult(ActivityManager.START_CLASS_NOT_FOUND, intent);
        }
    }
}
