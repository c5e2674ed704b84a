package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.avatar.IUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页顶部横向会话条（工作通知、预警通知、待办等固定会话）：头像、名称与未读标记
 */
public class RecentChatHorizontalAdapter extends RecyclerView.Adapter<RecentChatHorizontalAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(YYRecentChat recentChat);
    }

    /** 为 true 时下一次 setData 一定刷新（页面重新可见时），否则内容未变就不刷新 */
    private static boolean forceUpdate;

    private List<YYRecentChat> recentChatList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private AvatarManager avatarManager;

    public static void setForceUpdate(boolean force) {
        forceUpdate = force;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<YYRecentChat> getRecentChatList() {
        return recentChatList;
    }

    public void setData(List<YYRecentChat> data) {
        List<YYRecentChat> newList = data != null ? new ArrayList<>(data) : new ArrayList<YYRecentChat>();
        if (!forceUpdate && sameContent(recentChatList, newList)) {
            return;
        }
        forceUpdate = false;
        recentChatList = newList;
    }

    private static boolean sameContent(List<YYRecentChat> a, List<YYRecentChat> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            YYRecentChat x = a.get(i);
            YYRecentChat y = b.get(i);
            if (x == null || y == null) {
                if (x != y) {
                    return false;
                }
                continue;
            }
            if (!TextUtils.equals(x.getChatGroupId(), y.getChatGroupId())
                    || x.getNewmsg_count() != y.getNewmsg_count()
                    || x.isNodisTub() != y.isNodisTub()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return recentChatList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (avatarManager == null) {
            AvatarBuild avatarBuild = new AvatarBuild(parent.getContext());
            avatarBuild.setAvatarRadius(R.dimen.avatar_width);
            avatarManager = avatarBuild.build();
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recentchat_horizontal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final YYRecentChat chat = recentChatList.get(position);
        if (chat == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        IUser chatUser = RecentchatAdapter.getChatUser(chat);
        holder.name.setText(chatUser != null && !TextUtils.isEmpty(chatUser.getName())
                ? chatUser.getName() : name(holder.itemView.getContext(), chat.getChatGroupId()));
        if (chatUser != null) {
            avatarManager.loadAvatarOnRoute(chatUser, RecentchatAdapter.getAvatarType(chat), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.icon_default_image);
        }
        int count = chat.getNewmsg_count();
        if (count <= 0) {
            holder.unread.setVisibility(View.GONE);
            holder.unreadDot.setVisibility(View.GONE);
        } else if (chat.isNodisTub()) {
            holder.unread.setVisibility(View.GONE);
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(count > 99 ? "99+" : String.valueOf(count));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(chat);
                }
            }
        });
    }

    /** 固定会话的名称，与其页面标题一致：待办中心、应用通知、预警通知 */
    private static String name(Context context, String chatGroupId) {
        if ("todo_center_message_id".equals(chatGroupId)) {
            return context.getString(R.string.im_todo_center_title);
        } else if ("notify_app".equals(chatGroupId)) {
            return context.getString(R.string.title_app_notice);
        } else if ("notify_alarm".equals(chatGroupId)) {
            return context.getString(R.string.title_alarm_notice);
        }
        return chatGroupId;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView unread;
        final View unreadDot;

        ViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.recent_chat_avatar);
            name = (TextView) view.findViewById(R.id.recent_chat_name);
            unread = (TextView) view.findViewById(R.id.recent_chat_unread);
            unreadDot = view.findViewById(R.id.recent_chat_unread_dot);
        }
    }
}
