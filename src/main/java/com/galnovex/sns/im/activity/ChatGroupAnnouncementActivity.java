package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.TimeUtil;

/**
 * 查看群（团队）公告：发布人、发布时间与内容；管理员可进入编辑
 */
public class ChatGroupAnnouncementActivity extends SimpleTopbarActivity {

    public static void start(Activity activity, String chatGroupId, String creator, long createTs,
                             String content, String title, boolean isAdmin) {
        Intent intent = new Intent(activity, ChatGroupAnnouncementActivity.class);
        intent.putExtra("EXTRA_CHATGROUP_ID", chatGroupId);
        intent.putExtra("EXTRA_CREATOR", creator);
        intent.putExtra("EXTRA_CREATE_TS", createTs);
        intent.putExtra("EXTRA_CONTENT", content);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_ADMIN", isAdmin);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chatgroup_announcement);
        final Intent intent = getIntent();
        String creator = intent.getStringExtra("EXTRA_CREATOR");
        YYUser user = TextUtils.isEmpty(creator) ? null : YYIMChatManager.getInstance().queryUser(creator);
        ((TextView) findViewById(R.id.announcement_creator)).setText(user != null ? user.getName() : creator);
        long createTs = intent.getLongExtra("EXTRA_CREATE_TS", 0);
        ((TextView) findViewById(R.id.announcement_time)).setText(createTs > 0 ? TimeUtil.parseTimeFully(createTs) : "");
        ((TextView) findViewById(R.id.announcement_content)).setText(intent.getStringExtra("EXTRA_CONTENT"));
        View edit = findViewById(R.id.announcement_edit);
        edit.setVisibility(intent.getBooleanExtra("EXTRA_ADMIN", false) ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editIntent = new Intent(ChatGroupAnnouncementActivity.this, ChatGroupAnnouncementEditActivity.class);
                editIntent.putExtras(intent);
                startActivity(editIntent);
                finish();
            }
        });
    }

    @Override
    protected Object getTopbarTitle() {
        return getIntent().getStringExtra("EXTRA_TITLE");
    }
}
