package com.galnovex.sns.im.base;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;

/**
 * IM 模块页面的基类：登录校验、qz_id 读取、进度框与 init(Bundle) 钩子都来自 MFragmentActivity2，
 * 不带顶部栏的 IM 页面直接继承本类，带顶部栏的页面继承 SimpleTopbarActivity。
 */
public abstract class BaseActivity extends MFragmentActivity2 {
}
