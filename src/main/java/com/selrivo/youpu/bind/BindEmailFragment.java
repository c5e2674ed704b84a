/*
 * Builds one of three email layouts from the arguments and wires its buttons to listener2. An
 * empty email_address selects the not-bound layout. A present address with is_email_bind true
 * selects the bound layout; otherwise the not-verified one is used. The chosen state then drives
 * both the click behaviour and which extra controls appear.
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

public class BindEmailFragment extends BindEmailBaseFragment {
	private String emailAddress = "";
	/**
	 * Set once in initView and read later by the click handlers, so clicks act on the state the
	 * layout was built for.
	 */
	private BIND_STATE bindState;

	@Override
	public View initView(LayoutInflater inflater) {
		String bindText = "";
		int layoutId;
		Bundle arguments = getArguments();
		boolean is_email_bind = arguments.getBoolean("is_email_bind");
		emailAddress = arguments.getString("email_address");
		if (TextUtils.isEmpty(emailAddress)) {
			layoutId = R.layout.layout_email_not_bind;
			bindState = BIND_STATE.NOT_BIND;
		} else if (is_email_bind) {
			layoutId = R.layout.layout_email_bound;
			bindState = BIND_STATE.BIND;
			bindText = String.format(getString(R.string.email_bound),
					emailAddress);
		} else {
			layoutId = R.layout.layout_email_not_verify;
			bindState = BIND_STATE.NOT_VERIFY;
			bindText = String
					.format(getString(R.string.email_verify), emailAddress);
		}
        View view = inflater.inflate(layoutId, null);
        BindView bView = (BindView) view.findViewById(R.id.bind_view);
		bView.getActionBtn1().setOnClickListener(new AntiFastClickListener() {
			@Override
			protected void onValidClick(View v) {
				// Bound opens the bound email, not bound goes to onUnverifiedClick, and unverified
				// requests a code of type 1 for the address.
				if (bindState == BIND_STATE.BIND) {
					listener2.onBoundEmailClick(emailAddress);
				} else if (bindState == BIND_STATE.NOT_BIND) {
					listener2.onUnverifiedClick();
				} else {
					listener2.onSendCode(1, emailAddress);
				}
			}
		});
		// The not-bound layout gets no status text; the other two show the formatted bound or
		// verify string.
		if (bindState != BIND_STATE.NOT_BIND) {
			bView.setBindState(bindText);
		}
		if (bindState == BIND_STATE.NOT_VERIFY) {
			if (!TextUtils.isEmpty(emailAddress)) {
				bView.setActionText2(getResources().getString(
						R.string.change_email));
			} else {
				bView.setActionText2(getResources().getString(R.string.delete));
			}
			bView.getActionBtn2().setOnClickListener(
					new AntiFastClickListener() {

						@Override
						protected void onValidClick(View v) {
							if (!TextUtils.isEmpty(emailAddress)) {
								listener2.onChangeEmail();
							} else {
								listener2.onBindNewEmail();
							}
						}
					});
		}
		NavBar bar = (NavBar) view.findViewById(R.id.nav_bar);
		// Only the bound state offers the contact-sync text button in the navigation bar.
		if (bindState == BIND_STATE.BIND) {
			bar.setRightText(getString(R.string.hint_sync_contacts));
			bar.setRightMode(NavBar.RightMode.TEXT);
			bar.getRightTv().setOnClickListener(new AntiFastClickListener() {
				@Override
				protected void onValidClick(View v) {
					listener2.onSyncContacts();
				}
			});
		}
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	protected boolean canBind() {
		// Returning false lets BindBaseActivity pop or finish on a back press.
		return false;
	}

}
