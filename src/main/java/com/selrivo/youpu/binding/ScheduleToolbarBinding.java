/*
 * Declares the binding for a schedule toolbar: a relative layout row with five image views, plus a
 * calendar view model and a schedule fragment as bindable variables. The constructor stores the
 * six views once. The two abstract setters are where an implementation records new variable values
 * and applies them.
 */
package com.selrivo.youpu.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.app.schedule.ScheduleFragment;
import com.selrivo.youpu.app.schedule.viewmodel.ScheduleCalendarViewModel;

public abstract class ScheduleToolbarBinding extends ViewDataBinding {
	// 文件内的View
	@NonNull
	public final android.widget.ImageView ivFirst;
	@NonNull
	public final android.widget.ImageView ivSecond;
	@NonNull
	public final android.widget.ImageView ivThird;
	@NonNull
	public final android.widget.ImageView ivFourth;
	@NonNull
	public final android.widget.RelativeLayout rowLayout;
	@NonNull
	public final android.widget.ImageView ivLast;
	// 文件内需要的变量
	@Bindable
	protected ScheduleCalendarViewModel mViewModel;
	/**
	 * Unlike the other bindings in this package, these variables carry an m prefix, so subclass
	 * code must read them as mViewModel and mScheduleData.
	 */
	@Bindable
	protected ScheduleFragment mScheduleData;


	// 构造函数
	protected ScheduleToolbarBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
			, android.widget.ImageView ivFirst
			, android.widget.ImageView ivSecond
			, android.widget.ImageView ivThird
			, android.widget.ImageView ivFourth
			, android.widget.RelativeLayout rowLayout
			, android.widget.ImageView ivLast
	) {
		super(bindingComponent, root, localFieldCount);

		// 属性赋值
		this.ivFirst = ivFirst;
		this.ivSecond = ivSecond;
		this.ivThird = ivThird;
		this.ivFourth = ivFourth;
		this.rowLayout = rowLayout;
		this.ivLast = ivLast;

	}


	public abstract void setScheduleData(@Nullable ScheduleFragment ScheduleData);
	public abstract void setViewModel(@Nullable ScheduleCalendarViewModel ViewModel);
}
