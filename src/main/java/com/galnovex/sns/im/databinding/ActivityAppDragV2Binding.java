package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;

/**
 * This class holds the {@link View}s that are given IDs in the activity_app_drag_v2.xml
 * layout file so they can be referenced by the code behind the layout.
 */
public abstract class ActivityAppDragV2Binding extends ViewDataBinding {
  /**
   * The View with ID ll_drag_reset_layout. Use this field to read or set the {@code View} state
   * in code.
   */
  @NonNull
  public final LinearLayout llDragResetLayout;

  /**
   * The View with ID nav_bar. Use this field to read or set the {@code View} state in code.
   */
  @NonNull
  public final NavBar navBar;

  /**
   * The View with ID reset_to_default. Use this field to read or set the {@code View} state in
   * code.
   */
  @NonNull
  public final TextView resetToDefault;

  /**
   * The View with ID rv_type_hide. Use this field to read or set the {@code View} state in code.
   */
  @NonNull
  public final RecyclerView rvTypeHide;

  /**
   * The View with ID rv_type_selected. Use this field to read or set the {@code View} state in
   * code.
   */
  @NonNull
  public final RecyclerView rvTypeSelected;

  /**
   * The View with ID tv_drag_hide_title. Use this field to read or set the {@code View} state in
   * code.
   */
  @NonNull
  public final TextView tvDragHideTitle;

  /**
   * The View with ID tv_drag_tips. Use this field to read or set the {@code View} state in code.
   */
  @NonNull
  public final TextView tvDragTips;

  /**
   * The View with ID tv_drag_title. Use this field to read or set the {@code View} state in code.
   */
  @NonNull
  public final TextView tvDragTitle;

  /**
   * Views are handed in rather than looked up, so each argument must already be the view with the
   * matching ID. localFieldCount is the number of observable fields the subclass tracks.
   */
  protected ActivityAppDragV2Binding(DataBindingComponent component, View root, int localFieldCount,
      LinearLayout llDragResetLayout, NavBar navBar, TextView resetToDefault,
      RecyclerView rvTypeHide, RecyclerView rvTypeSelected, TextView tvDragHideTitle,
      TextView tvDragTips, TextView tvDragTitle) {
    super(component, root, localFieldCount);
    this.llDragResetLayout = llDragResetLayout;
    this.navBar = navBar;
    this.resetToDefault = resetToDefault;
    this.rvTypeHide = rvTypeHide;
    this.rvTypeSelected = rvTypeSelected;
    this.tvDragHideTitle = tvDragHideTitle;
    this.tvDragTips = tvDragTips;
    this.tvDragTitle = tvDragTitle;
  }

  @NonNull
  public static ActivityAppDragV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component. The four-argument overload takes a custom one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAppDragV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters and may be null.
    return DataBindingUtil.<ActivityAppDragV2Binding>inflate(inflater, R.layout.activity_app_drag_v2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAppDragV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is detached and gets no layout parameters from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAppDragV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ActivityAppDragV2Binding>inflate(inflater, R.layout.activity_app_drag_v2, null, false, component);
  }

  /**
   * Unlike the inflate methods, the result is not marked non-null.
   */
  public static ActivityAppDragV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityAppDragV2Binding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of activity_app_drag_v2. The cast relies on the returned binding
    // having been made for that layout.
    return (ActivityAppDragV2Binding)bind(component, view, R.layout.activity_app_drag_v2);
  }
}
