/*
 * Builds the concrete binding for activity_app_drag_v2. One mapBindings pass collects the root
 * LinearLayout and eight views with IDs, and the private constructor hands them to the abstract
 * parent's fields. The static table decides which array slot each view lands in, with slot 0 kept
 * for the root. The class has no variables and no observed fields, so the dirty flag only records
 * that a rebind is pending, and executeBindings clears it.
 */
package com.galnovex.sns.im.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.sns.im.R;

public class ActivityAppDragV2BindingImpl extends ActivityAppDragV2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The values are slot indices into the array that mapBindings returns, not view IDs. Each
        // one must be below the array size of 9 passed in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_bar, 1);
        sViewsWithIds.put(R.id.tv_drag_title, 2);
        sViewsWithIds.put(R.id.tv_drag_tips, 3);
        sViewsWithIds.put(R.id.rv_type_selected, 4);
        sViewsWithIds.put(R.id.tv_drag_hide_title, 5);
        sViewsWithIds.put(R.id.rv_type_hide, 6);
        sViewsWithIds.put(R.id.ll_drag_reset_layout, 7);
        sViewsWithIds.put(R.id.reset_to_default, 8);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityAppDragV2BindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityAppDragV2BindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // The arguments follow the parent constructor's parameter order, not slot order. For
        // example, slot 7 holds ll_drag_reset_layout, so it goes first as llDragResetLayout. The 0
        // means no observable fields are tracked.
        super(component, root, 0
            , (LinearLayout) bindings[7]
            , (com.galnovex.chaoke.base.esn.view.NavBar) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so that a later bind lookup on that view finds it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
