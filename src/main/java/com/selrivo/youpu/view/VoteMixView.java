/*
 * Shows one vote as a card: the author, the time, an optional group name, a pinned marker, and a
 * list of the main vote followed by its sub votes. setVote stores the vote and binds it.
 * refreshVoteButton rebuilds allVoteList and sets the vote button's state. The option views inside
 * each row report selection changes back through the adapter, and the button is enabled only while
 * every vote in that list has a checked option. One click listener handles the action sheet,
 * sharing, delete confirmation and vote submission. Both requests report to onPostExecute, which
 * updates the stored vote, rebinds it, updates the local feed record and notifies
 * OnVoteActionListener.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.vote.VoteShareHelper;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.listener.EffectListener;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.ContentWithMutliAttachmentView;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.chaoke.base.esn.vo.VoteOption;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VoteMixView extends LinearLayout implements MAsyncTask.OnTaskListener {
    private Context context;
    /**
     * The vote last passed to setVote. refreshVoteButton, the click handler, the action sheet and
     * the request callbacks all read this field rather than a parameter.
     */
    private Vote vote;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView rangeView;
    private RecyclerView voteListView;
    private TextView voteButtonText;
    private RelativeLayout voteButton;
    private View footerDividerView;
    /**
     * This listener is optional. When it is null, delete and vote results still update the view
     * and the local feed record, but nobody outside is told.
     */
    private OnVoteActionListener actionListener;
    private View topView;

    /**
     * A new dialog is created on each more_operation click. The share, delete and cancel branches
     * dismiss this instance, so they expect that click to have happened first.
     */
    private VoteOperationDialog operationDialog;

    public enum DelState {
        SUCCESS, ERROR
    }

    /**
     * This is the only constructor, the one used for XML inflation. It inflates the child layout
     * at once, so every view reference is ready before setVote is called.
     */
    public VoteMixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes the inflated children part of this LinearLayout, which is
        // why the findViewById calls below work on this. clickListener is already set at this
        // point because field initializers run before the constructor body.
        LayoutInflater.from(getContext()).inflate(R.layout.app_vote_mix_view, this, true);
        //头像
        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        timeView = findViewById(R.id.feed_time_tv);
        rangeView = findViewById(R.id.tv_feed_range);
        findViewById(R.id.more_operation).setOnClickListener(clickListener);
        footerDividerView = findViewById(R.id.divider_footer);
        topView = findViewById(R.id.iv_top);
        //vote view
        voteButtonText = findViewById(R.id.tv_vote);
        voteListView = findViewById(R.id.rv_vote_list);
        voteButton = findViewById(R.id.btn_vote);
    }

    /**
     * The vote must be stored before bindVote runs, because refreshVoteButton works on the field
     * and not on bindVote's parameter.
     */
    public void setVote(Vote vote) {
        this.vote = vote;
        bindVote(vote);
    }

    /**
     * 绑定分类Vote数据
     */
    public void bindVote(final Vote vote) {
        // bindVote displays the parameter's author and details, but the button and the row list
        // come from the vote field. That field is expected to hold the same object, as it does
        // after setVote or the rebind in onPostExecute.
        LoadImageUtils.getInstance().loadAvatar(vote.getUname(), vote.getAvatar(), avatarView);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RedirectHelper.startUserInfo(getContext(), vote.getMuid(), false, 0, "", false);
            }
        });
        nameView.setText(vote.getUname());
        // The creation time is stored as a string and parsed here, so a non-numeric value throws
        // NumberFormatException.
        timeView.setText(RelativeDateFormat.format(Long.valueOf(vote.getCreated())));
        // The group label is shown only for a non-empty group name. Otherwise it is removed from
        // the layout.
        if (!TextUtils.isEmpty(vote.getGname())) {
            rangeView.setVisibility(VISIBLE);
            rangeView.setText(vote.getGname());
        } else {
            rangeView.setVisibility(GONE);
        }
        if (vote.isTop()) {
            topView.setVisibility(VISIBLE);
        } else {
            topView.setVisibility(GONE);
        }
        // vote view
        refreshVoteButton();
        // The adapter is built after refreshVoteButton because that method replaces allVoteList.
        // Each bind gets a new adapter and layout manager over the new list.
        VoteListAdapter adapter = new VoteListAdapter(context, vote.allVoteList);
        voteListView.setLayoutManager(new LinearLayoutManager(context));
        voteListView.setAdapter(adapter);
    }

    /**
     * Rebuilds the flat list of votes and sets the vote button's click handler, background, touch
     * effect and label from the vote's state.
     */
    private void refreshVoteButton() {
        // 处理subVotes，转化为List
        vote.allVoteList = new ArrayList<>();
        vote.allVoteList.add(vote);
        if (!CollectionsUtil.isListEmpty(vote.sub_votes)) {
            // Inside the loop, vote is the sub vote. The loop header still reads the field's
            // sub_votes. Each sub vote takes the parent's join count, so every row shows the same
            // number.
            for (Vote vote : vote.sub_votes) {
                vote.setJoinNum(this.vote.getJoinNum());
            }
            vote.allVoteList.addAll(vote.sub_votes);
        }
        // isover 0 means open, 1 means ended and 2 means not started, as the adapter's status
        // comments show. This branch covers an open vote not yet joined, or a vote not yet
        // started. For example, isover 0 with isjoined "1" goes to the else branch and shows
        // feed_voted, while isover 1 with isjoined "0" shows feed_vote_end.
        if ((vote.getIsover() == 0 && "0".equals(vote.getIsjoined())) || vote.getIsover() == 2) {
            if (vote.getIsover() == 2) {
                // 未开始
                voteButton.setOnClickListener(null);
                voteButton.setBackgroundResource(R.drawable.vote_button_disable_bg);
                voteButtonText.setText(getContext().getString(R.string.app_vote));
            } else {
                // 可以投票
                if (allSubVotesChecked()) {
                    voteButton.setOnClickListener(clickListener);
                    voteButton.setBackgroundResource(R.drawable.vote_button_bg);
                    voteButton.setOnTouchListener(new EffectListener());
                } else {
                    voteButton.setOnClickListener(null);
                    voteButton.setBackgroundResource(R.drawable.vote_button_disable_bg);
                    voteButton.setOnTouchListener(null);
                }
                voteButtonText.setText(R.string.app_vote);
            }
        } else {
            // 已投票或投票结束
            voteButton.setOnClickListener(null);
            voteButton.setBackgroundResource(R.drawable.vote_button_disable_bg);
            if ("1".equals(vote.getIsjoined())) {
                // 已参加投票
                voteButtonText.setText(R.string.feed_voted);
            } else {
                voteButtonText.setText(R.string.feed_vote_end);
            }
        }
    }

    /**
     * 检查该投票及项下面的子投票是否都被选择了
     */
    private boolean allSubVotesChecked() {
        // The list includes the main vote, so a true result means the main vote and every sub vote
        // each have a selection. A null or empty list counts as all checked.
        if (!CollectionsUtil.isListEmpty(vote.allVoteList)) {
            for (Vote vote : vote.allVoteList) {
                // 某个vote下，必须有选项被选中
                if (!hasCheckedOption(vote)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null or empty option list returns false, so a vote without options keeps the button
     * disabled.
     */
    private boolean hasCheckedOption(Vote vote) {
        if (!CollectionsUtil.isListEmpty(vote.getOptionlist())) {
            for (VoteOption option : vote.getOptionlist()) {
                if (option.isChecked) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setDividerFooterVisibility(int visibility) {
        footerDividerView.setVisibility(visibility);
    }

    public void setOnVoteClickListener(OnVoteActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Shows one row per vote in allVoteList. As the selection listener for every row's option
     * view, it keeps the outer vote button in step with the checked options.
     */
    private class VoteListAdapter extends RecyclerView.Adapter<VoteListAdapter.VoteItemHolder> implements VoteOptionCleanView.OnSelectionChangedListener {
        private Context context;
        private LayoutInflater inflater;
        private List<Vote> votes;

        public VoteListAdapter(Context context, List<Vote> votes) {
            this.context = context;
            // It keeps the list it was given. refreshVoteButton replaces that list on each bind,
            // and bindVote then creates a new adapter for it.
            this.votes = votes;
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public VoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_app_vote_mix_view, parent, false);
            return new VoteItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VoteItemHolder holder, int position) {
            Vote vote = votes.get(position);
            holder.titleView.setText(vote.getTitle());
            String statusText;
            // The status color defaults to the open-vote blue. The ended and not-started branches
            // overwrite it.
            String statusColor = "#29B6F6"; // 默认，进行中
            if (vote.getIsover() == 1) {
                statusColor = "#9e9e9e";// 已结束
                statusText = getContext().getString(R.string.feed_vote_finished);
            } else if (vote.getIsover() == 2) {
                statusColor = "#81c684";//未开始
                // A not-started vote shows a countdown to its start time and an open vote shows
                // one to its end time. Both times are numeric strings parsed with Long.valueOf.
                statusText = String.format(getContext().getString(R.string.feed_vote_from_start), RelativeDateFormat.formatTimeByCurrentTime2(Long.valueOf(vote.getStart_time())));
            } else {
                // 进行中
                statusText = String.format(getContext().getString(R.string.feed_vote_from_end), RelativeDateFormat.formatTimeByCurrentTime2(Long.valueOf(vote.getEnd_time())));
            }
            String voteType = getContext().getString(R.string.feed_vote_muti_check);
            // Only "0" means single choice. Any other value, null included, gets the
            // multiple-choice label.
            if ("0".equals(vote.getIs_checkbox())) {
                voteType = getContext().getString(R.string.feed_vote_radio);
            }
            // The type label stays in the default text color and only the status is colored. For
            // example, a single-choice vote that has ended renders as the radio label followed by
            // the finished text in grey.
            holder.leftView.setText(Html.fromHtml(voteType + " " + "<font color='" + statusColor + "'>" + statusText + "</font>"));
            if (!StringUtil.isEmptyOrNull(vote.getVote_des())) {
                holder.contentView.setText(vote.getVote_des());
                holder.contentView.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.GONE);
            }
            // Attachments appear only when there is a file set with a total size above zero. The
            // circle id is passed only when it is non-empty.
            if (vote.getFiles() != null && vote.getFiles().getTotalSize() > 0) {
                holder.attachmentView.setAllFile(vote.getFiles());
                if (!StringUtil.isEmptyOrNull(vote.getQz_id())) {
                    holder.attachmentView.setQz_id(JUMPHelper.safeParseInt(vote.getQz_id()));
                }
                holder.attachmentView.setVisibility(View.VISIBLE);
            } else {
                holder.attachmentView.setVisibility(View.GONE);
            }
            // This adapter is passed as the listener, so checking or unchecking an option in this
            // row calls onSelectionChanged.
            holder.optionsView.bindVote(vote, this);
            // The formatted count is set first and then replaced when the count is the string "0".
            // So zero joins shows feed_zero_voted instead of a formatted count.
            holder.joinNumView.setText(Html.fromHtml(String.format(getContext().getString(R.string.vote_join_str), vote.getJoinNum())));
            if ("0".equals(vote.getJoinNum())) {
                holder.joinNumView.setText(R.string.feed_zero_voted);
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields no rows instead of an exception.
            return votes != null ? votes.size() : 0;
        }

        @Override
        public void onSelectionChanged() {
            if (allSubVotesChecked()) {
                // 可以投票
                voteButton.setOnClickListener(clickListener);
                voteButton.setBackgroundResource(R.drawable.vote_button_bg);
                voteButton.setOnTouchListener(new EffectListener());
            } else {
                voteButton.setOnClickListener(null);
                voteButton.setBackgroundResource(R.drawable.vote_button_disable_bg);
                voteButton.setOnTouchListener(null);
            }
        }

        /**
         * Looks up each row's child views once, so onBindViewHolder does not search for them
         * again.
         */
        class VoteItemHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView leftView;
            private TextView contentView;
            private ContentWithMutliAttachmentView attachmentView;
            private VoteOptionCleanView optionsView;
            private TextView joinNumView;

            public VoteItemHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.vote_title);
                leftView = itemView.findViewById(R.id.vote_left);
                contentView = itemView.findViewById(R.id.vote_content);
                attachmentView = itemView.findViewById(R.id.attachment_view);
                optionsView = itemView.findViewById(R.id.vote_options);
                joinNumView = itemView.findViewById(R.id.tv_join_num);
            }
        }
    }

    /**
     * One listener serves the more_operation button, the three action sheet rows and the vote
     * button. It dispatches on the clicked view's id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_share:
                    //隐藏dialog
                    operationDialog.dismissDialog();
                    if (vote == null) {
                        return;
                    }
                    VoteShareHelper.getInstance().shareVoteExternally(context, vote);
                    break;
                case R.id.more_operation:
                    // The same listener is passed in, so the sheet's rows route their clicks back
                    // into this switch.
                    operationDialog = new VoteOperationDialog(getContext(), clickListener);
                    operationDialog.showDialog();
                    break;
                case R.id.dialog_delete:
                    operationDialog.dismissDialog();
                    // The delete request is sent only when the confirmation's positive button is
                    // pressed. Cancel just closes the dialog.
                    new CustomDialog.Builder(getContext())
                            .setMessage(R.string.feed_vote_delete_title)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    // The feed id is the only parameter. The reply arrives in
                                    // onPostExecute under INVOKE_VOTE_DELETE.
                                    params.put("fid", String.valueOf(vote.getFid()));
                                    MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.AGGREGATION,
                                            ESNConstants.RequestInterface.INVOKE_VOTE_DELETE, params, VoteMixView.this);
                                }
                            }).setNegativeButton(android.R.string.cancel, null).create().show();
                    break;
                case R.id.dialog_cancel:
                    operationDialog.dismissDialog();
                    break;
                case R.id.btn_vote:
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("vote_id", String.valueOf(vote.getId())));
                    // 每项subvote需要提交的参数不同
                    if (!allSubVotesChecked()) {
                        ToastUtil.showToast(getContext(), getContext().getString(R.string.feed_please_checked));
                        return;
                    }
                    String voteoptions = "";
                    if (!CollectionsUtil.isListEmpty(vote.getOptionlist())) {
                        for (VoteOption option : vote.getOptionlist()) {
                            if (option.isChecked) {
                                voteoptions += option.getId() + ",";
                            }
                        }
                    }
                    params.add(new BasicNameValuePair("access_token", UserInfoManager.getInstance()
                            .getAccessToken()));
                    // The string cannot be empty here. allSubVotesChecked passed, and allVoteList
                    // holds the main vote at index 0, so at least one id was appended.
                    params.add(new BasicNameValuePair("options", voteoptions.substring(0, voteoptions.length() - 1)));
                    // Sub vote selections are sent as a separate JSON field. It is added only when
                    // sub votes exist, because otherwise the helper returns an empty string.
                    String subOptions = getAllSubOptionParam();
                    if (!StringUtil.isEmptyOrNull(subOptions)) {
                        params.add(new BasicNameValuePair("sub_votes_options", subOptions));
                    }
                    // Sends the vote as a POST. The reply arrives in onPostExecute under
                    // INVOKE_VOTE_VOTE.
                    MAsyncTask.postInvokeApi(ESNConstants.InvokeRequestCategory.VOTE,
                            ESNConstants.RequestInterface.INVOKE_VOTE_VOTE, VoteMixView.this,
                            params.toArray(new NameValuePair[0]));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取所有叶子投票的选择项
     */
    private String getAllSubOptionParam() {
        // Returns an empty string when there are no sub votes. Otherwise it returns a JSON array
        // with one object per sub vote, in list order. For example, sub vote 12 with option 5
        // checked gives an object whose voteId is "12" and whose options are ["5"].
        String subVotesParam = "";
        // 组装成json数组发送
        if (vote.sub_votes != null && vote.sub_votes.size() > 0) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < vote.sub_votes.size(); i++) {
                Vote subVote = vote.sub_votes.get(i);
                Map<String, Object> map = new HashMap<>();
                map.put("voteId", subVote.getId() + "");
                List<String> option_ids = new ArrayList<>();
                // A sub vote with no checked options, or a null option list, still gets an entry,
                // with an empty options array.
                if (subVote.getOptionlist() != null) {
                    for (VoteOption option : subVote.getOptionlist()) {
                        if (option.isChecked) {
                            option_ids.add(option.getId());
                        }
                    }
                }
                map.put("options", option_ids);
                list.add(map);
            }
            subVotesParam = GsonUtils.toJson(list);
        }
        return subVotesParam;
    }

    /**
     * Nothing needs to happen before a request starts.
     */
    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface,
            String result) {
        // Each branch acts only when error_code is "0". A failed request leaves the view and the
        // local data unchanged.
        switch (requestInterface) {
            case INVOKE_VOTE_DELETE:
                Jmodel jmodelDel = GsonUtils.getJmodel(result, Object.class);
                if ("0".equals(jmodelDel.getError_code())) {
                    if (actionListener != null) {
                        // The listener is told before the local feed record is deleted.
                        actionListener.onVoteDeleted(vote);
                    }
                    FeedInfo.deleteFeed(vote.getFid());  // 删除数据库中投票信息
                }
                break;
            case INVOKE_VOTE_VOTE: // 投票
                // The collection event is recorded before the reply is parsed, so it is logged
                // whether or not the vote succeeded.
                DataCollectionManager.getInstance().batchCollectionData("-110",
                        "vote_add", vote.getFid() + "");
                Jmodel jmodel = GsonUtils.getJmodel(result, Vote.class);
                if ("0".equals(jmodel.getError_code())) {
                    // The server's totals, joined flag, join count, options and sub votes are
                    // copied into the existing vote object, so any other holder of that object
                    // sees the change. bindVote then rebuilds allVoteList and the rows from the
                    // new data.
                    Vote newVote = (Vote) jmodel.getData();
                    if (newVote != null) {
                        vote.setVote_total(newVote.getVote_total());
                        vote.setIsjoined(newVote.getIsjoined());
                        vote.setJoinNum(newVote.getJoinNum());
                        vote.setOptionlist(newVote.getOptionlist());
                        vote.setSubVotes(newVote.sub_votes);
                        bindVote(vote);
                        // 更新数据库中投票信息
                        FeedInfo.updateVote(newVote);
                        if (actionListener != null) {
                            actionListener.onVoteUpdated(newVote);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A bottom action sheet offering share, delete and cancel. Its clicks go to the listener
     * passed in.
     */
    class VoteOperationDialog extends DialogAdapter {

        private View.OnClickListener clickListener;

        public VoteOperationDialog(Context context, View.OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_vote_operation, null);
            TextView deleteView = view.findViewById(R.id.dialog_delete);
            deleteView.setOnClickListener(clickListener);
            view.findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);
            view.findViewById(R.id.dialog_share).setOnClickListener(clickListener);
            // Delete is shown only to the vote's creator ("1") or to an admin of the vote's
            // circle. It is hidden when no vote is bound.
            if (vote != null && ("1".equals(vote.getIscreator()) || QzCacheManager.getInstance().isQzAdmin(JUMPHelper.safeParseInt(vote.getQz_id())))) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        @Override
        public int getWidth() {
            // These three values make the sheet full width, as tall as its content, and anchored
            // to the bottom of the screen.
            return WindowManager.LayoutParams.MATCH_PARENT;
        }

        @Override
        public int getHeight() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getGravity() {
            return Gravity.BOTTOM;
        }

    }

    /**
     * Lets the host react to changes made from this card, such as refreshing or removing the item
     * in its own list.
     */
    public interface OnVoteActionListener {
        void onVoteUpdated(Vote vote);

        void onVoteDeleted(Vote vote);
    }
}
