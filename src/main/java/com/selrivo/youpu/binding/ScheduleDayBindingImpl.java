/*
 * Binds the day schedule layout. The visible variable shows or hides the root linear layout, while
 * the three inner views are only exposed for other code to use. setVisible and setVariable set
 * dirty bit 0x1 and invalidateAll sets bit 0x2. executeBindings applies VISIBLE or GONE to the
 * root whenever either bit was pending.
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
public class ScheduleDayBindingImpl extends ScheduleDayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_all_day_schedule_layout, 1);
        sViewsWithIds.put(R.id.rv_all_day_schedule, 2);
        // The three inner views are found by id into slots 1 to 3. Slot 0 is the root, so
        // mapBindings is given a size of 4.
        sViewsWithIds.put(R.id.vp_schedule_day, 3);
    }
    
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // 待重新绑定的脏标记
    private long mDirtyFlags = -1L;

    // 私有构造函数
    private ScheduleDayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.selrivo.youpu.app.schedule.view.AllDayRecyclerView) bindings[2]
            , (com.selrivo.youpu.app.schedule.view.schedule.ScheduleViewPager) bindings[3]
            );

        // 初始化
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);

        // The pass this schedules hides the root unless visible is true by the time the pass runs.
        invalidateAll();
    }
    // 对外公有构造函数
    public ScheduleDayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, ScheduleDayBindingImpl.sViewsWithIds));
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
            setVisible((Boolean) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setVisible(@Nullable Boolean Visible) {
        this.visible = Visible;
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
            // Snapshot and clear happen in one locked step, so a setVisible call made during the
            // pass is kept for the next one.
            mDirtyFlags = 0;
        }
        Boolean visible = this.visible;
        int VisibleVisibleAndroidViewViewVISIBLEANDROIDVIEWVIEWGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            boolean VisibleBoolean = ViewDataBinding.safeUnbox(visible);
            if ((dirtyFlags & 0x3L) != 0) {
                if (VisibleBoolean) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            //  可见性控制 --- choices
            VisibleVisibleAndroidViewViewVISIBLEANDROIDVIEWVIEWGONE = VisibleBoolean ? 0 : 8;
        }

        // Body:属性/变量的关联赋值语句
        if ((dirtyFlags & 0x3L) != 0) {
// Visibility goes on the root, so hiding the page also hides the all-day row, the list and the
// pager.
this.mboundView0.setVisibility(VisibleVisibleAndroidViewViewVISIBLEANDROIDVIEWVIEWGONE);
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
