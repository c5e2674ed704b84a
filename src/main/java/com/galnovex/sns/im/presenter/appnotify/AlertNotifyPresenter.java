/*
 * Drives the alert list screen. It loads pages from AlertNotifyManager, reverses each page and
 * tags every message with a formatted source name; it also marks opened items read and reports a
 * bulk read to the view. mTempPids is shared state: onItemClick records unread items it opens,
 * both loadData variants pass the set to the manager, and reloadData clears it and asks the view
 * to refresh. setAllRead calls reloadData(false) before sending the bulk request.
 */
package com.galnovex.sns.im.presenter.appnotify;

import android.app.Activity;
import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.contract.appnotify.AppNotifyContract;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.manager.worknotify.AlertNotifyManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.util.IMHelper;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 消息提醒列表界面presenter
 */
public class AlertNotifyPresenter implements AppNotifyContract.IPresenter {

    /**
     * Receives refresh and bulk-read callbacks; every use checks it for null first.
     */
    private AppNotifyContract.IView mView;

    /**
     * Pids of messages opened while at status 0. It stays null until the first such click, is
     * handed unchanged to each manager load and is emptied by reloadData.
     */
    private Set<String> mTempPids;

    public AlertNotifyPresenter(AppNotifyContract.IView view) {
        mView = view;
    }

    @Override
    public List<YYMessage> loadData(String yhtUserId, List<String> appKeys, String tabId, int isFirst, int firstMusicId, int count) {
        // A tab id of "-100", the id AppNotifyHomePresenter gives its "other" tab, switches the
        // manager load to other-tab mode.
        boolean isOtherTab = false;
        if (TextUtils.equals(tabId, String.valueOf(-100)))
            isOtherTab = true;
        // The returned list is reversed in place, so it must be mutable; the view gets the
        // opposite of the manager's order.
        List<YYMessage> mList = AlertNotifyManager.getInstance().loadData(yhtUserId, appKeys, mTempPids, isOtherTab, isFirst, firstMusicId, count);
        // 反转列表。
        Collections.reverse(mList);
        for (YYMessage yyMessage : mList) {
            // Any exception along this chain, such as missing chat content or source data, is
            // swallowed for that message alone. That message gets no "qzname" value while the rest
            // are still tagged.
            try {
                // 获取消息来源的qzId
                String qzId = String.valueOf(yyMessage.getChatContent().getEsnSrcData().getQz_id());
                String qzName = IMHelper.getQZname(qzId);
                if (!TextUtils.isEmpty(qzName)) {
                    // 展示来源名称
                    String format = String.format(YYIMChat.getInstance().getAppContext().getString(R.string.im_qz_from), qzName);
                    yyMessage.setExtendValue("qzname", format);
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return mList;
    }

    @Override
    public List<YYMessage> loadData(String yhtUserId, String appKey, String tabId, int isFirst, int firstMusicId, int count) {
        // The single-key variant ignores tabId and has no other-tab mode; the reversal and tagging
        // steps are the same.
        List<YYMessage> mList = AlertNotifyManager.getInstance().loadData(yhtUserId, appKey, mTempPids, isFirst, firstMusicId, count);
        // 反转列表。
        Collections.reverse(mList);
        for (YYMessage yyMessage : mList) {
            try {
                // 获取消息来源的qzId
                String qzId = String.valueOf(yyMessage.getChatContent().getEsnSrcData().getQz_id());
                String qzName = IMHelper.getQZname(qzId);
                if (!TextUtils.isEmpty(qzName)) {
                    // 展示来源名称
                    String format = String.format(YYIMChat.getInstance().getAppContext().getString(R.string.im_qz_from), qzName);
                    yyMessage.setExtendValue("qzname", format);
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return mList;
    }

    @Override
    public void setAllRead(String yhtUserId, String appType, List<String> appKeys) {
        reloadData(false);
        // Only success reaches the view; errors and progress are ignored, so a failed request
        // leaves the view unnotified.
        AlertNotifyManager.getInstance().setAllRead(yhtUserId, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                if (mView != null) {
                    mView.onSetAllReadSuccess();
                }
            }

            @Override
            public void onError(int i, String errInfo) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    @Override
    public void onItemClick(Activity c, YYMessage yyMessage) {
        if (yyMessage == null) {
            return;
        }
        // Only status-0 messages are recorded and set to status 2 before routing; other statuses
        // go straight to routing.
        if (yyMessage.getStatus() == 0) {
            if (mTempPids == null) {
                // Created lazily on the first status-0 click.
                mTempPids = new ArraySet<>();
            }
            mTempPids.add(yyMessage.getPid());
            AlertNotifyManager.getInstance().setReadStatus(yyMessage, 2);
        }
        // Routing runs for every non-null message, whatever its status.
        ESNUIRouter.getInstance().viewPageOnRoute(c, yyMessage);
    }

    @Override
    public void setReadStatus(YYMessage yyMessage, int status) {
        AlertNotifyManager.getInstance().setReadStatus(yyMessage, status);
    }

    @Override
    public void reloadData(boolean needRefresh) {
        // After two unread items are opened, reloadData(false) clears both pids and still
        // refreshes. With a null or empty set it refreshes only when needRefresh is true.
        if (mTempPids != null && mTempPids.size() > 0) {
            mTempPids.clear();
            if (mView != null) {
                mView.onRefresh();
            }
        } else {
            if (needRefresh && mView != null) {
                mView.onRefresh();
            }
        }
    }
}
