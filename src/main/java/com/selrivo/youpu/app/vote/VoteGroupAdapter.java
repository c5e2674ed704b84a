/*
 * Shows a list of groups in a RecyclerView, one name per row, using the same row layout as the
 * department list. inflateHolder creates each row and bindHolder fills it from the list passed to
 * setGroups. A click on a row is forwarded with that row's position to the listener from
 * setOnItemClickListener, and getGroup resolves the position back to a group.
 */
package com.selrivo.youpu.app.vote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ListUtil;

import java.util.List;

public class VoteGroupAdapter extends RecyclerView.Adapter {

    private List<QunzuData> groups;
    private AdapterView.OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because inflateHolder is the only place holders are created.
        bindHolder((GroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);

    }

    public GroupViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vote_scope_group_item, parent, false);

        return new GroupViewHolder(itemView);
    }



    public void bindHolder(final GroupViewHolder holder, final int position) {
        final QunzuData group = getGroup(position);
        if (group == null) {
            // On a null group the method returns early, leaving any earlier name and click
            // listener on the recycled row.
            return;
        }
        holder.nameText.setText(group.getName());

        holder.itemView.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The listener is looked up when the click happens, not when the row is bound.
                if(listener != null){
                    // Parent is null and id is 0 because there is no AdapterView; only the view
                    // and the bound position carry information.
                    listener.onItemClick(null, holder.itemView, position, 0);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reports zero rows while the list is null.
        return groups != null ? groups.size() : 0;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;

    }


    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public GroupViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name_tv);

        }




    }

    public QunzuData getGroup(int index) {
        return ListUtil.getItem(groups, index);



    }

    public void setGroups(List<QunzuData> groups) {
        // Replacing the list does not redraw; the adapter must be notified afterwards.
        this.groups = groups;


    }
}
