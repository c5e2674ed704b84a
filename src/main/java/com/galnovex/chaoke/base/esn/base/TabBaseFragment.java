package com.galnovex.chaoke.base.esn.base;

/**
 * 可放在标签页中的列表 Fragment 基类
 */
public abstract class TabBaseFragment extends BaseStatFragment {
}
