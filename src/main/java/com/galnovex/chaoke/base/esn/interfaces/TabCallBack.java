package com.galnovex.chaoke.base.esn.interfaces;

import androidx.fragment.app.Fragment;

/**
 * 标签页为每个位置创建 Fragment
 */
public interface TabCallBack {

	Fragment initFragment(int position, String param);
}
