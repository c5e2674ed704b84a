/*
 * Fills a schedule row that can also show a date and weekday, using a Schedule and the views
 * inherited from ScheduleDetailBinding. setSchedule stores the object in mSchedule, sets dirty bit
 * 0x1 and requests a rebind, while invalidateAll sets 0x2. executeBindings then derives texts,
 * colours and visibilities from the schedule and writes them to the views. The object is never
 * registered for change callbacks, so onFieldChange always returns false. Later changes inside the
 * Schedule appear only after setSchedule or invalidateAll is called again.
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
 * Binding implementation for a schedule item that also shows the day and week.
 */
public class ScheduleDayBindingImpl2 extends ScheduleDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    private final ConstraintLayout rootLayout2;
    // Bit flags marking which bindings still have to be evaluated.
    private long dirtyFlags = -1;

    static {
        // Slots 6 to 8 are filled by view id. mapBindings fills the other slots from the layout's
        // binding tags, with slot 0 as the root.
        sViewsWithIds.put(R.id.content, 6);
        sViewsWithIds.put(R.id.iv_line, 7);
        sViewsWithIds.put(R.id.tv_role, 8);
    }

    /**
     * @param bindingComponent the binding component.
     * @param root the root view of binding.
     */
    public ScheduleDayBindingImpl2(@Nullable DataBindingComponent bindingComponent,
                                  @NonNull View root) {
        // mapBindings returns 9 slots. The private constructor casts each slot to the view type
        // the superclass expects at that position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9,
                sIncludes, sViewsWithIds));
    }

    private ScheduleDayBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields because the schedule is never registered with
        // updateRegistration. The casts must follow the superclass parameter order, or a
        // ClassCastException is thrown.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[6]
                , (View) bindings[7]
                , (TextView) bindings[4]
                , (TextView) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[8]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.rootLayout2 = (ConstraintLayout) bindings[0];
        // Resets the tags of the mapped views. setRootTag then links the root to this binding, and
        // invalidateAll schedules the first full pass.
        this.rootLayout2.setTag(null);
        this.titleText.setTag(null);
        this.timeText.setTag(null);
        this.locationText.setTag(null);
        this.noteText.setTag(null);
        this.attendeeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with 0x2. executeBindings treats this like a new schedule, since
            // both bits fall inside the 0x3 mask.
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

        // Only the SCHEDULE id is accepted. Other ids return false, and a value of another type
        // fails the cast to Schedule.
        if (BindingVariables.SCHEDULE == variableId) {
            parsed = true;
            setSchedule((Schedule) variable);
        }
        return parsed;
    }


    @Override
    public void setSchedule(@Nullable Schedule schedule) {
        // There is no updateRegistration call here, so later edits inside the Schedule do not
        // trigger a rebind by themselves.
        this.mSchedule = schedule;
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
            // Reads and clears the flags in one locked step, so a setSchedule during this pass
            // sets 0x1 for the next pass.
            dirtyFlags = 0;
        }
        Schedule schedule = mSchedule;
        long scheduleDirty = dirtyFlag & 0x3L;

        boolean isAllDay;
        String title;
        String attendee;
        int timeViewVisibility;
        boolean titleEmpty;
        int locationTextColor;
        int titleTextColor;
        int noteTextColor;
        String location;
        String date;
        int locationViewVisibility;
        if (scheduleDirty != 0) {
            int week;
            boolean showDay;
            long endTime;
            if (schedule != null) {
                week = schedule.getWeek();
                showDay = schedule.isShowDay();
                isAllDay = schedule.isAllDay();
                endTime = schedule.getEndTimeMills();
                location = schedule.getObjectTypeName();
                date = schedule.getDay();
                title = schedule.getTitle();
            } else {
                // A null schedule yields week 0, end time 0 and null strings. End time 0 is
                // earlier than now, so the row gets the ended colours.
                endTime = 0;
                week = 0;
                showDay = false;
                isAllDay = false;
                location = null;
                date = null;
                title = null;
            }
            // Mark the dependent expressions that have to be evaluated.
            if (scheduleDirty != 0) {
                if (showDay) {
                    dirtyFlag |= 0x20L;
                } else {
                    dirtyFlag |= 0x10L;
                }
            }
            if ((dirtyFlag & 0x3L) != 0) {
                if (isAllDay) {
                    dirtyFlag |= 0x8L;
                } else {
                    dirtyFlag |= 0x4L;
                }
            }
            // The weekday text is looked up in a string array by the week number. getFromArray
            // returns null for an index outside the array, so an out-of-range week binds null
            // text.
            attendee = getFromArray(attendeeText.getResources().getStringArray(R.array.chinese_week_string_array), week);
            // The date view and the weekday view share this visibility: both are shown only when
            // showDay is true.
            timeViewVisibility = showDay ? View.VISIBLE : View.GONE;

            // Example: an end time one hour ago is below currentTimeMillis, so before is true. An
            // end time equal to the current millisecond counts as not ended.
            boolean before = endTime < System.currentTimeMillis();
            boolean locationEmpty = TextUtils.isEmpty(location);
            titleEmpty = TextUtils.isEmpty(title);
            if ((dirtyFlag & 0x3L) != 0) {
                if (before) {
                    dirtyFlag = dirtyFlag | 0x80L | 0x200L | 0x8000L;
                } else {
                    dirtyFlag = dirtyFlag | 0x40L | 0x100L | 0x4000L;
                }
            }
            // Of all the branch bits set in these blocks, only 0x4 (timed entry) is read later, to
            // decide whether the time range string is built.
            if ((dirtyFlag & 0x3L) != 0) {
                if (locationEmpty) {
                    dirtyFlag |= 0x2000L;
                } else {
                    dirtyFlag |= 0x1000L;
                }
            }
            if ((dirtyFlag & 0x3L) != 0) {
                if (titleEmpty) {
                    dirtyFlag |= 0x800L;
                } else {
                    dirtyFlag |= 0x400L;
                }
            }

            // Schedules that have already ended are shown greyed out.
            locationTextColor = before ? getColorFromResource(locationText, R.color.color_bf) :
                    getColorFromResource(locationText, R.color.color_888888);

            titleTextColor = before ? getColorFromResource(titleText, R.color.color_bf) :
                    getColorFromResource(titleText, R.color.color_888888);

            // The note view uses a darker pair of colours than the other two views: color_111
            // while running and color_888 once ended.
            noteTextColor = before ? getColorFromResource(noteText, R.color.color_888) :
                    getColorFromResource(noteText, R.color.color_111);

            // The location view is GONE when the object type name is empty or null.
            locationViewVisibility = locationEmpty ? View.GONE : View.VISIBLE;
        } else {
            locationTextColor = 0;
            titleTextColor = 0;
            location = null;
            timeViewVisibility = 0;
            attendee = null;
            locationViewVisibility = 0;
            isAllDay = false;
            titleEmpty = false;
            title = null;
            date = null;
            noteTextColor = 0;
        }
        String timeRange;
        // The range is formatted only for timed entries. The start and end display strings passed
        // to the format are null when the schedule is null.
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
            timeRange = titleText.getResources().getString(R.string.schedule_time_range, showStartTime, showEndTime);
        } else {
            timeRange = null;
        }
        long flagInner = dirtyFlag & 0x3L;
        // An empty or null title is replaced by the schedule_no_title string. The note stays null
        // only on a pass with neither dirty bit set.
        String note = flagInner != 0 ? titleEmpty ? noteText.getResources().getString(R.string.schedule_no_title) : title : null;
        // All-day schedules show the all-day text instead of the time range.
        if (flagInner != 0) {
            if (isAllDay) {
                timeRange = titleText.getResources().getString(R.string.all_day);
            }
        } else {
            timeRange = null;
        }
        // Each view write is skipped unless bit 0x1 or 0x2 was set, matching the recompute
        // condition above.
        if (flagInner != 0) {
            // As wired here, titleText receives the time range or all-day text, and noteText
            // receives the title or its placeholder.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, timeRange);
            this.titleText.setTextColor(titleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, date);
            this.timeText.setVisibility(timeViewVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, location);
            this.locationText.setTextColor(locationTextColor);
            this.locationText.setVisibility(locationViewVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteText, note);
            noteText.setTextColor(noteTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attendeeText, attendee);
            attendeeText.setVisibility(timeViewVisibility);
        }
    }

}
