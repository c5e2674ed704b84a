/*
 * Sends the relay REST calls: fetching one relay's details, creating a relay, and adding, updating
 * or removing entries. Each method first asks YYIMSessionManager for a token. Only inside that
 * callback does it fill a URL template from YYIMSettings with the enterprise key, app key and user
 * id, send the token as the Authorization header, and parse the reply with fastjson. Token
 * failures reach the caller unchanged, and HTTP failures become error code 5. The create and join
 * bodies carry a content summary built by RelayHandler.getRelayMessageContent.
 */
package com.galnovex.sns.im.manager.relay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.IMBaseRestResp;
import com.galnovex.sns.im.entity.IMRestResp;
import com.galnovex.sns.im.entity.RelayInfo;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接龙Rest服务
 */
public class RelayRestHandler {

    private static final String TAG = "RelayRestHandler";

    /**
     * 获取接龙详情
     *
     * @param groupId    群Id
     * @param solitaireId    接龙id
     * @param yyimCallBack 异步回调
     */
    public static void getSolitaireInfo(final String groupId, final String solitaireId, final YYIMCallBack<IMRestResp<RelayInfo>> yyimCallBack) {
        // Nothing is sent until a token arrives. The caller's callback is then driven by the token
        // error, the HTTP error or the parsed reply.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Format arguments are positional, so the settings template must take its
                // placeholders in the order enterprise key, app key, user id, group id, relay id.
                String url = String.format(YYIMSettings.getInstance().getSolitaireInfoUrl(), etpKey, appKey, userId, groupId, solitaireId);

                BaseBuilder builder = YYHttpClient.get().url(url);
                builder.addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            // Transport failures are reported with code 5 and the exception
                            // message, or "request failed" when that message is empty.
                            yyimCallBack.onError(5, TextUtils.isEmpty(e.getMessage()) ? "request failed" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            // The reply is parsed only when a callback exists. The TypeReference
                            // keeps the RelayInfo type argument so data is not left as a generic
                            // fastjson object.
                            IMRestResp<RelayInfo> resp = JSON.parseObject(response, new TypeReference<IMRestResp<RelayInfo>>() {
                            });
                            yyimCallBack.onSuccess(resp);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errorCode, errorDesc);
                }
            }

            // Token progress is not forwarded to the caller.
            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * 创建接龙
     *
     * @param data         请求实体
     * @param yyimCallBack 异步回调
     */
    public static void createSolitaire(final RelayInfo data, final YYIMCallBack<IMBaseRestResp> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // This template takes only enterprise key, app key and user id; the group and
                // relay ids travel in the body.
                String url = String.format(YYIMSettings.getInstance().getCreateSolitaireUrl(), etpKey, appKey, userId);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(RelayHandler.GROUP_ID, data.getGroupId());
                        jsonObject.put(RelayHandler.SOLITAIRE_ID, data.getSolitaireId());
                        jsonObject.put(RelayHandler.TITLE, data.getTitle());
                        jsonObject.put(RelayHandler.EXAMPLE, data.getExample());
                        jsonObject.put(RelayHandler.DESCRIPTION, data.getDescription());
                        // Null entries and entries with empty content are dropped before sending,
                        // so the summary numbers the kept entries. The list [A, empty, B] is sent
                        // as two items and summarised as 1、A and 2、B.
                        if (data.getSolitaireList() != null) {
                            List<RelayInfo.SolitaireListBean> solitaireList = new LinkedList<>();
                            for(RelayInfo.SolitaireListBean solitaireListBean : data.getSolitaireList()){
                                if(solitaireListBean == null) continue;
                                if(!TextUtils.isEmpty(solitaireListBean.getContent())){
                                    solitaireList.add(solitaireListBean);
                                }
                            }
                            // fastjson serialises the beans, and the string is reparsed into an
                            // org.json JSONArray so it can be put into the org.json body.
                            String listJson = JSON.toJSONString(solitaireList);
                            jsonObject.put(RelayHandler.SOLITAIRE_LIST, new JSONArray(listJson));
                        }

                        // Must run after every other field is put, because the summary is read
                        // from this same object. Moving it earlier would leave the title, example,
                        // list or description out of the content.
                        jsonObject.put(RelayHandler.CONTENT, RelayHandler.getRelayMessageContent(jsonObject));
                    } catch (JSONException e) {
                        YYIMLogger.e(TAG, "createSolitaire create json error", e);
                    }

                    BaseBuilder builder = YYHttpClient.postString()
                            .content(jsonObject.toString())
                            .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                            .url(url);

                    builder.addHeader("Authorization", token);
                    builder.build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Throwable e) {
                            if (yyimCallBack != null) {
                                yyimCallBack.onError(5, TextUtils.isEmpty(e.getMessage()) ? "request failed" : e.getMessage());
                            }
                        }
                        @Override
                        public void onSuccess(String response) {
                            if (yyimCallBack != null) {
                                IMBaseRestResp resp = JSON.parseObject(response, new TypeReference<IMBaseRestResp>() {
                                });
                                yyimCallBack.onSuccess(resp);
                            }
                        }
                    }, true);
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errorCode, errorDesc);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * 参加/修改/撤回接龙
     *
     * @param data         实体
     * @param yyimCallBack 异步回调
     */
    public static void joinSolitaire(RelayInfo data, List<RelayInfo.SolitaireListBean> addList,
                                     List<RelayInfo.SolitaireListBean> updateList, List<String> removeList, final YYIMCallBack<IMBaseRestResp> yyimCallBack) {
        // Returns without calling the callback when data is null or either id is empty.
        if (data == null) {
            return;
        }
        final String groupId = data.getGroupId();
        final String solitaireId = data.getSolitaireId();
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(solitaireId)) {
            return;
        }
        // Also returns silently unless at least one of the three lists has entries.
        if ((addList != null && addList.size() > 0) || (updateList != null && updateList.size() > 0) || (removeList != null && removeList.size() > 0)) {
            YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                @Override
                public void onSuccess(String token) {
                    String appKey = YYIMSettings.getInstance().getAppKey();
                    String etpKey = YYIMSettings.getInstance().getEtpKey();
                    String userId = YYIMSessionManager.getInstance().getUserId();
                    String url = String.format(YYIMSettings.getInstance().getJoinSolitaireUrl(), etpKey, appKey, userId);

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put(RelayHandler.GROUP_ID, groupId);
                            jsonObject.put(RelayHandler.SOLITAIRE_ID, solitaireId);
                            // Each list goes under its own key only when it has entries; null or
                            // empty lists are left out of the body.
                            if (addList != null && addList.size() > 0) {
                                String addJson = JSON.toJSONString(addList);
                                jsonObject.put("addList", new JSONArray(addJson));
                            }
                            if (updateList != null && updateList.size() > 0) {
                                String updateJson = JSON.toJSONString(updateList);
                                jsonObject.put("updateList", new JSONArray(updateJson));
                            }
                            if (removeList != null && removeList.size() > 0) {
                                String removeJson = JSON.toJSONString(removeList);
                                jsonObject.put("removeList", new JSONArray(removeJson));
                            }
                            // The summary is built from the whole data object after a fastjson
                            // round trip, not from the change lists, so it reflects data as
                            // passed. Its list is not filtered here, so an empty entry keeps its
                            // position and the next number skips past it.
                            jsonObject.put(RelayHandler.CONTENT, RelayHandler.getRelayMessageContent(new JSONObject(JSON.toJSONString(data))));
                        } catch (JSONException e) {
                            YYIMLogger.e(TAG, "joinSolitaire create json error", e);
                        }

                    BaseBuilder builder = YYHttpClient.postString()
                            .content(jsonObject.toString())
                            .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                            .url(url);

                    // The raw token is sent as the Authorization value, with no scheme prefix.
                    builder.addHeader("Authorization", token);
                    builder.build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Throwable e) {
                            if (yyimCallBack != null) {
                                yyimCallBack.onError(5, TextUtils.isEmpty(e.getMessage()) ? "request failed" : e.getMessage());
                            }
                        }
                        @Override
                        public void onSuccess(String response) {
                            if (yyimCallBack != null) {
                                IMBaseRestResp resp = JSON.parseObject(response, new TypeReference<IMBaseRestResp>() {
                                });
                                yyimCallBack.onSuccess(resp);
                            }
                        }
                    }, true);
                }

                @Override
                public void onError(int errorCode, String errorDesc) {
                    // Token errors are passed on with their original code and description.
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(errorCode, errorDesc);
                    }
                }

                @Override
                public void onProgress(int progress, String msg) {

                }
            });
        }
    }
}
