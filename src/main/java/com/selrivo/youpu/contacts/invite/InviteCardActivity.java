/*
 * Shows a space's invite QR code with the space name and a title chosen by space type, and lets
 * the user save the code image to the device gallery. Opening reads the space id, fills the views,
 * then reloads the QR image after clearing its cached copies. The save button asks for storage
 * permission. The permission callback draws the image view into a bitmap and writes it as a PNG on
 * a worker thread, which then shows a confirmation toast.
 */
package com.selrivo.youpu.contacts.invite;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.biz.InviteManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.SquareImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 邀请名片
 */

public class InviteCardActivity extends MFragmentActivity2 implements PermissionCallBack {

    private SquareImageView qz_code;
    private TextView tvQzName;
    /**
     * Space id from the "extra_space_id" extra, 0 when absent; it keys the QR URL, name and type
     * lookups.
     */
    private int mSpaceId;
    private LinearLayout llContent;
    private NavBar navBar;
    /**
     * Space type read from QzCacheManager; only the value 1 selects the team title.
     */
    private int mSpaceType;

    /**
     * Shared by the save button and the nav bar, and dispatches on the clicked view's id.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.invite_save_card) {
                // Saving does not start here: request code 10100 goes out with this activity as
                // callback, and the result arrives in permissionResult.
                requestPermission(10100, Manifest.permission.WRITE_EXTERNAL_STORAGE, InviteCardActivity.this);
            } else if (id == R.id.nav_left_bt) {
                InviteCardActivity.this.onBackPressed();
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and mSpaceId must be read before
        // initView and initData run, since both use it.
        setContentView(R.layout.activity_invite_card);
        mSpaceId = getIntent().getIntExtra("extra_space_id", 0);
        initView();
        initData();
    }

    private void initData() {
        String url = InviteManager.getInstance().getSpaceQrCodeUrl(mSpaceId);
        // drop any cached copy of the QR code so the current one is loaded
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
        // Because both cache entries were just removed, this load cannot be served an older copy
        // of the code.
        ImageLoaderUtil.displaySimpleImage(context, url, qz_code);
    }

    private void initView() {
        qz_code = (SquareImageView) findViewById(R.id.invite_reg_code);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvQzName = (TextView) findViewById(R.id.tv_qz_name);
        navBar = (NavBar) findViewById(R.id.nav_bar);

        tvQzName.setText(QzCacheManager.getInstance().getQzName(mSpaceId));
        findViewById(R.id.invite_save_card).setOnClickListener(mAntiFastClickListener);
        navBar.setOnClickListener(mAntiFastClickListener);
        mSpaceType = QzCacheManager.getInstance().getSpaceType(mSpaceId);
        int titleId;
        // For example, type 1 gives the team title, while 2, 0 or any other value falls to the
        // company title.
        switch (mSpaceType) {
            case 1:
                titleId = R.string.contacts_team_qr_code;
                break;
            case 2:
                titleId = R.string.contacts_company_qr_code;
                break;
            default:
                titleId = R.string.contacts_company_qr_code;
                break;
        }
        navBar.setTitle(titleId);
    }

    private void saveImage() {
        // The bitmap takes the view's current size, so the view must already be laid out; a width
        // or height of 0 makes createBitmap throw IllegalArgumentException. Drawing the view onto
        // this canvas copies what it shows on screen, and ARGB_8888 keeps transparency.
        final Bitmap bitmap = Bitmap.createBitmap(qz_code.getWidth(),
                qz_code.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        qz_code.draw(canvas);

        File picDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File sHomeDir = Environment.getExternalStorageDirectory();
        // Prefers the public Pictures directory and falls back to the external storage root. If
        // both are null the empty string triggers the no-SD-card toast and nothing is saved.
        String dir = picDir != null ? picDir.toString()
                : (sHomeDir != null ? sHomeDir.toString() : "");
        if (TextUtils.isEmpty(dir)) {
            ToastUtil.showToast(this, R.string.no_sd_card);
            return;
        }
        File file = new File(dir);
        // Creates any missing folders on the path before the file is written into it.
        if (!file.exists()) {
            file.mkdirs();
        }

        // The name comes from Util.createFileName(16) plus a .png suffix, matching the PNG
        // encoding below.
        String fileName = Util.createFileName(16);
        fileName += ".png";

        final File myCaptureFile = new File(file, fileName);
        // Encoding and writing run off the UI thread; the bitmap and target file are final so the
        // anonymous thread can use them.
        new Thread() {
            @Override
            public void run() {
                try {
                    // PNG is lossless, so the encoder ignores the quality value 100. The file is
                    // registered with the media store and the confirmation shown only when
                    // compress returns true.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            new FileOutputStream(myCaptureFile))) {
                        BitmapUtils.insertImageFileToMedia(
                                InviteCardActivity.this,
                                myCaptureFile.getAbsolutePath(),
                                "image/jpeg");
                        saveImageSuccess();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            };
        }.start();

    }

    private void saveImageSuccess() {
        // This runs on the worker thread, which has no Looper. Preparing one lets the Toast be
        // created here, and loop() processes that thread's queue so the toast can show.
        Looper.prepare();
        Toast toast = Toast.makeText(getApplicationContext(), R.string.saved,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Inserts the schedule_selected image at index 0, before the text, in the toast's default
        // view, which is cast to LinearLayout.
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView face = new ImageView(getApplicationContext());
        face.setImageResource(R.drawable.schedule_selected);
        toastView.addView(face, 0);
        toast.show();
        Looper.loop();
    }

    @Override
    public void permissionResult(String[] permissions, String[] deniedPermissions) {
        // Only the first entry of permissions is checked; when it is the storage permission,
        // saving proceeds.
        if (permissions != null && permissions.length > 0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
            saveImage();
        }
    }
}
