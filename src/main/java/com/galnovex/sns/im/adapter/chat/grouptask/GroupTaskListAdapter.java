/*
 * Lists group tasks in a RecyclerView. A task counts as an app task when its message's custom data
 * has enableTask true; otherwise it is a plain task titled with the at_all_people string. Callers
 * set the list, context, group id and admin flag through setters before binding, and
 * onBindViewHolder parses each task's stored content to pick icon, title and text. Tapping title
 * or content either opens the app page through AppBusinessUIRouter or shows
 * GroupTaskDetailDialogAdapter. In both cases the task gets status 1 in GroupTaskDao on a worker
 * thread. completeTask reports a task done over REST and shows a toast on failure.
 */
package com.galnovex.sns.im.adapter.chat.grouptask;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.db.dao.GroupTaskDao;
import com.galnovex.sns.im.db.entity.GroupTask;
import com.galnovex.sns.im.entity.IMBaseRestResp;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.manager.AppBusinessUIRouter;
import com.galnovex.sns.im.manager.grouptask.GroupTaskRestHandler;
import com.galnovex.sns.im.util.IMResultUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: GroupTaskListAdapter
 */
public class GroupTaskListAdapter extends RecyclerView.Adapter<GroupTaskListAdapter.GroupTaskItemViewHolder> {
    /**
     * 群组任务
     */
    private List<GroupTask> mList;
    /**
     * Used for string resources and to open the detail dialog. setContext must be called before
     * any row is bound, because both title branches of onBindViewHolder read resources from it.
     */
    private Context mContext;
    /**
     * 群组ID
     */
    private String mChatGroupId;
    /**
     * Passed to GroupTaskDetailDialogAdapter, which uses it to decide whether to show the
     * uncompleted count.
     */
    private boolean mIsAdmin;

    public static class GroupTaskItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * 图标
         */
        private ImageView iconIv;
        /**
         * 任务标题
         */
        private TextView titleTv;
        /**
         * 任务内容
         */
        private TextView contentTv;
        /**
         * 分割线
         */
        private View divider;
        /**
         * 完成
         */
        private TextView doneTv;
        /**
         * Container for the done button, visible only when the task status is 1.
         */
        private View doneGroup;

