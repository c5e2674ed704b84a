package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.ListView;

/**
 * Holds the views of fragment_my_download_list: the list, its empty view, and the bottom bar for batch selection
 * (select all, selected count, delete and cancel). It declares no bindable variables.
 */
public abstract class SelectListBinding extends ViewDataBinding {

  @NonNull
  public final TextView cencelBtn;

  @NonNull
  public final CheckBox checked;

  @NonNull
  public final LinearLayout confirmView;

  @NonNull
  public final TextView deleteBtn;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView selectNum;

  protected SelectListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView cencelBtn, CheckBox checked, LinearLayout confirmView, TextView deleteBtn,
      TextView empty, ListView list, TextView selectNum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cencelBtn = cencelBtn;
    this.checked = checked;
    this.confirmView = confirmView;
    this.deleteBtn = deleteBtn;
    this.empty = empty;
    this.list = list;
    this.selectNum = selectNum;
  }
}
