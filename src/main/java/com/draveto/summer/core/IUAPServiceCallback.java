package com.draveto.summer.core;

import android.app.Activity;

import com.galnovex.uap.um.service.ServiceCallback;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;

/**
 * UM 服务的回调对象：服务执行完后把结果交给页面脚本。页面在调用参数里用 "callback"（成功）
 * 和 "error"（失败）给出脚本，如 "onResult()"，其中的 "()" 换成带结果 JSON 的调用
 */
public class IUAPServiceCallback implements ServiceCallback {
    private final CordovaPlugin plugin;
    private final String method;
    private final JSONObject params;

    public IUAPServiceCallback(CordovaPlugin plugin, String method, JSONObject params) {
        this.plugin = plugin;
        this.method = method;
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getParams() {
        return params;
    }

    public CordovaPlugin getPlugin() {
        return plugin;
    }

    /** 结果里 "_status" 为 "error" 时执行 error 脚本，否则执行结果里或调用参数里的 callback 脚本 */
    @Override
    public void execute(JSONObject result) {
        boolean error = "error".equals(result.optString("_status"));
        // 服务可在结果里换掉成功脚本（如 UMActivity.run 执行页面给的动作）
        execute(error ? null : result.optString("callback", null), result, error);
    }

    @Override
    public void error(String code, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("message", message);
        } catch (org.json.JSONException e) {
            // 键值都是字符串，不会出错
        }
        execute(null, result, true);
    }

    /**
     * script 为空时用调用参数里的 callback（error 为 true 时用 error）；仍为空则不执行
     */
    public void execute(String script, final JSONObject result, boolean error) {
        if (script == null || script.length() == 0) {
            script = params == null ? "" : params.optString(error ? "error" : "callback");
        }
        if (script.length() == 0 || plugin.webView == null) {
            return;
        }
        String json = result == null ? "{}" : result.toString();
        // javascript: URL 会做百分号解码，U+2028/U+2029 会断开脚本行
        json = json.replace("%", "\\u0025")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
        final String call = script.contains("()") ? script.replace("()", "(" + json + ")")
                : script + "(" + json + ")";
        Runnable run = new Runnable() {
            @Override
            public void run() {
                plugin.webView.loadUrl("javascript:try{" + call + "}catch(e){console.log(e)}");
            }
        };
        Activity activity = plugin.cordova == null ? null : plugin.cordova.getActivity();
        if (activity != null) {
            activity.runOnUiThread(run);
        } else {
            run.run();
        }
    }
}
