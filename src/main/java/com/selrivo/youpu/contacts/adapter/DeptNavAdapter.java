/*
 * Renders breadcrumb entries as a horizontal row of titles with separators, colouring the last
 * entry differently from the ones before it.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.View;

import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.vo.DeptList3RespBean;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;

public class DeptNavAdapter extends CommonAdapter<DeptList3RespBean.DataBean.BreadcrumbBean> {

    private Context context;

    public DeptNavAdapter(Context context) {
        super(context, R.layout.ckp_item_horizontal_title);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, DeptList3RespBean.DataBean.BreadcrumbBean entity, int position) {
        holder.setVisibility(R.id.horiz_img_navigation_icon, View.GONE)
        ;
        // The first entry has no separator before it.
        if (position==0){
            holder.setVisibility(R.id.tv_divider, View.GONE);
        }else {
            holder.setVisibility(R.id.tv_divider, View.VISIBLE);
        }

        String title;
        // Only the string "1" selects the full name; any other value, including null, uses the sub
        // name.
        if ("1".equals(entity.getShowLongDept())) {
            title = entity.getName();
        } else {
            title = entity.getSubName();
        }

        // The last entry uses color_9e and earlier entries use color_fa4f52.
        if (position == getCount() - 1) {
            holder.setTextWithColor(R.id.horiz_img_navigation_title,title, context.getResources().getColor(R.color.color_9e));
        } else {
            holder.setTextWithColor(R.id.horiz_img_navigation_title,title, context.getResources().getColor(R.color.color_fa4f52));
        }
    }
}
