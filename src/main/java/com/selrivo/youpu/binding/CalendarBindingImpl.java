/*
 * Binds the calendar layout so that its visibility follows the visible variable. setVisible and
 * setVariable set dirty bit 0x1, invalidateAll sets bit 0x2, and each of them requests a rebind.
 * executeBindings takes and clears the bits under the object lock. If either bit was set, it
 * applies VISIBLE or GONE to the calendar layout. The constructor calls invalidateAll, so the
 * first pass always runs.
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
public class CalendarBindingImpl extends CalendarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The calendar view is found by id and put in slot 1 of the array that mapBindings builds.
        // Slot 0 is the root, which is why the private constructor casts exactly two entries.
        sViewsWithIds.put(R.id.calendarView, 1);
    }

    // 待重新绑定的脏标记
    private long mDirtyFlags = -1L;

    // 私有构造函数
    private CalendarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.haibin.calendarview.CalendarLayout) bindings[0]
            , (com.haibin.calendarview.CalendarView) bindings[1]
            );

        // 初始化
        this.calendarLayout.setTag(null);
        setRootTag(root);

        // Starting with bit 0x2 means the first pass applies visibility even if setVisible is
        // never called. A visible still null then unboxes to false and the layout starts out
        // hidden.
        invalidateAll();
    }
    // 对外公有构造函数
    public CalendarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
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
            setVisible((Boolean) variable);
        }
        else {
            // Unknown variable ids are refused with false. A known id with a non-Boolean value
            // fails at the cast.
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
            // Copying and clearing the flags in one locked step means a setter that runs during
            // this pass sets fresh bits for the next pass instead of having them wiped.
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
this.calendarLayout.setVisibility(VisibleVisibleAndroidViewViewVISIBLEANDROIDVIEWVIEWGONE);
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
