package com.selrivo.youpu.reg.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrivo.youpu.R;

import java.util.List;

/**
 * 区号列表：全部列表在每个字母的第一项上显示字母分组，常用列表（type 为 1）不分组
 */
public class CountryCodeAdapter extends BaseAdapter {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_COMMON = 1;

    private final Context context;
    private List<CountryCodeItem> items;
    private final int type;

    public CountryCodeAdapter(Context context, List<CountryCodeItem> items) {
        this(context, items, TYPE_ALL);
    }

    public CountryCodeAdapter(Context context, List<CountryCodeItem> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    public void updateItems(List<CountryCodeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<CountryCodeItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CountryCodeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 首字母为 section 的第一项的位置，没有时为 -1 */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String s = items.get(i).getSection();
            if (s != null && s.length() > 0 && s.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country_code, parent, false);
        }
        CountryCodeItem item = items.get(position);
        TextView sectionView = convertView.findViewById(R.id.tv_section);
        TextView nameView = convertView.findViewById(R.id.tv_country_name);
        TextView codeView = convertView.findViewById(R.id.tv_country_code);
        boolean first = position == 0 || !item.getSection().equals(items.get(position - 1).getSection());
        if (type == TYPE_ALL && first) {
            sectionView.setVisibility(View.VISIBLE);
            sectionView.setText(item.getSection());
        } else {
            sectionView.setVisibility(View.GONE);
        }
        nameView.setText(item.getCountry());
        codeView.setText("+" + item.getMobilePrefix());
        return convertView;
    }
}
