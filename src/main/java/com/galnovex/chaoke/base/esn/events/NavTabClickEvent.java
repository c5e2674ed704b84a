package com.galnovex.chaoke.base.esn.events;

/**
 * 导航标签被点击
 */
public class NavTabClickEvent {

	private int postion;

	public NavTabClickEvent(int postion) {
		this.postion = postion;
	}

	public int getPostion() {
		return postion;
	}
}
