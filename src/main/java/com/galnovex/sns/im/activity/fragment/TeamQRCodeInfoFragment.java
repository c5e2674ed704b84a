/*
 * Shows a team's QR code together with its avatar, name and member count, reusing the chat-group
 * QR code page and changing only how the code is fetched and how the header is filled.
 * createQrcode asks QRCoderManager for a team code keyed by the host activity's chat group id and
 * delivers the bitmap or error on the UI thread. initInfo fills the header views from yyChatGroup,
 * with the name arriving later through a callback.
 */
package com.galnovex.sns.im.activity.fragment;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatGroupQRcodeActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.zxing.QRCoderManager;
import com.galnovex.sns.im.zxing.entity.YYQrcode;

/**
 * 团队二维码信息页
 *
 */
public class TeamQRCodeInfoFragment extends ChatGroupQRCodeInfoFragment {

	@Override
	protected void createQrcode() {
		// The requested size comes from the im_qrcode_size dimension passed through
		// DensityUtils.dipTopx; the callback may run off the main thread, so both outcomes hop to
		// the UI thread.
		QRCoderManager.getInstance().createTeamQRCode(((ChatGroupQRcodeActivity) getFragmentActivity()).getChatgroupId(), DensityUtils.dipTopx(getActivity(), getResources().getDimension(R.dimen.im_qrcode_size)), null, new YYIMCallBack<YYQrcode>() {

			@Override
			public void onSuccess(final YYQrcode result) {
				getFragmentActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The result is stored before the view check so it is kept even when
						// qrcodeIcon is not bound yet.
						qrcodeResult=result;
						if (qrcodeIcon != null) {
							qrcodeIcon.setImageBitmap(qrcodeResult.getQrcode());
						}

					}
				});

			}

			@Override
			public void onError(int code, final String errmsg) {
				getFragmentActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil.showShort(getFragmentActivity(), errmsg);
					}
				});

			}

			@Override
			public void onProgress(int code, String status) {

			}
		});
	}

	@Override
	protected void initInfo() {
		// The avatar manager is built only on the first call and reused afterwards, with the team
		// icon set as its centre bitmap.
		if (avatarManager==null) {
			AvatarBuild build=new AvatarBuild(getFragmentActivity());
			build.setDefaultMucIcon().setAvatarRadius((int) getResources().getDimension(R.dimen.qrcode_chatgroup_icon_size));
			avatarManager=build.build();
			avatarManager.setCenterInBitmapResId(R.drawable.contacts_ic_my_team);
		}

			/*设置群头像*/
		if (yyChatGroup!=null) {
			avatarManager.loadAvatarOnRoute(yyChatGroup, AvatarType.team, icon);
		}

			/*加载群名*/
		if (yyChatGroup!=null) {
			String cgname = yyChatGroup.getName();
			String cgid = yyChatGroup.getId();
			// The name is resolved asynchronously; the fragment field is qualified because the
			// callback parameter shadows it, and errors are ignored, so the view keeps its
			// previous text.
			YYChatGroup.dynamicLoadName(cgname, cgid,
					new YYIMCallBack<String>() {

						@Override
						public void onSuccess(String name) {
							if (TeamQRCodeInfoFragment.this.name != null) {
								TeamQRCodeInfoFragment.this.name
										.setText(name);
							}
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String description) {

						}
					});
		}
		
		// With no group the count part is empty, leaving only the people label; with 12 members
		// the text is "12" followed by im_people.
		numView.setText((yyChatGroup != null ? yyChatGroup.getMemberCount() : "")+getString(R.string.im_people));

		qrcodeTime.setText(getString(R.string.im_team_qrcode));
	}

}
