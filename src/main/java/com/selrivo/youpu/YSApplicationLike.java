/*
 * Tinker application delegate that does the app's process-wide startup. onBaseContextAttached
 * attaches RePlugin and records the current process name. On the main process below KitKat it also
 * launches InitActivity. For every process except "<package>:init" it installs MultiDex, the base
 * application and Tinker. onCreate also skips the :init process, sets up config, logging, crash
 * handling, image loading, IM, injection, language, skin, analytics, face SDK and APICloud in that
 * order, and defers some work to the pool and a delayed main-thread post. mCurProcessName is set
 * in onBaseContextAttached and read by isInitProcess, so the attach step must run before any
 * process check.
 */
package com.selrivo.youpu;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.qihoo360.replugin.RePlugin;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.uzmap.pkg.openapi.APICloud;
import com.selrivo.youpu.exception.CrashHandler;
import com.selrivo.youpu.manager.DispatchConfigManager;
import com.selrivo.youpu.manager.EsnConfigLoader;
import com.selrivo.youpu.manager.IMManager;
import com.selrivo.youpu.manager.InjectionInitializer;
import com.selrivo.youpu.manager.LanguageManager;
import com.selrivo.youpu.manager.MediaPickerManager;
import com.selrivo.youpu.manager.VersionUtil;
import com.selrivo.youpu.manager.XYManager;
import com.selrivo.youpu.face.sdk.FaceSdkInitializer;
import com.selrivo.youpu.tinker.TinkerManager;
import com.selrivo.youpu.util.AppLifecycleHooks;
import com.galnovex.ai.xiaoyoulibrary.speech2.SpeechManager;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.JniBridge;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.task.UrlManager;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.BuildCfg;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.skinchange.SkinManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.xutils.x;

public class YSApplicationLike extends DefaultApplicationLike {
    private final String TAG = "YSApplicationLike";

    /**
     * @param application
     * @param tinkerFlags
     * @param tinkerLoadVerifyFlag
     * @param applicationStartElapsedTime
     * @param applicationStartMillisTime
     * @param tinkerResultIntent
     */
    public YSApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                             long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        // Passes Tinker's loader arguments unchanged to DefaultApplicationLike.
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }
    /**
     * Null until onBaseContextAttached sets it; isInitProcess compares against it.
     */
    private String mCurProcessName;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // RePlugin's attach step runs during base-context attachment, ahead of the
        // RePlugin.App.onCreate call in onCreate.
        RePlugin.App.attachBaseContext(getApplication());
        RePlugin.enableDebugger(base, false);

        mCurProcessName = SystemUtil.getCurProcessName(base);
        // Only the main process (its name equals the package name) on an API level below KitKat
        // starts InitActivity. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a
        // non-activity context.
        if (TextUtils.equals(base.getPackageName(), mCurProcessName)) {
            if (!VersionUtil.isApiAboveKitKat()) {
                Intent intent = new Intent(base, InitActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                base.startActivity(intent);
            }
        }
        // The :init process skips MultiDex, base-application and Tinker installation entirely.
        if (!isInitProcess(base)) {
            MultiDex.install(base);
            com.galnovex.chaoke.base.esn.ESNBaseApplication.init(getApplication());
            // 安装tinker
            TinkerManager.getInstance().install(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        // Forwards to the real Application, because this delegate is not itself an Application.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RePlugin.App.onCreate();

        // Runs before the :init check, so every process gets it.
        disableAPIDialog();
        final Application application = getApplication();
        if (isInitProcess(application)) {
            return;
        }

        BuildCfg.init(false, String.valueOf(13002));
        EsnConfigLoader.init();

        /**
         * 日志和crash模块
         */
        EsnLogger.init();
        CrashHandler.getInstance().init(application);
        ActivityLifecycleUtils.init(application);
        ContextUtils.init(application);
        EsnLogger.i(TAG, "onCreate, curProcessName=" + mCurProcessName);

        ImageLoaderUtil.initImageLoader(application);//图片加载框架init
        DispatchConfigManager.initDispatchListeners();
        MediaPickerManager.getInstance().showMediaPicker();

        x.Ext.init(application);//xutils

        UrlManager.init();
        //初始化IM
        IMManager.getInstance().init4();
        //注册依赖注入服务
        InjectionInitializer.init();

        LanguageManager.getInstance().refreshLanguage();
        /**
         * 皮肤模块
         */
        SkinManager.getInstance().initSkin();

        AnalysysManager.init(application);

        deleteFileUriExposure();
        FaceSdkInitializer.initSdk(getApplication());

        APICloud.initialize(application);//API模块初始化
        // Scheduling with a 0 ms delay runs this batch on a pool thread as soon as one is free,
        // keeping it off the main thread while onCreate goes on.
        CommonThreadPoolExecutor.getInstance().getExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                Util.setAppCreateTime();
                JobManagerWrapper.getInstance().configureJobManager(application);
                TinkerManager.getInstance().checkPatch();
                AppLifecycleHooks.onApplicationCreate(application);
            }
        }, 0, TimeUnit.MILLISECONDS);

        // Speech setup is deferred 1500 ms on the main thread, and its exceptions are logged
        // rather than rethrown, so a failure there does not abort startup.
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    SpeechManager.getInstance().init(application, "", XYManager.wakeWords);
                    EsnLogger.i(TAG, "onCreate, after SpeechUtility");
                } catch (Exception e) {
                    EsnLogger.e(TAG, "SpeechUtility.createUtility error", e);
                }
            }
        }, 1500);
        AppLifecycleHooks.onAppStop();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void deleteFileUriExposure() {
        // Installs the VM policy built from a fresh builder, which replaces any VM policy set
        // earlier. Any Throwable from the later detectFileUriExposure call is logged rather than
        // thrown.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        try {
            builder.detectFileUriExposure();
        } catch (Throwable t) {
            EsnLogger.e(t);
        }
    }

    /**
     * 过滤掉临时进程
     *
     * @param context
     * @return
     */
    private boolean isInitProcess(Context context) {
        // With package "com.selrivo.youpu", this is true only for the process
        // "com.selrivo.youpu:init". A null mCurProcessName gives false, since TextUtils.equals
        // accepts nulls.
        return TextUtils.equals(context.getPackageName() + ":init", mCurProcessName);
    }

    private void disableAPIDialog() {
        // On API 28 and above, reflection takes the current ActivityThread and sets its private
        // mHiddenApiWarningShown field to true, so the platform treats the hidden-API warning as
        // already shown. Any reflection failure is only logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Throwable e) {
            EsnLogger.e(e);
        }
    }

    private void checkSignature(final Application application) {
        if ("release".equals("release")) {
            if (!JniBridge.checkSignature(YouPuApplication.getContext())) {
                ToastUtil.showShortToast(application,
                        application.getString(R.string.please_install_legitimate_software));
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(2000);
                        try {
                            com.qihoo360.replugin.utils.ThreadUtils.syncToMainThread(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    System.exit(0);
                                    return null;
                                }
                            }, 0);
                        } catch (Throwable e) {
                            EsnLogger.e(TAG, "Force Exit Error: " + e.getMessage());
                        }
                    }
                });
            }
        }
    }
}
