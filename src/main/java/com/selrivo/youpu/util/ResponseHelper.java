/*
 * Validates network results in layers and reports failures to the user as toasts or dialogs.
 * checkStatusCode judges the transport status, and checkBaseResponse and checkJavaResponse judge
 * the two body formats. The combined checks run the status check first and the body check only if
 * it passes, so at most one message is shown per call. A silent flag, false by default, suppresses
 * messages without changing the boolean result. The notify methods forward to ResultHelper to tell
 * request callbacks about request start, success, empty results and HTTP exceptions.
 */
package com.selrivo.youpu.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.ResultHelper;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.DiworkCompanyData;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.ResultData;

/**
 * 请求响应返回结果处理帮助类.
 * <pre>
 *     1. 检查并提示返回结果的状态.
 * 	   2. 通知请求结果处理器.
 * </pre>
 *
 */
public class ResponseHelper {

	// 检查返回状态，true = 可以继续解析返回数据
	public static boolean checkStatusCode(Context context, int statusCode) {
		return checkStatusCode(context, statusCode, false);
	}

	// 检查返回状态，true = 可以继续解析返回数据
	public static boolean checkStatusCode(Context context, int statusCode, boolean silent) {
		// Only status 1 lets parsing continue. Codes 6 and 102 fail with no message even when not
		// silent, and every other failing code, unknown ones included, shows its own short toast:
		// 7 shows the timeout text and 999 the unknown-error text.
		switch (statusCode) {
			case 1:
				return true;
			case 4:
				if (!silent) {
					ToastUtil.showShortToast(context, R.string.result_is_empty);
				}
				return false;
			case 5:
				if (!silent) {
					ToastUtil.showShortToast(context, R.string.request_failed);
				}
				return false;
			case 6:
				return false;
			case 3:
				if (!silent) {
					ToastUtil.showShortToast(context, R.string.net_disconnect);
				}
				return false;
			case 2:
				if (!silent) {
					ToastUtil.showShortToast(context, R.string.param_invalid);
				}
				return false;
			case 7:
				if (!silent) {
					ToastUtil.showShortToast(context, R.string.http_timeout);
				}
				return false;
			case 101:
				if (!silent) {
					ToastUtil.showShortToast(context, R.string.http_redirect);
				}
				return false;
			case 102:
				return false;
			case 103:
				if (!silent) {
					ToastUtil.showShortToast(context, R.string.http_request_error);
				}
				return false;
			case 104:
				if (!silent) {
					ToastUtil.showShortToast(context, R.string.http_server_error);
				}
				return false;
			default:
				// 未知的结果编码
				if (!silent) {
					ToastUtil.showShortToast(context, R.string.unknown_error);
				}
				return false;
		}
	}

	public static boolean checkBaseResponse(Context context, BaseRespBean response) {
		return checkBaseResponse(context, response, false);
	}

	public static boolean checkBaseResponse(Context context, BaseRespBean response, boolean silent) {
		// A null body counts as an empty result.
		if (response == null) {
			if (!silent) {
				ToastUtil.showShortToast(context, R.string.result_is_empty);
			}
			return false;
		}
		// errorCode 0 is success, and -1 shows the server's description directly. Any other code
		// uses the response's tip level to decide how to show the error and still returns false.
		switch (response.getErrorCode()) {
			case -1:
				if (!silent) {
					ToastUtil.showToast(context, response.getErrorDescription());
				}
				return false;
			case 0:
				return true;
			default:
				int tipLevel = response.getTipLevel();
				// Tip level 2 shows a toast. Level 1 shows a dialog when context is an Activity,
				// since a dialog needs a window, and a toast otherwise. Level -1 shows a fixed
				// failure text, and any other level shows nothing.
				switch (tipLevel) {
					case 2:
						if (!silent) {
							// 气泡提示
							ToastUtil.showToast(context, response.getErrorDescription());
						}
						break;
					case 1:
						if (!silent) {
							// 弹框提示
							if (context instanceof Activity) {
								DialogUtil.showDialog(context, null, response.getErrorDescription(), null, true);
							} else {
								ToastUtil.showToast(context, response.getErrorDescription());
							}
						}
						break;
					case -1:
						if (!silent) {
							ToastUtil.showToast(context, context.getString(R.string.tip_level_fail));
						}
						break;
					default:
						break;
				}
				return false;
		}
	}

	/**
	 * 是否 java端接口返回正确的数据
	 * 200 是
	 * 其他  返回 false
	 * @param context context
	 * @param response JavaRespBean
	 * @return true 可以继续使用返回数据
	 */
	private static boolean checkJavaResponse(Context context, JavaRespBean response, boolean checkData, boolean silent) {
		if (response == null) {
			if (!silent) {
				ToastUtil.showShortToast(context, R.string.result_is_empty);
			}
			return false;
		}

		long code = response.getCode();
		// Code 200 passes unless checkData is set and the body has no data, in which case it
		// returns false with no message, even when not silent.
		if (code == 200L) {
			if (checkData && response.getData() == null) {
				return false;
			} else {
				return true;
			}

		} else {
			if (!silent) {
				// 错误的时候，返回错误信息
				boolean needShowMessage = !TextUtils.isEmpty(response.getMessage())&&response.getMessage().length() < 50;
				ToastUtil.showToast(context, needShowMessage ? response.getMessage() : context.getString(R.string.java_http_exception, String.valueOf(code)));
			}
			return false;
		}
	}

