/*
 * Builds the tab list for the work notification home screen and can filter it against a cached
 * selection. getTabs starts with an "all" tab, then adds one tab per app type from
 * YYIMChatManager: feed and other are grouped by special ids, and the rest are named from their
 * app extra record. It then appends message-tab names, and every tab goes through addTabData,
 * which merges tabs by display name. getSelectedTabs passes the list to TabDataRepository under
 * "APP_NOTIFY_TAB", and hideUnselectedTabData drops tabs whose cached name is not in the list
 * cached under that key.
 */
package com.galnovex.sns.im.presenter.appnotify;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.contract.appnotify.AppNotifyHomeContract;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.message.MessageAppExtraManager;
import com.galnovex.sns.im.db.dao.ChatMessageDao;
import com.galnovex.sns.im.db.dao.MessageTabDao;
import com.galnovex.sns.im.db.entity.MessageTab;
import com.galnovex.sns.im.entity.TabData;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYMessageAppExtra;
import com.galnovex.sns.im.manager.TabDataRepository;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppNotifyHomePresenter implements AppNotifyHomeContract.IPresenter {

    /**
     * 获取应用下所有tab对象
     */
    @Override
    public List<TabData> getTabs(Context c, String appKey) {
        // Without a context this returns null rather than an empty list.
        if (c == null) return null;
        List<YYMessage> yyMessageList = YYIMChatManager.getInstance().getAppTypeList();
        ArrayList<TabData> temLst = new ArrayList<>();
        // The "all" tab goes first with id "0", and any later tab with the same display name
        // merges into it.
        temLst.add(0, new TabData(c.getString(R.string.im_all), String.valueOf(0), "", c.getString(R.string.im_all), 2));
        for (YYMessage yyMessage : yyMessageList) {
            // Ids -110 and -100 map to the fixed feed and other labels, so several app keys with
            // the same id share one tab. For example, if keys "a" and "b" both map to -100, "a"
            // creates the other tab and "b" is appended to its app keys.
            int typeId = JUMPHelper.getAppId(yyMessage.getAppKey());
            if (typeId == -110) {
                // 如果是产品 则替换成产品 自定义名字
                addTabData(temLst, c.getString(R.string.im_feed), yyMessage.getAppKey(), new TabData(c.getString(R.string.im_feed), String.valueOf(typeId), yyMessage.getAppKey(), c.getString(R.string.im_feed), 2));
            } else if (typeId == -100) {
                // 替换成其它
                addTabData(temLst, c.getString(R.string.im_other), yyMessage.getAppKey(), new TabData(c.getString(R.string.im_other), String.valueOf(typeId), yyMessage.getAppKey(), c.getString(R.string.im_other), 2));
            } else {
                // Any other id needs an app extra with a non-empty app name, or the app type gets
                // no tab. The key merged here is the one from the extra record, not the message's.
                YYMessageAppExtra yyMessageAppExtra = MessageAppExtraManager.getInstance().queryApp(yyMessage.getAppKey());
                if (yyMessageAppExtra != null && !TextUtils.isEmpty(yyMessageAppExtra.getAppName())) {
                    addTabData(temLst, yyMessageAppExtra.getAppName(), yyMessageAppExtra.getAppkey(), new TabData(yyMessageAppExtra));
                }
            }
        }

        // The appKey parameter is the lookup argument for message tabs. Each tab is merged with a
        // null key, so a name that already exists gains no key.
        List<YYMessage> lst = ChatMessageDao.getMessageTabList(appKey);
        for (YYMessage yyMessage : lst) {
            if (yyMessage == null) continue;
            //根据tabId 加载名字
            String tabId = yyMessage.getTabId();
            if (TextUtils.isEmpty(tabId)) {
                continue;
            }
            MessageTab queryCondition = MessageTabDao.query(tabId);
            if (queryCondition == null) continue;
            String name = getTabName(queryCondition);
            // 如果有，则不要添加。
            addTabData(temLst, name, null, new TabData(name, queryCondition.getId(), null, queryCondition.getId(), 1));
        }
        return temLst;
    }

    @Override
    public List<TabData> getSelectedTabs(Context c, String appKey) {
        // getTabs builds an ArrayList when it returns a list, so the cast holds for non-null
        // results.
        return TabDataRepository.INSTANCE.getSortedTabData((ArrayList<TabData>) getTabs(c, appKey), "APP_NOTIFY_TAB").getFirst();
    }

    /**
     * Filters the list in place and leaves it untouched when it is null, empty or nothing is
     * cached. The cached value must be a List, because it is cast before being copied into a set
     * for lookups.
     */
    public void hideUnselectedTabData(List<TabData> temLst) {
        if (temLst == null || temLst.isEmpty()) return;
        Object asObject = CacheUtil.newInstance(ESNBaseApplication.getContext()).getAsObject("APP_NOTIFY_TAB");
        if (asObject == null) return;
        Set<Object> paramSet = new HashSet<Object>((List<Object>) asObject);
        // Removing through the iterator lets the list shrink during the walk without a
        // ConcurrentModificationException.
        for (Iterator<TabData> iterator = temLst.iterator(); iterator.hasNext();) {
            TabData tabData = iterator.next();
            if ((!paramSet.contains(tabData.getCachedTabName()))){
                iterator.remove();
            }
        }
    }

    /**
     * 根据多语言获取tab名字
     * @param messageTab
     * @return
     */
    private String getTabName(MessageTab messageTab) {
        // "zh", "tw" and "en" pick the matching name; any other language code falls back to the
        // simplified Chinese name.
        String language = MultiLanguageUtil.getInstance().getCurrentLanguage();
        switch (language) {
            case "zh":
                return messageTab.getZhCNName();

            case "tw":
                return messageTab.getZhTWName();

            case "en":
                return messageTab.getEnUSName();

            default:
                return messageTab.getZhCNName();
        }
    }

    /**
     * 将 tabData 加入到集合中，重复就不添加，不重复就添加。
     */
    public void addTabData(List<TabData> temLst, String TabName, String appKey, TabData target) {
        // The first tab with an equal name wins. A null or empty appKey still blocks the duplicate
        // but records no key, and the target tab is discarded whenever a match exists.
        boolean addOrNot = true;
        for (int i = 0; i < temLst.size(); i++) {
            TabData data = temLst.get(i);
            // 根据 tabName 来判断 。来遍历
            if (data.getName().equals(TabName)) {
                if (!TextUtils.isEmpty(appKey)) {
                    data.getAppKeys().add(appKey);
                }
                addOrNot = false;
                break;
            }
        }
        if (addOrNot) {
            temLst.add(target);
        }
    }
}
