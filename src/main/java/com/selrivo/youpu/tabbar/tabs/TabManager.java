/*
 * A process-wide holder for one view object per tab kind; init creates them and getTab picks one
 * by the TabPage being shown. init must run before getTab, because the fields stay null until
 * then, and each call builds fresh views that replace the old ones. release clears only the static
 * reference, so the next getInstance creates an empty manager that needs init again.
 */
package com.selrivo.youpu.tabbar.tabs;

import android.content.Context;

import com.selrivo.youpu.tabbar.data.TabDataManager;
import com.galnovex.chaoke.base.esn.TabPage;

public class TabManager {
    private static volatile TabManager instance;

    private TabManager() {
    }

    /**
     * Double-checked locking on the volatile field creates one instance. The lock used is
     * TabDataManager's class object, not this class's.
     */
    public static TabManager getInstance() {
        if (instance == null) {
            synchronized (TabDataManager.class) {
                if (instance == null) {
                    instance = new TabManager();
                }
            }
        }
        return instance;
    }

    protected BaseTab feedTab;
    protected BaseTab chatTab;
    protected BaseTab userTab;
    protected BaseTab appTab;
    protected BaseTab h5Tab1;
    protected BaseTab h5Tab2;
    protected BaseTab h5Tab3;
    protected BaseTab contactsTab;
    private BaseTab announceTab;
    private BaseTab mailTab;
    private BaseTab scheduleTab;
    private BaseTab defaultTab;

    public void init(Context context) {
        feedTab = new SpaceTab(context);
        chatTab = new ChatTab(context);
        appTab = new AppTab(context);
        contactsTab = new ContactsTab(context);
        userTab = new UserTab(context);
        announceTab = new AnnounceTab(context);
        mailTab = new MailTab(context);
        scheduleTab = new ScheduleTab(context);
        h5Tab1 = new PlainAppTab(context);
        h5Tab2 = new PlainAppTab(context);
        h5Tab3 = new PlainAppTab(context);
        defaultTab = new DefaultTab(context);
    }

    /**
     * APP, H5_HYBRID_APP, H5APP and DOOR_APP all return the same appTab view, while the three H5
     * pages get separate PlainAppTab objects, and any other page falls to defaultTab. A null page
     * throws NullPointerException from the enum switch.
     */
    public BaseTab getTab(TabPage page) {
        switch (page) {
            case FEED:
                return feedTab;
            case CHAT:
                return chatTab;
            case APP:
            case H5_HYBRID_APP:
            case H5APP:
            case DOOR_APP:
                return appTab;
            case CONTACTS:
                return contactsTab;
            case ME:
                return userTab;
            case ANNOUNCE:
                return announceTab;
            case MAIL:
                return mailTab;
            case SCHEDULE:
                return scheduleTab;
            case H5_PAGE_1:
                return h5Tab1;
            case H5_PAGE_2:
                return h5Tab2;
            case H5_PAGE_3:
                return h5Tab3;
            default:
                return defaultTab;
        }
    }

    public void release() {
        instance = null;
    }
}
