/*
 * Fills each list row from a MemailReply: avatar, display name, relative time with a client label,
 * HTML-stripped content passed through ContentParser, attachments and an optional divider. Tapping
 * the avatar shows a notice dialog for outside users and otherwise opens member details for qzId.
 * removeReplyById drops the first reply with a matching id and refreshes the list.
 */
package com.galnovex.chaoke.micromail.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.view.ContentWithMutliAttachmentView;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.MemailReply;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.micromail.util.MemailContentHelper;
import com.galnovex.chaoke.micromail.util.MemberDetailLauncher;

import java.util.Iterator;

public class MemailReplyAdapter extends CommonAdapter<MemailReply> {
	private final Context context;
	/**
	 * Used to scope both the attachment view and the member-detail launch.
	 */
	private int qzId;
	/**
	 * Applied the same way to every row.
	 */
	private boolean showDivider;

	public MemailReplyAdapter(Context context,boolean showDivider,int qzId) {
		super(context, R.layout.app_memail_reply_list_item);
		this.context = context;
		this.showDivider = showDivider;
		this.qzId = qzId;
	}

	/**
	 * A null list is a no-op; the loop stops after the first match, so duplicate ids leave later
	 * copies in place.
	 */
	public void removeReplyById(int id) {
		if (mDatas == null) {
			return;
		}
		Iterator<MemailReply> datas= mDatas.iterator();
		while(datas.hasNext()){
			MemailReply reply = datas.next();
			if (Integer.valueOf(reply.getId()) == id) {
				datas.remove();
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void convert(ViewHolder helper, MemailReply reply, int position) {
		bindReply(helper,reply,position);
	}

	public void bindReply(final ViewHolder holder, final MemailReply reply,int position) {
		LoadImageUtils.getInstance().loadAvatar(reply.getName(), reply.getAvatar(), (ImageView) holder.getView(R.id.avatar));
		// Falls back to the username when the name is null or empty.
		if (TextUtils.isEmpty(reply.getName())) {
			holder.setText(R.id.name, reply.getUsername());
		}else{
			holder.setText(R.id.name, reply.getName());
		}
		holder.getView(R.id.content).setOnTouchListener(new MemailContentHelper.ContentTouchListener());
		// Forwards a tap on the content to the row's parent view, so tapping the text acts like
		// tapping the row.
		holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = (View) v.getParent();
				view.performClick();
			}
		});

		// Indexed by client type: 0 and 1 are the web page, 2 is iPhone, 3 is empty and 4 is
		// Android. Any other value throws ArrayIndexOutOfBoundsException.
		String[] clients = new String[] { context.getString(R.string.web_page),context.getString(R.string.web_page), "iPhone", "", "Android"};
		// created is in seconds and is multiplied by 1000 to get the milliseconds
		// RelativeDateFormat receives.
		holder.setText(R.id.time, RelativeDateFormat.format(Long.parseLong(reply.getCreated()) * 1000L) + "  "+ context.getString(R.string.from)+ clients[Integer.valueOf(reply.getClient_type())]);

		// Self-closing <A .../> tags become a space first, then every other tag is removed.
		String content = reply.getContent().toString().replaceAll("<A[^>]*/>", " ").replaceAll("<[^>]+>", "");
		// 去除html标签
		String preString = content.replaceAll("<.*?>", "");
		preString = preString.replaceAll("&nbsp;", " ").replaceAll("\r\n", "");
		// The parser gets content, not preString, and handles at-mention and URL clicks.
		CharSequence str = ContentParser.getInstance().parsorContent(content, mContext, true,
				new ContentParser.AtOnTextClcikedListener(), null, new ContentParser.RULClickedListener());
		holder.setText(R.id.content, str);

		final ContentWithMutliAttachmentView view = (ContentWithMutliAttachmentView) holder.getView(R.id.attachment);
		view.setQz_id(qzId);
		view.setOpenUseWps(true);
		view.setAllFile(reply.getFiles());
		holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside users have no member page, so they get a dismissible dialog instead.
				if (reply.isOutSide()) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage(reply.getName()+"\n"+context.getString(R.string.not_esn_user));
					builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
					});
					builder.create().show();
				}else{
					MemberDetailLauncher.startMemberDetail(context, qzId, Integer.valueOf(reply.getMember_id()));
				}
			}
		});

		if (showDivider) {
			holder.setVisibility(R.id.v_divider, View.VISIBLE);
		}else{
			holder.setVisibility(R.id.v_divider, View.GONE);
		}

	}
}
