/*
 * A contacts tab whose unread-count text view doubles as its indicator and is exposed through
 * getMsgCountView.
 */
package com.selrivo.youpu.tabbar.tabs;

import android.content.Context;
import android.widget.TextView;

import com.selrivo.youpu.R;

public class ContactsTab extends BaseTab {
    /**
     * This initializer runs after super() returns, so rootView is already inflated when the lookup
     * happens.
     */
    protected TextView msgCountView = (TextView) rootView.findViewById(R.id.tv_contacts_msg_count);

    public ContactsTab(Context context) {
        super(context);
    }

    public TextView getMsgCountView() {
        return msgCountView;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.main_fragment_widget_contacts;
    }

    @Override
    public int getTitleId() {
        return R.id.icon_app_check;
    }

    @Override
    public int getIconId() {
        return R.id.tab_contact;
    }

    @Override
    public int getIndicatorId() {
        return R.id.tv_contacts_msg_count;
    }
}
