package com.galnovex.chaoke.base.esn.task;

import android.os.Handler;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次把 items 发给接口（分类 IM，方法为 requestInterface）：isFile 为 true 时每项是本地文件路径，以 file_upload
 * 上传，否则每项是文本，以 content 提交。每发完一项，把返回体（失败为 null）作为 obj、what 为构造时给出的 what
 * 发给 handler。stopThread 之后不再发送后面的项，也不再回调。
 */
public class SendMsgThread extends Thread {

    private final int what;
    private final ESNConstants.RequestInterface requestInterface;
    private final boolean isFile;
    private final List<String> items;
    private final Handler handler;
    private volatile boolean stopped;

    public SendMsgThread(int what, ESNConstants.RequestInterface requestInterface, boolean isFile, List items, Handler handler) {
        super("SendMsgThread");
        this.what = what;
        this.requestInterface = requestInterface;
        this.isFile = isFile;
        this.items = new ArrayList<String>();
        if (items != null) {
            for (Object item : items) {
                this.items.add(String.valueOf(item));
            }
        }
        this.handler = handler;
    }

    @Override
    public void run() {
        String url = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.IM, requestInterface, null);
        for (String item : items) {
            if (stopped) {
                return;
            }
            List<ExtraNameValuePair> params = new ArrayList<>();
            params.add(new ExtraNameValuePair(isFile ? "file_upload" : "content", item));
            String result = UrlManager.doMultiPost(url, params);
            if (stopped) {
                return;
            }
            handler.obtainMessage(what, result).sendToTarget();
        }
    }

    public void stopThread() {
        stopped = true;
        interrupt();
    }
}
