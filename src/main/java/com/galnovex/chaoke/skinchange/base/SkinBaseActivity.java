package com.galnovex.chaoke.skinchange.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galnovex.chaoke.skinchange.SkinManager2;
import com.galnovex.chaoke.skinchange.listener.SkinChangeListener;

/**
 * Base of the app's activities for skinning: each one registers with SkinManager2 while it
 * exists, so a skin change reaches it through onSkinChange and its registered views are recoloured.
 */
public class SkinBaseActivity extends FragmentActivity implements SkinChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager2.getInstance().registerActivity(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager2.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

    /**
     * Called after a new skin is applied; pages that draw skin colours themselves override it.
     */
    @Override
    public void onSkinChange() {
    }
}
