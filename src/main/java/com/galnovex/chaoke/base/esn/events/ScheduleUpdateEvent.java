package com.galnovex.chaoke.base.esn.events;

/**
 * 日程设置变化：背景图或节假日国家
 */
public class ScheduleUpdateEvent {

	private boolean bgChange;
	private boolean countryChange;
	private String countryCode;

	public boolean isBgChange() {
		return bgChange;
	}

	public boolean isCountryChange() {
		return countryChange;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setBgChange(boolean bgChange) {
		this.bgChange = bgChange;
	}

	public void setCountryChange(boolean countryChange) {
		this.countryChange = countryChange;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

}
