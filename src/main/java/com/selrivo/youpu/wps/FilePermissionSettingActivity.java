/*
 * Shows and saves two sharing permissions, edit by everyone and download by everyone, for one
 * group file. start() puts gid, fid and qz_id into the intent, and init reads them back, wires the
 * save button and asks WpsManager for the current FilePermission. The load callback stores the
 * result in the permission field and binds its binding data to the layout. The save click reads
 * the two flags from that same object, sends them as 1/0, and on success writes them back into it.
 * The permission field is the state that load, save click and save result share.
 */
package com.selrivo.youpu.wps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.selrivo.youpu.R;
import com.selrivo.youpu.binding.FilePermissionBinding;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.FilePermission;
import com.galnovex.sns.im.util.common.ToastUtil;

public class FilePermissionSettingActivity extends MFragmentActivity2{

    private FilePermissionBinding binding;

    /**
     * Each id falls back to 0 when its extra is missing.
     */
    private int gid;
    private int fid;
    private int qzId;
    /**
     * Stays null until a load succeeds with data.
     */
    private FilePermission permission;

    @Override
    protected void init(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_file_permission_setting);
        gid = getIntent().getIntExtra("gid", 0);
        fid = getIntent().getIntExtra("fid", 0);
        qzId = getIntent().getIntExtra("qz_id", 0);
        binding.saveButton.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                // With no loaded permission, which happens before the response arrives or after a
                // failed load, both flags are false and the save sends 0 and 0.
                boolean isAllEdit = permission != null && permission.getBindingData().isAllEdit();
                boolean isAllDown = permission != null && permission.getBindingData().isAllDown();
                saveFilePermission(isAllEdit, isAllDown);
            }
        });
        // Runs after the listener is wired, so a tap that comes before the response still triggers
        // a save, using the false defaults.
        loadFilePermission(gid, fid, qzId);
    }

    private void loadFilePermission(int gid, int fid, final int qzId) {
        WpsManager.getGroupFilePermission(gid, fid, qzId, new ExecCallback<BaseObjResBean<FilePermission>>() {
            @Override
            public void onPreExecute() {
                FilePermissionSettingActivity.this.showProgressDialog(null);
            }

            @Override
            public void onResult(int status, BaseObjResBean<FilePermission> resBean) {
                handleFilePermissionResult(status, resBean);
            }

            public void handleFilePermissionResult(int status, BaseObjResBean<FilePermission> resBean) {
                // Dismissed before the finishing check, so the dialog opened in onPreExecute
                // closes on every result, even when the screen is already closing.
                FilePermissionSettingActivity.this.dismissProgressDialog();
                Activity activity = FilePermissionSettingActivity.this;
                // Returns early for a finishing or destroyed activity so that the binding of a
                // closed screen is never touched.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (ResponseHelper.checkStatusAndResponse(activity, status, resBean, false)) {
                    permission = resBean.getData();
                    if (permission != null) {
                        // Binds the object's binding data to the layout; the save click later
                        // reads its isAllEdit and isAllDown.
                        binding.setPermissionData(permission.getBindingData());
                    }
                }
            }
        });
    }

    private void saveFilePermission(final boolean isAllEdit, final boolean isAllDown) {
        // Each boolean is sent as 1 for true and 0 for false. For example, edit on and download
        // off is sent as 1, 0.
        WpsManager.setGroupFilePermission(gid, fid, qzId, isAllEdit ? 1 : 0, isAllDown ? 1 : 0, new ExecCallback<String>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int status, String s) {
                handleSaveResult(status, s);
            }

            public void handleSaveResult(int status, String s) {
                if (ResponseHelper.checkStatusCode(FilePermissionSettingActivity.this, status, false)) {
                    ToastUtil.showShort(FilePermissionSettingActivity.this, R.string.save_success);
                    // The flags are written back only after a successful status, and only when a
                    // permission was loaded.
                    if (permission != null) {
                        permission.getBindingData().setAllEdit(isAllEdit);
                        permission.getBindingData().setAllDown(isAllDown);
                    }
                }
            }
        });
    }

    /**
     * The extra keys must match the ones init reads: "gid", "fid" and "qz_id".
     */
    public static void start(Context context, int gid, int fid, int qzId) {
        Intent intent = new Intent(context, FilePermissionSettingActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("fid", fid);
        intent.putExtra("qz_id", qzId);
        context.startActivity(intent);
    }

}
