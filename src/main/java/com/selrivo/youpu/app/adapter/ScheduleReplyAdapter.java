/*
 * Binds replies to a schedule into list rows showing avatar, name, relative time, reply text and
 * attachments. The delete link appears only on the current user's own replies; confirming the
 * dialog sends the delete request for the schedule id set through setScheduleId. On a 200 response
 * the row is removed and the listener passed to the constructor is told. Tapping the avatar opens
 * that member's profile.
 */
package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.app.schedule.api.ScheduleManager;
import com.selrivo.youpu.app.schedule.vo.newvo.CreateScheduleCommentRsp;
import com.selrivo.youpu.view.FeedContentView;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.ContentWithMutliAttachmentView;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.ExpandableTextView;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;

public class ScheduleReplyAdapter extends CommonAdapter{
	private final Context context;
	/**
	 * Must be set through setScheduleId before a delete is confirmed, as deleteReply sends it
	 * together with the comment id.
	 */
	private String scheduleId;
	private OnReplyDeletedListener replyDeleteListener;

	/**
	 * 删除日程回复成功回调接口
	 */
	public interface OnReplyDeletedListener {
		void onReplyDeleted();
	}

	public ScheduleReplyAdapter(Context context, OnReplyDeletedListener replyDeleteListener) {
		super(context, R.layout.schedule_reply_item);
		this.replyDeleteListener = replyDeleteListener;
		this.context = context;
	}

	@Override
	public void convert(ViewHolder holder, Object item, int position) {
		bindReply(holder, (CreateScheduleCommentRsp) item, position);
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void bindReply(final ViewHolder holder, final CreateScheduleCommentRsp rsp, final int position) {
		LoadImageUtils.getInstance().loadAvatar(rsp.getName(), rsp.getAvatarUrl(), (ImageView) holder.getView(R.id.avatar));
		holder.setText(R.id.name, rsp.getName());

		TextView deleteTv = (TextView) holder.getView(R.id.tv_delete);
		// The numeric current user id is turned into a string to compare with the reply's member
		// id string.
		if (String.valueOf(UserInfoManager.getInstance().getMuserId()).equals(rsp.getMemberId())) {
			deleteTv.setVisibility(View.VISIBLE);
		} else {
			deleteTv.setVisibility(View.GONE);
		}
		deleteTv.setOnClickListener(new AntiFastClickListener() {
			@Override
			protected void onValidClick(View v) {
				new CustomDialog.Builder(mContext)
				.setMessage(context.getString(R.string.schedule_delete_reply))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes by the position captured when this row was bound.
						deleteReply(position);
					}
				}).setNegativeButton(android.R.string.cancel, null).create().show();
			}
		});

		holder.getView(R.id.content).setOnTouchListener(new FeedContentView.ClickableSpanTouchListener());

		// created is read as seconds and multiplied by 1000 for the millisecond time
		// RelativeDateFormat takes; it must hold a plain integer for Long.parseLong.
		holder.setText(R.id.time, RelativeDateFormat.format(Long.parseLong(rsp.getCreated()) * 1000));
		// A reply to another comment is prefixed with the localized reply label, a space, the
		// parent author's name and a colon before the content; a top-level reply shows its content
		// alone.
		String content = StringUtil.isNotEmptyOrNull(rsp.getParentCommentId()) ? ESNBaseApplication.getContext().getString(R.string.reply) + " " + rsp.getParentReplyMemberName() + ": " + rsp.getContent() : rsp.getContent();
		// Order matters: self-closing A tags become a space so the words around them stay apart.
		// The generic tag passes run after this, or they would remove those tags without the
		// space. Then &nbsp; becomes a space and CRLF is dropped.
		content = content.replaceAll("<A[^>]*/>", " ");
		content = content.replaceAll("<[^>]+>", "");
		content = content.replaceAll("<.*?>", "");
		content = content.replaceAll("&nbsp;", " ");
		content = content.replaceAll("\r\n", "");
		// Turns mentions and links in the cleaned text into clickable spans using the parser's
		// listeners.
		CharSequence parsedContent = ContentParser.getInstance().parsorContent(content, mContext, true, new ContentParser.AtOnTextClcikedListener(), null, new ContentParser.RULClickedListener());
		ExpandableTextView expandableTextView = (ExpandableTextView) holder.getView(R.id.content);
		if (expandableTextView != null) {
			expandableTextView.setText(parsedContent, TextView.BufferType.NORMAL);
		}

		ContentWithMutliAttachmentView attachmentLayout = (ContentWithMutliAttachmentView) holder.getView(R.id.attachment);
		attachmentLayout.setAllFile(rsp.getOldFies(),true);
		// The member id must hold an integer for Integer.valueOf when the profile is opened.
		holder.getView(R.id.avatar).setOnClickListener(new AntiFastClickListener() {
			@Override
			public void onValidClick(View view) {
				//防止快速点击头像跳转多个界面
				RedirectHelper.startUserInfo(
						context,
						Integer.valueOf(rsp.getMemberId()),
						false,
						0,
						"",
						false);
			}
		});
	}

	private void deleteReply(final int position){
		// The size check skips the request when the position no longer exists in the data, for
		// example after the list shrank.
		if(getData() != null && getData().size() > position){
			ScheduleManager.deleteScheduleComment(scheduleId, ((CreateScheduleCommentRsp)getData().get(position)).getCommentId(), new ExecCallback() {
				@Override
				public void onPreExecute() {
				}

				@Override
				public void onResult(int what, Object obj) {
					handleDeleteResult(what, (JavaRespBean) obj);
				}
				public void handleDeleteResult(int what, JavaRespBean result) {
					// A null result is dropped without any message.
					if(result == null)
						return;
					// Code 200 is success: the row is removed locally before the listener is told,
					// so the listener sees the shortened list.
					if (result.getCode() == 200) {
						deleteItem(position);
						if(replyDeleteListener != null){
							replyDeleteListener.onReplyDeleted();
						}
					} else {
						// Any other code shows the server's message as a toast and keeps the row.
						ToastUtil.showToast(mContext,result.getMessage());
					}
				}
			});
		}
	}
}
