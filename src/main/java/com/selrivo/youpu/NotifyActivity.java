/*
 * Routes a tapped notification to the screen it refers to, switching to the notification's space
 * first when needed. onCreate fills the fields from either explicit sender_id/qz_id extras or a
 * JSON "data" payload. If the payload's qz_id equals the current one, it calls openNotifyTarget at
 * once. Otherwise switchSpace starts a chain of two requests: the switch reply in onPostExecute
 * updates the user and space state and calls loadUserInfoInSpace, and that reply then calls
 * openNotifyTarget. openNotifyTarget always starts some activity (a detail screen or MainActivity)
 * and then finishes this one.
 */
package com.selrivo.youpu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.selrivo.youpu.app.announce.AnnounceDetailActivity;
import com.selrivo.youpu.app.schedule.NewScheduleActivity;
import com.selrivo.youpu.app.talk.TalkCallActivity;
import com.selrivo.youpu.app.talk.TalkCouponActivity;
import com.selrivo.youpu.app.vote.VoteActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.chat.NoticeListActivity;
import com.selrivo.youpu.feed.FeedDetailActivity;
import com.selrivo.youpu.manager.LoginSPManager;
import com.selrivo.youpu.manager.QuanziEventPoster;
import com.selrivo.youpu.manager.DataCacheManager;
import com.selrivo.youpu.vo.AppData;
import com.galnovex.chaoke.base.esn.BaseActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.manager.DatabaseManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.TalkRecord;
import com.galnovex.chaoke.micromail.ui.ViewMemailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 括展展示空白页面
 *
 */
