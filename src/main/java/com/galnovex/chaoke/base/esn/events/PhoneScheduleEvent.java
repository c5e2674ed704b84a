package com.galnovex.chaoke.base.esn.events;

/**
 * 手机日历同步状态变化，status 1 表示已开启同步
 */
public class PhoneScheduleEvent {

	private int status;

	public PhoneScheduleEvent(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

}
