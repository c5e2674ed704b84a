package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.app.schedule.view.ScheduleNoticeDialog;
import com.selrivo.youpu.app.schedule.vo.ScheduleNotice;

/**
 * Holds the views of dialog_schedule_notice: the schedule's title, time left, start time and
 * address, with a close button and a detail button that call back into the dialog.
 */
public abstract class ScheduleNoticeBinding extends ViewDataBinding {

  @Nullable
  protected ScheduleNotice mNotice;

  @Nullable
  protected ScheduleNoticeDialog mViewModel;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView detailBtn;

  @NonNull
  public final TextView leftTimeText;

  @NonNull
  public final TextView startTimeText;

  @NonNull
  public final TextView titleText;

  protected ScheduleNoticeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView addressText, ImageView closeBtn, TextView detailBtn, TextView leftTimeText,
      TextView startTimeText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressText = addressText;
    this.closeBtn = closeBtn;
    this.detailBtn = detailBtn;
    this.leftTimeText = leftTimeText;
    this.startTimeText = startTimeText;
    this.titleText = titleText;
  }

  public abstract void setNotice(@Nullable ScheduleNotice notice);

  @Nullable
  public ScheduleNotice getNotice() {
    return mNotice;
  }

  public abstract void setViewModel(@Nullable ScheduleNoticeDialog viewModel);

  @Nullable
  public ScheduleNoticeDialog getViewModel() {
    return mViewModel;
  }
}
