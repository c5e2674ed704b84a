/*
 * Lets the user choose who a vote reaches: the public scope, picked departments, picked groups or
 * picked contacts, each shown as a row with a tick and, for the last three, a list of what was
 * picked. A VotePresenter holds the working choice. loadSelection fills it from VoteScopeCache.
 * The department and group pickers answer through onActivityResult, and the contact picker answers
 * through a callback. Each change is copied into the three adapters and into the tick and divider
 * views. Confirming from the nav bar writes the choice back to VoteScopeCache and finishes, while
 * going back leaves the cache as it was.
 */
package com.selrivo.youpu.app.vote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.view.SupportRecyclerView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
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
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.ScollViewGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 投票
 */

public class VoteScopeActivity extends MFragmentActivity2 {

    private NavBar navBar;
    private ImageView publicSelectIv;
    private RelativeLayout publicRow;
    private View publicDivider;

    private ImageView deptSelectIv;
    private RelativeLayout deptRow;
    private View deptDivider;
    private SupportRecyclerView deptRecyclerView;
    private View deptListDivider;

    private ImageView groupSelectIv;
    private RelativeLayout groupRow;
    private SupportRecyclerView groupRecyclerView;
    private View groupListDivider;
    private View groupDivider;

    private ImageView contactsSelectIv;
    private ScollViewGridView contactsGridView;

