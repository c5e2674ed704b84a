/*
 * Declares the binding for a menu of schedule options. It has five icon-and-label pairs for list,
 * month, day, settings and week, a schedule fragment that receives clicks, and a calendar view
 * model. The constructor stores the ten views once, and the two setters are left to a subclass.
 * The static inflate methods create the layout detached from any parent and return it cast to this
 * type.
 */
package com.selrivo.youpu.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.ScheduleFragment;
import com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel;

public abstract class ScheduleMoreBinding extends ViewDataBinding {
	// 文件内的View
	@NonNull
	public final android.widget.ImageView ivList;
	@NonNull
	public final android.widget.ImageView ivMonth;
	@NonNull
	public final android.widget.ImageView ivDay;
	@NonNull
	public final android.widget.ImageView ivSettings;
	@NonNull
	public final android.widget.ImageView ivWeek;
	@NonNull
	public final android.widget.TextView tvList;
	@NonNull
	public final android.widget.TextView tvMonth;
	@NonNull
	public final android.widget.TextView tvDay;
	@NonNull
	public final android.widget.TextView tvSettings;
	@NonNull
	public final android.widget.TextView tvWeek;
	// 文件内需要的变量
	@Bindable
	protected ScheduleFragment scheduleData;
	/**
	 * Both variables are protected and changed only through the abstract setters, so a subclass
	 * can record its own dirty state on each change.
	 */
	@Bindable
	protected ScheduleCalendarViewModel viewModel;


	// 构造函数
	protected ScheduleMoreBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
			, android.widget.ImageView ivList
			, android.widget.ImageView ivMonth
			, android.widget.ImageView ivDay
			, android.widget.ImageView ivSettings
			, android.widget.ImageView ivWeek
			, android.widget.TextView tvList
			, android.widget.TextView tvMonth
			, android.widget.TextView tvDay
			, android.widget.TextView tvSettings
			, android.widget.TextView tvWeek
	) {
		super(bindingComponent, root, localFieldCount);

		// 属性赋值
		this.ivList = ivList;
		this.ivMonth = ivMonth;
		this.ivDay = ivDay;
		this.ivSettings = ivSettings;
		this.ivWeek = ivWeek;
		this.tvList = tvList;
		this.tvMonth = tvMonth;
		this.tvDay = tvDay;
		this.tvSettings = tvSettings;
		this.tvWeek = tvWeek;

	}


	public abstract void setScheduleData(@Nullable ScheduleFragment ScheduleData);
	public abstract void setViewModel(@Nullable ScheduleCalendarViewModel ViewModel);
	// 绑定用的静态方法

	@NonNull
	public static ScheduleMoreBinding inflate(@NonNull LayoutInflater inflater) {
		// Delegates to the two-argument form with the default component held by DataBindingUtil.
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static ScheduleMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		// With a null parent and attachToParent false, the hierarchy comes back detached, so the
		// caller must add getRoot() to a container itself.
		return (ScheduleMoreBinding)DataBindingUtil.inflate(inflater, R.layout.layout_schedule_more
				,null, false, bindingComponent);
	}
}
