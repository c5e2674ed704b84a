/*
 * Shows the announcement recipients passed in as JSON in a grid and lets the user add, remove or
 * inspect them, then hands the list back as JSON with RESULT_OK on back. The grid lists the
 * members first, then an add cell and a delete/edit-toggle cell, padded to full rows of five. The
 * add cell opens one of two pickers. If a readplaceTotal extra is present it opens
 * AnnounceReadplaceActivity and reads its answer in onActivityResult. Otherwise it dispatches the
 * contacts selector, whose picks arrive through a ContactsSelectHelper callback posted to the main
 * thread. Every path mutates selectedUsers, which the adapter shares by reference, then refreshes
 * the adapter and title.
 */
package com.selrivo.youpu.app.announce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SelectBean.UserBean;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.ReadPlace;
import com.galnovex.chaoke.base.esn.vo.h5.OutMember;

import java.util.ArrayList;
import java.util.List;

public class AnnounceUsersActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, MAsyncTask.OnTaskListener {
	
	private NavBar navBar;
	
	private AnnounceUsersActivity.MemberGridAdapter adapter;
	
	/**
	 * Same list object the adapter holds after setMembers, so every change here must be followed
	 * by setMembers (which notifies the grid) and a title update.
	 */
	private ArrayList<OutMember> selectedUsers;
	
	/**
	 * Both are set in startSelectUser and identify the pending contact selection to
	 * ContactsSelectHelper.
	 */
	private String selectorId = "";
	private String selectTimestamp = "";
	
	/**
	 * 通知人员可选最大数量
	 */
	private final int maxCount = 100;
	/**
	 * When non-empty, the add cell opens the read-place picker instead of the contacts selector;
	 * the value is passed through to that picker unchanged.
	 */
	private String readplaceTotal;
	/**
	 * Scratch list: rebuilt from selectedUsers before each read-place pick and replaced by that
	 * picker's result.
	 */
	private List<ReadPlace.Info> readPlaces;
	
	/**
	 * Only the nav bar's left button is handled; it goes through onBackPressed so the current
	 * selection is returned as the result.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		public void onValidClick(View v) {
			int vid = v.getId();
			if (vid == R.id.nav_left_bt) {
				onBackPressed();
				return;
			}
		}
	};

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.app_announce_users);

		// A missing or empty extra starts with an empty, mutable selection.
		String userJson = getIntent().getStringExtra("extra_select_user");
		if(TextUtils.isEmpty(userJson)) {
			selectedUsers = new ArrayList<>();
		} else {
			selectedUsers = (ArrayList<OutMember>) GsonUtils.toObject(userJson, new TypeToken<List<OutMember>>() {}.getType());
		}
		readPlaces = new ArrayList<>();
		// The initial title uses this count from the caller, not selectedUsers.size(); later
		// titles use the real list size.
		int memberCount = getIntent().getIntExtra("extra_member_count", 0);
		readplaceTotal = getIntent().getStringExtra("readplaceTotal");

		navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(clickListener);
		GridView gridView = (GridView) findViewById(R.id.gv_announce_users);
		
		navBar.setTitle(getResources().getString(R.string.im_already_select_memebr, memberCount));
		
		// Defaults to true; when false the adapter hides the add and delete cells and their clicks
		// are ignored below.
		boolean isEditable = getIntent().getBooleanExtra("extra_is_editable", true);

		adapter = new AnnounceUsersActivity.MemberGridAdapter(context, isEditable);
		adapter.setMembers(selectedUsers);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Drops clicks on padding cells beyond the add/delete pair, and in read-only mode drops
		// every click that is not on a member.
		if (position > adapter.getSlotCount() || (!adapter.addable && position >= adapter.getMemberCount())) {
			return;
		}

		// Members occupy positions 0..n-1, so position n is the add cell; with 3 members the add
		// cell is position 3.
		if (position == adapter.getMemberCount()) {
			//add
			if(!TextUtils.isEmpty(readplaceTotal)) {
				Intent intent = new Intent(this, AnnounceReadplaceActivity.class);
				// Cleared first so members removed since the last pick are not sent as still
				// selected.
				readPlaces.clear();
				if(selectedUsers != null && selectedUsers.size() > 0) {
					for (OutMember user : selectedUsers) {
						readPlaces.add(toReadPlaceInfo(user));
					}
				}
				String readplaceSelected = GsonUtils.toJson(readPlaces);
				intent.putExtra("readplaceTotal", readplaceTotal);
				intent.putExtra("readplaceSelected", readplaceSelected);
				intent.putExtra("mode", 1);
				startActivityForResult(intent, 306);
			} else {
				//新增人员
				launchSelectContacts();
			}
			
		} else if (position == (adapter.getMemberCount() + 1)) {
			//edit or delete
			if (adapter.isEditMode()) {
				// Position n+1 is the delete cell; it only flips edit mode, and removal happens
				// when a member is then tapped.
				adapter.setEditMode(false);
			} else {
				adapter.setEditMode(true);
			}
		}else {
			// getItem returns null for non-member positions, so the null check below skips blank
			// cells.
			OutMember user = (OutMember) parent.getAdapter().getItem(position);
			if (user != null) {
				if (adapter.isEditMode()) {
					// Grid position equals list index because members are laid out first in list
					// order.
					this.selectedUsers.remove(position);
					adapter.setMembers(selectedUsers);
					navBar.setTitle(getResources().getString(R.string.im_already_select_memebr, adapter.getMemberCount()));
				} else {
					// The user id must parse as an int here, otherwise Integer.valueOf throws
					// NumberFormatException.
					RedirectHelper.startUserInfo(this, Integer.valueOf(user.getUserId()), false, 0, "", false);
				}
			}
		}
	}

	/**
	 * Only id, name and avatar are carried over, so a member's mobile number does not survive a
	 * round trip through the read-place picker (toOutMember leaves it unset).
	 */
	private ReadPlace.Info toReadPlaceInfo(OutMember user) {
		ReadPlace.Info place = new ReadPlace.Info();
		place.setId(user.getUserId());
		place.setName(user.getUserName());
		place.setAvatar(user.getAvatar());
		return place;
	}

