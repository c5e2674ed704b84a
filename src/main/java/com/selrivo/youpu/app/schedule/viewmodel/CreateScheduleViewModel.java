package com.selrivo.youpu.app.schedule.viewmodel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selrivo.youpu.app.schedule.api.ScheduleManager;
import com.selrivo.youpu.app.schedule.calendar.ScheduleConverter;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.NewScheduleData;
import com.galnovex.chaoke.base.esn.vo.Schedule;

/**
 * Loads an existing schedule for the create/edit page. loadingState is 1 while the request runs
 * and 100 when it has ended; scheduleData then holds the schedule read from the server.
 */
public class CreateScheduleViewModel extends ViewModel {

    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 100;

    /** 服务端成功的 code */
    private static final long CODE_OK = 200;

    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>();
    private final MutableLiveData<NewScheduleData> scheduleData = new MutableLiveData<>();

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public MutableLiveData<Integer> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<NewScheduleData> getScheduleData() {
        return scheduleData;
    }

    /**
     * 从服务端读取日程详情
     */
    public void loadSchedule(NewScheduleData schedule) {
        ScheduleManager.getScheduleDetail(schedule.getId(), null, null, new ExecCallback<JavaRespBean<Schedule>>() {
            @Override
            public void onPreExecute() {
                loadingState.postValue(STATE_LOADING);
            }

            @Override
            public void onResult(int code, JavaRespBean<Schedule> result) {
                loadingState.postValue(STATE_DONE);
                if (code == 1 && result != null && result.getCode() == CODE_OK && result.getData() != null) {
                    scheduleData.postValue(ScheduleConverter.toNewScheduleData(result.getData()));
                } else if (result != null && activity != null) {
                    ToastUtil.showToast(activity, result.getMessage());
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        activity = null;
    }
}
