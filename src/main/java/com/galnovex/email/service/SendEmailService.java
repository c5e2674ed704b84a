/*
 * Sends one composed email in the background and records the outcome in the local mail database.
 * onStartCommand copies recipients, subject, summary and attachment paths from the intent and the
 * body from a static field in EmailTools. It then starts a worker thread for
 * MailHelper.sendHtmlEmail and shows an ongoing sending notification. The worker reports success
 * or failure back to the main-thread handler, which replaces the notification and calls sava2DB
 * with type 4 or 5. Tapping a notification broadcasts CLEAR_NOTI_ACTION, and the registered
 * receiver then cancels the notification and stops the service.
 */
package com.galnovex.email.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.email.R;
import com.galnovex.email.bean.AllEmailEvent;
import com.galnovex.email.bean.EventUpdateDB;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.bean.MailInfo;
import com.galnovex.email.db.EmailTable;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.utils.EmailContactUtil;
import com.galnovex.email.utils.EmailTools;
import com.galnovex.email.utils.MailHelper;
import com.galnovex.email.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @task 发送邮件服务
 */
public class SendEmailService extends Service {
    /**
     * Action of the notification's content PendingIntent; the receiver registered in onCreate
     * listens for it.
     */
    public static final String CLEAR_NOTI_ACTION = "clear_notification_action";
    /**
     * Last start intent, read by sava2DB for MESSAGE_ID; it is restored for each send before that
     * send's result is handled.
     */
    private Intent mIntent;
    private EmailBroadcastReceiver broadcastReceiver;
    private List<String> attachmentPaths;
    private String[] mailTo, mailCc;
    private String mailSubject, mailContent, mailSummary;
    private NotificationManager messageNotificatioManager;
    /**
     * True on SDK 21 and above, where notification visibility can be set.
     */
    private boolean isLOLLIPOP = android.os.Build.VERSION.SDK_INT >= 21;
    /**
     * Created when the service is constructed, so it runs on the main thread. Both cases reuse
     * notification id 1, so the result replaces the sending notification. Only success posts
     * AllEmailEvent, but both cases save the mail, which also posts EventUpdateDB.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 发送成功
                    messageNotificatioManager.cancelAll();
                    messageNotificatioManager.notify(1, getNotification(getResources().getString(R.string.email_send_success), false));
                    sava2DB(4);
                    EventBus.getDefault().post(new AllEmailEvent());
                    break;
                case 0:// 发送失败
                    messageNotificatioManager.cancelAll();
                    messageNotificatioManager.notify(1, getNotification(getResources().getString(R.string.email_send_failed), false));
                    sava2DB(5);
                    break;
            }
        }

        ;
    };

    public class EmailBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CLEAR_NOTI_ACTION.equals(intent.getAction().toString())) {
                // Cancels notification id 1 and stops the service.
                messageNotificatioManager.cancel(1);
                closeSevice();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastReceiver = new EmailBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLEAR_NOTI_ACTION);
        // Registered for the service's lifetime and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mIntent = intent;
        messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // With a null intent, the fields keep the values from the previous start, so such a start
        // sends those values again.
        if (intent != null) {
            attachmentPaths = intent.getStringArrayListExtra("ATTACHMENT_PATHS");
            mailTo = intent.getStringArrayExtra("TO");
            mailCc = intent.getStringArrayExtra("CC");
            mailSubject = intent.getStringExtra("SUBJECT");
            // The body is read from a static field and cleared right after, so a later start that
            // sets no new content gets null rather than the previous body.
            mailContent = EmailTools.sendEmailServicEmailContent;
            EmailTools.sendEmailServicEmailContent = null;
            mailSummary = intent.getStringExtra("SUMMARY");
        }

        // Snapshot of the fields for this send, because a later start may overwrite the fields
        // before this send finishes.
        final Intent sendIntent = mIntent;
        final List<String> sendPaths = attachmentPaths;
        final String[] sendTo = mailTo, sendCc = mailCc;
        final String sendSubject = mailSubject, sendContent = mailContent, sendSummary = mailSummary;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int what;
                try {
                    MailHelper.getInstance().sendHtmlEmail(sendPaths, sendTo, sendCc, sendSubject, sendContent);
                    what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    what = 0;
                }
                final int result = what;
                // The result is handled on the main thread. The fields are restored from the
                // snapshot and handleMessage is called directly rather than queued, so sava2DB
                // reads this send's values and no other start command can run in between.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIntent = sendIntent;
                        attachmentPaths = sendPaths;
                        mailTo = sendTo;
                        mailCc = sendCc;
                        mailSubject = sendSubject;
                        mailContent = sendContent;
                        mailSummary = sendSummary;
                        handler.handleMessage(handler.obtainMessage(result));
                    }
                });
            }
        }).start();

        // Main-thread callbacks cannot run before this method returns, so the sending notification
        // is always shown before the posted result replaces it.
        messageNotificatioManager.cancelAll();
        messageNotificatioManager.notify(1, getNotification("正在发送邮件...", true));
        return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
    }

    /**
     * Builds the notification for both states: an indeterminate progress bar while sending, and
     * default sound, vibration and lights for the result. Tapping it broadcasts CLEAR_NOTI_ACTION
     * through a PendingIntent with request code 0, so every notification shares the same
     * broadcast.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Notification getNotification(String desc, boolean isSending) {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                .setTicker(desc).setContentText(desc).setSmallIcon(R.drawable.logo_new_email);
        if (isSending)
            builder.setProgress(100, 100, true);
        Intent intent = new Intent();
        intent.setAction(CLEAR_NOTI_ACTION);
        builder.setContentIntent(PendingIntent.getBroadcast(this, 0, intent, 0));
        if (isLOLLIPOP)
            builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        Notification notification = builder.build();
        if (!isSending)
            notification.defaults = Notification.DEFAULT_ALL;// 让手机振动震动
        return notification;
    }

    private void closeSevice() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
    }

    /**
     * Stores the sent (4) or failed (5) mail. With a MESSAGE_ID extra, the existing record is
     * loaded: a record already of type 5 is updated in place, and any other is saved again under a
     * new id and a new message id. Without that extra, a fresh record is created as read, not new
     * and HTML. Nothing is stored when the start intent is null, the record is missing, or no last
     * id can be read.
     */
    private void sava2DB(int type) {
        EmailTable email;
        String messageId;
        if (mIntent == null)
            return;

        messageId = mIntent.getStringExtra("MESSAGE_ID");
        email = new EmailTable();
        if (!StringUtils.isNullOrEmpty(messageId)) {
            email = MailDBHelper.getInstance().getEmailById(messageId);
            if (email == null) return;
            // Clearing messageId sends the copied record to saveEmail below instead of an update.
            if (5 != email.getType()) { // 非发送失败的邮件另存为一条新记录
                email = copyEmail(email);
                messageId = "";
            }
        } else {
            email.setReaded(true);
            email.setNews(false);
            email.setHtml(true);
            if (MailApp.info == null)
                MailApp.info = new MailInfo(ESNBaseApplication.getContext());
        }

        if (email == null)
            return;


        email.setFromUser(MailApp.info.getUserName());
        email.setFromAddress(MailApp.info.getFromAddress());
        if (mailTo != null && mailTo.length > 0) {
            String tmpAddr = EmailContactUtil.array2String(mailTo);
            // For a failed send, the recipient list also replaces the sender name.
            if (type == 5)
                email.setFromUser(tmpAddr);
            email.setToAddress(tmpAddr);
            email.setToUser(tmpAddr);
        }
        if (mailCc != null && mailCc.length > 0) {
            email.setCopyAddress(EmailContactUtil.array2String(mailCc));
        }
        if (attachmentPaths != null && attachmentPaths.size() > 0) {
            email.setAttachment(true);
            email.setAttachMent(EmailContactUtil.list2String(attachmentPaths));
        }

        if (!StringUtils.isNullOrEmpty(mailSubject))
            email.setSubject(mailSubject);
        if (!StringUtils.isNullOrEmpty(mailContent))
            email.setContent(mailContent);
        if (!StringUtils.isNullOrEmpty(mailSummary))
            email.setSummary(mailSummary);
        email.setType(type);
        email.setSendDate(System.currentTimeMillis());
        // One timestamp feeds both the send date and, for new records, the message id; a sendTime
        // of 12345 gives messageId "12345".
        long sendTime = System.currentTimeMillis();
        email.setSendDate(sendTime); //设置邮件发送时间相同

        // A non-empty messageId here can only mean an existing failed record, which is updated;
        // otherwise the record is inserted.
        if (!StringUtils.isNullOrEmpty(messageId)) {
            MailDBHelper.getInstance().updateEmialTable(email);
        } else {
            email.setMessageId(sendTime + "");
            MailDBHelper.getInstance().saveEmail(email);
        }

        EventBus.getDefault().post(new EventUpdateDB(true));
    }

    // 以新的ID复制一份邮件记录，无法获取最后ID时返回null
    private EmailTable copyEmail(EmailTable email) {
        // Changes the id of the loaded object itself rather than building a new one; with a last
        // id of 41, the record gets id 42.
        int lastId = MailDBHelper.getInstance().getLastEmailTableId();
        if (lastId == -1)
            return null;
        ++lastId;
        email.setId(lastId);
        return email;
    }
}
