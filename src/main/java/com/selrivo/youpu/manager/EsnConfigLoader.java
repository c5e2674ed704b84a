package com.selrivo.youpu.manager;

import android.content.Context;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取打包在 assets/esn.properties 中的服务器地址等设置（esn.server ...），
 * 写入系统属性，供 ESNUrlConstants 取用。须在首次用到 ESNUrlConstants 之前调用；
 * 已经设置过的同名属性（启动命令或测试给出的）优先，不被覆盖。
 */
public class EsnConfigLoader {

    private static final String TAG = "EsnConfigLoader";
    private static final String CONFIG_FILE = "esn.properties";

    private EsnConfigLoader() {
    }

    public static void init() {
        Context context = ESNBaseApplication.getContext();
        if (context == null) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            props.load(in);
        } catch (IOException e) {
            // 没有配置文件时用默认地址
            EsnLogger.i(TAG, "no " + CONFIG_FILE + ", using defaults");
            return;
        }
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith("esn.") && System.getProperty(key) == null) {
                System.setProperty(key, props.getProperty(key).trim());
            }
        }
        EsnLogger.i(TAG, "loaded " + props.size() + " settings from " + CONFIG_FILE);
    }
}
