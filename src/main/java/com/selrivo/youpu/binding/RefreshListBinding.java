/*
 * Binds a list screen that pairs a RecyclerView with a SmartRefreshLayout and exposes one bindable
 * Boolean, refreshEnabled, whose setter is left to a subclass. ScheduleFragmentBindingImpl drives
 * it by passing whether its selected index equals 0.
 */
package com.selrivo.youpu.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class RefreshListBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    // Bindable

    @Bindable
    protected Boolean refreshEnabled;

    protected RefreshListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , RecyclerView recyclerView
            , SmartRefreshLayout refreshLayout

    ) {
        super(bindingComponent, root, localFieldCount);

        this.recyclerView = recyclerView;

        this.refreshLayout = refreshLayout;

    }

    /**
     * The parameter is a boxed Boolean, so null can be passed; how null is treated is up to the
     * implementing class.
     */
    public abstract void setRefreshEnabled(@Nullable Boolean refreshEnabled);

}
