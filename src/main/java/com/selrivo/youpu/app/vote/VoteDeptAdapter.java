/*
 * Shows a list of departments in a RecyclerView, one name per row. onCreateViewHolder inflates
 * each row through inflateHolder, and onBindViewHolder hands it to bindHolder, which looks up the
 * department in the list given to setDepts and writes its name. A row click goes to the listener
 * set by setOnItemClickListener, with the row's position, so the caller can map it back to a
 * department through getDept.
 */
package com.selrivo.youpu.app.vote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ListUtil;

import java.util.List;

public class VoteDeptAdapter extends RecyclerView.Adapter {

    private List<DeptBean> depts;
    private AdapterView.OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter receives was made by inflateHolder.
        bindHolder((VoteDeptAdapter.DeptViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);

    }

    public VoteDeptAdapter.DeptViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vote_scope_group_item, parent, false);

        return new VoteDeptAdapter.DeptViewHolder(itemView);
    }



    public void bindHolder(final VoteDeptAdapter.DeptViewHolder holder, final int position) {
        final DeptBean dept = getDept(position);
        if (dept == null) {
            // A null from getDept returns early, so a recycled holder keeps whatever text and
            // click listener it showed before.
            return;
        }
        holder.nameText.setText(dept.getName());

        holder.itemView.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks.
                if(listener != null){
                    // No AdapterView exists here, so the parent is null and the id is 0; the
                    // position is the one captured when the row was bound.
                    listener.onItemClick(null, holder.itemView, position, 0);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn before setDepts is called.
        return depts != null ? depts.size() : 0;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;

    }


    public static class DeptViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public DeptViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name_tv);

        }

    }

    public DeptBean getDept(int index) {
        return ListUtil.getItem(depts, index);
    }

    public void setDepts(List<DeptBean> depts) {
        // Only swaps the reference; the caller must notify the adapter for the rows to redraw.
        this.depts = depts;
    }


}
