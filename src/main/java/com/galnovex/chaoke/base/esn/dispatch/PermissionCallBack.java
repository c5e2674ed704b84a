package com.galnovex.chaoke.base.esn.dispatch;

/**
 * 运行时权限申请结果
 */
public interface PermissionCallBack {

	void permissionResult(String[] grantedPermissions, String[] deniedPermissions);
}
