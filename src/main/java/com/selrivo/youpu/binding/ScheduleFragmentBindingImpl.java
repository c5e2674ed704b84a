/*
 * Binds the schedule screen. mapBindings collects 21 views and included bindings, setters and
 * observable callbacks OR bits into mDirtyFlags, and executeBindings reads the
 * ScheduleCalendarViewModel's observables to set visibility, text, drawables and child-binding
 * values. Bits 0x1–0x400 track the eleven observable slots, 0x800 tracks the ScheduleFragment, and
 * 0x1000 marks a full invalidation. Every test in executeBindings includes 0x1000, so
 * invalidateAll rewrites everything. The ScheduleFragment receives clicks through two reusable
 * listener objects, and through onItemClick via the IndexClickListener built with this class as
 * its callback.
 */
package com.selrivo.youpu.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.AiScheduleView;
import com.selrivo.youpu.app.schedule.view.CustomConstraintLayout;

public class ScheduleFragmentBindingImpl extends ScheduleFragmentBinding implements com.selrivo.youpu.click.IndexClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each setIncludes call names the parent slot holding an include, then the tag, target
        // slot and layout of each included binding. The title goes under slot 2 into slot 11, the
        // day and list layouts under slot 4 into slots 12 and 13, and the month layout under root
        // slot 0 into slot 14. 21 covers slots 0–20.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(
                2
                , new String[]{"layout_schedule_title"}
                , new int[]{11}
                , new int[]{R.layout.layout_schedule_title});
        sIncludes.setIncludes(
                4
                , new String[]{"layout_schedule_model_day", "layout_schedule_mode_list"}
                , new int[]{12, 13}
                , new int[]{R.layout.layout_schedule_model_day, R.layout.layout_schedule_mode_list});
        sIncludes.setIncludes(
                0
                , new String[]{"layout_schedule_mode_month"}
                , new int[]{14}
                , new int[]{R.layout.layout_schedule_mode_month});
        // Views located by id rather than by binding tag land in slots 15–20; the constructor's
        // casts depend on these indexes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.calendarView, 15);
        sViewsWithIds.put(R.id.todayline, 16);
        sViewsWithIds.put(R.id.relativeLayout, 17);
        sViewsWithIds.put(R.id.tv_tip, 18);
        sViewsWithIds.put(R.id.triangle_iv, 19);
        sViewsWithIds.put(R.id.ai_schedule_view, 20);
    }

    /**
     * Starts all-ones until the constructor's invalidateAll replaces it with 0x1000. Bit meanings:
     * 0x1 selected index, 0x2 current-user flag, 0x8 calendar-expanded flag, 0x20 view model, 0x40
     * week text, 0x80 title, 0x100 date, 0x200 current-day flag, 0x800 schedule, 0x1000 full
     * rebind. 0x4, 0x10 and 0x400 are set by onFieldChange cases 2, 4 and 10.
     */
    private long mDirtyFlags = -1L;

    /**
     * The title binding from slot 11 is kept here, not in ScheduleFragmentBinding, so this class
     * itself forwards invalidation, pending checks, lifecycle owner, schedule and view model to
     * it.
     */
    @Nullable
    private final ScheduleToolbarBinding scheduleTitleBinding;

    /**
     * Created once in the constructor and attached to expandArrow only on a full rebind.
     */
    @Nullable
    private final View.OnClickListener mCallback;

    /**
     * Created lazily in executeBindings and reused; bindPresenter points it at the current
     * ScheduleFragment.
     */
    private ScheduleFragmentBindingImpl.PrimaryClickListener todayButtonListener;

    private ScheduleFragmentBindingImpl.SecondaryClickListener todayTextListener;

    public ScheduleFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root
                , mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private ScheduleFragmentBindingImpl(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        // A localFieldCount of 11 matches the slots 0–10 handled by onFieldChange. Each cast takes
        // a fixed slot from mapBindings; for example, the root header layout is slot 0 and the
        // included day binding is slot 12.
        super(bindingComponent, root, 11
                , (AiScheduleView) bindings[20]
                , (ImageView) bindings[5]
                , (CalendarLayout) bindings[3]
                , (CalendarView) bindings[15]
                , (RelativeLayout) bindings[0]
                , (ScheduleDayBinding) bindings[12]
                , (ImageView) bindings[10]
                , (RefreshListBinding) bindings[13]
                , (CalendarBinding) bindings[14]
                , (RelativeLayout) bindings[17]
                , (RelativeLayout) bindings[9]
                , (CustomConstraintLayout) bindings[4]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (RelativeLayout) bindings[2]
                , (LinearLayout) bindings[16]
                , (ImageView) bindings[19]
                , (TextView) bindings[18]
                , (TextView) bindings[1]
                , (TextView) bindings[6]

        );

        // The views located by tag, slots 0–10, have their tags reset to null once they are held
        // in fields.
        this.expandArrow.setTag(null);
        this.calendarLayout.setTag(null);
        this.headerLayout.setTag(null);
        this.todayButton.setTag(null);
        this.scheduleTitleBinding = (ScheduleToolbarBinding) bindings[11];
        setContainedBinding(this.scheduleTitleBinding);

        this.expandableArea.setTag(null);
        this.scheduleContainer.setTag(null);
        this.monthTitle.setTag(null);
        this.dateText.setTag(null);
        this.tipLayout.setTag(null);
        this.titleText.setTag(null);
        this.todayText.setTag(null);

        setRootTag(root);
        // listeners
        mCallback = new com.selrivo.youpu.click.IndexClickListener(this, 1);
        // invalidateAll dereferences the four child bindings and relies on mCallback for the first
        // bind, so it must come after all assignments.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the mask rather than ORing into it. Because 0x1000 is in every test in
            // executeBindings, one pass rewrites every view; the four child bindings are
            // invalidated as well.
            mDirtyFlags = 0x1000L;
        }
        scheduleTitleBinding.invalidateAll();

        modelDay.invalidateAll();

        modeList.invalidateAll();

        modeMonth.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any child also counts, checked only after this binding's own mask.
        if (scheduleTitleBinding.hasPendingBindings()) {
            return true;
        }
        if (modelDay.hasPendingBindings()) {
            return true;
        }
        if (modeList.hasPendingBindings()) {
            return true;
        }
        if (modeMonth.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids other than schedule and viewModel return false, telling the caller this binding has
        // no such variable.
        if (com.selrivo.youpu.BindingVariables.schedule == variableId) {
            setSchedule((com.selrivo.youpu.app.schedule.ScheduleFragment) variable);
        } else if (com.selrivo.youpu.BindingVariables.viewModel == variableId) {
            setViewModel((com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSchedule(@Nullable com.selrivo.youpu.app.schedule.ScheduleFragment schedule) {
        // The fragment is not registered as an observable, so only a new setSchedule call marks
        // 0x800; changes inside the fragment do not.
        this.schedule = schedule;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(com.selrivo.youpu.BindingVariables.schedule);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel viewModel) {
        // Registers the view model itself in slot 5, so its whole-object notifications reach
        // onFieldChange case 5 and set the same 0x20 bit this setter sets; passing null drops that
        // registration.
        updateRegistration(5, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x20 is in every view-model test in executeBindings, so a new view model re-reads
            // all its observables and re-registers slots 0, 1, 3 and 6–9.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(com.selrivo.youpu.BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The four child bindings receive the same owner, so they follow the same lifecycle as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        scheduleTitleBinding.setLifecycleOwner(lifecycleOwner);
        modelDay.setLifecycleOwner(lifecycleOwner);
        modeList.setLifecycleOwner(lifecycleOwner);
        modeMonth.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each registration slot to its dirty bit; go by the slot, not the helper's name.
        // executeBindings registers slot 0 for the selected index, 1 for the current-user flag, 3
        // for the calendar-expanded flag, and 6–9 for the week text, title, date and current-day
        // flag; slot 5 is the view model. A true result tells ViewDataBinding to schedule a
        // rebind.
        switch (localFieldId) {
            case 0:
                return onCountChanged((ObservableInt) object, fieldId);
            case 1:
                return onExpandedChanged((ObservableBoolean) object, fieldId);
            case 2:
                return onModelDayChanged((ScheduleDayBinding) object, fieldId);
            case 3:
                return onShowArrowChanged((ObservableBoolean) object, fieldId);
            case 4:
                return onModeMonthChanged((CalendarBinding) object, fieldId);
            case 5:
                return onViewModelChanged((com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel) object, fieldId);
            case 6:
                return onTitleChanged((ObservableField<String>) object, fieldId);
            case 7:
                return onSubtitleChanged((ObservableField<String>) object, fieldId);
            case 8:
                return onFooterChanged((ObservableField<String>) object, fieldId);
            case 9:
                return onVisibleChanged((ObservableBoolean) object, fieldId);
            case 10:
                return onModeListChanged((RefreshListBinding) object, fieldId);
        }
        return false;
    }

    private boolean onCountChanged(ObservableInt Count, int fieldId) {
        // Only a whole-object notification (_all), which ObservableInt and ObservableBoolean send
        // on set, marks the slot dirty; any other field id returns false and schedules nothing.
        if (fieldId == com.selrivo.youpu.BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onExpandedChanged(ObservableBoolean Expanded, int fieldId) {
        // Slot 1 carries the current-user flag, so this bit drives expandableArea's visibility.
        if (fieldId == com.selrivo.youpu.BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onModelDayChanged(ScheduleDayBinding ModelDay, int fieldId) {
        if (fieldId == com.selrivo.youpu.BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onShowArrowChanged(ObservableBoolean ShowArrow, int fieldId) {
        // Slot 3 carries the calendar-expanded flag, so this bit reselects the expand-arrow
        // drawable.
        if (fieldId == com.selrivo.youpu.BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onModeMonthChanged(CalendarBinding ModeMonth, int fieldId) {
        if (fieldId == com.selrivo.youpu.BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onViewModelChanged(com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel ViewModel, int fieldId) {
        if (fieldId == com.selrivo.youpu.BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onTitleChanged(ObservableField<String> Title, int fieldId) {
        // Slot 6 carries the week text, which ends up in dateText.
        if (fieldId == com.selrivo.youpu.BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onSubtitleChanged(ObservableField<String> Subtitle, int fieldId) {
        if (fieldId == com.selrivo.youpu.BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onFooterChanged(ObservableField<String> Footer, int fieldId) {
        // Slot 8 carries the date, which ends up in monthTitle.
        if (fieldId == com.selrivo.youpu.BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onVisibleChanged(ObservableBoolean Visible, int fieldId) {
        if (fieldId == com.selrivo.youpu.BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onModeListChanged(RefreshListBinding ModeList, int fieldId) {
        if (fieldId == com.selrivo.youpu.BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The mask is read and cleared under the lock. A change arriving while views are being
            // set ORs in new bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once, so one pass uses a consistent pair even if a setter runs
        // in the meantime.
        com.selrivo.youpu.app.schedule.ScheduleFragment schedule = this.schedule;
        com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel viewModel = this.viewModel;
        ScheduleFragmentBindingImpl.PrimaryClickListener todayButtonClickListener = null;
        ScheduleFragmentBindingImpl.SecondaryClickListener todayTextClickListener = null;
        boolean viewModelSelectedIndexZero = false;
        boolean viewModelSelectedIndexOne = false;
        boolean viewModelSelectedIndexThree = false;
        int expandableAreaVisibility = 0;
        Drawable expandArrowDrawable = null;
        String weekTextGet = null;
        String titleGet = null;
        String dateGet = null;
        int todayTextVisibility = 0;
        int calendarLayoutVisibility = 0;

        // Runs on a new schedule or a full rebind. With a null schedule the listener locals stay
        // null, so the later setOnClickListener calls clear the today button and today text
        // listeners.
        if ((dirtyFlags & 0x1800L) != 0 && schedule != null) {
            // the click listeners are created once and rebound to the current schedule
            if (todayButtonListener == null) {
                todayButtonListener = new ScheduleFragmentBindingImpl.PrimaryClickListener();
            }
            todayButtonClickListener = todayButtonListener.bindPresenter(schedule);
            if (todayTextListener == null) {
                todayTextListener = new ScheduleFragmentBindingImpl.SecondaryClickListener();
            }
            todayTextClickListener = todayTextListener.bindPresenter(schedule);
        }

        // Outer gate for every value read from the view model. 0x13eb is 0x1000 plus the bits of
        // slots 0, 1, 3, 5, 6, 7, 8 and 9, leaving out schedule (0x800) and slots 2, 4 and 10.
        if ((dirtyFlags & 0x13ebL) != 0) {

            if ((dirtyFlags & 0x1021L) != 0) {
                ObservableInt viewModelSelectedIndex = null;
                if (viewModel != null) {
                    viewModelSelectedIndex = viewModel.getSelectedIndex();
                }
                // Points slot 0 at the current ObservableInt so its later changes reach
                // onFieldChange case 0; when there is no view model, this clears the slot.
                updateRegistration(0, viewModelSelectedIndex);
                // A missing view model or observable reads as index 0, so by default the calendar
                // shows and refresh is enabled. For example, index 3 gives zero=false, one=false
                // and three=true.
                int viewModelSelectedIndexGet = 0;
                if (viewModelSelectedIndex != null) {
                    viewModelSelectedIndexGet = viewModelSelectedIndex.get();
                }
                viewModelSelectedIndexZero = viewModelSelectedIndexGet == 0;
                viewModelSelectedIndexOne = viewModelSelectedIndexGet == 1;
                viewModelSelectedIndexThree = viewModelSelectedIndexGet == 3;
                if (viewModelSelectedIndexZero) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }

            if ((dirtyFlags & 0x1022L) != 0) {
                ObservableBoolean viewModelCurrentUser = null;
                if (viewModel != null) {
                    viewModelCurrentUser = viewModel.getCurrentUser();
                }
                updateRegistration(1, viewModelCurrentUser);
                boolean viewModelCurrentUserGet = false;
                if (viewModelCurrentUser != null) {
                    viewModelCurrentUserGet = viewModelCurrentUser.get();
                }
                if (viewModelCurrentUserGet) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
                // Visible only when the current-user flag is true; false or a missing flag gives
                // GONE, which also frees the layout space.
                expandableAreaVisibility = viewModelCurrentUserGet ? View.VISIBLE : View.GONE;
            }

            if ((dirtyFlags & 0x1028L) != 0) {
                ObservableBoolean viewModelCalendarExpanded = null;
                if (viewModel != null) {
                    viewModelCalendarExpanded = viewModel.getCalendarExpanded();
                }
                updateRegistration(3, viewModelCalendarExpanded);
                boolean viewModelCalendarExpandedGet = false;
                if (viewModelCalendarExpanded != null) {
                    viewModelCalendarExpandedGet = viewModelCalendarExpanded.get();
                }
                if (viewModelCalendarExpandedGet) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
                // An expanded calendar shows the shrink arrow; a collapsed calendar or a missing
                // flag shows the expand arrow.
                expandArrowDrawable = getDrawableFromResource(this.expandArrow,
                        viewModelCalendarExpandedGet ? R.drawable.icon_shrink_arrow : R.drawable.icon_expand_arrow);
            }

            if ((dirtyFlags & 0x1060L) != 0) {
                ObservableField<String> viewModelWeekText = null;
                if (viewModel != null) {
                    viewModelWeekText = viewModel.getWeekText();
                }
                updateRegistration(6, viewModelWeekText);
                // The text stays null when either the view model or the field is missing.
                if (viewModelWeekText != null) {
                    weekTextGet = viewModelWeekText.get();
                }
            }

            if ((dirtyFlags & 0x10a0L) != 0) {
                ObservableField<String> viewModelTitle = null;
                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                }
                updateRegistration(7, viewModelTitle);
                if (viewModelTitle != null) {
                    titleGet = viewModelTitle.get();
                }
            }

            if ((dirtyFlags & 0x1120L) != 0) {
                ObservableField<String> viewModelDate = null;
                if (viewModel != null) {
                    viewModelDate = viewModel.getDate();
                }
                updateRegistration(8, viewModelDate);
                if (viewModelDate != null) {
                    dateGet = viewModelDate.get();
                }
            }

            if ((dirtyFlags & 0x1220L) != 0) {
                ObservableBoolean viewModelCurrentDay = null;
                if (viewModel != null) {
                    viewModelCurrentDay = viewModel.getCurrentDay();
                }
                updateRegistration(9, viewModelCurrentDay);
                boolean viewModelCurrentDayGet = false;
                if (viewModelCurrentDay != null) {
                    viewModelCurrentDayGet = viewModelCurrentDay.get();
                }
                if (viewModelCurrentDayGet) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
                // Inverted: todayText is hidden while the current-day flag is true and shown
                // otherwise, including when the flag is missing.
                todayTextVisibility = viewModelCurrentDayGet ? View.GONE : View.VISIBLE;
            }
        }

        if ((dirtyFlags & 0x1021L) != 0) {
            // the calendar is shown for index 0 and index 1
            boolean showCalendar = viewModelSelectedIndexZero || viewModelSelectedIndexOne;
            if (showCalendar) {
                dirtyFlags |= 0x40000L;
            } else {
                dirtyFlags |= 0x20000L;
            }
            // Other indexes use INVISIBLE rather than GONE, so the calendar keeps its space. For
            // example, index 3 gives INVISIBLE while modeMonth becomes visible.
            calendarLayoutVisibility = showCalendar ? View.VISIBLE : View.INVISIBLE;
        }

        if ((dirtyFlags & 0x1000L) != 0) {
            // The arrow's listener never changes, so it is attached only on a full rebind.
            this.expandArrow.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x1028L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.expandArrow, expandArrowDrawable);
        }
        if ((dirtyFlags & 0x1021L) != 0) {
            this.calendarLayout.setVisibility(calendarLayoutVisibility);
            // Exactly one of these three flags is true for indexes 1, 0 and 3. Index 2, or any
            // other value, turns off the day view, list refresh and month view alike.
            this.modelDay.setVisible(viewModelSelectedIndexOne);
            this.modeList.setRefreshEnabled(viewModelSelectedIndexZero);
            this.modeMonth.setVisible(viewModelSelectedIndexThree);
        }
        if ((dirtyFlags & 0x1800L) != 0) {
            this.todayButton.setOnClickListener(todayButtonClickListener);
            // Under the same 0x1800 gate, the schedule, possibly null, goes to the title binding.
            this.scheduleTitleBinding.setScheduleData(schedule);
            this.todayText.setOnClickListener(todayTextClickListener);
        }
        if ((dirtyFlags & 0x1020L) != 0) {
            // Gated only on 0x20 and 0x1000, so changes inside the view model's fields do not
            // re-send it.
            this.scheduleTitleBinding.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x1022L) != 0) {
            this.expandableArea.setVisibility(expandableAreaVisibility);
        }
        if ((dirtyFlags & 0x1120L) != 0) {
            TextViewBindingAdapter.setText(this.monthTitle, dateGet);
        }
        if ((dirtyFlags & 0x1060L) != 0) {
            TextViewBindingAdapter.setText(this.dateText, weekTextGet);
        }
        if ((dirtyFlags & 0x10a0L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleGet);
        }
        if ((dirtyFlags & 0x1220L) != 0) {
            this.todayText.setVisibility(todayTextVisibility);
        }
        // Children run their pending bindings after this pass has pushed values such as setVisible
        // and setRefreshEnabled into them, so those values apply in this same pass.
        executeBindingsOn(scheduleTitleBinding);
        executeBindingsOn(modelDay);
        executeBindingsOn(modeList);
        executeBindingsOn(modeMonth);
    }
    // callback impls
    @Override
    public final void onItemClick(int selectIndex, View selectView) {
        // selectIndex and selectView are ignored; the current value of the view model's
        // calendar-expanded flag is handed to the fragment. Nothing happens while the fragment,
        // the view model or the flag is null.
        com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel viewModel = this.viewModel;
        com.selrivo.youpu.app.schedule.ScheduleFragment schedule = this.schedule;
        if (schedule != null && viewModel != null) {
            ObservableBoolean viewModelCalendarExpanded = viewModel.getCalendarExpanded();
            if (viewModelCalendarExpanded != null) {
                schedule.setCalendarExpanded(viewModelCalendarExpanded.get());
            }
        }
    }
    // Listeners
    public static class SecondaryClickListener implements android.view.View.OnClickListener {
        /**
         * Fragment that clicks are forwarded to; bindPresenter sets it, and executeBindings calls
         * bindPresenter only with a non-null fragment.
         */
        private com.selrivo.youpu.app.schedule.ScheduleFragment value;

        public ScheduleFragmentBindingImpl.SecondaryClickListener bindPresenter(com.selrivo.youpu.app.schedule.ScheduleFragment value) {
            this.value = value;
            // Returning null for a null fragment lets the caller pass the result straight to
            // setOnClickListener to clear the listener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Clicks on todayText go to onTodayClick.
            this.value.onTodayClick(arg0);
        }
     }
    public static class PrimaryClickListener implements android.view.View.OnClickListener {
        /**
         * Same pattern as SecondaryClickListener, but attached to todayButton.
         */
        private com.selrivo.youpu.app.schedule.ScheduleFragment value;

        public ScheduleFragmentBindingImpl.PrimaryClickListener bindPresenter(com.selrivo.youpu.app.schedule.ScheduleFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Clicks on todayButton go to onCreateScheduleClick.
            this.value.onCreateScheduleClick(arg0);
        }
     }
}
