/*
 * Converts a list of cloud user ids into member ids with one server call. fetchMemberIds joins the
 * ids with commas and sends them with the current access token as a GET using
 * RequestPolicy.ONLY_NET. It then hands the parsed data field to the caller's callback, or null on
 * any failure.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.attachment.jsbridge.model.GetMemberIdResult;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.netlibrary.HttpParam;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberIdFetcher {

    /**
     * The callback gets GetMemberIdResult.data on success, and null when parsing fails or the
     * request errors. A null callback is allowed and simply drops the result, and an empty list
     * sends an empty cloudUserIds value.
     */
    public void fetchMemberIds(List<String> list, final ICallback resultCallback) {
        // 服务器拉取MemberId
        StringBuilder cloudIds = new StringBuilder();
        // A comma goes before every id except the first. For example, [a, b, c] becomes "a,b,c".
        boolean notFirst = false;
        for (String cloud : list) {
            if (notFirst) {
                cloudIds.append(",");
            }
            cloudIds.append(cloud);
            notFirst = true;
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token", UserInfoManager.getInstance().getAccessToken());
        map.put("cloudUserIds", cloudIds.toString());
        HttpParam httpParam = new HttpParam(UrlConsts.YOU_GOU_TONG_TO_MEMBER_ID, map, null);
        // No loading indicator is shown while this lookup runs.
        httpParam.setShowLoading(false);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (null != resultCallback) {
                    Type type = new TypeToken<GetMemberIdResult>() {
                    }.getType();
                    GetMemberIdResult result = (GetMemberIdResult) GsonUtils.toObject(httpResult.getResult(), type);
                    // A body that fails to parse yields null here and is reported the same way as
                    // a network error.
                    if (null != result) {
                        resultCallback.onResult(result.data);
                    } else {
                        resultCallback.onResult(null);
                    }
                }
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                if (null != resultCallback) {
                    resultCallback.onResult(null);
                }
            }

        });
    }
}
