/*
 * Lets a user join a team from a scanned QR code and opens the chat once the join is confirmed.
 * initInfo shows the team and owner, wires the join button and registers a receiver for
 * group-change broadcasts. A click posts a join request; onPostExecute parses the reply off the
 * main thread and passes success to processJoinSuccess on the UI thread. A join that needs no
 * verification opens the chat only after both the server reply and a broadcast for this team have
 * arrived, in either order, with isSynJoin and joinSuccessData coordinating the two.
 */
package com.galnovex.sns.im.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.internal.LinkedTreeMap;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 团队二维码加入
 *
 */
public class TeamQRCodeJoinFragment extends ChatGroupQRCodeJoinFragment implements MAsyncTask.OnTaskListener {
	/**
	 * Set by whichever of the server reply or the team broadcast arrives first, so the second one
	 * knows the chat can be opened.
	 */
	private boolean isSynJoin = false;
	private SynTeamDataReceiver receiver = new SynTeamDataReceiver();
	/**
	 * Holds a successful reply that arrived before the broadcast, so the receiver can finish the
	 * join with it; cleared when the chat opens.
	 */
	private Jmodel joinSuccessData;

	@Override
	protected void initInfo() {
		AvatarBuild build = new AvatarBuild(getFragmentActivity());
		build.setDefaultMucIcon().setAvatarRadius((int) getResources().getDimension(R.dimen.im_chatgroup_join_icon));
		mucAvatarManager = build.build();

		// The same builder is reconfigured, so this second build gets the user default icon and
		// owner radius while the first manager keeps the team settings.
		build.setDefaultUserIcon().setAvatarRadius((int) getResources().getDimension(R.dimen.im_chatgroup_qrcode_owner_icon));
		userAvatarManager = build.build();

		if (info != null) {
			name.setText(info.getNaturalLanguageName());// 设置群名称
			join.setOnClickListener(this);
			join.setText(getString(R.string.im_qrcode_join_btn2));
			size.setText(String.format(getString(R.string.im_total_people), String.valueOf(info.getMemberCount())));

			mucAvatarManager.setCenterInBitmapResId(R.drawable.contacts_ic_my_team);


			mucAvatarManager.loadAvatarOnRoute(info, AvatarType.team, icon);

			IUser user = getOwner();// 显示群主信息
			if (user != null) {
				userAvatarManager.loadAvatarOnRoute(user, AvatarType.user, ownerIcon);
				ownerName.setText(String.format(getString(R.string.im_team_admin), user.getName()));
			}
		}
		if (getActivity() != null) {
			// Registered here and unregistered in onDestroy, both only when an activity is
			// attached.
			getActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.CHAT_GROUP_CHANGE_WITH_DATA));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	protected void processClickJoinGroup() {
		if (info == null) {
			return;
		}

		// A full team is rejected locally: with max 200 and 200 members the error dialog shows 200
		// and no request is sent.
		if (info.getMaxUsers() <= info.getMemberCount()) {
			showGroupErrorDialog(String.format(getString(R.string.im_qrcode_join_limit_error), info.getMaxUsers()));
			return;
		}
		if (getActivity() != null) {
			((MFragmentActivity) getActivity()).showProgressDialog("");
		}

		String url = ESNConstants.URL_INVOKE + ESNConstants.InvokeRequestCategory.GROUP.getValue() + "/" +
                ESNConstants.RequestInterface.ADD_GROUPMEMBER_BY_QR.getValue();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The team id string is split by JUMPHelper into the qz id and team id the server expects,
		// and the QR code creator is sent as the inviter.
		parameters.add(new BasicNameValuePair("qz_id", String.valueOf(JUMPHelper.getQzid(info.getId()))));
		parameters.add(new BasicNameValuePair("gid", String.valueOf(JUMPHelper.getTeamId(info.getId()))));
		parameters.add(new BasicNameValuePair("invite_memberid", info.getQrCodeCreator()));
		MAsyncTask.doPost(null, ESNConstants.RequestInterface.ADD_GROUPMEMBER_BY_QR, url, this,
				parameters, 2, false);
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface action) {

	}

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage message, final ESNConstants.RequestInterface action, final String result) {
		// Parsing runs on the IM thread pool; every path except a success dismisses the progress
		// dialog here, and processJoinSuccess dismisses it for that one.
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				if (info == null) {
					if (getActivity() != null) {
						((MFragmentActivity) getActivity()).dismissProgressDialog();
					}
					return;
				}
				//扫描加群二维码
				if (action.equals(ESNConstants.RequestInterface.ADD_GROUPMEMBER_BY_QR)) {
					final Jmodel jmodel = GsonUtils.getJmodel(result,
							Object.class);
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (jmodel != null
										&& "0".equals(jmodel.getError_code())) {
									// A zero error_code still may mean the join awaits
									// verification; processJoinSuccess decides that from the reply
									// data.
									processJoinSuccess(jmodel);
								} else {
									if (getActivity() != null) {
										showGroupErrorDialog(jmodel != null ? jmodel
												.getError_description()
												: "");
										((MFragmentActivity) getActivity())
												.dismissProgressDialog();
									}
								}
							}
						});
					} else {
						if (getActivity() != null) {
							((MFragmentActivity) getActivity())
									.dismissProgressDialog();
						}
					}
				}else{
					if (getActivity() != null) {
						((MFragmentActivity) getActivity()).dismissProgressDialog();
					}
				}
			}
		});
	}

	private void processJoinSuccess(Jmodel jmodel) {
		if (getActivity() != null) {
			((MFragmentActivity) getActivity()).dismissProgressDialog();
		}
		// A verified join with the broadcast already seen opens the chat now; otherwise the reply
		// is saved and the flag set so the receiver finishes later.
		if (isVerifyed(jmodel)) {
			if (isSynJoin) {
				isSynJoin = false;
				this.joinSuccessData = null;
				openChatPage();
			} else {
				this.joinSuccessData = jmodel;
				isSynJoin = true;
			}
		} else {
			// A join awaiting verification disables the button and relabels it instead of opening
			// the chat.
			join.setText(R.string.im_wait_verify);
			join.setOnClickListener(null);
			ToastUtil.showToast(getActivity(),
					getString(R.string.im_apply_success));
		}

	}

	@SuppressWarnings("rawtypes")
	private boolean isVerifyed(Jmodel jmodel) {
		try {
			// Gson maps JSON numbers in an untyped map to Double, so status 2 arrives as 2.0; a
			// missing status or non-map data throws and is treated as not verified.
			if(jmodel !=null && jmodel.getData() !=null && ((LinkedTreeMap)jmodel.getData()).get("status").equals(new Double(2.0)))
				return true;
			return false;
		} catch(Exception e){
			return false;
		}

	}
	
	class SynTeamDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					YYIMDBNotifier.CHAT_GROUP_CHANGE_WITH_DATA)) {
				YYChatGroup group = (YYChatGroup) intent.getSerializableExtra("chatgroup");
				if (group != null
						&& info != null
						&& group.getId().equals(info.getId())) {
					// If the reply is already saved, replaying it through processJoinSuccess opens
					// the chat because isSynJoin is now true; otherwise only the flag is set for
					// the reply to find.
					if (isSynJoin && joinSuccessData != null) {
						processJoinSuccess(joinSuccessData);
					} else {
						isSynJoin = true;
					}
				}
			}
		}
	}
}
