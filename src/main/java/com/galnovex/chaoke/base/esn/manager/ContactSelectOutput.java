package com.galnovex.chaoke.base.esn.manager;

import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SubjectData;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次选人的结果：user 为选中的人员集合（或整个群组、部门），hasMore 表示还有结果随后送达
 */
public class ContactSelectOutput {

	public SelectBean user;
	public boolean hasMore;

	/** 把选人页选中的人员转换为结果 */
	public SelectBean parseSubToSelctUser(List<SubjectData> members) {
		SelectBean bean = new SelectBean();
		List<SelectBean.UserBean> users = new ArrayList<>();
		if (members != null) {
			for (SubjectData member : members) {
				SelectBean.UserBean userBean = new SelectBean.UserBean();
				userBean.setId(String.valueOf(member.getId()));
				userBean.setName(member.getName());
				userBean.setAvatar(member.getAvatar());
				users.add(userBean);
			}
		}
		bean.setUsers(users);
		return bean;
	}
}
