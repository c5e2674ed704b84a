package com.galnovex.chaoke.base.esn;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galnovex.chaoke.base.esn.inject.ThemeInjectManager;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;

public abstract class BaseActivity extends Activity {
    private boolean mSetStatusBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeInjectManager.getInstance().applyTheme(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mSetStatusBar) {
            setStatusBar();
            mSetStatusBar=true;
        }
    }


    @Override
    protected void onDestroy() {
        InputMethodUtil.fixInputMethodManagerLeak(this);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    protected void setStatusBar(){
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上
                StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.main_content_bg));
                StatusBarUtil.setLightMode(this,false);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <Build.VERSION_CODES.M) {//sdk>=19且<6.0
                StatusBarUtil.setColor(this, getResources().getColor(R.color.main_content_bg), 90);
            }
    }
}
