package com.galnovex.email;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.email.bean.MailAttachmentModel;
import com.galnovex.email.bean.MailReceiver;
import com.galnovex.email.utils.FileConfig;
import com.galnovex.email.utils.IOUtil;
import com.galnovex.email.utils.MailHelper;

import java.io.File;
import java.io.InputStream;

/**
 * One attachment of a received mail: its name and size, and a button that opens it with another
 * app. An attachment that is not saved yet is first downloaded from the mail (MESSAGE_ID) into
 * the attachment folder.
 */
public class MailAttachmentShowActivity extends SecondTitleActivity {

    private MailAttachmentModel attachment;
    private String messageId;
    private Button openButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        attachment = (MailAttachmentModel) getIntent().getSerializableExtra("ATTACHMENT");
        messageId = getIntent().getStringExtra("MESSAGE_ID");
        setTitle(attachment.getFileName());

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(attachment.getFileName() + "  " + attachment.getFileSize() + "K");
        openButton = new Button(this);
        openButton.setText(android.R.string.ok);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachment();
            }
        });
        content.addView(name);
        content.addView(openButton);
        mSecondTitleLayout.addView(content);
    }

    private File localFile() {
        if (attachment.getFilePath() != null && new File(attachment.getFilePath()).exists()) {
            return new File(attachment.getFilePath());
        }
        return new File(FileConfig.EMAIL_ATTACHMENT, attachment.getFileName());
    }

    private void openAttachment() {
        final File file = localFile();
        if (file.exists()) {
            open(file);
            return;
        }
        openButton.setEnabled(false);
        showProgressDialog(getString(R.string.email_loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    MailReceiver receiver = MailHelper.getInstance().getPop3MailById(messageId);
                    InputStream is = receiver == null ? null : receiver.searchAttachment(attachment.getFileName());
                    if (is != null) {
                        IOUtil.stream2file(is, file.getAbsolutePath());
                        saved = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean ok = saved;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeProgressDialog();
                        openButton.setEnabled(true);
                        if (ok) {
                            open(file);
                        } else {
                            ToastUtil.showShortToast(MailAttachmentShowActivity.this, getString(R.string.email_attachment_has_broken));
                        }
                    }
                });
            }
        }).start();
    }

    private void open(File file) {
        try {
            startActivity(FileUtil.openFile(file.getAbsolutePath()));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast(this, getString(R.string.email_attachment_has_broken));
        }
    }
}
