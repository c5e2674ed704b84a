package com.galnovex.uap.um.runtime.callback;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.runtime.RTHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 依次执行一串服务：参数 "actions" 为 [{method, params}]，每个服务用自己的参数运行；
 * 全部执行完后以 {results: [...]} 回调（各项为服务的返回值）
 */
public class UMActionFlow {

    public static void run(UMEventArgs args) {
        JSONArray actions = args.getJSONArray("actions");
        JSONArray results = new JSONArray();
        if (actions != null) {
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.optJSONObject(i);
                if (action == null || action.optString("method").length() == 0) {
                    continue;
                }
                UMEventArgs stepArgs = new UMEventArgs(args.getUMActivity());
                stepArgs.loadParameterFromJSONObject(action.optJSONObject("params"));
                results.put(ServiceInvoker.run(action.optString("method"), stepArgs));
            }
        }
        UMEventArgs done = new UMEventArgs(args.getUMActivity());
        done.put(RTHelper.CALLBACK_OBJECT, args.get(RTHelper.CALLBACK_OBJECT));
        done.put("results", results);
        RTHelper.execCallBack(done);
    }
}
