/*
 * Shows the departments under one parent department and that department's direct members as two
 * stacked lists. Each list pages through ContactsManager, 30 rows at a time. onCreate reads the
 * selection settings from selectDatas and the shared ContactSelectManager. onCreateView builds the
 * views once; when there is no search text, it asks for the first department page and, after a
 * short delay, the first member page. Department pages come either from the plain list request,
 * handled by showResult, or from searchDepts; both share mPage and mDeptAdapter. Members use
 * mMemberPage and mSubMembersAdapter. Clicks on header entries, breadcrumbs and load-more rows go
 * through one listener to a DeptEventCallback or to the host activity.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrivo.youpu.contacts.adapter.DeptAdapter;
import com.selrivo.youpu.contacts.adapter.DeptNavAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.controller.NavController;
import com.selrivo.youpu.contacts.vo.ContactsSelectDeleteEvent;
import com.selrivo.youpu.contacts.vo.DeptList3RespBean;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.util.ViewUtil;
import com.selrivo.youpu.util.WatermarkUtil;
import com.selrivo.youpu.view.NestListview;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ContactsFilterCondition;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.data.MGroupType;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.events.NavTabSelectEvent;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.manager.ContactSelectOutput;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.HorizontalListView;
import com.galnovex.chaoke.base.esn.view.InfoRowView;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.view.SegmentTitleView;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item clicks from both the department list and the member list are forwarded unchanged to the
 * base class listener mListener.
 */
public class ContactsGDeptFragment extends ContactsDeptBaseFragment implements AdapterView.OnItemClickListener {

    public static final String EXTRA_SHOW_ALL_MEMBER = "extra_show_all_member";

    /**
     * 默认一页加载 30 个数据
     */
    private static final int PAGE_COUNT = 30;

    private View rootView;
    private NestListview mDeptsNLv;
    private NestListview mSubMembersNLv;
    private DeptAdapter mDeptAdapter;
    private DeptAdapter mSubMembersAdapter;
    private LinearLayout mLLExpandAllTop;
    private SegmentTitleView mSgvDept;
    private SegmentTitleView mSgvMember;
    /**
     * Page numbers are 1-based. A load-more click raises them before the request. Each failure
     * path lowers them again, but never below 1.
     */
    private int mPage = 1;
    /**
     * Member paging is tracked apart from mPage, so loading more members never shifts the
     * department page.
     */
    private int mMemberPage = 1;

    private View mHeader;
    private View mFooter;
    private RelativeLayout mRLExpandAllBottom;
    private ContactSelectManager selectManager;
    /**
     * Taken from the selector input in onCreate. Together with an admin check and a real parent
     * id, it decides whether the at-all row appears.
     */
    private boolean mIsAtAll;
    /**
     * Id of the department whose children and members are listed. A value of 0 or -1 keeps the
     * at-all row hidden.
     */
    private int mParentId;
    private int mSpaceId;
    private HorizontalListView mHlvDeptNav;
    private int mUIType;
    private InfoRowView irvAtAll;
    private AvatarManager mAvatarManager;
    private View footerTopDivider;

    private SelectGroupData.SelectCategory selectCategory;

    /**
     * Passed to the department adapter and to both department requests. Each search result is
     * stamped with it.
     */
    private int mDeptType = 0;
    private boolean mCanSearchDept = false;
    private String mSelectorId;
    private View.OnClickListener mOnClickListener;
    /**
     * When true, the breadcrumb bar stays hidden both at view creation and after each department
     * page arrives.
     */
    private boolean isFromeSpace = false;
    /**
     * Raw filter JSON as received from selectDatas. A non-empty value also switches the member
     * list type in requestContacts.
     */
    private String mFilterCondition;
    private int mScope;
    /**
     * When this is null, the team and work-group header entries default to shown.
     */
    private ContactsFilterCondition mFilter;

    public static ContactsGDeptFragment newInstance() {
        return new ContactsGDeptFragment();
    }

    /**
     * When true, searchBtnClicked with an empty string reloads the plain department list. When
     * false, an empty search is ignored.
     */
    public void setCanSearchDept(boolean canSearchDept) {
        mCanSearchDept = canSearchDept;
    }

    public static class UIType {
        public static final int FROM_GLOBAL_SEARCH = 1;
    }

