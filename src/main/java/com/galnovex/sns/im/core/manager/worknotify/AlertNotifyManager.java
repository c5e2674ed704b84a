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
 * 功能：告警数据的管理类
 */
public class AlertNotifyManager {
    private static final String TAG = "AlertNotifyManager";

    public static final String TAB_ALL = "ALL";

    public static class Type {
        public static final int OTHER = -100;
        public static final int MOMENT = -110; //朋友圈
    }

    private static AlertNotifyManager sInstance;

    private final static int HTTP_RETRY_INTERVAL = 30 * 1000; // 网络访问超时重试间隔
    private final static int HTTP_MAX_RETRY_TIMES = 2; // 网络访问超时重试最大次数
    private final static int HTTP_TIMEOUT = 60 * 1000; // 网络访问超时毫秒数

    private final static String ACCESS_TOKEN = "accessToken";

    // 从IM获取告警通知的重试次数
    private volatile int mAllNotifyRetryTimes = 0;
    // 获取增量更新通知的重试次数
    private volatile int mIncrementalNotifyRetryTimes = 0;
    // 获取告警处理状态增量更新通知的重试次数
    private volatile int mIncrementalStatusRetryTimes = 0;

    /**
     * 当前的未读数是否发生了改变，用于处理在网络访问过程中，未读数发生改变，结果有问题的情况
     */
    private final AtomicBoolean mUnreadChanged = new AtomicBoolean(false);

    private AlertNotifyManager() {

    }

