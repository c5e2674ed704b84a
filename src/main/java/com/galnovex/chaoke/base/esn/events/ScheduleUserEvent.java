package com.galnovex.chaoke.base.esn.events;

import com.galnovex.chaoke.base.esn.data.UserData;

import java.util.ArrayList;

/**
 * 日程参与人选择完成
 */
public class ScheduleUserEvent {

	private ArrayList<UserData> users;

	public ScheduleUserEvent(ArrayList<UserData> users) {
		this.users = users;
	}

	public ArrayList<UserData> getUsers() {
		return users;
	}
}
