/*
 * Builds and fills the rows of a search result list, choosing a layout and a view holder for each
 * SearchResultTypeEnum value. getView inflates a layout only when no recycled view is given and
 * stores a matching holder as the view's tag. loadData reads that tag back, sets the two separator
 * views from the row's position, then fills the holder from a SearchValue in a branch chosen by
 * the result type. Text that can match the query goes through getHighLinghtText to be shortened
 * and coloured, and images go through loadImage or straight to the shared AvatarManager. Some
 * branches first call setCenterInBitmapResId on that manager, so the value it holds comes from the
 * last call made before each load. The two public methods must be given the same type for a row,
 * since loadData downcasts the tag to the holder class that getView picked for that type.
 */
package com.galnovex.sns.im.activity.search;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.adapter.search.viewholder.AddressSearchViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.BaseSearchViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.ChatGroupSearchViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.HorizontalOnlyIconViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.MediaViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.MessageSearchViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.ModuleSearchViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.MoreSearchViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.PublicAccountViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.SingleLineViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.ThreeLineViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.TwoLineViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.UserSearchChatViewHolder;
import com.galnovex.sns.im.adapter.search.viewholder.UserSearchViewHolder;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.SearchValue;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.NickNameTextUtils;
import com.galnovex.sns.im.util.TimeUtil;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.YMStringUtils;

import java.util.List;

/**
 * Has no fields and only static methods, so all row state lives in the view holders and in the
 * AvatarManager the caller passes in.
 */
public class SearchItemManager {

    /**
     * Fills one row. position and size are the row's index and the count of rows, used only for
     * the separators. isMe changes the name and avatar chosen for some message rows, and
     * userSearch is the raw query, used for highlighting, the network search prompt and search
     * history. A result type with no case below, such as MORE, gets only the separator setup.
     */
    public static void loadData(final int position, final SearchValue result, View view, int size, final Context context, AvatarManager avatarManager, boolean isMe, final String userSearch) {
        // Every case downcasts this tag to the holder that getView made for the same type, so a
        // view built for a different type throws ClassCastException here.
        BaseSearchViewHolder viewHolder = (BaseSearchViewHolder) view.getTag();
        // A single row is both first and last. With size 1 and position 0, divede is hidden and
        // firstDivide is shown. The null checks cover layouts whose holder has no such view.
        if (position == 0 && position == size - 1) {
            if (viewHolder.divede != null) {
                viewHolder.divede.setVisibility(View.GONE);
            }
            if (viewHolder.firstDivide != null) {
                viewHolder.firstDivide.setVisibility(View.VISIBLE);
            }

        } else {
            // Last row of several, for example position 2 when size is 3: both separators are
            // hidden.
            if (position == size - 1) {
                if (viewHolder.divede != null) {
                    viewHolder.divede.setVisibility(View.GONE);
                }
                if (viewHolder.firstDivide != null) {
                    viewHolder.firstDivide.setVisibility(View.GONE);
                }
            }
            // First row of several, for example position 0 when size is 3: both separators are
            // shown.
            if (position == 0) {
                if (viewHolder.divede != null) {
                    viewHolder.divede.setVisibility(View.VISIBLE);
                }
                if (viewHolder.firstDivide != null) {
                    viewHolder.firstDivide.setVisibility(View.VISIBLE);
                }
            }
            // Middle rows show divede and hide firstDivide. Each of the four cases sets both views
            // because a recycled view keeps the visibility left by the row it showed before.
            if ((position != 0) && (position != size - 1)) {
                if (viewHolder.divede != null) {
                    viewHolder.divede.setVisibility(View.VISIBLE);
                }
                if (viewHolder.firstDivide != null) {
                    viewHolder.firstDivide.setVisibility(View.GONE);
                }
            }
        }
        // Each case casts the holder to the class getView chose for that type and sets every view
        // it uses, so a recycled row does not keep values from another result.
        switch (result.getSearchResultType()) {
            case TODO_ITEMS:
                MessageSearchViewHolder viewTODOHolder = (MessageSearchViewHolder) viewHolder;
                if (viewTODOHolder.icon2 != null && IMHelper.isTeamOrSystemTodoItem(result.getItem())) {
                    viewTODOHolder.icon2.setVisibility(View.VISIBLE);
                    viewTODOHolder.icon.setVisibility(View.GONE);
                    avatarManager.loadAvatarOnRoute(result.getItem().getOriginUser(), AvatarType.user, viewTODOHolder.icon2);
                } else {
                    if (viewTODOHolder.icon2 != null) {
                        viewTODOHolder.icon2.setVisibility(View.GONE);
                    }
                    viewTODOHolder.icon.setVisibility(View.VISIBLE);
                    avatarManager.loadAvatar(context.getString(R.string.im_todo), R.drawable.im_icon_todo_center, viewTODOHolder.icon);
                    avatarManager.loadAvatarOnRoute(new ImageLoadEntity(TextUtils.isEmpty(result.getIcon()) ? "" : result.getIcon()), AvatarType.image, viewTODOHolder.icon);
                }
                // Clears any compound drawables left on the name by an earlier use of this
                // recycled view.
                viewTODOHolder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewTODOHolder.name.setText(result.getName());
                // The second line highlights the email field with the fixed type 2 and no message
                // content, so getHighLinghtText renders it through genChatString.
                viewTODOHolder.info.setText(getHighLinghtText(result.getEmail(), 2, null, userSearch, context));
                viewTODOHolder.date.setText(TimeUtil.parseTimeDetail(result.getDate()));

                break;
            case USER_CHAT:
            case RECENT_CONTACTS_CHAT:
                // Both chat-capable contact types share this holder, which adds a button to open a
                // chat beside the contact details.
                UserSearchChatViewHolder viewUserChatHolder = (UserSearchChatViewHolder) viewHolder;
                viewUserChatHolder.name.setText(getHighLinghtText(result.getName(), result.getMessageType(), null, userSearch, context));

                avatarManager.loadAvatarOnRoute(result, AvatarType.user, viewUserChatHolder.icon);
                // A new listener is set on every bind, replacing the old one, so the button always
                // uses the result now shown in this row. AntiFastClickListener calls onValidClick,
                // and the query is saved to history only after the chat screen has been started.
                viewUserChatHolder.tochat.setOnClickListener(new AntiFastClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("EXTRA_CHAT_GROUP_ID", result.getId());
                        intent.putExtra("EXTRA_CHAT_GROUP_TYPE", result.getChatType());
                        // The chat screen receives the group id and chat type from the result,
                        // plus -1 as its initial message date.
                        intent.putExtra("EXTRA_INIT_MESSAGE_DATE", -1);
                        context.startActivity(intent);
                        SearchHistoryManager.addHistory(userSearch);
                    }
                });

