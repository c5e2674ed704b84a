/*
 * Shows a list of common phone numbers grouped under headers, plus a drop-down panel of groups
 * that filters the list by requesting data again. onCreate sends the first request with the "all"
 * id; each response fills the expandable list, expands every header, and rebuilds the group list
 * with an "all" entry at the front. Picking a different group in the panel marks it selected in
 * the group adapter, updates the title, flips the panel and requests that group's numbers. Tapping
 * a number asks for call permission and then dials it. The group adapter's selected id is the
 * state shared by the click handler and the response handler.
 */
package com.selrivo.youpu.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.AdCommonTelAdapter;
import com.selrivo.youpu.contacts.adapter.AdCommonTelGroupAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.util.ContactsClickListenerUtil;
import com.selrivo.youpu.contacts.vo.CommonTelRespBean;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.TabFragment;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用电话
 */

public class CommonTelFragment extends TabFragment {
    /**
     * Id of the "all" entry that each response inserts at the front of the group list; it equals
     * the -1 that onCreate requests first, so the first load matches the entry shown as selected.
     */
    public static final int GROUP_ALL_ID = -1;

    private View rootView;

    private INavBar inavBar;
    protected IProgressDialog progressDialog;
    private View.OnClickListener onClickListener;

    protected ListView listView;
    private TextView mTvEmpty;

    private AdCommonTelAdapter mAdCommonTelAdapter;
    private AdCommonTelGroupAdapter mAdCommonTelGroupAdapter;
    private RelativeLayout mRlGroupTitle;

    private ExpandableListView mElvTel;

    /**
     * Circle id from the "qz_id" argument; stays 0 when no arguments were set, and is sent with
     * every request.
     */
    private int mQzId;