    public static AlertNotifyManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (AlertNotifyManager.class) {
            if (sInstance != null) {
                return sInstance;
            }
            sInstance = new AlertNotifyManager();
            return sInstance;
        }
    }

    /**
     * 首次进入APP，如果没有通知记录做全量同步。
     */
    public void loadAlarmNotify() {
        final long ts = YYIMSettings.getInstance().getAlarmDataTs();
        if (ts == -1 && hasAlertMessage()) {
            // 清除本地的告警会话后重新获取
            YYIMChatDBUtil.deleteChat("notify_alarm", false);
            getHistoryNotify(ts);
        } else if (ts == -1) {
            getHistoryNotify(ts);
        } else if (ts > 0) {
            getHistoryNotify(ts);
        }
    }

    private void getHistoryNotify() {
        final long ts = YYIMSettings.getInstance().getAlarmDataTs();
        getHistoryNotify(ts);
    }

    /**
     * 从ezon中读取告警历史消息
     */
    private void getHistoryNotify(long ts) {
        YYIMLogger.d(TAG, "getHistoryNotify enter");
        String getNotifyUrl = YYIMSettings.getInstance().getAlertNotifyHistoryUrl(ts);

        // 添加网络请求参数
        Map<String, String> params = new HashMap<>();
        params.put("withUnreadCount", "true");
        params.put(ACCESS_TOKEN, YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken());

        String requestUrl = UrlUtils.plusExtendUrlParam(getNotifyUrl, params);

        final long startTime = System.currentTimeMillis();

        mUnreadChanged.set(false);

        // 调用
        YYHttpClient
                .get()
                .url(requestUrl)
                .build()
                .readTimeOut(mAllNotifyRetryTimes * HTTP_RETRY_INTERVAL + HTTP_TIMEOUT)
                .writeTimeOut(mAllNotifyRetryTimes * HTTP_RETRY_INTERVAL + HTTP_TIMEOUT)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // 请求错误
                        long endTime = System.currentTimeMillis();
                        YYIMLogger.w(TAG, String.format("getAllNotify onError" +
                                        ", request=%s, error=%s, mAllNotifyRetryTimes=%s, time=%s",
                                request != null ? request.toString() : "",
                                e != null ? e.toString() : "",
                                mAllNotifyRetryTimes,
                                endTime - startTime));

                        // 其他错误，重试
                        delaWithFailure();

                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            // 处理结果
                            long endTime = System.currentTimeMillis();
                            YYIMLogger.d(TAG, String.format("getAllNotify onSuccess, time=%s" +
                                            ", mAllNotifyRetryTimes=%s, response.length()=%s",
                                    endTime - startTime,
                                    mAllNotifyRetryTimes,
                                    response != null ? response.length() : 0)
                            );

                            processNotify(response, 0);

                            //通知更新
                            YYIMDBNotifier.getInstance().notifyHistoryMessage();

                            YYIMSettings.getInstance().setLoadedAllAlertNotify(true);

                            mAllNotifyRetryTimes = 0;

                        } catch (Exception e) {
                            YYIMLogger.e(TAG, String.format("parse getAllNotify result error" +
                                    ", error is: %s", e.getMessage()));
                            delaWithFailure();
                        }

                    }
                }, true);
    }

    private void delaWithFailure() {
        // 如果错误次数没有超过限制，将进行重试
        if (mAllNotifyRetryTimes < HTTP_MAX_RETRY_TIMES) {
            mAllNotifyRetryTimes++;
            getHistoryNotify();
        } else {
            // 超过最大重试次数的话，无操作，也不清除数据。
            mAllNotifyRetryTimes = 0;
        }
    }

    public void processNotifyHistory(final WorkNotifyHistory notifyHistory) {
        long ts = YYIMSettings.getInstance().getAlarmDataTs();

        if (-1 == ts && hasAlertMessage()) {
            // 清除本地的告警会话
            YYIMChatDBUtil.deleteChat("notify_alarm", false);
        }

        processNotify(notifyHistory, 0);

        YYIMDBNotifier.getInstance().notifyHistoryMessage();

        YYIMSettings.getInstance().setLoadedAllAlertNotify(true);
    }

    /**
     * 处理ezon返回的结果
     *
     * @param response
     */
    private void processNotify(String response, long startTime) {
        if (TextUtils.isEmpty(response)) {
            return;
        }

        WorkNotifyHistory notifyHistory = JSON.parseObject(response, WorkNotifyHistory.class);
        processNotify(notifyHistory, startTime);
    }


    /**
     * 处理获取到的ezon服务器通知消息
     *
     * @param notifyHistory
     * @param startTime
     */
    private void processNotify(WorkNotifyHistory notifyHistory, long startTime) {
        YYIMLogger.d(TAG, "processNotify enter");
        if (notifyHistory == null) {
            return;
        }

        List<WorkNotifyHistory.NotifyBean> list = notifyHistory.getList();
        if (list != null) {
            YYIMLogger.d(TAG, String.format("processNotify list.size()=%s", list.size()));

            int successCount = 0;
            for (WorkNotifyHistory.NotifyBean notifyBean : list) {
                if (notifyBean == null) {
                    continue;
                }

                YYMessage msg = new YYMessage();
                msg.setType(notifyBean.getContentType());
                msg.setMessage(notifyBean.getContent());

                //强提醒的用户未读消息改为已读
                YYMessageExtend extendBean = msg.getChatContent().getExtendBean();
                boolean hasNotifyId = (extendBean != null && !TextUtils.isEmpty(extendBean.getNotifyId()));

                boolean isRead = !"UNREAD".equalsIgnoreCase(notifyBean.getStatus());
                if (!isRead) {
                    isRead = !hasNotifyId;
                }

                if (MessageHandler.getInstance().processMessage(notifyBean, false, isRead, false
                        , true, false) != null) {
                    successCount++;
                }
            }
            YYIMLogger.d(TAG, String.format("processNotify successCount=%s", successCount));
        }

        // 更新本地的增量ts
        YYIMSettings.getInstance().setAlarmDataTs(notifyHistory.getNextTs());

        //第一次同步，设置初始状态时间
        if (YYIMSettings.getInstance().getAlarmStatusTs() == -1) {
            YYIMSettings.getInstance().setAlarmStatusTs(notifyHistory.getNextTs());
        }

        // 更新最近联系人的未读数
        if (mUnreadChanged.compareAndSet(true, false)) {
            //重新获取一遍未读数知道无未读数变化
            getHistoryNotify();
        } else {
            // 未读数量没有变化的话，再更新一下未读数，避免不一致的问题
            updateRecent(notifyHistory.getUnread(), true);
        }
    }

    /**
     * 从本地加载告警消息
     *
     * @param chatId
     * @param notifyIds
     * @param types
     * @param isReadOnly
     * @param lessEqualMsgId
     * @param lessThenMsgId
     * @param limitCount
     * @return
     */
    public List<YYMessage> loadData(String chatId, List<String> notifyIds, Set<String> types,
                                    boolean isReadOnly, int lessEqualMsgId, int lessThenMsgId, int limitCount) {
        String notifyId = "";
        if (notifyIds != null && notifyIds.size() != 0) {
            notifyId = notifyIds.get(0);
        }
        //扩展结构化消息，只取当前用户可见的消息
        return ChatMessageDao.queryAlertMessages(chatId, notifyId, types, isReadOnly, lessEqualMsgId, lessThenMsgId, limitCount);
    }

    public List<YYMessage> loadData(String chatId, String userId, Set<String> types,
                                    int lessEqualMsgId, int lessThenMsgId, int limitCount) {
        //不区分扩展结构化消息是否可见，取所有
        return ChatMessageDao.queryMessages(chatId, null, userId, types, false, null, lessEqualMsgId, lessThenMsgId, limitCount);
    }

    /**
     * 设置消息的已读状态
     *
     * @param message
     * @param status
     */
    public void setReadStatus(final YYMessage message, final int status) {
        if (message.getStatus() == status) {
            return;
        }

        final String notifyId = message.getNotifyId();
        if (TextUtils.isEmpty(notifyId)) {
            ChatMessageDao.updateMessgaeState(message.getPid(), status);
            YYIMDBNotifier.getInstance().notifyMessageUpdate();
        } else {
            String setReadUrl;
            if (status == 0) {
                setReadUrl = YYIMSettings.getInstance().getAlertNotifyUnreadUrl();
            } else {
                setReadUrl = YYIMSettings.getInstance().getAlertNotifyReadUrl();
            }

            // 添加网络请求参数
            Map<String, String> params = new HashMap<>();
            params.put("notifyIds", notifyId);
            params.put(ACCESS_TOKEN, YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken());

            String requestUrl = UrlUtils.plusExtendUrlParam(setReadUrl, params);

            YYHttpClient
                    .patch()
                    .url(requestUrl)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Throwable e) {
                            // 请求错误
                            YYIMLogger.w(TAG, String.format("setReadStatus onError, notifyId=%s" +
                                            ", request=%s, error=%s",
                                    notifyId,
                                    request != null ? request.toString() : "",
                                    e != null ? e.toString() : ""));
                        }

                        @Override
                        public void onSuccess(String response) {
                        }
                    }, true);
        }

    }

    public void setAllRead(String chatId, final YYIMCallBack<String> callBack) {
        String setAllReadUrl = YYIMSettings.getInstance().getAlertNotifyAllReadUrl();

        Map<String, String> params = new HashMap<>();
        params.put(ACCESS_TOKEN, YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken());

        String requestUrl = UrlUtils.plusExtendUrlParam(setAllReadUrl, params);

        YYHttpClient
                .patch()
                .url(requestUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // 请求错误
                        YYIMLogger.w(TAG, String.format("setAllRead onError, chatId=%s" +
                                        ", request=%s, error=%s",
                                chatId,
                                request != null ? request.toString() : "",
                                e != null ? e.toString() : ""));

                        if (callBack == null) {
                            return;
                        }

                        callBack.onError(-1, "");
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack == null) {
                            return;
                        }

                        callBack.onSuccess(response);
                    }
                }, true);
    }

    /**
     * 按应用类型将告警消息全部设为已读
     */
    @Deprecated
    public void setAllRead(String chatId, final String type, List<String> json, final YYIMCallBack<String> callBack) {
        String setAllReadUrl = YYIMSettings.getInstance().getAlertNotifyAllReadByAppUrl();

        Map<String, String> params = new HashMap<>();
        params.put("appName", type);
        params.put(ACCESS_TOKEN, YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken());

        String requestUrl = UrlUtils.plusExtendUrlParam(setAllReadUrl, params);

        YYHttpClient
                .patch()
                .url(requestUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // 请求错误
                        YYIMLogger.w(TAG, String.format("setAllRead by type onError, type=%s" +
                                        ", request=%s, error=%s",
                                type,
                                request != null ? request.toString() : "",
                                e != null ? e.toString() : ""));

                        if (callBack == null) {
                            return;
                        }

                        callBack.onError(-1, "");
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (callBack == null) {
                            return;
                        }

                        callBack.onSuccess(response);
                    }
                }, true);
    }

    /**
     * 处理服务器返回的告警消息的状态变化情况
     *
     * @param response
     */
    public void processStatusChange(String response, YYIMCallBack callBack) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        IncrementalStatus changeBean = JSON.parseObject(response, IncrementalStatus.class);
        processStatusChange(changeBean, callBack);
    }

    public void processStatusChange(IncrementalStatus changeBean, YYIMCallBack callBack) {
        try {
            long startTime = System.currentTimeMillis();
            YYIMLogger.d(TAG, "processStatusChange entered");
            if (changeBean != null) {
                List<IncrementalStatus.MessagesBean> list = changeBean.getMessages();
                List<String> notifyIdsDeleted = new ArrayList<String>();
                if (list != null) {
                    YYIMLogger.d(TAG, String.format("getWorkNotifyIncremental onSuccess" +
                            ", list.size()=%s", list.size()));
                    for (IncrementalStatus.MessagesBean bean :
                            list) {
                        if (bean == null) {
                            continue;
                        }
                        if (TextUtils.equals(bean.getDoneStatus(), "DELETED")) {
                            notifyIdsDeleted.add(bean.getNotifyId());
                            continue;
                        }

                        int status;
                        if ("UNREAD".equalsIgnoreCase(bean.getStatus())) {
                            status = 0;
                        } else {
                            status = 2;
                        }
                        ChatMessageDao.updateMessgaeStateByNotifyId(bean.getNotifyId(), status, false);
                    }
                }

                updateRecent(changeBean.getUnread(), true);

                // 更新本地的增量时间错
                YYIMSettings.getInstance().setAlarmStatusTs(changeBean.getNextTs());

                int deletedSize = notifyIdsDeleted.size();
                if (deletedSize > 0) {
                    ChatMessageDao.updateMessageDeletedByNotifyIds(notifyIdsDeleted, 1, false);

                    updateRecentChatUseLocalMessage(true);
                }

                YYIMDBNotifier.getInstance().notifyMessageUpdate();

                YYIMLogger.d(TAG, String.format("getWorkNotifyIncremental onSuccess end" +
                        ", new ts=%s", changeBean.getNextTs()));
            }

            mIncrementalStatusRetryTimes = 0;

            if (callBack == null) {
                return;
            }

            callBack.onSuccess("success");

        } catch (Exception e) {
            YYIMLogger.e(TAG, String.format("getWorkNotifyIncremental parse result error" +
                    ",  %s", e.getMessage()));

        }
    }

    /**
     * 处理服务器返回的告警消息的状态变化情况
     *
     * @param notifyIds
     * @param updateType :single/all
     * @param status     :UNREAD/READ
     * @param readCount
     */
    public void updateReadStatus(final JSONArray notifyIds, final String updateType,
                                 final String status, final int readCount, boolean needChange) {
        YYIMLogger.d(TAG, String.format("updateReadStatus enter" +
                        ", notifyIds=%s, updateType=%s, status=%s, newMsgCount=%s",
                notifyIds, updateType, status, readCount));


        if (TextUtils.equals(updateType, "all") &&
                "READ".equalsIgnoreCase(status)) {
            ChatMessageDao.batchUpdateMessageState("notify_alarm", null, 2);

            updateRecent(0, needChange);
        } else {
            List<String> list = new LinkedList<>();
            if (notifyIds != null && notifyIds.size() > 0) {
                for (Object object : notifyIds) {
                    if (object == null || !(object instanceof String)) {
                        continue;
                    }
                    list.add((String) object);
                }
            }
            int readStatus;
            if ("UNREAD".equalsIgnoreCase(status)) {
                readStatus = 0;
            } else {
                readStatus = 2;
            }
            ChatMessageDao.updateMessgaeStateByNotifyIds(list, readStatus, needChange);

            updateRecent(readCount, needChange);
        }

        // 发送一个广播，通知那边更新一下未读数
        Intent intent = new Intent("notify_alert_status_change");
        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
    }

    public void updateRecentChatUseLocalMessage(boolean needChange) {
        List<YYMessage> list = ChatMessageDao.queryMessages("notify_alarm",null,null,null,false,null,0,0,1);
        if(list!=null && list.size()>0) {
            YYIMChatDBUtil.insertOrUpdateRecentChat(list.get(0), needChange, true);
        }
    }

    /**
     * 更新最近联系人的未读数
     *
     * @param unreadCount
     * @param notifyChange
     */
    public void updateRecent(final int unreadCount, boolean notifyChange) {
        YYIMLogger.d(TAG, String.format("updateRecent enter, newMsgCount=%s", unreadCount));

        // 记录下告警的未读数
        YYIMSettings.getInstance().setAlertNotifyUnreadCount(unreadCount);
        // 更新最近联系人里的未读数，考虑到是固定的号，直接修改，不做封装
        RecentChatDao.updateRecent("notify_alarm", unreadCount, false);

        if (notifyChange) {
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
    }

    public void updateUnreadCount(int incrementalCount, boolean needChangeNotify) {
        YYIMLogger.d(TAG, String.format("updateUnreadCount enter, incrementalCount=%s", incrementalCount));

        // 记录一下，瞬时未读数已经发生了改变。
        mUnreadChanged.set(true);

        // 未读数直接在原来的基础上累加增量
        updateRecent(YYIMSettings.getInstance().getAlertNotifyUnreadCount() + incrementalCount, needChangeNotify);
    }

    public YYMessage getLastUnreadNotify() {
        List<YYMessage> list = YYIMChatDBUtil.queryMessages("notify_alarm", 0, 0, 1);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    public int getUnreadCountWithSetting() {
        if (YYIMChatManager.getInstance().IsChatMsgNoDistub("notify_alarm")) {
            return 0;
        }
        return YYIMSettings.getInstance().getAlertNotifyUnreadCount();
    }

    private void setExpiredNotify() {
        // 30天前的通知视为过期
        long expiredTime = System.currentTimeMillis() - 2592000000L;
        int count = ChatMessageDao.updateToRead("notify_alarm", expiredTime, true);
        YYIMLogger.d(TAG, String.format("setExpiredNotify expiredTime=%s, result=%s", expiredTime, count));
    }

    /**
     * 是否有告警消息
     *
     * @return
     */
    public boolean hasAlertMessage() {
        List<YYMessage> messageList = YYIMChatDBUtil.queryMessages("notify_alarm", 0, 1);
        if (messageList != null && messageList.size() > 0) {
            return true;
        }
        return false;
    }

}
