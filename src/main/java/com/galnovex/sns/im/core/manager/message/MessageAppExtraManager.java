package com.galnovex.sns.im.core.manager.message;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.MessageAppExtraDBTable;
import com.galnovex.sns.im.entity.message.YYMessageAppExtra;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.provider.IESNApiProvider;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 应用消息的应用信息（名称、图标），按appKey存在message_app_extra表里；
 * 本地没有时交给IESNApiProvider.loadApp去加载，加载到后写入该表
 */
public class MessageAppExtraManager {

    private static final String TAG = "MessageAppExtraManager";

    private static MessageAppExtraManager instance = new MessageAppExtraManager();

    /**
     * 已请求加载的appKey，同一个appKey只请求一次
     */
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    private MessageAppExtraManager() {
    }

    public static MessageAppExtraManager getInstance() {
        return instance;
    }

    /**
     * 查询应用信息，本地没有时发起加载并返回null
     *
     * @param appKey 应用标识
     */
    public YYMessageAppExtra queryApp(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        Cursor c = null;
        try {
            c = YYIMDBHandler.getInstance().query(MessageAppExtraDBTable.CONTENT_URI, MessageAppExtraDBTable.ALL_COLUMNS,
                    "userId = ? and appKey = ?", new String[]{YYIMSessionManager.getInstance().getUserId(), appKey}, null);
            if (c != null && c.moveToFirst()) {
                return new YYMessageAppExtra(YMDbUtil.getString(c, "appName"), YMDbUtil.getString(c, "appIcon"), appKey);
            }
        } catch (Exception e) {
            YYIMLogger.e(TAG, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (loading.add(appKey)) {
            IESNApiProvider provider = YYIMProviderHandler.getInstance().getEsnApiProvider();
            if (provider != null) {
                provider.loadApp(appKey);
            }
        }
        return null;
    }

    /**
     * 清空加载记录（切换语言或重新登录后应用信息需要重新加载）
     */
    public void clear() {
        loading.clear();
    }
}
