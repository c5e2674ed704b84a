package com.galnovex.chaoke.base.esn.data;

/**
 * 手势密码已设置。
 */
public class SetGesturePasswordEvent {
}
