/*
 * Sends a status change for one or more to-do items to the to-do service and hands the parsed
 * reply to a callback. The body is a JSON object with the ids array and a fixed status value. The
 * access token and user id are appended as URL query parameters to the service's short URL. The
 * call is asynchronous: the StringCallback either parses the response into YYTodoCancel or turns
 * the exception into error code -1.
 */
package com.galnovex.sns.im.manager.todo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.IMUserInfoManger;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterRestHandler;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewToDoCenterRestHandler extends RestHandler {

    /**
     * Package-private, so callers sit in the same package, as NewTodoCenterHandler does. Every id
     * gets the same status. A null callBack still sends the request but drops the outcome.
     */
    void cancelTodoItem(List<String> ids, final YYIMCallBack<YYTodoCancel> callBack) {
        String token = IMUserInfoManger.getInstance().getAccessToken();
        String todoUrl = YYIMSettings.getInstance().getTodoShortUrl() + "/todocenter/user/todo/item/status";
        JSONObject object = new JSONObject();
        object.put("ids", ids.toArray());
        object.put("status", 11);

        Map<String, String> params = new HashMap<>();
        params.put("accessToken", token);
        params.put("userId", YYIMSessionManager.getInstance().getUserId());

        YYHttpClient.postString().content(object.toJSONString())
                .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                .url(UrlUtils.plusExtendUrlParam(todoUrl, params)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(ToDoCenterRestHandler.TAG, e);
                        // Errors reach the caller as code -1, with a message built from the
                        // exception and a fixed default text.
                        if (callBack != null)
                            callBack.onError(-1, JUMPHelper.getExceptionMsg(e, "取消待办失败"));
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack != null) {
                            // The body is parsed only when a callback exists; a parse failure is
                            // not caught here and propagates out of onSuccess.
                            YYTodoCancel todoStatusInfo = JSON.parseObject(response, YYTodoCancel.class);
                            callBack.onSuccess(todoStatusInfo);

                        }
                    }
                }, true);
    }

}
