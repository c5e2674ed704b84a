/*
 * Shows one BaseFaceFragment page at a time in content_frame, and swaps pages when the fragment
 * callbacks fire. showType 0 opens page 1, asks for location permissions and finishes on close.
 * Any other showType opens page 0 and returns to it on close. The registered fragment gets the
 * first chance to handle back presses.
 */
package com.selrivo.youpu;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.sns.im.base.permission.PermissionsActivity;
import com.galnovex.sns.im.base.permission.PermissionsChecker;
import com.selrivo.youpu.face.BaseFaceFragment;

public class FrontToFrontActivity extends MFragmentActivity2 implements BaseFaceFragment.BackHandledListener, BaseFaceFragment.FaceToFaceCallBack {

    /**
     * Intent extra key read in init to pick the starting page and how onClose behaves.
     */
    public static String showTypeKey = "show_type";
    public static String moveDiscussId = "move_discuss_id";
    private int showType;
    private FragmentManager fragmentManager;
    private PermissionsChecker permissionsChecker;
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.main_front_to_front);
        showType = getIntent().getIntExtra(showTypeKey, 0);
        fragmentManager = getSupportFragmentManager();
        //配置动态权限
        permissionsChecker = new PermissionsChecker(this.getApplicationContext());
        // Only the showType 0 path asks for location permission at startup. Request code 1 is
        // matched in onActivityResult.
        if (showType == 0) {
            //查找安全权限
            if (permissionsChecker.lacksPermissions(permissions)) {
                PermissionsActivity.startActivityForResult(this, 1, permissions);
            }
            switchFragment(BaseFaceFragment.createFragment(1, null));
        } else {
            switchFragment(BaseFaceFragment.createFragment(0, null));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the permission screen finishes this activity; any other result
        // keeps it open.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the starting fragment only when no screen is open yet, so the current screen is kept.
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            if (showType == 0) {
                switchFragment(BaseFaceFragment.createFragment(1, null));
            } else {
                switchFragment(BaseFaceFragment.createFragment(0, null));
            }
        }

    }

    /**
     * Replaces the frame's content without adding to the back stack, so no transaction here gives
     * onBackPressed an entry to pop.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, targetFragment);
        ft.commit();
    }

    @Override
    public void onCreateDiscuss() {
        // The permission check is repeated here because starting with a non-zero showType skips
        // the check in init.
        if (permissionsChecker.lacksPermissions(permissions)) {
            PermissionsActivity.startActivityForResult(this, 1, permissions);
        }
        switchFragment(BaseFaceFragment.createFragment(1, null));
    }

    @Override
    public void onQrCodeClick() {
        switchFragment(BaseFaceFragment.createFragment(2, null));
    }

    @Override
    public void onInviteClick() {
        switchFragment(BaseFaceFragment.createFragment(3, null));
    }

    @Override
    public void onClose() {
        if (showType == 0) {
            finish();
        } else {
            switchFragment(BaseFaceFragment.createFragment(0, null));
        }
    }

    /**
     * Set by the active fragment through registerFragment; onBackPressed asks it first.
     */
    private BaseFaceFragment currentFragment;

    @Override
    public void registerFragment(BaseFaceFragment backHandledFragment) {
        this.currentFragment = backHandledFragment;
    }

    @Override
    public void onBackPressed() {
        // If the registered fragment's handleBack returns true, the press is consumed. Otherwise a
        // back-stack entry is popped, or the default back behaviour runs when the stack is empty.
        if (currentFragment == null || !currentFragment.handleBack()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }
}
