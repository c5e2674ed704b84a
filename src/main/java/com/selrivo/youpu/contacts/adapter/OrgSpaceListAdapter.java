/*
 * Feeds an ExpandableListView of organisation spaces. Each group row is one OrgSpaceRespBean,
 * drawn from its root space, and its children are the bean's department entries followed by its
 * child spaces. Until setData is called there are no groups. setData stores the list, and for each
 * root whose isOutManager is "1" it appends an extra child entry flagged with setShowExtral(true),
 * which getChildView draws as the external-contacts row. getChildrenCount and getChild use the
 * same departments-then-child-spaces order, and both row builders share one holder type cached in
 * each view's tag.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.invite.InviteActivity;
import com.selrivo.youpu.contacts.vo.OrgSpaceRespBean;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.ArrayList;
import java.util.List;

public class OrgSpaceListAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater mInflater;

	private final Context mContext;

	/**
	 * Only compared with 0: invite buttons appear on group and child rows only when it is 0 and
	 * the bean allows inviting.
	 */
	private int mMode;

	private List<OrgSpaceRespBean> mOrgSpaceRespBeanList;

	/**
	 * Built once per adapter with the detail-avatar dimension as its radius, and reused for every
	 * group logo load.
	 */
	private AvatarManager mAvatarManager;

	/**
	 * Chooses between two layout sets for both group and child rows, and when true it hides the
	 * top and short dividers.
	 */
	private boolean isMianSingle = false;

	public OrgSpaceListAdapter(Context context, int mode) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mMode = mode;
		mAvatarManager = new AvatarBuild(context)
				.setAvatarRadius((int) context.getResources().getDimension(R.dimen.contact_detail_avatar_width)).build();
	}

	public OrgSpaceListAdapter(Context context, int mode, boolean isMianSingle) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mMode = mode;
		this.isMianSingle = isMianSingle;
		mAvatarManager = new AvatarBuild(context)
				.setAvatarRadius((int) context.getResources().getDimension(R.dimen.contact_detail_avatar_width)).build();
	}

	/**
	 * The list is kept by reference and its beans are changed in place, so the caller sees the
	 * appended entries too. A null or empty list leaves the adapter with no groups, and null beans
	 * are skipped.
	 */
	public void setData(List<OrgSpaceRespBean> mOrgSpaceRespBeans) {
		this.mOrgSpaceRespBeanList = mOrgSpaceRespBeans;
		try {
			if (mOrgSpaceRespBeanList != null && mOrgSpaceRespBeanList.size() > 0) {
				for (int i = 0; i < mOrgSpaceRespBeanList.size(); i++) {
					if (mOrgSpaceRespBeanList.get(i) == null)
						continue;
					OrgSpaceRespBean.RootQzBean rootQzBean = mOrgSpaceRespBeanList.get(i).getRootQz();
					List<OrgSpaceRespBean.ChildQzBean> childQzBeans = mOrgSpaceRespBeanList.get(i).getChildQz();
					// Example: a bean with 2 child spaces and a root marked "1" ends with 3. The
					// last one carries the root's id and name, and getChildView shows it with a
					// fixed external-contact label instead of that name.
					if (rootQzBean != null && "1".equals(rootQzBean.getIsOutManager())) {
						// A bean with no child list gets a new one, so the extra entry can still
						// be attached through setChildQz.
						if (childQzBeans == null)
							childQzBeans = new ArrayList<>();
						OrgSpaceRespBean.ChildQzBean bean = new OrgSpaceRespBean.ChildQzBean();
						bean.setShowExtral(true);
						bean.setQzId(rootQzBean.getQzId());
						bean.setName(rootQzBean.getName());
						childQzBeans.add(bean);
						mOrgSpaceRespBeanList.get(i).setChildQz(childQzBeans);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public int getGroupCount() {
		if (mOrgSpaceRespBeanList == null) {
			return 0;
		} else {
			return mOrgSpaceRespBeanList.size();
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Out-of-range positions and null beans count as having no children instead of failing.
		if (mOrgSpaceRespBeanList == null || groupPosition >= mOrgSpaceRespBeanList.size()) {
			return 0;
		}
		OrgSpaceRespBean tempOrgSpaceRespBean = mOrgSpaceRespBeanList.get(groupPosition);
		if (tempOrgSpaceRespBean == null) {
			return 0;
		}
		List<OrgSpaceRespBean.MyDeptBean> myDeptBeans = tempOrgSpaceRespBean.getMyDept();
		List<OrgSpaceRespBean.ChildQzBean> childQz = tempOrgSpaceRespBean.getChildQz();
		int deptLen = 0, qzLen = 0;
		if (myDeptBeans != null) {
			deptLen = myDeptBeans.size();
		}
		if (childQz != null) {
			qzLen = childQz.size();
		}
		// Either list may be null and then counts as 0; for example, 2 departments and 3 child
		// spaces give 5 children.
		return deptLen + qzLen;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mOrgSpaceRespBeanList == null ? null : mOrgSpaceRespBeanList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (mOrgSpaceRespBeanList == null || groupPosition >= mOrgSpaceRespBeanList.size()) {
			return null;
		}
		OrgSpaceRespBean tempOrgSpaceRespBean = mOrgSpaceRespBeanList.get(groupPosition);
		if (tempOrgSpaceRespBean == null)
			return null;
		// Positions map to departments first and then to child spaces. With 2 departments,
		// childPosition 3 returns child space index 1, and any position past both lists returns
		// null.
		List<OrgSpaceRespBean.MyDeptBean> myDeptBeans = tempOrgSpaceRespBean.getMyDept();
		// With no department list, positions index the child-space list directly.
		if (myDeptBeans == null) {
			List<OrgSpaceRespBean.ChildQzBean> childQz = tempOrgSpaceRespBean.getChildQz();
			if (childQz != null && childPosition < childQz.size()) {
				return childQz.get(childPosition);
			}
			return null;
		}
		if (childPosition < myDeptBeans.size()) {
			return myDeptBeans.get(childPosition);
		} else {
			int index = childPosition - myDeptBeans.size();
			List<OrgSpaceRespBean.ChildQzBean> childQz = tempOrgSpaceRespBean.getChildQz();
			if (childQz != null && index < childQz.size()) {
				return childQz.get(index);
			}
			return null;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Only unique within a group; hasStableIds returns false, so the list does not rely on these
	 * ids across data changes.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * One holder type serves both group and child layouts, so every layout inflated here must
	 * contain all these ids, because the fields are used without null checks.
	 */
	static class ContactItemHolder {
		public View topDivider;
		ImageView avatar;
		TextView userName;
		TextView tagText;
		TextView adminTag;
		TextView leaderTag;
		Button inviteButton;

		public View shortDivider;
		public View leftLineBottom;

		RelativeLayout leftLine;// 空间样式中，引入左边树形线

		/**
		 * Looks up each view once per inflated row; the holder is then stored with setTag so
		 * recycled rows skip the lookups.
		 */
		public static ContactItemHolder bindViews(View convertView) {
			ContactItemHolder holder = new ContactItemHolder();
			holder.topDivider = convertView.findViewById(R.id.v_top_divider);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.leaderTag = (TextView) convertView.findViewById(R.id.tv_leader);
			holder.adminTag = (TextView) convertView.findViewById(R.id.is_admin);
			holder.tagText = (TextView) convertView.findViewById(R.id.text2);
			holder.inviteButton = (Button) convertView.findViewById(R.id.btn_right_3);
			holder.shortDivider = convertView.findViewById(R.id.v_divider_short);
			holder.leftLine = (RelativeLayout) convertView.findViewById(R.id.rl_left_line);
			holder.leftLineBottom = convertView.findViewById(R.id.v_left_line_bottom);
			return holder;
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ContactItemHolder holder;
		// Settings that never change per group are applied only when a row is first inflated;
		// everything below runs on each bind.
		if (convertView == null) {
			if (isMianSingle) {
				convertView = mInflater.inflate(R.layout.contacts_list_item_4, parent, false);
			} else {
				convertView = mInflater.inflate(R.layout.contacts_list_item_3, parent, false);
			}
			holder = ContactItemHolder.bindViews(convertView);
			holder.topDivider.setVisibility(isMianSingle ? View.GONE : View.VISIBLE);
			holder.shortDivider.setVisibility(View.VISIBLE);
			holder.leftLine.setVisibility(View.GONE);
			holder.userName.setMaxWidth(Util.dip2px(mContext, 230));
			convertView.setTag(holder);
		} else {
			holder = (ContactItemHolder) convertView.getTag();
		}
		// Reset on every bind because a recycled row may still show the grey colour applied below
		// for a disabled root.
		holder.userName.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
		final OrgSpaceRespBean tempOrgSpaceRespBean = (OrgSpaceRespBean) getGroup(groupPosition);
		if (tempOrgSpaceRespBean != null) {
			final OrgSpaceRespBean.RootQzBean tempRootQz = tempOrgSpaceRespBean.getRootQz();
			if (tempRootQz != null) {
				// The placeholder is set first, so a recycled row never shows the previous group's
				// logo while a new one loads or when the root has no logo.
				holder.avatar.setImageResource(R.drawable.icon_main_qz);
				if (StringUtil.isNotEmptyOrNull(tempRootQz.getLogo())) {
					mAvatarManager.setPreShowBitmap(R.drawable.icon_main_qz);
					mAvatarManager.loadAvatar("", tempRootQz.getLogo(), holder.avatar, false, false);
				}
				holder.avatar.setVisibility(View.VISIBLE);
				holder.userName.setText(tempRootQz.getName());
				holder.leaderTag.setVisibility(View.GONE);
				if (tempRootQz.getIsInvite() && mMode == 0) {
					holder.inviteButton.setVisibility(View.VISIBLE);
					// A new listener on each bind captures this root's id and replaces any
					// listener left from the row's previous group.
					holder.inviteButton.setOnClickListener(new AntiFastClickListener() {
						@Override
						protected void onValidClick(View v) {
							InviteActivity.startActivity(mContext, true, tempRootQz.getQzId());
						}
					});
				} else {
					holder.inviteButton.setVisibility(View.GONE);
				}

				if (tempRootQz.isDisableFlag()) {
					holder.userName.setTextColor(mContext.getResources().getColor(R.color.main_text_color_3));
				}

				// Type 0 or 2 hides the group tag; any other value shows it in its accent colour.
				if (tempRootQz.getDiworkType() == 0 || tempRootQz.getDiworkType() == 2) {
					holder.tagText.setVisibility(View.GONE);
				} else {
					holder.tagText.setText(mContext.getText(R.string.group_tag));
					holder.tagText.setTextColor(mContext.getResources().getColor(R.color.color_f8a));
					holder.tagText.setVisibility(View.VISIBLE);
				}
			} else {
				holder.avatar.setVisibility(View.GONE);
				holder.userName.setText(null);
				holder.tagText.setVisibility(View.GONE);
			}
		} else {
			holder.avatar.setVisibility(View.GONE);
			holder.userName.setText(null);
			holder.tagText.setVisibility(View.GONE);
		}

		if (!isMianSingle) {
			// In the non-single style, the short divider under a group appears only when the group
			// has at least one child.
			holder.shortDivider.setVisibility(getChildrenCount(groupPosition) < 1 ? View.GONE : View.VISIBLE);
		} else {
			holder.shortDivider.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		ContactItemHolder holder;
		// On first inflate the avatar is hidden and the admin tag's text and colour are fixed, so
		// the per-bind code only toggles the tag's visibility.
		if (convertView == null) {
			if (isMianSingle) {
				convertView = mInflater.inflate(R.layout.contacts_space_single_item, parent, false);
			} else {
				convertView = mInflater.inflate(R.layout.contacts_space_list_item, parent, false);
			}
			holder = ContactItemHolder.bindViews(convertView);
			holder.shortDivider.setVisibility(View.VISIBLE);
			holder.leftLine.setVisibility(View.VISIBLE);
			holder.userName.setMaxWidth(Util.dip2px(mContext, 230));
			holder.avatar.setVisibility(View.GONE);
			holder.adminTag.setText(mContext.getText(R.string.out));
			holder.adminTag.setTextColor(mContext.getResources().getColor(R.color.color_47baee));
			convertView.setBackgroundResource(R.color.main_content_bg);
			convertView.setTag(holder);
		} else {
			holder = (ContactItemHolder) convertView.getTag();
		}
		final Object obj = getChild(groupPosition, childPosition);
		if (obj != null) {
			// Department rows reuse the leader tag as a "my department" label with a tinted
			// background.
			if (obj instanceof OrgSpaceRespBean.MyDeptBean) {
				OrgSpaceRespBean.MyDeptBean tempMyDeptBean = (OrgSpaceRespBean.MyDeptBean) obj;
				if (tempMyDeptBean == null) {
					return convertView;
				}
				holder.userName.setText(tempMyDeptBean.getDeptName());

				holder.leaderTag.setText(R.string.my_dept);
				holder.leaderTag.setTextColor(mContext.getResources().getColor(R.color.color_1FBFA7));
				holder.leaderTag.setVisibility(View.VISIBLE);
				setLabelBgColor(mContext.getResources().getColor(R.color.color_1FBFA7), holder.leaderTag);
				holder.adminTag.setVisibility(View.GONE);
				holder.inviteButton.setVisibility(View.GONE);
			} else if (obj instanceof OrgSpaceRespBean.ChildQzBean) {
				final OrgSpaceRespBean.ChildQzBean tempChildQzBean = (OrgSpaceRespBean.ChildQzBean) obj;
				if (tempChildQzBean == null) {
					return convertView;
				}
				// The extra entry appended by setData is drawn with a fixed label and no tags or
				// invite button.
				if (tempChildQzBean.isShowExtral()) {
					holder.userName.setText(mContext.getResources().getString(R.string.contacts_external_contact));
					holder.leaderTag.setVisibility(View.GONE);
					holder.adminTag.setVisibility(View.GONE);
					holder.inviteButton.setVisibility(View.GONE);
				} else {
					holder.userName.setText(tempChildQzBean.getName());
					holder.leaderTag.setVisibility(View.GONE);
					// For ordinary child spaces, the admin tag, already labelled at inflate, marks
					// spaces whose getIsOut is true.
					if (tempChildQzBean.getIsOut()) {
						holder.adminTag.setVisibility(View.VISIBLE);
					} else {
						holder.adminTag.setVisibility(View.GONE);
					}
					if (tempChildQzBean.getIsInvite() && mMode == 0) {
						holder.inviteButton.setVisibility(View.VISIBLE);
						holder.inviteButton.setOnClickListener(new AntiFastClickListener() {
							@Override
							protected void onValidClick(View v) {
								InviteActivity.startActivity(mContext, true, tempChildQzBean.getQzId());
							}
						});
					} else {
						holder.inviteButton.setVisibility(View.GONE);
					}
				}
			}
		} else {
			holder.userName.setText(null);
		}
		if (!isMianSingle) {
			holder.shortDivider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
		} else {
			holder.shortDivider.setVisibility(View.GONE);
		}
		// INVISIBLE, unlike GONE, keeps the bottom tree-line segment's space in the layout while
		// the line stops at the last child.
		holder.leftLineBottom.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Tints the label's background with the given colour at alpha 20 of 255, keeping the red,
	 * green and blue parts. The background must be a GradientDrawable; otherwise the cast fails,
	 * the exception is swallowed and the background stays unchanged.
	 */
	private void setLabelBgColor(int color, TextView labelBg) {
		try {
			int alphaColor = Color.argb(20, Color.red(color), Color.green(color), Color.blue(color));
			GradientDrawable myGrad = (GradientDrawable) labelBg.getBackground();
			myGrad.setColor(alphaColor);
		} catch (Exception e) {
		}
	}
}
