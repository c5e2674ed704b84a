/*
 * Concrete binding for NavListBinding. The public constructor has mapBindings walk the inflated
 * tree into a three-slot array. The private constructor casts slot 0 to the root LinearLayout,
 * slot 1 to the NavBar and slot 2 to the ExpandableListView. The binding has no variables and no
 * observed fields, so its dirty flag only records that an initial bind is pending, and
 * executeBindings clears it without touching any view.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class NavListBindingImpl extends NavListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // These ids decide where mapBindings stores each view: nav_bar in slot 1 and lv_space in
        // slot 2, the indexes the private constructor casts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_bar, 1);
        sViewsWithIds.put(R.id.lv_space, 2);
    }

    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout rootLayout;

    public NavListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root
                , mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private NavListBindingImpl(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        super(bindingComponent, root, 0
                , (ExpandableListView) bindings[2]
                , (NavBar) bindings[1]

        );

        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is reset to null before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit in use; hasPendingBindings reports true until executeBindings
            // resets the mask to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as set even though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
