/*
 * Wraps a lower-level HTTP executor with app-wide request handling. Every public entry point
 * funnels into requestSafely and request, which validate the param, add common query params and
 * headers, apply a cache policy, check connectivity, rebuild the param for the method and then
 * send it either blocking or in the background. Blocking calls return an HttpResult whose error
 * code encodes the outcome: 1 success, 0 unexpected exception, 2 invalid input, 3 offline, 4 no
 * data, and in the timed wrappers 5 failure and 7 timeout. Background calls report through a
 * callback that may be an IHttpCallback or an HttpRequestCallback. Cached bodies are keyed by url,
 * params, headers and the current member id, and retry-enabled requests can send a hash field from
 * the cached body back to the server.
 */
package com.galnovex.chaoke.base.esn.http;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.netlibrary.HttpRequestMethod;
import com.galnovex.netlibrary.HttpCallback2;
import com.galnovex.netlibrary.HttpConfig;
import com.galnovex.netlibrary.HttpResponse2;
import com.galnovex.netlibrary.HttpRequestExecutor;
import com.galnovex.netlibrary.SslConfig;
import com.galnovex.netlibrary.SslProvider;
import com.galnovex.sns.im.util.YMDeviceUtil;

import java.security.KeyStore;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Http封装
 *
 */
public class HttpManager {
    /**
     * Log tag for every EsnLogger call in this class.
     */
    private static final String TAG = "HttpManager";

    static {
        // Runs when the class is loaded, so the SslProvider cert config that the timeout overloads
        // read is normally in place before any request method can run.
        init();
    }

    /**
     * These are header names, added only when httpParam.isCancelled() is true; the matching query
     * params use the literal keys access_token and qz_id instead.
     */
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String CURRENT_QZ_ID = "currentQzId";
    /**
     * Query param key, filled with ESNUrlConstants.APP_TYPE unless the caller already set it.
     */
    private static final String APPTYPE = "appType";
    /**
     * Placed only in the cache-key params by getCacheParams and never sent, so each logged-in
     * member gets separate cache entries.
     */
    private static final String MEMBER_ID_FOR_CACHE = "member_id_for_cache";
    /**
     * Used as both a query param key and a header key; a value the caller already supplied is
     * kept.
     */
    public static final String LANGUAGE = "language";
    public static final String VERCODE = "vercode";
    /**
     * Values for PRODUCT_LINE: PAD when YMDeviceUtil reports a pad, otherwise APP.
     */
    public static final String APP = "app";
    public static final String PAD = "pad";
    /**
     * Header set by addAgentHeader, replacing any value the caller put there.
     */
    public static final String AGENT = "User-Agent";
    /**
     * Query param put on every request, including ones that skip the common params.
     */
    public static final String PRODUCT_LINE = "uspace_product_line";
    public static final String USPACE = "uspace";
    /**
     * Reserved param key: request() rejects a caller-supplied agent_id with code 2 and otherwise
     * fills it with USPACE.
     */
    public static final String AGENT_ID = "agent_id";
    /**
     * Installs the default TLS config only when none is present, so a config set earlier is kept;
     * if getHttpCertConfig fails, null is passed to the provider.
     */
    public static void init() {
        if (SslProvider.getInstance().getCertConfig() == null) {
            SslProvider.getInstance().setCertConfig(getHttpCertConfig());
        }
    }

    /**
     * get请求
     *
     * @param httpParam
     */
    public static void doGetAsync(HttpParam httpParam,
                                  RequestPolicy policy,
                                  HttpRequestCallback httpCallback) {
        // Queues the request on HttpThreadPoolExecutor and returns at once; the outcome arrives
        // only through the callback.
        requestAsync(HttpRequestExecutor.getDefaultConfig(), httpParam, httpCallback, policy, HttpRequestMethod.GET);
    }

