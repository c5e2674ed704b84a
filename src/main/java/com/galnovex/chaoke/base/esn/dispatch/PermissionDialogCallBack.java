package com.galnovex.chaoke.base.esn.dispatch;

/**
 * 权限申请回调，另外通知权限说明对话框的关闭
 */
public interface PermissionDialogCallBack extends PermissionCallBack {

	void onPermissionDailogDismiss();
}