                // When a result is both admin and leader, the admin check runs first, so it gets
                // the im_owner label.
                if (viewUserChatHolder.tv_admin != null) {
                    if (result.isAdmin()) {
                        viewUserChatHolder.tv_admin.setText(R.string.im_owner);
                        viewUserChatHolder.tv_admin.setVisibility(View.VISIBLE);
                    } else if (result.isLeader()) {
                        viewUserChatHolder.tv_admin.setText(R.string.im_fuzeren);
                        viewUserChatHolder.tv_admin.setVisibility(View.VISIBLE);
                    } else {
                        viewUserChatHolder.tv_admin.setVisibility(View.GONE);
                    }
                }


                // The department line is shown only when getDepName is non-null and its string
                // form is not empty. Otherwise the line is hidden so a recycled row does not show
                // the department of an earlier result.
                if (result.getDepName() != null && StringUtil.isNotEmptyOrNull(result.getDepName().toString())) {
                    viewUserChatHolder.depName.setText(result.getDepName());
                    viewUserChatHolder.depName.setVisibility(View.VISIBLE);
                } else {
                    viewUserChatHolder.depName.setVisibility(View.GONE);
                }
                // search_result_org_name exists only in some layouts. When it is present, it is
                // shown only for a non-empty org name.
                if (viewUserChatHolder.search_result_org_name != null){
                    if (StringUtil.isNotEmptyOrNull(result.getOrgName())) {
                        viewUserChatHolder.search_result_org_name.setText(result.getOrgName());
                        viewUserChatHolder.search_result_org_name.setVisibility(View.VISIBLE);
                    } else {
                        viewUserChatHolder.search_result_org_name.setVisibility(View.GONE);
                    }
                }

                // The work status line is hidden for a null or empty status.
                if (TextUtils.isEmpty(result.getWorkStatus())) {
                    viewUserChatHolder.workStatus.setVisibility(View.GONE);
                }else{
                    viewUserChatHolder.workStatus.setText(result.getWorkStatus());
                    viewUserChatHolder.workStatus.setVisibility(View.VISIBLE);
                }
                
                break;
            case USER:
                // Same contact details as the chat variant above, without the open-chat button.
                UserSearchViewHolder viewUserHolder = (UserSearchViewHolder) viewHolder;

                viewUserHolder.name.setText(getHighLinghtText(result.getName(), result.getMessageType(), null, userSearch, context));

                if (viewUserHolder.tv_admin != null) {
                    if (result.isAdmin()) {
                        viewUserHolder.tv_admin.setText(R.string.im_owner);
                        viewUserHolder.tv_admin.setVisibility(View.VISIBLE);
                    } else if (result.isLeader()) {
                        viewUserHolder.tv_admin.setText(R.string.im_fuzeren);
                        viewUserHolder.tv_admin.setVisibility(View.VISIBLE);
                    } else {
                        viewUserHolder.tv_admin.setVisibility(View.GONE);
                    }
                }
                if (result.getDepName() != null && StringUtil.isNotEmptyOrNull(result.getDepName().toString())) {
                    viewUserHolder.depName.setText(result.getDepName());
                    viewUserHolder.depName.setVisibility(View.VISIBLE);
                } else {
                    viewUserHolder.depName.setVisibility(View.GONE);
                }
                if (viewUserHolder.search_result_org_name != null){
                    if (StringUtil.isNotEmptyOrNull(result.getOrgName())) {
                        viewUserHolder.search_result_org_name.setText(result.getOrgName());
                        viewUserHolder.search_result_org_name.setVisibility(View.VISIBLE);
                    } else {
                        viewUserHolder.search_result_org_name.setVisibility(View.GONE);
                    }
                }
                // The avatar is looked up from the result itself as a user avatar.
                avatarManager.loadAvatarOnRoute(result, AvatarType.user, viewUserHolder.icon);

                break;
            case RECENT_CONTACTS:
                // Recent contacts show the department whenever getDepName is non-null, even when
                // it is empty, and never set the tv_admin label.
                UserSearchViewHolder viewRecentContactsHolder = (UserSearchViewHolder) viewHolder;
                viewRecentContactsHolder.name.setText(getHighLinghtText(result.getName(), result.getMessageType(), null, userSearch, context));
                if (result.getDepName() != null) {
                    viewRecentContactsHolder.depName.setText(result.getDepName());
                    viewRecentContactsHolder.depName.setVisibility(View.VISIBLE);
                } else {
                    viewRecentContactsHolder.depName.setVisibility(View.GONE);
                }
                if (viewRecentContactsHolder.search_result_org_name != null){
                    if (StringUtil.isNotEmptyOrNull(result.getOrgName())) {
                        viewRecentContactsHolder.search_result_org_name.setText(result.getOrgName());
                        viewRecentContactsHolder.search_result_org_name.setVisibility(View.VISIBLE);
                    } else {
                        viewRecentContactsHolder.search_result_org_name.setVisibility(View.GONE);
                    }
                }

