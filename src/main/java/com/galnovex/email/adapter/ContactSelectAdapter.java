/*
 * Feeds a list of email contacts to an AdapterView, one row per contact showing its nickname and
 * address. setData replaces the whole list and refreshes the view, and rows are recycled through a
 * ViewHolder kept as the view tag.
 */
package com.galnovex.email.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.email.R;
import com.galnovex.email.db.EmailContact;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectAdapter extends BaseAdapter {
    private Context context;
    private List<EmailContact> data = new ArrayList<>();

    public ContactSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the passed list show
     * only after another setData call.
     */
    public void setData(final List<EmailContact> datas){
        data.clear();
        data.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; changes made through it do not trigger notifyDataSetChanged.
     */
    public List<EmailContact> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when setData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh view is inflated and looked up; a recycled one already carries its holder
        // in the tag.
        if (convertView == null){
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_email_contact_select_adapter, parent, false);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
            viewHolder.email = (TextView) convertView.findViewById(R.id.tv_email);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        EmailContact emailContact = data.get(position);
        viewHolder.nickName.setText(emailContact.getNickName());
        viewHolder.email.setText(emailContact.getEmail());
        return convertView;
    }

    class ViewHolder{
        /**
         * 昵称
         */
        private TextView nickName;
        /**
         * 邮箱名称
         */
        private TextView email;
    }
}
