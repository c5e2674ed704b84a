/*
 * Binds a month-mode week item so that tapping its day title calls onAddClick on the bound
 * WeekItemLayoutForMonthMode. setWeekItem stores the item, sets bit 1 and requests a rebind.
 * executeBindings then points a reusable click handler at the item, or removes the listener when
 * the item is null. No observed slots are reserved, so changes inside the item never cause a
 * rebind.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.BR;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.view.WeekItemLayoutForMonthMode;

public class WeekItemMonthBinding extends WeekItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @Nullable
    private com.selrivo.youpu.binding.WeekItemMonthBinding.WeekItemClickHandler mWeekItemClickHandler;
    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout mRootLayout;

    public WeekItemMonthBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps five views: 0 is the root RelativeLayout and 1 the day title, found by binding
        // tags, while 2 to 4 (the list, the create row and the label) are found by id through
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WeekItemMonthBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView)bindings[2], (TextView)bindings[4], (LinearLayout)bindings[3], (TextView)bindings[1]);
        this.mDirtyFlags = -1L;
        this.mRootLayout = (RelativeLayout) bindings[0];
        // Only the two tag-mapped views have their binding tags cleared; the id-mapped views keep
        // their own tags.
        this.mRootLayout.setTag((Object)null);
        this.dayTitle.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 is the full-refresh flag; together with bit 1 for the item it makes up mask 3
            // in executeBindings.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The week item is accepted under the handler variable id; any other id returns false, and
        // a value of another type fails the cast.
        if (BR.handler == variableId) {
            this.setWeekItem((WeekItemLayoutForMonthMode) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setWeekItem(@Nullable WeekItemLayoutForMonthMode WeekItem) {
        // The item is not registered as an observable, so only this setter sets bit 1.
        this.mWeekItem = WeekItem;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        WeekItemLayoutForMonthMode weekItem = this.mWeekItem;
        com.selrivo.youpu.binding.WeekItemMonthBinding.WeekItemClickHandler weekItemOnAddClick = null;
        long dirtyWeekitemIs =  dirtyFlags & 3L;
        // With a null item the handler is not bound, and dayTitle gets a null listener below,
        // which clears any earlier click.
        if (dirtyWeekitemIs != 0L && weekItem != null) {
            // Created once and reused; each later pass only re-points it at the current item.
            if (this.mWeekItemClickHandler == null) {
                this.mWeekItemClickHandler = new com.selrivo.youpu.binding.WeekItemMonthBinding.WeekItemClickHandler();
            }
            weekItemOnAddClick = this.mWeekItemClickHandler.bind(weekItem);
        }

        if (dirtyWeekitemIs != 0L) {
            this.dayTitle.setOnClickListener(weekItemOnAddClick);
        }

    }

    /**
     * Holds the item and forwards a click to its onAddClick; bind returns null for a null item, so
     * no listener is installed.
     */
    public static class WeekItemClickHandler implements View.OnClickListener {
        private WeekItemLayoutForMonthMode weekItem;

        public WeekItemClickHandler() {
        }

        public com.selrivo.youpu.binding.WeekItemMonthBinding.WeekItemClickHandler bind(WeekItemLayoutForMonthMode value) {
            this.weekItem = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.weekItem.onAddClick(arg0);
        }
    }

    static {
        // Views reached by id rather than by binding tag, with their indices in the mapBindings
        // array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.datalist, 2);
        sViewsWithIds.put(R.id.ll_create, 3);
        sViewsWithIds.put(R.id.label, 4);
    }

}
