/*
 * Builds a sign-service URL from an interface and method value, runs the HTTP call as a FutureTask
 * on the shared thread pool, and uses a second pooled runnable to wait for that task with a
 * timeout read from SignCacheUtil. The waiting runnable turns any outcome into a ResponseBean,
 * adjusting codes in poor network conditions when retry is requested. It reports onStart and then
 * onResult2 to the callback through the main handler. The task's request field is the shared state
 * through which the waiter reads the url and requestMethod.
 */
package com.selrivo.youpu.app.checking.http;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.NetCheckUtils;
import com.galnovex.netlibrary.HttpParam;
import com.selrivo.youpu.app.checking3.sign.SignCacheUtil;
import com.selrivo.youpu.app.diworkchecking.response.ResponseBean;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncSignRequest {

    /**
     * Keeps a reference to its callable so the waiting runnable can reach the request's url and
     * requestMethod through the task.
     */
    static class RequestTask extends FutureTask<HttpResult> {

        RequestCallable request;

        public RequestTask(RequestCallable redelRequest) {
            super(redelRequest);

            this.request = redelRequest;
        }

    }

    static class RequestCallable implements Callable {
        private final SignAsync.RequestInterface requestInterface;
        public SignAsync.RequestMethod requestMethod;

        /**
         * The constructor always replaces this default; any value other than exactly "GET",
         * including null or "get", leads to a POST in execute3.
         */
        private String httpMethod = "GET";

        private Map<String, String> queryParams;
        private Map<String, String> bodyParams;
        private String url;

        @Override
        public Object call() throws Exception {
            return execute3();
        }

        public RequestCallable(String method, SignAsync.RequestInterface requestInterface, SignAsync.RequestMethod requestMethod, Map<String, String> queryParams, Map<String, String> bodyParams) {
            this.httpMethod = method;
            this.requestInterface = requestInterface;
            this.requestMethod = requestMethod;
            this.queryParams = queryParams;
            this.bodyParams = bodyParams;

            // The base url is fixed here, and execute3 builds the query in a local buffer, so this
            // field never carries query parameters and log lines show only the base.
            url = buildUrl();
        }

        private String buildUrl() {
            // With interface value "A" and method value "b", this yields the sign url followed by
            // "A/b".
            return new StringBuffer(SignAsync.getSignUrl()).append(requestInterface.getValue()).append("/").append(requestMethod.getValue()).toString();
        }

        public HttpResult execute3() throws Exception {
            StringBuffer sb = new StringBuffer(url);
            MLog.i("Sign", "<<<<<<<<<<<<<call url:" + url);
            //配置参数
            if (queryParams != null && queryParams.size() > 0) {
                // Each pair ends with "&" so clientV always follows a separator. For example, {k:
                // "a b"} gives "?k=a+b&clientV=" plus VERCODE, because URLEncoder encodes a space
                // as "+".
                sb.append("?");
                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                }
                sb.append("clientV=").append(ESNConstants.VERCODE);
            } else {
                sb.append("?clientV=").append(ESNConstants.VERCODE);
            }

            // GET sends no body and ignores bodyParams; every other method posts bodyParams to the
            // same query-bearing URL.
            if ("GET".equals(httpMethod)) {
                return HttpManager.doGet(new HttpParam(sb.toString(), null, null), HttpManager.RequestPolicy.ONLY_NET);

            } else {
                return HttpManager.doPost(new HttpParam(sb.toString(), bodyParams, null), HttpManager.RequestPolicy.ONLY_NET);
            }
        }
    }

    /**
     * Submits two pool jobs: the request task itself, and a waiter that blocks on it. Callbacks
     * always arrive on the main thread.
     */
    public static void sendAsync(String method, SignAsync.RequestInterface requestInterface, SignAsync.RequestMethod requestMethod, Map<String, String> queryParams, Map<String, String> bodyParams, final boolean doRetry, final SignAsync.SignCallback callback) {
        final RequestCallable request = new RequestCallable(method, requestInterface, requestMethod, queryParams, bodyParams);
        final RequestTask task = new RequestTask(request);
        CommonThreadPoolExecutor.getInstance().execute(task);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart(task.request.requestMethod);
                        }
                    }
                });
                // The base url without the query is used only for logging.
                String url = task.request.url;

                HttpResult result = null;
                try {
                    int timeOutValue = SignCacheUtil.getConnectTime();
                    EsnLogger.i("Sign", "timeOutValue:" + timeOutValue, true);
                    // Blocks the waiter thread for at most the configured number of seconds. For
                    // example, a value of 10 waits up to 10 s before a TimeoutException.
                    result = task.get(timeOutValue, TimeUnit.SECONDS);
                } catch (ExecutionException e) {
                    MLog.i("Sign", "!!!!!!!" + url + "    ExecutionException:" + e);
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    MLog.i("Sign", "!!!!!!!" + url + "   InterruptedException:" + e);
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    // Cancelling with true interrupts the worker thread so the HTTP call does not
                    // keep running after the waiter gives up. The result is then marked with code
                    // 7.
                    task.cancel(true);
                    MLog.i("Sign", "!!!!!!!" + url + "    TimeoutException:" + e);
                    result = new HttpResult(7,null,null);
                } catch (Exception e) {//其他情况
                    MLog.i("Sign", "!!!!!!!" + url + "    Exception:" + e);
                }
                // ExecutionException, InterruptedException and any other exception leave result
                // null, so every failure other than a timeout ends up with code 5.
                if (result == null) {
                    result = new HttpResult(5,null,null);
                }

                final ResponseBean response = new ResponseBean(result);

                // Codes are adjusted only when the caller asked for retry, the response needs a
                // retry, and the network is poor. A status error becomes status 0 with error 3,
                // and a timeout gets error 3.
                if (doRetry) {
                    if (response.needsRetry()) {
                        //弱网情况下，修改结果码
                        boolean isPoorNet = NetCheckUtils.isPoorNet();
                        if (isPoorNet && response.isStatusError()) {
                            response.setStatusCode(0);
                            response.setErrorCode(3);
                        }
                        if (isPoorNet && response.isTimeout()) {
                            response.setErrorCode(3);
                        }
                    }
                }

                // This logs the raw HttpResult, not the possibly adjusted response.
                EsnLogger.i("Sign", ">>>>>>网络请求：" + url + "  结果：" + result, true);
                // Posted to the same main handler after onStart from this same thread, so the
                // callback sees onStart before onResult2.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult2(task.request.requestMethod, response);
                        }
                    }
                });
            }
        });
    }
}
