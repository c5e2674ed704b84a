/*
 * Decides whether sign-in is running in a suspicious environment: a cloned app, an emulator, a
 * virtual-app container or an installed location-mock app. The emulator and clone checks are slow,
 * so checkVirtualEnvironmentAsync runs them on a worker thread, stores the results as
 * shared-preference flags and caches the installed package list. isVirtualEnvironment later reads
 * those flags and cached list, so results stay false-by-default until the async check has run.
 * Findings are reported through StatusListener.onValueChanged, with a package name or an empty
 * string and a code: 1 for an emulator, 2 for a mock app and 3 for a clone or virtual app.
 */
package com.selrivo.youpu.app.diworkchecking.sign2;

import android.content.pm.ApplicationInfo;

import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.lahm.library.VirtualApkCheckUtil;
import com.lahm.library.VirtualCheckCallback;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.http.CacheManager;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.selrivo.youpu.app.checking3.SignDataSource;
import com.selrivo.youpu.app.checking3.StatusListener;

import java.util.ArrayList;
import java.util.List;

public class VirtualEnvironmentChecker {

    /**
     * 检测非法环境
     */
    public static boolean isVirtualEnvironment(SignDataSource dataSource, final StatusListener listener) {
        if (dataSource == null) return false;

        VirtualCheckCallback callback = new VirtualCheckCallback() {

            @Override
            public void findSuspect(String pkgName) {
                if (listener != null) {
                    EsnLogger.i("Sign", "findSuspect  pkgName:" + pkgName, true);
                    listener.onValueChanged(pkgName, 3);
                }
            }
        };

        // The checks short-circuit in this order, so only the first one that finds something calls
        // the listener. Entries from the data source feed the virtual-app check and items feed the
        // mock-app check.
        return isCloneAppRunning(listener) || isRunningInEmulator(listener)
                || isVirtualApkPresent(dataSource.getEntries(), callback)
                || isMockAppInstalled(dataSource.getItems(), listener);

    }

    /**
     * 检测已安装的包名称中是否存在定位mock应用的包名
     */
    private static boolean isMockAppInstalled(List<String> packageNames, final StatusListener listener) {
        // Matches the cached installed package list against the given names, stops at the first
        // hit, reports it with code 2, and returns false on an empty name list or any exception.
        if (packageNames == null || packageNames.size() == 0) return false;
        boolean isInstallMockApp = false;
        try {
            List<String> installedPackageNames = getInstalledPackageNames(true);
            for (String pkgName : installedPackageNames) {
                if (packageNames.contains(pkgName)) {
                    isInstallMockApp = true;
                    if (listener != null) {
                        EsnLogger.i("Sign", "isInstallMockApp  pkgName:" + pkgName, true);
                        listener.onValueChanged(pkgName, 2);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            isInstallMockApp = false;
        }
        return isInstallMockApp;
    }

    private static boolean isVirtualApkPresent(List<String> packageNames, VirtualCheckCallback callback) {
        // Runs the library's private-file-path check first and the multi-APK package check only if
        // that one finds nothing; both report through the same callback.
        if (packageNames == null || packageNames.size() == 0) return false;

        return VirtualApkCheckUtil.getInstance().checkByPrivateFilePath(ESNBaseApplication.getContext(), packageNames, callback)
                || VirtualApkCheckUtil.getInstance().checkByMultiApkPackageName(packageNames, callback);
    }

    /**
     * 异步检测模拟器和多开环境，保存结果并缓存应用列表
     */
    public static void checkVirtualEnvironmentAsync() {
        // Each result is written to its own preference key and read back later by
        // isRunningInEmulator and isCloneAppRunning, so this must finish before those reads to
        // take effect.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean checkIsRunningInEmulator = EasyProtectorLib.checkIsRunningInEmulator(ESNBaseApplication.getContext(), new EmulatorCheckCallback() {
                    @Override
                    public void findEmulator(String emulatorInfo) {
                        EsnLogger.i("Sign", "findEmulator  emulatorInfo==:" + emulatorInfo, true);
                    }
                });
                SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), ESNConstants.PrefsConfig.PREFS_KEY_IS_RUNNING_IN_EMULATOR, checkIsRunningInEmulator);

                //分身检测
                boolean isfenshen = VirtualApkCheckUtil.getInstance().checkByOriginApkPackageName(ESNBaseApplication.getContext(), null)
                        || VirtualApkCheckUtil.getInstance().checkByCreateLocalServerSocket(ESNBaseApplication.getContext().getPackageName(), null);
                SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), ESNConstants.PrefsConfig.PREFS_KEY_IIS_RUNNING_IN_FENSHEN, isfenshen);

                //获取应用列表
                queryAndCacheInstalledPackages();
            }
        });
    }

    /**
     * Reads the stored clone flag, defaulting to false when the async check has never saved it,
     * and reports it with code 3 and no package name.
     */
    private static boolean isCloneAppRunning(StatusListener statusListener) {
        final boolean isfenshen = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), ESNConstants.PrefsConfig.PREFS_KEY_IIS_RUNNING_IN_FENSHEN, false);
        if (isfenshen && statusListener != null) {
            statusListener.onValueChanged("", 3);
        }
        EsnLogger.i("Sign", "isfenshen:" + isfenshen, true);
        return isfenshen;
    }

    /**
     * Reads the stored emulator flag, defaulting to false when unset, and reports it with code 1.
     */
    private static boolean isRunningInEmulator(StatusListener statusListener) {
        final boolean checkIsRunningInEmulator = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), ESNConstants.PrefsConfig.PREFS_KEY_IS_RUNNING_IN_EMULATOR, false);
        if (checkIsRunningInEmulator && statusListener != null) {
            statusListener.onValueChanged("", 1);
        }
        EsnLogger.i("Sign", "checkIsRunningInEmulator:" + checkIsRunningInEmulator, true);
        return checkIsRunningInEmulator;
    }

    /**
     * With useCache true, a missing or empty "app_list" entry falls back to a fresh query; with
     * false, it always queries and rewrites the cache.
     */
    private static List<String> getInstalledPackageNames(boolean useCache) {
        List<String> packageNames = null;
        if (useCache) {
            packageNames = (List<String>) CacheManager.getInstance().get("app_list", List.class);
            if (packageNames == null || packageNames.size() <= 0) {
                packageNames = queryAndCacheInstalledPackages();
            }
        } else {
            packageNames = queryAndCacheInstalledPackages();
        }
        return packageNames;
    }

    /**
     * 查询并缓存安装包名列表
     */
    private static List<String> queryAndCacheInstalledPackages() {
        List<ApplicationInfo> appInfos = Util.getInstalledAppList();
        List<String> packageNames = new ArrayList<>();
        for (ApplicationInfo appInfo : appInfos) {
            packageNames.add(appInfo.packageName);
        }
        CacheManager.getInstance().put("app_list", GsonUtils.toJson(packageNames));
        return packageNames;
    }
}
