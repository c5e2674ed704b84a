package com.galnovex.chaoke.base.esn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.data.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入联系人时的候选列表：按输入内容匹配姓名、邮箱、手机号，每行显示姓名和邮箱（没有邮箱时为部门）
 */
public class ContactSelectAdapter extends BaseAdapter implements Filterable {

	private final Context context;
	private List<UserData> all = new ArrayList<>();
	private List<UserData> shown = new ArrayList<>();

	public ContactSelectAdapter(Context context) {
		this.context = context;
	}

	/** 全部候选人，为空时清空 */
	public void setData(List<UserData> data) {
		all = data == null ? new ArrayList<UserData>() : data;
		shown = all;
		notifyDataSetChanged();
	}

	/** 当前显示的候选人 */
	public List<UserData> getData() {
		return shown;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public UserData getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return shown.get(position).getMuid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(24, 16, 24, 16);
			TextView name = new TextView(context);
			name.setTextSize(15);
			TextView detail = new TextView(context);
			detail.setTextSize(12);
			row.addView(name);
			row.addView(detail);
		}
		UserData user = getItem(position);
		((TextView) row.getChildAt(0)).setText(user.getName());
		((TextView) row.getChildAt(1)).setText(TextUtils.isEmpty(user.getEmail()) ? user.getDeptName() : user.getEmail());
		return row;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<UserData> matched = new ArrayList<>();
				String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
				for (UserData user : all) {
					if (key.isEmpty() || contains(user.getName(), key) || contains(user.getEmail(), key)
							|| contains(user.getMobilePhone(), key)) {
						matched.add(user);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matched;
				results.count = matched.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shown = (List<UserData>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return ((UserData) resultValue).getName();
			}
		};
	}

	private static boolean contains(String text, String key) {
		return text != null && text.toLowerCase().contains(key);
	}
}
