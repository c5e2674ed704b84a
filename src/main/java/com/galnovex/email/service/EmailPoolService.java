/*
 * Periodically pulls the INBOX message list through MailHelper and stores it in the local mail
 * database in batches, along with a contact record for each sender. A Timer is started on each
 * start request and on every RefreshInBoxEvent; it runs at once and then every five minutes. Each
 * tick hands the fetch to a shared thread pool, so runs can overlap, and loadingCount counts them.
 * Each fetched message becomes an EmailTable and is passed in batches to saveEmail, which writes
 * the batch, posts EventUpdateDB for the first batch and signals the main-thread handler to post
 * AllEmailEvent. liveSevice, cleared in onDestroy, stops pending ticks and further saves.
 */
package com.galnovex.email.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.sun.mail.pop3.POP3Message;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.email.bean.AllEmailEvent;
import com.galnovex.email.bean.EventUpdateDB;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.bean.RefreshInBoxEvent;
import com.galnovex.email.custom.MailPersonInfoView;
import com.galnovex.email.db.EmailContact;
import com.galnovex.email.db.EmailTable;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.utils.EmailContactUtil;
import com.galnovex.email.utils.MailHelper;
import com.galnovex.email.utils.MessageUtil;
import com.galnovex.email.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 操作邮件的无线池服务类
 */
public class EmailPoolService extends Service {
    /**
     * Set to true on every start and cleared in onDestroy. Timer ticks and saveEmail check it, so
     * a fetch still running after destruction stops writing to the database.
     */
    private boolean liveSevice = true; // 服务是否存活
    private boolean isFirst = false;
    /**
     * Static so other classes can query it through isLoading() without a service instance. It is
     * only written together with loadingCount under the class lock, and volatile makes those
     * writes visible to readers that do not take the lock.
     */
    private static volatile boolean isLoading = false; // 判断是否正在获取邮件
    /**
     * Number of fetch runs currently in progress; overlapping runs keep isLoading true until the
     * last one finishes.
     */
    private static int loadingCount = 0;
    private String folderName = "INBOX";
    private int unReadCount = 0;
    /**
     * Batch size for saveEmail; the paging in invokeAllEmail shows how the first batch can be
     * smaller.
     */
    private int pageSize = 20;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Store store = null;
    private RefreshInBoxEvent freshEvent = null;

    /**
     * 5 * 60 * 1000 = 300000 ms between timer runs.
     */
    private static final int FreshEmailCycle = 5 * 60 * 1000; // 获取新邮件间隔
    /**
     * Runs on the thread that created the service. The refresh timestamp is attached only when
     * what is 2, the first page saved in a fetch run. freshEvent is cleared after every post, so one refresh event stamps at most one
     * AllEmailEvent.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AllEmailEvent mEvent = new AllEmailEvent();
            if (msg.what == 2 && freshEvent != null) {
                mEvent.setTimestamp(freshEvent.getRefreshTime());
            }

            EventBus.getDefault().post(mEvent);
            freshEvent = null;
        }
    };

    public void onCreate() {
        super.onCreate();
        isFirst = true;
        // Registration lets onEventMainThread receive RefreshInBoxEvent; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        liveSevice = true;
        // Each start request restarts the timer, so the first fetch happens at once and the
        // five-minute cycle is counted from now.
        startTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default implementation calls onStart, which is where the timer is actually started.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the timer does not stop a fetch already handed to the pool; that run sees
        // liveSevice false in saveEmail and discards its batches.
        liveSevice = false;
        if (mTimer != null)
            mTimer.cancel();
        if (mTimerTask != null)
            mTimerTask.cancel();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * EventBus calls this on the main thread. The event is kept so the handler can stamp the next
     * first-page AllEmailEvent with its refresh time, and restarting the timer triggers an
     * immediate fetch and resets the five-minute cycle.
     */
    public void onEventMainThread(RefreshInBoxEvent event) {
        freshEvent = event;
        startTask();
    }

    /**
     * 获取是否正在加载邮件信息
     *
     * @return
     */
    public static boolean isLoading() {
        // True while at least one fetch run is in progress in any instance.
        return isLoading;
    }

