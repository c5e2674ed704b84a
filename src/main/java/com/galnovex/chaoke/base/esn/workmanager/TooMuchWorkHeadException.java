package com.galnovex.chaoke.base.esn.workmanager;

/**
 * 同一任务链被重复提交
 */
public class TooMuchWorkHeadException extends Exception {

	public TooMuchWorkHeadException(String message) {
		super(message);
	}
}
