package com.galnovex.sns.im.core.manager.worknotify;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.db.dao.ChatMessageDao;
import com.galnovex.sns.im.db.dao.RecentChatDao;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYMessageExtend;
import com.galnovex.sns.im.entity.worknotify.IncrementalStatus;
import com.galnovex.sns.im.entity.worknotify.WorkNotifyHistory;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description: 应用通知业务API
 */

public class WorkNotifyManager {
    private static final String TAG = "WorkNotifyManager";
    private static final String ACCESS_TOKEN = "accessToken";
    private static WorkNotifyManager sInstance;
    private volatile int mAllNotifyRetryTimes = 0;
    private volatile int mIncrementalNotifyRetryTimes = 0;
    private volatile int mIncrementalStatusRetryTimes = 0;
    private static final int HTTP_RETRY_INTERVAL = 30000; // 毫秒
    private static final int HTTP_MAX_RETRY_TIMES = 2; // 最大重试次数
    private static final int HTTP_TIMEOUT = 60000; // 超时时间60秒
    private final AtomicBoolean mUnreadChanged = new AtomicBoolean(false);


    private WorkNotifyManager() {

    }

    public static WorkNotifyManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        } else {
            synchronized (WorkNotifyManager.class) {
                if (sInstance != null) return sInstance;
                sInstance = new WorkNotifyManager();
            }
        }
        return sInstance;
    }

    public void loadWorkNotify() {
        long ts = YYIMSettings.getInstance().getWorkNotifyDataTs();
        if (ts == -1 && hasWorkNotifyMessage()) {
            // ts未初始化且有老数据，则删除所有老数据，重新获取应用通知
            YYIMChatDBUtil.deleteChat("notify_app", false);
            getHistoryNotify(ts);
        } else if (ts == -1) {
            getHistoryNotify(ts);
        } else if (ts > 0) {
            getHistoryNotify(ts);
        }
    }

    private void getHistoryNotify() {
        long ts = YYIMSettings.getInstance().getWorkNotifyDataTs();
        getHistoryNotify(ts);
    }


    private void getHistoryNotify(long ts) {
        YYIMLogger.e(TAG, "getHistoryNotify enter, ts:" + ts);
        //withUnreadCount = true
        String url = YYIMSettings.getInstance().getWorkNotifyHistoryUrl(ts);
        Map<String, String> map = new HashMap<>();
        map.put("withUnreadCount","true");
        map.put(ACCESS_TOKEN, YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken());
        url = UrlUtils.plusExtendUrlParam(url, map);
        final long startTime = System.currentTimeMillis();
        mUnreadChanged.set(false);

        YYHttpClient.get()
                .url(url)
                .build()
                .readTimeOut(HTTP_TIMEOUT + mAllNotifyRetryTimes * HTTP_RETRY_INTERVAL)
                .writeTimeOut(HTTP_TIMEOUT + mAllNotifyRetryTimes * HTTP_RETRY_INTERVAL)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable error) {
                        long endTime = System.currentTimeMillis();
                        YYIMLogger.e(TAG, String.format("getAllNotify onError, request=%s, error=%s, mAllNotifyRetryTimes=%s, time=%s",
                                request != null ? request.toString() : "",
                                error != null ? error.toString() : "",
                                mAllNotifyRetryTimes,
                                (endTime - startTime)));
                        //失败后重试
                        dealWithFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            String responseStr = response;
                            long endTime = System.currentTimeMillis();
                            YYIMLogger.e(TAG, String.format("getAllNotify onSuccess, time=%s, mAllNotifyRetryTimes=%s, response=%s", (endTime - startTime), mAllNotifyRetryTimes, response));

                            processNotify(responseStr, 0);
                            YYIMDBNotifier.getInstance().notifyHistoryMessage();
                            YYIMSettings.getInstance().setLoadedAllWorkNotify(true);
                            mAllNotifyRetryTimes = 0;
                        } catch (Exception e) {
                            YYIMLogger.e(TAG, String.format("parse getAllNotify result error, error is: %s", e.getMessage()));
                            //失败后重试
                            dealWithFailure();
                        }
                    }

                }, true);
    }

    public void dealWithFailure() {
        if (mAllNotifyRetryTimes < HTTP_MAX_RETRY_TIMES) {
            mAllNotifyRetryTimes++;
            getHistoryNotify();
        } else {
            mAllNotifyRetryTimes = 0;
        }

    }

    public void processNotifyHistory(WorkNotifyHistory notifyHistory) {
        long ts = YYIMSettings.getInstance().getWorkNotifyDataTs();
        if (ts == -1 && hasWorkNotifyMessage()) {
            YYIMChatDBUtil.deleteChat("notify_app", false);
        }
        processNotify(notifyHistory, 0);
        YYIMDBNotifier.getInstance().notifyHistoryMessage();
        YYIMSettings.getInstance().setLoadedAllWorkNotify(true);

    }

    private void processNotify(String responseStr, long ts) {
        YYIMLogger.d(TAG, "processNotify enter");
        if (TextUtils.isEmpty(responseStr)) {
            return;
        }
        WorkNotifyHistory history = JSON.parseObject(responseStr, WorkNotifyHistory.class);
        processNotify(history, ts);
    }

    private void processNotify(WorkNotifyHistory history, final long ts) {
        YYIMLogger.d(TAG, "processNotify enter");
        if (history == null) {
            return;
        }
        List<WorkNotifyHistory.NotifyBean> list = history.getList();
        if (list != null) {
            YYIMLogger.d(TAG, String.format("processNotify list.size()=%s", list.size()));
            int count = 0;
            for (WorkNotifyHistory.NotifyBean notifyBean : list) {
                if (notifyBean == null) {
                    continue;
                }
                YYMessage msg = new YYMessage();
                msg.setType(notifyBean.getContentType());
                msg.setMessage(notifyBean.getContent());
                YYMessageExtend extend = msg.getChatContent().getExtendBean();
                boolean needUpdate = true;
                if (extend == null || TextUtils.isEmpty(extend.getNotifyId())) {
                    //没有notifyId的旧消息
                    needUpdate = false;
                }
                boolean unread = "UNREAD".equalsIgnoreCase(notifyBean.getStatus());
                if (!unread || //已读不通知
                        !needUpdate) { //旧数据不通知，以historyMessage通知替代
                    unread = false;
                }
                YYMessage message = MessageHandler.getInstance().processMessage(notifyBean, false, unread, false, true, false);
                if (message != null) {
                    count++;
                }
            }
            YYIMLogger.e(TAG, String.format("processNotify successCount=%s", count));
        }
        YYIMSettings.getInstance().setWorkNotifyDataTs(history.getNextTs());
        //设置通知的statusTs
        if (YYIMSettings.getInstance().getWorkNotifyStatusTs() == -1){
            YYIMSettings.getInstance().setWorkNotifyStatusTs(history.getNextTs());
            YYIMLogger.e(TAG, String.format("set work notify ts:%s", history.getNextTs()));
        }
        if (mUnreadChanged.compareAndSet(true, false)) {
            //有新的未读消息进来，这个未读数不一定准了，先取一把历史消息进行更新
            getHistoryNotify();
        } else {
            //数据同步结束，将最新的未读数更新下
            updateRecent(history.getUnread(), true);
        }
    }

    public List<YYMessage> loadData(String esnId, List<String> notifyIds, Set<String> notDistributedSet, boolean unreadOnly, int lastTime, int offset, int count) {
        return ChatMessageDao.queryMessages(esnId, notifyIds, null, notDistributedSet, unreadOnly, null, lastTime, offset, count);
    }

    public List<YYMessage> loadData(String esnId,String keyword, Set<String> notDistributedSet, String sender,int lastTime, int offset, int count) {
        return ChatMessageDao.queryMessages(esnId, null, keyword, notDistributedSet, false, sender, lastTime, offset, count);
    }

    //改变应用通知某条消息的读未读状态
    public void setReadStatus(final YYMessage message, final int status) {
        if (message.getStatus() == status){
            return;
        }
        String notifyId = message.getNotifyId();
        if (TextUtils.isEmpty(notifyId)) {
            //没有notifyId的通知消息
            ChatMessageDao.updateMessgaeState(message.getPid(),status);
            YYIMDBNotifier.getInstance().notifyMessageUpdate();
            return;
        }
        String url;
        if (status == 0) {
            url = YYIMSettings.getInstance().getWorkNotifyUnreadUrl();
        } else {
            url = YYIMSettings.getInstance().getWorkNotifyReadUrl();
        }
        Map<String, String> map = new HashMap<>();
        map.put("notifyIds", notifyId);
        map.put(ACCESS_TOKEN, YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken());
        url = UrlUtils.plusExtendUrlParam(url, map);

        YYHttpClient.patch()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable error) {
                        YYIMLogger.w(TAG, String.format("setReadStatus onError, notifyId=%s, request=%s, error=%s",
                                notifyId,
                                request != null ? request.toString() : "",
                                error != null ? error.toString() : ""));
                    }

                    @Override
                    public void onSuccess(String response) {
                        YYIMLogger.d(TAG, String.format("setReadStatus Success, response=%s", response));
                    }
                }, true);
    }


    //改变所有消息的未读状态为已读
    public void setAllRead(final String esnId, final YYIMCallBack<String> callBack) {
        String url = YYIMSettings.getInstance().getWorkNotifyAllReadUrl();
        Map<String, String> map = new HashMap<>();
        map.put(ACCESS_TOKEN, YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken());
        url = UrlUtils.plusExtendUrlParam(url, map);

        YYHttpClient.patch()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable error) {
                        YYIMLogger.w(TAG, String.format("setAllRead onError, chatId=%s, request=%s, error=%s",
                                esnId,
                                request != null ? request.toString() : "",
                                error != null ? error.toString() : ""));
                        if (callBack == null) return;
                        callBack.onError(-1, "");
                    }

                    @Override
                    public void onSuccess(String response) {
                        // 本地更新状态
                        ChatMessageDao.batchUpdateMessageState(esnId, null, 2);
                        RecentChatDao.updateRecent(esnId, 0, true);
                        if (callBack == null) return;
                        callBack.onSuccess(response);
                    }

                }, true);
    }

    //按应用发起设置全部已读的请求
    @Deprecated
    public void setAllRead(String esnId, String type, List<String> notifyIds, final YYIMCallBack<String> callBack) {
        String url = YYIMSettings.getInstance().getWorkNotifyAllReadByAppUrl();
        Map<String, String> map = new HashMap<>();
        map.put("appName", type);
        map.put(ACCESS_TOKEN, YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken());
        url = UrlUtils.plusExtendUrlParam(url, map);

        YYHttpClient.patch()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable error) {
                        YYIMLogger.w(TAG, String.format("setAllRead by type onError, type=%s, request=%s, error=%s",
                                type,
                                request != null ? request.toString() : "",
                                error != null ? error.toString() : ""));
                        if (callBack == null) return;
                        callBack.onError(-1, "");
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack == null) return;
                        callBack.onSuccess(response);
                    }

                }, true);
    }

    public void processStatusChange(String result, YYIMCallBack callBack) {
        if (TextUtils.isEmpty(result)) return;
        IncrementalStatus incrementalStatus = JSON.parseObject(result, IncrementalStatus.class);
        processStatusChange(incrementalStatus, callBack);
    }

    public void processStatusChange(IncrementalStatus incrementalStatus, YYIMCallBack callBack) {
        try {
            YYIMLogger.d(TAG, String.format("WorkNotifyManager processStatusChange onSuccess "));
            if (incrementalStatus != null) {
                List<IncrementalStatus.MessagesBean> list = incrementalStatus.getMessages();
                List<String> deleteMsgNotifyIds = new ArrayList<>();
                if (list != null) {
                    YYIMLogger.d(TAG, String.format("processStatusChange onSuccess, list.size()=%s", list.size()));
                    for (IncrementalStatus.MessagesBean bean : list) {
                        if (bean == null) {
                            continue;
                        }
                        if(TextUtils.equals(bean.getDoneStatus(),"DELETED")){
                            deleteMsgNotifyIds.add(bean.getNotifyId());
                        }else{
                            int status = "UNREAD".equalsIgnoreCase(bean.getStatus()) ? 0 : 2;
                            ChatMessageDao.updateMessgaeStateByNotifyId(bean.getNotifyId(), status, false);
                        }

                    }
                }
                updateRecent(incrementalStatus.getUnread(), true);
                YYIMSettings.getInstance().setWorkNotifyStatusTs(incrementalStatus.getNextTs());
                //设置已删除的消息状态
                if(deleteMsgNotifyIds.size()>0){
                    ChatMessageDao.updateMessageDeletedByNotifyIds(deleteMsgNotifyIds, 1, false);
                    updateRecentChatUseLocalMessage(true);
                }
                YYIMDBNotifier.getInstance().notifyMessageUpdate();
                YYIMLogger.d(TAG, String.format("processStatusChange onSuccess end, new ts=%s", incrementalStatus.getNextTs()));
            }
            mIncrementalStatusRetryTimes = 0;
            if (callBack == null) return;
            callBack.onSuccess("success");
        } catch (Exception e) {
            YYIMLogger.d(TAG, String.format("processStatusChange parse error %s", e.getMessage()));
            if (callBack != null) callBack.onError(-1, "");
        }

    }

    //更改未读消息
    public void updateReadStatus(JSONArray notifyIds, String updateType, String status, int newMsgCount, boolean notify) {
        YYIMLogger.d(TAG, String.format("updateReadStatus enter, notifyIds=%s, updateType=%s, status=%s, newMsgCount=%s", notifyIds, updateType, status, newMsgCount));
        if (TextUtils.equals(updateType, "all") && "READ".equalsIgnoreCase(status)) {
            ChatMessageDao.batchUpdateMessageState("notify_app", null, 2);
            updateRecent(0, notify);
        } else {
            List<String> ids = new LinkedList<>();
            if (notifyIds != null && notifyIds.size() > 0) {
                for (Object obj : notifyIds) {
                    if (obj == null || !(obj instanceof String)) {
                        continue;
                    }
                    ids.add((String) obj);
                }
            }
            ChatMessageDao.updateMessgaeStateByNotifyIds(ids, !"UNREAD".equalsIgnoreCase(status) ?
                    2 : 0, notify);
            updateRecent(newMsgCount, notify);
        }
        //通知列表页改变消息状态
        Intent intent = new Intent("notify_work_status_change");
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
    }

    public void updateRecentChatUseLocalMessage(boolean notify) {
        List<YYMessage> messagesList = ChatMessageDao.queryMessages("notify_app", null, null, null, false, null, 0, 0, 1);
        if (messagesList != null && messagesList.size() > 0) {
            YYIMChatDBUtil.insertOrUpdateRecentChat(messagesList.get(0), notify, true);
        }
    }

    public void updateRecent(int newMsgUnreadCount, boolean notify) {
        YYIMLogger.d(TAG, String.format("updateRecent enter, newMsgCount=%s", newMsgUnreadCount));
        YYIMSettings.getInstance().setWorkNotifyUnreadCount(newMsgUnreadCount);
        RecentChatDao.updateRecent("notify_app", newMsgUnreadCount, false);
        if(notify){
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }

    public void updateUnreadCount(int incrementalCount, boolean notify) {
        YYIMLogger.d(TAG, String.format("updateUnreadCount enter, incrementalCount=%s", incrementalCount));
        mUnreadChanged.set(true);
        updateRecent(YYIMSettings.getInstance().getWorkNotifyUnreadCount() + incrementalCount, notify);
    }

    public YYMessage getLastUnreadNotify() {
        List<YYMessage> messagesList = YYIMChatDBUtil.queryMessages("notify_app", 0, 0, 1);
        if (messagesList != null && messagesList.size() > 0) {
            return messagesList.get(0);
        }
        return null;
    }

    public int getUnreadCountWithSetting() {
        return YYIMChatManager.getInstance().IsChatMsgNoDistub("notify_app") ? 0 : YYIMSettings.getInstance().getWorkNotifyUnreadCount();
    }

    private void setExpiredNotify() {
        //设置超过30天未读的为已读
        long expiredTime = System.currentTimeMillis() - (30 * 24 * 60 * 60 * 1000L);
        int result = ChatMessageDao.updateToRead("notify_app", expiredTime, true);
        YYIMLogger.d(TAG, String.format("setExpiredNotify expiredTime=%s, result=%s", expiredTime, result));
    }

    public boolean hasWorkNotifyMessage() {
        List<YYMessage> messages = YYIMChatDBUtil.queryMessages("notify_app", 0, 1);
        if (messages != null && messages.size() > 0) {
            return true;
        }
        return false;
    }


    public static class Type {
        /* *
         * 圈子消息
         */
        public final static int MOMENT = -110;

        public final static int OTHER = -100;

    }

}
