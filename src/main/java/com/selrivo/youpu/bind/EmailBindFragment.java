/*
 * Lets the user enter an email address to bind it, update it, or finish a third mode. The mode
 * comes from the edit_email_type argument. The last submitted email prefills the input. A watcher
 * then switches two tips and the button text depending on whether the typed text still matches
 * that email. The next button passes the address to listener2, either to verify it (type 3) or to
 * send a code with the type. onCountDownMessage turns the same button into a disabled countdown
 * and later restores it.
 */
package com.selrivo.youpu.bind;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * @Description： // 邮箱绑定界面
 */
public class EmailBindFragment extends BindEmailBaseFragment
{
    private EditText emailInput;
    private Button nextButton;
    /**
     * 1 is bind, 2 is update, and any other value uses the change texts. In onClick, only 3 takes
     * the verify path.
     */
    private int editEmailType;
    private TextView notVerifyTip;
    private TextView newVerifyTip;
    /**
     * Email submitted earlier but not yet verified. Empty or null means no earlier attempt, and
     * then the tips stay hidden.
     */
    private String lastEmail;
    private TextWatcher emailTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable)
        {
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence text, int start, int before, int count)
        {
            if (!TextUtils.isEmpty(EmailBindFragment.this.lastEmail))
            {
                if (TextUtils.equals(text, EmailBindFragment.this.lastEmail))
                {
                    EmailBindFragment.this.notVerifyTip.setVisibility(View.VISIBLE);
                    EmailBindFragment.this.newVerifyTip.setVisibility(View.GONE);
                    EmailBindFragment.this.nextButton.setText(R.string.resend_msg);
                    return;
                }
                EmailBindFragment.this.notVerifyTip.setVisibility(View.GONE);
                EmailBindFragment.this.newVerifyTip.setVisibility(View.VISIBLE);
                EmailBindFragment.this.nextButton.setText(R.string.next_step);
                return;
            }
            // With no earlier email, both tips are hidden and the button text is left as it was.
            EmailBindFragment.this.notVerifyTip.setVisibility(View.GONE);
            EmailBindFragment.this.newVerifyTip.setVisibility(View.GONE);
        }
    };

    public View initView(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.layout_email_edit, null);
        this.emailInput = ((EditText)view.findViewById(R.id.email));
        Bundle arguments = getArguments();
        this.editEmailType = arguments.getInt("edit_email_type");
        this.lastEmail = arguments.getString("last_email");
        // bound_email is used only in the update-mode tip text.
        String email = arguments.getString("bound_email");
        // The prefill is set before the watcher is attached, so it does not trigger the watcher.
        // The initial tip visibility is therefore set explicitly just below.
        this.emailInput.setText(this.lastEmail);
        this.notVerifyTip = ((TextView)view.findViewById(R.id.email_not_verify_tip));
        this.newVerifyTip = ((TextView)view.findViewById(R.id.email_new_verify_tip));
        this.notVerifyTip.setVisibility(TextUtils.isEmpty(this.lastEmail) ? View.GONE : View.VISIBLE);
        this.emailInput.addTextChangedListener(this.emailTextWatcher);
        this.nextButton = ((Button)view.findViewById(R.id.next_step));
        this.nextButton.setOnClickListener(this);
        TextView topTips = (TextView)view.findViewById(R.id.edit_email_tip);
        String title;
        if (this.editEmailType == 1)
        {
            title = getString(R.string.bind_email);
            this.nextButton.setText(TextUtils.isEmpty(this.lastEmail) ? R.string.next_step : R.string.resend_email);
            topTips.setText(R.string.bind_email_tip);
        }
        else if (this.editEmailType == 2)
        {
            title = getString(R.string.update_email);
            this.nextButton.setText(TextUtils.isEmpty(this.lastEmail) ? R.string.next_step : R.string.resend_email);
            topTips.setText(String.format(getString(R.string.update_email_tip), email));
        } else
        {
            // This branch covers type 3 and any unexpected value; the button shows the finish text
            // instead of next or resend.
            title = getString(R.string.change_email);
            this.nextButton.setText(R.string.bind_phone_finish);
            topTips.setText(R.string.bind_email_tip);
        }
        ((NavBar)view.findViewById(R.id.nav_bar)).setTitle(title);
        return view;
    }

    public void onClick(View view)
    {
        super.onClick(view);
        if (view.getId() == R.id.next_step)
        {
            // The raw text is passed without trimming or format checks.
            if (this.editEmailType == 3)
            {
                this.listener2.onVerifyEmail(this.emailInput.getText().toString());
                return;
            }
            this.listener2.onSendCode(this.editEmailType, this.emailInput.getText().toString());
            return;
        }
    }

    public void onCountDownMessage(Message message)
    {
        // what 1 shows the countdown with arg1 and disables the button. what 0 leaves the switch
        // and falls through to the restore lines after it. Any other value is ignored.
        switch (message.what)
        {
            default:
                return;
            case 1:
                this.nextButton.setText(String.format(getString(R.string.resend_count_down), Integer.valueOf(message.arg1)));
                this.nextButton.setEnabled(false);
                return;
            case 0:
        }
        // Reached only from case 0; re-enables the button with the resend text.
        this.nextButton.setText(R.string.resend_email);
        this.nextButton.setEnabled(true);
    }

    public void initData()
    {
    }

    @Override
    protected boolean canBind()
    {
        return false;
    }
}
