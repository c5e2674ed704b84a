package com.draveto.summer.cordovaex;

import android.app.Activity;
import android.content.Intent;

import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.WebContainer;

import org.apache.cordova.CordovaPlugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个页面容器里插件的宿主；插件的线程池为所有页面共用
 */
public class SummerInterfaceImpl implements SummerInterface {
    private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    private final Activity activity;
    private final FrameView frameView;
    private final WebContainer container;

    public SummerInterfaceImpl(Activity activity, FrameView frameView, WebContainer container) {
        this.activity = activity;
        this.frameView = frameView;
        this.container = container;
    }

    @Override
    public FrameView getFrameView() {
        return frameView;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        container.startActivityForResult(command, intent, requestCode);
    }

    @Override
    public ExecutorService getThreadPool() {
        return THREAD_POOL;
    }
}
