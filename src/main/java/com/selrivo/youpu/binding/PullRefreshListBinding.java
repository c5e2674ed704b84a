package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Holds the views of fragment_my_recent_list: the list, its empty view, and the bottom bar for batch selection
 * (select all, selected count, delete and cancel). It declares no bindable variables.
 */
public abstract class PullRefreshListBinding extends ViewDataBinding {

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final CheckBox checked;

  @NonNull
  public final LinearLayout confirmView;

  @NonNull
  public final TextView deleteBtn;

  @NonNull
  public final TextView empty;

  @NonNull
  public final PullToRefreshListView list;

  @NonNull
  public final TextView selectNum;

  protected PullRefreshListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView cancelBtn, CheckBox checked, LinearLayout confirmView, TextView deleteBtn,
      TextView empty, PullToRefreshListView list, TextView selectNum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.checked = checked;
    this.confirmView = confirmView;
    this.deleteBtn = deleteBtn;
    this.empty = empty;
    this.list = list;
    this.selectNum = selectNum;
  }
}
