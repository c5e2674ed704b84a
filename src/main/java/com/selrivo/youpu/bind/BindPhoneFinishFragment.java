/*
 * Shows the confirmation after a phone number is bound. The number from the arguments is formatted
 * into a message, and the "dudu" action changes the button text and shows an extra hint. Pressing
 * the button reports onBindFinishClick to the host activity.
 */
package com.selrivo.youpu.bind;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrivo.youpu.R;

/**
 * @Description： // 完成绑定界面
 */
public class BindPhoneFinishFragment extends BindActionFragment{
    public View initView(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.layout_phone_bind_finish, null);
        Button btnFinish = (Button)view.findViewById(R.id.bind_phone_success);
        TextView tvPhone = (TextView)view.findViewById(R.id.bind_phone);
        TextView tvHint = (TextView)view.findViewById(R.id.bind_success_content);
        // getArguments must be non-null here. A missing phone_number is formatted into the message
        // as the text null.
        String telNumber = this.getArguments().getString("phone_number");
        String action = this.getArguments().getString("action");
        // Calling equals on the literal handles a null action. Any value other than "dudu" gets
        // the finish text and a hidden hint.
        if ("dudu".equals(action))
            btnFinish.setText(getString(R.string.ckp_call));
        else
            btnFinish.setText(getString(R.string.bind_phone_finish));
        tvHint.setVisibility("dudu".equals(action) ? View.VISIBLE : View.GONE);
        tvPhone.setText(String.format(getString(R.string.phone_bound), telNumber));
        // The fragment itself is the click listener, so clicks arrive in onClick below.
        btnFinish.setOnClickListener(this);
        return view;
    }

    public void onClick(View view)
    {
        // The base handling runs first. Only the finish button's id then triggers the host
        // callback.
        super.onClick(view);
        if (view.getId() == R.id.bind_phone_success)
        {
            this.listener3.onBindFinishClick();
            return;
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
