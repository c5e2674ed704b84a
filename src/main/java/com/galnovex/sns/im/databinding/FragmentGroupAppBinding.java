package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the group app tab page. It has no bindable variables and only exposes its list by id.
 */
public abstract class FragmentGroupAppBinding extends ViewDataBinding {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView groupAppRv;

    protected  FragmentGroupAppBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , androidx.recyclerview.widget.RecyclerView groupAppRv
    ) {
        super(bindingComponent, root, localFieldCount);
        this.groupAppRv = groupAppRv;
    }
    @NonNull
    public static FragmentGroupAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGroupAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return androidx.databinding.DataBindingUtil.<FragmentGroupAppBinding>inflate(inflater, com.galnovex.sns.im.R.layout.fragment_group_app, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentGroupAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGroupAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return androidx.databinding.DataBindingUtil.<FragmentGroupAppBinding>inflate(inflater, com.galnovex.sns.im.R.layout.fragment_group_app, null, false, bindingComponent);
    }
    public static FragmentGroupAppBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentGroupAppBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentGroupAppBinding)bind(bindingComponent, view, com.galnovex.sns.im.R.layout.fragment_group_app);
    }
}
