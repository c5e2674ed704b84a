/*
 * Concrete binding for the document-permission selection layout, which declares no data variables.
 * The constructor fills a 25-slot array by walking the inflated tree: the root goes in slot 0 and
 * twenty-four id-mapped views in slots 1 to 24. It passes those views to the parent constructor in
 * the parent's parameter order, not in slot order. Afterwards, the dirty flags only track whether
 * a pass was requested, and executeBindings resets them without touching any view.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.tagview.TagContainerLayout;

public class DocPermissionSelectBinding extends ActivityDocPermissionSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the first pass.
     */
    private long dirtyFlags = -1L;

    static {
        // The values are slot numbers in the bindings array. Slot 0 is the root, so the largest
        // index here, 24, needs the array size 25 passed to mapBindings.
        viewIdMap.put(R.id.nav_bar, 1);
        viewIdMap.put(R.id.ll_doc_permission_select_group, 2);
        viewIdMap.put(R.id.tv_doc_permission_select_group, 3);
        viewIdMap.put(R.id.tv_doc_permission_select_group_name, 4);
        viewIdMap.put(R.id.ll_doc_permission_select_group_control, 5);
        viewIdMap.put(R.id.view_group_line, 6);
        viewIdMap.put(R.id.tv_doc_permission_select_group_all, 7);
        viewIdMap.put(R.id.tv_doc_permission_select_group_contacts, 8);
        viewIdMap.put(R.id.tag_doc_permission_select_group_contacts, 9);
        viewIdMap.put(R.id.ll_doc_permission_select_all, 10);
        viewIdMap.put(R.id.iv_doc_permission_select_all, 11);
        viewIdMap.put(R.id.ll_doc_permission_select_company, 12);
        viewIdMap.put(R.id.tv_doc_permission_select_company, 13);
        viewIdMap.put(R.id.tv_doc_permission_select_qz_name, 14);
        viewIdMap.put(R.id.ll_doc_permission_select_qz_custom_control, 15);
        viewIdMap.put(R.id.tv_doc_permission_select_company_all, 16);
        viewIdMap.put(R.id.tv_doc_permission_select_custom, 17);
        viewIdMap.put(R.id.ll_doc_permission_select_custom_control, 18);
        viewIdMap.put(R.id.tv_doc_permission_select_dept, 19);
        viewIdMap.put(R.id.tag_doc_permission_select_dept, 20);
        viewIdMap.put(R.id.tv_doc_permission_select_inner_group, 21);
        viewIdMap.put(R.id.tag_doc_permission_select_inner_group, 22);
        viewIdMap.put(R.id.tv_doc_permission_select_contacts, 23);
        viewIdMap.put(R.id.tag_doc_permission_select_contacts, 24);
    }

    public DocPermissionSelectBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, includes, viewIdMap));
    }
    private DocPermissionSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are grouped by type, not by slot: one ImageView, six LinearLayouts, the NavBar,
        // four TagContainerLayouts, eleven TextViews and the divider View. Within each group the
        // order follows the parent's parameters, so the contacts tag at slot 24 comes before the
        // dept tag at slot 20. The casts check only the type, so reordering two views of the same
        // type inside a group would go unnoticed.
        super(bindingComponent, root, 0
                , (ImageView) bindings[11]
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[12]
                , (LinearLayout) bindings[18]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[15]
                , (NavBar) bindings[1]
                , (TagContainerLayout) bindings[24]
                , (TagContainerLayout) bindings[20]
                , (TagContainerLayout) bindings[9]
                , (TagContainerLayout) bindings[22]
                , (TextView) bindings[13]
                , (TextView) bindings[16]
                , (TextView) bindings[23]
                , (TextView) bindings[17]
                , (TextView) bindings[19]
                , (TextView) bindings[3]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[4]
                , (TextView) bindings[21]
                , (TextView) bindings[14]
                , (View) bindings[6]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the marker tag that data binding set on the root during inflation. setRootTag
        // then records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a pass, which only resets the flags.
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
        // Accepts any variable id without storing it, because the layout has none.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock. Nothing else is bound, so this is the
            // whole pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
