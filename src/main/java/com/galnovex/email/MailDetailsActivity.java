/*
 * Shows one mail in detail (subject, sender, recipients, copy recipients, date, body and
 * attachments) and offers reply, reply-all, forward, delete and previous/next paging. With TYPE 1
 * and a message id, a worker thread reads the database row, then fetches the POP3 message. Each
 * stage reaches the UI thread as a mHandler message code from 0 to 5, and a second thread started
 * by code 1 fills in the content and attachments. Any other case binds the EmailTable passed in
 * the intent without any network fetch. The fields emailTable, email, mailReceiver and mailContent
 * are shared between the worker threads and the UI thread. Paging resets them through clearData
 * before initData runs again.
 */
package com.galnovex.email;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.IOUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.WeakHandler;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.email.bean.Email;
import com.galnovex.email.bean.EventUpdateDB;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.bean.MailAttachmentModel;
import com.galnovex.email.bean.MailAttachments;
import com.galnovex.email.bean.MailInfo;
import com.galnovex.email.bean.MailReceiver;
import com.galnovex.email.custom.EmailBottomPopupWindow;
import com.galnovex.email.custom.MailAttachmentItemView;
import com.galnovex.email.custom.MailAttachmentlistView;
import com.galnovex.email.custom.MailPersonInfoView;
import com.galnovex.chaoke.base.esn.view.TextViewPlus;
import com.galnovex.email.db.EmailTable;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.utils.EmailTools;
import com.galnovex.email.utils.FileConfig;
import com.galnovex.email.utils.MailHelper;
import com.galnovex.email.utils.StringUtils;
import com.galnovex.email.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 邮件详情
 */

