/*
 * Keeps process-wide static helpers: a screen density taken by init from an Activity's display
 * metrics, scaling of sizes by that density, a check that treats any asset not ending in ".dsl" as
 * HTML, and an IM configuration JSON read from assets. init must run before getDensity or getSize
 * give real values, and readIMConfig must run before getNotificationChat can find anything.
 */
package com.draveto.summer.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.galnovex.emm.util.Configure;
import com.galnovex.uap.um.application.ApplicationContext;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用来管理jshelper的类
 * 
 */
public class SummerHelper {
    /**
     * Stays -1 until init runs, so getSize(10) before init returns -10.
     */
    private static float mDensity = -1;
    public static String errorUrl = "";
    public static JSONObject yyim_config;
    public static final String yyim = "www/imconfig.json";
    public static final String yyim_sharedPreferences = "yyim_sharedPreferences";
    /**
     * 判断该资源是否为html页面：以.dsl结尾的不是
     */
    public static boolean isHtml(String url_assets) {

        // The check ignores case, so "page.DSL" is also not HTML.
        return !url_assets.toLowerCase().endsWith(".dsl");
    }

    public static float getDensity() {
        return mDensity;
    }

    public static int getSize(int size) {
        // Negative sizes such as layout flags pass through unscaled; otherwise the result is
        // truncated, e.g. 3 at density 1.5 gives 4.5 and then 4.
        if (size < 0)
            return size;
        return (int) (size * mDensity);
    }

    public static final String ON_PAGE_FINISHED = "onPageFinished";


    public  static void init(Activity activity){
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        mDensity = dm.density;
        ApplicationContext.getCurrent(activity);
        ApplicationContext.getDensity();
    }
    public  static void readIMConfig(Context context) throws IOException, JSONException{
        yyim_config=Configure.getJsonFile(new InputStreamReader(context.getAssets().open(yyim), Charset.forName("UTF-8")));
    }
    /**
     * key picks an object under "actions" and value names a field in it. The method returns null
     * when the config, "actions" or that object is absent, but returns an empty string when the
     * object exists and lacks the field.
     */
    public static String getNotificationChat(String key,String value){
        if(yyim_config==null)
            return null;

        JSONObject actionsjson=yyim_config.optJSONObject("actions");
        if(actionsjson==null)
            return null;

        JSONObject chatjson=actionsjson.optJSONObject(key);
        if(chatjson==null)
            return null;

        return chatjson.optString(value,"");
    }
}
