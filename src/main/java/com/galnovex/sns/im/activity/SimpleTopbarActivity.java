package com.galnovex.sns.im.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.data.ISelectGroup;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.manager.ISelectFilter;
import com.galnovex.chaoke.base.esn.manager.ISelectProcesser;
import com.galnovex.chaoke.base.esn.manager.SelectWatcher;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.component.topbar.BaseTopFunc;
import com.galnovex.sns.im.ui.component.topbar.CommonBackTopBtnFunc;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 带顶部栏的 IM 页面基类。
 * 子类照常在 init 中 setContentView，本类把子类布局放进 im_activity_simple_topbar 的内容区，
 * 再按 getTopbarTitle / getTopbarLeftFunc / getTopbarRightFuncArray / getTopbarMiddleFunc 填充顶部栏，
 * 与 BaseTopbarFragment 的顶部栏规则一致。
 */
public abstract class SimpleTopbarActivity extends BaseActivity {

    private static final String TAG = "SimpleTopbarActivity";

    /** 打开选人页面的请求码 */
    protected static final int REQUEST_SELECT_USER = 100;

    /** 进度框是否在显示，随 showProgressDialog / dismissProgressDialog 变化 */
    protected boolean isShowDialog = false;

    /** 选人结果的监听，startSelectUser 时注册，页面销毁时注销 */
    private SelectWatcher selectWatcher;
    /** 本次选人已收到的人员（群组/部门已展开为人员） */
    private final List<ISelectUser> selectUsers = new ArrayList<ISelectUser>();

    // Topbar title区域
    public TextView viewTitle;
    public TextView viewTitle2;
    public TextView subViewTitle;

    // 功能区域
    protected LinearLayout leftFuncZone;    // 返回按钮
    protected LinearLayout middlerFuncZone; // 中间区域
    protected LinearLayout rightFuncZone;   // 功能区域
    protected LinearLayout leftRightFuncZone;

    // 该func map 有 id 作为key
    protected Hashtable<Integer, BaseTopFunc> funcMap = new Hashtable<Integer, BaseTopFunc>();

    /**
     * 定义点击监听器：按 view id 找到对应的 Func 分发点击
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            BaseTopFunc baseTopFunc = funcMap.get(v.getId());
            if (baseTopFunc != null) {
                baseTopFunc.onclick(v);
            }
        }
    };

    // 顶部栏-标题，可以是int 可以是 String
    protected Object getTopbarTitle() {
        return "";
    }

    protected String getSubTopbarTitle() {
        return "";
    }

    // 用于覆写 topbar中间区域的功能定制，使用时原有title不再显示
    protected Class<?> getTopbarMiddleFunc() {
        return null;
    }

    // 返回按钮的回掉
    protected Class<?> getTopbarLeftFunc() {
        return CommonBackTopBtnFunc.class;
    }

    // 右侧功能按钮
    protected Class<?>[] getTopbarRightFuncArray() {
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // 顶部栏在上，子类布局填满其余部分
        View topbarLayout = getLayoutInflater().inflate(R.layout.im_activity_simple_topbar, null);
        FrameLayout content = (FrameLayout) topbarLayout.findViewById(R.id.simple_topbar_content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(topbarLayout);
        afterSetContentView(topbarLayout);
    }

    protected void afterSetContentView(View topbarLayout) {
        // 初始化标题区域View
        viewTitle = (TextView) topbarLayout.findViewById(R.id.topbar_title);
        viewTitle2 = (TextView) topbarLayout.findViewById(R.id.topbar_title2);
        subViewTitle = (TextView) topbarLayout.findViewById(R.id.topbar_sub_title);

        // 初始化功能区域View
        this.leftFuncZone = (LinearLayout) topbarLayout.findViewById(R.id.left_func);
        this.rightFuncZone = (LinearLayout) topbarLayout.findViewById(R.id.right_func);
        this.middlerFuncZone = (LinearLayout) topbarLayout.findViewById(R.id.topbar_middle);
        this.leftRightFuncZone = (LinearLayout) topbarLayout.findViewById(R.id.top_bar_center_container);

        // 如果topbar中间区域有func功能，则不设置title文本
        if (getTopbarMiddleFunc() != null) {
            viewTitle.setVisibility(View.GONE);
            viewTitle2.setVisibility(View.GONE);
            subViewTitle.setVisibility(View.GONE);
            addCustomViewToMiddleFunctionZone();
        } else {
            viewTitle.setVisibility(View.VISIBLE);
            Object title = getTopbarTitle();
            if (title instanceof Integer) {
                int str = (Integer) title;
                if (str != 0) {
                    viewTitle.setText(str);
                }
            } else if (title instanceof String) {
                viewTitle.setText((String) title);
            }
            resetSubTopTitle(getSubTopbarTitle());
        }

        addViewToLeftFunctionZone();
        addViewToRightFunctionZone();
    }

    /**
     * 重新设置标题
     */
    public void resetTopbarTitle(int title) {
        if (viewTitle == null) {
            return;
        }
        viewTitle.setText(title);
    }

