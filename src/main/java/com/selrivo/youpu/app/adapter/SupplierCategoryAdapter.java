/*
 * Shows a list of supplier categories in a RecyclerView, each row holding a class name and a
 * supplier name. Framework callbacks delegate to createHolder and bindHolder, which inflate the
 * shared supplier row layout and fill it from the constructor's list. Every row but the last gets
 * a divider, tinted by the colour resource from setBackgroundColorRes when that is non-zero.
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
import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzSupplier;

import java.util.List;

public class SupplierCategoryAdapter extends RecyclerView.Adapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MemberInfoInQzSupplier.Category> categories;
	/**
	 * Colour resource id for the dividers; the default 0 leaves the divider's existing background
	 * untouched.
	 */
	private int backgroundColorRes;

	public SupplierCategoryAdapter(Context context, List<MemberInfoInQzSupplier.Category> categories) {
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
		// Safe to cast because every holder comes from createHolder.
		bindHolder((SupplierCategoryHolder) holder, position);
	}

	@NonNull
	public SupplierCategoryHolder createHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_user_company_info_supplier, parent, false);
		return new SupplierCategoryHolder(itemView);
	}

	public void bindHolder(@NonNull SupplierCategoryHolder holder, int position) {
		MemberInfoInQzSupplier.Category category = categories.get(position);
		holder.classNameView.setText(category.class_name);
		holder.supplierNameView.setText(category.supplier_name);

		// For a list of 4, positions 0 to 2 show a divider and position 3 hides it; both branches
		// set visibility since a recycled holder may carry the other state.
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
		// A null list is reported as zero items, so bindHolder never reads it.
		return categories != null ? categories.size() : 0;
	}

	class SupplierCategoryHolder extends RecyclerView.ViewHolder {
		private TextView classNameView;
		private TextView supplierNameView;
		private View dividerView;

		public SupplierCategoryHolder(View itemView) {
			super(itemView);
			classNameView = (TextView) itemView.findViewById(R.id.tv_class_name);
			supplierNameView = (TextView) itemView.findViewById(R.id.tv_supplier_name);
			dividerView = itemView.findViewById(R.id.v_supplier_name_line);
		}
	}
}
