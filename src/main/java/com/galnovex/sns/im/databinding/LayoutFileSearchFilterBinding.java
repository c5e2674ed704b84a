package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views with IDs of the layout_file_search_filter.xml layout.
 */
public abstract class LayoutFileSearchFilterBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvFileSearchDate;
    @NonNull
    public final android.widget.TextView tvFileSearchIsOnlineDoc;
    @NonNull
    public final android.widget.TextView tvFileSearchType;

    protected LayoutFileSearchFilterBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.TextView tvFileSearchDate
        , android.widget.TextView tvFileSearchIsOnlineDoc
        , android.widget.TextView tvFileSearchType
    ) {
        super(bindingComponent, root, localFieldCount);
        this.tvFileSearchDate = tvFileSearchDate;
        this.tvFileSearchIsOnlineDoc = tvFileSearchIsOnlineDoc;
        this.tvFileSearchType = tvFileSearchType;
    }

    @NonNull
    public static LayoutFileSearchFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.DataBindingUtil.<LayoutFileSearchFilterBinding>inflate(inflater, com.galnovex.sns.im.R.layout.layout_file_search_filter, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutFileSearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutFileSearchFilterBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static LayoutFileSearchFilterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from the layout_file_search_filter layout for the cast to hold.
        return (LayoutFileSearchFilterBinding) bind(bindingComponent, view, com.galnovex.sns.im.R.layout.layout_file_search_filter);
    }
}
