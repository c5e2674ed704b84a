/*
 * Shows the user's notices for the current space in a pull-to-refresh list and turns taps on them
 * into navigation or server calls. loadNotices fetches pages of 30 and either replaces or extends
 * the list held by NoticeAdapter. Row taps open a detail screen chosen by the notice's type
 * string, sometimes after a local mail lookup or a network fetch. Accept and refuse buttons send
 * requests that carry the tapped NoticeData inside a TaskMessage. The activity's own onPostExecute
 * handles these replies, hides the item's buttons and reloads page 1.
 */
package com.selrivo.youpu.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.announce.AnnounceDetailActivity;
import com.selrivo.youpu.app.schedule.NewScheduleActivity;
import com.selrivo.youpu.app.schedule.NewScheduleDetailActivity;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.constant.ShareOp;
import com.selrivo.youpu.app.talk.TalkCouponActivity;
import com.selrivo.youpu.app.task.TaskCommentActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.feed.FeedDetailActivity;
import com.selrivo.youpu.feed.QunzuActivity;
import com.selrivo.youpu.manager.DataCacheManager;
import com.selrivo.youpu.reg.QzApplyDetail;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.AppData;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.NoticeData;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.micromail.ui.ViewMemailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the OnTaskListener for most of its requests, so onPreExecute and onPostExecute below
 * switch on the RequestInterface to tell the replies apart.
 */
public class NoticeListActivity extends MFragmentActivity2 implements OnTaskListener{
	
	/**
	 * Notice type string for tag-approval requests; getView and the click listener compare it
	 * against getTypeDetail() to show and route the single "approve" button.
	 */
	private final String approveTag = "tag_request_approve_notice";
	
	private PullToRefreshListView refreshListView;
	private NoticeAdapter adapter;
	private EmptyView emptyView;
	
