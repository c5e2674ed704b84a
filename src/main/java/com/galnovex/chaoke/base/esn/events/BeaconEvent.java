package com.galnovex.chaoke.base.esn.events;

/**
 * 蓝牙信标服务状态
 */
public class BeaconEvent {

	public enum BeaconState {
		OPEN_SUCCEED, OPEN_FAIL, COLSE
	}

	private BeaconState beaconState;

	public BeaconEvent(BeaconState beaconState) {
		this.beaconState = beaconState;
	}

	public BeaconState getBeaconState() {
		return beaconState;
	}
}
