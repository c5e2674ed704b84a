/*
 * Builds and starts the attendance requests, each on its own background task. Every public method
 * wraps a request object's getParam string in a RequestTask aimed at one shared service URL. It
 * attaches the task to a fresh RequestHandle, starts it and returns the handle at once. Every
 * method uses mode 1, which ApiResponseParser sends as a UTF-8 POST, and names a response class
 * that must accept a JSONObject. The callback gets onStart before the call, then onResult with the
 * built object, or null, once the call ends. Calls must come from the main thread, as
 * AsyncTask.execute requires.
 */
package com.selrivo.youpu.app.checking.http;

import com.selrivo.youpu.app.checking.http.request.RequestApprovlePendding;
import com.selrivo.youpu.app.checking.http.request.RequestDeleteLeaveRecord;
import com.selrivo.youpu.app.checking.http.request.RequestGetAbsenceDetails;
import com.selrivo.youpu.app.checking.http.request.RequestGetApprovalPendingList;
import com.selrivo.youpu.app.checking.http.request.RequestGetApprovedRecord;
import com.selrivo.youpu.app.checking.http.request.RequestGetAttendanceDetails;
import com.selrivo.youpu.app.checking.http.request.RequestGetClock;
import com.selrivo.youpu.app.checking.http.request.RequestGetLeader;
import com.selrivo.youpu.app.checking.http.request.RequestGetLegwork;
import com.selrivo.youpu.app.checking.http.request.RequestGetMyAbsenceList;
import com.selrivo.youpu.app.checking.http.request.RequestGetMyAttendance;
import com.selrivo.youpu.app.checking.http.request.RequestGetProcessedList;
import com.selrivo.youpu.app.checking.http.request.RequestGetRocal;
import com.selrivo.youpu.app.checking.http.request.RequestPMPGetSection;
import com.selrivo.youpu.app.checking.http.request.RequestPMPGetSignTypeList;
import com.selrivo.youpu.app.checking.http.request.RequestSignFlag;
import com.selrivo.youpu.app.checking.http.request.RequestSignIn;
import com.selrivo.youpu.app.checking.http.request.RequestSignRegisterRank;
import com.selrivo.youpu.app.checking.http.request.RequestUpRegister;
import com.selrivo.youpu.app.checking.http.request.RequestUpdateAdsense;
import com.selrivo.youpu.app.checking.http.request.RequestUpdateDayPatch;
import com.selrivo.youpu.app.checking.http.request.RequestUpdatePerRocal;
import com.selrivo.youpu.app.checking.http.request.RequestUpdateRocal;
import com.selrivo.youpu.app.checking.http.response.ResponseDeleteLeaveRecord;
import com.selrivo.youpu.app.checking.http.response.ResponseGetAbsenceDetails;
import com.selrivo.youpu.app.checking.http.response.ResponseGetApprovPendding;
import com.selrivo.youpu.app.checking.http.response.ResponseGetApprovalPendingList;
import com.selrivo.youpu.app.checking.http.response.ResponseGetApprovedRecord;
import com.selrivo.youpu.app.checking.http.response.ResponseGetAttendanceDetails;
import com.selrivo.youpu.app.checking.http.response.ResponseGetClock;
import com.selrivo.youpu.app.checking.http.response.ResponseGetLeader;
import com.selrivo.youpu.app.checking.http.response.ResponseGetLegwork;
import com.selrivo.youpu.app.checking.http.response.ResponseGetMyAbsenceList;
import com.selrivo.youpu.app.checking.http.response.ResponseGetMyAttendance;
import com.selrivo.youpu.app.checking.http.response.ResponseGetProcessedList;
import com.selrivo.youpu.app.checking.http.response.ResponseGetRocal;
import com.selrivo.youpu.app.checking.http.response.ResponsePMPGetSection;
import com.selrivo.youpu.app.checking.http.response.ResponsePMPGetSignTypeList;
import com.selrivo.youpu.app.checking.http.response.ResponseSignFlag;
import com.selrivo.youpu.app.checking.http.response.ResponseSignIn;
import com.selrivo.youpu.app.checking.http.response.ResponseSignRegisterRank;
import com.selrivo.youpu.app.checking.http.response.ResponseUpRegister;
import com.selrivo.youpu.app.checking.http.response.ResponseUpdateAdsense;
import com.selrivo.youpu.app.checking.http.response.ResponseUpdateDayPatch;
import com.selrivo.youpu.app.checking.http.response.ResponseUpdatePerRocal;
import com.selrivo.youpu.app.checking.http.response.ResponseUpdateRocal;

