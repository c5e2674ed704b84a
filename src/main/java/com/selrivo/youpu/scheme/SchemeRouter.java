/*
 * Handles a deep-link Intent: it first makes sure the main screen has a running task, then maps
 * the URI path to a small type code and opens the matching target. Targets include joining a
 * meeting, feed, vote, log and real-name pages, and a QR-code lookup for joining a group or team
 * chat. Both init and onNewIntent send their URI into handleUri. Every branch except the QR one
 * calls finish() directly; the QR branch finishes from its asynchronous callbacks. finishOnRestart
 * decides whether onRestart closes this activity.
 */
package com.selrivo.youpu.scheme;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.vote.VoteDetailActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.feed.FeedDetailActivity;
import com.selrivo.youpu.zhumu.ZhumuMeetingManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.dispatch.BaseProviderHandler;
import com.galnovex.chaoke.base.esn.dispatch.ProviderCallBack;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.ChatGroupQRcodeActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.zxing.QRCoderManager;
import com.galnovex.sns.im.zxing.entity.YYQrcodeInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 负责处理scheme的意图分发
 *
 */
public class SchemeRouter extends MFragmentActivity2 {

    /**
     * Starts true, so a restarted router closes itself; it is cleared when this router has to
     * launch MainActivity and when onNewIntent delivers another URI.
     */
    private boolean finishOnRestart = true;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The launching intent may carry no data; handleUri then just finishes.
        Intent intent = getIntent();
        Uri uri = intent.getData();
        handleUri(uri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing the flag here means a later onRestart will not finish the activity after this
        // redelivered link.
        finishOnRestart = false;
        Uri uri = intent.getData();
        handleUri(uri);
    }

