/*
 * Binds the file-list search screen layout to typed view references. The static id table tells
 * mapBindings which slot each view lands in, and the private constructor casts those slots into
 * the parent's fields while keeping the root LinearLayout privately. The layout has no variables
 * or observed fields, so the dirty-flag methods only track whether a first rebind is pending, and
 * executeBindings just clears that flag.
 */
package com.galnovex.sns.im.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.view.InputHideWhenScrollRecyclerView;
import com.galnovex.sns.im.activity.search.view.SearchFileFilterView;

public class ActivityFileListSearchBindingImpl extends ActivityFileListSearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a fixed slot in the bindings array, and slot 0 is left for the root, so
        // the constructor's casts must use these same numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_bar, 1);
        sViewsWithIds.put(R.id.search_view, 2);
        sViewsWithIds.put(R.id.view_file_search_filter, 3);
        sViewsWithIds.put(R.id.emptyview, 4);
        sViewsWithIds.put(R.id.ll_history_list, 5);
        sViewsWithIds.put(R.id.ll_clear, 6);
        sViewsWithIds.put(R.id.search_recent_list, 7);
        sViewsWithIds.put(R.id.file_listView, 8);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityFileListSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover the root plus the eight ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityFileListSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observables are watched, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (EmptyView) bindings[4]
            , (PullToRefreshListView) bindings[8]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[5]
            , (NavBar) bindings[1]
            , (InputHideWhenScrollRecyclerView) bindings[7]
            , (SearchView) bindings[2]
            , (SearchFileFilterView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, replacing its all-ones value with 0x1 and scheduling
        // the first rebind.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and resets the flags under the lock; no expressions follow, so a rebind only
        // clears the pending state.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
