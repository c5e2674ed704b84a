package com.selrivo.youpu.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转分发的配置：DispatchManager 按 DispatchAction 中的类名打开页面，
 * 启动时检查每个动作的目标页面是否已在清单中声明，未声明的记入日志（跳转时会被忽略）。
 */
public class DispatchConfigManager {

    private static final String TAG = "DispatchConfigManager";

    private static final List<String> unresolved = new ArrayList<>();

    private DispatchConfigManager() {
    }

    public static void initDispatchListeners() {
        Context context = ESNBaseApplication.getContext();
        PackageManager pm = context.getPackageManager();
        unresolved.clear();
        for (Field field : DispatchAction.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                continue;
            }
            try {
                String action = (String) field.get(null);
                Intent intent = new Intent().setClassName(context, action);
                if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null
                        && !unresolved.contains(action)) {
                    unresolved.add(action);
                }
            } catch (IllegalAccessException e) {
                EsnLogger.e(TAG, "read " + field.getName(), e);
            }
        }
        if (!unresolved.isEmpty()) {
            EsnLogger.w(TAG, "activities not declared for dispatch: " + unresolved);
        }
    }

    /** 目标页面未声明的动作 */
    public static List<String> getUnresolvedActions() {
        return new ArrayList<>(unresolved);
    }
}
