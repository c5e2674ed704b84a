/*
 * Offers three ways to add a friend: from phone contacts, through a contacts lookup, or by
 * scanning a QR code. It also shows the user's own QR code image. One AntiFastClickListener built
 * in initClickListener handles the nav bar and the three rows by view id. The phone-contacts and
 * scan rows first request their runtime permission and continue only from the permission callback.
 */
package com.selrivo.youpu.contacts.friend;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.view.InfoRowView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.zxing.CaptureActivity;

/**
 * <p>功能:添加同事</p>
 */
public class AddFriendActivity extends MFragmentActivity2 {

    private InfoRowView mAddMobileFriendes;
    private InfoRowView mAddContactFriendes;
    private InfoRowView mScanFriendes;
    /**
     * Shared by the nav bar and all three rows; it dispatches on the clicked view's id.
     */
    private AntiFastClickListener mAntiFastClickListener;


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_friend);
        mAddMobileFriendes = (InfoRowView) findViewById(R.id.add_mobile_friend);
        mAddContactFriendes = (InfoRowView) findViewById(R.id.add_contact_friend);
        mScanFriendes = (InfoRowView) findViewById(R.id.scan_add_friend);
        // Must run before the setOnClickListener calls below, which would otherwise attach a null
        // listener.
        initClickListener();
        ((NavBar) findViewById(R.id.nav_bar)).setOnClickListener(mAntiFastClickListener);
        mAddMobileFriendes.setOnClickListener(mAntiFastClickListener);
        mAddContactFriendes.setOnClickListener(mAntiFastClickListener);
        mScanFriendes.setOnClickListener(mAntiFastClickListener);
        loadVCode();
    }

    private void initClickListener() {
        mAntiFastClickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                int id = v.getId();
                if (id == R.id.add_mobile_friend) {
                    checkContactsPermission();
                } else if (id == R.id.add_contact_friend) {
                    QueryMyFriendsActivity.startContact(AddFriendActivity.this);
                } else if (id == R.id.nav_left_bt) {
                    finish();
                } else if (id == R.id.scan_add_friend) {
                    checkCameraPermission();
                }
            }
        };


    }

    private void checkCameraPermission() {
        // Request code 22 keeps this camera request apart from the contacts request, which uses
        // 21.
        requestPermission(22, new String[]{Manifest.permission.CAMERA}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] permission, String[] denied) {
                // The scanner opens only when the callback's permission array is non-empty; a null
                // or empty array does nothing.
                if (permission != null && permission.length > 0) {
                    Intent intent = new Intent(AddFriendActivity.this, CaptureActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    private void checkContactsPermission() {
        requestPermission(21, new String[]{Manifest.permission.READ_CONTACTS}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] permission, String[] denied) {
                // The phone-contacts list opens only when the permission array is non-empty.
                if (permission != null && permission.length > 0) {
                    QueryMyFriendsActivity.startMobile(AddFriendActivity.this);
                }
            }
        });
    }

    private void loadVCode() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_vcode);
        // The QR image URL carries the current access token, ESNConstants.VERCODE and the login sn
        // as query parameters.
        String url = UrlConsts.MY_QR_CODE + "?access_token=" + UserInfoManager.getInstance().getAccessToken() + "&vercode="
                + ESNConstants.VERCODE + "&sn=" + UserInfoManager.getInstance().getLoginInfo().getSn();

        // The URL goes through EncryptUtil.sortUrlWithKT before Universal Image Loader fetches it
        // into iv_vcode.
        ImageLoader.getInstance().displayImage(EncryptUtil.sortUrlWithKT(url, true), imageView, ImageLoaderUtil.getCommon565SimpleDisplayImageOptions());
    }
}
