/*
 * Backs a list of to-do items. Each incoming list is localized through message templates on a
 * worker thread, and then, on the UI thread, it replaces the current list or is added to its end
 * before the view refreshes. getView inflates or reuses a row and binds the avatar, the
 * highlighted title and content, the time, the unread dot and a qzName label, and then picks one
 * of three action states for the item. For joinGroup or joinSpace requests, the accept button
 * parses the item's business data, sends an accept request, and marks the item read. The list, the
 * search key and one avatar manager are shared by all rows.
 */
package com.galnovex.sns.im.adapter.todo;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.todo.TodoGroupEntity;
import com.galnovex.sns.im.entity.todo.TodoSpaceEntity;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.manager.MessageTemplateManager;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办中心Adapter
 */
public class TodoCenterAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until the first setList finishes. After setList this
     * field holds the caller's own list object, because buildMultiLanguageTodoList returns its
     * argument; appendMessags and setItemReaded then change that same list.
     */
    private List<YYTodoItem> list = new ArrayList<YYTodoItem>();

    private Context context;

    /**
     * One manager serves every row. getView resets its pre-show image on each bind because the two
     * avatar branches need different placeholders.
     */
    private final AvatarManager avatarManager;

    /**
     * Read only in getView, so a new key shows up only on rows bound after it is set.
     */
    private String mSearchKey;

    /**
     * Builds the avatar manager once, with the default user icon and a corner radius taken from
     * the notify_item_avatar_width dimension. The cast truncates the float pixel value, so 40.5
     * becomes 40.
     */
    public TodoCenterAdapter(Context context) {
        super();
        this.context = context;

        AvatarBuild avBuild = new AvatarBuild(context);

        //设置默认图
        avBuild
           .setDefaultUserIcon() //默认用户头像
           //设置圆角角度
           .setAvatarRadius((int)context.getResources().getDimension(R.dimen.notify_item_avatar_width));
        
        avatarManager = avBuild.build();
    }

    public List<YYTodoItem> getList() {
        return list;
    }

    /**
     * Localizes the items on a worker thread and then replaces the list and refreshes on the UI
     * thread, passing the result between the two steps under the "data" key. The try covers
     * building and enqueuing the chain.
     */
    public void setList(final List<YYTodoItem> dataList) {
        try {
            WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {
                        @Override
                        public WorkData run(WorkData input) {
                            List<YYTodoItem> sourceList = buildMultiLanguageTodoList(dataList);
                            WorkData wd = new WorkData();
                            wd.put("data", sourceList);
                            return wd;
                        }
                    })
                    .then(WorkType.UI_THREAD, new ITask() {
                        @Override
                        public WorkData run(WorkData input) {
                            // The list is swapped only on the UI thread, so getView never sees a
                            // list in the middle of localization. The cast relies on the worker
                            // step having stored a List under "data".
                            list = (List<YYTodoItem>)input.get("data");
                            TodoCenterAdapter.this.notifyDataSetChanged();
                            return null;
                        }
                    })
                    .enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Follows the same two-step flow as setList, but the UI step adds the localized items to the
     * end of the current list instead of replacing it. Duplicates are not filtered.
     */
    public void appendMessags(final List<YYTodoItem> dataList) {
        try {
            WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {
                        @Override
                        public WorkData run(WorkData input) {
                            List<YYTodoItem> sourceList = buildMultiLanguageTodoList(dataList);
                            WorkData wd = new WorkData();
                            wd.put("data", sourceList);
                            return wd;
                        }
                    })
                    .then(WorkType.UI_THREAD, new ITask() {
                        @Override
                        public WorkData run(WorkData input) {
                            list.addAll((List<YYTodoItem>)input.get("data"));
                            TodoCenterAdapter.this.notifyDataSetChanged();
                            return null;
                        }
                    })
                    .enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Localizes the items in place. Items whose template id is null or empty are skipped, and each
     * of the others is passed to MessageTemplateManager; then the same list object is returned. A
     * null argument throws at the loop.
     */
    private List<YYTodoItem> buildMultiLanguageTodoList(final List<YYTodoItem> dataList){
        for(YYTodoItem item : dataList){
            if(TextUtils.isEmpty(item.getTemplateId())){
                continue;
            }
            MessageTemplateManager.buildMultiLanguageTodoItem(item);
        }
        return dataList;
    }


    /**
     * Sets the read state to 1 and redraws so that row's unread dot hides. The position must be a
     * valid index, or list.get throws.
     */
    public void setItemReaded(int position) {
        list.get(position).setReadState(1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for a position outside 0 to size-1 instead of throwing.
        if (list != null && arg0 < list.size() && arg0 >= 0) {
            return list.get(arg0);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id names a different item after setList replaces
        // the list.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated and its holder attached only when no recycled view is passed in. A
        // recycled row keeps its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                R.layout.todo_center_item, parent, false);
            convertView.setTag(new TodoCenterViewHolder(convertView));
        }
        Object vHolderObj = convertView.getTag();
        // A tag of any other type leaves the row unbound, and it is returned as it is.
        if(vHolderObj instanceof TodoCenterViewHolder) {
            TodoCenterViewHolder holder = (TodoCenterViewHolder)vHolderObj;
            //  仅第一项显示头部
            if (position == 0) {
                holder.headView.setVisibility(View.VISIBLE);
            } else {
                holder.headView.setVisibility(View.GONE);
            }
            // Binding errors are caught below, and the row is returned with whatever state it had
            // reached.
            try {
                final YYTodoItem item = list.get(position);
                //获取头像
                if(IMHelper.isTeamOrSystemTodoItem(item)){
                    // When IMHelper.isTeamOrSystemTodoItem holds, the second avatar view shows the
                    // item's origin user, and a tap on it opens that user's profile. Other items
                    // use the first view with the app icon.
                    holder.avatar.setVisibility(View.GONE);
                    holder.avatar2.setVisibility(View.VISIBLE);

                    // Set on every bind because the shared manager would otherwise keep the
                    // placeholder set by the other branch for an earlier row.
                    avatarManager.setPreShowBitmap(R.drawable.avatar_default);
                    //头像显示
                    avatarManager.loadAvatarOnRoute(item.getOriginUser(), AvatarType.user, holder.avatar2);

                    // A new listener is set on each bind. An empty origin member id makes the tap
                    // do nothing.
                    holder.avatar2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!TextUtils.isEmpty(item.getOriginMemId())){
                                RedirectHelper.startUserInfo(context, JUMPHelper.safeParseInt(item.getOriginMemId()));
                            }
                        }
                    });
                }else {
                    holder.avatar.setVisibility(View.VISIBLE);
                    holder.avatar2.setVisibility(View.GONE);

                    avatarManager.setPreShowBitmap(R.drawable.todo_default_icon);
                    //头像显示
                    if (TextUtils.isEmpty(item.getAppIconUrl())) {
                        //显示默认头像
                        holder.avatar.setImageResource(R.drawable.todo_default_icon);
                    } else {
                        //加载头像
                        avatarManager.loadAvatarOnRoute(new ImageLoadEntity(item.getAppIconUrl()), AvatarType.user, holder.avatar, false);
                    }

                    // The first avatar view has no tap action.
                    holder.avatar.setOnClickListener(null);
                }


                //显示标题
                SpannableStringBuilder stringBuilder = ContentParser
                    .getHighLightString2(item.getTitle(), mSearchKey, context.getResources().getColor(R.color.color_e14c46));
                holder.title.setText(stringBuilder);

                // The content gets the same color_e14c46 highlight for mSearchKey as the title.
                stringBuilder = ContentParser
                    .getHighLightString2(item.getContent(), mSearchKey, context.getResources().getColor(R.color.color_e14c46));
                holder.content.setText(stringBuilder);
                holder.time.setText(TimeUtil.parseTimeDetail(item
                    .getCreateTime()));

                // Read state 0 shows the unread dot, and any other value hides it; this matches
                // the 1 that setItemReaded writes.
                if (item.getReadState() == 0)
                    holder.unreadView.setVisibility(View.VISIBLE);
                else
                    holder.unreadView.setVisibility(View.GONE);

                // 加入小组或空间的申请，显示同意按钮
                if ((item.getDoneStatus() == 0 || item.getDoneStatus() == 11) && item.getInnerType() != null && (item.getInnerType().equals("joinGroup") || item
                    .getInnerType().equals("joinSpace"))) {
                    // Accept state: done status 0 or 11 together with inner type joinGroup or
                    // joinSpace shows only the accept button. The null check runs before equals.
                    // For example, status 11 with joinSpace lands here, but status 11 with any
                    // other type falls to the last branch, because the overdue check needs status
                    // 0.
                    holder.refuse.setVisibility(View.GONE);
                    holder.accept.setVisibility(View.VISIBLE);
                    holder.state.setVisibility(View.GONE);
                    holder.stateContainer.setVisibility(View.VISIBLE);

                    holder.accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Parse or request errors are swallowed, and the read marking
                                // below is then skipped.
                                if (item.getInnerType().equals("joinGroup")) {

                                    TodoGroupEntity entity = JSON
                                        .parseObject(item.getBusinessData(), TodoGroupEntity.class);
                                    acceptGroupApply(JUMPHelper.safeParseInt(entity.getGroupId()),
                                                     JUMPHelper.safeParseInt(item.getQzId()),
                                                     JUMPHelper.safeParseInt(entity.getMemberId()));
                                } else if (item.getInnerType().equals("joinSpace")) {
                                    TodoSpaceEntity entity = JSON
                                        .parseObject(item.getBusinessData(), TodoSpaceEntity.class);
                                    acceptSpaceApply(JUMPHelper.safeParseInt(entity.getApplyId()),
                                                     JUMPHelper.safeParseInt(entity.getMemberId()));
                                }
                            } catch (Exception e){
                                return;
                            }

                            // Runs right after the request is issued, without waiting for its
                            // result. Setting the captured item as well keeps it marked even if
                            // the list was replaced after this row was bound, because
                            // setItemReaded goes by position.
                            if (item.getReadState() == 0) {
                                setItemReaded(position);
                                item.setReadState(1);
                                ToDoCenterHandler.getInstance().sendItemTodoReaded(item, UserInfoManager.getInstance().getAccessToken());
                            }
                        }
                    });

                } else if (item.getDoneStatus() == 0 && (item.getDeadline() != 0 && item
                    .getDeadline() <= System.currentTimeMillis())) {
                    // Overdue state: a pending item (done status 0) whose deadline is nonzero and
                    // at or before the current time shows a label and no buttons. A deadline of 0
                    // never counts. For example, deadline 1000 with a current time of 2000 is
                    // overdue.
                    holder.refuse.setVisibility(View.GONE);
                    holder.accept.setVisibility(View.GONE);
                    holder.state.setVisibility(View.VISIBLE);
                    holder.stateContainer.setVisibility(View.VISIBLE);
                    // Passing the label as its own highlight key colors the whole text
                    // red_text_color.
                    SpannableStringBuilder sb = ContentParser
                        .getHighLightString2(context.getString(R.string.im_overdu),
                                             context.getString(R.string.im_overdu), context.getResources().getColor(R.color.red_text_color));
                    holder.state.setText(sb);
                } else {
                    // Every other item hides the whole action area, so a recycled row does not
                    // keep a button or label from its earlier use.
                    holder.refuse.setVisibility(View.GONE);
                    holder.accept.setVisibility(View.GONE);
                    holder.state.setVisibility(View.GONE);
                    holder.stateContainer.setVisibility(View.GONE);
                }

                // qzname
                Object qzname = item.getExtendValue("qzname");
                // The qzName label shows only when the item has a qzname extend value, and it is
                // hidden otherwise so an old name does not stay on a recycled row.
                if(qzname != null){
                    holder.qzName.setText(JUMPHelper.safeParseString(qzname));
                    holder.qzName.setVisibility(View.VISIBLE);
                }else{
                    holder.qzName.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
        // Returned even when binding threw, so the list always gets a view for the position.
        return convertView;
    }

    /**
     * Sends the group accept through GroupHandler. Only onCallback acts, passing the Jmodel to
     * HttpResultUtil.showErrorByTipLevel; onPreExecute and onSuccess do nothing, and the row is
     * not refreshed here.
     */
    private void acceptGroupApply(int groupId, int qzId, int memberId) {
        GroupHandler.getInstance().acceptGroupApply(groupId, qzId, memberId, new YYResultCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onCallback(Jmodel jModel) {
                HttpResultUtil.showErrorByTipLevel(context, jModel);

            }
        });
    }

    /**
     * Same pattern for a space application through ESNApiHandler, keyed by apply id and member id
     * instead of group, qz and member ids.
     */
    private void acceptSpaceApply(int applyId, int memberId){
        ESNApiHandler.getInstacne().acceptSpaceApply(applyId, memberId, new YYResultCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onCallback(Jmodel jModel) {
                HttpResultUtil.showErrorByTipLevel(context, jModel);
            }
        });
    }

    /**
     * Does not refresh the list, so rows already on screen keep their old highlight until they are
     * bound again.
     */
    public void setSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
    }
}
