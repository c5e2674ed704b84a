/*
 * Abstract binding base that exposes a FrameLayout for hosting fragments and a NavBar as final
 * fields, both assigned once by a subclass constructor.
 */
package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.view.NavBar;

public abstract class BaseFragmentContainerBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final NavBar navBar;

  /**
   * Takes the frame before the nav bar, so subclasses must pass their mapped views in that order.
   */
  protected BaseFragmentContainerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameContainer, NavBar navBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameContainer = frameContainer;
    this.navBar = navBar;
  }
}
