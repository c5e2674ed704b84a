/*
 * Shows a mail contact passed as a serializable CONTACT extra: a coloured letter logo, nickname
 * and address, with edit, compose and delete actions. Editing opens EmailContactEditActivity for a
 * result and refreshes the nickname and logo from the contact it returns. Composing opens
 * NewEmailActivity with the contact and TYPE 7. Deleting removes the contact through MailDBHelper,
 * posts EventUpdateDB so subscribers reload, and closes.
 */
package com.galnovex.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.email.bean.EventUpdateDB;
import com.galnovex.chaoke.base.esn.view.CharacterView;
import com.galnovex.chaoke.base.esn.view.TextViewPlus;
import com.galnovex.email.db.EmailContact;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.utils.StringUtils;
import com.galnovex.email.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 联系人详情界面
 */
public class EmailContactDetailActivity extends SecondTitleActivity implements View.OnClickListener {

    private CharacterView logo_text;
    private TextView tv_userName, tv_userEmail;
    private TextViewPlus back;
    private EmailContact emailContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_contact_detail);
        emailContact = (EmailContact) getIntent().getSerializableExtra("CONTACT");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        logo_text = (CharacterView) findViewById(R.id.logo_text);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_userEmail = (TextView) findViewById(R.id.tv_userEmail);
        back = (TextViewPlus) findViewById(R.id.back);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        TextView tv_item1 = (TextView) findViewById(R.id.tv_item1);
        Button btn = (Button) findViewById(R.id.btn_delect);
        // All four views share this activity's onClick, which dispatches by view id.
        setOnClickListenerForView(new View[]{btn, back, tv_right, tv_item1}, this);
    }

    private void initData() {
        // Without a CONTACT extra, nothing is bound and the views keep their layout content.
        if (null == emailContact) {
            return;
        }
        String logo, nickname, email;
        // A stored colour of 0 counts as unset and falls back to R.color.blue. Any other value is
        // passed to Util.getMColor as a colour resource id.
        int logoColor = emailContact.getLogoColor() == 0 ? R.color.blue : emailContact.getLogoColor();
        // Null or empty text becomes an empty string, so each view is given text rather than null.
        logo = (StringUtils.isNullOrEmpty(emailContact.getLogo())) ? "" : emailContact.getLogo();
        nickname = (StringUtils.isNullOrEmpty(emailContact.getNickName())) ? "" : emailContact.getNickName();
        email = (StringUtils.isNullOrEmpty(emailContact.getEmail())) ? "" : emailContact.getEmail();
        bindView(logoColor, logo, nickname, email);
    }

    private void bindView(int logoColor, String logo, String nickname, String email) {
        back.setDrawable(0, R.drawable.icon_email_white_arrow);
        logo_text.setBackgroundColor(Util.getMColor(getResources(), logoColor));
        logo_text.setTitleText(logo);
        tv_userName.setText(nickname);
        tv_userEmail.setText(email);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the edit launch in onClick. Only RESULT_OK with a non-null intent
        // refreshes the view.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            emailContact = (EmailContact) data.getSerializableExtra("CONTACT");
            // Only nickname and logo are refreshed, since the edit screen keeps the address
            // locked. The logo colour is left as it was.
            tv_userName.setText(emailContact.getNickName());
            logo_text.setTitleText(emailContact.getLogo());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_right) {
            Intent cintent = new Intent(EmailContactDetailActivity.this, EmailContactEditActivity.class);
            cintent.putExtra("CONTACT", emailContact);
            startActivityForResult(cintent, 1);
        } else if (id == R.id.tv_item1) {
            Intent intent = new Intent(EmailContactDetailActivity.this, NewEmailActivity.class);
            intent.putExtra("CONTACT", emailContact);
            intent.putExtra("TYPE", 7);
            startActivity(intent);
        } else if (id == R.id.btn_delect) {
            // The delete runs on the UI thread before the toast and the update event.
            MailDBHelper.getInstance().deleteContact(emailContact);
            ToastUtils.showShort(EmailContactDetailActivity.this, getString(R.string.email_has_delete_contact));
            EventBus.getDefault().post(new EventUpdateDB(true));
            finish();
        }
    }
}
