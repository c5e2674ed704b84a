package com.galnovex.chaoke.base.esn.task;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.http.CallBackDataParser;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpParam;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * esn 接口的异步调用：地址为 URL_INVOKE + 分类 + "/" + 方法，公共参数（access_token、qz_id、vercode ...）由
 * HttpManager 补上。onPreExecute 在调用线程立即回调，onPostExecute 在主线程回调返回体；请求失败时返回体为
 * {"error_code":"-1","error_description":...}。带文件的参数（file_upload、attachment_*）以 multipart 上传。
 */
public class MAsyncTask {

    private static final String TAG = "MAsyncTask";
    /** NewRequestModel.requestFlag：2 表示带上当前空间 qz_id */
    private static final int FLAG_WITH_QZ = 2;

    /** 后台任务共用的线程池 */
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(4);

    private final String url;
    private volatile boolean cancelled;

    private MAsyncTask(String url) {
        this.url = url;
    }

    /**
     * 请求地址（不含 HttpManager 补上的公共参数）
     */
    public String getUrl() {
        return url;
    }

    /**
     * 取消后不再回调 onPostExecute；请求本身不中断
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean wasCancelled = cancelled;
        cancelled = true;
        return !wasCancelled;
    }

    public boolean cancel() {
        return cancel(true);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 随请求带上、在回调中原样返回的调用方数据
     */
    public static class TaskMessage {
        public int what;
        public Object obj;

        public TaskMessage() {
        }

        public TaskMessage(int what, Object obj) {
            this.what = what;
            this.obj = obj;
        }
    }

    public interface OnTaskListener {
        default void onPreExecute(TaskMessage taskMessage, RequestInterface requestInterface) {
        }

        default void onPostExecute(TaskMessage taskMessage, RequestInterface requestInterface, String result) {
        }
    }

    /**
     * 结果按解析器解析后回调：CommonDataParser 给出 Jmodel，CallBackDataParser 给出其类型的对象，
     * 没有解析器时给出返回体字符串；解析失败为 null
     */
    public interface NewOnTaskListener<T> {
        default void onPreExecute(TaskMessage taskMessage, RequestInterface requestInterface) {
        }

        default void onPostExecute(TaskMessage taskMessage, RequestInterface requestInterface, T result) {
        }
    }

    // ---------------------------------------------------------------- invoke

    public static MAsyncTask invokeApi(InvokeRequestCategory category, RequestInterface requestInterface,
                                 Map<String, ?> params, OnTaskListener listener) {
        return invokeApi(null, category, requestInterface, params, listener);
    }

    /**
     * requestFlag 为 2 时带上当前空间 qz_id
     */
    public static MAsyncTask invokeApi(InvokeRequestCategory category, RequestInterface requestInterface,
                                       Map<String, ?> params, OnTaskListener listener, int requestFlag) {
        Map<String, String> map = toMap(params);
        if (requestFlag == FLAG_WITH_QZ && !map.containsKey("qz_id")) {
            map.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        }
        return post(null, requestInterface, createUrl(category, requestInterface), map, listener);
    }

    public static MAsyncTask invokeApi(TaskMessage taskMessage, InvokeRequestCategory category, RequestInterface requestInterface,
                                 Map<String, ?> params, OnTaskListener listener) {
        return post(taskMessage, requestInterface, createUrl(category, requestInterface), toMap(params), listener);
    }

    public static MAsyncTask invokeApi(TaskMessage taskMessage, InvokeRequestCategory category, RequestInterface requestInterface,
                                 String accessToken, Map<String, ?> params, OnTaskListener listener) {
        Map<String, String> map = toMap(params);
        map.put("access_token", accessToken);
        return post(taskMessage, requestInterface, createUrl(category, requestInterface), map, listener);
    }

    public static MAsyncTask postInvokeApi(InvokeRequestCategory category, RequestInterface requestInterface,
                                     OnTaskListener listener, NameValuePair... params) {
        return post(null, requestInterface, createUrl(category, requestInterface), toMap(Arrays.asList(params)), listener);
    }

