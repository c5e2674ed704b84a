package com.galnovex.chaoke.base.esn.events;

/**
 * 应用列表需要更新
 */
public class UnifyAppUpdateEvent {

	private boolean updateApp;

	public UnifyAppUpdateEvent(boolean updateApp) {
		this.updateApp = updateApp;
	}

	public boolean isUpdateApp() {
		return updateApp;
	}

}
