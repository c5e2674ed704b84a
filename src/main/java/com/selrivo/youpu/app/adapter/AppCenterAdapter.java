package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.vo.AppCenterData;

import java.util.List;

/**
 * 应用市场分类列表的适配器：每行显示一个应用的名称，点击由页面打开它的 btnUrl
 */
public class AppCenterAdapter extends BaseListAdapter<AppCenterAdapter.AppCenterHolder, AppCenterData> {

    private Context context;

    public AppCenterAdapter(Context context) {
        this.context = context;
    }

    /** 追加下一页，null 时不变 */
    public void addItems(List<AppCenterData> more) {
        if (more == null) {
            return;
        }
        getItems().addAll(more);
        notifyDataSetChanged();
    }

    @Override
    protected AppCenterHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_center, parent, false);
        return new AppCenterHolder(view);
    }

    @Override
    protected void bindViewHolder(List<AppCenterData> items, AppCenterHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
    }

    static class AppCenterHolder extends RecyclerView.ViewHolder {
        TextView name;

        AppCenterHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_app_center_name);
        }
    }
}
