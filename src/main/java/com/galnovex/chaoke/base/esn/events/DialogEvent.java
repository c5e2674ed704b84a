package com.galnovex.chaoke.base.esn.events;

/**
 * 显示或隐藏进度对话框
 */
public class DialogEvent {

	private boolean proDialogShow;

	public boolean getProDialogShow() {
		return proDialogShow;
	}

	public void setProDialogShow(boolean proDialogShow) {
		this.proDialogShow = proDialogShow;
	}
}
