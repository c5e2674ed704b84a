/*
 * Declares the language screen's view references: three label and image pairs, two divider lines
 * and a navigation bar. It also holds the bindable activity, whose click handlers the concrete
 * binding attaches to the three labels.
 */
package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.user.SelectLanguageActivity;
import com.galnovex.chaoke.base.esn.view.NavBar;

public abstract class SelectLanguageBinding extends ViewDataBinding {
  @Bindable
  protected SelectLanguageActivity mActivity;

  @NonNull
  public final ImageView ivEn;

  @NonNull
  public final ImageView ivTw;

  @NonNull
  public final ImageView ivZh;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final NavBar navBar;

  @NonNull
  public final TextView tvEn;

  @NonNull
  public final TextView tvTw;

  @NonNull
  public final TextView tvZh;

  /**
   * Stores the views located by the subclass; the references are final.
   */
  protected SelectLanguageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivEn, ImageView ivTw, ImageView ivZh, View line1, View line2, NavBar navBar,
      TextView tvEn, TextView tvTw, TextView tvZh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivEn = ivEn;
    this.ivTw = ivTw;
    this.ivZh = ivZh;
    this.line1 = line1;
    this.line2 = line2;
    this.navBar = navBar;
    this.tvEn = tvEn;
    this.tvTw = tvTw;
    this.tvZh = tvZh;
  }

  /**
   * The implementation binds this under BR.handler; passing null removes the click listeners from
   * the labels.
   */
  public abstract void setActivity(@Nullable SelectLanguageActivity activity);
}
