/*
 * Delivers request lifecycle events (start, success, empty, error) to two callback families.
 * ResultCallback and ExecCallback receive a status int and a payload, while IRequestCallback
 * receives a ResultData. Most methods take an isMainThread flag: true posts the delivery to the
 * application's main Handler, and false calls the callback directly on the current thread. The
 * overloads without the flag pass true. Success sends status 1, empty sends 4, an error with no
 * exception sends 5, and any other error sends the exception's own error code.
 */
package com.galnovex.chaoke.base.esn.util;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.ResultData;

/**
 * 处理结果类
 */
public class ResultHelper {

	/**
	 * 刷新结果为空
	 * 
	 * @param restCallback
	 */
	public static void onResultEmpty(ResultCallback restCallback) {
		onResultEmpty(true, restCallback);
	}

	/**
	 * 刷新结果为空
	 * 
	 * @param restCallback
	 */
	public static void onResultEmpty(boolean isMainThread,
			final ResultCallback restCallback) {
		if (isMainThread) {
			// Posting returns at once and the callback runs later on the main thread, so the
			// caller cannot assume it has already run.
			ESNBaseApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					restCallback.onResult(4, null);
				}
			});
		} else {
			restCallback.onResult(4, null);
		}

	}

	/**
	 * 正常返回结果
	 * 
	 * @param responseBean
	 * @param restCallback
	 */
	public static void onResultOk(final BaseRespBean responseBean,
			ResultCallback restCallback) {
		onResultOk(responseBean, true, restCallback);
	}

	/**
	 * 正常返回结果
	 * 
	 * @param response
	 * @param restCallback
	 */
	public static void onResultOk(final String response,
			ResultCallback restCallback) {
		onResultOk(response, true, restCallback);
	}

	/**
	 * 正常返回结果
	 * 
	 * @param responseBean
	 * @param isMainThread
	 * @param restCallback
	 */
	public static <T> void onResultOk(final T responseBean,
			final boolean isMainThread, final ResultCallback<T> restCallback) {
		if (isMainThread) {
			ESNBaseApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					// Sends status 1 with the payload. The BaseRespBean and String overloads above
					// reach this generic method through raw callbacks.
					restCallback.onResult(1, responseBean);
				}
			});
		} else {
			restCallback.onResult(1, responseBean);
		}
	}

	/**
	 * 正常返回结果
	 * 
	 * @param jsonResp
	 * @param fromCache
	 * @param isMainThread
	 * @param restCallback
	 */
	public static void onResultOk(final String jsonResp,
			final boolean fromCache, final boolean isMainThread,
			final IRequestCallback restCallback) {
		if (isMainThread) {
			ESNBaseApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					// The raw JSON text is wrapped with status 1 and the fromCache flag, so the
					// callback can tell cached data from a fresh response.
					restCallback.onResult(new ResultData(
							1, jsonResp, fromCache));
				}
			});
		} else {
			restCallback.onResult(new ResultData(1,
					jsonResp, fromCache));
		}
	}

	/**
	 * 网络异常处理，运行于UI线程中
	 * 
	 * @param restCallback
	 */
	public static void onHttpException(
			final HttpExceptionResult httpExceptionResult,
			ResultCallback restCallback) {
		onHttpException(httpExceptionResult, true, restCallback);
	}

	/**
	 * 网络异常处理
	 * 
	 * @param isMainThread
	 * @param restCallback
	 */
	public static void onHttpException(
			final HttpExceptionResult httpExceptionResult,
			final boolean isMainThread, final ResultCallback restCallback) {
		if (isMainThread) {
			ESNBaseApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					onHttpExceptionInCurrentThread(httpExceptionResult,
							restCallback);
				}
			});
		} else {
			onHttpExceptionInCurrentThread(httpExceptionResult, restCallback);
		}
	}

	/**
	 * 网络异常处理，运行于执行线程中
	 * 
	 * @param restCallback
	 */
	private static void onHttpExceptionInCurrentThread(
			HttpExceptionResult httpExceptionResult,
			ResultCallback restCallback) {

		// A missing result, or one without an exception, reports 5; otherwise the exception's
		// error code is passed. The payload is null either way.
		if (httpExceptionResult == null
				|| httpExceptionResult.getException() == null) {
			restCallback.onResult(5, null);
		} else {
			restCallback.onResult(httpExceptionResult.getException()
					.getErrorCode(), null);

		}
	}

	/**
	 * 启动请求操作，运行于UI线程中
	 * 
	 * @param restCallback
	 */
	public static void onStartRequest(ExecCallback restCallback) {
		onStartRequest(true, restCallback);
	}

	/**
	 * 启动请求操作
	 * 
	 * @param restCallback
	 */
	public static void onStartRequest(boolean isMainThread,
			final ExecCallback restCallback) {
		if (isMainThread) {
			ESNBaseApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					// ExecCallback is started through onPreExecute; the IRequestCallback overloads
					// below call onStart instead.
					restCallback.onPreExecute();
				}
			});
		} else {
			restCallback.onPreExecute();
		}
	}

	/**
	 * 刷新结果为空
	 * 
	 * @param restCallback
	 */
	public static void onResultEmpty(IRequestCallback restCallback) {
		onResultEmpty(true, restCallback);
	}

	/**
	 * 刷新结果为空
	 * 
	 * @param restCallback
	 */
	public static void onResultEmpty(boolean isMainThread,
			final IRequestCallback restCallback) {
		if (isMainThread) {
			ESNBaseApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					// Empty results for this callback family carry status 4, no data and fromCache
					// false.
					restCallback.onResult(new ResultData(
							4, null, false));
				}
			});
		} else {
			restCallback.onResult(new ResultData(
					4, null, false));
		}

	}

	/**
	 * 正常返回结果
	 * 
	 * @param responseBean
	 * @param restCallback
	 */
	public static void onResultOk(final BaseRespBean responseBean,
			final boolean fromCache, final IRequestCallback restCallback) {
		// Unlike its siblings, this overload has no thread flag and always posts to the main
		// handler.
		ESNBaseApplication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				restCallback.onResult(new ResultData(1,
						responseBean, fromCache));
			}
		});
	}

	/**
	 * 网络异常处理，运行于UI线程中
	 * 
	 * @param restCallback
	 */
	public static void onHttpException(
			final HttpExceptionResult httpExceptionResult,
			IRequestCallback restCallback) {
		onHttpException(httpExceptionResult, true, restCallback);
	}

	/**
	 * 网络异常处理
	 * 
	 * @param isMainThread
	 * @param restCallback
	 */
	public static void onHttpException(
			final HttpExceptionResult httpExceptionResult,
			final boolean isMainThread, final IRequestCallback restCallback) {
		if (isMainThread) {
			ESNBaseApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					// Uses the same code mapping as onHttpExceptionInCurrentThread, but wraps it
					// in a ResultData with fromCache false. The check is repeated in both
					// branches.
					if (httpExceptionResult == null
							|| httpExceptionResult.getException() == null) {
						restCallback.onResult(new ResultData(
								5, null, false));
					} else {
						restCallback.onResult(new ResultData(
								httpExceptionResult.getException()
										.getErrorCode(), null, false));

					}
				}
			});
		} else {

			if (httpExceptionResult == null
					|| httpExceptionResult.getException() == null) {
				restCallback.onResult(new ResultData(
						5, null, false));
			} else {
				restCallback.onResult(new ResultData(httpExceptionResult
						.getException().getErrorCode(), null, false));

			}
		}
	}

	/**
	 * 启动请求操作，运行于UI线程中
	 * 
	 * @param restCallback
	 */
	public static void onStartRequest(IRequestCallback restCallback) {
		onStartRequest(true, restCallback);
	}

	/**
	 * 启动请求操作
	 * 
	 * @param restCallback
	 */
	public static void onStartRequest(boolean isMainThread,
			final IRequestCallback restCallback) {
		if (isMainThread) {
			ESNBaseApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					restCallback.onStart();
				}
			});
		} else {
			restCallback.onStart();
		}
	}

}
