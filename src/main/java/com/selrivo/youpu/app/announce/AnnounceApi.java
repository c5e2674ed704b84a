/*
 * Wraps the announcement HTTP endpoints behind one object that is reached through getInstance.
 * Each public method copies its arguments into a string map, pairs that map with a URL constant
 * from UrlConsts in an HttpParam, and passes it to HttpManager with a cache policy and an
 * anonymous HttpRequestCallback. Most methods take an ExecCallback<String>: they post onPreExecute
 * and onResult onto the main handler and hand back the raw response string without parsing it.
 * postAnnounceListOrg works differently: it parses the body with Gson into a typed list bean and
 * reports every event through ResponseHelper to an IRequestCallback. No method depends on another
 * having been called first.
 */
package com.selrivo.youpu.app.announce;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.AnnounceListOrg;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.netlibrary.HttpParam;
import com.selrivo.youpu.util.ResponseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-request state, so concurrent calls do not share anything beyond the singleton
 * reference; each request owns its own parameter map and callback.
 */
public class AnnounceApi {

    /**
     * Stays null until the first getInstance call creates the object.
     */
    private static AnnounceApi instance = null;

    /**
     * Creates the instance lazily on the first call, so every later call returns that same object.
     */
    public static AnnounceApi getInstance(){
        // The check and the assignment are not synchronized; the class has no fields apart from
        // this one, so any instance behaves the same as any other.
        if (instance == null)
            instance = new AnnounceApi();

        return instance;
    }

