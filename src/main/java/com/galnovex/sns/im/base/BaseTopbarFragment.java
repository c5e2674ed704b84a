/*
 * Adds a top bar to the fragment, built from views found by id in the fragment's own inflated
 * layout. After the base class inflates the layout, afterSetContentView finds the title views and
 * the function zones and fills them. Subclasses choose the content by overriding getTopbarTitle,
 * getSubTopbarTitle and the getTopbar...Func hooks, which return classes. getFuncView creates each
 * class through BaseTopFunc.newInstance, stores the instance in funcMap under its func id, and
 * returns the view, which is added to a zone. One shared click listener sends each click back to
 * the stored instance by the clicked view's id.
 */
package com.galnovex.sns.im.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.component.topbar.BaseTopFunc;
import com.galnovex.sns.im.ui.component.topbar.CommonBackTopBtnFunc;

import java.util.Hashtable;
import java.util.Map;

public abstract class BaseTopbarFragment extends BaseFragment {

    private static final String TAG = "BaseTopbarFragment";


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
     * 定义点击监听器
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            // 根据id找到对应的Func Entity
            BaseTopFunc baseTopFunc = funcMap.get(v.getId());
            // Views with no entry in the map ignore the click.
            if (baseTopFunc != null) {
                baseTopFunc.onclick(v);
            }
        }
    };

    // 顶部栏-标题
    protected Object getTopbarTitle() {
        // 可以是int 可以是 String
        return "";
    }

    /**
     * An empty or null sub title hides the sub title view and uses the larger 18sp main title.
     */
    protected String getSubTopbarTitle()
    {
        return "";
    }
    // 用于覆写 topbar中间区域的功能定制
    // 使用该定制数据时 原有title 效果将会消失
    protected Class<?> getTopbarMiddleFunc() {
        // A non-null class here hides the title, second title and sub title, and puts the func's
        // view in the middle zone instead.
        return null;
    }


    // 返回按钮的回掉
    protected Class<?> getTopbarLeftFunc() {
        // By default the left zone holds a back-button func; an override that returns null leaves
        // the left zone untouched.
        return CommonBackTopBtnFunc.class;
    }

    // 右侧功能按钮
    protected Class<?>[] getTopbarRightFuncArray() {
        // Null or an empty array hides the right zone.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The top bar is set up only after the base class has run initView, so initView cannot yet
        // use the title or zone fields.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // 初始化顶部Topbar
        afterSetContentView(view);

        return view;
    }

    protected void afterSetContentView(View contentView) {
        // 步骤1：获取顶部Topbar Layout
        View topbarLayout = contentView;

        // 2. 初始化标题区域View
        viewTitle = (TextView) topbarLayout.findViewById(R.id.topbar_title);
        viewTitle2 = (TextView) topbarLayout.findViewById(R.id.topbar_title2);
        subViewTitle = (TextView) topbarLayout.findViewById(R.id.topbar_sub_title);

        // 3. 初始化功能区域View
        this.leftFuncZone = (LinearLayout) topbarLayout.findViewById(R.id.left_func);
        this.rightFuncZone = (LinearLayout) topbarLayout.findViewById(R.id.right_func);
        this.middlerFuncZone = (LinearLayout) topbarLayout.findViewById(R.id.topbar_middle);
        // Only addMiddleRightView uses this container.
        this.leftRightFuncZone = topbarLayout.findViewById(R.id.top_bar_center_container);

        // 步骤2.1：设置title文本及中间区域定制化View
        // 如果topbar中间区域有func功能
        // 则使用不设置title文本
        if (viewTitle != null && subViewTitle != null) {
            if (getTopbarMiddleFunc() != null) {
                viewTitle.setVisibility(View.GONE);
                if (viewTitle2 != null) {
                    viewTitle2.setVisibility(View.GONE);
                }
                if (subViewTitle != null) {
                    subViewTitle.setVisibility(View.GONE);
                }
                addCustomViewToMiddleFunctionZone();
            } else {
                // 如果没有定制化的中间区域则设置普通标题
                viewTitle.setVisibility(View.VISIBLE);
                // An Integer is used as a string resource id, and 0 leaves the text unchanged; a
                // String is set as it is; any other type sets nothing.
                if (getTopbarTitle() instanceof Integer) {
                    int str = (Integer) getTopbarTitle();
                    if (str != 0) {
                        viewTitle.setText(str);
                    }
                } else if (getTopbarTitle() instanceof String) {
                    String str2 = (String) getTopbarTitle();
                    viewTitle.setText(str2);
                }
                String subTitle = getSubTopbarTitle();
                // The main title shrinks from 18sp to 17sp when a sub title is shown beneath it.
                if (TextUtils.isEmpty(subTitle) && subViewTitle != null) {
                    subViewTitle.setVisibility(View.GONE);
                    viewTitle.setTextSize(18);
                } else {
                    if (subViewTitle != null) {
                        subViewTitle.setVisibility(View.VISIBLE);
                        viewTitle.setTextSize(17);
                        subViewTitle.setText(subTitle);
                    }
                }
            }
        }

        // 步骤2.2：设置左侧按钮
        addViewToLeftFunctionZone();
        // 步骤2.3：设置右侧按钮
        addViewToRightFunctionZone();
    }

    /**
     * 重新设置标题
     *
     * @param title
     */
    public void resetTopbarTitle(int title) {
        // Does nothing if the title view was not found in the layout.
        if (viewTitle == null) {
            return;
        }
        viewTitle.setText(title);
    }

    /**
     * 重新设置标题
     *
     * @param title
     */
    public void resetTopbarTitle2(String title) {
        if (viewTitle2 == null) {
            return;
        }
        viewTitle2.setText(title);
        // Null or empty text hides the second title; any other text shows it.
        if (TextUtils.isEmpty(title)) {
            viewTitle2.setVisibility(View.GONE);
        } else {
            viewTitle2.setVisibility(View.VISIBLE);
        }
    }

    public void resetTopbarTitleWithExtra(String subject, String extra) {
        if (viewTitle != null) {
            // For example, subject "Team" with extra "5" gives "Team 5", and an empty extra gives
            // just "Team"; any icon beside the title is cleared.
            viewTitle.setText(subject + (TextUtils.isEmpty(extra) ? "" : " " + extra));
            viewTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void resetSubTopTitle(String title) {
        if (viewTitle == null || subViewTitle == null) {
            return;
        }

        // Follows the same sizing rule as the first setup: 18sp with no sub title, 17sp with one.
        if (subViewTitle != null && TextUtils.isEmpty(title)) {
            subViewTitle.setVisibility(View.GONE);
            viewTitle.setTextSize(18);
        } else {
            if (subViewTitle != null) {
                subViewTitle.setText(title);
                subViewTitle.setVisibility(View.VISIBLE);
                viewTitle.setTextSize(17);
            }
        }
    }

    /**
     * 重置topbar 的 title
     *
     * @param title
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

    public void resetTopbarTitleWithExtra(String subject, String extra, int resId) {
        if (viewTitle != null) {
            viewTitle.setText(subject + (TextUtils.isEmpty(extra) ? "" : " " + extra));
            // Shows the drawable resId to the right of the title text.
            viewTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(resId), null);
            if (YYIMLogger.logEnable()) {
                YYIMLogger.d(TAG, "title is:" + subject);
            }
        }
    }

    /**
     * 设置定制化的buttonFuncClass
     */
    private void addCustomViewToMiddleFunctionZone() {
        Class<?> buttonFuncClass = getTopbarMiddleFunc();
        // 步骤1 输入Func Class获取功能View
        View childAt = getFuncView(getLayoutInflater(), buttonFuncClass);
        if (childAt != null) {
            childAt.setOnClickListener(clickListener); // 绑定监听
            middlerFuncZone.addView(childAt);
            middlerFuncZone.setVisibility(View.VISIBLE);
        } else {
            middlerFuncZone.setVisibility(View.GONE);
        }
    }

    protected void addViewToLeftFunctionZone() {
        Class<?> buttonFuncClass = getTopbarLeftFunc();
        if (buttonFuncClass == null) {
            return;
        }

        // 步骤1 输入Func Class获取功能View
        View childAt = getFuncView(getLayoutInflater(), buttonFuncClass);
        // If the func can't be created, the left zone is hidden.
        if (childAt != null) {
            childAt.setOnClickListener(clickListener); // 绑定监听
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

        // Funcs that can't be created are skipped, and the zone is still shown when the array is
        // non-empty, even if no view was added.
        for (Class<?> rightFunc : rightFuncArray) {
            // 步骤1 输入Func Class获取功能View
            View childAt = getFuncView(getLayoutInflater(), rightFunc);
            if (childAt != null) {
                childAt.setOnClickListener(clickListener); // 绑定监听
                rightFuncZone.addView(childAt);
            }
        }

        rightFuncZone.setVisibility(View.VISIBLE);
    }

    /**
     * 获取Func View
     *
     * @param inflater
     * @param funcClass
     * @return
     */
    protected View getFuncView(LayoutInflater inflater, Class<?> funcClass) {
        // A null instance means no view is returned and nothing is stored in funcMap.
        BaseTopFunc baseTopFunc = BaseTopFunc.newInstance(funcClass, getActivity());
        if (baseTopFunc == null) {
            return null;
        }

        // 获取View之前将 TopFunc的实例缓存起来
        // 点击时根据 id 来识别
        this.funcMap.put(baseTopFunc.getFuncId(), baseTopFunc);
        return baseTopFunc.initFuncView(inflater);
    }

    /**
     * 刷新所有功能View
     */
    public void refreshFuncView() {
        // Calls reView on every func created so far, across the left, middle and right zones.
        for (Map.Entry<Integer, BaseTopFunc> entry : funcMap.entrySet()) {
            entry.getValue().reView();
        }
    }

    public void addMiddleRightView(View customView) {
        // Hides the right and middle zones so the custom view takes their place; the left zone is
        // left as it is.
        leftRightFuncZone.addView(customView);
        rightFuncZone.setVisibility(View.GONE);
        middlerFuncZone.setVisibility(View.GONE);
    }
}
