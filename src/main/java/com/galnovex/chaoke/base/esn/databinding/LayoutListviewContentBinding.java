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
 * Holds the views with ids in layout_listview_content.xml.
 */
public abstract class LayoutListviewContentBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView ivClose;

    @NonNull
    public final android.widget.ListView listView;

    @NonNull
    public final android.widget.TextView tvTitle;

    protected LayoutListviewContentBinding(DataBindingComponent component, View root, int localFieldCount, android.widget.ImageView ivClose, android.widget.ListView listView, android.widget.TextView tvTitle) {
        super(component, root, localFieldCount);
        this.ivClose = ivClose;
        this.listView = listView;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static LayoutListviewContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutListviewContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent component) {
        return DataBindingUtil.<LayoutListviewContentBinding>inflate(inflater, R.layout.layout_listview_content, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutListviewContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutListviewContentBinding bind(@NonNull View view) {
        return (LayoutListviewContentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_listview_content);
    }
}
