/*
 * Checks two runtime permissions, requests them when needed, and finishes as soon as there is
 * nothing left to wait for. The activity has no visible content of its own. Every way it closes
 * ends in onDestroy, which posts an AlipayPaymentEvent on the default EventBus so that subscribers
 * learn the permission step is over.
 */
package com.selrivo.youpu.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.data.AlipayPaymentEvent;

import de.greenrobot.event.EventBus;

/**
 * 支付宝支付处理
 * 
 */
public class AlipayPaymentRequstPermissionActivity extends MFragmentActivity {

	private final int requestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty layout gives the activity a blank content view while the system dialog is
		// shown.
		LinearLayout linearLayout=new LinearLayout(this);
		setContentView(linearLayout);
		// If either permission is missing, both are requested together; if both are already
		// granted, the activity closes at once.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
				|| (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, requestCode);
		} else {
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Matches the request code used in onCreate. An empty or mismatched result also just
		// finishes.
		if (grantResults != null && grantResults.length > 0 && requestCode == 1) {
			boolean isAllGranted = true;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					isAllGranted = false;
				}
			}
			// Granted or not, the activity finishes, and the outcome is not passed on.
			if (isAllGranted) {
				finish();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posting here covers the no-request path and every result path alike.
		EventBus.getDefault().post(new AlipayPaymentEvent());
	}
	
	public static int defaultRequestCode;
}
