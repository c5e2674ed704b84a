/*
 * Shows the fields of a product as rows whose layout depends on each field's id: read-only text,
 * tappable price values, or a quantity with minus and add buttons. getItemViewType maps the id to
 * a view type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * picks the binding by holder class. Taps on values and buttons are forwarded, with the field and
 * its position, to the single listener set through setOnItemClickListener, while setItems swaps
 * the whole list and redraws.
 */
package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.data.U8ProductData;

import java.util.List;

public class ProductDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<U8ProductData.ContentBean> items;
    /**
     * May be null; ItemClickListener reads it on every tap, so setting it after rows are bound
     * still takes effect.
     */
    private OnItemClickListener clickListener;

    public ProductDetailAdapter(Context context, List<U8ProductData.ContentBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // The default label sits before case 0, so any type other than 1 or 2, including the -1
        // that getItemViewType gives for unknown ids, falls through to the read-only text row.
        switch (viewType) {
            default:
            case 0:
                view = inflater.inflate(R.layout.item_product_detail_desc, parent, false);
                holder = new TextViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_product_detail_price_desc, parent, false);
                holder = new EditViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_product_detail_count_desc, parent, false);
                holder = new CountViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by holder class rather than view type, so it always matches what
        // onCreateViewHolder built.
        if (holder instanceof TextViewHolder) {
            TextViewHolder viewHolder = (TextViewHolder) holder;
            viewHolder.nameView.setText(items.get(position).getName());
            viewHolder.valueView.setText(items.get(position).getValue());
        } else if (holder instanceof EditViewHolder) {
            EditViewHolder viewHolder = (EditViewHolder) holder;
            viewHolder.nameView.setText(items.get(position).getName());
            viewHolder.valueView.setText(items.get(position).getValue());
            // A new listener is made on each bind so it carries the field shown at this position
            // now, not one from an earlier use of the recycled holder.
            viewHolder.valueView.setOnClickListener(new ItemClickListener(items.get(position), position));
        } else if (holder instanceof CountViewHolder) {
            CountViewHolder viewHolder = (CountViewHolder) holder;
            viewHolder.nameView.setText(items.get(position).getName());
            viewHolder.valueView.setText(items.get(position).getValue());
            viewHolder.valueView.setOnClickListener(new ItemClickListener(items.get(position), position));
            // The value, add and minus views all report through the same callback; the receiver
            // tells them apart by the View it is given.
            viewHolder.addView.setOnClickListener(new ItemClickListener(items.get(position), position));
            viewHolder.minusView.setOnClickListener(new ItemClickListener(items.get(position), position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // cinvcode and cinvname map to 0 (text), iquotedprice and isum to 1 (price), iquantity to
        // 2 (count), and any other id to -1.
        switch (items.get(position).getId()) {
            case "cinvcode":
            case "cinvname":
                return 0;
            case "iquotedprice":
            case "isum":
                return 1;
            case "iquantity":
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A null list is ignored and the current items stay; otherwise the new list replaces them and
     * every row is rebound.
     */
    public void setItems(List<U8ProductData.ContentBean> items) {
        if (items == null)
            return;
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Captures the field and position at bind time, so a tap reports the row as it was last bound.
     */
    public class ItemClickListener implements View.OnClickListener {
        private U8ProductData.ContentBean item;
        private int position;

        public ItemClickListener(U8ProductData.ContentBean item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onClick(v, item, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Implemented by the screen to react to taps on a price value or on the quantity controls.
     */
    public interface OnItemClickListener {
        void onClick(View view, U8ProductData.ContentBean item, int position);
    }
    
    public class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView valueView;

        public TextViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_item_value);
        }
    }

    public class EditViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView valueView;
        private ImageView editIcon;

        public EditViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_item_value);
            editIcon = (ImageView) itemView.findViewById(R.id.iv_item_edit);
        }
    }

    public class CountViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView valueView;
        private TextView minusView;
        private TextView addView;

        public CountViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_item_value);
            minusView = (TextView) itemView.findViewById(R.id.tv_minus);
            addView = (TextView) itemView.findViewById(R.id.tv_add);
        }
    }
}
