package com.galnovex.chaoke.base.esn.interfaces;

/**
 * 异步执行回调：执行前通知，完成后带结果码返回
 */
public interface ExecCallback<T> extends ResultCallback<T> {

	void onPreExecute();

}
