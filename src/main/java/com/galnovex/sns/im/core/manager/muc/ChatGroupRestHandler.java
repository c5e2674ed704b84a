/*
 * Wraps the group-chat REST endpoints. Every request here is sent only after YYIMSessionManager
 * supplies a token, which goes into the Authorization header. Most URLs are built by String.format
 * from a settings template with the etp key, the app key, the current user id and often the group
 * id. Each reply or error is relayed to the caller's YYIMCallBack, and token failures pass through
 * unchanged. The group list is the one multi-step flow: with a timestamp of zero or less, one
 * batch request returns the room names, then one request per 300-name slice is fired and the
 * replies are merged into a single YYChatGroupList. The static isFirstGetChatGroup flag and
 * updateTime counter coordinate that flow across all instances.
 */
package com.galnovex.sns.im.core.manager.muc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.MediaType;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class ChatGroupRestHandler extends RestHandler {

    public final static String TAG = ChatGroupRestHandler.class.getSimpleName();

    /**
     * Slice size for the full group fetch. With 650 room names, three requests go out, covering
     * indexes 0–299, 300–599 and 600–649.
     */
    private final static int BATCH_GET_GROUP_COUNT = 300;
    /**
     * Set while a full fetch runs. getChatGroupListByTs reads it under the class lock, and a
     * second ts<=0 call made while it is set returns without starting a fetch and without ever
     * calling its callback.
     */
    private static volatile boolean isFirstGetChatGroup = false;
    /**
     * Makes the slice callback's count increment and list append one step, so two slice replies
     * handled at the same time cannot both read the same count or interleave their additions to
     * totalResult.
     */
    private ReentrantLock updateChatGroupLock = new ReentrantLock();
    /**
     * Number of slice replies merged so far in the current full fetch. It is compared with the
     * slice count to decide when the merged result is complete, and it is reset to 0 when slicing
     * starts, when the result is delivered and on errors.
     */
    private static volatile int updateTime = 0;

    /**
     * Fetches a group's member list as of a timestamp with one GET, sending ts as a query
     * parameter, and parses the body into YYChatGroupMembers. HTTP failures are reported with code
     * 5012.
     */
    void getChatGroupMembersByTs(final String chatGroupId, final long ts, final YYIMCallBack<YYChatGroupMembers> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                // The check runs only after a token arrives. An empty id ends the request
                // silently, so the callback is not invoked at all in this case.
                if (TextUtils.isEmpty(chatGroupId)) {
                    return;
                }
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etp = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Argument order for this template is etp, app key, group id, user id. Any change
                // to the template in settings must keep this order in step.
                String url = String.format(YYIMSettings.getInstance().getChatGroupMembersByTsUrl(), etp, appKey, chatGroupId, userId);
                BaseBuilder builder = YYHttpClient.get().url(url);
                builder.addHeader("Authorization", token).addParams("ts", String.valueOf(ts));

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            // The exception's own message is used when it has text; otherwise a
                            // fixed fallback text is sent with the same code.
                            yyimCallBack.onError(5012, TextUtils.isEmpty(e.getMessage()) ? "获取群成员失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            // Parsing happens only when a callback is present, so with a null
                            // callback the request still goes out but its reply is dropped unread.
                            YYChatGroupMembers chatGroupMembers = JSON.parseObject(response, YYChatGroupMembers.class);
                            yyimCallBack.onSuccess(chatGroupMembers);
                        }
                    }
                }, true);
            }

            // Token failures keep the session manager's own error id and message, so code 5012
            // appears only for HTTP failures.
            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Lists one page of a group's shared files of a single media type and parses the reply into
     * YYChatGroupMedias. HTTP failures use code 5013.
     */
    void getChatGroupMedias(final String chatGroupId, final MediaType mediaType, final int start, final int size, final YYIMCallBack<YYChatGroupMedias> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etp = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Same argument order as the member URL: etp, app key, group id, user id.
                String url = String.format(YYIMSettings.getInstance().getChatGroupMediasUrl(), etp, appKey, chatGroupId, userId);
                BaseBuilder builder = YYHttpClient.get().url(url);
                // fileType is the enum constant's name(), so mediaType must be non-null. Start and
                // size are sent unchanged as decimal strings, for example start 20 and size 10
                // become "20" and "10".
                builder.addHeader("Authorization", token)
                        .addParams("fileType", mediaType.name())
                        .addParams("start", String.valueOf(start))
                        .addParams("size", String.valueOf(size));
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            // Exception text when present, else a fixed fallback, with code 5013
                            // so callers can tell this failure from the member and search calls.
                            yyimCallBack.onError(5013, TextUtils.isEmpty(e.getMessage()) ? "获取群媒体文件失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            // With a null callback, the response is neither parsed nor delivered.
                            YYChatGroupMedias chatGroupMedias = JSON.parseObject(response, YYChatGroupMedias.class);
                            yyimCallBack.onSuccess(chatGroupMedias);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }


    /**
     * Same request as getChatGroupMedias but against the search URL, with key added as the
     * fileName parameter. Results parse into YYChatGroupMedias and HTTP failures use code 5014.
     */
    void searchChatGroupMedia(final String chatGroupId, final MediaType mediaType, final String key, final int start, final int size, final YYIMCallBack<YYChatGroupMedias> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etp = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // The search template takes its arguments in the same order as the plain media
                // URL: etp, app key, group id, user id.
                String url = String.format(YYIMSettings.getInstance().getChatGroupMediasSearchUrl(), etp, appKey, chatGroupId, userId);
                BaseBuilder builder = YYHttpClient.get().url(url);
                // key is sent as given in fileName. Paging works through start and size just as in
                // the unfiltered listing.
                builder.addHeader("Authorization", token)
                        .addParams("fileType", mediaType.name())
                        .addParams("fileName", key)
                        .addParams("start", String.valueOf(start))
                        .addParams("size", String.valueOf(size));
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            // Code 5014 marks a failed search, distinct from 5013 for plain
                            // listing.
                            yyimCallBack.onError(5014, TextUtils.isEmpty(e.getMessage()) ? "搜索群媒体文件失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            YYChatGroupMedias chatGroupMedias = JSON.parseObject(response, YYChatGroupMedias.class);
                            yyimCallBack.onSuccess(chatGroupMedias);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Copies slice number times out of the room-name list. It starts at times*300 and stops before
     * (times+1)*300, clamped to the list size. With 650 names, times=2 gives indexes 600–649 (50
     * names), and times=3 gives index 900 with max clamped to 650, so the loop never runs and the
     * array is empty.
     */
    private JSONArray getChatGroupIds(YYChatGroupList yyChatGroupList, int times) {
        int index = times * BATCH_GET_GROUP_COUNT;
        int max = (times + 1) * BATCH_GET_GROUP_COUNT;
        // Without this clamp, the last slice would read past the end of the name list.
        if (max > yyChatGroupList.getRoomNames().size()) {
            max = yyChatGroupList.getRoomNames().size();
        }
        JSONArray array = new JSONArray();
        for (int i = index; i < max; i++) {
            array.add(yyChatGroupList.getRoomNames().get(i));
        }
        return array;
    }

    /**
     * Runs the full group fetch. A first batch request, with no rooms and first=true, returns the
     * room names and the starting ts. Unless that reply settles the result or has no names, one
     * batch request per 300-name slice is fired and every reply is merged into totalResult. The
     * caller is answered once, after the last slice is counted. The method is synchronized on the
     * instance, while the class-level guard against overlapping fetches lives in
     * getChatGroupListByTs.
     */
    private synchronized void getChatGroupFirstTime(final YYIMCallBack<Object> yyimCallBack) {
        // Raised before any request goes out, so concurrent ts<=0 calls see a fetch in progress
        // right away.
        isFirstGetChatGroup = true;
        // Accumulator captured by every callback below. It starts with the first reply's names and
        // ts and an empty item list that the slices append to.
        final YYChatGroupList totalResult = new YYChatGroupList();
        getChatGroupByIds(new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The first reply must be a JSON object that fastjson can map to YYChatGroupList;
                // its names drive all the slicing below.
                YYChatGroupList yyChatGroupList = JSON.parseObject(s, YYChatGroupList.class);
                totalResult.setRoomNames(yyChatGroupList.getRoomNames());
                totalResult.setRoomItems(new ArrayList<>());
                totalResult.setTs(yyChatGroupList.getTs());
                // Cleared before slicing starts, so the count for this fetch begins at zero even
                // if an earlier fetch left it raised.
                updateTime = 0;
                //如果第一次就成功返回结果并且非空
                //不再发起其他连接，并且将results返回
                if (yyChatGroupList.isCompleted() && yyChatGroupList.getRoomItems() != null && yyChatGroupList.getRoomItems().size() > 0) {
                    // A reply marked completed but with a null or empty item list does not stop
                    // here; it falls through to the name check and the slice requests. This exit
                    // calls yyimCallBack without a null check, so a callback must be supplied on
                    // this path.
                    YYIMLogger.d(TAG, "获取到的群组信息不为空，无需继续请求，直接返回现有结果:" + s);
                    isFirstGetChatGroup = false;
                    totalResult.setRoomItems(yyChatGroupList.getRoomItems());
                    totalResult.setTs(yyChatGroupList.getTs());
                    yyimCallBack.onSuccess(totalResult);
                    return;
                }
                // With no names there is nothing to slice. The flag is cleared so a later call can
                // retry, but the caller's callback is not invoked on this path.
                if (yyChatGroupList.getRoomNames() == null || yyChatGroupList.getRoomNames().size() == 0) {
                    YYIMLogger.d(TAG, "获取到的群组names 为空，不再继续请求");
                    isFirstGetChatGroup = false;
                    return;
                }

                // Slice count rounded up. For example, 301 names give ceil(301/300.0)=2 slices,
                // 300 names give exactly 1 and 1 name gives 1.
                final int times = (int) Math.ceil((double) yyChatGroupList.getRoomNames().size() / (double) BATCH_GET_GROUP_COUNT);
                // One callback object is shared by all slice requests. It joins replies that were
                // fired back to back without waiting, by counting them and merging each into
                // totalResult.
                YYIMCallBack getChatsCallback = new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The log line records each slice reply's raw body before it is merged.
                        YYIMLogger.d(TAG, "获取到的群组信息不为空，无需继续请求，直接返回现有结果:" + s);

                        // The lock must be held across the increment, the merge and the comparison
                        // with times. Otherwise two replies could read the same count and either
                        // skip the completion or report it twice.
                        updateChatGroupLock.lock();
                        try {
                            updateTime++;
                            YYChatGroupList result = JSON.parseObject(s, YYChatGroupList.class);
                            //字段填充
                            if (result != null && result.getRoomItems() != null) {
                                // Items are appended in the order replies arrive, not in slice
                                // order, so the merged list can mix slices.
                                totalResult.getRoomItems().addAll(result.getRoomItems());
                            }
                            //获取ts最大
                            if (result != null && totalResult.getTs() < result.getTs()) {
                                totalResult.setTs(result.getTs());
                            }

                            YYIMLogger.d(TAG, String.format("could return? updateTime=%d, loopTime=%d", updateTime, times));
                            // Only the reply that brings the count up to times delivers the
                            // result. With 3 slices, the third reply to arrive completes the
                            // fetch, whichever slice it belongs to, and the earlier ones only
                            // merge.
                            if (updateTime == times) {
                                updateTime = 0;
                                // The lock is released before calling the caller's code, so that
                                // code runs without holding it.
                                updateChatGroupLock.unlock();
                                if (yyimCallBack != null) {
                                    updateTime = 0;
                                    // 这里保证所有返回之后，获取到的数据才会返回
                                    YYIMLogger.d(TAG, "所有请求均正常返回，返回结果");
                                    yyimCallBack.onSuccess(totalResult);
                                }
                                // Cleared even when there is no callback, so a later ts<=0 call
                                // can start a fresh fetch.
                                isFirstGetChatGroup = false;
                                return;
                            }
                            // Non-final replies release the lock here after merging and wait for
                            // the others.
                            updateChatGroupLock.unlock();
                        } finally {
                            // Both explicit unlocks leave the lock free, so this releases only
                            // when an exception from parsing or merging skipped them. Without this
                            // check, a second unlock would throw IllegalMonitorStateException.
                            if (updateChatGroupLock.isHeldByCurrentThread()) {
                                updateChatGroupLock.unlock();
                            }
                        }

                    }

                    @Override
                    public void onError(int i, String s) {
                        // A failed slice is reported to the caller at once. The counter reset and
                        // the flag clear happen only when a callback exists. After the reset, the
                        // remaining slices can raise the count to at most times-1, so this fetch
                        // does not also report success.
                        if (yyimCallBack != null) {
                            updateTime = 0;
                            isFirstGetChatGroup = false;
                            yyimCallBack.onError(i, s);
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                };
                // All slice requests start from this loop without waiting on each other. With 650
                // names, slices 0, 1 and 2 are sent in a row.
                for (int i = 0; i < times; i++) {
                    getChatgroupStep(yyChatGroupList, i, getChatsCallback);
                }
            }

            @Override
            public void onError(int i, String s) {
                // A failed first request clears the flag whether or not a callback was given; the
                // counter is reset only when one was.
                isFirstGetChatGroup = false;
                if (yyimCallBack != null) {
                    updateTime = 0;
                    yyimCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        }, null, true);
    }

    /**
     * Sends the batch request for one slice with first=false and forwards its raw reply or error
     * unchanged to callBack. A null or empty name list sends nothing and never calls callBack.
     */
    private void getChatgroupStep(final YYChatGroupList yyChatGroupList, int times, final YYIMCallBack<String> callBack) {
        YYIMLogger.d(TAG, "getChatgroupStep, times:" + times);
        if (yyChatGroupList.getRoomNames() != null && yyChatGroupList.getRoomNames().size() > 0) {
            // The slice index chooses which 300-name window of the list goes into the request
            // body.
            JSONArray roomsArray = getChatGroupIds(yyChatGroupList, times);
            getChatGroupByIds(new YYIMCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    if (null != callBack) {
                        callBack.onSuccess(s);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (null != callBack) {
                        callBack.onError(i, s);
                    }
                }

                @Override
                public void onProgress(int i, String s) {

                }
            }, roomsArray, false);
        }
    }

    /**
     * POSTs a JSON body to the batch list URL and returns the raw response text without parsing
     * it. The body always holds membersLimit 39 and the first flag. A rooms field is added only
     * for a non-empty array, so a null or empty one sends a body with only those two fields.
     */
    private void getChatGroupByIds(final YYIMCallBack<String> yyimCallBack, JSONArray roomsArray, boolean firstRequest) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etp = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // This template takes three arguments: etp, app key and user id.
                String url = String.format(YYIMSettings.getInstance().getChatGroupListBatchUrl(), etp, appKey, userId);
                JSONObject object = new JSONObject();
                object.put("membersLimit", 39L);
                if (roomsArray != null && roomsArray.size() > 0) {
                    object.put("rooms", roomsArray);
                }
                object.put("first", firstRequest);
                PostStringBuilder builder = YYHttpClient.postString();
                builder.mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .content(object.toString())
                        .addHeader("Authorization", token)
                        .url(url)
                        .addParams("membersLimit", String.valueOf(39L));
                YYIMLogger.d(TAG, "增量请求群组信息，first：" + firstRequest + " rooms:" + String.valueOf(roomsArray));
                // Connect, read and write timeouts are each set to 30000 ms, longer than the calls
                // that use the client's own settings.
                builder.build().connTimeOut(30000).readTimeOut(30000).writeTimeOut(30000).execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "get chatgroup info fail:" + e.getMessage());
                        if (yyimCallBack != null) {
                            // Error id is -1 and the raw exception message is passed with no
                            // fallback text, so the message may be null.
                            yyimCallBack.onError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        YYIMLogger.d(TAG, "get chatgroup info success:" + response);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Entry point for the group list. For ts<=0 it runs the full fetch, whose success value is a
     * merged YYChatGroupList. For ts>0 it sends one incremental GET whose success value is the raw
     * response string. This is why the callback is typed Object, and callers must handle both
     * kinds.
     */
    void getChatGroupListByTs(long ts, final YYIMCallBack<Object> yyimCallBack) {
        if (ts <= 0) {
            // The class lock together with the volatile flag means only one full fetch starts at a
            // time. A call that finds the flag raised returns with no request and no callback.
            synchronized (ChatGroupRestHandler.class) {
                if (!isFirstGetChatGroup) {
                    YYIMLogger.d(TAG, "first time get chatgroup info ");
                    getChatGroupFirstTime(yyimCallBack);
                }
            }
            // A ts of zero or less never reaches the incremental request below.
            return;
        }

        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etp = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // The list URL takes etp, app key and user id, the same arguments as the batch
                // URL.
                String url = String.format(YYIMSettings.getInstance().getChatGroupListUrl(), etp, appKey, userId);

                YYIMLogger.d(TAG, "获取群组url:" + url);
                BaseBuilder builder = YYHttpClient.get().url(url);
                // ts travels as the timestamp parameter. membersLimit here is 60, unlike the 39
                // used by the batch requests.
                builder.addHeader("Authorization", token).addParams("timestamp", String.valueOf(ts));
                builder.addParams("membersLimit", String.valueOf(60L));

                builder.build().connTimeOut(30000).readTimeOut(30000).writeTimeOut(30000).execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "获取群组信息失败", e);
                        if (yyimCallBack != null) {
                            // The error id is the request's own code rather than a fixed number,
                            // with a fallback text when the exception has no message.
                            yyimCallBack.onError(request.getCode(), TextUtils.isEmpty(e.getMessage()) ? "获取群组列表失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        YYIMLogger.d(TAG, "获取群组信息成功:" + response);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Replaces a group's announcement with a PUT whose JSON body holds content. The token goes
     * both into a token query parameter added through UrlUtils and into the Authorization header.
     * Success hands the callback null, not the response body.
     */
    public void editChatGroupAnnouncement(final String chatGroupId, final String content, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etp = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Unlike the member and media URLs, this template takes the user id before the
                // group id: etp, app key, user id, group id.
                String url = String.format(YYIMSettings.getInstance().getEditChatGroupAnnouncementUrl(), etp, appKey, userId, chatGroupId);
                Map<String, String> params = new HashMap<>();

                params.put("token", token);
                url = UrlUtils.plusExtendUrlParam(url, params);
                PutStringBuilder builder = YYHttpClient.putString();
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    // With org.json, a null content removes the key instead of storing it, so the
                    // body becomes {} in that case.
                    jsonObject.put("content", content);
                } catch (JSONException e) {
                }
                builder.content(jsonObject.toString()).mediaType(PutStringBuilder.JSON_MEDIA_TYPE).url(url).addHeader("Authorization", token);
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, TextUtils.isEmpty(e.getMessage()) ? "修改公告失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            // The server's response text is discarded on success.
                            yyimCallBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Sends a PUT to turn safe mode on or a DELETE to turn it off, both to the same URL and
     * without a body. The response text is passed through as the success value.
     */
    public void setChatGroupSafeMode(final String chatGroupId, final boolean isInSafeMode, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etp = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getChatGroupSafeModeUrl(), etp, appKey, userId, chatGroupId);
                (isInSafeMode ? YYHttpClient.put().url(url) : YYHttpClient.delete().url(url)).addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (yyimCallBack != null) {
                            // Failures carry id -1 with the message built by JUMPHelper from the
                            // exception and the fallback text.
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "设置群组安全模式失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                });
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Sets private mode with a POST of {"private": true} or {"private": false} to a single
     * endpoint. Unlike safe mode, both states use the same method and differ only in the body.
     */
    public void setChatGroupPrivateMode(final String chatGroupId, final boolean isInPrivateMode, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etp = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getChatGroupPrivateModeUrl(), etp, appKey, userId, chatGroupId);
                Map<String, Object> map = new HashMap<>();
                // The boolean is serialised by fastjson as a JSON literal, not as a string.
                map.put("private", isInPrivateMode);
                final PostStringBuilder builder = YYHttpClient.postString();

                builder.url(url);
                builder.content(JSON.toJSONString(map));
                builder.mediaType(PostStringBuilder.JSON_MEDIA_TYPE);
                builder.addHeader("Authorization", token)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "设置群组私密模式失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                });
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Removes admins with a PUT whose body is {"adminIds": [...]} built from adminList. Any
     * exception while building the body is ignored, and the request still goes out with whatever
     * the object held by then.
     */
    public void delChatGroupAdmin(final String chatGroupId, final List<String> adminList, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etp = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Argument order is etp, app key, user id, group id, matching the assign call's
                // template.
                String url = String.format(YYIMSettings.getInstance().getChatGroupDelAdminUrl(), etp, appKey, userId, chatGroupId);

                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("adminIds", new org.json.JSONArray(adminList));
                } catch (Exception e) {
                }
                YYHttpClient.putString().content(jsonObject.toString()).mediaType(PutStringBuilder.JSON_MEDIA_TYPE).
                        url(url).addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "移除管理员失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }

                });
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Same body shape and PUT method as delChatGroupAdmin but sent to the add-admin URL, so only
     * the template chosen decides whether admins are added or removed.
     */
    public void assignChatGroupAdmin(final String chatGroupId, final List<String> adminList, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String etp = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getChatGroupAddAdminUrl(), etp, appKey, userId, chatGroupId);

                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("adminIds", new org.json.JSONArray(adminList));

                } catch (Exception e) {
                }
                YYHttpClient.putString().content(jsonObject.toString()).mediaType(PutStringBuilder.JSON_MEDIA_TYPE).
                        url(url).addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "设置群组管理员失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                });
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Fetches the active group list with a plain GET and returns the raw response string. Parsing
     * is left to the caller.
     */
    public void loadActiveChatGroups(final YYIMCallBack<String> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etp = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getActiveChatGroupsUrl(), etp, appKey, userId);
                YYHttpClient.get().url(url).addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "loadActiveChatGroups", e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "获取活跃群组列表失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }


    /**
     * Turns group-wide muting on with a POST or off with a DELETE on the same URL, with no body.
     * The raw response is passed through.
     */
    public void setGroupMucBanned(final String chatGroupId, final boolean switchValue, final YYIMCallBack<String> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etp = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getGroupMucBannedUrl(), etp, appKey, userId, chatGroupId);
                (switchValue ? YYHttpClient.post() : YYHttpClient.delete()).url(url).addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "setGroupMucBanned", e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "群禁言操作失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Updates the mute whitelist with a POST of {"usernames": [...], "type": type}. type is passed
     * through as given, and how it is read is decided by the server.
     */
    public void setGroupMucBannedWhiteList(final String chatGroupId, final List<String> names, final String type, final YYIMCallBack<String> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etp = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getGroupMucBannedWhiteListUrl(), etp, appKey, userId, chatGroupId);
                // A failure while building the body is ignored, and whatever fields were already
                // set are still sent.
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("usernames", new org.json.JSONArray(names));
                    jsonObject.put("type", type);
                } catch (Exception e) {
                }
                String body = jsonObject.toString();
                PostStringBuilder builder = YYHttpClient.postString();
                builder.content(body).mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(url).addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "setGroupMucBannedWhiteList", e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "群禁言白名单操作失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Same body shape and POST as the whitelist call, sent to the blacklist URL.
     */
    public void setGroupMucBannedBlackList(final String chatGroupId, final List<String> names, final String type, final YYIMCallBack<String> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etp = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getGroupMucBannedBlackListUrl(), etp, appKey, userId, chatGroupId);
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("usernames", new org.json.JSONArray(names));
                    jsonObject.put("type", type);
                } catch (Exception e) {
                }
                String body = jsonObject.toString();
                PostStringBuilder builder = YYHttpClient.postString();
                builder.content(body).mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(url).addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "setGroupMucBannedBlackList", e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "群禁言黑名单操作失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Toggles the at-all setting on one URL with no body. When isopen is false a POST is sent;
     * when it is true a DELETE is sent.
     */
    public void setAtAll(final String chatGroupId, final boolean isopen, final YYIMCallBack yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etp = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getChatGroupOpAtallUrl(), etp, appKey, userId, chatGroupId);
                BaseBuilder builder;
                // The request method is chosen by the negation of isopen, as shown in the two
                // branches.
                if (!isopen) {
                    builder = YYHttpClient.post().url(url);

                } else {
                    builder = YYHttpClient.delete().url(url);
                }
                builder.addHeader("Authorization", token);

                builder.build().execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "操作失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                });
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Fetches one group's details as a raw string. membersLimit is formatted into the URL itself,
     * not added as a query parameter.
     */
    public void getChatGroupInfo(final String chatGroupId, final int membersLimit, final YYIMCallBack<String> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etp = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // The template takes five arguments in this order: etp, app key, user id,
                // membersLimit, group id. Its placeholder for membersLimit must accept an int.
                String url = String.format(YYIMSettings.getInstance().getChatGroupInfoUrl(), etp, appKey, userId, membersLimit, chatGroupId);
                YYHttpClient.get().url(url).addHeader("Authorization", token).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "getChatGroupInfo", e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, ""));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    /**
     * Static, unlike every other method here, so it needs no handler instance. It POSTs
     * {"nickname": nickname} to a URL taken straight from settings for the group, with no
     * String.format of etp, app key or user id.
     */
    public static void setChatGroupNickName(final String chatGroupId, final String nickname, final YYIMCallBack<String> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String url = YYIMSettings.getInstance().getSetChatGroupNiceNameUrl(chatGroupId);
                // The cast brings the builder back to PostStringBuilder after url(...), so content
                // and mediaType can be set on it.
                PostStringBuilder builder = (PostStringBuilder) YYHttpClient.postString().url(url);
                builder.addHeader("Authorization", token);
                Map<String, String> bodyMap = new HashMap<>();
                bodyMap.put("nickname", nickname);
                // fastjson leaves out null map values by default, so a null nickname sends {} as
                // the body.
                builder.content(JSON.toJSONString(bodyMap));
                builder.mediaType(PostStringBuilder.JSON_MEDIA_TYPE);
                // Called on the builder after the body and media type are set and before build.
                builder.autoAppendEsnParams();
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "setChatGroupNickname", e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, ""));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(response);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errId, String msg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errId, msg);
                }
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });

    }

}