	private OutMember toOutMember(ReadPlace.Info info) {
		OutMember place = new OutMember();
		place.setUserId(info.getId());
		place.setUserName(info.getName());
		place.setAvatar(info.getAvatar());
		return place;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker leaves the current selection untouched.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
			// The picker's "readplace" JSON replaces the whole selection; a missing or empty value
			// keeps it, while a non-empty value that holds no entries empties it.
			case 306:
				if(intent != null) {
					String readplaceSelected = intent.getStringExtra("readplace");
					if (!TextUtils.isEmpty(readplaceSelected)) {
						readPlaces = (List<ReadPlace.Info>) GsonUtils.toObject(readplaceSelected, new TypeToken<List<ReadPlace.Info>>() {}.getType());
						selectedUsers.clear();
						if (readPlaces != null && readPlaces.size() > 0) {
							for (ReadPlace.Info info : readPlaces) {
								selectedUsers.add(toOutMember(info));
							}
						}
						adapter.setMembers(selectedUsers);
						navBar.setTitle(getResources().getString(R.string.im_already_select_memebr, adapter.getMemberCount()));
					}
				}
				break;
			// Request 296 from the contacts selector is not read here; its picks come back through
			// the callback registered in startSelectUser.
			default:
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the selection the same way as onBackPressed and consumes the key so the default
		// back handling does not run as well.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("extra_select_user_result", GsonUtils.toJson(selectedUsers));
			setResult(Activity.RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("extra_select_user_result", GsonUtils.toJson(selectedUsers));
		setResult(Activity.RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	private void launchSelectContacts() {
		Bundle bundle = new Bundle();
		ArrayList<String> transformedList = new ArrayList<String>();
		
		// Current time in milliseconds serves as the selector id, shared by the dispatched
		// selector bundle and the helper registration.
		final String oneExtraSelectorId = String.valueOf(System.currentTimeMillis());
		
		if (selectedUsers != null && selectedUsers.size() > 0) {
			for(OutMember user : selectedUsers) {
				// Existing members are converted with OutMember.changeTalkMember and sent as JSON
				// strings so the selector opens with them preselected.
				transformedList.add(GsonUtils.toJson(OutMember.changeTalkMember(user)));
			}
			bundle.putSerializable("extra_selected_list", transformedList);
			bundle.putBoolean("extra_selected_del", true);
			bundle.putInt("selected_num", transformedList.size());
		}
		
		bundle.putInt("model", 1);
		bundle.putInt("extra_space_id", UserInfoManager.getInstance().getQzId());
		bundle.putInt("extra_scope", 3);
		bundle.putString("extra_selector_id", String.valueOf(oneExtraSelectorId));
		
		// Registered before dispatching so the callback exists by the time the selector can
		// deliver a result.
		startSelectUser(oneExtraSelectorId, 1, null);
		
		DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, context, bundle, new IJumpCallBack() {
			@Override
			public void onJump(Intent intent) {
				startActivityForResult(intent, 296);
			}
		});
		
	}

	/**
	 * Registers with the helper (scope 3) a callback that turns the selector's ISelectUser list
	 * into OutMembers via toOutMembers, then rebuilds selectedUsers on the main thread. The helper
	 * is created lazily and reused across picks.
	 */
	protected void startSelectUser(String selectorId, int type, List<ISelectUser> selectedList){
		if (contactsSelectHelper == null) {
			contactsSelectHelper = new ContactsSelectHelper();
		}
		
		this.selectorId = selectorId;
		this.selectTimestamp = String.valueOf(System.currentTimeMillis());
		
		contactsSelectHelper.startSelectUser(3, this.selectorId, selectTimestamp, selectedList, type, new ICallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(Object args) {
				final List<ISelectUser> list = (List<ISelectUser>) args;
				handleResult(list);
			}

			public void handleResult(final List<ISelectUser> list) {
				// Conversion runs on whatever thread the helper calls back on; only the list and
				// view updates are posted to the main handler.
				final ArrayList<OutMember> outMembers = toOutMembers(type, list);
				
				YouPuApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// A null result leaves the selection untouched, while an empty list clears
						// it.
						if(list == null) {
							return;
						}
						try {
							selectedUsers.clear();
							for (int i = 0; i < outMembers.size(); i++) {
								final OutMember user = outMembers.get(i);
								if(user != null && !TextUtils.isEmpty(user.getUserId())) {
									// The cap is checked against the index in outMembers, not
									// selectedUsers.size(); with 101 valid users, indexes 0–99 are
									// added and index 100 shows the limit toast and stops.
									if (i + 1 > maxCount) {
										ToastUtil.showShortToast(AnnounceUsersActivity.this, R.string.app_memail_receiver_limit);
										break;
									}
									selectedUsers.add(user);
								}
							}
							
							adapter.setMembers(selectedUsers);
							navBar.setTitle(getResources().getString(R.string.im_already_select_memebr, selectedUsers.size()));
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
			}
		});
	}

	/**
	 * For type 1 every entry is cast to UserBean, de-duplicated and mapped with its mobile number.
	 * For any other type only the first entry is read, as a SimpleSelectUser, with an empty
	 * mobile. Null or empty input returns an empty list and skips clearing the helper.
	 */
	protected ArrayList<OutMember> toOutMembers(int type, List<ISelectUser> list) {
		ArrayList<OutMember> outMembers = new ArrayList<OutMember>();
		if(list == null || list.size() == 0) {
			return outMembers;
		}
		
		if(type == 1) {
			List<UserBean> distList = new ArrayList<SelectBean.UserBean>();
			for (ISelectUser user : list) {
				UserBean userBean = (UserBean) user;
				// De-duplication relies on UserBean.equals and keeps the first occurrence in
				// order; contains makes it quadratic in list size.
				if(!distList.contains(userBean)) {
					distList.add(userBean);
				}
			}
			
			for (UserBean user : distList) {
				OutMember outMember = new OutMember();
				outMember.setUserName(user.getName());
				outMember.setUserId(user.getId());
				outMember.setMobile(user.getMobilePhone());
				outMember.setAvatar(user.getAvatar());
				outMembers.add(outMember);
			}
		} else {
			SimpleSelectUser handleUser = (SimpleSelectUser) list.get(0);
			OutMember outMember = new OutMember();
			outMember.setUserName(handleUser.getName());
			outMember.setUserId(handleUser.getId());
			outMember.setMobile("");
			outMember.setAvatar(handleUser.getAvatar());
			outMembers.add(outMember);
		}
		
		if(contactsSelectHelper != null) {
			// Clears the helper's held state once the result has been converted.
			contactsSelectHelper.clear();
		}
		
		return outMembers;
	}

	//定义本就的选人
	ContactsSelectHelper contactsSelectHelper;
	
	/**
	 * 已选人员网格，末尾附带添加和删除两个格子
	 */
	class MemberGridAdapter extends BaseAdapter {
		
		/**
		 * Grid width; getCount pads the cell count up to a multiple of this.
		 */
		private final int columns = 5;
		/**
		 * The add cell and the delete cell that follow the members.
		 */
		private final int extraItemCount;
		
		private List<OutMember> members;
		private boolean editMode = false;
		
		private LayoutInflater inflater;
		
		/**
		 * False hides the add and delete cells, making the grid read-only.
		 */
		private boolean addable = true;

		public MemberGridAdapter(Context context, boolean addable) {
			inflater = LayoutInflater.from(context);
			this.addable = addable;
			extraItemCount = 2;
		}

		/**
		 * Stores the caller's list by reference, not a copy.
		 */
		public void setMembers(List<OutMember> members) {
			this.members = members;
			notifyDataSetChanged();
		}

		public void setEditMode(boolean editMode) {
			this.editMode = editMode;
			notifyDataSetChanged();
		}

		public boolean isEditMode() {
			return this.editMode;
		}
		
		/**
		 * Members plus the two action cells, e.g. 3 members give 5; used by onItemClick to ignore
		 * padding cells.
		 */
		public int getSlotCount() {
			int count = this.members == null ? 0 : this.members.size();
			return count + extraItemCount;//2 for add and delete
		}
		
		public int getMemberCount() {
			return this.members == null ? 0 : this.members.size();
		}
		
		@Override
		public int getCount() {
			int dataCount = this.members == null ? 0 : this.members.size();
			// Rounds up to whole rows: 7 members + 2 = 9 cells gives 1 row with remainder 4, so 2
			// rows and 10 cells, the last one blank.
			int rowsCount = (dataCount + extraItemCount) / columns;
			if((dataCount + extraItemCount) % columns > 0) {
				rowsCount++;
			}
			return rowsCount * columns;
		}

		@Override
		public Object getItem(int position) {
			// Action and padding cells return null.
			if (members == null || position < 0 || position >= members.size()) {
				return null;
			}
			return this.members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder2 holder;
			// Standard holder reuse: views are looked up once per inflated cell and cached in the
			// tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_schedule_users_items, parent, false);
				holder = new ViewHolder2();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.redIcon = (ImageView) convertView.findViewById(R.id.redicon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			
			if (position < getMemberCount()) {
				holder.title.setVisibility(View.VISIBLE);
				holder.avatar.setVisibility(View.VISIBLE);
				OutMember user = (OutMember) getItem(position);
				if (user != null) {
					holder.title.setText(user.getUserName());
					LoadImageUtils.getInstance().loadAvatar(user.getUserName(), user.getAvatar(), holder.avatar);
					Util.setMAlpha(holder.avatar, 255);
				} else {
					holder.title.setText(null);
					Util.setMAlpha(holder.avatar, 255);

				}
				if (editMode) {
					holder.redIcon.setVisibility(View.VISIBLE);
				} else {
					holder.redIcon.setVisibility(View.GONE);
				}
			} else {
				// A recycled cell may still have an avatar load pending; cancelling it keeps a
				// late image from landing on the add/delete icon or a blank cell.
				ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
				holder.title.setVisibility(View.INVISIBLE);
				holder.avatar.setVisibility(View.INVISIBLE);
				holder.redIcon.setVisibility(View.GONE);
				
				// The delete cell is drawn only when there is at least one member; remaining cells
				// stay invisible padding.
				if(addable) {
					if (position == getMemberCount()) {
						holder.title.setVisibility(View.VISIBLE);
						holder.title.setText(getResources().getString(R.string.add));
						holder.avatar.setVisibility(View.VISIBLE);
						holder.avatar.setImageResource(R.drawable.setting_add);
					} else if (position == (getMemberCount() + 1) && getMemberCount() > 0) {
						holder.title.setVisibility(View.VISIBLE);
						holder.title.setText(getResources().getString(R.string.delete));
						holder.avatar.setVisibility(View.VISIBLE);
						holder.avatar.setImageResource(R.drawable.setting_remove);
					}	
				}
			}
			return convertView;
		}

		class ViewHolder2 {
			TextView title;
			ImageView avatar;
			ImageView redIcon;
		}

	}

}
