package com.galnovex.chaoke.base.esn.workmanager;

/**
 * 任务链还没有起始任务（未调用 beginWith）
 */
public class FirstWorkIsEmptyExistException extends Exception {

	public FirstWorkIsEmptyExistException(String message) {
		super(message);
	}
}
