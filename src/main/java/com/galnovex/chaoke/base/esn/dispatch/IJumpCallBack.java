package com.galnovex.chaoke.base.esn.dispatch;

import android.content.Intent;

/**
 * 跳转回调：收到已填好参数的 Intent，由调用方决定如何启动
 */
public interface IJumpCallBack {

	void onJump(Intent intent);
}
