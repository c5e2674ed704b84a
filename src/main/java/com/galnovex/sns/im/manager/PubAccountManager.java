/*
 * Subscribes to and unsubscribes from public accounts over HTTP and reflects the result in the
 * local database. Subscribing first checks the stored state and skips the request when the account
 * is already marked as subscribed. On a successful response it upserts the account row, replaces
 * its menu and tag rows, and then notifies observers. Unsubscribing sends a DELETE to the same URL
 * and, on success, removes the local account, its chat and its recent-chat entry. Callbacks may be
 * null.
 */
package com.galnovex.sns.im.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.PubAccountMenuDBTable;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountInfo;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.util.JUMPHelper;

import java.lang.ref.WeakReference;

public class PubAccountManager {

    public static void subPubAccount(WeakReference<Activity> mActivityReference, String accountId, final YYIMSimpleCallBack callBack) {
        //如果已经订阅了，不要重复订阅
        YYPubAccount dbAccount = YYIMChatDBUtil.queryPubAccount(accountId);
        // The shortcut applies only when a stored row exists, its state is 1 and the activity is
        // still alive. If the activity is gone, the request is sent even for a subscribed account.
        if (dbAccount != null && mActivityReference.get() != null) {
            int state = dbAccount.getState();
            if (state == 1) {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
                return;
            }
        }

        String subUrl = YYIMSettings.getInstance().getSubESNPubaccountUrl(accountId);
        HttpParam httpParam = new HttpParam(subUrl, null, null);
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onError(HttpExceptionResult error) {
                // Every failure path of the subscribe request reports code 0 with a null reason.
                if (callBack != null) {
                    callBack.onError(0, null);
                }
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null || TextUtils.isEmpty(result.getResult())) {
                    if (callBack != null) {
                        callBack.onError(0, null);
                    }
                    return;
                }

                // The body is read twice: once as the account data, and once as a generic object
                // to take its id field as the jid.
                YYPubAccountInfo.DataBean dataBean = JSON.parseObject(result.getResult(), YYPubAccountInfo.DataBean.class);
                if (dataBean != null) {

                    dataBean.setJid(JSON.parseObject(result.getResult()).getString("id"));
                    // db数据保存或更新
                    YYPubAccount entity = new YYPubAccount(dataBean);
                    // Update-then-insert keeps one row per user and account. The update matches
                    // the current full user id and the account's full id, built from the bare form
                    // of the jid. A new row is inserted only when no row matched.
                    int update = YYIMDBHandler.getInstance().update(PubAccountDBTable.CONTENT_URI, entity.toContentValues(), "user_id =? and account_id =? ", new String[]{YYIMSessionManager.getInstance().getFullUserId(), JUMPHelper.getFullId(JUMPHelper.getBareId(dataBean.getJid()))});
                    if (update == 0) {
                        YYIMDBHandler.getInstance().insert(PubAccountDBTable.CONTENT_URI, entity.toContentValues());
                    }
                    // 公共号菜单,先删后插入,刷新菜单
                    ContentValues menuContentValues = dataBean.toMenuContentValues();
                    // Menu rows are replaced, not merged: old rows for the account are deleted
                    // before the new values are inserted. When the data has no menu, the stored
                    // menu is kept.
                    if (menuContentValues != null) {
                        YYIMDBHandler.getInstance().delete(PubAccountMenuDBTable.CONTENT_URI, "account_id =?", new String[]{JUMPHelper.getFullId(JUMPHelper.getBareId(dataBean.getJid()))});
                        YYIMDBHandler.getInstance().insert(PubAccountMenuDBTable.CONTENT_URI, menuContentValues);
                    }
                    // 公共号label
                    YYIMChatDBUtil.delPubAccountTag(JUMPHelper.getBareId(dataBean.getJid()));
                    // Tags were cleared just before this step. An account with no tags therefore
                    // ends with none stored, and each listed tag is added once per entry.
                    if (dataBean.getTag() != null) {
                        for (String item : dataBean.getTag()) {
                            YYIMChatDBUtil.addPubAccountTag(JUMPHelper.getBareId(dataBean.getJid()), item);
                        }
                    }

                    // Observers are notified only after all account, menu and tag writes are done,
                    // so they read the complete new state.
                    YYIMDBNotifier.getInstance().notifyPubAccounts();

                    if (callBack != null) {
                        callBack.onSuccess(null);
                    }
                } else if (callBack != null) {
                    callBack.onError(0, null);
                }
            }
        });
    }

    /*=============================================================================================================================================================================
    * 功能描述:取消公共号
    * =============================================================================================================================================================================*/
    public static void unSubPubAccount(final String accountId, final YYIMSimpleCallBack callBack) {
        // Unsubscribing uses the same URL as subscribing, and the DELETE method selects the
        // action. The common parameters and the access token are appended.
        String subUrl = YYIMSettings.getInstance().getSubESNPubaccountUrl(accountId);
        final String appendUrl = subUrl;
        // 取消订阅请求
        BaseBuilder builder = YYHttpClient.delete().url(appendUrl);
        builder.autoAppendEsnParams();
        builder.addParams("access_token", UserInfoManager.getInstance().getAccessToken());
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                if (callBack != null) {
                    // A transport error reports code 1001 with the exception message, or an empty
                    // string when there is none.
                    callBack.onError(1001, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
                }
            }

            @Override
            public void onSuccess(String response) {
                // 删除公共号
                YYIMChatDBUtil.deletePubAccount(accountId);
                //更新会话列表
                YYIMChatDBUtil.deleteChat(accountId);
                // Local cleanup happens only after the server accepts the request. The recent chat
                // is removed under the pubaccountchat type for the same id.
                MessageHandler.getInstance().removeRecentChat(accountId, "pubaccountchat", null);

                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }
        }, true);
    }
}
