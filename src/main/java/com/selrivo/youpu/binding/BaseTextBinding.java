/*
 * Abstract data-binding base that holds one non-null title TextView, passed in by a subclass
 * constructor, and forwards the root view and the observed-field count to ViewDataBinding.
 */
package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class BaseTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  protected BaseTextBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
  }
}
