package com.galnovex.chaoke.base.esn.receiver;

import java.util.HashMap;

/**
 * 网络类型变化监听：参数中 "current" 为当前网络类型，"pre" 为变化前的类型
 * （ConnectivityManager.TYPE_*，无网络为 -1）
 */
public interface INetWorkChangeObserver {

	void onNetTypeChange(HashMap<String, Integer> netTypes);
}