    /**
     * 重置topbar 的 title
     */
    public void resetTopbarTitle(String title) {
        if (viewTitle != null) {
            viewTitle.setText(title);
            viewTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (YYIMLogger.logEnable()) {
                YYIMLogger.d(TAG, "title is:" + title);
            }
        }
    }

    /**
     * 设置第二标题，为空时隐藏
     */
    public void resetTopbarTitle2(String title) {
        if (viewTitle2 == null) {
            return;
        }
        viewTitle2.setText(title);
        viewTitle2.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void resetTopbarTitleWithExtra(String subject, String extra) {
        if (viewTitle != null) {
            viewTitle.setText(subject + (TextUtils.isEmpty(extra) ? "" : " " + extra));
            viewTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void resetTopbarTitleWithExtra(String subject, String extra, int resId) {
        if (viewTitle != null) {
            viewTitle.setText(subject + (TextUtils.isEmpty(extra) ? "" : " " + extra));
            // 图标放在标题右侧
            viewTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(resId), null);
        }
    }

    /**
     * 设置副标题：有副标题时标题缩为17sp，没有时隐藏副标题、标题为18sp
     */
    public void resetSubTopTitle(String title) {
        if (viewTitle == null || subViewTitle == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            subViewTitle.setVisibility(View.GONE);
            viewTitle.setTextSize(18);
        } else {
            subViewTitle.setText(title);
            subViewTitle.setVisibility(View.VISIBLE);
            viewTitle.setTextSize(17);
        }
    }

    private void addCustomViewToMiddleFunctionZone() {
        View childAt = getFuncView(getLayoutInflater(), getTopbarMiddleFunc());
        if (childAt != null) {
            childAt.setOnClickListener(clickListener);
            middlerFuncZone.addView(childAt);
            middlerFuncZone.setVisibility(View.VISIBLE);
        } else {
            middlerFuncZone.setVisibility(View.GONE);
        }
    }

    protected void addViewToLeftFunctionZone() {
        Class<?> buttonFuncClass = getTopbarLeftFunc();
        if (buttonFuncClass == null) {
            leftFuncZone.setVisibility(View.GONE);
            return;
        }
        View childAt = getFuncView(getLayoutInflater(), buttonFuncClass);
        if (childAt != null) {
            childAt.setOnClickListener(clickListener);
            leftFuncZone.addView(childAt);
            leftFuncZone.setVisibility(View.VISIBLE);
        } else {
            leftFuncZone.setVisibility(View.GONE);
        }
    }

    private void addViewToRightFunctionZone() {
        Class<?>[] rightFuncArray = getTopbarRightFuncArray();
        if (rightFuncArray == null || rightFuncArray.length == 0) {
            rightFuncZone.setVisibility(View.GONE);
            return;
        }
        for (Class<?> rightFunc : rightFuncArray) {
            View childAt = getFuncView(getLayoutInflater(), rightFunc);
            if (childAt != null) {
                childAt.setOnClickListener(clickListener);
                rightFuncZone.addView(childAt);
            }
        }
        rightFuncZone.setVisibility(View.VISIBLE);
    }

    /**
     * 创建 Func 实例并缓存（点击时按 id 找回），返回它的 View
     */
    protected View getFuncView(LayoutInflater inflater, Class<?> funcClass) {
        BaseTopFunc baseTopFunc = BaseTopFunc.newInstance(funcClass, this);
        if (baseTopFunc == null) {
            return null;
        }
        this.funcMap.put(baseTopFunc.getFuncId(), baseTopFunc);
        return baseTopFunc.initFuncView(inflater);
    }

    /**
     * 刷新所有功能View
     */
    public void refreshFuncView() {
        for (Map.Entry<Integer, BaseTopFunc> entry : funcMap.entrySet()) {
            entry.getValue().reView();
        }
    }

    /**
     * 自定义View放入中间容器，同时隐藏右侧与中间功能区
     */
    public void addMiddleRightView(View customView) {
        leftRightFuncZone.addView(customView);
        rightFuncZone.setVisibility(View.GONE);
        middlerFuncZone.setVisibility(View.GONE);
    }

    @Override
    public void showProgressDialog(String message) {
        isShowDialog = true;
        super.showProgressDialog(message);
    }

    @Override
    public void dismissProgressDialog() {
        isShowDialog = false;
        super.dismissProgressDialog();
    }

    /**
     * 登记一次选人：选人页以 extra_selector_id = procId 打开后，选中的人员经 ContactSelectManager 分批送回，
     * 最后一批到达后在线程池中调用 processUserSelect。
     */
    protected void startSelectUser(String procId) {
        startSelectUser(procId, null);
    }

    protected void startSelectUser(final String procId, List<ISelectUser> selectedUsers) {
        selectUsers.clear();
        if (selectWatcher == null) {
            selectWatcher = SelectWatcher.newInstance();
        } else {
            ContactSelectManager.getInstance().unregist(selectWatcher);
        }
        // 每次选人一个新的 id，过滤掉之前选人的结果
        final String watcherId = String.valueOf(System.currentTimeMillis());
        selectWatcher.setId(watcherId);
        selectWatcher.setFilter(new ISelectFilter() {
            @Override
            public boolean filt(String type, String id) {
                return watcherId.equals(id);
            }
        });
        selectWatcher.setProcesser(new ISelectProcesser() {
            @Override
            public void process(final ISelectUser user, final boolean hasMore, final String processerId) {
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!procId.equals(processerId)) {
                            return;
                        }
                        collectSelectUser(user);
                        if (!hasMore) {
                            processUserSelect(new ArrayList<ISelectUser>(selectUsers));
                        }
                    }
                });
            }
        });
        ContactSelectManager.getInstance().regist(selectWatcher);
        ContactSelectInput input = ContactSelectInput.newInput();
        input.model = 1;
        // the picker hands its choice back through the manager only for a newSelect input
        input.newSelect = true;
        input.selectSourceType = getSelectUserType();
        input.initSelectDatas = selectedUsers;
        ContactSelectManager.getInstance().startSelect(watcherId, procId, input);
    }

    private void collectSelectUser(ISelectUser user) {
        if (ISelectUser.MType.GROUP.equals(user.getType())) {
            ISelectGroup group = (ISelectGroup) user;
            if (group.getUsers() != null) {
                for (ISelectUser member : group.getUsers()) {
                    collectSelectUser(member);
                }
            }
        } else {
            selectUsers.add(user);
        }
    }

    /**
     * 选人完成，在线程池中调用，界面操作需切回主线程
     */
    protected void processUserSelect(List<ISelectUser> users) {
    }

    /** 选人来源类型，传给选人页 */
    public int getSelectUserType() {
        return 5;
    }

    @Override
    protected void onDestroy() {
        if (selectWatcher != null) {
            ContactSelectManager.getInstance().unregist(selectWatcher);
        }
        super.onDestroy();
    }
}
