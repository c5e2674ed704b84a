/*
 * Shows one follow group's members in a grid and lets the user add or remove members, rename the
 * group or delete it. The group arrives as a JSON string extra, and group id 0 means view-only: no
 * action cells, no rename row and no delete button. Server requests go through
 * MAsyncTask.invokeApi with this activity as listener, and onPostExecute dispatches each reply by
 * its request interface. Every change that succeeds calls setResult(RESULT_OK), so the follow
 * group list that started this screen reloads.
 */
package com.selrivo.youpu.contacts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.user.UserInfoActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FollowData;
import com.galnovex.chaoke.base.esn.data.SubjectData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.FollowEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CharacterView;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.ExpandableHeightGridView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsGFollowSettingActivity extends MFragmentActivity2
		implements AdapterView.OnItemClickListener, MAsyncTask.OnTaskListener {

	private NavBar navBar;
	/**
	 * Built in init, with action cells only when the group id is not 0.
	 */
	private MemberGridAdapter<UserData> mMemberAdapter;
	private final int REQUEST_CODE_ADD_MEMBER = 1;
	private final int REQUEST_CODE_MODIFY_NAME = 2;
	public final static String EXTRA_FOLLOW_INFO = "follow_info";
	/**
	 * Parsed from the EXTRA_FOLLOW_INFO string; if parsing throws it stays null and the delete
	 * button stays hidden.
	 */
	private FollowData mFollowData;
	private TextView mTvGroupName;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.contacts_follow_group_setting);
		navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(mAntiFastClickListener);
		Button del_group_btn = (Button) findViewById(R.id.del_follow_group);
		del_group_btn.setOnClickListener(mAntiFastClickListener);

		ExpandableHeightGridView members_egv = (ExpandableHeightGridView) findViewById(R.id.members_eg);
		members_egv.setOnItemClickListener(this);
		mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
		try {
			String json = getIntent().getStringExtra(EXTRA_FOLLOW_INFO);
			mFollowData = new FollowData(json);

			navBar.setTitle(mFollowData.getName());
			mTvGroupName.setText(mFollowData.getName());

			if (mFollowData.getId() == 0) { // 只查看，不能对组和成员管理。
				mMemberAdapter = new MemberGridAdapter<UserData>(
						getApplicationContext(), false);
				// The rename row is made INVISIBLE, so it still takes up its space in the layout.
				findViewById(R.id.modify_name_rt).setVisibility(View.INVISIBLE);
			} else {
				mMemberAdapter = new MemberGridAdapter<UserData>(
						getApplicationContext(), true);
			}
			members_egv.setAdapter(mMemberAdapter);

			((TextView) findViewById(R.id.tv_memberCount)).setText(String
					.valueOf(mFollowData.getUserNum()));

			// Members are fetched only when the group reports at least one; an empty view-only
			// group hides the manage scroll view and shows the empty view instead.
			if (mFollowData.getUserNum() > 0) {
				requestFollowMembers();
			} else {
				if (mFollowData.getId() == 0) {
					findViewById(R.id.sv_manage).setVisibility(View.GONE);
					// 显示没有数据的背景
					EmptyView emptyView = (EmptyView) findViewById(R.id.empty);
					emptyView.setIndicatorVisibility(View.GONE);
					emptyView.setActionBtnVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The delete button is shown only for a parsed group whose id is not 0.
		if (mFollowData != null) {
			if (mFollowData.getId() != 0) {
				del_group_btn.setVisibility(View.VISIBLE);
			}
		}

		findViewById(R.id.modify_name_rt).setOnClickListener(
				mAntiFastClickListener);

		EventBus.getDefault().register(this);
		setProgressCancelable(true);
	}

	/**
	 * Asks for the members by followid; the reply comes back to onPostExecute and replaces the
	 * grid contents.
	 */
	private void requestFollowMembers() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("followid", String.valueOf(mFollowData.getId()));
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
				ESNConstants.RequestInterface.INVOKE_USER_GET_USER_FOLLOW_GROUP_MEMBERS,
				map, this);
	}

	/**
	 * One listener serves the nav bar, the delete button and the rename row; AntiFastClickListener
	 * delivers their clicks through onValidClick.
	 */
	private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.nav_left_bt) {
				onBackPressed();
			} else if (viewId == R.id.del_follow_group) {
				showConfirmDialog();
			} else if (viewId == R.id.modify_name_rt) {
				// The rename screen gets mode 1 plus the group id and name; its result returns
				// under REQUEST_CODE_MODIFY_NAME with the new name in "name".
				Intent intent = new Intent(ContactsGFollowSettingActivity.this,
						FollowManagerActivity.class);
				intent.putExtra("mode", 1);
				intent.putExtra("group_id",
						mFollowData.getId());
				intent.putExtra("group_name",
						mFollowData.getName());
				startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
			}
		}
	};

	/**
	 * Deletion runs only from the positive button; the negative button just closes the dialog.
	 */
	private void showConfirmDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.confirm_del_follow_group));
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击取消按钮关闭对话框
					}
				});
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delFollowGroup();
					}
				});
		builder.create().show();
	}

	private void delFollowGroup() {
		int groupId = mFollowData.getId();
		// A group id of -1 sends nothing; otherwise the current user id goes as member_id and the
		// group id as fg_id.
		if (groupId != -1) {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("member_id",
					"" + UserInfoManager.getInstance().getMuserId());
			requestParams.put("fg_id",
					String.valueOf(groupId));
			MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
					ESNConstants.RequestInterface.INVOKE_USER_DELETE_FOLLOW_GROUP,
					requestParams, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getMemberCount counts members plus action cells, so taps on the blank filler cells that
		// pad the last grid row are dropped. For example, 7 members and 2 action cells make 9 real
		// cells out of 10, and a tap on position 9 returns here.
		if (position >= mMemberAdapter.getMemberCount()) { // 超过成员个数返回
			return;
		}
		// A view-only group has no action cells, so each position maps straight to a member.
		if (mFollowData.getId() == 0) {
			UserData data = (UserData) parent.getAdapter().getItem(position);
			gotoUserActiivty(data);
			return;
		}
		// Position 0 is the add cell; it opens the contact picker, whose result carries the chosen
		// ids.
		if (position == 0) {
			Intent intent = new Intent(this, ContactsSelectActivity.class);
			intent.setAction("intent.action.follow");
			intent.putExtra("model", 1);
			startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
		} else if (position == 1) {
			if (mMemberAdapter.isSelectMode()) {
				mMemberAdapter.setSelectMode(false);
			} else {
				mMemberAdapter.setSelectMode(true);
			}
		} else {
			UserData data = (UserData) parent.getAdapter().getItem(position);
			// In delete mode a tap removes that member at once by gid and mid, with no
			// confirmation; otherwise it opens the member's profile.
			if (mMemberAdapter.isSelectMode()) {
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("gid",
						String.valueOf(mFollowData.getId()));
				requestParams.put("mid",
						String.valueOf(data.getId()));
				MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
						ESNConstants.RequestInterface.INVOKE_USER_REMOVE_FOLLOW_GROUP_MEMBER,
						requestParams, this);
			} else {
				gotoUserActiivty(data);
			}
		}
	}

	private void gotoUserActiivty(UserData data) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra(UserInfoActivity.extraMemberId, data.getId());
		UserInfoActivity.startWithIntent(this, intent);
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface ri) {
	}

	/**
	 * A JSON parse error on any branch shows the interface error toast.
	 */
	@Override
	public void onPostExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface ri,
			String json) {
		dismissProgressDialog();
		try {
			switch (ri) {
			case INVOKE_USER_GET_USER_FOLLOW_GROUP_MEMBERS:
				// The reply's "data" field is read as a string and parsed as an array of users.
				JSONObject obj = new JSONObject(json);
				List<UserData> items = new ArrayList<UserData>();
				JSONArray itemsArray = new JSONArray(
						obj.optString("data"));
				for (int i = 0; i < itemsArray.length(); i++) {
					UserData data = UserData.newInstance(itemsArray
							.getJSONObject(i));
					items.add(data);
				}
				mMemberAdapter.setMembers(items);
				break;
			case INVOKE_USER_ADD_FOLLOW_GROUP_MEMBERS:
			case INVOKE_USER_REMOVE_FOLLOW_GROUP_MEMBER:
				JSONObject json_obj = new JSONObject(json);
				// On error code 0 the members are fetched again and RESULT_OK is set; otherwise
				// the server's error_description is shown as a toast.
				if (json_obj.optInt("error_code", -1) == 0) {
					// 成功
					requestFollowMembers();
					setResult(RESULT_OK);
					return;
				} else {
					ToastUtil.showToast(this, json_obj.optString("error_description"));
				}
				break;
			case INVOKE_USER_DELETE_FOLLOW_GROUP:
				// The delete reply is read as a Jmodel; on "0" the activity returns RESULT_OK and
				// closes, so the caller reloads without the deleted group.
				Jmodel jmodel = GsonUtils.getJmodel(
						json, new TypeToken<List<Object>>() {
						}.getType());
				if ("0".equals(jmodel.getError_code())) {
					setResult(RESULT_OK);
					finish();
				} else {
					batchError(jmodel);
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			ToastUtil.showToast(this, getString(R.string.interface_error));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or a result without data changes nothing.
		if (resultCode == RESULT_CANCELED || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_ADD_MEMBER:
			// The picker returns the chosen member ids as one string, sent unchanged as mids; the
			// add reply is handled in onPostExecute.
			String ids = data
					.getStringExtra("data");

			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("gid",
					String.valueOf(mFollowData.getId()));
			requestParams.put("mids", ids);
			showProgressDialog("");
			MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
					ESNConstants.RequestInterface.INVOKE_USER_ADD_FOLLOW_GROUP_MEMBERS,
					requestParams, this);
			break;
		case REQUEST_CODE_MODIFY_NAME:
			String groupName = data.getStringExtra("name");
			navBar.setTitle(groupName);
			mTvGroupName.setText(groupName);
			// RESULT_OK makes the follow group list reload and pick up the new name.
			setResult(RESULT_OK);
			break;
		}
	}

	/**
	 * Any FollowEvent reloads the member grid.
	 */
	public void onEventMainThread(FollowEvent evt) {
		requestFollowMembers();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * With showActions, positions 0 and 1 are the add and remove cells and members start at
	 * position 2; the cell count is padded up to whole rows of columnCount.
	 */
	class MemberGridAdapter<E extends SubjectData> extends BaseAdapter {

		class MemberViewHolder {
			TextView titleView;
			ImageView avatarView;
			ImageView redIconView;
			CharacterView logoView;
		}

		private List<E> members;
		private LayoutInflater inflater;
		private boolean showActions = false; // 显示加人减人按钮
		private final int columnCount = 5;
		private final int extraCount;
		private boolean selectMode = false;
		private AvatarManager avatarManager;

		public MemberGridAdapter(Context context, boolean showActions) {
			this.inflater = LayoutInflater.from(context);
			this.showActions = showActions;
			// extraCount is the offset between grid positions and member indices.
			extraCount = showActions ? 2 : 0;
			avatarManager = new AvatarBuild(context).setAvatarRadius((int) (context.getResources().getDimension(R.dimen.contact_follow_setting_avatar_width))).build();
		}

		public void setMembers(List<E> members) {
			this.members = members;
			notifyDataSetChanged();
		}

		public void setSelectMode(boolean selectMode) {
			this.selectMode = selectMode;
			notifyDataSetChanged();
		}

		public boolean isSelectMode() {
			return selectMode;
		}

		public int getMemberCount() {
			return (members == null ? 0 : members.size()) + extraCount;
		}

		@Override
		public int getCount() {
			// Rounds up to full rows: 3 members plus 2 action cells give 5 cells, exactly one row,
			// while 4 members give 6 cells, padded to 10.
			int count = (members == null ? 0 : members.size()) + extraCount;
			return (count / columnCount + (count % columnCount > 0 ? 1 : 0))
					* columnCount;
		}

		@Override
		public Object getItem(int position) {
			// Valid only for member cells: with action cells, position 2 maps to members index 0.
			return members.get(position - extraCount);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.setting_gridview_item,
						parent, false);
				holder = new MemberViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.avatar);
				holder.redIconView = (ImageView) convertView
						.findViewById(R.id.redicon);
				holder.logoView = (CharacterView) convertView
						.findViewById(R.id.cv_logo);
				convertView.setTag(holder);
			} else {
				holder = (MemberViewHolder) convertView.getTag();
			}

			if (showActions && (position == 0 || position == 1)) { // 前两个条目是加人和减人操作
																	// 自己关注的分组有这两个按钮。
				holder.redIconView.setVisibility(View.INVISIBLE);
				if (position == 0) {
					holder.avatarView
							.setImageResource(R.drawable.selector_chatgroup_info_add_member);
				} else {
					// The remove cell is hidden while there are no members to remove.
					if (members == null || members.size() == 0) {
						holder.titleView.setVisibility(View.INVISIBLE);
						holder.avatarView.setVisibility(View.INVISIBLE);
						holder.redIconView.setVisibility(View.INVISIBLE);
					} else {
						holder.titleView.setVisibility(View.VISIBLE);
						holder.avatarView.setVisibility(View.VISIBLE);
						holder.avatarView
								.setImageResource(R.drawable.selector_chatgroup_info_minus_member);
					}
				}
			} else {
				// Until setMembers is called, every non-action cell is blank.
				if (members == null) {
					holder.titleView.setVisibility(View.INVISIBLE);
					holder.avatarView.setVisibility(View.INVISIBLE);
					holder.redIconView.setVisibility(View.INVISIBLE);
				} else if (position < members.size() + extraCount) {
					holder.titleView.setVisibility(View.VISIBLE);
					holder.avatarView.setVisibility(View.VISIBLE);
					SubjectData item = (E) getItem(position);
					holder.titleView.setText(item.getName());
					// The avatar is loaded from the thumbnail URL of the first getAvatars entry,
					// with the member's name passed alongside.
					avatarManager.loadAvatar(item.getName(), AvatarManager.getAvatarThumbUrl(item.getAvatars()[0]), holder.avatarView);
					// The red mark shows on every member cell while delete mode is on.
					if (selectMode) {
						holder.redIconView.setVisibility(View.VISIBLE);
					} else {
						holder.redIconView.setVisibility(View.INVISIBLE);
					}
				} else {
					// Filler cells after the last member are blanked, including the logo view.
					holder.titleView.setVisibility(View.INVISIBLE);
					holder.avatarView.setVisibility(View.INVISIBLE);
					holder.redIconView.setVisibility(View.INVISIBLE);
					holder.logoView.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
	}
}
