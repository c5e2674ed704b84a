/*
 * Runs a screen that creates a chat group from a name, an optional logo and a public/private
 * switch. Tapping next_step sends the name to GroupHandler for a server check; on success
 * createGroup() sends the name, the 1/0 public flag, logoPath and the userIds extra, then opens
 * the new group's chat and finishes. Tapping the logo opens PickAvatarDialog. A camera (1001) or
 * gallery (1002) result is sent to a clip page, and its result (REQUEST_CODE_CLIP_IMAGE) is shown
 * and uploaded. The upload's success sets logoPath, so a logo is sent only if its upload finished
 * before createGroup reads that field.
 */
package com.galnovex.sns.im.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.CloseContactsSelectEvent;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.dialog.PickAvatarDialog;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.util.JUMPHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群组
 */
@Deprecated
public class GroupCreateActivity extends MFragmentActivity2 {
	/**
	 * Child positions of the step pages inside stepsVf; VIEW_INPUT_GROUP_NAME selects the page
	 * whose next button the name watcher enables.
	 */
	private final static int VIEW_INPUT_GROUP_NAME = 0;
	private final static int VIEW_INPUT_GROUP_DESC = 1;
	private final static int VIEW_CREATE_GROUP_FINISH = 2;

	/**
	 * Request codes handled in onActivityResult; the pick-avatar results arrive as the literals
	 * 1001 and 1002, so new codes must not collide with those either.
	 */
	private static final int REQUEST_GROUP_ADD_MEMBER = 3;
	private static final int REQUEST_CODE_CREATE_GROUP = 4;
	private static final int REQUEST_CODE_GROUP_SETTING = 5;
	private static final int REQUEST_CODE_CLIP_IMAGE = 6;

	/**
	 * Passed with the current description length into the group_desc_char_count format string.
	 */
	private static final int GROUP_DESC_CHAR_MAX_COUNT = 20;
	private ViewAnimator stepsVf;
	private EditText groupNameET;
	private EditText groupDescET;
	private TextView groupNameTV;
	private TextView groupDescCountTV;

	private Switch groupPubSt;

	private ImageView groupLogoIV;

	// 是否公开
	private boolean isPublic = true;;

	/**
	 * Server path returned by a finished logo upload; null until then and reset to null on every
	 * new clip, so createGroup sends null when no upload has completed.
	 */
	private String logoPath;
	private String logoUri;
	/**
	 * Local path of the clipped image; written to the saved-state bundle and read back in init so
	 * it survives activity recreation.
	 */
	private String mCurrentPhotoPath;
	private PickAvatarDialog pickPhotoDialog;

	/**
	 * Member id string taken from the "userIds" extra and passed unchanged to createGroup; null
	 * when the extra is absent.
	 */
	private String userIds;

	/**
	 * Read by the member-selection callback and the nav_right_tv click, both of which return early
	 * while it is null; the Group in createGroup's success callback is that callback's own
	 * parameter, not this field.
	 */
	private Group group;

