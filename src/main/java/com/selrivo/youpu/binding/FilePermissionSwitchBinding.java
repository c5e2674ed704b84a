/*
 * Binds the allEdit flag of a FilePermission.BindingData to the edit Switch in both directions.
 * setPermissionData stores the object, observes it as local field 0 and sets a dirty bit. Later
 * property changes arrive through onFieldChange and set more bits. executeBindings copies
 * isAllEdit into the switch. In the other direction, a listener installed on a full invalidate
 * writes the switch's checked state back through setAllEdit, so a user toggle updates the data
 * object.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.selrivo.youpu.BR;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.FilePermission.BindingData;

public class FilePermissionSwitchBinding extends FilePermissionBinding {

    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    /**
     * Created in the constructor. It is attached to the switch only when bit 0x4 is set, which
     * happens on the first pass and after invalidateAll.
     */
    private InverseBindingListener allEditListener;
    /**
     * Dirty bits: 0x1 means permissionData was replaced or all its properties changed. 0x2 means
     * allEdit changed. 0x4 means a full invalidate. The initial -1 sets all of them.
     */
    private long dirtyFlags = -1L;

    static {
        // Slot 1 is not in this map. mapBindings fills it with the switch through the tag that
        // data binding gives to views with bound attributes.
        viewIdMap.put(R.id.nav_bar, 2);
        viewIdMap.put(R.id.open_edit_tv, 3);
        viewIdMap.put(R.id.open_edit_divider, 4);
        viewIdMap.put(R.id.tip_tv, 5);
        viewIdMap.put(R.id.save_button, 6);
    }

    public FilePermissionSwitchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root at 0, switchEdit at 1 and the five mapped views at 2 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIdMap));
    }
    private FilePermissionSwitchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0, which setPermissionData uses for the
        // data object.
        super(bindingComponent, root, 1
                , (NavBar) bindings[2]
                , (View) bindings[4]
                , (Switch) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
                , (Button) bindings[6]
        );
        allEditListener = new InverseBindingListener(){
            @Override
            public void onChange() {
                // Runs on every checked change, including changes made by executeBindings. With no
                // data object, the new state is dropped and lives only in the switch.
                boolean allEdit = switchEdit.isChecked();
                BindingData data = FilePermissionSwitchBinding.this.permissionData;
                boolean result = data != null;
                if(result){
                    data.setAllEdit(allEdit);
                }
            }
        };
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the switch's binding marker tag, as is done for the root. After this, setRootTag
        // attaches the binding to the root view.
        this.switchEdit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x4. The 0x7 mask in executeBindings also covers this bit, so a full
                // invalidate both refreshes the checked state and reattaches the listener.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so the caller knows the variable does not belong to this
        // layout.
        if (BR.permissionData == variableId) {
            setPermissionData((BindingData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPermissionData(@Nullable BindingData permissionData) {
        // Moves the change registration from any previous object to the new one, so the new
        // object's property changes reach onFieldChange as local field 0. Passing null only
        // unregisters.
        updateRegistration(0, permissionData);
        this.permissionData = permissionData;
        synchronized(this) {
            // Example: starting from flags 0, this leaves 0x1. The next pass rereads isAllEdit and
            // sets the switch, because 0x1 & 0x7 is not 0. It skips reattaching the listener,
            // because 0x1 & 0x4 is 0.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.permissionData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only one registered, so every other id falls through to
                // false.
                return onPermissionChanged((BindingData) object, fieldId);
        }
        return false;
    }

    private boolean onPermissionChanged(BindingData BindingData, int fieldId) {
        // BR._all means any property may have changed, so it is handled like replacing the whole
        // object.
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        // Only allEdit is bound, so a change to it sets 0x2 and the 0x7 mask re-reads it.
        if (fieldId == BR.allEdit) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        // Other properties are not bound. Returning false means no rebind is requested for them.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. Changes that arrive during the pass
            // then set fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Stays false when permissionData is null, so the switch is then set unchecked.
        boolean permissionDataAllEdit = false;

        BindingData permissionData = this.permissionData;

        if ((dirtyFlags & 0x7L) != 0) {
            if (permissionData != null) {
                permissionDataAllEdit = permissionData.isAllEdit();
            }

        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The library adapter calls setChecked only when the state differs. When the value
            // already matches, the switch fires no change event and the write-back listener makes
            // no setAllEdit call.
            CompoundButtonBindingAdapter.setChecked(this.switchEdit, permissionDataAllEdit);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // A null plain listener plus allEditListener means every checked change calls
            // onChange. Nothing but invalidateAll and the initial -1 sets 0x4, so this attachment
            // happens only on those passes.
            CompoundButtonBindingAdapter.setListeners(this.switchEdit, (CompoundButton.OnCheckedChangeListener)null, allEditListener);
        }
    }
}
