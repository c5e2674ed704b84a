/*
 * Guides the user into face registration: tapping the setting row checks the camera permission,
 * fetches the user id and tenant through UserInfoApiManager, and then opens FaceRecogActivity in
 * "add" mode. The guide passes that screen's result back to its own caller unchanged and closes.
 * Intent extras set whether the sign hint is shown, the system id and the face group. Request code
 * 2 links the permission request to its callback, and request code 100 links the recognition
 * launch to onActivityResult.
 */
package com.selrivo.youpu.face.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.selrivo.youpu.R;
import com.selrivo.youpu.config.FaceConstants;
import com.selrivo.youpu.face.activity.recog.FaceRecogActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.SettingsCompat;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;

public class FaceRegGuideActivity extends MFragmentActivity2 {

	@Override
	protected void init(Bundle arg0) {
		setContentView(R.layout.activity_face_guide);

		NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setDividerVisibility(View.GONE);

		// The sign hint shows unless the caller passes "extra_is_for_sign" as false, because
		// isForSign defaults to true.
		findViewById(R.id.tv_sign).setVisibility(isForSign() ? View.VISIBLE : View.GONE);

		findViewById(R.id.ll_setting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				checkCameraPermission();
			}
		});
	}

	@Override
	protected void setStatusBar() {
		// On API 23 and up the status bar is transparent in light mode. On API 19 to 22 it is
		// tinted with the main content background, with 60 as the third argument. Below API 19 it
		// is left as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(android.R.color.transparent));
			StatusBarUtil.setLightMode(this, true);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			StatusBarUtil.setColor(this, getResources().getColor(R.color.main_content_bg), 60);
		}
	}

	private String getSysId() {
		return getIntent().getStringExtra("extra_sys_id");
	}

	private boolean isForSign() {
		// A missing extra counts as true, so the guide assumes signing unless told otherwise.
		return getIntent().getBooleanExtra("extra_is_for_sign", true);
	}

	private String getFaceGroupId() {
		// A missing or empty extra falls back to FaceConstants.DEFAULT_FACE_GROUP_ID. For example,
		// passing "" gives the default group.
		String groudId = getIntent().getStringExtra("extra_face_group_id");
		if (TextUtils.isEmpty(groudId)) {
			groudId = FaceConstants.DEFAULT_FACE_GROUP_ID;
		}
		return groudId;
	}

	private void checkCameraPermission() {
		// Request code 2 must match the check in onRequestPermissionsResult, or a grant will never
		// start recognition.
		if (ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 2);
		} else {
			startFaceRecog();
		}
	}

	private void startFaceRecog() {
		// The user info arrives asynchronously through the callback, so recognition starts only
		// after this request completes.
		UserInfoApiManager.getYhtUserIdAndToken(false, getExtraQzId(), new ResultCallback() {

			@Override
			public void onResult(int statusCode, Object result) {
				handleUserInfo(statusCode, (YhtUserInfo.DataBean) result);
			}

			/**
			 * 获取用户信息成功后启动人脸注册页面
			 * 
			 * @param statusCode
			 * @param bean
			 */
			public void handleUserInfo(int statusCode, YhtUserInfo.DataBean bean) {
				// If the status check fails or no data bean comes back, nothing is launched and
				// the guide stays open.
				if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), statusCode, true) || bean == null) {
					return;
				}

				Intent intent = new Intent(context, FaceRecogActivity.class);
				intent.putExtra("type", "add");
				intent.putExtra("base_url", ESNUrlConstants.FACE_RECOG_BASE_URL);
				intent.putExtra("userId", bean.getYht_userid());
				intent.putExtra("tenantId", bean.getTenant_id());
				intent.putExtra("", getSysId());
				intent.putExtra("group_id", getFaceGroupId());
				intent.putExtra("user_info", FaceConstants.USER_INFO);
				intent.putExtra("", ESNUrlConstants.PUBKEY);
				// Request code 100 is the value onActivityResult watches to relay the outcome.
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.ism_base_slide_right_in, R.anim.ism_base_slide_left_out);
			}

		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 2) {
			// An empty grantResults array, as when the request is interrupted, is treated the same
			// as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startFaceRecog();
			} else {
				showCameraPermissionDialog(R.string.permission_camera_alert);
			}
		}
	}

	private void showCameraPermissionDialog(int messageRes) {
		// Both buttons end the guide. The positive one first opens the system permission settings.
		DialogUtil.showCustomDialog(this, null, getString(messageRes), Gravity.CENTER, getString(R.string.go_to_start), null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SettingsCompat.gotoPermissionSetting(FaceRegGuideActivity.this);
				finish();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// The result code and data are forwarded as they are, so this guide's caller gets the
			// recognition outcome directly.
			setResult(resultCode, data);
			finish();
		}
	}
}
