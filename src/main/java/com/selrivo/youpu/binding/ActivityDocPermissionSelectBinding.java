package com.selrivo.youpu.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.tagview.TagContainerLayout;

/**
 * Holds the views of activity_doc_permission_select. DocPermissionSelectBinding supplies the
 * view instances in the order of the constructor's parameters.
 */
public abstract class ActivityDocPermissionSelectBinding extends ViewDataBinding {

  @NonNull
  public final ImageView ivCheckAll;

  @NonNull
  public final LinearLayout layoutAll;

  @NonNull
  public final LinearLayout layoutPartial;

  @NonNull
  public final LinearLayout layoutDeptSection;

  @NonNull
  public final LinearLayout layoutGroup;

  @NonNull
  public final LinearLayout layoutGroupInfo;

  @NonNull
  public final LinearLayout layoutPartialSection;

  @NonNull
  public final NavBar navBar;

  @NonNull
  public final TagContainerLayout tagDocPermissionSelectContacts;

  @NonNull
  public final TagContainerLayout tagDocPermissionSelectDept;

  @NonNull
  public final TagContainerLayout tagDocPermissionSelectGroupContacts;

  @NonNull
  public final TagContainerLayout tagDocPermissionSelectInnerGroup;

  /** The company row: checked for the public (1) and specific (2) scopes. */
  @NonNull
  public final TextView tvPartial;

  /** The whole company, scope 1. */
  @NonNull
  public final TextView tvPublic;

  @NonNull
  public final TextView btnAddContact;

  /** Specific people of the company, scope 2. */
  @NonNull
  public final TextView tvSpecific;

  @NonNull
  public final TextView btnAddDept;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvGroupAll;

  @NonNull
  public final TextView tvGroupPartial;

  @NonNull
  public final TextView tvDocPermissionSelectGroupName;

  @NonNull
  public final TextView btnAddGroup;

  @NonNull
  public final TextView tvDocPermissionSelectQzName;

  @NonNull
  public final View viewGroupLine;

  protected ActivityDocPermissionSelectBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCheckAll, LinearLayout layoutAll, LinearLayout layoutPartial,
      LinearLayout layoutDeptSection, LinearLayout layoutGroup, LinearLayout layoutGroupInfo,
      LinearLayout layoutPartialSection, NavBar navBar,
      TagContainerLayout tagDocPermissionSelectContacts, TagContainerLayout tagDocPermissionSelectDept,
      TagContainerLayout tagDocPermissionSelectGroupContacts, TagContainerLayout tagDocPermissionSelectInnerGroup,
      TextView tvPartial, TextView tvPublic, TextView btnAddContact, TextView tvSpecific,
      TextView btnAddDept, TextView tvGroup, TextView tvGroupAll, TextView tvGroupPartial,
      TextView tvDocPermissionSelectGroupName, TextView btnAddGroup,
      TextView tvDocPermissionSelectQzName, View viewGroupLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCheckAll = ivCheckAll;
    this.layoutAll = layoutAll;
    this.layoutPartial = layoutPartial;
    this.layoutDeptSection = layoutDeptSection;
    this.layoutGroup = layoutGroup;
    this.layoutGroupInfo = layoutGroupInfo;
    this.layoutPartialSection = layoutPartialSection;
    this.navBar = navBar;
    this.tagDocPermissionSelectContacts = tagDocPermissionSelectContacts;
    this.tagDocPermissionSelectDept = tagDocPermissionSelectDept;
    this.tagDocPermissionSelectGroupContacts = tagDocPermissionSelectGroupContacts;
    this.tagDocPermissionSelectInnerGroup = tagDocPermissionSelectInnerGroup;
    this.tvPartial = tvPartial;
    this.tvPublic = tvPublic;
    this.btnAddContact = btnAddContact;
    this.tvSpecific = tvSpecific;
    this.btnAddDept = btnAddDept;
    this.tvGroup = tvGroup;
    this.tvGroupAll = tvGroupAll;
    this.tvGroupPartial = tvGroupPartial;
    this.tvDocPermissionSelectGroupName = tvDocPermissionSelectGroupName;
    this.btnAddGroup = btnAddGroup;
    this.tvDocPermissionSelectQzName = tvDocPermissionSelectQzName;
    this.viewGroupLine = viewGroupLine;
  }

  @NonNull
  public static ActivityDocPermissionSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDocPermissionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityDocPermissionSelectBinding)DataBindingUtil.inflate(inflater, R.layout.activity_doc_permission_select, null, false, bindingComponent);
  }
}
