/*
 * Runs two repository requests for the circle selection screen and reports their outcome through
 * the LiveData fields of SyncQzState. One request loads the circles that need sync for an account
 * type, and the other submits the chosen circle ids. Each request posts loading true when
 * subscribed, and false from its error handler and its normal response path. Results are posted
 * with postValue, so they can be set from any thread and reach observers on the main thread.
 */
package com.selrivo.youpu.bind.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.bind.repository.AccountRepository;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.http.RxHttpManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.QuanziList;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SyncQzViewModel extends BaseViewModel{
    /**
     * One state holder per view model instance: the fragment observes its fields and these
     * requests post into them.
     */
    private final SyncQzState uiState = new SyncQzState();

    public void loadNeedSyncQzList(String accountType){
        // Items arrive typed as Object and are cast to QuanziList in onNext.
        AccountRepository.THIS.getNeedSyncQzList(accountType).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                getUiState().getLoading().postValue(true);
            }

            @Override
            public void onNext(@NonNull Object obj) {
                handleQzList((QuanziList)obj);
            }

            public void handleQzList(@NonNull QuanziList bean) {
                // The helper checks the response, passing true for its last argument. If the check
                // fails, only loading is cleared.
                if (!ResponseHelper
                        .checkBaseResponse(YouPuApplication.getContext(), bean, true)) {
                    getUiState().getLoading().postValue(false);
                    return;
                }
                // A null data field posts nothing but loading false. An empty list posts empty =
                // true without a list, so the adapter keeps whatever it showed before. A non-empty
                // list posts empty = false first and then the list.
                if(bean.getData() != null) {
                    if(bean.getData().isEmpty()) {
                        getUiState().getEmpty().postValue(true);
                    } else {
                        getUiState().getEmpty().postValue(false);
                        getUiState().getQzList().postValue(bean.getData());
                    }
                }
                getUiState().getLoading().postValue(false);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (e instanceof RxHttpManager.RxHttpException) {
                    RxHttpManager.RxHttpException ex = (RxHttpManager.RxHttpException) e;
                    // The code comes from the nested exception result and falls back to 5 when
                    // either level is null.
                    int code =
                            ex.getHttpExceptionResult() != null && ex.getHttpExceptionResult()
                                    .getException() != null ? ex.getHttpExceptionResult()
                                    .getException().getErrorCode() :
                                    5;
                    ResponseHelper.checkStatusCode(YouPuApplication.getContext(), code);
                }else{
                    // Any other throwable is shown as a toast with its message.
                    ToastUtil.showToast(YouPuApplication.getContext(), e.getMessage());
                }
                // Loading is cleared on every error path so that the progress dialog closes.
                getUiState().getLoading().postValue(false);
            }

            // Nothing happens on completion, because the response handler already clears loading.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the chosen circle ids together with the account type.
     */
    public void submitAccountChange(List<Integer> qzIds, String accountType){
        AccountRepository.THIS.submitNoticeAccountChangedToQuanzi(accountType, qzIds).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                getUiState().getLoading().postValue(true);
            }

            @Override
            public void onNext(@NonNull Object obj) {
                handleBean((BaseRespBean)obj);
            }

            public void handleBean(@NonNull BaseRespBean bean) {
                // A null response shows the result_is_empty toast and returns before any state is
                // posted.
                if(bean == null) {
                    ToastUtil.showToast(YouPuApplication.getContext(), R.string.result_is_empty);
                    return;
                }
                // Error code 0 posts a success result. Any other code posts an error result
                // carrying the error description, also flagged true, and that flag is what makes
                // the fragment open its error screen.
                if(bean.getErrorCode() == 0) {
                    getUiState().getSuccess().postValue(new SyncQzState.SyncResult(true));
                } else {
                    getUiState().getError().postValue(new SyncQzState.SyncResult(true, bean.getErrorDescription()));
                }
                getUiState().getLoading().postValue(false);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (e instanceof RxHttpManager.RxHttpException) {
                    RxHttpManager.RxHttpException ex = (RxHttpManager.RxHttpException) e;
                    int code =
                            ex.getHttpExceptionResult() != null && ex.getHttpExceptionResult()
                                    .getException() != null ? ex.getHttpExceptionResult()
                                    .getException().getErrorCode() :
                                    5;
                    ResponseHelper.checkStatusCode(YouPuApplication.getContext(), code);
                }else{
                    ToastUtil.showToast(YouPuApplication.getContext(), e.getMessage());
                }
                getUiState().getLoading().postValue(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public SyncQzViewModel.SyncQzState getUiState() {
        return uiState;
    }

    /**
     * Five final LiveData fields with no initial value, so observers receive nothing until a
     * request posts.
     */
    public static class SyncQzState{
        private final MutableLiveData<SyncResult> error   = new MutableLiveData<>();
        private final MutableLiveData<SyncResult> success = new MutableLiveData<>();
        private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
        private final MutableLiveData<ArrayList<Quanzi>> qzList = new MutableLiveData<>();
        private final MutableLiveData<Boolean> empty = new MutableLiveData<>();

        public MutableLiveData<Boolean> getLoading() {
            return loading;
        }

        public MutableLiveData<SyncResult> getError(){
            return error;
        }

        public MutableLiveData<SyncResult> getSuccess(){
            return success;
        }

        public MutableLiveData<ArrayList<Quanzi>> getQzList() {
            return qzList;
        }

        public MutableLiveData<Boolean> getEmpty() {
            return empty;
        }

        /**
         * The message is null when the one-argument constructor is used, as it is for success
         * results.
         */
        public static class SyncResult{
            private String message;
            private final boolean success;

            public SyncResult(boolean success){
                this.success = success;
            }

            public SyncResult(boolean success, String message) {
                this.message = message;
                this.success = success;
            }

            public String getMessage() {
                return message;
            }

            public boolean isSuccess() {
                return success;
            }
        }
    }
}
