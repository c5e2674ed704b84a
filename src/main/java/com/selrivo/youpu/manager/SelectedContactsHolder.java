/*
 * Process-wide singleton that holds the current contact selection as a flat list of
 * ContactDeleteBean entries, plus maps used to remove those entries again from a
 * ContactsSelectDatas. loadSelection rebuilds everything from a ContactsSelectDatas: groups become
 * beans typed 1 to 4 by category and are indexed in groupsById, and individual subjects become
 * type 0 beans indexed in subjectsById. removeSelected maps each bean's type back to the matching
 * removal calls, and for subjects it depends on subjectsById having been filled by loadSelection.
 * A separate switch map answers isSwitchOn.
 */
package com.selrivo.youpu.manager;

import android.text.TextUtils;

import com.selrivo.youpu.contacts.ContactsSelectDatas;
import com.galnovex.chaoke.base.esn.data.ContactDeleteBean;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.data.SubjectData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedContactsHolder {

	private static volatile SelectedContactsHolder instance;

	/**
	 * Keyed by String.valueOf of the subject id, the same string set as the id of type 0 beans, so
	 * removeSelected can look a subject up by its bean id.
	 */
	private Map<String, SubjectData> subjectsById = new HashMap<String, SubjectData>();
	private Map<String, SelectGroupData> groupsById = new HashMap<String, SelectGroupData>();

	private Map<String, Boolean> switches;
	/**
	 * After loadSelection the order is: type 1 groups, then personal and public groups, then
	 * external groups, then individual subjects.
	 */
	private ArrayList<ContactDeleteBean> deleteBeans = new ArrayList<>();

	private SelectedContactsHolder() {
	}

	public void setDeleteBeans(ArrayList<ContactDeleteBean> beans) {
		deleteBeans = null;
		// The caller's list is stored without copying, so a later loadSelection clears and refills
		// that same list.
		this.deleteBeans = beans;
	}

	public ArrayList<ContactDeleteBean> getDeleteBeans() {
		return deleteBeans;
	}

	/**
	 * Double-checked locking on the volatile field creates exactly one instance even when threads
	 * call this concurrently.
	 */
	public static SelectedContactsHolder getInstance() {
		if (instance == null) {
			synchronized (SelectedContactsHolder.class) {
				if (instance == null) {
					instance = new SelectedContactsHolder();
				}
			}
		}
		return instance;
	}

	/**
	 * 由外部加载历史数据时，需要传递对象
	 */
	public void loadSelection(ContactsSelectDatas selectDatas) {

		// A null selection leaves all previous contents in place.
		if (selectDatas == null) {
			return;
		}

		if (groupsById == null) {
			groupsById = new HashMap<String, SelectGroupData>();
		}

		if (subjectsById == null) {
			subjectsById = new HashMap<String, SubjectData>();
		}

		// Clearing first makes each load a full replacement, not a merge.
		groupsById.clear();
		subjectsById.clear();
		deleteBeans.clear();

		if (selectDatas.getNewSelectGroups() != null && selectDatas.getNewSelectGroups().size() > 0) {

			// Beans are collected per kind and appended afterwards, so deleteBeans is ordered by
			// kind whatever order the groups arrive in; personal and public groups share one list
			// and keep their order relative to each other.
			List<ContactDeleteBean> deleteGroups = new ArrayList<ContactDeleteBean>();
			List<ContactDeleteBean> deleteInGroups = new ArrayList<ContactDeleteBean>();
			List<ContactDeleteBean> deleteExtlGroups = new ArrayList<ContactDeleteBean>();

			for (SelectGroupData selectGroup : selectDatas.getNewSelectGroups()) {
				ContactDeleteBean bean = new ContactDeleteBean();
				bean.setId(selectGroup.getId());
				bean.setName(selectGroup.getName());
				bean.setCount(selectGroup.getCount());
				// The category decides the type: personal gives 2, public gives 3, external gives
				// 4, and any other category, including null, gives 1.
				if (selectGroup.getCategory() != null && selectGroup.getCategory() == SelectGroupData.SelectCategory.SELECT_PERSONAL) {
					bean.setType(2);
					deleteInGroups.add(bean);
				} else if (selectGroup.getCategory() != null && selectGroup.getCategory() == SelectGroupData.SelectCategory.SELECT_PUBLIC) {
					bean.setType(3);
					deleteInGroups.add(bean);
				} else if (selectGroup.getCategory() != null && selectGroup.getCategory() == SelectGroupData.SelectCategory.SELECT_EXTERNAL) {
					bean.setType(4);
					deleteExtlGroups.add(bean);
				} else {
					bean.setType(1);
					deleteGroups.add(bean);
				}

				// A repeated group id overwrites the earlier map entry but still adds a second
				// bean.
				groupsById.put(selectGroup.getId(), selectGroup);
			}

			deleteBeans.addAll(deleteGroups);
			deleteBeans.addAll(deleteInGroups);
			deleteBeans.addAll(deleteExtlGroups);
		}
		
		if (selectDatas.getAllSelectDatas() != null && selectDatas.getAllSelectDatas().size() > 0) {
			
			for (SubjectData subjectData : selectDatas.getAllSelectDatas()) {
				ContactDeleteBean bean = new ContactDeleteBean();
				bean.setId(String.valueOf(subjectData.getId()));
				// Each subject becomes a type 0 bean that shows the first entry of its avatars
				// array.
				bean.setAvatar(subjectData.getAvatars()[0]);
				bean.setName(subjectData.getName());
				bean.setType(0);
				deleteBeans.add(bean);
				
				subjectsById.put(String.valueOf(subjectData.getId()), subjectData);
			}
		}
		
	}

    /**
     * Returns true without changing anything when selectedDatas is null or _datas is null or
     * empty, and returns false once the entries have been processed. Type 0 looks the subject up
     * in subjectsById, so an id that was never loaded passes null to removeSelectData. Type 1
     * removes a department group. Types 2 to 4 remove from the in-group or external list and also
     * from the new-group list of the matching category. Any other type is skipped.
     */
    public boolean removeSelected(ContactsSelectDatas selectedDatas,List<ContactDeleteBean> _datas) {
       if (selectedDatas!=null && _datas!=null && _datas.size()>0) {
		   for (ContactDeleteBean bean:_datas) {
			   if(bean.getType() == 0){
				   selectedDatas.removeSelectData(subjectsById.get(bean.getId()));
			   } else if (bean.getType() == 1) {
				   selectedDatas.removeNewSelectGroup(SelectGroupData.SelectCategory.SELECT_DEPT, bean.getId()); // 组织
			   } else if (bean.getType() == 2) {
				   selectedDatas.removeInGroup(bean.getId());
				   selectedDatas.removeNewSelectGroup(SelectGroupData.SelectCategory.SELECT_PERSONAL, bean.getId());
			   } else if (bean.getType() == 3) {
				   selectedDatas.removeInGroup(bean.getId());
				   selectedDatas.removeNewSelectGroup(SelectGroupData.SelectCategory.SELECT_PUBLIC, bean.getId());
			   } else if (bean.getType() == 4) {
				   selectedDatas.removeExtlGroup(bean.getId());
				   selectedDatas.removeNewSelectGroup(SelectGroupData.SelectCategory.SELECT_EXTERNAL, bean.getId());
			   }
		   }
		   return false;
	   }else{
		   return true;
	   }
    }

	public void setSwitches(Map<String, Boolean> switches) {
		this.switches = switches;
	}

	/**
	 * A missing map, an empty key or an unset key all count as on, and only an explicit false
	 * turns a switch off; with switches {"a": false}, "a" gives false and "b" gives true.
	 */
	public boolean isSwitchOn(String switchKey) {
		if (switches == null || TextUtils.isEmpty(switchKey) || switches.get(switchKey) == null) {
			return true;
		}
		return switches.get(switchKey);
	}
}
