/*
 * Shows a flat list of Schedule items in a RecyclerView, one data-bound row per schedule with a
 * coloured side line. setSchedules copies the given items into the adapter's own list and redraws
 * every row. onCreateViewHolder and onBindViewHolder hand off to public create and bind methods. A
 * tap on a row passes its schedule, the shared listener and the data provider to
 * ScheduleHelper.handleScheduleClick. The listener is also exposed through a getter so other code
 * holding this adapter can reach it.
 */
package com.selrivo.youpu.app.schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.callback.IDataProvider;
import com.selrivo.youpu.app.schedule.callback.ScheduleEventListener;
import com.selrivo.youpu.app.schedule.calendar.ScheduleHelper;
import com.selrivo.youpu.binding.AbstractScheduleBinding;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.ColorUtil;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 日程列表适配器
 */
public class ScheduleAdapter2 extends RecyclerView.Adapter<ScheduleAdapter2.ScheduleViewHolder> {

    /**
     * Adapter-owned copy of the rows. It stays null until the first setSchedules call, and from
     * then on the same ArrayList instance is cleared and refilled.
     */
    private List<Schedule> schedules;
    protected final LayoutInflater inflater;

    protected Context context;

    protected IDataProvider dataProvider;
    private ScheduleEventListener listener;

    public ScheduleAdapter2(Context context, IDataProvider dataProvider, ScheduleEventListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataProvider = dataProvider;
        this.listener = listener;
    }

    public ScheduleEventListener getListener() {
        return listener;
    }

    /**
     * Copies the items instead of keeping the caller's list, so later edits to that list do not
     * change the rows. A null argument clears all rows, and every call redraws the whole list
     * through notifyDataSetChanged.
     */
    public void setSchedules(List<Schedule> schedules){
        if (schedules == null){
            schedules = Collections.emptyList();
        }
        if (this.schedules != null){
            this.schedules.clear();
            this.schedules.addAll(schedules);
        }else {
            this.schedules = new ArrayList<>();
            this.schedules.addAll(schedules);
        }
        notifyDataSetChanged();
    }

    /**
     * Every row uses one layout, and its resource id doubles as the view type, so
     * createScheduleViewHolder can inflate it directly.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.month_mode_schedule_item;
    }

    @Override
    public int getItemCount() {
        return schedules != null ? schedules.size() : 0;
    }


    public Schedule getSchedule(int itemPosition) {
        // Returns null instead of throwing when no list is set or the position is at or past the
        // end.
        if(schedules != null && schedules.size() > itemPosition){
            return schedules.get(itemPosition);
        }
        return null;
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createScheduleViewHolder(parent,viewType);
    }

    @NonNull
    public ScheduleViewHolder createScheduleViewHolder(@NonNull ViewGroup parent, int view) {
        // The view type is the layout id from getItemViewType, and its binding must be an
        // AbstractScheduleBinding.
        AbstractScheduleBinding binding = DataBindingUtil.inflate(inflater, view, parent, false);
        return new ScheduleViewHolder(binding.getRoot(),binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {
        bindScheduleViewHolder(holder,position);
    }

    public void bindScheduleViewHolder(@NonNull ScheduleViewHolder holder, int position) {
        Schedule schedule = getSchedule(position);
        // On a null schedule the method returns early, so the row keeps the content and click
        // listener from its earlier bind.
        if(schedule == null){
            return;
        }
        holder.bind(schedule);
        // The listener is set again on every bind, so a recycled row reports the schedule it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleHelper.handleScheduleClick(schedule,listener,dataProvider);
            }
        });
    }

    public class ScheduleViewHolder extends RecyclerView.ViewHolder{

        public AbstractScheduleBinding binding;

        public ScheduleViewHolder(@NonNull View itemView, AbstractScheduleBinding binding) {
            super(itemView);
            this.binding = binding;
        }

        /**
         * Picks the side line colour. A schedule with no colour gets the default colour. A
         * schedule whose end time has passed gets its own colour at half opacity, for example one
         * that ended a minute ago. Any other schedule gets its own colour at full opacity.
         * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
         */
        public void bind(Schedule schedule){
            binding.setSchedule(schedule);

            if(TextUtils.isEmpty(schedule.getColor())){
                binding.lineView.setBackgroundColor(ESNBaseApplication.getContext().getResources().getColor(R.color.color_fa4f52));
            }else {
                //已过期的需要改为50%透明度
                if(schedule.getEndTimeMills() < System.currentTimeMillis()){
                    binding.lineView.setBackgroundColor(ColorUtil.getColorWithAlpha(0.5f,Color.parseColor(schedule.getColor())));
                }else {
                    binding.lineView.setBackgroundColor(Color.parseColor(schedule.getColor()));
                }
            }
        }
    }
}
