/*
 * Renders file-type tiles from a list of GridFileModel entries, each tile a name and an icon drawn
 * over a colored circle. Rows are reused through a ViewHolder stored as the view tag.
 */
package com.selrivo.youpu.library.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.model.GridFileModel;

import java.util.List;

/**
 * 
 * 文件类型网格的适配器
 * 
 *
 */
public class GridViewLibraryTypeAdapter extends BaseAdapter {
	private List<GridFileModel> list;
	private Context mContext;
	private LayoutInflater inflater;

	public GridViewLibraryTypeAdapter(Context context, List<GridFileModel> list) {
		this.mContext = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root layout attributes of item_library_type are not
			// applied.
			view = inflater.inflate(R.layout.item_library_type, null);
			holder.name = (TextView) view.findViewById(R.id.name); // 名称
			holder.pic = (ImageView) view.findViewById(R.id.pic); // 图标
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		GridFileModel item = list.get(position);

		// 圆形背景
		GradientDrawable drawable = new GradientDrawable();
		// A new oval drawable is built on every bind, so recycled tiles never share a background;
		// getBg must be a color resource id because it goes through getColor.
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(mContext.getResources().getColor(item.getBg()));
		holder.pic.setBackgroundDrawable(drawable);

		holder.name.setText(item.getName());
		// getImg is a drawable resource id, drawn on top of the circular background.
		holder.pic.setImageResource(item.getImg());

		return view;
	}

	class ViewHolder {
		TextView name;
		ImageView pic;
	}
}
