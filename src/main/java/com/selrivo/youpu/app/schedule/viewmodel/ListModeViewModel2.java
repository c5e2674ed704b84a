/*
 * Supplies the list mode's month rows: it builds TreeNode items for a set of months on the shared
 * thread pool, hands them to the UI through two LiveData streams or a paging callback, and then
 * asks ScheduleApi for schedules over the same span. The first months come from the data provider
 * at init or through updateMonthList. Paging reads the first or last row of the provider's current
 * list and asks for three months before or after it. After a database change, the months already
 * on screen are rebuilt and posted to a separate refresh stream.
 */
package com.selrivo.youpu.app.schedule.viewmodel;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;

import com.selrivo.youpu.app.schedule.adapter.TreeNode;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.calendar.ScheduleCalendarUtil;
import com.selrivo.youpu.app.schedule.callback.IDataProvider;
import com.selrivo.youpu.app.schedule.repository.ScheduleRepository;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.YYLog;
import com.galnovex.chaoke.base.esn.vo.MonthData;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.List;
import java.util.Map;

/**
 * 日程视图
 * <p>
 * 列表模式
 */
public class ListModeViewModel2 extends ScheduleBaseViewModel {
    /**
     * Carries the rows that loadMonthData builds for monthList; only non-empty results are posted,
     * so observers keep their previous list when a build yields nothing.
     */
    private MutableLiveData<List<TreeNode>> itemsLiveData = new MutableLiveData<>();
    /**
     * Carries the rows rebuilt after a database change; unlike itemsLiveData, the rebuilt items
     * are posted here without an emptiness check.
     */
    private MutableLiveData<List<TreeNode>> refreshLiveData = new MutableLiveData<>();

    /**
     * Months used for the initial load; onInit, updateMonthList and onDatabaseChanged replace it,
     * but paging never adds to it.
     */
    private List<MonthData> monthList; // 月份集合
    /**
     * Start of the range most recently sent to ScheduleApi by fetchSchedules, taken from the first
     * month's start timestamp; endTimestamp holds the last month's end.
     */
    private long startTimestamp; // 左边界
    private long endTimestamp; // 右边界