    /**
     * multipart 调用，文件参数的值为本地文件路径
     */
    public static MAsyncTask mutilsInvokeApi(InvokeRequestCategory category, RequestInterface requestInterface,
                                       OnTaskListener listener, NameValuePair... params) {
        return mutilsInvokeApi(null, category, requestInterface, listener, params);
    }

    public static MAsyncTask mutilsInvokeApi(TaskMessage taskMessage, InvokeRequestCategory category, RequestInterface requestInterface,
                                       OnTaskListener listener, NameValuePair... params) {
        return multiPost(taskMessage, requestInterface, createInvokeUrl(category, requestInterface, null), Arrays.asList(params), listener);
    }

    public static MAsyncTask mutilsInvokeApi(TaskMessage taskMessage, String urlPrefix, InvokeRequestCategory category,
                                       RequestInterface requestInterface, OnTaskListener listener,
                                       List<? extends NameValuePair> params) {
        String url = urlPrefix + category.getValue() + "/" + requestInterface.getValue() + "?" + commonQuery(true, true);
        return multiPost(taskMessage, requestInterface, url, params, listener);
    }

    /**
     * isPost 为 false 时用 GET；isMultipart 为 true 时以 multipart 提交
     */
    public static MAsyncTask actionApi(TaskMessage taskMessage, InvokeRequestCategory category, RequestInterface requestInterface,
                                 boolean isPost, boolean isMultipart, OnTaskListener listener,
                                 List<? extends NameValuePair> params) {
        if (isMultipart) {
            return multiPost(taskMessage, requestInterface, createInvokeUrl(category, requestInterface, null), params, listener);
        } else if (isPost) {
            return post(taskMessage, requestInterface, createUrl(category, requestInterface), toMap(params), listener);
        } else {
            return get(taskMessage, requestInterface, createUrl(category, requestInterface), toMap(params), listener);
        }
    }

