/*
 * Drives the work notification list. It loads pages from WorkNotifyManager, reverses each page and
 * tags messages with a formatted source name under "qzname"; the multi-key variant also attaches
 * the app extra record under "app". It handles clicks, per-item read status and bulk read. Unread
 * items opened by onItemClick collect in mTempPids, which every load passes to the manager and
 * reloadData clears before refreshing the view. setAllRead marks everything read when no app type
 * is given and otherwise limits the request to that type and its keys.
 */
package com.galnovex.sns.im.presenter.appnotify;

import android.app.Activity;
import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.contract.appnotify.AppNotifyContract;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.manager.message.MessageAppExtraManager;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYMessageAppExtra;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.util.IMHelper;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 工作通知界面presenter
 */
public class AppNotifyPresenter implements AppNotifyContract.IPresenter {

    /**
     * Receives refresh and bulk-read callbacks; every use checks it for null first.
     */
    private AppNotifyContract.IView mView;

    /**
     * Pids of messages opened while at status 0. It stays null until the first such click, is
     * passed to each manager load and is emptied by reloadData.
     */
    private Set<String> mTempPids;

    public AppNotifyPresenter(AppNotifyContract.IView view) {
        mView = view;
    }

    @Override
    public List<YYMessage> loadData(String yhtUserId, List<String> appKeys, String tabId, int isFirst, int firstMusicId, int count) {
        // A tab id of "-100", the id AppNotifyHomePresenter gives its other tab, selects the
        // manager's other-tab mode.
        boolean isOtherTab = false;
        if (TextUtils.equals(tabId, String.valueOf(-100)))
            isOtherTab = true;
        // The list is reversed in place after loading, so the view gets the opposite of the
        // manager's order.
        List<YYMessage> mList = WorkNotifyManager.getInstance().loadData(yhtUserId, appKeys, mTempPids, isOtherTab, isFirst, firstMusicId, count);
        // 反转列表。
        Collections.reverse(mList);
        for (YYMessage yyMessage : mList) {
            // The app extra is looked up outside the try block, so a failure here is not swallowed
            // the way a failure in the source-name step is.
            YYMessageAppExtra appExtra = MessageAppExtraManager.getInstance().queryApp(yyMessage.getAppKey());
            if (appExtra != null) {
                yyMessage.setExtendValue("app", appExtra);
            }
            // Any exception while reading the source id or formatting is ignored for that message
            // alone, which is then left without "qzname".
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
        // Unlike the multi-key variant, tabId goes to the manager unchanged and no app extra is
        // attached.
        List<YYMessage> mList = WorkNotifyManager.getInstance().loadData(yhtUserId, appKey, mTempPids, tabId, isFirst, firstMusicId, count);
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
        // Pending pids are cleared first; the view refreshes here only if there were any.
        reloadData(false);
        // An empty or null appType sends the unscoped bulk request; otherwise the type and key
        // list scope it. Both paths report only success to the view and ignore errors.
        if (TextUtils.isEmpty(appType)) {
            WorkNotifyManager.getInstance().setAllRead(yhtUserId, new YYIMCallBack<String>() {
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
        } else {
            WorkNotifyManager.getInstance().setAllRead(yhtUserId, appType, appKeys, new YYIMCallBack<String>() {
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
    }


    @Override
    public void onItemClick(Activity c, YYMessage yyMessage) {
        if (yyMessage == null) {
            return;
        }
        // Only status-0 messages are recorded and set to status 2; every non-null message is then
        // routed with the WorkNotify origin.
        if (yyMessage.getStatus() == 0) {
            if (mTempPids == null) {
                mTempPids = new ArraySet<>();
            }
            mTempPids.add(yyMessage.getPid());
            WorkNotifyManager.getInstance().setReadStatus(yyMessage, 2);
        }
        ESNUIRouter.getInstance().viewPageOnRoute(c, yyMessage, ESNUIRouter.From.WorkNotify);
    }

    @Override
    public void setReadStatus(YYMessage yyMessage, int status) {
        WorkNotifyManager.getInstance().setReadStatus(yyMessage, status);
    }

    @Override
    public void reloadData(boolean needRefresh) {
        // A non-empty set is cleared and always triggers a refresh. Otherwise the view refreshes
        // only when needRefresh is true.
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
