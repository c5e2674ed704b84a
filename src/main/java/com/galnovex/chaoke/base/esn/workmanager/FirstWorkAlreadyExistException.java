package com.galnovex.chaoke.base.esn.workmanager;

/**
 * 任务链已有起始任务时再次调用 beginWith
 */
public class FirstWorkAlreadyExistException extends Exception {

	public FirstWorkAlreadyExistException(String message) {
		super(message);
	}
}
