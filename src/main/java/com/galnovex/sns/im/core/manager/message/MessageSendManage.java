/*
 * Runs message send and resend jobs one at a time on a single daemon worker thread. send and
 * resend restart the worker if it was shut down, wrap their arguments in a Runnable and offer it
 * to a queue bounded at 100. The worker takes jobs in order, picks a MessageSender by content type
 * through createMessageSender, and calls send or resend. shunDown stops the worker and clears the
 * singleton, so a later getInstance builds a fresh manager with an empty queue.
 */
package com.galnovex.sns.im.core.manager.message;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.MessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.CustomMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.RedPacketMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.ShareMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.TextMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.VoipMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.AudioMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.FileMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.ImageMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.LocationMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.MicVideoSender;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * <pre>
 *
 * TODO 需要修改
 *
 *     相同发送内容，可以使用同个Task
 * </pre>
 */

public class MessageSendManage {
    // 上传队列
    public static final int MAX_UPLOAD_SIZE = 100;
    public static final String TAG = MessageSendManage.class.getSimpleName();

    // 单例模式
    private static volatile MessageSendManage instance;

    /**
     * 待上传资源
     */
    private ArrayBlockingQueue<Runnable> queue =
            new ArrayBlockingQueue<Runnable>(MAX_UPLOAD_SIZE);

    /**
     * 是否停止获取新任务
     */
    private volatile boolean done = false;

    /**
     * 上传线程
     */
    private volatile Thread executeThread = new Thread("MessageSendManage") {
        @Override
        public void run() {
            executeUpload(this);
        }
    };

    /**
     * Lazily creates the manager and starts its worker inside the class lock. Once instance is
     * set, the fast path returns it without touching the thread.
     */
    public static MessageSendManage getInstance() {
        if (instance == null) {
            synchronized (MessageSendManage.class) {
                if (instance == null) {
                    instance = new MessageSendManage();
                }
                instance.startUp();
            }
        }
        return instance;
    }

    private MessageSendManage() {
        executeThread.setDaemon(true);
    }

    /**
     * The return value of addRunnable is not checked. A job rejected by a full queue is dropped
     * and its callback is not invoked.
     */
    public void send(String chatGroupId, YYMessageContent content, String chatType,YYIMCallBack callBack) {
        if (isShunDown()) {
            startUp();
        }
        SendMessage sendMessage = new SendMessage(chatGroupId, content,chatType, callBack);
        addRunnable(sendMessage);
    }

    public void resend(YYMessage yyMessage, YYIMCallBack callBack) {
        if (isShunDown()) {
            startUp();
        }
        ResendMessage resendMessage = new ResendMessage(yyMessage, callBack);
        addRunnable(resendMessage);
    }

    /**
     * offer never blocks. It returns false, and the rejection is logged, when 100 jobs are already
     * waiting.
     */
    public boolean addRunnable(Runnable runnable) {
        if (!queue.offer(runnable)) {
            //TODO 可以让用户知道上传队列满了
            YYIMLogger.d(TAG, "消息到达最大限制数量" + MAX_UPLOAD_SIZE);
            return false;
        }
        return true;
    }

    /**
     * done is set before the interrupt, so the worker woken from take sees it and leaves its loop.
     * Jobs still queued stay unrun.
     */
    public void shunDown() {
        done = true;
        instance = null;
        executeThread.interrupt();
    }

    public boolean isShunDown() {
        return done;
    }

    /**
     * A shut-down or finished worker is replaced by a new thread; calling again while the worker
     * runs ends in the catch.
     */
    public void startUp() {
        try {
            // done is read before it is reset, so a restart after shunDown replaces the thread
            // even if the old worker is still busy with a job. The old worker then exits because
            // executeThread no longer refers to it.
            boolean wasShunDown = done;
            done = false;
            if (executeThread.getState() != Thread.State.NEW
                    && (wasShunDown || !executeThread.isAlive())) {
                executeThread = newExecuteThread();
            }
            executeThread.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private Thread newExecuteThread() {
        Thread thread = new Thread("MessageSendManage") {
            @Override
            public void run() {
                executeUpload(this);
            }
        };
        thread.setDaemon(true);
        return thread;
    }

    /**
     * 依次执行发送任务
     */
    private void executeUpload(Thread thread) {
        // Comparing executeThread with this worker makes a replaced worker stop after its current
        // job. Only the newest thread keeps draining the queue.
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
            // take blocks until a job arrives. An interrupt leaves runnable null, and the loop
            // re-checks done.
            runnable = queue.take();

        } catch (InterruptedException ie) {
            YYIMLogger.d(TAG, ie);
        }
        return runnable;
    }


    //---------------- 类型转换
    public static MessageSender createMessageSender(int type) {
        // Maps the numeric content type to a sender class, for example 8 to ImageMessageSender and
        // 64 to AudioMessageSender. Any code not listed falls back to CommMessageSender.
        switch (type) {
            case 2:
                return new TextMessageSender();
            case 8:
                return new ImageMessageSender();
            case 64:
                return new AudioMessageSender();
            case 4:
                return new FileMessageSender();
            case 10:
                return new MicVideoSender();
            case 256:
                return new ShareMessageSender();
            case 128:
                return new LocationMessageSender();
            case 2048:
                return new VoipMessageSender();
            case 9:
                return new RedPacketMessageSender();
            case 512:
                return new CustomMessageSender();
            default:
                return new CommMessageSender();
        }

    }

    /**
     * The sender is chosen on the worker thread when the job runs, using the content's type at
     * that moment.
     */
    private class SendMessage implements Runnable {

        private final String chatGroupId;
        private final YYMessageContent content;
        private final String chatType;
        private final YYIMCallBack ymCallBack;

        public SendMessage(String chatGroupId, YYMessageContent content, String chatType, YYIMCallBack ymCallBack) {
            this.chatGroupId = chatGroupId;
            this.content = content;
            this.chatType = chatType;
            this.ymCallBack = ymCallBack;
        }

        @Override
        public void run() {
            MessageSender messageSender = createMessageSender(content.getType());
            messageSender.send(chatGroupId, content,chatType,ymCallBack);
        }
    }


    /**
     * The sender is chosen from the stored message's type, and resend receives the whole message.
     */
    private class ResendMessage implements Runnable {
        private final YYMessage yyMessage;
        private final YYIMCallBack yyimCallBack;

        public ResendMessage(YYMessage yyMessage,  YYIMCallBack yyimCallBack) {
            this.yyMessage = yyMessage;
            this.yyimCallBack = yyimCallBack;
        }

        @Override
        public void run() {
            MessageSender messageSender = createMessageSender(yyMessage.getType());
            messageSender.resend( yyMessage, yyimCallBack);
        }
    }
}
