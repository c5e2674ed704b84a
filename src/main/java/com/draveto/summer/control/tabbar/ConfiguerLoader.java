package com.draveto.summer.control.tabbar;

import android.content.Context;

import com.draveto.summer.resource.SummerRes;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取应用的配置文件（JSON）：getNewConfigure 读当前应用 www 目录下的文件，缺失时读 assets/www 中的同名文件；
 * getConfigure 读 assets 中的文件。名字没有扩展名时补 .json，读不到或不是 JSON 时为 null
 */
public class ConfiguerLoader {

    /** 应用配置（标签页、主题名 ...） */
    public static final String APP_NEW_CONFIGURE = "config.json";

    public static JSONObject getNewConfigure(Context context, String name) {
        String fileName = withExtension(name);
        File file = new File(SummerRes.getWebAppLoction() + "/www/" + fileName);
        try {
            InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open("www/" + fileName);
            return parse(in);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public static JSONObject getConfigure(Context context, String name) {
        try {
            return parse(context.getAssets().open(withExtension(name)));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static String withExtension(String name) {
        return name.contains(".") ? name : name + ".json";
    }

    private static JSONObject parse(InputStream in) throws IOException, JSONException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }
}
