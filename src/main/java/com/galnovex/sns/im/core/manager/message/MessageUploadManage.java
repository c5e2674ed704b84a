/*
 * Runs resource uploads for messages one after another on a single daemon worker thread. upload
 * wraps a message and its callback in a MessageUpload and offers it to a queue bounded at 100. The
 * worker takes jobs in order and builds UploadFileParams from the chat type and group kind. It
 * hands the local file to MessageResUploadTask, whose callback is translated into the caller's
 * YYIMCallBack. getInstance creates the manager and starts its thread once; shunDown stops it and
 * clears the singleton.
 */
package com.galnovex.sns.im.core.manager.message;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.file.UploadFileParams;
import com.galnovex.sns.im.exception.YYIMException;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * <pre>
 *     上传队列管理
 * </pre>
 */

public class MessageUploadManage {
    // 上传队列
    public static final int MAX_UPLOAD_SIZE = 100;
    public static final String TAG = MessageUploadManage.class.getSimpleName();

    // 单例模式
    private static volatile MessageUploadManage instance;

    /**
     * 待上传资源
     */
    private ArrayBlockingQueue<Runnable> queue =
            new ArrayBlockingQueue<Runnable>(MAX_UPLOAD_SIZE);

    /**
     * 是否停止获取新任务
     */
    private volatile boolean done = false;

    // 资源上传接口
    private MessageResUploadTask resUploadTask;

    /**
     * 上传线程
     */
    private Thread executeThread = new Thread("MessageUploadManage") {
        @Override
        public void run() {
            executeUpload(this);
        }
    };

    /**
     * startUp is called only when the instance is created. A manager that was shut down is not
     * restarted; the next getInstance builds a new one with its own queue and thread.
     */
    public static MessageUploadManage getInstance() {
        if (instance == null) {
            synchronized (MessageUploadManage.class) {
                if (instance == null) {
                    instance = new MessageUploadManage();
                    instance.startUp();
                }
            }
        }
        return instance;
    }

    private MessageUploadManage() {
        resUploadTask = new MessageResUploadTask();
        executeThread.setDaemon(true);
    }

    /**
     * Does not check whether the manager was shut down. A job rejected by a full queue is dropped
     * without calling the callback.
     */
    public void upload(YYMessage yyMessage, YYIMCallBack<String> yyimCallBack) {
        MessageUpload messageUpload = new MessageUpload(yyMessage,yyimCallBack);
        addRunnable(messageUpload);
    }

    public boolean addRunnable(Runnable runnable) {
        if (!queue.offer(runnable)) {
            //TODO 可以让用户知道上传队列满了
            YYIMLogger.d(TAG, "消息到达最大限制数量"+MAX_UPLOAD_SIZE);
            return false;
        }
        return true;
    }

    /**
     * The worker, interrupted out of take, finds done set and leaves its loop. Jobs still in the
     * queue are not run.
     */
    public void shunDown() {
        done = true;
        executeThread.interrupt();
        instance = null;
    }

    public boolean isShunDown() {
        return done;
    }

    public void startUp() {
        executeThread.start();
    }


    /**
     * 依次执行上传任务
     */
    private void executeUpload(Thread thread) {
        // A worker stops once done is set or it is no longer the current executeThread.
        while (!isShunDown() && executeThread == thread) {
            Runnable messageSend = nextUpload();
            if (messageSend != null) {
                try {
                    messageSend.run();
                } catch (RuntimeException e) {
                    YYIMLogger.d(TAG, e);
                }
            }

        }
    }

    /**
     * 等待上传任务
     */
    private Runnable nextUpload() {
        if (isShunDown()) {
            return null;
        }
        Runnable runnable = null;
        try {
            runnable = queue.take();

        } catch (InterruptedException ie) {
            YYIMLogger.d(TAG, ie);
        }
        return runnable;
    }

    /**
     * Message上传
     */
    private class MessageUpload implements Runnable {

        YYMessage yyMessage;
        YYIMCallBack<String> yyimCallBack;

        public MessageUpload(YYMessage yyMessage, YYIMCallBack<String> yyimCallBack) {
            this.yyMessage = yyMessage;
            this.yyimCallBack = yyimCallBack;
        }

