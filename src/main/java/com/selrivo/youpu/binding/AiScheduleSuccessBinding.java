/*
 * Holds typed references to the success panel's views: the action button and action text, the icon
 * and arrow, the progress bar and its container, and the title, start time and time label texts.
 * It also holds the bindable schedule view and notice, which the concrete binding turns into texts
 * and click handling.
 */
package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.app.schedule.AiScheduleView;
import com.selrivo.youpu.app.schedule.vo.ScheduleNotice;
import com.galnovex.chaoke.base.esn.view.RoundProgressBar;

public abstract class AiScheduleSuccessBinding extends ViewDataBinding {
  @Bindable
  protected AiScheduleView mScheduleView;

  /**
   * Supplies the title and start time texts, and the data sid that is passed on when the action
   * views are clicked.
   */
  @Bindable
  protected ScheduleNotice mNotice;

  @NonNull
  public final ImageButton btnAction;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RoundProgressBar progress;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvTimeLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views located by the subclass; the fields are final and do not change afterwards.
   */
  protected AiScheduleSuccessBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnAction, ImageView ivIcon, RoundProgressBar progress,
      RelativeLayout progressLayout, TextView tvAction, TextView tvStartTime, ImageView ivArrow,
      TextView tvTimeLabel, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction = btnAction;
    this.ivIcon = ivIcon;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.tvAction = tvAction;
    this.tvStartTime = tvStartTime;
    this.ivArrow = ivArrow;
    this.tvTimeLabel = tvTimeLabel;
    this.tvTitle = tvTitle;
  }

  /**
   * The parent schedule layout binding forwards its own notice here.
   */
  public abstract void setNotice(@Nullable ScheduleNotice notice);

  public abstract void setScheduleView(@Nullable AiScheduleView scheduleView);
}
