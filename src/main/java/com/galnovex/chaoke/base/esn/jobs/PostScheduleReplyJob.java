/*
 * Sends a reply built from content, parentCommentId and parentReplyMid as a JSON body, after
 * optionally uploading attached files whose ids join the body as replyFileIds. onAdded announces
 * posting. onRun decodes the same JSON-array url and params layout as PostScheduleJob, uploads
 * files synchronously, then hands the JSON post to HttpManager with a callback. The callback
 * decides the outcome: a response whose JavaRespBean code is 200 runs onSuccessReuslt, and
 * anything else runs onFailResult. Each of these notifies EventBus and sends a broadcast, and
 * updates the draft row.
 */
package com.galnovex.chaoke.base.esn.jobs;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.events.EventFactory;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.FileUpLoadApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpParam;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 改计划发布
 */
public class PostScheduleReplyJob extends Job {

    public static final String GROUP_SCHEDUEL = "post_scheduel";
    private final int mode;
    private final String uuid;
    private final long rowId;
    private String groupName;
    private final String url;
    private String mParams;

    /**
     * Reply fields for the JSON body; each one is left out when null or empty.
     */
    private String content;
    private String parentCommentId;
    private String parentReplyMid;

    /**
     * url and params hold one JSON array entry for a plain reply, or two when files are uploaded
     * first.
     */
    public PostScheduleReplyJob(int mode, String scheduel, String uuid, long rowId, String url, String params,String content,String parentCommentId,String parentReplyMid) {
        // MID priority, waits for a network, and is persisted across restarts.
        super(new Params(Priority.MID).requireNetwork().persist());
        this.groupName = scheduel;
        this.mode = mode;
        this.uuid = uuid;
        this.rowId = rowId;
        this.url = url;
        this.mParams = params;
        this.content = content;
        this.parentCommentId = parentCommentId;
        this.parentReplyMid = parentReplyMid;
    }

    @Override
    public void onAdded() {
        EventBus.getDefault().post(new EventFactory().getPostingEvent(groupName, mode, rowId));
        Intent it = new Intent();
        it.setAction("android.intent.action.JOB_PROGRESSING");
        it.putExtra("mode", mode);
        it.putExtra("id", rowId);
        ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(it);
    }