	/**
	 * 空间（公司）接口：状态码正常且返回了公司数据时为 true，否则提示并返回 false
	 */
	public static boolean checkCompanyResponse(Context context, int statusCode, DiworkCompanyData data) {
		// This uses the non-silent status check, so the method always shows a message on failure,
		// including when the company payload is missing.
		if (!checkStatusCode(context, statusCode)) {
			return false;
		}
		if (data == null) {
			ToastUtil.showShortToast(context, R.string.result_is_empty);
			return false;
		}
		return true;
	}

	public static boolean checkStatusAndResponse(Context context, int statusCode, BaseRespBean response) {
		return checkStatusAndResponse(context, statusCode, response, false);
	}
	public static boolean checkStatusAndResponse(Context context, int statusCode, BaseRespBean response, boolean silent) {
		// Status is checked before the body, so a transport failure reports only its own message
		// and the body is never inspected.
		if (!checkStatusCode(context, statusCode, silent)) {
			return false;
		} else {
			return checkBaseResponse(context, response, silent);
		}
	}

	// 传输、返回码、返回数据的错误信息
	public static boolean checkStatusAndJavaResponse(Context context, int statusCode, JavaRespBean response, boolean checkData, boolean silent) {
		if (!checkStatusCode(context, statusCode, silent)) {
			return false;
		} else {
			return checkJavaResponse(context, response, checkData, silent);
		}
	}

	public static <T> boolean checkResultData(Context context, ResultData<T> response, boolean silent) {
		if (response == null) {
			if (!silent) {
				ToastUtil.showShortToast(context, R.string.result_is_empty);
			}
			return false;
		} else {
			// A non-null wrapper still fails if its status is not 1 or its data is null, and each
			// case shows its own message.
			if (!checkStatusCode(context, response.getStatus(), silent)) {
				return false;
			} else {
				if (response.getData() == null) {
					if (!silent) {
						ToastUtil.showShortToast(context, R.string.result_is_empty);
					}
					return false;
				} else {
					return true;
				}
			}
		}
	}

	public static <T extends BaseRespBean> boolean checkResultDataBean(Context context, ResultData<T> response, boolean silent) {
		if (response == null) {
			if (!silent) {
				ToastUtil.showShortToast(context, R.string.result_is_empty);
			}
			return false;
		} else {
			if (!checkStatusCode(context, response.getStatus(), silent)) {
				return false;
			} else {
				// checkBaseResponse handles a null data bean itself by showing the empty-result
				// message, so no separate null check is needed here.
				return checkBaseResponse(context, response.getData(), silent);
			}
		}
	}

	// auto notify ResultCallback
	public static void notifyResultEmpty(ResultCallback callback) {
		// The shorter notify overloads fix the dialog flag to true and otherwise pass their
		// arguments straight to the matching ResultHelper method.
		ResultHelper.onResultEmpty(true, callback);
	}

	// auto notify ResultCallback
	public static void notifyResultEmpty(boolean showDialog, ResultCallback callback) {
		ResultHelper.onResultEmpty(showDialog, callback);
	}

	// auto notify ResultCallback
	public static void notifyResultOk(BaseRespBean response, ResultCallback callback) {
		ResultHelper.onResultOk(response, true, callback);
	}

	// auto notify ResultCallback
	public static void notifyResultOk(String result, ResultCallback callback) {
		ResultHelper.onResultOk(result, true, callback);
	}

	// auto notify ResultCallback
	public static <T> void notifyResultOk(T result, boolean closeDialog, ResultCallback<T> callback) {
		ResultHelper.onResultOk(result, closeDialog, callback);
	}

	// auto notify IRequestCallback
	public static void notifyResultOk(String result, boolean checkResult, boolean closeDialog, IRequestCallback callback) {
		ResultHelper.onResultOk(result, checkResult, closeDialog, callback);
	}


	// auto notify ResultCallback
	public static void notifyHttpException(HttpExceptionResult result, ResultCallback callback) {
		ResultHelper.onHttpException(result, true, callback);
	}

	// auto notify ResultCallback
	public static void notifyHttpException(HttpExceptionResult result, boolean showDialog, ResultCallback callback) {
		ResultHelper.onHttpException(result, showDialog, callback);
	}

	// auto notify ExecCallback
	public static void notifyStartRequest(ExecCallback callback) {
		ResultHelper.onStartRequest(true, callback);
	}

	// auto notify ExecCallback
	public static void notifyStartRequest(boolean showDialog, ExecCallback callback) {
		ResultHelper.onStartRequest(showDialog, callback);
	}

	// auto notify IRequestCallback
	public static void notifyResultEmpty(IRequestCallback callback) {
		ResultHelper.onResultEmpty(true, callback);
	}

	// auto notify IRequestCallback
	public static void notifyResultOk(BaseRespBean result, boolean closeDialog, IRequestCallback callback) {
		ResultHelper.onResultOk(result, closeDialog, callback);
	}

	// auto notify IRequestCallback
	public static void notifyHttpException(HttpExceptionResult result, IRequestCallback callback) {
		ResultHelper.onHttpException(result, true, callback);
	}

	// auto notify IRequestCallback
	public static void notifyStartRequest(IRequestCallback callback) {
		ResultHelper.onStartRequest(true, callback);
	}
}