    /**
     * Behaves exactly like doGetAsync with the same arguments; despite the name it does not block.
     */
    public static void doGet(HttpParam httpParam,
                                  RequestPolicy policy,
                                  HttpRequestCallback httpCallback) {
        requestAsync(HttpRequestExecutor.getDefaultConfig(), httpParam, httpCallback, policy, HttpRequestMethod.GET);
    }
    /**
     * Runs the blocking form of the request on CommonThreadPoolExecutor and waits for it in a
     * second pool task. The caller therefore gets a limit of requestTimeOut seconds on the whole
     * pipeline, cache and connectivity handling included. Callbacks run on that pool thread.
     */
    public static void doGet(final int requestTimeOut, final HttpParam httpParam,
                             final RequestPolicy requestPolicy,
                             final HttpRequestCallback httpCallback) {
        // Uses the blocking path with a null callback, so request() reports only through the
        // returned HttpResult, which is never null on that path.
        final FutureTask futureTask = new FutureTask(new Callable() {
            @Override
            public HttpResult call() throws Exception {
                return requestSafely(HttpRequestExecutor.getDefaultConfig(), httpParam, null, requestPolicy, HttpRequestMethod.GET, true);
            }
        });
        // The request task is submitted before the waiter, so it can start while the waiter is
        // blocked in get.
        CommonThreadPoolExecutor.getInstance().execute(futureTask);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // onStartRequest fires before waiting, even when the result later comes from
                // cache.
                httpCallback.onStartRequest();
                try {
                    // Waits at most requestTimeOut seconds from this call; on timeout the request
                    // task is not cancelled, so it may still finish in the background and its
                    // result is dropped.
                    HttpResult httpResult = (HttpResult)futureTask.get(requestTimeOut, TimeUnit.SECONDS);
                    // Code 1 is success; any other code (0, 2, 3 or 4) becomes an HttpException
                    // carrying the result's status code, headers and body.
                    if (httpResult.getErrorCode() == 1) {
                        onSuccessCallback(httpCallback, httpResult, httpResult.isFromCache());
                    } else {
                        HttpException httpException = new HttpException(httpResult.getErrorCode(),
                                httpResult.getStatusCode(), httpResult.getHeaders(),
                                httpResult.getResult());
                        onErrorCallback(httpCallback, httpException, httpParam.getBody());
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    // A failure inside the request task maps to code 5.
                    onErrorCallback(httpCallback, new HttpException(5, e), httpParam.getBody());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    onErrorCallback(httpCallback, new HttpException(5, e), httpParam.getBody());
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    // Timeout is the only case mapped to code 7, which lets callers tell it apart
                    // from other failures.
                    onErrorCallback(httpCallback, new HttpException(7, e), httpParam.getBody());
                } catch (Exception e) {
                    // Also catches exceptions thrown by the callback itself, so a callback that
                    // throws from onSuccess is then given onError with code 5.
                    onErrorCallback(httpCallback, new HttpException(5, e), httpParam.getBody());
                }
            }
        });
    }
    /**
     * post请求
     *
     * @param requestTimeOut
     * @param httpParam
     * @param requestPolicy
     * @param httpCallback
     */
    public static void doPost(final int requestTimeOut, final HttpParam httpParam,
                               final RequestPolicy requestPolicy,
                               final HttpRequestCallback httpCallback) {
        // Same timed scheme as the doGet timeout overload, sending POST.
        final FutureTask futureTask = new FutureTask(new Callable() {
            @Override
            public HttpResult call() throws Exception {
                return requestSafely(HttpRequestExecutor.getDefaultConfig(), httpParam, null, requestPolicy, HttpRequestMethod.POST, true);
            }
        });
        CommonThreadPoolExecutor.getInstance().execute(futureTask);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                httpCallback.onStartRequest();
                try {
                    // The timeout is counted in seconds from this get call, not from submission of
                    // the request task.
                    HttpResult httpResult = (HttpResult)futureTask.get(requestTimeOut, TimeUnit.SECONDS);
                    if (httpResult.getErrorCode() == 1) {
                        onSuccessCallback(httpCallback, httpResult, httpResult.isFromCache());
                    } else {
                        HttpException httpException = new HttpException(httpResult.getErrorCode(),
                                httpResult.getStatusCode(), httpResult.getHeaders(),
                                httpResult.getResult());
                        onErrorCallback(httpCallback, httpException, httpParam.getBody());
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    onErrorCallback(httpCallback, new HttpException(5, e), httpParam.getBody());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    onErrorCallback(httpCallback, new HttpException(5, e), httpParam.getBody());
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    onErrorCallback(httpCallback, new HttpException(7, e), httpParam.getBody());
                } catch (Exception e) {
                    onErrorCallback(httpCallback, new HttpException(5, e), httpParam.getBody());
                }
            }
        });
    }
    /**
     * Blocks the calling thread for the whole request and returns its result; it never returns
     * null.
     */
    public static HttpResult doGet(HttpParam httpParam, RequestPolicy policy) {
        return requestSafely(HttpRequestExecutor.getDefaultConfig(), httpParam, null, policy, HttpRequestMethod.GET, true);
    }

    /**
     * Builds a one-off HttpConfig that uses the same value for read, connect and write timeouts
     * and reuses the installed TLS socket factory and hostname verifier. SslProvider must already
     * hold a cert config.
     */
    public static HttpResult doGet(int timeout, HttpParam httpParam, RequestPolicy policy) {
        return requestSafely(new HttpConfig.Builder()
                .setReadTimeout(timeout)
                .setConnectTimeout(timeout)
                .setWriteTimeout(timeout)
                .setSslSocketFactory(SslProvider.getInstance().getCertConfig().getSslSocketFactory())
                .setHostnameVerifier(SslProvider.getInstance().getCertConfig().getHostNameVerrifier())
                .build(), httpParam, null, policy, HttpRequestMethod.GET, true);
    }

    /**
     * post请求
     *
     * @param httpParam
     */
    public static void doPostAsync(HttpParam httpParam,
                                   RequestPolicy policy,
                                   HttpRequestCallback httpCallback) {
        // Queues a POST in the background; the outcome arrives only through the callback.
        requestAsync(HttpRequestExecutor.getDefaultConfig(), httpParam, httpCallback, policy, HttpRequestMethod.POST);
    }
    public static void doPost(HttpParam httpParam,
                              RequestPolicy policy,
                              HttpRequestCallback httpCallback) {
        // Same behaviour as doPostAsync with the same arguments; it does not block.
        requestAsync(HttpRequestExecutor.getDefaultConfig(), httpParam, httpCallback, policy, HttpRequestMethod.POST);
    }

    @Deprecated
    public static void doGetAsync(HttpParam httpParam, IHttpCallback httpCallback) {
        // Legacy callback form that defaults to ONLY_NET, so no cache is read or written.
        doGetAsync(httpParam, RequestPolicy.ONLY_NET, httpCallback);
    }

    /**
     * get请求
     *
     * @param httpParam
     * @param httpCallback
     */
    @Deprecated
    public static void doGetAsync(HttpParam httpParam,
                                  RequestPolicy policy, IHttpCallback httpCallback) {
        // requestAsync is generic in the callback type, so an IHttpCallback goes through the same
        // pipeline and is told apart only when results are dispatched.
        requestAsync(HttpRequestExecutor.getDefaultConfig(), httpParam, httpCallback, policy, HttpRequestMethod.GET);
    }

    @Deprecated
    public static void doPostAsync(HttpParam httpParam,
                                   IHttpCallback httpCallback) {
        // Resolves to the private IHttpCallback overload below, not the public HttpRequestCallback
        // one, because Java picks overloads by the static type of the callback.
        doPostAsync(httpParam, RequestPolicy.ONLY_NET, httpCallback);
    }

    /**
     * post请求
     *
     * @param httpParam
     * @param httpCallback
     */
    @Deprecated
    private static void doPostAsync(HttpParam httpParam,
                                    RequestPolicy policy,
                                    IHttpCallback httpCallback) {
        requestAsync(HttpRequestExecutor.getDefaultConfig(), httpParam, httpCallback, policy, HttpRequestMethod.POST);
    }

    public static HttpResult doPost(final HttpParam httpParam, final RequestPolicy policy) {
        // Blocking POST; with a JSON post param type no common params are added and no cache
        // policy applies.
        return requestSafely(HttpRequestExecutor.getDefaultConfig(), httpParam, null, policy, HttpRequestMethod.POST, true);
    }

    public static HttpResult doPost(int timeout, final HttpParam httpParam, final RequestPolicy policy) {
        // Blocking POST with a per-call timeout config; it needs the SslProvider cert config to be
        // set.
        return requestSafely(new HttpConfig.Builder()
                .setReadTimeout(timeout)
                .setConnectTimeout(timeout)
                .setWriteTimeout(timeout)
                .setSslSocketFactory(SslProvider.getInstance().getCertConfig().getSslSocketFactory())
                .setHostnameVerifier(SslProvider.getInstance().getCertConfig().getHostNameVerrifier())
                .build(), httpParam, null, policy, HttpRequestMethod.POST, true);
    }

    public static void doPostAsync(final int timeout, final HttpParam httpParam,
                                   final RequestPolicy policy,
                                   final HttpRequestCallback httpCallback) {
        // The per-call config is built on the caller's thread before the request is queued.
        final HttpConfig httpConfig = new HttpConfig.Builder()
                .setReadTimeout(timeout)
                .setConnectTimeout(timeout)
                .setWriteTimeout(timeout)
                .setSslSocketFactory(SslProvider.getInstance().getCertConfig().getSslSocketFactory())
                .setHostnameVerifier(SslProvider.getInstance().getCertConfig().getHostNameVerrifier())
                .build();
        requestAsync(httpConfig, httpParam, httpCallback, policy, HttpRequestMethod.POST);
    }
    public static void doGetAsync(final int timeout, final HttpParam httpParam,
                                  final RequestPolicy policy,
                                  final HttpRequestCallback httpCallback) {
        // Background GET with a per-call timeout config built from the installed TLS settings.
        final HttpConfig httpConfig = new HttpConfig.Builder()
                .setReadTimeout(timeout)
                .setConnectTimeout(timeout)
                .setWriteTimeout(timeout)
                .setSslSocketFactory(SslProvider.getInstance().getCertConfig().getSslSocketFactory())
                .setHostnameVerifier(SslProvider.getInstance().getCertConfig().getHostNameVerrifier())
                .build();
        requestAsync(httpConfig, httpParam, httpCallback, policy, HttpRequestMethod.GET);
    }

    /**
     * put请求
     *
     * @param httpParam
     * @param httpCallback
     */
    public static void doPutAsync(final HttpParam httpParam,
                                  final RequestPolicy policy,
                                  final HttpRequestCallback httpCallback) {
        // PUT is treated like POST: common params and caching apply only when the post param type
        // is null or Map.
        requestAsync(HttpRequestExecutor.getDefaultConfig(), httpParam, httpCallback, policy, HttpRequestMethod.PUT);
    }

    public static HttpResult doPut(final HttpParam httpParam, final RequestPolicy policy) {
        return requestSafely(HttpRequestExecutor.getDefaultConfig(), httpParam, null, policy, HttpRequestMethod.PUT, true);
    }


    /**
     * delete请求
     *
     * @param httpParam
     * @param httpCallback
     */
    public static void doDeleteAsync(final HttpParam httpParam,
                                     final RequestPolicy policy,
                                     final HttpRequestCallback httpCallback) {
        // DELETE is treated like GET: its params always get common params and may be cached.
        requestAsync(HttpRequestExecutor.getDefaultConfig(), httpParam, httpCallback, policy, HttpRequestMethod.DELETE);
    }

    public static HttpResult doDelete(final HttpParam httpParam, final RequestPolicy policy) {
        return requestSafely(HttpRequestExecutor.getDefaultConfig(), httpParam, null, policy, HttpRequestMethod.DELETE, true);
    }


    /**
     * patch请求
     *
     * @param httpParam
     * @param httpCallback
     */
    public static void doPatchAsync(final HttpParam httpParam,
                                    final RequestPolicy policy,
                                    final HttpRequestCallback httpCallback) {
        // PATCH is treated like POST for common params, caching and body building.
        requestAsync(HttpRequestExecutor.getDefaultConfig(), httpParam, httpCallback, policy, HttpRequestMethod.PATCH);
    }

    public static HttpResult doPatch(final HttpParam httpParam, final RequestPolicy policy) {
        return requestSafely(HttpRequestExecutor.getDefaultConfig(), httpParam, null, policy, HttpRequestMethod.PATCH, true);
    }


    /**
     * head请求
     *
     * @param httpParam
     * @param httpCallback
     */
    public static void doHeadAsync(final HttpParam httpParam,
                                   final RequestPolicy policy,
                                   final HttpRequestCallback httpCallback) {
        // HEAD is treated like GET; its response body is still passed to the cache step when the
        // policy asks for it.
        requestAsync(HttpRequestExecutor.getDefaultConfig(), httpParam, httpCallback, policy, HttpRequestMethod.HEAD);
    }

    public static HttpResult doHead(final HttpParam httpParam, final RequestPolicy policy) {
        return requestSafely(HttpRequestExecutor.getDefaultConfig(), httpParam, null, policy, HttpRequestMethod.HEAD, true);
    }


    private static <T> void requestAsync(final HttpConfig httpConfig, final HttpParam httpParam, final T httpCallback,
                                         final RequestPolicy requestPolicy, final HttpRequestMethod httpRequestMethod) {
        // Moves the whole request() pipeline, including cache reads and the connectivity check,
        // onto HttpThreadPoolExecutor. The HttpResult it returns is discarded because isSync is
        // false.
        HttpThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                requestSafely(httpConfig, httpParam, httpCallback, requestPolicy, httpRequestMethod, false);
            }
        });
    }

    /**
     * Routes any exception from request() to the caller's channel. A blocking call gets a code 0
     * HttpResult carrying the exception message; a background call gets a code 0 error callback
     * with a null tag, and null is returned.
     */
    private static <T> HttpResult requestSafely(final HttpConfig httpConfig, final HttpParam httpParam, final T httpCallback,
                                                final RequestPolicy requestPolicy, final HttpRequestMethod httpRequestMethod,
                                                final boolean isSync) {
        HttpResult httpResult = null;
        try {
            httpResult = request(httpConfig, httpParam, httpCallback, requestPolicy, httpRequestMethod, isSync);
        } catch (Exception e) {
            EsnLogger.e(TAG, "request exception:", true, e);
            if (isSync) {
                httpResult = new HttpResult(0, e.getMessage(), null);
            } else {
                onErrorCallback(httpCallback, new HttpException(0, e),
                        null);
            }
        }
        return httpResult;
    }

    /**
     * Core pipeline. Common params and headers are added before the cache key is derived. The
     * cache policy runs before the connectivity check, so cached data can still be served offline.
     * Headers are finalised before the param is rebuilt for sending. With isSync true every path
     * returns a non-null HttpResult, and blocking callers in this class pass a null callback; with
     * isSync false it returns null and reports through the callback.
     */
    private static <T> HttpResult request(HttpConfig httpConfig, HttpParam httpParam, final T httpCallback,
                                          RequestPolicy requestPolicy, HttpRequestMethod httpRequestMethod, final boolean isSync) {
        // A null param is reported as code 2 with no tag, because the tag is taken from the param.
        if (httpParam == null) {
            if (isSync) {
                return new HttpResult(2, "httpParam can't be null", null);
            } else {
                onErrorCallback(httpCallback, 2, null);
                return null;
            }
        }

        // The object returned by getBody() serves as the tag for every result, callback and
        // rebuilt param.
        final Object tag = httpParam.getBody();
        final String url = httpParam.getUrl();

        // A null or empty url is reported as code 2.
        if (TextUtils.isEmpty(url)) {
            if (isSync) {
                return new HttpResult(2, "url can't be empty", tag);
            } else {
                onErrorCallback(httpCallback, 2, tag);
                return null;
            }
        }

        Map<String, String> params = httpParam.getParams();
        // needCacheable is true for GET, DELETE and HEAD; for POST, PUT and PATCH it is true only
        // with a null or Map post param type. For example, a POST with a JSON body gets false, so
        // it receives no common params and every cache policy is skipped, making it behave like
        // ONLY_NET.
        boolean needCacheable = true;
        if (httpRequestMethod == HttpRequestMethod.POST || httpRequestMethod == HttpRequestMethod.PUT || httpRequestMethod == HttpRequestMethod.PATCH) {
            needCacheable = (httpParam.getPostParamType() == null || httpParam.getPostParamType() == HttpParam.PostParamType.Map);
        }
        // The map is created only when the blocks below will write to it.
        if (needCacheable && params == null) {
            params = new ArrayMap<>();
        }

        // isEnabled() gates the common query params; values the caller already set are kept,
        // except for agent_id.
        if (needCacheable && httpParam.isEnabled()) {
            // The access token is added only when isCacheable() is false, and
            // getParamsExcludeFromCacheKey keeps access_token out of the cache key in any case.
            if (!httpParam.isCacheable()) {
                params.put("access_token", UserInfoManager.getInstance().getAccessToken());
            }

            // qz_id is filled from UserInfoManager only when isShowLoading() is true and the
            // caller has not set it.
            if (!params.containsKey("qz_id") && httpParam.isShowLoading()) {
                params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
            }

            if (!params.containsKey(VERCODE)) {
                params.put(VERCODE, ESNConstants.VERCODE);
            }
            if (!params.containsKey(APPTYPE)) {
                params.put(APPTYPE, ESNUrlConstants.APP_TYPE);
            }
            if (!params.containsKey(LANGUAGE)) {
                params.put(LANGUAGE, LanguageUtil.getLanguageString());
            }
            // A caller-supplied agent_id aborts the request with code 2 before any cache or
            // network work.
            if(params.containsKey(AGENT_ID)){
                if (isSync) {
                    return new HttpResult(2, "agent_id is keyword, can't be used", tag);
                } else {
                    onErrorCallback(httpCallback, 2, tag);
                    return null;
                }
            }else {
                params.put(AGENT_ID, USPACE);
            }
        }

        // isCancelled() gates the common headers, mirroring the param block with header names. The
        // map is written back through setHeaders, so both the cache key and the sent param see
        // these headers.
        if (httpParam.isCancelled()) {
            Map<String, String> headParams = httpParam.getHeaders();
            if (headParams == null) {
                headParams = new ArrayMap<>();
            }
            if (!httpParam.isCacheable()) {
                headParams.put(ACCESS_TOKEN, UserInfoManager.getInstance().getAccessToken());
            }
            if (!headParams.containsKey(CURRENT_QZ_ID) && httpParam.isShowLoading()) {
                headParams.put(CURRENT_QZ_ID, String.valueOf(UserInfoManager.getInstance().getQzId()));
            }

            if (!headParams.containsKey(VERCODE)) {
                headParams.put(VERCODE, ESNConstants.VERCODE);
            }
            if (!headParams.containsKey(LANGUAGE)) {
                headParams.put(LANGUAGE, LanguageUtil.getLanguageString());
            }
            httpParam.setHeaders(headParams);
        }

        // Needed when the common params were skipped, for example a JSON POST with no params,
        // because PRODUCT_LINE is always put.
        if (params == null) {
            params = new ArrayMap<>();
        }
        // Put before the cache key is built, so a pad and a phone keep separate cache entries for
        // the same url.
        params.put(PRODUCT_LINE, (YMDeviceUtil.isPad(ESNBaseApplication.getContext()) ? PAD : APP));

        // Set only by a CACHE_OR_NET hit; in that case the network call only refreshes the cache
        // and its result is not delivered.
        boolean isCacheValid = false;
        String resultFromCache = null;
        NewCacheModel cacheModel = null;

        // CACHE_AND_NET: a background caller gets the cached body first (isCache true) and later
        // the network body, so the callback can fire twice. A blocking caller ignores the cache
        // and gets only the network result. Example with a cache hit and a network success:
        // onSuccess(cache), then onStartRequest, then onSuccess(network).
        if (requestPolicy == RequestPolicy.CACHE_AND_NET && needCacheable) {
            // Must run before getCacheModel, so the not-modified key is already in the excluded
            // set used for the cache key.
            excludeNotModifedKey(httpParam);
            cacheModel = getCacheModel(url, getCacheParams(params, httpParam.getHeaders()), httpParam);
            final String json = CacheManager.readCache(cacheModel);
            if (!TextUtils.isEmpty(json)) {
                if (!isSync) {
                    onSuccessCallback(httpCallback, json, tag, true);
                }
                // 存在缓存的时候加入hash参数
                addNotModifiedKeyToRequest(httpParam, json, params);
            }
        } else if (requestPolicy == RequestPolicy.NET_AND_SAVE_CACHE && needCacheable) {
            // NET_AND_SAVE_CACHE: the cache model is built so processResp can save the network
            // body; on retry the cached body is read only to send its hash back.
            excludeNotModifedKey(httpParam);
            cacheModel = getCacheModel(url, getCacheParams(params, httpParam.getHeaders()), httpParam);
            if (httpParam.isRetry()) {
                // 从缓存中读取hash值保存下次请求用
                final String json = CacheManager.readCache(cacheModel);
                if (!TextUtils.isEmpty(json)) {
                    addNotModifiedKeyToRequest(httpParam, json, params);
                }
            }

        } else if (requestPolicy == RequestPolicy.ONLY_CACHE && needCacheable) {
            // ONLY_CACHE never uses the network. It returns code 1 with the cached body
            // (isFromCache true) or code 4 when nothing is cached, even when offline.
            excludeNotModifedKey(httpParam);
            final Map<String, String> cacheParams = getCacheParams(params, httpParam.getHeaders());
            final String json = CacheManager.readCache(getCacheModel(url, cacheParams, httpParam));
            EsnLogger.i(TAG, String.format("%s, ONLY_CACHE, url=%s, params=%s, result=%s, tag=%s", "HttpRequest", url,
                    cacheParams, EsnLogger.getLogContent(json), tag));
            if (!TextUtils.isEmpty(json)) {
                if (isSync) {
                    return new HttpResult(1, json, tag, true);
                } else {
                    onSuccessCallback(httpCallback, json, tag, true);
                    return null;
                }
            } else {
                if (isSync) {
                    return new HttpResult(4, null, tag, false);
                } else {
                    onErrorCallback(httpCallback, 4, tag);
                    return null;
                }
            }
        } else if (requestPolicy == RequestPolicy.SAVE_CACHE && needCacheable) {
            // SAVE_CACHE stores httpParam.getCacheKey() as the body under the key derived from url
            // and params, then reports success with a null result; nothing is sent.
            excludeNotModifedKey(httpParam);
            final Map<String, String> cacheParams = getCacheParams(params, httpParam.getHeaders());
            final NewCacheModel newCacheModel = getCacheModel(url, cacheParams, httpParam);
            final String cacheData = httpParam.getCacheKey();
            CacheManager.writeToCache(newCacheModel, cacheData);
            EsnLogger.i(TAG, String.format("%s, SAVE_CACHE end, url=%s, params=%s, cacheData=%s, tag=%s", "HttpRequest", url,
                    cacheParams, EsnLogger.getLogContent(cacheData), tag));
            if (isSync) {
                return new HttpResult(1, null, tag, false);
            } else {
                onSuccessCallback(httpCallback, (String)null, tag, false);
                return null;
            }
        } else if (requestPolicy == RequestPolicy.CACHE_OR_NET && needCacheable) {
            // CACHE_OR_NET: on a hit the cached body is delivered now and isCacheValid is set; the
            // request still goes out below, but only to refresh the cache. On a miss it behaves
            // like NET_AND_SAVE_CACHE.
            excludeNotModifedKey(httpParam);
            final Map<String, String> cacheParams = getCacheParams(params, httpParam.getHeaders());
            cacheModel = getCacheModel(url, cacheParams, httpParam);
            final String json = CacheManager.readCache(cacheModel);
            if (!TextUtils.isEmpty(json)) {
                EsnLogger.i(TAG, String.format("%s, CACHE_OR_NET, cache hit, url=%s, params=%s, result=%s, tag=%s", "HttpRequest",
                        url, cacheParams, EsnLogger.getLogContent(json), tag));
                isCacheValid = true;
                resultFromCache = json;
                if (!isSync) {
                    onSuccessCallback(httpCallback, json, tag, true);
                }
                // 存在缓存的时候加入hash参数
                addNotModifiedKeyToRequest(httpParam, json, params);
            }
        }

        // The offline check comes after the cache step, so cached data is still served. Example: a
        // CACHE_OR_NET hit while offline returns code 1 with the cached body. A CACHE_AND_NET hit
        // while offline gives a background caller the cached success and then a code 3 error,
        // because isCacheValid stays false for that policy.
        if (!NetWorkUtils.isConnectivity(ESNBaseApplication.getContext())) {
            if (isCacheValid) {
                if (isSync) {
                    return new HttpResult(1, resultFromCache, tag, true);
                } else {
                    // The background caller already received the cached body above, so nothing
                    // more is reported.
                    return null;
                }
            } else {
                if (isSync) {
                    return new HttpResult(3, null, tag, false);
                }
                onErrorCallback(httpCallback, 3, tag);
                return null;
            }
        }


        // The param actually sent, which may be a rebuilt copy rather than the caller's param.
        HttpParam realHttpParam = null;

        // 不同的请求方式处理不同的参数
        switch (httpRequestMethod) {
            // With isEnabled() the param is rebuilt from the merged params and the current
            // headers; otherwise the caller's param is sent as it is.
            case GET:
                // fall through
            case DELETE:
                // fall through
            case HEAD:
                if (httpParam.isEnabled()) {
                    realHttpParam = buildHttpParam(url, httpParam.getHeaders(), params, tag);
                } else {
                    realHttpParam = httpParam;
                }
                addAgentHeader(realHttpParam);
                break;

            case POST:
                // fall through
            case PUT:
                // fall through
            case PATCH:
                // A null post param type is handled the same way as Map.
                if (httpParam.getPostParamType() != null) {
                    switch (httpParam.getPostParamType()) {
                        case Map:
                            if (httpParam.isEnabled()) {
                                realHttpParam = buildHttpParam(url, httpParam.getHeaders(), params, tag);
                            } else {
                                realHttpParam = httpParam;
                            }
                            break;
                        // JSON bodies are sent from getBodyText() with the current headers; the
                        // merged params, including PRODUCT_LINE, are not part of this param.
                        case JSON:
                            realHttpParam = new HttpParam(url, httpParam.getHeaders(),
                                    httpParam.getPostParamType(), httpParam.getBodyText(), tag);
                            break;
                        // Any other post param type throws here, and requestSafely turns that into
                        // code 0.
                        default:
                            throw new UnsupportedOperationException(String.format("Not yet support this param type: %s",
                                    httpParam.getPostParamType()));
                    }
                } else {
                    if(httpParam.isEnabled()){
                        realHttpParam = buildHttpParam(url, httpParam.getHeaders(), params, tag);
                    }else{
                        realHttpParam = httpParam;
                    }
                }
                // The User-Agent is set last, on the param actually sent.
                addAgentHeader(realHttpParam);
                break;
        }

        final boolean isCacheValid1 = isCacheValid;
        final NewCacheModel cacheModel1 = cacheModel;
        if (isSync) {
            // A blocking cache hit (only CACHE_OR_NET sets it) returns the cached body at once and
            // sends the request in the background with justCache true, so its result only updates
            // the cache.
            if (isCacheValid1) {
                // 缓存命中时直接返回缓存，网络请求只用于更新缓存
                HttpRequestExecutor.sendAsync(httpConfig, realHttpParam, httpRequestMethod, getInnerCallback(url, isCacheValid1, httpCallback, requestPolicy, needCacheable, cacheModel1));
                return new HttpResult(1, resultFromCache, tag, true);
            } else {
                // Blocks until the executor returns; a null result maps to code 4.
                final HttpResult httpResult = HttpRequestExecutor.sendSync(httpConfig, realHttpParam, httpRequestMethod);
                if (httpResult != null) {
                    // processResp writes the cache for the caching policies; the callback is null
                    // on this path, so nothing is dispatched.
                    if (httpResult.getErrorCode() == 1) {
                        processResp(httpResult, url, isCacheValid1, httpCallback, requestPolicy, needCacheable, cacheModel1);
                    } else {
                        EsnLogger.w(TAG, String.format("%s, doRequestSync error, url=%s, errorCode=%s, result=%s, tag=%s", "HttpRequest", url,
                                httpResult.getErrorCode(), EsnLogger.getLogContent(httpResult.getResult()), httpResult.getTag()));
                    }
                } else {
                    return new HttpResult(4, null, tag, false);
                }
                return httpResult;
            }
        } else {
            // onStartRequest is skipped after a CACHE_OR_NET hit, since the caller already has its
            // data and will receive nothing more.
            if (httpCallback != null && (httpCallback instanceof HttpRequestCallback) && !isCacheValid1) {
                ((HttpRequestCallback)httpCallback).onStartRequest();
            }
            HttpRequestExecutor.sendAsync(httpConfig, realHttpParam, httpRequestMethod, getInnerCallback(url, isCacheValid1, httpCallback, requestPolicy, needCacheable, cacheModel1));
            return null;
        }
    }

    /**
     * Bridges executor callbacks to the caller. When justCache is true, both success and error are
     * silenced so background refreshes stay invisible, though the cache is still written on
     * success.
     */
    private static <T> HttpCallback2 getInnerCallback(final String url, final boolean justCache, final T httpCallback,
                                                      final RequestPolicy requestPolicy,
                                                      final boolean needCacheable,
                                                      final NewCacheModel cacheModel) {

        return new HttpCallback2() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                processResp(response, url, justCache, httpCallback, requestPolicy, needCacheable, cacheModel);
            }

            @Override
            public void onError(HttpException exception, Object tag) {
                EsnLogger.w(TAG, String.format("%s, onError, url=%s, exception=%s, tag=%s", "HttpRequest", url,
                        exception != null ? exception.toString() : null, tag));
                if (justCache) {
                    return;
                }
                onErrorCallback(httpCallback, exception, tag);
            }
        };
    }

    /**
     * Shared by the blocking path and background success. It writes non-empty bodies to cache for
     * CACHE_OR_NET, NET_AND_SAVE_CACHE and CACHE_AND_NET when needCacheable is true, which are
     * exactly the cases where request() built cacheModel. An empty body leaves any existing entry
     * untouched.
     */
    private static <T> void processResp(HttpResponse2 response, String url, boolean justCache, T httpCallback,
                                        RequestPolicy requestPolicy,
                                        boolean needCacheable, NewCacheModel cacheModel) {
        if (response == null) {
            EsnLogger.i(TAG, String.format("%s, onSuccess, url=%s, httpResp is null", "HttpRequest", url));
            if (justCache) {
                return;
            }
            // A null response outside a cache refresh is reported as code 4 with no tag.
            onErrorCallback(httpCallback, 4, null);
        } else {
            EsnLogger.i(TAG, String.format("%s, onSuccess, url=%s, result=%s, tag=%s", "HttpRequest", url,
                    EsnLogger.getLogContent(response.getResult()), response.getTag()));
            if ((requestPolicy == RequestPolicy.CACHE_OR_NET
                    || requestPolicy == RequestPolicy.NET_AND_SAVE_CACHE
                    || requestPolicy == RequestPolicy.CACHE_AND_NET)
                    && needCacheable) {
                if (!TextUtils.isEmpty(response.getResult())) {
                    CacheManager.writeToCache(cacheModel, response.getResult());
                }
            }

            if (justCache) {
                return;
            }
            // Network results are always flagged with isCache false.
            onSuccessCallback(httpCallback, response, false);
        }
    }

    /**
     * Creates the header map when it is missing and always calls setHeaders, so the sent param
     * carries a User-Agent even if it started with no headers.
     */
    private static void addAgentHeader(HttpParam httpParam) {
        Map<String, String> headerParams = httpParam.getHeaders();
        if (headerParams != null) {
            headerParams.put(AGENT, buildHeaderUserAgent());
        } else {
            headerParams = new ArrayMap<>();
            headerParams.put(AGENT, buildHeaderUserAgent());
        }
        httpParam.setHeaders(headerParams);
    }

    /**
     * The result has the form esn_enterprise_develop/<versionName> (Android; <manufacturer>;
     * <phone name>; <OS version>).
     */
    private static String buildHeaderUserAgent() {
        String UA = "esn_enterprise_develop" + "/"
                + SystemUtil.getAppVersionName(ESNBaseApplication.getContext()) + " " + "("
                + "Android"+"; "+DeviceInfoUtils.getManufacturer()+"; "+DeviceInfoUtils.getPhoneName()+"; "+DeviceInfoUtils.getOSVersion()+")";
        return UA;
    }

    /**
     * The rebuilt param keeps the url and headers and carries the given tag; params are first
     * passed through EncryptUtil.sortTreeMapWithKT.
     */
    private static HttpParam buildHttpParam(final String url, final Map<String, String> headers,
                                            final Map<String, String> params, final Object tag) {
        Map<String, String> sortedParams = EncryptUtil.sortTreeMapWithKT(params);
        return new HttpParam(url, headers, sortedParams, tag);
    }

    /**
     * Returns the name of the not-modified field: the param's string tag when it is set, otherwise
     * hash. For example, a null tag gives hash and a tag of v gives v.
     */
    private static String getNotModifiedKey(String tag) {
        return TextUtils.isEmpty(tag) ? "hash" : tag;
    }

    /**
     * Dispatches by runtime type. An IHttpCallback gets the raw string and tag; an
     * HttpRequestCallback gets an HttpResult with code 1. A null callback or any other type is
     * ignored.
     */
    private static <T> void onSuccessCallback(T httpCallback, String result, Object tag, boolean isCache) {
        if (httpCallback != null) {
            if (httpCallback instanceof IHttpCallback) {
                ((IHttpCallback)httpCallback).onSuccess(result, tag);
            } else if (httpCallback instanceof HttpRequestCallback) {
                ((HttpRequestCallback)httpCallback).onSuccess(
                        new HttpResult(1, result, tag, isCache));
            }
        }
    }


    /**
     * Network variant: it tolerates a null response for an IHttpCallback and leaves the wrapping
     * to HttpResult.build for an HttpRequestCallback.
     */
    private static <T> void onSuccessCallback(T httpCallback, HttpResponse2 httpResp, boolean isCache) {
        if (httpCallback == null) return;

        if (httpCallback instanceof IHttpCallback) {
            final String result = httpResp != null ? httpResp.getResult() : null;
            final Object tag = httpResp != null ? httpResp.getTag() : null;
            ((IHttpCallback)httpCallback).onSuccess(result, tag);
        } else if (httpCallback instanceof HttpRequestCallback) {
            ((HttpRequestCallback)httpCallback).onSuccess(HttpResult.build(1, httpResp, isCache));
        }
    }

    /**
     * Wraps a bare error code in an HttpException with no cause.
     */
    private static <T> void onErrorCallback(T httpCallback, int errorCode, Object tag) {
        onErrorCallback(httpCallback, new HttpException(errorCode, null), tag);
    }


    /**
     * An HttpRequestCallback receives the exception and tag bundled in an HttpExceptionResult; a
     * null callback is ignored.
     */
    private static <T> void onErrorCallback(T httpCallback, HttpException exception, Object tag) {
        if (httpCallback == null) {
            return;
        }
        if (httpCallback instanceof IHttpCallback) {
            ((IHttpCallback)httpCallback).onError(exception, tag);
        } else if (httpCallback instanceof HttpRequestCallback) {
            ((HttpRequestCallback)httpCallback).onError(new HttpExceptionResult(exception, tag));
        }
    }

    /**
     * For retry-enabled params, adds the not-modified key to the param's filter keys, so the hash
     * value sent back never changes the cache key. If the key is already present it returns
     * without calling setFilterKeys, and it does nothing when isRetry() is false.
     */
    private static void excludeNotModifedKey(HttpParam httpParam) {
        if (httpParam.isRetry()) {
            final String notModifedKey = getNotModifiedKey(httpParam.getTag());
            Set<String> filterKeys = httpParam.getFilterKeys();
            if (filterKeys == null) {
                filterKeys = new HashSet<>();
            } else if (filterKeys.contains(notModifedKey)) {
                return;
            }
            filterKeys.add(notModifedKey);
            httpParam.setFilterKeys(filterKeys);
        }
    }

    /**
     * On retry, copies the not-modified field from the cached JSON body into params, unless the
     * value is empty or the key is already set. Example: with no tag and a cached body of
     * {"hash":"x1"}, it adds hash=x1. request() calls this after the cache model is built, so the
     * value stays out of the key.
     */
    private static void addNotModifiedKeyToRequest(HttpParam httpParam, String cacheData, Map<String, String> params) {
        if (httpParam.isRetry()) {
            JSONObject jsonObject = JsonUtil.getJsonObject(cacheData);
            if (jsonObject != null) {
                final String key = getNotModifiedKey(httpParam.getTag());
                final String value = jsonObject.optString(key);
                if (!TextUtils.isEmpty(value) && !params.containsKey(key)) {
                    params.put(key, value);
                }
            }
        }
    }

    /**
     * The cache key is built from the url and params, minus the excluded keys.
     */
    private static NewCacheModel getCacheModel(String url, Map<String, String> params, HttpParam httpParam) {
        return new NewCacheModel(url, params, getParamsExcludeFromCacheKey(httpParam));
    }

    /**
     * Merges params and then headers into a fresh map, so a header wins over a param with the same
     * key, and the member id entry overrides both; the caller's maps are left unchanged. Example:
     * params {a=1} and headers {a=2} give a=2 plus member_id_for_cache.
     */
    private static Map<String, String> getCacheParams(Map<String, String> realParams, Map<String, String> headers) {
        Map<String, String> cacheParams = new ArrayMap<>();
        if (realParams != null) {
            cacheParams.putAll(realParams);
        }
        if (headers != null) {
            cacheParams.putAll(headers);
        }
        // 缓存按用户区分
        cacheParams.put(MEMBER_ID_FOR_CACHE, String.valueOf(UserInfoManager.getInstance().getMuserId()));

        return cacheParams;
    }

    /**
     * Copies the filter keys so the param's own set is not changed, then adds access_token so the
     * token param never splits cache entries.
     */
    private static Set<String> getParamsExcludeFromCacheKey(HttpParam httpParam) {
        Set<String> filterKeys = httpParam.getFilterKeys();
        final Set<String> paramsExcludeFromCacheKey;
        if (filterKeys == null) {
            paramsExcludeFromCacheKey = new HashSet<>();
        } else {
            paramsExcludeFromCacheKey = new HashSet<>(filterKeys);
        }

        if (!paramsExcludeFromCacheKey.contains("access_token")) {
            paramsExcludeFromCacheKey.add("access_token");
        }
        return paramsExcludeFromCacheKey;
    }
    /**
     * 接口请求节流策略
     */
    public enum RequestPolicy {
        /**
         * 只走网络
         */
        ONLY_NET,
        /**
         * 优先缓存，没有缓存再走网络
         */
        CACHE_OR_NET,
        /**
         * 只走缓存
         */
        ONLY_CACHE,
        /**
         * 走网络，并且保存缓存
         */
        NET_AND_SAVE_CACHE,
        /**
         * 先返回缓存，再走网络
         */
        CACHE_AND_NET,
        /**
         * 只保存缓存
         */
        SAVE_CACHE
    }

    /**
     * 获取https证书配置
     *
     * @return
     */
    private static SslConfig getHttpCertConfig() {
        // Builds a TLS context that trusts the platform's default CA store (a null KeyStore) and
        // uses the default hostname verifier; any failure is logged and yields null.
        try{
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            final SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            // The returned config hands back the objects built above, so every request using it
            // shares one socket factory and one verifier.
            return new SslConfig() {
                @Override
                public SSLSocketFactory getSslSocketFactory() {
                    return socketFactory;
                }

                @Override
                public HostnameVerifier getHostNameVerrifier() {
                    return hostnameVerifier;
                }
            };
        }catch (Exception e){
            EsnLogger.e(TAG, "getHttpCertConfig exception:", true, e);
            return null;
        }

    }


    /**
     * Cancels requests registered under this tag in HttpRequestExecutor; request() passes
     * httpParam.getBody() as the tag of the params it rebuilds.
     */
    public static void cancel(Object tag) {
        HttpRequestExecutor.cancelRequests(tag);
    }

    /**
     * Always reads the hash field, unlike getNotModifiedKey, which may use the param's tag
     * instead.
     */
    public static String getNotModifiedFieldValue(String jsonString) {
        return JsonUtil.getFieldStringValue(jsonString, "hash");
    }


    public static String getNotModifiedFieldValue(JSONObject jsonObject) {
        // Same fixed hash lookup on an already parsed object; optString gives an empty string when
        // the field is absent.
        return jsonObject.optString("hash");
    }
}
