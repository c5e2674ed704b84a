/*
 * Holds the views of a timeline schedule row and the NewScheduleData bound to it. The views are
 * start and end time, type, role, title, and a line with a dot. A subclass passes the located
 * views into the constructor, which stores them in final fields. ScheduleDataBindingImpl then
 * assigns scheduleData and fills these views from it each time its bindings run.
 */
package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.vo.NewScheduleData;

/**
 * 日程
 */

public abstract class AbstractScheduleDataBinding extends ViewDataBinding {

    @NonNull
    public final TextView endTimeText; // 结束时间

    @NonNull
    public final ImageView circleImage; // 小圆点

     @NonNull
    public final View lineView; // 线条(直线)

     @NonNull
    public final LinearLayout timeLayout; // 时间布局

    @NonNull
    public final RelativeLayout lineLayout; // 线条布局

     @NonNull
    public final TextView startTimeText; // 开始时间

     @NonNull
    public final TextView typeText; // 类型

     @NonNull
    public final TextView roleText; // 角色

     @NonNull
    public final TextView titleText; // 标题

    /**
     * Bound schedule data. It stays null until the subclass setter assigns it, and the subclass
     * binds null as empty texts with the end time visible.
     */
    @Bindable
    protected NewScheduleData scheduleData;

    /**
     * @param bindingComponent The binding components.
     * @param rootView         The root view.
     * @param localFieldCount  Number of observed local fields.
     */
    protected AbstractScheduleDataBinding(DataBindingComponent bindingComponent,
                                        View rootView,
                                        int localFieldCount,
                                        TextView endTimeText,
                                        ImageView circleImage,
                                          View lineView,
                                          LinearLayout timeLayout,
                                          RelativeLayout lineLayout,
                                          TextView startTimeText,
                                          TextView typeText,
                                          TextView roleText,
                                          TextView titleText) {
        // localFieldCount is the number of observable objects the subclass registers.
        // ScheduleDataBindingImpl passes 1, for scheduleData.
        super(bindingComponent, rootView, localFieldCount);

        this.endTimeText = endTimeText;
        this.circleImage = circleImage;
        this.lineView = lineView;
        this.timeLayout = timeLayout;
        this.lineLayout = lineLayout;
        this.startTimeText = startTimeText;
        this.typeText = typeText;
        this.roleText = roleText;
        this.titleText = titleText;
    }
}
