package com.galnovex.uap.um.base;

/**
 * 属性与事件交给 ThirdControl 处理的控件
 */
public interface UMThirdControl extends UMControl {
}