        public GroupTaskItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            titleTv = itemView.findViewById(R.id.title_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
            divider = itemView.findViewById(R.id.divider);
            doneTv = itemView.findViewById(R.id.done_tv);
            doneGroup = itemView.findViewById(R.id.done_group);
        }
    }

    @NonNull
    @Override
    public GroupTaskItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.chat_group_task_list_item, null);
        return new GroupTaskItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupTaskItemViewHolder holder, int position) {
        final GroupTask groupTask = mList.get(position);
        // A null entry returns before any view is touched, leaving the holder as it was last
        // bound.
        if (groupTask == null) {
            return;
        }
        int type = 0;
        String content = "";
        YYAppBusinessEntity businessEntity = null;
        // type becomes 1 only when the parsed content has a business entity whose custom data has
        // enableTask true. Otherwise it stays 0. The text stays empty only when parsing returns
        // null.
        YYMessageContent msgContent = YYMessageContent.parseMessage(groupTask.getContent(), 2);
        if (msgContent != null) {
            businessEntity = msgContent.getYyAppBusinessEntity();
            if(businessEntity != null && businessEntity.getCustomDataJson() != null) {
                type = businessEntity.getCustomDataJson().optBoolean("enableTask") ? 1 : 0;
            }
            content = msgContent.getMessage();
        }
        String title;
        // In this branch businessEntity and its custom data are non-null, because type is set to 1
        // only after both checks pass.
        if ( type == 1) {
            /**
             * 任务图标
             */
            String taskIcon = businessEntity.getCustomDataJson().optString("taskIcon");
            /**
             * 加载任务图标
             */
            if(!TextUtils.isEmpty(taskIcon)) {
                // A non-empty icon URL loads through Glide with full disk caching and falls back
                // to chat_group_task_icon on error. An empty one shows the vote icon.
                Glide.with(ESNBaseApplication.getContext()).load(taskIcon).error(R.drawable.chat_group_task_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconIv);
            } else {
                holder.iconIv.setImageResource(R.drawable.chat_group_task_vote_icon);
            }
            /**
             * 多语言任务名称
             */
            JSONObject i18nName = businessEntity.getCustomDataJson().optJSONObject("i18nName");
            if (i18nName != null) {
                String name;
                // The language string picks the en or zht name, and any other value falls back to
                // zhs. A found name gets the colon string appended, so an en name of Vote becomes
                // Vote followed by that string. An empty name or a missing i18nName object uses
                // group_task_title.
                switch (LanguageUtil.getLanguageString()) {
                    case "en":
                        name = i18nName.optString("en");
                        break;
                    case "zht":
                        name = i18nName.optString("zht");
                        break;
                    default:
                        name = i18nName.optString("zhs");
                        break;
                }
                if (TextUtils.isEmpty(name)) {
                    name = mContext.getResources().getString(R.string.group_task_title);
                } else {
                    name = name + mContext.getResources().getString(R.string.colon);
                }
                title = name;
            } else {
                title = mContext.getResources().getString(R.string.group_task_title);
            }
        } else {
            holder.iconIv.setImageResource(R.drawable.chat_group_task_icon);
            title = mContext.getResources().getString(R.string.at_all_people);
        }
        // Copied into final locals so the click listener can capture the values fixed for this
        // row.
        final int taskType = type;
        final YYAppBusinessEntity finalBusinessEntity = businessEntity;
        /**
         * 点击事件
         */
        AntiFastClickListener itemOnClickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (taskType == 1) {
                    AppBusinessUIRouter.getInstance().viewPageOnRouter(mContext, finalBusinessEntity);
                } else {
                    // The dialog is built without a listener and gets one before showDialog. Its
                    // done button dismisses the dialog and then calls completeTask for this task.
                    GroupTaskDetailDialogAdapter dialogAdapter = new GroupTaskDetailDialogAdapter(mContext, null, R.layout.dialog_group_task_info, groupTask, mIsAdmin);
                    dialogAdapter.setOnClickListener(new AntiFastClickListener() {
                        @Override
                        protected void onValidClick(View v) {
                            dialogAdapter.dismissDialog();
                            completeTask(groupTask);
                        }
                    });
                    dialogAdapter.showDialog();
                }

                // Runs after either branch. It sets status 1 for the task in the database off the
                // main thread, and notifies MUC_TASK_PROCESSING only when updateStatus returns a
                // positive row count.
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        int count = GroupTaskDao.updateStatus(groupTask.getTaskId(), 1);
                        if (count > 0) {
                            YYIMDBNotifier.getInstance().notifyUpdate(YYIMDBNotifier.MUC_TASK_PROCESSING);
                        }
                   }
                });
            }
        };
        /**
         * 任务标题与内容
         */
        holder.titleTv.setText(title);
        holder.titleTv.setOnClickListener(itemOnClickListener);

        holder.contentTv.setText(content);
        holder.contentTv.setOnClickListener(itemOnClickListener);
        /**
         * 若群任务正在进行中，Done显示
         */
        if(groupTask.getStatus() == 1) {
            holder.doneTv.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    completeTask(groupTask);
                }
            });
            holder.doneGroup.setVisibility(View.VISIBLE);
        } else {
            holder.doneGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 标记任务完成
     *
     * @param groupTask
     */
    private void completeTask(GroupTask groupTask) {
        // Both outcomes post to the main handler before showing a toast. A response that fails
        // IMResultUtil.check and any error both show request_failed. A passing response shows
        // nothing, and the list isn't changed here.
        GroupTaskRestHandler.completeGroupTask(groupTask.getMucId(), groupTask.getTaskId(), new YYIMCallBack<IMBaseRestResp>() {
            @Override
            public void onSuccess(final IMBaseRestResp resp) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = IMResultUtil.check(resp);
                        if (!isSuccess) {
                            ToastUtil.showShort(ESNBaseApplication.getContext(), R.string.request_failed);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(ESNBaseApplication.getContext(), R.string.request_failed);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that hasn't been set yet counts as empty.
        return mList != null ? mList.size() : 0;
    }

    public List<GroupTask> getList() {
        return mList;
    }

    /**
     * Only the reference is stored and the adapter isn't notified, so callers must trigger the
     * refresh themselves.
     */
    public void setList(List<GroupTask> mList) {
        this.mList = mList;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public String getChatGroupId() {
        return mChatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        // Stored only so callers can read it back through getChatGroupId.
        this.mChatGroupId = chatGroupId;
    }

    public void setAdmin(boolean admin) {
        this.mIsAdmin = admin;
    }

}
