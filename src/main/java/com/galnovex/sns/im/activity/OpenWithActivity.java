/*
 * Forwards the incoming external share intent, unchanged except for its target and flags, to
 * ShareActivity, then finishes itself.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;

/**支持外部分享，二级跳转类,转到ShareActivity
 */
public class OpenWithActivity extends MFragmentActivity2 {
    @Override
    protected void init(Bundle savedInstanceState) {
        try{
            Intent intent  = getIntent();
            // Retargeting the received intent carries its action, data and extras over to
            // ShareActivity.
            intent.setClass(this,ShareActivity.class);
            intent.addFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // On a SecurityException, this activity is finished from the catch block.
            finish();
        }catch (SecurityException e){
            e.printStackTrace();
            finish();
        }
    }
}
