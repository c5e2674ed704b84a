/*
 * Fills a schedule row with its time, type and title from a Schedule. setSchedule stores the
 * object in the inherited schedule field, sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets 0x2. executeBindings then reads the schedule, picks texts, colours and
 * visibilities, and writes them to timeText, typeText and titleText. The schedule is never
 * registered for change callbacks, so edits inside it show only after setSchedule or
 * invalidateAll.
 */
package com.selrivo.youpu.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.BindingVariables;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.vo.Schedule;

/**
 * Binding implementation for a schedule item showing its time, type and title.
 */
public class ScheduleTimeBindingImpl extends AbstractScheduleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    private final ConstraintLayout rootLayout;
    // Bit flags marking which bindings still have to be evaluated.
    private long dirtyFlags = -1;

    static {
        // Slots 4 and 5 are found by view id. The other slots come from the layout's binding tags,
        // with slot 0 as the root layout.
        sViewsWithIds.put(R.id.iv_line, 4);
        sViewsWithIds.put(R.id.tv_role, 5);
    }

    /**
     * @param bindingComponent the binding component.
     * @param root the root view of binding.
     */
    public ScheduleTimeBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        // mapBindings returns a 6-slot array, which the private constructor casts into the typed
        // view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds));
    }

    private ScheduleTimeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields since setSchedule never calls updateRegistration. The cast
        // order must match the superclass constructor's parameter order.
        super(bindingComponent, root, 0
                , (View) bindings[4]
                // 时间
                , (TextView) bindings[2]
                // 类型
                , (TextView) bindings[3]
                // 角色
                , (TextView) bindings[5]
                // 标题
                , (TextView) bindings[1]

        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.timeText.setTag(null);
        this.typeText.setTag(null);
        this.titleText.setTag(null);

        setRootTag(root);
        // Replaces the initial -1 flags with 0x2 and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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

        // Any id other than SCHEDULE returns false without touching the binding, and a value of
        // another type fails the cast.
        if (BindingVariables.SCHEDULE == variableId) {
            parsed = true;
            setSchedule((Schedule) variable);
        }
        return parsed;
    }


    @Override
    public void setSchedule(@Nullable Schedule schedule) {
        // Passing the same schedule again still sets 0x1 and rebinds. This is the way to show
        // changes made inside the object.
        this.schedule = schedule;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.SCHEDULE);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlag;
        synchronized (this) {
            dirtyFlag = dirtyFlags;
            // Snapshot and clear under the lock, so a setSchedule call during this pass is kept
            // for the next one.
            dirtyFlags = 0;
        }
        Schedule schedule = this.schedule;
        long scheduleDirty = dirtyFlag & 0x3L;

        boolean isAllDay;
        String title;
        boolean titleEmpty;
        int startColor;
        int endColor;
        int endColor2;
        int typeTextVisibility;
        String type;
        if (scheduleDirty != 0) {
            long endTime;
            long endTime2;
            if (schedule != null) {
                endTime = schedule.getEndTimeMills();
                isAllDay = schedule.isAllDay();
                endTime2 = schedule.getEndTimeMills();
                type = schedule.getObjectTypeName();
                title = schedule.getTitle();
            } else {
                // A null schedule counts as a timed entry whose end time 0 lies in the past. All
                // three views therefore use their ended colours, and the type is hidden.
                endTime = 0;
                endTime2 = 0;
                isAllDay = false;
                type = null;
                title = null;
            }
            // Mark the dependent expressions that have to be evaluated.
            if (scheduleDirty != 0) {
                if (isAllDay) {
                    dirtyFlag |= 0x8L;
                } else {
                    dirtyFlag |= 0x4L;
                }
            }
            // Each comparison reads the clock separately. An end time equal to the current
            // millisecond counts as not ended.
            boolean before = endTime < System.currentTimeMillis();
            boolean before2 = endTime2 < System.currentTimeMillis();
            boolean typeEmpty = TextUtils.isEmpty(type);
            titleEmpty = TextUtils.isEmpty(title);
            // Of all the branch bits set in these blocks, only 0x4 (timed entry) is read later, to
            // decide whether the time range is formatted.
            if ((dirtyFlag & 0x3L) != 0) {
                if (before) {
                    dirtyFlag = dirtyFlag | 0x200L;
                } else {
                    dirtyFlag = dirtyFlag | 0x100L;
                }
            }
            if ((dirtyFlag & 0x3L) != 0) {
                if (before2) {
                    dirtyFlag = dirtyFlag | 0x20L | 0x2000L;
                } else {
                    dirtyFlag = dirtyFlag | 0x10L | 0x1000L;
                }
            }
            if ((dirtyFlag & 0x3L) != 0) {
                if (typeEmpty) {
                    dirtyFlag |= 0x800L;
                } else {
                    dirtyFlag |= 0x400L;
                }
            }
            if ((dirtyFlag & 0x3L) != 0) {
                if (titleEmpty) {
                    dirtyFlag |= 0x80L;
                } else {
                    dirtyFlag |= 0x40L;
                }
            }

            // Schedules that have already ended are shown greyed out.
            startColor = before ? getColorFromResource(timeText, R.color.color_bf) :
                    getColorFromResource(timeText, R.color.color_888888);

            endColor = before2 ? getColorFromResource(typeText, R.color.color_bf) :
                    getColorFromResource(typeText, R.color.color_888888);

            // The title uses a darker pair than time and type: color_111 while the entry is
            // running and color_888 once it has ended.
            endColor2 = before2 ? getColorFromResource(titleText, R.color.color_888) :
                    getColorFromResource(titleText, R.color.color_111);

            // The type text is GONE when empty or null, so such a row shows only its time and
            // title.
            typeTextVisibility = typeEmpty ? View.GONE : View.VISIBLE;
        } else {
            endColor = 0;
            endColor2 = 0;
            startColor = 0;
            isAllDay = false;
            typeTextVisibility = 0;
            type = null;
            titleEmpty = false;
            title = null;
        }
        String time;
        // The range is formatted only for timed entries. The format receives null start and end
        // strings when the schedule is null.
        if ((dirtyFlag & 0x4L) != 0) {
            String showStartTime;
            String showEndTime;
            if (schedule != null) {
                showStartTime = schedule.getShowStartTime();
                showEndTime = schedule.getShowEndTime();
            } else {
                showEndTime = null;
                showStartTime = null;
            }
            time = timeText.getResources().getString(R.string.schedule_time_range, showStartTime, showEndTime);
        } else {
            time = null;
        }
        long flagInner = dirtyFlag & 0x3L;
        // An empty or null title falls back to the schedule_no_title string. With neither dirty
        // bit set, the note stays null and is not used.
        String note = flagInner != 0 ? titleEmpty ? titleText.getResources().getString(R.string.schedule_no_title) : title : null;
        // All-day schedules show the all-day text instead of the time range.
        if (flagInner != 0) {
            if (isAllDay) {
                time = timeText.getResources().getString(R.string.all_day);
            }
        } else {
            time = null;
        }
        // Views are written only on a pass with bit 0x1 or 0x2 set; otherwise they keep their
        // previous texts and colours.
        if (flagInner != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, time);
            this.timeText.setTextColor(startColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.typeText, type);
            this.typeText.setTextColor(endColor);
            typeText.setVisibility(typeTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, note);
            this.titleText.setTextColor(endColor2);
        }
    }

}
