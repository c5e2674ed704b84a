/*
 * Runs the mail home screen inside a host activity, switching between a folder menu and a form for
 * binding a mailbox. On first view creation initData reads the saved user from MailDBHelper. If
 * that user has a password, the menu is shown and the shared MailApp session is reused or a
 * background login starts. If not, the bind form appears; it first fetches mail server settings,
 * stores them in EmailSharedPreferences and may fill in and submit encrypted credentials.
 * Background work runs on CommonThreadPoolExecutor and reports back through two handlers, handle
 * for manual binds and mHandler for unread counts and auto-login, while EventBus events re-run
 * initData or refresh the inbox badge.
 */
package com.galnovex.email;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.AESUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.ServiceUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.WeakHandler;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.email.bean.AllEmailEvent;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.bean.MailInfo;
import com.galnovex.email.custom.AutoHorizontalView;
import com.galnovex.email.db.EmailUsersTable;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.service.EmailPoolService;
import com.galnovex.email.service.SendEmailService;
import com.galnovex.email.utils.EmailSharedPreferences;
import com.galnovex.email.utils.HttpUtil;
import com.galnovex.email.utils.MailHelper;
import com.galnovex.email.utils.StringUtils;
import com.galnovex.email.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.search.SearchTerm;

import org.json.JSONException;
import org.json.JSONObject;

public class MailMainFragment extends BaseStatFragment implements View.OnClickListener, QzModule.QzChange {
    /**
     * Host activity from onAttach, set to null in onDestroy; isActivityRun relies on this so later
     * callbacks return false after destruction.
     */
    private Context context;
    private AutoHorizontalView inBoxView;
    /**
     * Optional host capability; stays null when the host does not implement IProgressDialog, which
     * turns showProgressDialog and dismissProgressDialog into no-ops.
     */
    private IProgressDialog progressDialog;
    /**
     * Mail type read from preferences just before a manual login; parseResult writes that
     * preference from the server's mail_type field.
     */
    private int loginType;
    private INavBar inavBar;
    /**
     * Local part of the bound account; setTitleBar builds the title as this value, an at sign and
     * the stored domain, and shows a blank disabled bar while it is empty.
     */
    private String userNameMain;
    private View rootView;
    public static String MAIL_AUTO_LOGIN = "autoLogin";
    private EmailSharedPreferences sharedPrefs;
    public static final String TYPE_THENOW = "partner-mail.example";
    private TextView tvEmailName;
    public EditText etEmailUserName, etEmailPassword;
    public Button btnBind;
    /**
     * Key used both to encrypt the credentials in uploadUserInfo and to decrypt the server's
     * cryptography field in parseResult, so the two must stay equal for the round trip to work.
     */
    private String MAIL_USER_INFO_KEY = "YOUR_AES_KEY_16B";
    /**
     * JSON keys shared by uploadUserInfo and parseResult; renaming one side means stored
     * credentials are no longer auto-filled.
     */
    private String MAIL_NAME = "mailName";
    private String MAIL_PASSWORD = "mailPassword";
    /**
     * Set only by the no-argument bindEmail from the trimmed form fields; case 2 of handle saves
     * and uploads these values after a successful login.
     */
    private String email;//当前用户绑定的邮箱
    private String password;//当前用户绑定的密码
    /**
     * Becomes true only after the bind button is clicked, so credentials filled in automatically
     * by parseResult are saved locally but not uploaded again.
     */
    private boolean isUpload = false;
    /**
     * Allows parseResult to fill in and submit server-stored credentials; initData and
     * handleMessage set it before showing the bind page.
     */
    private boolean isAutoLogin = true;//绑定邮箱是否是自动绑定
    /**
     * Text shown by the PAGE_BIND_ERROR layout; it must be assigned before
     * setPageType(PAGE_BIND_ERROR) is called.
     */
    private String bindErrorPromtMsg = "";//绑定异常提示信息

    private RelativeLayout rlParentMailMain, rlParentBind;
    private LinearLayout llBind, llBindError;
    private TextView tvBindError;