    /**
     * An activity that implements View.OnClickListener receives at-all clicks. With any other
     * activity the field stays null and the at-all click does nothing.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof View.OnClickListener) {
            mOnClickListener = (View.OnClickListener) activity;
        }
        super.onAttach(activity);
    }

    /**
     * If selectDatas is null, every selection field keeps its default. mIsAtAll is read only when
     * the manager holds an input for this selector id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (selectDatas != null) {
            mParentId = selectDatas.getParentId();
            mModel = selectDatas.getModel();
            mSearchStr = selectDatas.getSearchStr();
            selectCategory = selectDatas.getSelectCategory();
            mSelectorId = selectDatas.getSelectorId();
            setEventCallback(selectDatas.getDeptCallback());
            mScope = selectDatas.getScope();
            mFilterCondition = selectDatas.getFilterCondition();
            mFilter = GsonUtils.toObject(mFilterCondition, ContactsFilterCondition.class);
        }
        selectManager = ContactSelectManager.getInstance();
        if (selectManager.getInput(mSelectorId) != null) {
            mIsAtAll = selectManager.getInput(mSelectorId).isAtAll;
        }
        mAvatarManager = new AvatarBuild(getContext()).build();
    }

    /**
     * Acts only when the text becomes empty; non-empty text waits for searchBtnClicked. In the
     * normal view the plain list reloads from page 1. In global-search mode the list is hidden and
     * the empty tip is shown instead.
     */
    @Override
    public void searchTextChanged(String s) {
        mSearchStr = s;
        if (TextUtils.isEmpty(s)) {
            if (mUIType != UIType.FROM_GLOBAL_SEARCH) {
                mEmptyView.setVisibility(View.GONE);
                mDeptsNLv.setVisibility(View.VISIBLE);
                mPage = 1;
                mMemberPage = 1;
                // The adapter is cleared first, so the list is empty until page 1 arrives and
                // showResult replaces the data instead of appending to stale rows.
                mDeptAdapter.setData(null);
                requestDeptsByPage(null);
                mDeptsNLv.setAdapter(mDeptAdapter);
                // The height is recomputed from the now empty adapter. showResult recomputes it
                // again once rows arrive.
                ViewUtil.setListViewHeightToContent(mDeptsNLv);
            } else {
                mEmptyView.setTipText(Html.fromHtml(getString(R.string.no_search_content, mSearchStr)));
                mEmptyView.setVisibility(View.VISIBLE);
                mLLExpandAllTop.setVisibility(View.GONE);
                mDeptsNLv.setVisibility(View.GONE);
                // 重置 page
                mPage = 1;
                mMemberPage = 1;
                mDeptAdapter.setData(null);
            }
        }

    }

    /**
     * A non-empty string always starts a fresh search from page 1 and sets mSearch. An empty
     * string reloads the plain list only when mCanSearchDept is true.
     */
    @Override
    public void searchBtnClicked(String searchStr) {
        if (mCanSearchDept) {
            if (!TextUtils.isEmpty(searchStr)) {
                mPage = 1;
                mMemberPage = 1;
                mSearch = true;
                if (mDeptAdapter.getData() != null) {
                    mDeptAdapter.setData(null);
                }
                mSearchStr = searchStr;
                // The request is sent before the adapter is re-attached. Its result replaces the
                // data later, because mPage is 1.
                searchDepts(mSearchStr);
                mDeptAdapter.setSearchStr(mSearchStr);
                mDeptsNLv.setAdapter(mDeptAdapter);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mDeptsNLv.setVisibility(View.VISIBLE);
                mPage = 1;
                mMemberPage = 1;
                mDeptAdapter.setData(null);
                requestDeptsByPage(null);
                mDeptsNLv.setAdapter(mDeptAdapter);
            }
            ViewUtil.setListViewHeightToContent(mDeptsNLv);
        } else {
            if (!TextUtils.isEmpty(searchStr)) {
                mPage = 1;
                mMemberPage = 1;
                mSearch = true;
                if (mDeptAdapter.getData() != null) {
                    mDeptAdapter.setData(null);
                }
                mSearchStr = searchStr;
                searchDepts(mSearchStr);
                mDeptAdapter.setSearchStr(mSearchStr);
                mDeptsNLv.setAdapter(mDeptAdapter);
                ViewUtil.setListViewHeightToContent(mDeptsNLv);
            }
        }
    }

