/*
 * Declares the typed handle for the relay layout, holding sixteen view fields, including
 * ConstraintLayout Barrier and Group helpers, plus one bindable RelayInfo variable. The protected
 * constructor assigns every view field once, from arguments a subclass supplies in this order.
 * Callers push data through setInfo, which a subclass implements, and read it back with getInfo.
 * The inflate and bind overloads all route through DataBindingUtil with activity_relay and use the
 * default component when none is given.
 */
package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.RelayInfo;

public abstract class ActivityRelayBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton addBtn;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView creatorAvatarIv;

  @NonNull
  public final EditText descEt;

  /**
   * Barrier and Group are ConstraintLayout helpers: a Barrier positions views against several
   * others, and a Group toggles the visibility of its members together.
   */
  @NonNull
  public final Barrier exampleBarrier;

  @NonNull
  public final EditText exampleContentEt;

  @NonNull
  public final Group exampleGroup;

  @NonNull
  public final TextView exampleNumTv;

  @NonNull
  public final TextView introTv;

  @NonNull
  public final LinearLayout listLl;

  @NonNull
  public final NavBar navBar;

  @NonNull
  public final Barrier titleBarrier;

  @NonNull
  public final View titleDivider;

  @NonNull
  public final EditText titleEt;

  @NonNull
  public final Group titleGroup;

  @NonNull
  public final View titlePh;

  /**
   * Marked bindable so the binding's change notifications can name this property; it stays null
   * until a value is assigned.
   */
  @Bindable
  protected RelayInfo mInfo;

  protected ActivityRelayBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageButton addBtn, View bottomDivider, ImageView creatorAvatarIv, EditText descEt,
      Barrier exampleBarrier, EditText exampleContentEt, Group exampleGroup, TextView exampleNumTv,
      TextView introTv, LinearLayout listLl, NavBar navBar, Barrier titleBarrier,
      View titleDivider, EditText titleEt, Group titleGroup, View titlePh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addBtn = addBtn;
    this.bottomDivider = bottomDivider;
    this.creatorAvatarIv = creatorAvatarIv;
    this.descEt = descEt;
    this.exampleBarrier = exampleBarrier;
    this.exampleContentEt = exampleContentEt;
    this.exampleGroup = exampleGroup;
    this.exampleNumTv = exampleNumTv;
    this.introTv = introTv;
    this.listLl = listLl;
    this.navBar = navBar;
    this.titleBarrier = titleBarrier;
    this.titleDivider = titleDivider;
    this.titleEt = titleEt;
    this.titleGroup = titleGroup;
    this.titlePh = titlePh;
  }

  /**
   * Abstract so the concrete binding decides how a new RelayInfo is stored and applied to the
   * views.
   */
  public abstract void setInfo(@Nullable RelayInfo info);

  @Nullable
  public RelayInfo getInfo() {
    // Returns the last stored value, which may be null.
    return mInfo;
  }

  @NonNull
  public static ActivityRelayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, and the view joins root only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRelayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityRelayBinding)DataBindingUtil.inflate(inflater, R.layout.activity_relay, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRelayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRelayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent, the view comes back detached for the caller to add.
    return (ActivityRelayBinding)DataBindingUtil.inflate(inflater, R.layout.activity_relay, null, false, component);
  }

  public static ActivityRelayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityRelayBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Binds a view already inflated from activity_relay, and the cast holds only for that layout.
    return (ActivityRelayBinding)bind(component, view, R.layout.activity_relay);
  }
}
