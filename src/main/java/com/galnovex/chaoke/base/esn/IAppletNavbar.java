package com.galnovex.chaoke.base.esn;

/**
 * 标记使用小程序导航栏（胶囊菜单）的页面
 */
public interface IAppletNavbar {
}
