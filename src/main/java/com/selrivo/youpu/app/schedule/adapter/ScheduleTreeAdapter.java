/*
 * Makes rows whose node holds a Schedule respond to taps: the tap passes that schedule, the
 * listener and the data provider to ScheduleHelper.handleScheduleClick. The delegate chosen for
 * the row still draws it first, through the superclass bind.
 */
package com.selrivo.youpu.app.schedule.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.selrivo.youpu.app.schedule.callback.IDataProvider;
import com.selrivo.youpu.app.schedule.callback.ScheduleEventListener;
import com.selrivo.youpu.app.schedule.calendar.ScheduleHelper;
import com.galnovex.chaoke.base.esn.vo.Schedule;

public class ScheduleTreeAdapter<T> extends TreeNodeAdapter{
    private ScheduleEventListener listener;

    private IDataProvider dataProvider;

    public ScheduleTreeAdapter(Context context, IDataProvider dataProvider, ScheduleEventListener listener) {
        super(context);
        this.listener = listener;
        this.dataProvider = dataProvider;
    }

    @Override
    public void bindTreeViewHolder(@NonNull TreeViewHolder holder, int position) {
        // The superclass runs the delegate bind and the prefetch check before the click handler is
        // attached here.
        super.bindTreeViewHolder(holder, position);
        TreeNode node = getNode(position);
        // Only nodes whose value is a Schedule get a click listener from this method.
        if (node.getValue() instanceof Schedule){
            Schedule schedule = (Schedule) node.getValue();
            if(schedule == null){
                return;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduleHelper.handleScheduleClick(schedule,listener,dataProvider);
                }
            });
        }
    }
}
