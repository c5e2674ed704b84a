/*
 * Hosts a bottom tab bar in which each tab shows a child fragment. initView builds one child for
 * each entry of SummerRes.navigations and registers it in SummerRes.moliFragmentsMap under the
 * frame id of the sheet at the same index. It then picks the starting tab from the sheetTheme
 * config and calls initTabBar. initTabBar attaches the tab bar, adds and shows the starting child,
 * and installs a click listener that hides the current child and shows or adds the chosen one,
 * tagging each child by its index. loadTabUrl and loadAdress give each child its start page at
 * most once, and loadFinish fades out the placeholder image laid over the content.
 */
package com.draveto.summer.core2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.draveto.summer.control.molibar.MLTabbarButton;
import com.draveto.summer.control.molibar.MoliTabBar;
import com.draveto.summer.control.molibar.model.Navigation;
import com.draveto.summer.control.molibar.model.Sheet;
import com.draveto.summer.core.R;
import com.draveto.summer.resource.SummerRes;
import com.draveto.summer.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SummerMoliFragment extends SuperSummerFragment {
    /**
     * One child per navigation entry, in the same order as SummerRes.sheets, so an index into this
     * list is also a tab position and, as a string, the child's fragment tag.
     */
    private List<SuperSummerFragment> tabFragments = null;
    /**
     * Child currently shown; it is replaced on each tab switch and is used by reOpen.
     */
    private SuperSummerFragment mCurrentFragment;
    /**
     * Index of the selected tab; the click listener ignores clicks on this index.
     */
    private int mCurrentPosition;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mainLayout;
    private ImageView bgImage;
    private MoliTabBar tabbarView;
    private RelativeLayout frame;
    private List<Navigation> navigations ;
    private List<Sheet> sheets;
    public static final String APP_ASSETS_PATH = "file:///android_asset/www/";
    /**
     * Sheet types: summer and actionBar load a page under the personal url path, link loads
     * startPage as given, and other types load nothing.
     */
    public static final String SHEET_TYPE_SUMMER = "summer";
    public static final String SHEET_TYPE_ACTION_BAR = "actionBar";
    public static final String SHEET_TYPE_LINK = "link";
    public static final String SHEET_TYPE_NATIVE = "native";
    /**
     * The running fade-out of bgImage, kept so that starting a new fade cancels the previous one.
     */
    private AlphaAnimation mHideAnimation = null;

    /**
     * 创建该fragment
     *
     * @return fragment
     */
    public static SummerMoliFragment newInstance() {
        // The arguments are an empty bundle; tab data is not passed through them but read from
        // SummerRes in initView.
        Bundle bundle = new Bundle();
        SummerMoliFragment fragment = new SummerMoliFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass call runs first because initView takes mRootView from it as the content
        // layer under the tab bar.
        super.onCreateView(inflater, container, savedInstanceState);
        return initView(getActivity(),mRootView);
    }

    // ----------------------------------------------------------------------------- private -----------------------------------------------------------------------------

    /**
     * 初始化view
     *
     * @param activity ac
     * @return view
     */
    private View initView(final Activity activity, FrameLayout frameLayout) {

        mLayoutInflater = LayoutInflater.from(activity);
        mainLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.summer_molibar, null);
        frame = (RelativeLayout) mainLayout.findViewById(R.id.rl_ml_body);
        // A view can have only one parent, so the root is detached from any earlier parent before
        // frame.addView below; otherwise addView would throw.
        if (frameLayout.getParent() != null) {
            ((ViewGroup) frameLayout.getParent()).removeAllViews();
        }
        navigations = SummerRes.navigations;
        sheets = SummerRes.sheets;

        //将每个tab所绑定的fragment获取到，存到列表中
        tabFragments = new ArrayList<>();
        // navigations and sheets are read in parallel by index, so sheets must hold at least as
        // many entries as navigations. Type "normal" gets a plain SuperSummerFragment; any other
        // type gets a SummerTopBarFragment carrying that navigation's top bar settings.
        for (int i = 0; i < navigations.size(); i++){
            Navigation navigation = SummerRes.navigations.get(i);
            SuperSummerFragment fragment ;
            if (navigation.getType().equals("normal")){
                fragment = SuperSummerFragment.newInstance();
            } else {
                fragment = SummerTopBarFragment.newInstance(navigation);
            }
            // Registered by frame id so that code elsewhere can reach the tab's fragment through
            // SummerRes.moliFragmentsMap.
            SummerRes.moliFragmentsMap.put(sheets.get(i).getFrameId(), fragment);
            tabFragments.add(fragment);
        }

        frame.addView(frameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Added after frameLayout, so the image lies on top of the content until loadFinish fades
        // it out.
        bgImage = new ImageView(activity);
        frame.addView(bgImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //选中项
        int sheetActive = 0;
        // sheetActive comes from appConfig.sheetTheme.sheetActive as a numeric string. With four
        // sheets, "2" selects index 2, while "5" fails the size check and leaves 0.
        // Integer.parseInt throws on a non-numeric value.
        if (SummerRes.appConfig != null){
            JSONObject object = SummerRes.appConfig.optJSONObject("sheetTheme");
            if (object != null){
                String tab = object.optString("sheetActive");
                if (!TextUtils.isEmpty(tab)){
                    int tabIndex = Integer.parseInt(tab);
                    if (tabIndex <= sheets.size()-1){
                        sheetActive = tabIndex;
                    }
                }
            }
        }
        initTabBar(sheetActive);
        // Set after initTabBar so that the listener treats a click on the starting tab as no
        // change.
        mCurrentPosition = sheetActive;

        return mainLayout;
    }

    /**
     * 初始化底部导航
     * @param index index
     */
    private void initTabBar(final int index) {
        // The container's own frameView is hidden; the visible content comes from the child
        // fragments placed in rl_ml_body.
        if (frameView != null) {
            frameView.setVisibility(View.GONE);
        }
        View v = View.inflate(getActivity(), R.layout.summer_tab_view, null);
        FrameLayout contentView = (FrameLayout) v.findViewById(R.id.rl_tab);
        View view = new View(getActivity());//底部导航上的线
        view.setBackgroundColor(getResources().getColor(R.color.summer_divider));
        // A 1-pixel divider pinned to the top edge of the tab area.
        LayoutParams vparams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        vparams.gravity = Gravity.TOP;//在顶部
        //底部导航 tabbarView
        tabbarView = new MoliTabBar(getActivity(), SummerRes.appConfig, SummerRes.themeConfig);
        tabbarView.toIndexPage(index);
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, tabbarView.getTabbarView().getDefaultHeight());//获取高度
        lParams.gravity = Gravity.BOTTOM;
        contentView.addView(tabbarView.getTabbarView(), lParams);//添加tabbar
        contentView.addView(view, vparams);//添加边线

        // The tab area is the tab bar height plus 1 for the divider, so a 49 px bar gives a 50 px
        // area, placed at the bottom of mainLayout.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, tabbarView.getTabbarView().getDefaultHeight() + 1);
        params.gravity = Gravity.BOTTOM;
        mainLayout.addView(contentView, params);

        // Adds the starting child under the tag of its index, such as "0", so the click handler
        // can find it later with findFragmentByTag. setMoliTab and setMoliFrameId tie it to that
        // sheet's frame.
        if (sheets != null && sheets.size() > 0 && sheets.get(index) != null){
            if (mCurrentFragment instanceof SummerTopBarFragment){
                ((SummerTopBarFragment)mCurrentFragment).notifyTopBarChange();
            }
            mCurrentFragment = tabFragments.get(index);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.rl_ml_body, mCurrentFragment,  index+"");
            ft.show(mCurrentFragment);//显示Fragment
            mCurrentFragment.setMoliTab(true);
            mCurrentFragment.setMoliFrameId(sheets.get(index).getFrameId());
            ft.commit();
            loadTabUrl(sheets.get(index), mCurrentFragment);
        }

        tabbarView.setOnTabbarClickListener(new MLTabbarButton.OnTabbarClickListener() {

            @Override
            public void onTabbarClick(int position) {
                Log.d("moli", "position = = " + position);
                if (mCurrentPosition == position) {//如果是同一个item，不切换
                    return;
                }
                mCurrentPosition = position;      //更新点击的位置，切换fragment
                // Switching hides the shown child, then looks up the target by its index tag,
                // falling back to tabFragments when it was never added. A new child is added with
                // the tab flags set; an existing one is only shown, so each tab keeps its page
                // between switches.
                if (sheets != null && sheets.size() > 0 && sheets.get(mCurrentPosition) != null){
                    Sheet sheet = sheets.get(mCurrentPosition);

                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    if (mCurrentFragment != null) {
                        transaction.hide(mCurrentFragment);//隐藏当前fragment
                    }
                    SuperSummerFragment moliCheckedFragment = (SuperSummerFragment) getChildFragmentManager()
                            .findFragmentByTag(mCurrentPosition+"");
                    if (moliCheckedFragment == null){
                        moliCheckedFragment = tabFragments.get(mCurrentPosition);
                    }

                    mCurrentFragment = moliCheckedFragment;
                    if (!moliCheckedFragment.isAdded()) {//该fragment未被添加
                        transaction.add(R.id.rl_ml_body, moliCheckedFragment, mCurrentPosition+"");
                        moliCheckedFragment.setMoliTab(true);
                        moliCheckedFragment.setMoliFrameId(sheets.get(mCurrentPosition).getFrameId());
                    } else {
                        transaction.show(moliCheckedFragment);//显示moliCheckedFragment
                    }

                    transaction.commit();

                    // loadTabUrl runs on every switch, but loadAdress loads only while the
                    // fragment's url-loaded flag is unset, so each page loads once.
                    loadTabUrl(sheet, mCurrentFragment);
                }
            }

        });
    }

    @Override
    public void loadFinish() {
        setHideAnimation(bgImage, 600);
    }

    /**
     * Fades the view from opaque to transparent over duration ms, and fillAfter keeps it
     * transparent afterwards. A running fade is cancelled first; a null view or a negative
     * duration is ignored.
     */
    private void setHideAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }

        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    /**
     * Builds the start address. For summer or actionBar sheets, a startPage of "index.html" is
     * appended to the personal "url" path; link sheets use startPage unchanged. Other types reach
     * no loading branch.
     */
    private void loadTabUrl(Sheet tabItem, SuperSummerFragment fragment) {
        // “summer”、“actionBar”：加载本地路径下的页面
        // “link”：加载startPage指定的地址
        String path;
        if (tabItem.getType().equals(SHEET_TYPE_SUMMER) || tabItem.getType().equals(SHEET_TYPE_ACTION_BAR)) {//本地url
            path = FileUtils.getPersonalPath(getActivity(), "url") + tabItem.getStartPage();
            loadAdress(tabItem, path, fragment);
        } else if (tabItem.getType().equals(SHEET_TYPE_LINK)) {
            path = tabItem.getStartPage();
            loadAdress(tabItem, path, fragment);
        } else if (tabItem.equals(SHEET_TYPE_NATIVE)) {

        }
    }

    /**
     * load url
     *
     * @param tabItem  tabItem
     * @param fragment fragment
     */
    private void loadAdress(Sheet tabItem, String path, SuperSummerFragment fragment) {
        // Nothing happens when startPage is empty or the fragment has already loaded. If the
        // fragment's frameView exists, the URL loads at once; otherwise it is stored with
        // setMoliTabUrl. In both cases the loaded flag is set, so later calls for that fragment do
        // nothing.
        if (!TextUtils.isEmpty(tabItem.getStartPage())) {
            if (!fragment.isUrlLoaded()) {
                if (fragment.getFrameView() != null){
                    fragment.loadUrl(path);
                } else {
                    fragment.setMoliTabUrl(path);
                }
                fragment.setUrlLoaded(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 重新显示当前tab的fragment
     */
    public void reOpen() {
        // Tells the current child it is visible again by calling its onHiddenChanged(false)
        // directly.
        Log.v("reOpen", "id :" + this.getTag() + ", url " + getWindowId());
        mCurrentFragment.onHiddenChanged(false);
    }

    /**
     * Sets badge text on the tab at index through the tab bar; calls made before initTabBar has
     * run are dropped.
     */
    public void setTabbarItemBadge(int index, String badge){
        if (tabbarView != null){
            tabbarView.setTabbarNum(index, badge);
        }
    }
}
