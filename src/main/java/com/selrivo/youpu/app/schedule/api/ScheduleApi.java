/*
 * Wraps the schedule server endpoints in static methods that build an HttpParam (query map or JSON
 * body), send it through HttpManager or RxHttpManager, parse the reply with Gson into a
 * JavaRespBean and pass the outcome to a callback through ResultHelper or ResponseHelper. Most
 * calls are one-shot: they send a request and report a result. getScheduleList and its helper
 * parseScheduleList go further. They merge calendar entries and rules, mask the titles of other
 * members' private entries, and either store the current user's schedules in ScheduleRepository or
 * expand, sort and group another member's schedules by date. syncModifiedSchedules keeps a
 * modification-timestamp cursor in ScheduleSyncPrefs and applies server-side deletions and updates
 * to ScheduleRepository, so it shares that local store with the current user's schedule list.
 */
package com.selrivo.youpu.app.schedule.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.convert.ScheduleConverter;
import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.app.schedule.constant.ShareOp;
import com.selrivo.youpu.app.schedule.repository.ScheduleRepository;
import com.selrivo.youpu.app.schedule.vo.Attends;
import com.selrivo.youpu.app.schedule.vo.ScheduleAnalysisData;
import com.selrivo.youpu.app.schedule.vo.ScheduleList;
import com.selrivo.youpu.app.schedule.vo.ScheduleListModified;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleAnalysisDataResult;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleMessageData;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleParseResult;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleSettingData;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleSharedDataResult;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleSyncInfoResult;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.events.ScheduleChangeEvent;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.http.RxHttpManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CalenderUtil;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.ResultHelper;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.YYLog;
import com.galnovex.chaoke.base.esn.vo.BaseJavaRespBean;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Schedule;
import com.galnovex.chaoke.base.esn.vo.ScheduleSharedData;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.util.JUMPHelper;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no fields; every method is static. Apart from the local store, preferences and
 * current-user lookup used by some methods, calls do not depend on one another.
 */
public class ScheduleApi {

    /**
     * 获取用户的配置信息
     */
    public static void getUserSettingList(final ResultCallback<JavaRespBean<NewScheduleSettingData>> callback){
        // Sends the current user's muid as the viewId query parameter. The callback hears back
        // only when the server answers with code 200 and non-null data, or when the body is empty,
        // or when the request fails.
        String url = UrlConsts.URL_SEARCH_USER_USER_SETTING_LIST;

        Map<String, String> params = new HashMap<>();
        // Assumes a current user info is available when this runs; its muid is sent as a decimal
        // string.
        params.put("viewId", String.valueOf(UserInfoManager.getInstance().getUserInfo().getMuid()));

        final HttpParam httpParam = new HttpParam(url, params, null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                // An absent or blank body is reported as an empty result, not as an HTTP error, so
                // callers see two separate failure paths.
                if (info == null || TextUtils.isEmpty(info.getResult())) {
                    ResultHelper.onResultEmpty(true, callback);
                    return;
                }

                // The anonymous TypeToken subclass keeps the full generic type
                // JavaRespBean<NewScheduleSettingData>, so Gson can build the nested data object;
                // a plain class literal would lose the type argument.
                JavaRespBean<NewScheduleSettingData> response = GsonUtils.toObject(
                        info.getResult(),
                        new TypeToken<JavaRespBean<NewScheduleSettingData>>() { }.getType()
                );

                // A parsed response whose code is not 200, or whose data is null, ends here
                // without any callback, as does a body that Gson could not parse.
                if(response!=null && response.getCode() == 200 && response.getData() != null) {
                    // The callback may be null, so it is checked before the result is delivered.
                    ResultCallback<JavaRespBean<NewScheduleSettingData>> notifyCallback = callback;
                    if (notifyCallback != null)
                        ResponseHelper.notifyResultOk(response, true, notifyCallback);
                }
            }

            @Override
            public void onError(HttpExceptionResult info) {
                // Transport and HTTP failures go to the callback through ResultHelper.
                ResultHelper.onHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * 获取日程未处理消息数量
     */
    public static void getMessageCount(final ResultCallback callback){
        // Sends a request with no parameters and reads the "totalCount" entry of the returned data
        // map. On an empty body, an unparsable body, a missing key or an HTTP error, the callback
        // is never invoked, so callers must not wait for an answer.
        String url = UrlConsts.URL_SEARCH_MESSAGE;

        final HttpParam httpParam = new HttpParam(url, null, null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if (info == null || TextUtils.isEmpty(info.getResult())) {
                    return;
                }

                JavaRespBean<HashMap<String, Integer>> response = GsonUtils.toObject(
                        info.getResult(),
                        new TypeToken<JavaRespBean<HashMap<String, Integer>>>() { }.getType()

                );
                if(response!=null && response.getData()!=null){
                    // For a reply whose data is {"totalCount":5}, the callback later receives
                    // onResult(1, 5); any other keys in the map are ignored.
                    final Integer count =  response.getData().get("totalCount");
                    if(count != null) {
                        // The callback is posted to the main handler, so it runs on the main
                        // thread whatever thread delivered onSuccess; a null callback skips the
                        // post.
                        if(callback != null)
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(1, count.intValue());
                                }
                            });
                    }
                }
            }

