package com.galnovex.uap.um.runtime;

import android.app.Activity;

import com.draveto.summer.core2.SuperSummerFragment;
import com.draveto.summer.yuc.YUCApplication;
import com.draveto.summer.yuc.YUCMessage;
import com.draveto.summer.yuc.YUCMessageCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 页面打开 YUC 组件（www/yuc_config.json 里登记的原生组件）：name 为组件名，id 为已打开的组件实例，
 * params 交给组件；组件的应答以 {id, result} 或 {id, code, reason} 交给当前窗口的 callback / error 脚本
 */
public class YUC {

    public static void open(final JSONObject params, final Activity activity) {
        YUCApplication application = YUCApplication.newInstance(activity);
        if (application == null) {
            return;
        }
        JSONObject componentParams = params.optJSONObject("params");
        YUCMessage message = new YUCMessage(params.optString("name"), params.optString("id"), "open",
                componentParams != null ? componentParams : params, new YUCMessageCallBack() {
            @Override
            public String onSuccess(String id, String result) {
                JSONObject json = new JSONObject();
                try {
                    json.put("id", id);
                    json.put("result", result);
                } catch (JSONException e) {
                    // 键值都是字符串
                }
                runScript(activity, params.optString("callback"), json);
                return null;
            }

            @Override
            public String onError(String id, int errorCode, String reason) {
                JSONObject json = new JSONObject();
                try {
                    json.put("id", id);
                    json.put("code", errorCode);
                    json.put("reason", reason);
                } catch (JSONException e) {
                    // 键值都是简单值
                }
                runScript(activity, params.optString("error"), json);
                return null;
            }
        });
        application.run(message);
    }

    /** 在当前窗口里执行脚本，脚本里的 "()" 换成带结果的调用 */
    private static void runScript(final Activity activity, String script, JSONObject result) {
        if (script.length() == 0 || !(activity instanceof SupportActivity)) {
            return;
        }
        final String call = script.replace("()", "(" + result.toString() + ")");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SupportFragment top = ((SupportActivity) activity).getTopFragment();
                if (top instanceof SuperSummerFragment && ((SuperSummerFragment) top).getFrameView() != null) {
                    ((SuperSummerFragment) top).getWebContainer().loadUrl("javascript:try{" + call + "}catch(e){}");
                }
            }
        });
    }
}
