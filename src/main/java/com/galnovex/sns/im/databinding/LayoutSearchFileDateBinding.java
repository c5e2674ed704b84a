package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views with IDs of the layout_search_file_date.xml layout.
 */
public abstract class LayoutSearchFileDateBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout llSearchFileDateEnd;
    @NonNull
    public final android.widget.LinearLayout llSearchFileDateStart;
    @NonNull
    public final android.widget.TextView tvFileSearchDateConfirm;
    @NonNull
    public final android.widget.TextView tvFileSearchDateReset;
    @NonNull
    public final android.widget.TextView tvSearchFileDateEnd;
    @NonNull
    public final android.widget.TextView tvSearchFileDateStart;

    protected LayoutSearchFileDateBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout llSearchFileDateEnd
        , android.widget.LinearLayout llSearchFileDateStart
        , android.widget.TextView tvFileSearchDateConfirm
        , android.widget.TextView tvFileSearchDateReset
        , android.widget.TextView tvSearchFileDateEnd
        , android.widget.TextView tvSearchFileDateStart
    ) {
        super(bindingComponent, root, localFieldCount);
        this.llSearchFileDateEnd = llSearchFileDateEnd;
        this.llSearchFileDateStart = llSearchFileDateStart;
        this.tvFileSearchDateConfirm = tvFileSearchDateConfirm;
        this.tvFileSearchDateReset = tvFileSearchDateReset;
        this.tvSearchFileDateEnd = tvSearchFileDateEnd;
        this.tvSearchFileDateStart = tvSearchFileDateStart;
    }

    @NonNull
    public static LayoutSearchFileDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.DataBindingUtil.<LayoutSearchFileDateBinding>inflate(inflater, com.galnovex.sns.im.R.layout.layout_search_file_date, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutSearchFileDateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutSearchFileDateBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static LayoutSearchFileDateBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from the layout_search_file_date layout for the cast to hold.
        return (LayoutSearchFileDateBinding) bind(bindingComponent, view, com.galnovex.sns.im.R.layout.layout_search_file_date);
    }
}
