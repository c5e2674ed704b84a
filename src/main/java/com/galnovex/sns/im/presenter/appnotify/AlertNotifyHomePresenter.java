/*
 * Builds the tab list for the alert home screen: an "all" tab first, then one tab per distinct
 * localized name found among the user's message tab rows. getTabs reads tab ids through
 * ChatMessageDao and resolves each one through MessageTabDao. It names each tab with getTabName
 * and merges it through the overridden addTabData, which folds a repeated name into the existing
 * tab's app keys. getSelectedTabs hands the built list to TabDataRepository under
 * "ALERTS_CENTER_TAB" and returns the first element of the result.
 */
package com.galnovex.sns.im.presenter.appnotify;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.db.dao.ChatMessageDao;
import com.galnovex.sns.im.db.dao.MessageTabDao;
import com.galnovex.sns.im.db.entity.MessageTab;
import com.galnovex.sns.im.entity.TabData;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.manager.TabDataRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒界面首页展示presenter
 */
public class AlertNotifyHomePresenter extends AppNotifyHomePresenter {

    @Override
    public List<TabData> getTabs(Context c, String yhtUserId) {
        // 这里要先构造 “全部” tabData
        ArrayList<TabData> temLst = new ArrayList<>();
        // The "all" tab sits at index 0 with id "0" and key "ALL"; name merging checks it like any
        // other tab, so a message tab whose localized name equals it is folded into it.
        temLst.add(0, new TabData(c.getString(R.string.im_all), String.valueOf(0), "", "ALL", 2));

        List<YYMessage> lst = ChatMessageDao.getMessageTabList(yhtUserId);
        for (YYMessage yyMessage : lst) {
            if (yyMessage == null) continue;
            //根据tabId 加载名字
            String tabId = yyMessage.getTabId();
            if (TextUtils.isEmpty(tabId)) {
                continue;
            }
            // A null message, an empty tab id or a tab id with no MessageTab record is skipped, so
            // no unnamed tab is created.
            MessageTab queryCondition = MessageTabDao.query(tabId);
            if (queryCondition == null) continue;
            // The MessageTab id serves as both the merge key and the new tab's id. If ids "7" and
            // "9" share one localized name, "7" creates the tab and "9" is appended to that tab's
            // app keys.
            String name = getTabName(queryCondition);
            // 如果有，则不要添加。
            addTabData(temLst, name, queryCondition.getId(), new TabData(name, queryCondition.getId(), null, queryCondition.getId(), 1));
        }

        return temLst;
    }

    @Override
    public List<TabData> getSelectedTabs(Context c, String yhtUserId) {
        // getTabs always builds an ArrayList, so this cast succeeds.
        return TabDataRepository.INSTANCE.getSortedTabData((ArrayList<TabData>) getTabs(c, yhtUserId), "ALERTS_CENTER_TAB").getFirst();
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
    @Override
    public void addTabData(List<TabData> temLst, String TabName, String key, TabData target) {
        // Tabs match on exact display name and the first match wins. Unlike the parent version,
        // the key is appended without an emptiness check, and the target tab is discarded on a
        // match.
        boolean addOrNot = true;
        for (int i = 0; i < temLst.size(); i++) {
            TabData data = temLst.get(i);
            // 根据 tabName 来判断 。来遍历
            if (data.getName().equals(TabName)) {
                data.getAppKeys().add(key);
                addOrNot = false;
                break;
            }
        }
        if (addOrNot) {
            temLst.add(target);
        }
    }
}
