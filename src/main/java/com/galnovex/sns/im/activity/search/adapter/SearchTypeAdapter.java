/*
 * Shows search categories as rows with a name and an icon. setData stores the categories together
 * with a keyword and triggers no refresh. Binding attaches each category's detail-search click
 * listener built for that keyword.
 */
package com.galnovex.sns.im.activity.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.SearchType;
import com.galnovex.sns.im.activity.search.viewholder.SearchTypeViewHolder;

import java.util.List;

public class SearchTypeAdapter extends RecyclerView.Adapter<SearchTypeViewHolder> {
    private List<SearchType> types;
    private String           keyWord;

    public void setData(List<SearchType> types, String keyWord) {
        this.types = types;
        this.keyWord = keyWord;
    }

    @Override
    public SearchTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_search_type_item, null);
        return new SearchTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchTypeViewHolder holder, int i) {
        
        // Positions beyond the current list are left unbound. types has to be set before binding,
        // since a null list would fail here.
        if (i >= types.size()) {
            return;
        }

        SearchType type = types.get(i);
        holder.name.setText(type.getName());
        holder.icon.setImageResource(type.getIconId());
        // The listener is rebuilt on every bind, so rows bound after setData use the new keyword.
        holder.rootView.setOnClickListener(type.getDeatailTypeSearchListener(keyWord));
    }

    @Override
    public int getItemCount() {
        return types != null ? types.size() : 0;
    }

}
