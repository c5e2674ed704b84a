package com.selrivo.youpu.app.toutiao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.toutiao.news.NewsListTab;
import com.selrivo.youpu.app.toutiao.news.NewsMenuView;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Items;

/**
 * 头条：顶部频道标签 + 按频道分页的新闻列表 (NewsMenuView / NewsListTab)，可打开频道管理页
 * 增删排序频道，点击新闻在网页中打开。
 * 栏目类型由 intent 的 "menuType" 给出 (0 新闻 ... 8 公众号，默认 0)，存入 "mMenuType" 供列表页读取。
 */
public class ToutiaoActivity extends MFragmentActivity2 implements View.OnClickListener,
        NewsListTab.ItemOpenListener {
    public static final String EXTRA_MENU_TYPE = "menuType";

    private NavBar navBar;
    private NewsMenuView menuView;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_toutiao);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setTitle(R.string.toutiao_title);
        navBar.setOnClickListener(this);

        int menuType = getIntent().getIntExtra(EXTRA_MENU_TYPE, 0);
        SharedPreferencesUtil.saveString(this, "mMenuType", String.valueOf(menuType));
        menuView = new NewsMenuView(this, menuType);
        FrameLayout content = (FrameLayout) findViewById(R.id.fl_toutiao_content);
        content.addView(menuView.getView());
        // 加载频道分类：本地有则用本地，否则从服务器获取
        menuView.onDestroy();
    }

    /** 频道标签页的控制者，列表页通过它读取状态、删除频道 */
    public NewsMenuView getController() {
        return menuView;
    }

    @Override
    public void onItemOpened(int menuType, Items news, int classId) {
        if (TextUtils.isEmpty(news.getUrl())) {
            return;
        }
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", news.getUrl());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // 频道管理页打开时先关闭它 (未保存时由 closeChannelEditor 提示)
        if (menuView != null && menuView.isChannelEditorOpen()) {
            menuView.closeChannelEditor(this);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_bt) {
            onBackPressed();
        }
    }
}