    private final int PAGE_MAIN = 1;//邮箱首页
    private final int PAGE_BIND = 2;//绑定页面
    private final int PAGE_BIND_ERROR = 3;//绑定异常，不能进行绑定了

    private int pageType = PAGE_MAIN;

    /**
     * Mirrors onHiddenChanged, so toasts and nav bar updates are skipped while this fragment is
     * hidden behind others in the same host.
     */
    private boolean isVisible = true;

    @Override
    public void onAttach(Context context) {
        // Captures the host's optional interfaces; each is used only when the host implements it,
        // and every caller checks for null.
        super.onAttach(context);
        if (context instanceof IProgressDialog) {
            progressDialog = (IProgressDialog) context;
        }
        if (context instanceof INavBar) {
            this.inavBar = (INavBar) context;
        }
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation, so EventBus registration, listener wiring and
        // initData run only on the first inflation; registering twice with EventBus would throw.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.aesnmainprolib_fragment_mail_main, container, false);
        sharedPrefs = EmailSharedPreferences.getSharedPrefs(context);
        // Registered once here and unregistered in onDestroy; events arrive through
        // onEventMainThread.
        EventBus.getDefault().register(this);

        rootView.findViewById(R.id.iv_write_mail).setOnClickListener(this);
        rlParentMailMain = (RelativeLayout) rootView.findViewById(R.id.rl_parent_mail_main);
        rlParentBind = (RelativeLayout) rootView.findViewById(R.id.rl_parent_bind);
        inBoxView = (AutoHorizontalView) rootView.findViewById(R.id.inbox_view);
        AutoHorizontalView draftView = (AutoHorizontalView) rootView.findViewById(R.id.draft_view);
        AutoHorizontalView contactView = (AutoHorizontalView) rootView.findViewById(R.id.contact_view);
        AutoHorizontalView sendedView = (AutoHorizontalView) rootView.findViewById(R.id.sended_view);
        AutoHorizontalView deletedView = (AutoHorizontalView) rootView.findViewById(R.id.deleted_view);
        AutoHorizontalView rubbishView = (AutoHorizontalView) rootView.findViewById(R.id.rubbish_view);
        inBoxView.setRightTextColor("#ffffff");
        inBoxView.setRightTextBackground(R.drawable.badge_bg);
        tvEmailName = (TextView) rootView.findViewById(R.id.mail_name);
        etEmailUserName = (EditText) rootView.findViewById(R.id.mail_account);
        etEmailPassword = (EditText) rootView.findViewById(R.id.mail_password);
        btnBind = (Button) rootView.findViewById(R.id.bind_button);
        llBind = (LinearLayout) rootView.findViewById(R.id.ll_bind);
        llBindError = (LinearLayout) rootView.findViewById(R.id.ll_bind_error);
        tvBindError = (TextView) rootView.findViewById(R.id.tv_bind_error);
        rootView.findViewById(R.id.key_open).setOnClickListener(this);
        rootView.findViewById(R.id.key_close).setOnClickListener(this);
        btnBind.setOnClickListener(this);

        setOnClickListenerForView(
                new View[]{inBoxView, draftView, contactView, sendedView, deletedView, rubbishView},
                MailMainFragment.this);

        // Must come after every findViewById, because setPageType and setMainTitle change the
        // visibility of these views.
        initData();
        return rootView;
    }

