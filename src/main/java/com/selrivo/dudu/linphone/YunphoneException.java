package com.selrivo.dudu.linphone;

/**
 * Yunphone通用异常定义
 */
public class YunphoneException extends Exception {

	public YunphoneException() {
	}

	/**
	 * 构造函数
	 * 
	 * @param message
	 *            异常描述
	 */
	public YunphoneException(String message) {
		super(message);
	}

	/**
	 * 构造函数
	 * 
	 * @param cause
	 *            Throwable
	 */
	public YunphoneException(Throwable cause) {
		super(cause);
	}

	/**
	 * Keeps both a readable message and the underlying cause, so the stack trace shows both.
	 */
	public YunphoneException(String message, Throwable cause) {
		super(message, cause);
	}

}
