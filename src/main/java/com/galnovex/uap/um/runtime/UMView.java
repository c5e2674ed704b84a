package com.galnovex.uap.um.runtime;

import android.text.TextUtils;

import com.draveto.summer.core2.SuperSummerFragment;
import com.draveto.summer.manager.SummerWindowManager;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONException;
import org.json.JSONObject;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 页面服务：打开窗口
 */
public class UMView {

    /**
     * 打开 "viewid" 给出的窗口：窗口 id 即 viewid，页面为 viewid（没有扩展名时加 ".html"），相对于应用的 www 目录；
     * "pageParam" 交给新窗口。当前没有 summer 窗口时什么也不做
     */
    public static void open(UMEventArgs args) throws JSONException {
        String viewId = args.getString("viewid");
        UMActivity activity = args.getUMActivity();
        if (TextUtils.isEmpty(viewId) || !(activity instanceof SupportActivity)) {
            return;
        }
        SupportFragment top = ((SupportActivity) activity).getTopFragment();
        if (!(top instanceof SuperSummerFragment)) {
            return;
        }
        JSONObject win = new JSONObject();
        win.put("id", viewId);
        win.put("url", viewId.contains(".") ? viewId : viewId + ".html");
        JSONObject pageParam = args.getJSONObject("pageParam");
        if (pageParam != null) {
            win.put("pageParam", pageParam);
        }
        SummerWindowManager.openWindow(activity, (SuperSummerFragment) top, win, null);
    }
}
