/*
 * Holds the views of a schedule row and the Schedule object bound to it. The constructor receives
 * views that have already been located, together with the root view. A subclass implements
 * setSchedule and copies schedule values into these views.
 */
package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.vo.Schedule;

/**
 * 日程
 */

public abstract class AbstractScheduleBinding extends ViewDataBinding {

     @NonNull
    public final View lineView; // 线条(直线)

     @NonNull
    public final TextView timeText; // 时间

     @NonNull
    public final TextView typeText; // 类型

    @NonNull
    public final TextView dayText; // 角色

    @NonNull
    public final TextView titleText; // 标题

    /**
     * The bound schedule. A subclass writes it in setSchedule before requesting a rebind, and
     * reads it again when it evaluates the bindings.
     */
    @Bindable
    protected Schedule schedule;

    /**
     * @param bindingComponent The binding components.
     * @param rootView         The root view.
     * @param localFieldCount  Number of observed local fields.
     */
    protected AbstractScheduleBinding(DataBindingComponent bindingComponent,
                                        View rootView,
                                        int localFieldCount,
                                          View lineView,
                                          TextView timeText,
                                          TextView typeText,
                                          TextView dayText,
                                          TextView titleText) {
        // The superclass receives the component, root and observed-field count first. The view
        // fields are final, so they are assigned once here and never replaced.
        super(bindingComponent, rootView, localFieldCount);

        this.lineView = lineView;
        this.timeText = timeText;
        this.typeText = typeText;
        this.dayText = dayText;
        this.titleText = titleText;
    }

    /**
     * Subclasses store the value, mark it dirty and request a rebind. A null schedule is accepted
     * and bound as empty values.
     */
    public abstract void setSchedule(@Nullable Schedule schedule);
}