    /**
     * The bundle is expected to carry an int under "qz_id", which onCreate reads.
     */
    public static CommonTelFragment newInstance(final Bundle bundle) {
        CommonTelFragment fragment = new CommonTelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IProgressDialog) {
            this.progressDialog = (IProgressDialog) context;
        }
        if (context instanceof INavBar) {
            this.inavBar = (INavBar) context;
        }
        if (context instanceof View.OnClickListener) {
            this.onClickListener = (View.OnClickListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQzId = getArguments().getInt("qz_id");
        }
        // Loads all groups at first; later loads come only from picking a group in the panel.
        requestCommonTel(-1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view inflated earlier, so adapters and listeners from initView are not set up
        // again when the view is recreated.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_common_tel, container, false);
        initView();
        return rootView;
    }

    protected void initView() {
        ListView lvGroup = (ListView) rootView.findViewById(R.id.lv_group);
        mElvTel = (ExpandableListView) rootView.findViewById(R.id.elv_tel);
        final View prlGroup = rootView.findViewById(R.id.prl_group);
        final ImageView ivGroupIcon = (ImageView) rootView.findViewById(R.id.iv_group_title_icon);
        final TextView tvGroupTitle = (TextView) rootView.findViewById(R.id.tv_group_title);
        mTvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        // Tapping either the title bar or the panel area flips the panel, so the panel can be
        // closed by tapping it as well as by tapping the title.
        View.OnClickListener onClickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_group_title:
                        toggleGroup(prlGroup, ivGroupIcon);
                        break;
                    case R.id.prl_group:
                        toggleGroup(prlGroup, ivGroupIcon);
                        break;
                    default:
                        break;
                }
            }
        };
        mRlGroupTitle = (RelativeLayout) rootView.findViewById(R.id.rl_group_title);
        mRlGroupTitle.setOnClickListener(onClickListener1);
        prlGroup.setOnClickListener(onClickListener1);
        mAdCommonTelAdapter = new AdCommonTelAdapter(getContext());
        mAdCommonTelGroupAdapter = new AdCommonTelGroupAdapter(getContext());
        mElvTel.setAdapter(mAdCommonTelAdapter);
        // Returning true consumes header taps, so groups cannot be collapsed by the user; each
        // load expands them all.
        mElvTel.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        mElvTel.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final CommonTelRespBean.DataBean.TypeDetailBean.TelBean child
                        = (CommonTelRespBean.DataBean.TypeDetailBean.TelBean) mAdCommonTelAdapter.getChild(groupPosition, childPosition);
                // Taps on rows with no phone, or after the fragment has left its activity, are
                // consumed and do nothing.
                if (getActivity() == null || child == null || StringUtil.isEmptyOrNull(child.getPhone())) {
                    return true;
                }
                ((MFragmentActivity) getActivity()).requestPermission(19,
                        new String[]{"android.permission.CALL_PHONE"},
                        new PermissionCallBack() {
                            @Override
                            public void permissionResult(String[] permissions, String[] deniedPermissions) {
                                // Dials only when the callback reports a non-empty permissions
                                // array, using the service name and phone of the row captured as
                                // child.
                                if (permissions != null && permissions.length > 0) {
                                    ContactsClickListenerUtil.callUser(getActivity(), child.getServiceName(), child.getPhone());
                                }
                            }
                        });
                return true;
            }
        });
        lvGroup.setAdapter(mAdCommonTelGroupAdapter);
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int currentGroupId = mAdCommonTelGroupAdapter.getSelectedId();
                CommonTelRespBean.DataBean.TypeBean group = mAdCommonTelGroupAdapter.getItem(position);
                // Picking the group that is already selected returns early, so it neither
                // refetches nor flips the panel.
                if (group == null || group.getId() == currentGroupId) {
                    return;
                }
                mAdCommonTelGroupAdapter.setSelectedId(group.getId());
                tvGroupTitle.setText(group.getName());
                mAdCommonTelGroupAdapter.notifyDataSetChanged();
                // Flips the panel after a choice, which hides it when it is showing.
                toggleGroup(prlGroup, ivGroupIcon);
                requestCommonTel(group.getId());
            }
        });
    }

    @Override
    protected void pullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    protected void pullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    protected void itemClick(AdapterView<?> parent, View view, int displayPosition, long id) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports that nothing came from cache; data only arrives through requestCommonTel.
     */
    @Override
    protected boolean getDataFromCache() {
        return false;
    }

    @Override
    protected void saveDataToCache() {

    }


    /**
     * Asks ContactsManager for circle mQzId's numbers in groupId (GROUP_ALL_ID for every group),
     * then refreshes both adapters from the response.
     */
    private void requestCommonTel(int groupId) {
        ContactsManager.requestCommonTelList(mQzId, groupId, new ResultCallback() {
            @Override
            public void onResult(int typeId, Object result) {
                handleResult(typeId, (CommonTelRespBean) result);
            }

            public void handleResult(int typeId, CommonTelRespBean result) {
                // When the status or response check fails, neither list is changed.
                if (!ResponseHelper.checkStatusAndResponse(getActivity(), typeId, result)) {
                    return;
                }
                CommonTelRespBean.DataBean data = result.getData();
                if (data == null) {
                    ToastUtil.showShortToast(getActivity(), R.string.result_is_empty);
                    return;
                }
                // The number list is set even when null; only the expand loop below is guarded
                // against null.
                mAdCommonTelAdapter.setData(data.getTelList());
                mAdCommonTelAdapter.notifyDataSetChanged();
                if (data.getTelList() != null) {
                    // Expands one header per entry, so every number is visible right after the
                    // load.
                    for (int i = 0; i < data.getTelList().size(); i++) {
                        mElvTel.expandGroup(i);
                    }
                }
                List<CommonTelRespBean.DataBean.TypeBean> typeBeanList = data.getTypeList();
                if (typeBeanList == null) {
                    // A missing type list becomes an empty one, so the panel still shows the "all"
                    // entry on its own.
                    typeBeanList = new ArrayList<>();
                }
                CommonTelRespBean.DataBean.TypeBean groupAll = new CommonTelRespBean.DataBean.TypeBean();
                groupAll.setId(GROUP_ALL_ID);
                // getString needs an attached fragment; if the response arrives after detach, the
                // entry is added without a name.
                if (isAdded()) {
                    groupAll.setName(getString(R.string.address_tel_group_all));
                }
                // Inserted at index 0 of the list from the response, so "all" is always the first
                // row of the panel.
                typeBeanList.add(0, groupAll);
                int selectedId = mAdCommonTelGroupAdapter.getSelectedId();
                // An id of 0 or less counts as no selection and becomes GROUP_ALL_ID; a positive
                // id stays. For example, after picking group 5, the response for 5 keeps 5
                // selected instead of falling back to "all".
                if (selectedId <= 0) {
                    mAdCommonTelGroupAdapter.setSelectedId(GROUP_ALL_ID);
                }
                mAdCommonTelGroupAdapter.setGroups(typeBeanList);
                mAdCommonTelGroupAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads the open or closed state from the panel's visibility, so no separate flag is kept.
     * Opening sets the main_page_bg title background and an up triangle; closing sets
     * main_content_bg and a down triangle.
     */
    private void toggleGroup(View prlGroup, ImageView ivGroupIcon) {
        if (prlGroup.getVisibility() == View.GONE) {
            mRlGroupTitle.setBackgroundResource(R.color.main_page_bg);
            prlGroup.setVisibility(View.VISIBLE);
            ivGroupIcon.setImageResource(R.drawable.addressbook_icon_up_triangle);
        } else {
            mRlGroupTitle.setBackgroundResource(R.color.main_content_bg);
            prlGroup.setVisibility(View.GONE);
            ivGroupIcon.setImageResource(R.drawable.addressbook_icon_down_triangle);
        }
    }
}
