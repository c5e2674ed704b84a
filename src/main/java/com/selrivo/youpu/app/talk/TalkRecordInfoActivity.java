/*
 * Shows the call history of one saved talk record. The record is read from the local database by
 * the record_id extra, its members fill the header's name line and group avatar, and the detail
 * log is fetched from the server and shown grouped by day. Every request goes through MAsyncTask
 * with this activity as listener, so one progress dialog is shown and hidden around each request,
 * and onPostExecute dispatches on the request type. The header buttons can delete the record
 * (server first, then the local row), open a bound discussion chat after confirmation, or start a
 * mail to the other members.
 */
package com.selrivo.youpu.app.talk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.DiscussionGData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Member;
import com.galnovex.chaoke.base.esn.vo.MultiAvatarsGroup;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.base.esn.vo.TalkRecord;
import com.galnovex.chaoke.base.esn.vo.TalkRecordInfo;
import com.galnovex.chaoke.micromail.ui.AddMemailActivity;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkRecordInfoActivity extends MFragmentActivity2 implements
		PullToRefreshBase.OnRefreshListener, MAsyncTask.OnTaskListener {

	private PullToRefreshExpandableListView listView;
	private RecordInfoAdapter adapter;
	private TalkRecord talkRecord;
	/**
	 * Server detail for talkRecord. It stays null until the detail request succeeds.
	 */
	private TalkRecordInfo recordInfo;

	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override public void onValidClick(View view) {
			// Every click, including back, is ignored when init found no record.
			if (talkRecord == null) {
				return;
			}
			final int id = view.getId();
			if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
				onBackPressed();
			} else if (id == R.id.clear_all) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", String.valueOf(talkRecord.getId()));
				MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TALK,
						ESNConstants.RequestInterface.INVOKE_TALK_DELETE_TALK_RECORD,
						params, TalkRecordInfoActivity.this);
			} else if (id == R.id.record_message) {
				showConfirmDialog(getString(R.string.confirm_to_chat));
			} else if (id == R.id.record_email) {
				if (recordInfo == null) {
					return;
				}
				List<TalkMember> memberList = recordInfo.getLinker();
				ArrayList<String> receicerList = new ArrayList<String>();
				try {
					// Skips the current user and any linker whose in_qz is not 1. An exception
					// stops the loop, but the mail screen still opens with the receivers gathered
					// so far.
					for (TalkMember contact : memberList) {
						if (contact.getId() == UserInfoManager.getInstance()
								.getMuserId() || contact.getIn_qz() != 1) {
							continue;
						}
						UserData user = UserData.newInstance(contact.getId(),
								contact.getPhone(), contact.getName());
						receicerList.add(user.toString());
					}
				} catch (RuntimeException | org.json.JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(TalkRecordInfoActivity.this,
						AddMemailActivity.class);
				intent.putStringArrayListExtra("receiver_list", receicerList);
				intent.putExtra("open_draft", false);
				startActivity(intent);
			}
		}
	};

	@Override protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.app_talk_record_info);
		// These two buttons are wired before the record lookup, so they work even when init
		// returns early. The listener's null check covers that case.
		findViewById(R.id.record_message).setOnClickListener(clickListener);
		findViewById(R.id.record_email).setOnClickListener(clickListener);

		Intent intent = getIntent();
		int recordId = intent.getIntExtra("record_id", 0);
		// Without a valid id or a matching row, init returns early. The list, adapter and clear
		// button are then left unset and no request is made.
		if (recordId == 0) {
			return;
		}

		try {
			List<TalkRecord> list = MailDb.getInstance().getDao(
					TalkRecord.class).queryBuilder().where().eq("id", recordId)
					.query();
			if (list.size() == 0) {
				return;
			}
			talkRecord = list.get(0);

			List<TalkMember> members = new ArrayList<TalkMember>(talkRecord
					.getMembers());
			ImageView avatar = (ImageView) findViewById(R.id.avatar);
			TextView nameText = (TextView) findViewById(R.id.name_tv);
			// Each name is followed by a space, and an empty name falls back to the unknown label.
			// Members Ann and Bob give "Ann Bob ".
			String[] avatarArray = new String[members.size()];
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < members.size(); i++) {
				TalkMember member = members.get(i);
				avatarArray[i] = member.getAvatar();
				buffer.append((TextUtils.isEmpty(member.getName())) ? ""
						+ getResources().getString(R.string.unknown) : member
						.getName());
				buffer.append(" ");
			}
			nameText.setText(buffer.toString());

			// Members are copied into Member objects under the record id, so the avatar loader can
			// draw one combined avatar at the header avatar width.
			MultiAvatarsGroup muc = new MultiAvatarsGroup(talkRecord.getId());
			List<Member> users = new ArrayList<Member>();
			for (TalkMember member : members) {
				Member user = new Member();
				user.setMember_id(String.valueOf(member.getId()));
				user.setName(member.getName());
				user.setAvatar(member.getAvatar());
				users.add(user);
			}
			muc.setUsers(users);
			LoadImageUtils.getInstance().loadMucAvatar(muc, avatar, (int)
					getResources().getDimension(R.dimen.user_info_avatar_width));

			findViewById(R.id.clear_all).setOnClickListener(clickListener);

			listView = (PullToRefreshExpandableListView) findViewById(
					R.id.group_lv);
			adapter = new RecordInfoAdapter(this);
			listView.getRefreshableView().setAdapter(adapter);
			listView.setOnRefreshListener(this);

			loadRecordInfo();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Identifies the detail by the current qz id, the record's telephone value and its talk id.
	 */
	private void loadRecordInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("qz_id", String.valueOf(UserInfoManager.getInstance()
				.getQzId()));
		params.put("tel_val", talkRecord.getTelValue());
		params.put("talk_id", String.valueOf(talkRecord.getTalkId()));

		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TALK,
				ESNConstants.RequestInterface.INVOKE_TALK_GET_TALK_RECORD_INFO, params,
				this);
	}

	private void showConfirmDialog(String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						requestDiscussionGroup();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * from_type 186 must match the value passed to goDiscussionChat when the reply arrives.
	 */
	private void requestDiscussionGroup() {
		if (recordInfo == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("from_type", "186");
		params.put("from_id", recordInfo.getId());
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.IM,
				ESNConstants.RequestInterface.ACTION_GET_BIND_DGROUP, params, this);
	}

	@Override public void onRefresh(PullToRefreshBase refreshView) {
		if (talkRecord == null) {
			return;
		}
		loadRecordInfo();
	}

	@Override public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface type) {
		// Shown for every request type. onPostExecute dismisses it for each reply.
		showProgressDialog(R.string.load_data);
	}

	@Override public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface type,
			String result) {
		dismissProgressDialog();
		// listView is set only when init found the record, and that is also the only state in
		// which requests are sent.
		listView.onRefreshComplete();
		// model is declared in the first case and reassigned in the others, because all cases of a
		// switch share one scope.
		switch (type) {
			case INVOKE_TALK_GET_TALK_RECORD_INFO:
				Jmodel model = GsonUtils.getJmodel(result,
						new TypeToken<TalkRecordInfo>() {
						}.getType());
				if (model.getError_code().equals("0")) {
					recordInfo = (TalkRecordInfo) model.getData();
					// setRecords iterates the log directly, so the reply's log must not be null.
					adapter.setRecords(recordInfo.getLog());
				}
				break;
			case INVOKE_TALK_DELETE_TALK_RECORD:
				model = GsonUtils.getJmodel(result, null);
				if (model.getError_code().equals("0")) {
					try {
						DeleteBuilder<TalkRecord, ?> deleteBuilder = MailDb.getInstance()
								.getDao(TalkRecord.class).deleteBuilder();
						deleteBuilder.where().eq("id", talkRecord.getId());
						deleteBuilder.delete();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// RESULT_OK and finish follow the server's success even if the local delete
					// throws.
					setResult(RESULT_OK);
					finish();
				}
				break;
			case ACTION_GET_BIND_DGROUP:
				model = GsonUtils.getJmodel(result, null);
				if (model.getError_code().equals("0")) {
					try {
						new DiscussionGData(
								new JSONObject(result).optString("data"));
						RedirectHelper.goDiscussionChat(this, "186", recordInfo.getId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on success and failure alike, leaving any tip to HttpResultUtil based on
				// the parsed model.
				HttpResultUtil.showErrorByTipLevel(this, model);
				break;
		}
	}

	/**
	 * Builds one expandable group per day, keyed by Util.getTalkDay of each record's creation
	 * time.
	 */
	class RecordInfoAdapter extends BaseExpandableListAdapter {
		private Context context;
		private List<Long> dayKeys;
		/**
		 * dayKeys holds the group order, and recordsByDay holds each day's records.
		 */
		private Map<Long, List<TalkRecord>> recordsByDay;

		public RecordInfoAdapter(Context context) {
			this.context = context;
			this.dayKeys = new ArrayList<Long>();
			this.recordsByDay = new HashMap<Long, List<TalkRecord>>();
		}

		/**
		 * Days appear in the order their first record occurs, and each day keeps its records in
		 * input order. Records on days A, B, A give group A with two records and group B with one.
		 * A null list throws.
		 */
		public void setRecords(List<TalkRecord> records) {
			dayKeys.clear();
			recordsByDay = new HashMap<Long, List<TalkRecord>>();
			for (TalkRecord record : records) {
				// created is in seconds and is turned into milliseconds before the day lookup.
				long key = Util.getTalkDay(record.getCreated() * 1000L);
				List<TalkRecord> list = recordsByDay.get(key);
				if (list == null) {
					dayKeys.add(key);
					list = new ArrayList<TalkRecord>();
					recordsByDay.put(key, list);
				}
				list.add(record);
			}
			notifyDataSetChanged();
		}

		@Override public int getGroupCount() {

			return dayKeys.size();
		}

		@Override public int getChildrenCount(int groupPosition) {

			return recordsByDay.get(dayKeys.get(groupPosition)).size();
		}

		@Override public Object getGroup(int groupPosition) {

			return dayKeys.get(groupPosition);
		}

		@Override public Object getChild(int groupPosition, int childPosition) {

			return recordsByDay.get(dayKeys.get(groupPosition)).get(
					childPosition);
		}

		@Override public long getGroupId(int groupPosition) {

			// Positions serve as ids, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override public boolean hasStableIds() {

			return false;
		}

		/**
		 * Expands each group as it is drawn, so every day shows its calls without a tap.
		 */
		@Override public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			((ExpandableListView) parent).expandGroup(groupPosition);
			ViewHolder holder = ViewHolder.get(context, convertView, parent,
					R.layout.app_talk_record_info_group, groupPosition);
			holder.setText(R.id.time, Util.getTalkGroupTime(dayKeys.get(
					groupPosition)));
			return holder.getConvertView();
		}

		@Override public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(context, convertView, parent,
					R.layout.app_talk_record_info_item, groupPosition);
			TalkRecord record = (TalkRecord) getChild(groupPosition,
					childPosition);
			Drawable drawable;
			// Caller and called records get different leading icons.
			if (record.isCaller()) {
				drawable = Util.getMDrawable(context.getResources(),
						R.drawable.app_talk_call);
			} else {
				drawable = Util.getMDrawable(context.getResources(),
						R.drawable.app_talk_called);
			}
			// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
			// size first. Without bounds the icon would not be drawn.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			((TextView) holder.getView(R.id.create_time))
					.setCompoundDrawables(drawable, null, null, null);
			((TextView) holder.getView(R.id.create_time))
					.setCompoundDrawablePadding(20);
			// Creation time and duration are both in seconds and are converted to milliseconds for
			// the Util formatters.
			holder.setText(R.id.create_time, Util.getTalkRecordInfoCreatedTime(
					record.getCreated() * 1000L));
			holder.setText(R.id.time, getResources().getString(
					R.string.call_duration) + Util.getTalkTime(record.getTotalTime()
					* 1000L));

			return holder.getConvertView();
		}

		@Override public boolean isChildSelectable(int groupPosition,
				int childPosition) {

			// Rows are display-only and take no selection or child clicks.
			return false;
		}

	}
}
