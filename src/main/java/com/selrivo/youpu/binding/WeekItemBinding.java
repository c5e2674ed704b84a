/*
 * Abstract binding base for the month-mode week item layout. It exposes the day list, label,
 * create row and day title as public final views, plus a bindable WeekItemLayoutForMonthMode that
 * subclasses store through setWeekItem.
 */
package com.selrivo.youpu.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.view.WeekItemLayoutForMonthMode;

public abstract class WeekItemBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView dataList;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout llCreate;

  @NonNull
  public final TextView dayTitle;

  /**
   * Bindable so a concrete binding can report when it is replaced; it is null until setWeekItem is
   * called.
   */
  @Bindable
  protected WeekItemLayoutForMonthMode mWeekItem;

  protected WeekItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RecyclerView dataList, TextView label, LinearLayout llCreate, TextView dayTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataList = dataList;
    this.label = label;
    this.llCreate = llCreate;
    this.dayTitle = dayTitle;
  }

  public abstract void setWeekItem(@Nullable WeekItemLayoutForMonthMode item);

  @NonNull
  public static WeekItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates layout_week_item_for_month_mode with no parent and without attaching it. The caller
    // must add the returned root to a container, and the root's layout parameters are not resolved
    // against a parent here.
    return DataBindingUtil.<WeekItemBinding>inflate(inflater, R.layout.layout_week_item_for_month_mode, null, false, component);
  }
}
