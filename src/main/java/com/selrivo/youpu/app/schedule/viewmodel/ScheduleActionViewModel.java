package com.selrivo.youpu.app.schedule.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.galnovex.chaoke.base.esn.events.ScheduleChangeEvent;
import com.galnovex.chaoke.base.esn.vo.BaseJavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Schedule;
import com.galnovex.chaoke.base.esn.vo.ScheduleMessage;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Answers schedule invitations: deleteScheduleById refuses one invitation, deleteSchedule accepts
 * one, deleteScheduleMessages accepts several from the message list. Pages watch the state: the
 * outcome arrives as an OperationResult, failures as a message and a status code.
 */
public class ScheduleActionViewModel extends ViewModel {

    /** 服务端成功的 code */
    private static final long CODE_OK = 200;

    private final State state = new State();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public State getState() {
        return state;
    }

    /**
     * 拒绝日程邀请
     */
    public void deleteScheduleById(long sid) {
        ArrayList<Long> ids = new ArrayList<>(1);
        ids.add(sid);
        perform(ScheduleApi.refuseSchedules(ids), false, false);
    }

    /**
     * 接受日程邀请
     */
    public void deleteSchedule(Schedule schedule) {
        ArrayList<Long> ids = new ArrayList<>(1);
        ids.add((long) schedule.getSid());
        perform(ScheduleApi.acceptSchedules(ids), true, false);
    }

    /**
     * 接受多条消息里的日程邀请
     */
    public void deleteScheduleMessages(List<ScheduleMessage> messages) {
        ArrayList<Long> ids = new ArrayList<>(messages.size());
        for (ScheduleMessage message : messages) {
            ids.add((long) message.getSid());
        }
        perform(ScheduleApi.acceptSchedules(ids), true, true);
    }

    private void perform(Observable<BaseJavaRespBean> request, final boolean accepted, final boolean multiple) {
        state.progress.setValue(true);
        disposables.add(request.subscribe(new Consumer<BaseJavaRespBean>() {
            @Override
            public void accept(BaseJavaRespBean resp) throws Exception {
                state.progress.setValue(false);
                if (resp == null || resp.getCode() != CODE_OK) {
                    if (resp != null) {
                        state.toast.setValue(resp.getMessage());
                    }
                    return;
                }
                // Other schedule pages reload, so the answered invitation shows its new state.
                EventBus.getDefault().post(new ScheduleChangeEvent());
                state.operationResult.setValue(new OperationResult(accepted, multiple));
                state.dismiss.setValue(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                state.progress.setValue(false);
                state.toast.setValue(throwable.getMessage());
                state.status.setValue(0);
            }
        }));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }

    /**
     * What the pages observe. Message and status each have one value, reachable under the names
     * the pages use (toast/message/errorMessage, status/statusCode/errorCode).
     */
    public static class State {
        private final MutableLiveData<Boolean> dismiss = new MutableLiveData<>();
        private final MutableLiveData<Boolean> progress = new MutableLiveData<>();
        private final MutableLiveData<String> toast = new MutableLiveData<>();
        private final MutableLiveData<Integer> status = new MutableLiveData<>();
        private final MutableLiveData<OperationResult> operationResult = new MutableLiveData<>();

        public MutableLiveData<Boolean> getDismiss() {
            return dismiss;
        }

        public MutableLiveData<Boolean> getProgress() {
            return progress;
        }

        public MutableLiveData<String> getToast() {
            return toast;
        }

        public MutableLiveData<String> getMessage() {
            return toast;
        }

        public MutableLiveData<String> getErrorMessage() {
            return toast;
        }

        public MutableLiveData<Integer> getStatus() {
            return status;
        }

        public MutableLiveData<Integer> getStatusCode() {
            return status;
        }

        public MutableLiveData<Integer> getErrorCode() {
            return status;
        }

        public MutableLiveData<OperationResult> getOperationResult() {
            return operationResult;
        }
    }

    /**
     * accepted: 接受 (否则为拒绝); multiple: 一次处理了多条。
     */
    public static class OperationResult {
        private final boolean accepted;
        private final boolean multiple;

        public OperationResult(boolean accepted, boolean multiple) {
            this.accepted = accepted;
            this.multiple = multiple;
        }

        public boolean isAccepted() {
            return accepted;
        }

        public boolean getMultiple() {
            return multiple;
        }
    }
}
