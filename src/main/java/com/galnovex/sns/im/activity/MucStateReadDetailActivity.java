package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.message.YYMucMessageDetail;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.adapter.MucStateReadDetailAdapter;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群消息的已读、未读成员
 */
public class MucStateReadDetailActivity extends SimpleTopbarActivity {

    public final static String CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
    public final static String MESSAGE_PID = "MESSAGE_PID";
    public final static String TITLE = "TITLE";
    public final static String COUNT = "COUNT";

    private TextView unreadTab;
    private TextView readTab;
    private MucStateReadDetailAdapter adapter;

    private final List<IUser> readMembers = new ArrayList<>();
    private final List<IUser> unreadMembers = new ArrayList<>();
    /** 当前显示未读页 */
    private boolean showUnread = true;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_muc_state_read_detail);
        unreadTab = (TextView) findViewById(R.id.muc_unread_tab);
        readTab = (TextView) findViewById(R.id.muc_read_tab);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new MucStateReadDetailAdapter(this);
        listView.setAdapter(adapter);
        unreadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnread = true;
                updateView();
            }
        });
        readTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnread = false;
                updateView();
            }
        });
        updateView();
        loadReadState();
    }

    @Override
    protected Object getTopbarTitle() {
        return getIntent().getStringExtra(TITLE);
    }

    @Override
    protected void onPause() {
        // 返回聊天页时刷新已读数
        setResult(RESULT_OK, new Intent());
        super.onPause();
    }

    private String getChatGroupId() {
        return getIntent().getStringExtra(CHAT_GROUP_ID);
    }

    private void loadReadState() {
        showProgressDialog("");
        MessageHandler.getInstance().loadMucReadStateDetail(getChatGroupId(), getIntent().getStringExtra(MESSAGE_PID),
                new YYIMCallBack<YYMucMessageDetail>() {
                    @Override
                    public void onSuccess(YYMucMessageDetail detail) {
                        final List<IUser> read = toMembers(detail != null ? detail.getReadList() : null);
                        final List<IUser> unread = toMembers(detail != null ? detail.getUnreadList() : null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                readMembers.clear();
                                readMembers.addAll(read);
                                unreadMembers.clear();
                                unreadMembers.addAll(unread);
                                updateView();
                            }
                        });
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                ToastUtil.showShort(MucStateReadDetailActivity.this, R.string.request_failed);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
    }

    /** 成员 id 换成群成员，查不到的成员略去 */
    private List<IUser> toMembers(List<String> ids) {
        List<IUser> members = new ArrayList<>();
        if (ids == null) {
            return members;
        }
        for (String id : ids) {
            YYChatGroupMember member = YYIMChatManager.getInstance()
                    .getGroupMemberByGroupIdAndMemberId(getChatGroupId(), JUMPHelper.getBareId(id));
            if (member != null) {
                members.add(member);
            }
        }
        IMHelper.sortUser(members);
        return members;
    }

    private void updateView() {
        unreadTab.setText(getString(R.string.muc_unread_count, unreadMembers.size()));
        readTab.setText(getString(R.string.muc_read_count, readMembers.size()));
        unreadTab.setSelected(showUnread);
        readTab.setSelected(!showUnread);
        adapter.setList(new ArrayList<>(showUnread ? unreadMembers : readMembers));
        adapter.notifyDataSetChanged();
    }
}
