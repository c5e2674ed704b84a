/*
 * Wraps the public-account REST endpoints: setting and deleting tags, fetching the menu, pushing a
 * menu event, reading account details, subscribing, unsubscribing and loading the account list.
 * Every method returns at once and reports its outcome later through the caller's YYIMCallBack,
 * whose null value is tolerated. The tag, menu, event and list calls first ask YYIMSessionManager
 * for a session token, build the URL from a format template in YYIMSettings, and send that token
 * as the Authorization header. The detail and subscription calls skip the token request and
 * instead append the IMUserInfoManger access token and user id to a URL under the ESN
 * public-account base. Failures are mapped to codes 7002–7008, or -1 for the list load.
 */
package com.galnovex.sns.im.core.manager.pubaccount;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.IMUserInfoManger;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.pubaccount.YYLoadPubaccounts;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccounDetailInfo;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so only code in this package can issue these requests. It keeps no per-instance
 * state, which means calls share nothing and may overlap.
 */
class PubAccountRetHandler extends RestHandler {

    /**
     * Used as the log tag for every YYIMLogger.d call on the error paths below.
     */
    public static final String TAG = "PubAccountRetHandler";

    /**
     * 公众号tag 应用
     * @param accountId  公众号id
     * @param tags  tags
     * @param callBack
     */
    void setPubAcccountTag(final String accountId, final List<String> tags, final YYIMCallBack callBack) {
        // The HTTP request is only built inside onSuccess, so nothing is sent until a token is
        // available. A token failure skips the request entirely.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                final String etpKey = YYIMSettings.getInstance().getEtpKey();
                final String appKey = YYIMSettings.getInstance().getAppKey();
                final String pubAccountId = JUMPHelper.getBareId(accountId);
                // The tag URL template must take exactly three specifiers in this order:
                // enterprise key, app key, bare account id. Any mismatch would yield a wrong URL
                // or an exception from String.format.
                final String url = String.format(YYIMSettings.getInstance().getPubAccountTagUrl(), etpKey, appKey, pubAccountId);

                PostStringBuilder builder = YYHttpClient.postString();
                JSONObject jsonObject = new JSONObject();
                try {
                    // tags must be non-null or this throws. Each element is copied as is into the
                    // array sent as "tag".
                    jsonObject.put("tag", new JSONArray(tags.toArray()));
                } catch (JSONException e) {
                    // A serialization failure is reported as 7002, and the return stops the
                    // request from being sent.
                    YYIMLogger.d(TAG, e);
                    if (callBack != null) {
                        callBack.onError(7002, "设置公众号tag 失败");
                    }
                    return;
                }
                // The body is a JSON object, for example tags ["a","b"] give {"tag":["a","b"]}.
                // The token is used as the whole Authorization value, with no scheme prefix.
                builder.mediaType(PostStringBuilder.JSON_MEDIA_TYPE).content(jsonObject.toString()).addHeader("Authorization", token).url(url);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            // Uses the same 7002 code as the serialization failure above. The
                            // exception's own message is preferred, and the fixed text is used
                            // only when that message is null or empty.
                            callBack.onError(7002, TextUtils.isEmpty(e.getMessage()) ? "设置公众号tag 失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack != null) {
                            // The response body is ignored, and success always delivers null.
                            callBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMessage) {
                // Token errors reach the caller with the session manager's own code and message,
                // not 7002.
                if (callBack != null) {
                    callBack.onError(errCode, errMessage);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    /**
     * 公众号tag 删除
     *
     * @param accountId
     * @param tags
     * @param callBack
     */
    void delPubAccountTag(final String accountId, final List<String> tags, final YYIMCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                final String etpKey = YYIMSettings.getInstance().getEtpKey();
                final String appKey = YYIMSettings.getInstance().getAppKey();
                final String pubAccountId = JUMPHelper.getBareId(accountId);
                // Uses the same URL as setPubAcccountTag. The two operations differ only in the
                // HTTP method (DELETE here, POST there) and in how the tags travel.
                final String url = String.format(YYIMSettings.getInstance().getPubAccountTagUrl(), etpKey, appKey, pubAccountId);

                Map<String,String> params = new HashMap<>();

                try {
                   // A DELETE carries no body, so the tags are serialized to JSON text and sent as
                   // the "tag" query parameter. For example, ["a","b"] becomes tag=["a","b"] in
                   // the query string.
                   params.put("tag", String.valueOf(new JSONArray(tags.toArray())));
                } catch (JSONException e) {
                    YYIMLogger.d(TAG, e);
                    if (callBack != null) {
                        callBack.onError(7003, "删除公众号tag 失败");
                    }
                    return;
                }

                // UrlUtils.plusExtendUrlParam merges params into the URL's query string before the
                // DELETE is built.
                BaseBuilder builder = YYHttpClient.delete().url(UrlUtils.plusExtendUrlParam(url, params));
                builder.addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            // Transport failures here share code 7003 with the serialization
                            // failure above.
                            callBack.onError(7003, TextUtils.isEmpty(e.getMessage()) ? "删除公众号tag 失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (callBack != null) {
                    callBack.onError(errCode, errMessage);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    /**
     * 拉取公众号菜单列表
     *
     * @param accountId
     * @param timestamp
     * @param callBack
     */
    void getPubAccountMenu(final String accountId, final long timestamp, final YYIMCallBack<YYPubAccountMenu> callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                final String etpKey = YYIMSettings.getInstance().getEtpKey();
                final String appKey = YYIMSettings.getInstance().getAppKey();
                final String userId = YYIMSessionManager.getInstance().getUserId();
                final String pubAccountId = JUMPHelper.getBareId(accountId);
                // This template needs a fourth argument: the current user's id follows the bare
                // account id.
                final String url = String.format(YYIMSettings.getInstance().getPubAccountMenuUrl(), etpKey, appKey, pubAccountId, userId);
                BaseBuilder builder = YYHttpClient.get().url(url);
                // The caller's timestamp goes out as the "ts" query parameter. This lets the
                // server answer 304 when the menu has not changed since then.
                builder.addHeader("Authorization", token).addParams("ts", String.valueOf(timestamp));
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {

                        if (callBack != null) {
                            // A 304 is not treated as a failure. It is reported as 7005 without
                            // logging, meaning the caller's menu is current. The request object
                            // can be null, so it is checked before its code is read.
                            if (request != null && request.getCode() == 304) {
                                callBack.onError(7005, "当前已是最新公众号菜单");
                            } else {
                                YYIMLogger.d(TAG, e);
                                // Any other failure, including a non-304 response, becomes 7004.
                                callBack.onError(7004, TextUtils.isEmpty(e.getMessage()) ? "获取公众号菜单失败" : e.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack != null) {
                            // Parsing happens only when a callback exists. Besides the parsed
                            // fields, the raw response text is stored on the menu through
                            // setMenuInfo.
                            YYPubAccountMenu menu = JSON.parseObject(response, YYPubAccountMenu.class);
                            menu.setMenuInfo(response);
                            callBack.onSuccess(menu);

                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (callBack != null) {
                    callBack.onError(errCode, errMessage);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

     /**
     * 推送公众号菜单事件
     *
     * @param accountId
     * @param eventType
     * @param eventKey
     * @param eventValue
     * @param callBack
     */
    void triggerPubAccountMenuEvent(final String accountId, final String eventType, final String eventKey, final String eventValue, final YYIMCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                final String etpKey = YYIMSettings.getInstance().getEtpKey();
                final String appKey = YYIMSettings.getInstance().getAppKey();
                final String userId = YYIMSessionManager.getInstance().getUserId();
                final String pubAccountId = JUMPHelper.getBareId(accountId);
                // Shares the four-argument layout of the menu URL: enterprise key, app key, bare
                // account id, user id.
                final String url = String.format(YYIMSettings.getInstance().getPubAccountMenuEventUrl(), etpKey, appKey, pubAccountId, userId);

                PostStringBuilder builder = YYHttpClient.postString();
                JSONObject jsonObject = new JSONObject();
                try {
                    // Builds a body such as {"eventType":"click","eventKey":"k","eventValue":"v"}.
                    // With Android's org.json, putting a null value removes the key, so a null
                    // argument is left out of the body.
                    jsonObject.put("eventType", eventType);
                    jsonObject.put("eventKey", eventKey);
                    jsonObject.put("eventValue", eventValue);
                } catch (JSONException e) {
                }
                builder.mediaType(PostStringBuilder.JSON_MEDIA_TYPE).content(jsonObject.toString()).addHeader("Authorization", token).url(url);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (callBack != null) {
                            // Every transport failure of the event push becomes 7006.
                            callBack.onError(7006, TextUtils.isEmpty(e.getMessage()) ? "推送事件失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (callBack != null) {
                    callBack.onError(errCode, errMessage);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 获取公众号详情
     *
     * @param etpKey
     * @param pubAccountId
     * @param yyimCallBack
     */
    void getPubAccountDetailInfo(final String etpKey, String pubAccountId, final YYIMCallBack<YYPubAccounDetailInfo> yyimCallBack) {

        // No session-token request is made here. The access token and user id are read
        // synchronously, and the enterprise key comes from the caller rather than from
        // YYIMSettings.
        final String accessToken = IMUserInfoManger.getInstance().getAccessToken();
        final String userId = YYIMSessionManager.getInstance().getUserId();

        // The path is the ESN base URL plus a fixed suffix with three specifiers: enterprise key,
        // bare account id, user id.
        final String url = String.format(YYIMSettings.getInstance().getESNPubaccountUrl() + "/upesnpub/rest/%s/%s/%s/pubdetail", etpKey, JUMPHelper.getBareId(pubAccountId), userId);

        // The access token and user id are appended as raw text, so the user id ends up in both
        // the path and the query.
        StringBuilder requestUrlBuilder = new StringBuilder(url)
                .append("?accessToken=").append(accessToken)
                .append("&userId=").append(userId);

        // Unlike unSubscribePubAccount, this GET sends no Authorization header; the query
        // parameters carry the credentials.
        YYHttpClient.get().url(requestUrlBuilder.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, "getPubAccountDetailInfo", e);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(7007, TextUtils.isEmpty(e.getMessage()) ? "获取公众号详情失败" : e.getMessage());
                }
            }

            @Override
            public void onSuccess(String response) {
                // The body is parsed even when no callback is given, because the flag decides
                // which path to take.
                YYPubAccounDetailInfo yyPubAccounDetailInfo = JSON.parseObject(response, YYPubAccounDetailInfo.class);
                // An HTTP success can still carry a server-side failure. A non-zero flag is routed
                // into this callback's own onError with a null request. For example, flag=1 with
                // msg "x" reaches the caller as onError(7007, "x"), and an empty msg falls back to
                // the fixed text.
                if (yyPubAccounDetailInfo.getFlag() != 0) {
                    onError(null, new Exception(yyPubAccounDetailInfo.getMsg()));
                    return;
                }
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(yyPubAccounDetailInfo);
                }
            }
        }, true);

    }

    /**
     * 取消关注公众号
     *
     * @param pubAccountId
     * @param yyimCallBack
     */
    void unSubscribePubAccount(String pubAccountId, final YYIMCallBack yyimCallBack) {

        final String accessToken = IMUserInfoManger.getInstance().getAccessToken();
        final String userId = YYIMSessionManager.getInstance().getUserId();
        // Subscribing and unsubscribing hit the same URL. Only the HTTP method differs: PUT here,
        // POST in subscribePubAccount.
        final String url = String.format(YYIMSettings.getInstance().getESNPubaccountUrl() + "/upesnpub/rest/%s/subscribe", JUMPHelper.getBareId(pubAccountId));

        StringBuilder requestUrlBuilder = new StringBuilder(url)
                .append("?accessToken=").append(accessToken)
                .append("&userId=").append(userId);

        BaseBuilder builder = YYHttpClient.put().url(requestUrlBuilder.toString());
        // The Authorization value joins the access token and user id with an underscore, for
        // example "abc_u1". The subscribe call sends no such header.
        builder.addHeader("Authorization", accessToken + "_" + userId);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, "unSubscribePubAccount", e);
                if (yyimCallBack != null) {
                    // Code 7008 is shared with subscribePubAccount, so the error code alone does
                    // not tell the two operations apart.
                    yyimCallBack.onError(7008, TextUtils.isEmpty(e.getMessage()) ? "获取公众号详情失败" : e.getMessage());
                }
            }

            @Override
            public void onSuccess(String response) {

                // The response is read as a detail object only to check its flag and msg. On
                // success the caller receives null rather than the parsed object.
                YYPubAccounDetailInfo yyPubAccounDetailInfo = JSON.parseObject(response, YYPubAccounDetailInfo.class);
                if (yyPubAccounDetailInfo.getFlag() != 0) {
                    onError(null, new Exception(yyPubAccounDetailInfo.getMsg()));
                    return;
                }
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(null);
                }
            }
        }, true);

    }


    /**
     * 关注公众号
     *
     * @param pubAccountId
     * @param yyimCallBack
     */
    void subscribePubAccount(String pubAccountId, final YYIMCallBack yyimCallBack) {

        final String accessToken = IMUserInfoManger.getInstance().getAccessToken();
        final String userId = YYIMSessionManager.getInstance().getUserId();
        final String url = String.format(YYIMSettings.getInstance().getESNPubaccountUrl() + "/upesnpub/rest/%s/subscribe", JUMPHelper.getBareId(pubAccountId));

        StringBuilder requestUrlBuilder = new StringBuilder(url)
                .append("?accessToken=").append(accessToken)
                .append("&userId=").append(userId);

        // A POST with no body and no Authorization header. The identity travels only in the query
        // parameters.
        BaseBuilder builder = YYHttpClient.post().url(requestUrlBuilder.toString());
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, "subscribePubAccount", e);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(7008, TextUtils.isEmpty(e.getMessage()) ? "获取公众号详情失败" : e.getMessage());
                }
            }

            @Override
            public void onSuccess(String response) {

                YYPubAccounDetailInfo yyPubAccounDetailInfo = JSON.parseObject(response, YYPubAccounDetailInfo.class);
                if (yyPubAccounDetailInfo.getFlag() != 0) {
                    // As in the detail call, a non-zero flag is turned into a 7008 error carrying
                    // the server's message.
                    onError(null, new Exception(yyPubAccounDetailInfo.getMsg()));
                    return;
                }
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(null);
                }
            }
        }, true);

    }

    // 加载公众号列表
    public void loadPubAccounts(final long ts, final YYIMCallBack<YYLoadPubaccounts> yyimCallBack) {

        // YYIMSimpleCallBack lets this anonymous class override only onError and onSuccess. No
        // progress handler is needed here, unlike the YYIMCallBack instances above.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {

            @Override
            public void onError(int errCode, String errMessage) {
                // The base class's handling runs before the error is passed on to the caller's
                // callback.
                super.onError(errCode, errMessage);

                if (yyimCallBack != null) {
                    yyimCallBack.onError(errCode, errMessage);
                }
            }

            @Override
            public void onSuccess(String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();

                String userId = YYIMSessionManager.getInstance().getUserId();

                // The list template takes three arguments: enterprise key, app key, user id. No
                // account id is involved.
                String url = String.format(YYIMSettings.getInstance().getLoadPubaccountListUrl(), etpKey, appKey, userId);

                // Like the menu fetch, this sends the caller's timestamp as "ts" and the session
                // token as the Authorization header.
                YYHttpClient.get().url(url).addParams("ts", String.valueOf(ts)).addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "loadPubAccounts", e);

                        if (yyimCallBack != null) {
                            // Failures use -1 rather than a 7xxx code. JUMPHelper.getExceptionMsg
                            // builds the message from the exception, with the fixed text as its
                            // fallback.
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "加载公众号列表失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {

                        // Unlike the detail and subscription calls, no flag is checked. The parsed
                        // list goes straight to the caller.
                        YYLoadPubaccounts pubaccounts = JSON.parseObject(response, YYLoadPubaccounts.class);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(pubaccounts);
                        }
                    }
                }, true);
            }
        });

    }
}