    /**
     * 取当前用户在当前空间的资料
     */
    public static MAsyncTask requestUserInfo(OnTaskListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("member_id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        return invokeApi(InvokeRequestCategory.USER, RequestInterface.INVOKE_USER_GET_USER_INFO_IN_QZ, params, listener);
    }

    /**
     * 检查新版本
     */
    public static MAsyncTask update(OnTaskListener listener, Map<String, String> params) {
        return post(null, null, ESNConstants.URL_INVOKE + "app/checkUpdate", toMap(params), listener);
    }

    // ---------------------------------------------------------------- post / get by url

    public static MAsyncTask doPost(String url, OnTaskListener listener, Object params) {
        return post(null, null, url, toMap(params), listener);
    }

    public static MAsyncTask doPost(RequestInterface requestInterface, String url, OnTaskListener listener, Object params) {
        return post(null, requestInterface, url, toMap(params), listener);
    }

    public static MAsyncTask doPost(TaskMessage taskMessage, RequestInterface requestInterface, String url,
                              OnTaskListener listener, Object params) {
        return post(taskMessage, requestInterface, url, toMap(params), listener);
    }

    /**
     * requestFlag 为 2 时带上当前空间；withToken 为 false 时不带 access_token
     */
    public static MAsyncTask doPost(TaskMessage taskMessage, RequestInterface requestInterface, String url,
                              OnTaskListener listener, Object params, int requestFlag, boolean withToken) {
        Map<String, String> map = toMap(params);
        if (requestFlag == FLAG_WITH_QZ && !map.containsKey("qz_id")) {
            map.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        }
        HttpParam httpParam = new HttpParam(url, map, taskMessage);
        httpParam.setCacheable(!withToken);
        return send(true, httpParam, taskMessage, requestInterface, listener);
    }

    public static MAsyncTask doGet(String url, Map<String, String> params, OnTaskListener listener) {
        return get(null, null, url, toMap(params), listener);
    }

    // ---------------------------------------------------------------- NewRequestModel

    public static MAsyncTask doPost(NewRequestModel requestModel, NewOnTaskListener<String> listener) {
        return request(true, requestModel, null, listener);
    }

    /**
     * parser 为 CommonDataParser、CallBackDataParser 或 null
     */
    public static MAsyncTask doPost(NewRequestModel requestModel, Object parser, NewOnTaskListener listener) {
        return request(true, requestModel, parser, listener);
    }

    public static MAsyncTask doGet(NewRequestModel requestModel, Object parser, NewOnTaskListener listener) {
        return request(false, requestModel, parser, listener);
    }

    // ---------------------------------------------------------------- urls

    public static String createInvokeUrl(InvokeRequestCategory category, RequestInterface requestInterface, Map<String, ?> params) {
        return buildUrl(category, requestInterface, params, true, true, UserInfoManager.getInstance().getQzId());
    }

    public static String createInvokeUrlNoQz(InvokeRequestCategory category, RequestInterface requestInterface, Map<String, ?> params) {
        return buildUrl(category, requestInterface, params, false, true, 0);
    }

    public static String createInvokeUrlNoVersion(InvokeRequestCategory category, RequestInterface requestInterface, Map<String, ?> params) {
        return buildUrl(category, requestInterface, params, true, false, UserInfoManager.getInstance().getQzId());
    }

    public static String createInvokeUrlNoVersionWithQz(InvokeRequestCategory category, RequestInterface requestInterface,
                                                        int qzId, Map<String, ?> params) {
        return buildUrl(category, requestInterface, params, true, false, qzId);
    }

    public static String createInvokeUrlWithQzId(InvokeRequestCategory category, RequestInterface requestInterface,
                                                 int qzId, Map<String, ?> params) {
        return buildUrl(category, requestInterface, params, true, true, qzId);
    }

    /**
     * 跨空间调用：qz_id 为目标空间
     */
    public static String createInvokeUrlWithCrossQzId(InvokeRequestCategory category, RequestInterface requestInterface,
                                                      int crossQzId, Map<String, ?> params) {
        return buildUrl(category, requestInterface, params, true, true, crossQzId);
    }

    private static String createUrl(InvokeRequestCategory category, RequestInterface requestInterface) {
        return category == null ? ESNConstants.URL_INVOKE + requestInterface.getValue()
                : ESNConstants.URL_INVOKE + category.getValue() + "/" + requestInterface.getValue();
    }

    private static String buildUrl(InvokeRequestCategory category, RequestInterface requestInterface, Map<String, ?> params,
                                   boolean withQz, boolean withVersion, int qzId) {
        StringBuilder sb = new StringBuilder(createUrl(category, requestInterface));
        sb.append('?').append("access_token=").append(encode(UserInfoManager.getInstance().getAccessToken()));
        if (withQz) {
            sb.append("&qz_id=").append(qzId);
        }
        if (withVersion) {
            sb.append("&vercode=").append(ESNConstants.VERCODE);
        }
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                sb.append('&').append(entry.getKey()).append('=').append(encode(String.valueOf(entry.getValue())));
            }
        }
        return sb.toString();
    }

    private static String commonQuery(boolean withQz, boolean withVersion) {
        StringBuilder sb = new StringBuilder("access_token=").append(encode(UserInfoManager.getInstance().getAccessToken()));
        if (withQz) {
            sb.append("&qz_id=").append(UserInfoManager.getInstance().getQzId());
        }
        if (withVersion) {
            sb.append("&vercode=").append(ESNConstants.VERCODE);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // ---------------------------------------------------------------- sending

    private static MAsyncTask post(TaskMessage taskMessage, RequestInterface requestInterface, String url,
                             Map<String, String> params, OnTaskListener listener) {
        return send(true, new HttpParam(url, params, taskMessage), taskMessage, requestInterface, listener);
    }

    private static MAsyncTask get(TaskMessage taskMessage, RequestInterface requestInterface, String url,
                            Map<String, String> params, OnTaskListener listener) {
        return send(false, new HttpParam(url, params, taskMessage), taskMessage, requestInterface, listener);
    }

    private static MAsyncTask send(boolean isPost, HttpParam httpParam, final TaskMessage taskMessage,
                             final RequestInterface requestInterface, final OnTaskListener listener) {
        final MAsyncTask task = new MAsyncTask(httpParam.getUrl());
        if (listener != null) {
            listener.onPreExecute(taskMessage, requestInterface);
        }
        HttpRequestCallback callback = new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                task.deliver(listener, taskMessage, requestInterface, result.getResult());
            }

            @Override
            public void onError(HttpExceptionResult result) {
                EsnLogger.w(TAG, "request error, api=" + requestInterface + ", " + result, true);
                task.deliver(listener, taskMessage, requestInterface, errorJson(result));
            }
        };
        if (isPost) {
            HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, callback);
        } else {
            HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, callback);
        }
        return task;
    }

    private static MAsyncTask multiPost(final TaskMessage taskMessage, final RequestInterface requestInterface, final String url,
                                  final List<? extends NameValuePair> params, final OnTaskListener listener) {
        final MAsyncTask task = new MAsyncTask(url);
        if (listener != null) {
            listener.onPreExecute(taskMessage, requestInterface);
        }
        THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = UrlManager.doMultiPost(url, params);
                task.deliver(listener, taskMessage, requestInterface, result != null ? result : errorJson(null));
            }
        });
        return task;
    }

    /**
     * 在主线程回调结果；任务已取消时不回调
     */
    private void deliver(final OnTaskListener listener, final TaskMessage taskMessage,
                         final RequestInterface requestInterface, final String result) {
        if (listener == null || cancelled) {
            return;
        }
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onPostExecute(taskMessage, requestInterface, result);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static MAsyncTask request(boolean isPost, NewRequestModel requestModel, final Object parser,
                                final NewOnTaskListener listener) {
        final TaskMessage taskMessage = requestModel.getTaskMessage();
        final RequestInterface requestInterface = requestModel.getRequestInterface();
        String url = requestModel.getUrl();
        if (url == null) {
            url = createUrl(requestModel.getCategory(), requestInterface);
        }
        Map<String, String> params = toMap(requestModel.getParams());
        if (requestModel.getRequestFlag() == FLAG_WITH_QZ && !params.containsKey("qz_id")) {
            params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        }
        OnTaskListener bridge = new OnTaskListener() {
            @Override
            public void onPreExecute(TaskMessage message, RequestInterface api) {
                if (listener != null) {
                    listener.onPreExecute(message, api);
                }
            }

            @Override
            public void onPostExecute(TaskMessage message, RequestInterface api, String result) {
                if (listener == null) {
                    return;
                }
                Object data;
                if (parser instanceof CommonDataParser) {
                    data = ((CommonDataParser) parser).parse(result);
                } else if (parser instanceof CallBackDataParser) {
                    data = ((CallBackDataParser) parser).parse(result);
                } else {
                    data = result;
                }
                listener.onPostExecute(message, api, data);
            }
        };
        return send(isPost, new HttpParam(url, params, taskMessage), taskMessage, requestInterface, bridge);
    }

    // ---------------------------------------------------------------- params

    /**
     * Map 或 NameValuePair 列表转为可修改的字符串 Map；null 为空 Map
     */
    private static Map<String, String> toMap(Object params) {
        Map<String, String> map = new LinkedHashMap<>();
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                map.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        } else if (params instanceof List) {
            for (Object item : (List<?>) params) {
                NameValuePair pair = (NameValuePair) item;
                map.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        return map;
    }

    private static String errorJson(HttpExceptionResult result) {
        try {
            JSONObject json = new JSONObject();
            json.put("error_code", "-1");
            json.put("error_description", result == null || result.getException() == null ? "network error"
                    : String.valueOf(result.getException().getMessage()));
            return json.toString();
        } catch (Exception e) {
            return "{\"error_code\":\"-1\"}";
        }
    }
}
