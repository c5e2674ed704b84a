/*
 * A RelativeLayout holding a data-bound list of one day's schedules, plus a create prompt shown
 * when the list is empty. setAdapter must run before setSchedules, because setSchedules passes the
 * list straight to the adapter. The add action hands the date from setSelectedDate to the
 * adapter's listener.
 */
package com.selrivo.youpu.app.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.selrivo.youpu.app.schedule.adapter.ScheduleAdapter2;
import com.selrivo.youpu.binding.WeekItemBinding;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.List;

public class WeekItemLayoutForMonthMode extends RelativeLayout {

    private WeekItemBinding binding;
    private RecyclerView recyclerView;
    private ScheduleAdapter2 adapter;

    private Calendar selectedDate;

    public WeekItemLayoutForMonthMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent and then added as this layout's only child.
        binding = WeekItemBinding.inflate(LayoutInflater.from(context),null);
        binding.setWeekItem(this);
        addView(binding.getRoot());
        recyclerView = binding.dataList;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    public void setAdapter(ScheduleAdapter2 adapterSchedule) {
        // Only the first adapter is kept; later calls are ignored while the list already has one.
        if(recyclerView.getAdapter() == null) {
            this.adapter = adapterSchedule;
            recyclerView.setAdapter(adapter);
        }
    }


    public void onAddClick(View view){
        // The instanceof test is false while no adapter has been set, so the click does nothing.
        if(adapter instanceof ScheduleAdapter2){
            adapter.getListener().addSchedule(selectedDate);
        }
    }

    public void setSelectedDate(Calendar calendar) {
        this.selectedDate = calendar;
    }

    public void setSchedules(List<Schedule> theList) {
        // The create prompt shows for a null or empty list and hides as soon as there is at least
        // one schedule.
        binding.llCreate.setVisibility((theList != null && theList.size() > 0) ? GONE : VISIBLE);
        adapter.setSchedules(theList);
    }

}
