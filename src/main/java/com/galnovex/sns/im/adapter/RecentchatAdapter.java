package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.DraftRepository;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话列表：头像、会话名、最后一条消息（有草稿时显示草稿）、时间、未读数与免打扰标记，置顶会话换底色
 */
public class RecentchatAdapter extends BaseAdapter {

    private final Context context;
    /** 公众号会话列表（订阅号消息页）：不显示置顶底色 */
    private final boolean pubAccountList;
    private final AvatarManager avatarManager;
    private List<YYRecentChat> recentChatList = new ArrayList<>();
    /** 列表上方没有横向会话条时，第一行上方显示分隔线 */
    private boolean headersEmpty = true;

    public RecentchatAdapter(Context context, boolean pubAccountList) {
        this.context = context;
        this.pubAccountList = pubAccountList;
        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarBuild.setAvatarRadius(R.dimen.avatar_width);
        avatarManager = avatarBuild.build();
    }

    public List<YYRecentChat> getRecentChatList() {
        return recentChatList;
    }

    public void setRecentChatList(List<YYRecentChat> recentChatList) {
        this.recentChatList = recentChatList != null ? recentChatList : new ArrayList<YYRecentChat>();
    }

    public void setHeadersEmpty(boolean headersEmpty) {
        this.headersEmpty = headersEmpty;
    }

    @Override
    public int getCount() {
        return recentChatList.size();
    }

    @Override
    public Object getItem(int position) {
        return recentChatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recentchat_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YYRecentChat chat = recentChatList.get(position);
        holder.topDivider.setVisibility(position == 0 && headersEmpty ? View.VISIBLE : View.GONE);
        convertView.setBackgroundResource(!pubAccountList && chat.isTop()
                ? R.color.imui_recent_chat_top_bg : R.color.imui_recent_chat_bg);

        IUser chatUser = getChatUser(chat);
        holder.name.setText(chatUser != null && !TextUtils.isEmpty(chatUser.getName())
                ? chatUser.getName() : chat.getChatGroupId());
        if (chatUser != null) {
            avatarManager.loadAvatarOnRoute(chatUser, getAvatarType(chat), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.icon_default_image);
        }

        String draft = DraftRepository.getInstance().safeGetDraftContent(DraftRepository.getInstance().getDraft(chat.getChatGroupId()));
        if (!TextUtils.isEmpty(draft)) {
            // 草稿优先显示，前面标红“[草稿]”
            String prefix = context.getString(R.string.imui_recent_chat_draft);
            SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.imui_recent_chat_draft)),
                    0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(draft);
            holder.content.setText(builder);
        } else {
            holder.content.setText(IMMessageUtil.getRecentChatContent(context, chat,
                    (int) holder.content.getTextSize()));
        }
        holder.time.setText(chat.getDate() != null && chat.getDate() > 0 ? TimeUtil.parseTimeSketchy(chat.getDate()) : "");

        int count = chat.getNewmsg_count();
        holder.nodisturb.setVisibility(chat.isNodisTub() ? View.VISIBLE : View.GONE);
        if (count <= 0) {
            holder.unread.setVisibility(View.GONE);
            holder.unreadDot.setVisibility(View.GONE);
        } else if (chat.isNodisTub()) {
            // 免打扰会话只显示红点
            holder.unread.setVisibility(View.GONE);
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(count > 99 ? "99+" : String.valueOf(count));
        }
        return convertView;
    }

    /** 会话对象：群聊为群，公众号会话为公众号，单聊为对方 */
    static IUser getChatUser(YYRecentChat chat) {
        if (TextUtils.equals(chat.getChat_type(), "groupchat")) {
            return chat.getYyChatGroup();
        }
        if (TextUtils.equals(chat.getChat_type(), "pubaccountchat")) {
            return chat.getYyPubAccount();
        }
        return chat.getUser();
    }

    static AvatarType getAvatarType(YYRecentChat chat) {
        if (TextUtils.equals(chat.getChat_type(), "groupchat")) {
            return AvatarType.muc;
        }
        if (TextUtils.equals(chat.getChat_type(), "pubaccountchat")) {
            return AvatarType.pubaccount;
        }
        return AvatarType.user;
    }

    private static class ViewHolder {
        final View topDivider;
        final ImageView avatar;
        final TextView name;
        final TextView time;
        final TextView content;
        final TextView unread;
        final View unreadDot;
        final View nodisturb;

        ViewHolder(View view) {
            topDivider = view.findViewById(R.id.recent_chat_top_divider);
            avatar = (ImageView) view.findViewById(R.id.recent_chat_avatar);
            name = (TextView) view.findViewById(R.id.recent_chat_name);
            time = (TextView) view.findViewById(R.id.recent_chat_time);
            content = (TextView) view.findViewById(R.id.recent_chat_content);
            unread = (TextView) view.findViewById(R.id.recent_chat_unread);
            unreadDot = view.findViewById(R.id.recent_chat_unread_dot);
            nodisturb = view.findViewById(R.id.recent_chat_nodisturb);
        }
    }
}
