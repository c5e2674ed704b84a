/*
 * Declares the calendar layout's binding: the root calendar layout, the calendar view inside it,
 * and a nullable visible flag. The constructor stores both views once, after the base binding is
 * set up with its observed-field count.
 */
package com.selrivo.youpu.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * 日历布局对应的Binding类
 */
public abstract class CalendarBinding extends ViewDataBinding {
	// 文件根View
	@NonNull
	public final com.haibin.calendarview.CalendarLayout calendarLayout;
	// 文件内的View
	@NonNull
	public final com.haibin.calendarview.CalendarView calendarView;
	// 文件内需要的变量
	@Bindable
	protected Boolean visible;


	// 构造函数
	protected CalendarBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
			, com.haibin.calendarview.CalendarLayout CalendarLayout
			, com.haibin.calendarview.CalendarView calendarView
	) {
		super(bindingComponent, root, localFieldCount);

		// 属性赋值
		this.calendarLayout = CalendarLayout;
		this.calendarView = calendarView;

	}


	/**
	 * CalendarBindingImpl stores the value, marks it dirty and schedules a rebind; null is
	 * accepted and later treated as false.
	 */
	public abstract void setVisible(@Nullable Boolean Visible);

}
