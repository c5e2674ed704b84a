/*
 * Binds the checked state of openEditSwitch both ways to a FilePermission.BindingData.
 * executeBindings copies isAllEdit into the switch, and toggling the switch calls setAllEdit on
 * mData through an InverseBindingListener. setData, and change notifications for the whole object
 * or for allEdit, set bits in mDirtyFlags under the instance lock and request a rebind. The
 * listener is attached only in the pass after invalidateAll, when bit 0x4 is set.
 */
package com.galnovex.sns.im.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.sns.im.BR;
import com.galnovex.sns.im.R;

public class DialogGroupFilePermissionBindingImpl extends DialogGroupFilePermissionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 11 are views that are only referenced; slot 0 (the root) and slot 1 (the
        // switch) are the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_tv, 2);
        sViewsWithIds.put(R.id.cancel_tv, 3);
        sViewsWithIds.put(R.id.select_all_tv, 4);
        sViewsWithIds.put(R.id.open_edit_tv, 5);
        sViewsWithIds.put(R.id.divider, 6);
        sViewsWithIds.put(R.id.open_edit_group, 7);
        sViewsWithIds.put(R.id.disable_download_tv, 8);
        sViewsWithIds.put(R.id.disable_download_ckb, 9);
        sViewsWithIds.put(R.id.divider_v, 10);
        sViewsWithIds.put(R.id.ok_btn, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables

    private androidx.databinding.InverseBindingListener openEditSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // openEditSwitch.checked
            boolean openEditSwitchChecked = false;
            // data
            com.galnovex.chaoke.base.esn.vo.FilePermission.BindingData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // openEditSwitch
            android.widget.Switch openEditSwitch = DialogGroupFilePermissionBindingImpl.this.openEditSwitch;
            // openEditSwitch.checked
            openEditSwitchChecked = openEditSwitch.isChecked();
            // data != null
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {
                data.setAllEdit(((boolean) (openEditSwitchChecked)));
            }
        }
    };

    public DialogGroupFilePermissionBindingImpl(@Nullable DataBindingComponent param, @NonNull View root) {
        // 12 slots, indexes 0 through 11.
        this(param, root, mapBindings(param, root, 12, sIncludes, sViewsWithIds));
    }
    private DialogGroupFilePermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observation slot for mData; the cast indexes follow the superclass parameter order.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[10]
            , (android.widget.Button) bindings[11]
            , (androidx.constraintlayout.widget.Group) bindings[7]
            , (android.widget.Switch) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.openEditSwitch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 lies inside the 0x7 mask, so this one bit both sets the switch and attaches the
            // listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Any id other than data returns false and is ignored.
            if (BR.data == variableId) {
                setData((com.galnovex.chaoke.base.esn.vo.FilePermission.BindingData) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setData(@Nullable com.galnovex.chaoke.base.esn.vo.FilePermission.BindingData Data) {
        // Moves observation slot 0 to the new object, so that allEdit changes reach onChangeData.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeData((com.galnovex.chaoke.base.esn.vo.FilePermission.BindingData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.galnovex.chaoke.base.esn.vo.FilePermission.BindingData Data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // An allEdit change sets 0x2, which the 0x7 mask catches, so the switch is reset from
        // isAllEdit. Other properties return false and cause no rebind.
        if (fieldId == BR.allEdit) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dataAllEdit = false;
        com.galnovex.chaoke.base.esn.vo.FilePermission.BindingData data = mData;
        // 0x7 covers a replaced data object, an allEdit change and full invalidation.
        if ((dirtyFlags & 0x7L) != 0) {

                // With no data, dataAllEdit stays false and the switch is shown unchecked.
                if (data != null) {
                    // read data.isAllEdit()
                    dataAllEdit = data.isAllEdit();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The adapter calls setChecked only when the state differs, so the listener's
            // write-back does not loop.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.openEditSwitch, dataAllEdit);
        }
        if ((dirtyFlags & 0x4L) != 0) {

                // The second argument is the plain checked-change listener, passed as null; the
                // inverse listener does the write-back.
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.openEditSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, openEditSwitchandroidCheckedAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): data.allEdit
        flag 2 (0x4L): null
    flag mapping end*/
}
