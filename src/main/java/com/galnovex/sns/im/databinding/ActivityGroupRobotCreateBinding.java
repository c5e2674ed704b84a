/*
 * Declares the typed handle for the group robot creation layout: an avatar frame and image, name
 * and description inputs, a description count label, an add label and the navigation bar. The
 * protected constructor assigns all seven final fields once, in the order the concrete subclass
 * passes them. The static inflate and bind overloads route through DataBindingUtil with
 * activity_group_robot_create, using the default component when none is given.
 */
package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;

public abstract class ActivityGroupRobotCreateBinding extends ViewDataBinding {
  @NonNull
  public final EditText etRobotCreateDesc;

  @NonNull
  public final TextView etRobotCreateDescCount;

  @NonNull
  public final EditText etRobotCreateName;

  @NonNull
  public final FrameLayout flRobotCreateAvatar;

  @NonNull
  public final ImageView ivRobotCreateAvatar;

  @NonNull
  public final NavBar navBar;

  @NonNull
  public final TextView tvRobotCreateAdd;

  /**
   * Parameters follow alphabetical field order, so the subclass must pass views in exactly this
   * order; swapping the two EditText arguments would still compile but would bind the name box to
   * etRobotCreateDesc.
   */
  protected ActivityGroupRobotCreateBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      EditText etRobotCreateDesc, TextView etRobotCreateDescCount, EditText etRobotCreateName,
      FrameLayout flRobotCreateAvatar, ImageView ivRobotCreateAvatar, NavBar navBar,
      TextView tvRobotCreateAdd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etRobotCreateDesc = etRobotCreateDesc;
    this.etRobotCreateDescCount = etRobotCreateDescCount;
    this.etRobotCreateName = etRobotCreateName;
    this.flRobotCreateAvatar = flRobotCreateAvatar;
    this.ivRobotCreateAvatar = ivRobotCreateAvatar;
    this.navBar = navBar;
    this.tvRobotCreateAdd = tvRobotCreateAdd;
  }

  @NonNull
  public static ActivityGroupRobotCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component so callers need not supply one, and attachment to root follows
    // attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGroupRobotCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityGroupRobotCreateBinding)DataBindingUtil.inflate(inflater, R.layout.activity_group_robot_create, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGroupRobotCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGroupRobotCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates without a parent and leaves the view detached, for callers that add it themselves.
    return (ActivityGroupRobotCreateBinding)DataBindingUtil.inflate(inflater, R.layout.activity_group_robot_create, null, false, component);
  }

  public static ActivityGroupRobotCreateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityGroupRobotCreateBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Binds a view already inflated from this layout, and the cast assumes that layout.
    return (ActivityGroupRobotCreateBinding)bind(component, view, R.layout.activity_group_robot_create);
  }
}
