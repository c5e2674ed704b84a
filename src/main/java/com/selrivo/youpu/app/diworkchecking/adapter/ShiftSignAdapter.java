/*
 * Fills a ListView with one row per DFixedSignItem, drawing a vertical timeline of shifts and
 * their check-ins. getItemViewType maps each item's sign state to one of five types. getView
 * inflates or reuses one of three layouts for that type and binds the mark, time, address, sign
 * method and state label, and applyHighlight moves and selects the timeline dot. setItems and
 * setLineVisibility both trigger a full redraw, and taps on the out-sign link reach the
 * SignEventListener with the row's item.
 */
package com.selrivo.youpu.app.diworkchecking.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.diworkchecking.SignEventListener;
import com.selrivo.youpu.app.diworkchecking.bean.DFixedSignItem;
import com.selrivo.youpu.library.utilties.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡详情Adapter（固定班次）
 */

public class ShiftSignAdapter extends BaseAdapter{
	private List<DFixedSignItem> items;
	private Context context;
	private boolean showTopLine;
	private boolean showBottomLine;
	private SignEventListener listener;

	/**
	 * Shared by every normal row; getView stores the item as the link's tag, so accept receives
	 * that DFixedSignItem.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_outsign && listener != null) {
				listener.accept(v.getTag());
			}
		}
	};

	public ShiftSignAdapter(Context context, SignEventListener listener) {
	   this.context = context;
	   this.listener = listener;
   }
	
	/**
	 * Controls only the connector above the first row and the one below the last row; every inner
	 * connector is always shown.
	 */
	public void setLineVisibility(boolean showTop, boolean showBottom) {
		this.showTopLine = showTop;
		this.showBottomLine = showBottom;
		notifyDataSetChanged();
	}

