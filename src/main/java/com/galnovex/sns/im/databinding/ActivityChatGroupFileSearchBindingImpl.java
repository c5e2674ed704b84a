/*
 * Builds the concrete binding for activity_chat_group_file_search. A single mapBindings pass over
 * the root collects the root LinearLayout and nine views with IDs into a 10-slot array, and the
 * private constructor passes them to the abstract parent's fields. The slots come from the static
 * ID table, with slot 0 for the root. The class holds no variables and tracks no fields, so
 * invalidation and executeBindings only set and clear the pending flag.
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

public class ActivityChatGroupFileSearchBindingImpl extends ActivityChatGroupFileSearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_bar, 1);
        sViewsWithIds.put(R.id.et_search, 2);
        sViewsWithIds.put(R.id.iv_clear, 3);
        sViewsWithIds.put(R.id.view_file_search_filter, 4);
        sViewsWithIds.put(R.id.file_listView, 5);
        sViewsWithIds.put(R.id.emptyview, 6);
        sViewsWithIds.put(R.id.ll_history_list, 7);
        sViewsWithIds.put(R.id.ll_clear, 8);
        sViewsWithIds.put(R.id.search_recent_list, 9);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityChatGroupFileSearchBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // The 10 is the array size: slot 0 plus the nine table entries. A table value of 10 or
        // more would fall outside the array.
        this(component, root, mapBindings(component, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityChatGroupFileSearchBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // The casts run in the parent's parameter order. For example, emptyview sits in slot 6, so
        // bindings[6] is cast to EmptyView and passed first. If a slot holds a view of another
        // type, a ClassCastException is thrown here.
        super(component, root, 0
            , (com.galnovex.chaoke.base.esn.view.EmptyView) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (com.handmark.pulltorefresh.library.PullToRefreshListView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[7]
            , (com.galnovex.chaoke.base.esn.view.NavBar) bindings[1]
            , (com.galnovex.sns.im.activity.search.view.InputHideWhenScrollRecyclerView) bindings[9]
            , (com.galnovex.sns.im.activity.search.view.SearchFileFilterView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // resets the flags to 0.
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
