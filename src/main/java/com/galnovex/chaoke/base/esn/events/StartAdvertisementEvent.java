package com.galnovex.chaoke.base.esn.events;

/**
 * 加载启动页广告，increase 表示增量加载
 */
public class StartAdvertisementEvent {

	private boolean increase;

	public StartAdvertisementEvent(boolean increase) {
		this.increase = increase;
	}

	public boolean isIncrease() {
		return increase;
	}

}
