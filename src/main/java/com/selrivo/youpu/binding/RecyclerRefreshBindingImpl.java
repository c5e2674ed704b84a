/*
 * Binds a refresh layout wrapping a recycler view, showing or hiding the refresh layout from the
 * refreshEnabled value. The value comes in through setRefreshEnabled, or through setVariable under
 * the id BindingVariables.visible. The setter sets dirty bit 0x1 and notifies under that same id;
 * invalidateAll sets bit 0x2. executeBindings snapshots the bits and, when either is set, turns
 * the value into a visibility for the refresh layout.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.BindingVariables;
import com.selrivo.youpu.R;

// 绑定
public class RecyclerRefreshBindingImpl extends RefreshListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the recycler view is looked up by id, into slot 1. The root refresh layout is slot
        // 0, and the constructor's two casts read the entries from there.
        sViewsWithIds.put(R.id.recycler_view, 1);
    }

    // 待重新绑定的脏标记
    private long mDirtyFlags = -1L;

    // 私有构造函数
    private RecyclerRefreshBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[0]
            );

        // 初始化
        this.refreshLayout.setTag(null);
        setRootTag(root);

        // Forces a first pass. With refreshEnabled still null, it unboxes to false and the refresh
        // layout starts out GONE.
        invalidateAll();
    }
    // 对外公有构造函数
    public RecyclerRefreshBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
        if ( BindingVariables.visible == variableId ) {
            // This binding answers to the visible id rather than to an id of its own; any other id
            // returns false.
            setRefreshEnabled((Boolean) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setRefreshEnabled(@Nullable Boolean RefreshEnabled) {
        this.refreshEnabled = RefreshEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.visible);
        super.requestRebind();
    }

    /**
     * 自动设置View的各个属性（即调用各view对应的setter方法）。
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot is taken and cleared under the lock, so a setRefreshEnabled call that
            // arrives mid-pass leaves its bit for the next pass.
            mDirtyFlags = 0;
        }
        Boolean refreshEnabled = this.refreshEnabled;
        int refreshEnabledRefreshEnabledAndroidViewViewVISIBLEANDROIDVIEWVIEWGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            boolean refreshEnabledBoolean = ViewDataBinding.safeUnbox(refreshEnabled);
            if ((dirtyFlags & 0x3L) != 0) {
                if (refreshEnabledBoolean) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            //  可见性控制 --- choices
            refreshEnabledRefreshEnabledAndroidViewViewVISIBLEANDROIDVIEWVIEWGONE = refreshEnabledBoolean ? 0 : 8;
        }

        // Body:属性/变量的关联赋值语句
        if ((dirtyFlags & 0x3L) != 0) {
this.refreshLayout.setVisibility(refreshEnabledRefreshEnabledAndroidViewViewVISIBLEANDROIDVIEWVIEWGONE);
}
    }
    /**
     * 被观察的字段变更时回调；本布局没有被观察的字段。
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



}
