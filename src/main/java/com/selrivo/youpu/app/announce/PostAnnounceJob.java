/*
 * Persistent network job that saves an announcement through AnnounceApi.addOrUpdateAnnounce and
 * reports progress by app-wide broadcasts carrying rowId and mode. When attachment paths are
 * present, onRun hands the work to CommonThreadPoolExecutor. That task uploads each file
 * synchronously, joins the returned file ids with commas, then sends the announcement and
 * broadcasts JOB_SUCCESS or JOB_FAIL_INVOKE. Without attachments the announcement is sent directly
 * with an empty file-id string. The job queue reruns onRun, up to the retry limit, for any
 * throwable it raises.
 */
package com.selrivo.youpu.app.announce;

import android.content.Intent;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.jobs.Priority;
import com.galnovex.chaoke.base.esn.manager.FileUpLoadApiManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.vo.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class PostAnnounceJob extends Job {

    private int orgId;
    private int aid;
    private int classifyId;
    private String title;
    private String content;
    private String phone;
    private String deptName;
    private String allowComment;
    private String status;
    private String readPlace;
    private String imgUrl;
    private int isSendNews;
    private int isShowIssuer;
    private int isDownload;
    private String assignInfoItems;
    private String pubdate;
    private List<String> attachmentPaths;
    /**
     * File ids gathered from uploads, kept unique; as a field it keeps ids already collected if
     * the same job object runs again.
     */
    private List<String> fids = new ArrayList<>();
    /**
     * mode and rowId are copied into every broadcast so receivers can tell which job and which
     * kind of request it concerns.
     */
    private int mode;
    private long rowId;
    private String publishDeptId;


    public PostAnnounceJob(int orgId, int aid, int classifyId, String title, String content, String deptName, String phone, String allowComment, String status, String readPlace, String imgUrl, int isSendNews, int isShowIssuer, int isDownload, String pubdate, String assignInfoItems, List<String> attachmentPaths, int mode, long rowId, String publishDeptId) {
        // Medium priority; the queue waits for a network connection before running the job and
        // persists it so it survives a process restart.
        super(new Params(Priority.MID).requireNetwork().persist());
        this.orgId = orgId;
        this.aid = aid;
        this.classifyId = classifyId;
        this.title = title;
        this.content = content;
        this.phone = phone;
        this.deptName = deptName;
        this.allowComment = allowComment;
        this.status = status;
        this.readPlace = readPlace;
        this.imgUrl = imgUrl;
        this.isSendNews = isSendNews;
        this.isShowIssuer = isShowIssuer;
        this.isDownload = isDownload;
        this.pubdate = pubdate;
        this.assignInfoItems = assignInfoItems;
        this.attachmentPaths = attachmentPaths;
        this.mode = mode;
        this.rowId = rowId;
        this.publishDeptId = publishDeptId;
    }

    @Override
    public void onAdded() {
        // Sent as soon as the job is added to the queue, before it runs.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.JOB_PROGRESSING");
        intent.putExtra("mode", mode);
        intent.putExtra("id", rowId);
        ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(intent);
    }

    @Override
    public void onRun() throws Throwable {
        if(attachmentPaths != null && attachmentPaths.size() > 0) {
            // onRun returns once the task is handed to the executor, so the queue treats the job
            // as finished and its retry settings do not cover failures inside this task; those are
            // reported by broadcast instead.
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                    for(String filePath : attachmentPaths) {
                        // Uploads run one after another on the pool thread; a file whose upload
                        // gives no FileInfo is skipped and the announcement is still sent without
                        // it.
                        FileInfo fileInfo = (FileInfo) FileUpLoadApiManager.syncUpLoadFile(filePath, "2").getData();// 上传附件
                        if(fileInfo != null) {
                            if (!fids.contains(fileInfo.getFid() + "")) {
                                fids.add(fileInfo.getFid() + "");
                            }
                        }
                    }
                    // Joins the ids with commas: for fids "12" and "15" the builder holds "12,15,"
                    // and dropping the last character gives "12,15".
                    String strFids = "";
                    if(fids != null && fids.size() > 0) {
                        StringBuilder s = new StringBuilder();
                        for(String fid : fids) {
                            s.append(fid).append(",");
                        }
                        s.deleteCharAt(s.length() - 1);
                        strFids = s.toString();
                    }
                    // The joined ids go in the same argument slot where the no-attachment branch
                    // passes an empty string.
                    AnnounceApi.getInstance().addOrUpdateAnnounce(orgId, aid, classifyId, title, content, deptName, phone, allowComment, strFids, status, readPlace, imgUrl, isSendNews, isShowIssuer, isDownload, pubdate, "", publishDeptId, new ExecCallback() {
                        @Override
                        public void onResult(int code, Object value) {
                            handleResult(code, (String) value);
                        }

                        public void handleResult(int code, String value) {
                            // Code 1 counts as success; any other code sends the raw response text
                            // as the error extra.
                            if (code == 1) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.JOB_SUCCESS");
                                intent.putExtra("mode", mode);
                                intent.putExtra("id", rowId);
                                ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.JOB_FAIL_INVOKE");
                                intent.putExtra("error", value);
                                intent.putExtra("id", rowId);
                                intent.putExtra("mode", mode);
                                ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onPreExecute() {

                        }
                    });
                    } catch (Exception e) {
                        // Any exception from the uploads or the request, including a null upload
                        // response, is reported the same way, with the exception message as the
                        // error.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.JOB_FAIL_INVOKE");
                        intent.putExtra("error", e.getMessage());
                        intent.putExtra("id", rowId);
                        intent.putExtra("mode", mode);
                        ESNBaseApplication.getInstance().getBaseContext().sendBroadcast(intent);
                    }
                }
            });
        } else {
            // Sent on the job's own thread; the result callback does nothing with the reply, so no
            // success or failure broadcast follows on this path.
            AnnounceApi.getInstance().addOrUpdateAnnounce(orgId, aid, classifyId, title, content, deptName, phone, allowComment, "", status, readPlace, imgUrl, isSendNews, isShowIssuer, isDownload, pubdate, "", publishDeptId,new ExecCallback() {
                @Override
                public void onResult(int code, Object value) {
                    handleResult(code, (String) value);
                }

                public void handleResult(int code, String value) {

                }

                @Override
                public void onPreExecute() {

                }
            });
        }
    }

    @Override
    protected int getRetryLimit() {
        // Caps how many times the queue runs this job when onRun throws.
        return 3;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Every throwable counts as retryable, up to the limit above.
        return true;
    }
}