    private void startTask() {
        // The previous Timer and task are cancelled before new ones are created, so each instance
        // keeps only one periodic schedule. A cancelled Timer cannot be scheduled again, hence the
        // new Timer each time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Checked on the timer thread before each run, so no new fetch is queued after
                // onDestroy.
                if (!liveSevice) return;
                invokeAllEmail();
            }
        };
        mTimer.schedule(mTimerTask, 0, FreshEmailCycle);
    }

    private void invokeAllEmail() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The counter and the flag are updated together under the class lock, so
                // overlapping runs, even from different instances, leave isLoading consistent.
                synchronized (EmailPoolService.class) {
                    loadingCount++;
                    isLoading = true;
                }
                // The finally block always undoes the increment, even if getAllMail2 or a save
                // throws, so isLoading cannot stay true after a failure.
                try {
                List<EmailTable> emailTables = new ArrayList<EmailTable>();
                MLog.i("AESNMail", "EmailPool获取邮件开始");
                javax.mail.Message[] messages = MailHelper.getInstance().getAllMail2(folderName);
                if (messages != null && messages.length > 0) {
                    int pageNumber = 1;
                    // Walks the array from the highest index down to 0. A batch is saved each time
                    // i reaches a non-zero multiple of pageSize, and the rest is saved after the
                    // loop. With 45 messages, indices 44..40 (5 records) are saved as page 2,
                    // 39..20 as page 3, and 19..0 as page 4 after the loop. With exactly 20
                    // messages, everything is saved once as page 2.
                    for (int i = messages.length - 1; i >= 0; i--) {
                        MimeMessage mimessage = (MimeMessage) messages[i];
                        EmailTable email = new EmailTable();
                        // A null entry still adds an empty EmailTable, so every array slot
                        // produces one record.
                        if (mimessage != null) {
                            // An exception stops filling this record but does not skip it: fields
                            // set before the failure are kept and the record is still saved. A
                            // message without a From address fails this way at the array index.
                            try {
                                email.setNumber(mimessage.getMessageNumber());
                                email.setEmailUserName(MailApp.info.getFromAddress());
                                email.setMessageId(MessageUtil.getMessageID(mimessage.getMessageID()));
                                email.setFromAddress(((InternetAddress[]) mimessage.getFrom())[0].getAddress());
                                email.setFromUser(MessageUtil.getNickame(mimessage.getFrom(), mimessage.getContentType()));
                                email.setSubject(MessageUtil.getSubject(mimessage.getSubject(), mimessage.getContentType()));
                                parseToAddress(email, MessageUtil.getMailAddress(mimessage, "TO"));
                                parseCcAddress(email, MessageUtil.getMailAddress(mimessage, "CC"));
                                // A missing sent date is stored as 0.
                                email.setSendDate(mimessage.getSentDate() == null ? 0L : mimessage.getSentDate().getTime());
                                email.setNews(MessageUtil.isNew(mimessage.getFlags()));
                                // Attachment detection runs only when MailApp.info.getType()
                                // returns 2; otherwise the attachment flag is not set here.
                                if(MailApp.info.getType() == 2){
                                    email.setAttachment(new MessageUtil().isAttachment(mimessage));
                                }
                                email.setReaded(MessageUtil.isReaded(mimessage.getFlags()));
                                // The true argument also drops the cached headers, so this call
                                // must stay after every header read above.
                                if (mimessage != null && mimessage instanceof POP3Message) { // 释放已缓存的POP3邮件内容
                                    ((POP3Message) mimessage).invalidate(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        emailTables.add(email);
                        // pageNumber is incremented before the save, so the first batch is
                        // numbered 2, the value that saveEmail and the handler treat as the first
                        // page.
                        if (i % pageSize == 0 && i != 0) {
                            pageNumber++;
                            saveEmail(emailTables, pageNumber);
                            emailTables.clear();
                        }
                    }
                    // The prefix increment gives the tail batch the next page number; when the
                    // loop saved nothing, this is 2.
                    if (emailTables.size() > 0) saveEmail(emailTables, (++pageNumber));
                }
                } finally {
                    synchronized (EmailPoolService.class) {
                        loadingCount--;
                        isLoading = loadingCount > 0;
                    }
                }
            }
        });
    }

    // 解析抄送人
    private void parseCcAddress(EmailTable email, List<SparseArray<String>> maps) {
        // Joins the entries into two comma-separated strings, names from key 0 and addresses from
        // key 1, with no trailing comma. A null or empty name becomes an empty slot so positions
        // still line up: ("A","a@x") and (null,"b@x") give names "A," and addresses "a@x,b@x". An
        // empty list stores two empty strings.
        StringBuffer tmpUserName = new StringBuffer();
        StringBuffer tmpAddress = new StringBuffer();
        for (int i = 0; i < maps.size(); i++) {
            SparseArray<String> map = maps.get(i);
            String key = map.get(0);
            if (StringUtils.isNullOrEmpty(key)) key = "";
            if (i != (maps.size() - 1)) {
                tmpUserName.append(key + ",");
                tmpAddress.append(map.get(1) + ",");
            } else {
                tmpUserName.append(key);
                tmpAddress.append(map.get(1));
            }
        }
        email.setCopyUser(tmpUserName.toString());
        email.setCopyAddress(tmpAddress.toString());
    }

    // 解析收件人
    private void parseToAddress(EmailTable email, List<SparseArray<String>> maps) {
        // Builds the TO name and address strings with the same joining rules as parseCcAddress.
        StringBuffer tmpUserName = new StringBuffer();
        StringBuffer tmpAddress = new StringBuffer();
        for (int i = 0; i < maps.size(); i++) {
            MailPersonInfoView personInfoView = new MailPersonInfoView(this);
            SparseArray<String> map = maps.get(i);
            personInfoView.setData(map.get(0), map.get(1));
            String key = map.get(0);
            if (StringUtils.isNullOrEmpty(key))
                key = "";
            if (i != (maps.size() - 1)) {
                tmpUserName.append(key + ",");
                tmpAddress.append(map.get(1) + ",");
            } else {
                tmpUserName.append(key);
                tmpAddress.append(map.get(1));
            }
        }
        email.setToUser(tmpUserName.toString());
        email.setToAddress(tmpAddress.toString());
    }

    private void saveEmail(List<EmailTable> emailTables, int pageNumber) {
        // After onDestroy, the batch is dropped without saving or notifying anyone.
        if (!liveSevice) return;
        MLog.i("AESNMail", "EmailPool邮件更新时间");
        MailDBHelper.getInstance().saveEmailList(emailTables);

        // Only the first batch of a run (page 2) tells listeners to refresh the first page.
        if (pageNumber == 2)
            EventBus.getDefault().post(new EventUpdateDB(true)); // 更新第一查页面展示
        // The page number becomes msg.what, which the handler compares with 2 to decide whether to
        // attach the refresh timestamp.
        handler.obtainMessage(pageNumber, emailTables).sendToTarget();
        List<EmailContact> emailContacts = getEmailContactList(emailTables);
        // Contacts come from the same batch and are saved after the emails.
        if (emailContacts != null && emailContacts.size() > 0)
            MailDBHelper.getInstance().savaEmailContactList(emailContacts);
        // The list is cleared here, and the caller reuses the same list for the next batch.
        emailTables.clear();
    }

    // 返回保存联系人列表的对象
    private List<EmailContact> getEmailContactList(List<EmailTable> emailTables) {
        // Builds one contact per email from its sender, so a sender who appears in several emails
        // yields several entries. The list is empty only when the batch is empty.
        List<EmailContact> emailContacts = new ArrayList<EmailContact>();
        for (EmailTable email : emailTables) {
            emailContacts.add(createEmailContact(email));
        }
        return emailContacts;
    }

    // 根据发件人信息创建联系人对象
    private EmailContact createEmailContact(EmailTable email) {
        // The nickname, logo and sort key all come from the sender's display name, and the contact
        // is tied to the current account through its from address.
        EmailContact emailContact = new EmailContact();
        String fromUser = email.getFromUser();
        emailContact.setNickName(fromUser);
        emailContact.setEmail(email.getFromAddress());
        emailContact.setLogo(EmailContactUtil.parseContactLogo(fromUser));
        emailContact.setSortLetters(EmailContactUtil.getSortKey(fromUser));
        emailContact.setEmailUserName(MailApp.info.getFromAddress());
        return emailContact;
    }

}
