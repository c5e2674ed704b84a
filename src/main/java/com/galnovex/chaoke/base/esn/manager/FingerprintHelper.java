package com.galnovex.chaoke.base.esn.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

/**
 * 指纹解锁：设备指纹能力检测，以及按用户保存的解锁设置和验证状态
 */
public class FingerprintHelper {

	public enum FingerprintType {
		/** 系统不支持指纹 */
		NOT_SUPPORT,
		/** 没有指纹硬件 */
		NO_FINGER_HARDWARE,
		/** 有硬件但未录入指纹 */
		NO_FINGER,
		/** 已录入指纹，可以使用 */
		HAS_FINGER
	}

	@SuppressWarnings("deprecation")
	public static FingerprintType getFingerprintType() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return FingerprintType.NOT_SUPPORT;
		}
		FingerprintManager manager = (FingerprintManager) ESNBaseApplication.getContext()
				.getSystemService(Context.FINGERPRINT_SERVICE);
		if (manager == null) {
			return FingerprintType.NOT_SUPPORT;
		}
		try {
			if (!manager.isHardwareDetected()) {
				return FingerprintType.NO_FINGER_HARDWARE;
			}
			return manager.hasEnrolledFingerprints() ? FingerprintType.HAS_FINGER : FingerprintType.NO_FINGER;
		} catch (SecurityException e) {
			// 没有 USE_FINGERPRINT 权限
			return FingerprintType.NOT_SUPPORT;
		}
	}

	/** 设备支持指纹且用户还没设置过指纹解锁时，设置入口显示“新功能”标记 */
	public static boolean shouldShowNewFeature() {
		return getFingerprintType() != FingerprintType.NOT_SUPPORT && !SpManager.hasFingerprintSetting();
	}

	/**
	 * 指纹解锁的偏好设置，按当前用户区分
	 */
	public static class SpManager {

		private static final String PREFS = "fingerprint_prefs";
		private static final String KEY_UNLOCK = "fingerprint_unlock_";
		private static final String KEY_APP_START = "app_start";
		private static final String KEY_BACKGROUND_EXCEED = "app_background_running_time_exceed";

		private static SharedPreferences prefs() {
			return ESNBaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		}

		private static String unlockKey() {
			return KEY_UNLOCK + UserInfoManager.getInstance().getMuserId();
		}

		static boolean hasFingerprintSetting() {
			return prefs().contains(unlockKey());
		}

		public static boolean isFingerprintUnlockOpen() {
			return prefs().getBoolean(unlockKey(), false);
		}

		public static void setFingerprintUnlock(boolean open) {
			prefs().edit().putBoolean(unlockKey(), open).apply();
		}

		/** 应用刚启动，需要验证一次 */
		public static void setAppStart(boolean appStart) {
			prefs().edit().putBoolean(KEY_APP_START, appStart).apply();
		}

		public static boolean isAppBackgroundRunningTimeExceed() {
			return prefs().getBoolean(KEY_BACKGROUND_EXCEED, false);
		}

		/** 应用在后台超过了免验证时长 */
		public static void setAppBackgroundRunningTimeExeed(boolean exceed) {
			prefs().edit().putBoolean(KEY_BACKGROUND_EXCEED, exceed).apply();
		}

		/** 已开启指纹解锁，且应用刚启动或在后台超时 */
		public static boolean needFingerprintAuth() {
			SharedPreferences prefs = prefs();
			return isFingerprintUnlockOpen()
					&& (prefs.getBoolean(KEY_APP_START, false) || prefs.getBoolean(KEY_BACKGROUND_EXCEED, false));
		}

		/** 验证通过（或用密码、手势登录），清除待验证状态 */
		public static void fingerprintAuthSuccess() {
			prefs().edit().putBoolean(KEY_APP_START, false).putBoolean(KEY_BACKGROUND_EXCEED, false).apply();
		}
	}
}
