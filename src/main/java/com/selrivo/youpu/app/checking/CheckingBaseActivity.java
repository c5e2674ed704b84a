package com.selrivo.youpu.app.checking;

import android.view.View;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;

/**
 * 考勤页面基类：标题栏（返回 R.id.back、标题 R.id.checking_title_text，见 app_checking_title_bar）、
 * 批量设置点击监听，以及当前登录信息
 */
public class CheckingBaseActivity extends MFragmentActivity {

    /** 标题栏的标题，initTitle 之后可用 */
    protected TextView titleView;

    /**
     * 找到标题栏，返回键关闭页面。需在 setContentView 之后调用。
     */
    public void initTitle() {
        titleView = (TextView) findViewById(R.id.checking_title_text);
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void initTitleBar() {
        initTitle();
    }

    /**
     * 子类找控件的入口（setupViews / initViews / initView 三种写法），基类部分绑定标题栏
     */
    protected void setupViews() {
        initTitle();
    }

    protected void initViews() {
        initTitle();
    }

    protected void initView() {
        initTitle();
    }

    public void setTitleText(String title) {
        if (titleView == null) {
            initTitle();
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setClickListeners(View[] views, View.OnClickListener listener) {
        setOnClickListeners(views, listener);
    }

    public void setOnClickListeners(View[] views, View.OnClickListener listener) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * 当前登录信息；未登录（基础数据缺失）时为 null
     */
    public LoginInfo getLoginUser() {
        return UserInfoManager.getInstance().getLoginInfo();
    }
}
