/*
 * Abstract binding base for a week header with a date-range text and a week-index text, both
 * public final, plus a bindable WeekData that subclasses store and render through setWeekData.
 */
package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.vo.WeekData;

public abstract class WeekHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView dateRangeText;

  @NonNull
  public final TextView weekIndexText;

  /**
   * Bindable so a concrete binding can report when it is replaced; it is null until setWeekData is
   * called.
   */
  @Bindable
  protected WeekData mWeekData;

  protected WeekHeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView dateRangeText, TextView weekIndexText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateRangeText = dateRangeText;
    this.weekIndexText = weekIndexText;
  }

  public abstract void setWeekData(@Nullable WeekData WeekData);
}
