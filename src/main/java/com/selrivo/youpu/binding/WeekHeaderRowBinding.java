/*
 * Fills a week header's two texts from a WeekData. setWeekData stores the value, watches it for
 * whole-object changes and asks for a rebind. executeBindings then formats the week number and the
 * start-to-end date range from string resources. Bit 1 in mDirtyFlags marks a new or changed
 * WeekData and bit 2 a full refresh; both lead to the same work, so any pending change rewrites
 * both texts.
 */
package com.selrivo.youpu.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.selrivo.youpu.BR;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.vo.WeekData;

public class WeekHeaderRowBinding extends WeekHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags;
    @NonNull
    private final ConstraintLayout mRootLayout;

    public WeekHeaderRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps three views: 0 is the root ConstraintLayout, 1 the week-index text and 2 the
        // date-range text. One observed-field slot, 0, is reserved for the WeekData.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private WeekHeaderRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes dateRangeText first, so indices 2 and 1 are passed in that
        // order.
        super(bindingComponent, root, 1, (TextView)bindings[2], (TextView)bindings[1]);
        this.mDirtyFlags = -1L;
        this.mRootLayout = (ConstraintLayout)bindings[0];
        this.mRootLayout.setTag((Object)null);
        this.dateRangeText.setTag((Object)null);
        this.weekIndexText.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 is the full-refresh flag and falls inside mask 3, which executeBindings tests.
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
        // Only the weekData id is accepted and any other id returns false; a value that is not a
        // WeekData fails the cast.
        if (BR.weekData == variableId) {
            this.setWeekData((WeekData) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setWeekData(@Nullable WeekData WeekData) {
        // Registers slot 0 on the new WeekData, or clears it for null, so changes from the old
        // value no longer reach onFieldChange.
        this.updateRegistration(0, WeekData);
        this.mWeekData = WeekData;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.weekData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onWeekDataChanged((WeekData)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onWeekDataChanged(WeekData weekData, int fieldId) {
        // Only a BR._all notification sets bit 1; a notification naming a single property returns
        // false and leaves the texts as they are.
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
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

        WeekData weekData = this.mWeekData;
        String dateRange = null;
        String weekIndex = null;
        // Mask 3 is bit 1 (WeekData) or bit 2 (full refresh).
        long dirtyWeekData = dirtyFlags & 3L;
        if (dirtyWeekData != 0L) {
            int weekOfYear;
            String endDate;
            // A null WeekData does not skip the update: it gives week number 0 and null start and
            // end dates as the format arguments.
            if (weekData != null) {
                dateRange = weekData.getStartDate();
                weekOfYear = weekData.getWeekOfYear();
                endDate = weekData.getEndDate();
            } else {
                endDate = null;
                weekOfYear = 0;
            }
            // For example, a getWeekOfYear() of 12 is boxed and passed as the only argument of the
            // schedule_week_index string.
            weekIndex = this.weekIndexText.getResources().getString(R.string.schedule_week_index, Integer.valueOf(weekOfYear));
            // dateRange holds the start date until it is formatted into the range text
            dateRange = this.dateRangeText.getResources().getString(R.string.schedule_week_days_range, dateRange, endDate);
        }

        // The texts are written only on a dirty pass, so the null starting values of the locals
        // are never applied.
        if (dirtyWeekData != 0L) {
            TextViewBindingAdapter.setText(this.dateRangeText, dateRange);
            TextViewBindingAdapter.setText(this.weekIndexText, weekIndex);
        }

    }
}