public class MailDetailsActivity extends SecondTitleActivity implements EmailBottomPopupWindow.OnSelectItemListener {
    /**
     * WeakHandler bound to this activity; it is the only path by which worker threads ask for UI
     * work, using the message codes handled in initHandler.
     */
    private Handler mHandler;
    private TextView tv_mail_subject, tv_mailcontent;
    private TextView tv_date;
    private WebView wb_mailcontent;
    private TextViewPlus tv_email_reply, tv_email_replyall, tv_mail_retransmission, tv_mail_delect;
    private ImageView tvp_before, tvp_next;
    private TextView tv_ishide;
    private LinearLayout ll_info_more, ll_addressee, ll_copy_person, ll_bottombar;
    private MailAttachmentlistView ll_attachment_list;
    /**
     * POP3 message for message_id, set by startLoadEmailDetail or getMailReceiver; it supplies
     * content, attachment names, sizes and download streams, and clearData resets it to null.
     */
    private MailReceiver mailReceiver = null;
    /**
     * Kept so closeThread can interrupt them when paging or on destroy.
     */
    private Thread loadContent, loadBaseDataThread;
    /**
     * In-memory mail model built from mailReceiver; LoadContentRunable fills its content, HTML
     * flag and attachments, which reLoadingView then reads.
     */
    private Email email;
    private MailPersonInfoView mpv_sender;
    /**
     * Database row for the shown mail; it comes from the intent or from MailDBHelper, is updated
     * as the mail is read, and is handed to the compose screen through
     * EmailTools.newEmailEmailTable.
     */
    private EmailTable emailTable;
    private int TYPE = 1;//1--从邮箱进入的详情
    private String message_id;
    /**
     * Message ids available for paging; mailIndex is the position of the shown mail in it, and
     * defaults to -1 when the INDEX extra is absent.
     */
    private ArrayList<String> messageidList;
    private int mailIndex;
    private ArrayList<String> attachments;
    private ArrayList<Integer> attachmentSizes;
    private String mailContent = "";
    private String mailSubject = "";
    private ProgressBar pb_loadContent;
    private String[] downLoadFile;//下载的附件和原有的附件，用来更新数据库
    /**
     * Number of attachments handled so far by downloadFile, compared against the attachment list
     * size; it is changed only inside synchronized blocks on this activity.
     */
    private int downLoadCount = 0;
    /**
     * True while a download started by downloadFile is running; it stops a second download dialog
     * from opening.
     */
    private boolean isLoading = false;
    /**
     * When true, no POP3 message was fetched on entry, so getMailReceiver fetches one before
     * attachments are downloaded.
     */
    private boolean isCache = false;//使用本地数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_detail);
        // TYPE decides the rest: 1 reads the id and subject directly from extras, and any other
        // value takes the id from the list and the row from the intent.
        TYPE = getIntent().getIntExtra("TYPE", 1);
        messageidList = getIntent().getStringArrayListExtra("MESSAGE_ID_LIST");
        mailIndex = getIntent().getIntExtra("INDEX", -1);
        if (TYPE == 1) {
            message_id = getIntent().getStringExtra("MESSAGE_ID");
            mailSubject = getIntent().getStringExtra("SUBJECT");
        } else {
            // An empty or missing list leaves message_id null; otherwise mailIndex must be a valid
            // position in the list.
            if (messageidList != null && messageidList.size() > 0)
                message_id = messageidList.get(mailIndex);
            emailTable = (EmailTable) getIntent().getSerializableExtra("EMAIL_TABLE");
        }
        // The handler must exist before initData can start a worker that posts to it, and the
        // views must be found before any binding step runs.
        initHandler();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        pb_loadContent = (ProgressBar) findViewById(R.id.pb_loadContent);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_ishide = (TextView) findViewById(R.id.tv_ishide);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_mailcontent = (TextView) findViewById(R.id.tv_mailcontent);
        tv_email_reply = (TextViewPlus) findViewById(R.id.tv_email_reply);
        tv_mail_subject = (TextView) findViewById(R.id.tv_mail_subject);
        tv_email_replyall = (TextViewPlus) findViewById(R.id.tv_email_replyall);
        tv_mail_retransmission = (TextViewPlus) findViewById(R.id.tv_mail_retransmission);
        tv_mail_delect = (TextViewPlus) findViewById(R.id.tv_mail_delect);
        tvp_before = (ImageView) findViewById(R.id.tvp_before);
        tvp_next = (ImageView) findViewById(R.id.tvp_next);
        mpv_sender = (MailPersonInfoView) findViewById(R.id.mpv_sender);
        ll_info_more = (LinearLayout) findViewById(R.id.ll_info_more);
        ll_addressee = (LinearLayout) findViewById(R.id.ll_addressee);
        ll_copy_person = (LinearLayout) findViewById(R.id.ll_copy_person);
        ll_bottombar = (LinearLayout) findViewById(R.id.ll_bottombar);
        ll_attachment_list = (MailAttachmentlistView) findViewById(R.id.ll_attachment_list);
        wb_mailcontent = (WebView) findViewById(R.id.wb_mailcontent);
        // The bottom action bar stays hidden until content is bound; bindLocalData, handler code 3
        // or bindEmailDateForView reveal it.
        ll_bottombar.setVisibility(View.GONE);
        ll_attachment_list.setChileType(1);
        tvTitle.setText(getString(R.string.email_detail));
        setWebView();
        if (!StringUtils.isNullOrEmpty(mailSubject))
            tv_mail_subject.setText(mailSubject);
        // TYPE 1 shows the spinner until handler code 3 arrives; for other types the attachments
        // are bound right away, so the click listener is attached here instead of in
        // bindAttachmentView.
        if (TYPE == 1) {
            pb_loadContent.setVisibility(View.VISIBLE);
        } else {
            ll_attachment_list.setOnItemOnClickListener(new AttachmentOnClickListener());
            // With TYPE 3 the reply button becomes edit and reply-all becomes reply; onValidClick
            // matches this by sending TYPE 6 and by opening showReplyDialog.
            if (TYPE == 3) {
                tv_email_reply.setDrawable(1, R.drawable.icon_email_editor);
                tv_email_reply.setText(getResources().getString(R.string.edit));
                tv_email_replyall.setText(getString(R.string.email_reply));
            }
        }
        // All action views share one listener, which dispatches on the view id.
        setOnClickListenerForViews(tv_ishide, tv_email_reply, tv_email_replyall, tv_mail_retransmission, tv_mail_delect, tvp_before, tvp_next);
    }

    /**
     * Marks the row read, saves it, and posts the row on EventBus so subscribers can refresh their
     * lists; it does nothing when no row is loaded.
     */
    private void updateDB() {
        if (emailTable != null) {
            emailTable.setReaded(true);
            MailDBHelper.getInstance().updateEmialTable(emailTable);
            EventBus.getDefault().post(emailTable);
        }
    }

    /**
     * Updates the paging arrows first. A TYPE 1 mail with an id loads from the server; anything
     * else binds the local row, and bindLocalData returns at once if that row is null.
     */
    private void initData() {
        isPageTurn();
        if (TYPE == 1 && !StringUtils.isNullOrEmpty(message_id)) {
            isCache = false;
            startLoadEmailDetail();
        } else {
            isCache = true;
            bindLocalData();
        }
    }

    /**
     * Binds every part of the local row, clears the news flag before updateDB saves it, then hides
     * the progress dialog and shows the action bar.
     */
    private void bindLocalData() {
        if (emailTable == null)
            return;
        bindSubject();
        bindReceiver();
        bindCC();
        bindSender();
        bindAttachment();
        bindTimeAndContent();
        emailTable.setNews(false);
        removeProgressDialog();
        updateDB();
        ll_bottombar.setVisibility(View.VISIBLE);
    }

    private void bindSubject() {
        String subject = emailTable.getSubject();
        if (!StringUtils.isNullOrEmpty(subject))
            tv_mail_subject.setText(subject);
        else
            tv_mail_subject.setText(getString(R.string.mail_no_subject));
    }

    /**
     * 绑定收件人
     */
    private void bindReceiver() {
        String toAddress = emailTable.getToAddress();
        if (!StringUtils.isNullOrEmpty(toAddress)) {
            String toUser = emailTable.getToUser();
            // An empty name string splits to a single "" entry, so every address then gets an
            // empty name.
            if (StringUtil.isEmptyOrNull(toUser)) {
                toUser = "";
            }
            String[] toUsers = toUser.split(",");
            String[] toAddresses = toAddress.split(",");
            for (int i = 0; i < toAddresses.length; i++) {
                String toU = "";
                if (toUsers.length > i) {
                    toU = toUsers[i];
                }
                MailPersonInfoView mailPersonInfoView = initMailPersonInfoView(toU, toAddresses[i]);
                ll_addressee.addView(mailPersonInfoView);
            }
        }
    }

    /**
     * With TYPE 3 one view gets the whole from-address string; otherwise each comma-separated
     * address gets its own view, all sharing the same from-user name.
     */
    private void bindSender() {
        if (TYPE == 3) {
            MailPersonInfoView mailPersonInfoView = initMailPersonInfoView(emailTable.getFromUser(), emailTable.getFromAddress());
            mpv_sender.addView(mailPersonInfoView);
        } else {
            for (String fromMail : emailTable.getFromAddress().split(",")) {
                MailPersonInfoView mailPersonInfoView = initMailPersonInfoView(emailTable.getFromUser(), fromMail);
                mpv_sender.addView(mailPersonInfoView);
            }
        }
    }

    /**
     * Same positional pairing as bindReceiver, applied to the copy recipients and added to
     * ll_copy_person.
     */
    private void bindCC() {
        String copyAddress = emailTable.getCopyAddress();
        if (!StringUtils.isNullOrEmpty(copyAddress)) {
            String copyUser = emailTable.getCopyUser();
            if (StringUtil.isEmptyOrNull(copyUser)) {
                copyUser = "";
            }
            String[] toUsers = copyUser.split(",");
            String[] toAddresses = copyAddress.split(",");
            for (int i = 0; i < toAddresses.length; i++) {
                String toU = "";
                if (toUsers.length > i) {
                    toU = toUsers[i];
                }
                MailPersonInfoView mailPersonInfoView = initMailPersonInfoView(toU, toAddresses[i]);
                ll_copy_person.addView(mailPersonInfoView);
            }
        }
    }

    /**
     * The attachment column holds comma-joined local paths; only files that exist become models,
     * and the contains check keeps duplicates out of the list.
     */
    private void bindAttachment() {
        String attachMent = emailTable.getAttachMent();
        if (!StringUtils.isNullOrEmpty(attachMent)) {
            for (String filePath : attachMent.split(",")) {
                MailAttachmentModel mailAttachmentModel = initMailAttachmentModel(filePath);
                if (mailAttachmentModel != null && !ll_attachment_list.contains(mailAttachmentModel))
                    ll_attachment_list.addAttachment(mailAttachmentModel);
            }
        }
    }

    /**
     * The content is always loaded into the WebView as HTML, whatever the row's HTML flag says;
     * the date is shown only when the send time is positive.
     */
    private void bindTimeAndContent() {
        if (MailApp.info == null)
            MailApp.info = new MailInfo(ESNBaseApplication.getContext());
        String content = emailTable.getContent();
        if (!StringUtils.isNullOrEmpty(content))
            loadDataWithContent(content);
        long sendDate = emailTable.getSendDate();
        if (sendDate > 0) {
            // The date pattern comes from a string resource and is formatted in the device's
            // default locale.
            String dateString = new SimpleDateFormat(getString(R.string.email_date_hh_mm_ss), Locale.getDefault()).format(new Date(sendDate));
            tv_date.setText(dateString);
        }
    }

    /**
     * Size is in whole kilobytes by integer division: 1500 bytes gives 1, and files under 1024
     * bytes give 0. Returns null for a missing file, and callers skip null.
     */
    private MailAttachmentModel initMailAttachmentModel(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return new MailAttachmentModel(filePath, file.getName(), file.length() / 1024);
        }
        return null;
    }

    private MailPersonInfoView initMailPersonInfoView(String user, String address) {
        MailPersonInfoView mailPersonInfoView = new MailPersonInfoView(this);
        mailPersonInfoView.setData(user, address);
        return mailPersonInfoView;
    }

    /**
     * Records a view event, then runs on a new thread. It reads the row by id and posts code 0 for
     * a quick display if the row exists. It then fetches the POP3 message using the id and the
     * row's send date. A null result posts code 4, which deletes the local copy and closes the
     * screen. Otherwise it posts code 1 to start content loading.
     */
    private void startLoadEmailDetail() {
        MLog.i("AESNMail", "开始加载邮件详情埋点");
        DataCollectionManager.getInstance().batchCollectionData("-52", "view", message_id);
        try {
            loadBaseDataThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    MLog.i("AESNMail", "开始加载邮件详情");
                    emailTable = MailDBHelper.getInstance().getEmailById(
                            message_id);
                    MLog.i("AESNMail", "getEmailById获取到email");
                    if (emailTable != null)
                        mHandler.sendEmptyMessage(0);
                    try {
                        MLog.i("AESNMail", "服务器加载邮件详情start");
                        mailReceiver = MailHelper.getInstance()
                                .getPop3MailById(message_id, emailTable.getSendDate());
                        if (mailReceiver == null) {
                            mHandler.sendEmptyMessage(4);
                            return;
                        }
                        email = new Email();
                        mHandler.sendEmptyMessage(1);
                        // Replaces email with a new Email carrying the signature, nickname, sender
                        // address and mail index from the receiver.
                        buildMailReceiver();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // UI cleanup is posted to the handler because this code runs on the worker
                        // thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                removeProgressDialog();
                                pb_loadContent.setVisibility(View.GONE);
                            }
                        });
                        // A "not open" failure drops the cached folder and reconnects, so a later
                        // load can succeed; failures while reconnecting are only printed.
                        if (e.toString().contains("is not open")) {
                            try {
                                MailApp.folder = null;
                                MailHelper.getInstance()
                                        .reconnectPop3();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            });
            loadBaseDataThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the local row, posts EventUpdateDB with type 1 and the current index so the list
     * screen can update, and closes the screen; handler code 4 calls it when the server no longer
     * has the mail.
     */
    private void delectEmail() {
        MailDBHelper.getInstance().deleteEmailById(message_id);
        EventUpdateDB eventUpdateDB = new EventUpdateDB();
        eventUpdateDB.index = mailIndex;
        eventUpdateDB.type = 1;
        EventBus.getDefault().post(eventUpdateDB);
        finish();
    }

    /**
     * Codes: 0 binds the row's basic data, 1 starts LoadContentRunable, 3 shows the body, 2 binds
     * attachments and saves the row, 4 deletes the local mail, and 5 opens forwarding after
     * attachment downloads finish.
     */
    private void initHandler() {
        mHandler = new WeakHandler<MailDetailsActivity>(this) {
            @Override
            protected void handleMessageWithRef(Message msg, @NonNull MailDetailsActivity activity) {
                switch (msg.what) {
                    case 0://加载邮件详情基本数据信息
                        activity.bindEmailDateForView();
                        break;
                    case 1://加载MAIL内容，附件
                        MLog.i("AESNMail", "开始加载内容和附件LoadContentRunable");
                        // Started from the UI thread, so content loading always begins after code
                        // 1 has been handled.
                        activity.loadContent = new Thread(new LoadContentRunable());
                        activity.loadContent.start();
                        break;
                    case 2://绑定附件信息view
                        MLog.i("AESNMail", "描绘附件");
                        activity.removeProgressDialog();
                        activity.reLoadingView();
                        activity.updateDB();
                        break;
                    case 3://绑定邮件内容信息View
                        MLog.i("AESNMail", "描绘内容");
                        activity.removeProgressDialog();
                        activity.pb_loadContent.setVisibility(View.GONE);
                        // Shows the body in the WebView and writes the same string back, since
                        // loadDataWithContent returns its input unchanged.
                        String procontent = loadDataWithContent(email.getContent());
                        activity.email.setContent(procontent);
                        activity.ll_bottombar.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        activity.delectEmail();
                        break;
                    case 5:
                        activity.showTransmitActivity();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Loads the string as UTF-8 HTML with no base URL and returns it unchanged, so callers can
     * store what was shown.
     */
    private String loadDataWithContent(String content) {
        setWebViewTextSize(content);
        wb_mailcontent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        return content;
    }

    /**
     * Inserts an inline font-size style into the first "<body" tag, so "<body>" becomes "<body
     * style=...>"; content without "<body" is returned as is.
     */
    private String setHtmlTextSize(int size, String content) {
        return content.contains("<body") ? content.replaceFirst("<body", "<body style=\"font-size:64px;\"") : content;
    }

    /**
     * Uses the row's cached content if present, otherwise the receiver's content and HTML flag. It
     * posts code 3 as soon as the body is set, so the body appears before attachments are fetched.
     * Code 2 follows once the inline and regular attachments are set. Any exception is only
     * printed, and no later code is posted.
     */
    private class LoadContentRunable implements Runnable {
        @Override
        public void run() {
            try {
                MLog.i("AESNMail", "开始加载内容和附件LoadContentRunable111");
                // The row can be null here, for example after clearData ran during paging.
                if (emailTable == null)
                    return;
                if (!StringUtils.isNullOrEmpty(emailTable.getContent())) {
                    MLog.i("AESNMail", "开始加载内容和附件LoadContentRunable222");
                    mailContent = emailTable.getContent();
                    email.setContent(mailContent);
                    email.setHtml(emailTable.isHtml());
                } else {
                    MLog.i("AESNMail", "开始加载内容和附件LoadContentRunable333");
                    mailContent = mailReceiver.getMailContent();
                    email.setHtml(mailReceiver.isHtml());
                    emailTable.setHtml(email.isHtml());
                }
                MLog.i("AESNMail", "开始加载内容和附件LoadContentRunable444");
                email.setContent(mailContent);
                emailTable.setContent(mailContent);
                mHandler.sendEmptyMessage(3);
                MLog.i("AESNMail", "开始加载内容和附件LoadContentRunable555");
                // Map from content id to stored file; replaceHtmlImage uses it to rewrite inline
                // image references.
                email.setContentAttchments(mailReceiver
                        .getContentAttachments());
                emailTable.setReaded(true);
                emailTable.setNews(false);
                MLog.i("AESNMail", "开始加载内容和附件LoadContentRunable666");
                email.setAttachments(mailReceiver.getAttachments());
                mHandler.sendEmptyMessage(2);
                MLog.i("AESNMail", "开始加载内容和附件LoadContentRunable777");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Copies sender, signature and index from the receiver into a fresh Email, and records on the
     * row whether the mail has attachments.
     */
    private void buildMailReceiver() throws Exception {
        if (mailReceiver != null) {
            email = new Email();
            email.setReplysign(mailReceiver.getReplySign());// 签名
            email.setNickName(mailReceiver.getNickame());
            email.setMailaddr(mailReceiver.getFromAddr());
            email.setMailIndex(mailReceiver.getMailIndex());
            if (emailTable != null)
                emailTable.setAttachment(mailReceiver.isAttachment());
        }
    }

    /**
     * For HTML mail it rewrites inline images and keeps the WebView; for plain mail it hides the
     * WebView, shows the text and stores it on the row. It then binds attachments, reading names
     * from email and sizes from mailReceiver as parallel lists.
     */
    private void reLoadingView() {

        if (email == null)
            return;

        if (email.isHtml()) {
            ll_bottombar.setVisibility(View.VISIBLE);
            replaceHtmlImage();
            wb_mailcontent.setWebChromeClient(new WebChromeClient());
            tv_mailcontent.setVisibility(View.GONE);
        } else {
            mailContent = email.getContent();
            mailContent = StringUtils.isNullOrEmpty(mailContent) ? "" : mailContent;
            wb_mailcontent.setVisibility(View.GONE);
            tv_mailcontent.setText(mailContent);
            if (emailTable != null)
                emailTable.setContent(mailContent);
        }

        // 绑定附件信息
        attachments = email.getAttachments();
        attachmentSizes = mailReceiver
                .getAttachmentSizes();

        if (attachments != null && attachments.size() > 0
                && attachmentSizes != null)
            bindAttachmentView(attachments, attachmentSizes);
    }

    /**
     * Fits the page to the screen with zoom controls, turns JavaScript and automatic window
     * opening off, allows network images, and hides both scrollbars.
     */
    private void setWebView() {
        wb_mailcontent.setVisibility(View.VISIBLE);
        wb_mailcontent.getSettings().setSupportZoom(true);
        wb_mailcontent.getSettings().setBuiltInZoomControls(true);
        wb_mailcontent.setHorizontalScrollbarOverlay(true);
        wb_mailcontent.getSettings().setLoadWithOverviewMode(true);
        wb_mailcontent.getSettings().setUseWideViewPort(true);
        wb_mailcontent.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        wb_mailcontent.getSettings().setJavaScriptEnabled(false);
        wb_mailcontent.getSettings().setBlockNetworkImage(false);
        wb_mailcontent.getSettings().setLoadWithOverviewMode(true);
        wb_mailcontent.getSettings().setSavePassword(false);
        wb_mailcontent.setHorizontalScrollBarEnabled(false);
        wb_mailcontent.setVerticalScrollBarEnabled(false);
    }

    /**
     * Text zoom is set to 100 percent on every call, whatever the content.
     */
    private void setWebViewTextSize(String content) {
        if (!TextUtils.isEmpty(content)) {
            content.contains("iOS端");
        }
        wb_mailcontent.getSettings().setTextZoom(100);
    }

    /**
     * 替换内嵌图片的cid为本地文件路径
     */
    private void replaceHtmlImage() {
        String content = email.getContent();
        boolean reLoad = false;
        Map<String, MailAttachments> attachmentsMap = email
                .getContentAttchments();
        if (attachmentsMap != null) {
            Iterator<Map.Entry<String, MailAttachments>> its = attachmentsMap.entrySet().iterator();
            while (its.hasNext()) {
                // Set for any entry, so the WebView reloads whenever the map is non-empty, even if
                // no key matched.
                reLoad = true;
                Map.Entry<String, MailAttachments> entry = its.next();
                String cid = entry.getKey();
                MailAttachments attachments = entry.getValue();
                if (content.contains("cid:" + cid)) {
                    content = mailContent = content.replace("cid:" + cid, "file://"
                            + attachments.getAbsolutePath());
                }
            }
            if (reLoad)
                wb_mailcontent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            // Saves mailContent, which holds the rewritten body only when at least one replacement
            // happened.
            emailTable.setContent(mailContent);
        } else {
            emailTable.setContent(content);
        }
    }

    /**
     * Quick display from the database row before the server fetch completes. Recipients and copy
     * recipients are paired by position, with "" for missing names. The date is always formatted,
     * so a zero send time shows the epoch. Cached content is shown in the WebView or TextView
     * according to the HTML flag. Without cached content the spinner stays until code 3.
     */
    private void bindEmailDateForView() {
        String subject = emailTable.getSubject();
        subject = StringUtils.isNullOrEmpty(subject) ? getString(R.string.mail_no_subject) : subject;
        tv_mail_subject.setText(subject);
        String sender = emailTable.getFromUser();
        String senderAddress = emailTable.getFromAddress();
        // Sets the sender directly on mpv_sender, whereas bindSender adds child views to it.
        mpv_sender.setData(sender, senderAddress);
        // 设置收件人信息
        if (!StringUtil.isEmptyOrNull(emailTable.getToAddress())) {
            String[] toArray = StringUtil.isEmptyOrNull(emailTable.getToUser()) ? new String[0] : emailTable.getToUser().split(",");
            String[] toAddress = emailTable.getToAddress().split(",");
            for (int i = 0; i < toAddress.length; i++) {
                MailPersonInfoView mailPersonInfoView = new MailPersonInfoView(this);
                if (toArray == null || toArray.length == 0) {
                    mailPersonInfoView.setData("", toAddress[i]);
                } else {
                    mailPersonInfoView.setData((toArray.length - 1 >= i ? toArray[i] : ""), toAddress[i]);
                }
                ll_addressee.addView(mailPersonInfoView);
            }
        }
        // 设置抄送人信息
        if (!StringUtil.isEmptyOrNull(emailTable.getCopyAddress())) {
            String[] copyArray = StringUtil.isEmptyOrNull(emailTable.getCopyUser()) ? new String[0] : emailTable.getCopyUser().split(",");
            String[] copyAddress = emailTable.getCopyAddress().split(",");
            for (int i = 0; i < copyAddress.length; i++) {
                MailPersonInfoView mailPersonInfoView = new MailPersonInfoView(this);
                if (copyArray == null || copyArray.length == 0) {
                    mailPersonInfoView.setData("", copyAddress[i]);
                } else {
                    mailPersonInfoView.setData((copyArray.length - 1 >= i ? copyArray[i] : ""), copyAddress[i]);
                }
                ll_copy_person.addView(mailPersonInfoView);
            }
        }
        String dateString = new SimpleDateFormat(getString(R.string.email_date_hh_mm_ss),
                Locale.getDefault())
                .format(new Date(emailTable.getSendDate()));
        tv_date.setText(dateString);
        if (!StringUtil.isEmptyOrNull(emailTable.getContent())) {
            if (emailTable.isHtml()) {
                wb_mailcontent.setVisibility(View.VISIBLE);
                loadDataWithContent(emailTable.getContent());
            } else {
                tv_mailcontent.setVisibility(View.VISIBLE);
                tv_mailcontent.setText(emailTable.getContent());
            }
            ll_bottombar.setVisibility(View.VISIBLE);
            pb_loadContent.setVisibility(View.GONE);
            removeProgressDialog();
        } else {
            ll_bottombar.setVisibility(View.GONE);
            pb_loadContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry i of the size list belongs to attachment i, so that list must be at least as long. A
     * missing file gets an empty placeholder under FileConfig.EMAIL_ATTACHMENT so the model has a
     * path. downloadFile later treats that zero-length file as still to be downloaded.
     */
    private void bindAttachmentView(ArrayList<String> attachmentList, ArrayList<Integer> attachmentSizeList) {
        for (int i = 0; i < attachmentList.size(); i++) {
            String attachmentFileId = attachmentList.get(i);
            int attachmentSize = attachmentSizeList.get(i);
            File filePath = new File(FileConfig.EMAIL_ATTACHMENT, attachmentFileId);
            if (!filePath.exists()) {
                try {
                    if (!filePath.getParentFile().exists()) {
                        filePath.getParentFile().mkdirs();
                    }
                    filePath.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            MailAttachmentModel attachment = new MailAttachmentModel(filePath.getAbsolutePath(), attachmentFileId, attachmentSize);
            if (!ll_attachment_list.contains(attachment)) {
                ll_attachment_list.addAttachment(attachment);
            }
        }
        ll_attachment_list.setOnItemOnClickListener(new AttachmentOnClickListener());
    }

    /**
     * Opens MailAttachmentShowActivity with the model, message id and row; an item without data
     * only shows a toast.
     */
    private class AttachmentOnClickListener implements MailAttachmentlistView.OnItemOnClickListener {
        @Override
        public void itemOnClickListener(MailAttachmentItemView mailAttachmentItemView, int position) {
            MailAttachmentModel data = mailAttachmentItemView.getData();
            if (data != null) {
                Intent intent = new Intent(MailDetailsActivity.this, MailAttachmentShowActivity.class);
                intent.putExtra("ATTACHMENT", data);
                intent.putExtra("MESSAGE_ID", message_id);
                intent.putExtra("EMAIL_TABLE", emailTable);
                startActivity(intent);
            } else
                ToastUtil.showShortToast(MailDetailsActivity.this, getString(R.string.email_attachment_has_broken));

        }
    }


    /**
     * Makes sure the directory exists, then returns the File; null is returned only if the
     * constructor throws.
     */
    public static File getFilePath(String path, String fileName) {
        makeRootDirectory(path);
        File file = null;
        try {
            file = new File(path, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * mkdir creates only the last path segment, so the parent must already exist; failures are
     * only printed.
     */
    public static void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOnClickListenerForViews(View... views) {
        for (View view : views) {
            view.setOnClickListener(antiFastClickListener);
        }
    }

    AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_ishide) {
                if (ll_info_more.isShown()) {
                    tv_ishide.setText(getString(R.string.more));
                    ll_info_more.setVisibility(View.GONE);
                } else {
                    tv_ishide.setText(getString(R.string.dismiss));
                    ll_info_more.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.tvp_before) {
                // Paging has no bounds check of its own; it relies on isPageTurn disabling the
                // arrow at either end of the list.
                mailIndex = mailIndex - 1;
                refreshUi();
            } else if (id == R.id.tvp_next) {
                mailIndex = mailIndex + 1;
                refreshUi();
            } else if (id == R.id.tv_mail_delect) {
                showDelectDialog();
            } else if (id == R.id.tv_email_reply) {
                Intent i = new Intent(MailDetailsActivity.this, NewEmailActivity.class);
                // The row goes to the compose screen through the static
                // EmailTools.newEmailEmailTable, not through the intent.
                if (TYPE == 3) {
                    i.putExtra("TYPE", 6);
                } else
                    i.putExtra("TYPE", 3);
                EmailTools.newEmailEmailTable = emailTable;
                startActivity(i);
            } else if (id == R.id.tv_email_replyall) {
                if (TYPE == 3) {
                    showReplyDialog();
                } else {
                    Intent i2 = new Intent(MailDetailsActivity.this, NewEmailActivity.class);
                    i2.putExtra("TYPE", 4);
                    EmailTools.newEmailEmailTable = emailTable;
                    startActivity(i2);
                }
            } else if (id == R.id.tv_mail_retransmission) {
                // Builds the local path list from the attachment models. If the mail has
                // attachments but none are local, it offers a download, or shows a toast while one
                // is already running. Otherwise it saves any local paths to the row and opens
                // forwarding directly.
                String attachMent = MailHelper.getInstance().getlocalFileUrl(ll_attachment_list.getAttachmentDatas());
                if (emailTable.isAttachment() && ll_attachment_list.getAttachmentDatas() != null && TextUtils.isEmpty(attachMent)) {
                    if (!isLoading) {
                        showDownLoadDialog();
                    } else {
                        ToastUtil.showToast(MailDetailsActivity.this, getString(R.string.email_attachment_is_download));
                    }
                } else {
                    if (!TextUtils.isEmpty(attachMent)) {
                        emailTable.setAttachMent(attachMent);
                        MailDBHelper.getInstance().updateEmialTable(emailTable);
                    }
                    startTransmitActivity();
                }
            }
        }
    };

    /**
     * Cancel forwards without downloading; OK downloads the attachments first and then forwards.
     */
    private void showDownLoadDialog() {
        new CustomDialog.Builder(this)
                .setTitle(getString(R.string.email_notify))
                .setMessage(R.string.email_transmit_notify)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startTransmitActivity();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadFile();
                    }
                })
                .create().show();
    }

    /**
     * Files that are missing, or empty placeholders when a receiver exists, are downloaded on the
     * shared pool; other files count as done at once. Each attachment adds exactly one to
     * downLoadCount. Example with three attachments, one local: the UI thread counts 1, and the
     * worker that brings the count to 3 posts code 5. A list that is present but empty forwards at
     * once.
     */
    private void downloadFile() {
        if (ll_attachment_list.getAttachmentDatas() != null) {
            int size = ll_attachment_list.getAttachmentDatas().size();
            if (size > 0) {
                isLoading = true;
                // In local-data mode no receiver exists yet, so one is fetched here; if that fails
                // it stays null.
                getMailReceiver();
                downLoadFile = new String[size];
                for (int i = 0; i < size; i++) {
                    final MailAttachmentModel model = (MailAttachmentModel) ll_attachment_list.getAttachmentDatas().get(i);
                    final File file = new File(model.getFilePath());
                    // With no receiver, an existing empty file is treated as present and its path
                    // is forwarded as is.
                    if (!file.exists() || (file.length() == 0 && mailReceiver != null)) {
                        final int index = i;
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                FileOutputStream fos = null;
                                InputStream is = null;
                                try {
                                    is = mailReceiver.searchAttachment(
                                            model.getFileName());
                                    // A null stream writes nothing; the slot stays null but is
                                    // still counted below.
                                    if (is != null) {
                                        if (!file.getParentFile().exists()) {
                                            file.getParentFile().mkdirs();
                                        }
                                        file.createNewFile();
                                        fos = new FileOutputStream(file);
                                        // Copies through a 1 KB buffer, flushing after each write.
                                        byte[] buffer = new byte[1024];
                                        int len = -1;
                                        while ((len = is.read(buffer)) != -1) {
                                            fos.write(buffer, 0, len);
                                            fos.flush();
                                        }
                                        MLog.i(MailDetailsActivity.this.getClass().getSimpleName(), file.getAbsolutePath());
                                        downLoadFile[index] = file.getAbsolutePath();
                                        EmailTools.closeStream(new Closeable[]{fos, is});
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Removes the partial file and records only the attachment
                                    // name in its slot.
                                    file.delete();
                                    downLoadFile[index] = model.getFileName();
                                } finally {
                                    // The lock stops concurrent workers and the UI thread from
                                    // losing increments, so exactly one caller sees the count
                                    // reach the list size.
                                    synchronized (MailDetailsActivity.this) {
                                        downLoadCount++;
                                        if (isDownLoadComplete()) {
                                            isLoading = false;
                                            mHandler.sendEmptyMessage(5);
                                        }
                                    }
                                    // Closed again quietly, because an exception may have skipped
                                    // the earlier close.
                                    IOUtils.closeQuietly(fos);
                                    IOUtils.closeQuietly(is);
                                }
                            }

                        });
                    } else {
                        downLoadFile[i] = file.getAbsolutePath();
                        boolean complete;
                        synchronized (MailDetailsActivity.this) {
                            downLoadCount++;
                            complete = isDownLoadComplete();
                        }
                        if (complete) {
                            showTransmitActivity();
                        }
                    }
                }
            } else {
                startTransmitActivity();
            }
        }
    }

    private void getMailReceiver() {
        if (isCache) {
            try {
                mailReceiver = MailHelper.getInstance().getPop3MailById(
                        message_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Complete when every attachment in the list has been counted, whether it succeeded, failed or
     * was already local.
     */
    private boolean isDownLoadComplete() {
        return downLoadCount == ll_attachment_list.getAttachmentDatas().size();
    }

    /**
     * Resets the counter and joins the non-empty slots with commas; for example ["/d/x.pdf", null,
     * "y.doc"] gives "/d/x.pdf,y.doc". It saves that to the row, then forwards. downloadFile must
     * have allocated downLoadFile first.
     */
    private void showTransmitActivity() {
        downLoadCount = 0;
        String attachMent = null;
        if (downLoadFile.length > 0) {
            for (String aDownLoadFile : downLoadFile) {
                if (!TextUtils.isEmpty(aDownLoadFile)) {
                    if (TextUtils.isEmpty(attachMent)) {
                        attachMent = aDownLoadFile;
                    } else {
                        attachMent = attachMent + "," + aDownLoadFile;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(attachMent)) {
            emailTable.setAttachMent(attachMent);
            MailDBHelper.getInstance().updateEmialTable(emailTable);
        }
        startTransmitActivity();
    }

    /**
     * Clears the loading flag and opens the compose screen with TYPE 5, passing the row through
     * the static field.
     */
    public void startTransmitActivity() {
        isLoading = false;
        Intent i4 = new Intent(MailDetailsActivity.this,
                NewEmailActivity.class);
        i4.putExtra("TYPE", 5);
        EmailTools.newEmailEmailTable = emailTable;
        startActivity(i4);
    }

    /**
     * The prompt text depends on whether the row's type is 3. On confirm, a type 3 row is removed
     * from the database; any other row goes to deleteEmail. Either way EventUpdateDB is posted and
     * the screen closes, even if deletion threw.
     */
    private void showDelectDialog() {
        if (emailTable == null)
            return;
        String message = getString(emailTable.getType() == 3 ? R.string.email_delete_email_notify : R.string.email_delete_email_notify2);
        new CustomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.mail_prompt))
                .setMessage(message)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    if (emailTable.getType() != 3) {
                                        deleteEmail();
                                    } else {
                                        MailDBHelper.getInstance().deleteEmailById(
                                                emailTable.getMessageId());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                EventUpdateDB eventUpdateDB = new EventUpdateDB();
                                eventUpdateDB.type = 1;
                                eventUpdateDB.index = mailIndex;
                                EventBus.getDefault().post(eventUpdateDB);
                                finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create().show();
    }

    /**
     * Lets the user pick reply or reply-all; the chosen index comes back through
     * SelectItemListener.
     */
    private void showReplyDialog() {
        String[] strings = {getString(R.string.email_reply), getString(R.string.email_reply_all)};
        EmailBottomPopupWindow emailBottomPopupWindow = new EmailBottomPopupWindow(this);
        emailBottomPopupWindow.setDatas(strings);
        emailBottomPopupWindow.setScreenToDark(true);
        emailBottomPopupWindow.setOnSelectItemListener(this);
        emailBottomPopupWindow.commit();
        emailBottomPopupWindow.showPopupwindow(ll_addressee);
    }

    /**
     * Sets the row's type to 3 and saves it; only a mail opened with TYPE 1 is also deleted from
     * the POP3 folder.
     */
    private void deleteEmail() throws Exception {
        emailTable.setType(3);
        MailDBHelper.getInstance().updateEmialTable(emailTable);
        if (TYPE == 1) {
            MailReceiver mailReceiver = MailHelper.getInstance()
                    .getPop3MailById(emailTable.getMessageId());
            if (mailReceiver != null) {
                mailReceiver.delectEmailFromPopFolder();
            }
        }
        ToastUtils.showShort(this, getString(R.string.delete_success));
        finish();
    }

    /**
     * Index 0 sends TYPE 3 and index 1 sends TYPE 4; any other index sends no TYPE extra.
     */
    @Override
    public void SelectItemListener(int index) {
        Intent newEmailIntent = new Intent(MailDetailsActivity.this, NewEmailActivity.class);
        if (index == 0) {
            newEmailIntent.putExtra("TYPE", 3);
        } else if (index == 1) {
            newEmailIntent.putExtra("TYPE", 4);
        }
        EmailTools.newEmailEmailTable = emailTable;
        startActivity(newEmailIntent);
    }

    /**
     * Shows a progress dialog, resets all state, then loads the id at the new index. TYPE 1 also
     * interrupts the old threads and refetches; other types read the row from the database and
     * bind it locally. The binding paths remove the dialog.
     */
    private void refreshUi() {
        showProgressDialog(getString(R.string.email_loading));
        clearData();
        if (messageidList != null && messageidList.size() > 0) {
            if (TYPE == 1) {
                message_id = messageidList.get(mailIndex);
                tvp_before.setEnabled(true);
                closeThread(loadBaseDataThread, loadContent);
                initData();
            } else {
                message_id = messageidList.get(mailIndex);
                emailTable = MailDBHelper.getInstance().getEmailById(message_id);
                initData();
            }
        }
    }

    /**
     * Empties the views and sets the shared fields to null, so a worker that finishes late sees no
     * row; the running threads are also interrupted.
     */
    private void clearData() {
        tv_date.setText("");
        tv_mail_subject.setText("");
        clearViewForGroup(ll_addressee);
        clearViewForGroup(ll_copy_person);
        if (mpv_sender != null) {
            mpv_sender.clear();
        }
        emailTable = null;
        email = null;
        attachments = null;
        if (ll_attachment_list != null) {
            ll_attachment_list.clear();
        }
        attachmentSizes = null;
        mailReceiver = null;
        closeThread(loadBaseDataThread, loadContent);
    }

    private void clearViewForGroup(ViewGroup viewGroup) {
        while (viewGroup.getChildCount() > 0) {
            viewGroup.removeViewAt(0);
        }
    }

    /**
     * Interrupting only sets a flag on the threads; blocking calls that ignore interruption
     * continue until they return.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeThread(loadBaseDataThread, loadContent);
    }

    /**
     * Interrupts each thread that is non-null and not already flagged.
     */
    private void closeThread(Thread... threads) {
        for (Thread thread : threads) {
            if (thread != null && !thread.isInterrupted()) {
                thread.interrupt();
            }
        }
    }

    /**
     * Disables previous at index 0 and next at the last index; for example, with three ids and
     * index 2 only previous stays enabled.
     */
    private void isPageTurn() {
        if (mailIndex == 0) {
            tvp_before.setEnabled(false);
            tvp_before.setImageResource(R.drawable.mail_before_press);
        } else {
            tvp_before.setEnabled(true);
            tvp_before.setImageResource(R.drawable.selector_mail_before);
        }

        if (mailIndex == messageidList.size() - 1) {
            tvp_next.setEnabled(false);
            tvp_next.setImageResource(R.drawable.mail_next_press);
        } else {
            tvp_next.setEnabled(true);
            tvp_next.setImageResource(R.drawable.selector_mail_next);
        }
    }

}
