/*
 * Exposes the views of the fragment_schedule_v60 layout as final fields, including three nested
 * bindings for the day, list and month modes, and declares two bindable variables: the
 * ScheduleFragment and the ScheduleCalendarViewModel. Instances come from the static inflate
 * methods, which go through DataBindingUtil so that the layout id selects the concrete binding
 * class. The constructor only stores views the subclass has already located and registers the
 * nested bindings as children. Callers then set both variables through the abstract setters, and
 * the subclass turns them into view updates on its next executeBindings pass.
 */
package com.selrivo.youpu.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.AiScheduleView;
import com.selrivo.youpu.app.schedule.view.CustomConstraintLayout;

public abstract class ScheduleFragmentBinding extends ViewDataBinding {

    @NonNull
    public final AiScheduleView scheduleView;

    @NonNull
    public final ImageView expandArrow;

    @NonNull
    public final CalendarLayout calendarLayout;

    @NonNull
    public final CalendarView calendarView;

    @NonNull
    public final RelativeLayout headerLayout;

    /**
     * modelDay, modeList and modeMonth are child bindings of included layouts, not plain views;
     * they are invalidated and executed together with this binding.
     */
    @NonNull
    public final ScheduleDayBinding modelDay;

    @NonNull
    public final ImageView todayButton;

    @NonNull
    public final RefreshListBinding modeList;

    @NonNull
    public final CalendarBinding modeMonth;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final RelativeLayout expandableArea;

    @NonNull
    public final CustomConstraintLayout scheduleContainer;

    @NonNull
    public final TextView monthTitle;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final RelativeLayout tipLayout;

    @NonNull
    public final LinearLayout todayLine;

    @NonNull
    public final ImageView triangleIcon;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView todayText;

    // Bindable

    @Bindable
    protected com.selrivo.youpu.app.schedule.ScheduleFragment schedule;

    /**
     * Like schedule above, this variable lives here so the subclass's setters and executeBindings
     * share one reference; each setter call marks the variable dirty before any view changes.
     */
    @Bindable
    protected com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel viewModel;

    /**
     * localFieldCount is the number of observable slots the subclass will register;
     * ScheduleFragmentBindingImpl passes 11.
     */
    protected ScheduleFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , AiScheduleView scheduleView
            , ImageView expandArrow
            , CalendarLayout calendarLayout
            , CalendarView calendarView
            , RelativeLayout headerLayout
            , ScheduleDayBinding modelDay
            , ImageView todayButton
            , RefreshListBinding modeList
            , CalendarBinding modeMonth
            , RelativeLayout contentLayout
            , RelativeLayout expandableArea
            , CustomConstraintLayout scheduleContainer
            , TextView monthTitle
            , TextView dateText
            , RelativeLayout tipLayout
            , LinearLayout todayLine
            , ImageView triangleIcon
            , TextView tipText
            , TextView titleText
            , TextView todayText

    ) {
        super(bindingComponent, root, localFieldCount);

        this.scheduleView = scheduleView;

        this.expandArrow = expandArrow;

        this.calendarLayout = calendarLayout;

        this.calendarView = calendarView;

        this.headerLayout = headerLayout;

        this.modelDay = modelDay;
        // setContainedBinding makes this binding the container of the child, so the child's rebind
        // requests are routed through this binding.
        setContainedBinding(this.modelDay);

        this.todayButton = todayButton;

        this.modeList = modeList;
        setContainedBinding(this.modeList);

        this.modeMonth = modeMonth;
        setContainedBinding(this.modeMonth);

        this.contentLayout = contentLayout;

        this.expandableArea = expandableArea;

        this.scheduleContainer = scheduleContainer;

        this.monthTitle = monthTitle;

        this.dateText = dateText;

        this.tipLayout = tipLayout;

        this.todayLine = todayLine;

        this.triangleIcon = triangleIcon;

        this.tipText = tipText;

        this.titleText = titleText;

        this.todayText = todayText;

    }

    /**
     * Null is allowed; the subclass then binds null click listeners to the today button and today
     * text.
     */
    public abstract void setSchedule(@Nullable com.selrivo.youpu.app.schedule.ScheduleFragment schedule);

    /**
     * With null, every value read from the view model falls back to a default: index 0, false, or
     * null text.
     */
    public abstract void setViewModel(@Nullable com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel viewModel);

    @NonNull
    public static ScheduleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ScheduleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding class registered for it; the
        // generic return supplies the type.
        return DataBindingUtil
                .inflate(inflater, R.layout.fragment_schedule_v60, root, attachToRoot, bindingComponent);
    }

}
