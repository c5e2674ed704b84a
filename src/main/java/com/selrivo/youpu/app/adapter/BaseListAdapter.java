/*
 * Base for RecyclerView adapters that keep their own copy of a list of K and leave creating and
 * binding holders of type T to a subclass. setItems copies the given elements into the internal
 * list and redraws. Binding hands that list to bindViewHolder, then sets a tap handler that
 * reports the holder's live position.
 */
package com.selrivo.youpu.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T extends RecyclerView.ViewHolder, K> extends RecyclerView.Adapter<T> {
    private List<K> items = new ArrayList<>();
    protected OnItemClickListener listener;

    public void setItems(List<K> item) {
        // Copies the elements rather than keeping the caller's list, so later changes to the
        // argument are not seen. A null argument makes addAll throw after the list was already
        // cleared.
        items.clear();
        items.addAll(item);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself. Changes made through it appear only after a notify call.
     */
    public List<K> getItems() {
        return items;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final T t, final int position) {
        bindViewHolder(items, t, position);
        // Reports the holder's current adapter position. Taps are ignored while no listener is set.
        t.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = t.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, current);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
    protected abstract T createItemViewHolder(ViewGroup parent, int viewType);
    /**
     * The full list is passed along with the position, so a subclass can look at neighbouring
     * items, for example to tell whether a row is the last one.
     */
    protected abstract void bindViewHolder(List<K> items, T t, int position);
}
