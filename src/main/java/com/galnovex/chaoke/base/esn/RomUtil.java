package com.galnovex.chaoke.base.esn;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 厂商 ROM 判断
 */
public class RomUtil {

    /**
     * 读取系统属性（getprop），读不到返回 null
     */
    public static String getProp(String name) {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + name);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public static boolean isVivoX7() {
        return Build.MODEL != null && Build.MODEL.toLowerCase().replace(" ", "").startsWith("vivox7");
    }
}
