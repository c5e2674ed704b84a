/*
 * Abstract binding base for the file-permission layout. It exposes six views as final fields and
 * holds one bindable FilePermission.BindingData. A subclass such as FilePermissionSwitchBinding
 * observes that data object and keeps the edit switch in step with it.
 */
package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.FilePermission;

public abstract class FilePermissionBinding extends ViewDataBinding {

  @NonNull
  public final View divider;

  /**
   * Set through setPermissionData. In FilePermissionSwitchBinding, that setter also registers for
   * the object's change events and schedules a rebind. Null is allowed and leaves the switch
   * unchecked there.
   */
  @Bindable
  protected FilePermission.BindingData permissionData;

  @NonNull
  public final NavBar navBar;

  @NonNull
  public final Switch switchEdit;

  @NonNull
  public final TextView openEditText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final Button saveButton;

  /**
   * The divider is passed second, between the nav bar and the switch, while the three text and
   * button views come last.
   */
  protected FilePermissionBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      NavBar navBar, View divider, Switch switchEdit, TextView openEditText, TextView tipText,
      Button saveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.divider = divider;
    this.switchEdit = switchEdit;
    this.openEditText = openEditText;
    this.tipText = tipText;
    this.saveButton = saveButton;
  }

  /**
   * Implementations replace the data object and mark the views that depend on it for rebinding.
   */
  public abstract void setPermissionData(@Nullable FilePermission.BindingData permissionData);
}