            @Override
            public void onError(HttpExceptionResult info) {

            }

            @Override
            public void onStartRequest() {

            }
        });
    }


    /**
     * Sends the given id as the scheduleId query parameter. The reply is parsed as a Jmodel, and
     * its error_code decides between the success path (toast, change event, optional
     * phone-calendar removal) and the server-error display. HTTP errors are ignored here, so
     * nothing tells the user that the request failed.
     */
    public static void deleteSchedule(final String entId_groupId_scheduleId) {
        Map<String, String> params = new HashMap<>();
        params.put("scheduleId", entId_groupId_scheduleId);
        HttpParam httpParam = new HttpParam(UrlConsts.getDelScheduleUrl(), params, null);

        HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if (info == null || TextUtils.isEmpty(info.getResult())) {

                    return;
                }

                // The Jmodel is final so that the main-thread runnable below can read it.
                final Jmodel<Schedule> jmodel = GsonUtils.getJmodel(info.getResult(), Schedule.class);
                // All user-visible effects (toast, EventBus post, error display) run inside this
                // runnable on the main handler.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is the string "0"; comparing with "0".equals sends a null error
                        // code to the error branch instead of throwing.
                        if ("0".equals(jmodel.getError_code())) {
                            // The success toast uses the delete_success string resource.
                            ToastUtil.showToast(ESNBaseApplication.getContext(),
                                    ESNBaseApplication.getContext().getResources().getString(R.string.delete_success));
                            // Subscribers to ScheduleChangeEvent are told first. Then, only when
                            // phone syncing is enabled in ScheduleSyncPrefs, the same id string is
                            // parsed with Long.parseLong to remove the phone-calendar entry, so
                            // the id must be a plain decimal number here or a
                            // NumberFormatException is thrown inside the runnable.
                            EventBus.getDefault().post(new ScheduleChangeEvent());
                            //删除本地的日程
                            if(ScheduleSyncPrefs.isSyncPhone())
                                CalenderUtil.delSchedule(YouPuApplication.getContext(),Long.parseLong(entId_groupId_scheduleId));
                        } else {
                            // Any non-"0" code is passed to HttpResultUtil, which decides how to
                            // show the server error based on its tip level.
                            HttpResultUtil.showErrorByTipLevel(ESNBaseApplication.getContext(), jmodel);
                        }
                    }
                });
            }

            @Override
            public void onError(HttpExceptionResult info) {

            }

            @Override
            public void onStartRequest() {
            }
        });
    }

    /**
     * Posts the free-text title together with the device id and the fixed deviceType "android" as
     * a JSON body. The reply comes in the new analysis format and is converted to the older
     * ScheduleAnalysisData bean before the callback sees it; convertToSchedule can then turn that
     * bean into a Schedule.
     */
    public static void getRobotAnalysis(String title, final ResultCallback<JavaRespBean<ScheduleAnalysisData>> callback){
        String url = UrlConsts.URL_SEARCH_GET_ROBOT_ANALYSIS;
        Map<String, String> body = new HashMap<>();
        body.put("title", title);
        body.put("deviceId", Util.getDeviceId(YouPuApplication.getContext()));
        body.put("deviceType", "android");

        // The map is serialized to a JSON object with the keys title, deviceId and deviceType and
        // sent as the post body; no query parameters are used.
        HttpParam httpParam = new HttpParam(url, null, HttpParam.PostParamType.JSON, GsonUtils.toJson(body), null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if (info == null || TextUtils.isEmpty(info.getResult())) {
                    ResultHelper.onResultEmpty(true, callback);
                    return;
                }

                JavaRespBean<NewScheduleAnalysisDataResult> resultBean = GsonUtils.toObject(
                        info.getResult(),
                        new TypeToken<JavaRespBean<NewScheduleAnalysisDataResult>>() { }.getType()
                );

                // ScheduleConverter.convertAnalysisBean maps the new-format result to the bean
                // type that callers expect.
                JavaRespBean<ScheduleAnalysisData> result = ScheduleConverter.convertAnalysisBean(resultBean);
                ResultHelper.onResultOk(result, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                ResultHelper.onHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * Sends the message text as a query parameter and hands the parsed NewScheduleParseResult
     * response to the callback unchanged. Unlike most calls here, this doGet overload takes 3 as
     * its first argument.
     */
    public static void parseScheduleMessage(String message, final ResultCallback<JavaRespBean<NewScheduleParseResult>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("message", message);
        HttpParam httpParam = new HttpParam(UrlConsts.getScheduleRobotParseUrl(), params, null);

        HttpManager.doGet(3, httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if (info == null || TextUtils.isEmpty(info.getResult())) {
                    ResultHelper.onResultEmpty(true, callback);
                    return;
                }

                JavaRespBean<NewScheduleParseResult> result = GsonUtils.toObject(
                        info.getResult(),
                        new TypeToken<JavaRespBean<NewScheduleParseResult>>() { }.getType()
                );
                ResultHelper.onResultOk(result, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                ResultHelper.onHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }


    /**
     * Copies the analysis fields into a new Schedule; the result is never null. The title argument
     * is not used as the schedule title: it is parsed into the sid, while the title comes from
     * data.
     */
    @NotNull
    public static Schedule convertToSchedule(String title, ScheduleAnalysisData data) {
        Schedule result = new Schedule();
        //端分析结果判断栏
        result.setAddress(data.getAddr());
        // The displayed title comes from the analysis data, not from the title argument.
        result.setTitle(data.getTitle());
        result.setStartTime(data.getStartTime());
        result.setEndTime(data.getEndTime());
        // Only isAllDay == 1 marks the schedule as all-day; 0, 2 or any other value gives false.
        result.setAllDay(data.getIsAllDay() == 1);
        //判断是否公开字段，因为在{"isPrivate":0}时表信公开，{"isPrivate":1}时表私密
        result.setIsPublic(data.getIsPrivate() != 1);//true为公开，false为不公开
        // Any isPrivate value other than 1, for example 2, counts as public, so only an explicit 1
        // makes the schedule private. The reminder time is stored as its decimal string, for
        // example 15 becomes "15".
        result.setUpperTime(String.valueOf(data.getRemindTime()));
        result.setAllDayRemindTime(data.getAllDayRemindTime());
        result.setRepeatEndTime(data.getRepeatEndTime());
        result.setCate(data.getCate());
        result.setCreateSource(data.getCreateSource());
        // JUMPHelper.safeParseInt converts the title argument into the sid.
        result.setSid(JUMPHelper.safeParseInt(title));
        return result;
    }

    /**
     * Works in two modes. With a null callback, the request runs through the synchronous doGet and
     * the parsed map is returned directly. With a callback, the method returns null and the result
     * arrives only through the callback.
     */
    public static Map<String, List<Schedule>> getScheduleList(final int memberId, int qzId, final long startTime, final long endTime, int pageIndex, int pageSize, final ResultCallback<Map<String, List<Schedule>>> callback) {
        YYLog.i("dev", String.format("从网络获取日程列表 时间区间:%s-%s", DateUtil.getDateFormatWithCheck(startTime), DateUtil.getDateFormatWithCheck(endTime)), true);
        Map<String, String> params = new HashMap<>();
        // Both range bounds pass through DateUtil.getSecondsTimestamps. parseScheduleList applies
        // the same conversion when expanding schedules, so the request range and the expansion
        // range use the same unit.
        params.put("startTimestamp", String.valueOf(DateUtil.getSecondsTimestamps(startTime)));
        params.put("endTimestamp", String.valueOf(DateUtil.getSecondsTimestamps(endTime)));
        // The device's default zone id, such as "Asia/Shanghai", is sent so the server can place
        // the range in local time.
        params.put("timeZone", TimeZone.getDefault().getID());
        // Paging is optional: both page and pageSize are sent only when pageIndex >= 1 and
        // pageSize > 0. For example, pageIndex 0 or pageSize 0 sends neither.
        if (pageIndex >= 1 && pageSize > 0) {
            params.put("page", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
        }
        params.put("qzId", String.valueOf(qzId));
        params.put("memberId", String.valueOf(memberId));

        HttpParam httpParam = new HttpParam(UrlConsts.getSchduleByTimeRangeUrl(), params, null);
        httpParam.setCancelled(true);

        if(callback == null) {
            // Synchronous path: the HttpResult returned by doGet goes straight to the parser with
            // no callback, and whatever the parser returns is returned to the caller.
            return parseScheduleList(memberId, HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET), startTime, endTime, null);
        }
        else{
            HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult info) {
                    // The asynchronous path reuses the same parser and passes the callback along,
                    // so both modes share the same filtering and storage rules.
                    parseScheduleList(memberId, info, startTime, endTime, callback);
                }

                @Override
                public void onError(HttpExceptionResult info) {
                    ResponseHelper.notifyHttpException(info, callback);
                }

                @Override
                public void onStartRequest() {

                }
            });
        }

        return null;
    }

    /**
     * Turns a raw schedule-list reply into a date-keyed map. The steps run in order: empty and
     * parse checks, an optional server-message toast, merging of calendar entries and rules, title
     * masking for other members, and then either storage (for the current user) or expansion and
     * grouping (for anyone else). Every empty case returns null, and when a callback is present it
     * is told the result is empty.
     */
    private static Map<String, List<Schedule>> parseScheduleList(final int memberId, HttpResult info, final long startTime, final long endTime, final ResultCallback<Map<String, List<Schedule>>> callback){
        if (info == null || TextUtils.isEmpty(info.getResult())) {
            if(callback != null)
                ResponseHelper.notifyResultEmpty(callback);
            return null;
        }

        // Gson needs the TypeToken to build the nested ScheduleList inside JavaRespBean.
        JavaRespBean<ScheduleList> response = GsonUtils.toObject(info.getResult(), new TypeToken<JavaRespBean<ScheduleList>>() {
        }.getType());

        if(response == null){
            if(callback != null)
                ResponseHelper.notifyResultEmpty(callback);
            return null;
        }

        ScheduleList scheduleList = response.getData();
        if(scheduleList == null) {
            if(callback != null)
                ResponseHelper.notifyResultEmpty(callback);
            return null;
        }

        // The server message is shown as a toast only when data is present with a non-success
        // code and a non-empty message. It is posted to the main handler so the toast is raised
        // on the main thread.
        if (response.getCode() != 200 && !TextUtils.isEmpty(response.getMessage()))
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            // Runs on the main thread and shows the server's message text as is.
            @Override
            public void run() {
                ToastUtil.showToast(ESNBaseApplication.getContext(), response.getMessage());
            }
        });

        // A missing calendar counts as empty even if rules are present, because the rule merge
        // below is reached only when a calendar exists.
        if (scheduleList.getCalendar() == null) {
            if(callback != null)
                ResponseHelper.notifyResultEmpty(callback);
            return null;
        } else {
            // Converts the calendar into a map from string keys to schedule lists.
            Map<String, List<Schedule>> map = scheduleList.getDateScheduleListMap2(scheduleList.getCalendar());
            // The result is empty only when both the calendar map and the rule list are empty;
            // either one alone is enough to continue.
            if ((map == null || map.size() == 0) && (scheduleList.getRule() == null || scheduleList.getRule().size() == 0)) {
                ResponseHelper.notifyResultEmpty(callback);
                return null;
            } else {
                // Flattens every list in the calendar map and then appends the rules, so the list
                // holds both kinds of entry before any masking or storage.
                List<Schedule> list = new ArrayList<>();
                if (map != null && map.size() > 0) {
                    for (List<Schedule> datas : map.values()) {
                        list.addAll(datas);
                    }
                }
                if (scheduleList.getRule() != null && scheduleList.getRule().size() > 0)
                    list.addAll(scheduleList.getRule());

                //如果不是自己
                if (!UserInfoManager.getInstance().isMe(memberId)) {
                    // Runs only when memberId is not the current user. An entry keeps its title
                    // when it is shared with me and public, when its relation is not 0, or when
                    // its user status is not 3. For example, relation 0 with status 3 that is
                    // shared with me but not public is masked, and the same entry marked public
                    // keeps its title.
                    for (Schedule vo : list) {
                        // Null entries in the merged list are skipped, not removed.
                        if (vo == null)
                            continue;
                        //关系为0、状态为3且不是公开共享给我的日程，名称替换成“私密日程”
                        if ((vo.isIsShareMe() && vo.isPublic()) || vo.getRelation() != 0 || vo.getUserStatus() != 3)
                            continue;
                        // Masked entries are renamed in place with the schedule_secret string
                        // resource, so the same objects are later expanded and grouped.
                        vo.setTitle(ESNBaseApplication.getContext().getString(R.string.schedule_secret));
                    }

                }
                // The current user's merged list is written to ScheduleRepository, and success is
                // reported with null data. The caller then has to read the schedules from the
                // repository, and even the synchronous mode returns null on this path.
                if (UserInfoManager.getInstance().isMe(memberId)) {
                    //保存自己的日程到本地数据库里
                    ScheduleRepository.saveSchedules(list);
                    if (callback != null)
                        ResponseHelper.notifyResultOk(null, true, callback);
                    return null;
                } else {
                    // ScheduleRepository.expandSchedules receives the merged list and the same
                    // converted range bounds as the request, and its result replaces the list
                    // before sorting.
                    list = ScheduleRepository.expandSchedules(list, DateUtil.getSecondsTimestamps(startTime), DateUtil.getSecondsTimestamps(endTime));

                    //排序
                    Collections.sort(list, new Comparator() {
                        // Sorts by parentId in descending order. For parentIds 5 and 3, compare
                        // returns 3 - 5 = -2, so the entry with parentId 5 comes first.
                        // Collections.sort is stable, so entries with equal parentIds keep the
                        // order that expandSchedules gave them.
                        public int compare(Object o1, Object o2) {
                            Schedule s1 = (Schedule) o1;
                            Schedule s2 = (Schedule) o2;

                            return compareByParentId(s1, s2);
                        }

                        public int compareByParentId(final Schedule s1, final Schedule s2) {
                            return s2.getParentId() - s1.getParentId();
                        }
                    });

                    // Grouping by date produces the map that is both delivered to the callback and
                    // returned for the synchronous mode.
                    Map<String, List<Schedule>> scheduleMap = ScheduleRepository.groupSchedulesByDate(list);
                    if (callback != null)
                        ResponseHelper.notifyResultOk(scheduleMap, true, callback);
                    return scheduleMap;
                }
            }
        }
    }

    /**
     * Fetches changes made since the timestamp stored in ScheduleSyncPrefs, stores the server's
     * new timestamp as the next cursor, and then applies the changes to ScheduleRepository.
     * Deletions run before saves, so an id that appears in both a deleted list and a saved list is
     * deleted first and then saved again.
     */
    public static void syncModifiedSchedules(int qzId, int pageIndex, int pageSize, final ResultCallback<ScheduleListModified> callback){
        Map<String, String> params = new HashMap<>();
        // The stored timestamp acts as a sync cursor; each successful reply with data moves it
        // forward, so repeated calls fetch only newer changes.
        params.put("lastModifyTimestamp", String.valueOf(ScheduleSyncPrefs.getLastModifyTimestamp()));
        // As with the range queries, page and pageSize are sent only when pageIndex >= 1 and
        // pageSize > 0.
        if(pageIndex >= 1 && pageSize > 0) {
            params.put("page", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
        }
        params.put("qzId", String.valueOf(qzId));

        HttpParam httpParam = new HttpParam(UrlConsts.getSchduleModifiedUrl(), params, null);
        httpParam.setCancelled(true);

        HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                // Here, unlike some other calls, every callback use is guarded, so a null callback
                // is allowed and the sync still updates local data.
                if (info == null || TextUtils.isEmpty(info.getResult())) {
                    if (callback != null)
                        ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                JavaRespBean<ScheduleListModified> response = GsonUtils.toObject(info.getResult(), new TypeToken<JavaRespBean<ScheduleListModified>>() {
                }.getType());

                if (response == null || response.getData() == null) {
                    if (callback != null)
                        ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                ScheduleListModified result = response.getData();

                // The new cursor is saved before any deletions or saves run.
                ScheduleSyncPrefs.saveLastModifyTimestamp(result.getLastModifyTimestamp());

                // Deleted rule ids and deleted schedule ids both go through the same
                // ScheduleRepository.deleteSchedules call; null or empty lists are skipped.
                List<Integer> ruleIdList = result.getDeletedRules();
                if (ruleIdList != null && ruleIdList.size() > 0)
                    ScheduleRepository.deleteSchedules(ruleIdList);

                List<Integer> scheduleIdList = result.getDeletedSchedules();
                if (scheduleIdList != null && scheduleIdList.size() > 0)
                    ScheduleRepository.deleteSchedules(scheduleIdList);

                // New or changed schedules, and then rules, are written with saveSchedules; empty
                // lists cause no write.
                List<Schedule> scheduleList = result.getSchedules();
                if (scheduleList != null && scheduleList.size() > 0)
                    ScheduleRepository.saveSchedules(scheduleList);

                List<Schedule> rulesList = result.getRules();
                if (rulesList != null && rulesList.size() > 0) {
                    ScheduleRepository.saveSchedules(rulesList);
                }
                // The whole ScheduleListModified object is passed on, so callers can inspect what
                // was applied.
                if (callback != null)
                    ResponseHelper.notifyResultOk(result, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                if (callback != null)
                    ResponseHelper.notifyHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * Queries the attendance data for a member over the same kind of converted time range, with
     * optional paging and the UI language. The data map is wrapped in an Attends object. The
     * callback is used without a null check.
     */
    public static void getAttends(int memberId, int qzId, long startTime, long endTime, int pageIndex, int pageSize, final ResultCallback<Attends> callback){
        YYLog.i("dev", String.format("获取班休信息 时间区间:%s-%s", DateUtil.getDateFormatWithCheck(startTime), DateUtil.getDateFormatWithCheck(endTime)), true);

        Map<String, String> params = new HashMap<>();
        params.put("startTimestamp", String.valueOf(DateUtil.getSecondsTimestamps(startTime)));
        params.put("endTimestamp", String.valueOf(DateUtil.getSecondsTimestamps(endTime)));
        params.put("qzId", String.valueOf(qzId));
        params.put("memberId", String.valueOf(memberId));
        if(pageIndex >= 1 && pageSize > 0) {
            params.put("page", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
        }
        // LanguageUtil supplies the language string sent as lang.
        params.put("lang", LanguageUtil.getLanguageString());

        HttpParam httpParam = new HttpParam(UrlConsts.getSchduleAttendsUrl(), params, null);
        httpParam.setCancelled(true);

        HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if (info == null || TextUtils.isEmpty(info.getResult())) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                // The data is parsed as a map from string keys to integer values, which the
                // Attends constructor receives as is.
                JavaRespBean<Map<String, Integer>> response = GsonUtils.toObject(info.getResult(), new TypeToken<JavaRespBean<Map<String, Integer>>>() {
                }.getType());

                if (response == null || response.getData() == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                Attends attends = new Attends(response.getData());
                ResponseHelper.notifyResultOk(attends, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                ResponseHelper.notifyHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * Formats scheduleId into the URL template and also sends it in the JSON body, together with
     * the member ids. For ids ["a","b"] and id 7, the body is
     * {"memberIds":["a","b"],"scheduleId":7}. An empty id list sends an empty array; ids itself
     * must not be null because it is iterated.
     */
    public static void inviteParticipants(int scheduleId, List<String> ids, final ResultCallback callback){
        String url = String.format(UrlConsts.getScheduleUrlOfInviteParticipant(), scheduleId);
        JSONObject inviteData = new JSONObject();
        JSONArray array = new JSONArray();
        for(String id : ids)
            array.add(id);
        inviteData.put("memberIds", array);
        inviteData.put("scheduleId", scheduleId);

        HttpParam httpParam = new HttpParam(url, null, HttpParam.PostParamType.JSON, inviteData.toString(), null);
        httpParam.setCancelled(true);

        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if(info == null || TextUtils.isEmpty(info.getResult())) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                // The raw JavaRespBean type gives Gson no type argument for the data, so the data
                // is left in Gson's default object form; callers should rely only on the outer
                // fields.
                JavaRespBean response = GsonUtils.toObject(info.getResult(), new TypeToken<JavaRespBean>() {
                }.getType());

                if(response == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                ResponseHelper.notifyResultOk(response, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                ResponseHelper.notifyHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * Maps each share operation to its endpoint and posts {"inviteIds":[...]}. Any operation not
     * listed in the switch leaves url null, and the method returns before sending anything,
     * without calling the callback.
     */
    public static void updateShareUsers(ShareOp op, List<Integer> ids, final ResultCallback<JavaRespBean> callback){
        String url = null;
        switch(op){
            case ADD_USER_TO_SHARE_SCHEDULE:
                url = String.format(UrlConsts.getScheduleUrlOfAddShareUser());
                break;
            case REMOVE_USER_TO_SHARE_SCHEDULE:
                url = String.format(UrlConsts.getScheduleUrlOfDelShareUser());
                break;
            case INVITE_OTHER_SHARE_SCHEDULE_TO_ME:
                url = String.format(UrlConsts.getScheduleUrlOfInviteOtherToShareToMe());
                break;
            case REMOVE_OTHER_SHARE_SCHEDULE_TO_ME:
                url = String.format(UrlConsts.getScheduleUrlOfRemoveOtherShare());
                break;
        }

        // Covers the unmatched-operation case: no request is made and the callback is not called.
        if(TextUtils.isEmpty(url))
            return;

        JSONObject params = new JSONObject();
        JSONArray array = new JSONArray();
        // Each Integer id is unboxed to int, so the list must not contain null elements.
        for(int id : ids)
            array.add(id);
        params.put("inviteIds", array);

        HttpParam httpParam = new HttpParam(url, null, HttpParam.PostParamType.JSON, params.toString(), null);
        httpParam.setCancelled(true);

        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if(info == null || TextUtils.isEmpty(info.getResult())) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                JavaRespBean response = GsonUtils.toObject(info.getResult(), new TypeToken<JavaRespBean>() {
                }.getType());

                if(response == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                ResponseHelper.notifyResultOk(response, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                ResponseHelper.notifyHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * Accepts or refuses a share by its shareId. Only the two listed operations choose a URL; any
     * other operation leaves the empty string, and the method returns silently.
     */
    public static void respondToShare(ShareOp op, int shareId, final ResultCallback callback){
        String url = "";
        if(op == ShareOp.AGREE_SHARE_SCHEDULE_TO_OTHER)
            url = String.format(UrlConsts.getScheduleUrlOfAcceptShareToOther());
        else if(op == ShareOp.REFUSE_SHARE_SCHEDULE_TO_OTHER)
            url = String.format(UrlConsts.getScheduleUrlOfRefuseShareToOther());

        // An operation with no matching URL returns here; the callback is never called.
        if(TextUtils.isEmpty(url))
            return;

        // The body is just {"shareId":n}; for shareId 12 it is {"shareId":12}.
        JSONObject params = new JSONObject();
        params.put("shareId", shareId);

        HttpParam httpParam = new HttpParam(url, null, HttpParam.PostParamType.JSON, params.toString(), null);
        httpParam.setCancelled(true);

        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if(info == null || TextUtils.isEmpty(info.getResult())) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                JavaRespBean response = GsonUtils.toObject(info.getResult(), new TypeToken<JavaRespBean>() {
                }.getType());

                if(response == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                ResponseHelper.notifyResultOk(response, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                ResponseHelper.notifyHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }


    /**
     * Builds a PUT request with the JSON body {"scheduleIds":[...]}, for example
     * {"scheduleIds":[3,4]}. Nothing here subscribes: the caller does, and receives the parsed
     * BaseJavaRespBean on the Android main thread.
     */
    public static Observable<BaseJavaRespBean> acceptSchedules(ArrayList<Long> scheduleList){
        Map<String, List<Long>> map = new HashMap<>();
        map.put("scheduleIds", scheduleList);

        HttpParam httpParam = new HttpParam(UrlConsts.getScheduleAcceptUrl(), null, null);
        // The body is set directly as text and marked as JSON, not passed through the constructor
        // as in the POST calls.
        httpParam.setBodyText(GsonUtils.toJson(map));
        httpParam.setPostParamType(HttpParam.PostParamType.JSON);
        httpParam.setCancelled(true);

        // subscribeOn places the subscription work on RxJava's io scheduler, and observeOn moves
        // the delivery of the parsed bean to the main thread.
        return RxHttpManager.doPut(httpParam, HttpManager.RequestPolicy.ONLY_NET)
                .subscribeOn(Schedulers.io()).compose(RxHttpManager.toObject(BaseJavaRespBean.class)).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mirrors acceptSchedules with the refuse endpoint: same body shape, same threading, and again
     * the caller must subscribe.
     */
    public static Observable<BaseJavaRespBean> refuseSchedules(ArrayList<Long> scheduleList){
        Map<String, List<Long>> map = new HashMap<>();
        map.put("scheduleIds", scheduleList);

        HttpParam httpParam = new HttpParam(UrlConsts.getScheduleRefuseUrl(), null, null);
        httpParam.setBodyText(GsonUtils.toJson(map));
        httpParam.setPostParamType(HttpParam.PostParamType.JSON);
        httpParam.setCancelled(true);

        return RxHttpManager.doPut(httpParam, HttpManager.RequestPolicy.ONLY_NET)
                .subscribeOn(Schedulers.io()).compose(RxHttpManager.toObject(BaseJavaRespBean.class)).observeOn(AndroidSchedulers.mainThread());
    }

    public static void getUnsolvedList(int start, int limit, final ExecCallback<JavaRespBean<com.galnovex.chaoke.base.esn.vo.ScheduleMessageData>> callback){
        // Paging is appended straight into the URL instead of a parameter map. For start 0 and
        // limit 20, the URL ends in ?start=0&limit=20.
        String url = UrlConsts.URL_SEARCH_UNSOLVED_LIST + "?start="+start+"&limit="+limit;

        final HttpParam httpParam = new HttpParam(url, null, null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if (info == null || TextUtils.isEmpty(info.getResult())) {
                    ResultHelper.onResultEmpty(true, callback);
                    return;
                }

                // The reply is parsed in the new message format and converted by ScheduleConverter
                // into the base ScheduleMessageData type that the callback declares.
                JavaRespBean<NewScheduleMessageData> resultBean = GsonUtils.toObject(
                        info.getResult(),
                        new TypeToken<JavaRespBean<NewScheduleMessageData>>() { }.getType()
                );

                JavaRespBean<com.galnovex.chaoke.base.esn.vo.ScheduleMessageData> result = ScheduleConverter.convertMessageBean(resultBean);
                ResultHelper.onResultOk(result, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                ResultHelper.onHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * Fetches the sync list and passes the parsed NewScheduleSyncInfoResult response to the
     * callback without any conversion; the callback declares only the raw JavaRespBean.
     */
    public static void getSyncList(final ExecCallback<JavaRespBean> callback){
        String url = UrlConsts.URL_SEARCH_SYNC_LIST;

        final HttpParam httpParam = new HttpParam(url, null, null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if (info == null || TextUtils.isEmpty(info.getResult())) {
                    ResultHelper.onResultEmpty(true, callback);
                    return;
                }

                JavaRespBean<NewScheduleSyncInfoResult> resultBean = GsonUtils.toObject(
                        info.getResult(),
                        new TypeToken<JavaRespBean<NewScheduleSyncInfoResult>>() { }.getType()
                );
                ResultHelper.onResultOk(resultBean, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                ResultHelper.onHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * Posts a map from user id to sync type under agendaSyncType. StringUtil.parseInt is given 0
     * as its second argument for the user id. Gson writes the integer key as a JSON string, so
     * user "123" with sync type 2 gives {"agendaSyncType":{"123":2}}.
     */
    public static void setScheduleSync(String userId, int syncType, final ResultCallback callback){
        String url = UrlConsts.URL_SEARCH_SET_SCHEDULE_SYNC;

        HashMap<Integer, Integer> agendaSyncType = new HashMap<>();
        agendaSyncType.put(StringUtil.parseInt(userId, 0), syncType);
        HashMap<String, Object> body = new HashMap<>();
        body.put("agendaSyncType", agendaSyncType);


        final HttpParam httpParam = new HttpParam(url, null, HttpParam.PostParamType.JSON, GsonUtils.toJson(body), null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if(info == null || TextUtils.isEmpty(info.getResult())) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                JavaRespBean response = GsonUtils.toObject(info.getResult(), new TypeToken<JavaRespBean>() {
                }.getType());

                if(response == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                ResponseHelper.notifyResultOk(response, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                ResponseHelper.notifyHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * Saves the show_schedule setting as a string config value; showSchedule 1 is sent as
     * {"configKey":"show_schedule","configContent":"1"}.
     */
    public static void setShowSchedule(int showSchedule, final ResultCallback<JavaRespBean> callback){
        String url = UrlConsts.URL_SEARCH_USER_SETTING_DATA;
        Map<String, String> body = new HashMap<>();
        body.put("configKey", "show_schedule");
        body.put("configContent", ""+showSchedule);

        final HttpParam httpParam = new HttpParam(url, null, HttpParam.PostParamType.JSON, GsonUtils.toJson(body), null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if (info == null || TextUtils.isEmpty(info.getResult())) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                JavaRespBean response = GsonUtils.toObject(info.getResult(), new TypeToken<JavaRespBean>() { }.getType());

                if (response == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                ResponseHelper.notifyResultOk(response, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                ResponseHelper.notifyHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * Chooses between the user's own share list and the list shared to the user.
     * ScheduleConverter.convertSharedMembers turns the new-format reply into a flat list of
     * ScheduleSharedData.
     */
    public static void getSharedList(boolean isMine, final ResultCallback<List<ScheduleSharedData>> callback){
        String url = isMine ? UrlConsts.URL_SEARCH_MY_SHARE_LIST : UrlConsts.URL_SEARCH_SHARE_TO_ME_LIST;

        final HttpParam httpParam = new HttpParam(url, null, null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if (info == null || TextUtils.isEmpty(info.getResult())) {
                    ResultHelper.onResultEmpty(true, callback);
                    return;
                }

                JavaRespBean<NewScheduleSharedDataResult> resultBean = GsonUtils.toObject(
                        info.getResult(),
                        new TypeToken<JavaRespBean<NewScheduleSharedDataResult>>() { }.getType()
                );

                List<ScheduleSharedData> list = ScheduleConverter.convertSharedMembers(resultBean);
                ResultHelper.onResultOk(list, true, callback);
            }

            @Override
            public void onError(HttpExceptionResult info) {
                ResultHelper.onHttpException(info, callback);
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * 获取用户日程数量
     */
    public static void getScheduleCount(final ResultCallback callback){
        // Sends the current user's muid as memberId and reads the "scheduleTotal" entry of the
        // data map. As in getMessageCount, an empty body, an unparsable body, a missing key or an
        // HTTP error leaves the callback uncalled.
        String url = UrlConsts.getUserScheduleNumber();
        Map<String, String> params = new HashMap<>();
        params.put("memberId",String.valueOf(UserInfoManager.getInstance().getUserInfo().getMuid()));
        final HttpParam httpParam = new HttpParam(url, params, null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        httpParam.setHeaders(headers);
        httpParam.setCancelled(true);

        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult info) {
                if (info == null || TextUtils.isEmpty(info.getResult())) {

                    return;
                }

                JavaRespBean<HashMap<String, Integer>> response = GsonUtils.toObject(
                        info.getResult(),
                        new TypeToken<JavaRespBean<HashMap<String, Integer>>>() { }.getType()

                );
                if(response!=null && response.getData()!=null){
                    final Integer count =  response.getData().get("scheduleTotal");
                    if(count != null) {
                        // A reply with data {"scheduleTotal":8} results in onResult(1, 8) being
                        // posted to the main thread; a null callback skips the post.
                        if(callback != null)
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(1, count);
                                }
                            });
                    }
                }
            }

            @Override
            public void onError(HttpExceptionResult info) {

            }

            @Override
            public void onStartRequest() {

            }
        });
    }
}