	/**
	 * Inflates the step pages, wires every click and text listener, and restores mCurrentPhotoPath
	 * from the saved state.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_create);
		stepsVf = (ViewAnimator) findViewById(R.id.vf_steps);
		// Each step page has its own next_step and nav_bar views, so the shared click listener is
		// attached page by page.
		int count = stepsVf.getChildCount();
		for (int i = 0; i < count; i++) {
			stepsVf.getChildAt(i).findViewById(R.id.next_step)
					.setOnClickListener(mAntiFastClickListener);
			stepsVf.getChildAt(i).findViewById(R.id.nav_bar)
					.setOnClickListener(mAntiFastClickListener);
		}

		Intent intent = getIntent();
		userIds = intent.getStringExtra("userIds");

		groupNameET = (EditText) findViewById(R.id.et_group_name);
		groupDescET = (EditText) findViewById(R.id.et_group_desc);
		// 是否公开
		groupPubSt = (Switch) findViewById(R.id.st_group_pub);
		// 群组logo
		groupLogoIV = (ImageView) findViewById(R.id.iv_group_upload_logo);
		// 显示群组名称
		groupNameTV = (TextView) findViewById(R.id.tv_group_name);
		// 显示群组说明字符数
		groupDescCountTV = (TextView) findViewById(R.id.tv_group_desc_char_count);

		// 选中为私有，未选中为公开
		groupPubSt
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A checked switch means private, so the flag is the inverse; createGroup
						// later maps true to 1 and false to 0.
						isPublic = !isChecked;
					}
				});
		groupLogoIV.setOnClickListener(mAntiFastClickListener);
		// The counter starts at 0 of the maximum before any text is typed.
		groupDescCountTV.setText(String.format(
				getString(R.string.group_desc_char_count), 0,
				GROUP_DESC_CHAR_MAX_COUNT));
		groupNameET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				// Next is enabled only once the name has at least one character; verifyGroupName
				// still rejects an empty name on its own.
				stepsVf.getChildAt(VIEW_INPUT_GROUP_NAME)
						.findViewById(R.id.next_step).setEnabled(length > 0);
			}
		});
		groupDescET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				// The counter is refreshed only while length is at most the maximum; typing a 21st
				// character leaves it showing 20.
				if (length <= GROUP_DESC_CHAR_MAX_COUNT) {
					groupDescCountTV.setText(String.format(
							getString(R.string.group_desc_char_count), length,
							GROUP_DESC_CHAR_MAX_COUNT));
				}

			}
		});
		// An empty saved path is ignored, so the field stays null instead of holding "".
		if (savedInstanceState != null
				&& !TextUtils
						.isEmpty(savedInstanceState.getString(SAVE_IMAGE_PATH))) {
			mCurrentPhotoPath = savedInstanceState.getString(SAVE_IMAGE_PATH);
		}
	}

	private static final String SAVE_IMAGE_PATH = "save_image_path";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the clip path under SAVE_IMAGE_PATH before the superclass saves its own state.
		outState.putString(SAVE_IMAGE_PATH, mCurrentPhotoPath);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Opens the contact picker with the current user preselected. Once the helper returns a
	 * selection, it joins the chosen ids; if group is set and the ids are not empty, it opens the
	 * group settings page, whose result (REQUEST_CODE_GROUP_SETTING) finishes this screen.
	 */
	private void startSelectUser() {
		List<UserData> userdatas = new ArrayList<UserData>();
		userdatas.add(UserInfoManager.getInstance().getUserInfo());
		// Created lazily and reused across calls; onDestroy clears it.
		if (mContactsSelectHelper == null) {
			mContactsSelectHelper = new ContactsSelectHelper();
		}
		mContactsSelectHelper.startSelectUser(REQUEST_CODE_CREATE_GROUP,
				ContactsSelectHelper.toSelectUsers(userdatas),
				getString(R.string.group_invite),
				getString(R.string.cancel), this, false, true, 3,
				new ICallback<List<ISelectUser>>() {

					@Override
					public void onResult(List<ISelectUser> result) {
						if (group == null) {
							return;
						}
						String memberids = ContactsSelectHelper
								.getMemberIds(result);
						if (TextUtils.isEmpty(memberids)) {
							return;
						}
						TeamInfoActivity
								.startGroupSettingActivityForResult(
										GroupCreateActivity.this,
										JUMPHelper.safeParseInt(group.getGid()),
										getExtraQzId(),
										group.getPub() == 1,
										memberids,
										REQUEST_CODE_GROUP_SETTING);

					}
				});

	}

