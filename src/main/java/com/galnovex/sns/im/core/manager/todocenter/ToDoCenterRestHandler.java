package com.galnovex.sns.im.core.manager.todocenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.IMUserInfoManger;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.todocenter.YYToDoList;
import com.galnovex.sns.im.entity.todocenter.YYTodoHistory;
import com.galnovex.sns.im.entity.todocenter.YYTodoReadedResult;
import com.galnovex.sns.im.entity.todocenter.YYTodoType;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class ToDoCenterRestHandler extends RestHandler {

    public final static String TAG = ToDoCenterRestHandler.class.getSimpleName();


    void getTodoIncrementalData(long startTs, final YYIMCallBack<YYToDoList> yyimCallBack) {
        // The request is built only inside the token callback. If the token cannot be obtained, no
        // HTTP call is made and the token error is forwarded.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String object) {
                // GET to the incremental URL with the session token, the start timestamp in
                // decimal text and the current user id as parameters.
                BaseBuilder builder = YYHttpClient.get()
                        .url(YYIMSettings.getInstance().getTodoIncrementalDataUrl())
                        .addParams("token", object)
                        .addParams("startTs", String.valueOf(startTs))
                        .addParams("userId", YYIMSessionManager.getInstance().getUserId());
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "获取待办中心增量数据失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            // The whole response body is parsed as a YYToDoList, and parsing
                            // happens only when a callback is present.
                            yyimCallBack.onSuccess(JSON.parseObject(response, YYToDoList.class));
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int code, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, msg);
                }
            }
        });
    }

    /**
     * 获取待办历史数据
     *
     * @param beforeTs
     * @param max
     * @param todoState
     * @param yyimCallBack
     */
    void getTodoHistoryData(final long beforeTs, final int max, final int todoState, final YYIMCallBack<YYTodoHistory> yyimCallBack) {
        String accessToken = IMUserInfoManger.getInstance().getAccessToken();
        // A null or empty access token ends the call with code -1 before any request is built.
        if (TextUtils.isEmpty(accessToken)) {
            if (yyimCallBack != null) {
                yyimCallBack.onError(-1, "获取待办中心标签数据失败, token is empty");
            }
            return;
        }
        String url = YYIMSettings.getInstance().getTodoHistoryDataUrl();
        BaseBuilder builder = YYHttpClient.get()
                .url(url)
                .addParams("accessToken", accessToken)
                .addParams("beforeTs", String.valueOf(beforeTs))
                .addParams("todoState", String.valueOf(todoState))
                .addParams("pageSize", String.valueOf(max))
                .addParams("userId", YYIMSessionManager.getInstance().getUserId());
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "获取待办中心历史数据失败"));
                }
            }

            @Override
            public void onSuccess(String response) {
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(JSON.parseObject(response, YYTodoHistory.class));
                }
            }
        }, true);
    }

    /**
     * @param yyimCallBack
     */
    void getTodoType(final YYIMCallBack<YYTodoType> yyimCallBack) {
        // Same empty-token guard as the history call; with no token, no request goes out.
        String accessToken = IMUserInfoManger.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            if (yyimCallBack != null) {
                yyimCallBack.onError(-1, "获取待办中心标签数据失败, token is empty");
            }
            return;
        }
        String url = YYIMSettings.getInstance().getTodoTypeUrl();
        BaseBuilder builder = YYHttpClient.get()
                .url(url)
                .addParams("accessToken", accessToken)
                .addParams("userId", YYIMSessionManager.getInstance().getUserId());
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "获取待办中心标签数据失败"));
                }
            }

            @Override
            public void onSuccess(String response) {
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(JSON.parseObject(response, YYTodoType.class));
                }
            }
        }, true);
    }

    /**
     * post发送待办已读给服务器
     */
    void sendTodoReaded(final long readTs, final YYIMCallBack<YYTodoReadedResult> yyimCallBack) {
        // Needs a session token first; a token failure is forwarded with its own code and message.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String url = YYIMSettings.getInstance().getTodoReadedUrl();
                JSONObject jsonObject = new JSONObject();
                // The read timestamp is sent as a JSON string, so readTs 1500 produces the body
                // {"latestReadTs":"1500"}.
                jsonObject.put("latestReadTs", String.valueOf(readTs));
                Map<String, String> jsonMap = new HashMap<>();
                jsonMap.put("token", token);
                jsonMap.put("userId", YYIMSessionManager.getInstance().getUserId());
                // Token and user id go into the URL query through plusExtendUrlParam, while the
                // timestamp goes in the JSON POST body.
                YYHttpClient.postString()
                        .content(jsonObject.toJSONString())
                        .mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(UrlUtils.plusExtendUrlParam(url, jsonMap))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "发送待办已读失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(JSON.parseObject(response, YYTodoReadedResult.class));
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int code, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, msg);
                }
            }
        });
    }

    /**
     * 点击单条待办后，发送单条已读给服务器
     *
     * @param qzId
     * @param appId
     * @param userId
     * @param businessKey
     * @param accessToken
     * @param yyimCallBack
     */
    void signOneReaded(String qzId, String appId, String userId, String businessKey, String accessToken, final YYIMCallBack<String> yyimCallBack) {
        // The four arguments fill the URL template's format placeholders in the order qzId, appId,
        // userId, businessKey, so the template must take them in that order.
        String url = String.format(YYIMSettings.getInstance().signOneReadedUrl(), qzId, appId, userId, businessKey);
        // Sent as PUT, with the access token added as a request parameter.
        BaseBuilder builder = YYHttpClient.put().url(url);
        builder.addParams("accessToken", accessToken);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "发送待办已读失败"));
                }
            }

            @Override
            public void onSuccess(String response) {
                if (yyimCallBack != null) {
                    // The body is parsed with String as the target type before it is passed on.
                    yyimCallBack.onSuccess(JSON.parseObject(response, String.class));
                }
            }
        }, true);
    }

    /**
     * 增量更新待办
     *
     * @param recordId
     * @param startTs
     * @param token
     * @param yyimCallBack
     */
    void getTodoIncrementalDataNew(String recordId, long startTs, String token, final YYIMCallBack<YYToDoList> yyimCallBack) {
        // recordId and startTs are put into the URL template by String.format. The logged URL
        // therefore includes both, and the access token is added afterwards as a parameter.
        String url = String.format(YYIMSettings.getInstance().getTodoIncrementalDataUrlNew(), recordId, startTs);
        YYIMLogger.i(TAG, String.format("request todo incremental data, url is:%s", url), true);
        BaseBuilder builder = YYHttpClient.get().url(url).addParams("accessToken", token);
        // The builder appends its own extra parameters before the request is built.
        builder.autoAppendEsnParams();
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.e(TAG, String.format("request todo incremental data fail"), true, e);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "获取待办中心增量数据失败"));
                }
            }

            @Override
            public void onSuccess(String response) {
                YYIMLogger.i(TAG, String.format("request todo incremental data success, response is:%s", response));
                if (yyimCallBack != null) {
                    // Unlike the older endpoint, this response is the result bean itself, not a
                    // wrapped list. If parsing yields null, the summary log is skipped but a
                    // wrapper with a null result is still delivered.
                    YYToDoList.ResultBean resultBean = JSON.parseObject(response, YYToDoList.ResultBean.class);
                    if (resultBean != null) {
                        YYIMLogger.i(TAG, String.format("request todo incremental data success, TodoCount=%s, UnReadCount=%s, ts=%s, LatestReadTs=%s",
                                resultBean.getTodoCount(), resultBean.getUnReadCount(), resultBean.getTs(), resultBean.getLatestReadTs()), true);
                    }
                    //组装json格式，统一处理后续流程
                    YYToDoList todoList = new YYToDoList();
                    todoList.setFlag(0);
                    todoList.setMsg("");
                    todoList.setResult(resultBean);
                    yyimCallBack.onSuccess(todoList);
                }
            }
        }, true);
    }

}
