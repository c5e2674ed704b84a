/*
 * Maps the sixteen views that carry ids into the bindings array and hands them to the superclass.
 * With no variables and no observation slots, each rebind pass does nothing but clear the dirty
 * flags. The constructor and invalidateAll set bit 0x1, so hasPendingBindings reports true until
 * executeBindings runs.
 */
package com.galnovex.sns.im.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.sns.im.R;

public class DialogGroupTaskInfoBindingImpl extends DialogGroupTaskInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids go into slots 1 to 16; slot 0 is the root, so 17 slots are mapped.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.done_tv, 2);
        sViewsWithIds.put(R.id.title_barrier, 3);
        sViewsWithIds.put(R.id.title_divider, 4);
        sViewsWithIds.put(R.id.content_sv, 5);
        sViewsWithIds.put(R.id.sender_avatar_iv, 6);
        sViewsWithIds.put(R.id.sender_name_tv, 7);
        sViewsWithIds.put(R.id.sender_time_tv, 8);
        sViewsWithIds.put(R.id.sender_barrier, 9);
        sViewsWithIds.put(R.id.sender_divider, 10);
        sViewsWithIds.put(R.id.uncompleted_tv, 11);
        sViewsWithIds.put(R.id.creator_name_tv, 12);
        sViewsWithIds.put(R.id.status_barrier, 13);
        sViewsWithIds.put(R.id.content_tv, 14);
        sViewsWithIds.put(R.id.content_divider, 15);
        sViewsWithIds.put(R.id.close_tv, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogGroupTaskInfoBindingImpl(@Nullable DataBindingComponent param, @NonNull View root) {
        this(param, root, mapBindings(param, root, 17, sIncludes, sViewsWithIds));
    }
    private DialogGroupTaskInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because nothing is observed; the cast indexes follow the superclass
        // parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[15]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.Barrier) bindings[13]
            , (androidx.constraintlayout.widget.Barrier) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The single bit only marks that a pass is due; executeBindings has no bindings for
            // it.
            mDirtyFlags = 0x1L;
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
        // Returns true for any id without storing anything, since no variables exist.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observation slots exist, so no field change schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags is the only work here, and after it hasPendingBindings reports
            // false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
