/*
 * Declares typed handles for the views of the group-based contact picker layout, plus static
 * factories that inflate or bind that layout through DataBindingUtil. The concrete subclass fills
 * the five final view fields from its binding array. Callers get an instance through inflate or
 * bind, not through the protected constructor.
 */
package com.selrivo.youpu.contacts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.view.NavBar;

public abstract class ActivityContactsSelectByGroupBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final NavBar navBar;

  @NonNull
  public final LinearLayout newSelectContact;

  @NonNull
  public final Button selectOk;

  @NonNull
  public final TextView selectedNum;

  /**
   * _localFieldCount is passed to ViewDataBinding unchanged, and each view is stored once in a
   * final field, so a handle cannot be swapped later.
   */
  protected ActivityContactsSelectByGroupBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContainer, NavBar navBar, LinearLayout newSelectContact, Button selectOk,
      TextView selectedNum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.navBar = navBar;
    this.newSelectContact = newSelectContact;
    this.selectOk = selectOk;
    this.selectedNum = selectedNum;
  }

  @NonNull
  public static ActivityContactsSelectByGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // The overloads without a component fall back to DataBindingUtil's default component and
    // delegate to the fuller forms.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityContactsSelectByGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return DataBindingUtil.<ActivityContactsSelectByGroupBinding>inflate(inflater, R.layout.activity_contacts_select_by_group, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityContactsSelectByGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityContactsSelectByGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Here the parent and the attach flag come from the caller and are passed straight to
    // DataBindingUtil.
    return DataBindingUtil.<ActivityContactsSelectByGroupBinding>inflate(inflater, R.layout.activity_contacts_select_by_group, root, attachToRoot, bindingComponent);
  }

  public static ActivityContactsSelectByGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityContactsSelectByGroupBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view that is already inflated from this layout and casts the result to this type.
    return (ActivityContactsSelectByGroupBinding)bind(bindingComponent, view, R.layout.activity_contacts_select_by_group);
  }
}
