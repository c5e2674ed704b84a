package com.galnovex.chaoke.base.esn.manager;

/**
 * 选人结果过滤：返回 true 时结果交给该观察者
 */
public interface ISelectFilter {

	/**
	 * @param key   本次选人的处理 id
	 * @param stamp 发起选人时的标识（观察者 id）
	 */
	boolean filt(String key, String stamp);
}
