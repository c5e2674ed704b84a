/*
 * Keeps the alarm-notification message tabs for the current user in a lazily created singleton.
 * loadAllMessageTabs fetches the tab list over HTTP with the access token. It parses the reply
 * into a MessageTabResult, puts it into the shared volatile cache under the lock, and saves the
 * raw JSON in preferences keyed by user id. getMessageTab and getTabs read the cache, reloading it
 * from preferences while it is null, and give each matching tab the template name for the current
 * locale. Only the ALARM_NOTIFY type yields tabs.
 */
package com.galnovex.sns.im.core.manager.worknotify;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMResource;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.worknotify.MessageTab;
import com.galnovex.sns.im.entity.worknotify.MessageTabResult;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class MessageTabManager {
    private static final String TAG = "MessageTabManager";
    /**
     * The only type for which tabs are returned; the one-argument getMessageTab uses it as its
     * type.
     */
    public static final String ALERT_TYPE = "ALARM_NOTIFY";

    /**
     * Null means not loaded yet; volatile so a result stored by the HTTP callback thread is seen
     * by readers, which read it without taking the lock.
     */
    public volatile MessageTabResult cache;
    public ReentrantLock lock;

    private MessageTabManager() {
        cache = null;
        lock = new ReentrantLock();
    }

    public static MessageTabManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Restores the JSON that loadAllMessageTabs saved; any parse exception is printed and
     * swallowed, leaving cache unchanged, so the next read tries again.
     */
    private void initCache() {
        try {
            lock.lock();
            String userId = YYIMSessionManager.getInstance().getUserId();
            // The user id is part of the key, so each user's saved tabs are kept apart.
            String data = YYIMPreferenceConfig.getInstance().getString("message_tabs" + userId, "");
            cache = JSON.parseObject(data, MessageTabResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public MessageTab getMessageTab(String id) {
        return getMessageTab(id, ALERT_TYPE);
    }

    public MessageTab getMessageTab(String id, String type) {
        // Two threads can both see null here; the lock in initCache makes their loads run one
        // after the other.
        if (cache == null) {
            initCache();
        }

        if (cache == null || cache.tabTamplateListMap == null) {
            return null;
        }

        // Any other type falls through to null even when the cache holds tabs.
        if (TextUtils.equals(type, ALERT_TYPE)) {
            if (cache.tabTamplateListMap != null && cache.tabTamplateListMap.ALARM_NOTIFY != null) {
                List<MessageTab> tabList = cache.tabTamplateListMap.ALARM_NOTIFY;
                for (MessageTab tab : tabList) {
                    if (TextUtils.equals(tab.getId(), id)) {
                        Locale locale = YYIMResource.getInstance().getLocalLanguage();
                        MessageTab.TabTemplate temp = tab.getTemplate();
                        // Locale.equals compares language, country and variant, so a name is
                        // replaced only when the locale is exactly one of these three constants;
                        // otherwise the tab keeps its current name. getTemplate must not return
                        // null here.
                        if (locale.equals(Locale.ENGLISH) && temp.en_US != null && !TextUtils.isEmpty(temp.en_US.name)) {
                            // setName changes the cached tab itself, so later callers also see the
                            // localized name.
                            tab.setName(temp.en_US.name);
                        } else if (locale.equals(Locale.SIMPLIFIED_CHINESE) && temp.zh_CN != null && !TextUtils.isEmpty(temp.zh_CN.name)) {
                            tab.setName(temp.zh_CN.name);
                        } else if (locale.equals(Locale.TRADITIONAL_CHINESE) && temp.zh_TW != null && !TextUtils.isEmpty(temp.zh_TW.name)) {
                            tab.setName(temp.zh_TW.name);
                        }
                        return tab;
                    }
                }
            }
        }

        return null;
    }

    public List<MessageTab> getTabs(String type) {
        if (cache == null) {
            initCache();
        }

        if (cache == null || cache.tabTamplateListMap == null) {
            return null;
        }

        // Stays empty for any type other than ALERT_TYPE, so callers get an empty list rather than
        // null once the cache is loaded.
        List<MessageTab> tabList = new ArrayList<MessageTab>();
        if (TextUtils.equals(type, ALERT_TYPE)) {
            if (cache.tabTamplateListMap.ALARM_NOTIFY != null) {
                // This is the cached list itself, so changes the caller makes to it change the
                // cache.
                tabList = cache.tabTamplateListMap.ALARM_NOTIFY;
            }
        }

        Locale locale = YYIMResource.getInstance().getLocalLanguage();
        for (MessageTab tab : tabList) {
            MessageTab.TabTemplate temp = tab.getTemplate();
            if (locale.equals(Locale.ENGLISH) && temp.en_US != null && !TextUtils.isEmpty(temp.en_US.name)) {
                tab.setName(temp.en_US.name);
            } else if (locale.equals(Locale.SIMPLIFIED_CHINESE) && temp.zh_CN != null && !TextUtils.isEmpty(temp.zh_CN.name)) {
                tab.setName(temp.zh_CN.name);
            } else if (locale.equals(Locale.TRADITIONAL_CHINESE) && temp.zh_TW != null && !TextUtils.isEmpty(temp.zh_TW.name)) {
                tab.setName(temp.zh_TW.name);
            }
        }

        return tabList;
    }

    public void loadAllMessageTabs() {
        String getNotifyUrl = YYIMResource.getInstance().getEzonUrl() + "message-template/rest/v1/tab/alarm/list";
        // 添加网络请求参数
        Map<String, String> params = new HashMap<>();
        // The access token goes in the query string through UrlUtils.
        params.put("accessToken", YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken());
        String requestUrl = UrlUtils.plusExtendUrlParam(getNotifyUrl, params);

        // 调用
        YYHttpClient.get()
                .url(requestUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // On failure only the stack trace is logged; the cache and the saved JSON
                        // stay as they were.
                        YYIMLogger.e(TAG, e.getStackTrace());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // 处理结果
                            MessageTabResult result = JSON.parseObject(response, MessageTabResult.class);
                            try {
                                lock.lock();
                                // Replaces the whole result in one assignment, so readers see
                                // either the old or the new tabs.
                                cache = result;
                            } catch (Exception e) {
                                YYIMLogger.e(TAG, e.getMessage());
                            } finally {
                                lock.unlock();
                            }

                            String userId = YYIMSessionManager.getInstance().getUserId();
                            // Saved only after a successful parse; if parsing throws, neither the
                            // cache nor preferences change.
                            YYIMPreferenceConfig.getInstance().setString("message_tabs" + userId, response);
                        } catch (Exception e) {
                            YYIMLogger.e(TAG, e.getMessage());
                        }
                    }
                }, true);
    }

    /**
     * The JVM builds instance on the first getInstance call, and class initialization is
     * thread-safe.
     */
    private static class SingleHolder {
        private static final MessageTabManager instance = new MessageTabManager();
    }
}
