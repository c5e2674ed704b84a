/*
 * Concrete binding for a layout with a nav bar and a fragment container, and no data variables.
 * The constructor collects the root RelativeLayout and two id-mapped views into a three-slot
 * array. It passes the FrameLayout and NavBar to the base class, tags the root with this binding
 * and marks it dirty. executeBindings only resets the flags, because no expressions are bound.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class FragmentContainerBinding extends BaseFragmentContainerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Begins with every bit set, so the binding reports pending work until its first pass.
     */
    private long dirtyFlags = -1L;

    static {
        // The values are array slots. Slot 0 is the root, so the largest index 2 gives the size 3
        // used in mapBindings.
        viewIdMap.put(R.id.nav_bar, 1);
        viewIdMap.put(R.id.fragment_container, 2);
    }

    public FragmentContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }
    private FragmentContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes first because the base constructor takes the frame before the nav bar.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[2]
                , (NavBar) bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Removes the marker tag left on the root by inflation. setRootTag then stores this
        // binding on it.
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
        // Returns true for any id and stores nothing, since the layout defines no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so no field change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock. With nothing bound, this is the whole
            // pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