    /**
     * Stores the page, refreshes the nav bar, then shows the matching layout. Entering PAGE_BIND
     * may start an asynchronous settings request whose callback can switch to PAGE_BIND_ERROR, or
     * fill in the form and start a login.
     */
    private void setPageType(int pageType) {
        this.pageType = pageType;

        setTitleBar();

        if (this.pageType == PAGE_MAIN) {
            rlParentMailMain.setVisibility(View.VISIBLE);
            rlParentBind.setVisibility(View.GONE);
        } else if (this.pageType == PAGE_BIND) {
            rlParentMailMain.setVisibility(View.GONE);
            rlParentBind.setVisibility(View.VISIBLE);

            llBind.setVisibility(View.VISIBLE);
            llBindError.setVisibility(View.GONE);

            // The server is asked for settings when no domain is stored or no saved user with a
            // password exists; otherwise the stored domain only needs to be written into the
            // "@domain" label.
            if (TextUtils.isEmpty(sharedPrefs.getEmailDomainName()) || MailDBHelper.getInstance().getEmailUserInfo() == null || TextUtils.isEmpty(MailDBHelper.getInstance().getEmailUserInfo().getPassword())) {
                showProgressDialog("");
                requestEmailServiceData(new ResultCallback<String>() {
                    @Override
                    public void onResult(int code, String msg) {
                        dismissProgressDialog();
                        // requestEmailServiceData passes code 1 with the raw response only on
                        // success; codes 3 and 4 carry the server's error_description, which
                        // becomes the error-page text.
                        if (code == 1) {
                            parseResult(msg);
                        } else {
                            // The callback can arrive after the activity finishes, so the page is
                            // changed only while it is still running.
                            if (isActivityRun()) {
                                if (isVisible) {
                                    ToastUtils.showLong(context, msg);
                                }
                                bindErrorPromtMsg = msg;
                                setPageType(PAGE_BIND_ERROR);
                            }
                        }
                    }
                });
            } else {
                configuraEmailInfo();
            }
        } else if (this.pageType == PAGE_BIND_ERROR) {
            rlParentMailMain.setVisibility(View.GONE);
            rlParentBind.setVisibility(View.VISIBLE);
            llBind.setVisibility(View.GONE);
            llBindError.setVisibility(View.VISIBLE);
            tvBindError.setText(bindErrorPromtMsg);
        }
    }