    /**
     * 验证成员权限
     */
    public void checkMemberPermission(final ExecCallback<String> callback){

        // A null callback ends the method before any HttpParam is built, so no request is sent at
        // all; every ExecCallback method in this class begins with this same guard.
        if(callback == null)
            return;

        // Only the URL is supplied; the parameter map and the third argument are both null, so
        // this GET carries no query fields of its own.
        HttpParam mHttpParam = new HttpParam(UrlConsts.ANNOUNCE_CHECK_MEMBER_PERMISSION,null,null);
        // Uses CACHE_OR_NET; the anonymous callback turns the three HttpManager events (start,
        // error, success) into ExecCallback calls.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                // Picks the result code: when the error carries an exception, its getErrorCode
                // value is reported; when the error or its exception is null, the fixed code 5 is
                // reported instead. The data is null in both cases.
                if(e != null&&e.getException() != null){
                    // Each callback is posted to the main handler instead of being called
                    // directly, so onPreExecute and onResult always run on that handler's looper
                    // thread, whatever thread HttpManager reports from.
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // e is read inside the Runnable when it runs, not when it is posted;
                            // the null check above guarantees getException is non-null at this
                            // point.
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Reached when the error object itself is null or holds no exception,
                            // so the caller gets 5 rather than a NullPointerException.
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                // onPreExecute goes through the same handler queue as onResult. Messages posted to
                // one handler run in posting order, so if onStartRequest fires before onSuccess or
                // onError, the caller sees onPreExecute first.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                // A null HttpResult on the success path is reported as code 4 with null data. This
                // keeps it apart from the error path's 5 or server error code.
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Code 1 comes with the raw body string from getResult, unparsed;
                            // turning it into objects is left to the caller. httpResult is
                            // declared final so that the Runnable can capture it.
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取发布公告组织列表
     */
    public void getPublishOrgList(final ExecCallback<String> callback){

        // Same early return as the other ExecCallback methods: without a callback the organization
        // list is not requested.
        if(callback == null)
            return;

        // Like the permission check, this GET carries no parameters; only the URL constant
        // differs.
        HttpParam mHttpParam = new HttpParam(UrlConsts.ANNOUNCE_PUBLISH_ORG_LIST,null,null);
        // CACHE_OR_NET here as well; the start, error and success handling below mirrors
        // checkMemberPermission exactly.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                // The error code from the exception takes priority; 5 is only the fallback when
                // that detail is absent.
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                // The null check comes before any use of httpResult, so the success Runnable never
                // dereferences a null result.
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The caller gets code 1 and the response text as returned; an empty
                            // body string is still delivered as a success.
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取列表组织列表
     */
    public void getListOrgList(final ExecCallback<String> callback){

        // A missing callback means nothing is sent, so callers that only want the side effect must
        // still pass a callback.
        if(callback == null)
            return;

        // Parameterless GET against the list-organization URL; HttpParam receives null rather than
        // an empty map.
        HttpParam mHttpParam = new HttpParam(UrlConsts.ANNOUNCE_LIST_ORG_LIST,null,null);
        // Cached data may satisfy this request according to CACHE_OR_NET; results still arrive on
        // the main handler.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                // A null result on success yields code 4, mirroring the other ExecCallback
                // methods.
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取公告组织列表
     * @param url
     * @param requestCallback
     */
    public void postAnnounceListOrg(String url,final IRequestCallback<BaseListResBean<AnnounceListOrg>> requestCallback){
        // Unlike the parameterless GETs above, which pass null, this call passes an empty map. No
        // keys are ever added to it.
        HashMap<String, String> params = new HashMap<String,String>();

        // The URL comes from the caller instead of a UrlConsts constant, so this method can reach
        // any endpoint that returns the same list shape.
        HttpParam mHttpParam = new HttpParam(url, params,null);
        // Retry is switched on only for this request; none of the other HttpParam objects in the
        // class call setRetry.
        mHttpParam.setRetry(true);

        // Posts asynchronously with CACHE_AND_NET. This is the only method that neither checks its
        // callback for null nor posts to the main handler itself; each event is passed to a
        // ResponseHelper method.
        HttpManager.doPostAsync(mHttpParam, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult httpResult) {
                // A null HttpResult goes to notifyResultEmpty instead of being parsed, so Gson is
                // never given a missing body.
                if (httpResult == null){
                    ResponseHelper.notifyResultEmpty(requestCallback);
                }else{
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // AnnounceListOrg elements instead of untyped maps. The returned object is
                    // cast to the raw BaseListResBean.
                    BaseListResBean resp = (BaseListResBean) GsonUtils.toObject(httpResult.getResult(), new TypeToken<BaseListResBean<AnnounceListOrg>>() {
                    }.getType());
                    // isFromCache is passed along with the parsed bean, so the callback can tell
                    // cached data from fresh network data.
                    ResponseHelper.notifyResultOk(resp, httpResult.isFromCache(), requestCallback);
                }
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                // The whole exception result, null or not, is handed to ResponseHelper; no error
                // code is extracted here.
                ResponseHelper.notifyHttpException(httpExceptionResult, requestCallback);
            }

            @Override
            public void onStartRequest() {
                // The start event is forwarded the same way, without a main-handler post in this
                // class.
                ResponseHelper.notifyStartRequest(requestCallback);
            }
        });
    }

    /**
     * 获取某个公告组织下我的公告分类列表
     */
    public void getMyAfficheTypeList(String org_id,String classify_name,final ExecCallback<String> callback){

        // Returns before building parameters when no callback is given.
        if(callback == null)
            return;

        // The map is built fresh for each call, so parameters never leak between requests.
        final Map<String, String> params = new HashMap<>();
        // org_id is already a String. String.valueOf(Object) turns a null argument into the
        // four-letter text "null" rather than leaving the entry null.
        params.put("org_id", String.valueOf(org_id));
        // The classify_name argument is sent under the key classify_id, and it goes through
        // String.valueOf the same way, so null becomes "null".
        params.put("classify_id", String.valueOf(classify_name));

        // The map becomes the query of a GET to the my-affiche-type URL.
        HttpParam mHttpParam = new HttpParam(UrlConsts.ANNOUNCE_MY_AFFICHE_TYPE_LIST, params,null);
        // Unlike the other ExecCallback GETs in this class, this one uses CACHE_AND_NET.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The raw type-list text is returned with code 1 for the caller to
                            // parse.
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取列表公告分类列表
     */
    public void getListTypeList(int org_id,int classify_id,final ExecCallback<String> callback){

        // Nothing is sent without a callback.
        if(callback == null)
            return;

        // Both ids are ints here, so String.valueOf gives plain decimal text: org_id 12 and
        // classify_id 3 become "12" and "3". Nothing can be null.
        final Map<String, String> params = new HashMap<>();
        params.put("org_id", String.valueOf(org_id));
        params.put("classify_id", String.valueOf(classify_id));

        HttpParam mHttpParam = new HttpParam(UrlConsts.ANNOUNCE_LIST_TYPE_LIST, params,null);
        // CACHE_OR_NET, with the same result codes 1, 4, 5 or the exception's error code.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取列表公告详情列表
     */
    public void getAnnounceList(String org_id,String classify_id,String pageCount,String hasRead,String page,final ExecCallback<String> callback){

        // Returns at once if callback is null.
        if(callback == null)
            return;

        // org_id and classify_id are always put into the map, but without String.valueOf, so a
        // null argument stays a null map value.
        final Map<String, String> params = new HashMap<>();
        params.put("org_id", org_id);
        params.put("classify_id", classify_id);

        // The paging and filter fields are optional. TextUtils.isEmpty is true for both null and
        // "", so pageCount "" is dropped, while pageCount "20" is sent as count=20.
        if(!TextUtils.isEmpty(pageCount))
            params.put("count", pageCount);
        // hasRead is sent as has_read only when it is non-empty, so the server sees no read filter
        // otherwise.
        if(!TextUtils.isEmpty(hasRead))
            params.put("has_read", hasRead);
        // A null or empty page leaves the page key out entirely rather than sending an empty
        // value.
        if(!TextUtils.isEmpty(page))
            params.put("page", page);

        // Up to five fields reach the announcement-list URL: the two ids always, plus count,
        // has_read and page when present.
        HttpParam mHttpParam = new HttpParam(UrlConsts.ANNOUNCE_LIST, params,null);
        // CACHE_OR_NET; the outcome reaches the caller through the main handler as in the other
        // methods.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取我发布的公告列表
     */
    public void getMyPublishAnnounceList(String org_id,String classify_id,String pageCount,String hasRead,String page,final ExecCallback<String> callback){

        // Same guard: no callback, no request.
        if(callback == null)
            return;

        // Builds the same parameter shape as getAnnounceList; only the URL differs below.
        final Map<String, String> params = new HashMap<>();
        params.put("org_id", org_id);
        params.put("classify_id", classify_id);

        // count, has_read and page follow the same rule: each is added only when its argument is
        // neither null nor empty.
        if(!TextUtils.isEmpty(pageCount))
            params.put("count", pageCount);
        if(!TextUtils.isEmpty(hasRead))
            params.put("has_read", hasRead);
        if(!TextUtils.isEmpty(page))
            params.put("page", page);

        // Points at the my-published list URL with the same keys that the general list uses.
        HttpParam mHttpParam = new HttpParam(UrlConsts.MY_PUBLISH_ANNOUNCE_LIST, params,null);
        // Uses CACHE_OR_NET, matching getAnnounceList.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取草稿箱列表
     */
    public void getDraftAnnounceList(String org_id,String classify_id,String pageCount,String page,final ExecCallback<String> callback){

        // Without a callback the draft list is not requested.
        if(callback == null)
            return;

        final Map<String, String> params = new HashMap<>();
        // Here the ids do go through String.valueOf, so null becomes "null", unlike
        // getAnnounceList, which stores raw values.
        params.put("org_id", String.valueOf(org_id));
        params.put("classify_id", String.valueOf(classify_id));

        // The draft request has no has_read field; only count and page are optional extras.
        if(!TextUtils.isEmpty(pageCount))
            params.put("count", pageCount);
        if(!TextUtils.isEmpty(page))
            params.put("page", page);

        // GET to the draft-list URL with two to four fields.
        HttpParam mHttpParam = new HttpParam(UrlConsts.DRAFT_ANNOUNCE_LIST, params,null);
        // CACHE_OR_NET, with results posted to the main handler.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取收藏公告列表列表
     */
    public void getFavAnnounceList(String search_key,String pageCount,String page,final ExecCallback<String> callback){

        // Returns early on a null callback.
        if(callback == null)
            return;

        // All three fields are optional here, so with null or empty arguments the map stays empty
        // and the request carries no query fields.
        final Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(pageCount))
            params.put("count", pageCount);
        if(!TextUtils.isEmpty(page))
            params.put("page", page);
        // The search text is sent as keywords, a different key from the searchkey that
        // searchAnnounce uses.
        if(!TextUtils.isEmpty(search_key))
            params.put("keywords", search_key);

        HttpParam mHttpParam = new HttpParam(UrlConsts.ANNOUNCE_FAV_LIST, params,null);
        // ONLY_NET is used, unlike the other list GETs that allow CACHE_OR_NET.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 添加或编辑公告
     */
    public void addOrUpdateAnnounce(int org_id,int aid,int classify_id,String title,String content,String deptname,String phone,
                             String allowcomment,String fids,String status,String read_place,String img_url,int isSendNews,int isShowIssuer,
                             int isDownload,String pubdate,String assignInfoItems,String dept_id,final ExecCallback<String> callback){

        // No callback means the add or update request is never sent.
        if(callback == null)
            return;

        // Required ids first, then optional strings, then the three int flags; the order of puts
        // has no effect on a HashMap.
        final Map<String, String> params = new HashMap<>();
        // The three int ids are always sent as decimal text: org_id 5, aid 0 and classify_id 7
        // become "5", "0" and "7".
        params.put("org_id", String.valueOf(org_id));
        params.put("aid", String.valueOf(aid));
        params.put("classify_id", String.valueOf(classify_id));
        // From here on, each String field is added only when TextUtils.isEmpty is false, so an
        // empty title or content is omitted rather than sent blank.
        if(!TextUtils.isEmpty(title))
            params.put("title", title);
        if(!TextUtils.isEmpty(content))
            params.put("content", content);
        if(!TextUtils.isEmpty(deptname))
            params.put("deptname", deptname);
        if(!TextUtils.isEmpty(phone))
            params.put("phone", phone);
        // allowcomment is left out when it is null or empty, like the fields around it.
        if(!TextUtils.isEmpty(allowcomment))
            params.put("allowcomment", allowcomment);
        // fids, status, read_place and img_url follow the same omit-when-empty rule.
        if(!TextUtils.isEmpty(fids))
            params.put("fids", fids);
        if(!TextUtils.isEmpty(status))
            params.put("status", status);
        if(!TextUtils.isEmpty(read_place))
            params.put("read_place", read_place);
        if(!TextUtils.isEmpty(img_url))
            params.put("img_url", img_url);

        // dept_id is optional in the same way.
        if(!TextUtils.isEmpty(dept_id))
            params.put("dept_id", dept_id);

        // The three int flags are always present, each as decimal text: isSendNews 1 becomes "1"
        // and isShowIssuer 0 becomes "0".
        params.put("isSendNews", String.valueOf(isSendNews));
        params.put("isShowIssuer", String.valueOf(isShowIssuer));
        params.put("isDownload", String.valueOf(isDownload));

        // pubdate is forwarded only when non-empty; this class does no date parsing or formatting.
        if(!TextUtils.isEmpty(pubdate))
            params.put("pubdate", pubdate);
        // assignInfoItems is passed through as one opaque string when present.
        if(!TextUtils.isEmpty(assignInfoItems))
            params.put("assignInfoItems", assignInfoItems);

        // All collected fields go to the add-or-update URL.
        HttpParam mHttpParam = new HttpParam(UrlConsts.ADD_OR_UPDATE_ANNOUNCE_LIST, params,null);
        // Sent with doPost and ONLY_NET. This is the only ExecCallback method that posts; every
        // other one uses doGet.
        HttpManager.doPost(mHttpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 置顶公告
     */
    public void stickAnnounce(String aid,String org_id,String sticky,final ExecCallback<String> callback){

        // Returns early when callback is null.
        if(callback == null)
            return;

        final Map<String, String> params = new HashMap<>();
        // aid goes through String.valueOf, so a null aid is sent as "null".
        params.put("aid", String.valueOf(aid));
        // The org_id argument is sent under the key classify_id, unchanged and without valueOf.
        params.put("classify_id", org_id);
        // sticky is stored raw, so a null argument becomes a null map value.
        params.put("sticky", sticky);

        HttpParam mHttpParam = new HttpParam(UrlConsts.STICK_ANNOUNCE, params,null);
        // GET with ONLY_NET, so this request is not answered from cache.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }


    /**
     * 撤稿
     * @param aid
     * @param status
     * @param publish
     * @param callback
     */
    public void recallAnnounce(String aid,String status,String publish,final ExecCallback<String> callback){

        // Nothing happens without a callback.
        if(callback == null)
            return;

        // All three values are put raw and unconditionally, so null arguments become null map
        // entries.
        final Map<String, String> params = new HashMap<>();
        params.put("aid", aid);
        params.put("status", status);
        params.put("publish", publish);

        // The request goes to the recall URL with aid, status and publish.
        HttpParam mHttpParam = new HttpParam(UrlConsts.RECALL_ANNOUNCE, params,null);
        // ONLY_NET GET; the results use the same codes as every other ExecCallback method.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 删除公告
     */
    public void deleteAnnounce(String aid,final ExecCallback<String> callback){

        // Returns without a request when callback is null.
        if(callback == null)
            return;

        // The only parameter is aid, stored as given.
        final Map<String, String> params = new HashMap<>();
        params.put("aid", aid);

        HttpParam mHttpParam = new HttpParam(UrlConsts.DELETE_ANNOUNCE, params,null);
        // The delete goes out as a GET with ONLY_NET, and the raw response text comes back with
        // code 1.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 查看公告详情
     */
    public void getAnnounceDetail(String aid, String isManage,String unsetMore,String orgId,final ExecCallback<String> callback){

        // Guard against a null callback, as everywhere else.
        if(callback == null)
            return;

        final Map<String, String> params = new HashMap<>();
        // All four fields are always put, with no empty check, so empty strings are sent as empty
        // values.
        params.put("aid", aid);
        params.put("isManage", isManage);
        // unsetMore is sent under the key unset_more.
        params.put("unset_more", unsetMore);
        // orgId is sent under the key qz_id.
        params.put("qz_id", orgId);
        HttpParam mHttpParam = new HttpParam(UrlConsts.GET_ANNOUNCE_DETAIL, params,null);
        // ONLY_NET GET, so the detail is always fetched from the network.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取公告分类详情
     */
    public void getAnnounceTypeDetail(String classify_id ,final ExecCallback<String> callback){

        // Returns early on a null callback.
        if(callback == null)
            return;

        final Map<String, String> params = new HashMap<>();
        // classify_id is the only parameter and is stored as given.
        params.put("classify_id", classify_id);

        HttpParam mHttpParam = new HttpParam(UrlConsts.GET_ANNOUNCE_TYPE_DETAIL, params,null);
        // ONLY_NET GET to the type-detail URL; the body comes back unparsed.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * 搜索公告
     */
    public void searchAnnounce(String page,String pageCount,String hasRead,String serKey ,final ExecCallback<String> callback){

        // No callback, no search.
        if(callback == null)
            return;

        // Unlike getAnnounceList, every field here is put unconditionally, so empty page, count or
        // has_read values are sent rather than dropped.
        final Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("count", pageCount);
        params.put("has_read", hasRead);
        // The search text uses the key searchkey; the favorites list sends its text as keywords.
        params.put("searchkey", serKey);

        HttpParam mHttpParam = new HttpParam(UrlConsts.SEARCH_ANNOUNCE, params,null);
        // ONLY_NET GET; start, error and success are posted to the main handler in the same way as
        // the other ExecCallback methods.
        HttpManager.doGet(mHttpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult e) {
                if(e != null&&e.getException() != null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getException().getErrorCode(), null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                }else{
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }
        });
    }


}
