/*
 * Reuses the parent's list, tap handling and refresh on becoming visible, but fills the rows from
 * the host activity's uncompleted members; a null list leaves the rows unchanged.
 */
package com.galnovex.sns.im.activity.fragment;

import com.galnovex.sns.im.activity.GroupTaskStateDetailActivity;
import com.galnovex.sns.im.adapter.MucStateReadDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 群任务未完成成员详情页fragment
 */
public class GroupTaskUncompletedDetailFragment extends GroupTaskStateDetailFragment {

	@Override
	public void updateView() {
		List uncompletedMembers = ((GroupTaskStateDetailActivity)getActivity()).getUncompletedMembers();
		if(uncompletedMembers != null) {
			((MucStateReadDetailAdapter)listview.getAdapter()).setList(new ArrayList<>(uncompletedMembers));
			((MucStateReadDetailAdapter)listview.getAdapter()).notifyDataSetChanged();
		}
	}

}
