/*
 * A RecyclerView adapter that shows one CalendarView per month item and keeps the chosen day as a
 * timestamp. setData must run first: getItemCount reports 0 while the list is null, and the
 * context and group fields it stores are read later. When a bound CalendarView reports a tapped
 * day, the adapter opens ChatActivity with the group id, group type and that day's time. It then
 * stores the time as the chosen date and rebinds every month, so the highlight moves to the tapped
 * day.
 */
package com.galnovex.sns.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.entity.chat.SearchChatByDateBean;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> implements CalendarView.IOnDateSetChangeListener{
    private List<SearchChatByDateBean> mData;
    /**
     * Only holds the current instant until setData replaces it with today's normalized timestamp.
     */
    private long chosenDate = System.currentTimeMillis();
    private Context mContext;
    private String chatgroupId;
    private String chatGroupType;

    /**
     * The chosen date is reset to today at 00:00:01.000. This is the same normalization
     * MonthAdapter applies to each cell's time, so an exact equality check highlights today's
     * cell.
     */
    public void setData(Context context, List data, String chatGroupId, String chatGroupType) {
        mData = data;
        mContext = context;
        this.chatgroupId = chatGroupId;
        this.chatGroupType = chatGroupType;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 0);
        chosenDate = calendar.getTimeInMillis();
        notifyDataSetChanged();
    }
    
    public CalendarViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CalendarViewHolder(new CalendarView(viewGroup.getContext()));
    }


    public void onBindViewHolder(CalendarViewHolder viewHolder, int i) {
        // Out-of-range or null items are skipped, so a recycled holder keeps whatever month it
        // showed before.
        if ((i < mData.size())
                && (mData.get(i) != null)) {
            SearchChatByDateBean item = mData.get(i);
            viewHolder.calendarView.fillData(item, chosenDate);
            // The listener is set on every bind because holders are recycled between positions.
            viewHolder.calendarView.setDataSetChangeListener(this);
        }
    }

    
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Relies on setData having set mContext and the group fields. The activity is started before
     * chosenDate changes and the months rebind.
     */
    @Override
    public void notifyDatasetChange(long time) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", chatgroupId);
        intent.putExtra("EXTRA_CHAT_GROUP_TYPE", chatGroupType);
        intent.putExtra("EXTRA_INIT_MESSAGE_DATE", time);
        mContext.startActivity(intent);

        chosenDate = time;

        notifyDataSetChanged();
    }

    public static class CalendarViewHolder extends RecyclerView.ViewHolder {
        public CalendarView calendarView;
        public CalendarViewHolder(CalendarView view) {
            super(view);
            calendarView = view;
        }
    }
}
