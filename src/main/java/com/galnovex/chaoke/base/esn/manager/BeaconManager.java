package com.galnovex.chaoke.base.esn.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.service.BeaconService;

import java.util.List;

/**
 * 公众号蓝牙信标（摇一摇附近）服务的开关
 */
public class BeaconManager {

	private static final BeaconManager instance = new BeaconManager();

	private BeaconManager() {
	}

	public static BeaconManager getInstance() {
		return instance;
	}

	/** 为某个公众号会话开启信标扫描 */
	public void openBeacon(Context context, String pubAccountId) {
		Intent intent = new Intent(context, BeaconService.class);
		intent.putExtra(BeaconService.PUBACCOUNTID, pubAccountId);
		context.startService(intent);
	}

	public void closeBeacon(Context context) {
		context.stopService(new Intent(context, BeaconService.class));
	}

	/** 信标服务是否在运行 */
	@SuppressWarnings("deprecation")
	public boolean beaconIsOpen(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (BeaconService.class.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}
}
