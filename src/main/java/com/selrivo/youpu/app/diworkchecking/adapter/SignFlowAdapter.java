/*
 * Feeds a RecyclerView with check-in records, one row per DFlowSignItem, using the same timeline
 * row layout as the fixed-shift list. When the list is empty, getItemCount reports one row and
 * getItemViewType makes it a header; insertItem turns that header into the first record. flowType
 * is fixed at construction and decides, through SignCacheUtil.isBasic, whether late and early
 * states are marked. Taps on the out-sign link hand the row's item to the listener set by
 * setListener.
 */
package com.selrivo.youpu.app.diworkchecking.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.diworkchecking.SignEventListener;
import com.selrivo.youpu.app.diworkchecking.bean.DFlowSignItem;
import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.galnovex.chaoke.base.esn.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SignFlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems copies records into this list rather than replacing it.
     */
    private List<DFlowSignItem> items = new ArrayList<>();
    private Context context;
    private SignEventListener listener;
    private LayoutInflater inflater;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_outsign && listener != null) {
                listener.accept(v.getTag());
            }
        }
    };

    private boolean showTopLine;
    private boolean showBottomLine;
    private static final int TYPE_SIGN_FLOW = 1;
    private static final int TYPE_HEADER_FLOW = 2;

    private int flowType;

    public SignFlowAdapter(Context context,int flowType) {
        this.context = context;
        this.flowType = flowType;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty list is ignored, so this cannot clear the rows; a non-empty list replaces
     * the contents by copying.
     */
    public void setItems(List<DFlowSignItem> items) {
        if (items == null || items.size() == 0) {
            return;
        } else {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<DFlowSignItem> getItems() {
        return items;
    }

    public void setLineVisibility(boolean showTopLine, boolean showBottomLine) {
        this.showTopLine = showTopLine;
        this.showBottomLine = showBottomLine;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with no items getItemCount is 1 and position 0 is the header; once any item
        // exists, every position is a record.
        return (items == null || items.size() == 0) && position == 0 ? TYPE_HEADER_FLOW : TYPE_SIGN_FLOW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View row = null;
        switch (viewType) {
            case TYPE_HEADER_FLOW:
                row = inflater.inflate(R.layout.list_header_app_diwork_sign_record, parent, false);
                holder = new FlowHeaderHolder(row);
                break;
            case TYPE_SIGN_FLOW:
                row = inflater.inflate(R.layout.app_diwork_sign_fixed_shift_normal_row, parent, false);
                holder = new FlowSignHolder(row);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has nothing to bind and is skipped.
        if (holder instanceof FlowSignHolder) {
            FlowSignHolder flowHolder = (FlowSignHolder) holder;
            DFlowSignItem item = items.get(position);
            flowHolder.aboveLine.setVisibility(position == 0 && !showTopLine ? View.GONE : View.VISIBLE);
            // Only the first row's upper connector and the last row's lower connector depend on
            // the flags. shiftTime is hidden because record rows carry no shift mark.
            flowHolder.belowLine.setVisibility(position == getItemCount() - 1 && !showBottomLine ? View.GONE : View.VISIBLE);
            flowHolder.shiftTime.setVisibility(View.GONE);
            if (SignCacheUtil.isBasic(flowType) || !(item.getStatus() == 2 || item.getStatus() == 1)) { // 基础班次和非迟到早退，显示轻色
                flowHolder.dot.setImageResource(R.drawable.shape_app_diwork_sign_record_normal);
                flowHolder.stateButton.setVisibility(View.GONE);
            } else { // 非基础班次且为迟到或早退，显示红色
                flowHolder.dot.setImageResource(R.drawable.shape_app_diwork_sign_record_red);
                flowHolder.stateButton.setVisibility(View.VISIBLE);
                // Status 2 gets the early label; the only other status that reaches here, 1, gets
                // the late label.
                flowHolder.stateButton.setText(item.getStatus() == 2 ? context.getString(R.string.early_checking) : context.getString(R.string.late_checking));
            }
            flowHolder.signTime.setText(DateUtil.getTimeFormat5(item.getSignTime()));
            // 处理地址以及图标
            if (!TextUtils.isEmpty(item.getAddress())) {
                flowHolder.addressText.setVisibility(View.VISIBLE);
                flowHolder.addressText.setText(item.getAddress());
            } else {
                flowHolder.addressText.setVisibility(View.GONE);
            }
            // Types 0 and 2 show a pin beside the address and no icon. Type 1 shows the Wi-Fi icon
            // and type 5 the Bluetooth icon, with the pin removed.
            if (item.getAttendanceType() == 0 || item.getAttendanceType() == 2){
                flowHolder.signTypeIcon.setVisibility(View.GONE);
                flowHolder.addressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_diwork_sign_location,0,0,0);
                flowHolder.addressText.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.dimen_3));
            }else{
                flowHolder.signTypeIcon.setVisibility(View.VISIBLE);
                flowHolder.addressText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                if (item.getAttendanceType() == 1){
                    flowHolder.signTypeIcon.setImageResource(R.drawable.app_diwork_sign_location_wifi);
                }else if (item.getAttendanceType() == 5){
                    flowHolder.signTypeIcon.setImageResource(R.drawable.app_diwork_sign_location_bluetooth);
                }
            }
            // Only type 2 shows the out-sign link. Its tag and listener are reset on every bind so
            // a recycled row reports its current item.
            flowHolder.outSignButton.setVisibility(item.getAttendanceType() == 2 ? View.VISIBLE : View.GONE);
            flowHolder.outSignButton.setTag(item);
            flowHolder.outSignButton.setOnClickListener(clickListener);
        }

    }

    /**
     * pos must be between 0 and the current size, as List.add requires, or an
     * IndexOutOfBoundsException is thrown.
     */
    public void insertItem(DFlowSignItem item, int pos) {
        items.add(pos, item);
        if (items.size() == 1) {
            // The count stays 1: the header row that the empty list showed becomes this record.
            notifyItemChanged(pos);
        } else {
            notifyItemInserted(pos);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the header.
        if (items == null || items.size() == 0) {
            return 1;
        }
        return items.size();
    }

    class FlowHeaderHolder extends RecyclerView.ViewHolder {
        public FlowHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    class FlowSignHolder extends RecyclerView.ViewHolder {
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
        LinearLayout extraLayout;

        FlowSignHolder(View view) {
            super(view);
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
            extraLayout = (LinearLayout) view.findViewById(R.id.ll_extra);
        }
    }

    /**
     * Should be set before taps are expected; clickListener drops out-sign taps while this is
     * null.
     */
    public void setListener(SignEventListener listener) {
        this.listener = listener;
    }

}
