/*
 * Fills a timeline schedule row from a NewScheduleData. setScheduleData stores the object,
 * registers it for change callbacks, sets dirty bit 0x1 and requests a rebind. executeBindings
 * later reads the dirty bits, derives texts, visibilities and the line colour, and writes them to
 * the views. invalidateAll sets bit 0x2 to force a full pass, and onFieldChange sets bit 0x1 again
 * when the observed object reports a change. Each method that touches dirtyFlags does so under the
 * instance lock.
 */
package com.selrivo.youpu.binding;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.BindingVariables;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.vo.NewScheduleData;

/**
 * Binding implementation for a schedule timeline item.
 */
public class ScheduleDataBindingImpl extends AbstractScheduleDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 6 to 9. mapBindings fills those slots by id, and the other
     * slots from the layout's binding tags, with slot 0 as the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    private final RelativeLayout rootLayout;
    // Bit flags marking which bindings still have to be evaluated.
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.rl_line, 6);
        sViewsWithIds.put(R.id.iv_circle, 7);
        sViewsWithIds.put(R.id.ll_time, 8);
        sViewsWithIds.put(R.id.tv_role, 9);
    }

    /**
     * @param bindingComponent the binding component.
     * @param root the root view of binding.
     */
    public ScheduleDataBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        // mapBindings walks the view tree and returns a 10-slot array, which the private
        // constructor casts into the typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10,
                sIncludes, sViewsWithIds));
    }

    private ScheduleDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count because setScheduleData registers scheduleData as
        // observed field 0. The cast order below must match the superclass parameter order, or a
        // ClassCastException is thrown.
        super(bindingComponent, root, 1
                // 结束时间
                , (TextView) bindings[3]
                // 圆圈
                , (ImageView) bindings[7]
                // 线条(直线)
                , (View) bindings[1]
                // 时间布局
                , (LinearLayout) bindings[8]
                // 线条布局
                , (RelativeLayout) bindings[6]
                // 开始时间
                , (TextView) bindings[2]
                // 类型
                , (TextView) bindings[5]
                // 角色
                , (TextView) bindings[9]
                // 标题
                , (TextView) bindings[4]

        );
        // Resets the tags of the mapped views once they have been located.
        this.endTimeText.setTag(null);
        // 线条
        this.lineView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.startTimeText.setTag(null);
        this.typeText.setTag(null);
        this.titleText.setTag(null);

        setRootTag(root);
        // Starts with a full pass: invalidateAll replaces the initial -1 with 0x2 and schedules
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending 0x1 is folded into this pass. Both bits
            // fall inside the 0x3 mask that executeBindings tests.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean parsed = false;

        // Only the SCHEDULE id is handled. Any other id returns false and leaves the binding
        // unchanged, and a value that is not a NewScheduleData fails the cast.
        if (BindingVariables.SCHEDULE == variableId) {
            parsed = true;
            setScheduleData((NewScheduleData) variable);
        }
        return parsed;
    }


    public void setScheduleData(@Nullable NewScheduleData scheduleData) {
        // Registering the object as local field 0 makes its change callbacks arrive in
        // onFieldChange with localFieldId 0. Passing null removes the registration.
        updateRegistration(0, scheduleData);
        this.scheduleData = scheduleData;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.SCHEDULE);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                // Slot 0 is the registered scheduleData. Any other slot returns false, so no
                // rebind follows.
                return onScheduleDataChanged((NewScheduleData) object, fieldId);
            }
        }
        return false;
    }

    private boolean onScheduleDataChanged(NewScheduleData newScheduleData, int fieldId) {
        // Only a change reported under the SCHEDULE_DATA field id marks the row dirty. Other field
        // ids return false and are ignored.
        if (fieldId == BindingVariables.SCHEDULE_DATA) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlag;
        synchronized (this) {
            // Takes a snapshot of the flags and clears them under the lock. A setter called while
            // this pass runs therefore sets fresh bits for the next pass instead of being lost.
            dirtyFlag = dirtyFlags;
            dirtyFlags = 0;
        }
        NewScheduleData scheduleData = this.scheduleData;
        // Bit 0x1 (data set or changed) and bit 0x2 (invalidateAll) both require every value to be
        // recomputed. With neither bit set, the else branch leaves every value null or zero and no
        // view is written.
        long scheduleDirty = dirtyFlag & 0x3L;

        String typeName;
        String cateColor;
        boolean isAllDay;
        boolean cateColorEmpty;
        int endTimeVisibility;
        String endTime;
        String title;
        int typeVisibility;
        if (scheduleDirty != 0) {
            int isAllDayValue;
            if (scheduleData != null) {
                typeName = scheduleData.getObjTypeName();
                isAllDayValue = scheduleData.getIs_all_day();
                endTime = scheduleData.getShow_end_time();
                cateColor = scheduleData.getCateColor();
                title = scheduleData.getTitle();
            } else {
                typeName = null;
                // A null object is bound as an empty timed entry: is_all_day 0 makes isAllDay
                // false, so the end-time view stays visible with null text.
                isAllDayValue = 0;
                endTime = null;
                cateColor = null;
                title = null;
            }
            boolean typeEmpty = TextUtils.isEmpty(typeName);
            // Only the exact value 1 counts as all day. For example, 0 or 2 are both treated as
            // timed entries.
            isAllDay = isAllDayValue == 1;
            cateColorEmpty = TextUtils.isEmpty(cateColor);
            // Mark the dependent expressions that have to be evaluated.
            if (scheduleDirty != 0) {
                if (typeEmpty) {
                    dirtyFlag |= 0x8L;
                } else {
                    dirtyFlag |= 0x4L;
                }
            }
            if ((dirtyFlag & 0x3L) != 0) {
                if (isAllDay) {
                    dirtyFlag = dirtyFlag | 0x20L | 0x80L;
                } else {
                    dirtyFlag = dirtyFlag | 0x10L | 0x40L;
                }
            }
            // Of the branch bits set in these blocks, only two are read later. Bit 0x100 (colour
            // present) gates Color.parseColor, and bit 0x40 (not all day) gates reading the start
            // time.
            if ((dirtyFlag & 0x3L) != 0) {
                if (cateColorEmpty) {
                    dirtyFlag |= 0x200L;
                } else {
                    dirtyFlag |= 0x100L;
                }
            }
            endTimeVisibility = isAllDay ? View.GONE : View.VISIBLE;
            typeVisibility = typeEmpty ? View.GONE : View.VISIBLE;
        } else {
            typeVisibility = 0;
            typeName = null;
            cateColorEmpty = false;
            isAllDay = false;
            cateColor = null;
            endTimeVisibility = 0;
            endTime = null;
            title = null;
        }
        // Color.parseColor runs only when a colour string is present. It accepts forms such as
        // "#RRGGBB" and throws IllegalArgumentException for a string it does not recognise.
        int cateColorValue = (dirtyFlag & 0x100L) != 0 ? Color.parseColor(cateColor) : 0;
        // The start time is read only for timed entries. For all-day entries it is replaced by the
        // all-day text below.
        String startTime = (dirtyFlag & 0x40L) != 0 && scheduleData != null ? scheduleData.getShow_start_time() : null;
        long flagInner = dirtyFlag & 0x3L;
        int lineColor;
        // All-day schedules show the all-day text instead of the start time; without a
        // category color the line falls back to the default color.
        if (flagInner != 0) {
            if (isAllDay) {
                startTime = startTimeText.getResources().getString(R.string.all_day);
            }
            // Example: cateColor "#00FF00" gives a green line. An empty or null cateColor falls
            // back to color_fa4f52, resolved through lineView's context.
            lineColor = cateColorEmpty ? getColorFromResource(lineView, R.color.color_fa4f52) : cateColorValue;
        } else {
            startTime = null;
            lineColor = 0;
        }
        // Views are written only when bit 0x1 or 0x2 was set. A pass with neither bit leaves the
        // views as they were.
        if (flagInner != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endTimeText, endTime);
            // is_all_day 1 gives GONE here, hiding the end time. The type label below is likewise
            // GONE when its text is empty or null.
            this.endTimeText.setVisibility(endTimeVisibility);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.lineView, androidx.databinding.adapters.Converters.convertColorToDrawable(lineColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startTimeText, startTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.typeText, typeName);
            this.typeText.setVisibility(typeVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
    }

}
