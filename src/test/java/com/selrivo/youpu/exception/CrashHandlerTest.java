package com.selrivo.youpu.exception;

import android.app.ActivityManager;
import android.content.Context;

import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.selrivo.youpu.YouPuApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crash job: a crash of the app in the background is recorded and handed on to the previous handler. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void backgroundCrashIsRecordedAndHandedOn() {
        // the app is in the background (a crash in the foreground restarts the app and ends the process)
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());

        RuntimeException crash = new IllegalStateException("boom");
        long at = System.currentTimeMillis();
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash); // under Bugly's own handler

        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
        assertTrue(SharedPreferencesUtil.getLong(RuntimeEnvironment.getApplication(), "last_crash_time", 0L) >= at);
    }
}
