package com.galnovex.chaoke.base.esn.jobs;

/**
 * 后台任务的优先级，数值大的先执行
 */
public class Priority {

	public static final int LOW = 0;
	public static final int MID = 500;
	public static final int HIGH = 1000;
}
