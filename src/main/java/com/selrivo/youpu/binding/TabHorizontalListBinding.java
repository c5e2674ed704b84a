/*
 * Abstract binding base exposing a NavBar and a TabHorizontalScrollView as final fields, assigned
 * once by a subclass constructor.
 */
package com.selrivo.youpu.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;

public abstract class TabHorizontalListBinding extends ViewDataBinding {

  @NonNull
  public final NavBar navBar;

  @NonNull
  public final TabHorizontalScrollView tabScrollView;

  /**
   * Takes the nav bar first and the tab scroll view second. Subclasses pass their mapped views in
   * that order.
   */
  protected TabHorizontalListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      NavBar navBar, TabHorizontalScrollView tabScrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.tabScrollView = tabScrollView;
  }
}
