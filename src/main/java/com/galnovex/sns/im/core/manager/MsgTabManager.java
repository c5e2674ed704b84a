/*
 * Fetches message tab definitions incrementally from the server and stores them locally.
 * loadMessageTabs builds the URL from the base URL and the last saved timestamp, adds the access
 * token from the ESN API provider, and issues an asynchronous GET. On success each tab is upserted
 * through BaseSqLiteOpenHelper and the server's next timestamp is saved. The timestamp is kept in
 * preferences under a key that includes the current user id, so each user resumes from their own
 * point.
 */
package com.galnovex.sns.im.core.manager;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMResource;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.db.entity.MessageTab;
import com.galnovex.sns.im.entity.messagetab.MessageTabRespBean;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息Tabs信息管理类
 */

public class MsgTabManager {


    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class SingleHolder {
        private static final MsgTabManager instance = new MsgTabManager();
    }

    public static MsgTabManager getInstance() {
        return SingleHolder.instance;
    }

    private MsgTabManager() {
    }

    private static final String TAG = "MsgTabManager";

    /**
     * 加载Message Tabs信息
     */
    public void loadMessageTabs() {
        // Example: with no saved timestamp getTabTs returns 0, so the path ends in
        // tab/incremental/0.
        String url = String.format(YYIMResource.getInstance().getEzonUrl() + "message-template/rest/v1/tab/incremental/%s", getTabTs());
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", YYIMProviderHandler.getInstance().getEsnApiProvider().getAccessToken());
        url = UrlUtils.plusExtendUrlParam(url, params);
        YYHttpClient.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.e(TAG, e.getStackTrace());
                    }

                    @Override
                    public void onSuccess(String url) {
                        // The string received here is parsed as the JSON response; a null parse
                        // result returns without touching the timestamp.
                        MessageTabRespBean messageTabRespBean = JSON.parseObject(url, MessageTabRespBean.class);
                        if (messageTabRespBean == null) return;
                        List<MessageTabRespBean.DataBean> dataBeans = messageTabRespBean.getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            for (MessageTabRespBean.DataBean dataBean : dataBeans) {
                                if (dataBean == null) {
                                    continue;
                                }
                                MessageTab messageTab = new MessageTab();
                                messageTab.setId(dataBean.getId());
                                messageTab.setTabType(dataBean.getTabType());
                                messageTab.setIcon(dataBean.getIcon());
                                MessageTabRespBean.DataBean.TemplateBean templateBean = dataBean.getTemplate();
                                if (templateBean != null) {
                                    // Each locale name is copied only when that locale block is
                                    // present; without a template all three names stay unset.
                                    messageTab.setZhCNName(templateBean.getZh_CN() != null ? templateBean.getZh_CN().getName() : null);
                                    messageTab.setZhTWName(templateBean.getZh_TW() != null ? templateBean.getZh_TW().getName() : null);
                                    messageTab.setEnUSName(templateBean.getEn_US() != null ? templateBean.getEn_US().getName() : null);
                                }
                                BaseSqLiteOpenHelper.getInstance().createOrUpdate(messageTab);
                            }

                        }
                        // Runs even when data is empty, so the next call asks only for changes
                        // after nextTs; the error path leaves the timestamp as it was, so a failed
                        // load is retried from the same point.
                        setTabTs(messageTabRespBean.getNextTs());
                    }
                }, true);
    }

    /**
     * 设置Message Tabs增量加载时间
     */
    private void setTabTs(long ts) {
        YYIMPreferenceConfig.getInstance().setLong(getTabTsKey(), ts);
    }

    /**
     * 获取Message Tabs增量加载时间
     */
    public long getTabTs() {
        return YYIMPreferenceConfig.getInstance().getLong(getTabTsKey(), 0L);
    }

    /**
     * 根据userId生成
     *
     * @return Key String
     */
    private String getTabTsKey() {
        // Example: for user id u1 the key is message_tabs_tsu1; with no user id it is
        // message_tabs_ts alone.
        return "message_tabs_ts" + YYIMSessionManager.getInstance().getUserId();
    }
}
