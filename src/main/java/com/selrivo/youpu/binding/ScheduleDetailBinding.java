/*
 * Abstract data-binding base for a schedule detail layout. The subclass constructor supplies the
 * root ConstraintLayout, a divider and six text views, which are kept as public final fields so
 * callers can reach them directly. The bound Schedule lives in the protected mSchedule field, and
 * the subclass's setSchedule decides how it is stored and when the views are refreshed.
 */
package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.vo.Schedule;

public abstract class ScheduleDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView attendeeText;

  /**
   * Bindable so a concrete binding can report when it is replaced; it is null until setSchedule is
   * first called.
   */
  @Bindable
  protected Schedule mSchedule;

  protected ScheduleDetailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, View divider, TextView titleText, TextView timeText,
      TextView locationText, TextView statusText, TextView noteText, TextView attendeeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.titleText = titleText;
    this.timeText = timeText;
    this.locationText = locationText;
    this.statusText = statusText;
    this.noteText = noteText;
    this.attendeeText = attendeeText;
  }

  public abstract void setSchedule(@Nullable Schedule schedule);
}
