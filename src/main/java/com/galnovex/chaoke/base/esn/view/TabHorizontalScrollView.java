/*
 * Shows a strip of tabs bound to a ViewPager whose pages are Fragments built by a TabCallBack. Tab
 * titles and ids come from a caller's ItabData list or, when that list is null or empty, from a
 * group list fetched through QzAPIManager. Both paths fill the parallel tabList and ids lists,
 * choose currentItem, then call initPageAndSlidingTab. Styling is read from the TabView attributes
 * in the constructor and applied to the PagerSlidingTabStrip in setTabsValue. The inner adapter
 * keeps per-position fragments and saved states in lists that updateTab clears and destroy tears
 * down.
 */
package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.TabViewFragment;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.chaoke.skinchange.bean.SkinColor;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * ViewPager与tab结合的控件
 */

public class TabHorizontalScrollView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = "TabHorizontalScrollView";

    /**
     * Kept so the asynchronous request callback can check status codes and show errors against it.
     */
    private Context context;
    private int textColor;
    private int textSelectColor;
    private int tabBackground;
    private int tabSelectBg;
    private int indicatorHeight;
    private int tabHeight;
    private int tabSize;
    private int rightDrawable;
    private int rightBg;
    private float underlineHeight;
    private float lastItemPaddingRight;
    private int underlineColor;
    private boolean showRightCover;
    private boolean isSetLastItemPaddingRight;

    private int indicatorColor = 0;

    private boolean tabExpand = false;
    private boolean tabItemCenter = false;  //每个tab item的显示内容居中

    //start 设置默认属性
    private int defaultTabColor = getResources().getColor(R.color.tab_normal);
    private int defaultTabSelectColor = getResources().getColor(R.color.tab_select);
    private int defaultTabBackground = R.drawable.bg_white;
    private int defaultTabSelectBackground = getResources().getColor(R.color.tab_select_background);
    private int defaultIndicatorColor = 0;
    private int defaultRightBgColor = 0;
    /**
     * The tab size is in sp and the indicator height in dp; the constructor converts both to
     * pixels, while defaultTabHeight is passed to getDimension unconverted.
     */
    private int defaultTabSize = 14;
    private int defaultTabHeight = 46;
    private int defaultIndicatorHeight = 3;
    private int defaultRightDrawable = 0;
    private int defaultRightBg = 0;
    private float defaultRightAlpha = 0.0f;
    private float defaultLastItemPaddingRight = 0.0f;
    private float defaultUnderlineHeight = 0.5f;
    private int defaultUnderlineColor = getResources().getColor(R.color.main_divider_color);
    //end 设置默认属性

    private int currentItem = 0;
    /**
     * Parallel lists where index i holds the title and id of the same tab. The adapter's getCount
     * and getPageTitle read tabList, and its getItem reads ids.
     */
    private List<String> tabList = new ArrayList<>();
    private List<String> ids = new ArrayList<>();
    private PagerSlidingTabStrip slidingTab;
    private ViewPager viewPager;
    private LinearLayout tabContainer;
    private ImageView categoryIv;
    private RelativeLayout mRlIconCategory;
    private TabCallBack tabCallBack;
    private FragmentManager manager;
    private View underlineView;
    private RelativeLayout mRlTab;

    /**
     * Both are indexed by page position, and a null slot means no saved state or no live fragment
     * there. The adapter fills them, and getItem, getFragments, updateTab and destroy read or
     * clear them from outside.
     */
    private ArrayList<Fragment.SavedState> mSavedState = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private LinkedList<? extends TabViewFragment> fragments;
    /**
     * Receives every event forwarded by the three ViewPager callbacks below. It stays null until
     * setOnPageChangeListener is given a non-null listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabPagerAdapter tabPagerAdapter;


    public TabHorizontalScrollView(Context context) {
        this(context, null);
    }

    public TabHorizontalScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Converts 44dp to pixels; this is used only when the tabLastItemPaddingRight attribute is
        // absent.
        defaultLastItemPaddingRight = DensityUtils.dipTopx(context,44);

        TypedArray tabTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TabView);

        textColor = tabTypedArray.getColor(R.styleable.TabView_tabColor, defaultTabColor);
        textSelectColor = tabTypedArray.getColor(R.styleable.TabView_tabSelectColor, defaultTabSelectColor);
        tabBackground = tabTypedArray.getResourceId(R.styleable.TabView_tabBg, defaultTabBackground);
        tabSelectBg = tabTypedArray.getColor(R.styleable.TabView_tabSelectBg, defaultTabSelectBackground);

        indicatorColor = tabTypedArray.getColor(R.styleable.TabView_indicatorColor, defaultIndicatorColor);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // getDimension returns pixels, and the cast truncates the result. For example, at density
        // 2.0 the 3dp fallback becomes 6 pixels.
        indicatorHeight = (int) tabTypedArray.getDimension(R.styleable.TabView_indicatorHeight,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultIndicatorHeight, metrics));
        tabHeight = (int) tabTypedArray.getDimension(R.styleable.TabView_tabHeight, defaultTabHeight);
        // At a scaled density of 2.0, the 14sp fallback gives 28 pixels for the text size.
        tabSize = (int) tabTypedArray.getDimension(R.styleable.TabView_tabSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultTabSize, metrics));
        rightDrawable = tabTypedArray.getResourceId(R.styleable.TabView_rightDrawable, defaultRightDrawable);
        rightBg = tabTypedArray.getResourceId(R.styleable.TabView_indicatorColor, defaultRightBg);
        underlineHeight = tabTypedArray.getDimension(R.styleable.TabView_underlineHeight, defaultUnderlineHeight);
        lastItemPaddingRight = tabTypedArray.getDimension(R.styleable.TabView_tabLastItemPaddingRight, defaultLastItemPaddingRight);
        underlineColor = tabTypedArray.getColor(R.styleable.TabView_underlineColor, defaultUnderlineColor);
        showRightCover = tabTypedArray.getBoolean(R.styleable.TabView_showRightCover, false);
        isSetLastItemPaddingRight = tabTypedArray.getBoolean(R.styleable.TabView_tabIsSetLastItemPaddingRight, false);

        tabExpand = tabTypedArray.getBoolean(R.styleable.TabView_tabExpand, false);
        tabItemCenter = tabTypedArray.getBoolean(R.styleable.TabView_tabItemCenter, false);

        // Recycling the array is safe here because it comes only after every attribute has been
        // read.
        tabTypedArray.recycle();

        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the layout's children to this LinearLayout. That is
        // why findViewById on either this or the returned view finds the same children.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_listview, this);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        slidingTab = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        categoryIv = (ImageView) view.findViewById(R.id.icon_category);
        mRlIconCategory = (RelativeLayout) findViewById(R.id.rl_icon_category);
        tabContainer = (LinearLayout) view.findViewById(R.id.tab_container);
        underlineView = findViewById(R.id.underline);
        mRlTab = (RelativeLayout) findViewById(R.id.rl_tab);
    }

    /**
     *
     * @param activityFragmentManager 宿主Activity中的的fragmentManager,用来管理ViewPager中的Fragment
     */
    public void initTab(@Nullable List<ItabData> list, @NonNull FragmentManager activityFragmentManager, @NonNull TabCallBack tabcallBack) {
        this.initTab(list, null, activityFragmentManager, tabcallBack);
    }

    /**
     * Returns silently if the manager or callback is null, and any exception is only printed. When
     * param matches several ids, the last match wins. When it matches none, currentItem keeps its
     * earlier value, which starts at 0.
     */
    public void initTab(@Nullable List<ItabData> list, String param, @NonNull FragmentManager activityFragmentManager, @NonNull TabCallBack tabcallBack) {
        if (activityFragmentManager == null || tabcallBack == null) {
            return;
        }
        try {
            this.tabCallBack = tabcallBack;
            this.manager = activityFragmentManager;

            // The request is asynchronous, so the tabs appear only after the server responds.
            if (list == null || list.size() == 0) {
                //请求
                requestQzList();
            } else {
                // The lists are cleared first so that calling initTab again does not append
                // duplicate tabs.
                resetData();
                for (int i = 0; i < list.size(); i++) {
                    ItabData itabData = list.get(i);
                    tabList.add(itabData.getName());
                    ids.add(itabData.getId());
                    if (!TextUtils.isEmpty(param) && TextUtils.equals(param, itabData.getId())) {
                        currentItem = i;
                    }
                }
                initPageAndSlidingTab();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new adapter over the host manager. The padding settings reach the strip
     * before setViewPager, and the styles and the selected item are applied after it.
     */
    private void initPageAndSlidingTab() {
        tabPagerAdapter = new TabPagerAdapter(manager);
        viewPager.setAdapter(tabPagerAdapter);
        setLastItemPaddingRight();
        slidingTab.setViewPager(viewPager);
        setTabsValue();
        slidingTab.setFadeEnabled(false);//下标渐变效果开关
        slidingTab.setCurrentItem(currentItem);
    }

    private void setLastItemPaddingRight() {
        slidingTab.setIsSetLastItemPaddingRight(isSetLastItemPaddingRight);
        slidingTab.setLastItemPaddingRight((int) lastItemPaddingRight);
    }

    //设置左右间距
    public void setTabLeftRightPadding(int padding) {
        slidingTab.setTabPaddingLeftRight(padding);
    }
    //设置下划线的左右间距
    public void setTabIndicatorPadding(int padding){
        slidingTab.setIndicatorPadding(padding);
    }
    /**
     * 如果没有数据，默认请求企组数据
     */
    private void requestQzList() {

        QzAPIManager.getInstance().getQzList(new RequestCallback<Jmodel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int statusCode, Jmodel jmodel) {
                if (!ResponseHelper.checkStatusCode(context, statusCode))
                    return;

                if (jmodel == null) {
                    return;
                }
                if ("0".equals(jmodel.getError_code())) {
                    List<Quanzi> list = (List<Quanzi>) jmodel.getData();
                    List<Quanzi> quanziList = new ArrayList<Quanzi>();
                    //更新组织名称/ID
                    UserInfoManager.getInstance().updateCurrentQzName(list);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Quanzi quanzi = list.get(i);
                        quanziList.add(quanzi);
                        if (quanzi.getSubChildren() != null && quanzi.getSubChildren().size() > 0) {
                            quanziList.addAll(quanzi.getSubChildren());
                        }
                    }
                    // The lists are cleared only after a non-empty list is confirmed, so an empty
                    // response leaves the existing tabs in place.
                    resetData();
                    for (int i = 0; i < quanziList.size(); i++) {
                        tabList.add(quanziList.get(i).getShortName());
                        ids.add(String.valueOf(quanziList.get(i).getQzId()));
                        // Selects the tab whose group id matches the user's current group; if
                        // several match, the last one wins.
                        if (quanziList.get(i).getQzId() == UserInfoManager.getInstance().getQzId()) {
                            currentItem = i;
                        }
                    }
                    initPageAndSlidingTab();

                } else {
                    HttpResultUtil.showErrorByTipLevel(context, jmodel);
                }
            }
        });
    }

    private void resetData() {
        tabList.clear();
        ids.clear();
    }

    /**
     * A null argument is ignored, so the previous listener stays in place.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (listener != null) {
            pageChangeListener = listener;
        }
    }

    /**
     * 通用tab设置值
     */
    private void setTabsValue() {

        // Runs from both initPageAndSlidingTab and updateTab and reapplies every style each time.
        // As a result, the fixed divider color, tab background and indicator padding of 35 replace
        // any value set earlier through setTabIndicatorPadding.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //每个item内容居中或者左对齐
        slidingTab.setItemGravityCenter(tabItemCenter);
        //是否平分展开
        slidingTab.setShouldExpand(tabExpand);
        //是否显示Tab分隔线
        slidingTab.setDividerColor(0);
        //设置Tab指示条的高度
        slidingTab.setIndicatorHeight(indicatorHeight);
        //设置Tab标题文字的大小
        slidingTab.setTextSize(tabSize);
        int skinColor = SkinManager.getInstance().getSkinColor(SkinColor.MAIN_COLOR);
        // A result of -1 is treated as no skin color; in that case the indicator and selected-text
        // colors come from the attributes.
        if (skinColor != -1) {
            //设置Tab指示器颜色
            slidingTab.setIndicatorColor(skinColor);
            //设置选中Tab文字的颜色
            slidingTab.setSelectedTextColor(skinColor);
        } else {
            slidingTab.setIndicatorColor(indicatorColor);
            slidingTab.setSelectedTextColor(textSelectColor);
        }
        slidingTab.setTextColor(textColor);
        //设置Tab的背景色
        slidingTab.setTabBackground(0);
        //设置下划线的左右间距
        slidingTab.setIndicatorPadding(35);
        //滑动事件
        slidingTab.setOnPageChangeListener(this);

        // The height comes from Util.dip2px applied to underlineHeight, whose fallback is 0.5.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Util.dip2px(context, underlineHeight));
        underlineView.setLayoutParams(layoutParams);
        underlineView.setBackgroundColor(underlineColor);

        // These three checks can only show the category area, never hide it. Their order matters
        // for the background: showRightCover sets bg_tab first, and a non-zero rightBg then
        // replaces it.
        if (rightDrawable != 0) {
            mRlIconCategory.setVisibility(VISIBLE);
            categoryIv.setImageResource(rightDrawable);
        }

        if (showRightCover) {
            mRlIconCategory.setVisibility(VISIBLE);
            categoryIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tab));
        }

        if (rightBg != 0) {
            mRlIconCategory.setVisibility(VISIBLE);
            categoryIv.setBackgroundResource(rightBg);
        }

        // tabBackground is a drawable resource id, not a color.
        tabContainer.setBackgroundResource(tabBackground);
    }

    //当tab item的内容超出最大长度,不是用省略号，用手动滑动
    public void showFullLength(boolean fullLength) {
        slidingTab.showFullLength(fullLength);
    }

    //设置tab item的最大长度
    public void setMaxEms(int maxEms) {
        slidingTab.setMaxEms(maxEms);
    }

    /**
     * 设置tab indicator的状态是否显示
     *
     * @param tabIndicatorStatus
     */
    public void setTabIndicatorStatusArray(SparseIntArray tabIndicatorStatus) {
        // updateTabStyles is called so the new indicator states take effect at once instead of
        // waiting for the next style pass.
        slidingTab.setTabIndicatorStatusArray(tabIndicatorStatus);
        slidingTab.updateTabStyles();
    }

    /**
     * @param position 设置当前item
     */
    public void setCurrentItem(int position) {
        // Moves the strip only; the currentItem field, which getCurrentItem returns, is left
        // unchanged.
        slidingTab.setCurrentItem(position);
    }

    public int getCurrentItem() {
        // Returns the index last chosen by initTab, the request callback or setCurrentItemById.
        // getCurrentViewPageItem reads the pager itself instead.
        return currentItem;
    }

    /**
     * 当tab没有ids的固定索引，具有唯一值的字段，设置当前选择的item项
     *
     * @param id
     */
    public void setCurrentItemById(String id) {
        // Stops at the first matching id. If no id matches, currentItem is unchanged and the strip
        // re-selects that same index.
        for (int i = 0; i < ids.size(); i++) {
            if (TextUtils.equals(id, ids.get(i))) {
                currentItem = i;
                break;
            }
        }
        slidingTab.setCurrentItem(currentItem);
    }

    /**
     * 设置预加载页数，对耗损内存敏感的需慎重调用
     *
     * @param num 预加载页数，默认为1
     */
    public void setPreloadCount(int num) {
        // ViewPager raises values below 1 to 1.
        viewPager.setOffscreenPageLimit(num);
    }

    /**
     * 删除/添加一页后更新tab
     *
     * @param newList     最新的tab数据
     * @param currentItem 刷新完成后当前页位置
     */
    public void updateTab(List<ItabData> newList, int currentItem) {
        // A null or empty list is ignored. Otherwise the caches are cleared before the adapter is
        // reattached, so positions are rebuilt for the new list and saved states from the old
        // positions are dropped. The currentItem parameter shadows the field, which stays
        // unchanged.
        if (newList != null && newList.size() > 0) {
            tabList.clear();
            ids.clear();
            for (ItabData itabItem : newList) {
                tabList.add(itabItem.getName());
                ids.add(itabItem.getId());
            }

            mSavedState.clear();
            mFragments.clear();
            // Reuses the adapter created by initPageAndSlidingTab; re-setting it makes the pager
            // request pages again from the new lists.
            viewPager.setAdapter(tabPagerAdapter);
            setLastItemPaddingRight();
            slidingTab.setViewPager(viewPager);
            // The strip's old position is reset before the new selection is applied.
            slidingTab.resetOldPosition(currentItem);
            slidingTab.setCurrentItem(currentItem);
            setTabsValue();
        }
    }

    public void hideTab() {
        slidingTab.setVisibility(GONE);
        underlineView.setVisibility(GONE);
        mRlTab.setVisibility(GONE);
    }

    public void showTab() {
        slidingTab.setVisibility(VISIBLE);
        underlineView.setVisibility(VISIBLE);
        mRlTab.setVisibility(VISIBLE);
    }

    /**
     * 顯示右上角分類按鈕
     */
    public View showRightButton(AntiFastClickListener listener) {
        // Calls resetTabView, which has an empty body, then sets a fixed icon and background. A
        // null listener leaves any earlier click listener on the category area in place. The image
        // view is returned so the caller can adjust it further.
        resetTabView();
        mRlIconCategory.setVisibility(VISIBLE);
        categoryIv.setImageResource(R.drawable.ic_category_expand);
        categoryIv.setBackgroundResource(R.drawable.bg_tab);
        if (listener != null) {
            mRlIconCategory.setOnClickListener(listener);
        }
        return categoryIv;
    }

    public void showRightCover(int resource) {
        categoryIv.setBackgroundResource(resource);
    }

    public void setTabBackground(int resource) {
        tabBackground = resource;
        tabContainer.setBackgroundResource(tabBackground);
    }

    /**
     * 用于右上角自定義圖標
     *
     * @param resource
     * @param listener
     */
    public View showRightButton(int resource, AntiFastClickListener listener) {
        resetTabView();
        // Only the image view's visibility is set here; the container's visibility is left as it
        // is.
        categoryIv.setVisibility(VISIBLE);
        categoryIv.setImageDrawable(getResources().getDrawable(resource));
        if (listener != null) {
            mRlIconCategory.setOnClickListener(listener);
        }
        return categoryIv;
    }

    /**
     * 設置右上角按鈕的點擊回調
     */
    public void getRightButtonCallBack(AntiFastClickListener callBack) {
        // Despite its name, this only attaches a non-null click listener to the category area and
        // returns nothing.
        if (callBack != null) {
            mRlIconCategory.setOnClickListener(callBack);
        }
    }

    /**
     * Has no body, so both showRightButton methods get no effect from calling it.
     */
    private void resetTabView() {
    }

    //page滑动事件回调
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The three page callbacks forward events only; they change no state of this view.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void setContentHeight(int height) {
        // Relies on the pager having layout params from inflation. When the height is already
        // equal, it returns early and avoids another layout pass.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        if (params.height == height) {
            return;
        }
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    public Fragment getCurrentFragment() {
        if (tabPagerAdapter == null) {
            return null;
        }
        // This is set by the adapter's setPrimaryItem and is null until the pager first calls it.
        return tabPagerAdapter.mCurrentPrimaryItem;
    }

    public void destroy() {
        // Runs the adapter's own teardown on every live fragment. Each fragment's state is saved
        // into mSavedState if it is added, its slot is set to null, and finishUpdate commits all
        // the removals together. The null container is never read by destroyItem or finishUpdate.
        if (mFragments != null && mFragments.size() > 0) {
            try {
                for (int i = 0; i < mFragments.size(); i++) {
                    Fragment f = mFragments.get(i);
                    if (f != null) {
                        tabPagerAdapter.destroyItem(null, i, f);
                    }
                }
                tabPagerAdapter.finishUpdate(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setIsSetLastItemPaddingRight(boolean isSet) {
        this.isSetLastItemPaddingRight = isSet;
    }

    public void setLastItemPaddingRight(float padding) {
        this.lastItemPaddingRight = padding;
    }

    public Fragment getItem(int pos) {
        // Returns the cached fragment, or null for positions that are not instantiated or lie past
        // the list. It does not create a page.
        if (mFragments == null) return null;
        if (pos < mFragments.size()) {
            return mFragments.get(pos);
        }
        return null;
    }

    public List<Fragment> getFragments() {
        // Returns the adapter's live list itself, including its null slots, so changing it changes
        // what the adapter sees.
        return mFragments;
    }

    public int getItemCount() {
        if (tabList == null) {
            return 0;
        }
        return tabList.size();
    }

    public int getCurrentViewPageItem() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        // Returns -1 only when the pager is missing.
        return -1;
    }

    /**
     * Overrides every step of FragmentStatePagerAdapter so that it stores fragments and states in
     * the outer mFragments and mSavedState. This lets the outer methods read and clear them. Adds
     * and removes are batched in one transaction until finishUpdate commits it.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentTransaction mCurTransaction = null;
        private Fragment mCurrentPrimaryItem = null;
        private FragmentManager mFragmentManager;

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // If we already have this item instantiated, there is nothing
            // to do.  This can happen when we are restoring the entire pager
            // from its saved state, where the fragment manager has already
            // taken care of restoring the fragments we previously had instantiated.
            if (mFragments.size() > position) {
                Fragment f = mFragments.get(position);
                if (f != null) {
                    return f;
                }
            }
            // The transaction is opened lazily and shared by all adds and removes until
            // finishUpdate.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            // Calls this adapter's getItem, which creates a fresh fragment through the callback.
            // If the callback returns null, null is handed back to the pager.
            Fragment fragment = getItem(position);
            if (fragment == null) {
                return null;
            }
            // Restores any state saved when this position was last destroyed; this must happen
            // before the fragment is added.
            if (mSavedState.size() > position) {
                Fragment.SavedState fss = mSavedState.get(position);
                if (fss != null) {
                    fragment.setInitialSavedState(fss);
                }
            }
            // Pads the list with nulls so set() has a slot. For example, with size 1 and position
            // 3, three nulls are added to make size 4, and index 3 is then set.
            while (mFragments.size() <= position) {
                mFragments.add(null);
            }
            // The page stays hidden and without a menu until setPrimaryItem makes it the visible
            // page.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            mFragments.set(position, fragment);
            // The tag is the simple class name, so pages of the same class share a tag.
            mCurTransaction.add(container.getId(), fragment, fragment.getClass().getSimpleName());
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Both lists are padded so that set() at this position cannot go out of range.
            Fragment fragment = (Fragment) object;
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            while (mSavedState.size() <= position) {
                mSavedState.add(null);
            }
            while (mFragments.size() <= position) {
                mFragments.add(null);
            }
            // State is saved only for an added fragment; otherwise null is stored, so the next
            // instantiateItem starts that page fresh.
            mSavedState.set(position, fragment.isAdded()
                    ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
            mFragments.set(position, null);

            mCurTransaction.remove(fragment);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Hides the old primary page and shows the new one; nothing changes when the same
            // fragment is passed again.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // commitNowAllowingStateLoss runs synchronously and is allowed after the host has
                // saved its state. The field is then cleared so the next add or remove opens a new
                // transaction. Any error is logged rather than thrown.
                if (mCurTransaction != null) {
                    mCurTransaction.commitNowAllowingStateLoss();
                    mCurTransaction = null;
                    mFragmentManager.executePendingTransactions();
                }
            } catch (Exception e) {
                EsnLogger.e("TabHorizontalScrollView", "finishUpdate error", e);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @SuppressWarnings("deprecation")
        @Override
        public Parcelable saveState() {
            try {
                Bundle state = null;
                // Writes a "states" array plus one "f" + index entry for each added fragment. For
                // example, live pages at 0 and 2 give the keys f0 and f2. When there is neither,
                // it returns null.
                if (mSavedState.size() > 0) {
                    state = new Bundle();
                    Fragment.SavedState[] fss = new Fragment.SavedState[mSavedState.size()];
                    mSavedState.toArray(fss);
                    state.putParcelableArray("states", fss);
                }
                for (int i = 0; i < mFragments.size(); i++) {
                    Fragment f = mFragments.get(i);
                    if (f != null && f.isAdded()) {
                        if (state == null) {
                            state = new Bundle();
                        }
                        String key = "f" + i;
                        mFragmentManager.putFragment(state, key, f);
                    }
                }
                return state;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            Bundle bundle;
            // Both lists are cleared and then rebuilt from the bundle. A key such as "f2" is
            // parsed to index 2, and the list is padded with nulls up to it. Restored fragments
            // start without a menu until setPrimaryItem runs.
            if (state != null) {
                try {
                    bundle = (Bundle) state;
                    bundle.setClassLoader(loader);
                    Parcelable[] fss = bundle.getParcelableArray("states");
                    mSavedState.clear();
                    mFragments.clear();
                    if (fss != null) {
                        for (int i = 0; i < fss.length; i++) {
                            mSavedState.add((Fragment.SavedState) fss[i]);
                        }
                    }
                    Iterable<String> keys = bundle.keySet();
                    for (String key : keys) {
                        if (key.startsWith("f")) {
                            int index = Integer.parseInt(key.substring(1));
                            Fragment f = mFragmentManager.getFragment(bundle, key);
                            if (f != null) {
                                while (mFragments.size() <= index) {
                                    mFragments.add(null);
                                }
                                f.setMenuVisibility(false);
                                mFragments.set(index, f);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //getPageTitle(position)返回的标题即为Tab的标题
        @Override
        public CharSequence getPageTitle(int position) {
            // Reads tabList directly, so a position past its end throws.
            return tabList.get(position);
        }

        @Override
        public int getCount() {
            return tabList == null ? 0 : tabList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // When ids has no entry at this position, the string "0" is passed to the callback
            // instead of an id.
            return tabCallBack.initFragment(position, (ids != null && ids.size() > position) ? ids.get(position) : "0");
        }

    }
}
