/*
 * Bridges server calls for enterprise social notifications with the local IM message store.
 * Pending-state queries go through an ESNRestHandler, and each returned state is written by
 * position into the esn_pending_state column of the matching message id. Accept and refuse actions
 * call the remote service first and only change that column after a successful reply, then fire a
 * pending-state notification. The class also reads and caches the member paid status per user in
 * preferences, both from a direct query and from a boot-time request. It also fetches group, feed
 * and IM app lists, passing parsed results back through the given callbacks.
 */
package com.galnovex.sns.im.manager.esn;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.http.RxHttpManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CalenderUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.BaseJavaRespBean;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Schedule;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.GidMemberId;
import com.galnovex.sns.im.entity.esn.ImAppRespBean;
import com.galnovex.sns.im.entity.esn.YYEsnGroupHonourPower;
import com.galnovex.sns.im.entity.esn.YYEsnGroupInfos;
import com.galnovex.sns.im.entity.esn.YYEsnHonourPower;
import com.galnovex.sns.im.entity.esn.YYEsnPaidStatus;
import com.galnovex.sns.im.entity.esn.YYEsnPendingResult;
import com.galnovex.sns.im.entity.esn.YYEsnTokenResult;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.BootRequestManager;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.JUMPHelper;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the shared rest handler and the per-user paid flag kept in
 * YYIMPreferenceConfig, so all callers share one instance.
 */
public class ESNApiHandler {
    private static final String TAG = "ESNApiHandler";
    /**
     * Created eagerly when the class loads, so getInstacne never returns null and needs no
     * locking.
     */
    private static ESNApiHandler instacne = new ESNApiHandler();
    public static final String IS_MEMBER_PAID_FREE = "is_member_paid_free";

    /**
     * Performs the raw pending-state, token, honour-power and paid-status requests; this class
     * adds database updates and notifications on top of its results.
     */
    private ESNRestHandler esnRestHandler;

    /**
     * Private so the static field is the only instance; the rest handler is built once here and
     * reused for every call.
     */
    private ESNApiHandler() {
        esnRestHandler = new ESNRestHandler();
    }

    /**
     * Returns the single eagerly built handler; the odd spelling is part of the public API and
     * callers depend on it.
     */
    public static ESNApiHandler getInstacne() {
        return instacne;
    }

