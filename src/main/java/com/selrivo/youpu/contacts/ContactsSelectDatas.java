/*
 * Holds the state of one contact-picking session, and it is Serializable so it can be passed
 * between screens. Selected people live in three lists: the initial selection, the new selection,
 * and allSelectDatas, which joins the two. selectMap indexes the same entries by id, string id,
 * mobile or email, each with a flag saying whether it may be removed. Department picks are kept
 * apart, either as SubjectData per category in selectGroups or, when newSelect is on, as
 * SelectGroupData ranges in newSelectGroup. selectCategory and newSelect should be set before the
 * initial selection, because getRealData and initDeptData read them.
 */
package com.selrivo.youpu.contacts;

import android.text.TextUtils;

import com.selrivo.youpu.contacts.vo.CategoryBean;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.InGroupData;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.data.SelectGroupData.SelectCategory;
import com.galnovex.chaoke.base.esn.data.SubjectData;
import com.galnovex.chaoke.base.esn.data.UserData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSelectDatas implements Serializable {

    private int selectSourceType = 5;//选择人员来源
    private int noDeptType;
    private List<SubjectData> initSelectDatas; //默认选中的人员列表
    private List<SubjectData> newSelectDatas; //新选择的人员列表。
    private List<SubjectData> allSelectDatas;  //所有选中的人员列表：包括用户和部门
    private int groupMode;
    /**
     * Keys are the string form of a positive id, else the string id, plus the mobile or, for
     * external contacts added one by one, the email. The value tells whether that entry may be
     * removed.
     */
    private Map<String, Boolean> selectMap; // 标示源数据是否可以删除，及是否选中。
    private List<UserData> selectableDatas; // 可以被选择的人员列表。
    /**
     * Used instead of selectGroups when newSelect is true. Each entry is a SelectGroupData that
     * carries a count and an offset.
     */
    private Map<SelectCategory, List<SelectGroupData>> newSelectGroup = new HashMap<>();                // 按类型记录已选中的分组
    /**
     * Department picks of the older mode, filled by addSelectGroups and read while newSelect is
     * false.
     */
    private Map<SelectCategory, List<SubjectData>> selectGroups = new HashMap<>();
    private SelectCategory selectCategory;     // 选择任务的类型。
    private String searchStr;                 // 搜索的字串。
    private int selectType;                  // 选择类型
    /**
     * Stored as a raw int and turned into a Target by getTarget, which also resets it.
     */
    private int target;                     // 选择模式：是否为单聊
    /**
     * Read once: getGroupId hands it out and clears it.
     */
    private String groupId;                  // 部门id
    private String discussId;               // 群组id
    private int model;                     // 模式
    /**
     * Derived from model by setModel; there is no direct setter.
     */
    private boolean isMultiSelect;        // 模式：是否为多选
    private boolean isToChat;            // 模式，是否为进入单聊
    private boolean searchState;        // 模式，是否为搜索
    private boolean showAllMembers;    // 显示所有成员
    private boolean showSearch;       // 模式：是否展示可以搜索
    /**
     * When true, department picks go to newSelectGroup rather than selectGroups, which changes how
     * isItemSelect and getSelectNum work.
     */
    private boolean newSelect;       // 新选择人员
    /**
     * Set by setSelectMap, then reused by resetSelectData, removeSelectDatas, removeSelectUsers
     * and resetSelectMap.
     */
    private boolean selectCanDel;   // 默认选择的人员是否可删除
    private boolean forDuDu;       // 是否为添加嘟嘟功能到群
    private boolean selectSubGroup; // 是否选择下级部门。
    private int groupCount;        // 群成员个数，默认为0
    private boolean showUserDeptName;  // 是否显示人的部门名称。
    private String fromWhere;
    private ContactsFragment.ContactsEventCallback contactCallback;  // 发出回调的页面。
    private ContactsGDeptFragment.DeptEventCallback deptCallback;
    private String superName;
    private boolean showMemailContacts;
    private boolean canSelectDept = true;
    private int parentId;
    private int scope;
    /**
     * 选择的内群
     */
    private List<InGroupData> mSelectInGroups = new ArrayList<>();
    /**
     * 选择的外群
     */
    private List<CategoryBean> mSelectExtlGroups = new ArrayList<>();

    /**
     * 外界过滤的条件
     */
    private String filterCondition;

    /***
     * 选择人员的时候是否为@
     */
    private boolean isFeedAtSelect;


    public int getSelectSourceType() {
        return selectSourceType;
    }

    public void setSelectSourceType(int selectSourceType) {
        this.selectSourceType = selectSourceType;
    }


    public boolean isCanSelectDept() {
        return canSelectDept;
    }

    public void setCanSelectDept(boolean canSelectDept) {
        this.canSelectDept = canSelectDept;
    }

    /**
     * Parses each string into a SubjectData and appends it to datas. A string that fails to parse
     * is logged and skipped, so datas can end up shorter than strs. A null or empty strs leaves
     * datas untouched.
     */
    private void mapStrs2Datas(List<String> strs, List<SubjectData> datas) {
        if (strs == null || strs.size() == 0) {
            return;
        }

        for (int i = 0; i < strs.size(); i++) {
            try {
                SubjectData data = new SubjectData(strs.get(i));
                datas.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like mapStrs2Datas but builds UserData through UserData.newInstance.
     */
    private void mapStrs2Users(List<String> strs, List<UserData> datas) {
        if (strs == null || strs.size() == 0) {
            return;
        }

        for (int i = 0; i < strs.size(); i++) {
            try {
                UserData data = UserData.newInstance(strs.get(i));
                datas.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds selectMap from scratch for datas and records canDel as selectCanDel for later
     * resets. Each entry is normalised with getRealData, then keyed by its id when the id is
     * positive, else by its string id, and also by its mobile when that is not empty. For example,
     * id 42 with a mobile gives two keys, "42" and the mobile, both mapped to canDel.
     */
    private void setSelectMap(List<SubjectData> datas, boolean canDel) {
        selectCanDel = canDel;
        if (selectMap == null) {
            selectMap = new HashMap<>();
        } else {
            selectMap.clear();
        }

        if (datas == null || datas.size() == 0) {
            return;
        }

        for (int i = 0; i < datas.size(); i++) {
            SubjectData data = getRealData(datas.get(i));
            if (data.getId() > 0) {
                selectMap.put(String.valueOf(data.getId()), canDel);
            } else {
                selectMap.put(data.getStrId(), canDel);
            }
            String mobile = data.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                selectMap.put(mobile, canDel);
            }
        }
    }

    public boolean isToChat() {
        return isToChat;
    }

    public void setToChat(boolean isToChat) {
        this.isToChat = isToChat;
    }

    /**
     * Adds entries to selectMap without clearing it and without touching selectCanDel, so new
     * picks can be layered over the initial ones. The id rules match setSelectMap, but here the
     * mobile key is written through String.valueOf for every entry, with no emptiness check.
     */
    public void addSelectMap(List<SubjectData> datas, boolean canDel) {
        if (selectMap == null) {
            selectMap = new HashMap<>();
        }

        if (datas == null || datas.size() == 0) {
            return;
        }

        for (int i = 0; i < datas.size(); i++) {
            SubjectData data = getRealData(datas.get(i));
            if (data.getId() > 0) {
                selectMap.put(String.valueOf(data.getId()), canDel);
            } else {
                selectMap.put(data.getStrId(), canDel);
            }
            selectMap.put(String.valueOf(data.getMobile()), canDel);
        }
    }

    /**
     * Returned directly, so callers share the live map. It stays null until one of the
     * map-building methods runs.
     */
    public Map<String, Boolean> getSelectMap() {
        return selectMap;
    }

    public List<UserData> getSelectableDatas() {
        return selectableDatas;
    }

    /**
     * Refills the selectable list in place, reusing the existing list object, with users parsed
     * from the strings. Strings that cannot be parsed are skipped.
     */
    public void setSelectableStrs(List<String> strs) {
        if (selectableDatas == null) {
            selectableDatas = new ArrayList<>();
        } else {
            selectableDatas.clear();
        }
        mapStrs2Users(strs, selectableDatas);
    }

    /**
     * A null argument leaves the current list unchanged. Each ISelectUser is converted from its
     * id, name and avatar. Because the try wraps the whole loop, a JSONException stops the
     * conversion and keeps only the users converted before it.
     */
    public void setSelectableDatas(List<ISelectUser> users) {
        if (users == null) return;

        selectableDatas = new ArrayList<>(users.size());
        try {
            for (ISelectUser user : users) {
                UserData data = UserData.newInstance(user.getId(), user.getName(), user.getAvatar());
                selectableDatas.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<SubjectData> getInitSelectDatas() {
        return initSelectDatas;
    }

    /**
     * Returns ids as strings after normalising each entry with getRealData. When nothing was
     * preselected it returns an empty list, never null.
     */
    public List<String> getInitSelectIds() {
        List<String> initSelectIds = new ArrayList<>();
        if (initSelectDatas == null || initSelectDatas.size() == 0) {
            return initSelectIds;
        }

        for (int i = 0; i < initSelectDatas.size(); i++) {
            initSelectIds.add(String.valueOf(getRealData(initSelectDatas.get(i)).getId()));
        }
        return initSelectIds;
    }

    /**
     * Rebuilds the entry from its toString() text, as a DeptData when the category is SELECT_QUNZU
     * and as a UserData otherwise, so that id, mobile and email are read through the matching
     * type. If parsing fails, the input itself is returned.
     */
    public SubjectData getRealData(SubjectData data) {
        try {
            if (selectCategory == SelectGroupData.SelectCategory.SELECT_QUNZU) {
                return DeptData.newInstance(data.toString());
            } else {
                return UserData.newInstance(data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Works like getInitSelectIds but reads newSelectDatas.
     */
    public List<String> getNewSelectIds() {
        List<String> initSelectIds = new ArrayList<>();
        if (newSelectDatas == null || newSelectDatas.size() == 0) {
            return initSelectIds;
        }

        for (int i = 0; i < newSelectDatas.size(); i++) {
            initSelectIds.add(String.valueOf(getRealData(newSelectDatas.get(i)).getId()));
        }
        return initSelectIds;
    }

    /**
     * Null until setAllSelectDatas or addSelectData creates it.
     */
    public List<SubjectData> getAllSelectDatas() {
        return allSelectDatas;
    }

    /**
     * Appends to allSelectDatas and never clears it, so callers that need a fresh list must clear
     * it first, as resetSelectData does. In the SELECT_DEPT category the initial entries are left
     * out here, while initDeptData puts them into selectGroups.
     */
    private void setAllSelectDatas(List<SubjectData> initDatas, List<SubjectData> newDatas) {
        if (allSelectDatas == null) {
            allSelectDatas = new LinkedList<SubjectData>();
        }

        if (selectCategory != SelectCategory.SELECT_DEPT) {
            if (initDatas != null && initDatas.size() != 0) {
                allSelectDatas.addAll(initDatas);
            }
        }

        if (newDatas != null && newDatas.size() != 0) {
            allSelectDatas.addAll(newDatas);
        }
    }

    /**
     * Replaces the initial selection with users parsed from the strings and silently drops any
     * that fail to parse. It then derives selectMap, allSelectDatas and the department groups from
     * that list through setInitDatas.
     */
    public void setInitSelectStrs(List<String> users, boolean canDel) {
        if (initSelectDatas == null) {
            initSelectDatas = new ArrayList<>();
        } else {
            initSelectDatas.clear();
        }
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                try {
                    UserData data = UserData.newInstance(users.get(i));
                    this.initSelectDatas.add(data);
                } catch (JSONException e) {

                }
            }
        }
        setInitDatas(canDel);
    }

    /**
     * Derives the three views of the initial selection: selectMap (reset), allSelectDatas
     * (appended to) and, in SELECT_DEPT mode, selectGroups. All three steps read initSelectDatas,
     * so that list must be set first.
     */
    private void setInitDatas(boolean canDel) {
        setSelectMap(initSelectDatas, canDel);
        setAllSelectDatas(initSelectDatas, null);
        initDeptData();
    }

    /**
     * Applies only in the SELECT_DEPT category when newSelect is false. Each non-null initial
     * entry is appended to selectGroups with no duplicate check, so calling this twice without
     * clearing selectGroups adds every entry again.
     */
    private void initDeptData() {
        if (selectCategory != SelectCategory.SELECT_DEPT) {
            return;
        }
        if (initSelectDatas == null || initSelectDatas.size() <= 0) {
            return;
        }
        for (SubjectData data : initSelectDatas) {
            if (data == null) {
                continue;
            }
            if (!isNewSelect()) {
                addSelectGroups(SelectCategory.SELECT_DEPT, data);
            }
        }

    }

    public ArrayList<String> getInitSelectStrs() {
        return getSelectstrs(initSelectDatas);
    }

    public ArrayList<String> getNewSelectStrs() {
        return getSelectstrs(newSelectDatas);
    }

    /**
     * Returns null for a null list and an empty list for an empty one. Otherwise it returns each
     * entry's toString() text, the form that setInitSelectStrs and setNewSelectStrs parse back.
     */
    private ArrayList<String> getSelectstrs(List<SubjectData> datas) {
        if (datas == null) {
            return null;
        }

        ArrayList<String> strs = new ArrayList<>(datas.size());
        if (datas == null || datas.size() == 0) {
            return strs;
        }

        for (int i = 0; i < datas.size(); i++) {
            strs.add(datas.get(i).toString());
        }
        return strs;
    }

    /**
     * Converts the given users, then resets selectMap and appends them to allSelectDatas. Unlike
     * setInitSelectStrs, it does not call initDeptData, so no department groups are added.
     */
    public void setInitSelectDatas(List<ISelectUser> initSelectDatas, boolean canDel) {
        this.initSelectDatas = parseISelectUser2SelectDatas(initSelectDatas);
        setSelectMap(this.initSelectDatas, canDel);
        setAllSelectDatas(this.initSelectDatas, null);
    }

    /**
     * Builds a JSON object with the keys muid, uname and avatar for each non-null user and wraps
     * it in a UserData. The USER branch and the other branch both produce a UserData. A failed put
     * is logged and the partly filled object is still used.
     */
    public List<SubjectData> parseISelectUser2SelectDatas(List<ISelectUser> initSelectDatas) {
        List<SubjectData> selectDatas = new ArrayList<>();
        if (initSelectDatas != null && initSelectDatas.size() > 0) {
            for (ISelectUser initSelectData : initSelectDatas) {
                if (initSelectData == null) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("muid", initSelectData.getId());
                    jsonObject.put("uname", initSelectData.getName());
                    jsonObject.put("avatar", initSelectData.getAvatar());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (initSelectData.getType() == ISelectUser.MType.USER) {
                    UserData data = UserData.newInstance(jsonObject);
                    selectDatas.add(data);
                } else {
                    UserData data = UserData.newInstance(jsonObject);
                    selectDatas.add(data);
                }
            }
        }
        return selectDatas;
    }

    /**
     * Drops the new selection and every group pick, then rebuilds selectMap, allSelectDatas and
     * the department groups from the kept initial list, using the last canDel flag. Clearing
     * allSelectDatas and selectGroups first keeps the rebuild from duplicating entries.
     */
    public void resetSelectData() {
        if (allSelectDatas != null) {
            allSelectDatas.clear();
        }

        if (newSelectDatas != null) {
            newSelectDatas.clear();
        }
        if (newSelectGroup != null) {
            newSelectGroup.clear();
        }
        if (selectGroups != null) {
            selectGroups.clear();
        }
        setInitDatas(selectCanDel);
    }

    public List<SubjectData> getNewSelectDatas() {
        return newSelectDatas;
    }

    /**
     * Replaces the contents of the new-selection list with the parsed strings and marks them
     * removable. allSelectDatas is appended to without being cleared, so it also keeps whatever it
     * held before.
     */
    public void setNewSelectStrs(List<String> users) {
        if (newSelectDatas == null) {
            newSelectDatas = new ArrayList<>();
        } else {
            newSelectDatas.clear();
        }

        mapStrs2Datas(users, newSelectDatas);
        addSelectMap(newSelectDatas, true);
        setAllSelectDatas(null, newSelectDatas);
    }

    /**
     * Keeps the caller's list object itself, so later adds and removals through this class show up
     * in that same list.
     */
    public void setNewSelectDatas(List<SubjectData> newSelectDatas) {
        this.newSelectDatas = newSelectDatas;
        addSelectMap(this.newSelectDatas, true);
        setAllSelectDatas(null, newSelectDatas);
    }

    public int getModel() {
        return model;
    }

    /**
     * Bit 0 of model turns on multi-select. For example, 3 (binary 11) gives true and 2 (binary
     * 10) gives false.
     */
    public void setModel(int model) {
        this.model = model;
        isMultiSelect = ((model & 1) != 0);
    }

    public boolean isShowMemailContacts() {
        return showMemailContacts;
    }

    public void setShowMemailContacts(boolean showMemailContacts) {
        this.showMemailContacts = showMemailContacts;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    /**
     * Hands out the group id once. The field is then cleared to null, so a second call returns
     * null until setGroupId is called again.
     */
    public String getGroupId() {
        String groupId = this.groupId;
        this.groupId = null;
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getSearchStr() {
        return searchStr;
    }

    /**
     * Removes every space, so "a b c" becomes "abc". Null and empty strings are stored as given.
     */
    public void setSearchStr(String searchStr) {
        this.searchStr = !TextUtils.isEmpty(searchStr) ? searchStr.replace(" ", "") : searchStr;

    }

    public boolean isForDuDu() {
        return forDuDu;
    }

    public void setForDuDu(boolean forDuDu) {
        this.forDuDu = forDuDu;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int taskType) {
        selectType = taskType;
    }

    public int getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(int groupMode) {
        this.groupMode = groupMode;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isSearchState() {
        return searchState;
    }

    public void setSearchState(boolean searchState) {
        this.searchState = searchState;
    }

    public boolean isShowAllMembers() {
        return showAllMembers;
    }

    public void setShowAllMembers(boolean showAllMembers) {
        this.showAllMembers = showAllMembers;
    }

    public boolean isShowSearch() {
        return showSearch;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    /**
     * Appends to both the new list and allSelectDatas, creating any missing container, and marks
     * the entry removable in selectMap. The map key is the email when the normalised id is
     * negative and the id otherwise, which is the same rule removeSelectData uses to find it
     * again. No duplicate check is made here; addSelectDatas does that.
     */
    public void addSelectData(SubjectData data) {
        if (newSelectDatas == null) {
            newSelectDatas = new ArrayList<>();
        }

        if (allSelectDatas == null) {
            allSelectDatas = new ArrayList<>();
        }

        if (selectMap == null) {
            selectMap = new HashMap<>();
        }

        newSelectDatas.add(data);
        allSelectDatas.add(data);
        if (getRealData(data).getId() < 0) {//外部联系人
            selectMap.put(String.valueOf(getRealData(data).getEmail()), true);
        } else {
            selectMap.put(String.valueOf(getRealData(data).getId()), true);
        }
    }

    /**
     * Adds only users whose id is in neither the initial list nor the new list, comparing ids as
     * strings. Both lists must already exist, because the lookups iterate them directly.
     */
    public void addSelectDatas(List<UserData> datas) {
        for (UserData data : datas) {
            if (!isInInitDatas(data) && !isInNewDatas(data)) {
                addSelectData(data);
            }
        }
    }

    /**
     * When initial picks may not be deleted, users found in the initial list are skipped.
     * Everything else goes through removeSelectData, which applies its own selected-and-removable
     * check.
     */
    public void removeSelectDatas(List<UserData> datas) {
        for (UserData data : datas) {
            if (!selectCanDel) { // 不可删除，初始选择人员在，则不删除。
                if (isInInitDatas(data)) {
                    continue;
                }
            }
            removeSelectData(data);
        }
    }

    private boolean isInNewDatas(UserData data) {
        return isInSelectDatas(data, newSelectDatas);
    }

    /**
     * Membership is checked by id only, compared as strings. Each listed entry is normalised
     * first, but the probe itself is not.
     */
    private boolean isInSelectDatas(SubjectData data, List<SubjectData> datas) {
        return isSelectDatas(String.valueOf(data.getId()), datas);
    }

    private boolean isSelectDatas(String id, List<SubjectData> subjectDatas) {
        for (SubjectData data : subjectDatas) {
            if (id.equals(String.valueOf(getRealData(data).getId()))) {
                return true;
            }
        }
        return false;
    }

    private boolean isInInitDatas(SubjectData data) {
        return isInSelectDatas(data, initSelectDatas);
    }

    /**
     * Uses the current selectCategory, so the answer depends on which mode is active when it is
     * called.
     */
    public boolean isItemSelect(String id) {
        return isItemSelect(selectCategory, id);
    }

    /**
     * There are three cases. Department picks in newSelect mode are looked up by string id in
     * newSelectGroup. Department picks in the older mode are looked up by numeric id in
     * selectGroups. Every other category is looked up by key in selectMap. A category with no
     * group list yet counts as not selected.
     */
    public boolean isItemSelect(SelectCategory category, String id) {
        if (category == SelectGroupData.SelectCategory.SELECT_DEPT && newSelect) { // 多部门选择
            List<SelectGroupData> newDatas = newSelectGroup.get(category);
            if (newDatas == null) {
                return false;
            }
            for (SelectGroupData data : newDatas) {
                if (id.equals(data.getId())) {
                    return true;
                }
            }
            return false;
        } else if (category == SelectCategory.SELECT_DEPT) {
            List<SubjectData> eSelects = selectGroups.get(category);
            if (eSelects == null) {
                return false;
            }
            for (SubjectData data : eSelects) {
                if (id.equals(String.valueOf(data.getId()))) {
                    return true;
                }
            }
            return false;
        }

        if (selectMap == null) {
            return false;
        }
        if (!selectMap.containsKey(id)) {
            return false;
        }
        return true;
    }


    /**
     * Department picks are always removable. For other categories, a selected key returns its
     * stored flag and an unselected one returns true.
     */
    public boolean isItemCanDel(SelectCategory category, String id) {
        if (category == SelectCategory.SELECT_DEPT) {
            return true;
        }
        if (isItemSelect(category, id)) {
            return selectMap.get(id);
        }
        return true;
    }

    public boolean isItemCanDel(String id) {
        return isItemCanDel(selectCategory, id);
    }

    /**
     * The key is the email for an external contact (negative id) and the id otherwise. Nothing
     * happens unless the item is both selected and removable. The item is removed from the initial
     * list only when it was not found in the new list.
     */
    public void removeSelectData(SubjectData data) {
        int id = getRealData(data).getId();
        String key;
        if (id < 0) {//外部联系人
            key = String.valueOf(getRealData(data).getEmail());
        } else {
            key = String.valueOf(id);
        }
        // For SELECT_DEPT, isItemCanDel is always true, so only the group lookup in isItemSelect
        // can stop the removal.
        if (!isItemSelect(key) || !isItemCanDel(key)) {
            return;
        }
        if (selectMap.containsKey(key)) {
            selectMap.remove(key);
            // allSelectDatas holds both initial and new entries, so the item is removed from it
            // whichever of the two lists it came from.
            removeFromAllDatas(data);
            if (!removeFromNewSelectDatas(data)) {
                removeFromInitSelectDatas(data);
            }
        }
    }

    /**
     * @param id 要查找的已选择item的id
     * @return 在所有已选择列表中的位置，没有则为-1
     */
    public int getSelectIndex(String id) {
        // Compares the normalised id of each entry as a string. The lookup is by id even for
        // entries whose selectMap key is an email.
        if (allSelectDatas == null || allSelectDatas.size() == 0) {
            return -1;
        }
        for (int i = 0; i < allSelectDatas.size(); i++) {
            if (String.valueOf(getRealData(allSelectDatas.get(i)).getId()).equals(id)) {
                return i;
            }
        }
        return -1;
    }


    private void removeFromAllDatas(SubjectData data) {
        removeFromDatas(data, allSelectDatas);
    }

    private boolean removeFromNewSelectDatas(SubjectData data) {
        return removeFromDatas(data, newSelectDatas);
    }

    private boolean removeFromInitSelectDatas(SubjectData data) {
        return removeFromDatas(data, initSelectDatas);
    }

    /**
     * Removes only the first entry whose normalised id equals the normalised id of data, and
     * reports whether one was found. A null list reports false.
     */
    private boolean removeFromDatas(SubjectData data, List<SubjectData> datas) {
        if (datas == null) {
            return false;
        }

        for (int i = 0; i < datas.size(); i++) {
            if (getRealData(datas.get(i)).getId() == getRealData(data).getId()) {
                datas.remove(i);
                return true;
            }
        }
        return false;
    }

    public ContactsFragment.ContactsEventCallback getContactCallback() {
        return contactCallback;
    }

    public void setContactCallback(ContactsFragment.ContactsEventCallback contactCallback) {
        this.contactCallback = contactCallback;
    }

    /**
     * Returns one slot per entry of allSelectDatas, in the same order, holding that entry's
     * getMobile() value read straight from the entry without getRealData. Returns null when the
     * list has never been created.
     */
    public String[] getSelectMobiles() {
        if (allSelectDatas == null) {
            return null;
        }
        String mobiles[] = new String[allSelectDatas.size()];
        for (int i = 0; i < allSelectDatas.size(); i++) {
            SubjectData data = allSelectDatas.get(i);
            mobiles[i] = data.getMobile();
        }
        return mobiles;
    }

    public ContactsGDeptFragment.DeptEventCallback getDeptCallback() {
        return deptCallback;
    }

    public void setDeptCallback(ContactsGDeptFragment.DeptEventCallback deptCallback) {
        this.deptCallback = deptCallback;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setNoDeptType(int noDeptType) {
        this.noDeptType = noDeptType;
    }

    public int getNoDeptType() {
        return noDeptType;
    }

    public boolean isSelectCanDel() {
        return selectCanDel;
    }

    public void setSuperName(String superName) {
        this.superName = superName;
    }

    public String getSuperName() {
        return superName;
    }

    public void setShowUserDeptName(boolean showUserDeptName) {
        this.showUserDeptName = showUserDeptName;
    }

    /**
     * Read-once flag: returns the stored value and resets it to false.
     */
    public boolean isShowUserDeptName() {
        boolean userDeptName = showUserDeptName;
        showUserDeptName = false;
        return userDeptName;
    }

    public boolean isNewSelect() {
        return newSelect;
    }

    public void setNewSelect(boolean newSelect) {
        this.newSelect = newSelect;
    }

    public SelectCategory getSelectCategory() {
        return selectCategory;
    }

    public void setSelectCategory(SelectCategory selectCategory) {
        this.selectCategory = selectCategory;
    }

    public void setSelectSubGroup(boolean selectSubGroup) {
        this.selectSubGroup = selectSubGroup;
    }

    public boolean isSelectSubGroup() {
        return selectSubGroup;
    }

    /**
     * Returned directly, so changes made by the caller affect this selection.
     */
    public Map<SelectCategory, List<SelectGroupData>> getNewSelectGroup() {
        return newSelectGroup;
    }

    /**
     * @return categroy的所有选择数量
     */
    public int getSelectGroupCount() {
        // Sums the list sizes over all categories. For example, 2 department groups and 3 groups
        // of another category give 5.
        int count = 0;
        Iterator<Map.Entry<SelectCategory, List<SelectGroupData>>> iterator = newSelectGroup.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<SelectCategory, List<SelectGroupData>> next = iterator.next();
            count += next.getValue().size();
        }
        return count;
    }

    /**
     * Appends dept to the category's list, creating and registering the list on first use. No
     * duplicate check is made; oldContains can be used to test first.
     */
    public void addSelectGroups(SelectCategory category, SubjectData dept) {
        List<SubjectData> depts = selectGroups.get(category);
        if (depts == null) {
            depts = new ArrayList<>();
        }
        depts.add(dept);
        selectGroups.put(category, depts);
    }

    /**
     * Records a range of a parent group as a SelectGroupData tagged with the category. The put
     * registers a list created here and changes nothing for an existing one.
     */
    public void addNewSelectGroup(SelectCategory category, String parentId, int count, int offset, int itemType) {
        List<SelectGroupData> depts = newSelectGroup.get(category);
        if (depts == null) {
            depts = new ArrayList<>();
        }
        SelectGroupData dept = new SelectGroupData(parentId, count, offset, itemType);
        dept.setCategory(category);
        depts.add(dept);
        newSelectGroup.put(category, depts);
    }


    /**
     * Same as the previous overload, except that a name is also passed to SelectGroupData.
     */
    public void addNewSelectGroup(SelectCategory category, String parentId, int count, int offset, int itemType, String name) {
        List<SelectGroupData> depts = newSelectGroup.get(category);
        if (depts == null) {
            depts = new ArrayList<>();
        }
        SelectGroupData dept = new SelectGroupData(parentId, count, offset, itemType, name);
        dept.setCategory(category);
        depts.add(dept);
        newSelectGroup.put(category, depts);
    }

    /**
     * In newSelect mode each group adds getCount() minus getOffset(), so a group with count 10 and
     * offset 2 adds 8. Otherwise each old-style group adds 1. The size of allSelectDatas is added
     * in both cases, so newSelect with that one group and 3 selected people gives 11.
     */
    public int getSelectNum() {
        int selectNum = 0;
        if (isNewSelect()) {
            List<SelectGroupData> newSelectGroups = getNewSelectGroups();
            for (SelectGroupData newSelectGroup : newSelectGroups) {
                selectNum += (newSelectGroup.getCount() - newSelectGroup.getOffset());
            }
        } else {
            selectNum += getSelectGroups().size();
        }
        if (allSelectDatas != null) {
            selectNum += allSelectDatas.size();
        }

        return selectNum;
    }

    /**
     * Counts only the SELECT_DEPT entries of newSelectGroup, unlike getSelectGroupCount, which
     * spans all categories.
     */
    public int getSelectGroupNum() {
        if (newSelectGroup.get(SelectCategory.SELECT_DEPT) == null) {
            return 0;
        }
        return newSelectGroup.get(SelectCategory.SELECT_DEPT).size();
    }

    /**
     * Returns a new flat list of every category's picks, so changing it does not change
     * selectGroups, though the SubjectData objects inside are shared.
     */
    public List<SubjectData> getSelectGroups() {
        List<SubjectData> subjectDatas = new ArrayList<>();
        Iterator<Map.Entry<SelectCategory, List<SubjectData>>> iterator = selectGroups.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<SelectCategory, List<SubjectData>> next = iterator.next();
            subjectDatas.addAll(next.getValue());
        }
        return subjectDatas;
    }


    /**
     * Returns a new flat list of every category's SelectGroupData, in the map's iteration order.
     */
    public List<SelectGroupData> getNewSelectGroups() {
        List<SelectGroupData> newSelectGroups = new ArrayList<>();
        Iterator<Map.Entry<SelectCategory, List<SelectGroupData>>> iterator = newSelectGroup.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<SelectCategory, List<SelectGroupData>> next = iterator.next();
            newSelectGroups.addAll(next.getValue());
        }

        return newSelectGroups;
    }

    public boolean contains(SelectCategory category, SubjectData dept) {
        return contains(category, String.valueOf(dept.getId()));
    }

    /**
     * Looks in newSelectGroup and compares string ids, whereas oldContains looks in selectGroups
     * and compares int ids.
     */
    public boolean contains(SelectCategory category, String deptID) {

        List<SelectGroupData> groups = newSelectGroup.get(category);
        if (groups == null) {
            return false;
        }
        for (SelectGroupData data : groups) {
            if (deptID.equals(data.getId())) {
                return true;
            }
        }
        return false;
    }

    public boolean oldContains(SelectCategory category, SubjectData dept) {
        List<SubjectData> depts = selectGroups.get(category);
        int deptID = dept.getId();
        if (depts == null) {
            return false;
        }
        for (SubjectData data : depts) {
            if (deptID == data.getId()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Removes the first group with a matching string id and reports whether one was found.
     */
    public boolean removeNewSelectGroup(SelectCategory category, String deptID) {
        List<SelectGroupData> datas = newSelectGroup.get(category);
        if (datas == null) {
            return false;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (deptID.equals(datas.get(i).getId())) {
                datas.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Same approach for selectGroups, but matching by int id.
     */
    public boolean removeSelectGroups(SelectCategory category, SubjectData dept) {
        List<SubjectData> depts = selectGroups.get(category);
        if (depts == null) {
            return false;
        }
        for (int i = 0; i < depts.size(); i++) {
            if (dept.getId() == depts.get(i).getId()) {
                depts.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Empties the category's list but keeps it in the map. Returns false only when the category
     * was never added.
     */
    public boolean clearSelectGroups(SelectCategory category) {
        List<SubjectData> datas = selectGroups.get(category);
        if (datas == null) {
            return false;
        }
        datas.clear();
        return true;
    }

    /***
     * 同时会将group数量置为0，为一次性使用。
     * @return
     */
    public int getGroupCount() {
        int groupCount = this.groupCount;
        this.groupCount = 0;
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public String getSelectorId() {
        return selectorId;
    }

    public void setSelectorId(String selectorId) {
        this.selectorId = selectorId;
    }

    private String selectorId;

    /**
     * Acts only for SELECT_DEPT. Every user whose department id equals deptId is dropped from the
     * new list, and also from the initial list when selectCanDel is true. selectMap is rebuilt
     * afterwards because those removals bypass it; without the rebuild, the removed users would
     * still test as selected.
     */
    public void removeSelectUsers(SelectCategory category, String deptId) {
        if (category != SelectGroupData.SelectCategory.SELECT_DEPT) {
            return;
        }
        removeNewUsers(category, deptId);
        if (selectCanDel) { // 如果可删除，初始选择人员也移除。
            removeInitUsers(category, deptId);
        }
        resetSelectMap();
    }

    /**
     * Every remaining entry, initial or new, is flagged with selectCanDel, not with the true that
     * addSelectData uses for new picks.
     */
    private void resetSelectMap() {
        if (selectMap != null) {
            selectMap.clear();
        }

        addSelectMap(initSelectDatas, selectCanDel);
        addSelectMap(newSelectDatas, selectCanDel);
    }

    /**
     * allSelectDatas is filtered here as well. This is a second pass after removeNewUsers, and
     * since this method runs only when selectCanDel is true, that pass has already removed every
     * match.
     */
    private void removeInitUsers(SelectCategory category, String deptId) {
        initSelectDatas = removeUsers(category, deptId, initSelectDatas);
        allSelectDatas = removeUsers(category, deptId, allSelectDatas);
    }

    /**
     * When selectCanDel is true, every matching user leaves allSelectDatas; otherwise, users also
     * present in the initial list stay. For example, with deptId 7, initial user A and new user B
     * both in department 7, and selectCanDel false, B is removed and A is kept.
     */
    private void removeNewUsers(SelectCategory category, String deptId) {
        newSelectDatas = removeUsers(category, deptId, newSelectDatas);
        if (allSelectDatas != null) {
            allSelectDatas = selectCanDel ? removeUsers(category, deptId, allSelectDatas)
                    : removeUninitUsersFromAllSelect(category, deptId);
        }
    }

    /**
     * Builds a new list that keeps non-UserData entries, users from other departments, and users
     * of deptId whose id appears in initSelectDatas.
     */
    private List<SubjectData> removeUninitUsersFromAllSelect(SelectCategory category, String deptId) {
        if (category != SelectGroupData.SelectCategory.SELECT_DEPT) {
            return allSelectDatas;
        }
        List<SubjectData> selectDatas = new LinkedList<>();
        for (SubjectData data : allSelectDatas) {
            if (data instanceof UserData) {
                if (deptId.equals(String.valueOf((((UserData) data).getDeptId())))) {
                    if (isSelectDatas(String.valueOf(data.getId()), initSelectDatas)) {
                        selectDatas.add(data);
                    }
                } else {
                    selectDatas.add(data);
                }
            } else {
                selectDatas.add(data);
            }
        }

        return selectDatas;
    }

    /**
     * Returns a new LinkedList without the UserData entries whose department id equals deptId, and
     * keeps every other entry. A null list gives null, and other categories get the same list
     * back. The comparison is on strings, so deptId must be the decimal text of the id.
     */
    private List<SubjectData> removeUsers(SelectCategory category, String deptId, List<SubjectData> datas) {
        if (datas == null) {
            return null;
        }
        if (category != SelectGroupData.SelectCategory.SELECT_DEPT) {
            return datas;
        }
        List<SubjectData> selectDatas = new LinkedList<>();
        for (SubjectData data : datas) {
            if (data instanceof UserData) {
                if (deptId.equals(String.valueOf((((UserData) data).getDeptId())))) {
                } else {
                    selectDatas.add(data);
                }
            } else {
                selectDatas.add(data);
            }
        }

        return selectDatas;
    }


    public void setTarget(int value) {
        this.target = value;
    }

    /**
     * Read-once: returns the stored target and resets it to USER_INFO, so a second call gives
     * USER_INFO.
     */
    public Target getTarget() {
        int value = target;
        this.target = Target.USER_INFO.getIntValue();
        return Target.mapIntToValue(value);
    }

    public enum Target {
        USER_CHAT(1),
        USER_INFO(0);

        private int mIntValue;

        Target(int value) {
            mIntValue = value;
        }

        /**
         * Unknown values fall back to USER_INFO, so 7 maps to USER_INFO and 1 maps to USER_CHAT.
         */
        static Target mapIntToValue(final int statusInt) {
            for (Target value : Target.values()) {
                if (statusInt == value.getIntValue()) {
                    return value;
                }
            }
            return USER_INFO;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public List<InGroupData> getmSelectInGroups() {
        return mSelectInGroups;
    }

    public void setmSelectInGroups(List<InGroupData> mSelectInGroups) {
        this.mSelectInGroups = mSelectInGroups;
    }

    /**
     * Creates the list if it was set to null through setmSelectInGroups.
     */
    public void addInGroups(InGroupData data) {
        if (mSelectInGroups == null) {
            mSelectInGroups = new ArrayList<>();
        }
        mSelectInGroups.add(data);
    }

    /**
     * Removes entries whose id equals the given id. A null or empty id, or a missing list, does
     * nothing.
     */
    public void removeInGroup(String id) {
        if (!TextUtils.isEmpty(id) && mSelectInGroups != null) {
            for (int i = 0; i < mSelectInGroups.size(); i++) {
                if (id.equals(mSelectInGroups.get(i).getId())) {
                    mSelectInGroups.remove(i);
                }
            }
        }
    }

    /**
     * id must be non-null, because it is the receiver of equals.
     */
    public boolean isInGroupItemSelected(String id) {
        if (mSelectInGroups == null) {
            return false;
        }

        for (InGroupData inGroupData : mSelectInGroups) {
            if (id.equals(inGroupData.getId())) {
                return true;
            }
        }
        return false;
    }

    public List<CategoryBean> getmSelectExtlGroups() {
        return mSelectExtlGroups;
    }

    public void setmSelectExtlGroups(List<CategoryBean> mSelectExtlGroups) {
        this.mSelectExtlGroups = mSelectExtlGroups;
    }

    /**
     * Creates the list if it was set to null through setmSelectExtlGroups.
     */
    public void addExtlGroups(CategoryBean data) {
        if (mSelectExtlGroups == null) {
            mSelectExtlGroups = new ArrayList<>();
        }
        mSelectExtlGroups.add(data);
    }

    /**
     * Matches on the category id from getCatId. A null or empty id, or a missing list, does
     * nothing.
     */
    public void removeExtlGroup(String id) {
        if (!TextUtils.isEmpty(id) && mSelectExtlGroups != null) {
            for (int i = 0; i < mSelectExtlGroups.size(); i++) {
                if (id.equals(mSelectExtlGroups.get(i).getCatId())) {
                    mSelectExtlGroups.remove(i);
                }
            }
        }
    }

    /**
     * Matches on getCatId; id must be non-null, because it is the receiver of equals.
     */
    public boolean isExtlGroupItemSelected(String id) {
        if (mSelectExtlGroups == null) {
            return false;
        }
        for (CategoryBean extlGroupsBean : mSelectExtlGroups) {
            if (id.equals(extlGroupsBean.getCatId())) {
                return true;
            }
        }
        return false;
    }

    public String getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }

    public boolean isFeedAtSelect() {
        return isFeedAtSelect;
    }

    public void setFeedAtSelect(boolean feedAtSelect) {
        isFeedAtSelect = feedAtSelect;
    }

}