    @Keep
    public ListModeViewModel2(IDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public void onInit() {
        monthList = getMonthList();
        loadMonthData();
    }

    public MutableLiveData<List<TreeNode>> getItemsLiveData() {
        return itemsLiveData;
    }

    public MutableLiveData<List<TreeNode>> getRefreshLiveData() {
        return refreshLiveData;
    }

    public void updateMonthList(List<MonthData> monthList) {
        // A null or empty list is ignored: the current months and rows stay as they are and no
        // load starts.
        if (monthList == null || monthList.size() == 0) {
            return;
        }

        this.monthList = monthList;
        loadMonthData();
    }

    /**
     * 初始加载一定数量的月份
     */
    private void loadMonthData() {
        YYLog.i("ScheduleListModeViewModel", String.format("初始化加载数据，月份:%s", monthList));
        // The build runs on the shared pool and reads the monthList field when it runs, not when
        // it is queued, so an updateMonthList that lands first decides which months are built.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<TreeNode> items = ScheduleRepository.buildMonthItems(monthList);

                // Null or empty results are not posted, but the schedule request below still goes
                // out for the same months.
                if (items != null && items.size() > 0) {
                    itemsLiveData.postValue(items);
                }

                // 查询日程列表数据
                fetchSchedules(monthList);
            }
        });
    }

    /**
     * 向后加载月数据列表
     */
    public void loadNextPage(ICallback<List<TreeNode>> callback) {
        List<TreeNode> currentList = dataProvider.getCurrentList();
        // With nothing displayed there is no anchor month, so the method returns without ever
        // invoking the callback.
        if (currentList == null || currentList.size() == 0) {
            return;
        }

        TreeNode lastNode = currentList.get(currentList.size() - 1);
        YYLog.i("ScheduleListModeViewModel", String.format("向后加载数据，当前列表的最后一条数据:%s", lastNode));
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The last row is mapped back to its month; if that mapping fails, nothing is
                // loaded and the callback is never called.
                MonthData monthData = ScheduleCalendarUtil.toMonthData(lastNode);
                if (monthData == null) {
                    return;
                }

                // Asks for the three months following the anchor month, to be appended after the
                // current rows.
                List<MonthData> nextMonths = ScheduleCalendarUtil.getMonthsAfterMonth(monthData, 3);
                List<TreeNode> items = ScheduleRepository.buildMonthItems(nextMonths);
                // The callback runs on the main thread through the application's main handler, and
                // only with a non-empty list; the schedule fetch below starts on the pool thread
                // right after posting, without waiting for the UI.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (items != null && items.size() > 0) {
                            callback.onResult(items);
                        }
                    }
                });

                fetchSchedules(nextMonths);
            }
        });
    }

    /**
     * 向前加载月数据列表
     */
    public void loadPreviousPage(ICallback<List<TreeNode>> callback) {
        List<TreeNode> currentList = dataProvider.getCurrentList();

        if (currentList == null || currentList.size() == 0) {
            return;
        }

        TreeNode firstNode = currentList.get(0);
        YYLog.i("ScheduleListModeViewModel", String.format("向前加载数据，当前列表的第一条数据:%s", firstNode));
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Same flow as loadNextPage, but anchored on the first row, so the months built
                // here are meant to go before the current rows.
                MonthData monthData = ScheduleCalendarUtil.toMonthData(firstNode);
                if (monthData == null) {
                    return;
                }

                // Asks for the three months preceding the anchor month.
                List<MonthData> previousMonths = ScheduleCalendarUtil.getMonthsBeforeMonth(monthData, 3);
                List<TreeNode> items = ScheduleRepository.buildMonthItems(previousMonths);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (items != null && items.size() > 0) {
                            callback.onResult(items);
                        }
                    }
                });

                fetchSchedules(previousMonths);
            }
        });
    }

    /**
     * 查询给定月份数据集合对应的日程数据
     */
    private void fetchSchedules(List<MonthData> months) {
        // Needs at least one month, and the first and last entries must be non-null because they
        // alone define the range; entries in between are not checked.
        if (months == null || months.size() == 0) {
            return;
        }

        if (months.get(0) == null || months.get(months.size() - 1) == null) {
            return;
        }

        // The range runs from the first month's start to the last month's end, so the list must be
        // in ascending order; for January to March the request covers the start of January to the
        // end of March.
        long start = months.get(0).getStartTimestamps();
        long end = months.get(months.size() - 1).getEndTimestamps();
        startTimestamp = start;
        endTimestamp = end;
        ScheduleApi.getScheduleList(memberId, qzId, start, end, -1, -1, new ResultCallback<Map<String, List<Schedule>>>() {
            @Override
            public void onResult(int resultCode, Map<String, List<Schedule>> scheduleMap) {
                if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), resultCode, true)) {
                    return;
                }

                if (scheduleMap == null) {
                    return;
                }
            }
        });
    }

    /**
     * 数据库改变 刷新列表数据
     */
    @Override
    public void onDatabaseChanged() {
        YYLog.i("ScheduleListModeViewModel", "数据库改变了,获取最新缓存，刷新列表数据");
        // monthList is refreshed from the provider, while the rebuild below uses the months of the
        // rows currently displayed, which include pages added by loadNextPage and
        // loadPreviousPage.
        monthList = getMonthList();
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The provider's current list is read on the pool thread when the task runs; if no
                // months come out of it, nothing is posted.
                List<MonthData> monthDataList = ScheduleCalendarUtil.getMonthDataList(dataProvider.getCurrentList());
                if (monthDataList == null || monthDataList.size() == 0) {
                    return;
                }

                List<TreeNode> items = ScheduleRepository.buildMonthItems(monthDataList);
                refreshLiveData.postValue(items);
            }
        });
    }
}
