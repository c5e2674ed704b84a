/*
 * Wraps the schedule HTTP endpoints (create, update, save, detail, search, delete, comment list,
 * comment delete and conflict check) as static calls. Each call builds a URL from a UrlConsts
 * template and sends the request asynchronously through HttpManager with the ONLY_NET policy.
 * Every success handler has the same shape: a null result or empty body goes to
 * ResultHelper.onResultEmpty, any other body is parsed by Gson into a JavaRespBean of the expected
 * data type and passed to onResultOk, and transport errors go to onHttpException. The class holds
 * no state. createScheduleFromAnalysis feeds createScheduleFromData, which builds a
 * CreateScheduleReq, calls createSchedule and reduces the reply to a status code and a schedule id
 * string.
 */
package com.selrivo.youpu.app.schedule.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.convert.ScheduleConverter;
import com.selrivo.youpu.app.schedule.repository.ScheduleRepository;
import com.selrivo.youpu.app.schedule.vo.ScheduleAnalysisData;
import com.selrivo.youpu.app.schedule.vo.newvo.CreateScheduleCommentRsp;
import com.selrivo.youpu.app.schedule.vo.newvo.CreateScheduleReq;
import com.selrivo.youpu.app.schedule.vo.newvo.CreateScheduleRsp;
import com.selrivo.youpu.app.schedule.vo.newvo.ScheduleCommentListRsp;
import com.selrivo.youpu.app.schedule.vo.newvo.ScheduleConflictRsp;
import com.selrivo.youpu.app.schedule.vo.newvo.ScheduleSearchResultRsp;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ResultHelper;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.NewScheduleData;
import com.galnovex.chaoke.base.esn.vo.Schedule;
import com.galnovex.chaoke.base.esn.vo.ScheduleUser;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class ScheduleManager {

    /**
     * Scope of an edit to a recurring schedule; updateSchedule and saveSchedule turn each constant
     * into the matching upper-case text placed in the update URL.
     */
    public enum UpdateType {
        CURRENT, // 更新当前
        AFTER,   // 更新本期及后面
        ALL      // 更新所有
    }

    /**
     * 更新日程
     *
     * @param scheduleId 日程id
     * @param updateType    更新类型
     * @param requestData   请求数据
     * @param notice        更新后是否通知相关人
     * @param callback      回调
     */
    public static void updateSchedule(int scheduleId,UpdateType updateType,boolean notice,CreateScheduleReq requestData, final ExecCallback<JavaRespBean<CreateScheduleRsp>> callback) {

        HashMap<String, String> headers = new HashMap<String, String>();
        // The JSON content type matches the body, which is requestData serialized by Gson below.
        headers.put("Content-Type", "application/json");

        // The chained ternary decides the URL text, not name(); any value other than CURRENT or
        // AFTER, null included, is sent as "ALL", because comparing a null enum with == does not
        // throw.
        String type = updateType == UpdateType.CURRENT ? "CURRENT"
                : updateType == UpdateType.AFTER ? "AFTER" : "ALL";
        // The template is filled in this order: id, scope text, notice flag. For example, id 42,
        // AFTER and notice true give the values 42, "AFTER" and true, so the template's
        // placeholders must keep that order.
        final String url = String.format(UrlConsts.getUpdateScheduleUrl(),scheduleId,type,notice);

        HttpParam httpParam = new HttpParam(url, headers, HttpParam.PostParamType.JSON, GsonUtils.toJson(requestData), null);
        httpParam.setCancelled(true);

        // An update is sent as PUT; createSchedule sends the same kind of body as POST to the
        // create URL.
        HttpManager.doPutAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult result) {
                // A missing result or empty body is reported as empty and never reaches the Gson
                // parse.
                if (result == null
                        || TextUtils.isEmpty(result.getResult())) {
                    ResultHelper.onResultEmpty(false, callback);
                } else {
                    // The anonymous TypeToken subclass keeps the generic argument
                    // CreateScheduleRsp at runtime, so Gson builds the data field as that class
                    // rather than as a generic map.
                    ResultHelper.onResultOk(GsonUtils.toObject(result.getResult(),
                                    new TypeToken<JavaRespBean<CreateScheduleRsp>>() {
                                    }.getType()),
                            true, callback);
                }
            }

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onError(HttpExceptionResult result) {
                // Network or HTTP failures skip parsing and go straight to the callback through
                // ResultHelper.
                ResultHelper.onHttpException(result, callback);
            }
        });
    }

    /**
     * 创建日程
     */
    public static void createSchedule(CreateScheduleReq requestData, final ExecCallback<JavaRespBean<CreateScheduleRsp>> callback) {

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        // Unlike the update URL, the create URL takes no format arguments.
        final String url = UrlConsts.getCreateScheduleUrl();
        HttpParam httpParam = new HttpParam(url, headers, HttpParam.PostParamType.JSON, GsonUtils.toJson(requestData), null);
        httpParam.setCancelled(true);

        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null
                        || TextUtils.isEmpty(result.getResult())) {
                    ResultHelper.onResultEmpty(false, callback);
                } else {
                    ResultHelper.onResultOk(GsonUtils.toObject(result.getResult(), new TypeToken<JavaRespBean<CreateScheduleRsp>>() {}.getType()), true, callback);
                }
            }

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHelper.onHttpException(result, callback);
            }
        });
    }




    /**
     * 发送日程
     */
    public static void createScheduleFromData(final Context context, NewScheduleData data,
                                              final ExecCallback<String> callback) {
        // If any argument is missing, the method returns without calling the callback, so nothing
        // is reported back to the caller.
        if (context == null || data == null || callback == null) {
            return;
        }
        // A null request means buildCreateScheduleReq rejected the times and has already shown a
        // toast; the callback is again not invoked.
        final CreateScheduleReq req = buildCreateScheduleReq(data);
        if (req == null) {
            return;
        }
        createSchedule(req, new ExecCallback<JavaRespBean<CreateScheduleRsp>>() {
            @Override
            public void onResult(int statusCode, JavaRespBean<CreateScheduleRsp> result) {
                handleCreateResult(statusCode, result);
            }

            @Override
            public void onPreExecute() {

            }

            public void handleCreateResult(int statusCode, JavaRespBean<CreateScheduleRsp> result) {
                // If ResponseHelper rejects the status code or the response, the caller receives
                // code 4 with an empty string.
                boolean isChecked = ResponseHelper.checkStatusAndJavaResponse(
                        context, statusCode, result, true, true);
                if (!isChecked) {
                    callback.onResult(4,"" );
                    return;
                }
                // Success (code 1) needs both the data and its schedule entry. The sid is passed
                // as text, for example sid 1234 becomes "1234". If either part is missing, control
                // falls through to code 4 below.
                CreateScheduleRsp createRsp = result.getData();
                if (createRsp != null) {
                    CreateScheduleRsp.ScheduleInfo scheduleInfo = createRsp.getSchedule();
                    if (scheduleInfo != null)  {
                        callback.onResult(1, String.valueOf(scheduleInfo.getSid()));
                        return;
                    }
                }
                callback.onResult(4,"" );
            }
        });
    }

    /**
     * Maps NewScheduleData onto a create request. It returns null only when the start time is
     * later than the end time.
     */
    private static CreateScheduleReq buildCreateScheduleReq(NewScheduleData data) {
        CreateScheduleReq req = new CreateScheduleReq();
        req.setTitle(data.getTitle());
        // Both times are parsed as longs with 0 as the fallback, so an unparseable value counts as
        // 0. For example, start "1700" and end "1600" give 1700 > 1600, which shows a toast and
        // returns null. Equal times pass.
        if (StringUtil.parseLong(data.getStart_time(),0) > StringUtil.parseLong(data.getEnd_time(),0)) {
            ToastUtil.showToast(YouPuApplication.getContext(),R.string.schedule_time_error);
            return null;
        }
        req.setStartTime(data.getStart_time());
        req.setEndTime(data.getEnd_time());

        // An empty or null content falls back to the title, so the request always carries some
        // text when a title is set.
        req.setContent(TextUtils.isEmpty(data.getContent()) ? data.getTitle() : data.getContent());
        // The device's default time zone ID is sent with the times.
        req.setTimeZone(TimeZone.getDefault().getID());
        // The invitee list is set only when the member list has entries. Null users are skipped,
        // so three members with one null entry yield two ids.
        if (data.getAll_member() != null && data.getAll_member().size() > 0) {
            List<Integer> idList = new ArrayList<Integer>();
            for (int i = 0; i < data.getAll_member().size(); i++) {
                ScheduleUser user = data.getAll_member().get(i);
                if (user != null) {
                    idList.add(user.getMember_id());
                }
            }
            req.setInvitedMemberIds(idList);
        }
        // The creating member is always the current user from UserInfoManager, whatever the data
        // holds.
        req.setMemberId(UserInfoManager.getInstance().getMuserId());
        String groupId = data.getGroupId();
        int teamId = 0;
        int qzId = 0;
        // Without a group id, both teamId and qzId stay 0; otherwise JUMPHelper derives both from
        // the same group string.
        if (!TextUtils.isEmpty(groupId)) {
            teamId = JUMPHelper.getTeamId(groupId);
            qzId = JUMPHelper.getQzid(groupId);
        }
        // A qzId of 0 or less, including the no-group case, falls back to the current user's qzId.
        req.setQzId(qzId > 0 ? qzId : UserInfoManager.getInstance().getQzId());
        // currentDay is formatted from the same parsed start value used in the check above, so an
        // unparseable start yields the value for 0.
        req.setCurrentDay(DateUtil.getDateFormat8(StringUtil.parseLong(data.getStart_time(),0)));
        // The group id field receives the derived team id, not the raw group string.
        req.setGroupId(teamId);
        req.setDiscussionGroupId(data.getDiscussionGroupId());
        return req;
    }

    /** 从分析数据创建事项 */
    public static void createScheduleFromAnalysis(final Context context, ScheduleAnalysisData data,
                                                  final ExecCallback<String> callback) {
        // If any argument is missing, the method returns without calling the callback.
        if (context == null || data == null || callback == null) {
            return;
        }
        NewScheduleData newData = new NewScheduleData();
        // The times are turned into strings because NewScheduleData stores them as text, which
        // buildCreateScheduleReq parses back into longs.
        newData.setStart_time(String.valueOf(data.getStartTime()));
        newData.setEnd_time(String.valueOf(data.getEndTime()));
        newData.setTitle(data.getTitle());
        newData.setCreate_source(1);
        // No content, members or group are set, so the request uses the title as its content, has
        // no invitees, a team id of 0 and the user's qzId.
        createScheduleFromData(context,newData,callback);
    }


    /**
     * Builds display text for a schedule's time span; null data gives an empty string.
     */
    public static String formatScheduleTime(NewScheduleData newScheduleData) {
        if (newScheduleData == null) {
            return "";
        }
        // The stored values are multiplied by 1000 before being passed to DateUtil, so they are
        // treated as seconds converted to milliseconds. Unparseable text becomes 0.
        long startTime = StringUtil.parseLong(newScheduleData.getStart_time(),0) * 1000;
        long endTime = StringUtil.parseLong(newScheduleData.getEnd_time(),0) * 1000;
        long startDayStart = DateUtil.getCurDayStart(startTime);
        long endDayStart = DateUtil.getCurDayStart(endTime);
        // The two times are on the same day when their day-start values match. Then one line is
        // built: the start with weekday, a dash, and the end in the short format. Otherwise both
        // ends are written in full on two lines.
        if (startDayStart == endDayStart) {
            return DateUtil.getTimeFormatWithWeek(startTime) + "-"
                    + DateUtil.getTimeFormat5(endTime);
        }else {
            return DateUtil.getTimeFormatWithWeek(startTime) + " - \n"
                    + DateUtil.getTimeFormatWithWeek(endTime);
        }
    }

    /** 参数save字段，若用户为编辑则值为true, 否则为false */
    public static void saveSchedule(boolean save,int scheduleId, UpdateType updateType,
                                    CreateScheduleReq requestData,
                                    final ExecCallback<JavaRespBean<CreateScheduleRsp>> callback) {

        // The body is JSON whichever URL is chosen below.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");

        String url = null;
        // With save true, the update URL is used and its notice flag is always false. With save
        // false, the create URL is used, and scheduleId and updateType are ignored.
        if(save) {
            String type = updateType == UpdateType.CURRENT ? "CURRENT"
                    : updateType == UpdateType.AFTER ? "AFTER" : "ALL";
            url = String.format(UrlConsts.getUpdateScheduleUrl(),scheduleId,type,false);
        } else {
            url = UrlConsts.getCreateScheduleUrl();
        }

        HttpParam httpParam = new HttpParam(url, headers, HttpParam.PostParamType.JSON, GsonUtils.toJson(requestData), null);
        httpParam.setCancelled(true);

        // The HTTP verb must follow the URL chosen above: PUT for an update, POST for a create.
        if(save) {
            HttpManager.doPutAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

                @Override
                public void onSuccess(HttpResult result) {
                    if (result == null
                            || TextUtils.isEmpty(result.getResult())) {
                        ResultHelper.onResultEmpty(false, callback);
                    } else {
                        // The reply is parsed into a local variable before being handed to the
                        // callback through onResultOk.
                        JavaRespBean<CreateScheduleRsp> respBean = GsonUtils.toObject(result.getResult(),
                                new TypeToken<JavaRespBean<CreateScheduleRsp>>() {
                                }.getType());
                        ResultHelper.onResultOk(respBean,
                                true, callback);
                        if (respBean != null) {
                            respBean.getData();
                        }
                    }
                }

                @Override
                public void onStartRequest() {

                }

                @Override
                public void onError(HttpExceptionResult result) {
                    ResultHelper.onHttpException(result, callback);
                }
            });
        } else {
            // This create branch behaves like createSchedule, except that the URL and headers were
            // built above.
            HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

                @Override
                public void onSuccess(HttpResult result) {
                    if (result == null
                            || TextUtils.isEmpty(result.getResult())) {
                        ResultHelper.onResultEmpty(false, callback);
                    } else {
                        ResultHelper.onResultOk(GsonUtils.toObject(result.getResult(),
                                        new TypeToken<JavaRespBean<CreateScheduleRsp>>() {
                                        }.getType()),
                                true, callback);
                    }
                }

                @Override
                public void onStartRequest() {

                }

                @Override
                public void onError(HttpExceptionResult result) {
                    ResultHelper.onHttpException(result, callback);
                }
            });
        }

    }

    /**
     * 查询日程详情
     *
     * @param id 日程id
     * @param recurrenceTime 开始日期
     * @param recurrenceOrdinal    重复次数
     * @param callback      回调
     */
    public static void getScheduleDetail(int id,String recurrenceTime,String recurrenceOrdinal, final ExecCallback<JavaRespBean<Schedule>> callback) {

        // Null or empty recurrence values become "", so String.format does not write the text
        // "null" into the URL. For example, a null time and ordinal "3" give "" and "3".
        String start = TextUtils.isEmpty(recurrenceTime) ? "" : recurrenceTime;
        String order = TextUtils.isEmpty(recurrenceOrdinal) ? "" : recurrenceOrdinal;
        final String url  = String.format(UrlConsts.getScheduleDetailUrl(),id,start,order);

        // The detail query is a plain GET with no headers and no body.
        HttpParam httpParam = new HttpParam(url, null, null);
        httpParam.setCancelled(true);

        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null
                        || TextUtils.isEmpty(result.getResult())) {
                    ResultHelper.onResultEmpty(false, callback);
                } else {
                    // The data field is parsed as a Schedule.
                    ResultHelper.onResultOk(GsonUtils.toObject(result.getResult(),
                                    new TypeToken<JavaRespBean<Schedule>>() {
                                    }.getType()),
                            true, callback);
                }
            }

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHelper.onHttpException(result, callback);
            }
        });
    }

    /** 查询事项列表 */
    public static void searchSchedule(String keyword,int pageNum,final ExecCallback<JavaRespBean> callback){
        // The page size is fixed at 20. A page number of 1 or less is forced to 1, so 0 or -5 both
        // request page 1, while 3 stays 3.
        final int pageSize = 20;
        if(pageNum <= 1){
            pageNum = 1;
        }

        // The keyword is UTF-8 encoded so that spaces and non-ASCII text survive inside the URL
        // query.
        String searchKeyword = StringUtils.utf8Encode(keyword);
        String url = String.format(UrlConsts.URL_SEARCH_SCHEDULE,
                searchKeyword, pageNum, pageSize);
        HttpParam httpParam = new HttpParam(url, null, null);
        HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        // Headers are attached after construction here, unlike the create and update calls that
        // pass them to the constructor.
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        if(result == null || TextUtils.isEmpty(result.getResult())){
                            ResultHelper.onResultEmpty(false,callback);
                        }else{
                            // The data is parsed as ScheduleSearchResultRsp even though the
                            // callback is typed with a raw JavaRespBean, so receivers must cast
                            // getData() to that type.
                            ResultHelper.onResultOk(
                                    GsonUtils.toObject(result.getResult(),
                                            new TypeToken<JavaRespBean<ScheduleSearchResultRsp>>() {
                                            }.getType()),
                                    true, callback);
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ResultHelper.onHttpException(result, callback);
                    }

                    @Override
                    public void onStartRequest() {

                    }
                });
    }

    /**
     * 删除行程实例
     * @param scheduleId 需要删除的行程id
     * @param recurrenceTime    重复实例日期
     * @param recurrenceOrdinal    重复序号
     * @param isCurrent 是否只删除当前
     */
    public static void deleteSchedule(final int scheduleId,String recurrenceTime,String recurrenceOrdinal,final boolean isCurrent,
                                        final ExecCallback<JavaRespBean> callback) {

        // The recurrence strings are formatted as given, unlike getScheduleDetail, which replaces
        // empty values first. isCurrent fills the last placeholder.
        String url  = String.format(UrlConsts.URL_DEL_SCHEDULE,scheduleId,recurrenceTime,recurrenceOrdinal,isCurrent);
        final HttpParam httpParam = new HttpParam(url, null, null);
        httpParam.setCancelled(true);

        HttpManager.doDeleteAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(HttpResult result) {

                        if (result == null || TextUtils.isEmpty(result.getResult())) {
                            // An empty body is reported as empty, and the local copy is left
                            // untouched.
                            ResultHelper.onResultEmpty(true,callback);
                        } else {
                            JavaRespBean javaRespBean = GsonUtils.toObject(result.getResult(), new TypeToken<JavaRespBean>() {
                            }.getType());
                            // The callback is notified first; the local removal below runs
                            // afterwards.
                            ResultHelper.onResultOk(javaRespBean,true,callback);

                            // Only a whole-series delete (isCurrent false) removes the schedule
                            // from ScheduleRepository. The removal depends only on a non-empty
                            // body, not on the status inside javaRespBean.
                            if (!isCurrent) {
                                ScheduleRepository.deleteSchedule(scheduleId);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ResultHelper.onHttpException(result, callback);
                    }

                    @Override
                    public void onStartRequest() {

                    }
                });
    }

    /*** 查询日程评论列表 */
    public static void getScheduleReplyList(String scheduleId,int page,int pageSize,final ExecCallback<JavaRespBean> callback){
        // Any page size of 10 or less becomes 10, so 5 becomes 10 and 20 stays 20. A page of 1 or
        // less becomes 1.
        if(pageSize <= 10){
            pageSize = 10;
        }
        if(page <= 1){
            page = 1;
        }
        String url = String
                .format(UrlConsts.URL_GET_SCHEDULE_REPLY_LIST,
                        scheduleId, page, pageSize);
        HttpParam httpParam = new HttpParam(url, null, null);
        HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);
        HttpManager.doGetAsync(httpParam,
                HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        if(result == null || TextUtils.isEmpty(result.getResult())){
                            ResultHelper.onResultEmpty(true, callback);
                        }else{
                            // The reply is parsed as a comment list. Because the variable is a raw
                            // JavaRespBean, getData() must be cast back to ScheduleCommentListRsp
                            // below.
                            JavaRespBean javaRespBean = GsonUtils.toObject(result.getResult(), new TypeToken<JavaRespBean<ScheduleCommentListRsp>>() {
                            }.getType());
                            // The conversion runs only when the bean, its data and a non-empty
                            // comment list are all present.
                            if(javaRespBean != null && javaRespBean.getData() != null
                                   && !CollectionsUtil.isListEmpty(((ScheduleCommentListRsp)javaRespBean.getData()).getCommentList())){
                                for(CreateScheduleCommentRsp rsp : ((ScheduleCommentListRsp)javaRespBean.getData()).getCommentList()){
                                    // Each comment's files are converted by ScheduleConverter and
                                    // stored through setOldFies before the callback fires, so
                                    // receivers see both forms.
                                    rsp.setOldFies(ScheduleConverter.convertFiles(rsp.getFiles()));
                                }
                            }
                            // The callback is invoked whether or not any comments were converted.
                            ResultHelper.onResultOk(javaRespBean,true, callback);
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ResultHelper.onHttpException(result, callback);
                    }

                    @Override
                    public void onStartRequest() {

                    }
                });
    }

    public static void deleteScheduleComment(String id, String commentId, final ExecCallback<JavaRespBean> callback) {


        // The schedule id fills the first placeholder and the comment id the second.
        String url = String.format(UrlConsts.URL_DELETE_SCHEDULE_COMMENT, id, commentId);
        HttpParam httpParam = new HttpParam(url, null, null);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doDeleteAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result == null || TextUtils.isEmpty(result.getResult())) {
                            ResultHelper.onResultEmpty(true, callback);
                        } else {
                            ResultHelper.onResultOk(GsonUtils.toObject(result.getResult(), new TypeToken<JavaRespBean>() {
                                    }.getType()),
                                    true, callback);
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ResultHelper.onHttpException(result, callback);
                    }

                    @Override
                    public void onStartRequest() {

                    }
                });
    }

    /**
     * 人员日程冲突检测: start 与 end 为秒, 结果的 data 为 ScheduleConflictRsp
     */
    @SuppressWarnings("unchecked")
    public static void checkConflict(String memberIds, long start, long end,
                                     final ExecCallback<JavaRespBean<ScheduleConflictRsp>> callback) {
        // The longs are rendered as decimal strings, for example 1700000000 becomes "1700000000",
        // and the arguments are reordered to start, end, memberIds. The raw cast lets the typed
        // callback pass through, which matches because checkScheduleConflict parses the data as
        // ScheduleConflictRsp.
        checkScheduleConflict(String.valueOf(start), String.valueOf(end), memberIds, (ExecCallback) callback);
    }

    /**人员日程冲突检测*/
    public static void checkScheduleConflict(String startTime,String endTime,String memberIds,
                                             final ExecCallback<JavaRespBean> callback){
        // memberIds is inserted into the URL as given; unlike the search keyword, it is not
        // encoded.
        String url = String.format(UrlConsts.URL_CHECK_SHEDULE_CONFICT, startTime, endTime,memberIds);
        HttpParam httpParam = new HttpParam(url, null, null);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result == null || TextUtils.isEmpty(result.getResult())) {
                            ResultHelper.onResultEmpty(true, callback);
                        } else {
                            // The data field is parsed as ScheduleConflictRsp, which is the type
                            // checkConflict's callback expects.
                            ResultHelper.onResultOk(GsonUtils.toObject(result.getResult(), new TypeToken<JavaRespBean<ScheduleConflictRsp>>() {
                                    }.getType()),
                                    true, callback);
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ResultHelper.onHttpException(result, callback);
                    }

                    @Override
                    public void onStartRequest() {

                    }
                });

    }
}
