/*
 * Builds and holds, in one process-wide instance, the module and display data for every TabPage
 * value. initData must run first with the host's FragmentManager. For each page it picks a
 * fragment class through getFragmentByPage, wraps that class in a QzModule keyed by the page tag,
 * and pairs the module with the page's icon resources in a TabItemData. getModuleByPage and
 * getTabItemDataByPage only read these maps, so they return null for every page until initData has
 * run on the current instance. The icon table is static and shared by all instances.
 */
package com.selrivo.youpu.tabbar.data;

import androidx.fragment.app.FragmentManager;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.AppHomepageFragment;
import com.selrivo.youpu.app.AppMainFragment;
import com.selrivo.youpu.app.AppPageFragment;
import com.selrivo.youpu.app.WorkbenchFragment;
import com.selrivo.youpu.app.announce.AnnounceHomeFragment;
import com.selrivo.youpu.app.schedule.ScheduleFragment;
import com.selrivo.youpu.chat.ChatRecentFragment;
import com.selrivo.youpu.DefaultTabFragment;
import com.selrivo.youpu.feed.FeedFragment;
import com.selrivo.youpu.user.MeFragment;
import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.TabPage;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.email.MailMainFragment;

import java.util.HashMap;

public class TabDataManager {

    /**
     * Holds the normal and selected drawable pair for each page; the H5APP, H5_HYBRID_APP,
     * DOOR_APP and H5_PAGE entries all reuse the app icons. A page with no entry gets a null
     * TabItemRes in initData.
     */
    private static HashMap<TabPage, TabItemData.TabItemRes> iconResMap;

    static {
        iconResMap = new HashMap<>();
        iconResMap.put(TabPage.FEED, new TabItemData.TabItemRes(R.drawable.main_feed_normal, R.drawable.main_feed_select));
        iconResMap.put(TabPage.CHAT, new TabItemData.TabItemRes(R.drawable.main_message_normal, R.drawable.main_message_select));
        iconResMap.put(TabPage.APP, new TabItemData.TabItemRes(R.drawable.main_app_normal, R.drawable.main_app_select));
        iconResMap.put(TabPage.H5APP, new TabItemData.TabItemRes(R.drawable.main_app_normal, R.drawable.main_app_select));
        iconResMap.put(TabPage.H5_HYBRID_APP, new TabItemData.TabItemRes(R.drawable.main_app_normal, R.drawable.main_app_select));
        iconResMap.put(TabPage.DOOR_APP, new TabItemData.TabItemRes(R.drawable.main_app_normal, R.drawable.main_app_select));
        iconResMap.put(TabPage.CONTACTS, new TabItemData.TabItemRes(R.drawable.main_contacts_normal, R.drawable.main_contacts_select));
        iconResMap.put(TabPage.ME, new TabItemData.TabItemRes(R.drawable.main_user_normal, R.drawable.main_user_select));
        iconResMap.put(TabPage.ANNOUNCE, new TabItemData.TabItemRes(R.drawable.main_announce_normal, R.drawable.main_announce_select));
        iconResMap.put(TabPage.MAIL, new TabItemData.TabItemRes(R.drawable.main_mail_normal, R.drawable.main_mail_select));
        iconResMap.put(TabPage.SCHEDULE, new TabItemData.TabItemRes(R.drawable.main_schdule_normal, R.drawable.main_schdule_select));

        iconResMap.put(TabPage.H5_PAGE_1, new TabItemData.TabItemRes(R.drawable.main_app_normal, R.drawable.main_app_select));
        iconResMap.put(TabPage.H5_PAGE_2, new TabItemData.TabItemRes(R.drawable.main_app_normal, R.drawable.main_app_select));
        iconResMap.put(TabPage.H5_PAGE_3, new TabItemData.TabItemRes(R.drawable.main_app_normal, R.drawable.main_app_select));

        iconResMap.put(TabPage.DEFAULT, new TabItemData.TabItemRes(R.drawable.main_default_normal, R.drawable.main_default_select));

    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static TabDataManager tabItemDataHelper;

    /**
     * Both maps are keyed by TabPage and are filled together in initData.
     */
    private HashMap<TabPage, QzModule> tabModuleMap;
    private HashMap<TabPage, TabItemData> tabDataMap;

    private TabDataManager() {
        tabModuleMap = new HashMap<>();
        tabDataMap = new HashMap<>();
    }

    /**
     * The unlocked first check skips locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static TabDataManager getInstance() {
        if (tabItemDataHelper == null) {
            synchronized (TabDataManager.class) {
                if (tabItemDataHelper == null) {
                    tabItemDataHelper = new TabDataManager();
                }
            }
        }
        return tabItemDataHelper;
    }

    /**
     * CONTACTS is resolved at call time through ContactsInjectManager. Any page not listed, such
     * as DEFAULT, falls through to DefaultTabFragment.
     */
    public Class getFragmentByPage(TabPage tabPage) {

        switch (tabPage) {
            case FEED:
                return FeedFragment.class;
            case CHAT:
                return ChatRecentFragment.class;
            case APP:
                return AppHomepageFragment.class;
            case H5APP:
            case H5_HYBRID_APP:
                return WorkbenchFragment.class;
            case DOOR_APP:
                return AppMainFragment.class;
            case CONTACTS:
                return ContactsInjectManager.getInstance().getContactsMainUIClass();
            case ME:
                return MeFragment.class;
            case ANNOUNCE:
                return AnnounceHomeFragment.class;
            case MAIL:
                return MailMainFragment.class;
            case SCHEDULE:
                return ScheduleFragment.class;
            case H5_PAGE_1:
            case H5_PAGE_2:
            case H5_PAGE_3:
                return AppPageFragment.class;
            default:
                break;
        }
        return DefaultTabFragment.class;
    }

    /**
     * Clearing first means each call rebuilds both maps from scratch, so modules bound to an
     * earlier FragmentManager are replaced, not mixed with new ones.
     */
    public void initData(FragmentManager fragmentManager) {
        tabModuleMap.clear();
        tabDataMap.clear();
        TabPage[] tabPages = TabPage.values();
        for (TabPage tabPage : tabPages) {
            Class tabUIClass = getFragmentByPage(tabPage);
            QzModule afModule = new QzModule<>(fragmentManager, tabPage.getTag(), tabUIClass);
            tabModuleMap.put(tabPage, afModule);
            TabItemData tabItemData;
            // The three app-type pages get AppTabItemData so their title can be overridden later;
            // every other page gets a plain TabItemData.
            if (tabPage == TabPage.H5APP) {
                tabItemData = new AppTabItemData(afModule, iconResMap.get(tabPage));
            } else if (tabPage == TabPage.H5_HYBRID_APP) {
                tabItemData = new AppTabItemData(afModule, iconResMap.get(tabPage));
            } else if (tabPage == TabPage.DOOR_APP) {
                tabItemData = new AppTabItemData(afModule, iconResMap.get(tabPage));

            } else {
                tabItemData = new TabItemData(afModule, iconResMap.get(tabPage));
            }

            tabDataMap.put(tabPage, tabItemData);
        }
    }


    public QzModule getModuleByPage(TabPage tabPage) {
        return tabModuleMap.get(tabPage);
    }

    public TabItemData getTabItemDataByPage(TabPage tabPage) {
        return tabDataMap.get(tabPage);
    }

    /**
     * Drops only the static reference. The next getInstance call builds a new, empty manager that
     * needs initData again, while callers still holding this instance keep its maps.
     */
    public void clearAll() {
        tabItemDataHelper = null;
    }
}
