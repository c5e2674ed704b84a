/*
 * Hosts a PictureWallFragment for one chat group and keeps a selection-mode flag in step between
 * the top bar and the fragment. start puts the group id and type into the intent, and init copies
 * both into the fragment's arguments under the same keys. onSelect pushes a new selection state
 * into the fragment, then asks the top bar to redraw its right-hand function view.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.PictureWallFragment;
import com.galnovex.sns.im.ui.component.topbar.PictureRightFunc;

public class PictureWallActivity extends SimpleTopbarActivity {

    private PictureWallFragment pictureWallFragment;
    /**
     * Starts false and changes only through onSelect; isSelect reads it back.
     */
    boolean isSelect = false;

    /**
     * The extra keys written here must match the ones read in getChatGroupId and getChatGroupType,
     * or the fragment gets null arguments.
     */
    public static void start(Context context, String msgHandlerId,String chatGroupType) {
        Intent intent = new Intent(context, PictureWallActivity.class);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", msgHandlerId);
        intent.putExtra("EXTRA_CHAT_GROUP_TYPE",chatGroupType);
        context.startActivity(intent);
    }

    @Override
    protected Object getTopbarTitle() {
        return getString(R.string.chat_picture_wall_image);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_picture_wall);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        pictureWallFragment = new PictureWallFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CHAT_GROUP_ID",getChatGroupId());
        bundle.putString("EXTRA_CHAT_GROUP_TYPE",getChatGroupType());
        pictureWallFragment.setArguments(bundle);
        transaction.replace(R.id.container, pictureWallFragment, PictureWallFragment.class.getSimpleName());
        transaction.commit();
    }

    public void onSelect(boolean isSelect) {
        this.isSelect = isSelect;
        // Needs init to have run first, because the fragment field is assigned there.
        pictureWallFragment.setSelectMode(isSelect);
        refreshFuncView();
    }

    public boolean isSelect() {
        return isSelect;
    }

    @Override
    protected Class<?>[] getTopbarRightFuncArray() {
        return new Class<?>[]{PictureRightFunc.class};
    }

    public String getChatGroupId() {
        return getIntent().getStringExtra("EXTRA_CHAT_GROUP_ID");
    }
    public String getChatGroupType() {
        return getIntent().getStringExtra("EXTRA_CHAT_GROUP_TYPE");
    }
}
