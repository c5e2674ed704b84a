package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

/**
 * 通讯录（地址簿）结果行：头像、姓名、电话与部门
 */
public class AddressSearchViewHolder extends BaseSearchViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView telephone;
    public TextView department;

    public AddressSearchViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) convertView.findViewById(R.id.search_result_icon);
        name = (TextView) convertView.findViewById(R.id.search_result_name);
        telephone = (TextView) convertView.findViewById(R.id.search_result_telephone);
        department = (TextView) convertView.findViewById(R.id.search_result_department);
    }
}
