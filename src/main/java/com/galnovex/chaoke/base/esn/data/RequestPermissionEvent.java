package com.galnovex.chaoke.base.esn.data;

/**
 * 权限申请页关闭时发出: 是否获得了权限, 以及页面的 resultCode。
 */
public class RequestPermissionEvent {

    public boolean isSuccess;
    public int resultCode;
}
