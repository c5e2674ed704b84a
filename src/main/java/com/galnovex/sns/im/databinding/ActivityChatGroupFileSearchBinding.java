package com.galnovex.sns.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.view.InputHideWhenScrollRecyclerView;
import com.galnovex.sns.im.activity.search.view.SearchFileFilterView;

/**
 * This class holds the {@link View}s that are given IDs in the
 * activity_chat_group_file_search.xml layout file so they can be referenced by
 * the code behind the layout.
 */
public abstract class ActivityChatGroupFileSearchBinding extends ViewDataBinding {
    /**
     * The View with ID emptyview. Use this field to read or set the {@code View}
     * state in code.
     */
    @NonNull
    public final EmptyView emptyview;

    /**
     * The View with ID et_search. Use this field to read or set the {@code View}
     * state in code.
     */
    @NonNull
    public final EditText etSearch;

    /**
     * The View with ID file_listView. Use this field to read or set the
     * {@code View} state in code.
     */
    @NonNull
    public final PullToRefreshListView fileListView;

    /**
     * The View with ID iv_clear. Use this field to read or set the {@code View}
     * state in code.
     */
    @NonNull
    public final ImageView ivClear;

    /**
     * The View with ID ll_clear. Use this field to read or set the {@code View}
     * state in code.
     */
    @NonNull
    public final LinearLayout llClear;

    /**
     * The View with ID ll_history_list. Use this field to read or set the
     * {@code View} state in code.
     */
    @NonNull
    public final LinearLayout llHistoryList;

    /**
     * The View with ID nav_bar. Use this field to read or set the {@code View}
     * state in code.
     */
    @NonNull
    public final NavBar navBar;

    /**
     * The View with ID search_recent_list. Use this field to read or set the
     * {@code View} state in code.
     */
    @NonNull
    public final InputHideWhenScrollRecyclerView searchRecentList;

    /**
     * The View with ID view_file_search_filter. Use this field to read or set the
     * {@code View} state in code.
     */
    @NonNull
    public final SearchFileFilterView viewFileSearchFilter;

    /**
     * Every view argument is stored as given and exposed as a final field. The caller must pass
     * the view that carries each ID in activity_chat_group_file_search, in the order listed here.
     * localFieldCount goes to the superclass unchanged.
     */
    protected ActivityChatGroupFileSearchBinding(DataBindingComponent component, View root, int localFieldCount,
            EmptyView emptyview, EditText etSearch, PullToRefreshListView fileListView, ImageView ivClear,
            LinearLayout llClear, LinearLayout llHistoryList, NavBar navBar,
            InputHideWhenScrollRecyclerView searchRecentList, SearchFileFilterView viewFileSearchFilter) {
        super(component, root, localFieldCount);
        this.emptyview = emptyview;
        this.etSearch = etSearch;
        this.fileListView = fileListView;
        this.ivClear = ivClear;
        this.llClear = llClear;
        this.llHistoryList = llHistoryList;
        this.navBar = navBar;
        this.searchRecentList = searchRecentList;
        this.viewFileSearchFilter = viewFileSearchFilter;
    }

    @NonNull
    public static ActivityChatGroupFileSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, so any binding adapters come from the component
        // set globally in DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatGroupFileSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // When attachToRoot is true, root must be non-null for the view to be added. When it is
        // false, root may be null and only shapes the layout parameters.
        return DataBindingUtil.<ActivityChatGroupFileSearchBinding>inflate(inflater,
                R.layout.activity_chat_group_file_search, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityChatGroupFileSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and attachToRoot false: the view is created detached and
        // has to be added by the caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatGroupFileSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent component) {
        // Passing null and false here means inflation never touches a parent view.
        return DataBindingUtil.<ActivityChatGroupFileSearchBinding>inflate(inflater,
                R.layout.activity_chat_group_file_search, null, false, component);
    }

    public static ActivityChatGroupFileSearchBinding bind(@NonNull View view) {
        // May return null, as it carries no non-null marker.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityChatGroupFileSearchBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // view has to be the root of activity_chat_group_file_search. The cast is unchecked
        // against the layout, so a binding for another layout fails here with a
        // ClassCastException.
        return (ActivityChatGroupFileSearchBinding) bind(component, view, R.layout.activity_chat_group_file_search);
    }
}