    /**
     * Queries pending states for a batch of messages and writes each state back by index. pids and
     * the result list are paired by position, so pids.get(i) receives getList().get(i); the caller
     * must pass them in the same order as oriPending.
     */
    public void getPendingQzApplyNew(final List<String> pids, String accountId,
            List<Integer> oriPending,
            final YYIMCallBack<YYEsnPendingResult> yyimCallBack) {
        esnRestHandler.getPendingQzApplyNew(accountId, oriPending,
                new YYIMCallBack<YYEsnPendingResult>() {
                    @Override
                    public void onSuccess(YYEsnPendingResult yyEsnPendingResult) {
                        // Entries past the end of the result list are skipped, so with three pids
                        // and two results only the first two messages are updated.
                        for (int i = 0; i < pids.size(); i++) {
                            String pid = pids.get(i);
                            ContentValues contentValues = new ContentValues();
                            // A null list writes nothing, yet the batch notification and onSuccess
                            // below still run.
                            if (yyEsnPendingResult.getList() != null
                                    && yyEsnPendingResult.getList().size() > i) {
                                contentValues.put("esn_pending_state",
                                        yyEsnPendingResult.getList().get(i).getPendingState());
                                YYIMChatDBUtil.updateMessage(pid, contentValues, false);
                            }
                        }
                        // Sent once after the whole loop rather than per row, so observers refresh
                        // a single time even when no row changed.
                        YYIMDBNotifier.getInstance().notifyMessageBatchPendingStateChange();
                        // The caller callback is optional; the database is updated whether or not
                        // one is given.
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(yyEsnPendingResult);
                        }
                    }

                    // Errors are forwarded unchanged and the stored pending states stay as they
                    // were.
                    @Override
                    public void onError(int i, String s) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(i, s);
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
    }

    /**
     * Same index-paired batch update as getPendingQzApplyNew, but the request also carries corpId
     * for schedule invites.
     */
    public void getPendingScheduleInvite(final List<String> pids, String accountId,
            List<Integer> oriPending, String corpId,
            final YYIMCallBack<YYEsnPendingResult> yyimCallBack) {
        esnRestHandler.getPendingScheduleInvite(accountId, oriPending, corpId,
                new YYIMCallBack<YYEsnPendingResult>() {
                    @Override
                    public void onSuccess(YYEsnPendingResult yyEsnPendingResult) {
                        // Each pid is matched to the result entry at the same position; surplus
                        // pids keep their old state.
                        for (int i = 0; i < pids.size(); i++) {
                            String pid = pids.get(i);
                            ContentValues contentValues = new ContentValues();
                            if (yyEsnPendingResult.getList() != null
                                    && yyEsnPendingResult.getList().size() > i) {
                                contentValues.put("esn_pending_state",
                                        yyEsnPendingResult.getList().get(i).getPendingState());
                                YYIMChatDBUtil.updateMessage(pid, contentValues, false);
                            }
                        }
                        YYIMDBNotifier.getInstance().notifyMessageBatchPendingStateChange();
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(yyEsnPendingResult);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(i, s);
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
    }

    /**
     * Same positional write-back for calendar-share invites; the ContentValues object is only
     * built when a matching result exists.
     */
    public void getPendingCalendarShareInvite(final List<String> pids, String accountId,
            List<Integer> oriPending,
            final YYIMCallBack<YYEsnPendingResult> yyimCallBack) {
        esnRestHandler.getPendingCalendarShareInvite(accountId, oriPending,
                new YYIMCallBack<YYEsnPendingResult>() {
                    @Override
                    public void onSuccess(YYEsnPendingResult yyEsnPendingResult) {
                        // A pid with no result at its index is skipped, and the batch notification
                        // is still sent afterwards.
                        for (int i = 0; i < pids.size(); i++) {
                            String pid = pids.get(i);
                            if (yyEsnPendingResult.getList() != null
                                    && yyEsnPendingResult.getList().size() > i) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("esn_pending_state",
                                        yyEsnPendingResult.getList().get(i).getPendingState());
                                YYIMChatDBUtil.updateMessage(pid, contentValues, false);
                            }
                        }
                        YYIMDBNotifier.getInstance().notifyMessageBatchPendingStateChange();
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(yyEsnPendingResult);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(i, s);
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
    }

    /**
     * Group-apply variant that sends GidMemberId pairs instead of raw states and rewrites server
     * states for apply-type notices before storing them. typeDetails must be at least as long as
     * the pids that have results, because it is read at the same index.
     */
    public void getPendingGroupApplyNew(final List<String> pids, String accountId,
            List<GidMemberId> list,
            final List<String> typeDetails,
            final YYIMCallBack<YYEsnPendingResult> yyimCallBack) {
        esnRestHandler.getPendingGroupApplyNew(accountId, list,
                new YYIMCallBack<YYEsnPendingResult>() {
                    @Override
                    public void onSuccess(YYEsnPendingResult yyEsnPendingResult) {
                        // A null pids list only skips the database writes; observers are still
                        // notified and onSuccess still runs.
                        if (pids != null) {
                            for (int i = 0; i < pids.size(); i++) {
                                String pid = pids.get(i);
                                ContentValues contentValues = new ContentValues();
                                if (yyEsnPendingResult.getList() != null
                                        && yyEsnPendingResult.getList().size() > i) {
                                    // Other notice types keep the server state as returned; only
                                    // the two apply types below are remapped.
                                    int pendingState = yyEsnPendingResult.getList().get(i)
                                            .getPendingState();
                                    // The remap folds the server's richer state set into the 0/1/2
                                    // values that apply messages store.
                                    if (ESNNoticeDetailEnum.GROUP_APPLY.getValue()
                                            .equals(typeDetails.get(i))
                                            || ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue()
                                            .equals(typeDetails.get(i))) {
                                        // Worked example: server state 3 is stored as 1, -1 is
                                        // stored as 2, and 0 or any unlisted value such as 5 is
                                        // stored as 0.
                                        if (pendingState == 1 || pendingState == 2
                                                || pendingState == 3) {
                                            //已通过
                                            pendingState = 1;
                                        } else if (pendingState == -1) {//已拒绝
                                            pendingState = 2;
                                        } else {//待处理
                                            pendingState = 0;
                                        }
                                    }
                                    contentValues.put("esn_pending_state",
                                            pendingState);
                                    YYIMChatDBUtil.updateMessage(pid, contentValues, false);
                                }
                            }
                        }
                        // Fired once per batch after all rows are written, matching the other
                        // getPending methods.
                        YYIMDBNotifier.getInstance().notifyMessageBatchPendingStateChange();
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(yyEsnPendingResult);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(i, s);
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
    }

    /**
     * up GROUP INVITE
     *
     * @param pids
     * @param accountId
     * @param oriPending
     * @param typeDetails
     * @param yyimCallBack
     */
    public void getPendingGroupInvite(final List<String> pids, String accountId,
            List<Integer> oriPending,
            final List<String> typeDetails,
            final YYIMCallBack<YYEsnPendingResult> yyimCallBack) {
        // Follows the same flow as getPendingGroupApplyNew but sends oriPending instead of
        // GidMemberId pairs, and it has no null check on pids.
        esnRestHandler.getPendingGroupInvite(accountId, oriPending,
                new YYIMCallBack<YYEsnPendingResult>() {
                    @Override
                    public void onSuccess(YYEsnPendingResult yyEsnPendingResult) {
                        for (int i = 0; i < pids.size(); i++) {
                            String pid = pids.get(i);
                            ContentValues contentValues = new ContentValues();
                            if (yyEsnPendingResult.getList() != null
                                    && yyEsnPendingResult.getList().size() > i) {
                                int pendingState = yyEsnPendingResult.getList().get(i)
                                        .getPendingState();
                                // Notice types other than GROUP_APPLY and GROUP_NEW_APPLY store
                                // the raw server state; these two fold 1, 2 or 3 to 1, -1 to 2 and
                                // anything else to 0.
                                if (ESNNoticeDetailEnum.GROUP_APPLY.getValue()
                                        .equals(typeDetails.get(i))
                                        || ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue()
                                        .equals(typeDetails.get(i))) {
                                    if (pendingState == 1 || pendingState == 2 || pendingState == 3) {
                                        //已通过
                                        pendingState = 1;
                                    } else if (pendingState == -1) {//已拒绝
                                        pendingState = 2;
                                    } else {//待处理
                                        pendingState = 0;
                                    }
                                }
                                contentValues.put("esn_pending_state",
                                        pendingState);
                                YYIMChatDBUtil.updateMessage(pid, contentValues, false);
                            }
                        }
                        YYIMDBNotifier.getInstance().notifyMessageBatchPendingStateChange();
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(yyEsnPendingResult);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(i, s);
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
    }

    /**
     * Tag-approval pending states, written back by index with no remapping, like
     * getPendingQzApplyNew.
     */
    public void getPendingTagRequestApprove(final List<String> pids, String accountId,
            List<Integer> oriPending,
            final YYIMCallBack<YYEsnPendingResult> yyimCallBack) {
        esnRestHandler.getPendingTagRequestApprove(accountId, oriPending,
                new YYIMCallBack<YYEsnPendingResult>() {
                    @Override
                    public void onSuccess(YYEsnPendingResult yyEsnPendingResult) {
                        for (int i = 0; i < pids.size(); i++) {
                            String pid = pids.get(i);
                            ContentValues contentValues = new ContentValues();
                            if (yyEsnPendingResult.getList() != null
                                    && yyEsnPendingResult.getList().size() > i) {
                                contentValues.put("esn_pending_state",
                                        yyEsnPendingResult.getList().get(i).getPendingState());
                                YYIMChatDBUtil.updateMessage(pid, contentValues, false);
                            }
                        }
                        YYIMDBNotifier.getInstance().notifyMessageBatchPendingStateChange();
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(yyEsnPendingResult);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(i, s);
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
    }

    /**
     * 接受/拒绝邀请分享日程
     *
     * @param esnSrcData
     * @param accept     接受/拒绝
     */
    public void acceptOrRefuseScheduleInviteShare(final String pid, final ESNSrcData esnSrcData,
            final boolean accept) {
        // Goes through the UI provider's ESN API with the source from_id; the local message
        // changes only after the reply passes the status check.
        YYIMUIProviderHandler.getInstance().getEsnApieProvider()
                .acceptOrRefuseScheduleShareInvite(accept, esnSrcData.getFrom_id(), new
                        ResultCallback<JavaRespBean>() {
                            @Override
                            public void onResult(int status, JavaRespBean javaRespBean) {
                                // The two false flags are passed to ResponseHelper as given; any
                                // failed check returns here, so the stored state stays pending.
                                if (!ResponseHelper.checkStatusAndJavaResponse(
                                        ESNBaseApplication.getContext(), status, javaRespBean,
                                        false, false)) {
                                    return;
                                }
                                // State 1 marks accepted and 2 refused, the same encoding
                                // updateIMDBAfterInviteHandled uses.
                                ContentValues values = new ContentValues();
                                values.put("esn_pending_state",
                                        accept ? 1 : 2);
                                YYIMChatDBUtil.updateMessage(pid, values, false);
                                YYIMDBNotifier.getInstance().notifyMessageSinglePendingStateChange();
                            }
                        });
    }

    /**
     * 接受/拒绝日程邀请
     *
     * @param esnSrcData
     * @param accept     接受/拒绝
     */
    public void acceptOrRefuseScheduleInvite(final String pid, final ESNSrcData esnSrcData,
            final boolean accept) {
        // Accept and refuse call different provider endpoints; only the accept branch may also
        // copy the event into the phone calendar.
        if (accept) {
            YYIMUIProviderHandler.getInstance().getEsnApieProvider().acceptScheduleInvite(esnSrcData.getFrom_id())
                    .subscribe(new Observer<BaseJavaRespBean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull BaseJavaRespBean javaResponseDto) {
                    // Success here is code 200 in the body; any other code shows the server
                    // message as a toast and leaves the message state unchanged.
                    if (javaResponseDto.getCode() == 200) {
                        if (esnSrcData.getSrcData() != null) {
                            Schedule s = new Schedule();
                            s.setTitle(esnSrcData.getSrcData().getTitle());
                            s.setAddress(esnSrcData.getSrcData().getAddress());
                            // Start and end times come as strings from the notice payload and are
                            // parsed as long values before the Schedule is built.
                            s.setStartTime(
                                    Long.parseLong(esnSrcData.getSrcData().getStarttime()));
                            s.setEndTime(Long.parseLong(esnSrcData.getSrcData().getEndtime()));
                            s.setSid(esnSrcData.getFrom_id());

                            // The phone-calendar copy is opt-in per user, read from the boolean
                            // preference keyed "sync_phone_" plus the current user id, which
                            // defaults to false.
                            if (SharedPreferencesUtil.getBoolean(
                                    YYIMChat.getInstance().getAppContext(), "sync_phone_"
                                            + UserInfoManager.getInstance().getMuserId(), false)) {
                                CalenderUtil.insertOrUpdateSchedule(s);
                            }
                        }
                        // Runs even when srcData is null, so the message is marked accepted
                        // whether or not a calendar entry was built.
                        updateIMDBAfterInviteHandled(pid, accept);
                    } else {
                        ToastUtil.showToast(ESNBaseApplication.getContext(),
                                javaResponseDto.getMessage());
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // HTTP failures report a numeric code through ResponseHelper, while any other
                    // throwable shows its message as a toast.
                    if (e instanceof RxHttpManager.RxHttpException) {
                        RxHttpManager.RxHttpException rxException = (RxHttpManager.RxHttpException) e;
                        // Falls back to code 5 when the exception result or its inner exception is
                        // missing, so checkStatusCode always receives a value.
                        int code =
                                rxException.getHttpExceptionResult() != null && rxException
                                        .getHttpExceptionResult().getException() != null ?
                                        rxException.getHttpExceptionResult().getException()
                                                .getErrorCode() : 5;
                        ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), code);
                    } else {
                        ToastUtil.showToast(ESNBaseApplication.getContext(), e.getMessage());
                    }


                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // Refuse path: no calendar work, only the server call and then the database update.
            YYIMUIProviderHandler.getInstance().getEsnApieProvider().refuseScheduleInvite(esnSrcData.getFrom_id())
                    .subscribe(new Observer<BaseJavaRespBean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull BaseJavaRespBean javaResponseDto) {
                    // A 200 code marks the message refused (state 2), since accept is false on
                    // this branch.
                    if (javaResponseDto.getCode() == 200) {
                        updateIMDBAfterInviteHandled(pid, accept);
                    } else {
                        ToastUtil.showToast(ESNBaseApplication.getContext(),
                                javaResponseDto.getMessage());
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    if (e instanceof RxHttpManager.RxHttpException) {
                        RxHttpManager.RxHttpException rxException = (RxHttpManager.RxHttpException) e;
                        int code =
                                rxException.getHttpExceptionResult() != null && rxException
                                        .getHttpExceptionResult().getException() != null ?
                                        rxException.getHttpExceptionResult().getException()
                                                .getErrorCode() : 5;
                        ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), code);
                    } else {
                        ToastUtil.showToast(ESNBaseApplication.getContext(), e.getMessage());
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    /**
     * Shared tail of both invite branches: it writes 1 for accept and 2 for refuse, then sends the
     * single-message notification.
     */
    private void updateIMDBAfterInviteHandled(String pid, boolean accept) {
        ContentValues values = new ContentValues();
        values.put("esn_pending_state",
                accept ? 1 : 2);
        YYIMChatDBUtil.updateMessage(pid, values, false);
        YYIMDBNotifier.getInstance().notifyMessageSinglePendingStateChange();
    }

    /**
     * 接受空间申请
     */
    public void acceptSpaceApply(int applyId, int memberId, final YYResultCallBack callback) {
        // Both ids are sent as decimal strings in the request map.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("apply_id", String.valueOf(applyId));
        maps.put("member_id", String.valueOf(memberId));
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_ACCEPT_SPACE_APPLY, maps,
                new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage arg0,
                            ESNConstants.RequestInterface i, String result) {
                        Jmodel jmodel = GsonUtils.getJmodel(result, null);
                        // Besides 0, the listed codes also count as success, so onSuccess("")
                        // fires for them as well.
                        if ("0".equals(jmodel.getError_code())
                                || "26009".equals(jmodel.getError_code())
                                || "26010".equals(jmodel.getError_code())
                                || "26011".equals(jmodel.getError_code())
                                || "26012".equals(jmodel.getError_code())
                                || "28001".equals(jmodel.getError_code())
                                ) {
                            if (callback != null) {
                                callback.onSuccess("");
                            }
                        }
                        // Runs after any onSuccess, for every result, so callers can inspect the
                        // raw Jmodel even on failure.
                        if (callback != null) {
                            callback.onCallback(jmodel);
                        }
                    }

                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage arg0,
                            ESNConstants.RequestInterface i) {
                    }
                });
    }

    /**
     * 拒绝空间申请
     */
    public void refuseSpaceApply(int applyId, int memberId, String reason,
            final YYResultCallBack callback) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("apply_id", String.valueOf(applyId));
        maps.put("member_id", String.valueOf(memberId));
        maps.put("reason", reason);
        // Uses the invokeApi overload with a leading null argument, unlike acceptSpaceApply; the
        // success codes and callback order are the same.
        MAsyncTask.invokeApi(null, ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_REFUSE_SPACE_APPLY, maps,
                new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage arg0,
                            ESNConstants.RequestInterface i, String result) {
                        Jmodel jmodel = GsonUtils.getJmodel(result, null);
                        if ("0".equals(jmodel.getError_code())
                                || "26009".equals(jmodel.getError_code())
                                || "26010".equals(jmodel.getError_code())
                                || "26011".equals(jmodel.getError_code())
                                || "26012".equals(jmodel.getError_code())
                                || "28001".equals(jmodel.getError_code())
                                ) {
                            if (callback != null) {
                                callback.onSuccess("");
                            }
                        }
                        if (callback != null) {
                            callback.onCallback(jmodel);
                        }
                    }

                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage arg0,
                            ESNConstants.RequestInterface i) {

                    }
                });
    }

    /**
     * 同意标签申请
     *
     * @param esnSrcData
     */
    public void acceptTagApprove(final String pid, final ESNSrcData esnSrcData,
            final YYResultCallBack callback) {
        // The notice's from_id is sent as ability_id; pid names the local message to mark
        // approved.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("ability_id", String.valueOf(esnSrcData.getFrom_id()));
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_TAG_ACCEPT_APPROVE, maps,
                new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage arg0,
                            ESNConstants.RequestInterface i, String result) {
                        Jmodel jmodel = GsonUtils.getJmodel(result, null);
                        // On any accepted code, the message is stored as state 1 and observers are
                        // told before the caller hears about it.
                        if ("0".equals(jmodel.getError_code())
                                || "26009".equals(jmodel.getError_code())
                                || "26010".equals(jmodel.getError_code())
                                || "26011".equals(jmodel.getError_code())
                                || "26012".equals(jmodel.getError_code())
                                || "28001".equals(jmodel.getError_code())
                                ) {
                            ContentValues values = new ContentValues();
                            values.put("esn_pending_state", 1);
                            YYIMChatDBUtil.updateMessage(pid, values, false);
                            YYIMDBNotifier.getInstance().notifyMessageSinglePendingStateChange();

                        }
                        // The same code set is checked again so onSuccess follows the database
                        // write; both checks must list the same codes to stay in step.
                        if ("0".equals(jmodel.getError_code())
                                || "26009".equals(jmodel.getError_code())
                                || "26010".equals(jmodel.getError_code())
                                || "26011".equals(jmodel.getError_code())
                                || "26012".equals(jmodel.getError_code())
                                || "28001".equals(jmodel.getError_code())
                                ) {
                            if (callback != null) {
                                callback.onSuccess("");
                            }
                        }
                        // Called for every reply, including failures, after the conditional steps
                        // above.
                        if (callback != null) {
                            callback.onCallback(jmodel);
                        }
                    }

                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage arg0,
                            ESNConstants.RequestInterface i) {

                    }
                });
    }

    /**
     * Fetches update info for the gids string, then parses the reply on the shared thread pool.
     * Both callbacks are therefore invoked from a pool thread, not the thread that delivered the
     * HTTP result.
     */
    public void getGroupUpdateInfos(String gids,
            final YYIMCallBack<YYEsnGroupInfos> yyimCallBack) {
        Map<String, String> map = new HashMap<>();
        map.put("gids", gids);
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.GROUP, ESNConstants.RequestInterface.INVOKE_GET_GROUP_UPDATE_INFOS, map,
                new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface, final String result) {
                        try {
                            // The outer catch covers a failure to submit the task and reports the
                            // same error message as a parse failure.
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    YYEsnGroupInfos yyEsnGroupInfos = null;
                                    try {
                                        // A parse exception leaves yyEsnGroupInfos null, which
                                        // falls through to the error branch below.
                                        yyEsnGroupInfos = JSON.parseObject(result, YYEsnGroupInfos.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Only an error_code of exactly "0" counts as success; a null
                                    // or any other code reports -1 with the team-info error
                                    // string.
                                    if (yyEsnGroupInfos != null && "0".equals(yyEsnGroupInfos.getError_code())) {
                                        if (yyimCallBack != null) {
                                            yyimCallBack.onSuccess(yyEsnGroupInfos);
                                        }
                                    } else {
                                        if (yyimCallBack != null) {
                                            yyimCallBack.onError(-1, YYIMChat.getInstance().getAppContext().getString(R.string.im_get_teaminfo_error));
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            if (yyimCallBack != null) {
                                yyimCallBack.onError(-1, YYIMChat.getInstance().getAppContext().getString(R.string.im_get_teaminfo_error));
                            }
                        }
                    }

                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {

                    }
                });
    }

    /**
     * 获取话题详情
     *
     * @param fid
     */
    public void getFeedDetailInfo(int fid, final YYResultCallBack<FeedData> callBack) {
        // The feed id is sent as a decimal string under "fid".
        Map<String, String> map = new HashMap<>();
        map.put("fid", String.valueOf(fid));
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_GET_FEED_IN_QZ_BY_ID, map,
                new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants
                            .RequestInterface requestInterface) {
                        if (callBack != null) {
                            callBack.onPreExecute();
                        }
                    }

                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants
                            .RequestInterface requestInterface, String result) {
                        Jmodel<FeedData> reModel = GsonUtils.getJmodel(result, FeedData.class);
                        // Only error_code "0" delivers the FeedData; other codes skip onSuccess.
                        if ("0".equals(reModel.getError_code())) {
                            FeedData data = reModel.getData();
                            if (callBack != null) {
                                callBack.onSuccess(data);
                            }
                        }
                        // Always runs after any onSuccess, so onCallback sees every response
                        // model.
                        if (callBack != null) {
                            callBack.onCallback(reModel);
                        }
                    }
                });
    }

    /**
     * Token request delegated to the rest handler; the overload below also scopes it to a space.
     */
    public void getCode(String appName, final YYIMCallBack<YYEsnTokenResult> back) {
        esnRestHandler.getCode(appName, back);
    }

    public void getCode(String spaceId, String appName, final YYIMCallBack<YYEsnTokenResult> back) {
        esnRestHandler.getCode(spaceId, appName, back);
    }

    public void getHonorPower(String from, final YYIMCallBack<YYEsnHonourPower> back) {
        esnRestHandler.getHonorPower(from, back);
    }

    /**
     * Chooses the honour-power query by whether the gid maps to a qz id.
     */
    public void getGroupHonorPower(String gid, final YYIMCallBack<YYEsnGroupHonourPower> back) {
        int qzid = JUMPHelper.getQzid(gid);
        // JUMPHelper.getQzid returns -1 for a discuss gid, which is queried by gid; any other
        // value is sent as the qz id string.
        if (qzid == -1) {//discuss
            esnRestHandler.getHonorPowerByGroup(gid, back);
        } else {//group
            esnRestHandler.getHonorPowerByQz(String.valueOf(qzid), back);
        }
    }

    /**
     * Refreshes the cached free-version flag for the current user; a failed request leaves the
     * stored flag unchanged.
     */
    public void getMemberPaidStatus() {
        esnRestHandler.getMemberPaidStatus(new YYIMSimpleCallBack<YYEsnPaidStatus>() {
            @Override
            public void onSuccess(YYEsnPaidStatus yyEsnPaidStatus) {
                super.onSuccess(yyEsnPaidStatus);
                // Stored per user id, so switching accounts reads a separate flag. Any
                // isPaidStatus other than 1 counts as free: 0 stores true and 1 stores false.
                YYIMPreferenceConfig.getInstance().setBoolean(IS_MEMBER_PAID_FREE + UserInfoManager
                        .getInstance().getMuserId(),
                        yyEsnPaidStatus.getData().getIsPaidStatus() != 1);
            }
        });
    }

    /**
     * Defaults to false, so before any status is stored the user is treated as paid.
     */
    public boolean isFreeVersion() {
        return YYIMPreferenceConfig.getInstance().getBoolean(
                IS_MEMBER_PAID_FREE
                        + UserInfoManager.getInstance().getMuserId(), false);
    }

    /**
     * Registers a boot request under the key "paid_status"; the request body is built from the
     * cached flag and the reply updates it. The false argument is passed to addBootRequest as
     * given.
     */
    public void setInitRequestPaidStatusData() {
        BootRequestManager.getInstance().addBootRequest(new BootRequestManager.IGetRequestData() {
            @Override
            public JSONObject getData() {
                return genInitRequestPaidStatusData();
            }

            @Override
            public String getKey() {
                // Key under which BootRequestManager files this request's data.
                return "paid_status";
            }
        }, false, new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> responseData) {
                // A missing response or missing businessObj leaves the cached flag unchanged.
                if (responseData == null || responseData.get("businessObj") == null) {
                    return;
                }
                // businessObj is cast to String here, so the boot reply must supply the
                // paid-status JSON as text.
                processPaidStatusPush((String) responseData.get("businessObj"));
            }
        });
    }

    /**
     * Applies a paid-status JSON string to the same per-user preference that getMemberPaidStatus
     * writes.
     */
    private void processPaidStatusPush(String json) {
        // A missing isPaidStatus field defaults to 0, which is then stored as free because 0 != 1.
        int status = JsonUtil.getFieldIntValue(json, "isPaidStatus", 0);
        YYIMLogger.i(TAG, String.format("processPaidStatusPush json=%s, status=%s", json, status));
        YYIMPreferenceConfig.getInstance().setBoolean(IS_MEMBER_PAID_FREE + UserInfoManager
                .getInstance().getMuserId(), status != 1);
    }

    /**
     * 生成付费类型初始请求数据
     * 付费状态 0为免费版
     * 非0为其他付费版本
     *
     * @return
     */
    private JSONObject genInitRequestPaidStatusData() {
        // Sends the cached state back: 0 when the flag says free and 1 otherwise, so a fresh user
        // with no flag sends 1.
        JSONObject obj = new JSONObject();
        try {
            // If put fails, the exception is printed and the object is returned without the field.
            obj.put("status", isFreeVersion() ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Loads the IM app list; callbackInUiThread is passed to every ResponseHelper notify call to
     * pick the callback thread.
     */
    public void getImAppList(String spaceId, boolean callbackInUiThread,
                             int type,
                             ExecCallback<BaseListResBean<ImAppRespBean>> callback) {
        Map<String, String> map = new HashMap<>();
        // The space id is added only for type 0; other types send just the type parameter.
        if (type == 0) {//跨空间
            // String.valueOf is applied to spaceId as it is, so a null spaceId becomes the text
            // "null".
            String urlEncoded = String.valueOf(spaceId);
            map.put("crossSpaceId", urlEncoded);
        }
        map.put("type", String.valueOf(type));
        HttpParam requestParam =
                new HttpParam(UrlConsts.GET_IM_APP_LIST, map, null);
        requestParam.setDegradeEnabled(true);
        requestParam.setCacheEnabled(false);
        // Degrade is enabled and cache is disabled on the parameter, while CACHE_OR_NET is passed
        // as the request policy; HttpManager decides how the two combine.
        HttpManager.doPostAsync(requestParam, HttpManager.RequestPolicy.CACHE_OR_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // A null HttpResult reports an empty result rather than parsing; the
                        // callback is cast to ResultCallback for this call.
                        if (result == null) {
                            ResponseHelper.notifyResultEmpty(callbackInUiThread, (ResultCallback) callback);
                            return;
                        }
                        // The TypeToken keeps the generic ImAppRespBean element type, which a
                        // plain class literal would lose during Gson parsing.
                        BaseListResBean<ImAppRespBean> response = GsonUtils.toObject(result.getResult(),
                                new TypeToken<BaseListResBean<ImAppRespBean>>() {
                        }.getType());
                        ResponseHelper.notifyResultOk(response, callbackInUiThread, callback);
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ResponseHelper.notifyHttpException(result, callbackInUiThread, callback);
                    }

                    @Override
                    public void onStartRequest() {
                        ResponseHelper.notifyStartRequest(callbackInUiThread, callback);
                    }
                });
    }
}
