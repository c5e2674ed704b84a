/*
 * Holds the two views of a navigation-list layout, a NavBar and an ExpandableListView, as final
 * fields. The subclass locates both views in the inflated tree, and the constructor stores them
 * while passing the rest to ViewDataBinding.
 */
package com.selrivo.youpu.binding;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnovex.chaoke.base.esn.view.NavBar;

public abstract class NavListBinding extends ViewDataBinding {

    @NonNull
    public final ExpandableListView expandableList;

    @NonNull
    public final NavBar navBar;

    protected NavListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , ExpandableListView expandableList
            , NavBar navBar

    ) {
        super(bindingComponent, root, localFieldCount);

        this.expandableList = expandableList;

        this.navBar = navBar;

    }

}
