/*
 * Shows mixed search results in a RecyclerView, with one view type per result category. Each
 * item's view type is the ordinal of its SearchResultTypeEnum. When a holder is created, that
 * ordinal is mapped back to the enum and SearchItemManager builds the matching view. Binding
 * passes the item, its position, the list size, the key and a shared avatar loader to
 * SearchItemManager. Clicks go through AntiFastClickListener to the listener registered with
 * setOnItemClickListener, which has to be set before bound rows are clicked.
 */
package com.galnovex.sns.im.activity.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.SearchItemManager;
import com.galnovex.sns.im.activity.search.viewholder.SearchViewHolder;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.adapter.search.viewholder.BaseSearchViewHolder;
import com.galnovex.sns.im.entity.SearchValue;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {
    private List<SearchValue> data;
    private Context           context;
    /**
     * The search key is passed to SearchItemManager on each bind. setSearchKey changes it only for
     * rows bound after the change, because no refresh is triggered here.
     */
    private String            key;
    private AvatarManager     avatarManager;
    private boolean           showRosterIcon;

    public SearchAdapter(Context context, List<SearchValue> data, String key, boolean showRoseterIcon) {
        this.data = data;
        this.context = context;
        // One AvatarManager is built per adapter and reused for every row. Its radius comes from
        // the search item avatar size dimension, and it uses the default user icon.
        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarBuild.setAvatarRadius((int)context.getResources().getDimension(R.dimen.search_item_avatar_size))
            .setDefaultUserIcon();

        avatarManager = avatarBuild.build();
        this.showRosterIcon = showRoseterIcon;
        this.key = key;
    }

    public void setSearchKey(String key) {
        this.key = key;
    }

    /**
     * This only swaps the list reference and calls no notify method, so the caller has to refresh
     * the adapter after replacing the data.
     */
    public void setData(List<SearchValue> data) {
        this.data = data;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // A row whose item view carries no BaseSearchViewHolder tag is skipped entirely: no data
        // is loaded and no click listener is attached.
        if (holder == null || holder.itemView == null || holder.itemView.getTag() == null || !(holder.itemView
            .getTag() instanceof BaseSearchViewHolder))
            return;

        loadData(position, holder);
        // The click handler reports the position captured at bind time, wrapped in an
        // AntiFastClickListener built with 1000 and false.
        holder.itemView.setOnClickListener(new AntiFastClickListener(1000, false) {
            @Override
            public void onValidClick(View view) {
                mOnItemClickListener.onItemClick(holder.itemView, position);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal doubles as the view type, and getViewHolder turns it back with
        // values()[viewType]. For example, an item whose type has ordinal 2 gets a view created
        // for values()[2].
        return data.get(position).getSearchResultType().ordinal();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int postion);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public SearchViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(SearchItemManager.getView(context, SearchResultTypeEnum.values()[viewType], null));
    }

    private void loadData(int position, SearchViewHolder holder) {
        // Alongside the position, the item manager receives the total count, the shared avatar
        // loader, the roster icon flag from construction and the current key.
        SearchItemManager.loadData(position, data.get(position), holder.itemView, data.size(), context, avatarManager,
            showRosterIcon, key);
    }

}
