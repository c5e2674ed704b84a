/*
 * Static helper for searching groups: it sends a paged keyword search with a group type to the
 * cross-group search URL and hands the raw response text back through ExecCallback.
 */
package com.selrivo.youpu.contacts.biz;

import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class TeamManager {
    /**
     * 群类型参数名
     */
    public static final String GROUP_TYPE = "group_type";

    /**
     * Sends a GET with page, page_size, keywords and group_type, all as strings, e.g. page 1, size
     * 20 and type 3 become "1", "20" and "3"; the ONLY_NET policy means no cache is used.
     */
    public static void searchTeam(final int currentPage, final int pageSize, String keyWords, int groupType, final ExecCallback<String> callback) {
        Map<String, String> paramMap = new HashMap<>() ;
        paramMap.put("page", String.valueOf(currentPage));
        paramMap.put("page_size", String.valueOf(pageSize));
        // keyWords is put as given, so a null search text is stored as a null map value.
        paramMap.put("keywords", keyWords);
        paramMap.put(GROUP_TYPE, String.valueOf(groupType));
        HttpParam httpParam = new HttpParam(UrlConsts.getSearchCrossGroupListFor50Url(), paramMap, null);
        // The network layer's error toast is turned off; failures go to
        // ResponseHelper.notifyHttpException.
        httpParam.setShowErrorToast(false);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty((ResultCallback) callback);
                    return;
                }

                // Unlike the other outcomes, success is delivered directly: the unparsed result
                // string goes to the callback with status 1 on the main handler, and parsing is
                // left to the caller.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(1, httpResult.getResult());
                    }
                });
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                ResponseHelper.notifyHttpException(httpExceptionResult, callback);
            }
        });

    }

}
