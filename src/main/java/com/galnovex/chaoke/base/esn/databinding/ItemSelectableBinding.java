package com.galnovex.chaoke.base.esn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.R;

/**
 * Holds the views with ids in item_selectable.xml.
 */
public abstract class ItemSelectableBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView ivSelect;

    @NonNull
    public final android.widget.TextView tvContent;

    protected ItemSelectableBinding(DataBindingComponent component, View root, int localFieldCount, android.widget.ImageView ivSelect, android.widget.TextView tvContent) {
        super(component, root, localFieldCount);
        this.ivSelect = ivSelect;
        this.tvContent = tvContent;
    }

    @NonNull
    public static ItemSelectableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSelectableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ItemSelectableBinding>inflate(inflater, R.layout.item_selectable, root, attachToRoot, component);
    }

    @NonNull
    public static ItemSelectableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSelectableBinding bind(@NonNull View view) {
        return (ItemSelectableBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_selectable);
    }
}
