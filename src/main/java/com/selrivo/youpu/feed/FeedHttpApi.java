/*
 * Sends two feed requests and reports their results through the project's callback types, shared
 * through one eager singleton. markFeed posts a feed id and marker type, parses the JSON reply
 * into a MakerRespBean and turns it into success or error on a YYIMCallBack. getFeedList issues a
 * GET for a page of feeds under the caller's request policy and hands the raw response string to
 * an IRequestCallback. Both feed every HttpManager outcome (empty result, data, HTTP exception,
 * request start) through ResponseHelper rather than calling the callbacks directly.
 */
package com.selrivo.youpu.feed;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.MakerRespBean;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMCallBack;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FeedHttpApi {

    /**
     * Eager singleton: the private constructor keeps INSTANCE the only instance, reached either
     * directly or through getInstance.
     */
    public static final FeedHttpApi INSTANCE = new FeedHttpApi();
    private FeedHttpApi(){}

    public static FeedHttpApi getInstance(){
        return INSTANCE;
    }
    public void markFeed(final int feedId, int markerType, final YYIMCallBack<MakerRespBean> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("feedId", String.valueOf(feedId));
        params.put("markerType", String.valueOf(markerType));
        HttpParam param = new HttpParam(UrlConsts.FEED_MARK, params, null);
        // No loading indicator is requested for this call, unlike getFeedList, which leaves the
        // HttpParam default.
        param.setShowLoading(false);
        // Bridges ResponseHelper to the caller's YYIMCallBack. The object it receives is cast to
        // MakerRespBean, and only a non-null bean with errorCode 0 reaches onSuccess. A null bean
        // or any other code becomes onError(-1, ""), so the caller never sees the server's own
        // code, and a null callBack makes every outcome silent.
        final ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(int requestId, Object object) {
                handleResult(requestId, (MakerRespBean) object);
            }

            private void handleResult(int requestId, MakerRespBean data) {
                if (null != data && data.getErrorCode() == 0) {
                    if (null != callBack) {
                        callBack.onSuccess(data);
                    }
                } else {
                    if (null != callBack) {
                        callBack.onError(-1, "");
                    }
                }
            }
        };

        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if(result == null){
                    ResponseHelper.notifyResultEmpty(callback);
                }else{
                    // The anonymous TypeToken subclass captures the target type for Gson; for this
                    // non-generic bean it is the same as MakerRespBean.class.
                    Type type = new TypeToken<MakerRespBean>() {
                    }.getType();
                    MakerRespBean response = (MakerRespBean) GsonUtils.toObject(result.getResult(), type);
                    ResponseHelper.notifyResultOk(response, callback);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResponseHelper.notifyHttpException(result, callback);
            }

            @Override
            public void onStartRequest() {
                // The start notice goes to an ExecCallback whose two methods do nothing, so
                // callBack is never told the request started; only the final result reaches it.
                ResponseHelper.notifyStartRequest(new ExecCallback() {
                    @Override
                    public void onPreExecute() {
                    }
                    @Override
                    public void onResult(int status, Object object) {
                    }
                });

            }
        });
    }



    /**
     * 获取定向流
     */
    public void getFeedList(int count, int max_id, String category,
                            String categoryId, String crossSpaceId, HttpManager.RequestPolicy policy, final IRequestCallback<String> callback) {

        // type is always sent as 0. count and max_id are converted to strings, while category,
        // categoryId and crossSpaceId are put in exactly as given, including null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(0));
        params.put("count", String.valueOf(count));
        params.put("max_id", String.valueOf(max_id));
        params.put("category", category);
        params.put("categoryId", categoryId);
        params.put("crossSpaceId", crossSpaceId);
        HttpParam param = new HttpParam(UrlConsts.GET_FEED_LIST_IN_QZ_24, params, null);
        param.setRetry(true);
        HttpManager.doGetAsync(param, policy, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if(result == null){
                    ResponseHelper.notifyResultEmpty(callback);
                }else{
                    // Unlike markFeed, the body is forwarded unparsed, together with
                    // result.isFromCache(), so a caller whose policy allows cached data receives
                    // that flag with the string.
                    ResponseHelper.notifyResultOk(result.getResult(), result.isFromCache(), true, callback);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResponseHelper.notifyHttpException(result, callback);
            }

            @Override
            public void onStartRequest() {
                // Here the caller's own callback receives the start notice, unlike markFeed.
                ResponseHelper.notifyStartRequest(callback);
            }
        });
    }

}
