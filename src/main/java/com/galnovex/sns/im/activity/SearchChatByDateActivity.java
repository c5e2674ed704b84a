/*
 * Opens a month-by-month calendar of the days on which a chat has messages. The static start
 * method reads the chat's message times on a worker thread and launches this screen only when
 * there is at least one; otherwise it shows a toast. On launch, init reads the chat id and type
 * from the intent extras, then runs getData on a worker thread. getData groups the times into
 * year-month buckets and pads any gap months up to the current month. A later UI-thread step hands
 * the buckets to the adapter and scrolls to the newest month.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.chat.SearchChatByDateBean;
import com.galnovex.sns.im.ui.view.CalendarAdapter;
import com.galnovex.sns.im.ui.view.MonthItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Description: 按照日期查找聊天记录
 */

public class SearchChatByDateActivity extends SimpleTopbarActivity {
    /**
     * Intent extra keys that start writes and init reads back, so both sides must use these same
     * constants.
     */
    public static final String CHAT_GROUP_ID = "chat_group_id";
    public static final String CHAT_GROUP_TYPE = "chat_group_type";
    private Context context;
    private RecyclerView monthList;
    private CalendarAdapter mAdapter;
    private String chatGroupId;
    private String chatGroupType;
    public static void start(final Context context,final String chatGroupid,final String chatGroupType) {
        try{
        WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {
            @Override
            public WorkData run(WorkData workData) {
                // This query runs off the UI thread; its list is passed to the next step under the
                // "data" key.
                List<Long> mDatelist = YYIMChatDBUtil.getChatMsgTimes(chatGroupid);
                WorkData result = new WorkData();
                result.put("data",mDatelist);
                return result;
            }
        }).then(WorkType.UI_THREAD, new ITask() {
            @Override
            public WorkData run(WorkData workData) {
                List<Long> mDatelist = (List<Long>)workData.get("data");
                // A null or empty result means the chat has no messages, so only a toast is shown
                // and the screen is never opened.
                if (mDatelist==null || mDatelist.size()==0){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                        ToastUtil.showToast(context, R.string.im_no_message);
                        }
                    });
                }else {
                    Intent intent = new Intent(context, SearchChatByDateActivity.class);
                    intent.putExtra(CHAT_GROUP_ID, chatGroupid);
                    intent.putExtra(CHAT_GROUP_TYPE, chatGroupType);
                    context.startActivity(intent);
                }
                // Returning null because no further step is chained after this one.
                return null;
            }
        }).enqueue();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        context = this;
        setContentView(R.layout.activity_search_chat_by_date);
        monthList = findViewById(R.id.month_list);
        resetTopbarTitle(R.string.search_by_date);
        mAdapter = new CalendarAdapter();
        MonthItemDecoration mDecoration = new MonthItemDecoration();
        chatGroupId = getIntent().getStringExtra(CHAT_GROUP_ID);
        chatGroupType = getIntent().getStringExtra(CHAT_GROUP_TYPE);
            // getData queries the database again instead of reusing the list from start, because
            // only the chat id is passed through the intent.
            try{

            WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {
                @Override
                public WorkData run(WorkData workData) {
                    List<SearchChatByDateBean> mDatelist = getData(chatGroupId);
                    WorkData result = new WorkData();
                    result.put("data",mDatelist);
                    return result;
                }
            }).then(WorkType.UI_THREAD, new ITask() {
                @Override
                public WorkData run(WorkData workData) {
                    List<SearchChatByDateBean> mDatelist = (List<SearchChatByDateBean>)workData.get("data");
                    // The adapter and decoration are attached only after the data arrives, so the
                    // list stays empty until the worker step finishes.
                    mAdapter.setData(context, mDatelist, chatGroupId, chatGroupType);
                    monthList.setLayoutManager(new LinearLayoutManager(context));
                    monthList.addItemDecoration(mDecoration);
                    monthList.setAdapter(mAdapter);
                    // Scrolls to the last bucket, which is the newest month because the buckets
                    // run in ascending month order.
                    monthList.scrollToPosition(mAdapter.getItemCount() - 1);
                    return null;
                }
            }).enqueue();
            }catch (Exception e) {
                e.printStackTrace();
            }
    }

    private List<SearchChatByDateBean> getData(String chatGroupId){
        // 消息数据
        List<Long> mDatelist = YYIMChatDBUtil.getChatMsgTimes(chatGroupId);
        // With no times there is nothing to group, and mList.get(0) below would fail on an empty
        // list, so the screen closes early.
        if(mDatelist == null || mDatelist.size() == 0){
            ToastUtil.showToast(this,R.string.im_no_message);
            finish();
            return null;
        }
        List<SearchChatByDateBean> mList = new ArrayList<>();
        for (Long date : mDatelist) {
            // Each stored value is scaled by 100000 before Date reads it as epoch milliseconds.
            date = date * 100000;
            Date mDate = new Date(date);
            // Moves the time to 00:00:01 of its day in the default time zone, so times on the same
            // day map to one day entry. The milliseconds part is left unchanged.
            mDate.setHours(0);
            mDate.setMinutes(0);
            mDate.setSeconds(1);
            Long mTime = mDate.getTime();
            int year = mDate.getYear() + 1900;
            int month = mDate.getMonth() + 1;
            String key = buildYearMonthStr(year,month);
            boolean isNew = false;
            SearchChatByDateBean mmData = null;
            // Only the most recent bucket is compared, so input times in the same month are merged
            // only when they are consecutive in the list.
            if (mList.size() > 0){
                mmData = mList.get(mList.size() - 1);
                if (mmData.year != year || mmData.month != month){
                    mmData = null;
                }
            }

            if (mmData == null){
                isNew = true;
                mmData = new SearchChatByDateBean();
                mmData.key = key;
                mmData.year = year;
                mmData.month = month;
            }
            mmData.dates.add(mTime);
            if (isNew){
                mList.add(mmData);
            }
        }
        int monthStart = mList.get(0).month;
        int yearStart = mList.get(0).year;
        Date mDate = new Date();
        // Counts the months from the first bucket to the current month inclusive. Example: first
        // bucket March 2022 and current month January 2023 gives (2023-2022)*12 - 3 + 1 + 1 = 11.
        int mCount = (mDate.getYear() + 1900 -yearStart) * 12  - monthStart + (mDate.getMonth() + 1) + 1;
        // A count of 1 means every message falls in the current month, so no padding is needed.
        if(mCount == 1){
            return mList;
        }else {
            List<SearchChatByDateBean> mReal = new ArrayList<>();
            int exitIndex = 0;
            Calendar calendar = Calendar.getInstance();
            // The day is set to 1 before the year and month. This keeps a day such as the 31st
            // from rolling the date into the following month when a shorter month is set.
            calendar.set(Calendar.DAY_OF_MONTH,1);
            calendar.set(Calendar.YEAR,yearStart);
            calendar.set(Calendar.MONTH,monthStart - 1);
            // Walks month by month from the first bucket. A grouped bucket is used when it matches
            // the calendar month, and exitIndex then advances; otherwise an empty placeholder
            // fills the gap.
            for (int i = 0; i< mCount; i++){
                // Once every grouped bucket is used, the remaining months up to now get empty
                // placeholders.
                if (exitIndex >= mList.size()){
                    SearchChatByDateBean mm = new SearchChatByDateBean();
                    mm.month = calendar.get(Calendar.MONTH) + 1;
                    mm.year = calendar.get(Calendar.YEAR);
                    mm.key = buildYearMonthStr(mm.year,mm.month);
                    mm.dates = new HashSet<>();
                    mReal.add(mm);
                }else{
                    SearchChatByDateBean mm = mList.get(exitIndex);
                    if (mm.year == calendar.get(Calendar.YEAR) && (mm.month == calendar.get(Calendar.MONTH) + 1)){
                        mReal.add(mm);
                        exitIndex++;
                    }else {
                        mm = new SearchChatByDateBean();
                        mm.month = calendar.get(Calendar.MONTH) + 1;
                        mm.year = calendar.get(Calendar.YEAR);
                        mm.key = buildYearMonthStr(mm.year,mm.month);
                        mm.dates = new HashSet<>();
                        mReal.add(mm);
                    }

                }

                calendar.add(Calendar.MONTH,1);
            }
            return mReal;
        }
    }

    /**
     * Builds the "year-month" key with a two-digit month, e.g. year 2022 and month 3 give
     * "2022-03", while month 11 gives "2022-11".
     */
    private String buildYearMonthStr(int year,int month) {
        String sMonth = String.valueOf(month);
        if (sMonth.length() != 2) {
            sMonth = "0" + sMonth;
        }
        return String.valueOf(year) + "-" + sMonth;

    }
}
