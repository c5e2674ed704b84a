/*
 * Sets the app icon's badge count through ShortcutBadger, but does nothing when
 * ESNUrlConstants.ISYINGXIAO is true or the device manufacturer is Xiaomi, compared ignoring case.
 */
package com.galnovex.chaoke.base.esn.util;

import android.os.Build;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ShortcutBadgerUtil {
	
	/**
	 * 更新应用桌面的角标
	 */
	public static void updateBadgeCount(int count) {
		if (ESNUrlConstants.ISYINGXIAO) {
			return;
		}
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			return;
		}
		ShortcutBadger.applyCount(ESNBaseApplication.getContext(), count);
	}
}
