package com.galnovex.chaoke.base.esn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网络状态广播接收器：网络类型变化时通知所有已注册的观察者。
 * 接收器注册在 Application 上，按注册次数计数，最后一个使用者注销时才真正注销。
 */
public class YYNetworkReceiver extends BroadcastReceiver {

	public static final int TYPE_NONE = -1;

	private static final List<INetWorkChangeObserver> observers = new ArrayList<>();
	private static YYNetworkReceiver receiver;
	private static int registerCount;
	private static int lastType = TYPE_NONE;

	public static synchronized void registerNetworkStateReceiver(Context context) {
		if (registerCount++ == 0) {
			Context app = context.getApplicationContext();
			lastType = getNetType(app);
			receiver = new YYNetworkReceiver();
			app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public static synchronized void unRegisterNetworkStateReceiver(Context context) {
		if (registerCount > 0 && --registerCount == 0 && receiver != null) {
			context.getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public static synchronized void registerObserver(INetWorkChangeObserver observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static synchronized void unregisterObserver(INetWorkChangeObserver observer) {
		observers.remove(observer);
	}

	@SuppressWarnings("deprecation")
	private static int getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int current = getNetType(context);
		List<INetWorkChangeObserver> targets;
		HashMap<String, Integer> types = new HashMap<>();
		synchronized (YYNetworkReceiver.class) {
			if (current == lastType) {
				return;
			}
			types.put("current", current);
			types.put("pre", lastType);
			lastType = current;
			targets = new ArrayList<>(observers);
		}
		for (INetWorkChangeObserver observer : targets) {
			observer.onNetTypeChange(types);
		}
	}
}