	/**
	 * Routes valid clicks by view id. next_step starts name verification, nav_left_bt finishes
	 * through onBackPressed, nav_right_tv opens the group chat and finishes, and the logo opens
	 * the avatar picker.
	 */
	private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {
			stepsVf.getDisplayedChild();
			int id = v.getId();
			if (id == R.id.next_step) {
				verifyGroupName();
			} else if (id == R.id.nav_left_bt) {
				onBackPressed();
			} else if (id == R.id.nav_right_tv) {
				if (group == null) {
					return;
				}
				ChatActivity.start(
						context,
						JUMPHelper.buildImGroupIdWithQz(
								JUMPHelper.safeParseInt(group.getGid()),
								getExtraQzId()), "groupchat");
				finish();
			} else if (id == R.id.iv_group_upload_logo) {
				// A new dialog is made on each tap and kept in the field, so the camera result
				// (1001) can read its photo path.
				pickPhotoDialog = new PickAvatarDialog(
						GroupCreateActivity.this);
				pickPhotoDialog.show();
			}

		};
	};

	/**
	 * 校验群组名称
	 */
	private void verifyGroupName() {
		// The name is read again at tap time; empty input shows a toast and no request is sent.
		final String groupName = groupNameET.getText().toString();
		if (TextUtils.isEmpty(groupName)) {
			ToastUtil.showToast(context, R.string.group_name_null);
			return;
		}

		// onPreExecute shows a progress dialog. onSuccess dismisses it and chains straight into
		// createGroup, which shows its own progress dialog. onCallback reports the server result
		// through HttpResultUtil.
		GroupHandler.getInstance().verifyGroupName(groupName, getExtraQzId(),
				new YYResultCallBack() {
					@Override
					public void onSuccess(Object object) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								createGroup();
							}
						});
					}

					/**
					 * 开始执行 调用onPreExecute事件
					 */
					public void onPreExecute() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showProgressDialog(getString(R.string.im_verify_team_name));
							}
						});
					}

					@Override
					public void onCallback(final Jmodel jmodel) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								HttpResultUtil.showErrorByTipLevel(
										GroupCreateActivity.this, jmodel);
							}
						});
					}
				});
	}

	/**
	 * 创建群组
	 */
	private void createGroup() {
		// Reads the current name from the field rather than the verified value, together with
		// isPublic as 1 or 0 and the possibly null logoPath.
		String groupName = groupNameET.getText().toString();
		GroupHandler
				.getInstance()
				.createGroup(getExtraQzId(), groupName, isPublic ? 1 : 0,
						logoPath, userIds, 1, new YYResultCallBack<Group>() {
							@Override
							public void onSuccess(final Group group) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgressDialog();
										// The chat id is built from the parsed gid plus the extra
										// qz id, the same way the nav_right_tv click builds it.
										ChatActivity
												.start(context,
														JUMPHelper
																.buildImGroupIdWithQz(
																		JUMPHelper
																				.safeParseInt(group
																						.getGid()),
																		getExtraQzId()),
														"groupchat");
										// Notifies EventBus subscribers of
										// CloseContactsSelectEvent before this screen finishes.
										EventBus.getDefault()
												.post(new CloseContactsSelectEvent());
										
										finish();
									}
								});

							}

							/**
							 * 开始执行 调用onPreExecute事件
							 */
							public void onPreExecute() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showProgressDialog(getString(R.string.im_creating_team));
									}
								});
							}

							@Override
							public void onCallback(final Jmodel jmodel) {
								dismissProgressDialog();
								HttpResultUtil.showErrorByTipLevel(
										GroupCreateActivity.this, jmodel);
							}
						});
	}

	/**
	 * 上传群组logo
	 */
	private void uploadFile(final String filePath) {
		// An empty path sends no request. On success the returned server path is stored on the UI
		// thread, where createGroup later reads it.
		if(!TextUtils.isEmpty(filePath)){
			GroupHandler.getInstance().uploadFile(filePath,
					new YYResultCallBack<FileInfo>() {
						@Override
						public void onSuccess(final FileInfo fileInfo) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									logoPath = fileInfo.getPath();
								}
							});
						}

						/**
						 * 开始执行 调用onPreExecute事件
						 */
						public void onPreExecute() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showProgressDialog(getString(R.string.im_upload_team_logo));
								}
							});
						}

						@Override
						public void onCallback(final Jmodel jmodel) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									HttpResultUtil.showErrorByTipLevel(
											GroupCreateActivity.this, jmodel);
								}
							});
						}
					});
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent imageData) {
		super.onActivityResult(requestCode, resultCode, imageData);
		// Dispatches on requestCode alone; only the camera branch checks resultCode.
		switch (requestCode) {
		// Any return from either the picker or the settings page ends this screen with RESULT_OK.
		case REQUEST_CODE_CREATE_GROUP:
			setResult(RESULT_OK);
			finish();
			break;
		case REQUEST_CODE_GROUP_SETTING:
			setResult(RESULT_OK);
			finish();
			break;
		case REQUEST_CODE_CLIP_IMAGE:
			// A missing intent or an empty "clippath" extra shows a toast and leaves the current
			// logo state untouched.
			if (null == imageData
					|| StringUtils
							.isNullOrEmpty(imageData.getStringExtra("clippath"))) {
				ToastUtil.showShortToast(context,
						getString(R.string.im_clap_error));
				return;
			}
			mCurrentPhotoPath = imageData.getStringExtra("clippath");
			// Clears the previous upload so an older logo is not sent while the new image is still
			// uploading.
			logoPath = null;
			logoUri = "file://" + mCurrentPhotoPath;
			ImageLoader.getInstance().displayImage(logoUri, groupLogoIV,
					ImageLoaderUtil.getYangjiaoluoDisplayImageOptions(
									R.drawable.avatar_default,
									R.dimen.group_logo_width));
			// Registers the clipped file with the media store as a JPEG before uploading it.
			BitmapUtils.insertImageFileToMedia(this, mCurrentPhotoPath,
					"image/jpeg");
			if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
				uploadFile(mCurrentPhotoPath);
			}
			break;
		// 拍照返回
		case 1001:
			// The camera result continues only on RESULT_OK with a live dialog. It scans the taken
			// photo, then sends that path to the clip page.
			if (resultCode != RESULT_OK || pickPhotoDialog == null) {
				break;
			}
			MediaScannerConnection.scanFile(this, new String[] { pickPhotoDialog.getTakePhotoPath() },
					null, null);
			YYIMUIProviderHandler.getInstance().getEsnPageProvider()
					.openUserLogoSlidePage(this, pickPhotoDialog.getTakePhotoPath(), REQUEST_CODE_CLIP_IMAGE);
			break;
		// 相册选图返回
		case 1002:
			// The gallery result asks for read permission with code 3. Only when the first granted
			// entry is READ_EXTERNAL_STORAGE does it resolve the URI to a path, check the picture
			// format and open the clip page.
			if (imageData == null) {
				return;
			}
			requestPermission(3, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallBack() {
				@Override
				public void permissionResult(String[] granted, String[] denied) {
					if (granted != null && granted.length > 0
							&& Manifest.permission.READ_EXTERNAL_STORAGE.equals(granted[0])) {
						final Uri fileUri = imageData.getData();
						String filePath = BitmapUtils.getRealPathFromURI(GroupCreateActivity.this, fileUri);
						if(!BitmapUtils.validatePictureFormat(filePath)){
							ToastUtil.showShortToast(context, getString(R.string.im_choose_photo_format_fail));
							return;
						}
						YYIMUIProviderHandler.getInstance().getEsnPageProvider().openUserLogoSlidePage(GroupCreateActivity.this,
								filePath, REQUEST_CODE_CLIP_IMAGE);
					}
				}
			});
			break;

		}
	}

	/**
	 * Hides the soft keyboard if a view has focus, then slides stepsVf forward with left-moving
	 * animations.
	 */
	private void showNextStep() {

		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		stepsVf.clearAnimation();
		stepsVf.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_in_to_left));
		stepsVf.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_left));
		stepsVf.showNext();
	}

	/**
	 * Mirror of showNextStep: slides stepsVf back with right-moving animations and leaves the
	 * keyboard as it is.
	 */
	private void showPreStep() {
		stepsVf.clearAnimation();
		stepsVf.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_in_to_right));
		stepsVf.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_right));
		stepsVf.showPrevious();
	}

	/**
	 * Back closes the whole screen at once instead of returning to an earlier step.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	private ContactsSelectHelper mContactsSelectHelper;

	@Override
	protected void onDestroy() {
		// Releases the contact selection helper if startSelectUser ever created one.
		if (mContactsSelectHelper != null) {
			mContactsSelectHelper.clear();
		}
		super.onDestroy();
	}

}
