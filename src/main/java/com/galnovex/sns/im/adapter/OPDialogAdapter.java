/*
 * Shows a list of strings as dialog options, one TextView per row. A textLayout of 1 picks the
 * alternate row layout, and any other value, including the default 0, uses the standard one.
 */
package com.galnovex.sns.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

import java.util.List;

public class OPDialogAdapter extends BaseAdapter {

    List<String> list;
    Context context;
    /**
     * Layout selector. It is set only by the three-argument constructor.
     */
    int textLayout = 0;

    public OPDialogAdapter(List<String> list, Context context) {
        super();
        this.list = list;
        this.context = context;
    }

    public OPDialogAdapter(List<String> list, Context context, int textLayout) {
        super();
        this.list = list;
        this.context = context;
        this.textLayout = textLayout;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        if (convertView == null) {
            // The layout is picked only when a row is inflated. Recycled rows keep whichever
            // layout they were created with.
            if (textLayout == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.op_dialog_item2, group, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.op_dialog_item, group, false);
            }
            convertView.setTag(new OPDialogViewhold(convertView));
        }
        OPDialogViewhold view = (OPDialogViewhold) convertView.getTag();
        // The list must be non-null, because getCount and this line read it directly.
        view.name.setText(list.get(position));
        return convertView;
    }

    class OPDialogViewhold {
        public OPDialogViewhold(View convertview) {
            // The id comes from the base library's R, the same one both row layouts are taken
            // from.
            name = (TextView) convertview.findViewById(R.id.item);
        }

        TextView name;
    }


}
