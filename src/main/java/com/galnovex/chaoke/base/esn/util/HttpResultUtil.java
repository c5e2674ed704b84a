package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.content.Context;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

/**
 * 接口返回错误的提示：按 tip_level 决定气泡、弹框或不提示
 */
public class HttpResultUtil {

    /**
     * tip_level: 2 气泡提示，1 弹框提示（非 Activity 时用气泡），-1 通用失败提示，其他不提示
     */
    public static void showErrorByTipLevel(Context context, Jmodel jmodel) {
        if (context == null) {
            return;
        }
        if (jmodel == null) {
            ToastUtil.showShortToast(context, R.string.tip_level_fail);
            return;
        }
        switch (jmodel.getTip_level()) {
            case 2:
                ToastUtil.showToast(context, jmodel.getError_description());
                break;
            case 1:
                if (context instanceof Activity) {
                    DialogUtil.showDialog(context, null, jmodel.getError_description(), null, true);
                } else {
                    ToastUtil.showToast(context, jmodel.getError_description());
                }
                break;
            case -1:
                ToastUtil.showToast(context, context.getString(R.string.tip_level_fail));
                break;
            default:
                break;
        }
    }

    /**
     * 直接气泡提示错误描述
     */
    public static void showError(Context context, Jmodel jmodel) {
        if (context == null) {
            return;
        }
        if (jmodel == null || StringUtil.isEmptyOrNull(jmodel.getError_description())) {
            ToastUtil.showShortToast(context, R.string.tip_level_fail);
        } else {
            ToastUtil.showToast(context, jmodel.getError_description());
        }
    }
}
