/*
 * Decides whether a REST result lets the caller go on, and can show a short toast that explains
 * the failure. The int overload maps an error code to pass or fail. The IMRestResult overload
 * rejects null, delegates to the int overload, and can then require a non-null resp and data. The
 * IMBaseRestResp overload tests for a "success" result string, and the IMRestResp overload adds an
 * optional data check on top of it. Only the first two overloads ever show toasts.
 */
package com.galnovex.sns.im.util;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.IMBaseRestResp;
import com.galnovex.sns.im.entity.IMRestResp;
import com.galnovex.sns.im.entity.IMRestResult;

import java.util.Locale;

/**
 * IM结果校验类
 *
 */
public class IMResultUtil {

    /**
     * 针对 ErrorCode 判断返回值是否有效
     *
     * @param context
     * @param errorCode
     * @param tip       网络异常是是否提示
     * @return
     */
    public static boolean check(Context context, int errorCode, boolean tip) {
        // Only code 1 keeps this true. Every other code, including unlisted ones that reach
        // default, yields false.
        boolean canContinue = true;
        switch (errorCode) {
            case 1:
                break;

            // Code 9 returns false at once, while the other failure cases set the flag and break.
            // The outcome is the same.
            case 9:
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.not_modified);
                }
                return false;

            case 2:
                canContinue = false;
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.param_invalid);
                }
                break;
            case 4:
                canContinue = false;
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.result_is_empty);
                }
                break;
            case 8:
                canContinue = false;
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.empty_list_msg);
                }
                break;
            case 3:
                canContinue = false;
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.net_disconnect);
                }
                break;
            case 5:
                canContinue = false;
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.request_failed);
                }
                break;
            // Code 6 fails silently even when tip is true.
            case 6:
                canContinue = false;
                break;

            // 网络通信错误
            case 7:
                canContinue = false;
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.http_timeout);
                }
                break;

            // HTTP重定向
            case 101:
                canContinue = false;
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.http_redirect);
                }
                break;

            // HTTP 错误码
            case 102:
                canContinue = false;
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.http_not_modified);
                }
                break;
            // HTTP请求错误
            case 103:
                canContinue = false;
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.http_request_error);
                }
                break;
            // HTTP服务错误
            case 104:
                canContinue = false;
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.http_server_error);
                }
                break;
            // Any unlisted code, for example 0 or 500, ends here with the unknown-error toast.
            default:
                canContinue = false;
                if (tip) {
                    ToastUtil.showShortToast(context, R.string.unknown_error);
                }
        }

        return canContinue;
    }

    /**
     * 注意：错误(网络错误、返回结果错误、返回数据错误)已经统一在此判断，包括不局限于Result、Data
     * @param context
     * @param result
     * @param validDataObject 是否判断Result里面的Object是否为空
     * @param tip 当判断有错时是否提示
     * @return
     */
    public static boolean check(Context context, IMRestResult result, boolean validDataObject, boolean tip) {
        boolean canContinue = true;
        // A null result stops here before any error code is read.
        if (result == null) {
            canContinue = false;
            if (tip) {
                ToastUtil.showShortToast(context, R.string.result_is_empty);
            }
            return canContinue;
        }

        // 错误码
        int errorCode = result.getErrorCode();
        // Reusing the int overload keeps the code mapping and the toasts the same everywhere. When
        // it fails, the data checks below are skipped, so at most one toast appears.
        canContinue = check(context, errorCode, tip);

        // 判断返回数据
        if (canContinue) {
            // A missing resp and a missing data object show the same empty-result message.
            if (validDataObject) {
                IMRestResp resp = result.getResp();
                if (resp == null) {
                    canContinue = false;
                    if (tip) {
                        ToastUtil.showShortToast(context, R.string.result_is_empty);
                    }
                } else if (resp.getData() == null) {
                    canContinue = false;
                    if (tip) {
                        ToastUtil.showShortToast(context, R.string.result_is_empty);
                    }
                }
            }
        }

        return canContinue;
    }

    /**
     * Http返回Resp数据校验（SUCCESS）
     *
     * @param resp
     * @return
     */
    public static boolean check(IMBaseRestResp resp) {
        boolean success = false;
        if (resp == null) {
            return success;
        }
        if (TextUtils.isEmpty(resp.getResult())) {
            return success;
        }
        // The result is lowercased with the default locale and then compared, so "SUCCESS" and
        // "Success" both pass. A value with surrounding spaces fails.
        if (TextUtils.equals(resp.getResult().toLowerCase(Locale.getDefault()), "success")) {
            success = true;
        }
        return success;
    }

    /**
     * 考虑到IMRestResp和IMBaseRestResp兼容，这里提供复合校验
     * @param resp
     * @param validDataObject 数据是否校验
     * @return
     */
    public static boolean check(IMRestResp resp, boolean validDataObject) {
        // The cast selects the IMBaseRestResp overload. A null resp fails there, so the getData
        // call below never sees null.
        if (!check((IMBaseRestResp)resp)) {
            return false;
        }

        // When validDataObject is false, the success string alone decides the result.
        if (validDataObject) {
            if(resp.getData() != null) {
                return true;
            }else{
                return false;
            }
        }else {
            return true;
        }

    }

}
