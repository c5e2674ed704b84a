package com.galnovex.sns.im.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseFragment;

/**
 * 二维码无效（过期或群已解散）时显示的提示页
 */
public class ChatGroupQRcodeErrorFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qrcode_error;
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        TextView errorTip = (TextView) view.findViewById(R.id.qrcode_error_tip);
        errorTip.setText(R.string.im_qrcode_invalid);
    }
}
