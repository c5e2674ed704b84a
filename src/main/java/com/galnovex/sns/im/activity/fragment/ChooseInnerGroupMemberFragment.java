/*
 * Shows the members from ChooseMemberManager as a sectioned list with a letter side bar and a
 * search bar, and passes every selection callback on to the listener that getUserSelectListener()
 * returns. initView wires the search bar and side bar, then initList builds the adapter and calls
 * updateMemebrList. That method marks the members named in the intent as selected, stores pinyin,
 * initials and first letter on each member, builds the letter index, sorts the list and puts the
 * current user first. Searches run on a thread pool and post results to the UI thread. The fields
 * key, members and set are shared by all of these paths.
 */
package com.galnovex.sns.im.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.ChatInnerGroupMemberAdapter;
import com.galnovex.sns.im.entity.IUserSelectListener;
import com.galnovex.sns.im.entity.YYInnerGroupMember;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.manager.ChooseMemberManager;
import com.galnovex.sns.im.ui.widget.SearchBar;
import com.galnovex.sns.im.ui.widget.WaveSideBar;
import com.galnovex.sns.im.ui.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.PingYinTools;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jump.util.StringUtils;

/**
 * 选择成员列表界面，支持搜索功能
 *
 */
public class ChooseInnerGroupMemberFragment extends UserFragment implements
        IUserSelectListener {
    private FrameLayout mSearchLayout;
    private PinnedHeaderListView memberListView;
    private ChatInnerGroupMemberAdapter memberAdapter;
    private WaveSideBar waveSideBar;
    private List<YYInnerGroupMember> members;
    /**
     * An empty key means the full list is shown; a non-empty key means a search result is shown
     * and any refresh must filter again.
     */
    private String key = "";
    /**
     * The full-list letter index, kept sorted by initTreeSet's comparator; clearClick uses it to
     * restore the side bar after a search.
     */
    private Set<String> set;
    private Bundle arguments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_member;
    }

    @Override
    protected void initView(LayoutInflater inflater, View V) {
        arguments = getArguments();
        mSearchLayout = (FrameLayout) V.findViewById(R.id.search_layout);
        memberListView = (PinnedHeaderListView) V.findViewById(R.id.member_list);
        waveSideBar = (WaveSideBar) V.findViewById(R.id.wave_sidebar);
        initSearch();
        initSideBar();
        // Returning false leaves the touch unconsumed, so hiding the keyboard does not block other
        // touch handling.
        V.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View V, MotionEvent arg1) {
                // 隐藏软键盘
                Util.hideInputMethod(getActivity(), V);
                return false;
            }
        });
        initList();
    }

    /**
     * 初始化字母列表
     */
    private void initSideBar() {


        // 绑定监听
        waveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {

                // Side bar taps are ignored until initList has created the adapter and data is
                // set.
                if(memberAdapter == null || memberAdapter.getData() == null) {
                    return;
                }

                // 选中最顶端的箭头时，回顶部
                if(!index.equals("↑")) {
                    // count is a flat list position: each section takes one header row plus its
                    // items. Example: sections A (3 items) and B (2 items), tapping "B" gives
                    // count 0+1+3=4 after A, then B matches and setSelection(4). Each element of
                    // getData() is read as one section list, whose first member holds the
                    // section's letter. If no section matches, the selection stays where it was.
                    int count = 0;
                    for (int i = 0; i < memberAdapter.getSectionCount(); i++) {
                        YYInnerGroupMember member = (YYInnerGroupMember) ((List) memberAdapter.getData().get(i)).get(0);
                        String key = (String) member.getExtendValue("firstLetter");

                        if (!TextUtils.isEmpty(key) && key.equals(index)) {
                            memberListView.setSelection(count);
                            break;
                        }
                        
                        // 计算有多少行
                        count += 1;
                        count += ((List) memberAdapter.getData().get(i)).size();
                    }
                } else {
                    memberListView.setSelection(0);
                }
            }
        });
        waveSideBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View V, MotionEvent arg1) {
                // 隐藏软键盘
                Util.hideInputMethod(getActivity(), V);
                return false;
            }
        });
    }

    /**
     * 初始化搜索条
     */
    private void initSearch() {
        SearchBar searchBar = new SearchBar(getActivity()) {

            @Override
            public void searchContent(String key) {

                // Empty input leaves key unchanged and runs no search; going back to the full list
                // happens in clearClick.
                if (StringUtils.isNullOrEmpty(key))
                    return;
                // 设置关键字
                ChooseInnerGroupMemberFragment.this.key = key;
                getSearchList(key);
            }

            @Override
            public boolean isImmediateSearch() {// 输入监听
                return true;
            }

            @Override
            public void clearClick() {
                // 清空关键字
                ChooseInnerGroupMemberFragment.this.key = "";
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 默认返回全量数据
                        memberAdapter.setData(members);
                        // 更改索引
                        if (set != null && set.size() > 0) {
                            String[] source = set.toArray(new String[0]);
                            if(waveSideBar != null) {
                                waveSideBar.setIndexItems(source);
                            }
                        }
                    }
                });
            }

            @Override
            public int setHintContent() {
                return R.string.hint_contact_search_2;
            }

            @Override
            public boolean isCancle() {
                return false;
            }
        };
        mSearchLayout.addView(searchBar, 0);
    }

    /**
     * 初始化函数
     */
    private void initList() {
        // The adapter must exist before updateMemebrList, because updateView and the side bar
        // listener read it.
        memberAdapter = new ChatInnerGroupMemberAdapter(getActivity());
        memberAdapter.setUserSelectListener(this);
        // 设置点击选择
        memberAdapter.setCustomClick(isCustomClick());
        // 是否选择
        memberAdapter.setSelect(isSelect());

        memberListView.setAdapter(memberAdapter);
        // 全量数据
        members = ChooseMemberManager.getInstance().getSelectedUsers();

        updateMemebrList();
    }

    @Override
    public void dataChanged() {

    }

    /**
     * Each IUserSelectListener call from here on is passed unchanged to getUserSelectListener(),
     * so that listener answers the adapter's selection checks and clicks.
     */
    @Override
    public boolean isUserSelected(String userId) {
        return getUserSelectListener().isUserSelected(userId);
    }

    @Override
    public void onUserclick(IUser user) {
        getUserSelectListener().onUserclick(user);
    }

    @Override
    public boolean selectChange(IUser user, boolean isSelect) {
        return getUserSelectListener().selectChange(user, isSelect);
    }


    @Override
    public boolean selectAll(ArrayList<IUser> users, boolean isSelect) {
        return getUserSelectListener().selectAll(users, isSelect);
    }

    @Override
    public void changeFragment(UserFragment f, String key) {
        getUserSelectListener().changeFragment(f, key);
    }

    @Override
    public boolean isAlreadyExistsMembers(String userId) {
        return getUserSelectListener().isAlreadyExistsMembers(userId);
    }

    /**
     * 更新列表
     */
    private void updateMemebrList() {

        // The extra holds user IDs to pre-select. Each ID that matches a member's user ID is
        // selected through selectChange(…, true); IDs with no match are skipped, and the search
        // stops at the first match.
        List<String> userArray = (List<String>)getActivity().getIntent().getSerializableExtra("EXTRA_SELECTED_USER");
        if(userArray != null) {
            for (String userId : userArray) {
                if(members != null) {
                    for(YYInnerGroupMember member : members) {
                        if(userId.equals(member.getiUser().getId())) {
                            getUserSelectListener().selectChange(member.getiUser(), true);
                            break;
                        }
                    }
                }
            }
        }

        // The set is reused and cleared, so calling this again does not keep letters from an older
        // member list.
        if (set == null) {
            set = initTreeSet();
        } else {
            set.clear();
        }

        // "↑" is always in the index, and the comparator puts it first, as the jump-to-top entry.
        set.add("↑");
        // 更新成员关联数据
        if (members != null) {
            for (YYInnerGroupMember member : members) {

                // pinyin and headchar are what getSearchList matches the key against, besides the
                // raw name.
                member.setExtendValue("pinyin", PingYinTools.getPingYin(member.getiUser().getName().toLowerCase()));
                member.setExtendValue("headchar",PingYinTools.getPinYinHeadChar(member.getiUser().getName()).toLowerCase());

                // 提前设置好首字
                String name = PingYinTools.getFirstLetter(member
                        .getiUser().getName()).toUpperCase();
                // firstLetter is uppercased, and the side bar listener compares it against the
                // index entries.
                member.setExtendValue("firstLetter", name);

                // 此处比较不包括自己
                if (!member.getiUser().getId().equals(UserInfoManager.getInstance().getMuserId()))
                    set.add(name);
            }
        }

        // The list is sorted first so that moving the current user afterwards keeps that member at
        // position 0.
        IMHelper.sortInnerGroupMember(members);

        // 将自己置顶
        YYInnerGroupMember tempMember = null;
        if(members != null) {
            for (YYInnerGroupMember innerGroupMember : members) {
                if (innerGroupMember.getiUser().getId().equals(String.valueOf(UserInfoManager.getInstance().getMuserId()))) {
                    tempMember = innerGroupMember;
                    // Removing and then breaking at once ends the loop before the iterator is used
                    // again.
                    members.remove(innerGroupMember);
                    break;
                }
            }
            if (tempMember != null) {
                members.add(0, tempMember);
            }
        }

        String[] source = set.toArray(new String[0]);
        updateView(source);
    }

    /**
     * 更新数据视图
     */
    private void updateView(final String[] sideBar) {
        // Runs on the UI thread. If a search key is active, the search runs again instead of
        // showing the full list, so the view stays filtered after a refresh.
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(key)) {
                    if(members != null && memberAdapter != null && memberListView != null) {
                        // 设置列表
                        memberAdapter.setData(members);
                    }
                    if(waveSideBar != null) {
                        // 设置字母索引
                        waveSideBar.setIndexItems(sideBar);
                    }
                } else {
                    getSearchList(key);
                }
            }
        });
    }

    /**
     * 初始化索引排序规则
     *
     * @return 以↑开头、#结尾的有序索引集合
     */
    private Set<String> initTreeSet() {
        // "↑" sorts before everything and "#" after everything else; all other entries use
        // String.compareTo. Example: {"B","#","↑","A"} gives ↑, A, B, #. Equal strings compare as
        // 0, so the TreeSet keeps each letter once.
        return new TreeSet<String>(new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {

                if (lhs.equals("↑") && !rhs.equals("↑")) {
                    return -1;
                } else if ((!lhs.equals("↑")) && rhs.equals("↑")) {
                    return 1;
                } else if (lhs.equals("#") && !rhs.equals("#")) {
                    return 1;
                } else if (!lhs.equals("#") && rhs.equals("#")) {
                    return -1;
                }
                // 使用String的比较
                return String.valueOf(lhs).compareTo(rhs);
            }
        });
    }

    /**
     * 根据关键字搜索列表
     *
     * @param key 关键字，匹配名称、全拼或简拼
     */
    private void getSearchList(final String key) {

        // 添加线程池任务
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 字段索引
                Set<String> set;

                List<YYInnerGroupMember> searchGroupMembers = new ArrayList<YYInnerGroupMember>();

                set = initTreeSet();
                set.add("↑");

                // String.contains is case-sensitive; headchar was stored in lowercase, so it
                // matches lowercase initials. The current user can appear in the results but adds
                // no letter to the index.
                for (YYInnerGroupMember member : members) {
                    if (member.getiUser().getName().contains(key)
                            || String.valueOf(member.getExtendValue("pinyin")).contains(key)
                            || String.valueOf(member.getExtendValue("headchar")).contains(key)) {

                        // 将匹配数据 放在新列表中 用于视图搜索
                        searchGroupMembers.add(member);

                        String name = String.valueOf(member.getExtendValue("firstLetter"));
                        // 此处比较不包括自己
                        if (!member.getiUser().getId().equals(UserInfoManager.getInstance().getMuserId())) {
                            set.add(name);
                        }

                    }
                }

                // 更改索引
                final String[] sideBar = set.toArray(new String[0]);

                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 关键字已变更时不再使用本次结果
                        if (!key.equals(ChooseInnerGroupMemberFragment.this.key)) {
                            return;
                        }
                        // 切换字母索引列表
                        if(waveSideBar != null) {
                            waveSideBar.setIndexItems(sideBar);
                        }

                        if(memberAdapter != null) {
                            // 修改数据源
                            memberAdapter.setData(searchGroupMembers);
                        }
                    }
                });
            }
        });
    }
}
