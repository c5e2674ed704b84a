/*
 * Turns JSON responses from the server into callbacks on the main thread, reporting flag 0 as a
 * result and any other flag as an error carrying the response's description. A 401 flag also
 * starts a token refresh. An AtomicBoolean shared through the singleton lets only one refresh run
 * until its ready callback clears the flag. The dispatch helpers deliver error callbacks either
 * posted to the main handler or directly on the calling thread, depending on a boolean.
 */
package com.selrivo.dudu.http;

import android.text.TextUtils;

import com.selrivo.dudu.bean.BaseResult;
import com.selrivo.dudu.manager.DuDuAuthManager;
import com.selrivo.dudu.manager.DuDuResultCallback;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ResultHandler<T extends BaseResult> {

    /**
     * Compared with BaseResult.getFlag() in handleJson.
     */
    public static int successFlag = 0;
    public static int unauthorizedFlag = 401;
    public static int notFoundFlag = 404;

    private static ResultHandler instance;
    /**
     * True while a token refresh started by a 401 response is pending. It is exposed so other code
     * can read or set it.
     */
    private final AtomicBoolean sessionExpiring = new AtomicBoolean(false);

    public AtomicBoolean getSessionExpiring() {
        return sessionExpiring;
    }

    /**
     * Double-checked creation. The fast path reads the field once without locking, and the locked
     * path checks again so only one instance is created.
     */
    public static ResultHandler getInstance() {
        ResultHandler instanceTemp = instance;
        if (instanceTemp != null) {
            return instanceTemp;
        } else {
            synchronized (ResultHandler.class) {
                if (instance != null) {
                    return instance;
                } else {
                    instance = new ResultHandler();
                    return instance;
                }
            }
        }
    }

    /**
     * A null HttpResult produces no callback at all.
     */
    public void handleHttpResult(HttpResult result, final Class<T> clazz, final DuDuResultCallback<T> callback) {
        if (result != null) {
            String json = result.getResult();
            handleJson(json, clazz, callback);
        }
    }

    public void handleJson(String json, final Class<T> clazz, final DuDuResultCallback<T> callback) {
        // If parsing yields null, the RESULT_EMPTY error below is delivered on the calling thread,
        // not posted to the main handler.
        final T baseResult = GsonUtils.json2Bean(json, clazz);
        if (baseResult != null) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (baseResult.getFlag() == successFlag) {
                        callback.onResult(baseResult);
                    } else if (baseResult.getFlag() == unauthorizedFlag) {
                        callback.onError(DuDuResultCallback.ErrorState.FLAG_ERROR, baseResult.getDesc());
                        // Only the first 401 while no refresh is pending starts one. Later 401s
                        // receive the error without another refresh until onReady resets the flag.
                        if (sessionExpiring.compareAndSet(false, true)) {
                            DuDuAuthManager.getInstance().refreshTokenAsync(new DuDuAuthManager.ServiceReadyCallback() {
                                @Override
                                public void onReady() {
                                    sessionExpiring.set(false);
                                }
                            });
                        }
                    } else {
                        callback.onError(DuDuResultCallback.ErrorState.FLAG_ERROR, baseResult.getDesc());
                    }
                }
            });
        } else {
            callback.onError(DuDuResultCallback.ErrorState.RESULT_EMPTY, "");
        }
    }


    /**
     * When isOnMainThread is true, the callback is posted to the main handler. When it is false,
     * the callback runs immediately on the current thread.
     */
    public void dispatchError(boolean isOnMainThread, final DuDuResultCallback callback, final DuDuResultCallback.ErrorState errorState, final String errorMsg) {
        if (isOnMainThread) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errorState, errorMsg);
                }
            });
        } else {
            callback.onError(errorState, errorMsg);
        }
    }

    public void dispatchErrorOnMain(final DuDuResultCallback callback, final DuDuResultCallback.ErrorState errorState, final String errorMsg) {
        dispatchError(true, callback, errorState, errorMsg);
    }


    public void dispatchHttpError(boolean isOnMainThread, final DuDuResultCallback callback, final HttpExceptionResult httpResult) {
        if (isOnMainThread) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The message is the exception's error description, or "" when httpResult is
                    // null or the description is empty.
                    callback.onError(DuDuResultCallback.ErrorState.HTTP_ERROR, httpResult != null && !TextUtils.isEmpty(httpResult.getException().getErrorDescription()) ?
                            httpResult.getException().getErrorDescription() : "");
                }
            });
        } else {
            callback.onError(DuDuResultCallback.ErrorState.HTTP_ERROR, httpResult != null && !TextUtils.isEmpty(httpResult.getException().getErrorDescription()) ?
                    httpResult.getException().getErrorDescription() : "");
        }
    }

    /**
     * Always posts the error to the main handler.
     */
    public void dispatchHttpErrorOnMain(final DuDuResultCallback callback, final HttpExceptionResult httpResult) {
        dispatchHttpError(true, callback, httpResult);
    }

}
