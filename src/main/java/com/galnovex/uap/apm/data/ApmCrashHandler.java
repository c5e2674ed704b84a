package com.galnovex.uap.apm.data;

import android.app.Application;

import com.galnovex.uap.apm.database.apmtables.ApmCrashInfo;
import com.galnovex.uap.apm.utils.ApmService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception as an ApmCrashInfo row, then hands it on to the handler that was
 * installed before.
 */
public class ApmCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final ApmCrashHandler INSTANCE = new ApmCrashHandler();

    private Application application;
    private Thread.UncaughtExceptionHandler previous;

    private ApmCrashHandler() {
    }

    public static ApmCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter stack = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stack));
            ApmCrashInfo info = new ApmCrashInfo();
            info.setThread_name(thread.getName());
            info.setCrash_info(stack.toString());
            ApmService.getInstance(application).colectCrashInfo(info);
        } catch (Throwable ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
