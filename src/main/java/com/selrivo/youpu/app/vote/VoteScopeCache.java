/*
 * Keeps a vote scope selection in static fields shared across the whole process. It also saves and
 * restores the chosen groups, departments and users as Gson JSON in FeedRangeStore.RangeCache.
 * Each list is stored under its own key, built as "<muserId>_<qzId>_contacts_<kind>", so
 * selections stay separate per user and per qz id. saveContacts writes all three keys at once,
 * writing an empty string for an empty or null list, and each load method reads one key and turns
 * an empty value back into null. The scope bit flags follow VotePresenter's rules, except that
 * mode 0 is also accepted here.
 */
package com.selrivo.youpu.app.vote;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.selrivo.youpu.app.convert.FeedRangeStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VoteScopeCache {

    private static List<QunzuData> groups;
    private static List<DeptBean> depts = new ArrayList();
    private static List<ISelectUser> users = new ArrayList<ISelectUser>();
    /**
     * Bit flags; 1 is the default, the same value clear() restores.
     */
    private static int scope = 1;

    public static void clear() {
        // After clear() the lists are null rather than empty, so anything reading the getters must
        // handle null.
        users = null;
        depts = null;
        groups = null;
        scope = 1;
    }

    //判断是否有值
    public static boolean hasScope(int type) {
        boolean value = false;

        switch (type) {
            case 0:
                // Matches only when every bit is clear, which setScopeMode(0) produces.
                value = scope == 0;
                break;
            case 1:
                value = (scope & 1) == 1;
                break;
            case 2:
                value = (scope & 2) == 2;
                break;
            case 4:
                value = (scope & 4) == 4;
                break;
            case 8:
                value = (scope & 8) == 8;
                break;
        }

        return value;
    }

    //设置范围类型
    public static void setScopeMode(int type) {
        // Modes 0 and 1 replace the whole set, and 2, 4 or 8 clear bit 1 and add their own bit.
        // For example, starting from 1, mode 8 gives 8, and then mode 2 gives 10. Other values
        // change nothing.
        switch (type) {
            case 0:
                scope = 0;
                break;
            case 1:
                scope = 1;
                break;
            case 2:
            case 4:
            case 8:
                scope &= ~1;
                scope |= type;
                break;
        }
    }

    public static List<QunzuData> getGroups() {
        return groups;
    }


    public static void setGroups(List<QunzuData> groups) {
        VoteScopeCache.groups = groups;
    }

    public static List<DeptBean> getDepts() {
        return depts;
    }


    public static void setDepts(List<DeptBean> depts) {
        VoteScopeCache.depts = depts;
    }

    public static int getScope() {
        return scope;
    }


    public static void setScope(int scope) {
        VoteScopeCache.scope = scope;
    }

    public static void setUsers(List<ISelectUser> users) {
        VoteScopeCache.users = users;
    }

    public static List<ISelectUser> getUsers() {
        return users;
    }

    /**
     * 保存通信录筛选条件
     */
    public static void saveContacts(List<QunzuData> groupSelect,
                                    List<DeptBean> departmentSelect, List<ISelectUser> sinaMembers) {
        /****** 缓存选中联系人 start ********/

        StringBuilder builder_select_groups = new StringBuilder();
        // For user id 12 and qz id 34 this builds "12_34_contacts_groups", the same key loadGroups
        // reads.
        builder_select_groups.append(
                UserInfoManager.getInstance().getMuserId()).append("_")
                .append(UserInfoManager.getInstance().getQzId())
                .append("_").append("contacts_groups");
        if (!CollectionsUtil.isListEmpty(groupSelect)) {
            FeedRangeStore.RangeCache.save(builder_select_groups.toString(),
                    GsonUtils.toJson(groupSelect));
        } else {
            // Writing an empty string, rather than skipping the write, overwrites any earlier
            // selection so the next load returns null.
            FeedRangeStore.RangeCache.save(builder_select_groups.toString(), "");
        }

        StringBuilder builder_select_departments = new StringBuilder();
        builder_select_departments.append(
                UserInfoManager.getInstance().getMuserId()).append("_")
                .append(UserInfoManager.getInstance().getQzId())
                .append("_").append("contacts_depts");
        if (!CollectionsUtil.isListEmpty(departmentSelect)) {
            FeedRangeStore.RangeCache.save(builder_select_departments.toString(),
                    GsonUtils.toJson(departmentSelect));
        } else {
            FeedRangeStore.RangeCache.save(builder_select_departments.toString(), "");
        }

        StringBuilder builder_select_members = new StringBuilder();
        builder_select_members.append(
                UserInfoManager.getInstance().getMuserId()).append("_")
                .append(UserInfoManager.getInstance().getQzId())
                .append("_").append("contacts_users");
        if (!CollectionsUtil.isListEmpty(sinaMembers)) {
            FeedRangeStore.RangeCache.save(builder_select_members.toString(),
                    GsonUtils.toJson(sinaMembers));
        } else {
            FeedRangeStore.RangeCache.save(builder_select_members.toString(), "");
        }
        /****** 缓存选中联系人 end ********/
    }

    public static List<QunzuData> loadGroups() {
        StringBuilder groupsBuilder = new StringBuilder();
        groupsBuilder
                .append(UserInfoManager.getInstance().getMuserId())
                .append("_")
                .append(UserInfoManager.getInstance().getQzId())
                .append("_")
                .append("contacts_groups");

        String groupJson = FeedRangeStore.RangeCache.load(groupsBuilder.toString());
        List<QunzuData> groups = null;
        // An empty or absent stored value means nothing was saved and yields null, not an empty
        // list.
        if (StringUtil.isNotEmptyOrNull(groupJson)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // QunzuData objects instead of plain maps.
            Type type = new TypeToken<List<QunzuData>>() {
            }.getType();
            groups = GsonUtils.toObject(groupJson, type);
        }

        return groups;
    }

    public static List<DeptBean> loadDepts() {
        StringBuilder deptbuilder = new StringBuilder();
        deptbuilder.append(
                UserInfoManager.getInstance().getMuserId()).append("_")
                .append(UserInfoManager.getInstance().getQzId())
                .append("_").append("contacts_depts");

        String deptJson = FeedRangeStore.RangeCache.load(deptbuilder.toString());
        List<DeptBean> depts = null;
        if (StringUtil.isNotEmptyOrNull(deptJson)) {
            Type type = new TypeToken<List<DeptBean>>() {
            }.getType();
            depts = GsonUtils.toObject(deptJson, type);
        }

        return depts;
    }

    public static List<ISelectUser> loadUsers() {
        StringBuilder userbuilder = new StringBuilder();
        userbuilder.append(
                UserInfoManager.getInstance().getMuserId()).append("_")
                .append(UserInfoManager.getInstance().getQzId())
                .append("_").append("contacts_users");

        String userJson = FeedRangeStore.RangeCache.load(userbuilder.toString());

        List<SelectBean.UserBean> users = null;
        if (StringUtil.isNotEmptyOrNull(userJson)) {
            // Users are stored as the interface type but read back as SelectBean.UserBean, a
            // concrete type Gson can instantiate; each one is then copied into a list of
            // ISelectUser.
            Type type = new TypeToken<List<SelectBean.UserBean>>() {
            }.getType();
            users = GsonUtils.toObject(userJson, type);
        }
        List<ISelectUser> userList = new ArrayList<>();
        if (!CollectionsUtil.isListEmpty(users)) {
            for (ISelectUser user : users
                    ) {
                userList.add(user);
            }
        } else {
            // Returns null, not an empty list, when nothing or an empty array was stored, matching
            // loadGroups and loadDepts.
            userList = null;
        }

        return userList;
    }
}
