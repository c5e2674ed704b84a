package com.galnovex.sns.im.util.inject;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 视图注入：把根视图中与字段同名（id 名）的视图赋给目标对象中尚为 null 的 View 字段.
 */
public class Injector {

    private static volatile Injector instance;

    private Injector() {
    }

    public static Injector getInstance() {
        if (instance == null) {
            synchronized (Injector.class) {
                if (instance == null) {
                    instance = new Injector();
                }
            }
        }
        return instance;
    }

    public void injectView(Object target, View root) {
        Context context = root.getContext();
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (!View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
                if (id == 0) {
                    continue;
                }
                View view = root.findViewById(id);
                if (view == null || !field.getType().isInstance(view)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (field.get(target) == null) {
                        field.set(target, view);
                    }
                } catch (IllegalAccessException e) {
                    // 字段不可写时跳过
                }
            }
        }
    }
}
