/*
 * Lists a member's part-time posts, one card per post with rows for company, department, duty and
 * position, each row shown only when its text is non-empty. Tapping the department row looks up
 * the post by the position stored in the row's tag and opens either the department's group list or
 * its member list. Both screens receive the space id given at construction.
 */
package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.contacts.ContactsGroupActivity;
import com.selrivo.youpu.contacts.ContactsGroupMemberActivity;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.vo.MemberInfoInQzRespBean;
import com.selrivo.youpu.view.UserInfoRow;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import java.util.List;

public class ParttimeAdapter extends RecyclerView.Adapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MemberInfoInQzRespBean.QzBaseInfoBean.Parttime> parttimes;
	/**
	 * Space id forwarded as extra_space_id to whichever screen openDetail starts.
	 */
	private int spaceId;

	public ParttimeAdapter(Context context, List<MemberInfoInQzRespBean.QzBaseInfoBean.Parttime> parttimes, int spaceId) {
		this.context = context;
		this.parttimes = parttimes;
		inflater = LayoutInflater.from(context);
		this.spaceId = spaceId;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		bindHolder((ParttimeHolder) holder, position);
	}

	@NonNull
	public ParttimeHolder createHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_user_company_info_parttime, parent, false);
		return new ParttimeHolder(itemView);
	}

	public void bindHolder(@NonNull ParttimeHolder holder, int position) {
		MemberInfoInQzRespBean.QzBaseInfoBean.Parttime parttime = parttimes.get(position);

		// Each row's visibility is set in both branches because a recycled holder may still show a
		// row from an earlier post.
		if (StringUtil.isNotEmptyOrNull(parttime.getCompanyName())) {
			holder.companyRow.setVisibility(View.VISIBLE);
			holder.companyRow.setSubStr(parttime.getCompanyName());
		} else {
			holder.companyRow.setVisibility(View.GONE);
		}

		if (StringUtil.isNotEmptyOrNull(parttime.getDeptName())) {
			holder.deptRow.setVisibility(View.VISIBLE);
			holder.deptRow.setSubStr(parttime.getDeptName());
			// The adapter position is stored as the tag so the shared deptClickListener can find
			// which post was tapped.
			holder.deptRow.setTag(position);
			holder.deptRow.setOnClickListener(deptClickListener);
		} else {
			holder.deptRow.setVisibility(View.GONE);
		}

		if (StringUtil.isNotEmptyOrNull(parttime.getDuty())) {
			holder.dutyRow.setVisibility(View.VISIBLE);
			holder.dutyRow.setSubStr(parttime.getDuty());
		} else {
			holder.dutyRow.setVisibility(View.GONE);
		}

		if (StringUtil.isNotEmptyOrNull(parttime.getPositioName())) {
			holder.positionRow.setVisibility(View.VISIBLE);
			holder.positionRow.setSubStr(parttime.getPositioName());
		} else {
			holder.positionRow.setVisibility(View.GONE);
		}
	}

	/**
	 * One listener instance serves every department row; AntiFastClickListener filters rapid
	 * repeat taps before onValidClick runs.
	 */
	private View.OnClickListener deptClickListener = new AntiFastClickListener() {
		@Override
		protected void onValidClick(View v) {
			if (v.getId() == R.id.uir_dept_name) {
				// The tag was set to an Integer in bindHolder, so this unboxing relies on the row
				// having been bound with a visible department.
				int position = (Integer) v.getTag();
				openDetail(getParttimeAt(position));
			}
		}
	};

	public void openDetail(MemberInfoInQzRespBean.QzBaseInfoBean.Parttime parttime) {
		Intent intent = new Intent();
		// A null post, as getParttimeAt returns for an out-of-range position, starts nothing.
		if (parttime == null) {
			return;
		}
		// Posts with sub-departments open ContactsGroupActivity as a department list with model 0;
		// posts without open ContactsGroupMemberActivity with the group name; both pass type 4.
		if (parttime.isHaveSub()) {
			intent.setClass(context, ContactsGroupActivity.class);
			intent.putExtra("extra_nav_left_type", "nav_left_type_both");
			intent.putExtra("type", 4);
			intent.putExtra("extra_dept_name", parttime.getDeptName());
			intent.putExtra("model", 0);
			// A department id that does not parse as an integer is sent as 0.
			intent.putExtra("id", StringUtil.parseInt(parttime.getDeptId(), 0));
			intent.putExtra("extra_space_id", spaceId);
		} else {
			intent.setClass(context, ContactsGroupMemberActivity.class);
			intent.putExtra("id", StringUtil.parseInt(parttime.getDeptId(), 0));
			intent.putExtra("group_name", parttime.getDeptName());
			intent.putExtra("type", 4);
			intent.putExtra("extra_space_id", spaceId);
		}
		context.startActivity(intent);
	}

	/**
	 * Returns null instead of throwing when the list is null, empty, or the position lies outside
	 * 0 to size - 1.
	 */
	private MemberInfoInQzRespBean.QzBaseInfoBean.Parttime getParttimeAt(int position) {
		if (!CollectionsUtil.isListEmpty(parttimes)) {
			if (position < 0 || position >= parttimes.size()) {
				return null;
			}
			return parttimes.get(position);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return parttimes != null ? parttimes.size() : 0;
	}

	class ParttimeHolder extends RecyclerView.ViewHolder {
		private UserInfoRow companyRow;
		private UserInfoRow deptRow;
		private UserInfoRow dutyRow;
		private UserInfoRow positionRow;

		public ParttimeHolder(View itemView) {
			super(itemView);
			companyRow = (UserInfoRow) itemView.findViewById(R.id.uir_company_name);
			deptRow = (UserInfoRow) itemView.findViewById(R.id.uir_dept_name);
			dutyRow = (UserInfoRow) itemView.findViewById(R.id.uir_duty);
			positionRow = (UserInfoRow) itemView.findViewById(R.id.uir_position_name);
		}
	}
}
