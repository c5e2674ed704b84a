/*
 * Abstract binding base that exposes an EmptyView, a RecyclerView and a NavBar as final fields,
 * assigned once by a subclass constructor.
 */
package com.selrivo.youpu.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;

public abstract class EmptyRecyclerBinding extends ViewDataBinding {

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final NavBar navBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Takes the empty view first, then the RecyclerView, then the nav bar. Subclasses must pass
   * their mapped views in exactly this order.
   */
  protected EmptyRecyclerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      EmptyView emptyView, RecyclerView recyclerView, NavBar navBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.navBar = navBar;
  }
}
