package com.selrivo.youpu.app.schedule;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.vo.ScheduleMessage;

/**
 * Binds ScheduleMessage rows with a title, a time and either a schedule icon or a selection box,
 * chosen by mode. A mode of 0 shows the icon, and any other value shows the box, reflecting the
 * item's selected flag. Taps are passed to an OnMessageActionListener. The box toggles the item's
 * own selected flag and reports it, while the agree and deny buttons report the row position with
 * action 1 or 0.
 */
public class ScheduleMessageAdapter extends CommonAdapter {

    private int mode;

    // 1-已选择，多选模式; 0-其他
    public void setMode(int mode) {
        this.mode = mode;
        // Rebinds the visible rows, so switching mode swaps the icon and the box at once.
        notifyDataSetChanged();
    }

    public interface OnMessageActionListener {

        void onMessageSelected(ScheduleMessage message);

        /**
         * bindMessage sends action 1 for agree and 0 for deny.
         */
        void onMessageAction(int position, int action);
    }

    public OnMessageActionListener listener;

    public void setListener(OnMessageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder helper, Object item, int position) {
        bindMessage(helper, (ScheduleMessage) item, position);
    }

    public ScheduleMessageAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void bindMessage(ViewHolder helper, final ScheduleMessage item, final int position) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, item.getShow_time());
		
		ImageView scheduleSelect = (ImageView) helper.getView(R.id.iv_schedule);
		ImageView messageSelect = (ImageView) helper.getView(R.id.iv_select);
		if (mode == 0) {
			scheduleSelect.setVisibility(View.VISIBLE);
			messageSelect.setVisibility(View.GONE);
		} else {
			scheduleSelect.setVisibility(View.GONE);
			messageSelect.setVisibility(View.VISIBLE);
			// The selected state is only refreshed in multi-select mode; in mode 0 the box is
			// hidden and keeps whatever state the reused view had.
			messageSelect.setSelected(item.isSelected());
		}
		
        messageSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the model object, so the choice survives view reuse and
                // is shown again on the next bind.
                item.setSelected(!item.isSelected());
                messageSelect.setSelected(item.isSelected());
                // Unlike the agree and deny handlers, this call has no null check, so setListener
                // must come before the box is tapped.
                listener.onMessageSelected(item);
            }
        });
		
        helper.getView(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the one captured when this row was bound.
                    listener.onMessageAction(position, 1);
                }
            }
        });

        helper.getView(R.id.tv_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageAction(position, 0);
                }
            }
        });
    }

}
