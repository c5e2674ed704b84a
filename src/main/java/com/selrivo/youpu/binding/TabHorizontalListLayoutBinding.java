/*
 * Concrete binding for a layout with a nav bar over a horizontal tab list, and no data variables.
 * The constructor collects the root LinearLayout and two id-mapped views into a three-slot array.
 * It passes them to the base class, records this binding on the root and marks it dirty.
 * executeBindings resets the flags and sets no view, because nothing in the layout is bound.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;

public class TabHorizontalListLayoutBinding extends TabHorizontalListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Initialised with every bit set, so the binding is pending until its first pass.
     */
    private long dirtyFlags = -1L;

    static {
        // Slot numbers in the bindings array. Slot 0 holds the root, so the largest index 2 gives
        // the array size 3.
        viewIdMap.put(R.id.nav_bar, 1);
        viewIdMap.put(R.id.tab_listView, 2);
    }

    public TabHorizontalListLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }
    private TabHorizontalListLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matches the base parameters here: nav bar at 1, tab list at 2.
        super(bindingComponent, root, 0
                , (NavBar) bindings[1]
                , (TabHorizontalScrollView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the marker tag left by inflation. setRootTag then attaches this binding to the
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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
        // Reports every variable id as accepted, though none is stored or used.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field count 0 means nothing is observed, so no change is handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copies and clears the flags under the lock. No bound expressions follow.
            this.dirtyFlags = 0;
        }
    }
}
