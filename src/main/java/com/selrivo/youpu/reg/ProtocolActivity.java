/*
 * Shows an agreement page in a web fragment, optionally with a checkbox and a confirm button, and
 * on confirm resumes a login already in progress. The login request bundle, the action and the
 * parsed login result arrive as extras. After the agreement call passes its status check, they are
 * handed to LoginFlow.handleLoginInfo, and the screen closes once login succeeds. Key presses go
 * to the web fragment first.
 */
package com.selrivo.youpu.reg;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.LoginFlow;
import com.selrivo.youpu.manager.LoginRequests;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;

public class ProtocolActivity extends MFragmentActivity implements View.OnClickListener {

	private String title;
	private String url;
	private boolean showConfirmView;
	/**
	 * loginRequestMsg, loginRequestAction and loginResult come from the caller and are needed to
	 * resume the login; loginResult is parsed from a JSON extra.
	 */
	private Bundle loginRequestMsg;
	private String loginRequestAction;
	private LoginInfo loginResult;

	private View confirmView;
	private CheckBox agreeCheckBox;
	private Button confirmButton;
	private WebBrowserFragment webFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);

		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {
		title = getIntent().getStringExtra("exra_title");
		url = getIntent().getStringExtra("exra_url");
		showConfirmView = getIntent().getBooleanExtra("exra_show_confirm_view", false);
		loginRequestMsg = getIntent().getBundleExtra("exra_login_request_msg");
		loginRequestAction = getIntent().getStringExtra("exra_login_request_action");
		loginResult = (LoginInfo) GsonUtils.toObject(getIntent().getStringExtra("exra_login_result"), LoginInfo.class);
	}

	public void initViews() {
		confirmView = findViewById(R.id.confirm);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
		confirmButton = (Button) findViewById(R.id.btn_confirm);

		// The agree-and-confirm area is hidden unless the caller asked for it.
		confirmView.setVisibility(showConfirmView ? View.VISIBLE : View.GONE);
		attachWebFragment();

		bindListeners();
	}

	private void attachWebFragment() {
		// Reuses a fragment the manager already holds, e.g. after recreation, instead of adding a
		// second one.
		if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof WebBrowserFragment) {
			webFragment = (WebBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.container);
			return;
		}
		webFragment = new WebBrowserFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("nav_title", title);
		// Zoom and both scrollbars are turned off for the agreement page.
		args.putBoolean("extra_support_zoom", false);
		args.putBoolean("extra_support_horizontal_scrollbar_enabled", false);
		args.putBoolean("extra_support_vertical_scrollbar_enabled", false);
		webFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.container, webFragment).commit();
	}

    private void bindListeners() {
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The confirm button works only while the checkbox is ticked.
                confirmButton.setEnabled(isChecked);
                confirmButton.setClickable(isChecked);
            }
        });
        AntiFastClickListenerProxy listener = new AntiFastClickListenerProxy(this);
        confirmButton.setOnClickListener(listener);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			LoginRequests.fetchUserAgreement(new ResultCallback() {
				@Override
				public void onResult(int statusCode, Object resultData) {
					// The callback can arrive after the screen has started closing, and it stops
					// here in that case.
					if (ProtocolActivity.this.isFinishing()) {
						return;
					}
					// A failed status check or null data stops the flow without resuming login.
					if (!ResponseHelper.checkStatusCode(ProtocolActivity.this, statusCode, false)
							|| resultData == null) {
						return;
					}
					new LoginFlow(new LoginFlow.LoginCallback() {
						@Override
						public void onLoginSuccess() {
							ProtocolActivity.this.finish();
						}

						@Override
						public void showLoading(int titleResId) {
							ProtocolActivity.this.showProgressDialog(titleResId);
						}

						@Override
						public void hideLoading() {
							ProtocolActivity.this.dismissProgressDialog();
						}

						@Override
						public void showError(Jmodel jmodel) {
							HttpResultUtil.showErrorByTipLevel(ProtocolActivity.this, jmodel);
						}

						@Override
						public boolean isActive() {
							return !ProtocolActivity.this.isFinishing();
						}
					}).handleLoginInfo(new MAsyncTask.TaskMessage(0, loginRequestMsg), loginRequestAction, loginResult);
				}
			});
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go to the web page first, and only keys it does not consume reach the default
		// handling.
		if (webFragment != null && webFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
