/*
 * Declares the view references and the inflate and bind entry points for the
 * dialog_group_file_permission layout. Its one bindable variable is a FilePermission.BindingData
 * held in mData. The short inflate overloads pass the default DataBindingComponent on to the full
 * forms, and those call DataBindingUtil with this layout. bind attaches to a view that was already
 * inflated from the layout. A subclass must supply setData along with the actual binding work.
 */
package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.vo.FilePermission;

public abstract class DialogGroupFilePermissionBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected FilePermission.BindingData mData;

    @NonNull
    public final android.widget.TextView cancelTv;
    @NonNull
    public final android.widget.CheckBox disableDownloadCkb;
    @NonNull
    public final android.widget.TextView disableDownloadTv;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.view.View dividerV;
    @NonNull
    public final android.widget.Button okBtn;
    @NonNull
    public final androidx.constraintlayout.widget.Group openEditGroup;
    @NonNull
    public final android.widget.Switch openEditSwitch;
    @NonNull
    public final android.widget.TextView openEditTv;
    @NonNull
    public final android.widget.TextView selectAllTv;
    @NonNull
    public final android.widget.TextView titleTv;
    /**
     * localFieldCount is the number of observation slots the subclass will use; each view is
     * stored once in a final field.
     */
    protected  DialogGroupFilePermissionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.TextView cancelTv
        , android.widget.CheckBox disableDownloadCkb
        , android.widget.TextView disableDownloadTv
        , android.view.View divider
        , android.view.View dividerV
        , android.widget.Button okBtn
        , androidx.constraintlayout.widget.Group openEditGroup
        , android.widget.Switch openEditSwitch
        , android.widget.TextView openEditTv
        , android.widget.TextView selectAllTv
        , android.widget.TextView titleTv
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cancelTv = cancelTv;
        this.disableDownloadCkb = disableDownloadCkb;
        this.disableDownloadTv = disableDownloadTv;
        this.divider = divider;
        this.dividerV = dividerV;
        this.okBtn = okBtn;
        this.openEditGroup = openEditGroup;
        this.openEditSwitch = openEditSwitch;
        this.openEditTv = openEditTv;
        this.selectAllTv = selectAllTv;
        this.titleTv = titleTv;
    }
    /**
     * Implementations are expected to observe the new value, store it in mData and schedule a
     * rebind. getData below only returns the stored field.
     */
    public abstract void setData(@Nullable FilePermission.BindingData Data);
    @Nullable
    public FilePermission.BindingData getData() {
        return mData;
    }

    @NonNull
    public static DialogGroupFilePermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Keeps the caller's parent and attach choice and adds only the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogGroupFilePermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding object created for it.
        return androidx.databinding.DataBindingUtil.<DialogGroupFilePermissionBinding>inflate(inflater, com.galnovex.sns.im.R.layout.dialog_group_file_permission, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogGroupFilePermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogGroupFilePermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given and nothing is attached, so the caller must add the returned root
        // view itself.
        return androidx.databinding.DataBindingUtil.<DialogGroupFilePermissionBinding>inflate(inflater, com.galnovex.sns.im.R.layout.dialog_group_file_permission, null, false, bindingComponent);
    }
    public static DialogGroupFilePermissionBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DialogGroupFilePermissionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Finds or creates the binding for a view that must have come from this layout; the cast
        // relies on that.
        return (DialogGroupFilePermissionBinding)bind(bindingComponent, view, com.galnovex.sns.im.R.layout.dialog_group_file_permission);
    }
}
