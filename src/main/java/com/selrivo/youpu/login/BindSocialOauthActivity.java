/*
 * Shows the name and avatar of a social account passed in by the launching screen and offers two
 * ways forward: bind it or register a new account. Bind returns the name, openid and platform
 * extras to the caller as RESULT_OK and closes. Register passes the same three extras on to
 * RegActivity and also closes. Clicks reach onClick only after ForwardingClickListener has let
 * them through AntiFastClickListener.
 */
package com.selrivo.youpu.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.reg.RegActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;

public class BindSocialOauthActivity extends MFragmentActivity implements View.OnClickListener{

    private ImageView avatarView;
    private TextView nameView;
    /**
     * One shared instance serves the nav bar, bind and register views, so all three pass through
     * the same onValidClick filtering.
     */
    private ForwardingClickListener clickListener;
    private String socialName;
    private String socialOpenId;
    private String socialPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bind_social);

        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        nameView = (TextView) findViewById(R.id.name_tv);

        clickListener = new ForwardingClickListener(this);
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);

        findViewById(R.id.bind_bt).setOnClickListener(clickListener);
        findViewById(R.id.register_bt).setOnClickListener(clickListener);

        // The extras are kept in fields because the bind and register branches of onClick both
        // need them later. A missing extra is stored as null.
        Intent intent = getIntent();
        socialName = intent.getStringExtra("social_name");
        String socialAvatar = intent.getStringExtra("social_headimagurl");
        socialOpenId = intent.getStringExtra("social_openid");
        socialPlatform = intent.getStringExtra("social_platform");

        LoadImageUtils.getInstance().loadAvatar(socialName, socialAvatar, avatarView);
        nameView.setText(socialName);
    }
    /**
     * Puts AntiFastClickListener's onValidClick in front of an ordinary View.OnClickListener. If
     * the delegate is null, valid clicks are dropped.
     */
    class ForwardingClickListener extends AntiFastClickListener {
        View.OnClickListener delegate;

        public ForwardingClickListener(View.OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        protected void onValidClick(View view) {
            if (delegate != null) {
                delegate.onClick(view);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_bt:
                onBackPressed();
                break;
            case R.id.bind_bt:
                // The result uses the same three keys the activity was started with, so the caller
                // reads them back under names it already knows.
                Intent intent = new Intent();
                intent.putExtra("social_name", socialName);
                intent.putExtra("social_openid", socialOpenId);
                intent.putExtra("social_platform", socialPlatform);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.register_bt:
                Intent intent1 = new Intent(this, RegActivity.class);
                intent1.putExtra("social_name", socialName);
                intent1.putExtra("social_openid", socialOpenId);
                intent1.putExtra("social_platform", socialPlatform);
                startActivity(intent1);
                // Finishing after starting RegActivity takes this chooser off the back stack, so
                // leaving registration does not return here.
                finish();
                break;
        }
    }
}
