package com.galnovex.chaoke.base.esn.events;

import com.galnovex.chaoke.base.esn.vo.CustomizationConfig;

/**
 * 空间定制配置（底部导航等）已更新
 */
public class CustomizationEvent {

	private CustomizationConfig data;

	public CustomizationConfig getData() {
		return data;
	}

	public void setData(CustomizationConfig data) {
		this.data = data;
	}
}
