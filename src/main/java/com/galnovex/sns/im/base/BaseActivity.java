package com.galnovex.sns.im.base;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.sns.im.base.permission.PermissionsActivity;
import com.galnovex.sns.im.base.permission.PermissionsChecker;

/**
 * IM 模块页面的基类：登录校验、qz_id 读取、进度框与 init(Bundle) 钩子都来自 MFragmentActivity2，
 * 不带顶部栏的 IM 页面直接继承本类，带顶部栏的页面继承 SimpleTopbarActivity。
 * 页面在 getPermissions 中列出所需权限时，每次 onResume 检查，缺少则申请，被拒绝则关闭页面。
 */
public abstract class BaseActivity extends MFragmentActivity2 {

    private static final int REQUEST_CODE_PERMISSIONS = 0x7e01;

    /**
     * 页面所需的权限，null 为不需要
     */
    protected String[] getPermissions() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String[] permissions = getPermissions();
        if (permissions != null && new PermissionsChecker(getApplicationContext()).lacksPermissions(permissions)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE_PERMISSIONS, permissions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PERMISSIONS && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }
}
