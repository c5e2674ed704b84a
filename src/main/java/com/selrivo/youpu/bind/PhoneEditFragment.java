/*
 * Collects a phone number and country code. The edit_phone_type argument selects bind (1), change
 * (2), or a direct-submit mode (any other value). A watcher enables the next button once the input
 * is non-empty. On click, the button either submits the number or asks the host to send a code. In
 * the user_info flow it sends an agreed flag when the tip checkbox is selected. The country code
 * starts from the arguments, or a default string, and is replaced by whatever
 * SelectCountryCodeActivity returns.
 */
package com.selrivo.youpu.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SelectCountryCodeActivity;
import com.galnovex.chaoke.base.esn.view.NavBar;

/**
 * @Description： // 绑定手机号(编辑输入手机号界面)
 */
public class PhoneEditFragment extends BindActionFragment{
    /**
     * Request code passed when starting the country picker.
     */
    private static int REQUEST_COUNTRY_CODE = 1;

    private int phoneEditType;
    private EditText phoneInput;
    private Button nextButton;
    private TextView countryCodeText;
    /**
     * Replaced in initView by the argument or the default_code string, so "86" is only the value
     * before the view is built.
     */
    private String countryCode = "86";
    private String action;
    private LinearLayout changeTipsLayout;
    /**
     * Checkbox image whose selected state is stored as a Boolean tag; a null tag counts as not
     * selected.
     */
    private ImageView selectTipsImage;

    private TextWatcher phoneWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable)
        {
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence text, int start, int before, int count)
        {
            // Any character, even a space, enables the button. Clearing the field disables it
            // again.
            nextButton.setEnabled(text.length() > 0);
        }
    };

    public View initView(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.layout_phone_edit, null);
        this.countryCodeText = (TextView)view.findViewById(R.id.country_code);
        this.nextButton = ((Button)view.findViewById(R.id.next_step));
        this.phoneInput = ((EditText)view.findViewById(R.id.phone));
        NavBar navBar = (NavBar)view.findViewById(R.id.nav_bar);
        changeTipsLayout = (LinearLayout) view.findViewById(R.id.ll_change_phone_tips);
        selectTipsImage = (ImageView) view.findViewById(R.id.iv_select_tips);
        this.nextButton.setOnClickListener(this);
        selectTipsImage.setOnClickListener(this);
        Bundle arguments = getArguments();
        // This local shadows the field; the field gets either this value or the default_code
        // string when it is empty.
        String countryCode = arguments.getString(SelectCountryCodeActivity.countryCodeExtra);
        this.countryCode = (TextUtils.isEmpty(countryCode) ? getString(R.string.default_code) : countryCode);
        this.countryCodeText.setText(String.format(getString(R.string.code_format), this.countryCode));
        TextView topTips = (TextView)view.findViewById(R.id.edit_phone_tip);
        String phoneNumber = arguments.getString("edit_phone_bound");
        String title;

        this.phoneEditType = arguments.getInt("edit_phone_type");
        this.action = arguments.getString("action");
        if (this.phoneEditType == 1)
        {
            title = getString(R.string.bind_phone);
            this.nextButton.setText(R.string.next_step);
            // In bind mode the pay_bind action picks a different tip text; any other action,
            // including null, uses the second tip.
            if (TextUtils.equals("pay_bind",action))
                topTips.setText(R.string.bind_phone_tip3);
            else
                topTips.setText(R.string.bind_phone_tip2);
        }
        else if (this.phoneEditType == 2)
        {
            // In the user_info flow the tip row is hidden and the box is preselected. As a result,
            // the next click always takes the agreed path.
            if ("user_info".equals(action)) {
                // 更换手机，直接隐藏显示提示“是否绑定原手机消息”节点
                changeTipsLayout.setVisibility(View.GONE);
                selectTipsImage.setTag(true);
                selectTipsImage.setImageResource(R.drawable.icon_selected);
            }
            title = getString(R.string.update_phone);
            this.nextButton.setText(R.string.next_step);
            topTips.setText(String.format(getString(R.string.update_phone_tip2), phoneNumber));
        }
        else
        {
            title = getString(R.string.change_phone);
            this.nextButton.setText(R.string.bind_phone_finish);
        }
        navBar.setTitle(title);
        this.phoneInput.addTextChangedListener(this.phoneWatcher);
        view.findViewById(R.id.ll_country_code).setOnClickListener(this);
        return view;
    }

    public void onClick(View view)
    {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.next_step)
        {
            // Type 3 submits the number directly; no code is requested.
            if (this.phoneEditType == 3)
                this.listener3.onSubmitPhone(this.phoneInput.getText().toString(), this.countryCode);
            else {
                // The agreed callback needs both the user_info action and a true tag. In another
                // flow, a checked box still sends the plain request.
                if (("user_info".equals(action)) && (selectTipsImage.getTag() != null) && ((Boolean) selectTipsImage.getTag())) {
                    this.listener3.onSendPhoneCodeAgreed(this.phoneEditType, this.phoneInput.getText().toString(), this.countryCode, true);
                } else {
                    this.listener3.onSendPhoneCode(this.phoneEditType, this.phoneInput.getText().toString(), this.countryCode);
                }
            }
        }
        else if (id == R.id.ll_country_code)
        {
            // Started from the fragment, so the result arrives in this fragment's
            // onActivityResult.
            if (getActivity() != null)
                startActivityForResult(new Intent(getActivity(), SelectCountryCodeActivity.class), REQUEST_COUNTRY_CODE);
        } else if (id == R.id.iv_select_tips) {
            // 切换选中状态
            if ((selectTipsImage.getTag() != null) && ((Boolean) selectTipsImage.getTag())) {
                selectTipsImage.setTag(false);
                selectTipsImage.setImageResource(R.drawable.icon_wait_select);
            } else {
                selectTipsImage.setTag(true);
                selectTipsImage.setImageResource(R.drawable.icon_selected);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked code is shown whenever the result is OK with data. If the extra is absent,
        // the code becomes null and is formatted as the text null.
        if ((resultCode == Activity.RESULT_OK) && (data != null))
        {
            this.countryCode = data.getStringExtra(SelectCountryCodeActivity.countryCodeExtra);
            this.countryCodeText.setText(String.format(getString(R.string.code_format), this.countryCode));
        }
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
