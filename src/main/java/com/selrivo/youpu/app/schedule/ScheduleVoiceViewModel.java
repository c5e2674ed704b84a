/*
 * Turns spoken input into a new schedule. startVoiceInput starts the recognizer, the recognized
 * text goes to ScheduleApi.getRobotAnalysis, and the analysis goes to
 * ScheduleManager.createScheduleFromAnalysis. Each step mutates one shared ScheduleVoiceState and
 * posts it to stateLiveData: 0 when speech begins, 1 when it ends, 2 with a notice once the
 * schedule is created, and -1 on error. Volume levels go to volumeLiveData separately. After a
 * successful create, getSchedule returns the schedule built from the saved id and the analysis.
 */
package com.selrivo.youpu.app.schedule;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.api.ScheduleManager;
import com.selrivo.youpu.app.schedule.vo.ScheduleAnalysisData;
import com.selrivo.youpu.app.schedule.vo.ScheduleNotice;
import com.galnovex.ai.xiaoyoulibrary.speech.SpeechCallback;
import com.galnovex.ai.xiaoyoulibrary.speech.SpeechRecognizerHelper;
import com.galnovex.ai.xiaoyoulibrary.speech2.SpeechManager;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.events.ScheduleChangeEvent;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.YYLog;
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Schedule;

import de.greenrobot.event.EventBus;

public class ScheduleVoiceViewModel extends BaseViewModel {

    private MutableLiveData<Integer> volumeLiveData = new MutableLiveData<>();// 话音音量变化监听
    /**
     * One instance is reused and posted again on every change. If several postValue calls land
     * before delivery, LiveData delivers only the last one, and the observer reads the object's
     * current fields.
     */
    private ScheduleVoiceState voiceState = new ScheduleVoiceState(0, "");
    public MutableLiveData<ScheduleVoiceState> stateLiveData = new MutableLiveData<>(); // 话音识别状态监听
    private Schedule schedule;

    public MutableLiveData<Integer> getVolumeLiveData() {
        return volumeLiveData;
    }

    public MutableLiveData<ScheduleVoiceState> getStateLiveData() {
        return stateLiveData;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /**
     * Clears the shared state without posting it, so observers see the reset only with the next
     * posted change.
     */
    public void resetState() {
        voiceState.setText("");
        voiceState.setState(0);
        voiceState.setNotice(null);
    }

    public void startVoiceInput() {
        // The recognizer is started on whatever activity is on top at call time.
        SpeechRecognizerHelper.getInstance().startListening(ActivityLifecycleUtils.getTopActivity(), new SpeechCallback() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                YYLog.i("ScheduleVoice", "onVolumeChanged:" + volume, true);
                // postValue works from any thread, unlike setValue.
                volumeLiveData.postValue(volume);
            }

            @Override
            public void onBegin() {
                YYLog.i("ScheduleVoice", "onBeginOfSpeech", true);
                voiceState.setState(0);
                stateLiveData.postValue(voiceState);
            }

            @Override
            public void onEnd() {
                YYLog.i("ScheduleVoice", "onEndOfSpeech", true);
                voiceState.setState(1);
                stateLiveData.postValue(voiceState);
            }

            @Override
            public void onResult(String text) {
                YYLog.i("ScheduleVoice", "onResult:" + text, true);
                // Recognition is cancelled once a result arrives, and only then is the text sent
                // for analysis.
                stopVoiceRecognition();
                ScheduleApi.getRobotAnalysis(text, getAnalysisResult());
            }

            @Override
            public void onError(int error, String message) {
                YYLog.i("ScheduleVoice", "onError:" + message, true);
                stopVoiceRecognition();
                // Recognizer errors carry a text from resources, while failed analysis or saving
                // posts an empty text.
                showVoiceError(ESNBaseApplication.getContext().getString(R.string.ai_schedule_fail_tip));
            }
        });
    }

    private ResultCallback<JavaRespBean<ScheduleAnalysisData>> getAnalysisResult() {
        return new ResultCallback<JavaRespBean<ScheduleAnalysisData>>() {
            @Override
            public void onResult(int invokedMethodIndex, JavaRespBean<ScheduleAnalysisData> bean) {
                handleAnalysisResult(invokedMethodIndex, bean);
            }
        };
    }

    private void handleAnalysisResult(int invokedMethodIndex, JavaRespBean<ScheduleAnalysisData> bean) {
        // Only null checks are made here: any bean with non-null data moves on to saving, whatever
        // its response code.
        if (bean != null && bean.getData() != null) {
            saveAnalysis(bean.getData());
        } else {
            showVoiceError("");
        }
    }

    private void saveAnalysis(ScheduleAnalysisData data) {
        ScheduleManager.createScheduleFromAnalysis(YouPuApplication.getContext(), data, getCreateExec(data));
    }

    private ExecCallback getCreateExec(ScheduleAnalysisData data) {
        return new ExecCallback() {
            @Override
            public void onResult(int invokedMethodIndex, Object ret) {
                handleSaveResult(invokedMethodIndex, (String) ret);
            }

            public void handleSaveResult(int invokedMethodIndex, String saveNature) {
                // Success needs invokedMethodIndex 1 and a non-empty returned id; index 1 with an
                // empty string, or any other index, ends in the error state.
                if (invokedMethodIndex == 1 && !TextUtils.isEmpty(saveNature)) {// 创建日程成功
                    // 更新日程列表
                    EventBus.getDefault().post(new ScheduleChangeEvent());

                    ScheduleNotice notice = new ScheduleNotice();
                    ScheduleNotice.DataBean dataBean = new ScheduleNotice.DataBean();
                    dataBean.setSid(saveNature);
                    // The analysed start time is stored in the notice as its string form.
                    dataBean.setStarttime(String.valueOf(data.getStartTime()));
                    dataBean.setTitle(data.getTitle());
                    notice.setData(dataBean);
                    voiceState.setState(2);
                    voiceState.setNotice(notice);
                    stateLiveData.postValue(voiceState);

                    // getSchedule stays null until the first successful save and keeps the latest
                    // created schedule after that, because resetState does not clear it.
                    schedule = ScheduleApi.convertToSchedule(saveNature, data);
                } else {
                    showVoiceError("");
                }
            }

            @Override
            public void onPreExecute() {
            }
        };
    }

    /**
     * Marks the shared state as failed (-1) with the given text and posts it.
     */
    private void showVoiceError(String text) {
        voiceState.setText(text);
        voiceState.setState(-1);
        stateLiveData.postValue(voiceState);
    }

    public void stopVoiceRecognition() {
        SpeechManager.getInstance().cancelRecognition();
    }
}
