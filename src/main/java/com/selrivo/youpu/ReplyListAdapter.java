/*
 * Shows a list of replies in rows of the announcement reply layout, with CommonAdapter calling
 * convert for each row. Each row gets the author's avatar and name, a relative creation time,
 * parsed content whose link spans respond to touch, and the reply's attachments. Tapping the
 * avatar opens the author's profile; tapping the row is forwarded to the ReplyClickListener when
 * one was given.
 */
package com.selrivo.youpu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.view.FeedContentView;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.view.ContentWithMutliAttachmentView;

public class ReplyListAdapter extends CommonAdapter {

    /**
     * May be null, in which case rows get no click handler.
     */
    private ReplyClickListener clickListener ;
    /** 上下文context. */
    private Context context;

    public ReplyListAdapter(Context context, ReplyClickListener clickListener) {
        super(context, R.layout.app_announce_reply_list_item);
        this.context = context ;
        this.clickListener = clickListener;
    }

    public interface ReplyClickListener{
        void onReplyClick(ReplyData replyData);
    }

    @Override
    public void convert(ViewHolder holder, Object t, int position) {
        ReplyData replyData = (ReplyData)t;
        bindReply(holder, replyData, position);
    }

    public void bindReply(ViewHolder holder, final ReplyData reply, int position) {

        LoadImageUtils.getInstance().loadAvatar(reply.getUname(), reply.getAvatar(), (ImageView) holder.getView(R.id.avatar));

        holder.setText(R.id.name, reply.getUname());

        holder.setText(R.id.time, RelativeDateFormat.format(reply.getCreated()));

        // ContentParser turns the raw reply text into styled text with clickable link spans, using
        // the context held by CommonAdapter.
        CharSequence content = ContentParser.getInstance().parsorContent(reply.getContent(), mContext, true, null, null, new ContentParser.RULClickedListener());
        TextView contentText = (TextView)holder.getView(R.id.content);
        contentText.setText(content);
        // This touch listener is what lets the link spans react to taps inside the TextView.
        contentText.setOnTouchListener(new FeedContentView.ClickableSpanTouchListener());

        // The delete view is optional in the layout and is always hidden when present.
        if(holder.getView(R.id.delete) != null){
            holder.getView(R.id.delete).setVisibility(View.GONE);
        }

        // AntiFastClickListener only passes through valid clicks to onValidClick, so rapid
        // repeated taps do not open the profile several times.
        holder.getView(R.id.avatar).setOnClickListener(new AntiFastClickListener() {

            @Override
            public void onValidClick(View v) {
                RedirectHelper.startUserInfo(context, Integer.valueOf(reply.getMuid()).intValue(), false, 0, "", false);
            }
        });

        if(clickListener != null){
            // The handler is set on every bind, so recycled rows always report the reply they
            // currently show.
            holder.getView(R.id.detailed_reply_item_layout_id).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickListener.onReplyClick(reply);
                }
            });
        }

        ContentWithMutliAttachmentView attachmentView = (ContentWithMutliAttachmentView) holder.getView(R.id.attachment);

        attachmentView.setAllFile(reply.getFiles());
    }
}
