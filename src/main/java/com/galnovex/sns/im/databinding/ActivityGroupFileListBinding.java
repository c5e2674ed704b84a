/*
 * Declares the typed handle for the group file list layout, exposing its fragment container and
 * navigation bar as final fields that the constructor sets once. All static inflate and bind
 * overloads funnel into DataBindingUtil with the activity_group_file_list layout. The ones without
 * a component argument pass the default component.
 */
package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;

public abstract class ActivityGroupFileListBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final NavBar navBar;

  protected ActivityGroupFileListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer, NavBar navBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.navBar = navBar;
  }

  @NonNull
  public static ActivityGroupFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form, and the resulting view is added to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGroupFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityGroupFileListBinding)DataBindingUtil.inflate(inflater, R.layout.activity_group_file_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGroupFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGroupFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Because no parent is given, parent layout params are not applied and the view is returned
    // unattached.
    return (ActivityGroupFileListBinding)DataBindingUtil.inflate(inflater, R.layout.activity_group_file_list, null, false, component);
  }

  public static ActivityGroupFileListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityGroupFileListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Uses ViewDataBinding's static bind for a view already inflated from this layout, and the
    // cast holds only for that layout.
    return (ActivityGroupFileListBinding)bind(component, view, R.layout.activity_group_file_list);
  }
}
