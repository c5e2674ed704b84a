package com.selrivo.youpu.app.talk;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telephony.internal.control.TelephonyControl;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TalkLogRecord;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.base.esn.vo.TalkRecord;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkCallActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, MAsyncTask.OnTaskListener {
	
	private static final String logTag = TalkActivity.class.getSimpleName();

	private NavBar navBar;

	private GridView gridView;
	private CallMemberAdapter adapter;

	private EditText logEditText;

	private LinearLayout operationLayout;

	private Dialog dialog;

	/**
	 * 音频
	 */
	private AudioManager audioManager;
	/**
	 * 通话会话ID
	 */
	private String sessionId;
	/**
	 * 电话服务
	 */
	private TelephonyManager telephonyManager;
	/**
	 * 监听本机电话（接通、拒接、挂机、忙线）
	 */
	private CallStateListener phoneStateListener;

	/**
	 * 通话计时
	 */
	private CallTimerHandler timerHandler;
	/**
	 * 通话开始起始时间
	 */
	private long startTime;
	/**
	 * 发起通话时时间
	 */
	private long createdTime;
	/**
	 * 下次恢复时是否跳过刷新
	 */
	private boolean refreshPending;
	/**
	 * 回拨号码
	 */
	private String callerPhone;

	/**
	 * 是否电话接通
	 */
	private boolean connected;

	private MAsyncTask closeTask;
	/** 选择联系人 */
	private final int selectContactsRequestCode = 1121;
	/** 选择手机联系人 */
	private final int selectPhoneContactsRequestCode = 1122;

	private List<UserData> userDatas = new ArrayList<UserData>();

	@Override
	protected void init(Bundle savedInstanceState) {
		this.setContentView(R.layout.app_talk_call);

		int model = getIntent().getIntExtra("model", 1);
		List<TalkMember> members = (List<TalkMember>) getIntent().getSerializableExtra("members");
		int talkId = getIntent().getIntExtra("talk_id", 0);
		sessionId = getIntent().getStringExtra("session_id");
		callerPhone = getIntent().getStringExtra("caller_phone");
		startTime = getIntent().getLongExtra("start_time", 0);
		createdTime = getIntent().getLongExtra("created_time", 0);
		if (createdTime == 0) {
			createdTime = System.currentTimeMillis();
		}

		this.navBar = (NavBar) this.findViewById(R.id.nav_bar);

		gridView = (GridView) this.findViewById(R.id.grid_view);
		adapter = new CallMemberAdapter(this);
		this.gridView.setAdapter(adapter);
		this.gridView.setOnItemClickListener(this);
		this.gridView.post(new Runnable() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT > 8) {
					// This centres the log under the avatar column of the three-column grid. For
					// example, width 1080 and avatar width 200 give (360 - 200) / 2 = 80.
					int padding = (int) (gridView.getWidth() / 3 - getResources().getDimension(R.dimen.app_talking_avatar_width)) / 2;
					findViewById(R.id.log_lt).setPadding(padding, 0, padding, 0);
				}
			}
		});

		logEditText = (EditText) this.findViewById(R.id.log_et);
		logEditText.getText().append(new SimpleDateFormat("HH:mm", Locale.CHINA).format(createdTime)).append("" + getResources().getString(R.string.attention_call));

		operationLayout = (LinearLayout) this.findViewById(R.id.operation_lt);

		findViewById(R.id.talk_hands_free_lt).setOnClickListener(clickListener);
		findViewById(R.id.talk_close_lt).setOnClickListener(clickListener);
		findViewById(R.id.talk_silent_lt).setOnClickListener(clickListener);

		switch (model) {
		case 1:
			// 判断是否自己，自己为主叫
			Iterator<TalkMember> iterator = members.iterator();
			while (iterator.hasNext()) {
				TalkMember member = iterator.next();
				if (member.getId() == UserInfoManager.getInstance().getMuserId()) {
					iterator.remove();
				}
			}

			requestCall(members);

			// The list is copied before the caller is prepended, leaving the list sent in the
			// request unchanged.
			members = new ArrayList<TalkMember>(members);
			TalkMember member = new TalkMember();
			member.setId(UserInfoManager.getInstance().getMuserId());
			member.setName(UserInfoManager.getInstance().getUserName());
			member.setAvatar(UserInfoManager.getInstance().getAvatar());
			member.setIsCaller(1);
			members.add(0, member);
			break;
		// 重新外拨
		case 2:
			requestRecall(talkId);

			// Only when exactly one member is passed is the current user prepended as caller.
			if (members.size() == 1) {
				TalkMember m = new TalkMember();
				m.setId(UserInfoManager.getInstance().getMuserId());
				m.setName(UserInfoManager.getInstance().getUserName());
				m.setAvatar(UserInfoManager.getInstance().getAvatar());
				m.setIsCaller(1);
				members.add(0, m);
			}
			break;
		case 3:
			operationLayout.setVisibility(View.VISIBLE);
			connected = true;
			break;
		}

		adapter.setData(members);

		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new CallStateListener();
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		timerHandler = new CallTimerHandler(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		sessionId = savedInstanceState.getString("session_id");
		callerPhone = savedInstanceState.getString("caller_phone");
		createdTime = savedInstanceState.getLong("create_time");
		startTime = savedInstanceState.getLong("start_time");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Priority 900 together with abortBroadcast in the receiver keeps lower-priority receivers
		// from seeing talk pushes while this screen is in front. The registration here must stay
		// paired with the unregister in onPause.
		IntentFilter filter = new IntentFilter("android.intent.action.PUSH_TALK");
		filter.setPriority(900);
		this.registerReceiver(pushReceiver, filter, PermissionManager.getInstance().getPermissionPush(), null);

		// onActivityResult runs before onResume when returning from a contact picker, so
		// refreshPending makes that one resume skip the log refresh and timer restart. The flag is
		// always cleared afterwards.
		if (!TextUtils.isEmpty(sessionId) && !refreshPending) {
			requestTalkLog();

			timerHandler.sendEmptyMessage(0);
		}
		refreshPending = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the current user, placed first by setData, and it offers no member
		// options.
		if (position == 0) {
			return;
		}
		if (TextUtils.isEmpty(sessionId) || !connected) {
			ToastUtil.showToast(this, "" + getResources().getString(R.string.not_connected));
			return;
		}
		if (position < adapter.getData().size()) {
			TalkMember member = (TalkMember) parent.getAdapter().getItem(position);
			if (member == null) {
				return;
			}
			showMemberOptions(position, member);
		} else if (position == adapter.getData().size()) {
			if (parent.getAdapter().getItem(position) == null) {
				Class cls = ContactsInjectManager.getInstance().getContactsSelectUIClass();
				if (cls == null) {
					return;
				}
				Intent intent = new Intent(this, cls);
				intent.setAction("intent.action.talk");
				intent.putExtra("model", 1);
				intent.putExtra("max_num", 9);
				List<TalkMember> list = adapter.getConnectedMembers();
				intent.putExtra("extra_selected_list", GsonUtils.toJson(convertToUserData(list)));
				intent.putExtra("selected_num", list.size());
				this.startActivityForResult(intent, selectContactsRequestCode);
			}
		}
	}

	/**
	 * 显示通话提示框
	 */
	private void showTalkDialog() {
		if (dialog != null) {
			dialog.cancel();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.app_talk_alert_dialog, null);

		TextView titleView = (TextView) view.findViewById(R.id.alert);
		final String rawString = this.getString(R.string.app_talk_dialog);
		SpannableStringBuilder styledString = new SpannableStringBuilder(rawString);
		// The colour span covers characters 6 to 8 of the string resource. The text must be at
		// least 8 characters long, or setSpan throws.
		styledString.setSpan(new ForegroundColorSpan(Util.getMColor(getResources(), R.color.app_talk_bg)), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleView.setText(styledString);

		showDialog(view, Gravity.BOTTOM);
	}

	private void showMemberOptions(int position, TalkMember member) {
		View view = LayoutInflater.from(this).inflate(R.layout.app_talk_delete_dialog, null);
		View recall = view.findViewById(R.id.talk_recall);
		recall.setTag(R.id.app_talk_opr_position, position);
		recall.setTag(R.id.app_talk_opr_member, member);
		recall.setOnClickListener(clickListener);
		View delete = view.findViewById(R.id.talk_delete);
		delete.setTag(member);
		delete.setOnClickListener(clickListener);
		view.findViewById(R.id.talk_cancel).setOnClickListener(clickListener);

		if (dialog != null) {
			dialog.cancel();
		}

		switch (member.getType()) {
		case 2:
		case 3:
			recall.setVisibility(View.VISIBLE);
			break;
		}

		showDialog(view, Gravity.BOTTOM);
	}

	/**
	 * The returned list is the shared userDatas field, cleared on each call, so a later call
	 * replaces an earlier result. It returns null on JSONException.
	 */
	private List<UserData> convertToUserData(List<TalkMember> members) {
		userDatas.clear();
		try {
			for (TalkMember member : members) {
				UserData data = UserData.newInstance(member.getMemberId(), member.getPhone(), member.getName(), member.getAvatar());
				userDatas.add(data);
			}
		} catch (JSONException e) {
			MLog.e(logTag, e.toString());
			return null;
		}
		return userDatas;
	}

	private void requestCall(List<TalkMember> members) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("qz_id", String.valueOf(qz_id));

		for (TalkMember member : members) {
			// Keys are built from the id or name, so two members sharing an id or name collapse
			// into one parameter, and the last phone wins.
			if (member.getMemberType() == 0 && member.getId() != 0) {
				params.put("members[" + member.getId() + "]", member.getPhone());
			} else {
				params.put("phones[" + member.getName() + "]", member.getPhone());
			}
		}

		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TALK, ESNConstants.RequestInterface.INVOKE_TALK_CALL, params, this);
	}

	/**
	 * 重新外拨
	 */
	private void requestRecall(int talkId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_id", String.valueOf(talkId));
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TALK, ESNConstants.RequestInterface.INVOKE_TALK_RECALL, params, this);
	}

	private void requestTalkLog() {
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", sessionId);
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TALK, ESNConstants.RequestInterface.INVOKE_TALK_GET_TALK_LOG, params, this);
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri, String result) {
		switch (ri) {
		// 拨打或重新外拨
		case INVOKE_TALK_CALL:
		case INVOKE_TALK_RECALL:
			try {

				JSONObject object = new JSONObject(result);

				int status = object.optInt("error_code");
				if (status == 0) {
					connected = true;
					
					JSONObject data = object.optJSONObject("data");
					sessionId = data.optString("session_id");
					callerPhone = data.optString("callerphone");
					String invalidMemberId = data.optString("id");
					if (!TextUtils.isEmpty(invalidMemberId)) {
						// "id" is a comma-separated list of member ids the server rejected. Each
						// one is parsed as an integer, so a non-numeric value throws
						// NumberFormatException.
						String[] ids = invalidMemberId.split(",");
						adapter.removeMembersById(ids);

						ToastUtil.showToast(this, data.optString("info"));
					}

					showTalkDialog();

					// startTime is set after the timer message is queued, but the message runs
					// later on the same looper, so the first tick already reads the new value.
					timerHandler.sendEmptyMessageDelayed(1, 500);
					timerHandler.sendEmptyMessage(0);
					startTime = System.currentTimeMillis();

					saveTalkRecord();
					setResult(RESULT_OK);
				} else {
					ToastUtil.showToast(this, object.optString("error_description"));
					this.finish();
				}
			} catch (JSONException e) {
				this.finish();
				e.printStackTrace();
			}
			break;

		// 关闭通话
		case INVOKE_TALK_CLOSE_TALK:
			Jmodel jmodel = GsonUtils.getJmodel(result, null);
			if (jmodel.getError_code().equals("0")) {
				clearTalkRecord();
				timerHandler.removeMessages(0);
				setResult(RESULT_OK);
				this.finish();
			} else {
				ToastUtil.showToast(this, jmodel.getError_description());
			}
			break;

		case INVOKE_TALK_GET_TALK_LOG:
			jmodel = GsonUtils.getJmodel(result, TalkLogRecord.class);
			if ("0".equals(jmodel.getError_code())) {
				TalkLogRecord record = (TalkLogRecord) jmodel.getData();
				if (record.getTalkStatus() == 1) {
					endTalk();
					return;
				} else {
					for (TalkMember member : record.getLinker()) {
						if (member.isCaller()) {
							if (member.getType() == 1) {
								this.connected = true;
							} else if (member.getType() == 2 || member.getType() == 3) {
								endTalk();
								return;
							}
						}
					}
				}

				adapter.mergeMembers(record.getLinker());

				// 更新通话日志
				List<TalkLogRecord.TalkLog> logs = record.getRecord();
				TalkLogRecord.TalkLog previousLog = null;
				// 同一人连续多次无人接听的，只显示第一个
				Iterator<TalkLogRecord.TalkLog> iterator = logs.iterator();
				while (iterator.hasNext()) {
					TalkLogRecord.TalkLog log = iterator.next();
					if (TextUtils.isEmpty(log.getName())) {
						iterator.remove();
						continue;
					}
					if (previousLog != null && previousLog.getName().equals(log.getName()) && previousLog.getTel().equals(log.getTel()) && previousLog.getType() == 3 && log.getType() == 3) {
						iterator.remove();
						continue;
					}
					previousLog = log;
				}

				StringBuilder logBuilder = new StringBuilder();
				for (int i = 0; i < logs.size(); i++) {
					TalkLogRecord.TalkLog log = logs.get(i);
					// Log times arrive in seconds and are scaled to milliseconds for formatting.
					logBuilder.append(new SimpleDateFormat("HH:mm", Locale.CHINA).format(log.getTime() * 1000L));
					logBuilder.append("  ");
					logBuilder.append(log.getName());
					switch (log.getType()) {
					case 1:
						logBuilder.append("" + getResources().getString(R.string.join_call));
						break;
					case 2:
						logBuilder.append("" + getResources().getString(R.string.hang_up_call));
						break;
					case 3:
						logBuilder.append("" + getResources().getString(R.string.no_rep));
						break;
					}
					logBuilder.append("\n");
				}
				
				// The line marking when the call was started always ends the log text.
				logBuilder.append(new SimpleDateFormat("HH:mm", Locale.CHINA).format(createdTime)).append("  ").append(getResources().getString(R.string.attention_call) + "\n");
				logEditText.setText(logBuilder.toString());
			}
			break;

		// 拨打中主动添加联系人
		case INVOKE_TALK_ADD_TALK_USERS:
			try {
				JSONObject object = new JSONObject(result);
				int status = object.optInt("error_code");
				switch (status) {
				case 0:
					JSONObject data = object.optJSONObject("data");
					String invalidMemberId = data.optString("id");
					if (!TextUtils.isEmpty(invalidMemberId)) {
						String[] ids = invalidMemberId.split(",");
						adapter.removeMembersById(ids);

						ToastUtil.showToast(this, data.optString("info"));
					}
					break;
				case 27012:
				case 27013:
					// For these two error codes, the members sent in the add request are removed
					// from the grid by phone.
					List<TalkMember> members = (List<TalkMember>) taskMessage.obj;
					adapter.removeMembersByPhone(members);

					ToastUtil.showToast(this, object.optString("error_description"));
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		// 拨打中主动删除联系人
		case INVOKE_TALK_DELETE_TALK_USERS:
			jmodel = GsonUtils.getJmodel(result, null);
			if (jmodel.getError_code().equals("0")) {
				// Deleting an entry whose member id is the current user's ends the call on this
				// device.
				if (taskMessage.what == UserInfoManager.getInstance().getMuserId()) {
					clearTalkRecord();
					timerHandler.removeMessages(0);
					setResult(RESULT_OK);
					this.finish();
				} else {
					adapter.removeMemberByPhone(String.valueOf(taskMessage.obj));
				}
			} else {
				ToastUtil.showToast(this, jmodel.getError_description());
			}
			break;
		}
	}

	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View view) {
			int id = view.getId();
			if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
				TalkCallActivity.this.onBackPressed();
				return;
			} else if (id == R.id.select_contacts) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Class cls = ContactsInjectManager.getInstance().getContactsSelectUIClass();
				if (cls == null) {
					return;
				}
				Intent intent = new Intent(TalkCallActivity.this, cls);
				intent.setAction("intent.action.talk");
				intent.putExtra("model", 1);
				List<TalkMember> list = adapter.getConnectedMembers();
				intent.putExtra("selected_num", list.size());
				intent.putExtra("max_num", 9);
				intent.putExtra("extra_selected_list", GsonUtils.toJson(convertToUserData(list)));
				startActivityForResult(intent, selectContactsRequestCode);
			} else if (id == R.id.select_phone_contacts) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Class cls = ContactsInjectManager.getInstance().getContactsSelectUIClass();
				if (cls == null) {
					return;
				}
				Intent intent = new Intent(TalkCallActivity.this, cls);
				intent.setAction("intent.action.talk");
				intent.putExtra("nav_title", "" + getResources().getString(R.string.app_talk_phone_contacts));
				intent.putExtra("model", 17);
				List<TalkMember> list = adapter.getData();
				intent.putExtra("extra_selected_list", GsonUtils.toJson(convertToUserData(list)));
				intent.putExtra("selected_num", list.size());
				intent.putExtra("max_num", 9);
				startActivityForResult(intent, selectPhoneContactsRequestCode);
			} else if (id == R.id.talk_hands_free_lt) {
				audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
			} else if (id == R.id.talk_close_lt) {
				if (connected) {
					closeTalk();
				} else {
					ToastUtil.showToast(TalkCallActivity.this, "" + getResources().getString(R.string.no_connected_try_later));
				}
			} else if (id == R.id.talk_silent_lt) {
				// Muting also switches the audio mode to normal, and unmuting returns it to
				// in-call mode.
				if (audioManager.isMicrophoneMute()) {
					audioManager.setMicrophoneMute(false);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
				} else {
					audioManager.setMicrophoneMute(true);
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
			} else if (id == R.id.talk_recall) {
				if (dialog != null) {
					dialog.cancel();
				}

				final int position = (Integer) view.getTag(R.id.app_talk_opr_position);
				final TalkMember member = (TalkMember) view.getTag(R.id.app_talk_opr_member);
				// The member shows as dialling at once, before the add request returns.
				adapter.resetMemberType(position);

				List<TalkMember> members = new ArrayList<TalkMember>();
				members.add(member);
				requestAddMembers(members);
			} else if (id == R.id.talk_delete) {
				if (dialog != null) {
					dialog.cancel();
				}
				final TalkMember member = (TalkMember) view.getTag();
				// Deletion is keyed by phone, so members without one cannot be removed.
				if (TextUtils.isEmpty(member.getPhone())) {
					return;
				}
				deleteMember(member);
			} else if (id == R.id.talk_cancel) {
				if (dialog != null) {
					dialog.cancel();
				}
			}
		}
	};

	/**
	 * 显示离开确认
	 */
	private void showLeaveConfirm() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.app_talk_leave_title).setMessage(R.string.app_talk_leave_message).setGrivty(Gravity.LEFT).setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {

			@Override
			public void onValidClick(DialogInterface dialog, int which) {
				clearTalkRecord();
				TalkCallActivity.this.finish();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	private void showDialog(View view, int grivity) {
		if (dialog != null) {
			dialog.cancel();
		}

		// No dialog is attached to an activity that is finishing. Any earlier dialog is still
		// cancelled first.
		if (this.isFinishing()) {
			return;
		}
		dialog = new Dialog(this, R.style.action_sheet);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.windowAnimations = R.style.action_sheet_animation;
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(grivity);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		if (!TextUtils.isEmpty(sessionId)) {
			showLeaveConfirm();
		} else {
			super.onBackPressed();
		}
	}

	private void closeTalk() {
		// Any earlier close request is cancelled so only the latest one delivers a result.
		if (closeTask != null) {
			closeTask.cancel();
		}
		if (NetWorkUtils.isConnectivity(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("session_id", sessionId);
			closeTask = MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TALK, ESNConstants.RequestInterface.INVOKE_TALK_CLOSE_TALK, params, this);
		} else {
			ToastUtil.showToast(TalkCallActivity.this, "" + getResources().getString(R.string.no_net_go_later));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("session_id", sessionId);
		outState.putString("caller_phone", callerPhone);
		// This key must match the one read in onRestoreInstanceState. It differs from the
		// "created_time" intent extra.
		outState.putLong("create_time", createdTime);
		outState.putLong("start_time", startTime);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(pushReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		timerHandler.removeMessages(0);

		if (telephonyManager != null && phoneStateListener != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		// "data2" holds one UserData JSON string per picked contact. Contacts without a mobile
		// number are skipped.
		List<String> list = data.getStringArrayListExtra("data2");
		if (list == null || list.size() == 0) {
			return;
		}

		try {
			List<TalkMember> members = new ArrayList<TalkMember>();

			for (String str : list) {
				UserData userData = UserData.newInstance(str);
				if (TextUtils.isEmpty(userData.getMobilePhone())) {
					continue;
				}
				TalkMember member = new TalkMember();
				member.setId(userData.getId());
				member.setName(userData.getName());
				member.setAvatar(userData.getAvatars()[0]);
				member.setPhone(userData.getMobilePhone());
				// Contacts from the contacts picker are sent by member id, and all others by name.
				if (requestCode == selectContactsRequestCode) {
					member.setMemberType(0);
				} else {
					member.setMemberType(1);
				}
				members.add(member);
			}

			if (members.size() == 0) {
				return;
			}

			adapter.addData(members);

			refreshPending = true;
			requestAddMembers(members);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 主动添加联系人
	 * 
	 * @param members
	 */
	private void requestAddMembers(List<TalkMember> members) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));

		for (TalkMember member : members) {
			// A member without a phone stops the whole request, and nothing is sent.
			if (TextUtils.isEmpty(member.getPhone())) {
				return;
			}
			if (member.getMemberType() == 0) {
				params.put("members[" + member.getId() + "]", member.getPhone());
			} else {
				params.put("phones[" + member.getName() + "]", member.getPhone());
			}
		}

		params.put("session_id", sessionId);

		// The members travel in the task message so that the two error codes below can remove them
		// again.
		MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, members), ESNConstants.InvokeRequestCategory.TALK, ESNConstants.RequestInterface.INVOKE_TALK_ADD_TALK_USERS, params, this);
	}

	/**
	 * 删除成员
	 * 
	 * @param member
	 */
	private void deleteMember(TalkMember member) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));

		params.put("tel[]", member.getPhone());
		params.put("session_id", sessionId);

		// The member id and phone are carried in the task message and read back when the delete
		// result arrives.
		MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(member.getMemberId(), member.getPhone()), ESNConstants.InvokeRequestCategory.TALK, ESNConstants.RequestInterface.INVOKE_TALK_DELETE_TALK_USERS, params, this);
	}

	/**
	 * 保存通话记录
	 */
	private void saveTalkRecord() {
		TalkRecord talkRecord = new TalkRecord();
		talkRecord.setSessionId(sessionId);
		talkRecord.setTel(callerPhone);
		talkRecord.setMembers(adapter.getData());

		SharedPreferences sp = getSharedPreferences("talk", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only one talk record is kept, and every save replaces all stored values.
		editor.clear();
		editor.putString("talk_record", GsonUtils.toJson(talkRecord));
		editor.putLong("talk_start_time", startTime);
		editor.putLong("talk_created_time", createdTime);
		editor.apply();
	}

	/**
	 * 清除通话记录
	 */
	private void clearTalkRecord() {
		SharedPreferences sp = getSharedPreferences("talk", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.apply();
	}

	private void endTalk() {
		clearTalkRecord();

		timerHandler.removeMessages(0);
		setResult(RESULT_OK);
		this.finish();
	}

	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			MLog.i("talk_receiver", "talkActivity");
			if (intent.getAction().equals("android.intent.action.PUSH_TALK")) {
				this.abortBroadcast();
				try {
					JSONObject object = new JSONObject(intent.getStringExtra("data"));

					JSONObject data = object.optJSONObject("data");

					String eventSessionId = data.optString("session_id");
					// Pushes for other sessions are ignored. sessionId stays null until a call or
					// recall request succeeds.
					if (sessionId == null || !sessionId.equals(eventSessionId)) {
						return;
					}
					String phone = data.optString("mobile");
					// 通话状态：1接听，2挂断，3无人接听
					int type = data.optInt("type");

					if (!TextUtils.isEmpty(phone)) {
						// The caller is matched by containment, so a pushed number that appears
						// inside callerPhone counts as the caller. A caller hang-up or no-answer
						// ends the call before any type is set.
						if (!TextUtils.isEmpty(callerPhone) && callerPhone.contains(phone)) {
							if (type == 1) {
								connected = true;
							} else if (type == 2 || type == 3) {
								endTalk();
								return;
							}
							adapter.setCallerType(type);
						} else {
							adapter.setMemberTypeByPhone(phone, type);
						}
					}
					requestTalkLog();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(sessionId)) {
				showLeaveConfirm();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	class CallStateListener extends PhoneStateListener {
		/**
		 * This starts at idle so that an idle report when the listener registers is dropped by the
		 * equal-state check and does not close the screen.
		 */
		private int lastCallState = TelephonyManager.CALL_STATE_IDLE;
		private boolean ringing;

		private boolean inlineAnswerOk = true;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Repeated reports of the same state are ignored. lastCallState is updated only after
			// the switch, so each case can compare against the previous state.
			if (lastCallState == state) {
				return;
			}
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING: // 来电响铃
				ringing = true;
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					// From API 21 a headset-hook key event is injected; below that the hidden
					// telephony interface is reached by reflection. Any exception leaves
					// inlineAnswerOk false, which the OFFHOOK case uses.
					if (Build.VERSION.SDK_INT >= 21) {
						Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
					} else {
						// 通过反射取得电话服务接口，自动接听来电
						TelephonyManager localTelephonyManager = (TelephonyManager) getSystemService("phone");
						Class<?> localClass = Class.forName(localTelephonyManager.getClass().getName());
						Method m = localClass.getDeclaredMethod("getITelephony");
						m.setAccessible(true);
						TelephonyControl telephonyControl = (TelephonyControl) m.invoke(localTelephonyManager);
						telephonyControl.silenceRinger();
						telephonyControl.answerRingingCall();
					}
				} catch (Exception localException) {
					inlineAnswerOk = false;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 接听
				// OFFHOOK straight after RINGING means the incoming callback was answered. If
				// auto-answer failed, this screen is brought back at once through the alarm with
				// model 3, which init treats as already connected.
				if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
					connected = true;
					adapter.setCallerType(1);
					if (!inlineAnswerOk) {
						Intent localIntent = new Intent(TalkCallActivity.this, TalkCallActivity.class);
						localIntent.putExtra("model", 3);
						localIntent.putExtra("session_id", sessionId);
						localIntent.putExtra("caller_phone", callerPhone);
						localIntent.putParcelableArrayListExtra("members", new ArrayList<TalkMember>(adapter.getData()));
						localIntent.putExtra("start_time", startTime);
						localIntent.putExtra("created_time", createdTime);
						localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						PendingIntent localPendingIntent = PendingIntent.getActivity(TalkCallActivity.this.context, 0, localIntent, PendingIntent.FLAG_CANCEL_CURRENT);
						((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis(), localPendingIntent);
					}
				} else {
					ringing = false;
				}
				break;
			// Any change to idle, including a hang-up after answering, clears the stored record,
			// stops listening and closes the screen.
			case TelephonyManager.CALL_STATE_IDLE: // 挂断
				if (ringing) {
					timerHandler.removeMessages(0);
				}
				clearTalkRecord();
				if (dialog != null) {
					dialog.dismiss();
				}
				if (telephonyManager == null) {
					telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				}
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
				TalkCallActivity.this.finish();

				break;
			}

			lastCallState = state;
		}
	}

	/**
	 * The handler is static and holds the activity only weakly, so queued timer messages do not
	 * keep a destroyed activity alive.
	 */
	public static class CallTimerHandler extends Handler {
		WeakReference<TalkCallActivity> activityRef;
		public String callingLabel = "";

		public CallTimerHandler(TalkCallActivity activity) {
			activityRef = new WeakReference<TalkCallActivity>(activity);
			callingLabel = "" + activity.getResources().getString(R.string.dudu_calling);
		}

		@Override
		public void handleMessage(Message msg) {
			TalkCallActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The elapsed time is formatted as "mm:ss", so minutes wrap every hour. For
				// example, 65000 ms shows "01:05" and 3665000 ms also shows "01:05".
				long timer = System.currentTimeMillis() - activity.startTime;
				SimpleDateFormat timerFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
				timerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				activity.navBar.setTitle(callingLabel + timerFormat.format(timer));
				// Message 0 reschedules itself every second until removeMessages(0) is called.
				sendEmptyMessageDelayed(0, 1000);
				break;
			case 1:
				if (activity.dialog != null && !activity.dialog.isShowing()) {
					activity.dialog.dismiss();
				}
				activity.operationLayout.setVisibility(View.VISIBLE);
				activity.saveTalkRecord();
				break;
			}
		}
	}

	class CallMemberAdapter extends CommonAdapter {

		@Override
		public void convert(ViewHolder holder, Object item, int position) {
			this.bindMemberView(holder, (TalkMember) item, position);
		}

		public CallMemberAdapter(Context context) {
			super(context, R.layout.app_talk_item);
		}

		@SuppressWarnings("unchecked")
		public void mergeMembers(List<TalkMember> logMembers) {
			for (TalkMember member : (List<TalkMember>) mDatas) {
				Iterator<TalkMember> iterator = logMembers.iterator();
				while (iterator.hasNext()) {
					TalkMember logmember = iterator.next();
					if (TextUtils.isEmpty(logmember.getPhone())) {
						continue;
					}
					if (!TextUtils.isEmpty(member.getPhone())) {
						if (logmember.getPhone().contains(member.getPhone())) {
							if (member.getType() != 0 || logmember.getType() != 2) {
								member.setType(logmember.getType());
							}
							iterator.remove();
							break;
						}
					} else {
						if (logmember.getName().equals(member.getName())) {
							if (member.getType() != 0 || logmember.getType() != 2) {
								member.setType(logmember.getType());
							}
							iterator.remove();
							break;
						}
					}
				}
			}
			notifyDataSetChanged();
		}

		public void resetMemberType(int position) {
			TalkMember member = (TalkMember) getItem(position);
			if (member == null) {
				return;
			}
			if (member.getType() == 2 || member.getType() == 3) {
				member.setType(0);
				notifyDataSetChanged();
			}
		}

		@SuppressWarnings("unchecked")
		public void setCallerType(int type) {
			for (TalkMember member : (List<TalkMember>) mDatas) {
				// Only the first caller entry whose type differs is updated.
				if (!member.isCaller() || member.getType() == type) {
					continue;
				}
				member.setType(type);
				notifyDataSetChanged();
				break;
			}
		}

		@SuppressWarnings("unchecked")
		public void setMemberTypeByPhone(String phone, int type) {
			for (TalkMember member : (List<TalkMember>) mDatas) {
				if (TextUtils.isEmpty(member.getPhone())) {
					continue;
				}
				// Unlike the caller match, this needs an exact phone match.
				if (!member.getPhone().equals(phone) || member.getType() == type) {
					continue;
				}
				member.setType(type);
				notifyDataSetChanged();
				break;
			}
		}

		@SuppressWarnings("unchecked")
		public void removeMembersById(String[] ids) {
			for (String id : ids) {
				Iterator<TalkMember> iterator = mDatas.iterator();
				while (iterator.hasNext()) {
					TalkMember member = iterator.next();
					// Members with id 0 are phone contacts and are never matched by id. Each id
					// removes at most one member.
					if (member.getId() == 0) {
						continue;
					}
					if (member.getId() == Integer.valueOf(id)) {
						iterator.remove();
						break;
					}
				}
			}

			notifyDataSetChanged();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void setData(List list) {
			// The current user's entries are moved to the front, so position 0 is always the
			// caller. They are also removed from the list passed in, so the caller's list changes.
			List<TalkMember> calling = new ArrayList<TalkMember>();
			if (list != null) {
				Iterator<TalkMember> iterator = (Iterator<TalkMember>) list.iterator();
				while (iterator.hasNext()) {
					TalkMember member = iterator.next();
					if (UserInfoManager.getInstance().getMuserId() == member.getId()) {
						calling.add(member);
						iterator.remove();
					}
				}
				calling.addAll((List<TalkMember>) list);
			}
			super.setData(calling);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void addData(List list) {
			if (mDatas == null) {
				mDatas = new ArrayList<TalkMember>();
			}
			if (list != null) {
				List<TalkMember> members = new ArrayList<TalkMember>((List<TalkMember>) list);
				Iterator<TalkMember> iterator = members.iterator();
				while (iterator.hasNext()) {
					TalkMember member = iterator.next();
					// A picked contact with the same phone and name as an existing entry is not
					// added again. Instead, the existing entry is reset to dialling.
					for (TalkMember addedMember : (List<TalkMember>) mDatas) {
						if (TextUtils.isEmpty(addedMember.getPhone())) {
							continue;
						}
						if (addedMember.getPhone().equals(member.getPhone())) {
							if (addedMember.getName().equals(member.getName())) {
								addedMember.setType(0);
								iterator.remove();
								break;
							}
						}
					}
				}
				mDatas.addAll(members);
				notifyDataSetChanged();
			}
		}

		@SuppressWarnings("unchecked")
		public List<TalkMember> getConnectedMembers() {
			if (mDatas == null) {
				return null;
			}
			List<TalkMember> list = new ArrayList<TalkMember>((List<TalkMember>) mDatas);
			Iterator<TalkMember> iterator = list.iterator();
			while (iterator.hasNext()) {
				TalkMember member = iterator.next();
				// Members that hung up or did not answer are left out of the picker's preselection
				// and count.
				if (member.getType() == 2 || member.getType() == 3) {
					iterator.remove();
				}
			}
			return list;
		}

		public void removeMembersByPhone(List<TalkMember> members) {
			for (TalkMember member : members) {
				String phone = member.getPhone();
				if (TextUtils.isEmpty(phone)) {
					continue;
				}

				removeMemberByPhone(phone);
			}
		}

		@SuppressWarnings("unchecked")
		public void removeMemberByPhone(String phone) {
			Iterator<TalkMember> iterator = mDatas.iterator();
			while (iterator.hasNext()) {
				TalkMember member = iterator.next();
				if (member == null || TextUtils.isEmpty(member.getPhone())) {
					continue;
				}
				if (!member.getPhone().equals(phone)) {
					continue;
				}

				// Every entry with this phone is removed, not only the first.
				iterator.remove();
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The grid always has nine cells once data is set. Cells below the member count show
			// members, the cell at the member count is the add cell, and the rest are hidden. With
			// nine members there is no add cell.
			return mDatas == null ? 0 : 9;
		}

		public void bindMemberView(ViewHolder holder, TalkMember member, int position) {
			if (position < mDatas.size()) {
				holder.setVisibility(R.id.lt_container, View.VISIBLE);
				holder.getView(R.id.avatar_ft).setBackgroundResource(R.drawable.app_talk_item_oval);

				// Type 1 is connected, 0 is dialling, 2 is hung up and 3 is not connected.
				switch (member.getType()) {
				case 1:
					holder.getView(R.id.avatar).setVisibility(View.VISIBLE);
					LoadImageUtils.getInstance().loadAvatar(member.getName(), member.getAvatar(), (ImageView) holder.getView(R.id.avatar), (int) mContext.getResources().getDimension(R.dimen.app_talking_avatar_width));
					holder.setVisibility(R.id.calling_tv, View.GONE);
					break;

				case 0:
					holder.getView(R.id.avatar).setVisibility(View.INVISIBLE);
					holder.getView(R.id.calling_tv).setVisibility(View.VISIBLE);
					holder.setText(R.id.calling_tv, "" + getResources().getString(R.string.dial_in));
					break;

				case 2:
					holder.getView(R.id.avatar).setVisibility(View.INVISIBLE);
					holder.getView(R.id.calling_tv).setVisibility(View.VISIBLE);
					holder.setText(R.id.calling_tv, "" + getResources().getString(R.string.hang_up));
					break;

				case 3:
					holder.getView(R.id.avatar).setVisibility(View.INVISIBLE);
					holder.getView(R.id.calling_tv).setVisibility(View.VISIBLE);
					holder.setText(R.id.calling_tv, "" + getResources().getString(R.string.not_connected2));
					break;
				}
				holder.setText(R.id.name, member.getName());
			} else if (position == mDatas.size()) {
				holder.setVisibility(R.id.lt_container, View.VISIBLE);
				holder.getView(R.id.avatar_ft).setBackgroundResource(R.drawable.app_talk_item_add_oval);
				holder.getView(R.id.calling_tv).setVisibility(View.GONE);
				((ImageView) holder.getView(R.id.avatar)).setScaleType(ImageView.ScaleType.CENTER);
				holder.setImageResource(R.id.avatar, R.drawable.add_white);
				holder.getView(R.id.avatar).setVisibility(View.VISIBLE);
				holder.setText(R.id.name, "" + getResources().getString(R.string.discuss_add_members));
			} else {
				holder.setVisibility(R.id.lt_container, View.INVISIBLE);
			}
		}
	}

}