    /**
     * Posted on every resume, not just the first, so the navigation tab is reselected each time
     * this fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new NavTabSelectEvent(0, false));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clicks that arrive after detach, or while no listener is set, are dropped. Positions in
        // the department list count the header view as position 0.
        if (getActivity() == null || mListener == null) {
            return;
        }

        mListener.onItemClick(parent, view, position, id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view is cached and returned on later calls. Views, adapters, the first requests
        // and the EventBus registration therefore happen only once per fragment instance.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState, R.layout.contacts_dept_fragment);
            mSubMembersNLv = rootView.findViewById(R.id.nlv_member);
            mDeptsNLv = rootView.findViewById(R.id.nlv_dept);
            mLLExpandAllTop = rootView.findViewById(R.id.ll_expand_all_top);
            footerTopDivider = rootView.findViewById(R.id.top_divider);
            mSgvMember = rootView.findViewById(R.id.sgv_member);
            // The null checks keep the header and footer from being added twice to the same list.
            if (mHeader == null) {
                mHeader = View.inflate(getContext(), R.layout.contact_inc_dept_header, null);
                mDeptsNLv.addHeaderView(mHeader);
                mSgvDept = mHeader.findViewById(R.id.sgv_dept);
            }
            if (mFooter == null) {
                mFooter = View.inflate(getContext(), R.layout.contact_inc_dept_footer, null);
                mSubMembersNLv.addFooterView(mFooter);
                mRLExpandAllBottom = mFooter.findViewById(R.id.ll_expand_all_bottom);
                mRLExpandAllBottom.setOnClickListener(mAntiFastClickListener);
            }
            // The member section title switches to the team wording only when QzCacheManager
            // reports space type 1 for mSpaceId.
            int titleRes = R.string.org_member;
            int spaceType = QzCacheManager.getInstance().getSpaceType(mSpaceId);
            if (spaceType == 1) {
                titleRes = R.string.team_members;
            }
            mSgvMember.setTitle(titleRes);
            // Section titles, load-more rows and the divider all start hidden. The result handlers
            // reveal them once data shows there is something to page.
            mSgvDept.setVisibility(View.GONE);
            mSgvMember.setVisibility(View.GONE);
            mLLExpandAllTop.setVisibility(View.GONE);
            mRLExpandAllBottom.setVisibility(View.GONE);
            footerTopDivider.setVisibility(View.GONE);

            // Only the department adapter gets mDeptType. The member adapter is built with the
            // selection data alone.
            mDeptAdapter = new DeptAdapter(getActivity(), selectDatas, mDeptType);
            mSubMembersAdapter = new DeptAdapter(getActivity(), selectDatas);

            mSubMembersNLv.setAdapter(mSubMembersAdapter);
            ViewUtil.setListViewHeightToContent(mSubMembersNLv);
            mDeptsNLv.setAdapter(mDeptAdapter);
            ViewUtil.setListViewHeightToContent(mDeptsNLv);
            mDeptsNLv.setOnItemClickListener(this);
            mSubMembersNLv.setOnItemClickListener(this);
            mLLExpandAllTop.setOnClickListener(mAntiFastClickListener);

            // header
            mHlvDeptNav = rootView.findViewById(R.id.horiz_lv_address_navigation);
            mHlvDeptNav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last crumb is the current department, so tapping it is ignored. With
                    // crumbs root, A, B (count 3), tapping B at index 2 returns, while tapping A
                    // at index 1 is forwarded.
                    if (position >= parent.getAdapter().getCount() - 1) {
                        // 当前最后一级
                        return;
                    }
                    DeptList3RespBean.DataBean.BreadcrumbBean item =
                            (DeptList3RespBean.DataBean.BreadcrumbBean) parent.getAdapter().getItem(position);
                    if (mEventCallback != null) {
                        mEventCallback.onBreadcrumbClick(item);
                    }
                }
            });
            // The header entries only appear when picking contacts, and not when the pick is
            // limited to departments.
            if (isSelectEntry() && selectCategory != SelectGroupData.SelectCategory.SELECT_DEPT) {
                // 不是仅仅选择部门
                boolean showInternalGroup = mFilter != null ? mFilter.isShowInternalGroup() : true; // 是否显示团队
                if (showInternalGroup) {
                    InfoRowView irvMyTeam = mHeader.findViewById(R.id.irv_my_team);
                    irvMyTeam.setOnClickListener(mAntiFastClickListener);
                    irvMyTeam.setVisibility(View.VISIBLE);
                    mAvatarManager.loadAvatar("", R.drawable.im_my_group, irvMyTeam.getLeftImageView());
                }

                boolean showMyGroup = mFilter != null ? mFilter.isShowMyGroup() : true; // 是否显示我的工作群
                if (showMyGroup) {
                    InfoRowView irvMyGroups = mHeader.findViewById(R.id.irv_my_groups);
                    irvMyGroups.setOnClickListener(mAntiFastClickListener);
                    irvMyGroups.setVisibility(View.VISIBLE);
                    mAvatarManager.loadAvatar("", R.drawable.my_groups, irvMyGroups.getLeftImageView());
                }

                // The external contact entry needs a non-zero mModel and non-null selectDatas
                // before ContactsManager is asked about the source type.
                if (mModel != 0 && selectDatas != null) {
                    if (ContactsManager.getInstance().showExtalEntrance(selectDatas.getSelectSourceType())) {
                        // 需要显示外部联系人入口
                        InfoRowView irvEC = mHeader.findViewById(R.id.irv_external_contact);
                        irvEC.setOnClickListener(mAntiFastClickListener);
                        irvEC.setVisibility(View.VISIBLE);
                        mAvatarManager.loadAvatar("", R.drawable.esn_icon_external_contact, irvEC.getLeftImageView());
                    }
                }

                //全局搜索框
                View searchView = rootView.findViewById(R.id.v_global_search);
                searchView.setOnClickListener(mAntiFastClickListener);
                searchView.setVisibility(View.VISIBLE);
                mHlvDeptNav.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(mSearchStr)) {// 有搜索内容时不显示路径
                mHlvDeptNav.setVisibility(View.GONE);
            } else if(isFromeSpace) {
                mHlvDeptNav.setVisibility(View.GONE);
            } else {
                mHlvDeptNav.setVisibility(View.VISIBLE);
            }
            if (mCanSearchDept) {
                searchView.setVisibility(View.VISIBLE);
            }
            // The first load happens only without search text. The member request is delayed 450
            // ms after the department request, and it is skipped when only departments are being
            // picked.
            if (TextUtils.isEmpty(mSearchStr)) {
                requestDeptsByPage(null);
                if (selectCategory != SelectGroupData.SelectCategory.SELECT_DEPT) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestContacts(null);
                        }
                    }, 450);
                }
            }
            // These steps need the inflated views. EventBus registration comes last, so a delete
            // event never finds the adapters unset.
            initAtAll();
            handleWaterMark();
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    private boolean isSelectEntry() {
        return mIsSelectEntry;
    }

    private void handleWaterMark() {
        // The watermark is drawn only when the cache reports it for this space. Otherwise the view
        // keeps its layout default.
        if (QzCacheManager.getInstance().isShowWaterMark(mSpaceId, 0)) {
            RotateTextView rotateTextView = rootView.findViewById(R.id.v_water_mark);
            WatermarkUtil.setUserWatermark(rotateTextView);
        }
    }

    /**
     * All three checks must pass: the selector asked for at-all, the parent is a real department
     * (not 0 or -1), and the current user is an admin of the space.
     */
    private void initAtAll() {
        if (!mIsAtAll) {
            return;
        }
        if (mParentId == 0 || mParentId == -1) {
            return;
        }
        if (QzCacheManager.getInstance().isQzAdmin(mSpaceId)) {
            showAtAll();
        }
    }

