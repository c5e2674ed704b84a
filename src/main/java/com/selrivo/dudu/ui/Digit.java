package com.selrivo.dudu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.selrivo.dudu.linphone.YunphoneManager;

import org.linphone.core.LinphoneCore;

/**
 * 拨号盘按键：点击时把按键字符追加到号码框，通话中按 DTMF 发送
 */
public class Digit extends Button implements AddressTextBinder, View.OnClickListener {

    private AddressText addressText;
    private View targetView;
    private boolean playDtmf;

    public Digit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setPlayDtmf(boolean playDtmf) {
        this.playDtmf = playDtmf;
    }

    @Override
    public void bind(AddressText addressText, View eraseButton) {
        this.addressText = addressText;
        this.targetView = eraseButton;
    }

    @Override
    public void onClick(View v) {
        CharSequence text = getText();
        if (text.length() == 0) {
            return;
        }
        char digit = text.charAt(0);
        if (addressText != null) {
            addressText.getEditableText().append(digit);
            targetView.setVisibility(View.VISIBLE);
        }
        LinphoneCore lc = YunphoneManager.getCoreOrNull();
        if (playDtmf && lc != null && lc.isIncall()) {
            lc.sendDtmf(digit);
        }
    }
}
