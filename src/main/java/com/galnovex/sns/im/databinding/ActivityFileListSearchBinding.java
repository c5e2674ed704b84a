/*
 * Holds the eight views with IDs from activity_file_list_search as final fields. Static factories
 * either inflate that layout or attach to an already inflated view through DataBindingUtil. A
 * concrete subclass calls the protected constructor with the views it found, and the fields then
 * stay fixed for the binding's life. The inflate and bind overloads that take no component fetch
 * DataBindingUtil's default component and delegate to the versions that take one.
 */
package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.view.InputHideWhenScrollRecyclerView;
import com.galnovex.sns.im.activity.search.view.SearchFileFilterView;

/**
 * This class holds the {@link View}s of the activity_file_list_search.xml
 * layout file that are referenced by the code behind the layout.
 */
public abstract class ActivityFileListSearchBinding extends ViewDataBinding {
    @NonNull
    public final EmptyView emptyview;

    @NonNull
    public final PullToRefreshListView fileListView;

    @NonNull
    public final LinearLayout llClear;

    @NonNull
    public final LinearLayout llHistoryList;

    @NonNull
    public final NavBar navBar;

    @NonNull
    public final InputHideWhenScrollRecyclerView searchRecentList;

    /**
     * This is the SearchView from com.selrivo.youpu.view, not the platform widget. Code that
     * expects android.widget.SearchView will not accept it.
     */
    @NonNull
    public final SearchView searchView;

    @NonNull
    public final SearchFileFilterView viewFileSearchFilter;

    /**
     * Parameter order is the contract with subclasses, because each positional view lands in the
     * field of the same name. A subclass that passed the two LinearLayouts in swapped order would
     * silently exchange llClear and llHistoryList.
     */
    protected ActivityFileListSearchBinding(DataBindingComponent component, View root, int localFieldCount,
            EmptyView emptyview, PullToRefreshListView fileListView, LinearLayout llClear, LinearLayout llHistoryList,
            NavBar navBar, InputHideWhenScrollRecyclerView searchRecentList, SearchView searchView,
            SearchFileFilterView viewFileSearchFilter) {
        super(component, root, localFieldCount);
        this.emptyview = emptyview;
        this.fileListView = fileListView;
        this.llClear = llClear;
        this.llHistoryList = llHistoryList;
        this.navBar = navBar;
        this.searchRecentList = searchRecentList;
        this.searchView = searchView;
        this.viewFileSearchFilter = viewFileSearchFilter;
    }

    @NonNull
    public static ActivityFileListSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFileListSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // When attachToRoot is true and root is non-null, the inflated view is added to root.
        // Otherwise root, if given, only supplies layout parameters.
        return DataBindingUtil.<ActivityFileListSearchBinding>inflate(inflater,
                R.layout.activity_file_list_search, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityFileListSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFileListSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent component) {
        // Passes a null parent and false, so the returned root is detached and has no parent
        // layout parameters until the caller adds it somewhere.
        return DataBindingUtil.<ActivityFileListSearchBinding>inflate(inflater,
                R.layout.activity_file_list_search, null, false, component);
    }

    public static ActivityFileListSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityFileListSearchBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The view must have been inflated from activity_file_list_search. The cast narrows the
        // base ViewDataBinding result to this type.
        return (ActivityFileListSearchBinding) bind(component, view, R.layout.activity_file_list_search);
    }
}
