/*
 * Shows announcements for a chosen organization: a tabbed pager with one list per category, or a
 * single list in a plain container for the synthetic all-organizations entry whose id is "-1".
 * When the view is first created, and each time the fragment is re-shown inside a host that
 * supplies a nav bar, it fetches the member's announcement permission, then the organization list,
 * then that organization's categories. Background parsing and UI updates are chained through
 * WorkManager tasks. The fields currentOrg, permission, listTypes and classifyIds carry results
 * from one step to the next, and the pager adapter reads classifyIds and currentOrg when it builds
 * pages. Title, drop-down indicator and buttons go either on the host activity's nav bar or on the
 * layout's own bar, and popups let the user switch organization or open the search, create, draft,
 * my-created and followed screens.
 */
package com.selrivo.youpu.app.announce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.view.AnnounceOrgListView;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.PagerSlidingTabStrip;
import com.galnovex.chaoke.base.esn.vo.AnnounceListOrg;
import com.galnovex.chaoke.base.esn.vo.AnnounceListType;
import com.galnovex.chaoke.base.esn.vo.AnnouncePermission;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkAlreadyExistException;
import com.galnovex.chaoke.base.esn.workmanager.FirstWorkIsEmptyExistException;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.TooMuchWorkHeadException;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.chaoke.skinchange.bean.SkinColor;
import com.galnovex.sns.im.util.JUMPHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AnnounceHomeFragment extends BaseStatFragment implements View.OnClickListener {

    /**
     * The layout's own nav bar, made visible only when no host nav bar is available;
     * updateTitleByPermission and the org popup still set its title image and buttons when it is
     * hidden.
     */
    private NavBar navBar;
    /**
     * Set in onAttach only when the activity implements INavBar; stays null when the fragment is
     * used on its own.
     */
    private INavBar navBarHost;
    /**
     * Categories of the current org, written by a worker-thread parse of the category response and
     * read on the UI thread to build the tabs.
     */
    private List<AnnounceListType> listTypes;
    /**
     * Category id for each pager position, parallel to the adapter titles: position 0 is "0" for
     * the All tab, followed by one id per entry of listTypes in the same order.
     */
    private List<String> classifyIds;
    private AnnouncePagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private DisplayMetrics displayMetrics;
    private ViewPager viewPager;
    private FrameLayout fragmentContainer;
    /**
     * Page fragments keyed by the numeric category id, so getItem reuses and refreshes an existing
     * page when the same category id comes back, even for a different org.
     */
    private SparseArray<Fragment> fragmentCache;
    private View rootView;
    /**
     * Organization being shown; null until the first org list arrives, and it must be non-null
     * before refreshContent, the title update or getItem run.
     */
    private AnnounceListOrg currentOrg;
    /**
     * Built on the first toggle and reused afterwards, so its size is fixed at that moment.
     */
    private PopupWindow orgPopup = null;
    private PopupWindow createPopup;
    private AnnounceOrgListView orgListView;
    /**
     * True only while the fragment is resumed and not hidden; the org chain updates the title only
     * while this is set.
     */
    private boolean isResumed;
    /**
     * Last permission parsed from the server; while it is null the create popup keeps the layout's
     * default row visibility.
     */
    private AnnouncePermission permission;//权限

    /**
     * Routes clicks by view id: title toggles the org popup, left button goes back, the right
     * buttons open search or the create popup, and each popup row first dismisses the popup and
     * then opens its screen.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_tv) {
                toggleOrgPopup(v);
            } else if (id == R.id.nav_left_bt) {
                getActivity().onBackPressed();
            } else if (id == R.id.nav_right_bt) {
                //进入搜索页面
                Intent intent = new Intent(getContext(), AnnounceSearchActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_right_bt2) {
                showCreatePopup(v);
            } else if (id == R.id.my_created) {//我的创建
                if (createPopup != null) {
                    createPopup.dismiss();
                }
                // My-created needs an org id, so nothing opens until the org list has loaded.
                if (currentOrg != null) {
                    MyCreatedAnnounceActivity.start(getContext(), currentOrg.getOrgId());
                }
            } else if (id == R.id.draft) {//草稿
                if (createPopup != null) {
                    createPopup.dismiss();
                }
                Intent intent = new Intent(getContext(), AnnounceDraftActivity.class);
                startActivity(intent);
            } else if (id == R.id.create_announce) {//创建公告
                if (createPopup != null) {
                    createPopup.dismiss();
                }
                Intent intent = new Intent(getContext(), AnnounceCreateActivity.class);
                startActivity(intent);
            } else if (id == R.id.mine_attention) {//我的关注
                if (createPopup != null) {
                    createPopup.dismiss();
                }
                Intent intent = new Intent(getContext(), AnnounceFavActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned as-is when the view is recreated, so
        // the setup and the permission load below run once per fragment instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.app_announcement_list_home_fragment, container, false);
        navBar = rootView.findViewById(R.id.nav_bar);
        // onAttach runs before onCreateView, so navBarHost is already decided here.
        if (navBarHost == null || navBarHost.getNavBar() == null) {
            //单独显示的时候
            navBar.setVisibility(View.VISIBLE);
            navBar.setOnClickListener(clickListener);
            navBar.setTitle(getString(R.string.app_announcement));
        } else {
            navBar.setVisibility(View.GONE);
        }
        displayMetrics = getResources().getDisplayMetrics();
        viewPager = rootView.findViewById(R.id.pager);
        tabStrip = rootView.findViewById(R.id.tabs);
        fragmentContainer = rootView.findViewById(R.id.fragment);
        classifyIds = new ArrayList<>();
        // Assumes the host activity implements IProgressDialog; any other host makes this cast
        // throw ClassCastException.
        orgListView = new AnnounceOrgListView(getContext(), (IProgressDialog) getActivity());
        // Picking an org closes the popup first, then reloads through selectOrg.
        orgListView.setEventCallback(new AnnounceOrgListView.OrgSelectListener() {
            @Override
            public void onOrgSelected(AnnounceListOrg org) {
                if (orgPopup != null && orgPopup.isShowing()) {
                    orgPopup.dismiss();
                }
                selectOrg(org);
            }
        });
        fragmentCache = new SparseArray<>();
        // Starts the permission, then orgs, then categories chain described in loadPermission and
        // loadOrgs.
        loadPermission();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only hosts implementing INavBar lend their bar; otherwise navBarHost stays null and the
        // layout's bar is used.
        if (activity instanceof INavBar) {
            navBarHost = ((INavBar) activity);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the host's shared nav bar once the activity exists; does nothing when standalone.
        applyNavBarState(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hide and show transactions don't call onPause or onResume, so the visibility flag is
        // kept in step here too.
        if (hidden) {
            isResumed = false;
        } else {
            isResumed = true;
        }
        applyNavBarState(!hidden);
        // Re-showing inside a host reloads everything so the shared host bar gets this fragment's
        // title and buttons back; standalone fragments skip this.
        if (!hidden && navBarHost != null && navBarHost.getNavBar() != null) {
            loadPermission();
        }
    }

    @Override
    public void onResume() {
        isResumed = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
    }

    /**
     * Only touches the host's bar. Visible sets the generic title plus search and more buttons;
     * hidden clears the title, every right button, the red dot, the divider and the title spinner,
     * so the next fragment using that bar starts blank.
     */
    private void applyNavBarState(boolean visible) {
        if (visible) {
            if (navBarHost != null && navBarHost.getNavBar() != null) {
                navBarHost.getNavBar().setVisibility(View.VISIBLE);
                navBarHost.getNavBar().setTitle(getString(R.string.app_announcement));
                navBarHost.getNavBar().setRightMode(NavBar.RightMode.BUTTON);
                navBarHost.getNavBar().setRightDrawable(R.drawable.announce_search);
                navBarHost.getNavBar().setRightDrawable2(R.drawable.announce_more);
                navBarHost.getNavBar().getRightBt3().setVisibility(View.GONE);
            }
        } else {
            if (navBarHost != null && navBarHost.getNavBar() != null) {
                navBarHost.getNavBar().setTitle("");
                navBarHost.getNavBar().getRightBt().setVisibility(View.GONE);
                navBarHost.getNavBar().getRightBt2().setVisibility(View.GONE);
                navBarHost.getNavBar().getRightBt3().setVisibility(View.GONE);
                navBarHost.getNavBar().getRightBt2RedDot().setVisibility(View.GONE);
                navBarHost.getNavBar().setDividerVisibility(View.GONE);
                navBarHost.getNavBar().setTitleLoadingVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载公告权限
     */
    private void loadPermission() {
        // First step of the load chain; a successful permission parse triggers loadOrgs(true).
        AnnounceApi.getInstance().checkMemberPermission(new ExecCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int code, Object result) {
                // The callback delivers the response as JSON text, hence the String cast.
                handleResult(code, (String) result);
            }

            public void handleResult(int code, String result) {
                // Only code 1 continues; any other code ends the chain, leaving permission and the
                // org list as they were.
                if (1 == code) {
                    Type type = new TypeToken<AnnouncePermission>() {
                    }.getType();
                    Jmodel<AnnouncePermission> jmodel = GsonUtils.getJmodel(result, type);
                    // Needs a parsed model with error_code "0" and non-null data; anything else
                    // stops here without touching permission.
                    if (jmodel != null && jmodel.getError_code().equals("0")) {
                        if (jmodel.getData() != null) {
                            permission = jmodel.getData();
                            if (permission != null) {
                                UserInfoManager.getInstance().setAnnouncePermission(permission);
                            }
                            // forceReload true makes the org step parse the response and reset
                            // currentOrg to the first entry.
                            loadOrgs(true);
                        }
                    }
                }

            }

        });
    }

    /**
     * When getHierachical is 1, the title becomes the current org name with a drop-down indicator
     * and a clickable title; otherwise it shows the generic title with no indicator. That branch
     * reads currentOrg, so callers check it first. Host mode also sets the more button's
     * visibility from getIsPublist.
     */
    private void updateTitleByPermission(AnnouncePermission permission) {
        if (permission!=null){
            //公告权限
            if (navBarHost != null && navBarHost.getNavBar() != null) {
                if (1 == permission.getHierachical()) {
                    navBarHost.getNavBar().setTitleImage(R.drawable.icon_nav_drop_down);
                    navBarHost.getNavBar().showTitleIndicator();
                    navBarHost.getNavBar().getTitleTv().setClickable(true);
                    navBarHost.getNavBar().setTitle(currentOrg.getOrgName());
                } else {
                    navBarHost.getNavBar().setTitle(getString(R.string.app_announcement));
                    navBarHost.getNavBar().hideTitleIndicator();
                    navBarHost.getNavBar().getTitleTv().setClickable(false);
                }
                //权限判断is_publist(是否有发布公告的权限。0：无权限，1：有权限)
                if (1 == permission.getIsPublist()) {
                    navBar.getRightBt2().setVisibility(View.VISIBLE);
                } else {
                    navBar.getRightBt2().setVisibility(View.GONE);
                }
            } else {
                //独立使用
                if (1 == permission.getHierachical()) {
                    navBar.setTitle(currentOrg.getOrgName());
                    navBar.setTitleImage(R.drawable.icon_dropdown);
                    navBar.showTitleIndicator();
                    navBar.getTitleTv().setClickable(true);
                } else {
                    navBar.setTitle(getString(R.string.app_announcement));
                    navBar.hideTitleIndicator();
                    navBar.getTitleTv().setClickable(false);
                }
            }
        }

    }

    /**
     * forceReload true parses the org list, prepends an All entry when there are two or more orgs
     * and selects the first entry. With false the request is still sent, but its response is not
     * parsed: currentOrg keeps the value selectOrg gave it and the later steps run for it.
     * Example: server returns [A, B] gives [All(-1), A, B] with All selected; returns [A] gives A
     * selected and no All entry.
     */
    private void loadOrgs(final boolean forceReload) {
        AnnounceApi.getInstance().getListOrgList(new ExecCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int code, Object result) {
                handleResult(code, (String) result);
            }

            public void handleResult(int code, final String result) {
                if (1 == code) {
                    try {
                        //首先解析一下
                        WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {


                            @Override
                            public WorkData run(WorkData workData) {
                                if (forceReload) {
                                    Type type = new TypeToken<List<AnnounceListOrg>>() {
                                    }.getType();
                                    Jmodel<List<AnnounceListOrg>> jmodel = GsonUtils.getJmodel(result, type);
                                    if (jmodel != null && jmodel.getError_code().equals("0")) {
                                        if (jmodel.getData() != null) {
                                            List<AnnounceListOrg> data = jmodel.getData();
                                            if (data != null && data.size() > 0) {
                                                if (data.size() > 1) {
                                                    // The synthetic "-1" id means all orgs;
                                                    // refreshContent and the category step both test for
                                                    // it.
                                                    data.add(0, new AnnounceListOrg("-1", getString(R.string.all)));
                                                }
                                                currentOrg = data.get(0);
                                                orgListView.setCurrentOrgId(currentOrg.getOrgId());
                                            }
                                        }
                                    }
                                }

                                // No WorkData flows between steps; the shared fields carry the
                                // results.
                                return null;
                            }
                        }).then(WorkType.UI_THREAD, new ITask() {
                            @Override
                            public WorkData run(WorkData workData) {
                                // Without a current org nothing is drawn; the isResumed check
                                // keeps a hidden fragment from overwriting the host's shared
                                // title.
                                if (currentOrg != null) {
                                    if (isResumed) {
                                        updateTitleByPermission(permission);
                                    }
                                    //记录下用户选中的组织ID
                                    UserInfoManager.getInstance().setAnnounceOrgId(currentOrg.getOrgId());
                                    // Chooses between the single-list container and the pager for
                                    // the current org.
                                    refreshContent();
                                }
                                return null;
                            }
                        }).then(WorkType.WORK_THREAD, new ITask() {

                            @Override
                            public WorkData run(WorkData workData) {
                                // The All entry has no categories, so no request is made;
                                // refreshContent already placed its single list.
                                if (currentOrg != null && !"-1".equals(currentOrg.getOrgId())) {
                                    // The org id string is converted with safeParseInt; the second
                                    // argument 0 is passed through unchanged.
                                    AnnounceApi.getInstance().getListTypeList(JUMPHelper.safeParseInt(currentOrg.getOrgId()), 0, new ExecCallback() {
                                        @Override
                                        public void onPreExecute() {

                                        }

                                        @Override
                                        public void onResult(int code, Object result) {
                                            handleResult(code, (String) result);
                                        }

                                        // Same shape as the other handlers: code 1 continues, any
                                        // other code leaves the tabs as they are.
                                        public void handleResult(int code, final String result) {
                                            //获取列表
                                            if (1 == code) {
                                                try {
                                                    WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {
                                                        @Override
                                                        public WorkData run(WorkData workData) {
                                                            Type type = new TypeToken<List<AnnounceListType>>() {
                                                            }.getType();
                                                            Jmodel<List<AnnounceListType>> jmodel = GsonUtils.getJmodel(result, type);
                                                            if (jmodel != null && jmodel.getError_code().equals("0")
                                                                    && jmodel.getData() != null) {
                                                                // On a failed parse the old list is cleared rather
                                                                // than replaced, so the UI step falls into the
                                                                // no-category branch.
                                                                listTypes = jmodel.getData();
                                                            } else {
                                                                if (listTypes != null) {
                                                                    listTypes.clear();
                                                                }
                                                            }
                                                            return null;
                                                        }
                                                    }).then(WorkType.UI_THREAD, new ITask() {
                                                        @Override
                                                        public WorkData run(WorkData workData) {
                                                            // Both branches build a new adapter whose position 0
                                                            // is All with classifyId "0"; the category branch
                                                            // appends one tab per category. Example: categories
                                                            // X (id 5) and Y (id 9) give titles [All, X, Y] and
                                                            // classifyIds ["0", "5", "9"].
                                                            if (listTypes != null && listTypes.size() > 0) {//如果有分类
                                                                // The response can arrive after the fragment is
                                                                // detached, and getChildFragmentManager and
                                                                // getString need it attached.
                                                                if (!isAdded()) {
                                                                    return null;
                                                                }
                                                                // A fresh adapter makes the tab count match the new
                                                                // org's categories; pages whose category id is
                                                                // already in fragmentCache are reused with the new
                                                                // org id.
                                                                pagerAdapter = new AnnouncePagerAdapter(getChildFragmentManager());
                                                                pagerAdapter.getTitles().add(getString((R.string.all)));
                                                                classifyIds.clear();
                                                                classifyIds.add("0");
                                                                for (AnnounceListType type : listTypes) {
                                                                    pagerAdapter.getTitles().add(type.getName());
                                                                    classifyIds.add(type.getId());
                                                                }
                                                                // The adapter goes on the pager before the strip is
                                                                // bound, since the strip takes its tab titles from
                                                                // the pager's adapter.
                                                                viewPager.setAdapter(pagerAdapter);
                                                                tabStrip.setViewPager(viewPager);
                                                                styleTabStrip();
                                                                tabStrip.setFadeEnabled(true);
                                                                viewPager.setCurrentItem(0);
                                                            } else {//没有分类
                                                                if (!isAdded()) {
                                                                    return null;
                                                                }
                                                                pagerAdapter = new AnnouncePagerAdapter(getChildFragmentManager());
                                                                pagerAdapter.getTitles().add(getString((R.string.all)));
                                                                classifyIds.clear();
                                                                classifyIds.add("0");
                                                                viewPager.setAdapter(pagerAdapter);
                                                                tabStrip.setViewPager(viewPager);
                                                                styleTabStrip();
                                                                tabStrip.setFadeEnabled(true);
                                                                viewPager.setCurrentItem(0);
                                                            }
                                                            return null;
                                                        }
                                                    }).enqueue();
                                                } catch (FirstWorkIsEmptyExistException e) {
                                                    e.printStackTrace();
                                                } catch (TooMuchWorkHeadException e) {
                                                    e.printStackTrace();
                                                } catch (FirstWorkAlreadyExistException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    });
                                }

                                return null;
                            }
                        }).enqueue();
                    } catch (FirstWorkIsEmptyExistException e) {
                        e.printStackTrace();
                    } catch (TooMuchWorkHeadException e) {
                        e.printStackTrace();
                    } catch (FirstWorkAlreadyExistException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Needs currentOrg non-null. For the All org the pager is hidden and one list with orgId "-1"
     * and classifyId "0" fills the container; for a real org the pager is shown and the category
     * step fills it later.
     */
    private void refreshContent() {
        if ("-1".equals(currentOrg.getOrgId())) {
            classifyIds.clear();
            classifyIds.add("0");
            tabStrip.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            AnnounceListFragment2 fragment = new AnnounceListFragment2();
            Bundle bundle = new Bundle();
            bundle.putString("orgId", "-1");
            bundle.putString("classifyId", "0");
            fragment.setArguments(bundle);
            // replace removes a list left in the container by an earlier All selection.
            transaction.replace(R.id.fragment, fragment).commit();
        } else {
            tabStrip.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Sizes are converted from dp or sp to pixels with the metrics captured in onCreateView; for
     * example a 4dp indicator at density 3.0 becomes 12px, and 16sp text at a scaled density of
     * 3.0 becomes 48px.
     */
    private void styleTabStrip() {
        tabStrip.setShouldExpand(false);
        tabStrip.setDividerColor(0);
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
        // Indicator and selected text follow the skin's main color unless getSkinColor returns -1,
        // in which case a fixed fallback color is used; unselected text always uses a fixed color.
        int skinColor = SkinManager.getInstance().getSkinColor(SkinColor.MAIN_COLOR);
        if(skinColor!=-1){
            tabStrip.setIndicatorColor(skinColor);
            tabStrip.setSelectedTextColor(skinColor);
        }else{
            tabStrip.setIndicatorColor(Color.parseColor("#E14C46"));
            tabStrip.setSelectedTextColor(Color.parseColor("#E14C46"));
        }
        tabStrip.setTextColor(Color.parseColor("#555555"));
        tabStrip.setMaxEms(100);
        tabStrip.setTabBackground(0);
    }

    /**
     * Handles the four nav bar ids the same way clickListener does, without the other popup rows.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_tv) {
            toggleOrgPopup(v);
        } else if (id == R.id.nav_left_bt) {
            getActivity().onBackPressed();
        } else if (id == R.id.nav_right_bt) {
            //进入搜索页面
            startActivity(new Intent(getContext(), AnnounceSearchActivity.class));
        } else if (id == R.id.nav_right_bt2) {
            showCreatePopup(v);
        }
    }

    /**
     * Inflates a new popup on every call. Publish permission 1 shows all rows; any other value
     * hides the creation rows and their dividers; a null permission keeps the layout's defaults.
     * Listeners go on every row regardless, and hidden rows can't be clicked.
     */
    private void showCreatePopup(View v) {
        View popView = getLayoutInflater().inflate(R.layout.announce_create_pop, null, false);
        if (permission != null) {
            if (1 == permission.getIsPublist()) {
                popView.findViewById(R.id.my_created).setVisibility(View.VISIBLE);
                popView.findViewById(R.id.draft).setVisibility(View.VISIBLE);
                popView.findViewById(R.id.create_announce).setVisibility(View.VISIBLE);
                popView.findViewById(R.id.view_create_announce).setVisibility(View.VISIBLE);
                popView.findViewById(R.id.view_mine_attention).setVisibility(View.VISIBLE);
                popView.findViewById(R.id.view_my_created).setVisibility(View.VISIBLE);
            } else {
                popView.findViewById(R.id.my_created).setVisibility(View.GONE);
                popView.findViewById(R.id.draft).setVisibility(View.GONE);
                popView.findViewById(R.id.create_announce).setVisibility(View.GONE);
                popView.findViewById(R.id.view_create_announce).setVisibility(View.GONE);
                popView.findViewById(R.id.view_mine_attention).setVisibility(View.GONE);
                popView.findViewById(R.id.view_my_created).setVisibility(View.GONE);
            }
        }

        popView.findViewById(R.id.my_created).setOnClickListener(clickListener);
        popView.findViewById(R.id.draft).setOnClickListener(clickListener);
        popView.findViewById(R.id.create_announce).setOnClickListener(clickListener);
        popView.findViewById(R.id.mine_attention).setOnClickListener(clickListener);
        createPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is needed for outside touches to dismiss the popup on older
        // platform versions.
        createPopup.setFocusable(true);
        createPopup.setOutsideTouchable(true);
        createPopup.setBackgroundDrawable(new BitmapDrawable());
        // Dropped below the anchor, shifted 100dp right and 8dp up, each converted to pixels.
        createPopup.showAsDropDown(v, Util.dip2px(v.getContext(), 100), Util.dip2px(v.getContext(), -8));
    }

    /**
     * Builds the org popup once and toggles it afterwards. Its height is taken when it is built
     * from whichever content is then visible, so it keeps that height if the layout later switches
     * between the pager and the container.
     */
    public void toggleOrgPopup(View anchor) {
        if (orgPopup == null) {
            orgPopup = new PopupWindow(orgListView);
            orgPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Views that haven't been laid out yet report height 0, so a toggle before layout
            // gives a zero-height popup.
            orgPopup.setHeight(fragmentContainer.getVisibility() == View.VISIBLE ? fragmentContainer.getHeight() : tabStrip.getHeight() + viewPager.getHeight());

            orgPopup.setFocusable(true);
            orgPopup.setBackgroundDrawable(new BitmapDrawable());
            // Restores the down arrow however the popup closes, including outside taps.
            orgPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (navBar != null) {
                        navBar.setTitleImage(R.drawable.icon_dropdown);
                    }

                }
            });
        }
        if (orgPopup.isShowing()) {
            orgPopup.dismiss();
        } else {
            if (navBar != null) {
                // Up arrow while the list is open; the dismiss listener turns it back.
                navBar.setTitleImage(R.drawable.icon_dropup);
            }
            orgPopup.showAsDropDown(anchor);
        }

    }

    /**
     * Records and selects the org, then loadOrgs(false): the org request is sent again but not
     * parsed, and the title, content and category steps run for this org.
     */
    private void selectOrg(AnnounceListOrg org) {
        //记录下用户选中的组织ID
        UserInfoManager.getInstance().setAnnounceOrgId(org.getOrgId());
        currentOrg = org;
        orgListView.setCurrentOrgId(currentOrg.getOrgId());
        loadOrgs(false);
    }

    /**
     * One page per title; positions map to classifyIds by index, so both lists must be filled in
     * the same order before the adapter is set.
     */
    public class AnnouncePagerAdapter extends FragmentStatePagerAdapter {

        private List<String> titles = new ArrayList<>();

        public AnnouncePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<String> getTitles() {
            return titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Looks up the page by the parsed category id. A cached page gets the current org id and a
         * refresh; a new page is cached and receives the org id and the category id string as
         * arguments.
         */
        @Override
        public Fragment getItem(int position) {

            int classifyId = JUMPHelper.safeParseInt(classifyIds.get(position));
            Fragment fragment = fragmentCache.get(classifyId);
            if (fragment != null) {
                AnnounceListFragment2 announceListFragment2 = (AnnounceListFragment2) fragment;
                announceListFragment2.setOrgId(currentOrg.getOrgId());
                announceListFragment2.refresh();
            } else {
                fragment = new AnnounceListFragment2();
                fragmentCache.put(classifyId, fragment);
                Bundle args = new Bundle();
                args.putString("orgId", currentOrg.getOrgId());
                args.putString("classifyId", classifyIds.get(position));
                fragment.setArguments(args);
            }
            return fragment;
        }

        /**
         * Returns no saved state, so the pager has no page fragment states to restore from this
         * adapter.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
