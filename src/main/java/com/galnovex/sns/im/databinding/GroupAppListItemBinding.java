package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.sns.im.entity.groupapp.GroupAppEntity;

/**
 * Base for one group app row: the row root by id and the bindable scene tab shown in it. The
 * concrete subclass does the binding.
 */
public abstract class GroupAppListItemBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected GroupAppEntity.SceneTabsBean mItem;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout itemCl;

    protected  GroupAppListItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout itemCl
    ) {
        super(bindingComponent, root, localFieldCount);
        this.itemCl = itemCl;
    }

    public abstract void setItem(@Nullable GroupAppEntity.SceneTabsBean item);

    @Nullable
    public GroupAppEntity.SceneTabsBean getItem() {
        return mItem;
    }
    @NonNull
    public static GroupAppListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static GroupAppListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return androidx.databinding.DataBindingUtil.<GroupAppListItemBinding>inflate(inflater, com.galnovex.sns.im.R.layout.group_app_list_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static GroupAppListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static GroupAppListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return androidx.databinding.DataBindingUtil.<GroupAppListItemBinding>inflate(inflater, com.galnovex.sns.im.R.layout.group_app_list_item, null, false, bindingComponent);
    }
    public static GroupAppListItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static GroupAppListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (GroupAppListItemBinding)bind(bindingComponent, view, com.galnovex.sns.im.R.layout.group_app_list_item);
    }
}