        @Override
        public void run() {
            // A null local path makes new File throw a NullPointerException. executeUpload catches
            // and logs it, and the callback is never reached.
            YYMessageContent chatContent = yyMessage.getChatContent();
            String res_local = yyMessage.getRes_local();
            File file = new File(res_local);
            //根据yyMessage类型上传资源，可能需要编写一个调度类
            UploadFileParams params = new UploadFileParams();
            params.isBind = 1;
            // Bind parameters follow the chat type. Single chats use bindType 5. Team groups use
            // 2, are not bound, and send the qz id and team id. Scene groups use 4 with the apply
            // id. Other groups use 6. Public accounts use 7. Any other chat type keeps only isBind
            // 1.
            if (TextUtils.equals(yyMessage.getChat_type(), "chat")) {
                // 单聊
                params.bindType = 5;
                params.isBind = 1;
                params.downloadType = 1;
                params.fromId = yyMessage.getToId();
            }else if(TextUtils.equals(yyMessage.getChat_type(),"groupchat")){
                if (JUMPHelper.isTeamChatGroup(yyMessage.getChatGroupId())) {
                    params.isBind = 0;
                    params.downloadType = 0;
                    params.fromId = String.valueOf(JUMPHelper.getTeamId(yyMessage.getToId()));
                    params.bindType = 2;
                    params.setQzId(JUMPHelper.getQzid(yyMessage.getChatGroupId()));
                    params.setGid(JUMPHelper.getTeamId(yyMessage.getToId()));
                } else if (JUMPHelper.isSenceGroup(yyMessage.getChatGroupId())) {
                    params.isBind = 0;
                    params.downloadType = 1;
                    params.fromId = JUMPHelper.getSgroupApplyId(yyMessage.getToId());
                    params.bindType = 4;
                    params.setQzId(JUMPHelper.getQzid(yyMessage.getChatGroupId()));
                } else {
                    params.isBind = 1;
                    params.downloadType = 1;
                    params.fromId = yyMessage.getToId();
                    params.bindType = 6;
                }
            }else if (TextUtils.equals(yyMessage.getChat_type(), "pubaccountchat")){
                params.bindType = 7;
                params.isBind = 0;
                params.downloadType = 0;
                params.fromId = yyMessage.getToId();
            }

            params.downloadType = 1;

            // The fourth argument is true when getOriginal() returns 0 and false otherwise. Any
            // other media type than those mapped below is sent as doc.
            resUploadTask.upload(file, "", getMessageMediaType(yyMessage),
                    chatContent.getOriginal() != 0 ? false : true, params,
                    new ResHttpCallBack.ResUploadCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            if (yyimCallBack != null) {
                                yyimCallBack.onSuccess(result);
                            }
                        }

                        @Override
                        public void onFailure(Request request, Throwable e) {
                            if (yyimCallBack != null) {
                                // Errno 1100 is passed on with the exception's message, and any
                                // other failure becomes code 2001 with a fixed text. Nothing is
                                // reported when no callback was given.
                                if (e instanceof YYIMException && ((YYIMException) e).getErrno() == 1100) {
                                    yyimCallBack.onError(1100,e.getMessage());
                                } else {
                                    yyimCallBack.onError(2001, "上传失败");
                                }
                            }
                        }

                        @Override
                        public void onProgress(int current, int total) {

                        }
                    });


        }
    }

    /**
     * 转换Message转换type
     */
    private MessageResUploadTask.MediaType getMessageMediaType(YYMessage yyMessage){
        // Type 8 maps to image and 64 to file. Type 10 becomes video or micVideo depending on
        // isVideo. Every other type, for example 4, maps to doc.
        switch (yyMessage.getType()){
            case 8:
                return MessageResUploadTask.MediaType.image;//typeImage
            case 10:
                if (yyMessage.getChatContent().isVideo()) {
                    return MessageResUploadTask.MediaType.video;
                } else {
                    return MessageResUploadTask.MediaType.micVideo;
                }
            case 64:
                return MessageResUploadTask.MediaType.file;//typeFile
            default:
                //文档类型
                return MessageResUploadTask.MediaType.doc;
        }

    }


}
