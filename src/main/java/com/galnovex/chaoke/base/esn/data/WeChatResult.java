package com.galnovex.chaoke.base.esn.data;

import android.content.Intent;

/**
 * 微信回调页收到的结果 (原样带回 Intent)。
 */
public class WeChatResult {

    public Intent intent;

    public WeChatResult(Intent intent) {
        this.intent = intent;
    }
}
