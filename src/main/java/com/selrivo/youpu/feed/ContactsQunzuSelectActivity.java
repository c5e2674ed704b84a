/*
 * Lets the user pick a visibility scope (public, departments, groups or individual contacts) and,
 * optionally, a set of Quanzi entries to sync with. A VotePresenter holds the scope flags and the
 * chosen depts, groups and users. It is seeded from VoteScopeCache at start and changed by the row
 * clicks, by picker results in onActivityResult and by the contact helper callback. It is written
 * back to VoteScopeCache only when the right nav text is tapped. The Quanzi list comes from an
 * async API call; its result preselects entries passed in through the "qzs" extra, and the chosen
 * ones return as JSON in the result intent when the sync box is checked. Flag values 1, 2, 4 and 8
 * go with the public, department, group and contact rows, and 0 means no scope chosen.
 */
package com.selrivo.youpu.feed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.vote.VoteDeptAdapter;
import com.selrivo.youpu.app.vote.VoteGroupAdapter;
import com.selrivo.youpu.app.vote.VotePresenter;
import com.selrivo.youpu.app.vote.VoteScopeCache;
import com.selrivo.youpu.app.vote.VoteScopeContactsAdapter;
import com.selrivo.youpu.app.vote.VoteScopeContract;
import com.selrivo.youpu.contacts.adapter.QzSelectExpandableAdapter;
import com.selrivo.youpu.view.InterceptCheckBox;
import com.selrivo.youpu.view.SupportRecyclerView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.ScollViewGridView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页 之选择可见人群
 */
