/*
 * Shows the phone binding status and picks one of three layouts from the arguments: no number, a
 * bound number, or a number awaiting verification. The choice is stored in bindState, which the
 * action button's handler reads at click time to pick a host callback. A second action is wired
 * only for an unverified number, and a sync-contacts text action only when the bound flag is set.
 * Every click goes through AntiFastClickListener.
 */
package com.selrivo.youpu.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.BindView;
import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * @Description： // 手机号绑定界面
 */
public class PhoneBindFragment extends BindActionFragment{
    private String phoneNumber = "";
    private String countryCode = "86";

    /**
     * Set once in initView and read by the click handlers, so the layout and the click behaviour
     * always agree.
     */
    private BIND_STATE bindState;

    public View initView(LayoutInflater inflater)
    {
        Bundle arguments = getArguments();
        boolean isPhoneBound = arguments.getBoolean("is_phone_bind");
        phoneNumber = arguments.getString("phone_number");
        countryCode = arguments.getString("country_code");
        // A missing or empty country_code falls back to "86".
        countryCode = TextUtils.isEmpty(countryCode) ? "86" : countryCode;
        String action = arguments.getString("action");
        View view = null;
        String text1 = "";
        int resourceId = 0;
        // An empty number always means NOT_BIND, whatever is_phone_bind says. For example, number
        // "123" with is_phone_bind false gives NOT_VERIFY.
        if (TextUtils.isEmpty(phoneNumber)) {
            bindState = BIND_STATE.NOT_BIND;
            resourceId = R.layout.layout_phone_not_bind;
        } else if (isPhoneBound) {
            bindState = BIND_STATE.BIND;
            resourceId = R.layout.layout_phone_bound;
            text1 = String.format(getString(R.string.phone_bound), phoneNumber);
        } else {
            bindState = BIND_STATE.NOT_VERIFY;
            resourceId = R.layout.layout_phone_not_verify;
            text1 = String.format(getString(R.string.phone_verify), phoneNumber);
        }
        view = inflater.inflate(resourceId, null);
        // Each of the three layouts has to contain bind_view, because it is used without a null
        // check.
        final BindView bindView = (BindView)view.findViewById(R.id.bind_view);
        bindView.getActionBtn1().setOnClickListener(new AntiFastClickListener() {
            protected void onValidClick(View v)
            {
                if (PhoneBindFragment.this.bindState == BIND_STATE.BIND)
                {
                    PhoneBindFragment.this.listener3.onBoundPhoneClick(PhoneBindFragment.this.phoneNumber);
                    return;
                }
                if (PhoneBindFragment.this.bindState == BIND_STATE.NOT_BIND)
                {
                    PhoneBindFragment.this.listener3.onBindPhoneClick();
                    return;
                }
                // Reached only in NOT_VERIFY. It resends a code for the stored number, with edit
                // type -1.
                PhoneBindFragment.this.listener3.onSendPhoneCode(-1, PhoneBindFragment.this.phoneNumber, PhoneBindFragment.this.countryCode);
            }
        });
        // text1 stays empty for NOT_BIND, so the status text is set only when there is a number to
        // show.
        if (bindState != BIND_STATE.NOT_BIND) {
            bindView.setBindState(text1);
        }
        if (bindState == BIND_STATE.NOT_VERIFY) {
            // The label and the click handler below use the same emptiness test, so the shown
            // action matches the callback fired.
            if (!TextUtils.isEmpty(phoneNumber)) {
                bindView.setActionText2(getString(R.string.change_phone));
            } else {
                bindView.setActionText2(getString(R.string.delete));
            }
            bindView.getActionBtn2().setOnClickListener(new AntiFastClickListener() {
                protected void onValidClick(View v)
                {
                    if (!TextUtils.isEmpty(PhoneBindFragment.this.phoneNumber))
                    {
                        PhoneBindFragment.this.listener3.onChangePhoneClick();
                        return;
                    }
                    PhoneBindFragment.this.listener3.onDeletePhoneClick();
                }
            });
        }
        NavBar navBar = (NavBar)view.findViewById(R.id.nav_bar);
        // This depends on the raw is_phone_bind flag, not on bindState.
        if (isPhoneBound)
        {
            navBar.setRightText(getString(R.string.hint_sync_contacts));
            navBar.setRightMode(NavBar.RightMode.TEXT);
            navBar.getRightTv().setOnClickListener(new AntiFastClickListener() {
                protected void onValidClick(View v)
                {
                    PhoneBindFragment.this.listener3.onSyncContactsClick();
                }
            });
        }
        // "dudu" uses the app title; any other or null action uses the bind-phone title.
        String title = "dudu".equals(action) ? getString(R.string.app_dudu) : getString(R.string.bind_phone);
        navBar.setTitle(title);
        return view;
    }

    @Override
    protected boolean canBind()
    {
        return false;
    }

    public void initData()
    {
    }
}