                avatarManager.loadAvatarOnRoute(result, AvatarType.user, viewRecentContactsHolder.icon);
                break;
            case CHATGROUP:
                // Declared final because the name callback below captures it.
                final ChatGroupSearchViewHolder viewHolder_CHATGROUP = (ChatGroupSearchViewHolder) viewHolder;
                viewHolder_CHATGROUP.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                // The group title is written only in onSuccess, highlighted with the query.
                // onError and onProgress do nothing, so on failure the name view keeps its
                // previous text.
                YYChatGroup.dynamicLoadName(result.getName(), result.getId(), new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String userName) {
                        viewHolder_CHATGROUP.name.setText(getHighLinghtText(userName, result.getMessageType(), null, userSearch, context));
                    }

                    @Override
                    public void onError(int errType, String errMsg) {
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                });
                // The category label is hidden first, and only a known id prefix below shows it
                // again. Prefixes are checked in order: an id such as "traingroup7" fails
                // startsWith("group") because it starts with 't', so it reaches its own branch.
                if (viewHolder_CHATGROUP.catagory != null) {
                    viewHolder_CHATGROUP.catagory.setVisibility(View.GONE);
                }

                if (result.getId().startsWith("group")) {
                    if (viewHolder_CHATGROUP.catagory != null) {
                        viewHolder_CHATGROUP.catagory.setVisibility(View.VISIBLE);
                        viewHolder_CHATGROUP.catagory.setText(context.getText(R.string.im_group_internal));
                        viewHolder_CHATGROUP.catagory.setTextColor(context.getResources().getColor(R.color.color_FFBB37));
                    }
                    // The team center image is stored on the shared AvatarManager just before the
                    // team load. The state stays on the manager for its next loads.
                    avatarManager.setCenterInBitmapResId(R.drawable.contacts_ic_my_team);
                    avatarManager.loadAvatarOnRoute(result, AvatarType.team, viewHolder_CHATGROUP.icon);
                } else if (result.getId().startsWith("jgroup")) { // 经销商群
                    if (viewHolder_CHATGROUP.catagory != null) {
                        viewHolder_CHATGROUP.catagory.setVisibility(View.VISIBLE);
                        viewHolder_CHATGROUP.catagory.setText(context.getText(R.string.im_group_dealer));
                        viewHolder_CHATGROUP.catagory.setTextColor(context.getResources().getColor(R.color.color_5BCCFF));
                    }
                    // Prefixes other than "group" load a muc avatar and differ only in the
                    // category text and colour. An id with no known prefix gets the avatar with no
                    // category.
                    avatarManager.loadAvatarOnRoute(result, AvatarType.muc, viewHolder_CHATGROUP.icon);
                } else if (result.getId().startsWith("sgroup")) {
                    if (viewHolder_CHATGROUP.catagory != null) {
                        viewHolder_CHATGROUP.catagory.setVisibility(View.VISIBLE);
                        viewHolder_CHATGROUP.catagory.setText(context.getText(R.string.project));
                        viewHolder_CHATGROUP.catagory.setTextColor(context.getResources().getColor(R.color.color_5BCCFF));
                    }
                    avatarManager.loadAvatarOnRoute(result, AvatarType.muc, viewHolder_CHATGROUP.icon);
                } else if (result.getId().startsWith("traingroup")) {
                    if (viewHolder_CHATGROUP.catagory != null) {
                        viewHolder_CHATGROUP.catagory.setVisibility(View.VISIBLE);
                        viewHolder_CHATGROUP.catagory.setText(context.getText(R.string.train_group));
                        viewHolder_CHATGROUP.catagory.setTextColor(context.getResources().getColor(R.color.color_1FBFA7));
                    }
                    avatarManager.loadAvatarOnRoute(result, AvatarType.muc, viewHolder_CHATGROUP.icon);
                } else {
                    avatarManager.loadAvatarOnRoute(result, AvatarType.muc, viewHolder_CHATGROUP.icon);
                }
                // The subtitle is the im_show_chat_group_extra_name prefix followed by the extra
                // name, highlighted as a whole. It is hidden when the extra name is null or empty.
                if (TextUtils.isEmpty(result.getExtraName())){
                    viewHolder_CHATGROUP.subtitle.setVisibility(View.GONE);
                }else {
                    viewHolder_CHATGROUP.subtitle.setVisibility(View.VISIBLE);
                    String emailName = context.getResources().getString(R.string.im_show_chat_group_extra_name) + result.getExtraName();
                    viewHolder_CHATGROUP.subtitle.setText(getHighLinghtText(emailName, result.getMessageType(), null, userSearch, context));
                }
                break;
            case TEAM:
                // Teams always load a team avatar with the team center image. The name is set
                // directly here rather than through dynamicLoadName.
                ChatGroupSearchViewHolder viewHolder_TEAM = (ChatGroupSearchViewHolder) viewHolder;

                avatarManager.setCenterInBitmapResId(R.drawable.contacts_ic_my_team);
                avatarManager.loadAvatarOnRoute(result, AvatarType.team, viewHolder_TEAM.icon);
                viewHolder_TEAM.name.setText(getHighLinghtText(result.getName(), result.getMessageType(), null, userSearch, context));
                if (TextUtils.isEmpty(result.getExtraName())){
                    viewHolder_TEAM.subtitle.setVisibility(View.GONE);
                }else {
                    viewHolder_TEAM.subtitle.setVisibility(View.VISIBLE);
                    String emailName = context.getResources().getString(R.string.im_show_chat_group_extra_name) + result.getExtraName();
                    viewHolder_TEAM.subtitle.setText(getHighLinghtText(emailName, result.getMessageType(), null, userSearch, context));
                }
                break;
            case FILE_ASSISTANT_MESSAGE:
                // Fixed icon and title; nothing from the result is shown.
                ChatGroupSearchViewHolder viewHolder_FILE = (ChatGroupSearchViewHolder) viewHolder;
                avatarManager.loadAvatar(context.getString(R.string.file_transfer_assistant), R.drawable.file_transfer_assistant, viewHolder_FILE.icon);
                viewHolder_FILE.name.setText(R.string.file_transfer_assistant);
                break;
            case XIAO_YOU:
                // The anonymous IUser supplies getOppName, getJid and getOppIcon, so the avatar is
                // looked up by the jid rather than by the result's id. The title is a fixed
                // string.
                ChatGroupSearchViewHolder viewHolder_xiaoyou = (ChatGroupSearchViewHolder) viewHolder;
                avatarManager.loadAvatarOnRoute(new IUser() {
                    @Override
                    public String getName() {
                        return result.getOppName();
                    }

                    @Override
                    public String getId() {
                        return result.getJid();
                    }
                    @Override
                    public String getIcon() {
                        return result.getOppIcon();
                    }
                }, AvatarType.user, viewHolder_xiaoyou.icon);
                viewHolder_xiaoyou.name.setText(R.string.xy_ai_chat_title);
                break;
            case TEAM_MESSGAE:
            case GROUP_MESSAGE:
            case SYS_MESSAGE:
            case NOTIFY_MESSAGE:
            case PUB_ACCOUNT_MESSGAE:
            case MESSAGE:
                // All message result types share one holder. The chat type, not the result type,
                // chooses how the title and avatar are filled.
                final MessageSearchViewHolder viewHolder_GROUP_MESSAGE = (MessageSearchViewHolder) viewHolder;
                viewHolder_GROUP_MESSAGE.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // The date and the hidden category are reset first because only the group branch
                // below shows the category again.
                viewHolder_GROUP_MESSAGE.date.setText(TimeUtil.parseTimeDetail(result.getDate()));
                if (viewHolder_GROUP_MESSAGE.catagory != null) {
                    viewHolder_GROUP_MESSAGE.catagory.setVisibility(View.GONE);
                }

                // The chat type is checked in order: groupchat, systemchat, pubaccountchat, then a
                // chat whose id is the logged-in user's id, and finally any other chat.
                if ("groupchat".equals(result.getChatType())) {// 群聊消息
                    // With isMe set, a group message row shows the sender: the opposite party's
                    // name joined with their nickname in this group, and their avatar. Otherwise
                    // it shows the group as the CHATGROUP case does.
                    if (isMe) {
                        viewHolder_GROUP_MESSAGE.name.setText(NickNameTextUtils.joinNameWithNickName(result.getOppName(), result.getNickName(result.getOppId())));
                        avatarManager.loadAvatarOnRoute(new IUser() {
                            @Override
                            public String getName() {
                                return result.getOppName();
                            }

                            @Override
                            public String getId() {
                                return result.getOppId();
                            }

                            @Override
                            public String getIcon() {
                                return result.getOppIcon();
                            }
                        }, AvatarType.user, viewHolder_GROUP_MESSAGE.icon);
                    } else {
                        // As in CHATGROUP, the group name is written only on success. Unlike that
                        // case, it is not highlighted.
                        YYChatGroup.dynamicLoadName(result.getName(), result.getId(), new YYIMCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                viewHolder_GROUP_MESSAGE.name.setText(s);
                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                        // Same prefix table as the CHATGROUP case: the category label and colour,
                        // and a team avatar for "group" ids with a muc avatar for the rest.
                        if (result.getId().startsWith("group")) {
                            if (viewHolder_GROUP_MESSAGE.catagory != null) {
                                viewHolder_GROUP_MESSAGE.catagory.setVisibility(View.VISIBLE);
                                viewHolder_GROUP_MESSAGE.catagory.setText(context.getText(R.string.im_group_internal));
                                viewHolder_GROUP_MESSAGE.catagory.setTextColor(context.getResources().getColor(R.color.color_FFBB37));
                            }
                            avatarManager.setCenterInBitmapResId(R.drawable.contacts_ic_my_team);
                            avatarManager.loadAvatarOnRoute(result, AvatarType.team, viewHolder_GROUP_MESSAGE.icon);
                        } else if (result.getId().startsWith("jgroup")) {
                            if (viewHolder_GROUP_MESSAGE.catagory != null) {
                                viewHolder_GROUP_MESSAGE.catagory.setVisibility(View.VISIBLE);
                                viewHolder_GROUP_MESSAGE.catagory.setText(context.getText(R.string.im_group_dealer));
                                viewHolder_GROUP_MESSAGE.catagory.setTextColor(context.getResources().getColor(R.color.color_5BCCFF));
                            }
                            avatarManager.loadAvatarOnRoute(result, AvatarType.muc, viewHolder_GROUP_MESSAGE.icon);
                        } else if (result.getId().startsWith("sgroup")) {
                            if (viewHolder_GROUP_MESSAGE.catagory != null) {
                                viewHolder_GROUP_MESSAGE.catagory.setVisibility(View.VISIBLE);
                                viewHolder_GROUP_MESSAGE.catagory.setText(context.getText(R.string.project));
                                viewHolder_GROUP_MESSAGE.catagory.setTextColor(context.getResources().getColor(R.color.color_5BCCFF));
                            }
                            avatarManager.loadAvatarOnRoute(result, AvatarType.muc, viewHolder_GROUP_MESSAGE.icon);
                        } else if (result.getId().startsWith("traingroup")) {
                            if (viewHolder_GROUP_MESSAGE.catagory != null) {
                                viewHolder_GROUP_MESSAGE.catagory.setVisibility(View.VISIBLE);
                                viewHolder_GROUP_MESSAGE.catagory.setText(context.getText(R.string.train_group));
                                viewHolder_GROUP_MESSAGE.catagory.setTextColor(context.getResources().getColor(R.color.color_1FBFA7));
                            }
                            avatarManager.loadAvatarOnRoute(result, AvatarType.muc, viewHolder_GROUP_MESSAGE.icon);
                        } else {
                            avatarManager.loadAvatarOnRoute(result, AvatarType.muc, viewHolder_GROUP_MESSAGE.icon);
                        }
                    }
                } else if ("systemchat".equals(result.getChatType())) {// 系统消息

                    // System message rows use a fixed avatar and a fixed title and ignore the
                    // result's own name.
                    avatarManager.loadAvatar(context.getString(R.string.sys_message), R.drawable.icon_system_message, viewHolder_GROUP_MESSAGE.icon);
                    viewHolder_GROUP_MESSAGE.name.setText("系统消息");
                } else if ("pubaccountchat".equals(result.getChatType())) {// 聊天页公众号
                    // The account name from the result is set first. Only the notify_app,
                    // notify_alarm and notify_vmail ids overwrite it with a fixed title, so
                    // netconference, spaceassistant and other accounts keep the result's name.
                    String accountName = result.getName();
                    viewHolder_GROUP_MESSAGE.name.setText(accountName);
                    if (result.getId().equals("notify_app")) {//应用通知
                        viewHolder_GROUP_MESSAGE.name.setText(R.string.im_app_notify);
                        avatarManager.loadAvatar(context.getString(R.string.im_app_notify), R.drawable.icon_notice_app, viewHolder_GROUP_MESSAGE.icon);
                    } else if (result.getId().equals("notify_alarm")) {//告警
                        viewHolder_GROUP_MESSAGE.name.setText(R.string.title_alarm_notice);
                        avatarManager.loadAvatar(context.getString(R.string.title_alarm_notice), R.drawable.icon_im_warning, viewHolder_GROUP_MESSAGE.icon);
                    } else if (result.getId().equals("netconference")) {//会议
                        // netconference and the fallback load a pubaccount avatar after setting a
                        // center image on the shared manager. The other ids use a fixed drawable
                        // through loadAvatar.
                        avatarManager.setCenterInBitmapResId(R.drawable.video_pub_account_icon);
                        avatarManager.loadAvatarOnRoute(result, AvatarType.pubaccount, viewHolder_GROUP_MESSAGE.icon);
                    } else if (result.getId().equals("spaceassistant")) {
                        avatarManager.loadAvatar(context.getString(R.string.im_space_assistant), R.drawable.icon_space_assistant, viewHolder_GROUP_MESSAGE.icon);
                    } else if (result.getId().equals("notify_vmail")) {
                        viewHolder_GROUP_MESSAGE.name.setText(R.string.im_vmail_pubaccount_name);
                        avatarManager.loadAvatar(context.getString(R.string.im_vmail_pubaccount_name), R.drawable.icon_notice_memail, viewHolder_GROUP_MESSAGE.icon);
                    } else {
                        avatarManager.setCenterInBitmapResId(R.drawable.default_im_pubaccount_icon);
                        avatarManager.loadAvatarOnRoute(result, AvatarType.pubaccount, viewHolder_GROUP_MESSAGE.icon);
                    }
                } else if (result.getId().equals(YYIMSessionManager.getInstance().getUserId())) { // 本人消息
                    if (isMe) {
                        if (result.getMessage().getDirection().equals(0)) {
                            viewHolder_GROUP_MESSAGE.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.me_protocal_icon));
                            viewHolder_GROUP_MESSAGE.name.setText(R.string.file_transfer_assistant);
                        } else {
                            viewHolder_GROUP_MESSAGE.name.setText(result.getOppName());
                            avatarManager.loadAvatarOnRoute(new IUser() {
                                @Override
                                public String getName() {
                                    return result.getOppName();
                                }

                                @Override
                                public String getId() {
                                    return result.getOppId();
                                }

                                @Override
                                public String getIcon() {
                                    return result.getOppIcon();
                                }
                            }, AvatarType.user, viewHolder_GROUP_MESSAGE.icon);
                        }
                    } else {
                        avatarManager.loadAvatar(context.getString(R.string.file_transfer_assistant), R.drawable.file_transfer_assistant, viewHolder_GROUP_MESSAGE.icon);
                        viewHolder_GROUP_MESSAGE.name.setText(R.string.file_transfer_assistant);
                    }
                } else {
                    // Any other chat: with isMe set, the row shows the result's own name and
                    // avatar. Otherwise it shows the opposite party's name and an avatar built
                    // from their id and icon.
                    if (isMe) {
                        avatarManager.loadAvatarOnRoute(result, AvatarType.user, viewHolder_GROUP_MESSAGE.icon);
                        viewHolder_GROUP_MESSAGE.name.setText(result.getName());
                    } else {
                        viewHolder_GROUP_MESSAGE.name.setText(result.getOppName());
                        avatarManager.loadAvatarOnRoute(new IUser() {
                            @Override
                            public String getName() {
                                return result.getOppName();
                            }

                            @Override
                            public String getId() {
                                return result.getOppId();
                            }

                            @Override
                            public String getIcon() {
                                return result.getOppIcon();
                            }
                        }, AvatarType.user, viewHolder_GROUP_MESSAGE.icon);
                    }
                }
                // When a message is attached, its content is passed along, and getHighLinghtText
                // then renders that content instead of the email text, unless the text contains
                // the merge-search marker string.
                viewHolder_GROUP_MESSAGE.info.setText(getHighLinghtText(result.getEmail(), result.getMessageType(), result.getMessage() != null?result.getMessage().getChatContent():null, userSearch, context));
                // The work status is shown only for one-to-one "chat" rows with a non-empty
                // status. Every other case hides it, which also resets recycled rows.
                if (TextUtils.equals("chat",result.getChatType())&&!TextUtils.isEmpty(result.getWorkStatus())){
                    viewHolder_GROUP_MESSAGE.workStatus.setVisibility(View.VISIBLE);
                    viewHolder_GROUP_MESSAGE.workStatus.setText(result.getWorkStatus());
                }else{
                    viewHolder_GROUP_MESSAGE.workStatus.setVisibility(View.GONE);

                }
                break;
            case MODULE:
                // Module header row: the "more" view follows isHasMore.
                ModuleSearchViewHolder viewModuleHolder = (ModuleSearchViewHolder) viewHolder;
                viewModuleHolder.module.setText(result.getModule());
                if (result.isHasMore()) {
                    viewModuleHolder.more.setVisibility(View.VISIBLE);
                } else {
                    viewModuleHolder.more.setVisibility(View.GONE);
                }
                break;
            case NET_SEARCH:
                SingleLineViewHolder viewNetSearchHolder = (SingleLineViewHolder) viewHolder;
                avatarManager.loadAvatar(context.getString(R.string.net_search_contact), R.drawable.icon_net_search, viewNetSearchHolder.icon);
                // The prompt string is followed by the raw query in a font tag. Html.fromHtml
                // turns this into styled text with the query coloured.
                String contact = context.getResources().getString(R.string.net_search_contact) + "<font color=\"#29B6F6\">" + userSearch + "</>";
                viewNetSearchHolder.firstLineText.setText(Html.fromHtml(contact));
                break;
            case ADDRESS:
                AddressSearchViewHolder viewAddressHolder = (AddressSearchViewHolder) viewHolder;
                // The name is highlighted. The telephone and department views are filled from
                // getPhoto and getDepartment without highlighting.
                viewAddressHolder.name.setText(getHighLinghtText(result.getName(), result.getMessageType(), null, userSearch, context));
                viewAddressHolder.telephone.setText(result.getPhoto());
                viewAddressHolder.department.setText(result.getDepartment());
                avatarManager.loadAvatarOnRoute(result, AvatarType.user, viewAddressHolder.icon);
                break;
            case PUBLIC_ACCOUNT:
                PublicAccountViewHolder viewPAHolder = (PublicAccountViewHolder) viewHolder;
                // The name is highlighted first. Only notify_vmail replaces it with a fixed title,
                // and the avatar follows the same id table as public-account messages.
                viewPAHolder.name.setText(getHighLinghtText(result.getName(), result.getMessageType(), null, userSearch, context));
                if (result.getId().equals("notify_app")) { //应用通知
                    avatarManager.loadAvatar(context.getString(R.string.im_app_notify), R.drawable.icon_notice_app, viewPAHolder.icon);
                } else if (result.getId().equals("notify_alarm")) { //告警
                    avatarManager.loadAvatar(context.getString(R.string.title_alarm_notice), R.drawable.icon_im_warning, viewPAHolder.icon);
                } else if (result.getId().equals("netconference")) {
                    avatarManager.setCenterInBitmapResId(R.drawable.video_pub_account_icon);
                    avatarManager.loadAvatarOnRoute(result, AvatarType.pubaccount, viewPAHolder.icon);
                } else if (result.getId().equals("spaceassistant")) {
                    avatarManager.loadAvatar(context.getString(R.string.im_space_assistant), R.drawable.icon_space_assistant, viewPAHolder.icon);
                } else if (result.getId().equals("notify_vmail")) { // 邮箱通知
                    viewPAHolder.name.setText(R.string.im_vmail_pubaccount_name);
                    avatarManager.loadAvatar(context.getString(R.string.im_vmail_pubaccount_name), R.drawable.icon_notice_memail, viewPAHolder.icon);
                } else {
                    avatarManager.setCenterInBitmapResId(R.drawable.default_im_pubaccount_icon);
                    avatarManager.loadAvatarOnRoute(result, AvatarType.pubaccount, viewPAHolder.icon);
                }
                break;
            case FILE:
                MediaViewHolder viewFileHolder = (MediaViewHolder) viewHolder;
                viewFileHolder.name.setText(getHighLinghtText(result.getName(), result.getMessageType(), null, userSearch, context));
                // The date line joins the full time and the formatted file size with two spaces.
                String content = TimeUtil.parseTimeFully(result.getDate()) + "  " + FileUtil.formatFileSize(result.getSize());
                viewFileHolder.date.setText(content);
                // The author line is HTML: a fixed prefix in one colour, then the name of the user
                // found by getUserid in another colour.
                viewFileHolder.author.setText(Html.fromHtml("<font color=\"#b7c0c7\">来自</><font color=\"#292f33\">" + YYIMChatManager.getInstance().queryUser(result.getUserid()).getName() + "</>"));
                // The icon is chosen from the file name's extension by FileUtil.getFileIcon rather
                // than loaded from an address.
                viewFileHolder.icon.setImageDrawable(context.getResources().getDrawable(FileUtil.getFileIcon(result.getName())));

                break;
            case ONLY_ICON_HORIZONTAL:
            case APP:    //横行只展示头像模块
                HorizontalOnlyIconViewHolder viewHorizontalOnlyIconHolder = (HorizontalOnlyIconViewHolder) viewHolder;

                viewHorizontalOnlyIconHolder.name.setText(getHighLinghtText(result.getName(), result.getMessageType(), null, userSearch, context));

                // A shape of 1 makes loadImage load a user avatar and pass isRound as false.
                loadImage(avatarManager, result, result.getName(), result.getId(), result.getIcon(), viewHorizontalOnlyIconHolder.icon, 1);


                break;
            case SINGLE_LINE:
                SingleLineViewHolder viewSingleLineHolder = (SingleLineViewHolder) viewHolder;
                // The first line is highlighted. With an icon, loadImage uses the first line as
                // the avatar name together with getRealIcon and the result's icon shape.
                viewSingleLineHolder.firstLineText.setText(getHighLinghtText(result.getFirstLine(), result.getMessageType(), null, userSearch, context));
                if (result.isShowIcon()) {
                    loadImage(avatarManager, result, result.getFirstLine(), result.getId(), result.getRealIcon(), viewSingleLineHolder.icon, result.getIconShape());
                } else {
                    if (viewSingleLineHolder.divede != null) {
                        // Without an icon, the divede view is given new layout params: full width,
                        // a height of dimen_05, a left margin of dimen_12 and aligned to the
                        // parent's bottom. The icon is then hidden.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dimen_05));
                        lp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.dimen_12), 0, 0, 0);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        viewSingleLineHolder.divede.setLayoutParams(lp);
                    }

                    viewSingleLineHolder.icon.setVisibility(View.GONE);
                }
                break;
            case TWO_LINE:
                TwoLineViewHolder viewTwoLineHolder = (TwoLineViewHolder) viewHolder;
                // Same icon and divede handling as SINGLE_LINE, with a highlighted second line
                // added.
                viewTwoLineHolder.firstLineText.setText(getHighLinghtText(result.getFirstLine(), result.getMessageType(), null, userSearch, context));
                viewTwoLineHolder.secondLine.setText(getHighLinghtText(result.getSecondLine(), result.getMessageType(), null, userSearch, context));
                if (result.isShowIcon()) {
                    loadImage(avatarManager, result, result.getFirstLine(), result.getId(), result.getRealIcon(), viewTwoLineHolder.icon, result.getIconShape());
                } else {
                    if (viewTwoLineHolder.divede != null) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dimen_05));
                        lp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.dimen_12), 0, 0, 0);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        viewTwoLineHolder.divede.setLayoutParams(lp);
                    }

                    viewTwoLineHolder.icon.setVisibility(View.GONE);
                }
                break;
            case THREE_LINE:
                ThreeLineViewHolder viewThreeLineHolder = (ThreeLineViewHolder) viewHolder;
                // Same icon and divede handling as SINGLE_LINE, with highlighted second and third
                // lines.
                viewThreeLineHolder.firstLineText.setText(getHighLinghtText(result.getFirstLine(), result.getMessageType(), null, userSearch, context));
                viewThreeLineHolder.secondLine.setText(getHighLinghtText(result.getSecondLine(), result.getMessageType(), null, userSearch, context));


                viewThreeLineHolder.thirdLine.setText(getHighLinghtText(result.getThirdLine(), result.getMessageType(), null, userSearch, context));
                if (result.isShowIcon()) {
                    loadImage(avatarManager, result, result.getFirstLine(), result.getId(), result.getRealIcon(), viewThreeLineHolder.icon, result.getIconShape());
                } else {
                    if (viewThreeLineHolder.divede != null) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dimen_05));
                        lp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.dimen_12), 0, 0, 0);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        viewThreeLineHolder.divede.setLayoutParams(lp);
                    }

                    viewThreeLineHolder.icon.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Picks an image source in priority order. First, a file icon from the first line's extension
     * when the business data has a non-empty "fid". Next, a public account avatar when there is a
     * non-empty "pubAccId" and no icon address. Last, an avatar built from name, id and iconUrl,
     * whose type and roundness depend on iconShape.
     */
    private static void loadImage(final AvatarManager avatarManager,final SearchValue result, final String name, final String id, final String iconUrl, ImageView imageView, int iconShape) {
        // Default when iconShape is not 1: a generic image, drawn round.
        boolean isRound = true;
        AvatarType avatarType = AvatarType.image;
        //有fid的文件按文件名后缀显示对应的图标,图片类型仍按链接加载
        if (result != null && result.getBusinessData() != null && !TextUtils.isEmpty((CharSequence) result.getBusinessData().get("fid")) && !TextUtils.isEmpty(result.getFirstLine())) {
            int imgRes = FileUtil.getFileIcon(result.getFirstLine());
            if (imgRes != R.drawable.icon_ext_pic) {
                imageView.setImageResource(imgRes);
                return;
            }
        }
        // Reached only when the fid check did not return. The default public account image is set
        // as the center before the pubaccount load.
        if (result != null && result.getBusinessData() != null && !TextUtils.isEmpty((CharSequence) result.getBusinessData().get("pubAccId")) && TextUtils.isEmpty(iconUrl)) {

            avatarManager.setCenterInBitmapResId(R.drawable.default_im_pubaccount_icon);
            avatarManager.loadAvatarOnRoute(result, AvatarType.pubaccount, imageView);
            return;
        }
        //iconShape为1时按用户头像加载,否则按图片加载
        if (iconShape == 1) {
            // iconShape 1 loads a user avatar with isRound false. Any other value, such as 0,
            // keeps AvatarType.image with isRound true.
            isRound = false;
            avatarType = AvatarType.user;
        }

        // The anonymous IUser returns exactly the name, id and address passed in, so callers can
        // give the first line as the name rather than the result's own name.
        avatarManager.loadAvatarOnRoute(new IUser() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getIcon() {
                return iconUrl;
            }
        }, avatarType, imageView, isRound);
    }

    /**
     * Returns styled text for one field. The input is made non-null, shortened so the first key
     * found past index 13 keeps 13 characters before it, then rendered as chat text unless it
     * contains the merge-search marker. Every key from LanguageUtil.getTwAndZh for the query is
     * coloured with blue_normal.
     */
    private static SpannableStringBuilder getHighLinghtText(String phoneEmail, int type, YYMessageContent content, String searchValue, Context context) {
        // null or empty input becomes "" so the indexOf and contains calls below can run.
        if (TextUtils.isEmpty(phoneEmail)) {
            phoneEmail = "";
        }
        List<String> keySearch = LanguageUtil.getTwAndZh(searchValue);

        // Keys are tried in list order and empty keys are skipped. The loop stops at the first key
        // whose index is above 13. A key found at 13 or earlier, or not found, where indexOf gives
        // -1, lets the loop go on.
        for (String key : keySearch) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            int index = phoneEmail.indexOf(key);
            if (index > 13) {
                // Example: for a 40-character text with the key at index 20, the substring starts
                // at 7, giving "..." plus 33 characters, with 13 of them before the key.
                phoneEmail = "..." + phoneEmail.substring(index - 13, phoneEmail.length());
                break;
            }
        }
        // Text containing the im_merge_search_message_content string skips both renderings and is
        // styled as it stands.
        if (!phoneEmail.contains(context.getString(R.string.im_merge_search_message_content))){
            if (content != null){
                // With message content, the result comes from the content alone, so the shortened
                // text from above is replaced. The size argument is derived from the list_content
                // dimension through DensityUtils.sp2px.
                phoneEmail = String.valueOf(IMMessageUtil.genChatContent(YYIMChat.getInstance().getAppContext(), content, DensityUtils.sp2px(context, context.getResources().getDimension(R.dimen.list_content))));


            }else {
                // Without content, the shortened text is rendered by genChatString using the given
                // message type and the same size argument.
                phoneEmail = String.valueOf(IMMessageUtil.genChatString(context, phoneEmail, type, false, DensityUtils.sp2px(context, context.getResources().getDimension(R.dimen.list_content))));

            }
        }
        // Highlighting is applied last, after any shortening and rendering, so the keys are
        // matched against the final text.
        return YMStringUtils.initStyles(phoneEmail, keySearch, context.getResources().getColor(R.color.blue_normal));


    }

    /**
     * A non-null convertView is returned unchanged, without checking its type, so it must have
     * been built for the same type. A type with no case here returns null when no view is given.
     */
    public static View getView(Context context, SearchResultTypeEnum type, View convertView) {
        View view = convertView;
        if (view == null) {
            switch (type) {
                case TODO_ITEMS:
                    // Each layout is inflated with a null parent. The new holder is stored as the
                    // tag, and loadData reads it back from there.
                    view = LayoutInflater.from(context).inflate(R.layout.search_todo_result_item, null);
                    view.setTag(new MessageSearchViewHolder(view));
                    break;
                case USER_CHAT:
                case RECENT_CONTACTS_CHAT:
                    view = LayoutInflater.from(context).inflate(R.layout.search_double_user_result_item_chat, null);
                    view.setTag(new UserSearchChatViewHolder(view));
                    break;
                case USER:
                case RECENT_CONTACTS:
                    view = LayoutInflater.from(context).inflate(R.layout.search_double_user_result_item, null);
                    view.setTag(new UserSearchViewHolder(view));
                    break;
                case CHATGROUP:
                    // CHATGROUP, TEAM, FILE_ASSISTANT_MESSAGE, XIAO_YOU and PUBLIC_ACCOUNT all
                    // inflate search_user_result_item. PUBLIC_ACCOUNT alone wraps it in a
                    // PublicAccountViewHolder.
                    view = LayoutInflater.from(context).inflate(R.layout.search_user_result_item, null);
                    view.setTag(new ChatGroupSearchViewHolder(view));
                    break;
                case TEAM:
                    view = LayoutInflater.from(context).inflate(R.layout.search_user_result_item, null);
                    view.setTag(new ChatGroupSearchViewHolder(view));
                    break;
                case FILE_ASSISTANT_MESSAGE:
                case XIAO_YOU:
                    view = LayoutInflater.from(context).inflate(R.layout.search_user_result_item, null);
                    view.setTag(new ChatGroupSearchViewHolder(view));
                    break;
                case TEAM_MESSGAE:
                case GROUP_MESSAGE:
                case SYS_MESSAGE:
                case NOTIFY_MESSAGE:
                case PUB_ACCOUNT_MESSGAE:
                case MESSAGE:
                    view = LayoutInflater.from(context).inflate(R.layout.search_result_item, null);
                    view.setTag(new MessageSearchViewHolder(view));
                    break;
                case MODULE:
                    view = LayoutInflater.from(context).inflate(R.layout.search_result_module, null);
                    view.setTag(new ModuleSearchViewHolder(view));
                    break;
                case MORE:
                    // loadData has no case for MORE, so this row gets only the separator setup
                    // from it.
                    view = LayoutInflater.from(context).inflate(R.layout.search_result_more_view, null);
                    view.setTag(new MoreSearchViewHolder(view));
                    break;
                case NET_SEARCH:
                    // NET_SEARCH, SINGLE_LINE, TWO_LINE and THREE_LINE share the one-line layout.
                    // Only the holder class differs, and it decides which lines loadData fills.
                    view = LayoutInflater.from(context).inflate(R.layout.search_oneline_result_item, null);
                    view.setTag(new SingleLineViewHolder(view));
                    break;
                case ADDRESS:
                    view = LayoutInflater.from(context).inflate(R.layout.search_result_address_item, null);
                    view.setTag(new AddressSearchViewHolder(view));
                    break;
                case PUBLIC_ACCOUNT:
                    view = LayoutInflater.from(context).inflate(R.layout.search_user_result_item, null);
                    view.setTag(new PublicAccountViewHolder(view));
                    break;
                case FILE:
                    view = LayoutInflater.from(context).inflate(R.layout.file_item, null);
                    view.setTag(new MediaViewHolder(view));
                    break;
                case ONLY_ICON_HORIZONTAL:
                case APP:    //横行只展示头像模块
                    view = LayoutInflater.from(context).inflate(R.layout.search_result_horizontal_only_icon, null);
                    view.setTag(new HorizontalOnlyIconViewHolder(view));
                    break;
                case SINGLE_LINE:
                    view = LayoutInflater.from(context).inflate(R.layout.search_oneline_result_item, null);
                    view.setTag(new SingleLineViewHolder(view));
                    break;
                case TWO_LINE:
                    view = LayoutInflater.from(context).inflate(R.layout.search_oneline_result_item, null);
                    view.setTag(new TwoLineViewHolder(view));
                    break;
                case THREE_LINE:
                    view = LayoutInflater.from(context).inflate(R.layout.search_oneline_result_item, null);
                    view.setTag(new ThreeLineViewHolder(view));
                    break;
            }
        }
        return view;
    }

}
