/*
 * Shows the file list of one group by hosting a FileListFragment. startActivity puts the group id
 * into the intent under "group_id", and init copies it into the fragment's arguments under the
 * same key before placing the fragment in fragment_container.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.FileListFragment;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.databinding.ActivityGroupFileListBinding;

/**
 * 群文件
 */
public class GroupFileListActivity extends BaseActivity {

  public static void startActivity(Activity activity, String groupId) {
    Intent intent = new Intent(activity, GroupFileListActivity.class);
    intent.putExtra("group_id", groupId);
    activity.startActivity(intent);
  }

  private ActivityGroupFileListBinding mBinding;

  private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
    @Override
    protected void onValidClick(View v) {
      // The listener sits on the whole nav bar, so this id check limits the action to the left
      // button, which goes back.
      if (v.getId() == R.id.nav_left_bt) {
        GroupFileListActivity.this.onBackPressed();
      }
    }
  };

  @Override
  protected void init(Bundle savedInstanceState) {
    mBinding = DataBindingUtil.setContentView(this, R.layout.activity_group_file_list);
    mBinding.navBar.setOnClickListener(mAntiFastClickListener);
    showFragment();
  }

  private void showFragment() {
    Bundle bundle = new Bundle();
    bundle.putString("group_id", getIntent().getStringExtra("group_id"));
    FileListFragment fileListFragment = new FileListFragment();
    fileListFragment.setArguments(bundle);

    final FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
    // replace leaves this fragment as the only one in the container.
    fragmentManager.replace(R.id.fragment_container, fileListFragment, null);
    fragmentManager.commit();
  }
}