	/**
	 * A non-null list is kept by reference, not copied, so later changes to it appear after the
	 * next notifyDataSetChanged. Passing null empties the held list in place, which also empties
	 * the list the caller last passed in.
	 */
	public void setItems(List<DFixedSignItem> items) {
		if (items != null) {
			this.items = items;
		} else {// 重置数据
			// getCount treats a null list as zero rows; creating one here lets clear() run.
			if (this.items == null) { // 以防items 为空
				this.items = new ArrayList<DFixedSignItem>();
			}
			this.items.clear();
		}
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public DFixedSignItem getItemAt(int position) {
		// Out-of-range positions, and any exception thrown by get, yield null instead of
		// propagating.
		if (items != null && position < items.size()) {
			try {
				return items.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Example: state 0 with no check-in time gives type 0 (shift row only), state 0 with a time
	 * gives 1, states 1 and 2 give 2, 3 gives 3 and 4 gives 4. A null item or any other state
	 * falls back to 0 from the base class.
	 */
	@Override
	public int getItemViewType(int position) {
		DFixedSignItem item = getItemAt(position);
		if (item == null) {
			return 0;
		}
		switch (item.getSignState()) {
		case 0: {
			return TextUtils.isEmpty(item.getSignTimeT()) ? 0 : 1;
		}
		case 1:
		case 2:
			return 2;
		case 3: {
			return 3;
		}
		case 4: {
			return 4;
		}
		default:
			break;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Must stay 5 because ListView requires every type from getItemViewType to lie in 0 to 4.
		// It only hands back a convertView made for the same type, which keeps the holder casts
		// below valid.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DFixedSignItem item = getItemAt(position);
		if (item == null) {
			return null;
		}
		View row = null;
		int viewType = getItemViewType(position);
		switch (viewType) {
			case 0:{
				ShiftInitHolder holder;
				if (convertView == null){
					row = LayoutInflater.from(context).inflate(R.layout.app_diwork_sign_fixed_shift_init_row,null,false);
					holder = new ShiftInitHolder(row);
					row.setTag(holder);
				}else{
					row = convertView;
					holder = (ShiftInitHolder) row.getTag();
				}
				holder.shiftTime.setText(item.getMark());
				// With three items and both flags false, row 0 hides its upper connector and row 2
				// hides its lower one.
				holder.aboveLine.setVisibility(position == 0  && !showTopLine ? View.GONE : View.VISIBLE);
				holder.belowLine.setVisibility(position == getCount() - 1 && !showBottomLine ? View.GONE : View.VISIBLE);
				applyHighlight(item, holder.dot);
				break;
			}
			case 1:
			case 2:
			// Types 1, 2 and 4 share the normal layout. A reused row still holds whatever the
			// previous item of its type set, so every visible field is set again below.
			case 4:{
				ShiftNormalHolder holder;
				if (convertView == null){
					row = LayoutInflater.from(context).inflate(R.layout.app_diwork_sign_fixed_shift_normal_row,null,false);
					holder = new ShiftNormalHolder(row);
					row.setTag(holder);
				}else{
					row = convertView;
					holder = (ShiftNormalHolder) row.getTag();
				}
				holder.shiftTime.setText(item.getMark());
				holder.aboveLine.setVisibility(position == 0  && !showTopLine ? View.GONE : View.VISIBLE);
				holder.belowLine.setVisibility(position == getCount() - 1 && !showBottomLine ? View.GONE : View.VISIBLE);
				// Type 2 covers states 1 and 2, and type 4 covers state 4. These rows get the
				// lack-style dot and a label: 1 gives late, 2 gives early and 4 gives absent.
				if (viewType == 2 || viewType == 4){
					holder.dot.setImageResource(R.drawable.selector_app_diwork_sign_record_lack_indicator);
					holder.stateButton.setVisibility(View.VISIBLE);
					if (item.getSignState() == 2){
						holder.stateButton.setText(context.getString(R.string.early_checking));
					} else if (item.getSignState() == 1){
						holder.stateButton.setText(context.getString(R.string.late_checking));
					} else if (item.getSignState() == 4){
						holder.stateButton.setText(context.getString(R.string.diwork_label_absent));
					}
				}else{
					holder.dot.setImageResource(R.drawable.selector_app_diwork_sign_record_normal_indicator);
					holder.stateButton.setVisibility(View.GONE);
				}
				applyHighlight(item, holder.dot);
				holder.signTime.setText(item.getSignTimeT());
				if (!TextUtils.isEmpty(item.getLocation())){
					holder.addressText.setVisibility(View.VISIBLE);
					holder.addressText.setText(item.getLocation());
				}else{
					holder.addressText.setVisibility(View.GONE);
				}
				// Wi-Fi takes precedence when both flags are set. Wi-Fi and Bluetooth check-ins
				// show their own icon and drop the pin drawable from the address; other check-ins
				// show a pin 3 dp left of the address and hide the icon.
				if (item.getIsWifi() || item.isBlueTooth()){
					holder.addressText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
					holder.signTypeIcon.setVisibility(View.VISIBLE);
					if (item.getIsWifi()){
						holder.signTypeIcon.setImageResource(R.drawable.app_diwork_sign_location_wifi);
					}else if (item.isBlueTooth()){
						holder.signTypeIcon.setImageResource(R.drawable.app_diwork_sign_location_bluetooth);
					}
				} else{
					holder.addressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_diwork_sign_location,0,0,0);
					holder.addressText.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.dimen_3));
					holder.signTypeIcon.setVisibility(View.GONE);
				}
	            // The out-sign link shows only for sign type 1, but its tag and listener are set
	            // on every bind so a reused row always reports its current item.
	            holder.outSignButton.setVisibility(item.getSignType() == 1 ? View.VISIBLE : View.GONE);
	            holder.outSignButton.setTag(item);
	            holder.outSignButton.setOnClickListener(clickListener);
				break;
			}
			case 3:{
				ShiftLackHolder holder;
				if (convertView == null){
					row = LayoutInflater.from(context).inflate(R.layout.app_diwork_sign_fixed_shift_lack_row,null,false);
					holder = new ShiftLackHolder(row);
					row.setTag(holder);
				}else{
					row = convertView;
					holder = (ShiftLackHolder) row.getTag();
				}
				holder.shiftTime.setText(item.getMark());
				holder.aboveLine.setVisibility(position == 0  && !showTopLine ? View.GONE : View.VISIBLE);
				holder.belowLine.setVisibility(position == getCount() - 1 && !showBottomLine ? View.GONE : View.VISIBLE);
				applyHighlight(item, holder.dot);
				break;
			}
		}
		return row;
	}

	/**
	 * Selected dots sit 18 dp from the left, others 24 dp. The dot's parent must be a
	 * ConstraintLayout for the cast to succeed, and setLayoutParams is what applies the changed
	 * margin on the next layout pass.
	 */
	private void applyHighlight(DFixedSignItem item,View dot){
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dot.getLayoutParams();
		if (item.getIsHighted()){
			dot.setSelected(true);
			layoutParams.setMargins(DensityUtil.dipTopx(context,18),0,0,0);
		} else{
			dot.setSelected(false);
			layoutParams.setMargins(DensityUtil.dipTopx(context,24),0,0,0);
		}
		dot.setLayoutParams(layoutParams);
	}

	class ShiftInitHolder {
		TextView shiftTime;
		View aboveLine;
		View belowLine;
		ImageView dot;

		ShiftInitHolder(View view) {
			aboveLine = view.findViewById(R.id.v_line_above);
			belowLine = view.findViewById(R.id.v_line_below);
			dot = (ImageView) view.findViewById(R.id.dot);
			shiftTime = (TextView) view.findViewById(R.id.tv_shift_time);
		}
	}

	class ShiftNormalHolder {
		View aboveLine;
		View belowLine;
		ImageView dot;
		TextView signTime;
		Button stateButton;
		TextView shiftTime;
		TextView outSignButton;
		ImageView signTypeIcon;
		TextView addressText;
		LinearLayout locationLayout;

		ShiftNormalHolder(View view) {
			aboveLine = view.findViewById(R.id.v_line_above);
			belowLine = view.findViewById(R.id.v_line_below);
			dot = (ImageView) view.findViewById(R.id.dot);
			signTime = (TextView) view.findViewById(R.id.tv_sign_time);
			stateButton = (Button) view.findViewById(R.id.btn_state);
			shiftTime  = (TextView) view.findViewById(R.id.tv_shift_time);
			outSignButton = (TextView) view.findViewById(R.id.tv_outsign);
			signTypeIcon = (ImageView) view.findViewById(R.id.iv_sign_type);
			addressText = (TextView) view.findViewById(R.id.tv_address);
			locationLayout = (LinearLayout) view.findViewById(R.id.ll_location);
		}
	}

	class ShiftLackHolder {
		TextView shiftTime;
		TextView timeText;
		View aboveLine;
		View belowLine;
		ImageView dot;

		ShiftLackHolder(View view) {
			aboveLine = view.findViewById(R.id.v_line_above);
			belowLine = view.findViewById(R.id.v_line_below);
			dot = (ImageView) view.findViewById(R.id.dot);
			timeText = (TextView) view.findViewById(R.id.tv_time);
			shiftTime = (TextView) view.findViewById(R.id.tv_shift_time);
		}
	}

}
