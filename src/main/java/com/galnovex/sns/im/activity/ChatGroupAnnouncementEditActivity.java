package com.galnovex.sns.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.util.common.ToastUtil;

/**
 * 编辑群（团队）公告：保存后提交到服务器，成功即关闭
 */
public class ChatGroupAnnouncementEditActivity extends SimpleTopbarActivity {

    private EditText contentEdit;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chatgroup_announcement_edit);
        contentEdit = (EditText) findViewById(R.id.announcement_edit_content);
        String content = getIntent().getStringExtra("EXTRA_CONTENT");
        if (content != null) {
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        }
        findViewById(R.id.announcement_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected Object getTopbarTitle() {
        return getIntent().getStringExtra("EXTRA_TITLE");
    }

    private void save() {
        showProgressDialog("");
        ChatGroupHandler.getInstance().editChatGroupAnnouncement(getIntent().getStringExtra("EXTRA_CHATGROUP_ID"),
                contentEdit.getText().toString().trim(), new YYIMCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                ToastUtil.showShort(ChatGroupAnnouncementEditActivity.this, R.string.request_failed);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
    }
}
