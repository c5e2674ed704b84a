package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullRefreshListBindingImpl extends PullRefreshListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts. Slot 0 is the root layout, and slots 1 to 7 are the id-mapped
        // views.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list, 1);
        sViewsWithIds.put(R.id.empty, 2);
        sViewsWithIds.put(R.id.confirm_view, 3);
        sViewsWithIds.put(R.id.checked, 4);
        sViewsWithIds.put(R.id.select_num, 5);
        sViewsWithIds.put(R.id.delete_btn, 6);
        sViewsWithIds.put(R.id.cancel_btn, 7);
    }

    private long mDirtyFlags = -1L;

    @NonNull
    private final RelativeLayout rootLayout;

    public PullRefreshListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root
                , mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PullRefreshListBindingImpl(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        // Zero local fields: nothing is observed, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (TextView) bindings[7]
                , (CheckBox) bindings[4]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[6]
                , (TextView) bindings[2]
                , (PullToRefreshListView) bindings[1]
                , (TextView) bindings[5]
        );

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit, used only so hasPendingBindings reports true until executeBindings
            // clears it.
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
        // Accepts any id and returns true; the value is not stored anywhere.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags; this binding writes nothing to its views.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
