/*
 * Runs the local gesture-password check for a web page. handle answers code 1 with a message when
 * no gesture password is stored. Otherwise it opens GestureSettingActivity with gesture type 3.
 * onActivityResult then reads the verified extra and answers 0 when it is true, or -1 with the
 * limits tip when it is not.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.login.GestureSettingActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.db.GestureInfo;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 调用手势密码验证功能需要先设置手势密码
 * 如果没有设置，告诉用户要先去设置
 * 如果设置了，调用手势密码验证界面，返回验证结果
 * 
 */
public class VerifyGesture extends BaseJsHandler {

	public VerifyGesture(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView browser, JSONObject data) {
		// An empty or null stored password means no gesture has been set, so verification cannot
		// start.
		if (TextUtils.isEmpty(GestureInfo
				.getPassword())) {
			respond("1", ESNBaseApplication.getContext().getString(R.string.error_not_set_gesture_password), null);
		} else { // 如果本地有手势密码信息，则进行密码验证的流程
			Intent intent = new Intent(browser.getHostActivity(),
					GestureSettingActivity.class);
			intent.putExtra(Consts.Gesture.GESTURE_TYPE,
					3);
			// The activity is started from the host fragment with request code 0, so the result
			// comes back through that fragment.
			browser.getHostFragment().startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are not checked. A missing verified extra counts as a
		// failed verification and answers -1.
		boolean verified = data.getBooleanExtra("verified", false);
		if(!verified){
			respond("-1", ESNBaseApplication.getContext().getString(R.string.error_gesture_password_limits_tip), null);
		}else{
			respond("0", "", null);
		}
	}

	@Override
	public void release() {
		
	}

}
