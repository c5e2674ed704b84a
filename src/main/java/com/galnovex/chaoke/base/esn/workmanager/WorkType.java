package com.galnovex.chaoke.base.esn.workmanager;

/**
 * 任务执行的线程
 */
public enum WorkType {
	/** 主线程 */
	UI_THREAD,
	/** 后台工作线程 */
	WORK_THREAD
}
