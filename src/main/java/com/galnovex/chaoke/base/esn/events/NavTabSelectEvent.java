package com.galnovex.chaoke.base.esn.events;

/**
 * 导航标签选中，showTab 表示是否显示标签栏
 */
public class NavTabSelectEvent {

	private int position;
	private boolean showTab;
	/** 发出事件的页面标识 */
	private int fragmentFlag;

	public NavTabSelectEvent(int position, boolean showTab) {
		this.position = position;
		this.showTab = showTab;
	}

	public int getPosition() {
		return position;
	}

	public boolean isShowTab() {
		return showTab;
	}

	public int getFragmentFlag() {
		return fragmentFlag;
	}

	public void setFragmentFlag(int fragmentFlag) {
		this.fragmentFlag = fragmentFlag;
	}
}