    /**
     * Restyles the row's left icon with 15-unit horizontal and 10-unit vertical margins and a text
     * avatar. The title is replaced with the parent department name only when selectDatas carries
     * a non-empty one.
     */
    private void showAtAll() {
        irvAtAll = rootView.findViewById(R.id.irv_at_all);
        irvAtAll.setVisibility(View.VISIBLE);
        ImageView ivIcon = irvAtAll.getLeftImageView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
        int marginVertical = (int) getContext().getResources().getDimension(R.dimen.margin_10);
        int marginHorizontal = (int) getContext().getResources().getDimension(R.dimen.margin_15);
        layoutParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        ivIcon.setLayoutParams(layoutParams);
        ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (selectDatas != null && !(StringUtil.isEmptyOrNull(selectDatas.getSuperName()))) {
            irvAtAll.setTitle(selectDatas.getSuperName());
        }
        ImageLoaderUtil.setImageViewText(
                ivIcon, R.string.at_all, R.color.at_all_bg_color, R.dimen.avatar_half_size, R.color.color_white, R
                        .dimen.font_13);

        ivIcon.setVisibility(View.VISIBLE);
        irvAtAll.setOnClickListener(mAntiFastClickListener);
    }

    public DeptAdapter getAdapter() {
        return mDeptAdapter;
    }

