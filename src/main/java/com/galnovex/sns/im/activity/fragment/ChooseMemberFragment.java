/*
 * Shows a chat group's members so the user can pick some of them for the operation named by the
 * "EXTRA_TOKEN" argument, with a pinyin letter sidebar, a search bar and an optional "@all" or
 * "select all" header row. initView wires the search bar and sidebar and then calls initList,
 * which configures the adapter, shows a cached list when one exists and starts updateMemebrList.
 * updateMemebrList fetches members for the operation, marks preselected users, stores pinyin
 * values on each member, builds the sidebar index, refreshes the views on the UI thread and writes
 * the cache at most once a minute. Searches filter the in-memory list on a pool thread. Selection
 * callbacks go to the listener from getUserSelectListener, and a user-change broadcast triggers a
 * reload while the fragment is resumed.
 */
package com.galnovex.sns.im.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.ChatGroupMemberAdapter;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.chatgroup.ChatGroupRepository;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.IUserSelectListener;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.ui.widget.SearchBar;
import com.galnovex.sns.im.ui.widget.WaveSideBar;
import com.galnovex.sns.im.ui.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.NickNameTextUtils;
import com.galnovex.sns.im.util.PingYinTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jump.util.StringUtils;

/**
 * 成员列表
 *
 */
public class ChooseMemberFragment extends UserFragment implements View.OnClickListener, IUserSelectListener {

    /**
     * Upper bound for offering the select-all header: isShowSelectAll compares with <=, so a list
     * of exactly 100 members still shows it and a list of 101 does not.
     */
    public static final int MAX_SELECT_MEMBER_LIMIT = 100;

    /**
     * Captured in initView; every getter below reads from it, so they throw NullPointerException
     * if called before initView has run.
     */
    private Bundle arguments;

    private PinnedHeaderListView memberListView;
    private FrameLayout mSearchLayout;
    private View               atAll;
    private View               selectAll;
    private ChatGroupMemberAdapter memberAdapter;
    /**
     * Full list for the current operation, replaced on each cache load or refresh; search results
     * go into a separate list and leave this one unchanged.
     */
    private List<YYChatGroupMember> members;
    /**
     * Sidebar index letters, always created through initTreeSet so "↑" sorts first and "#" last;
     * cleared and refilled on every refresh.
     */
    private Set<String> set;
    private WaveSideBar    waveSideBar;
    private boolean isAdmin = false;
    private boolean isOwner = false;
    private boolean canAtAll = true;
    /**
     * Checkbox inside the select-all header; it stays null until updateView inflates that header,
     * which is why selectChange checks it first.
     */
    private CheckBox selectAllView;
    /**
     * Optional host callback that reports whether the whole given list is selected; it is used to
     * keep the select-all checkbox in step after selections.
     */
    private OnSelectedAllListener mOnSelectedAllListener;

    public void setOnSelectedAllListener(OnSelectedAllListener onSelectedAllListener) {
        this.mOnSelectedAllListener = onSelectedAllListener;
    }

    public interface OnSelectedAllListener {
        boolean isSelectedAll(List<YYChatGroupMember> memberList);
    }

