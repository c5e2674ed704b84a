package com.galnovex.sns.im.adapter.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.sns.im.R;

/**
 * 可直接发起聊天的用户结果行：头像、姓名、部门、组织、身份（群主/负责人）、工作状态与“发消息”按钮
 */
public class UserSearchChatViewHolder extends BaseSearchViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView depName;
    public TextView tv_admin;
    public TextView search_result_org_name;
    public TextView workStatus;
    public View tochat;

    public UserSearchChatViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) convertView.findViewById(R.id.search_result_icon);
        name = (TextView) convertView.findViewById(R.id.search_result_name);
        depName = (TextView) convertView.findViewById(R.id.search_result_dep_name);
        tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
        search_result_org_name = (TextView) convertView.findViewById(R.id.search_result_org_name);
        workStatus = (TextView) convertView.findViewById(R.id.search_result_workstatus);
        tochat = convertView.findViewById(R.id.search_result_tochat);
    }
}