/**
 * 考勤网络请求接口，异步执行请求并回调结果
 */
public class CheckingApi {

    /**
     * Endpoint shared by every request: the base comes from the checking.server system property,
     * or the built-in default when that property is unset, followed by the fixed handler path. It
     * is read once when the class loads.
     */
    private static final String SERVICE_URL = System.getProperty("checking.server", "https://checking.example") + "/service/MobileService.ashx";

    /**
     * Lazily created single instance; the class keeps no other state, so each request is
     * independent of the rest.
     */
    private static CheckingApi instance = null;
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static CheckingApi getInstance() {
        if (instance == null) {
            instance = new CheckingApi();
        }

        return instance;
    }

    /**
     * 请求审批待审批の列表
     */
    public RequestHandle requestApprovalPending(RequestApprovlePendding requestApprovlePendding,
                                                ResponseCallback<ResponseGetApprovPendding> callback ) {
        // Sends the pending-approval request as a POST and delivers a ResponseGetApprovPendding,
        // or null if the reply cannot be turned into one.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetApprovPendding> task = new RequestTask<ResponseGetApprovPendding>(SERVICE_URL,
                requestApprovlePendding.getParam(), ResponseGetApprovPendding.class, 1,callback);
        // The handle gets the task before execute, so it already refers to the running task when
        // the caller receives it.
        handle.setTask(task);
        // An AsyncTask can run only once, which is why each call builds a new task rather than
        // reusing one.
        task.execute();
        return handle;
    }


    /**
     * 签到/打卡
     */
    public RequestHandle requestClock(RequestGetClock requestGetClock,
                                      ResponseCallback<ResponseGetClock> callback) {
        // The clock payload comes wholly from requestGetClock.getParam(). The ResponseGetClock
        // handed to the callback has status "1" only when the transport reported errno "1".
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetClock> task = new RequestTask<ResponseGetClock>(
                SERVICE_URL, requestGetClock.getParam(), ResponseGetClock.class,
                1, callback);
        handle.setTask(task);

        task.execute();
        return handle;
    }

    /**
     * 记录外出
     */
    public RequestHandle requestLegwork(RequestGetLegwork requestGetLegwork,
                                        ResponseCallback<ResponseGetLegwork> callback) {
        // Mode 1 falls through to CheckingHttpUtil.httpPost in ApiResponseParser, since only 0, 3
        // and 4 pick another transport.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetLegwork> task = new RequestTask<ResponseGetLegwork>(
                SERVICE_URL, requestGetLegwork.getParam(), ResponseGetLegwork.class,
                1, callback);
        handle.setTask(task);

        task.execute();
        return handle;
    }

    /**
     * 获取请假详情
     */
    public RequestHandle requestAbsenceDetails(RequestGetAbsenceDetails requestGetAbsenceDetails,
                                               ResponseCallback<ResponseGetAbsenceDetails> callback) {
        // Returns before the network call completes; the details arrive later in onResult on the
        // main thread.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetAbsenceDetails> task = new RequestTask<ResponseGetAbsenceDetails>(
                SERVICE_URL, requestGetAbsenceDetails.getParam(),
                ResponseGetAbsenceDetails.class, 1, callback);

        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 获取考勤详情
     */
    public RequestHandle requestAttendanceDetails(
            RequestGetAttendanceDetails requestGetAttendanceDetails,
            ResponseCallback<ResponseGetAttendanceDetails> callback) {
        // ResponseGetAttendanceDetails is created by reflection through its JSONObject
        // constructor. If that constructor is absent, the callback receives null rather than an
        // error.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetAttendanceDetails> task = new RequestTask<ResponseGetAttendanceDetails>(
                SERVICE_URL, requestGetAttendanceDetails.getParam(),
                ResponseGetAttendanceDetails.class, 1, callback);

        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 获取该用户的打卡记录列表
     */
    public RequestHandle requestMyAttendance(RequestGetMyAttendance requestGetMyAttendance,
                                             ResponseCallback<ResponseGetMyAttendance> callback) {

        // A null requestGetMyAttendance throws here on getParam, before any task exists or onStart
        // is called.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetMyAttendance> task = new RequestTask<ResponseGetMyAttendance>(
                SERVICE_URL, requestGetMyAttendance.getParam(), ResponseGetMyAttendance.class,
                1, callback);

        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 撤销请假记录
     */
    public RequestHandle requestDeleteLeaveRecord(RequestDeleteLeaveRecord requestDeleteLeaveRecord,
                                                  ResponseCallback<ResponseDeleteLeaveRecord> callback) {
        // The outcome of the delete is read only from the response's status and message. A
        // transport error still yields an object with status "0" when result text exists.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseDeleteLeaveRecord> task = new RequestTask<ResponseDeleteLeaveRecord>(
                SERVICE_URL, requestDeleteLeaveRecord.getParam(),
                ResponseDeleteLeaveRecord.class, 1, callback);
        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 修改请假天数
     */
    public RequestHandle requestUpdateDayPatch(RequestUpdateDayPatch requestUpdateDayPatch,
                                               ResponseCallback<ResponseUpdateDayPatch> callback) {
        // The returned handle is the caller's only link to the running update, because the
        // singleton itself keeps no record of tasks.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseUpdateDayPatch> task = new RequestTask<ResponseUpdateDayPatch>(
                SERVICE_URL, requestUpdateDayPatch.getParam(),
                ResponseUpdateDayPatch.class, 1, callback);
        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 获取该用户的请假记录列表
     */
    public RequestHandle requestMyAbsenceList(RequestGetMyAbsenceList requestGetMyAbsenceList,
                                              ResponseCallback<ResponseGetMyAbsenceList> callback) {
        // Each call makes its own handle and task, so repeated list requests share no state
        // through this class.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetMyAbsenceList> task = new RequestTask<ResponseGetMyAbsenceList>(
                SERVICE_URL, requestGetMyAbsenceList.getParam(), ResponseGetMyAbsenceList.class,
                1, callback);
        handle.setTask(task);
        task.execute();
        return handle;
    }


    /**
     * Posts the sign-in parameters and passes a ResponseSignIn, or null, to the callback. Like the
     * other methods, it does not wait for the reply.
     */
    public RequestHandle requestSignIn(RequestSignIn requestSignIn,
                                       ResponseCallback<ResponseSignIn> callback) {
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseSignIn> task = new RequestTask<ResponseSignIn>(
                SERVICE_URL, requestSignIn.getParam(), ResponseSignIn.class,
                1, callback);
        handle.setTask(task);

        task.execute();
        return handle;
    }

    /**
     * Every method posts to the same URL with the same mode. At the HTTP level, only the getParam
     * content sets this call apart from the others.
     */
    public RequestHandle requestSignRegisterRank(RequestSignRegisterRank requestSignRegisterRank,
                                                 ResponseCallback<ResponseSignRegisterRank> callback) {
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseSignRegisterRank> task = new RequestTask<ResponseSignRegisterRank>(
                SERVICE_URL, requestSignRegisterRank.getParam(),
                ResponseSignRegisterRank.class, 1, callback);
        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 修改图片
     */
    public RequestHandle requestUpRegister(RequestUpRegister requestUpRegister,
                                           ResponseCallback<ResponseUpRegister> callback) {
        // Although this call changes an image, it uses mode 1, so the parameter string goes
        // through httpPost, not postMultipart or uploadFile.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseUpRegister> task = new RequestTask<ResponseUpRegister>(
                SERVICE_URL, requestUpRegister.getParam(), ResponseUpRegister.class,
                1, callback);
        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 更新广播列表
     */
    public RequestHandle requestUpdateAdsense(RequestUpdateAdsense requestUpdateAdsense,
                                              ResponseCallback<ResponseUpdateAdsense> callback) {
        // A null callback is allowed: RequestTask then still runs the request but drops the
        // result.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseUpdateAdsense> task = new RequestTask<ResponseUpdateAdsense>(
                SERVICE_URL, requestUpdateAdsense.getParam(),
                ResponseUpdateAdsense.class, 1, callback);
        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 多步骤设置补录—判断是否能补卡或修改签到
     */
    public RequestHandle requestSignFlag(RequestSignFlag requestSignFlag,
                                         ResponseCallback<ResponseSignFlag> callback) {
        // isResponseOK on the resulting ResponseSignFlag is true only for status "1". Callers
        // therefore see false both for a failed transport and for a reply lacking a status.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseSignFlag> task = new RequestTask<ResponseSignFlag>(
                SERVICE_URL, requestSignFlag.getParam(), ResponseSignFlag.class,
                1, callback);
        handle.setTask(task);

        task.execute();
        return handle;
    }

    /**
     * 返回领导列表
     */
    public RequestHandle requestLeader(RequestGetLeader requestGetLeader,
                                       ResponseCallback<ResponseGetLeader> callback) {
        // onStart is called from onPreExecute on the main thread before the background POST for
        // the leader list starts.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetLeader> task = new RequestTask<ResponseGetLeader>(
                SERVICE_URL, requestGetLeader.getParam(), ResponseGetLeader.class,
                1, callback);
        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 请求审批待审批の列表
     */
    public RequestHandle requestApprovalPendingList(RequestGetApprovalPendingList requestGetApprovalPendingList,
                                                    ResponseCallback<ResponseGetApprovalPendingList> callback) {
        // Differs from requestApprovalPending only in its request and response classes; both post
        // to the same URL with mode 1.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetApprovalPendingList> task = new RequestTask<ResponseGetApprovalPendingList>(
                SERVICE_URL, requestGetApprovalPendingList.getParam(),
                ResponseGetApprovalPendingList.class, 1, callback);

        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 获取已处理列表
     */
    public RequestHandle requestProcessedList(RequestGetProcessedList requestGetProcessedList,
                                              ResponseCallback<ResponseGetProcessedList> callback) {
        // If the parse yields no object, onResult receives null, so the callback must check for
        // null before reading the processed list.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetProcessedList> task = new RequestTask<ResponseGetProcessedList>(
                SERVICE_URL, requestGetProcessedList.getParam(),
                ResponseGetProcessedList.class, 1, callback);

        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 更新一条请假记录
     */
    public RequestHandle requestUpdateRocal(RequestUpdateRocal requestUpdateRocal,
                                            ResponseCallback<ResponseUpdateRocal> callback) {
        // A failed update shows up only as a non-"1" status in the response or as a null result in
        // the callback.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseUpdateRocal> task = new RequestTask<ResponseUpdateRocal>(
                SERVICE_URL, requestUpdateRocal.getParam(), ResponseUpdateRocal.class,
                1, callback);
        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * Fetch counterpart of requestUpdateRocal: it uses the same endpoint and mode, with
     * ResponseGetRocal as the result type.
     */
    public RequestHandle requestRocal(RequestGetRocal requestGetRocal,
                                      ResponseCallback<ResponseGetRocal> callback) {
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetRocal> task = new RequestTask<ResponseGetRocal>(
                SERVICE_URL, requestGetRocal.getParam(), ResponseGetRocal.class,
                1, callback);

        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * Delivers a ResponseGetApprovedRecord whose message holds the raw result text taken from the
     * transport map.
     */
    public RequestHandle requestApprovedRecord(RequestGetApprovedRecord requestGetApprovedRecord,
                                               ResponseCallback<ResponseGetApprovedRecord> callback) {
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseGetApprovedRecord> task = new RequestTask<ResponseGetApprovedRecord>(
                SERVICE_URL, requestGetApprovedRecord.getParam(),
                ResponseGetApprovedRecord.class, 1, callback);
        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * getParam is called on the calling thread when the task is built, not later in the
     * background, so later changes to the request object are not sent.
     */
    public RequestHandle requestUpdatePerRocal(RequestUpdatePerRocal requestUpdatePerRocal,
                                               ResponseCallback<ResponseUpdatePerRocal> callback) {
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponseUpdatePerRocal> task = new RequestTask<ResponseUpdatePerRocal>(
                SERVICE_URL, requestUpdatePerRocal.getParam(),
                ResponseUpdatePerRocal.class, 1, callback);
        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * 获取请假类型列表
     */
    public RequestHandle requestSignTypeList(RequestPMPGetSignTypeList requestPMPGetSignTypeList,
                                             ResponseCallback<ResponsePMPGetSignTypeList> callback) {
        // The type list arrives as message text. Data keeps that text as mMessage and the whole
        // JSON as mJsonStr.
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponsePMPGetSignTypeList> task = new RequestTask<ResponsePMPGetSignTypeList>(
                SERVICE_URL, requestPMPGetSignTypeList.getParam(),
                ResponsePMPGetSignTypeList.class, 1, callback);

        handle.setTask(task);
        task.execute();
        return handle;
    }

    /**
     * Like every other method here, it returns the handle right after execute and reports only
     * through the callback.
     */
    public RequestHandle requestSection(RequestPMPGetSection requestPMPGetSection,
                                        ResponseCallback<ResponsePMPGetSection> callback) {
        RequestHandle handle = new RequestHandle();
        RequestTask<ResponsePMPGetSection> task = new RequestTask<ResponsePMPGetSection>(
                SERVICE_URL, requestPMPGetSection.getParam(),
                ResponsePMPGetSection.class, 1, callback);
        handle.setTask(task);
        task.execute();
        return handle;
    }

}
