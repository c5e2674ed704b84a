/*
 * Shows one invited user's name, phone and avatar, taken from an InviteUserData that the launching
 * intent carries under "invite_user_data". init reads that object into inviteData, fills the three
 * views and attaches one shared click listener to the avatar and the user row. The listener reads
 * inviteData again later to open either an image browser on the full-size avatar or the user's
 * profile page.
 */
package com.selrivo.youpu.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.vo.InviteUserData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteUserActivity extends MFragmentActivity2 {
    /**
     * Each branch reads inviteData, so the listener relies on init having already filled that
     * field.
     */
    private   AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.nav_left_bt:
                case R.id.nav_left_tv: {
                    onBackPressed();
                    break;
                }
                case R.id.avatar: {
                    // The browser gets a one-element list, so 0 is the only valid display index
                    // passed below.
                    List<Object> objects = new ArrayList<Object>();
                    objects.add(BitmapUtils.getOriginalImg(inviteData.getAvatar()));
                    intent.setClass(InviteUserActivity.this, ImageBrowserActivity.class);
                    intent.putExtra("key_all_model_files_info", (Serializable) objects);
                    intent.putExtra("key_current_display_index", 0);
                    intent.putExtra("extra_type", 4371);
                    startActivity(intent);
                    break;
                }
                case R.id.ll_user: {
                    RedirectHelper.startUserInfo(InviteUserActivity.this, inviteData.getId(), false, 0, "", false);
                    break;
                }
            }
        }
    };

    private InviteUserData inviteData;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_user);
        // The launching intent must carry this extra; if it is missing, inviteData stays null and
        // the setText calls below throw.
        inviteData = (InviteUserData) getIntent().getSerializableExtra("invite_user_data");
        ImageView avatarView = findViewById(R.id.avatar);
        TextView nameView = findViewById(R.id.tv_name);
        TextView phoneView = findViewById(R.id.tv_phone);
        nameView.setText(inviteData.getName());
        phoneView.setText(inviteData.getMobile_phone());
        LoadImageUtils.getInstance().loadAvatar(inviteData.getName(), inviteData.getAvatar(), avatarView);
        findViewById(R.id.ll_user).setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
    }

}
