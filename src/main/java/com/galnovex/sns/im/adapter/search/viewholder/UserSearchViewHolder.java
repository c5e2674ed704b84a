/*
 * Keeps the views of a person search-result row: icon, name, department, admin label, organization
 * name and work status, plus the parent's dividers. The fields tv_admin and search_result_org_name
 * keep the names of their layout ids. A missing id leaves its field null, because findViewById
 * returns null, so binding code has to check before using a field.
 */
package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

public class UserSearchViewHolder extends BaseSearchViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView depName;
    public TextView tv_admin;
    public TextView search_result_org_name;
    public TextView workStatus;

    public UserSearchViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) convertView.findViewById(R.id.search_result_icon);
        name = (TextView) convertView.findViewById(R.id.search_result_name);
        depName = (TextView) convertView
                .findViewById(R.id.search_result_dep_name);
        tv_admin = (TextView) convertView
                .findViewById(R.id.tv_admin);
        search_result_org_name = (TextView) convertView
                .findViewById(R.id.search_result_org_name);
        workStatus = (TextView) convertView
                .findViewById(R.id.search_result_workstatus);
    }
}
