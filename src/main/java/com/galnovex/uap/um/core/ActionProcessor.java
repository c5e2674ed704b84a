package com.galnovex.uap.um.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.draveto.summer.core2.SuperSummerFragment;
import com.galnovex.uap.um.base.UMEventArgs;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 执行控件上配置的动作（如 onclick）：带括号的是页面脚本，在当前窗口里执行；否则是服务名，
 * 交给 ServiceInvoker 运行
 */
public class ActionProcessor {
    public static final String CALLBACK_OBJECT = "callback_object";

    public static void execView(View view, String action, UMEventArgs args) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.contains("(")) {
            Context context = view.getContext();
            if (context instanceof SupportActivity) {
                SupportFragment top = ((SupportActivity) context).getTopFragment();
                if (top instanceof SuperSummerFragment && ((SuperSummerFragment) top).getFrameView() != null) {
                    ((SuperSummerFragment) top).getWebContainer().loadUrl("javascript:try{" + action + "}catch(e){}");
                }
            }
        } else {
            ServiceInvoker.run(action, args);
        }
    }
}
