/*
 * Shows one vote as a card: setVote stores the Vote and bindVote fills the avatar, name,
 * participant count, time, scope, title, mode and status line, description, attachments, options
 * and pinned marker. A more button opens a bottom action sheet whose share, delete and cancel
 * items route back to the same click listener, dispatched by view id. Delete asks for
 * confirmation, then calls the delete API with this view as task listener. onPostExecute handles
 * that reply and the reply to a vote request: it updates the stored Vote and FeedInfo and tells
 * the registered OnVoteListener.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.vote.VoteShareHelper;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.ContentWithMutliAttachmentView;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.HashMap;
import java.util.Map;

public class VoteView extends LinearLayout implements MAsyncTask.OnTaskListener{

    private ImageView avatarView;
    private TextView nameView;
    private TextView joinNumView;
    private TextView feedTimeView;
    private TextView rangeView;
    private TextView titleView;
    private TextView leftView;

    private TextView contentView;
    private ContentWithMutliAttachmentView attachmentView;
    private VoteOptionView optionsView;
    /**
     * Created anew on each tap of the more button; the sheet items' branches dismiss it, and those
     * items exist only inside that sheet.
     */
    private OperationDialog operationDialog;
    private Context context;
    /**
     * The Vote last passed to setVote; share, delete and the API replies all read this field
     * rather than the argument of bindVote.
     */
    private Vote vote;
    private View dividerFooterView;
    private View topView;

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Optional; both callbacks in onPostExecute check it for null.
     */
    private OnVoteListener listener;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_vote_view, this, true);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        joinNumView = (TextView) findViewById(R.id.tv_join_num);
        feedTimeView = (TextView) findViewById(R.id.feed_time_tv);
        rangeView = (TextView) findViewById(R.id.tv_feed_range);

        titleView = (TextView) findViewById(R.id.vote_title);
        leftView = (TextView) findViewById(R.id.vote_left);

        contentView = (TextView) findViewById(R.id.vote_content);
        attachmentView = (ContentWithMutliAttachmentView) findViewById(R.id.attachment_view);
        optionsView = (VoteOptionView) findViewById(R.id.vote_options);

        findViewById(R.id.more_operation).setOnClickListener(clickListener);

        dividerFooterView = findViewById(R.id.divider_footer);
        topView = findViewById(R.id.iv_top);
    }

    /**
     * One listener serves the card's more button and the three sheet items, telling them apart by
     * view id; OperationDialog receives this same instance.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int i = v.getId();
            if (i == R.id.dialog_share) {
                operationDialog.dismissDialog();
                // The sheet is dismissed before the null check, so tapping share with no vote just
                // closes it.
                if (null == vote) return;
                VoteShareHelper.getInstance().shareVoteExternally(context, vote);

            } else if (i == R.id.more_operation) {
                operationDialog = new OperationDialog(getContext(), clickListener);
                operationDialog.showDialog();

            } else if (i == R.id.dialog_delete) {
                operationDialog.dismissDialog();
                new CustomDialog.Builder(getContext())
                        .setMessage(R.string.feed_vote_delete_title)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, String> params = new HashMap<String, String>();
                                // The fid is read from the field when OK is tapped, so it belongs
                                // to the vote bound at that moment; the reply arrives in
                                // onPostExecute as INVOKE_VOTE_DELETE.
                                params.put("fid", String.valueOf(vote.getFid()));
                                MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.AGGREGATION,
                                        ESNConstants.RequestInterface.INVOKE_VOTE_DELETE, params, VoteView.this);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create().show();
            } else if (i == R.id.dialog_cancel) {
                operationDialog.dismissDialog();
            }
        }
    };

    public void setVote(Vote data) {
        this.vote = data;
        bindVote(data);
    }

    /**
     * Only binds the views and does not store the vote, so calling it directly leaves share,
     * delete and the API replies working on the previous field value.
     */
    public void bindVote(final Vote vote) {
        LoadImageUtils.getInstance().loadAvatar(vote.getUname(), vote.getAvatar(), avatarView);
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // getMuid is parsed with Integer.valueOf, which throws NumberFormatException for a
                // null or non-numeric id.
                RedirectHelper.startUserInfo(getContext(), Integer.valueOf(vote.getMuid()), false, 0, "", false);
            }
        });
        nameView.setText(vote.getUname());

        joinNumView.setText(Html.fromHtml(String.format(getContext().getString(R.string.vote_join_str), vote.getJoinNum())));
        // A count of exactly "0" replaces the formatted count with a dedicated string; any other
        // value is shown through the format.
        if ("0".equals(vote.getJoinNum())) {
            joinNumView.setText(R.string.feed_zero_voted);
        }

        // created is parsed as a long; Long.valueOf throws for a non-numeric value.
        feedTimeView.setText(RelativeDateFormat.format(Long.valueOf(vote.getCreated())));
        if (!TextUtils.isEmpty(vote.getGname())) {
            rangeView.setVisibility(View.VISIBLE);
            rangeView.setText(vote.getGname());
        } else {
            rangeView.setVisibility(View.GONE);
        }

        titleView.setText(vote.getTitle());
        String statusStr;
        String statusColor = "#29B6F6";
        // isover selects the status: 1 is finished in grey, 2 formats the start time in green, and
        // any other value formats the end time in #29B6F6.
        if (vote.getIsover() == 1) {// 结束
            statusStr = getContext().getString(R.string.feed_vote_finished);
            statusColor = "#9e9e9e";
        } else if (vote.getIsover() == 2) {
            statusStr = String.format(getContext().getString(R.string.feed_vote_from_start),
                    RelativeDateFormat.formatTimeByCurrentTime2(Long.valueOf(vote.getStart_time())));
            statusColor = "#81c684";
        } else {// 未结束
            statusStr = String.format(getContext().getString(R.string.feed_vote_from_end),
                    RelativeDateFormat.formatTimeByCurrentTime2(Long.valueOf(vote.getEnd_time())));
        }


        String leftStr = getContext().getString(R.string.feed_vote_muti_check);
        // Only is_checkbox "0" is shown as single choice; every other value, including null, is
        // labelled multiple choice. For "0" with isover 1, the line reads the single-choice label,
        // a space, then the finished string in #9e9e9e.
        if ("0".equals(vote.getIs_checkbox())) {
            leftStr = getContext().getString(R.string.feed_vote_radio);
        }
        leftView.setText(Html.fromHtml(leftStr + " <font color='" + statusColor + "'>" + statusStr + "</font>"));


        contentView.setText(vote.getVote_des());
        // Attachments appear only when a file set exists with a positive total size; the qz id is
        // passed on only when non-empty.
        if (vote.getFiles() != null && vote.getFiles().getTotalSize() > 0) {
            attachmentView.setAllFile(vote.getFiles());
            if (!StringUtil.isEmptyOrNull(vote.getQz_id())) {
                attachmentView.setQz_id(JUMPHelper.safeParseInt(vote.getQz_id()));
            }
            attachmentView.setVisibility(View.VISIBLE);
        } else {
            attachmentView.setVisibility(View.GONE);
        }

        // This view is also handed to the options view as its task listener.
        optionsView.bindVote(vote, null, this);

        if (vote.isTop()) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
    }

    public void setDividerFooterVisibility(int visibility) {
        dividerFooterView.setVisibility(visibility);
    }

    public void setOnVoteClickListener(OnVoteListener listener) {
        this.listener = listener;
    }

    class OperationDialog extends DialogAdapter {

        private OnClickListener clickListener;

        public OperationDialog(Context context, OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_vote_operation, null);
            TextView deleteTv = (TextView) layout.findViewById(R.id.dialog_delete);
            deleteTv.setOnClickListener(clickListener);
            layout.findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);
            layout.findViewById(R.id.dialog_share).setOnClickListener(clickListener);
            // Delete is offered only when iscreator is "1" or the cache reports the current user
            // as admin of the vote's qz, whose id goes through safeParseInt.
            if (vote != null && ("1".equals(vote.getIscreator())
                    || QzCacheManager.getInstance().isQzAdmin(JUMPHelper.safeParseInt(vote.getQz_id())))) {
                deleteTv.setVisibility(View.VISIBLE);
            } else {
                deleteTv.setVisibility(View.GONE);
            }
            return layout;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        @Override
        public int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        public int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface request, String responseJson) {
        switch (request) {
            case INVOKE_VOTE_VOTE:
                // The collection event is recorded before the reply is parsed, so it is sent even
                // when the vote fails.
                DataCollectionManager.getInstance().batchCollectionData("-110", "vote_add", vote.getFid()+"");
                @SuppressWarnings("unchecked")
                Jmodel<Vote> voteJmodel = GsonUtils.getJmodel(responseJson, Vote.class);
                if ("0".equals(voteJmodel.getError_code())) {
                    Vote v = voteJmodel.getData();
                    if (v != null) {
                        // Only the total, joined flag, participant count and option list are
                        // copied into the stored vote, keeping its other fields, and the card is
                        // rebound from it.
                        this.vote.setVote_total(v.getVote_total());
                        this.vote.setIsjoined(v.getIsjoined());
                        this.vote.setJoinNum(v.getJoinNum());
                        this.vote.setOptionlist(v.getOptionlist());
                        bindVote(vote);
                        FeedInfo.updateVote(v);
                        if(listener != null ) {
                            listener.onVoted(v);
                        }
                    }
                }
                break;
            case INVOKE_VOTE_DELETE:
                Jmodel<Object> jmodel = GsonUtils.getJmodel(responseJson, Object.class);
                String errorCode = jmodel.getError_code();
                if ("0".equals(errorCode)) {
                    // The listener hears about the deletion before the feed is removed from
                    // FeedInfo.
                    if (listener != null) {
                        listener.onDeleted(vote);
                    }
                    FeedInfo.deleteFeed(vote.getFid());
                }
                break;
        }
    }

    public interface OnVoteListener {
        void onVoted(Vote vote);

        void onDeleted(Vote vote);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMsg, ESNConstants.RequestInterface request) {
    }

    public enum DelState {
        SUCCESS, ERROR
    }
}
