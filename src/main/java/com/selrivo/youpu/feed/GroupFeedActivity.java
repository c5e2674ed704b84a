/*
 * Hosts a GroupFeedFragment in a container view. start puts the group and cross-space ids into the
 * intent, and init binds the layout and passes both ids to the fragment as arguments, each falling
 * back to 0 when absent. A click that reaches the listener as nav_left_bt goes back.
 */
package com.selrivo.youpu.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.R;
import com.selrivo.youpu.binding.BaseFragmentContainerBinding;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;

public class GroupFeedActivity extends MFragmentActivity2 {
    private BaseFragmentContainerBinding binding;
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override protected void onValidClick(View v) {
            // The listener is attached to the nav bar itself, so it acts only when the clicked
            // view has the id nav_left_bt.
            if (v.getId() == R.id.nav_left_bt)
                onBackPressed();
        }
    };

    @Override protected void init(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_group_feed);
        binding.navBar.setOnClickListener(clickListener);
        addFeedFragment();
    }

    private void addFeedFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("group_id", getIntent().getIntExtra("group_id", 0));
        bundle.putInt("crossSpaceId", getIntent().getIntExtra("crossSpaceId", 0));
        GroupFeedFragment fragment = new GroupFeedFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container before adding this one.
        transaction.replace(R.id.fragment_container, fragment, null);
        transaction.commit();
    }

    public static void start(Activity activity, int groupId, int crossSpaceId) {
        // A null activity makes the call return quietly without starting anything.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GroupFeedActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("crossSpaceId", crossSpaceId);
        activity.startActivity(intent);
    }
}
