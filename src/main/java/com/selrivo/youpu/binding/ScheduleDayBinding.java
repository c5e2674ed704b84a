/*
 * Declares the binding for a day schedule page: a linear layout holding the all-day row, the
 * all-day list, and a schedule view pager. The three views are final fields set once in the
 * constructor, and there is a nullable visible flag whose setter a subclass supplies.
 */
package com.selrivo.youpu.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ScheduleDayBinding extends ViewDataBinding {
	// 文件内的View
	@NonNull
	public final android.widget.LinearLayout allDayLayout;
	@NonNull
	public final com.selrivo.youpu.app.schedule.view.AllDayRecyclerView allDayList;
	@NonNull
	public final com.selrivo.youpu.app.schedule.view.schedule.ScheduleViewPager scheduleLayout;
	// 文件内需要的变量
	@Bindable
	protected Boolean visible;


	// 构造函数
	protected ScheduleDayBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
			, android.widget.LinearLayout allDayLayout
			, com.selrivo.youpu.app.schedule.view.AllDayRecyclerView allDayList
			, com.selrivo.youpu.app.schedule.view.schedule.ScheduleViewPager scheduleLayout
	) {
		super(bindingComponent, root, localFieldCount);

		// 属性赋值
		this.allDayLayout = allDayLayout;
		this.allDayList = allDayList;
		this.scheduleLayout = scheduleLayout;

	}


	public abstract void setVisible(@Nullable Boolean Visible);

}