public class NotifyActivity extends BaseActivity implements OnTaskListener {
	/**
	 * Set to this in onCreate; every intent built in openNotifyTarget uses it as its source
	 * context.
	 */
	Context activityContext;
	/**
	 * Selects the target screen in openNotifyTarget; it is only filled on the JSON path, where
	 * optString yields "" rather than null for a missing key.
	 */
	private String typeDetail;
	private String url;
	private String typeId;
	/**
	 * A value above 0 marks a launch with explicit extras; it takes precedence over any JSON
	 * payload, both here and in openNotifyTarget.
	 */
	private int senderId;
	/**
	 * The JSON "id", reused by the target as mail id, announce id, feed id or the applyId URL
	 * parameter, depending on typeDetail.
	 */
	private int noticeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			activityContext = this;
			// Expected to be a JSON object whose nested "data" object holds type_detail, url,
			// type_id, qz_id and id.
			String data = getIntent().getStringExtra("data");
			int qz_id = 0;
			senderId = getIntent().getIntExtra("sender_id", 0);
			// With a sender id, only qz_id is read from the extras, and the JSON payload is
			// ignored entirely.
			if (senderId > 0) {
				qz_id = getIntent().getIntExtra("qz_id", 0);
			} else if (!TextUtils.isEmpty(data)) {
				JSONObject json = new JSONObject(data).optJSONObject("data");
				typeDetail = json.optString("type_detail");
				url = json.optString("url");
				typeId = json.optString("type_id");
				qz_id = json.optInt("qz_id");
				noticeId = json.optInt("id");
			}
			// A qz_id of 0 (absent or unparsed) means there is no space to check, so the app
			// simply opens MainActivity.
			if (qz_id > 0) {
				// Same space: the target opens immediately. Different space: the target opens only
				// after both network replies arrive in onPostExecute.
				if (UserInfoManager.getInstance().getQzId() == qz_id) {
					openNotifyTarget();
				} else {
					switchSpace(qz_id);
				}
			} else {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Picks the target intent from senderId or typeDetail and stores a tab index in
	 * MainActivity.pendingTab. A null intent falls through to MainActivity, so every branch ends
	 * with a started activity and finish().
	 */
	private void openNotifyTarget() {
		Intent intent = null;
		// Sender notifications open no detail screen; the intent stays null, so MainActivity opens
		// with tab 1.
		if (senderId > 0) {
			MainActivity.pendingTab = 1;
		} else if ("message_add".equals(typeDetail)) {// 私信
			intent = new Intent(activityContext, ViewMemailActivity.class);
			intent.putExtra("mid", noticeId+"");
			MainActivity.pendingTab = 2;
		} else if ("message_remind".equals(typeDetail)) {// 留言
			intent = new Intent(activityContext, ViewMemailActivity.class);
			MainActivity.pendingTab = 1;
			intent.putExtra("mid", noticeId+"");
		} else if ("announce_add".equals(typeDetail)) {// 公告
			MainActivity.pendingTab = 2;
			intent = new Intent(activityContext, AnnounceDetailActivity.class);
			intent.putExtra("announce_id", noticeId);
		} else if ("announce_reply".equals(typeDetail)) {// 公告留言
			MainActivity.pendingTab = 2;
			intent = new Intent(activityContext, AnnounceDetailActivity.class);
			intent.putExtra("announce_id", noticeId);
		} else if ("speech_add".equals(typeDetail)) {// 说说
			MainActivity.pendingTab = 0;
			intent = new Intent(activityContext, FeedDetailActivity.class);
			intent.putExtra("feed_id", noticeId);
		} else if ("speech_reply".equals(typeDetail)) {// 说说回复
			MainActivity.pendingTab = 0;
			intent = new Intent(activityContext, FeedDetailActivity.class);
			intent.putExtra("feed_id", noticeId);
		} else if ("speech_like".equals(typeDetail)) {// 说说点赞
			MainActivity.pendingTab = 0;
			intent = new Intent(activityContext, FeedDetailActivity.class);
			intent.putExtra("feed_id", noticeId);
		} else if ("reply_praise".equals(typeDetail)) {// 回复的点赞
			MainActivity.pendingTab = 0;
			intent = new Intent(activityContext, FeedDetailActivity.class);
			intent.putExtra("feed_id", noticeId);
		} else if ("speech_save".equals(typeDetail)) {// 说说收藏
			MainActivity.pendingTab = 0;
			intent = new Intent(activityContext, FeedDetailActivity.class);
			intent.putExtra("feed_id", noticeId);
		} else if ("redpacket_add".equals(typeDetail)) {// 红包
			MainActivity.pendingTab = 2;
		} else if ("vote_add".equals(typeDetail)) {// 投票
			MainActivity.pendingTab = 2;
			intent = new Intent(activityContext, VoteActivity.class);
			intent.putExtra("forceRefresh", 1);
		} else if ("member_follow".equals(typeDetail)) {
			// If no member UI class is registered, the app goes straight to MainActivity and
			// returns, skipping the common tail below.
			MainActivity.pendingTab = 1;
			Class<?> voClass = ContactsInjectManager.getInstance()
					.getContactsGroupMemberUIClass();
			if (voClass == null) {
				startActivity(new Intent(activityContext, MainActivity.class));
				finish();
				return;
			}
			intent = new Intent();
			intent.setClass(activityContext, voClass);
			intent.putExtra("type", 5);
			intent.putExtra("id",
					UserInfoManager.getInstance().getUserInfo().getMuid());
		} else if ("talk_state".equals(typeDetail)) {// 语音对讲状态
			SharedPreferences sharedPreferences = activityContext
					.getSharedPreferences("talk", Context.MODE_PRIVATE);
			String jsonRecord = sharedPreferences.getString("talk_record",
					null);
			if (!TextUtils.isEmpty(jsonRecord)) {
				TalkRecord record = (TalkRecord) GsonUtils.toObject(jsonRecord,
						TalkRecord.class);
				MainActivity.pendingTab = 2;
				intent = new Intent(activityContext, TalkCallActivity.class);
				intent.putExtra("model", 3);
				intent.putExtra("session_id", record.getSessionId());
				intent.putParcelableArrayListExtra("members", new ArrayList<>(record.getMembers()));
			}
		} else if (typeDetail.equals("schedule_unread_add")) {// 日程未读
			intent = new Intent(activityContext, NewScheduleActivity.class);
			intent.putExtra("other_member_id",
					UserInfoManager.getInstance().getMuserId());
			intent.putExtra("type_from", "from_notice");
		} else if (typeDetail.equals("notice_h5")) {// 应用内的通知
			// An h5 notice without a url falls back to the notice list; with a url, it opens in
			// the in-app browser.
			if (TextUtils.isEmpty(url)) {
				MainActivity.pendingTab = 1;
				intent = new Intent(activityContext, NoticeListActivity.class);
			} else {
				// typeId + "" is plain string concatenation; the app lookup is scoped to the
				// current space, which a preceding switch has already updated.
				AppData choosedApp = DataCacheManager.getInstance().getAppById(
						UserInfoManager.getInstance().getQzId(), typeId + "");
				intent = new Intent(NotifyActivity.this,
						WebBrowserActivity.class);

				String append_char = "?";
				int start = url.indexOf("?");
				if (start > 0) {
					append_char = "&";
				}
				String noticeUrl = url + append_char
						+ "token="
						+ UserInfoManager.getInstance().getAccessToken()
						+ "&sn="
						+ UserInfoManager.getInstance().getLoginInfo().getSn()
						+ "&applyId=" + noticeId + "&vercode="
						+ ESNConstants.VERCODE;
				// The assembled URL goes through EncryptUtil.sortUrlWithKT with true before being
				// handed to the browser.
				intent.putExtra("url", EncryptUtil.sortUrlWithKT(noticeUrl, true));
				if (choosedApp != null) {
					intent.putExtra("nav_title", choosedApp.getTitle());
					// nav_bg carries the parsed ARGB int, for example "#FF0000" becomes
					// 0xFFFF0000.
					if (!TextUtils.isEmpty(choosedApp.getNavColor())) {
						intent.putExtra("nav_bg",
								Color.parseColor(choosedApp.getNavColor()));
					}
					// A navShow value of "2" hides the browser's navigation bar.
					if ("2".equals(choosedApp.getNavShow())) {// 导航栏隐藏
						intent.putExtra("extra_nav_hidden", true);
					}
					intent.putExtra("supportHorizontal",
							choosedApp.getSupportHorizontal());
				}
				intent.putExtra("nav_left_mode", "close");
			}
		}else if ("talk_send".equals(typeDetail)){
			intent = new Intent(activityContext, TalkCouponActivity.class);
		} else {
			MainActivity.pendingTab = 1;
			intent = new Intent(activityContext, NoticeListActivity.class);
		}
		// finish() in both cases keeps this routing activity out of the back stack.
		if (intent == null) {
			startActivity(new Intent(activityContext, MainActivity.class));
			finish();
		} else {
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 通知栏切空间
	 */
	private void switchSpace(int qzId) {
		// Sends the target qz id in the request and also in TaskMessage(0, qzId), so onPostExecute
		// can read it back from what/obj.
		Map<String, String> param = new HashMap<String, String>();
		param.put("qzid", "" + qzId);
		MAsyncTask.invokeApi(new TaskMessage(0, qzId),
				InvokeRequestCategory.USER,
				RequestInterface.INVOKE_USER_SWITCH_SPACE, param, this);
	}

	/**
	 * 拉取空间内用户信息
	 */
	private void loadUserInfoInSpace() {
		// Runs after setQzId in the switch reply, so getQzId already returns the new space. Its
		// reply is what finally calls openNotifyTarget.
		Map<String, String> param = new HashMap<String, String>();
		param.put("qzid", UserInfoManager.getInstance().getQzId() + "");// 圈子id
		param.put("id", UserInfoManager.getInstance().getMuserId() + ""); // memberid
		param.put("idtype", "id");
		MAsyncTask.invokeApi(InvokeRequestCategory.USER,
				RequestInterface.INVOKE_USER_GET_USER_INFO_IN_QZ, param, this);
	}

	@Override
	public void onPreExecute(TaskMessage mskMessage, RequestInterface ri) {

	}

	/**
	 * Handles the two chained replies: the space switch, then the user info for that space.
	 */
	@Override
	public void onPostExecute(TaskMessage taskMessage, RequestInterface ri,
			String json) {
		try {
			switch (ri) {
			case INVOKE_USER_SWITCH_SPACE:
				JSONObject jObject = new JSONObject(json);
				// A missing error_code reads as -1, so it is treated as failure: a toast is shown
				// and the activity finishes.
				if (jObject.optInt("error_code", -1) == 0) {
					if (taskMessage.what == 0) {
						// The new qz id is set and the cached database instance and feed data are
						// cleared before the response is saved, so later reads belong to the new
						// space.
						int qzId = (int) taskMessage.obj;
						UserInfoManager.getInstance().setQzId(qzId);
						UserInfoManager.getInstance().setQzName("");
						DatabaseManager.clearInstance();
						FeedInfo.clear();
						UserInfoManager.getInstance()
								.switchSpaceAndSaveUserInfo(jObject);
						LoginSPManager.getInstance().saveQzRole(qzId,
								jObject.optString("qz_user_type"));
						// Continues the chain; the target opens only when this second reply
						// arrives.
						loadUserInfoInSpace();
						Quanzi q = new Quanzi();
						q.setQzId(qzId);
						// Announces the switch with a Quanzi that has only its id set.
						QuanziEventPoster.postEvent(q);
					} else {
						finish();
					}
				} else {
					ToastUtil.showToast(this,
							getResources().getString(R.string.swiping_fail));
					finish();
				}
				break;
			case INVOKE_USER_GET_USER_INFO_IN_QZ:
				// The user data is parsed from the reply and the feed cache is cleared again
				// before the target is opened.
				UserData.newInstance(json);
				FeedInfo.clear();
				openNotifyTarget();
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(this,
					getResources().getString(R.string.swiping_fail));
			finish();
		}
	}

}
