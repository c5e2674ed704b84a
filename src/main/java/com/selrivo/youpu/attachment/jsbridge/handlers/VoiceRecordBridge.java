/*
 * Records a voice clip for a web page and returns it as Base64. handle shows the voice panel in
 * the host fragment and links a VoicePanelListener with a VoiceRecordHandler. From then on,
 * recording steps arrive as messages on that handler, which starts, pauses, stops, cancels and
 * sends Mp3Recorder recordings. The sendAfterRecord and cancelled flags are shared by the outer
 * class and the handler. They decide what happens when the recorder reports a finished file: keep
 * it for playback or sending, delete it, or upload it at once. uploadVoiceFile hides the panel and
 * replies through the inherited callback, while release stops recording and sending.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.media.audio.record.mp3.Mp3Recorder;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.VoicePanelListener;
import com.galnovex.chaoke.base.esn.task.SendMsgThread;
import com.galnovex.chaoke.base.esn.util.Base64Utils;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.VoicePanelView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VoiceRecordBridge extends BaseJsHandler {


    /**
     * Found by R.id.voice_panel in the host fragment's view. handle shows it and uploadVoiceFile
     * hides it again.
     */
    private VoicePanelView voicePanel;

    private VoicePanelListener panelListener;
    /**
     * Holds a VoiceRecordHandler once handle has run. release acts only when it is one, so calling
     * release before handle does nothing.
     */
    private Handler handler;
    /**
     * Set by a stop (message 33) to keep the clip for later playback or sending. When message 9
     * reports the file, this flag is checked before cancelled.
     */
    private boolean sendAfterRecord = false;
    /**
     * Set by cancel (message 23) and by release, so that the file reported next by message 9 is
     * deleted instead of uploaded.
     */
    private boolean cancelled = false;

    // 缓存文件名、录制时间
    private HashMap<String, Integer> recordDurations = new HashMap<>();

    public VoiceRecordBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject params) {

        if (browser.getHostActivity() == null || browser.getHostFragment() == null) {
            return;
        }
        // The fragment's view must exist and contain the panel. Each handle call repeats the
        // lookup and replaces both the handler and the listener.
        voicePanel = (VoicePanelView) browser.getHostFragment().getView().findViewById(R.id.voice_panel);
        // The handler is created here with the no-argument constructor, so it is bound to the
        // looper of the thread that calls handle.
        handler = new VoiceRecordHandler(browser);
        panelListener = new VoicePanelListener(voicePanel, browser.getHostActivity(), handler);
        voicePanel.setClickListener(panelListener);
        voicePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isBlocking() {
        return super.isBlocking();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void release() {
        // Behaves like message 23 without touching the panel: pending messages are dropped, the
        // recorder and send thread are stopped and released, and cancelled=true makes any file
        // report that still arrives delete its file.
        if (handler instanceof VoiceRecordHandler) {
            VoiceRecordHandler recordHandler = (VoiceRecordHandler) handler;
            sendAfterRecord = false;
            cancelled = true;
            recordHandler.removeCallbacksAndMessages(null);
            if (recordHandler.recorder != null) {
                recordHandler.recorder.stopRecording();
                recordHandler.recorder = null;
            }
            if (recordHandler.sendThread != null) {
                recordHandler.sendThread.stopThread();
                recordHandler.sendThread = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void uploadVoiceFile(final String path) {
        voicePanel.setVisibility(View.GONE);
        Jmodel voiceModel = new Jmodel();
        try {
            // The whole file is read into memory and Base64-encoded into data.file_bytes. Any
            // failure instead sets error_code "-1" and a description, with no data.
            String byte_str = Base64Utils.encode(FileUtil.getBytesFromFile(new File(path)));
            HashMap<String, Object> data = new HashMap<>();
            data.put("file_bytes", byte_str);
            voiceModel.setData(data);
        } catch (Exception e) {
            voiceModel.setError_code("-1");
            voiceModel.setError_description("回传录音失败");
        }
        if (null != callback) {
            callback.callback(GsonUtils.toJson(voiceModel));
        }
    }


    /**
     * Owns the recorder and the send thread, and turns message codes into recording steps using
     * the outer class's flags, panel and listener.
     */
    public class VoiceRecordHandler extends android.os.Handler {

        /**
         * Weak, so a pending message does not keep the browser alive. Every message is ignored
         * once the browser is gone or has no host activity.
         */
        WeakReference<WebBrowserView> contextRef;
        /**
         * Path of the current recording. Message 16 chooses it, and message 0 passes it to the
         * listener's timer.
         */
        private String currentPath = null;
        SendMsgThread sendThread;
        Mp3Recorder recorder;
        /**
         * Wall-clock time of the last start request, used by message 16 to space out starts.
         */
        long lastStartTime;

        public VoiceRecordHandler(WebBrowserView context) {
            contextRef = new WeakReference<>(context);
        }


        @Override
        public void handleMessage(Message msg) {
            WebBrowserView browser = contextRef.get();
            if (browser == null) {
                return;
            }
            // The host activity must be a WebBrowserActivity, because message 9 calls its
            // dismissProgressDialog.
            WebBrowserActivity activity = (WebBrowserActivity) browser.getHostActivity();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 开始计时
                    panelListener.startTimer(activity,currentPath);
                    break;
                case 24: // 更新录制时间与进度
                    // arg1 is passed to the time formatter, and arg2 to the panel's progress bar.
                    int time = msg.arg1;
                    int progress = msg.arg2;
                    voicePanel.setTime(Util.convertMilliSecondToMinute2(time));
                    voicePanel.updateProgress(progress);
                    break;
                case 25: // 显示时间并进入暂停状态
                    int pausedTime = msg.arg1;
                    voicePanel.setTime(Util.convertMilliSecondToMinute2(pausedTime));
                    voicePanel.setState(VoicePanelView.STATE.PAUSE);
                    break;
                case 33: // 停止录音，保留录音待试听或发送
                    // usedTime is multiplied by 1000 before formatting. For example, 7 becomes
                    // 7000 for convertMilliSecondToMinute2.
                    int usedTime = panelListener.getTime();
                    // 录音按下未开始计时时，直接恢复
                    if (usedTime < 1) {
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                        resetRecordingState();
                        panelListener.onCancleSend();
                        break;
                    }
                    voicePanel.setState(VoicePanelView.STATE.PAUSE);
                    int totalTime = usedTime * 1000;
                    voicePanel.setTime(Util.convertMilliSecondToMinute2(totalTime));
                    // The flags are set before stopRecording. That way the file reported next on
                    // message 9 is kept, with play and send tags, instead of being uploaded or
                    // deleted.
                    sendAfterRecord = true;
                    cancelled = false;
                    // Dropping the timer runnable and any queued start (16) keeps a late start
                    // from opening a new recording after this stop.
                    removeCallbacks(panelListener.runnable);
                    removeMessages(16);
                    if (recorder != null) {
                        recorder.stopRecording();
                    }
                    break;
                case 16: // 开始录音，两次间隔需超过1秒
                    removeMessages(16);
                    // Whole seconds since the last start, truncated, so a start goes through only
                    // after at least 2 seconds. For example, 1999 ms gives 1 and is refused, while
                    // 2000 ms gives 2 and starts. On the first start lastStartTime is 0, so it
                    // passes.
                    long centerTime = (System.currentTimeMillis() - lastStartTime) / 1000;
                    if (centerTime > 1) {
                        // A recorder that is still running is stopped and dropped before a new
                        // path is made.
                        if (null != recorder) {
                            recorder.stopRecording();
                            recorder = null;
                        }
                        currentPath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_ALARMS) + File.separator + Util.createFileName(16) + ".mp3";
                        recorder = new Mp3Recorder(currentPath, 8000);
                        // The recorder is given this handler to post to.
                        recorder.setHandler(this);
                        recorder.start();
                    } else {
                        ToastUtil.showToast(activity, R.string.record_later);
                        resetRecordingState();
                    }
                    // Updated even when the start is refused, so rapid repeated taps keep being
                    // refused until a 2-second gap.
                    lastStartTime = System.currentTimeMillis();
                    break;
                case 9: // 录音文件已生成，路径在 obj 中
                    activity.dismissProgressDialog();
                    resetRecordingState();
                    String path = (String) msg.obj;
                    File file = new File(path);
                    // The listener's duration is saved under the file name, so message 32 can look
                    // it up when the same file is sent later.
                    recordDurations.put(file.getName(), panelListener.getTime());
                    // A kept clip takes priority over deletion. A stop that was neither kept nor
                    // cancelled uploads the file straight away.
                    if (sendAfterRecord) {
                        View playView = voicePanel.getPlayBtn();
                        View sendView = voicePanel.getSendBtn();
                        if (null != playView) {
                            playView.setTag(R.id.voice_path, path);
                            playView.setTag(R.id.voice_time, panelListener.getTime());
                        }
                        if (null != sendView) {
                            sendView.setTag(R.id.voice_path, path);
                            sendView.setTag(R.id.voice_time, panelListener.getTime());
                        }
                    } else if (cancelled) {
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        // A direct upload needs a listener time of at least 1 and a length from
                        // Util.getMusicLength above 1000. For example, 1000 is refused with the
                        // short-recording toast, and 1001 passes.
                        int coverTime = Util.getMusicLength(activity, path);
                        if (panelListener.getTime() < 1 || coverTime <= 1000) {
                            ToastUtil.showToast(activity, R.string.record_short_tip);
                            voicePanel.setState(VoicePanelView.STATE.IDLE);
                            break;
                        }
                        uploadVoiceFile(path);
                    }
                    break;
                case 1:
                    // Stops the repeating message 18 loop.
                    removeMessages(18);
                    break;
                case 18: // 每300ms重复一次
                    // Re-posts itself every 300 ms until message 1 removes it, and does nothing
                    // else on each tick.
                    sendEmptyMessageDelayed(18, 300L);
                    break;
                case 4: // 没有录音权限
                    resetRecordingState();
                    ToastUtil.showToast(activity, R.string.record_no_permission);
                    voicePanel.setState(VoicePanelView.STATE.IDLE);
                    break;
                case 23: // 取消录音
                    // Clearing sendAfterRecord and setting cancelled before the stop makes message
                    // 9 delete the file it reports next.
                    sendAfterRecord = false;
                    cancelled = true;
                    removeCallbacks(panelListener.runnable);
                    removeMessages(16);
                    if (recorder != null) {
                        recorder.stopRecording();
                    }
                    resetRecordingState();
                    break;
                case 17: // 结束录音并清除状态
                    sendAfterRecord = false;
                    cancelled = false;
                    removeCallbacks(panelListener.runnable);
                    // Both flags are cleared, so the file reported next by message 9 is uploaded
                    // at once if it is long enough. The listener's runnable is also dropped.
                    panelListener.runnable = null;
                    removeMessages(16);
                    if (recorder != null) {
                        recorder.stopRecording();
                    }
                    break;
                case 32: // 发送已录制的文件
                    sendAfterRecord = false;
                    cancelled = false;
                    String path1 = (String) msg.obj;
                    if (TextUtils.isEmpty(path1)) {
                        ToastUtil.showToast(activity, R.string.record_later);
                        voicePanel.setState(VoicePanelView.STATE.IDLE);
                        return;
                    }
                    // Reads the duration that message 9 saved under this file's name.
                    int count = recordDurations.get(new File(path1).getName());
                    int seconds = Util.getMusicLength(activity, path1);
                    // Uses the same thresholds as the direct upload in message 9.
                    if (count < 1 || seconds <= 1000) {
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                        return;
                    }
                    uploadVoiceFile(path1);
                    break;
                case 19: // 启动发送线程
                    if (null != sendThread) {
                        sendThread.stopThread();
                        sendThread = null;
                    }
                    // A previous thread is stopped first, so one runs at a time. arg1 is passed
                    // through; arg2 equal to 0 selects plain message sending, and any other value
                    // selects file sending with the boolean set to true. obj is the list to send.
                    sendThread = new SendMsgThread(
                            msg.arg1,
                            (msg.arg2 == 0) ? ESNConstants.RequestInterface.ACTION_SEND_MSG
                                    : ESNConstants.RequestInterface.ACTION_SEND_FILE_MSG,
                            (msg.arg2 == 0) ? false : true, (List) msg.obj,
                            this);
                    sendThread.start();
                    break;
                case 20: // 暂停录音
                    recorder.setPause(true);
                    break;
                case 21: // 继续录音
                    recorder.setPause(false);
                    break;
            }
        }

        /**
         * Clears the timer runnable and returns the panel to idle, unless a clip is being kept for
         * sending. For example, after message 33 sets PAUSE and sendAfterRecord, message 9 calls
         * this and the panel stays paused.
         */
        public void resetRecordingState() {
            removeCallbacks(panelListener.runnable);
            panelListener.runnable = null;
            if (!sendAfterRecord) {
                voicePanel.setState(VoicePanelView.STATE.IDLE);
            }
        }
    }

}
