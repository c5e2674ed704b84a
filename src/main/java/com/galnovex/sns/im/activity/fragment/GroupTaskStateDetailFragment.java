/*
 * Lists the members held by the host GroupTaskStateDetailActivity and opens a member's user info
 * page on tap. initView sets the adapter and click handler, then calls updateView, which copies
 * the activity's completed-member list into the adapter. The list is read again whenever
 * onHiddenChanged reports the fragment visible. The host must be a GroupTaskStateDetailActivity,
 * and subclasses override only updateView to show a different list.
 */
package com.galnovex.sns.im.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.GroupTaskStateDetailActivity;
import com.galnovex.sns.im.adapter.MucStateReadDetailAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群任务已完成成员详情页fragment
 */
public class GroupTaskStateDetailFragment extends BaseFragment {

	protected ListView listview;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_muc_state_read_detail;
	}

	@Override
	protected void initView(LayoutInflater inflater, View root) {
		listview = (ListView) root.findViewById(R.id.listView);
		final MucStateReadDetailAdapter adapter = new MucStateReadDetailAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only IUser rows open a profile, using the id converted with
				// JUMPHelper.safeParseInt.
				Object entity = adapter.getItem(position);
				if (entity instanceof IUser) {
					IUser user = (IUser) entity;
					RedirectHelper.startUserInfo(GroupTaskStateDetailFragment.this.getActivity(), JUMPHelper.safeParseInt(user.getId()), false, 0);
				}
			}
		});
		updateView();
	}

	public void updateView() {
		List completedMembers = ((GroupTaskStateDetailActivity)getActivity()).getCompletedMembers();
		// The adapter gets a copy of the list; a null list leaves the current rows in place.
		if(completedMembers != null) {
			((MucStateReadDetailAdapter)listview.getAdapter()).setList(new ArrayList<>(completedMembers));
			((MucStateReadDetailAdapter)listview.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			updateView();
		}
	}

}
