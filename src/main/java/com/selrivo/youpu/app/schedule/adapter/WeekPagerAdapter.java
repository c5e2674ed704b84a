/*
 * Pager adapter over seven week views built up front, all sharing one ScheduleAdapter2.
 * instantiateItem reuses the stored view for a position and destroyItem only detaches it, so views
 * are never rebuilt. State set through setCalendar and setSchedules therefore survives paging away
 * and back. Both setters ignore any position outside 0 to 6.
 */
package com.selrivo.youpu.app.schedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.haibin.calendarview.Calendar;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.view.WeekItemLayoutForMonthMode;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.ArrayList;
import java.util.List;

public class WeekPagerAdapter extends PagerAdapter {

    private final List<WeekItemLayoutForMonthMode> weekViews = new ArrayList<>();

    public WeekPagerAdapter(ScheduleAdapter2 adapter) {
        // The number of pages is fixed at seven; getCount returns the size of this list.
        for (int i = 0; i < 7; i++) {
            // Inflated without a parent, so the view gets its layout params when the container
            // adds it.
            WeekItemLayoutForMonthMode view = (WeekItemLayoutForMonthMode) LayoutInflater.from(ESNBaseApplication.getContext()).inflate(R.layout.item_week_view, null);
            view.setAdapter(adapter);
            weekViews.add(view);
        }
    }

    @Override
    public int getCount() {
        return weekViews.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        WeekItemLayoutForMonthMode view = weekViews.get(position);
        // Detaches the view from any parent it still has, because addView throws if the child
        // already has one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(weekViews.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    private WeekItemLayoutForMonthMode getWeekView(int position){
        if(position >= 0 && weekViews != null && weekViews.size() > position){
            return weekViews.get(position);
        }
        return null;
    }

    public void setCalendar(int position,Calendar day){
        if(getWeekView(position) != null){
            getWeekView(position).setSelectedDate(day);
        }
    }

    public void setSchedules(int position,List<Schedule> schedules ){
        if(getWeekView(position) != null){
            getWeekView(position).setSchedules(schedules);
        }
    }
}
