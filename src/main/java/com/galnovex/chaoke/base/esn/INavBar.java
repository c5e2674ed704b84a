package com.galnovex.chaoke.base.esn;

import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * 带导航栏的页面：Fragment 通过它取宿主 Activity 的导航栏、改标题
 */
public interface INavBar {

    NavBar getNavBar();

    void updateNavTitle(String title);
}
