/*
 * Concrete binding for the permission-setting layout, which declares no data variables. The
 * constructor walks the inflated view tree once and collects the root and nine id-mapped views
 * into a ten-slot array. It then hands them to the parent's final fields, tags the root with this
 * binding and marks it dirty. executeBindings only clears the dirty flags and sets no view, so
 * callers fill the views through the public fields.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.tagview.TagContainerLayout;

public class DocPermissionCheckableBinding extends ActivityDocPermissionSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts at -1, with every bit set, so a new binding reports pending work until its first
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    static {
        // Each value is the view's slot in the bindings array. Slot 0 is the root, so the indices
        // start at 1, and the size passed to mapBindings is the largest index plus one: 9 + 1 =
        // 10.
        viewIdMap.put(R.id.nav_bar, 1);
        viewIdMap.put(R.id.tv_doc_permission_checkable, 2);
        viewIdMap.put(R.id.tag_doc_permission_checkable, 3);
        viewIdMap.put(R.id.tv_doc_permission_downloadable, 4);
        viewIdMap.put(R.id.tag_doc_permission_downloadable, 5);
        viewIdMap.put(R.id.tv_doc_permission_editable, 6);
        viewIdMap.put(R.id.tag_doc_permission_editable, 7);
        viewIdMap.put(R.id.tv_doc_permission_share_self, 8);
        viewIdMap.put(R.id.tv_doc_permission_share_all, 9);
    }

    public DocPermissionCheckableBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewIdMap));
    }
    private DocPermissionCheckableBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 9 and 8 go in reverse order. As a result, textCompanyAll receives the share-all
        // view and textCustom receives the share-self view.
        super(bindingComponent, root, 0
                , (NavBar) bindings[1]
                , (TagContainerLayout) bindings[3]
                , (TagContainerLayout) bindings[5]
                , (TagContainerLayout) bindings[7]
                , (TextView) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[9]
                , (TextView) bindings[8]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that data binding puts on bound views during inflation. setRootTag then
        // stores this binding on the root so it can be looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and schedules a pass, matching the layout's one possible
        // state.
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
        // Reports every variable id as accepted and stores nothing, since no variables exist to
        // set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is ever registered here (local field count 0), so this has nothing to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and resets the flags under the lock. With no bound expressions, resetting is
            // all a pass does.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
