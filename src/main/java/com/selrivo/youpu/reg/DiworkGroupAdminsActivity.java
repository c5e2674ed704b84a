/*
 * Lists the admins of one company, given by the "extra_company_id" extra, in an alphabetised list
 * with a letter side bar and a live search. loadAdmins fetches the admins, and showAdmins turns
 * each into a chat member carrying "pinyin", "headchar" and "firstLetter" extras and builds the
 * letter index. refreshIndexItems then shows the list, or re-runs the current search if one is
 * active. Searches filter the shared members list on a pool thread and post the results back to
 * the UI thread. Tapping an admin sends an enterprise-upgrade business message with the company id
 * and name, then opens a chat with that person.
 */
package com.selrivo.youpu.reg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.selrivo.youpu.R;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.DiworkGroupAdminData;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.fragment.UserFragment;
import com.galnovex.sns.im.adapter.ChatGroupMemberAdapter;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.IUserSelectListener;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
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

public class DiworkGroupAdminsActivity extends MFragmentActivity2 implements IUserSelectListener {
    private FrameLayout searchLayout;
    private PinnedHeaderListView memberList;
    private WaveSideBar sideBar;
    private ChatGroupMemberAdapter adapter;
    /**
     * Replaced as a whole, never changed in place. Pool threads in searchMembers read it while
     * showAdmins may assign a new list, and volatile makes the new reference visible to them.
     */
    private volatile List<YYChatGroupMember> members = new ArrayList<>();
    /**
     * Null until the first load, then reused and cleared on each reload. It is ordered by
     * newIndexSet's comparator.
     */
    private Set<String> indexLetters;
    /**
     * Empty means no search is active. refreshIndexItems uses it to choose between showing all
     * members and re-running the search.
     */
    private String searchKeyword = "";
    /**
     * Set to false in setupAdapter and not changed in the shown code. searchMembers reads it to
     * decide which letters go into the side bar.
     */
    private boolean adminSort = false;


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_admins);
        searchLayout = (FrameLayout) findViewById(R.id.search_layout);
        memberList = (PinnedHeaderListView) findViewById(R.id.member_list);
        sideBar = (WaveSideBar) findViewById(R.id.wave_sidebar);

        setupSearchBar();
        setupSideBar();
        setupAdapter();
    }

    private void setupSideBar() {
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Index taps can happen before the adapter has any data, and the loop below reads
                // adapter sections.
                if (adapter==null||adapter.getData()==null){
                    return;
                }

                if (!index.equals("↑")) {
                    // Row 0 is the top of the list, and each section takes one header row plus its
                    // members. Example: with sections A of 3 and B of 2, tapping "B" skips A (1 +
                    // 3 + 1 = 5) and selects row 5. If no section matches, nothing moves.
                    int position = 1;
                    for (int i = 0; i < adapter.getSectionCount(); i++) {
                        String i_index = (String) adapter.getData().get(i).get(0).getExtendValue("firstLetter");
                        if (!TextUtils.isEmpty(i_index) && i_index.equals(index)) {
                            memberList.setSelection(position);
                            break;
                        } else {
                            position = position + adapter.getData().get(i).size() + 1;
                        }
                    }
                } else {
                    // "↑" is the top entry added to every index set, and it scrolls to the first
                    // row.
                    memberList.setSelection(0);
                }
            }
        });
        sideBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideInputMethod(DiworkGroupAdminsActivity.this, v);
                // Returning false leaves the touch for the side bar's own handling. This listener
                // only hides the keyboard.
                return false;
            }
        });
    }

    private void setupSearchBar() {
        SearchBar searchBar = new SearchBar(this) {
            @Override
            public void clearClick() {
                // Restores the full list and full index on the UI thread. Before the first load
                // indexLetters is null or empty, and the side bar is then left as it is.
                searchKeyword = "";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(members);
                        if (indexLetters != null && indexLetters.size() > 0) {
                            String[] indexs = indexLetters.toArray(new String[]{});
                            if (sideBar != null){
                                sideBar.setIndexItems(indexs);
                            }

                        }
                    }
                });
            }

            @Override
            public void searchContent(String keyword) {
                // Empty keywords are ignored here; clearing goes through clearClick instead.
                if (StringUtils.isNullOrEmpty(keyword)) return;
                searchKeyword = keyword;
                searchMembers(keyword);
            }

            @Override
            public boolean isCancle() {
                return false;
            }

            @Override
            public boolean isImmediateSearch() {
                return true;
            }

            @Override
            public int setHintContent() {
                return R.string.hint_search_2;
            }
        };
        searchLayout.addView(searchBar, 0);
    }


    private String getCompanyId() {
        return getIntent().getStringExtra("extra_company_id");
    }

    private void loadAdmins() {
        // The request uses the same company id that onUserclick later puts into the message.
        RegApi.getGroupAdmins(getCompanyId(), new ExecCallback<DiworkGroupAdminData>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int requestId, DiworkGroupAdminData response) {
                // On a failed response the helper reports it, and the list stays as it was.
                if (!ResponseHelper.checkStatusAndResponse(DiworkGroupAdminsActivity.this, requestId, response)) {
                    return;
                }
                List<DiworkGroupAdminData.DiworkGroupAdmin> admins = response.getData();
                showAdmins(admins);
            }
        });

    }

    private void showAdmins(List<DiworkGroupAdminData.DiworkGroupAdmin> admins) {
        // The set is cleared rather than recreated, so clearClick keeps a reference to the same
        // set.
        if (indexLetters == null) {
            indexLetters = newIndexSet();
        } else {
            indexLetters.clear();
        }
        // Added before any real letter; the comparator always sorts "↑" first.
        indexLetters.add("↑");
        final List<YYChatGroupMember> newMembers = new ArrayList<>();
        for (DiworkGroupAdminData.DiworkGroupAdmin admin : admins) {
            YYChatGroupMember member = new YYChatGroupMember();
            YYUser user = new YYUser();
            user.setAvatar(admin.getAvatar());
            user.setName(admin.getName());
            member.setUser(user);
            member.setMemberId(admin.getMember_id());
            // The extras are computed once here, lower-cased pinyin and head characters plus an
            // upper-case first letter. Search and the side bar read them later without
            // recomputing.
            member.setExtendValue("pinyin", PingYinTools.getPingYin(admin.getName()).toLowerCase());
            member.setExtendValue("headchar", PingYinTools.getPinYinHeadChar(admin.getName()).toLowerCase());
            String firstLetter = PingYinTools.getFirstLetter(admin.getName()).toUpperCase();
            member.setExtendValue("firstLetter", firstLetter);

            newMembers.add(member);
            indexLetters.add(firstLetter);
        }

        // Sorted before being assigned, so a search running on a pool thread never sees an
        // unsorted or half-built list.
        IMHelper.sort(newMembers);
        members = newMembers;

        if (indexLetters != null && members != null) {
            // The load callback may not run on the UI thread. refreshIndexItems posts the update
            // there.
            refreshIndexItems(indexLetters.toArray(new String[]{}));
        }
    }

    private void setupAdapter() {
        adapter = new ChatGroupMemberAdapter(this);
        adapter.setUserSelectListener(this);
        adapter.setCustomClick(true);
        adapter.setSelect(false);
        adminSort = false;
        adapter.setAdminSideBarSort(adminSort);

        memberList.setAdapter(adapter);
        // Called last, so the adapter and list exist before any response can reach showAdmins.
        loadAdmins();
    }

    /**
     * This screen only browses. Every membership and selection query below answers false, and
     * changeFragment does nothing.
     */
    @Override
    public boolean isAlreadyExistsMembers(String userId) {
        return false;
    }

    @Override
    public boolean selectChange(IUser user, boolean isSelect) {
        return false;
    }

    @Override
    public boolean selectAll(ArrayList<IUser> users, boolean isSelectAll) {
        return false;
    }

    @Override
    public boolean isUserSelected(String id) {
        return false;
    }

    @Override
    public void changeFragment(UserFragment fragment, String tag) {
    }

    /**
     * Reads the company id and name from the intent. The clicked user's id is used both as the
     * message's from_id and as its recipient.
     */
    @Override
    public void onUserclick(IUser user) {
        String enterpriseId = getIntent().getStringExtra("extra_company_id");
        String enterpriseName = getIntent().getStringExtra("extra_company_name");

        String targetId = user.getId();
        YYAppBusinessEntity entity = new YYAppBusinessEntity();
        entity.setQz_id(enterpriseId);
        entity.setQz_name(enterpriseName);
        entity.setTitle(getString(R.string.enterprise_upgrade_title));
        entity.setContent(getString(R.string.enterprise_upgrade_title));
        entity.setFrom_id(targetId);
        entity.setExtend_type("updateEnterpriseMessage");
        // The message is sent before the chat opens, so the conversation the user enters already
        // contains it.
        YYIMChatManager.getInstance().sendBussinessMessage(targetId, "chat", entity, null);
        ChatActivity.start(this, targetId, "chat");
    }

    private void refreshIndexItems(final String[] indexs) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a reload during an active search, the search runs again on the new members
                // instead of showing the full list.
                if (TextUtils.isEmpty(searchKeyword)) {
                    if (members != null && adapter != null && memberList != null) {
                        adapter.setData(members);
                    }
                    if (sideBar != null){
                        sideBar.setIndexItems(indexs);
                    }
                } else {
                    searchMembers(searchKeyword);
                }
            }
        });
    }

    /**
     * A new set with the same ordering rule; as a set it also drops duplicate letters.
     */
    private Set<String> newIndexSet() {
        Set<String> set = new TreeSet<String>(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareIndex((String) o1, (String) o2);
            }

            public int compareIndex(String index1, String index2) {
                // "↑" sorts before everything and "#" after everything, with the rest in plain
                // string order. Example: {"#", "B", "↑", "A"} iterates as ↑, A, B, #.
                if (index1.equals("↑") && !index2.equals("↑")) {
                    return -1;
                }
                if (!index1.equals("↑") && index2.equals("↑")) {
                    return 1;
                }
                if (index1.equals("#") && !index2.equals("#")) {
                    return 1;
                }
                if (!index1.equals("#") && index2.equals("#")) {
                    return -1;
                }
                return String.valueOf(index1).compareTo(index2);
            }
        });
        return set;
    }

    private void searchMembers(final String keyword) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // New collections on each run, so a search never changes members or the index used
                // by clearClick.
                final List<YYChatGroupMember> groupMembers = new ArrayList<>();
                final Set<String> letterSet = newIndexSet();
                letterSet.add("↑");

                // Plain case-sensitive contains against the name and the lower-cased extras.
                // Example: stored pinyin "zhangsan" matches "san" but not "SAN".
                for (YYChatGroupMember member : members) {
                    if (member.getName().contains(keyword) || String.valueOf(member.getExtendValue("pinyin")).contains(keyword)
                            || String.valueOf(member.getExtendValue("headchar")).contains(keyword)) {
                        groupMembers.add(member);

                        String letter = String.valueOf(member.getExtendValue("firstLetter"));
                        // When adminSort is true every matched member adds its letter. When it is
                        // false, as setupAdapter sets it, only members for which isAdmin() is
                        // false add theirs.
                        if (!(adminSort || member.isAdmin()) || adminSort){
                            letterSet.add(letter);
                        }
                    }
                }
                final String[] letters = letterSet.toArray(new String[]{});
                // Views are changed only on the UI thread. Side bar and adapter are null-checked
                // because the pool task can finish late.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sideBar != null) {
                            sideBar.setIndexItems(letters);
                        }
                        if (adapter != null) {
                            adapter.setData(groupMembers);
                        }
                    }
                });
            }
        });
    }
}
