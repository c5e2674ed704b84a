/*
 * Records an MP3 voice clip in a panel on the host page and returns it to the web page as Base64.
 * handle asks for the RECORD_AUDIO permission, and once it is granted showRecordPanel wires the
 * fragment's panel views to a VoicePanelListener and a fresh RecordHandler. RecordHandler reacts
 * to integer message codes by starting, pausing and stopping the Mp3Recorder. The shared
 * isPendingSend and isCancelled flags decide what happens to each finished file: kept for play and
 * send, deleted, or sent at once. release tears down the recorder, the send thread and any queued
 * messages.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.media.audio.record.mp3.Mp3Recorder;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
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
    private VoicePanelView voicePanel;
    private LinearLayout panelLayout;
    private VoicePanelListener panelListener;
    private Handler recordHandler;
    /**
     * Set by code 33 so that the next file handled by code 9 is tagged on the play and send
     * buttons instead of being sent. While it is true, resetRecordState also leaves the panel
     * state alone.
     */
    private boolean isPendingSend = false;
    /**
     * Set by code 23 and by release so that code 9 deletes a file that finishes afterwards.
     */
    private boolean isCancelled = false;
    /**
     * Maps a recorded file's name to the panelListener.getTime() value when code 9 handled it;
     * code 32 reads it back to check the length before sending.
     */
    private HashMap<String, Integer> durationByFile = new HashMap<>();

    public VoiceRecordBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView view, JSONObject jsonObject) {
        // With no view, host activity or fragment, the request is dropped with no response. The
        // cast needs the host to be an MFragmentActivity.
        if (view != null && view.getHostActivity() != null && view.getHostFragment() != null) {
            // 检查权限
            ((MFragmentActivity) view.getHostActivity()).requestPermission(
                    20,
                    new String[]{"android.permission.RECORD_AUDIO"},
                    new PermissionCallBack() {
                        @Override
                        public void permissionResult(String[] permission, String[] deniedPermissions) {
                            // Goes by the granted array being non-empty, and otherwise answers
                            // 405. The denied array is not consulted.
                            if (permission != null && permission.length > 0) {
                                showRecordPanel(view);
                            } else {
                                respond("405", null, null);
                            }
                        }
                    });
        }
    }

    private void showRecordPanel(WebBrowserView view) {
        // Both views are looked up in the host fragment's layout, so that layout must contain
        // voice_panel and ll_voice_panel.
        voicePanel = (VoicePanelView) view.getHostFragment().getView().findViewById(R.id.voice_panel);
        panelLayout = (LinearLayout) view.getHostFragment().getView().findViewById(R.id.ll_voice_panel);
        // Each time the panel is shown, a new handler replaces the old one; release reaches only
        // the latest.
        recordHandler = new RecordHandler(view);
        panelListener = new VoicePanelListener(voicePanel, view.getHostActivity(), recordHandler);
        voicePanel.setClickListener(panelListener);
        voicePanel.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.VISIBLE);
    }

    private void sendRecordedFile(String file) {
        panelLayout.setVisibility(View.GONE);
        Jmodel jmodel = new Jmodel();
        try {
            // The whole file is read into memory and encoded; any failure while reading produces a
            // Jmodel with error code "-1" instead of data.
            String encodedFile = Base64Utils.encode(FileUtil.getBytesFromFile(new File(file)));
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("bytes", encodedFile);
            jmodel.setData(data);
        } catch (Exception e) {
            jmodel.setError_code("-1");
            jmodel.setError_description("回传录音失败");
        }
        if (callback != null) {
            callback.callback(GsonUtils.toJson(jmodel));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean isBlocking() {
        return super.isBlocking();
    }

    @Override
    public void release() {
        // instanceof is false while recordHandler is null, so release does nothing before the
        // panel has been shown.
        if (recordHandler instanceof RecordHandler) {
            RecordHandler handler = (RecordHandler) recordHandler;
            isPendingSend = false;
            // Leaves the flags as a cancel would, which is the state that makes code 9 delete its
            // file.
            isCancelled = true;
            // Passing null removes every queued message and posted runnable of this handler.
            handler.removeCallbacksAndMessages(null);
            if (handler.recorder != null) {
                handler.recorder.stopRecording();
                handler.recorder = null;
            }
            if (handler.sendThread != null) {
                handler.sendThread.stopThread();
                handler.sendThread = null;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    public class RecordHandler extends Handler {
        Mp3Recorder recorder;
        private String filePath = null;
        SendMsgThread sendThread;
        long startTime;

        /**
         * Held weakly so queued messages do not keep the view alive; handleMessage ignores
         * messages once the view is gone or has no host activity.
         */
        WeakReference<WebBrowserView> contextRef;

        public RecordHandler(WebBrowserView context) {
            contextRef = new WeakReference<WebBrowserView>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            WebBrowserView webBrowserView = contextRef.get();
            if (webBrowserView == null) {
                return;
            }
            // The host is cast to WebBrowserActivity, which supplies dismissProgressDialog for
            // code 9.
            WebBrowserActivity activity = (WebBrowserActivity) webBrowserView.getHostActivity();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    panelListener.startTimer(activity, filePath);
                    break;
                // Code 1 ends the 300 ms repeat that code 18 keeps posting.
                case 1:
                    removeMessages(18);
                    break;
                case 16:
                    // Code 16 drops its own queued copies before the start check. Because of
                    // integer division the real threshold is 2000 ms: 1999 ms gives 1 and is
                    // refused, while 2000 ms gives 2 and passes. startTime starts at 0, so the
                    // first attempt passes.
                    removeMessages(16);
                    // start a new recording only if the previous one began more than a second ago
                    if ((System.currentTimeMillis() - startTime) / 1000 > 1) {
                        if (recorder != null) {
                            recorder.stopRecording();
                            recorder = null;
                        }
                        filePath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_ALARMS)
                                + File.separator + Util.createFileName(16) + ".mp3";
                        recorder = new Mp3Recorder(filePath, 8000);
                        recorder.setHandler(this);
                        recorder.start();
                    } else {
                        ToastUtil.showToast(activity, R.string.record_later);
                        resetRecordState();
                    }
                    // startTime is refreshed even when the start was refused, so each early press
                    // restarts the wait.
                    startTime = System.currentTimeMillis();
                    break;
                case 17:
                    // Code 17 stops the recorder with both flags cleared and keeps the recorder
                    // field. A later code 9 for that file then takes the branch that sends it if
                    // it is long enough.
                    isPendingSend = false;
                    isCancelled = false;
                    removeCallbacks(panelListener.runnable);
                    panelListener.runnable = null;
                    removeMessages(16);
                    if (recorder != null) {
                        recorder.stopRecording();
                    }
                    break;
                case 18:
                    sendEmptyMessageDelayed(18, 300);
                    break;
                case 32:
                    isPendingSend = false;
                    isCancelled = false;
                    // obj carries the file path; an empty one shows a toast and returns the panel
                    // to IDLE.
                    String recordedPath = (String) msg.obj;
                    if (TextUtils.isEmpty(recordedPath)) {
                        ToastUtil.showToast(activity, R.string.record_later);
                        voicePanel.setState(VoicePanelView.STATE.IDLE);
                        return;
                    }
                    int storedTime = durationByFile.get(new File(recordedPath).getName());
                    int musicLength = Util.getMusicLength(activity, recordedPath);
                    // Both checks must pass: a stored getTime value of at least 1 and a
                    // Util.getMusicLength result above 1000. For example, stored 1 with length
                    // 1200 is sent, while length 1000 is not.
                    if (storedTime >= 1 && musicLength > 1000) {
                        sendRecordedFile(recordedPath);
                    } else {
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                    }
                    break;
                case 33:
                    // Below 1 on getTime, the clip is dropped through onCancleSend. Otherwise the
                    // panel pauses and shows getTime()*1000 as milliseconds (5 becomes 5000), and
                    // isPendingSend makes code 9 keep the file.
                    if (panelListener.getTime() >= 1) {
                        voicePanel.setState(VoicePanelView.STATE.PAUSE);
                        int mins = panelListener.getTime() * 1000;
                        voicePanel.setTime(Util.convertMilliSecondToMinute2(mins));
                        isPendingSend = true;
                        isCancelled = false;
                        removeCallbacks(panelListener.runnable);
                        removeMessages(16);
                        if (recorder != null) {
                            recorder.stopRecording();
                        }
                    } else {
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                        resetRecordState();
                        panelListener.onCancleSend();
                    }
                    break;
                case 9:
                    activity.dismissProgressDialog();
                    resetRecordState();
                    String path = (String) msg.obj;
                    // Stored under the bare file name, so code 32 finds it from any path ending in
                    // that name.
                    durationByFile.put(new File(path).getName(), panelListener.getTime());
                    // The flags choose the outcome. A pending send tags both buttons with path and
                    // time, and a cancel deletes the file. With neither flag set, the file is sent
                    // when getTime is at least 1 and the length is above 1000.
                    if (isPendingSend) {
                        View playView = voicePanel.getPlayBtn();
                        View sendButton = voicePanel.getSendBtn();
                        if (playView != null) {
                            playView.setTag(R.id.voice_path, path);
                            playView.setTag(R.id.voice_time, panelListener.getTime());
                        }
                        if (sendButton != null) {
                            sendButton.setTag(R.id.voice_path, path);
                            sendButton.setTag(R.id.voice_time, panelListener.getTime());
                        }
                    } else if (isCancelled) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        int len = Util.getMusicLength(activity, path);
                        if (panelListener.getTime() < 1 || len <= 1000) {
                            ToastUtil.showToast(activity, R.string.record_short_tip);
                            voicePanel.setState(VoicePanelView.STATE.IDLE);
                        } else {
                            sendRecordedFile(path);
                        }
                    }
                    break;
                case 4:
                    resetRecordState();
                    ToastUtil.showToast(activity, R.string.record_no_permission);
                    voicePanel.setState(VoicePanelView.STATE.IDLE);
                    break;
                case 24:
                    // arg1 is formatted as the displayed time text and arg2 goes to
                    // updateProgress.
                    int volume = msg.arg1;
                    int time = msg.arg2;
                    voicePanel.setTime(Util.convertMilliSecondToMinute2(volume));
                    voicePanel.updateProgress(time);
                    break;
                case 25:
                    int len = msg.arg1;
                    voicePanel.setTime(Util.convertMilliSecondToMinute2(len));
                    voicePanel.setState(VoicePanelView.STATE.PAUSE);
                    break;
                case 21:
                    // Codes 21 and 20 resume and pause the current recorder.
                    recorder.setPaused(false);
                    break;
                case 20:
                    recorder.setPaused(true);
                    break;
                case 23:
                    removeCallbacks(panelListener.runnable);
                    removeMessages(16);
                    isPendingSend = false;
                    // Code 23 cancels: isCancelled makes code 9 delete the file once the recorder
                    // hands it over.
                    isCancelled = true;
                    if (recorder != null) {
                        recorder.stopRecording();
                    }
                    resetRecordState();
                    break;
                case 19:
                    // Only one SendMsgThread runs at a time; an existing one is stopped before the
                    // new one starts.
                    if (sendThread != null) {
                        sendThread.stopThread();
                        sendThread = null;
                    }
                    // A non-zero arg2 selects the file action with withFile true; arg1 and the
                    // list in obj go to the thread unchanged.
                    boolean withFile = msg.arg2 != 0;
                    sendThread = new SendMsgThread(msg.arg1,
                            withFile ? ESNConstants.RequestInterface.ACTION_SEND_FILE_MSG
                                    : ESNConstants.RequestInterface.ACTION_SEND_MSG, withFile, (List) msg.obj, this);
                    sendThread.start();
                    break;
                default:
                    break;
            }
        }

        public void resetRecordState() {
            removeCallbacks(panelListener.runnable);
            panelListener.runnable = null;
            // While a send is pending, the panel keeps the PAUSE state set by code 33 instead of
            // going back to IDLE.
            if (!isPendingSend) {
                voicePanel.setState(VoicePanelView.STATE.IDLE);
            }
        }
    }
}
