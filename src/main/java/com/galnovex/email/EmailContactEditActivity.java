/*
 * Edits an existing contact's nickname or adds a new contact, chosen by the TYPE extra: 1 adds,
 * anything else edits, with 2 as the default. In edit mode the address is locked. Saving derives
 * logo and sort letters from the nickname, writes the contact on a background thread, and returns
 * it to the caller with RESULT_OK. In add mode, an empty address shows a prompt dialog and an
 * address already in MailDBHelper shows a toast. Otherwise a new contact tied to the current from
 * address is saved before EventUpdateDB is posted.
 */
package com.galnovex.email;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.email.bean.EventUpdateDB;
import com.galnovex.email.bean.MailApp;
import com.galnovex.chaoke.base.esn.view.TextViewPlus;
import com.galnovex.email.db.EmailContact;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.utils.EmailContactUtil;
import com.galnovex.email.utils.EmailTools;
import com.galnovex.email.utils.StringUtils;
import com.galnovex.email.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 邮箱联系人编辑界面
 */
public class EmailContactEditActivity extends SecondTitleActivity implements View.OnClickListener {

    private TextViewPlus back;
    private EditText et_item1, et_item2;
    private EmailContact emailContact;
    // 1-新增联系人，2-编辑联系人
    private static int TYPE = 2;
    private TextView mRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_contact_edit);
        // TYPE is static, so it holds the mode of the most recent launch. Any value other than 1
        // takes the edit branch here, but onClick saves only for 1 or 2.
        TYPE = getIntent().getIntExtra("TYPE", 2);
        initView();

        if (TYPE == 1) {
            initEdit();
        } else {
            emailContact = (EmailContact) getIntent().getSerializableExtra("CONTACT");
            if (null == emailContact) {
                return;
            }
            bindView();
        }
    }

    /**
     * Add mode enables and focuses the address field and shows the keyboard. Back gets this
     * listener only here; the save view already has it from initView.
     */
    private void initEdit() {
        setTitle(getString(R.string.email_add_contact));
        et_item1.setEnabled(true);
        et_item1.setFocusable(true);
        et_item1.requestFocus();
        EmailTools.showSoftInput(this);

        et_item1.setHint(getString(R.string.email_input_email_hint));
        et_item2.setHint(getString(R.string.email_input_nickname_hint));

        setOnClickListenerForView(new View[]{back, mRight}, this);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView item1 = (TextView) findViewById(R.id.title);
        et_item1 = (EditText) findViewById(R.id.et_item1);
        et_item2 = (EditText) findViewById(R.id.et_item2);
        mRight = (TextView) findViewById(R.id.right);
        back = (TextViewPlus) findViewById(R.id.back);

        item1.setText(getString(R.string.email_edit_contact));

        mRight = (TextView) findViewById(R.id.right);
        mRight.setTextColor(Util.getMColor(getResources(), R.color.album_text_enable));
        mRight.setVisibility(View.VISIBLE);
        mRight.setText(getResources().getString(R.string.email_save));
        mRight.setOnClickListener(this);
    }


    private void bindView() {
        // The address field is disabled and unfocusable so only the nickname can change. Focus
        // goes to the nickname field.
        et_item1.setEnabled(false);
        et_item1.setFocusable(false);
        et_item2.requestFocus();
        String s = emailContact.getNickName();
        if (!StringUtils.isNullOrEmpty(s)) {
            et_item2.setText(s);
        }
        s = emailContact.getEmail();
        if (!StringUtils.isNullOrEmpty(s)) {
            et_item1.setText(s);
        }
        EmailTools.showSoftInput(EmailContactEditActivity.this);
    }

    /**
     * The OK button only dismisses the dialog; the screen stays open for correction.
     */
    private void showNotEmailDialog() {
        new CustomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.mail_prompt))
                .setMessage(getString(R.string.email_input_email2))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                }).create().show();
    }

    private String getTextFromEditText(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Writes the contact on a new thread and posts EventUpdateDB from that thread. The caller
     * finishes without waiting, so subscribers may reload after this screen is gone.
     */
    private void upDB() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MailDBHelper.getInstance().updateContact(emailContact);
                EventBus.getDefault().post(new EventUpdateDB(true));
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.right) {
            if (TYPE == 2) {
                String nickname = et_item2.getText().toString().trim();
                // Logo and sort letters are recomputed from the new nickname, so the detail logo
                // and list order follow it.
                emailContact.setNickName(nickname);
                emailContact.setLogo(EmailContactUtil.getLogoLettersFromNiCkName(nickname));
                emailContact.setSortLetters(EmailContactUtil.getSortLettersFromNiCkName(nickname));
                upDB();
                // The updated contact goes back under CONTACT, where EmailContactDetailActivity
                // reads it for request code 1.
                Intent intent = new Intent(EmailContactEditActivity.this, EmailContactDetailActivity.class);
                intent.putExtra("CONTACT", emailContact);
                setResult(RESULT_OK, intent);
                finish();
            } else if (TYPE == 1) {
                String nickname = getTextFromEditText(et_item2);
                // Both values are trimmed, and only the address must be non-empty, so a new
                // contact may have an empty nickname.
                String email = getTextFromEditText(et_item1);
                if (StringUtils.isNullOrEmpty(email)) {
                    showNotEmailDialog();
                } else {
                    // The lookup by address prevents duplicates; an existing match keeps the
                    // screen open with a toast.
                    emailContact = MailDBHelper.getInstance().getEmailContactByEmail(email);
                    if (null == emailContact) {
                        emailContact = EmailContactUtil.createEmailContact(nickname, email);
                        // Links the contact to the from address of MailApp.info, the shared object
                        // BindMailActivity creates when absent.
                        emailContact.setEmailUserName(MailApp.info.getFromAddress());
                        // Unlike edit mode, the add path saves on the UI thread before posting the
                        // event and closing.
                        MailDBHelper.getInstance().saveContact(emailContact);
                        EventBus.getDefault().post(new EventUpdateDB(true));
                        finish();
                    } else {
                        ToastUtils.showLong(EmailContactEditActivity.this, getString(R.string.email_contact_already_exist));
                    }
                }
            }
        }
    }
}
