/*
 * Runs contact searches and keeps a recent-keyword history. A keyword is expanded into a list of
 * search keys by LanguageUtil.getTwAndZh. Those keys are matched a page at a time against either
 * the common-user table or the local member database, and each row is copied into a UserData or
 * UserDataSingleAvatar. containsReplace lets a caller drop local results whose member id already
 * appears in another list. The history is one comma-joined SharedPreferences string of at most
 * five keywords, stored under a key built from the current qzId and user id.
 */
package com.selrivo.youpu.contacts.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selrivo.youpu.contacts.db.ContactsMemberDb;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.data.UserDataSingleAvatar;
import com.galnovex.chaoke.base.esn.db.ContactsDb;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.CommonUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchManager {

    private static final String TAG = "SearchManager";

    /**
     * This field is static, so every new instance overwrites it, and it holds the key of whichever
     * user was current at the last getInstance call.
     */
    private static String SP_LOCAL_SEARCH_HISTORY;

    private static final int MAX_SIZE = 5;

    private SearchManager() {
        SP_LOCAL_SEARCH_HISTORY = getSPLocalSearchHistory();
    }

    /**
     * Builds a fresh instance on every call instead of caching one, so the history key is
     * recomputed and follows a change of logged-in user.
     */
    public static SearchManager getInstance() {
        return new SearchManager();
    }


    /**
     * 按关键字查询常用联系人
     *
     * @param searchText
     * @param currentPage
     * @return
     */
    public List<UserData> queryCommonUsers(String searchText, int currentPage) {

        if (TextUtils.isEmpty(searchText)) return new ArrayList<>();

        List<UserData> datas = new ArrayList<>();

        // If the keyword yields no search keys, an empty list is returned. Only a null result from
        // the database query makes this method return null, so callers must handle both cases.
        List<String> keys = LanguageUtil.getTwAndZh(searchText);
        if (keys == null || keys.size() == 0) {
            return new ArrayList<>();
        }

        //查询关键数据
        List<CommonUser> list = ContactsDb.queryCommonUserByKey(keys, currentPage);
        if (list == null) {
            return null;
        }

        //转换为需要的数据
        for (CommonUser user : list) {
            UserData data = new UserData();

            data.setMuid(user.getMember_id());
            data.setName(user.getName());
            data.setAvatars(user.getAvatar());
            data.setDeptId(user.getDeptId());
            data.setDeptName(user.getDeptName());
            data.setOrgName(user.getOrgName());
            data.setEnterpriseId(user.getEnterpriseId());
            data.setQzId(user.getQzID());
            data.setMobilePhone(user.getMobile());
            data.setEmail(user.getEmail());
            data.setWorkStatus(user.getWorkStatus());

            datas.add(data);
        }

        return datas;
    }


    /**
     * 通讯录数据库查询数据
     *
     * @param inputText   关键字
     * @param currentPage 页
     * @param orgId       公司
     * @return List<UserDataSingleAvatar>
     */
    public List<UserDataSingleAvatar> queryLocalMembers(String inputText, int currentPage, int orgId, int deptId) {

        // When ContactsLocalHelper does not allow local search, an empty list is returned before
        // any query. A null query result also becomes an empty list, so this method never returns
        // null.
        if (!ContactsLocalHelper.getInstance().canLocalSearch()) {
            return new ArrayList<>();
        }

        List<String> keys = LanguageUtil.getTwAndZh(inputText);
        List<ContactsMember> datas = ContactsMemberDb.getInstance().queryByKeys(keys, currentPage, orgId, deptId, 0);
        if (datas == null) {
            return new ArrayList<>();
        }

        List<UserDataSingleAvatar> users = new ArrayList<>();
        for (ContactsMember member : datas) {
            UserDataSingleAvatar user = new UserDataSingleAvatar();

            user.setMuid(StringUtil.parseInt(member.getMemberId(), 0));
            user.setName(member.getName());
            user.setAvatars(member.getAvatar());
            user.setDeptId(StringUtil.parseInt(member.getDeptId(), 0));
            user.setDeptName(member.getDeptName());
            user.setOrgName(member.getOrgName());
            user.setEnterpriseId(StringUtil.parseInt(member.getInstanceId(), 0));
            user.setQzId(member.getQzID());
            user.setEmail(member.getEmail());

            // The shown number prefers the work phone and falls back to the mobile number only
            // when the work phone is null or empty.
            String phone = member.getWorkPhone();
            if (TextUtils.isEmpty(phone)) {
                phone = member.getMobile();
            }

            user.setMobilePhone(phone);

            user.setWorkStatus(member.getWorkStatus());

            users.add(user);
        }


        // Results are ordered by getPname, compared ignoring case. Collections.sort is stable, so
        // names that differ only in letter case keep their relative order.
        Collections.sort(users, new Comparator<UserData>() {
            @Override
            public int compare(UserData o1, UserData o2) {
                return compareByPname(o1, o2);
            }

            public int compareByPname(UserData o1, UserData o2) {
                return o1.getPname().compareToIgnoreCase(o2.getPname());
            }
        });

        return users;
    }

    /**
     * Removes from users every null entry and every entry whose muid equals the muid of some entry
     * in datas. datas changes only by losing its null entries. A null or empty list on either side
     * leaves both untouched. Example: users with muids [1,2,3] and datas [2] leave users as [1,3].
     */
    public void containsReplace(List<UserDataSingleAvatar> users, List<UserData> datas) {

        if (users == null || datas == null || users.size() == 0 || datas.size() == 0) {
            return;
        }

        // Both loops run from the end, so removing the current index never shifts an element that
        // has not been visited yet.
        for (int i = users.size() - 1; i >= 0; i--) {
            UserData user1 = users.get(i);
            if (user1 == null) {
                users.remove(i);
                continue;
            }

            for (int j = datas.size() - 1; j >= 0; j--) {
                UserData user2 = datas.get(j);
                if (user2 == null) {
                    datas.remove(j);
                    continue;
                }

                if (user1.getMuid() == user2.getMuid()) {
                    users.remove(i);
                    break;
                }
            }

        }

    }

    @NonNull
    public List<String> getHistorySearch() {
        // A missing preference reads as null, and a cleared one as an empty string; both give an
        // empty list, never null.
        String spHistoryStr = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), SP_LOCAL_SEARCH_HISTORY, null);
        List<String> historylist = new ArrayList<String>();
        if (!TextUtils.isEmpty(spHistoryStr)) {
            String[] arr = spHistoryStr.split(",");
            for (String str : arr) {
                if (!TextUtils.isEmpty(str)) {
                    historylist.add(str);
                }
            }
        }
        return historylist;
    }

    private String getSPLocalSearchHistory() {
        return "sp_local_search_history_" + UserInfoManager.getInstance().getQzId() + "_" + UserInfoManager.getInstance().getMuserId();
    }

    public void clearHistory() {
        SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), SP_LOCAL_SEARCH_HISTORY, "");
    }

    public void saveToHistory(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The keyword moves to the front, and an existing copy is removed first so it never
        // appears twice. Example: [a,b,c,d,e] plus c gives [c,a,b,d,e]. Adding f gives
        // [f,a,b,c,d,e], which the loop below trims to [f,a,b,c,d].
        List<String> historylist = getHistorySearch();
        if (historylist.contains(key)) {
            historylist.remove(key);
        }
        historylist.add(0, key);
        // A saved keyword containing a comma reads back as several entries, so the list may be
        // more than one over; drop trailing entries until it fits.
        while (historylist.size() > MAX_SIZE) {
            historylist.remove(MAX_SIZE);
        }
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < historylist.size(); index++) {
            if (index != 0) {
                sb.append(",");
            }
            sb.append(historylist.get(index));
        }
        SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), SP_LOCAL_SEARCH_HISTORY, sb.toString());
    }
}
