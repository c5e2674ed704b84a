/*
 * Keeps the user's special-follow list in memory and wraps three server requests: a paged fetch, a
 * batch add and a fetch of the whole list. Each request turns its outcome into ResponseHelper
 * notifications: start, empty for a null result, ok with the parsed bean, or the HTTP exception.
 * downloadAllEspecialFollowList stores the full list and a derived list of member ids, then posts
 * a SpecialFollowEvent of type 1. init starts that first load on a worker thread and registers for
 * events, after which a type 2 event reloads from the network. isFollowed and the getters read
 * only the last stored list.
 */
package com.selrivo.youpu.contacts.biz;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.events.SpecialFollowEvent;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.SpecialFollowRespBean;
import com.galnovex.netlibrary.HttpParam;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialFollowManager {

    /**
     * Holds the whole list from the last successful download; it is null until then and is
     * replaced as a whole rather than edited in place.
     */
    private List<SpecialFollowRespBean> mAllSpecialFollow;
    /**
     * Derived from mAllSpecialFollow right after each download, skipping null beans and empty
     * member ids.
     */
    private List<String> mAllSpecialFollowMemberIds;

    private static SpecialFollowManager sInstance;

    private SpecialFollowManager() {

    }

    /**
     * Double-checked lazy creation, locking only while no instance exists.
     */
    public static SpecialFollowManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (SpecialFollowManager.class) {
            if (sInstance != null) {
                return sInstance;
            }

            sInstance = new SpecialFollowManager();

            return sInstance;
        }
    }

    /**
     * 获取用户自己最爱的列表
     *
     * @param pageIndex    第几页
     * @param pageSize     每页数量
     * @param requestType  缓存策略
     * @param isIndepRetry 是否开启独立线程重试
     * @param customToast  是否Toast提示自定义
     * @param callback     回调函数
     */
    public void getEspecialFollowList(final int pageIndex, final int pageSize,
                                      final HttpManager.RequestPolicy requestType, final boolean isIndepRetry, final boolean customToast,
                                      final ExecCallback<BaseListResBean<SpecialFollowRespBean>> callback) {
        // Page index and size are sent as text under page and count, e.g. 2 and 20 become "2" and
        // "20".
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("page", String.valueOf(pageIndex));
        paramMap.put("count", String.valueOf(pageSize));

        HttpParam httpParam = new HttpParam(UrlConsts.GET_ESPECIAL_FOLLOW_LISTS, paramMap, null);
        // The network layer's own error toast is off; any toast is left to ResponseHelper and
        // customToast.
        httpParam.setShowErrorToast(false);
        httpParam.setIndepRetry(isIndepRetry);

        HttpManager.doGetAsync(httpParam, requestType, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(customToast, callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    // The empty case is reported through the ResultCallback form of
                    // notifyResultEmpty.
                    ResponseHelper.notifyResultEmpty(customToast, (ResultCallback) callback);
                    return;
                }

                // The JSON is parsed straight into a BaseListResBean, which is handed to
                // notifyResultOk whatever its content.
                BaseListResBean<SpecialFollowRespBean> resBean = GsonUtils.toObject(httpResult.getResult(),
                        new TypeToken<BaseListResBean<SpecialFollowRespBean>>() {
                        }.getType());

                ResponseHelper.notifyResultOk(resBean, customToast, callback);
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                ResponseHelper.notifyHttpException(httpExceptionResult, customToast, callback);
            }
        });
    }

    /**
     * 批量添加人加入最爱
     *
     * @param memberIds   最爱用户id列表，id间使用","连接
     * @param customToast 是否Toast提示自定义
     * @param callback    回调函数
     */
    public void batchAddExpecialFollow(String memberIds, final boolean customToast,
                                       final ExecCallback<BaseRespBean> callback) {
        final Map<String, String> paramMap = new HashMap<>();
        // memberIds must already be comma-joined; String.valueOf turns a null into the text "null"
        // rather than failing.
        paramMap.put("esMids", String.valueOf(memberIds));

        HttpParam httpParam = new HttpParam(UrlConsts.BATCH_ADD_EXPECIAL_FOLLOW, paramMap, null);
        httpParam.setShowErrorToast(false);

        // Adding always goes to the network without cache and does not touch the in-memory list;
        // the stored list changes only on a later download, such as one triggered by a type 2
        // event.
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(customToast, callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(customToast, (ResultCallback) callback);
                    return;
                }

                BaseRespBean resBean = GsonUtils.toObject(httpResult.getResult(),
                        new TypeToken<BaseRespBean>() {
                        }.getType());

                ResponseHelper.notifyResultOk(resBean, customToast, callback);
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                ResponseHelper.notifyHttpException(httpExceptionResult, customToast, callback);
            }
        });
    }

    /**
     * 获取所有的我最爱的人的列表
     *
     * @param requestType 缓存策略
     * @param customToast 是否Toast提示自定义
     * @param callback    回调函数
     */
    public void requestAllEspecialFollowList(final HttpManager.RequestPolicy requestType, final boolean customToast,
                                             final ExecCallback<BaseListResBean<SpecialFollowRespBean>> callback) {
        // There are no parameters, so the whole list comes back in one response.
        final Map<String, String> paramMap = new HashMap<>();
        HttpParam httpParam = new HttpParam(UrlConsts.GET_ALL_ESPECIAL_FOLLOW_LISTS, paramMap, null);
        httpParam.setShowErrorToast(false);
        // Independent retry is always on for the full-list request, unlike the paged fetch, where
        // the caller chooses.
        httpParam.setIndepRetry(true);

        HttpManager.doGetAsync(httpParam, requestType, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(customToast, callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(customToast, (ResultCallback) callback);
                    return;
                }

                BaseListResBean<SpecialFollowRespBean> resBean = GsonUtils.toObject(httpResult.getResult(),
                        new TypeToken<BaseListResBean<SpecialFollowRespBean>>() {
                        }.getType());

                ResponseHelper.notifyResultOk(resBean, customToast, callback);
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                ResponseHelper.notifyHttpException(httpExceptionResult, customToast, callback);
            }
        });
    }

    /**
     * 从服务器下载所有的我最爱的人的列表，并缓存到本地
     *
     * @param requestPolicy 参考：{@link HttpManager.RequestPolicy}
     */
    public void downloadAllEspecialFollowList(HttpManager.RequestPolicy requestPolicy) {
        // customToast is false, and the inner callback consumes the result itself instead of
        // handing it to a caller.
        requestAllEspecialFollowList(requestPolicy, false,
                new ExecCallback<BaseListResBean<SpecialFollowRespBean>>() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onResult(int status, BaseListResBean<SpecialFollowRespBean> resBean) {
                        onFollowListLoaded(status, resBean);
                    }

                    private void onFollowListLoaded(int status, BaseListResBean<SpecialFollowRespBean> resBean) {
                        // A failed status or unusable response leaves the previous list and ids
                        // untouched and posts no event; the final true is passed on to
                        // ResponseHelper.
                        if (!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(), status,
                                resBean, true)) {
                            return;
                        }

                        // The list must be assigned before genSpecialFollowMemberIds runs, since
                        // that method reads mAllSpecialFollow.
                        mAllSpecialFollow = resBean.getData();
                        mAllSpecialFollowMemberIds = genSpecialFollowMemberIds();

                        // onEventMainThread ignores type 1 and reloads only on type 2, so this
                        // post does not cause another download.
                        EventBus.getDefault().post(new SpecialFollowEvent(1));
                    }
                });
    }

    /**
     * 获取所有{@link SpecialFollowRespBean}列表
     */
    public List<SpecialFollowRespBean> getAllSpecialFollow() {
        return mAllSpecialFollow;
    }

    /**
     * Returns an empty list, never null, when nothing is stored.
     */
    private List<String> genSpecialFollowMemberIds() {
        List<String> memberIds = new ArrayList<>();
        if (mAllSpecialFollow == null || mAllSpecialFollow.size() <= 0) {
            return memberIds;
        }

        String memberId;
        for (SpecialFollowRespBean specialFollowRespBean : mAllSpecialFollow) {
            if (specialFollowRespBean == null || TextUtils.isEmpty(specialFollowRespBean.getMemberId())) {
                continue;
            }

            memberId = specialFollowRespBean.getMemberId();

            memberIds.add(memberId);
        }

        return memberIds;
    }

    public List<String> getAllSpecialFollowMemberIds() {
        return mAllSpecialFollowMemberIds;
    }

    public void init() {
        // Both the first load and the EventBus registration run on the shared pool, so init
        // returns at once, and events posted before registration are not received.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                downloadAllEspecialFollowList(HttpManager.RequestPolicy.CACHE_OR_NET);

                try {
                    // Registration errors, such as those from a repeated init, are printed and
                    // swallowed.
                    EventBus.getDefault().register(SpecialFollowManager.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * EventBus delivers this on the main thread because of the method name; only type 2 forces a
     * reload, using NET_AND_SAVE_CACHE instead of init's CACHE_OR_NET.
     */
    public void onEventMainThread(SpecialFollowEvent event) {
        if (event == null) {
            return;
        }

        if (event.getType() == 2) {
            downloadAllEspecialFollowList(HttpManager.RequestPolicy.NET_AND_SAVE_CACHE);
        }
    }

    /**
     * 判断目标用户是否是我的最爱之一
     *
     * @param memberId 目标用户id
     */
    public boolean isFollowed(String memberId) {
        // Before the first successful download, this reports false for every id.
        if (mAllSpecialFollow == null) {
            return false;
        }

        for (SpecialFollowRespBean specialFollowRespBean : mAllSpecialFollow) {
            if (specialFollowRespBean == null) {
                continue;
            }

            // A linear scan over the stored list; getAllSpecialFollowMemberIds is not consulted.
            if (StringUtil.equals(specialFollowRespBean.getMemberId(), memberId)) {
                return true;
            }
        }

        return false;
    }
}
