package com.draveto.summer.resource;

import android.content.Context;

import com.draveto.summer.control.molibar.model.Navigation;
import com.draveto.summer.control.molibar.model.Sheet;
import com.draveto.summer.core2.SuperSummerFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Summer 运行时的全局资源：当前应用的目录、config.json 与主题配置、标签页与导航栏、
 * 主题颜色缓存和页面参数
 */
public class SummerRes {

    /** 应用配置（config.json）与其主题配置 */
    public static JSONObject appConfig;
    public static JSONObject themeConfig;
    /** 应用配置所在的地址 */
    public static String configJsonPath;
    /** 主题颜色等（tint_color、action_bg、action_title_color ...） */
    public static Map<String, String> instanceCache = new HashMap<>();
    /** 标签页：第 i 个 sheet 与第 i 个 navigation 属于同一页 */
    public static List<Sheet> sheets = new ArrayList<>();
    public static List<Navigation> navigations = new ArrayList<>();
    /** frameId 对应的标签页 */
    public static Map<String, SuperSummerFragment> moliFragmentsMap = new HashMap<>();

    private static String webAppLocation;
    private static JSONObject pageParamJson;

    /**
     * 应用目录缺省为 files/summer/www 的上一级；打开已安装的应用时由 setWebAppLoction 换成该应用的目录
     */
    public static void initResourceValue(Context context) {
        if (webAppLocation == null) {
            webAppLocation = new File(context.getFilesDir(), "summer").getAbsolutePath();
        }
        instanceCache.clear();
        sheets.clear();
        navigations.clear();
        moliFragmentsMap.clear();
    }

    /** 当前应用的目录，页面在其下的 www 中 */
    public static String getWebAppLoction() {
        return webAppLocation;
    }

    public static void setWebAppLoction(String location) {
        webAppLocation = location;
    }

    /** 打开页面时带的 pageParam，合并进当前参数（同名覆盖） */
    public static void addPageParamJson(JSONObject param) {
        if (param == null) {
            return;
        }
        if (pageParamJson == null) {
            pageParamJson = new JSONObject();
        }
        Iterator<String> keys = param.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                pageParamJson.put(key, param.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static JSONObject getPageParamJson() {
        return pageParamJson;
    }
}