    /**
     * Reloads the list when user data changes; it is registered in onResume and unregistered in
     * onPause, so it only fires while the fragment is resumed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(YYIMDBNotifier.USER_CHANGE)) {
                // isInit false keeps loadAllMember from starting a server fetch; false also means
                // no progress dialog is dismissed afterwards.
                updateMemebrList(false, false);
            }
        }
    };

    /**
     * When false, admins' first letters are left out of the sidebar index; initList sets it from
     * the operation and banned type before any data loads.
     */
    private boolean isAdminSideBarSort = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_member;
    }

    @Override
    protected void initView(LayoutInflater paramLayoutInflater, View paramView) {
        // Must come first: initSearch, initSideBar and initList all depend on values read from
        // these arguments.
        arguments = getArguments();
        mSearchLayout = (FrameLayout) paramView.findViewById(R.id.search_layout);
        memberListView = (PinnedHeaderListView) paramView.findViewById(R.id.member_list);
        waveSideBar = (WaveSideBar) paramView.findViewById(R.id.wave_sidebar);

        initSearch();
        initSideBar();
        // Hides the soft keyboard on any touch of the root view; returning false lets the touch
        // continue to the normal handlers.
        paramView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Util.hideInputMethod(getActivity(), view);
                return false;
            }
        });
        // Runs after search and sidebar are wired, so the first data that arrives can already
        // update both.
        initList();
    }


    @Override
    public void onResume() {
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.USER_CHANGE));
        super.onResume();
    }

    @Override
    public void onPause() {
        getFragmentActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    private void initSideBar() {
        waveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Maps a tapped index letter to a list position; the adapter data is treated as
                // one list per section, and each section takes its members plus one header row.
                if (memberAdapter != null && memberAdapter.getData() != null) {
                    // The "↑" entry always jumps to position 0, the very top, including any header
                    // row.
                    if (!index.equals("↑")) {
                        if (getOperateType().equals("kick_admin") || getOperateType().equals("add_admin")) {
                            // A header view occupies the first list position. Example with the
                            // @all header and sections of sizes 3 and 2: the first section starts
                            // at 1 and the second at 1 + 3 + 1 = 5.
                            int groupCount = isShowAtAll() ? 1 : 0;
                            for (int i = 0; i < memberAdapter.getSectionCount(); i++) {
                                // Only the first member of each section is checked; its
                                // "firstLetter" value was stored by updateMemebrList.
                                YYChatGroupMember chatGroupMember = memberAdapter.getData().get(i).get(0);
                                String firstLetter = (String) chatGroupMember.getExtendValue("firstLetter");
                                if (!TextUtils.isEmpty(firstLetter) && firstLetter.equals(index)) {
                                    memberListView.setSelection(groupCount);
                                    return;
                                }
                                groupCount = groupCount + (memberAdapter.getData().get(i).size() + 1);
                            }
                        } else {
                            // Either header shifts positions by one; updateView adds a header only
                            // when the list has none, so at most one is counted.
                            int groupCount = (isShowAtAll() || isShowSelectAll()) ? 1 : 0;
                            for (int i = 0; i < memberAdapter.getSectionCount(); i++) {
                                YYChatGroupMember chatGroupMember = memberAdapter.getData().get(i).get(0);
                                String firstLetter = (String) chatGroupMember.getExtendValue("firstLetter");
                                // Sections headed by an admin are skipped, so a letter shared with
                                // an admin section jumps to the later non-admin section with that
                                // letter.
                                if (!chatGroupMember.isAdmin() && !TextUtils.isEmpty(firstLetter)
                                        && firstLetter.equals(index)) {
                                    memberListView.setSelection(groupCount);
                                    return;
                                }
                                groupCount = groupCount + (memberAdapter.getData().get(i).size() + 1);
                            }
                        }
                    } else {
                        memberListView.setSelection(0);
                    }
                }
            }
        });
        waveSideBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Util.hideInputMethod(getActivity(), view);
                return false;
            }
        });
    }

    public Boolean getCanAtAll() {
        // Defaults to true when the argument is absent.
        return arguments.getBoolean("EXTRA_CAN_AT_ALL", true);
    }

    /**
     * 是否显示@所有人 条目
     */
    private boolean isShowAtAll() {
        // The @all row appears only in "at_member" mode, and then when the arguments allow it or
        // the current user is owner or admin. Those two flags are only known after a member list
        // has been processed.
        boolean showAtAll = getCanAtAll();
        return getOperateType().equals("at_member")
                && (showAtAll || isOwner || isAdmin);
    }

    private boolean isShowSelectAll() {
        // True only for "honour_select_members", or for "token_select_all_member" when isSelect()
        // holds, and then only if members is loaded and within MAX_SELECT_MEMBER_LIMIT; a null
        // list gives false.
        boolean isSelectAll = false;
        boolean isToken = false;
        if(getOperateType().equals("token_select_all_member")){
            isToken = isSelect();
        }

        if ((getOperateType().equals("honour_select_members")) || isToken){
            isSelectAll = (members != null && members.size() <= MAX_SELECT_MEMBER_LIMIT);
        }
        return isSelectAll;
    }

    private void initSearch() {
        SearchBar searchBar = new SearchBar(getActivity()) {

            @Override
            public void clearClick() {
                // Clearing the search resets the key so later refreshes show the full list again,
                // then restores the full list and last sidebar on the UI thread.
                ChooseMemberFragment.this.key = "";
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberAdapter.setData(members);
                        // The set holds at least "↑" once any refresh has run, so this check only
                        // skips the sidebar reset before the first load.
                        if (set != null && set.size() > 0) {
                            String[] items = set.toArray(new String[]{});
                            if (waveSideBar != null) {
                                waveSideBar.setIndexItems(items);
                            }
                        }
                    }
                });
            }

            @Override
            public void searchContent(String key) {
                // An empty key is ignored here; going back to the full list is handled by
                // clearClick.
                if (StringUtils.isNullOrEmpty(key))
                    return;
                // The key is kept so that updateView reruns this search after a data refresh
                // instead of replacing the filtered results.
                ChooseMemberFragment.this.key = key;
                getSearchList(key);
            }

            @Override
            public int setHintContent() {
                return R.string.hint_contact_search_2;
            }

            @Override
            public boolean isCancle() {
                return false;
            }

            @Override
            public boolean isImmediateSearch() {
                return true;
            }

        };
        // Index 0 puts the search bar before any other child of the search layout.
        mSearchLayout.addView(searchBar, 0);
    }

    /**
     * 根据选择成员的操作类型，获取相应的成员列表
     */
    private List<YYChatGroupMember> getMembersByStrategyChooseMode() {
        // An empty operation, or one matched by no branch below such as "all_library_member",
        // yields this empty list.
        List<YYChatGroupMember> memberList = new ArrayList<YYChatGroupMember>();
        if (TextUtils.isEmpty(getOperateType())) {
            return memberList;
        }
        if (getOperateType().equals("all_member")
                || getOperateType().equals("select_all_memeber_message")
                || getOperateType().equals("token_select_all_member")
                || getOperateType().equals("owner_change")
                || getOperateType().equals("honour_select_members")
                || getOperateType().equals("at_member")
                || getOperateType().equals("group_at_member")) {
            memberList = YYIMChatManager.getInstance().getChatGroupMembers(getChatGroupId(), -1);
        } else if (getOperateType().equals("kick_admin")) {
            // Banned type 1 reads the black list and 2 the white list by the group's full id, and
            // nicknames are then joined onto the rows; any other value falls back to the group
            // member query.
            if (getBannedType() == 1) {
                memberList = YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryBannedBlackListByGroupId(
                        JUMPHelper.getFullId(getChatGroupId()));
                ChatGroupRepository.getInstance().joinNickNameToDataList((ArrayList<YYChatGroupMember>) memberList);
            } else if (getBannedType() == 2) {
                memberList = YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryBannedWhiteListByGroupId(
                        JUMPHelper.getFullId(getChatGroupId()));
                ChatGroupRepository.getInstance().joinNickNameToDataList((ArrayList<YYChatGroupMember>) memberList);
            } else {
                memberList = YYIMChatManager.getInstance().getChatGroupMembers(getChatGroupId(), false, -1);
            }
        } else if (getOperateType().equals("delete_member")
                || getOperateType().equals("add_admin")
                || getOperateType().equals("library_delete_member")) {
        		if (getBannedType() == 1) {
                	memberList = YYIMChatManager.getInstance().getChatGroupMembers(getChatGroupId(), -1);
            } else if (getBannedType() == 2) {
            		memberList = YYIMChatManager.getInstance().getChatGroupMembers(getChatGroupId(), -1);
            } else {
                memberList = YYIMChatManager.getInstance().getChatGroupMembers(getChatGroupId(), true, -1);
            }
        } else if (getOperateType().equals("token_banned_all_members")) {
            memberList = YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryBannedBlackListByGroupId(
                    JUMPHelper.getFullId(getChatGroupId()));
            ChatGroupRepository.getInstance().joinNickNameToDataList((ArrayList<YYChatGroupMember>) memberList);
        } else if (getOperateType().equals("token_not_banned_all_members")) {
            memberList = YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryBannedWhiteListByGroupId(
                    JUMPHelper.getFullId(getChatGroupId()));
            ChatGroupRepository.getInstance().joinNickNameToDataList((ArrayList<YYChatGroupMember>) memberList);
        }
        // The index advances only when nothing was removed, because remove(i) shifts the next
        // member into slot i. The current user's admin or owner flag is recorded before removal,
        // so it is set even if that row is filtered out.
        for (int i = 0; i < memberList.size();) {
            if (memberList.get(i).getId().equals(YYIMSessionManager.getInstance().getUserId()) && memberList.get(i).isAdmin()) {
                isAdmin = true;
            }
            if (memberList.get(i).getId().equals(YYIMSessionManager.getInstance().getUserId()) && memberList.get(i).isOwner()) {
                isOwner = true;
            }
            // 过滤或者添加的已经存在的成员
            if (getUserSelectListener().isAlreadyExistsMembers(memberList.get(i).getId())) {
                memberList.remove(i);
            } else {
                i++;
            }
        }
        return memberList;
    }

    private void initList() {
        // The adapter receives the operation type and this fragment as its selection listener, so
        // row taps come back through selectChange and onUserclick.
        memberAdapter = new ChatGroupMemberAdapter(getActivity(), getOperateType());
        memberAdapter.setUserSelectListener(this);
        memberAdapter.setCustomClick(isCustomClick());
        memberAdapter.setSelect(isSelect());
        isAdminSideBarSort = false;

        if (TextUtils.isEmpty(getOperateType())) {
            memberAdapter.setAdminSideBarSort(isAdminSideBarSort);
        }

        // isAdminSideBarSort becomes true only for "group_at_member", and for "kick_admin" or
        // "add_admin" when the banned type is neither 1 nor 2; every other case keeps false.
        if (getOperateType().equals("all_member")
                || getOperateType().equals("select_all_memeber_message")
                || getOperateType().equals("owner_change")
                || getOperateType().equals("honour_select_members")
                || getOperateType().equals("at_member")
                || getOperateType().equals("delete_member")
                || getOperateType().equals("library_delete_member")
                || getOperateType().equals("token_banned_all_members")
                || getOperateType().equals("token_not_banned_all_members")) {
            memberAdapter.setAdminSideBarSort(isAdminSideBarSort);
        } else if (getOperateType().equals("group_at_member")) {
            isAdminSideBarSort = true;
            memberAdapter.setAdminSideBarSort(isAdminSideBarSort);
        } else if (getOperateType().equals("kick_admin") || getOperateType().equals("add_admin")) {
            if (getBannedType() == 2) {
                isAdminSideBarSort = false;
            } else if (getBannedType() == 1) {
                isAdminSideBarSort = false;
            } else {
                isAdminSideBarSort = true;
            }
            memberAdapter.setAdminSideBarSort(isAdminSideBarSort);
        } else {
            memberAdapter.setAdminSideBarSort(isAdminSideBarSort);
        }

        memberListView.setAdapter(memberAdapter);
        // Library modes take their members from an intent extra, so a cached list is shown first
        // only for the other modes.
        if (!getOperateType().equals("all_library_member")
                && !getOperateType().equals("library_delete_member")) {
            loadDataFromCache();
        }
        // isInit true lets loadAllMember fetch the full member set from the server when the group
        // is large.
        updateMemebrList(true, false);

    }

    @Override
    public boolean isUserSelected(String userId) {
        return getUserSelectListener().isUserSelected(userId);
    }

    /**
     * Delegates first, then syncs the header checkbox. Example: with select-all checked,
     * deselecting one member unchecks it at once without asking the host; otherwise the host
     * decides from the full list.
     */
    @Override
    public boolean selectChange(IUser user, boolean isSelect) {
        boolean selectChange = getUserSelectListener().selectChange(user, isSelect);
        if (selectAllView != null) {
            if (selectAllView.isChecked() && !isSelect) {
                selectAllView.setChecked(false);
            } else if (mOnSelectedAllListener != null) {
                selectAllView.setChecked(mOnSelectedAllListener.isSelectedAll(members));
            }
        }
        return selectChange;
    }

    @Override
    public void onUserclick(IUser user) {
        getUserSelectListener().onUserclick(user);
    }

    @Override
    public void changeFragment(UserFragment from, String tag) {
        getUserSelectListener().changeFragment(from, tag);
    }

    /**
     * Also consulted while filtering, to drop members the host already holds.
     */
    @Override
    public boolean isAlreadyExistsMembers(String id) {
        return getUserSelectListener().isAlreadyExistsMembers(id);
    }

    @Override
    public boolean selectAll(ArrayList<IUser> users, boolean select) {
        return getUserSelectListener().selectAll(users, select);
    }

    @Override
    public void dataChanged() {
    }

    @Override
    public boolean isSelect() {
        // Read by initList to put the adapter into selection mode and by isShowSelectAll for
        // "token_select_all_member".
        return super.isSelect();
    }

    private void loadDataFromCache() {
        try {
            // The sidebar set is rebuilt from the cached members' stored "firstLetter" values
            // instead of being recomputed.
            if (set == null) {
                set = initTreeSet();
            } else {
                set.clear();
            }
            set.add("↑");
            // Same key that updateMemebrList writes: prefix, user id, group id and operation type,
            // so each user, group and mode has its own entry.
            String cacheKey = "chatGroupMemberList" + YYIMSessionManager.getInstance().getUserId() + getChatGroupId() + getOperateType();
            Object object = CacheUtil.newInstance(getActivity()).getAsObject(cacheKey);
            // "kick_admin" lists are never written to the cache, and any cached object for that
            // mode is ignored here as well.
            if (object != null && !getOperateType().equals(
                    "kick_admin")) {
                members = (List<YYChatGroupMember>) object;
                // Preselected ids from the intent are marked selected through the listener; each
                // id matches the first member with that id, and ids not in the list are ignored.
                List<String> selectedUser = (List<String>) getActivity().getIntent().getSerializableExtra("EXTRA_SELECTED_USER");
                if (selectedUser != null) {
                    for (String userId : selectedUser) {
                        for (IUser user : members) {
                            if (userId.equals(user.getId())) {
                                getUserSelectListener().selectChange(user, true);
                                break;
                            }
                        }
                    }
                }
                // The index advances only when no row was removed, as in the strategy filter. Rows
                // that are removed add no sidebar letter.
                for (int i = 0; i < members.size();) {
                    if (members.get(i).getId().equals(YYIMSessionManager.getInstance().getUserId()) && members.get(i).isAdmin()) {
                        isAdmin = true;
                    }

                    // A letter is added unless the member is an admin while admin sorting is off,
                    // or the member already belongs to the host.
                    if ((!isAdminSideBarSort && members.get(i).isAdmin())
                            || getUserSelectListener().isAlreadyExistsMembers(members.get(i).getId())) {
                        // 管理员列表中的成员不构造在侧边栏List中
                    } else {
                        set.add(String.valueOf(members.get(i).getExtendValue("firstLetter")));
                    }
                    if (getUserSelectListener().isAlreadyExistsMembers(members.get(i).getId())) {
                        members.remove(i);
                    } else {
                        i++;
                    }
                }
                if (set != null && members != null) {
                    updateView(set.toArray(new String[]{}));
                }
                // The header view and its checkbox are set together in updateView, so checking the
                // header view also covers the checkbox.
                if (mOnSelectedAllListener != null && selectAll != null) {
                    selectAllView.setChecked(mOnSelectedAllListener.isSelectedAll(members));
                }
            }
        } catch (Exception e) {
        }
    }

    private void showProgress() {
        // Posted to the main handler so it can be called from the transaction runnable; the checks
        // skip the dialog when the fragment is detached or hosted elsewhere.
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getActivity() instanceof MFragmentActivity) {
                    ((MFragmentActivity) getActivity()).showProgressDialog("");
                }
            }
        });
    }

    private void dismissProgress() {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getActivity() instanceof MFragmentActivity) {
                    ((MFragmentActivity) getActivity()).dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Fetches from the server only on the initial load, when settings say the group's members are
     * not all loaded and the group has more than 60 members. Example: 61 members triggers the
     * fetch and 60 does not.
     */
    private void loadAllMember(boolean isInit) {
        try {
            YYChatGroup group = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
            boolean isLoad = YYIMSettings.getInstance().isChatGroupAlreadyLoadAllMembers(getChatGroupId());
            if (isInit && !isLoad && group != null && group.getMemberCount() > 60) {
                showProgress();
                ChatGroupHandler.getInstance().loadChatGroupMembers(getChatGroupId(), 0, new YYIMCallBack<YYChatGroupMembers>() {

                    @Override
                    public void onSuccess(YYChatGroupMembers paramObject) {
                        // Reloads with isDimssProgress true, so the progress dialog closes only
                        // after the new list has been pushed to the view.
                        updateMemebrList(false, true);

                    }

                    @Override
                    public void onError(int paramInt, String paramString) {
                        // On failure the dialog is closed and the list keeps what was loaded
                        // locally.
                        dismissProgress();
                    }

                    @Override
                    public void onProgress(int paramInt, String paramString) {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Time of the last cache write. It starts at 0, so the first refresh always writes because the
     * elapsed time far exceeds 60 seconds.
     */
    private long saveRecentChatTime = 0;
    private void updateMemebrList(final boolean isInit, final boolean isDimssProgress) {
        // The whole refresh runs inside the DB handler's transaction runnable; view changes go
        // through updateView, which posts them to the UI thread.
        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {

            @Override
            public void run() {
                // Library modes read the list passed in the intent and skip the database, the
                // server fetch and preselection.
                if (getOperateType().equals("all_library_member")
                        || getOperateType().equals("library_delete_member")) {
                    // 在成员库中获取数据源
                    members = (List<YYChatGroupMember>) getActivity().getIntent()
                            .getSerializableExtra("EXTRA_ALL_USER");
                } else {
                    members = getMembersByStrategyChooseMode();
                    loadAllMember(isInit);
                    List<String> selectedUser = (List<String>) getActivity().getIntent().getSerializableExtra("EXTRA_SELECTED_USER");
                    if (selectedUser != null) {
                        for (String userId : selectedUser) {
                            if (members != null) {
                                for (IUser user : members) {
                                    if (userId.equals(user.getId())) {
                                        getUserSelectListener().selectChange(user, true);
                                        break;
                                    }
                                }
                            }
                        }
                        // The select-all checkbox is only synced here when a preselection extra
                        // was supplied.
                        if (mOnSelectedAllListener != null && selectAll != null) {
                            selectAllView.setChecked(mOnSelectedAllListener.isSelectedAll(members));
                        }
                    }
                }

                if (set == null) {
                    set = initTreeSet();
                } else {
                    set.clear();
                }
                set.add("↑");
                if (members != null) {
                    for (YYChatGroupMember groupMember : members) {
                        // Stores search and index keys on each member: "pinyin" from the
                        // lowercased name, "headchar" lowercased and "firstLetter" uppercased.
                        // getSearchList and the sidebar read these later.
                        groupMember.setExtendValue("pinyin", PingYinTools.getPingYin(groupMember.getName().toLowerCase()));
                        groupMember.setExtendValue("headchar",
                                PingYinTools.getPinYinHeadChar(groupMember.getName()).toLowerCase());
                        String firstLetter = PingYinTools.getFirstLetter(groupMember.getName()).toUpperCase();
                        groupMember.setExtendValue("firstLetter", firstLetter);
                        if (!isAdminSideBarSort && groupMember.isAdmin()) {
                            // 未按管理员排序时，管理员的首字母不加入侧边栏索引
                        } else {
                            set.add(firstLetter);
                        }
                    }
                }
                // Sorting happens before updateView, so the adapter receives the list in its final
                // order.
                IMHelper.sort(members);
                String[] sideBar = set.toArray(new String[]{});
                updateView(sideBar);
                if (isDimssProgress) {
                    dismissProgress();
                }
                // Writes at most once per 60 000 ms and never for "kick_admin". A failed write is
                // swallowed and leaves the timestamp unchanged, so the next refresh tries again.
                if((System.currentTimeMillis() - saveRecentChatTime > 60 * 1000) && !getOperateType().equals(
                        "kick_admin")) {
                    try {
                        CacheUtil.newInstance(getActivity()).put(
                                "chatGroupMemberList" + YYIMSessionManager.getInstance().getUserId() + getChatGroupId()
                                        + getOperateType(), (Serializable) members);
                        saveRecentChatTime = System.currentTimeMillis();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 在主线程刷新成员列表、侧边栏索引以及列表头（@所有人 / 全选）
     *
     * @param sideBar 侧边栏索引
     */
    private void updateView(final String[] sideBar) {
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With an active key, the search is rerun on the new members instead of showing
                // the full list, and that search also sets its own sidebar.
                if (TextUtils.isEmpty(key)) {
                    if (members != null && memberAdapter != null && memberListView != null) {
                        memberAdapter.setData(members);
                    }
                    if (waveSideBar != null) {
                        waveSideBar.setIndexItems(sideBar);
                    }
                } else {
                    getSearchList(key);
                }
                if (isShowAtAll()) {
                    if (memberListView != null) {
                        // Headers are added only when the list has none, so repeated refreshes do
                        // not stack them; the @all header takes priority over select-all.
                        if (memberListView.getHeaderViewsCount() < 1) {
                            if (atAll == null) {
                                atAll = LayoutInflater.from(getActivity()).inflate(R.layout.item_choose_member_at_all, null,
                                        false);
                                atAll.findViewById(R.id.at_all_user).setOnClickListener(ChooseMemberFragment.this);
                            }
                            memberListView.addHeaderView(atAll);
                        }
                    }
                } else {
                    if (isShowSelectAll()) {
                        if (memberListView != null) {
                            if (memberListView.getHeaderViewsCount() < 1) {
                                if (selectAll == null) {
                                    selectAll = LayoutInflater.from(getActivity())
                                            .inflate(R.layout.item_choose_member_select_all, null, false);
                                    selectAllView = (CheckBox) selectAll.findViewById(R.id.checkbox);
                                    selectAllView.setActivated(true);
                                    selectAllView.setEnabled(true);
                                    // Tapping anywhere on the header row toggles the checkbox,
                                    // then selects or deselects every loaded member.
                                    selectAll.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v){
                                            selectAllView.setChecked(!selectAllView.isChecked());
                                            processSelectAllUser(selectAllView.isChecked());
                                        }
                                    });
                                }
                                memberListView.addHeaderView(selectAll);
                            }
                        }
                    } else {
                        if (memberListView != null) {
                            // Neither header applies, for example once the list grows past
                            // MAX_SELECT_MEMBER_LIMIT, so any header added earlier is taken off.
                            memberListView.removeHeaderView(atAll);
                            memberListView.removeHeaderView(selectAll);
                        }
                    }
                }
            }
        });
    }

    private Set<String> initTreeSet() {
        // Orders "↑" before everything and "#" after everything, with the rest in natural String
        // order. Example: {"B", "#", "↑", "A"} iterates as ↑, A, B, #. As a TreeSet it keeps each
        // letter only once.
        Set<String> sideSet = new TreeSet<String>(new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                if (lhs.equals("↑") && !rhs.equals("↑")) {
                    return -1;
                } else if (!lhs.equals("↑") && rhs.equals("↑")) {
                    return 1;
                } else if (lhs.equals("#") && !rhs.equals("#")) {
                    return 1;
                } else if (!lhs.equals("#") && rhs.equals("#")) {
                    return -1;
                } else {
                    return String.valueOf(lhs).compareTo(rhs);
                }
            }
        });
        return sideSet;
    }

    /**
     * Current search text; an empty string means no filter is applied.
     */
    private String key = "";

    private void getSearchList(final String content) {
        // Filters on a pool thread into new collections, so members itself is left unchanged; the
        // results are posted back to the UI thread.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<YYChatGroupMember> members2 = new ArrayList<YYChatGroupMember>();
                Set<String> set2 = initTreeSet();
                set2.add("↑");
                for (YYChatGroupMember member : members) {
                    String name = NickNameTextUtils.joinNameWithNickName(member.getName(), member.getNickName());
                    // Matching uses case-sensitive contains against the raw name, the name joined
                    // with the nickname, and the stored pinyin and headchar values. Headchar is
                    // stored lowercase, so an uppercase query cannot match it.
                    if (member.getName().contains(content) ||
                            name.contains(content) ||
                            String.valueOf(member.getExtendValue("pinyin")).contains(content) ||
                            String.valueOf(member.getExtendValue("headchar")).contains(content)) {
                        members2.add(member);
                        String firstLetter = String.valueOf(member.getExtendValue("firstLetter"));
                        if (!isAdminSideBarSort && member.isAdmin()) {
                            // 未按管理员排序时，管理员的首字母不加入侧边栏索引
                        } else {
                            set2.add(firstLetter);
                        }
                    }
                }
                final String[] sideBar = set2.toArray(new String[]{});
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (waveSideBar != null) {
                            waveSideBar.setIndexItems(sideBar);
                        }
                        if (memberAdapter != null) {
                            memberAdapter.setData(members2);
                        }
                    }
                });
            }
        });
    }

    public String getChatGroupId() {
        return arguments.getString("EXTRA_CHAT_GROUP_ID");
    }

    public String getOperateType() {
        // This operation code selects the data source, sidebar rules, headers and caching for the
        // whole fragment.
        return arguments.getString("EXTRA_TOKEN");
    }

    public int getBannedType() {
        // Defaults to 0, which takes the non-list branches: 1 means black list and 2 means white
        // list in the queries above.
        return arguments.getInt("extra_banned_type", 0);
    }

    @Override
    public void onClick(View v) {
        // Only the @all row registers this fragment as its click listener.
        if (v.getId() == R.id.at_all_user) {
            processAtAllUser();
        }
    }

    private void processSelectAllUser(boolean isChecked) {
        YYUser invite = new YYUser();
        invite.setUserId("im_select_all");
        invite.setName(YYIMChat.getInstance().getAppContext().getString(R.string.im_all_people));

        ArrayList<IUser> groupMembers = new ArrayList<IUser>();
        // Copies the loaded members into an IUser list for the listener's bulk call, then notifies
        // the adapter so the row checkboxes redraw.
        for (int i = 0; i < members.size(); i++) {
            groupMembers.add(members.get(i));
        }
        getUserSelectListener().selectAll(groupMembers,isChecked);
        memberAdapter.notifyDataSetChanged();
    }
    private void processAtAllUser() {
        // Builds a pseudo user with id "im_atall" and the localized all-people name, and hands it
        // over as a user click so the host treats @all like a picked member.
        YYUser invite = new YYUser();
        invite.setUserId("im_atall");
        invite.setName(YYIMChat.getInstance().getAppContext().getString(R.string.im_all_people));
        getUserSelectListener().onUserclick(invite);
    }
}
