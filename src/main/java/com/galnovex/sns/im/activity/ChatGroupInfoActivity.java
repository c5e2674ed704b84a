/*
 * Displays and handles the settings screen of one group chat, whose id is read from the launching
 * Intent's EXTRA_CHAT_GROUP_ID extra on every use. init binds the views before calling the
 * parent's init, and initChildInfoList then shows or hides rename, ownership transfer, dismiss, QR
 * code, exit and scene-detail controls according to isAdmin, isOwner and the dealer-space,
 * scene-group and training-group checks. Clicks go through onClick to confirmation dialogs or
 * other activities. Dismissing or leaving the group broadcasts intent.action.group.exit and closes
 * the screen once the server call succeeds. The member-count title is refreshed on a worker
 * thread, and a successful rename result updates the cached group name.
 */
package com.galnovex.sns.im.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.SceneResult;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.manager.ChatIMApiManager;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.presenter.ImSetBackGroundPresenter;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：群聊详情
 */
public class ChatGroupInfoActivity extends ChatGroupAttributeBaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the group id; getChatGroupId reads it from the Intent on every call, so
	 * the launching Intent must carry it.
	 */
	public final static String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
	/**
	 * Request code that editTextDialog passes to startActivityForResult and onActivityResult
	 * compares against; both must see the same value for a rename result to be recognised.
	 */
	public static int RENAME_CHATGROUP;
	private View mChatGroupNameView;
	private View mQrcodeView;
	/**
	 * 设置聊天背景 入口
	 */
	private View setPersonalBg;

	private View mDismissButton;
	private View mExitButton;
	private View mChatGroupTransfer;
	private TextView mChatGroupName;
	private View mQrcodeDivider;
	private View mChatGroupInfoDetai;
	/**
	 * 场景群详情名称
	 */
	private TextView mChatGroupInfoName;
	/**
	 * 详情面板中的群名称
	 */
	private TextView mChatGroupInfoGroupName;
	/**
	 * 群公告
	 */
	private View announcementView;
	// 公告显示
	private TextView announcementContent;
	// 未设置公告提示
	private View announcementUnsetTip;
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chatgroupinfo);

		mChatGroupNameView = findViewById(R.id.chatgroup_info_list_chatgroup_name);

		mChatGroupName = (TextView) findViewById(R.id.chatgroup_info_list_chatgroup_name_text);
		mExitButton = findViewById(R.id.chatgroup_info_exit_button);
		mDismissButton = findViewById(R.id.chatgroup_info_dismiss_button);
		mChatGroupTransfer = findViewById(R.id.chatgroup_info_power_transfer);
		mChatGroupInfoDetai = findViewById(R.id.chatgroup_info_detail);
		mChatGroupInfoName = (TextView) findViewById(R.id.panel_name);
		mChatGroupInfoGroupName = (TextView) findViewById(R.id.panel_group_name);
		announcementView = findViewById(R.id.chatgroup_info_list_chatgroup_announcement);
		announcementContent = (TextView) findViewById(R.id.im_group_announcement_content);
		announcementUnsetTip = findViewById(R.id.announcement_unset_tip);
		mQrcodeView = findViewById(R.id.chatgroup_info_name_qrCode);
		mQrcodeDivider = findViewById(R.id.chatgroup_info_name_qrCode_divider);
		mQrcodeView.setOnClickListener(this);
		mGroupManageView = findViewById(R.id.chatgroup_manage);
		mGroupManageView.setOnClickListener(this);
		mGroupManageDivider = findViewById(R.id.chatgroup_manage_divider);
		setPersonalBg = findViewById(R.id.chatgroup_set_person_bg);
		setPersonalBg.setOnClickListener(this);
		// Every view field, including the inherited mGroupManageView and mGroupManageDivider, is
		// assigned before the parent's init runs, so code reached from it finds them set.
		super.init(savedInstanceState);

		// Queues a background lookup of the member count; initChildInfoList queues another, and
		// whichever finishes last sets the title.
		updateTitle();
	}

	@Override
	protected void initChildInfoList() {
		super.initChildInfoList();

		// Resolves the display name asynchronously from the stored name and id; errors are
		// ignored, so both name labels keep their previous text.
		YYChatGroup.dynamicLoadName(chatGroup.getName(), chatGroup.getId(), new YYIMCallBack<String>() {
			@Override
			public void onSuccess(String name) {
				setChatGroupName(name);
			}

			@Override
			public void onError(int code, String errorMessage) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

		});

		// Role matrix: an owner (who must also be admin) gets rename, transfer and dismiss; a
		// non-owner admin gets only rename; a plain member gets none of the three.
		if (isAdmin) {// 管理员权限 可以修改群名称
			mChatGroupNameView.setOnClickListener(this);
			findViewById(R.id.chatgroup_info_list_chatgroup_name_arrow).setVisibility(View.VISIBLE);

			if (isOwner) {  //群主身份 可以转移群拥有者&解散群组
				mChatGroupTransfer.setOnClickListener(this);
				mChatGroupTransfer.setVisibility(View.VISIBLE);
				mDismissButton.setOnClickListener(this);
				mDismissButton.setVisibility(View.VISIBLE);

			} else {   // 非群主 不能转移群拥有者&解散群组
				mChatGroupTransfer.setVisibility(View.GONE);
				mDismissButton.setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.chatgroup_info_list_chatgroup_name_arrow).setVisibility(View.GONE);
			mChatGroupTransfer.setVisibility(View.GONE);
			mDismissButton.setVisibility(View.GONE);
		}

		// Exit and announcement are clickable for every member regardless of role.
		mExitButton.setOnClickListener(this);
		announcementView.setOnClickListener(this);
		// A null group or an empty announcement shows the "not set" tip instead of the content
		// text.
		if (chatGroup != null && !TextUtils.isEmpty(chatGroup.getAnnouncement())) {
			announcementContent.setText(chatGroup.getAnnouncement());
			announcementContent.setVisibility(View.VISIBLE);
			announcementUnsetTip.setVisibility(View.GONE);
		} else {
			announcementContent.setVisibility(View.GONE);
			announcementUnsetTip.setVisibility(View.VISIBLE);
		}
		// The scene-detail panel is hidden by default and only initSenceGroup makes it visible
		// again.
		mChatGroupInfoDetai.setVisibility(View.GONE);

		// These three checks run in order and only hide more controls, so a group matching several
		// of them ends with the union of hidden views.
		if (UserInfoManager.getInstance().isDealerSpace()) {
			//经销商圈子不提供群主转移和群二维码功能
			initDealerGroup();
		}
		if (isSenceGroup()) {
			initSenceGroup();
		}
		if (JUMPHelper.isTrainGroup(getChatGroupId())) {
			//教育版移除二维码功能
			hideQrCodeView();
		}

		updateTitle();
	}

	private void initDealerGroup() {
		mChatGroupTransfer.setVisibility(View.GONE);
		hideQrCodeView();
	}

	private void hideQrCodeView() {
		mQrcodeView.setVisibility(View.GONE);
		mQrcodeDivider.setVisibility(View.GONE);
	}

	/**
	 * Scene groups hide QR, rename, transfer and dismiss for everyone. Exit is hidden only for
	 * admins or owners, so plain members can still leave.
	 */
	private void initSenceGroup() {
		mQrcodeView.setVisibility(View.GONE);
		mQrcodeDivider.setVisibility(View.GONE);

		mChatGroupNameView.setVisibility(View.GONE);
		mGroupManageDivider.setVisibility(View.GONE);
		mChatGroupTransfer.setVisibility(View.GONE);
		if (isAdmin || isOwner) {
			mExitButton.setVisibility(View.GONE);
		}
		mDismissButton.setVisibility(View.GONE);
		mChatGroupInfoDetai.setVisibility(View.VISIBLE);

		// Scene info is fetched with the current access token. The detail panel's name and click
		// target are filled in only after a usable response arrives.
		ChatIMApiManager.getInstance().getNewSenceInfo(UserInfoManager.getInstance().getAccessToken(), new ExecCallback<String>() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onResult(int flag, String json) {
				// A null body or a flag other than 0 returns silently, leaving the panel with no
				// detail name and no click handler.
				if (json == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("flag") != 0) {
						return;
					}
					// isSenceGroup is checked again inside the callback before the result is
					// parsed.
					if (isSenceGroup()) {
						jsonObject = jsonObject.getJSONObject("result");
						// 群ID的第三段为场景标识
						String s = jsonObject.getString(getChatGroupId().split("_")[2]);
						// The chosen entry is parsed as a SceneResult; a null result or null scene
						// info stops here without changing the panel.
						final SceneResult object = (SceneResult) GsonUtils.toObject(s, SceneResult.class);
						if (object == null || object.getSceneInfo() == null) {
							return;
						}
						mChatGroupInfoName.setText(object.getSceneInfo().getDetailName());
						// AntiFastClickListener filters repeated taps. Each valid click rebuilds
						// the URL, reading the access token at click time rather than when the
						// listener was created.
						mChatGroupInfoDetai.setOnClickListener(new AntiFastClickListener() {
							@Override
							protected void onValidClick(View v) {
								String detailUrl = object.getSceneInfo().getDetailInfo();
								Map<String, String> maps = new HashMap<>();
								maps.put("applyId", JUMPHelper.getSgroupApplyId(getChatGroupId()));
								maps.put("accessToken", UserInfoManager.getInstance().getAccessToken());
								maps.put("qzId", getChatGroupQzid());
								// The detail URL is extended with applyId and qzId, both derived
								// from the group id, and with the access token, then opened in an
								// in-app web page.
								String url = UrlUtils.plusExtendUrlParam(detailUrl, maps);
								YYIMUIProviderHandler.getInstance().getEsnPageProvider()
										.viewEsnWebPage(ChatGroupInfoActivity.this, url, -1, -1);
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Both name labels get the same text; the null checks let this run even if a label was not
	 * found in the layout.
	 */
	private void setChatGroupName(String text) {
		if (mChatGroupInfoGroupName != null) {
			mChatGroupInfoGroupName.setText(text);
		}
		if (mChatGroupName != null) {
			mChatGroupName.setText(text);
		}
	}


	@Override
	protected String getChatGroupId() {
		return getIntent().getStringExtra(EXTRA_CHAT_GROUP_ID);
	}

	/**
	 * The circle id is derived from the group id by JUMPHelper and converted to a string for URL
	 * and Intent use.
	 */
	private String getChatGroupQzid() {
		return String.valueOf(JUMPHelper.getQzid(getChatGroupId()));
	}

	/**
	 * Opens the rename screen with the current name and id; the new name comes back through
	 * onActivityResult under RENAME_CHATGROUP.
	 */
	private void editTextDialog() {
		Intent intent = new Intent(this, ChatGroupRenameActivity.class);
		intent.putExtra("EXTRA_CHATGROUP_NAME", chatGroup.getName());
		intent.putExtra("EXTRA_CHAT_GROUP_ID", getChatGroupId());
		startActivityForResult(intent, RENAME_CHATGROUP);

	}

	/**
	 * 解散对话框
	 */
	private void showDismissChatGroupDialog() {
		// Confirmation flow: the positive button shows a progress dialog and asks the server to
		// dismiss the group. Results are posted with runOnUiThread because they update views and
		// finish the activity.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.dismiss_chatgroup_title));
		builder.setMessage(getString(R.string.dismiss_chatgroup_msg));
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog("");
				YYIMChatManager.getInstance().dismissChatGroup(getChatGroupId(), new YYIMCallBack() {
					@Override
					public void onSuccess(Object result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The exit broadcast is sent before finish so that listening
								// screens learn the group is gone.
								sendBroadcast(new Intent("intent.action.group.exit"));
								dismissProgressDialog();
								finish();
							}
						});
					}

					@Override
					public void onError(int code, final String errorMessage) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								ToastUtil.showShort(ChatGroupInfoActivity.this, errorMessage);
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
				// The confirmation dialog closes as soon as the request is sent; the progress
				// dialog covers the wait for the result.
				dialog.dismiss();

			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * 删除群聊对话框
	 */
	private void showDeleteChatGroupDialog() {
		// Same flow as the dismiss dialog but calls leaveChatGroup. The negative button has no
		// listener, and the positive handler does not dismiss the dialog itself.
		new CustomDialog.Builder(this).setDialogLocation(Gravity.CENTER)
				.setTitle(R.string.chatgroup_info_delete_chatgroup_dialog_title)
				.setMessage(R.string.chatgroup_info_delete_chatgroup_dialog_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog("");
						YYIMChatManager.getInstance().leaveChatGroup(getChatGroupId(), new YYIMCallBack() {
							@Override
							public void onSuccess(Object result) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										sendBroadcast(new Intent("intent.action.group.exit"));
										dismissProgressDialog();
										finish();
									}
								});
							}

							@Override
							public void onError(int code, final String errorMessage) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgressDialog();
										ToastUtil.showShort(ChatGroupInfoActivity.this, errorMessage);
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {
							}
						});
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// super.onClick runs first, then the view id selects the action. Rename is checked against
		// isAdmin again even though its listener is only attached for admins.
		if (view.getId() == R.id.chatgroup_info_list_chatgroup_name) { //群名称
			if (isAdmin) {
				editTextDialog();
			} else {
				return;
			}

		} else if (view.getId() == R.id.chatgroup_info_exit_button) { //退群
			showDeleteChatGroupDialog();

		} else if (view.getId() == R.id.chatgroup_info_name_qrCode) { //群二维码
			showChatGroupQRcode();

		} else if (view.getId() == R.id.chatgroup_info_power_transfer) { //权限转移
			changeGroupOwner();

		} else if (view.getId() == R.id.chatgroup_info_dismiss_button) { //解散群
			showDismissChatGroupDialog();

		} else if (view.getId() == R.id.chatgroup_info_list_chatgroup_announcement) {  //群公告
			openAnnouncementPage();
		} else if (view.getId() == R.id.chatgroup_manage) {
			openManage();

		} else if (view.getId() == R.id.chatgroup_set_person_bg) {
			// Opens the background picker for this chat, passing the group id, the extra circle id
			// as a string, the "groupchat" type and true.
			ImSetBackGroundPresenter.openSetBackGroundActivity(context, chatGroup.getId(), String.valueOf(getExtraQzId()), "groupchat", true);
		}
	}

	/**
	 * 群公告
	 */
	private void openAnnouncementPage() {
		// With no group loaded, nothing opens.
		if (chatGroup == null) {
			return;
		}

		String content = chatGroup.getAnnouncement();
		long createTs = chatGroup.getAnnouncementCreateTs();
		String creator = chatGroup.getAnnouncementCreator();
		String title = getResources().getString(R.string.im_group_announcement);
		String chatGroupId = getChatGroupId();

		// No announcement: an admin goes straight to the editor (the content extra is then null or
		// empty), while others get the "only admins can edit" notice. An existing announcement
		// always opens the viewer, which receives isAdmin.
		if (TextUtils.isEmpty(chatGroup.getAnnouncement())) {
			if (isAdmin) {
				Intent mIntent = new Intent(this, ChatGroupAnnouncementEditActivity.class);
				mIntent.putExtra("EXTRA_CONTENT", content);
				mIntent.putExtra("EXTRA_CREATE_TS", createTs);
				mIntent.putExtra("EXTRA_CREATOR", creator);
				mIntent.putExtra("EXTRA_ADMIN", isAdmin);
				mIntent.putExtra("EXTRA_TITLE", title);
				mIntent.putExtra("EXTRA_CHATGROUP_ID", chatGroupId);
				startActivity(mIntent);
			} else {
				showAnnouncementCantEditDialog();
			}

		} else {
			ChatGroupAnnouncementActivity.start(this, getChatGroupId(), chatGroup.getAnnouncementCreator(), chatGroup.getAnnouncementCreateTs(), chatGroup.getAnnouncement(), title, isAdmin);

		}
	}

	/**
	 * 仅管理员可编辑群公告提示
	 */
	private void showAnnouncementCantEditDialog() {
		// The notice is not cancelable, so it closes only through its single acknowledgement
		// button, whose handler does nothing else.
		new CustomDialog.Builder(context).setDialogLocation(Gravity.CENTER)
				.setMessage(getString(R.string.im_group_announcement_cant_edit)).setCancelable(false)
				.setGrivty(Gravity.CENTER).setPositiveButton(getString(R.string.im_i_known), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	/**
	 * Starts member selection in "owner_change" mode, passing a list that holds only the current
	 * user's id.
	 */
	private void changeGroupOwner() {
		List<String> userIds = new ArrayList<String>();
		userIds.add(YYIMSessionManager.getInstance().getUserId());
		ChooseMemberActivity.start(this, getChatGroupId(), "owner_change", userIds);
	}

	/**
	 * 显示二维码
	 */
	private void showChatGroupQRcode() {
		// The whole cached chatGroup object is passed as the CHAT_GROUP extra.
		Intent intent = new Intent(this, ChatGroupQRcodeActivity.class);
		intent.putExtra("CHAT_GROUP", chatGroup);
		// 显示标志，CHAT_GROUP_INFO 表示从群设置进入
		intent.putExtra("SHOW_MARK","CHAT_GROUP_INFO");
		startActivity(intent);
	}

	public void updateTitle() {
		// The group lookup runs on the shared thread pool and the title is set on the main thread.
		// If no group is found, the title keeps the text from getTopbarTitle. For example, 12
		// members formats im_group_setting2 with 12.
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (chatGroup != null) {
							resetTopbarTitle(String.format(
									getString(R.string.im_group_setting2),
									chatGroup.getMemberCount()));
						}
					}
				});
			}
		});
	}

	@Override
	protected Object getTopbarTitle() {
		// Default title, shown until updateTitle has found the group.
		return getResources().getString(R.string.chatgroup_setting);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}

		// The cached group gets the raw new name first; the resolved display name then goes only
		// to mChatGroupName, not to the detail-panel label.
		if (requestCode == RENAME_CHATGROUP) {
			// 设置群名称
			chatGroup.setChatGroupName(data.getStringExtra("EXTRA_CHATGROUP_NAME"));

			YYChatGroup.dynamicLoadName(data.getStringExtra("EXTRA_CHATGROUP_NAME"), getChatGroupId(), new YYIMCallBack<String>() {
				@Override
				public void onSuccess(String name) {
					mChatGroupName.setText(name);
				}

				@Override
				public void onError(int code, String errorMessage) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only delegates to the parent; this screen adds no toggle handling of its own.
		super.onCheckedChanged(buttonView, isChecked);

	}

	/**
	 * 管理 入口
	 */
	private void openManage() {
		// Opens the group management screen for this group id.
		ChatGroupManageActivity.startGroup(this, getChatGroupId());
	}

}
