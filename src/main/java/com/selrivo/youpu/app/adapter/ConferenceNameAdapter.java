/*
 * Lists conference names as single text rows, with a divider line under every row except the last.
 * The list given to the constructor is kept as is and read on each bind. A non-zero colour
 * resource set through setBackgroundColorRes tints the visible dividers.
 */
package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzConference;

import java.util.List;

public class ConferenceNameAdapter extends RecyclerView.Adapter {

    /**
     * Zero means no tint: the divider keeps the background from its layout.
     */
    private int backgroundColorRes;
    public void setBackgroundColorRes(int colorId){
        this.backgroundColorRes = colorId;
    }
    private Context context;
    private List<MemberInfoInQzConference.ConferenceName> names;
    private LayoutInflater inflater;

    public ConferenceNameAdapter(Context context, List<MemberInfoInQzConference.ConferenceName> names){
        this.context = context;
        this.names = names;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The unchecked cast holds because onCreateViewHolder gets every holder from
        // createItemViewHolder.
        bindViewHolder((ConferenceNameViewHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ConferenceNameViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_user_company_info_conference, parent, false);
        return new ConferenceNameViewHolder(v);
    }

    public void bindViewHolder(@NonNull ConferenceNameViewHolder holder, int position) {
        MemberInfoInQzConference.ConferenceName name = names.get(position);
        holder.nameText.setText(name.conference_name);
        // The last row hides its divider. With 3 names, position 2 gets GONE and positions 0 and 1
        // get VISIBLE. Both branches set visibility, so a recycled holder never keeps the previous
        // state.
        if(position == names.size() - 1){
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            // The colour is applied only when set. With zero, a recycled divider keeps whatever
            // background it already had.
            if(backgroundColorRes != 0){
                holder.divider.setBackgroundColor(context.getResources().getColor(backgroundColorRes));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return names != null ? names.size() : 0;
    }

    class ConferenceNameViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private View divider;

        public ConferenceNameViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.tv_conference_name);
            this.divider = itemView.findViewById(R.id.v_conference_name_line);
        }
    }
}
