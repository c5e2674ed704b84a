package com.galnovex.chaoke.base.esn.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * assets 读取
 */
public class AssetsUtils {

    /** assets/config.properties 中的检查更新开关 */
    private static final String CONFIG_FILE = "config.properties";
    private static final String KEY_CHECK_UPDATE = "isCheckUpdate";

    public static String getAssetContent(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * 1 表示不检查版本更新（渠道包配置），取不到配置为 0
     */
    public static int isCheckUpdate(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            Properties properties = new Properties();
            properties.load(in);
            return StringUtil.parseInt(properties.getProperty(KEY_CHECK_UPDATE), 0);
        } catch (IOException e) {
            return 0;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