    private void setTitleBar() {
        // Does nothing while hidden or when the host has no nav bar; onHiddenChanged calls this
        // again once the fragment becomes visible.
        if (isVisible && inavBar != null && inavBar.getNavBar() != null) {
            if (pageType == PAGE_MAIN) {
                if (inavBar != null && inavBar.getNavBar() != null) {
                    inavBar.getNavBar().setVisibility(View.VISIBLE);
                    inavBar.getNavBar().hideTitleIndicator();
                    if (StringUtil.isEmptyOrNull(userNameMain)) {
                        inavBar.getNavBar().setTitle("");
                        inavBar.getNavBar().setRightText("");
                        inavBar.getNavBar().setRightMode(NavBar.RightMode.DISABLED);
                    } else {
                        String title = userNameMain + "@" + sharedPrefs.getEmailDomainName();
                        inavBar.getNavBar().setTitle(title);
                        inavBar.getNavBar().setRightText(getString(R.string.email_switch_user));
                        inavBar.getNavBar().setRightText(true, Color.parseColor("#555555"));
                        inavBar.getNavBar().setRightMode(NavBar.RightMode.TEXT);
                    }
                    inavBar.getNavBar().setRightDrawable(-1);
                    inavBar.getNavBar().setNavNewsRightSign(false);
                }
            } else if (pageType == PAGE_BIND || pageType == PAGE_BIND_ERROR) {
                if (inavBar != null && inavBar.getNavBar() != null) {
                    inavBar.getNavBar().setVisibility(View.VISIBLE);
                    inavBar.getNavBar().hideTitleIndicator();
                    String title = getString(R.string.email_bind_title);
                    inavBar.getNavBar().setTitle(title);
                    inavBar.getNavBar().setRightDrawable(-1);
                    inavBar.getNavBar().setNavNewsRightSign(false);
                    inavBar.getNavBar().setRightMode(NavBar.RightMode.DISABLED);
                    inavBar.getNavBar().setRightText("");
                }
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown again the title is rebuilt from pageType and userNameMain; when hidden the
        // host nav bar is cleared so this fragment's title and switch action do not remain under
        // another screen.
        if (!hidden) {
            isVisible = true;
            setTitleBar();
        } else {
            isVisible = false;
            if (inavBar != null && inavBar.getNavBar() != null) {
                inavBar.getNavBar().hideTitleIndicator();
                inavBar.getNavBar().setTitle("");
                inavBar.getNavBar().setRightText("");
                inavBar.getNavBar().setRightMode(NavBar.RightMode.DISABLED);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void updateQz() {

    }

    /**
     * Routes every folder entry to the shared onClick, which dispatches on view id.
     */
    protected void setOnClickListenerForView(View[] views, View.OnClickListener clickListener) {
        for (View view : views) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Runs searFolder on the pool thread because opening the folder and searching block on the
     * network; any exception is only printed.
     */
    private void connecPop3() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MLog.i("AESNMail2", "预加载详情页成功");
                    searFolder();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Opens the shared MailApp.folder read-write when it is closed, then searches it with a term
     * that matches only messages whose Message-ID equals a fixed string; the matches are not kept.
     * Nothing happens when no folder exists, and failures are printed.
     */
    private void searFolder() throws MessagingException {
        SearchTerm st = new SearchTerm() {
            public boolean match(javax.mail.Message msg) {
                try {
                    MimeMessage mime = (MimeMessage) msg;
                    String uid = mime.getMessageID();
                    if ("aaa".equals(uid)) {
                        return true;
                    }
                } catch (MessagingException ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        };
        try {
            if (MailApp.folder != null) {
                if (!MailApp.folder.isOpen()) {
                    MailApp.folder.open(Folder.READ_WRITE);
                    MLog.i("AESNMail2", "MailApp.folder打开成功");
                }
                MLog.i("AESNMail2", "预加载详情页成功111" + MailApp.folder.isOpen());
                MailApp.folder.search(st);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only the inbox carries a badge. A count of 7 shows "7", 150 is capped at "99+", and zero or
     * less hides the badge.
     */
    private void setEmailItemCount(int count, int type) {
        if (count > 0) {
            String text = count > 99 ? "99+" : "" + count;
            inBoxView.setRightText(text);
            inBoxView.setRightTextVisible(View.VISIBLE);
        } else {
            inBoxView.setRightText("");
            inBoxView.setRightTextVisible(View.GONE);
        }
    }

    /**
     * 更新全局数据
     *
     * @param essageEvent AllEmailEvent
     */
    public void onEventMainThread(AllEmailEvent essageEvent) {
        if (essageEvent.loginType == 0) {
            setPageType(PAGE_MAIN);
            initData();
        } else {
            setBadge();
        }
    }

    /**
     * Counts unread mail off the main thread and posts it to mHandler with what 1, whose handler
     * updates the badge on the main thread.
     */
    private void setBadge() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int unReadCount = MailDBHelper.getInstance().getUnReadCount();
                Message message = mHandler.obtainMessage();
                message.arg1 = unReadCount;
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * A saved user with a non-empty password means an account is bound. If the shared session and
     * info already exist, the menu and service start at once; otherwise autoLogin rebuilds them
     * and comes back here through mHandler. Any exception is printed and leaves the current page.
     */
    private void initData() {
        try {
            EmailUsersTable emailUserInfo = MailDBHelper.getInstance().getEmailUserInfo();
            if (emailUserInfo != null && !TextUtils.isEmpty(emailUserInfo.getPassword())) {
                setPageType(PAGE_MAIN);
                String userName = emailUserInfo.getUserName();
                if (MailApp.session != null && MailApp.info != null) {
                    setMainTitle(userName);
                    startMailService();
                    connecPop3();
                    setBadge();
                } else {
                    autoLogin(userName, emailUserInfo.getPassword());
                }
            } else {
                // With no usable account, the bind page's settings request is allowed to fill in
                // and submit credentials stored on the server.
                isAutoLogin = true;
                setPageType(PAGE_BIND);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动邮件服务线程
     */
    private void startMailService() {
        // Checked first so repeated initData calls do not start the polling service again;
        // onDestroy stops it.
        if (!ServiceUtil.isServiceRunning(context, EmailPoolService.class)) {
            context.startService(new Intent(context, EmailPoolService.class));
        }
    }

    /**
     * Records the user name so setTitleBar can rebuild the same title later, then updates the nav
     * bar at once if visible.
     */
    private void setMainTitle(String userNameMain) {
        this.userNameMain = userNameMain;
        if (isVisible && inavBar != null && inavBar.getNavBar() != null) {
            inavBar.getNavBar().setVisibility(View.VISIBLE);
            inavBar.getNavBar().hideTitleIndicator();
            String title = userNameMain + "@" + sharedPrefs.getEmailDomainName();
            inavBar.getNavBar().setTitle(title);
            inavBar.getNavBar().setRightDrawable(-1);
            inavBar.getNavBar().setNavNewsRightSign(false);
            inavBar.getNavBar().setRightMode(NavBar.RightMode.TEXT);
            inavBar.getNavBar().setRightText(getString(R.string.email_switch_user));
            inavBar.getNavBar().setRightText(true, Color.parseColor("#555555"));
        }
    }

    /**
     * Shows a dialog, ensures MailApp.info exists, then logs in on the pool thread. Because no
     * handler is passed to HttpUtil.login, completion is signalled by posting what 2 to mHandler,
     * whose handleMessage dismisses the dialog and either shows the bind page when MailApp.session
     * is still null or calls initData again, which then finds the session and continues.
     */
    private void autoLogin(final String name, final String password) {
        showProgressDialog(getResources().getString(R.string.email_verifying));
        if (MailApp.info == null) {
            MailApp.info = new MailInfo(ESNBaseApplication.getContext());
        }
        // Read on the main thread before the task starts, so the background login uses the type
        // stored at call time.
        final int type = sharedPrefs.getEmailType();
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.login(name, password, type, null);
                // A POP3 session and inbox folder are set up only when the stored domain differs
                // from TYPE_THENOW.
                if (!TextUtils.equals(sharedPrefs.getEmailDomainName(), TYPE_THENOW)) {
                    //其他域名需要建立POP3会话并打开收件箱
                    HttpUtil.setPop3Session(MailApp.info);
                    HttpUtil.setPop3Folder();
                }
                mHandler.sendEmptyMessage(2);
                // Runs after the message is posted, so the folder may still be opening while the
                // main thread handles the result.
                connecPop3();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.inbox_view) {//收件箱
            // Every navigation is guarded so no activity is started from a finishing or detached
            // host.
            if (isActivityRun()) {
                startActivity(new Intent(context, InBoxMailActivity.class));
            }
        } else if (id == R.id.iv_write_mail) {//新建邮件
            if (isActivityRun()) {
                startActivity(new Intent(context, NewEmailActivity.class));
            }
        } else if (id == R.id.contact_view) {//通讯录/联系人
            if (isActivityRun()) {
                Intent intent = new Intent(context, MailSelectContactActivity.class);
                intent.putExtra("TYPE", 2);
                startActivity(intent);
            }
        } else if (id == R.id.draft_view) {//草稿箱
            if (isActivityRun()) {
                // The TYPE extra picks the folder shown by InBoxMailActivity: 5 drafts, 2 rubbish,
                // 4 sent and 3 deleted, while the inbox uses no extra.
                Intent intent = new Intent(context, InBoxMailActivity.class);
                intent.putExtra("TYPE", 5);
                startActivity(intent);
            }
        } else if (id == R.id.rubbish_view) {//垃圾箱
            if (isActivityRun()) {
                Intent intent = new Intent(context, InBoxMailActivity.class);
                intent.putExtra("TYPE", 2);
                startActivity(intent);
            }
        } else if (id == R.id.sended_view) {//发件箱
            if (isActivityRun()) {
                Intent intent = new Intent(context, InBoxMailActivity.class);
                intent.putExtra("TYPE", 4);
                startActivity(intent);
            }
        } else if (id == R.id.deleted_view) {//已删除
            if (isActivityRun()) {
                Intent intent = new Intent(context, InBoxMailActivity.class);
                intent.putExtra("TYPE", 3);
                startActivity(intent);
            }
        } else if (id == R.id.nav_right_tv) {//切换用户
            showExitDialog();
        } else if (id == R.id.key_close) {
            rootView.findViewById(R.id.key_open).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.key_close).setVisibility(View.GONE);
            etEmailPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etEmailPassword.setSelection(etEmailPassword.getText().length());
        } else if (id == R.id.key_open) {
            rootView.findViewById(R.id.key_open).setVisibility(View.GONE);
            rootView.findViewById(R.id.key_close).setVisibility(View.VISIBLE);
            etEmailPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etEmailPassword.setSelection(etEmailPassword.getText().length());
        } else if (id == R.id.bind_button) {//绑定第三方的邮箱
            // bindEmail only schedules a background login whose result reaches handle on this same
            // main thread later, so setting isUpload after the call still happens before case 2
            // reads it.
            bindEmail();
            isUpload = true;
        }
    }

    /**
     * 显示统一样式的加载等待
     *
     * @param text 提示文本
     */
    protected void showProgressDialog(String text) {
        // Quietly does nothing when the host does not implement IProgressDialog.
        if (progressDialog == null) {
            return;
        }
        progressDialog.showProgressDialog(text);
    }

    /**
     * 取消加载等待，和上面的方法是成对出现
     */
    protected void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismissProgressDialog();
    }

    /**
     * Receives results of manual logins, because loginEmail hands this handler to HttpUtil.login.
     * The dialog is always dismissed first. Code 0 reports a wrong password and closes the mail
     * store, code 1 reports bad configuration, and code 2 saves the credentials, uploads them if
     * the user pressed bind, and reloads the main page.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    if (isActivityRun() && isVisible) {
                        ToastUtils.showShort(context, getString(R.string.email_email_pwd_wrong));
                    }
                    try {
                        MailHelper.getInstance().closeStore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    if (isActivityRun() && isVisible) {
                        ToastUtils.showShort(context, getString(R.string.email_config_wrong));
                    }
                    break;
                case 2:
                    if (isUpload) {
                        uploadUserInfo();
                    }
                    // Stores the local part and password from the form; initData later treats this
                    // saved user with a non-empty password as a bound account.
                    MailDBHelper.getInstance().saveOrUpdateUserInfo(email, password);
                    setPageType(PAGE_MAIN);
                    initData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs through mHandler on the main thread. Code 1 carries the unread count in arg1; any other
     * code, such as the 2 posted by autoLogin, re-checks the shared session after a background
     * login.
     */
    private void handleMessage(Message msg) {
        dismissProgressDialog();
        if (msg.what == 1) {//更新未读邮件数量
            setEmailItemCount(msg.arg1, 0);
        } else {
            // A null session after autoLogin means the stored credentials no longer work, so the
            // user is sent to the bind page with auto-fill allowed.
            if (MailApp.session == null) {
                if (isActivityRun()) {
                    isAutoLogin = true;
                    setPageType(PAGE_BIND);
                }
            } else {
                initData();
            }
        }
    }

    /**
     * Holds this fragment through WeakHandler and forwards each message to handleMessage with the
     * live reference, so the pool tasks that post to it do not need the fragment directly.
     */
    private WeakHandler<MailMainFragment> mHandler = new WeakHandler<MailMainFragment>(this) {

        @Override
        protected void handleMessageWithRef(Message msg, @NonNull MailMainFragment ref) {
            ref.handleMessage(msg);
        }
    };

    /**
     * 切换用户退出逻辑
     */
    private void showExitDialog() {
        // The confirm button clears the session and saved account before opening BindMailActivity
        // with auto-login turned off; cancel only closes the dialog.
        if (isActivityRun()) {
            new CustomDialog.Builder(context).setTitle(R.string.email_notify)
                    .setMessage(getResources().getString(R.string.email_sure_quit))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitLogin();
                    if (isActivityRun()) {
                        Intent intent = new Intent(context, BindMailActivity.class);
                        intent.putExtra(BindMailActivity.MAIL_AUTO_LOGIN, false);
                        startActivityForResult(intent, LOGIN_CODE);
                    }
                }
            }).create().show();
        }
    }

    /**
     * Clears MailApp's cached session state, then blanks the saved user record instead of deleting
     * it; the empty password is what makes initData choose the bind page afterwards.
     */
    private void exitLogin() {
        MailApp.clearCache(ESNBaseApplication.getContext(), false);
        EmailUsersTable emailUserInfo = MailDBHelper.getInstance().getEmailUserInfo();
        if (emailUserInfo != null) {
            emailUserInfo.setUserName("");
            emailUserInfo.setPassword("");
            // -1 is the user id written into a blanked account record.
            emailUserInfo.setUserId(-1);
            MailDBHelper.getInstance().updateUserInfo(emailUserInfo);
        }
    }

    /**
     * Request code passed with startActivityForResult when opening BindMailActivity after a user
     * switch.
     */
    public static final int LOGIN_CODE = 1;

    @Override
    public void onDestroy() {
        // Stops both mail services, closes the store and unregisters from EventBus. All steps
        // share one try block, so an exception in an earlier step skips the later ones, including
        // unregistering.
        try {
            dismissProgressDialog();
            if (ServiceUtil.isServiceRunning(context, EmailPoolService.class)) {
                context.stopService(new Intent(context, EmailPoolService.class));
            }
            if (ServiceUtil.isServiceRunning(context, SendEmailService.class)) {
                context.stopService(new Intent(context, SendEmailService.class));
            }
            MailHelper.getInstance().closeStore();
            EventBus.getDefault().unregister(this);
            // After this isActivityRun returns false, which blocks toasts and page changes from
            // callbacks that arrive late.
            context = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private boolean isActivityRun() {
        // True only when the context is an Activity that is not finishing; a null context fails
        // the instanceof test and also yields false.
        if (context instanceof Activity) {
            if (context != null && !((Activity) context).isFinishing()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Expects a data object holding domain_name, receive/send address and port, mail_type and the
     * two SSL flags. An empty domain leads to the error page. A missing field or a non-numeric
     * port or type throws into the catch, which shows a configuration error toast.
     */
    private void parseResult(String result) {
        //解析result为JSONObject
        try {
            JSONObject object = new JSONObject(result);
            JSONObject object1 = object.getJSONObject("data");
            String domainName = object1.optString("domain_name");
            if (TextUtils.isEmpty(domainName)) {
                if (isVisible) {
                    ToastUtils.showLong(context, getResources().getString(R.string.mail_not_configure));
                }
                bindErrorPromtMsg = getResources().getString(R.string.mail_not_configure);
                setPageType(PAGE_BIND_ERROR);
                return;
            }
            String receiveAddress = object1.getString("receive_address");
            String receivePort = object1.getString("receive_port");
            String sendAddress = object1.getString("send_address");
            String sendPort = object1.getString("send_port");
            String mailType = object1.getString("mail_type");
            if (mailType == null) {
                mailType = "1";
            }
            sharedPrefs.putEmailType(Integer.parseInt(mailType));

            // Only the string "0" turns SSL off; any other value, for example "1" or "yes", keeps
            // it on.
            boolean isSendSSL = true;
            boolean isReceiveSSL = true;
            String sendIsSSL = object1.getString("send_is_ssl");
            if ("0".equals(sendIsSSL)) {
                isSendSSL = false;
            }
            String receiveIsSSL = object1.getString("receive_is_ssl");
            if ("0".equals(receiveIsSSL)) {
                isReceiveSSL = false;
            }
            sharedPrefs.putEmailDomainName(domainName);
            sharedPrefs.putEmailReceiveAddress(receiveAddress);
            sharedPrefs.putEmailSendAddress(sendAddress);
            sharedPrefs.putEmailReceivePort(Integer.parseInt(receivePort));
            sharedPrefs.putEmailSendPort(Integer.parseInt(sendPort));
            sharedPrefs.putEmailSendIsSSL(isSendSSL);
            sharedPrefs.putEmailReceiveIsSSL(isReceiveSSL);

            // Refreshes the "@domain" label from the domain stored just above, before any
            // credentials are filled in.
            configuraEmailInfo();

            // Credentials saved by uploadUserInfo come back in this field. When they decrypt to
            // JSON with a non-empty name and password and isAutoLogin is set, the form is filled
            // in and submitted as if the user had typed them.
            String info = object1.optString("cryptography");
            if (!TextUtils.isEmpty(info) && isAutoLogin) {
                info = AESUtil.aesDecode(MAIL_USER_INFO_KEY, info);
                if (!TextUtils.isEmpty(info)) {
                    JSONObject infoObj = new JSONObject(info);
                    String name = infoObj.optString(MAIL_NAME);
                    String password = infoObj.optString(MAIL_PASSWORD);
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                        etEmailUserName.setText(name);
                        etEmailPassword.setText(password);
                        // Uses the no-argument overload so the same trimming and checks as a
                        // manual bind apply; isUpload is left unchanged here.
                        bindEmail();
                    }
                }
            }
        } catch (Exception e) {
            if (isActivityRun()) {
                ToastUtil.showShortToast(context, getString(R.string.email_request_configuration_wrong));
            }
            e.printStackTrace();
        }
    }

    private void configuraEmailInfo() {
        tvEmailName.setText("@" + sharedPrefs.getEmailDomainName());
    }

    /**
     * 请求邮件服务配置
     */
    private void requestEmailServiceData(final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken()));
        params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        NewRequestModel requestModel = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.EMAIL_CONFIGURE,
                ESNConstants.RequestInterface.INVOKE_EMAIL_CONFIGURE, params);

        MAsyncTask.doPost(requestModel, new MAsyncTask.NewOnTaskListener<String>() {
            @Override
            public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
            }

            @Override
            public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String errorCode = obj.getString("error_code");
                    if ("-1".equals(errorCode)) {
                        String errorDesc = obj.getString("error_description");
                        callback.onResult(3, errorDesc);
                    } else if ("false".equals(obj.getString("error"))) {
                        callback.onResult(1, result);
                    } else {
                        String errorDesc = obj.getString("error_description");
                        callback.onResult(4, errorDesc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reads and trims both fields and stops with a toast when either is empty; the values are kept
     * in the email and password fields for handle's success case.
     */
    private void bindEmail() {
        email = etEmailUserName.getText().toString().trim();
        password = etEmailPassword.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(email)) {
            if (isActivityRun() && isVisible) {
                ToastUtils.showShort(context, getString(R.string.email_input_mail));
            }
            return;
        }
        if (StringUtils.isNullOrEmpty(password)) {
            if (isActivityRun() && isVisible) {
                ToastUtils.showShort(context, getString(R.string.email_input_pwd));
            }
            return;
        }
        bindEmail(email, password);
    }

    public void bindEmail(final String userName, final String password) {
        showProgressDialog(getString(R.string.email_verify_account));
        final String fromAddress = userName + "@" + sharedPrefs.getEmailDomainName();
        sharedPrefs.putEmailFromAddress(fromAddress);

        if (MailApp.info == null) {
            MailApp.info = new MailInfo(ESNBaseApplication.getContext());
        }
        loginEmail(fromAddress, password);
    }

    /**
     * Wraps the bound name and password in JSON under the keys parseResult reads, encrypts it with
     * MAIL_USER_INFO_KEY and sends it as cryptography with type and principalSpace 1. No listener
     * is passed, and failures are only printed.
     */
    private void uploadUserInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(MAIL_NAME, email);
            jsonObject.put(MAIL_PASSWORD, password);

            Map<String, String> params = new HashMap<>();
            String encodeString = AESUtil.aesEncode(MAIL_USER_INFO_KEY, jsonObject.toString());
            params.put("cryptography", encodeString);
            params.put("type", "1");
            params.put("principalSpace", "1");
            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.CRYPTOGRAPHY, ESNConstants.RequestInterface.SAVE, params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the login type on the main thread, then logs in on the pool thread; HttpUtil.login
     * reports the result through handle with codes 0, 1 or 2.
     */
    private void loginEmail(final String fromAddress, final String password) {
        loginType = sharedPrefs.getEmailType();
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.login(fromAddress, password, loginType, handle);
            }
        });
    }
}
