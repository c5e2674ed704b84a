/*
 * Shows a bottom sheet with a group task's content, publisher and creator and, for admins or the
 * publisher, how many members haven't finished it. getContentView inflates the caller's layout and
 * fills the content text right away. It hands three lookups to IMThreadPoolExecutor: the message
 * whose pid is the task id, the creator user and the chat group. Their results come back through
 * the main handler to showInfo, which fills the remaining views. The done button gets whatever
 * listener is held when getContentView runs, and close dismisses the dialog.
 */
package com.galnovex.sns.im.adapter.chat.grouptask;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.GroupTaskStateDetailActivity;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.databinding.DialogGroupTaskInfoBinding;
import com.galnovex.sns.im.db.entity.GroupTask;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;

/**
 * @ClassName: GroupTaskDetailDialogAdapter
 * <p/>
 * 群组任务详情
 */
public class GroupTaskDetailDialogAdapter extends DialogAdapter {

    /**
     * 头像加载类
     */
    private AvatarManager mAvatarManager;
    /**
     * 群组任务
     */
    private GroupTask mGroupTask;
    /**
     * This field is attached to the done button inside getContentView, so a listener given later
     * through setOnClickListener reaches the button only if the content view is built after that
     * call.
     */
    private View.OnClickListener mOnClickListener;
    private int mLayoutId;
    /**
     * When true, the uncompleted count is shown even if the current user did not publish the task.
     */
    private boolean mIsAdmin;

    public GroupTaskDetailDialogAdapter(Context context, View.OnClickListener onClickListener, int layoutId, GroupTask groupTask, boolean isAdmin) {
        super(context);
        mOnClickListener = onClickListener;
        mLayoutId = layoutId;
        mGroupTask = groupTask;
        mIsAdmin = isAdmin;
    }
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {

        Context context = this.context;
        // Without a context no view can be inflated, so the dialog gets a null content view.
        if (context == null) {
            return null;
        }

        // The layout id comes from the caller but the result is typed as
        // DialogGroupTaskInfoBinding, so it must be a layout that generates that binding.
        final DialogGroupTaskInfoBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), mLayoutId, null, false);
        if (mGroupTask != null) {
            // The database and manager lookups run on a worker thread. The binding is final so the
            // posted runnable fills these same views once the lookups return. When mGroupTask is
            // null none of this runs, and the sender, creator and uncompleted views keep their
            // layout defaults.
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final YYMessage yyMessage = YYIMChatDBUtil.queryMessageByPid(mGroupTask.getTaskId());
                    final YYUser creatorUser = YYIMChatManager.getInstance().queryUser(mGroupTask.getCreator());
                    final YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(mGroupTask.getMucId());
                    // View updates have to happen on the main thread, hence the post through the
                    // application's main handler.
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            GroupTaskDetailDialogAdapter.this.showInfo(yyMessage, creatorUser, chatGroup, binding);
                        }
                    });
                }
            });
            /**
             * 群任务内容
             */
            String content = null;
            // The content text is set synchronously from the stored task content. If parsing
            // yields null, the text view gets null and shows nothing.
            YYMessageContent msgContent = YYMessageContent.parseMessage(mGroupTask.getContent(), 2);
            if (msgContent != null) {
                content = msgContent.getMessage();
            }
            binding.contentTv.setText(content);
        }

        binding.doneTv.setOnClickListener(mOnClickListener);
        binding.closeTv.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                GroupTaskDetailDialogAdapter.this.dismissDialog();
            }
        });

        return binding.getRoot();
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Without a message, the whole sender block including its divider is hidden and senderUser
     * stays null. The uncompleted check then depends only on mIsAdmin.
     */
    private void showInfo(YYMessage yyMessage, YYUser creatorUser, final YYChatGroup chatGroup, final DialogGroupTaskInfoBinding binding) {
        /**
         * 发布人
         */
        YYUser senderUser = null;
        if (yyMessage != null) {
            // A fresh AvatarManager is built on each call, with a default user icon and the
            // dimen_12 corner radius, and kept in mAvatarManager.
            AvatarBuild avatarBuild = new AvatarBuild(context);
            avatarBuild.setDefaultUserIcon().setAvatarRadius((int) context.getResources().getDimension(R.dimen.dimen_12));
            mAvatarManager = avatarBuild.build();
            senderUser = yyMessage.getUser();
            mAvatarManager.loadAvatarOnRoute(senderUser, AvatarType.user,  binding.senderAvatarIv);
            // A message without a user gives an empty sender name. The time shows the message date
            // in yyyy.MM.dd HH:mm form.
            String senderName = senderUser != null ? senderUser.getName() : "";
            binding.senderNameTv.setText(senderName);
            binding.senderTimeTv.setText(DateUtil.getTimeFormat(yyMessage.getDate(), "yyyy.MM.dd HH:mm"));
        } else {
            binding.senderAvatarIv.setVisibility(View.GONE);
            binding.senderNameTv.setVisibility(View.GONE);
            binding.senderTimeTv.setVisibility(View.GONE);
            binding.senderDivider.setVisibility(View.GONE);
        }
        /**
         * 若当前管理员，或群任务发布人是自己，未完成人数显示
         */
        if (chatGroup != null) {
            // && binds tighter than ||, so this reads (publisher is the current user) || mIsAdmin,
            // and an admin sees the count even when the message is missing.
            if (senderUser != null && TextUtils.equals(senderUser.getUserId(), YYIMSessionManager.getInstance().getUserId()) || mIsAdmin) {
                // The count is member count minus finished count: 20 members with 5 finished gives
                // 15 through the member_uncompleted format string. If chatGroup is null or the
                // test fails, uncompletedTv keeps its layout text and gets no listener.
                int uncompletedCount = chatGroup.getMemberCount() - mGroupTask.getFinishedCount();
                binding.uncompletedTv.setText(String.format(context.getString(R.string.member_uncompleted), uncompletedCount));
                binding.uncompletedTv.setOnClickListener(new AntiFastClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        // The sheet is dismissed first, then GroupTaskStateDetailActivity starts
                        // with the group id, task id, group name and member count.
                        GroupTaskDetailDialogAdapter.this.dismissDialog();
                        Context context = GroupTaskDetailDialogAdapter.this.context;
                        String groupId = mGroupTask.getMucId();
                        String taskId = mGroupTask.getTaskId();
                        String groupName = chatGroup != null ? chatGroup.getName() : "";
                        int groupTotalCount = chatGroup != null ? chatGroup.getMemberCount() : 0;
                        GroupTaskStateDetailActivity.start(context, groupId, taskId, groupName, groupTotalCount);
                    }
                });
            }
        }
        /**
         * 群任务创建人
         */
        if (creatorUser != null) {
            // A missing creator leaves creatorNameTv untouched.
            binding.creatorNameTv.setText(String.format(context.getString(R.string.group_task_creator), creatorUser.getName()));
        }
    }

    @Override
    public int getWidth() {
        return  ViewGroup.LayoutParams.MATCH_PARENT;

    }

    @Override
    public int getHeight() {
        return  ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