    @Override
    public void onRun() throws Throwable {
        // Entries are JSON strings decoded again below; the number of params entries selects the
        // layout.
        List<String> paramsArray = (List<String>) GsonUtils.toObject(mParams, new TypeToken<List<String>>() {}.getType());
        List<String> urlArray = (List<String>) GsonUtils.toObject(url, new TypeToken<List<String>>() {}.getType());
        int urlArraySize = paramsArray.size();
        List<List<ExtraNameValuePair>> fileBuilder = null;
        List<ExtraNameValuePair> builder = null;
        String uploadUrl = null;
        String postUrl = null;
        // With two entries, entry 0 holds one pair list per file and the reply address is url 1;
        // otherwise it is url 0.
        if (urlArraySize == 2) {
            fileBuilder = (List<List<ExtraNameValuePair>>) GsonUtils.toObject(paramsArray.get(0), new TypeToken<List<List<ExtraNameValuePair>>>() {}.getType());
            builder = (List<ExtraNameValuePair>) GsonUtils.toObject(paramsArray.get(1), new TypeToken<List<ExtraNameValuePair>>() {}.getType());
            uploadUrl = urlArray.get(0);
            postUrl = urlArray.get(1);
        } else {
            builder = (List<ExtraNameValuePair>) GsonUtils.toObject(paramsArray.get(0), new TypeToken<List<ExtraNameValuePair>>() {}.getType());
            postUrl = urlArray.get(0);
        }

        List<String> fileIds = new ArrayList<>();
        if (fileBuilder != null) {
            for (List<ExtraNameValuePair> aBuilder : fileBuilder) {
                // The first two pair values of each file list feed the synchronous upload. A code
                // other than "0" stops here with a failure broadcast carrying the server's error
                // text, and the normal return means no retry.
                Jmodel jModel = FileUpLoadApiManager.syncUpLoadFile(aBuilder.get(0).getValue(), aBuilder.get(1).getValue());
                if (jModel.getError_code().equals("0")) {
                    FileInfo fileInfo = (FileInfo) jModel.getData();
                    fileIds.add(fileInfo.getFid() + "");
                } else {
                    Intent it = new Intent();
                    it.setAction("android.intent.action.JOB_FAIL_INVOKE");
                    it.putExtra("error", jModel.getError_description());
                    it.putExtra("id", rowId);
                    it.putExtra("mode", mode);
                    ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(it);
                    DraftInfo.updateDraft(rowId, 1);
                    EventBus.getDefault().post(new EventFactory().getFailedEvent(groupName, uuid, mode, rowId));
                    return;
                }
            }
        }
        // Stays empty when nothing was uploaded, which keeps replyFileIds out of the body.
        String fids = "";
        if (builder != null) {
            StringBuilder fidBuilder = new StringBuilder();
            if(fileIds.size() != 0){
                for (int i=0; i < fileIds.size(); i++) {
                    if(i != fileIds.size()-1){
                        fidBuilder.append(fileIds.get(i));
                        fidBuilder.append(",");
                    }else {
                        fidBuilder.append(fileIds.get(i));
                    }
                }
                // Ids are wrapped as one bracketed string, e.g. "12" and "34" give "[12,34]",
                // stored in the JSON as a string value rather than an array.
                fids = "["+fidBuilder.toString()+"]";
            }

            //上传json
            HashMap<String, String> headerMap = new HashMap<>();
            // This header together with PostParamType.JSON below sends the body as JSON instead of
            // the multipart form used by PostScheduleJob.
            headerMap.put("Content-Type", "application/json");
            JSONObject itemJsonObj = new JSONObject();
            try {
                // Only non-empty fields are added, so a reply with no parent ids sends just
                // content and any file ids.
                if(!TextUtils.isEmpty(content))itemJsonObj.put("content", content);//回复内容
                if(!TextUtils.isEmpty(parentCommentId))itemJsonObj.put("parentCommentId",parentCommentId);
                if(!TextUtils.isEmpty(parentReplyMid))itemJsonObj.put("parentReplyMid",parentReplyMid);
                if(!TextUtils.isEmpty(fids))itemJsonObj.put("replyFileIds",fids);
            }catch (JSONException e){
                e.printStackTrace();
            }

            HttpParam param = new HttpParam(postUrl, headerMap, HttpParam.PostParamType.JSON, itemJsonObj.toString(), null);
            param.setCancelled(true);
            // Success and failure are handled inside this callback, not through onRun's return or
            // exceptions, so errors reported here never reach shouldReRunOnThrowable.
            HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onSuccess(HttpResult httpResult) {
                    // A missing or empty body, a body that does not parse, or any code other than
                    // 200 all end in onFailResult.
                    if(httpResult==null||TextUtils.isEmpty(httpResult.getResult())){
                        onFailResult();
                        return;
                    }
                    String resposeStr = httpResult.getResult();
                    JavaRespBean javaRespBean = (JavaRespBean) GsonUtils.toObject(resposeStr, new TypeToken<JavaRespBean>() {}.getType());
                    if (javaRespBean != null && javaRespBean.getCode() == 200){
                        onSuccessReuslt();
                    }else {
                        onFailResult();
                    }
                }
                @Override
                public void onError(HttpExceptionResult httpExceptionResult) {
                    onFailResult();
                }
                @Override
                public void onStartRequest() {}
            });
        }
    }

    /**
     * Clears "last_edit", deletes the draft row, then posts the success event with an empty result
     * string and broadcasts JOB_SUCCESS.
     */
    private void onSuccessReuslt() {
        SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "last_edit", "");//先把草稿箱清空
        DraftInfo.removeDraft(rowId);
        EventBus.getDefault().post(new EventFactory().getPostedEvent(groupName, mode, "", rowId, uuid));
        Intent it = new Intent();
        it.setAction("android.intent.action.JOB_SUCCESS");
        it.putExtra("mode", mode);
        it.putExtra("id", rowId);
        ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(it);
    }

    /**
     * Unlike the upload failure in onRun, this broadcast has no "error" extra; the draft row is
     * set to state 1 and a failure event posted.
     */
    private void onFailResult() {
        Intent it = new Intent();
        it.setAction("android.intent.action.JOB_FAIL_INVOKE");
        it.putExtra("id", rowId);
        it.putExtra("mode", mode);
        ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(it);
        DraftInfo.updateDraft(rowId, 1);
        EventBus.getDefault().post(new EventFactory().getFailedEvent(groupName, uuid, mode, rowId));
    }

    /**
     * Runs when the queue abandons the job; it only acts if the draft row still exists.
     */
    @Override
    protected void onCancel() {
        if (DraftInfo.getDraftById(rowId) != null) {
            DraftInfo.updateDraft(rowId, 1);
            EventBus.getDefault().post(new EventFactory().getFailedEvent(groupName, uuid, mode, rowId));
        }
    }

    /**
     * Any throwable from onRun reruns the job, up to three runs in total.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }

    /**
     * Swaps the access_token text up to the next "&" for the current token; throws
     * StringIndexOutOfBoundsException if the url lacks either marker.
     */
    private String updateAccToken(String url) {
        String preReplaceString = "access_token";
        String preReplaceString2 = "&";
        final String accToken = "access_token=" + UserInfoManager.getInstance().getAccessToken();
        String oldAccToken = url.substring(url.indexOf(preReplaceString), url.indexOf(preReplaceString2, url.indexOf(preReplaceString)));
        return url.replace(oldAccToken, accToken);
    }

}
