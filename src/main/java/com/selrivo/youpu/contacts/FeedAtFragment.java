/*
 * Shows the departments and members held in VoteScopeCache as two lists in one layout, thirty rows
 * at a time. onCreate copies the cached users, departments and groups into the fragment's own
 * lists. onCreateView builds the views once and loads the first page of each list through
 * setDeptsData and setMembersData. Each expand control later loads the next page, starting at its
 * adapter's current count. Both paging methods end in updateMoreView, which shows an expand
 * control only while its adapter holds fewer rows than its list. Row taps go to the listener
 * inherited from the base class; taps on the team row, search box and all-people text go to the
 * host activity.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.app.vote.VoteScopeCache;
import com.selrivo.youpu.contacts.adapter.FeedAtDeptAdapter;
import com.selrivo.youpu.contacts.adapter.FeedAtMemberAdapter;
import com.selrivo.youpu.util.ViewUtil;
import com.selrivo.youpu.util.WatermarkUtil;
import com.selrivo.youpu.view.NestListview;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.view.InfoRowView;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.view.SegmentTitleView;

import java.util.ArrayList;
import java.util.List;

public class FeedAtFragment extends ContactsDeptBaseFragment implements AdapterView.OnItemClickListener,
        FeedAtDeptAdapter.ISelectAtDeptGroupListener, FeedAtMemberAdapter.ISelectAtMemberGroupListener {

    private final static int PAGE_COUNT = 30;  //页大小
    /**
     * Copies of the cached lists taken once in onCreate; the paging methods slice these, so later
     * changes to VoteScopeCache are not seen by this fragment.
     */
    private List<ISelectUser> contacts;
    private List<DeptBean> depts;
    /**
     * Only the size of this list is used here: a non-empty list makes the team row visible, but
     * its entries are never shown by this fragment.
     */
    private List<QunzuData> groups;
    private View footerTopDivider;
    private SegmentTitleView mSgvDept;
    private SegmentTitleView mSgvMember;
    private FeedAtMemberAdapter mAtMemberAdapter;
    private FeedAtDeptAdapter mAtDeptAdapter;
    private NestListview mSubMembersNLv, mDeptsNLv;
    private View mFooter, mHeader;
    private LinearLayout mLLExpandAllTop;
    private RelativeLayout mRLExpandAllBottom;
    private View mSearchView;
    private AvatarManager mAvatarManager;
    /**
     * Set in onAttach only when the host activity implements View.OnClickListener; while null,
     * taps on the team row, search box and all-people text do nothing.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Shared by the expand controls and the three forwarded views. An expand click passes the
     * adapter's current count as the start index, so with 30 departments shown the next click
     * requests departments 30 to 59.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_expand_all_top) {
                setDeptsData(mAtDeptAdapter.getCount());
            } else if (id == R.id.ll_expand_all_bottom) {
                setMembersData(mAtMemberAdapter.getCount());
            } else if (id == R.id.irv_my_team) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            } else if (id == R.id.v_global_search) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            } else if (id == R.id.tv_all_people) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        }
    };


    public FeedAtFragment() {

    }

    /**
     * Returns a new instance of this fragment.
     */
    public static FeedAtFragment newInstance() {
        return new FeedAtFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is checked rather than cast, so a host that does not implement the
        // interface leaves mOnClickListener null instead of throwing.
        if (activity instanceof View.OnClickListener) {
            mOnClickListener = (View.OnClickListener) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contacts = new ArrayList<ISelectUser>();
        depts = new ArrayList<DeptBean>();
        groups = new ArrayList<QunzuData>();
        // A null from the cache is replaced by an empty list, so the addAll calls below and every
        // later size check can rely on non-null lists.
        List<ISelectUser> tempUsers = VoteScopeCache.getUsers() == null ? new ArrayList<ISelectUser>() : VoteScopeCache.getUsers();
        List<DeptBean> tempDepts = VoteScopeCache.getDepts() == null ? new ArrayList<DeptBean>() : VoteScopeCache.getDepts();
        List<QunzuData> tempGroups = VoteScopeCache.getGroups() == null ? new ArrayList<QunzuData>() : VoteScopeCache.getGroups();
        contacts.addAll(tempUsers);
        depts.addAll(tempDepts);
        groups.addAll(tempGroups);
        // Built here rather than in onCreateView because the team row's icon is loaded through it
        // when the view is first created.
        mAvatarManager = new AvatarBuild(getContext()).build();
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The built view is kept in rootView, so a later onCreateView returns the same view
        // without adding the header, footer or adapters a second time.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState, R.layout.contacts_dept_fragment);
            mSubMembersNLv = (NestListview) rootView.findViewById(R.id.nlv_member);
            mDeptsNLv = (NestListview) rootView.findViewById(R.id.nlv_dept);
            mLLExpandAllTop = (LinearLayout) rootView.findViewById(R.id.ll_expand_all_top);
            footerTopDivider = rootView.findViewById(R.id.top_divider);
            mSgvMember = (SegmentTitleView) rootView.findViewById(R.id.sgv_member);
            mSearchView = rootView.findViewById(R.id.v_global_search);
            mSearchView.setOnClickListener(mAntiFastClickListener);
            mSearchView.setVisibility(View.VISIBLE);

            // The header must be added before setAdapter is called further down; mSgvDept lives
            // inside it and is used by the visibility checks that follow.
            if (mHeader == null) {
                mHeader = View.inflate(getContext(), R.layout.contact_inc_dept_header, null);
                mDeptsNLv.addHeaderView(mHeader);
                mSgvDept = (SegmentTitleView) mHeader.findViewById(R.id.sgv_dept);
            }
            if (mFooter == null) {
                mFooter = View.inflate(getContext(), R.layout.contact_inc_dept_footer, null);
                mSubMembersNLv.addFooterView(mFooter);
                mRLExpandAllBottom = (RelativeLayout) mFooter.findViewById(R.id.ll_expand_all_bottom);
                mRLExpandAllBottom.setOnClickListener(mAntiFastClickListener);
            }
            // Only when at least one group is cached does the team row become visible and
            // clickable; otherwise it keeps its layout default.
            if (groups.size() > 0) {
                InfoRowView mIrvMyGroup = (InfoRowView) mHeader.findViewById(R.id.irv_my_team);
                mIrvMyGroup.setOnClickListener(mAntiFastClickListener);
                mIrvMyGroup.setVisibility(View.VISIBLE);
                mAvatarManager.loadAvatar("", R.drawable.im_my_group, mIrvMyGroup.getLeftImageView());
            }
            if (depts.size() > 0) {
                mSgvDept.setVisibility(View.VISIBLE);
            } else {
                mSgvDept.setVisibility(View.GONE);
            }
            if (contacts.size() > 0) {
                mSgvMember.setVisibility(View.VISIBLE);
            } else {
                mSgvMember.setVisibility(View.GONE);
            }
            // These two visibility blocks are preliminary: setDeptsData(0) and setMembersData(0)
            // below both call updateMoreView, which sets the expand controls and divider again
            // from the adapter counts.
            if (depts.size() > PAGE_COUNT) {
                mLLExpandAllTop.setVisibility(View.VISIBLE);
                footerTopDivider.setVisibility(View.VISIBLE);
            } else {
                mLLExpandAllTop.setVisibility(View.GONE);
                footerTopDivider.setVisibility(View.GONE);
            }

            if (contacts.size() > PAGE_COUNT) {
                mRLExpandAllBottom.setVisibility(View.VISIBLE);
            } else {
                mRLExpandAllBottom.setVisibility(View.GONE);
            }
            // This overrides the divider setting just made; the value that remains is the one
            // updateMoreView sets during setDeptsData(0) below.
            footerTopDivider.setVisibility(View.GONE);

            mAtDeptAdapter = new FeedAtDeptAdapter(getActivity(), false);
            mAtMemberAdapter = new FeedAtMemberAdapter(getActivity(), false);
            // The first page is added before the adapters are attached and before
            // setListViewHeightToContent, so each list's measured height covers the rows of that
            // page.
            setDeptsData(0);
            setMembersData(0);
            mSubMembersNLv.setAdapter(mAtMemberAdapter);
            ViewUtil.setListViewHeightToContent(mSubMembersNLv);
            mDeptsNLv.setAdapter(mAtDeptAdapter);
            ViewUtil.setListViewHeightToContent(mDeptsNLv);
            mDeptsNLv.setOnItemClickListener(this);
            mSubMembersNLv.setOnItemClickListener(this);
            mLLExpandAllTop.setOnClickListener(mAntiFastClickListener);
            tvAllPeople = (TextView) rootView.findViewById(R.id.tv_all_people);
            // isShowAllPeople is read only here, so setIsShowAllPeople must be called before the
            // view is first created to have any effect.
            if (isShowAllPeople) {
                tvAllPeople.setVisibility(View.VISIBLE);
            } else {
                tvAllPeople.setVisibility(View.GONE);
            }
            tvAllPeople.setOnClickListener(mAntiFastClickListener);
            handleWaterMark();
        }
        return rootView;
    }

    /**
     * Appends one page of departments from start to the adapter. For 75 departments and start 60,
     * end is 90, which is past the size, so subList(60, 75) adds the last 15. A start at or beyond
     * the size adds nothing but still refreshes the expand controls. The list passed on is a
     * subList view backed by depts.
     */
    public void setDeptsData(int start) {
        if (depts.size() > 0 && start < depts.size()) {
            int end = start + PAGE_COUNT;
            List<DeptBean> subDepts;
            if (end <= depts.size()) {
                subDepts = depts.subList(start, end);
                mAtDeptAdapter.addData(subDepts);
            } else {
                subDepts = depts.subList(start, depts.size());
                mAtDeptAdapter.addData(subDepts);
            }
        }
        updateMoreView();
    }

    /**
     * Same paging as setDeptsData, applied to contacts and the member adapter: with 40 contacts,
     * start 0 adds 0 to 29 and start 30 adds 30 to 39.
     */
    public void setMembersData(int start) {
        if (contacts.size() > 0 && start < contacts.size()) {
            int end = start + PAGE_COUNT;
            List<ISelectUser> subMembers;
            if (end <= contacts.size()) {
                subMembers = contacts.subList(start, end);
                mAtMemberAdapter.addData(subMembers);
            } else {
                subMembers = contacts.subList(start, contacts.size());
                mAtMemberAdapter.addData(subMembers);
            }
        }
        updateMoreView();
    }

    /**
     * An expand control stays visible while its adapter count is below its list size. For 75
     * departments, counts of 30 and 60 keep the top control shown, and it is hidden once the count
     * reaches 75. The divider follows the department control only.
     */
    public void updateMoreView() {
        int deptCount = mAtDeptAdapter.getCount();
        int memberCount = mAtMemberAdapter.getCount();
        if (deptCount >= depts.size()) {
            mLLExpandAllTop.setVisibility(View.GONE);
            footerTopDivider.setVisibility(View.GONE);
        } else {
            mLLExpandAllTop.setVisibility(View.VISIBLE);
            footerTopDivider.setVisibility(View.VISIBLE);
        }
        if (memberCount >= contacts.size()) {
            mRLExpandAllBottom.setVisibility(View.GONE);
        } else {
            mRLExpandAllBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps that arrive after the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }
        // Both lists route here, so the receiver tells them apart by parent; in the department
        // list, positions count the header view added in onCreateView.
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }

    private void handleWaterMark() {
        // The watermark is applied only when QzCacheManager allows it for the logged-in user's qz
        // id; otherwise the watermark view is left as the layout defines it.
        int companyId = UserInfoManager.getInstance().getLoginInfo().getQzId();
        boolean isCanWater = QzCacheManager.getInstance().isShowWaterMark(companyId, 0);
        if (isCanWater) {
            WatermarkUtil.setUserWatermark((RotateTextView) rootView.findViewById(R.id.v_water_mark));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSelectAtDept(DeptBean deptBean, ImageView imageView) {

    }

    @Override
    public void onSelectAtMember(ISelectUser user, ImageView imageView) {

    }

    private boolean isShowAllPeople;
    private TextView tvAllPeople;

    /**
     * Must be called before onCreateView first runs, since the all-people visibility is set only
     * once there.
     */
    public void setIsShowAllPeople(boolean isShowAllPeople) {
        this.isShowAllPeople = isShowAllPeople;
    }

}