	/**
	 * Shared by the nav bar and the accept/refuse buttons of every row; row buttons carry their
	 * adapter position as an Integer tag, set in getView.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.nav_left_bt) {
	             onBackPressed();
			} else if (viewId == R.id.btn_group_accept || viewId == R.id.btn_group_refuse) {
	             // The tag is set only when getView shows the button row, so a click here always
	             // has a position to unbox.
	             final int position = (Integer) v.getTag();
	             final NoticeData item = (NoticeData) adapter.getItem(position);
	             String type = item.getTypeDetail();
	             // Each type block calls its own accept or refuse request; these blocks are
	             // independent ifs, but each notice has a single type, so at most one of them
	             // runs.
	             if (type.equals("group_apply")) {
	                 if (v.getId() == R.id.btn_group_accept) {
	                     acceptGroupApply(item);
	                 } else {
	                     refuseGroupApply(item);
	                 }
	             }
	             if (type.equals("group_invite_apply")) {
	                 if (v.getId() == R.id.btn_group_accept) {
	                     acceptGroupInvite(item);
	                 } else {
	                     refuseGroupInvite(item);
	                 }
	             }
	             if(type.equals("qz_apply_new")){
                     if (v.getId() == R.id.btn_group_accept) {
	                	 acceptSpaceApply(item);
	                 } else {
        	             refuseSpaceApply(item);
	                 }	            	 
	             }
	             
	             if ("schedule_invite".equals(type)) {
	            	 if(v.getId() == R.id.btn_group_accept){
	            		 replyScheduleInvite(item, true);
	            	 }else{
        	             replyScheduleInvite(item, false);
	            	 }
					
				}
	             
	             if("calendar_share_invite".equals(type)){
	            	 if(v.getId() == R.id.btn_group_accept){
	            		 replyCalendarShare(item, true);
	            	 }else{
        	             replyCalendarShare(item, false);
	            	 }	             
	             }
	             
	             // Approval has no refuse path, because getView hides the refuse button for this
	             // type; the item rides in the TaskMessage so onPostExecute can hide its buttons
	             // afterwards.
	             if (approveTag.equals(type)) {
	            	 Map<String, String> params = new HashMap<String, String>();
	                 params.put("ability_id", String.valueOf(item.getObjectId()));
	                 MAsyncTask.invokeApi(new TaskMessage(0, item), InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_TAG_ACCEPT_APPROVE, params,
	                         NoticeListActivity.this);
				 }
			}
		}
	};
	
	/**
	 * Views must exist before the first load, because the load's callback touches refreshListView,
	 * adapter and emptyView.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice_list);
		initViews();
		loadNotices(0);
	};
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Builds the list and wires pull-down to reload page 1, pull-up to fetch the next page, and
	 * row taps to a type-based dispatch.
	 */
	void initViews() {
        ((NavBar) findViewById(R.id.nav_bar)).setOnClickListener(clickListener);
        refreshListView = (PullToRefreshListView)findViewById(R.id.xListView);
        refreshListView.getRefreshableView().setFastScrollEnabled(true);//启动快速滚动条
        refreshListView.getRefreshableView().setId(R.id.feed_list);
        adapter = new NoticeAdapter(this);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNotices(0);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current row count becomes the offset from which loadNotices derives the next
				// page number; for example, 30 loaded rows ask for page 2.
				loadNotices(adapter.getCount());
			}});
        refreshListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeData noticeData = (NoticeData) parent.getAdapter().getItem(position);
                // Each branch below matches getTypeDetail() against literal type strings; anything
                // unmatched falls through to the feed-detail branch at the end.
                if(noticeData.getTypeDetail().equals("announce_reply") || noticeData.getTypeDetail().equals("announce_reply_quan")) {
                    Intent intent = new Intent(NoticeListActivity.this, AnnounceDetailActivity.class);
                    intent.putExtra("announce_id", noticeData.getObjectId());
                    startActivity(intent);
                } else if (noticeData.getTypeDetail().equals("message_remind")) {


                    // A mail notice first looks for the mail in the local MailDb by the notice's
                    // object id and only asks the server when it is absent.
                    Memail email = null;
                    {
                        String sql_where = "SELECT * FROM Memail WHERE id=" + noticeData.getObjectId();
                        email = (Memail) MailDb.getInstance().getObjcet(Memail.class, sql_where);
                    }

                    if (email != null) {
                        // A mail flagged as deleted ("1") shows a toast instead of opening the
                        // viewer.
                        if (!email.getIs_delete().equals("1")) {
                            Intent intent = new Intent(NoticeListActivity.this.context, ViewMemailActivity.class);
                            intent.putExtra("mid", String.valueOf(noticeData.getObjectId()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 1);
                        } else {
                            ToastUtil.showToast(NoticeListActivity.this.context, getResources().getString(R
                                    .string.notice_memail_deleted_tip));
                        }

                    } else {
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("id", String.valueOf(noticeData.getObjectId()));
                        // The object id goes into TaskMessage.what, which onPostExecute reads back
                        // as the "mid" extra when the message info arrives.
                        MAsyncTask.invokeApi(new TaskMessage(noticeData.getObjectId(), null), ESNConstants
                                .InvokeRequestCategory.MESSAGE, ESNConstants.RequestInterface
                                .INVOKE_MESSAGE_MESSAGEINFO, params, NoticeListActivity.this);
                    }
                } else if(noticeData.getTypeDetail().equals("group_owner_trans")
                        || noticeData.getTypeDetail().equals("group_admin_join")
                        || noticeData.getTypeDetail().equals("group_exit")
                        || noticeData.getTypeDetail().equals("group_apply")
                        || noticeData.getTypeDetail().equals("group_join")
                        || noticeData.getTypeDetail().equals("group_invite_refuse")) {
                    // For group notices the object id is the group id; the group info reply opens
                    // QunzuActivity with the raw "data" JSON.
                    int groupId = noticeData.getObjectId();
                    loadGroupInfo(groupId);
                } else if(noticeData.getTypeDetail().equals("qz_apply_new")
                        || noticeData.getTypeDetail().equals("qz_apply_del")) {
                	Intent intent = new Intent(NoticeListActivity.this,QzApplyDetail.class);
                	intent.putExtra("company_id", noticeData.getObjectId());
                	intent.putExtra("member_id", noticeData.getMuid());
                	// getItemId returns the position itself, so this passes the row index back to
                	// onActivityResult through the "position" extra.
                	intent.putExtra("position", (int) parent.getAdapter().getItemId(position));
                	startActivityForResult(intent,0);
                } else if ("schedule_invite".equals(noticeData.getTypeDetail())
                				|| "schedule_notice".equals(noticeData.getTypeDetail())
                				|| "schedule_reply".equals(noticeData.getTypeDetail())
        						|| "schedule_reply_quan".equals(noticeData.getTypeDetail())
                				|| "schedule_accept".equals(noticeData.getTypeDetail())) {
                	// Only a pending state of "2" opens the schedule detail; every other state
                	// shows a "can't get detail" toast.
                	if ("2".equals(noticeData.getPendingState())) {
                		Intent intent  = new Intent(NoticeListActivity.this,NewScheduleDetailActivity.class);
                		intent.putExtra("schedule_id", noticeData.getObjectId());
                		intent.putExtra("curr_member_id", UserInfoManager.getInstance().getMuserId());
                		startActivityForResult(intent, 0);
					}else{
						ToastUtil.showToast(context, getString(R.string.can_not_get_schedule_detail));
					}
				} else if ("member_follow".equals(noticeData.getTypeDetail())) {
					Class<?> cls = ContactsInjectManager.getInstance().getContactsGroupMemberUIClass();
					// With no contacts UI class registered there is nothing to open, so the tap is
					// ignored.
					if (null == cls) {
						return;
					}
					Intent intent = new Intent();
					intent.setClass(context, cls);
					intent.putExtra("type", 6);
					intent.putExtra("id", UserInfoManager.getInstance().getUserInfo().getMuid());
					startActivity(intent);
				} else if("calendar_share".equals(noticeData.getTypeDetail())){
                    Intent intent = new Intent(NoticeListActivity.this, NewScheduleActivity.class);
                    intent.putExtra("other_member_id", noticeData.getMuid());
                    intent.putExtra("type_from", "from_notice");
                    startActivityForResult(intent, 10);
                } else if ("del_dgroup_notice".equals(noticeData.getTypeDetail())) {
                    // getMuid() is parsed with Integer.valueOf, which throws NumberFormatException
                    // if the value is not numeric text.
                    RedirectHelper.startUserInfo(context, Integer.valueOf(noticeData.getMuid()), false, 0, "", false);
                }else if ("talk_quan_send".equals(noticeData.getTypeDetail())) {
					// 消息中心：点击talk-券，跳转到券页面
					Intent intent = new Intent(context, TalkCouponActivity.class);
					context.startActivity(intent);
				} else if ("task_submit".equals(noticeData.getTypeDetail())) { // 任务回执通知
					Intent intent = new Intent(context, TaskCommentActivity.class);
					// 任务id
					intent.putExtra("task_id", noticeData.getObjectId() + "");
					context.startActivity(intent);
				} else if ("notice_h5".equals(noticeData.getTypeDetail())) {
					Intent intent = new Intent(context, WebBrowserActivity.class);
					String mUrl = noticeData.getH5Url();
					if (!TextUtils.isEmpty(mUrl)) {
						// Picks the separator for the appended query: '?' when the URL has no '?'
						// after its first character, otherwise '&'. For example, "page" becomes
						// "page?token=…" and "page?a=1" becomes "page?a=1&token=…".
						String params = mUrl.indexOf("?") > 0 ? "&" : "?";
						params += "token=" + UserInfoManager.getInstance().getAccessToken() + "&vercode="
								+ ESNConstants.VERCODE + "&sn=" + UserInfoManager.getInstance().getLoginInfo().getSn()
								+ "&applyId=" + noticeData.getObjectId();
						// The full URL with token, vercode, sn and applyId is passed through
						// EncryptUtil.sortUrlWithKT before it goes to the browser.
						intent.putExtra("url", EncryptUtil.sortUrlWithKT(mUrl + params, true));

						// Nav title, colour, hidden bar and orientation come from the cached app
						// entry that matches the space id and the notice's group id; when no entry
						// is found, the browser gets only the URL and close mode.
						AppData appData = DataCacheManager.getInstance().getAppById(
								UserInfoManager.getInstance().getQzId(), noticeData.getNoticeGroupId()+"");
						if (appData != null) {
							intent.putExtra("nav_title", appData.getTitle());
							if (!TextUtils.isEmpty(appData.getNavColor())) {
								intent.putExtra("nav_bg", Color.parseColor(appData.getNavColor()));
							}
							if ("2".equals(appData.getNavShow())) {
								intent.putExtra("extra_nav_hidden", true);
							}
							intent.putExtra("supportHorizontal", appData.getSupportHorizontal());
						}
						intent.putExtra("nav_left_mode", "close");
						context.startActivity(intent);
					} else {
						MLog.e(NoticeListActivity.class.getSimpleName(), "未找到url地址");
					}
				} else {
                    // A feed id of 0 means there is no feed to open; only types containing
                    // "speech" tell the user the feed was deleted, and the rest return silently.
                    int feedId = noticeData.getFeedId();
                    if (feedId == 0) {
                    	if (noticeData.getTypeDetail().contains("speech")) {
                    		ToastUtil.showToast(context,getString(R.string.feed_delete_info));
						}
                        return;
                    }

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("fid", String.valueOf(feedId));

                    // No TaskMessage is sent here; onPreExecute shows a progress dialog only for
                    // this request, and onPostExecute dismisses it.
                    MAsyncTask.invokeApi(InvokeRequestCategory.AGGREGATION, RequestInterface.INVOKE_AGGREGATION_DETAIL, params, NoticeListActivity.this);
                }


            }
        });
        emptyView = (EmptyView)findViewById(R.id.empty);
    }
	
	/**
	 * Takes the number of rows already loaded, not a page number, and turns it into a 1-based page
	 * of 30. The callback replaces the list on page 1 and appends on later pages.
	 */
	private void loadNotices(int loadType){
		Map<String,String> para = new HashMap<String,String>();
		para.put("qzid", "" + UserInfoManager.getInstance().getQzId());
		// Offset 0 gives ceil(0) + 1 = 1, offset 30 gives 2, and offset 45 gives ceil(1.5) + 1 =
		// 3. The value is a double, so its text form sent below reads like "2.0".
		final double page = Math.ceil(loadType / 30f) + 1.0;
		para.put("nid", 0+"");
		para.put("page", ""+page);
		para.put("count", "30");

		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.NOTICE, ESNConstants.RequestInterface.INVOKE_NOTICE_GET_NOTICE_LIST_IN_QZ, para, new OnTaskListener() {
			
			@Override
			public void onPreExecute(TaskMessage mTask, RequestInterface requestInterface) {
				
			}
			
			@Override
			public void onPostExecute(TaskMessage task, RequestInterface requestInterface, String result) {
				dismissProgressDialog();
				// RESULT_OK is set on every completed load, before parsing, so the caller gets it
				// even if the JSON fails to parse.
				NoticeListActivity.this.setResult(RESULT_OK);
				if(refreshListView!=null){
					// Ends the pull animation before parsing, so a JSONException still leaves the
					// list out of its refreshing state.
					refreshListView.onRefreshComplete();
				}
				try {
					ArrayList<NoticeData> datas = new ArrayList<NoticeData>();
					JSONArray arrays = new JSONArray(result);
					for(int i=0;i<arrays.length();i++){
						// optJSONObject returns null for array items that are not objects, and
						// that null is handed to the NoticeData constructor as is.
						NoticeData notice = new NoticeData(arrays.optJSONObject(i));
						datas.add(notice);
					}
					// page is a double, but 1.0 == 1 compares equal, so offset 0 replaces the data
					// while any later page appends.
					if(page==1){//清除数据后 改变数据
						adapter.setData(datas);					
					}else{
						adapter.appendData(datas);
					}
					// The empty view appears only when the adapter holds no rows after this load;
					// tapping it retries from page 1.
					if (adapter.getCount() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								loadNotices(0);
							}
						});
					} else {
						emptyView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged(); 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Child screens started with request codes 0 or 10 can report back "showButton" = false for a
	 * "position". That notice then loses its buttons locally, and page 1 is reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 0 || requestCode == 10) {
			int position = data.getIntExtra("position", -1);
			// The default is true, so a result without the extra changes nothing.
			boolean showButton = data.getBooleanExtra("showButton", true);
			if (!showButton) {
				NoticeData item = (NoticeData) adapter.getItem(position);
				item.showButton(showButton);
				loadNotices(0);
			}
		}
	}

	/**
	 * Inner class, so it reads the activity's clickListener, approveTag and resources directly. It
	 * stays empty until the first setData.
	 */
	class NoticeAdapter extends BaseAdapter{
		
		private LayoutInflater inflater = null;
		private List<NoticeData> data;
		
		public NoticeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Before the first setData the list is null, which reads as zero rows.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			NoticeViewHolder view = null;
			// View-holder pattern: the views are looked up once per inflated row, and recycled
			// rows reuse them from the tag.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.notice_list_item, parent,false);
				view = new NoticeViewHolder();
				view.time = (TextView) convertView.findViewById(R.id.time);
				view.noticeDetail = (TextView) convertView.findViewById(R.id.notice_detail);
				view.orgContent = (TextView) convertView.findViewById(R.id.org_content);
				view.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				view.llBtn = convertView.findViewById(R.id.ll_btn);
				view.btnAccept = (Button) convertView.findViewById(R.id.btn_group_accept);
				view.btnRefuse = (Button) convertView.findViewById(R.id.btn_group_refuse);
				view.btnAccept.setOnClickListener(clickListener);
				view.btnRefuse.setOnClickListener(clickListener);
				convertView.setTag(view);
			}else{
				view = (NoticeViewHolder) convertView.getTag();
			}
			NoticeData noticeData = data.get(position);
			// Because && binds tighter than ||, this is four alternatives. Group invite, group
			// apply and space apply need pending "1" and isShowButton(). Schedule invite, tag
			// approval and calendar share invite need only pending "1".
			if ("1".equals(noticeData.getPendingState())
					&& noticeData.isShowButton()
					&& (noticeData.getTypeDetail().equals("group_invite_apply")
							|| noticeData.getTypeDetail().equals("group_apply")
							|| noticeData.getTypeDetail().equals("qz_apply_new"))
					|| noticeData.getTypeDetail().equals("schedule_invite")
        							&& "1".equals(noticeData.getPendingState())
					|| noticeData.getTypeDetail().equals("tag_request_approve_notice")
        							&& "1".equals(noticeData.getPendingState())
					|| noticeData.getTypeDetail().equals("calendar_share_invite")
        							&& "1".equals(noticeData.getPendingState()) ) {
				view.llBtn.setVisibility(View.VISIBLE);
				// Both buttons store the adapter position, which the click listener uses to fetch
				// the item back.
				view.btnAccept.setTag(position);
				view.btnRefuse.setTag(position);
				// Space applications get their own accept label; every other type with buttons
				// uses the group-invite label.
				view.btnAccept
						.setText(noticeData.getTypeDetail().equals(
								"qz_apply_new") ? R.string.qz_apply_ok
								: R.string.group_accept_invite);
			} else {
				view.llBtn.setVisibility(View.GONE);
			}
			// Approval notices reuse the accept button as a single "approve" button and hide the
			// refuse button.
			if (approveTag.equals(noticeData.getTypeDetail())) {
            	view.btnAccept.setTag(position);
        		view.btnAccept.setText(getResources().getString(R.string.approve));
        		view.btnRefuse.setVisibility(View.GONE);
			}
			
			if (noticeData.getTypeDetail().equals("message_remind")) {
				view.avatar.setImageResource(R.drawable.icon_email_con);
				view.avatar.setBackgroundResource(R.drawable.app_memail_bg);
				view.avatar.setScaleType(ScaleType.CENTER);
			} else {
				// The avatar URL gets ".middle.jpg" appended; mail notices instead show a fixed
				// mail icon centred on a mail background.
				ImageLoader.getInstance().displayImage(noticeData.getAvatar() + ".middle.jpg",view.avatar);
			}
			
			// The unread marker is looked up from the row on every bind rather than kept in the
			// holder.
			if(noticeData.ismIsNew()){
				convertView.findViewById(R.id.no_read_count).setVisibility(View.VISIBLE);
			}else{
				convertView.findViewById(R.id.no_read_count).setVisibility(View.GONE);
			}
					
			view.time.setText(RelativeDateFormat.format(noticeData.getCreated()));	
			
			int highLightColor = Util.getMColor(getResources(), R.color.notice_high_light_color);
			// The user name plus a trailing space is highlighted whole, then the content is
			// appended with its own highlight fragment, both in the same colour.
			SpannableStringBuilder ssb  = ContentParser.getHighLightString2(noticeData.getUname() + " ", noticeData.getUname(), highLightColor);
			SpannableStringBuilder ssb2 = ContentParser.getHighLightString2(noticeData.getContent(), noticeData.getHighLight(), highLightColor);
			
			view.noticeDetail.setText(ssb.append(ssb2));
	
			// An empty type name falls back to a fixed label.
			if(TextUtils.isEmpty(noticeData.getTypeName())){
				view.orgContent.setText("公告回复");
			} else {
				view.orgContent.setText(noticeData.getTypeName());
			}
			
			return convertView;
		}
		
		public void setData(List<NoticeData> data){
			// Keeps the given list itself, so later appendData calls add to the same list object
			// the load built.
			this.data = data;
		}
		
		public void appendData(ArrayList<NoticeData> data2) {
			// Appending before any setData does nothing, so a later page cannot start a list on
			// its own.
			if(data == null)return;
			data.addAll(data2);
		}
		
		class NoticeViewHolder{
			private ImageView avatar;
			private TextView time;
			private TextView noticeDetail;
			private TextView orgContent;
			private View llBtn;
			private Button btnAccept;
			private Button btnRefuse;
		}

	}

	@Override
	public void onPreExecute(TaskMessage mTask, RequestInterface requestInterface) {
		// Only the feed-detail request shows a progress dialog before it runs; other requests
		// start silently.
		switch (requestInterface) {
		case INVOKE_AGGREGATION_DETAIL:
			showProgressDialog(R.string.load_data);
			break;
		}
	}

	@Override
	public void onPostExecute(final TaskMessage message, RequestInterface requestInterface, String response) {
		dismissProgressDialog();
		Jmodel jmodel = null;
		switch (requestInterface) {
            case INVOKE_AGGREGATION_DETAIL:
                jmodel = GsonUtils.getJmodel(response, FeedData.class);
                if ("0".equals(jmodel.getError_code())) {
                    FeedData feedData = (FeedData) jmodel.getData();
                    Intent intent = new Intent(this,FeedDetailActivity.class);
                    intent.putExtra("feed_id", feedData.getId());
                    intent.putExtra("KEY_FEED_DETAIL", feedData.toString());
                    startActivity(intent);
                } else {
                    HttpResultUtil.showErrorByTipLevel(NoticeListActivity.this, jmodel);
                }
                break;
            case INVOKE_MESSAGE_MESSAGEINFO:
                jmodel = GsonUtils.getJmodel(response, Memail.class);

                if ("0".equals(jmodel.getError_code())) {
                    Memail memail = (Memail) jmodel.getData();

                    if (!memail.getIs_delete().equals("1")) {
                        Intent intent = new Intent(NoticeListActivity.this.context, ViewMemailActivity.class);
                        // message.what holds the mail id set when the request was sent from the
                        // item click.
                        intent.putExtra("mid", String.valueOf(message.what));
                        intent.putExtra("message_info", GsonUtils.toJson(memail));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 1);
                    } else {
                        ToastUtil.showToast(NoticeListActivity.this.context, getResources().getString(R.string.notice_memail_deleted_tip));
                    }

                }
                break;
            case INVOKE_USER_ACCEPT_SPACE_APPLY:
            case INVOKE_USER_REFUSE_SPACE_APPLY:
            case INVOKE_USER_ACCEPT_GROUP_INVITE:
            case INVOKE_USER_REFUSE_GROUP_INVITE:
            case INVOKE_USER_ACCEPT_GROUP_APPLY:
            case INVOKE_USER_REFUSE_GROUP_APPLY:
            case INVOKE_USER_TAG_ACCEPT_APPROVE:
    	
                jmodel = GsonUtils.getJmodel(response, null);
	            // Besides "0", the codes listed here are handled the same way: the item's buttons
	            // are hidden and page 1 is reloaded.
	            if ("0".equals(jmodel.getError_code())|| "26009".equals(jmodel.getError_code())
	            		|| "26010".equals(jmodel.getError_code()) || "26011".equals(jmodel.getError_code())
	            		|| "26012".equals(jmodel.getError_code()) || "28001".equals(jmodel.getError_code())) {
	                ((NoticeData) message.obj).showButton(false);
	                loadNotices(0);
	                // Only the tag-approval request shows a success toast; the other accept and
	                // refuse replies just refresh the list.
	                if(requestInterface == RequestInterface.INVOKE_USER_TAG_ACCEPT_APPROVE){
	                	UtlsTools.showShortToast(this, "认可成功");
	                }
	            }
	            break;
            case INVOKE_USER_GET_GROUP_INFO_IN_QZ2:
                // The Group-typed parse serves only to check error_code; the activity is given the
                // raw "data" text taken from the response JSON.
                jmodel = GsonUtils.getJmodel(response, new TypeToken<Group>(){}.getType());
                if ("0".equals(jmodel.getError_code())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String dataStr = jsonObject.optString("data");
                        Intent intent = new Intent(this, QunzuActivity.class);
                        intent.putExtra("data", dataStr);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
		}
		// Runs for every case that parsed a response, so the feed-detail error path reaches
		// showErrorByTipLevel a second time here.
		if (jmodel != null) {
			HttpResultUtil.showErrorByTipLevel(context, jmodel);
		}
	}

	/**
     * 获取群组详情
     *
     * @param groupId 群组id
     */
    private void loadGroupInfo(int groupId) {
        // The TaskMessage is null, which is fine because the group-info case in onPostExecute
        // never reads message.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", String.valueOf(groupId));
        MAsyncTask.invokeApi(null, ESNConstants.InvokeRequestCategory.GROUP, RequestInterface.INVOKE_USER_GET_GROUP_INFO_IN_QZ2, params,
                NoticeListActivity.this);
    }

	/**
	 * Group invites send only the group id, while group and space applications below also send the
	 * applicant's member id.
	 */
	private void acceptGroupInvite(NoticeData noticeData) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(noticeData.getObjectId()));// 群组ID
		MAsyncTask.invokeApi(new TaskMessage(0, noticeData), ESNConstants.InvokeRequestCategory.GROUP, ESNConstants.RequestInterface.INVOKE_USER_ACCEPT_GROUP_INVITE, params, NoticeListActivity.this);
	}

	private void refuseGroupInvite(NoticeData noticeData) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(noticeData.getObjectId()));// 群组ID
		MAsyncTask.invokeApi(new TaskMessage(0, noticeData), ESNConstants.InvokeRequestCategory.GROUP, ESNConstants.RequestInterface.INVOKE_USER_REFUSE_GROUP_INVITE, params, NoticeListActivity.this);
	}

	/**
	 * The item travels in the TaskMessage so onPostExecute can hide its buttons once the server
	 * accepts.
	 */
	private void acceptGroupApply(NoticeData item) {
		// 同意加入群
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", String.valueOf(item.getObjectId()));// 群组ID
        params.put("member_id", String.valueOf(item.getMuid()));//通知发起人id
        MAsyncTask.invokeApi(new TaskMessage(0, item), ESNConstants.InvokeRequestCategory.GROUP, ESNConstants.RequestInterface.INVOKE_USER_ACCEPT_GROUP_APPLY, params, NoticeListActivity.this);
	}

	private void refuseGroupApply(NoticeData item) {
		// 拒绝加入群
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", String.valueOf(item.getObjectId()));// 群组ID
        params.put("member_id", String.valueOf(item.getMuid()));//通知发起人id
        MAsyncTask.invokeApi(new TaskMessage(0, item), ESNConstants.InvokeRequestCategory.GROUP, ESNConstants.RequestInterface.INVOKE_USER_REFUSE_GROUP_APPLY, params, NoticeListActivity.this);
	}

	/**
	 * Space applications go under the USER category, with the notice's object id sent as the
	 * application id.
	 */
	private void acceptSpaceApply(NoticeData item) {
		// 同意加入空间
        Map<String, String> params = new HashMap<String, String>();

        int apply_id = item.getObjectId();

        params.put("apply_id", String.valueOf(apply_id));// 申请id
        params.put("member_id", String.valueOf(item.getMuid()));//通知发起人id
        MAsyncTask.invokeApi(new TaskMessage(0, item), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_ACCEPT_SPACE_APPLY, params, NoticeListActivity.this);
	}

	private void refuseSpaceApply(NoticeData item) {
		// 拒绝加入空间
        Map<String, String> params = new HashMap<String, String>();

        int apply_id = item.getObjectId();

        params.put("apply_id", String.valueOf(apply_id));// 申请id
        params.put("member_id", String.valueOf(item.getMuid()));//通知发起人id
        MAsyncTask.invokeApi(new TaskMessage(0, item), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_REFUSE_SPACE_APPLY, params, NoticeListActivity.this);
	}

	private void replyScheduleInvite(NoticeData item, boolean accept) {
    }
	/**
	 * 分享日程回复
	 * @param item
	 */
	private void replyCalendarShare(final NoticeData item,boolean agree) {
		
		// The boolean picks between the agree and refuse share operations; the notice's object id
		// identifies the share.
		ShareOp opcode;
		if(agree){
			opcode = ShareOp.AGREE_SHARE_SCHEDULE_TO_OTHER;
		}else{
			opcode = ShareOp.REFUSE_SHARE_SCHEDULE_TO_OTHER;
		}
		ScheduleApi.respondToShare(opcode, item.getObjectId(), new ResultCallback() {
            @Override
            public void onResult(int statusCode, Object resp) {
                handleResult(statusCode, (JavaRespBean) resp);
            }

            public void handleResult(int statusCode, final JavaRespBean mJavaRespBean) {
                // When the status or response check fails, this returns early and the buttons stay
                // in place.
                if (!ResponseHelper.checkStatusAndJavaResponse(NoticeListActivity.this, statusCode, mJavaRespBean, false, false)) {
                    return;
                }
                // Hides the buttons locally before reloading page 1, the same pattern
                // onPostExecute uses for the other replies.
                item.showButton(false);
                loadNotices(0);
            }

        });
	}
	
}
