/*
 * Supplies the content and window settings for a bottom action-sheet dialog that edits a group
 * file's permissions. The view is inflated by data binding from the given layout id and bound to
 * the permission's binding data. Cancel dismisses the dialog. The OK button runs the caller's
 * listener, which reads the chosen states. When WPS is not supported, the select-all and
 * edit-permission controls are hidden, leaving only the download setting.
 */
package com.galnovex.sns.im.adapter.chat.file;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.FilePermission;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.databinding.DialogGroupFilePermissionBinding;

public class FilePermissionDialogAdapter extends DialogAdapter {

    private View.OnClickListener mOnClickListener;

    private int mLayoutId;
    private FilePermission mFilePermission;
    private boolean mIsSupportWps;

    /**
     * layoutId must inflate to DialogGroupFilePermissionBinding, since getContentView relies on
     * that binding type.
     */
    public FilePermissionDialogAdapter(Context context, int layoutId, FilePermission authority, boolean isSupportWps, View.OnClickListener listener) {
        super(context);
        this.mOnClickListener = listener;
        this.mLayoutId = layoutId;
        this.mFilePermission = authority;
        this.mIsSupportWps = isSupportWps;
    }

    /**
     * Takes effect only if called before getContentView, because that is where the OK button is
     * given the listener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        final DialogGroupFilePermissionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), mLayoutId, null, false);
        View view = binding.getRoot();
        // With no permission object, null is bound and the layout shows its defaults.
        binding.setData(mFilePermission != null ? mFilePermission.getBindingData() : null);
        binding.cancelTv.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                dismissDialog();
            }
        });
        if (mIsSupportWps) {
            binding.selectAllTv.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // Select-all turns on both the edit switch and the disable-download box,
                    // without touching the bound data.
                    binding.openEditSwitch.setChecked(true);
                    binding.disableDownloadCkb.setChecked(true);
                }
            });
            AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // The switch is set from the bound data, not from its own state: checked when
                    // isAllEdit is false, unchecked when it is true.
                    if (mFilePermission != null) binding.openEditSwitch.setChecked(!mFilePermission.getBindingData().isAllEdit());
                }
            };
            binding.openEditTv.setOnClickListener(antiFastClickListener);
        } else {
            binding.selectAllTv.setVisibility(View.GONE);
            binding.openEditGroup.setVisibility(View.GONE);
        }
        AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The checkbox is set to match isAllDown from the bound data; a null permission
                // leaves it as it is.
                if (mFilePermission != null) binding.disableDownloadCkb.setChecked(mFilePermission.getBindingData().isAllDown());
            }
        };
        binding.disableDownloadTv.setOnClickListener(antiFastClickListener);
        binding.okBtn.setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    /**
     * Bottom gravity with full width and wrap-content height makes the dialog sit as a sheet along
     * the bottom edge.
     */
    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