    private void handleUri(Uri uri){
        // Runs before the path is parsed, so MainActivity is started before any target screen
        // below.
        boolean isMainActivitryRunning = isActivityRunning(MainActivity.class);

        //1.首先判断APP中的主界面是否已经打开
        if(!isMainActivitryRunning){
            finishOnRestart = false;
            //打开主界面
            Intent intentMainActivity = new Intent(this.context, MainActivity.class);
            startActivity(intentMainActivity);
        }

        //2.解析URI
        if(uri != null && StringUtil.isNotEmptyOrNull(uri.getPath())){
            String path = uri.getPath();

            // Maps the path to a code; getPath excludes the query, so "/feedDetail?id=5" gives 2.
            // An unmatched path keeps -1 and reaches the default branch, which shows a not-found
            // toast.
            byte type = -1;
            switch (path){
                case "/":
                    type = 0;
                    break;
                case "/meeting":
                    type = 1;
                    break;
                case "/feedDetail":
                    type = 2;
                    break;
                case "/voteDetail":
                    type = 3;
                    break;
                case "/imGroup":
                    type = 4;
                    break;
                case "/imTeam":
                    type = 5;
                    break;
                case "/logDetail":
                    type = 6;
                    break;
                case "/signBack":
                    type = 7;
                    break;
            }

            switch (type){
                case 0:
                    finish();
                    break;
                case 1:
                    //会议
                    String meetingNum = uri.getQueryParameter("id");
                    String mettingPasswd = uri.getQueryParameter("password");
                    if(StringUtil.isEmptyOrNull(mettingPasswd)) mettingPasswd = "";
                    ZhumuMeetingManager.getInstance().joinMeeting(meetingNum, mettingPasswd);
                    finish();
                    break;
                case 2:
                    //动态
                    String feedId = uri.getQueryParameter("id");
                    Intent intentFeedDetail = new Intent(this.context, FeedDetailActivity.class);
                    // Integer.valueOf throws NumberFormatException for a null or non-numeric id
                    // such as "abc", so no detail screen opens, but the router still finishes.
                    try {
                        intentFeedDetail.putExtra("feed_id", Integer.valueOf(feedId));
                        startActivity(intentFeedDetail);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
                case 3:
                    //投票
                    String voteId = uri.getQueryParameter("id");
                    Intent intentVoteDetail = new Intent(this.context, VoteDetailActivity.class);
                    try {
                        intentVoteDetail.putExtra("vote_id", Integer.valueOf(voteId));
                        startActivity(intentVoteDetail);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
                case 4:
                case 5:
                    //加入群聊、加入团队
                    handleQrCodeUri(uri);
                    break;
                case 6:
                    //日志详情
                    String logId = uri.getQueryParameter("id");
                    Intent logIntent = new Intent(this, WebBrowserActivity.class);
                    logIntent.putExtra("extra_nav_hidden_right", true);
                    // The id is concatenated as received, next to the access token and the login
                    // info's sn, and the whole URL then goes through sortUrlWithKT with true.
                    String logUrl = EncryptUtil.sortUrlWithKT(ESNConstants.DIARY_DETAIL_URL + "?token="
                            + UserInfoManager.getInstance().getAccessToken() + "&id=" + logId + "&sn=" + UserInfoManager
                            .getInstance().getLoginInfo().getSn(), true);
                    logIntent.putExtra("url", logUrl);
                    startActivity(logIntent);
                    finish();
                    break;
                case 7:
                    //租户实名认证
                    String realnameUrl = uri.getQueryParameter("realnameUrl");
                    String decode_url = "";
                    try {
                        //参数中的地址经过URL编码，先解码
                        decode_url = realnameUrl == null ? "" : URLDecoder.decode(realnameUrl, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if(!TextUtils.isEmpty(decode_url)) {
                        Intent realNameIntent = new Intent(this, WebBrowserActivity.class);
                        realNameIntent.putExtra("url", decode_url);
                        // NEW_TASK starts the browser in a new task.
                        realNameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(realNameIntent);
                    }
                    finish();
                    break;
                default:
                    ToastUtil.showToast(context, getString(R.string.scheme_path_not_found));
                    finish();
                    break;
            }
        }else{
            finish();
        }
    }

    /**
     * 处理二维码加入群聊及加入团队
     */
    private void handleQrCodeUri(final Uri uri){
        // The progress dialog stays up until a callback dismisses it, and this method itself never
        // finishes the activity; each callback posts its work through runOnUiThread before
        // touching the UI.
        showProgressDialog("");
        String qrcodeId = uri.getQueryParameter("qrid");
        QRCoderManager.getInstance().getQRCodeInfo(qrcodeId, new YYIMCallBack() {

            // A helper on the anonymous callback, not an override. When the user already joined
            // and the path is /imTeam in a space other than the current one, it switches space
            // first and opens the chat only on success. A failed switch finishes. Any other joined
            // case opens the chat at once, and a not-joined case shows the scan-result screen with
            // the info.
            public void handleQrCodeInfo(final YYQrcodeInfo info){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Copies the qrid from the URI onto the returned info before it is used or
                        // passed on.
                        info.setQrid(uri.getQueryParameter("qrid"));
                        if(info.isJoined()){
                            int zId = JUMPHelper.getQzid(info.getId());
                            if(uri.getPath().equals("/imTeam") && zId != UserInfoManager.getInstance().getQzId()){
                                BaseProviderHandler.getInstance().getBaseProvider().switchSpace(zId, new ProviderCallBack() {
                                    @Override
                                    public void onSucess(Object o) {
                                        openGroupChat(info.getId(), "groupchat");
                                    }
                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        finish();
                                    }
                                });
                            }else{
                                openGroupChat(info.getId(), "groupchat");
                            }
                        }else{
                            Intent intent = new Intent(context, ChatGroupQRcodeActivity.class);
                            intent.putExtra("SHOW_MARK", "CHAT_GROUP_SCAN_RESULT");
                            intent.putExtra("QRCODE_INFO", info);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object o) {
                handleQrCodeInfo((YYQrcodeInfo)o);
            }

            @Override
            public void onError(final int errorCode, String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // The error screen receives the numeric errorCode under the ERROR_MSG
                        // extra.
                        Intent intent = new Intent(context, ChatGroupQRcodeActivity.class);
                        intent.putExtra("SHOW_MARK", "CHAT_GROUP_ERROR_RESULT");
                        intent.putExtra("ERROR_MSG", errorCode);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 打开群聊
     */
    private void openGroupChat(String id, String sessionType){
        // With CLEAR_TOP, if a ChatActivity is already in the task, the activities above it are
        // closed; finish() then also closes this router.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", id);
        intent.putExtra("EXTRA_CHAT_GROUP_TYPE", sessionType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 判断指定Activity是否为运行中任务的根Activity
     * @param activityClass 要检查的Activity
     * @return 是否在运行
     */
    private boolean isActivityRunning(Class<?> activityClass) {
        // Returns false when the class resolves to no component. Otherwise it scans up to 10 tasks
        // from getRunningTasks and matches only each task's base (root) activity, so an instance
        // higher in a task does not count.
        boolean isRunning = false;
        Intent activityIntent = new Intent(this, activityClass);
        ComponentName activityName = activityIntent.resolveActivity(getPackageManager());
        if (activityName != null) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.baseActivity.equals(activityName)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Skipped whenever finishOnRestart was cleared in handleUri or onNewIntent.
        if(finishOnRestart){
            finish();
        }
    }
}
