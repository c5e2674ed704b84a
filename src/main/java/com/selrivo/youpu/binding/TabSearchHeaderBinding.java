/*
 * Abstract binding base exposing a NavBar, a search header View and a TabHorizontalScrollView as
 * final fields, assigned once by a subclass constructor.
 */
package com.selrivo.youpu.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;

public abstract class TabSearchHeaderBinding extends ViewDataBinding {

  @NonNull
  public final NavBar navBar;

  @NonNull
  public final View searchHeader;

  @NonNull
  public final TabHorizontalScrollView tabListView;

  /**
   * The tabScrollView argument is stored in the field tabListView, so callers read the scroll view
   * through that name.
   */
  protected TabSearchHeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      NavBar navBar, View searchHeader, TabHorizontalScrollView tabScrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.searchHeader = searchHeader;
    this.tabListView = tabScrollView;
  }
}
