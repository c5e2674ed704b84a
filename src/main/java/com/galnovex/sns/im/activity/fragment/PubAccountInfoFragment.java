/*
 * Shows the settings page for one public account, whose id comes from the fragment arguments under
 * "PUB_ACCOUNT_ID". initView finds the views, reads the current top and do-not-disturb states on a
 * pool thread and applies them on the UI thread, then loads the account and sets the toolbar
 * title. Flipping either switch sends its new state to YYIMChatManager, and on error the switch is
 * flipped back. For smart-guide accounts, an unfollow link opens a confirmation dialog; a
 * confirmed unfollow resets the visit-guide flag, closes beacons and returns to the main screen.
 */
package com.galnovex.sns.im.activity.fragment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.BeaconManager;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.SimpleTopbarActivity;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.manager.PubAccountManager;
import com.galnovex.sns.im.presenter.RecentChatPresenter;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

public class PubAccountInfoFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Switch pushBtn;
	private Switch noMessageBtn;
	private YYPubAccount mYyPubAccount;
	private TextView mTvUnfollowPubaccount;
	private View mSetTopLL;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pub_account_info;
	}

	@Override
	protected void initView(LayoutInflater inflater, View convertView) {
		pushBtn = (Switch) convertView.findViewById(R.id.pubaccount_push);
		noMessageBtn = (Switch) convertView.findViewById(R.id.pubaccount_no_message);
		mTvUnfollowPubaccount = (TextView) convertView.findViewById(R.id.tv_unfollow_pubaccount);
		mSetTopLL = convertView.findViewById(R.id.ll_set_top);
		// The unfollow link is wired and made visible only for ids that
		// JUMPHelper.isSmartGuidePubAccount accepts; other accounts keep the visibility set in the
		// layout.
		if (JUMPHelper.isSmartGuidePubAccount(getPubAccountId())) {
			mTvUnfollowPubaccount.setOnClickListener(new AntiFastClickListener() {
				@Override
				protected void onValidClick(View v) {
					processUnFollowEvent();
				}
			});
			mTvUnfollowPubaccount.setVisibility(View.VISIBLE);
		}

		// Both state lookups run on the pool thread. Each switch gets its listener only after
		// setChecked, so setting the stored state does not reach onCheckedChanged and send that
		// state back as a request.
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final boolean isTop = YYIMChatManager.getInstance().IsChatMsgTop(getPubAccountId());
				final boolean isChatGroupMsgNoDistub = YYIMChatManager.getInstance().IsChatMsgNoDistub(getPubAccountId());

				final FragmentActivity fragmentActivity = getFragmentActivity();
				// If the fragment has lost its activity by the time the lookups finish, the
				// results are dropped.
				if (fragmentActivity == null) {
					return;
				}
				fragmentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The views may be gone by the time the posted runnable runs, so each
						// switch is checked for null separately.
						if (pushBtn != null) {
							pushBtn.setChecked(isTop);
							pushBtn.setOnCheckedChangeListener(PubAccountInfoFragment.this);
						}

						if (noMessageBtn != null) {
							noMessageBtn.setChecked(isChatGroupMsgNoDistub);
							noMessageBtn.setOnCheckedChangeListener(PubAccountInfoFragment.this);
						}
					}
				});

			}
		});
		// loadData runs on the calling thread and must come before updateView, which reads
		// mYyPubAccount.
		loadData();
		updateView();

	}

	private void loadData() {
		mYyPubAccount = YYIMChatManager.getInstance().queryPubAccount(getPubAccountId());
	}

	private void updateView() {
		String pubAccountName = IMHelper.getPubAccountName(getActivity(), mYyPubAccount);
		// For the "notify_vmail" id, a string resource replaces the name from IMHelper.
		if ("notify_vmail".equals(getPubAccountId())) {
			pubAccountName = getString(R.string.im_vmail_pubaccount_name);
		}
		// The title is set and the top row may be hidden only when the account was found; with a
		// null account the toolbar title is left as it was. The row is hidden when the id contains
		// "notify_app" and RecentChatPresenter reports work notices held at top, or when it
		// contains "notify_alarm" and alert notices are held at top.
		if (mYyPubAccount != null) {
			((SimpleTopbarActivity) getFragmentActivity()).resetTopbarTitle(pubAccountName);
			if ((mYyPubAccount.getAccountId().contains("notify_app") && RecentChatPresenter.isWorkNotifyAtTop()) || (mYyPubAccount.getAccountId().contains("notify_alarm") && RecentChatPresenter.isAlertNotifyAtTop()))
				mSetTopLL.setVisibility(View.GONE);
		}
	}

	public String getPubAccountId() {
		// Requires the fragment to have an arguments Bundle; the result is null if the key is
		// absent.
		return getArguments().getString("PUB_ACCOUNT_ID");
	}

	/**
	 * 免打扰
	 */
	private void processNoMessageEvent() {
		// The value sent is the switch's state after the user's flip, since onCheckedChanged calls
		// this once the change has happened. onSuccess is empty because the switch already shows
		// the new state.
		YYIMChatManager.getInstance().setPubAccountDistub(getPubAccountId(), noMessageBtn.isChecked(), new YYIMCallBack() {
			@Override
			public void onSuccess(Object data) {

			}

			@Override
			public void onError(int err, String errmsg) {
				final FragmentActivity fragmentActivity = getFragmentActivity();
				if (fragmentActivity == null) {
					return;
				}
				fragmentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showShort(fragmentActivity, errmsg);
						// Restores the switch to its state before the tap. The listener is
						// detached around this flip, so it does not go through onCheckedChanged.
						noMessageBtn.setOnCheckedChangeListener(null);
						noMessageBtn.setChecked(!noMessageBtn.isChecked());
						noMessageBtn.setOnCheckedChangeListener(PubAccountInfoFragment.this);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * 置顶
	 */
	private void processPushEvent() {
		// Works the same way as processNoMessageEvent, but for the top setting and the pushBtn
		// switch.
		YYIMChatManager.getInstance().setPubAccountTop(getPubAccountId(), pushBtn.isChecked(), new YYIMCallBack() {
			@Override
			public void onSuccess(Object data) {

			}

			@Override
			public void onError(int err, String errmsg) {
				final FragmentActivity fragmentActivity = getFragmentActivity();
				if (fragmentActivity == null) {
					return;
				}
				fragmentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showShort(fragmentActivity, errmsg);
						// Restores the switch to its state before the tap. The listener is
						// detached around this flip, so it does not go through onCheckedChanged.
						pushBtn.setOnCheckedChangeListener(null);
						pushBtn.setChecked(!pushBtn.isChecked());
						pushBtn.setOnCheckedChangeListener(PubAccountInfoFragment.this);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both switches share this listener, so the view id picks the request to send.
		if (buttonView.getId() == R.id.pubaccount_no_message) {
			processNoMessageEvent();
		} else if (buttonView.getId() == R.id.pubaccount_push) {
			processPushEvent();
		}
	}

	/**
	 * 取消关注
	 */
	private void processUnFollowEvent() {
		// The dialog message comes from formatting im_confirm_unfollow with the account name.
		final String pubAccountName = IMHelper.getPubAccountName(getActivity(), mYyPubAccount);
		new CustomDialog.Builder(getFragmentActivity())
				.setMessage(String.format(getString(R.string.im_confirm_unfollow), pubAccountName))
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The request is sent only after the positive button; the negative
								// button just closes the dialog.
								PubAccountManager.unSubPubAccount(getPubAccountId(), new YYIMSimpleCallBack() {

									@Override
									public void onSuccess(Object data) {

										// 取消关注后,调用离店接口
										YYIMSettings.getInstance().setIsFirstOpenVisitGuide(getPubAccountId(),true);
										BeaconManager.getInstance().closeBeacon(ESNBaseApplication.getContext());
										final FragmentActivity fragmentActivity = getFragmentActivity();
										if (fragmentActivity == null) {
											return;
										}
										fragmentActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												RedirectHelper.startMain(fragmentActivity);
											}
										});
									}

									@Override
									public void onError(final int err, String errmsg) {
										final FragmentActivity fragmentActivity = getFragmentActivity();
										if (fragmentActivity == null) {
											return;
										}
										fragmentActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// A fixed unsubscribe_fail message is shown; unlike
												// the switch handlers, the server's errmsg is not
												// displayed.
												ToastUtil.showShort(fragmentActivity, R.string.unsubscribe_fail);
											}
										});
									}
								});
							}
						})
				.setNegativeButton(R.string.cancel, null)
				.create().show();
	}
}