    private VoteScopeContactsAdapter contactsAdapter;
    private VoteDeptAdapter deptAdapter;
    private VoteGroupAdapter groupAdapter;
    // scope flags: 1 public, 2 departments, 4 groups, 8 contacts; 0 means nothing chosen
    private VotePresenter selection;
    /**
     * Created the first time the contact picker is opened, then reused for later launches.
     */
    private ContactsSelectHelper contactsSelectHelper;
    /**
     * Receives the presenter's change callbacks, and the contact picker result also calls it
     * directly to redraw the grid.
     */
    private VoteScopeContract.View2 selectChangeListener;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.vote_scope);
        // initAdapters must run before initViews. initViews reads selection (hasScope, getDepts,
        // getGroups) and binds contactsAdapter to the grid, so swapping the calls would leave both
        // fields null there.
        initAdapters();
        initViews();

    }

    private void initViews() {
        // One debounced listener serves the nav bar and all four rows, branching on the id of the
        // clicked view.
        final AntiFastClickListener clickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View view) {
                final int viewId = view.getId();
                if (viewId == R.id.rl_public) {
                    publicSelectIv.setVisibility(View.VISIBLE);
                    deptSelectIv.setVisibility(View.GONE);
                    groupSelectIv.setVisibility(View.GONE);
                    contactsSelectIv.setVisibility(View.GONE);
                    // Choosing public sets mode 1 and then calls reset(). All three lists are then
                    // reloaded from whatever the presenter now holds, and the list dividers are
                    // hidden, so the screen matches the presenter's state.
                    selection.setScopeMode(1);

                    selection.reset();

                    deptAdapter.setDepts(selection.getDepts());
                    deptAdapter.notifyDataSetChanged();
                    groupAdapter.setGroups(selection.getGroups());
                    groupAdapter.notifyDataSetChanged();
                    contactsAdapter.updateUsers(selection.getSelectedUsers());
                    contactsAdapter.notifyDataSetChanged();

                    deptListDivider.setVisibility(View.GONE);
                    groupListDivider.setVisibility(View.GONE);

                } else if (viewId == R.id.rl_dept) {
                    // The department, group and contact rows open pickers rather than toggling;
                    // their ticks change only when a picker answers.
                    launchDeptPicker();
                } else if (viewId == R.id.rl_group) {
                    launchGroupPicker();
                } else if (viewId == R.id.rl_contacts) {
                    launchContactPicker();
                } else if (viewId == R.id.nav_left_bt) {
                    // Leaving this way skips the cache writes below, so edits made on this screen
                    // are not kept for the next launch.
                    VoteScopeActivity.this.onBackPressed();
                } else if (viewId == R.id.nav_right_tv) {
                    // Nothing is stored unless checkSelection passes. These four cache writes are
                    // exactly what loadSelection reads when this screen opens again.
                    if (checkSelection()) {
                        VoteScopeCache.setDepts(selection.getDepts());
                        VoteScopeCache.setUsers(selection.getSelectedUsers());
                        VoteScopeCache.setGroups(selection.getGroups());
                        VoteScopeCache.setScope(selection.getScopeFlags());

                        finish();
                    }
                }
            }
        };

        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);

        publicSelectIv = (ImageView) findViewById(R.id.public_select_iv);
        // Ticks start from the restored scope flags. Flag 1 is checked here, and 2, 4 and 8 are
        // checked further down, once the dividers they also control have been looked up.
        if (selection.hasScope(1)) {
            publicSelectIv.setVisibility(View.VISIBLE);
        } else {
            publicSelectIv.setVisibility(View.GONE);
        }

        publicRow = (RelativeLayout) findViewById(R.id.rl_public);
        publicRow.setOnClickListener(clickListener);
        publicDivider = findViewById(R.id.v_public_divider);

        deptSelectIv = (ImageView) findViewById(R.id.dept_select_iv);

        deptRow = (RelativeLayout) findViewById(R.id.rl_dept);
        deptRow.setOnClickListener(clickListener);

        groupSelectIv = (ImageView) findViewById(R.id.group_select_iv);

        groupRow = (RelativeLayout) findViewById(R.id.rl_group);
        groupRow.setOnClickListener(clickListener);

        contactsSelectIv = (ImageView) findViewById(R.id.contacts_select_iv);

        View contactsRow = findViewById(R.id.rl_contacts);
        contactsRow.setOnClickListener(clickListener);

        deptRecyclerView = (SupportRecyclerView) findViewById(R.id.rcv_dept);
        // FlexboxLayoutManager lets the department chips wrap across rows rather than scroll in
        // one line.
        deptRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));

        deptAdapter = new VoteDeptAdapter();
        deptAdapter.setDepts(selection.getDepts());

        deptRecyclerView.setAdapter(deptAdapter);
        deptAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a chip asks the presenter to remove it under flag 2. This handler does
                // not touch the adapter itself.
                selection.removeItem(2, deptAdapter.getDept(position));
            }
        });

        groupRecyclerView = (SupportRecyclerView) findViewById(R.id.rcv_group);
        groupRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));

        groupAdapter = new VoteGroupAdapter();
        groupAdapter.setGroups(selection.getGroups());
        groupRecyclerView.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the department list, but under flag 4 for groups.
                selection.removeItem(4, groupAdapter.getGroup(position));
            }
        });

        contactsGridView = (ScollViewGridView) findViewById(R.id.contacts_gridview);
        // Five tiles per row; the adapter adds one remove tile after the users whenever any user
        // is shown.
        contactsGridView.setNumColumns(5);
        contactsGridView.setAdapter(contactsAdapter);
        groupListDivider = findViewById(R.id.v_group_list_divider);
        deptListDivider = findViewById(R.id.v_dept_list_divider);
        deptDivider = findViewById(R.id.v_dept_divider);
        groupDivider = findViewById(R.id.v_group_divider);

        // Each of the department and group ticks is paired with its list divider, and both show
        // only when that scope flag is set.
        if (selection.hasScope(2)) {
            deptSelectIv.setVisibility(View.VISIBLE);
            deptListDivider.setVisibility(View.VISIBLE);
        } else {
            deptSelectIv.setVisibility(View.GONE);
            deptListDivider.setVisibility(View.GONE);
        }

        if (selection.hasScope(4)) {
            groupSelectIv.setVisibility(View.VISIBLE);
            groupListDivider.setVisibility(View.VISIBLE);
        } else {
            groupSelectIv.setVisibility(View.GONE);
            groupListDivider.setVisibility(View.GONE);
        }

        if (selection.hasScope(8)) {
            contactsSelectIv.setVisibility(View.VISIBLE);
        } else {
            contactsSelectIv.setVisibility(View.GONE);
        }

        // The stored ident defaults to "". Only the exact value outer makes the user outer, so a
        // missing or different value keeps every row visible.
        String ident = SharedPreferencesUtil.getString(YouPuApplication.getContext(), "ident", "");
        boolean isOuter = false;
        if (!TextUtils.isEmpty(ident)) {
            if (ident.equals("outer")) {
                isOuter = true;
            } else {
                isOuter = false;
            }
        }
        // Outer users see only the contacts row. The public, department and group rows, their
        // dividers and their lists are hidden, whatever the restored flags said.
        if (isOuter) {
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

    }

    private boolean checkSelection() {
        // hasScope(0) is the test for an empty choice here; when it holds, a toast asks for a
        // scope and confirmation is refused.
        if (selection.hasScope(0)) {
            ToastUtil.showLowToast(
                    context,
                    getString(R.string.please_select_one_scope)
            );
            return false;
        }
        return true;
    }

    private void initAdapters() {

        // These callbacks use the ticks, dividers and adapters that are assigned in initViews.
        selectChangeListener = new VoteScopeContract.View2() {
            @Override
            public void showSelectedUsers(List<ISelectUser> selectedUsers) {
                contactsAdapter.updateUsers(selectedUsers);
            }

            @Override
            public void onDeptsChanged() {
                // An emptied department list also clears flag 2, so removing the last chip drops
                // that scope rather than leaving an empty scope selected.
                if (CollectionsUtil.isListEmpty(selection.getDepts())) {
                    deptSelectIv.setVisibility(View.GONE);
                    selection.clearScope(2);
                    deptListDivider.setVisibility(View.GONE);
                } else {
                    deptListDivider.setVisibility(View.VISIBLE);
                }

                deptAdapter.setDepts(selection.getDepts());
                deptAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGroupsChanged() {
                // Same rule as departments: an empty group list clears flag 4 and hides its tick
                // and divider.
                if (CollectionsUtil.isListEmpty(selection.getGroups())) {
                    groupSelectIv.setVisibility(View.GONE);
                    selection.clearScope(4);
                    groupListDivider.setVisibility(View.GONE);
                } else {
                    groupListDivider.setVisibility(View.VISIBLE);
                }

                groupAdapter.setGroups(selection.getGroups());
                groupAdapter.notifyDataSetChanged();
            }

            @Override
            public void refreshSelectedUsers(List<ISelectUser> selectedUsers) {
                // Flag 8 is cleared only when the list is empty; a non-empty list just redraws the
                // grid.
                if (CollectionsUtil.isListEmpty(selectedUsers)) {
                    contactsSelectIv.setVisibility(View.GONE);
                    selection.clearScope(8);
                }
                contactsAdapter.updateUsers(selectedUsers);
            }
        };

        // The presenter is built before loadSelection fills it and before the contacts adapter
        // receives it through setPresenter.
        selection = new VotePresenter(this, selectChangeListener);
        loadSelection();

        contactsAdapter = new VoteScopeContactsAdapter(this);
        // The remove tile toggles the adapter's select mode. In select mode a tap on a user
        // removes that user instead of opening their profile.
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
        contactsAdapter.updateUsers(selection.getSelectedUsers());
        contactsAdapter.setPresenter(selection);
    }

    private void loadSelection() {
        // Restores the last confirmed choice into fresh lists. Each department and group goes
        // through clone(), and each user is rebuilt. Empty cached lists are skipped, so the
        // presenter keeps what it had for them, but the flags at the end are always copied.
        if (!CollectionsUtil.isListEmpty(VoteScopeCache.getDepts())) {
            List<DeptBean> deptBeanList = new ArrayList<>();
            for (DeptBean deptBean : VoteScopeCache.getDepts()) {
                deptBeanList.add((DeptBean) deptBean.clone());
            }
            selection.setDepts(deptBeanList);
        }

        if (!CollectionsUtil.isListEmpty(VoteScopeCache.getUsers())) {
            List<ISelectUser> userBeanList = new ArrayList<>();
            for (ISelectUser user : VoteScopeCache.getUsers()) {
                // Only id, name and avatar are carried over into a new SelectBean.UserBean; any
                // other fields of the cached user are dropped.
                SelectBean.UserBean userBean = new SelectBean.UserBean();
                userBean.setId(user.getId());
                userBean.setName(user.getName());
                userBean.setAvatar(user.getAvatar());
                userBeanList.add(userBean);
            }
            selection.setUsers(userBeanList);
        }

        if (!CollectionsUtil.isListEmpty(VoteScopeCache.getGroups())) {
            List<QunzuData> qunzuDataList = new ArrayList<>();
            for (QunzuData qunzu : VoteScopeCache.getGroups()) {
                qunzuDataList.add((QunzuData) qunzu.clone());
            }
            selection.setGroups(qunzuDataList);
        }

        selection.setScopeFlags(VoteScopeCache.getScope());
    }

    /**
     * Opened for a result with the caller's request code. This screen calls no setResult, so the
     * choice travels back through VoteScopeCache.
     */
    public static void start(Activity from, int reqCode) {
        Intent intent = new Intent(from, VoteScopeActivity.class);
        from.startActivityForResult(intent, reqCode);
    }

    private void launchGroupPicker() {
        // If no group picker class is registered with ContactsInjectManager, the tap does nothing.
        Class<?> clazz = ContactsInjectManager.getInstance().getContactsSelectQunzuUIClass();
        if (clazz == null) {
            return;
        }

        Intent intent = new Intent(VoteScopeActivity.this, clazz);
        // The current groups are sent as the preselection. Request code 2 sends the answer to the
        // group branch of onActivityResult.
        intent.putExtra("model_select", 1);
        intent.putExtra("select_list", (Serializable) selection.getGroups());
        intent.putExtra("group_type", "0");
        startActivityForResult(intent, 2);
    }

    private void launchDeptPicker() {
        Class<?> clazz = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        if (clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        intent.setAction("intent.action.dept");
        intent.putExtra("extra_select_group", SelectGroupData.SelectCategory.SELECT_DEPT.getIntValue());
        // Integer.MAX_VALUE puts no practical cap on how many departments may be picked.
        intent.putExtra("max_num", Integer.MAX_VALUE);
        intent.putExtra("model", 1);
        intent.putExtra("nav_title", getString(R.string.select_dept));
        // Each non-null department is sent as a JSON string, and selected_num counts only those.
        // For example, with entries [A, null, B] it is 2.
        if (null != selection.getDepts() && selection.getDepts().size() > 0) {
            ArrayList<String> results = new ArrayList<>();
            for (int i = 0; i < selection.getDepts().size(); i++) {
                if (null != selection.getDepts().get(i)) {
                    String json = GsonUtils.toJson(selection.getDepts().get(i));
                    results.add(json);
                }

            }
            intent.putStringArrayListExtra("extra_selected_list", results);
            intent.putExtra("extra_selected_del", true);
            intent.putExtra("selected_num", results.size());
        }
        intent.putExtra("extra_space_id", UserInfoManager.getInstance().getQzId());
        intent.putExtra("extra_dept_type", 0);
        // Request code 1 sends the answer to the department branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void launchContactPicker() {
        if (contactsSelectHelper == null) {
            contactsSelectHelper = new ContactsSelectHelper();
        }

        ContactSelectInput input = ContactSelectInput.newInput();
        input.navTitle = getString(R.string.select_contact);
        input.model = 1;
        input.selectedDel = true;
        // At most 1500 contacts may be picked, and the current users are the preselection.
        input.maxNum = 1500;
        input.selectSourceType = 2;
        input.initSelectDatas = selection.getSelectedUsers();

        contactsSelectHelper.startSelectUser(
                context,
                2,
                UserInfoManager.getInstance().getQzId(),
                String.valueOf(System.currentTimeMillis()),
                3,
                input,
                new ICallback() {
                    @Override
                    public void onResult(Object data) {
                        handleSelectedUsers((List<ISelectUser>) data);
                    }

                    private void handleSelectedUsers(final List<ISelectUser> users) {
                        // Posting to the main handler makes the view and presenter updates run on
                        // the UI thread, whatever thread delivers the result.
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty result sets flag 8 and hides the public tick; an
                                // empty one clears flag 8. The list is stored either way.
                                if (!CollectionsUtil.isListEmpty(users)) {
                                    publicSelectIv.setVisibility(View.GONE);
                                    contactsSelectIv.setVisibility(View.VISIBLE);
                                    selection.setScopeMode(8);
                                } else {
                                    contactsSelectIv.setVisibility(View.GONE);
                                    selection.clearScope(8);
                                }
                                selection.setUsers(users);
                                // The grid is redrawn from the presenter's list after setUsers,
                                // not from the raw callback data.
                                selectChangeListener.showSelectedUsers(selection.getSelectedUsers());
                            }
                        });
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so a cancelled picker leaves the current choice
        // unchanged.
        if (resultCode == 0) return;
        switch (requestCode) {
            case 1: {
                if (data == null) return;
                List<String> list = data.getStringArrayListExtra("data2");
                List<DeptBean> deptList = new ArrayList<>();

                try {
                    // If the data2 extra is missing, list.size() throws here and the catch leaves
                    // deptList empty, which clears the department scope below. A bad entry midway
                    // keeps the entries parsed before it.
                    for (int i = 0; i < list.size(); i++) {
                        if (!TextUtils.isEmpty(list.get(i))) {
                            DeptBean bean = (DeptBean) GsonUtils.toObject(list.get(i), DeptBean.class);
                            deptList.add(bean);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Picking at least one department sets flag 2, hides the public tick and shows the
                // list divider; an empty pick clears flag 2.
                if (!CollectionsUtil.isListEmpty(deptList)) {
                    publicSelectIv.setVisibility(View.GONE);
                    deptSelectIv.setVisibility(View.VISIBLE);
                    selection.setScopeMode(2);
                    deptListDivider.setVisibility(View.VISIBLE);
                } else {
                    deptSelectIv.setVisibility(View.GONE);
                    selection.clearScope(2);
                    deptListDivider.setVisibility(View.GONE);
                }
                selection.setDepts(deptList);

                deptAdapter.setDepts(selection.getDepts());
                deptAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                // The group picker returns its list as a serializable extra under the same data2
                // key.
                List<QunzuData> nGroups = (List<QunzuData>) data.getSerializableExtra("data2");

                if (!CollectionsUtil.isListEmpty(nGroups)) {
                    publicSelectIv.setVisibility(View.GONE);
                    groupSelectIv.setVisibility(View.VISIBLE);
                    selection.setScopeMode(4);
                    groupListDivider.setVisibility(View.VISIBLE);
                } else {
                    groupSelectIv.setVisibility(View.GONE);
                    selection.clearScope(4);
                    groupListDivider.setVisibility(View.GONE);
                }

                // The adapter is refreshed from the picker's list directly, whereas the department
                // branch reads its list back from the presenter.
                groupAdapter.setGroups(nGroups);
                groupAdapter.notifyDataSetChanged();

                selection.setGroups(nGroups);
                break;
            }
        }
    }



}
