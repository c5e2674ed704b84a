package com.galnovex.chaoke.base.esn.events;

/**
 * 应用数据库已更新
 */
public class AppDatabaseUpdateEvent {

	public boolean isUpdate;

	public AppDatabaseUpdateEvent(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
