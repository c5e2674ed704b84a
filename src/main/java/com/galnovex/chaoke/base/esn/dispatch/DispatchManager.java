package com.galnovex.chaoke.base.esn.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

/**
 * 页面跳转分发：按 DispatchAction 找到目标页面，带上参数交给回调启动
 */
public class DispatchManager {

	private static final DispatchManager instance = new DispatchManager();

	private DispatchManager() {
	}

	public static DispatchManager getInstance() {
		return instance;
	}

	/**
	 * @param action   DispatchAction 中的动作
	 * @param context  发起跳转的上下文
	 * @param bundle   页面参数，可为空
	 * @param callBack 收到 Intent；目标页面未在清单中声明时不跳转，也不回调
	 */
	public void dispatchEvent(String action, Context context, Bundle bundle, IJumpCallBack callBack) {
		Intent intent = new Intent();
		intent.setClassName(context, action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
			EsnLogger.e("DispatchManager", "no activity for " + action);
			return;
		}
		if (callBack != null) {
			callBack.onJump(intent);
		}
	}
}
