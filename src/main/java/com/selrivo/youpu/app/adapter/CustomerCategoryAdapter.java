/*
 * Shows a list of customer categories in a RecyclerView, one row per category with its class name
 * and custom name. The framework callbacks onCreateViewHolder and onBindViewHolder hand off to the
 * public createHolder and bindHolder, which inflate the shared supplier row layout and fill it
 * from the list given to the constructor. A divider is drawn under every row except the last,
 * tinted with the colour resource set through setBackgroundColorRes when one was given.
 */
package com.selrivo.youpu.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzCustomer;

import java.util.List;

public class CustomerCategoryAdapter extends RecyclerView.Adapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MemberInfoInQzCustomer.Category> categories;
	/**
	 * Colour resource id for the dividers; 0, the default, means no tint is applied and the
	 * divider keeps the background it already has.
	 */
	private int backgroundColorRes;

	public CustomerCategoryAdapter(Context context, List<MemberInfoInQzCustomer.Category> categories) {
		this.context = context;
		this.categories = categories;
		inflater = LayoutInflater.from(context);
	}

	public void setBackgroundColorRes(int backgroundColorRes) {
		this.backgroundColorRes = backgroundColorRes;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createHolder is the only source of holders for this adapter.
		bindHolder((CustomerCategoryHolder) holder, position);
	}

	@NonNull
	public CustomerCategoryHolder createHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_user_company_info_supplier, parent, false);
		return new CustomerCategoryHolder(itemView);
	}

	public void bindHolder(@NonNull CustomerCategoryHolder holder, int position) {
		MemberInfoInQzCustomer.Category category = categories.get(position);
		holder.classNameView.setText(category.className);
		holder.customNameView.setText(category.customName);

		// With 3 categories, positions 0 and 1 show the divider and position 2 hides it;
		// visibility is set in both branches because holders are recycled between positions.
		if (position == categories.size() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
			if (backgroundColorRes != 0) {
				holder.dividerView.setBackgroundColor(context.getResources().getColor(backgroundColorRes));
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so bindHolder is never called for it.
		return categories != null ? categories.size() : 0;
	}

	class CustomerCategoryHolder extends RecyclerView.ViewHolder {
		private TextView classNameView;
		private TextView customNameView;
		private View dividerView;

		public CustomerCategoryHolder(View itemView) {
			super(itemView);
			classNameView = (TextView) itemView.findViewById(R.id.tv_class_name);
			customNameView = (TextView) itemView.findViewById(R.id.tv_supplier_name);
			dividerView = itemView.findViewById(R.id.v_supplier_name_line);
		}
	}
}
