/*
 * Concrete binding for a list layout with a nav bar, an empty-state view and a RecyclerView, and
 * no data variables. The constructor collects the root LinearLayout and three id-mapped views into
 * a four-slot array. It passes the three views to the base class, records this binding on the root
 * and marks it dirty. executeBindings only resets the flags, because nothing in the layout is
 * bound.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class MyDocListBinding extends EmptyRecyclerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set, so a new binding has a pending pass.
     */
    private long dirtyFlags = -1L;

    static {
        // Nav bar, empty view and list take slots 1 to 3. With slot 0 for the root, that gives the
        // four passed to mapBindings.
        viewIdMap.put(R.id.nav_bar, 1);
        viewIdMap.put(R.id.empty, 2);
        viewIdMap.put(R.id.my_doc_lv, 3);
    }

    public MyDocListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }
    private MyDocListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order is empty view, RecyclerView, nav bar, so the slots are passed as 2, 3, 1.
        super(bindingComponent, root, 0
                , (EmptyView) bindings[2]
                , (RecyclerView) bindings[3]
                , (NavBar) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the inflation marker tag on the root before setRootTag attaches this binding to
        // it.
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
        // Accepts any variable id without storing it, since the layout has no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so this never has a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags under the lock, which is the entire pass here.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
