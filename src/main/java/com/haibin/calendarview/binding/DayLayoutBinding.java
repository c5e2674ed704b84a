/*
 * Abstract data-binding class for a day layout that exposes its day, lunar and holiday text views
 * and its schedule list as non-null fields. The constructor assigns all four once, and the
 * implementation supplies them from the inflated views.
 */
package com.haibin.calendarview.binding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DayLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView dayText;

  @NonNull
  public final TextView holidayText;

  @NonNull
  public final ListView listSchedule;

  @NonNull
  public final TextView lunarText;

  /**
   * The parameter order (list, day, holiday, lunar) differs from the field order, so subclasses
   * must pass views in this order.
   */
  protected DayLayoutBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ListView listSchedule, TextView dayText, TextView holidayText,
      TextView lunarText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listSchedule = listSchedule;
    this.dayText = dayText;
    this.holidayText = holidayText;
    this.lunarText = lunarText;
  }
}