    /**
     * One listener handles every clickable row in this fragment, switching on the view id. Entries
     * with no callback set do nothing.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.ll_expand_all_top:
                    // The page number goes up before the request and steps back if it fails, so a
                    // tap after an error asks for the same page again. A non-empty search box
                    // routes paging to searchDepts instead of the plain list.
                    mPage++;
                    String searchStr = searchView.getText().toString();
                    if (TextUtils.isEmpty(searchStr)) {
                        requestDeptsByPage(searchStr);
                    } else {
                        searchDepts(searchStr);
                    }
                    break;
                case R.id.ll_expand_all_bottom:
                    // As with departments, the member page is raised first. requestContacts lowers
                    // it again on an error code, but not when an exception is thrown.
                    mMemberPage++;
                    requestContacts(searchView.getText().toString());
                    break;
                case R.id.irv_my_team:
                    if (mEventCallback != null) {
                        mEventCallback.onMyTeamClick();
                    }
                    break;
                case R.id.irv_my_groups:
                    if (mEventCallback != null) {
                        mEventCallback.onMyGroupsClick();
                    }
                    break;
                case R.id.irv_external_contact:
                    if (mEventCallback != null) {
                        mEventCallback.onExternalContactClick();
                    }
                    break;
                case R.id.irv_at_all:
                    // The at-all choice is written into the selector output as a single department
                    // item, using the parent id and name with hasMore false, before the activity
                    // is notified. It needs a non-zero mModel and an attached click-handling
                    // activity.
                    if (mModel != 0) {
                        if (mOnClickListener != null) {
                            SelectBean selectBean = new SelectBean();
                            selectBean.setGroupType(MGroupType.TYPE_DEPT);
                            selectBean.setName(selectDatas.getSuperName());
                            selectBean.setId(String.valueOf(mParentId));
                            ContactSelectOutput selectOutput = selectManager.getOutPut(mSelectorId);
                            selectOutput.user = selectBean;
                            selectOutput.hasMore = false;
                            mOnClickListener.onClick(v);
                        }
                    }
                    break;
                case R.id.v_global_search:
                    if (mEventCallback != null) {
                        mEventCallback.onGlobalSearchClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the given text as mSearchStr, so a null argument clears any earlier search. Both
     * outcomes are posted to the main handler before any view is touched.
     */
    private void requestDeptsByPage(String searchStr) {
        mSearchStr = searchStr;
        mDeptAdapter.setSearchStr(mSearchStr);
        showProgressDialog();
        ContactsManager.requestDeptByPage(
                mSpaceId,
                String.valueOf(mParentId),
                mPage,
                PAGE_COUNT,
                searchStr,
                1,
                mDeptType,
                mFilterCondition,
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(final HttpResult result) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showResult(result);
                            }
                        });
                    }

                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The activity check comes first, so a response that arrives after
                                // the screen closes touches no views.
                                if (!isActivityExist()) {
                                    return;
                                }
                                dismissProgressDialog();
                                // Rolling back keeps the next load-more tap on the page that
                                // failed. Page 1 stays at 1.
                                if (mPage > 1) {
                                    mPage--;
                                }
                                ToastUtil.showToast(getActivity(), getString(R.string.interface_error));
                            }
                        });
                    }
                });
    }

    /**
     * Runs on the main thread. It validates the error code, parses data.dept_list into rows of
     * type 0, rebuilds the breadcrumbs when not picking, then replaces or appends rows depending
     * on mPage.
     */
    private void showResult(final HttpResult result) {
        if (!isActivityExist()) {
            return;
        }

        dismissProgressDialog();

        if (result == null) {
            return;
        }

        String resultData = result.getResult();
        JSONArray optJSONArray = null;
        Jmodel jModel = GsonUtils.getJmodel(resultData, null);
        // Any error code other than "0" shows the error and steps the page back. The load-more row
        // is revealed, so the user can retry.
        if (!"0".equals(jModel.getError_code())) {

            HttpResultUtil.showErrorByTipLevel(getActivity(), jModel);
            if (mPage > 1) {
                mPage--;
            }
            mLLExpandAllTop.setVisibility(View.VISIBLE);
            footerTopDivider.setVisibility(View.VISIBLE);
            return;
        }
        List<DeptData> datas = new ArrayList<DeptData>();
        try {
            JSONObject jObjData = new JSONObject(resultData);
            jObjData = jObjData.optJSONObject("data");
            if (jObjData != null) {
                optJSONArray = jObjData.optJSONArray("dept_list");
                if (optJSONArray == null || optJSONArray.length() == 0) {
                    // The empty tip appears only for a search with no hits on its first page. An
                    // empty later page just stops the paging.
                    if (!TextUtils.isEmpty(mSearchStr) && mPage <= 1) {
                        // 显示空白
                        mDeptAdapter.setData(null);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setTipText(Html.fromHtml(getString(R.string.no_search_content, mSearchStr)));
                    }
                } else {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        DeptData newInstance = DeptData.newInstance(optJSONObject);
                        newInstance.setType(0);
                        datas.add(newInstance);
                    }
                }
                // Breadcrumbs are skipped when picking contacts or when selecting for a feed
                // mention, so the bar is hidden in those modes.
                if (isSelectEntry() || (selectDatas != null && selectDatas.isFeedAtSelect())) {
                    // 设置选择人员时，不需要显示下面的导航路径
                    mHlvDeptNav.setVisibility(View.GONE);
                } else {

                    DeptNavAdapter mDeptNavAdapter = new DeptNavAdapter(getContext());


                    List<DeptList3RespBean.DataBean.BreadcrumbBean> data =
                            new ArrayList<DeptList3RespBean.DataBean.BreadcrumbBean>();
                    JSONArray breadcrumbs = jObjData.optJSONArray("breadcrumbs");
                    if (breadcrumbs != null) {
                        for (int i = 0; i < breadcrumbs.length(); i++) {
                            JSONObject optJSONObject = breadcrumbs.getJSONObject(i);
                            DeptList3RespBean.DataBean.BreadcrumbBean toObject =
                                    GsonUtils.toObject(optJSONObject, DeptList3RespBean.DataBean.BreadcrumbBean.class);
                            data.add(toObject);
                        }
                    }
                    // The parsed crumbs go to NavController together with canAppendOrg(mScope).
                    // Its returned list replaces data, so a root organization entry can be added
                    // depending on scope.
                    data = NavController.appendRootOrg(data, mSpaceId, NavController.canAppendOrg(mScope));
                    mDeptNavAdapter.setData(data);
                    mHlvDeptNav.setAdapter(mDeptNavAdapter);

                    if(TextUtils.isEmpty(mSearchStr) && selectCategory != SelectGroupData.SelectCategory.SELECT_DEPT){
                        if(isFromeSpace){
                            mHlvDeptNav.setVisibility(View.GONE);
                        }else {
                            mHlvDeptNav.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        mHlvDeptNav.setVisibility(View.GONE);
                    }
                    // Scrolls as far as possible so the last crumb, the current department, stays
                    // in view on deep paths.
                    mHlvDeptNav.scrollTo(Integer.MAX_VALUE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Later pages append. Page 1 replaces the data and shows the section title only when it
        // has at least one row.
        if (mPage > 1) {
            mDeptAdapter.addDeptData(datas);
        } else {
            mDeptAdapter.setData(datas);
            if (datas.size() > 0) {
                mSgvDept.setVisibility(View.VISIBLE);
            } else {
                mSgvDept.setVisibility(View.GONE);
            }
        }

        ViewUtil.setListViewHeightToContent(mDeptsNLv);
        // The load-more row hides only when the array exists with fewer than 30 rows. For example,
        // 12 rows hide it and 30 show it. A missing array leaves it visible.
        if (optJSONArray != null && optJSONArray.length() < PAGE_COUNT) {
            mLLExpandAllTop.setVisibility(View.GONE);
            footerTopDivider.setVisibility(View.GONE);
        } else {
            mLLExpandAllTop.setVisibility(View.VISIBLE);
            footerTopDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pages through the search endpoint with the same mPage and PAGE_COUNT as the plain list.
     * mSearchStr is left as the caller set it.
     */
    private void searchDepts(String searchStr) {
        showProgressDialog();

        ContactsManager.getInstance()
                .searchDeptListFor50(mDeptType, mSpaceId, searchStr, mPage, PAGE_COUNT, mFilterCondition, new ExecCallback() {

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onResult(int code, Object data) {
                        onDeptSearchResult(code, (BaseListResBean) data);
                    }

                    public void onDeptSearchResult(int code, BaseListResBean<DeptData> data) {
                        if (!isActivityExist()) {
                            return;
                        }
                        dismissProgressDialog();
                        // When the status check fails, the page is stepped back and the existing
                        // rows and load-more row stay as they are.
                        if (!ResponseHelper.checkStatusAndResponse(getContext(), code, data)) {
                            if (mPage > 1) {
                                mPage--;
                            }
                            return;
                        }
                        // A null list becomes an empty one, so the size checks below are safe.
                        // Each non-null item gets the fragment's department type.
                        List<DeptData> rst = data.getData();
                        if (rst != null) {
                            for (int i = 0; i < rst.size(); i++) {
                                if (rst.get(i) != null) {
                                    rst.get(i).setDeptType(mDeptType);
                                }
                            }
                        } else {
                            rst = new ArrayList<DeptData>();
                        }
                        // On page 1, a search with no hits hides the list entirely. Later pages
                        // only append.
                        if (mPage == 1) {
                            if (mSearch && rst.size() == 0) {
                                mDeptsNLv.setVisibility(View.GONE);
                            } else {
                                mDeptsNLv.setVisibility(View.VISIBLE);
                            }
                            mDeptAdapter.setData(rst);
                        } else {
                            mDeptAdapter.addDeptData(rst);
                        }
                        // The empty view's visibility follows the adapter's total row count. Its
                        // tip text is refreshed only for a first search page.
                        if (mDeptAdapter.getData() == null || mDeptAdapter.getData().size() == 0 ) {// 查不到数据, 需要显示空白
                            // 显示空白
                            if (!TextUtils.isEmpty(mSearchStr) && mPage <= 1) {
                                mEmptyView.setTipText(Html.fromHtml(getString(R.string.no_search_content, mSearchStr)));
                            }
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                        }
                        // Load-more shows only when exactly a full page came back. For example, 30
                        // rows show it, and a following page of 0 rows hides it again.
                        if (rst.size() == PAGE_COUNT) {
                            mLLExpandAllTop.setVisibility(View.VISIBLE);
                            footerTopDivider.setVisibility(View.VISIBLE);
                        } else {
                            mLLExpandAllTop.setVisibility(View.GONE);
                            footerTopDivider.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Asks for member page mMemberPage under mParentId. The list type is 8 when a filter condition
     * is present and 4 otherwise. The callback parses the result directly and does not post it to
     * the main handler.
     */
    public void requestContacts(String searchStr) {
        int listType = 4;
        if (!TextUtils.isEmpty(mFilterCondition)) {
            listType = 8;
        }
        ContactsManager.getInstance()
                .requestContactsByPage(mMemberPage, PAGE_COUNT, listType, mSpaceId, String.valueOf
                        (mParentId), searchStr,mFilterCondition, new ResultCallback() {
                            @Override
                            public void onResult(int code, Object data) {
                                onMemberListResult(code, (String) data);
                            }

                            public void onMemberListResult(int code, String data) {
                                if (!isActivityExist()) {
                                    return;
                                }
                                try {
                                    Jmodel jMode = GsonUtils.getJmodel(data, null);
                                    // A non-zero error code steps the member page back and keeps
                                    // the member load-more row visible, so the same page can be
                                    // retried.
                                    if (!String.valueOf(0).equals(jMode.getError_code())) {
                                        HttpResultUtil.showErrorByTipLevel(getActivity(), jMode);
                                        if (mMemberPage > 1) {
                                            mMemberPage--;
                                        }
                                        mRLExpandAllBottom.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                    showMemberData(data);
                                } catch (Exception e) {
                                    ToastUtil.showToast(getActivity(), getString(R.string.interface_error));
                                }
                            }
                        });
    }

    /**
     * EventBus delivers this on the main thread. It replaces the selection data and redraws both
     * lists so that selection marks match.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ContactsSelectDeleteEvent event) {
        if (event != null && event.getSelectDatas() != null) {
            setSelectDatas(event.getSelectDatas());
        }
        mDeptAdapter.notifyDataSetChanged();
        mSubMembersAdapter.notifyDataSetChanged();
    }

    /**
     * Parses the top-level data array into rows of type 1. Page 1 replaces the rows and later
     * pages append them; each row is then shown under the member section.
     */
    private void showMemberData(String data) {
        try {
            JSONObject resJsonObj = new JSONObject(data);
            JSONArray datas = resJsonObj.optJSONArray("data");
            if (datas != null) {
                List<DeptData> parseDataList = new ArrayList<>();
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject itemJsonObj = datas.optJSONObject(i);
                    DeptData deptData = DeptData.newInstance(itemJsonObj);
                    deptData.setType(1);
                    parseDataList.add(deptData);
                }
                if (mMemberPage == 1) {
                    mSubMembersAdapter.setData(parseDataList);
                } else {
                    mSubMembersAdapter.addDeptData(parseDataList);
                }
                mSubMembersAdapter.setShowLastDivider(true);
                ViewUtil.setListViewHeightToContent(mSubMembersNLv);
                // The member title is hidden only when this page has no members but departments
                // exist. For example, with 0 members and 0 departments the title still shows.
                if (parseDataList.size() > 0) {
                    mSgvMember.setVisibility(View.VISIBLE);
                } else if ((mDeptAdapter != null && mDeptAdapter.getCount() > 0)) {
                    mSgvMember.setVisibility(View.GONE);
                } else {
                    mSgvMember.setVisibility(View.VISIBLE);
                }
            }
            // As with departments, fewer than 30 rows hide the member load-more row, and a missing
            // array leaves it visible.
            if (datas != null && datas.length() < PAGE_COUNT) {
                mRLExpandAllBottom.setVisibility(View.GONE);
            } else {
                mRLExpandAllBottom.setVisibility(View.VISIBLE);
            }
            // Reached only after the JSON parses. Member data always hides the empty view, even
            // when the page has no rows.
            mEmptyView.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call before onCreateView: it does nothing until the breadcrumb view exists.
     */
    public void hideTitleNav() {
        if (mHlvDeptNav != null) {
            mHlvDeptNav.setVisibility(View.GONE);
        }
    }

    interface DeptEventCallback {
        // The team, group and search entries show only when picking; pages that only browse
        // departments need not handle them.
        default void onMyTeamClick() {
        }

        /**
         * This method and onExternalContactClick have no default body, so every implementer must
         * supply them.
         */
        void onBreadcrumbClick(DeptList3RespBean.DataBean.BreadcrumbBean item);

        default void onGlobalSearchClick() {
        }

        default void onMyGroupsClick() {
        }

        void onExternalContactClick();

        default void onOrgHeaderClick() {
        }

        default void onLoadFinished() {
        }

        default void onLoadFailed() {
        }
    }

    /**
     * Set from selectDatas in onCreate. While it is null, breadcrumb, entry and search clicks are
     * ignored.
     */
    private DeptEventCallback mEventCallback;

    private void setEventCallback(DeptEventCallback eventCallback) {
        mEventCallback = eventCallback;
    }

    /**
     * Read in onCreateView and onCreate's follow-up work for the title, admin check, watermark and
     * every request. It takes effect only if set before the view is built.
     */
    public void setSpaceId(int spaceId) {
        mSpaceId = spaceId;
    }

    public void setIsFromSpace(boolean flag) {
        isFromeSpace = flag;
    }

    public void setUIType(int uiType) {
        this.mUIType = uiType;
    }

    /**
     * Set by searchBtnClicked. It makes an empty first page of search results hide the department
     * list.
     */
    private boolean mSearch;
    /**
     * Chooses the pick layout: header entries with the global search, and no breadcrumbs.
     */
    private boolean mIsSelectEntry;

    public void setIsSelectEntry(boolean isSelectEntry) {
        mIsSelectEntry = isSelectEntry;
    }

    public void setDeptType(int deptType) {
        mDeptType = deptType;
    }

    /**
     * Pairs with the single registration in onCreateView. The view is cached, so the fragment
     * stays registered until it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