public class ContactsQunzuSelectActivity extends MFragmentActivity2 implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, MAsyncTask.OnTaskListener {
    /**
     * Expandable Quanzi list, shown when the sync box gets checked or when onPostExecute matches
     * an entry from "qzs".
     */
    private ExpandableListView spaceListView;
    private NavBar navBar;
    private QzSelectExpandableAdapter qzAdapter;
    private View synchronizeRow;
    private InterceptCheckBox synchronizeCheckBox;
    /**
     * Space id from the "crossSpaceId" extra, passed to each of the three pickers.
     */
    private int spaceId;
    private RelativeLayout publicRow, deptRow, groupRow;
    private View publicDivider, deptDivider, groupDivider;
    /**
     * Receives change notices from scopeManager; openContactPicker also calls it directly after
     * setting users.
     */
    private VoteScopeContract.View2 scopeCallback;
    private VotePresenter scopeManager;
    private SupportRecyclerView deptRecyclerView, groupRecyclerView;
    private ScollViewGridView contactsGridView;
    private VoteDeptAdapter deptAdapter;
    private VoteGroupAdapter groupAdapter;
    private VoteScopeContactsAdapter contactsAdapter;
    /**
     * Quanzi entries preselected by the caller, parsed from the "qzs" extra; they stay null when
     * that extra is empty.
     */
    private List<Quanzi> initialQzs;
    /**
     * When true, the Quanzi list is never requested.
     */
    public boolean shareMode;
    private ImageView publicSelectIcon, deptSelectIcon;
    private ImageView groupSelectIcon, contactsSelectIcon;
    private View deptListDivider;
    private View groupListDivider;
    /**
     * Created on the first contact pick and reused for later ones.
     */
    private ContactsSelectHelper contactsSelectHelper;
    /**
     * The initializer is the default for the "isSaveLocal" extra, so saving stays on unless the
     * caller turns it off.
     */
    private boolean saveLocal = true;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qunzu_select);
        // Must run before initViews, which reads scopeManager and contactsAdapter; both are
        // created in initScopeCallbacks.
        initScopeCallbacks();
        initViews();
    }

    /**
     * Sets the nav bar's right text flag from whether the adapter holds any selected Quanzi; the
     * color is the same in both branches.
     */
    private void updateRightText() {
        if (qzAdapter.getSelectedQz().size() > 0) {
            navBar.setRightText(true, ContextCompat.getColor(this, R.color.main_text_color));
        } else {
            navBar.setRightText(false, ContextCompat.getColor(this, R.color.main_text_color));
        }
    }

    /**
     * Passes this activity as the task listener, so the response is handled in onPreExecute and
     * onPostExecute below.
     */
    protected void loadGroupList() {
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.QUANZI,
                ESNConstants.RequestInterface.INVOKE_GET_QZ_LIST30, null, this, 4);
    }

    /**
     * Shows the loading dialog only for the Quanzi list request.
     */
    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface) {
        if (requestInterface == ESNConstants.RequestInterface.INVOKE_GET_QZ_LIST30) {
            showProgressDialog(getResources().getString(R.string.load_data));
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface, String result) {
        // Dismissed for every request before the switch, so no error or size branch below can
        // leave the dialog up.
        dismissProgressDialog();
        switch (requestInterface) {
            case INVOKE_GET_QZ_LIST30:
                Jmodel jmodel = GsonUtils.getJmodel(result, new TypeToken<List<Quanzi>>() {
                }.getType());
                // Any error_code other than "0" re-parses the body with no data type so the error
                // can be shown from the raw model.
                if (!jmodel.getError_code().equals("0")) {
                    jmodel = GsonUtils.getJmodel(result, null);
                    HttpResultUtil.showErrorByTipLevel(this, jmodel);
                } else {
                    List<Quanzi> qzs = (List<Quanzi>) jmodel.getData();
                    // With one entry or none, the sync row is never made visible from here and
                    // nothing is preselected.
                    if (qzs.size() > 1) {
                        synchronizeRow.setVisibility(View.VISIBLE);
                        qzAdapter.setQzs(qzs);
                        boolean hasSelected = false;
                        if (initialQzs != null) {
                            // For each preselected entry, a top-level item with the same id is
                            // added; child lists are searched only on top-level items whose id
                            // differs. Example: wanted id 7, server list [3 with children (7, 9),
                            // 5]: item 3 misses, its child 7 matches and is added; item 5 misses
                            // and has no children to search.
                            for (Quanzi qz : initialQzs) {
                                for (Quanzi qzOri : qzs) {
                                    if (qz.getQzId() == qzOri.getQzId()) {
                                        hasSelected = true;
                                        qzAdapter.addSelectedQz(qzOri);
                                    } else {
                                        if (qzOri.getSubChildren() != null) {
                                            for (Quanzi childQz : qzOri.getSubChildren()) {
                                                if (qz.getQzId() == childQz.getQzId()) {
                                                    hasSelected = true;
                                                    qzAdapter.addSelectedQz(childQz);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (hasSelected) {
                            // Checking an unchecked box fires the change listener set in
                            // initViews, which also switches scope to public and clears depts,
                            // groups and users.
                            synchronizeCheckBox.setChecked(true);
                            spaceListView.setVisibility(View.VISIBLE);
                            // Sizes the list to all its rows, so it shows fully when nested in a
                            // scrolling layout.
                            Util.setListViewHeightBasedOnChildren(spaceListView);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Selects the tapped child Quanzi; returning true marks the click handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Quanzi qz = (Quanzi) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        qzAdapter.setSelectedQz(qz);
        updateRightText();
        return true;
    }

    /**
     * Returning true marks the click handled, so the list's default expand or collapse of the
     * group does not run; the tap only selects the group Quanzi.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Quanzi qz = (Quanzi) parent.getExpandableListAdapter().getGroup(groupPosition);
        qzAdapter.setSelectedQz(qz);
        updateRightText();
        return true;
    }

    private void initViews() {
        // One debounced listener for all rows and nav buttons, dispatched by view id.
        AntiFastClickListener listener = new AntiFastClickListener() {

            @Override
            protected void onValidClick(View v) {
                int id = v.getId();
                if (id == R.id.rl_public) {
                    publicSelectIcon.setVisibility(View.VISIBLE);
                    deptSelectIcon.setVisibility(View.GONE);
                    groupSelectIcon.setVisibility(View.GONE);
                    contactsSelectIcon.setVisibility(View.GONE);
                    // Public scope: shows only the public check icon, sets mode 1 and clears the
                    // presenter's lists.
                    scopeManager.setScopeMode(1);
                    // 清空可见范围和已选人
                    scopeManager.reset();

                    // The adapters are refilled from the presenter after reset, so the chips and
                    // contact grid empty along with the scope.
                    deptAdapter.setDepts(scopeManager.getDepts());
                    deptAdapter.notifyDataSetChanged();
                    groupAdapter.setGroups(scopeManager.getGroups());
                    groupAdapter.notifyDataSetChanged();
                    contactsAdapter.updateUsers(scopeManager.getSelectedUsers());
                    contactsAdapter.notifyDataSetChanged();
                    deptListDivider.setVisibility(View.GONE);
                    groupListDivider.setVisibility(View.GONE);

                } else if (id == R.id.rl_dept) {
                    openDeptPicker();

                } else if (id == R.id.rl_group) {
                    openGroupPicker();

                } else if (id == R.id.rl_contacts) {
                    openContactPicker();

                } else if (id == R.id.nav_left_bt) {
                    onBackPressed();

                } else if (id == R.id.nav_right_tv) {
                    // Confirm: stops with a toast when no scope is set; otherwise copies the
                    // presenter state into VoteScopeCache so the next launch restores it.
                    if (!checkScopeSelected()) {
                        return;
                    }
                    VoteScopeCache.setDepts(scopeManager.getDepts());
                    VoteScopeCache.setUsers(scopeManager.getSelectedUsers());
                    VoteScopeCache.setGroups(scopeManager.getGroups());
                    // Both the scope and the scope mode in the cache receive the same flags value.
                    VoteScopeCache.setScope(scopeManager.getScopeFlags());
                    VoteScopeCache.setScopeMode(scopeManager.getScopeFlags());
                    // Controlled by the "isSaveLocal" extra.
                    if (saveLocal)
                        VoteScopeCache.saveContacts(scopeManager.getGroups(), scopeManager.getDepts(), scopeManager.getSelectedUsers());
                    Intent i = new Intent();
                    // When the box is unchecked the intent carries no "qzs", but the result is
                    // still RESULT_OK.
                    if (synchronizeCheckBox.isChecked()) {
                        i.putExtra("qzs", GsonUtils.toJson(qzAdapter.getSelectedQz()));
                    }
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        };
        // Falls back to the current user's qz id when the caller gives no space id.
        spaceId = getIntent().getIntExtra("crossSpaceId", UserInfoManager.getInstance().getQzId());
        shareMode = getIntent().getBooleanExtra("EXTRA_SHARE", false);
        saveLocal = getIntent().getBooleanExtra("isSaveLocal", saveLocal);
        // An empty or missing "qzs" leaves initialQzs null, so onPostExecute selects nothing.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("qzs"))) {
            initialQzs = (List<Quanzi>) GsonUtils.toObject(getIntent().getStringExtra("qzs"), new TypeToken<List<Quanzi>>() {
            }.getType());
        }
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(listener);
        synchronizeRow = findViewById(R.id.rl_synchronize);
        synchronizeCheckBox = (InterceptCheckBox) findViewById(R.id.cb_synchronize);
        synchronizeCheckBox.setOnClickListener(listener);
        // Toggling is allowed only under public scope (1) or no scope (0): those empty branches
        // fall through to return false, and any other scope shows the toast and returns true.
        synchronizeCheckBox.setOnInterceptListener(new InterceptCheckBox.OnInterceptListener() {
            @Override
            public boolean intercept() {
                // 只有公开范围或未选范围时才允许同步
                if (scopeManager.hasScope(1)) {
                } else if (scopeManager.hasScope(0)) {
                } else {
                    ToastUtil.showToast(ContactsQunzuSelectActivity.this, R.string.please_choose_public_first);
                    return true;
                }
                return false;
            }
        });
        synchronizeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means the same as tapping the public row, plus showing and sizing the
                // Quanzi list; unchecked only hides the list.
                if (b) {
                    publicSelectIcon.setVisibility(View.VISIBLE);
                    deptSelectIcon.setVisibility(View.GONE);
                    groupSelectIcon.setVisibility(View.GONE);
                    contactsSelectIcon.setVisibility(View.GONE);
                    scopeManager.setScopeMode(1);
                    scopeManager.reset();
                    deptAdapter.setDepts(scopeManager.getDepts());
                    deptAdapter.notifyDataSetChanged();
                    groupAdapter.setGroups(scopeManager.getGroups());
                    groupAdapter.notifyDataSetChanged();
                    contactsAdapter.updateUsers(scopeManager.getSelectedUsers());
                    contactsAdapter.notifyDataSetChanged();
                    spaceListView.setVisibility(View.VISIBLE);
                    Util.setListViewHeightBasedOnChildren(spaceListView);
                } else {
                    spaceListView.setVisibility(View.GONE);
                }
            }
        });
        // Assigned after the checkbox listeners are registered; they read the field only when they
        // fire.
        spaceListView = findViewById(R.id.lv_space);
        qzAdapter = new QzSelectExpandableAdapter(this);
        spaceListView.setAdapter(qzAdapter);
        spaceListView.setOnGroupClickListener(this);
        spaceListView.setOnChildClickListener(this);

        // Lets the user dismiss the loading dialog while the list request runs.
        setProgressCancelable(true);

        //init dept and user relative
        publicSelectIcon = findViewById(R.id.public_select_iv);
        // Icons start from the flags restored by restoreSavedScope.
        if (scopeManager.hasScope(1)) {
            publicSelectIcon.setVisibility(View.VISIBLE);
        } else {
            publicSelectIcon.setVisibility(View.GONE);
        }
        publicRow = (RelativeLayout) findViewById(R.id.rl_public);
        publicRow.setOnClickListener(listener);
        publicDivider = findViewById(R.id.v_public_divider);

        deptSelectIcon = findViewById(R.id.dept_select_iv);
        deptRow = (RelativeLayout) findViewById(R.id.rl_dept);
        deptRow.setOnClickListener(listener);

        groupSelectIcon = findViewById(R.id.group_select_iv);
        groupRow = findViewById(R.id.rl_group);
        groupRow.setOnClickListener(listener);

        contactsSelectIcon = findViewById(R.id.contacts_select_iv);
        findViewById(R.id.rl_contacts).setOnClickListener(listener);

        deptRecyclerView = findViewById(R.id.rcv_dept);
        // Flexbox wraps the dept chips onto several rows.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        deptRecyclerView.setLayoutManager(flexboxLayoutManager);
        deptAdapter = new VoteDeptAdapter();
        deptAdapter.setDepts(scopeManager.getDepts());
        deptRecyclerView.setAdapter(deptAdapter);
        // Tapping a chip removes that dept under flag 2; the adapter is not touched here, as
        // onDeptsChanged refills it.
        deptAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                scopeManager.removeItem(2, deptAdapter.getDept(i));
            }
        });

        groupRecyclerView = findViewById(R.id.rcv_group);
        FlexboxLayoutManager flexboxLayoutManager1 = new FlexboxLayoutManager(this);
        groupRecyclerView.setLayoutManager(flexboxLayoutManager1);
        groupAdapter = new VoteGroupAdapter();
        groupAdapter.setGroups(scopeManager.getGroups());
        groupRecyclerView.setAdapter(groupAdapter);
        // Same as the dept chips, with flag 4, refilled by onGroupsChanged.
        groupAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                scopeManager.removeItem(4, groupAdapter.getGroup(i));
            }
        });
        contactsGridView = findViewById(R.id.contacts_gridview);
        // contactsAdapter already exists here because initScopeCallbacks runs first.
        contactsGridView.setNumColumns(5);
        contactsGridView.setAdapter(contactsAdapter);

        groupListDivider = findViewById(R.id.v_group_list_divider);
        deptListDivider = findViewById(R.id.v_dept_list_divider);
        deptDivider = findViewById(R.id.v_dept_divider);
        groupDivider = findViewById(R.id.v_group_divider);

        // Dept and group rows show their icon and list divider only when their flag was restored
        // as set.
        if (scopeManager.hasScope(2)) {
            deptSelectIcon.setVisibility(View.VISIBLE);
            deptListDivider.setVisibility(View.VISIBLE);
        } else {
            deptSelectIcon.setVisibility(View.GONE);
            deptListDivider.setVisibility(View.GONE);
        }

        if (scopeManager.hasScope(4)) {
            groupSelectIcon.setVisibility(View.VISIBLE);
            groupListDivider.setVisibility(View.VISIBLE);
        } else {
            groupSelectIcon.setVisibility(View.GONE);
            groupListDivider.setVisibility(View.GONE);
        }
        if (scopeManager.hasScope(8)) {
            contactsSelectIcon.setVisibility(View.VISIBLE);
        } else {
            contactsSelectIcon.setVisibility(View.GONE);
        }
        boolean tag = false;
        // An "ident" value of "outer" marks the user for the reduced layout below.
        String identValue = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "ident", "");
        if (!TextUtils.isEmpty(identValue) && identValue.equals("outer")) {
            tag = true;
        }
        // Hides the public, dept and group rows with their dividers and lists, leaving only the
        // contacts row visible.
        if (tag) {
            deptRow.setVisibility(View.GONE);
            deptDivider.setVisibility(View.GONE);
            deptRecyclerView.setVisibility(View.GONE);
            deptListDivider.setVisibility(View.GONE);
            groupRow.setVisibility(View.GONE);
            groupDivider.setVisibility(View.GONE);
            groupRecyclerView.setVisibility(View.GONE);
            groupListDivider.setVisibility(View.GONE);
            publicRow.setVisibility(View.GONE);
            publicDivider.setVisibility(View.GONE);
        }
        // The Quanzi list is requested only when neither share mode nor the reduced layout
        // applies.
        if (!shareMode
                && !tag) {
            loadGroupList();
        }
    }

    /**
     * Flag 0 is treated as no scope chosen, which blocks the confirm.
     */
    private boolean checkScopeSelected() {
        //必须选择可见范围
        if (scopeManager.hasScope(0)) {
            ToastUtil.showLowToast(context, getString(R.string.please_select_feed_one_scope));
            return false;
        }
        return true;
    }

    private void initScopeCallbacks() {
        // Presenter callbacks: an emptied list also clears its flag and hides its icon, so an
        // empty selection is not left flagged as set.
        scopeCallback = new VoteScopeContract.View2() {
            @Override
            public void showSelectedUsers(List<ISelectUser> users) {
                contactsAdapter.updateUsers(users);
            }

            @Override
            public void onDeptsChanged() {
                // Example: removing the last dept chip leaves an empty list, which clears flag 2
                // and hides the icon and divider.
                if (CollectionsUtil.isListEmpty(scopeManager.getDepts())) {
                    deptSelectIcon.setVisibility(View.GONE);
                    scopeManager.clearScope(2);
                    deptListDivider.setVisibility(View.GONE);
                } else {
                    deptListDivider.setVisibility(View.VISIBLE);
                }
                deptAdapter.setDepts(scopeManager.getDepts());
                deptAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGroupsChanged() {
                if (CollectionsUtil.isListEmpty(scopeManager.getGroups())) {
                    groupSelectIcon.setVisibility(View.GONE);
                    scopeManager.clearScope(4);
                    groupListDivider.setVisibility(View.GONE);
                } else {
                    groupListDivider.setVisibility(View.VISIBLE);
                }
                groupAdapter.setGroups(scopeManager.getGroups());
                groupAdapter.notifyDataSetChanged();
            }

            @Override
            public void refreshSelectedUsers(List<ISelectUser> users) {
                // Contacts have no list divider, so only the icon and flag 8 are cleared.
                if (CollectionsUtil.isListEmpty(users)) {
                    contactsSelectIcon.setVisibility(View.GONE);
                    scopeManager.clearScope(8);
                }
                contactsAdapter.updateUsers(users);
            }
        };

        // Saved state is restored before the contacts adapter is created, so the adapter starts
        // with the restored users.
        scopeManager = new VotePresenter(this, scopeCallback);
        restoreSavedScope();
        contactsAdapter = new VoteScopeContactsAdapter(this);
        // The remove action toggles the adapter's select mode and redraws the grid.
        contactsAdapter.setItemClickListener(new VoteScopeContactsAdapter.MemberActionListener() {
            @Override
            public void onRemoveClick() {
                if (contactsAdapter.isSelectMode()) {
                    contactsAdapter.setSelectMode(false);
                } else {
                    contactsAdapter.setSelectMode(true);
                }
                contactsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAddClick() {
            }
        });
        contactsAdapter.updateUsers(scopeManager.getSelectedUsers());
        // Gives the adapter the presenter so its actions can act on the shared selection.
        contactsAdapter.setPresenter(scopeManager);
    }

    /**
     * Builds fresh lists from VoteScopeCache so edits here leave the cached lists untouched until
     * confirm writes them back.
     */
    private void restoreSavedScope() {
        if (!CollectionsUtil.isListEmpty(VoteScopeCache.getDepts())) {
            // Each cached dept is cloned into a new list; an empty or missing cache list leaves
            // the presenter's default.
            List<DeptBean> depts = new ArrayList<>();
            for (DeptBean dept : VoteScopeCache.getDepts()) {
                depts.add((DeptBean) dept.clone());
            }
            scopeManager.setDepts(depts);
        }
        if (!CollectionsUtil.isListEmpty(VoteScopeCache.getUsers())) {
            List<ISelectUser> users = new ArrayList<>();
            for (ISelectUser copy : VoteScopeCache.getUsers()) {
                // Users are rebuilt as SelectBean.UserBean carrying only id, name and avatar.
                SelectBean.UserBean user = new SelectBean.UserBean();
                user.setId(copy.getId());
                user.setName(copy.getName());
                user.setAvatar(copy.getAvatar());
                users.add(user);
            }
            scopeManager.setUsers(users);
        }
        if (!CollectionsUtil.isListEmpty(VoteScopeCache.getGroups())) {
            List<QunzuData> groups = new ArrayList<>();
            for (QunzuData doc : VoteScopeCache.getGroups()) {
                groups.add((QunzuData) doc.clone());
            }
            scopeManager.setGroups(groups);
        }
        // Flags are restored whatever the lists held, so a cached flag can be set with an empty
        // list.
        scopeManager.setScopeFlags(VoteScopeCache.getScope());
    }

    /**
     * 打开群组选择器
     */
    private void openGroupPicker() {
        // Group picker class comes from the inject manager; when none is registered the tap does
        // nothing. Request code 2 is handled in onActivityResult.
        Class claz = ContactsInjectManager.getInstance().getContactsSelectQunzuUIClass();
        if (claz == null)
            return;
        Intent intent = new Intent(this, claz);
        intent.putExtra("model_select", 1);
        //已选中的
        intent.putExtra("select_list", (Serializable) scopeManager.getGroups());
        intent.putExtra("group_type", "0");

        // Same space id as the dept and contact pickers.
        intent.putExtra("extra_space_id", spaceId);
        startActivityForResult(intent, 2);
    }

    /**
     * 打开通讯录选择器
     */
    private void openDeptPicker() {
        // Dept picker, request code 1; it is a no-op when no picker class is registered.
        Class claz = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        if (claz == null)
            return;
        Intent intent = new Intent(context, claz);
        intent.setAction("intent.action.dept");
        intent.putExtra("extra_select_group", SelectGroupData.SelectCategory.SELECT_DEPT.getIntValue());
        // Integer.MAX_VALUE leaves the number of picked depts without any practical limit.
        intent.putExtra("max_num", Integer.MAX_VALUE);
        intent.putExtra("model", 1);//选择模式
        intent.putExtra("nav_title", getString(R.string.select_dept));

        // Current depts are sent as one JSON string each; null entries are skipped, so
        // selected_num counts only what was sent.
        if (scopeManager.getDepts() != null && scopeManager.getDepts().size() > 0) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < scopeManager.getDepts().size(); i++) {
                if (scopeManager.getDepts().get(i) != null)
                    list.add(GsonUtils.toJson(scopeManager.getDepts().get(i)));
            }
            intent.putStringArrayListExtra("extra_selected_list", list);
            intent.putExtra("extra_selected_del", true);
            intent.putExtra("selected_num", list.size());
        }
        intent.putExtra("extra_space_id", spaceId);
        intent.putExtra("extra_dept_type", 0);
        startActivityForResult(intent, 1);
    }

    private void openContactPicker() {
        // Lazy creation keeps one helper for every later pick.
        if (contactsSelectHelper == null) {
            contactsSelectHelper = new ContactsSelectHelper();
        }
        ContactSelectInput input = ContactSelectInput.newInput();
        input.navTitle = getString(R.string.select_contact);
        input.model = 1;
        input.selectedDel = true;
        // Caps the contact pick at 1500 users and starts from the users already chosen.
        input.maxNum = 1500;
        input.selectSourceType = 1;
        input.initSelectDatas = scopeManager.getSelectedUsers();
        // The current time in milliseconds is passed as a string argument; the picked users come
        // back through onResult.
        contactsSelectHelper.startSelectUser(context, 1, spaceId, System.currentTimeMillis() + "", 3, input, new ICallback() {
            @Override
            public void onResult(Object t) {
                List<ISelectUser> selected = (List<ISelectUser>) t;
                handleSelected(selected);
            }

            public void handleSelected(List<ISelectUser> selected) {
                // Posting to the main handler keeps the view and presenter updates on the UI
                // thread whichever thread delivers the result.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!CollectionsUtil.isListEmpty(selected)) {
                            publicSelectIcon.setVisibility(View.GONE);
                            contactsSelectIcon.setVisibility(View.VISIBLE);
                            scopeManager.setScopeMode(8);
                            // Any non-empty pick switches to contact scope 8 and unchecks sync;
                            // the change listener then hides the Quanzi list.
                            synchronizeCheckBox.setChecked(false);
                        } else {
                            contactsSelectIcon.setVisibility(View.GONE);
                            scopeManager.clearScope(8);
                        }
                        // Set even when the pick is empty, so an empty result clears the chosen
                        // users.
                        scopeManager.setUsers(selected);
                        scopeCallback.showSelectedUsers(scopeManager.getSelectedUsers());
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the current scope unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 2: //群组选择
                // Groups return as a serializable list under "data2"; a non-empty list switches to
                // group scope 4 and unchecks sync.
                List<QunzuData> list = (List<QunzuData>) data.getSerializableExtra("data2");
                if (!CollectionsUtil.isListEmpty(list)) {
                    publicSelectIcon.setVisibility(View.GONE);
                    groupSelectIcon.setVisibility(View.VISIBLE);
                    scopeManager.setScopeMode(4);
                    groupListDivider.setVisibility(View.VISIBLE);
                    synchronizeCheckBox.setChecked(false);
                } else {
                    groupSelectIcon.setVisibility(View.GONE);
                    scopeManager.clearScope(4);
                    groupListDivider.setVisibility(View.GONE);
                }
                // Both the chips and the presenter get the returned list as is.
                groupAdapter.setGroups(list);
                groupAdapter.notifyDataSetChanged();
                scopeManager.setGroups(list);
                break;
            case 1: //通讯录部门
                if (data == null)
                    return;
                ArrayList<String> list1 = data.getStringArrayListExtra("data2");
                List<DeptBean> depts = new ArrayList<>();
                // A failed parse ends the loop but keeps what was parsed so far: if the third of
                // five strings fails, depts holds the first two. A missing "data2" list throws
                // here too and leaves depts empty, which clears dept scope.
                try {
                    for (int i = 0; i < list1.size(); i++) {
                        if (!TextUtils.isEmpty(list1.get(i)))
                            depts.add((DeptBean) GsonUtils.toObject(list1.get(i), DeptBean.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-empty result switches to dept scope 2 and unchecks sync; an empty one
                // clears flag 2.
                if (!CollectionsUtil.isListEmpty(depts)) {
                    publicSelectIcon.setVisibility(View.GONE);
                    deptSelectIcon.setVisibility(View.VISIBLE);
                    scopeManager.setScopeMode(2);
                    deptListDivider.setVisibility(View.VISIBLE);
                    synchronizeCheckBox.setChecked(false);
                } else {
                    deptSelectIcon.setVisibility(View.GONE);
                    scopeManager.clearScope(2);
                    deptListDivider.setVisibility(View.GONE);
                }
                scopeManager.setDepts(depts);
                // The chips are refilled from the presenter after setDepts, not from the parsed
                // list.
                deptAdapter.setDepts(scopeManager.getDepts());
                deptAdapter.notifyDataSetChanged();
                break;

        }
    }
}
