package com.galnovex.sns.im.core.manager.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.MediaType;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 单聊的REST操作：单聊媒体文件（图片、文件）的分页与搜索，服务器与本地的时间差
 */
public class ChatHandler extends RestHandler {

    private static final String TAG = "ChatHandler";

    private static ChatHandler instance = new ChatHandler();

    private ChatHandler() {
    }

    public static ChatHandler getInstance() {
        return instance;
    }

    /**
     * 单聊媒体文件分页
     *
     * @param chatId 对方id
     */
    public void getChatMedias(String chatId, MediaType mediaType, int start, int size, YYIMCallBack<YYChatGroupMedias> callBack) {
        queryMedias(YYIMSettings.getInstance().getChatMediasUrl(), chatId, mediaType, null, start, size, 5013, "获取聊天媒体文件失败", callBack);
    }

    /**
     * 按文件名搜索单聊媒体文件
     */
    public void searchChatMedia(String chatId, MediaType mediaType, String key, int start, int size, YYIMCallBack<YYChatGroupMedias> callBack) {
        queryMedias(YYIMSettings.getInstance().getChatMediasSearchUrl(), chatId, mediaType, key, start, size, 5014, "搜索聊天媒体文件失败", callBack);
    }

    private void queryMedias(final String urlTemplate, final String chatId, final MediaType mediaType, final String key,
                             final int start, final int size, final int errorCode, final String errorMsg,
                             final YYIMCallBack<YYChatGroupMedias> callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String url = String.format(urlTemplate, YYIMSettings.getInstance().getEtpKey(), YYIMSettings.getInstance().getAppKey(),
                        JUMPHelper.getBareId(chatId), YYIMSessionManager.getInstance().getUserId());
                BaseBuilder builder = YYHttpClient.get().url(url);
                builder.addHeader(AUTHORIZATION, token)
                        .addParams("fileType", mediaType.name())
                        .addParams("start", String.valueOf(start))
                        .addParams("size", String.valueOf(size));
                if (key != null) {
                    builder.addParams("fileName", key);
                }
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (callBack != null) {
                            callBack.onError(errorCode, TextUtils.isEmpty(e.getMessage()) ? errorMsg : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack != null) {
                            callBack.onSuccess(JSON.parseObject(response, YYChatGroupMedias.class));
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callBack != null) {
                    callBack.onError(errno, errmsg);
                }
            }
        });
    }

    /**
     * 请求服务器时间，记下服务器与本地的时间差（毫秒，服务器减本地，按请求往返的中点计）。
     * 应答正文为服务器当前时间的毫秒数，或带time字段的JSON。
     */
    public void getServerDiffLoacalTime() {
        final long sendTime = System.currentTimeMillis();
        YYHttpClient.get().url(YYIMSettings.getInstance().getServerTimeUrl()).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    String body = response.trim();
                    long serverTime = body.startsWith("{") ? JSON.parseObject(body).getLongValue("time") : Long.parseLong(body);
                    long localTime = (sendTime + System.currentTimeMillis()) / 2;
                    YYIMSettings.getInstance().setServerDiffLoacalTime(serverTime - localTime);
                } catch (Exception e) {
                    YYIMLogger.d(TAG, e);
                }
            }
        }, true);
    }
}
