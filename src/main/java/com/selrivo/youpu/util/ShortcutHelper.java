/*
 * Adds a home-screen shortcut that launches shortcutIntent, then shows a dialog offering to open
 * the app's permission settings. On Android 8.0 and later it asks the launcher to pin the shortcut
 * through ShortcutManagerCompat, with a broadcast to ShortcutReceiver as the success callback. On
 * older versions it sends the legacy install-shortcut broadcast instead. A null icon stops the
 * method before anything happens.
 */
package com.selrivo.youpu.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.diworkchecking.ShortcutReceiver;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.SettingsCompat;
import com.galnovex.chaoke.base.esn.view.CustomDialog;

/**
 * 桌面快捷方式
 */
public class ShortcutHelper {

	public static void createShortcut(final Context context, String shortcutId, String shortname, Bitmap iconBitmap, Intent shortcutIntent) {
		if (iconBitmap == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// When the launcher cannot pin shortcuts, nothing is requested, but the settings
			// dialog below still appears.
			if (ShortcutManagerCompat.isRequestPinShortcutSupported(ESNBaseApplication.getContext())) {
				ShortcutInfoCompat pinShortcutInfo =
						new ShortcutInfoCompat.Builder(ESNBaseApplication.getContext(), shortcutId)
								.setIcon(IconCompat.createWithBitmap(iconBitmap))
								.setShortLabel(shortname)
								.setIntent(shortcutIntent)
								.build();

				Intent pinnedShortcutCallbackIntent =
						new Intent(ESNBaseApplication.getContext(), ShortcutReceiver.class);

				// Request code 0 with FLAG_UPDATE_CURRENT means repeated calls share one
				// PendingIntent for ShortcutReceiver rather than creating a new one each time.
				PendingIntent successCallback = PendingIntent.getBroadcast(ESNBaseApplication.getContext(), 0,
						pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				try {
					ShortcutManagerCompat.requestPinShortcut(ESNBaseApplication.getContext(), pinShortcutInfo,
							successCallback.getIntentSender());
				} catch (Exception e){
				}

			}
		} else {
			Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			addShortcutIntent.putExtra("android.intent.extra.shortcut.NAME", shortname);
			addShortcutIntent.putExtra("android.intent.extra.shortcut.ICON", iconBitmap);
			addShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);

			// The launcher is asked not to add a second shortcut with the same name and intent.
			addShortcutIntent.putExtra("duplicate", false);// 不允许重复创建

			// 发送广播
			if (context != null) {
				context.sendBroadcast(addShortcutIntent);
			}
		}

		// A null context skips only the dialog and the legacy broadcast. The pin request uses the
		// application context and runs regardless, and when a context is given the dialog follows
		// every request whatever its outcome.
		if (context == null) {
			return;
		}

		CustomDialog dialog = new CustomDialog.Builder(context)
				.setTitle(R.string.shortcut_dialog_title)
				.setMessage(R.string.shortcut_dialog_message)
				.setGrivty(Gravity.CENTER)
				.setPositiveButton(context.getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SettingsCompat.gotoPermissionSetting(context);
					}
				}).setNegativeButton(context.getString(R.string.back), null)
				.setCancelable(false).create();

		dialog.show();
	}

}
