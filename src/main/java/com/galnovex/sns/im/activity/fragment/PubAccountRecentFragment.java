/*
 * Shows a filtered list of recent chats in one of two modes read from the host activity's intent:
 * MODE 0 keeps chats whose group equals the GROUP extra, and any other mode keeps chats collected
 * to the assistant. initView shows the list last cached under the mode's key at once and registers
 * a receiver. Each onResume and each RECENT_CHAT_CHANGE broadcast then queue updateRunnable, which
 * rebuilds the list on the pool thread and posts it to the adapter on the UI thread. A tap opens a
 * chat or a business page. A long press queries pin and do-not-disturb state in the background,
 * then shows a dialog to toggle them or delete the chat.
 */
package com.galnovex.sns.im.activity.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.adapter.RecentchatAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.DraftRepository;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PubAccountRecentFragment extends BaseFragment {

    /**
     * One cache key per mode: initView reads the key that matches getMode(), and each list builder
     * writes only its own key.
     */
    public static final String PUBACCOUNT_RECENT_LIST_CACHE_KEY = "pubaccount_recent_list";
    public static final String GROUP_ASSISTANT_RECENT_LIST_CACHE_KEY = "group_assistant_recent_list";

    /**
     * Re-reads the extra on every call. When it is absent the result is null, and since
     * String.equals(null) is false, MODE 0 then matches no chat.
     */
    private String getGroup(){
        Intent intent = getFragmentActivity().getIntent();
        return intent.getStringExtra("GROUP");
    }

    /**
     * The default of 0 makes the public account list the mode whenever the intent carries no MODE
     * extra.
     */
    public int getMode(){
        Intent intent = getFragmentActivity().getIntent();
        return intent.getIntExtra("MODE", 0);
    }

    /** 公众号会话列表, 缓存最多60秒保存一次 */
    private List<YYRecentChat> getPubAccountRecentList(){
        List<YYRecentChat> chats = YYIMChatManager.getInstance()
                .getRecentChat(null);
        List<YYRecentChat> list = new ArrayList<YYRecentChat>();
        for (YYRecentChat c : chats) {
            if(c.getGroup() != null && c.getGroup().equals(getGroup())){
                // Direction 0 takes the sender id and any other direction takes the receiver id;
                // the result is the peer id used as the draft key.
                String chatGroupId = c.getDirection()==0?c
                        .getFromId():c.getToId();
                String draft = DraftRepository.getInstance().getDraft(chatGroupId);
                if (!TextUtils.isEmpty(draft)) {
                    // The draft text is stored as an extend value keyed by the chat id itself, and
                    // the date moves forward to the draft time only if that is later. For example,
                    // a last message at 1000 and a draft at 1500 give a date of 1500.
                    c.setExtendValue(chatGroupId, DraftRepository.getInstance().safeGetDraftContent(draft));
                    long draftTime = DraftRepository.getInstance().safeGetDraftTime(draft);
                    if (c.getDate() < draftTime) {
                        c.setDate(draftTime);
                    }
                }
                // The qzid is derived from the chat id, and qzname is set only when a name is
                // found, so chats without one keep no qzname value.
                String qzName = IMHelper.getQZname(String.valueOf(JUMPHelper.getQzid(chatGroupId)));
                if (!TextUtils.isEmpty(qzName)) {
                    c.setExtendValue("qzname", qzName);
                }
                list.add(c);
            }
        }
        // 60秒内最多写一次缓存
        if (System.currentTimeMillis() - saveRecentChatTime > 60000) {
            try {
                CacheUtil.newInstance(getActivity()).put(PUBACCOUNT_RECENT_LIST_CACHE_KEY, (Serializable)list);
                saveRecentChatTime = System.currentTimeMillis();
            } catch (Exception e) { }
        }
        return list;
    }

    /** 群助手会话列表, 缓存最多60秒保存一次 */
    private List<YYRecentChat> getGroupAssistantRecentList(){
        List<YYRecentChat> chats = YYIMChatManager.getInstance()
                .getRecentChat(null);
        List<YYRecentChat> list = new ArrayList<YYRecentChat>();
        for (YYRecentChat c : chats) {
            // A chat is kept only if its last @ version does not exceed its last read version. For
            // example, at=5 with read=5 is kept, while at=6 with read=5 is left out.
            if (c.isCollectToAssistant() && c.getLastAtSessionVersion() <= c.getLastReadedSessionVersion()) {
                String chatGroupId = c.getDirection()==0?c
                        .getFromId():c.getToId();
                String draft = DraftRepository.getInstance().getDraft(chatGroupId);
                if (!TextUtils.isEmpty(draft)) {
                    c.setExtendValue(chatGroupId, DraftRepository.getInstance().safeGetDraftContent(draft));
                    long draftTime = DraftRepository.getInstance().safeGetDraftTime(draft);
                    if (c.getDate() < draftTime) {
                        c.setDate(draftTime);
                    }
                }
                // Only chats of type 1001 get a promitMessage extend value, built from the peer
                // id, the sender's display name, the content and the specific state.
                if (c.getType().equals(1001)) {
                    String name = "";
                    YYUser sender = c.getUser();
                    if (sender != null) {
                        // The current user is shown as the im_you string, and anyone else by their
                        // name. The name stays empty when there is no sender, or when the fragment
                        // has no activity.
                        if (TextUtils.equals(sender.getId(), YYIMSessionManager.getInstance().getUserId())) {
                            name = getActivity() != null ? YYIMChat.getInstance().getAppContext().getString(R.string.im_you) : "";
                        } else {
                            name = sender.getName();
                        }
                    }
                    c.setExtendValue("promitMessage", IMMessageUtil.genPromitMessage(chatGroupId, name, c.getChatContent(), c.getSpecificState()));
                }
                list.add(c);
            }
        }
        // 60秒内最多写一次缓存
        if (System.currentTimeMillis() - saveRecentChatTime > 60000) {
            try {
                CacheUtil.newInstance(getActivity()).put(GROUP_ASSISTANT_RECENT_LIST_CACHE_KEY, (Serializable)list);
                saveRecentChatTime = System.currentTimeMillis();
            } catch (Exception e) { }
        }
        return list;
    }

    /**
     * Runs on the IM thread pool so the database-backed list building stays off the UI thread.
     * Only the adapter update is posted back, and it is skipped when initView has not yet created
     * the adapter.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            final List<YYRecentChat> list = getMode() == 0 ? getPubAccountRecentList() : getGroupAssistantRecentList();
            getFragmentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.setRecentChatList(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    private RecentchatAdapter adapter;
    private ListView listView;

    private RecentchatItemLongClickListener itemLongClickListener = new RecentchatItemLongClickListener();
    private RecentchatItemClickListener itemClickListener = new RecentchatItemClickListener();
    private ChatReceiver receiver = new ChatReceiver();

    private class RecentchatItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The display name is resolved by chat type: group name, public account name, the
            // system title or the user name. It falls back to the raw id when the lookup gives
            // nothing.
            YYRecentChat chat = (YYRecentChat)adapter.getItem(position);
            String chatName = "";
            // Direction 1 takes the receiver id and anything else the sender id; for directions 0
            // and 1 this is the same peer the list builders use.
            String chatGroupId = chat.getDirection()==1?chat.getToId():chat.getFromId();
            switch (chat.getChat_type()){
                case "groupchat":
                    YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(chatGroupId);
                    if(chatGroup != null) {
                        chatName = chatGroup.getName();
                    }
                    break;
                case "pubaccountchat":
                    YYPubAccount yyPubAccount = chat.getYyPubAccount();
                    if (yyPubAccount != null) {
                        chatName = yyPubAccount.getName();
                    }
                    break;
                case "systemchat":
                    // 系统消息
                    chatName = getResources().getString(R.string.systeminfo_title);
                    break;
                default:
                    if(chat.getUser() != null){
                        chatName = chat.getUser().getName();
                    }
                    break;
            }

            if(TextUtils.isEmpty(chatName)){
                chatName = chatGroupId;
            }

            showChatGroupMore(chat.getChat_type(), chatGroupId, chatName);

            return true;
        }
    }


    /**
     * The two state queries run on the pool thread, and the dialog is built afterwards on the UI
     * thread. Its pin and no-disturb labels, and the values it writes, are the negation of the
     * state read when it opened.
     */
    private void showChatGroupMore(final String type, final String chatGroupIdFinal, final String nameFinal) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Because && binds tighter than ||, a group chat counts as pinned if either the
                // group check or the chat check is true, while every other type is checked only
                // with IsChatMsgTop. The no-disturb line below works the same way.
                final boolean isTop = type.equals("groupchat") && YYIMChatManager.getInstance().IsChatGroupMsgTop(chatGroupIdFinal) || YYIMChatManager.getInstance().IsChatMsgTop(chatGroupIdFinal);//需要查询数据库
                final boolean isNoDitub = type.equals("groupchat") && YYIMChatManager.getInstance().IsChatGroupMsgNoDistub(chatGroupIdFinal) || YYIMChatManager.getInstance().IsChatMsgNoDistub(chatGroupIdFinal);
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Dialog dialog = new Dialog(getFragmentActivity(), R.style.DialogStyle);
                        View layout = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.chatgroup_more_op, null);
                        dialog.setContentView(layout);
                        layout.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeChatHistoryDialog(chatGroupIdFinal, nameFinal);
                                dialog.dismiss();
                            }
                        });
                        View pushRoom = layout.findViewById(R.id.push_room);
                        TextView topText = (TextView) layout.findViewById(R.id.push_room_text);
                        if (isTop) {
                            topText.setText(R.string.room_info_list_push_room_cancel);
                        } else {
                            topText.setText(R.string.room_info_list_push_room);
                        }

                        pushRoom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "chat" and any unrecognised type both use the chat setter, while
                                // groups and public accounts have their own setters.
                                if (type.equals("chat")) {
                                    YYIMChatManager.getInstance().setChatMsgTop(chatGroupIdFinal, !isTop, null);
                                } else if (type.equals("groupchat")) {
                                    YYIMChatManager.getInstance().setChatGroupMsgTop(chatGroupIdFinal, !isTop, null);
                                } else if (type.equals("pubaccountchat")){
                                    YYIMChatManager.getInstance().setPubAccountTop(chatGroupIdFinal, !isTop, null);
                                } else{
                                    YYIMChatManager.getInstance().setChatMsgTop(chatGroupIdFinal, !isTop, null);
                                }
                                dialog.dismiss();
                            }
                        });

                        View noDisturb = layout.findViewById(R.id.st_message_no_disturb);
                        TextView disturbText = (TextView) layout.findViewById(R.id.st_message_no_disturb_text);
                        if (isNoDitub) {
                            disturbText.setText(R.string.im_recent_chat_close_disturb);
                        } else {
                            disturbText.setText(R.string.im_recent_chat_disturb);
                        }
                        noDisturb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (type.equals("chat")) {
                                    YYIMChatManager.getInstance().setChatMsgDistub(chatGroupIdFinal, !isNoDitub, null);
                                } else if (type.equals("groupchat")){
                                    // Only for groups, and only after the no-disturb change
                                    // succeeds, a group collected to the assistant is also removed
                                    // from it.
                                    YYIMChatManager.getInstance().setChatGroupMsgDistub(chatGroupIdFinal, !isNoDitub, new YYIMSimpleCallBack() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            if (YYIMChatManager.getInstance().isChatGroupMsgCollectToAssastant(chatGroupIdFinal)) {
                                                YYIMChatManager.getInstance().setGroupMessageToAssistant(chatGroupIdFinal, false, null);
                                            }
                                        }
                                    });
                                } else if (type.equals("pubaccountchat")) {
                                    YYIMChatManager.getInstance().setPubAccountDistub(chatGroupIdFinal, !isNoDitub, null);
                                } else{
                                    YYIMChatManager.getInstance().setChatMsgDistub(chatGroupIdFinal, !isNoDitub, null);
                                }
                                dialog.dismiss();
                            }
                        });
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.CENTER);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        // The dialog is 70% of the screen width, e.g. a 1080 px screen gives 756
                        // px.
                        lp.width = (int)(DensityUtils.getScreenWidth(getFragmentActivity()) * 0.7);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation before deleting the chat by id. The id "netconference" additionally
     * deletes VoIP notify messages, and the negative button does nothing extra.
     */
    private void removeChatHistoryDialog(final String chatGroupId, String chatName) {
        new CustomDialog.Builder(getFragmentActivity()).setTitle(R.string.delete).setMessage(getResources().getString(R.string.deleteChatHistory_text,
                chatName)).setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        YYIMChatManager.getInstance().deleteChatById(chatGroupId);
                        if (chatGroupId.equals("netconference")) {
                            YYIMChatManager.getInstance().delVoipNotifyMessage();
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create()
                .show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pub_account_recent;
    }

    @Override
    protected void initView(LayoutInflater inflater, View contentView) {
        // The receiver registered here is unregistered in onDestroy, so the two must stay paired.
        // The cached list fills the adapter before the fresh build queued from onResume replaces
        // it.
        listView = (ListView) contentView.findViewById(R.id.listView);
        adapter = new RecentchatAdapter(getFragmentActivity(), true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        //注册广播接收最近联系人改变信息
        getFragmentActivity().registerReceiver(receiver,new IntentFilter(YYIMDBNotifier.RECENT_CHAT_CHANGE));
        String cacheKey = getMode() == 0 ? PUBACCOUNT_RECENT_LIST_CACHE_KEY : GROUP_ASSISTANT_RECENT_LIST_CACHE_KEY;
        Object obj = CacheUtil.newInstance(getActivity()).getAsObject(cacheKey);
        // Unchecked cast: the cache holds whatever the list builders stored under this key.
        List<YYRecentChat> recentChatList = obj != null ? (List<YYRecentChat>)obj : null;

        if (recentChatList != null && adapter != null) {
            adapter.setRecentChatList(recentChatList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {

        getFragmentActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so changes made while another screen was in front are picked
        // up.
        updateChat();
    }

    /**
     * Shared by both list builders to throttle cache writes. It is only a field, so it resets
     * whenever a new fragment instance is created.
     */
    private long saveRecentChatTime = 0;

    private class RecentchatItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            YYRecentChat chat = (YYRecentChat)adapter.getItem(position);
            String chatGroupId = chat.getDirection()==1?chat
                    .getToId():chat.getFromId();

            // Public accounts with a non-empty business id open an app page instead of
            // ChatActivity. On the pool thread, message state is batch-set to 2 and messages are
            // fetched with 0 and 15. The page gets the business id and the qzid derived from the
            // chat id, and a click is recorded.
            if (chat.getChat_type().equals("pubaccountchat") && chat.getYyPubAccount() != null && !TextUtils.isEmpty(chat.getYyPubAccount().getBusinessId())) {
                final String chatgroupId = chatGroupId;
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        YYIMChatManager.getInstance().batchUpdateMessageState(chatgroupId, 2);
                        YYIMChatManager.getInstance().getMessage(chatgroupId, "pubaccountchat", 0, 15);
                    }
                });

                YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewAppPage(getFragmentActivity(), chat.getYyPubAccount().getBusinessId(), String.valueOf(JUMPHelper.getQzid(chatGroupId)), "messages");
                DataCollectionManager.getInstance().collectionData(chat.getYyPubAccount().getBusinessId(), "click", "0");
            } else {
                // All other chats open ChatActivity with the peer id and chat type as extras.
                Intent intent = new Intent(getFragmentActivity(), ChatActivity.class);
                intent.putExtra("EXTRA_CHAT_GROUP_ID", chatGroupId);
                intent.putExtra("EXTRA_CHAT_GROUP_TYPE", chat.getChat_type());
                startActivity(intent);
            }
        }
    }

    private class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(YYIMDBNotifier.RECENT_CHAT_CHANGE)){
                updateChat();
            }
        }
    }

    /**
     * Each call queues a separate full rebuild, so bursts of broadcasts can run several rebuilds
     * in turn, and the last one posted wins.
     */
    private void updateChat() {
        IMThreadPoolExecutor.getInstance().execute(updateRunnable);
    }
}
