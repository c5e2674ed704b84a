/*
 * Adapts the callback-based HttpManager requests to RxJava Observables and offers operators that
 * parse the body with GsonUtils. Each doX method wraps one HttpManager call in Observable.create,
 * so the request is issued anew on every subscription. Success emits the HttpResult and then
 * completes, while failure emits an RxHttpException carrying the HttpExceptionResult. toObject and
 * objectResBeanFunction are chained onto those Observables to turn the raw body into typed
 * objects, and the latter also fails with DataException when the body reports an error code.
 */
package com.galnovex.chaoke.base.esn.http;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.netlibrary.HttpParam;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class RxHttpManager {

    /**
     * GET through HttpManager.doGet, with requestPolicy passed along unchanged. Nothing is sent
     * until something subscribes, and a second subscription sends a second request.
     */
    public static Observable<HttpResult> doGet(final HttpParam httpParam, final HttpManager.RequestPolicy requestPolicy) {
        return Observable.create(new ObservableOnSubscribe<HttpResult>() {

            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<HttpResult> emitter) throws Exception {
                HttpManager.doGet(httpParam, requestPolicy, new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        // onNext followed by onComplete, so each subscription sees at most one
                        // item.
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        // The HttpExceptionResult rides inside RxHttpException so onError handlers
                        // can cast the Throwable and read the exception and tag.
                        emitter.onError(new RxHttpException(result));
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Same adapter as doGet, routed to HttpManager.doPost.
     */
    public static Observable<HttpResult> doPost(final HttpParam httpParam, final HttpManager.RequestPolicy requestPolicy) {
        return Observable.create(new ObservableOnSubscribe<HttpResult>() {

            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<HttpResult> emitter) throws Exception {
                HttpManager.doPost(httpParam, requestPolicy, new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {

                        emitter.onError(new RxHttpException(result));
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Same adapter, routed to HttpManager.doPutAsync.
     */
    public static Observable<HttpResult> doPut(final HttpParam httpParam, final HttpManager.RequestPolicy requestPolicy) {
        return Observable.create(new ObservableOnSubscribe<HttpResult>() {

            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<HttpResult> emitter) throws Exception {
                HttpManager.doPutAsync(httpParam, requestPolicy, new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {

                        emitter.onError(new RxHttpException(result));
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Same adapter, routed to HttpManager.doDeleteAsync.
     */
    public static Observable<HttpResult> doDelete(final HttpParam httpParam, final HttpManager.RequestPolicy requestPolicy) {
        return Observable.create(new ObservableOnSubscribe<HttpResult>() {

            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<HttpResult> emitter) throws Exception {
                HttpManager.doDeleteAsync(httpParam, requestPolicy, new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {

                        emitter.onError(new RxHttpException(result));
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Returns a transformer for use with compose(); each upstream HttpResult has its body string
     * parsed by GsonUtils into clazz and emitted downstream.
     */
    public static <T> ObservableTransformer<HttpResult, T> toObject(final Class<T> clazz) {
        return new ObservableTransformer<HttpResult, T>() {

            @Override
            public @io.reactivex.annotations.NonNull ObservableSource<T> apply(@io.reactivex.annotations.NonNull Observable<HttpResult> upstream) {
                return upstream.flatMap(new Function<HttpResult, ObservableSource<T>>() {

                    @Override
                    public ObservableSource<T> apply(@io.reactivex.annotations.NonNull final HttpResult result) throws Exception {
                        // Each result is parsed in its own inner Observable; under RxJava 2 a map
                        // that returns null ends the stream with a NullPointerException, so if
                        // GsonUtils returns null the subscriber gets an error rather than an item.
                        return Observable.just(result).map(new Function<HttpResult, T>() {
                            @Override
                            public T apply(@io.reactivex.annotations.NonNull final HttpResult result) throws Exception {

                                return GsonUtils.toObject(result.getResult(), clazz);

                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Parses the body as a BaseObjResBean whose data is a clazz and turns a nonzero errorCode into
     * DataException. A null bean skips the check and is returned as is.
     */
    public static <T> Function<HttpResult, BaseObjResBean<T>> objectResBeanFunction(final Class<T> clazz) {
        return new Function<HttpResult, BaseObjResBean<T>>() {
            @Override
            public BaseObjResBean<T> apply(@io.reactivex.annotations.NonNull HttpResult result) throws Exception {

                // TypeToken.getParameterized builds the generic type BaseObjResBean<clazz> so Gson
                // fills the data part with clazz instead of a plain map.
                BaseObjResBean<T> objResBean = GsonUtils.toObject(result.getResult(), TypeToken.getParameterized(BaseObjResBean.class, clazz).getType());
                if (objResBean != null && objResBean.getErrorCode() != 0) {//有错误码
                    // The exception message comes from the HttpResult's errorDescription, not from
                    // the parsed bean.
                    throw new DataException(result.getErrorDescription());
                }
                return objResBean;
            }
        };
    }

    /**
     * Put into the stream by the doX methods when a request fails; getHttpExceptionResult gives
     * the exception and tag back.
     */
    public static class RxHttpException extends Exception{
        private final HttpExceptionResult mHttpExceptionResult;

        public RxHttpException(HttpExceptionResult httpExceptionResult){
            mHttpExceptionResult = httpExceptionResult;
        }

        public HttpExceptionResult getHttpExceptionResult() {
            return mHttpExceptionResult;
        }
    }
    /**
     * Signals a body that parsed but reported a nonzero error code, as raised by
     * objectResBeanFunction.
     */
    public static class DataException extends Exception{
        public DataException(String msg){
                super(msg);
        }
    }

}
