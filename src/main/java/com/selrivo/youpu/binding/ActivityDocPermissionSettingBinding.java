/*
 * Holds typed references to the views of the document-permission settings layout: a NavBar, three
 * TagContainerLayouts and five TextViews. A subclass constructor assigns each of them once, and
 * they are final after that. Two static inflate methods build the layout through DataBindingUtil
 * and cast the result to this type. Three getters expose the tag containers under names that
 * follow the layout's ids rather than the field names.
 */
package com.selrivo.youpu.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.tagview.TagContainerLayout;

public abstract class ActivityDocPermissionSettingBinding extends ViewDataBinding {

  @NonNull
  public final NavBar navBar;

  @NonNull
  public final TagContainerLayout tagAll;

  @NonNull
  public final TagContainerLayout tagDept;

  @NonNull
  public final TagContainerLayout tagGroupContacts;

  @NonNull
  public final TextView textCompany;

  @NonNull
  public final TextView textCompanyAll;

  @NonNull
  public final TextView textCustom;

  @NonNull
  public final TextView textGroup;

  @NonNull
  public final TextView textGroupName;

  /**
   * Each parameter is assigned by position, and the parameter order differs from the field order.
   * The three TagContainerLayouts share a type, and so do the five TextViews. If a subclass swaps
   * two of them, the code still compiles and the wrong view ends up in the field.
   */
  protected ActivityDocPermissionSettingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      NavBar navBar, TagContainerLayout tagGroupContacts, TagContainerLayout tagAll,
      TagContainerLayout tagDept, TextView textGroup, TextView textGroupName,
      TextView textCompany, TextView textCompanyAll, TextView textCustom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.tagGroupContacts = tagGroupContacts;
    this.tagAll = tagAll;
    this.tagDept = tagDept;
    this.textGroup = textGroup;
    this.textGroupName = textGroupName;
    this.textCompany = textCompany;
    this.textCompanyAll = textCompanyAll;
    this.textCustom = textCustom;
  }

  /**
   * The tag containers under the layout's own ids: checkable in tagGroupContacts, downloadable in
   * tagAll, editable in tagDept (see DocPermissionCheckableBinding).
   */
  @NonNull
  public TagContainerLayout getTagDocPermissionCheckable() {
    return tagGroupContacts;
  }

  @NonNull
  public TagContainerLayout getTagDocPermissionDownloadable() {
    return tagAll;
  }

  @NonNull
  public TagContainerLayout getTagDocPermissionEditable() {
    return tagDept;
  }

  @NonNull
  public static ActivityDocPermissionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the app-wide default component from DataBindingUtil, which is null unless one was
    // set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDocPermissionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and attachToParent false. The caller must attach getRoot() itself,
    // and the root's XML layout params are not resolved against any parent here.
    return (ActivityDocPermissionSettingBinding)DataBindingUtil.inflate(inflater, R.layout.activity_doc_permission_setting, null, false, bindingComponent);
  }
}
