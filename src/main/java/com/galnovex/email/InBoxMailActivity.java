/*
 * Shows one mail folder as a paged list whose folder code comes from the "TYPE" intent extra,
 * reading rows from the local mail database and, for folder 1, first pulling the newest messages
 * from the INBOX on the server. On create it loads at once when a session and account info exist,
 * logs in automatically with a stored password, or opens the bind screen. RequestMailListTask
 * fills the shared maildatamail list on a background thread and reports to mHandler with a code: 0
 * means more pages remain, 1 a server error, 2 login finished, 3 everything loaded and 4 stop the
 * spinner. The title's right button toggles an edit state in which rows get checkboxes and the
 * bottom button deletes the checked mails after a confirm dialog instead of opening the composer.
 * EventBus events replace or remove rows when mail changes elsewhere.
 */
package com.galnovex.email;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.email.adapter.MailListAdapter;
import com.galnovex.email.bean.Email;
import com.galnovex.email.bean.EventUpdateDB;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.bean.MailInfo;
import com.galnovex.email.bean.MailReceiver;
import com.galnovex.email.custom.MailPersonInfoView;
import com.galnovex.email.custom.RefreshLayout;
import com.galnovex.email.db.EmailTable;
import com.galnovex.email.db.EmailUsersTable;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.service.EmailPoolService;
import com.galnovex.email.utils.EmailSharedPreferences;
import com.galnovex.email.utils.EmailTools;
import com.galnovex.email.utils.HttpUtil;
import com.galnovex.email.utils.MailHelper;
import com.galnovex.email.utils.MessageUtil;
import com.galnovex.email.utils.StringUtils;
import com.galnovex.email.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class InBoxMailActivity extends SecondTitleActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener,
        MailListAdapter.OnItemCheckedListener, RefreshLayout.OnLoadListener {


    /**
     * Serves as both the pull-down refresh and the pull-up load-more widget, and this activity
     * listens for both.
     */
    private RefreshLayout mRefreshLayout;
    private ListView lv_mail_list;
    private MailListAdapter mailListAdapter;
    /**
     * 1-based page number passed to getEmailByType. It is reset to 1 by the first load and by
     * refresh, and each load-more adds one.
     */
    private int startPage = 1;
    /**
     * Page size for database reads. It also caps how many of the newest server messages
     * pullEmailFromServer parses in one pull.
     */
    private int perMax = 10;
    private RelativeLayout rl_write_mail;
    private ImageView iv_back;
    private TextView tv_title, tv_left, tv_delete_mail;
    private TextView tv_right;
    // 控制底部自编辑的状态
    private int editState = 0;
    // 当前选择列表的状态，是全选还是全不选
    private int allSelectState = 0;
    private List<MailReceiver> mailReceivers;
    /**
     * Folder code read from the intent in onCreate, with 1 as the default. Code 1 is the only one
     * that pulls from the server and deletes from the POP folder, 3 removes rows from the database
     * outright and 5 opens rows in the composer. The field is static and is read by the background
     * task as well as by the UI code.
     */
    private static int ACTIVITY_TYPE = 1;
    private EmailSharedPreferences sharedPrefs;
    /**
     * Stops a second pull-down from starting another task while one runs. onRefresh clears it, and
     * handler codes 0 and 3 set it back.
     */
    private boolean isRefresh = true;
    /**
     * Rows currently shown. The list is mutated by the loading task, by the delete worker
     * runnables and by the UI thread, and it is handed to the adapter through setData after each
     * change.
     */
    private ArrayList<Email> maildatamail;
    /**
     * Credentials copied from the stored account row just before autoLogin reads them.
     */
    private String userName;
    private String password;
    private String TAG = "AESNMail";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ACTIVITY_TYPE is set before initView because setTitle reads it. The EventBus
        // registration is balanced by the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_main);
        sharedPrefs = EmailSharedPreferences.getSharedPrefs(this);
        ACTIVITY_TYPE = getIntent().getIntExtra("TYPE", 1);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }


    /**
     * The adapter and list listeners are wired before any load starts, because the handler codes
     * call mailListAdapter.setData when a page arrives.
     */
    private void initData() {
        mailReceivers = new ArrayList<MailReceiver>();
        maildatamail = new ArrayList<Email>();
        mailListAdapter = new MailListAdapter(this);
        mailListAdapter.setOnItemCheckedListener(this);
        lv_mail_list.setAdapter(mailListAdapter);
        lv_mail_list.setOnItemClickListener(this);
        // Uses one of three startup paths: an existing session loads immediately, a stored
        // non-empty password triggers autoLogin, and anything else goes to the bind screen.
        if (MailApp.session != null && MailApp.info != null) {

            startLoadData();

        } else {
            // 查看本地数据库 是否保存帐号信息密码
            EmailUsersTable emailUsers = MailDBHelper.getInstance().getEmailUserInfo();
            if (emailUsers != null && !TextUtils.isEmpty(emailUsers.getPassword())) {
                userName = emailUsers.getUserName();
                password = emailUsers.getPassword();
                autoLogin();
            } else {
                toLoginPage();
            }
        }

    }

    /**
     * Finishing here keeps Back from returning to an empty, unlogged mailbox list.
     */
    private void toLoginPage() {
        Intent intent = new Intent(this, BindMailActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the two-argument task, so refresh is false. For the inbox this pulls from the server
     * only when the local count for the folder is zero, otherwise it just reads page 1 from the
     * database.
     */
    private void startLoadData() {
        startPage = 1;
        showProgressDialog(getResources().getString(R.string.ckp_text_loading));
        MLog.i(TAG, "～～～～～～～～～～～～～～～～～～～～startLoadData！！" + startPage + "&" + perMax);
        new RequestMailListTask(startPage, perMax).execute();
    }

    /**
     * 数据库有帐号信息 自动登录
     */
    private void autoLogin() {
        // The login call runs on the shared pool because it does network work, and the result
        // reaches the UI thread as handler code 2.
        showProgressDialog("");
        // MailApp.info is created when absent, since pullEmailFromServer later reads
        // MailApp.info.getFromAddress() for every parsed message.
        if (MailApp.info == null) {
            MailApp.info = new MailInfo(ESNBaseApplication.getContext());
        }
        // The email type is read on the UI thread and captured as final for the runnable.
        final int type = sharedPrefs.getEmailType();
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                HttpUtil.login(userName, password, type, null);
                // The return of login is not examined. Handler code 2 decides success by checking
                // whether MailApp.session is now non-null.
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Replaces every row whose message id equals the event's id with a fresh Email built from that
     * table row. The adapter is refreshed even when the event is null or nothing matched.
     */
    public void onEventMainThread(EmailTable email) {
        if (email != null && maildatamail.size() > 0) {
            for (int i = 0; i < maildatamail.size(); i++) {
                Email email2 = maildatamail.get(i);
                if ((email.getMessageId() != null && email.getMessageId().equals(email2.getMessageID()))) {
                    // 已经加到监听了 ，直接更新
                    Email email3 = Email.getEmailFromDB(email);
                    maildatamail.set(i, email3);
                }
            }
        }
        mailListAdapter.setData(maildatamail);
    }

    /**
     * An update event reloads page 1 only when not editing and the user has not paged beyond page
     * 1, so selections and later pages are left alone. Other events with type 1 remove the row at
     * event.index, and an index of -1 means there is no row to remove.
     */
    public void onEventMainThread(EventUpdateDB event) {
        MLog.i(TAG, "～～～～～～～～～～～～～～～～～～～～onEventMainThread");
        if (event.isUpdateDb) {
            if (editState == 0) {
                // 在编辑状态下不更新数据库
                if (startPage == 1) {
                    startPage = 1;
                    MLog.i(TAG, "～～～～～～～～～～～～～～～～～～～～onEventMainThread222");
                    // With refresh false, the inbox contacts the server here only if the folder is
                    // empty locally.
                    loadEmail(startPage, perMax, false);
                }
            }

        } else {
            //表示删除邮件
            if (event.type == 1) {
                int index = event.index;
                if (index != -1) {
                    maildatamail.remove(index);
                    mailListAdapter.setData(maildatamail);
                }
            }

        }
    }

    /**
     * In edit mode rl_back acts as the select-all toggle and tv_left shows its label. Outside edit
     * mode the same area is the back button.
     */
    @Override
    protected void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ImageButton ib_bottom_left = (ImageButton) findViewById(R.id.ib_bottom_left);
        ImageButton ib_bottom_right = (ImageButton) findViewById(R.id.ib_bottom_right);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        rl_write_mail = (RelativeLayout) findViewById(R.id.rl_write_mail);
        lv_mail_list = (ListView) findViewById(R.id.lv_mail_list);
        tv_delete_mail = (TextView) findViewById(R.id.tv_delete_mail);

        View mNotEmailView = findViewById(R.id.not_email);
        View search_layout = findViewById(R.id.search_layout);

        search_layout.setOnClickListener(this);
        mRefreshLayout.setOnLoadListener(this);
        mRefreshLayout.setOnRefreshListener(this);

        tv_left.setText(getString(R.string.doc_all_select));
        // The list shows mNotEmailView whenever the adapter has no rows.
        lv_mail_list.setEmptyView(mNotEmailView);
        // All six views share onClick, which dispatches on the view id.
        setOnClickListenerForView(new View[]{ib_bottom_left, ib_bottom_right, rl_write_mail, rl_back, tv_title,
                tv_right}, this);
        lv_mail_list.setOnItemLongClickListener(this);
        setTitle();

    }

    /**
     * Code 1 keeps the layout's default title. Code 3 also relabels the bottom delete text to
     * delete completely.
     */
    private void setTitle() {
        switch (ACTIVITY_TYPE) {
            case 2:
                tv_title.setText(getString(R.string.email_trash_box));
                break;
            case 3:
                tv_title.setText(getString(R.string.deleted));
                tv_delete_mail.setText(getString(R.string.email_delete_completely));
                break;
            case 4:
                tv_title.setText(getString(R.string.sent));
                break;
            case 5:
                tv_title.setText(getString(R.string.email_draft_box));
                break;

        }
    }

    /** RefreshLayout上拉加载 */
    @Override
    public void onLoad() {
        // Any non-zero argument leaves edit mode and clears all selections before rows are
        // appended.
        setEditState(1);
        mRefreshLayout.setFootViewContent(true, getResources().getString(R.string.ckp_text_loading));
        // For example, after pages 1 and 2 are shown startPage becomes 3. The task then appends
        // page 3 because its index is not 1.
        startPage += 1;
        MLog.i(TAG, "～～～～～～～～～～～～～～～～～～～～onLoad");
        loadEmail(startPage, perMax, false);

    }

    /** RefreshLayout下拉刷新 */
    @Override
    public void onRefresh() {
        // Leaves edit mode before reloading page 1.
        setEditState(1);
        // Code 4 fires after 5 seconds to close the spinner even when the task is slow or this
        // refresh was ignored because isRefresh was false.
        mHandler.sendEmptyMessageDelayed(4, 5000);
        if (isRefresh) {
            isRefresh = !isRefresh;
            startPage = 1;
            MLog.i(TAG, "～～～～～～～～～～～～～～～～～～～～onRefresh");
            // With refresh true, the inbox pulls the newest server messages unless
            // EmailPoolService is already loading.
            loadEmail(startPage, perMax, true);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_layout) {
            Intent intent = new Intent(this, SearchMailActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_back) {
            // Outside edit mode this closes the screen. Inside edit mode it flips between checking
            // every row and clearing every row.
            if (editState == 0) {
                this.finish();
            } else {
                // The map gets a fresh entry for each current row, and allSelectState records
                // which way the next tap should go.
                SparseArray<Boolean> selects = new SparseArray<>();
                if (allSelectState == 0) {

                    for (int i = 0; i < maildatamail.size(); i++) {
                        selects.append(i, true);

                    }
                    allSelectState = 1;

                } else {
                    for (int i = 0; i < maildatamail.size(); i++) {
                        selects.append(i, false);
                    }
                    allSelectState = 0;
                }
                mailListAdapter.setIsSelected(selects);
            }
        } else if (id == R.id.tv_right) {
            // Passing the current state toggles it, because setEditState(0) enters edit mode and
            // stores 1, while setEditState(1) leaves it and stores 0.
            setEditState(editState);
        } else if (id == R.id.rl_write_mail) {
            // The bottom button deletes in edit mode and composes otherwise. An empty selection
            // only shows a toast.
            if (editState == 1) {
                if (mailListAdapter.getCheckedData().size() <= 0) {
                    ToastUtils.showShort(this, getString(R.string.email_choose_delete_email));
                    return;
                }
                showDropMailDialog();
            } else if (editState == 0) {
                startActivity(new Intent(this, NewEmailActivity.class));
            }
        }
    }

    /**
     * 删除邮件
     */
    private void showDropMailDialog() {

        String message;
        if (ACTIVITY_TYPE == 1) {
            message = getString(R.string.email_delete_email_notify);

        } else {
            message = getString(R.string.email_delete_email_notify);
        }


        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.mail_prompt)).setMessage(message);
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog("");
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        // Keys are read as row indexes from 0 up to the map's size. position
                        // tracks the same row in maildatamail as it shrinks: with {0:true,
                        // 1:false, 2:true}, row 0 is removed and position drops to -1, then i=1
                        // gives position 0 (old row 1, kept) and i=2 gives position 1 (old row 2,
                        // removed).
                        SparseArray<Boolean> hashMap = mailListAdapter.getSelectedItems();
                        int position = -1;
                        for (int i = 0; i < hashMap.size(); i++) {
                            position += 1;
                            if (hashMap.get(i)) {
                                String messageId = maildatamail.get(position).getMessageID();
                                EmailTable emailById = MailDBHelper.getInstance().getEmailById(messageId);
                                // The code 3 folder erases the row from the database. Other
                                // folders mark it deleted through delectEmail, and a failure there
                                // is only printed while the row still leaves the list.
                                if (ACTIVITY_TYPE == 3) {
                                    MailDBHelper.getInstance().deleteEmailById(messageId);
                                } else {
                                    try {
                                        delectEmail(emailById);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                maildatamail.remove(position);
                                position -= 1;
                            }

                        }
                        ESNBaseApplication.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                removeProgressDialog();
                                // When every shown row was deleted, page 1 is read again straight
                                // from the database with a page size of 10.
                                if (maildatamail == null || maildatamail.size() == 0) {
                                    maildatamail = getMailInfo(1, 10);
                                }
                                mailListAdapter.setData(maildatamail);
                                // Leaves edit mode, which also clears the selection map for the
                                // remaining rows.
                                setEditState(1);
                                ToastUtils.showShort(InBoxMailActivity.this, getString(R.string.delete_success));

                            }
                        });

                    }
                });
            }
        });
        dialog.create().show();
    }

    /**
     * Setting type 3 makes the row part of the set that the code 3 folder passes to
     * getEmailByType. Only the inbox also looks up the POP message by id and removes it from the
     * server folder when one is found.
     */
    private void delectEmail(EmailTable emailById) throws Exception {
        emailById.setType(3);
        // 本地数据库中标记为已删除
        MailDBHelper.getInstance().updateEmialTable(emailById);
        if (ACTIVITY_TYPE == 1) {
            MailReceiver pop3MailById = MailHelper.getInstance().getPop3MailById(emailById.getMessageId());
            if (pop3MailById != null) {
                // 从服务器的POP文件夹中删除
                pop3MailById.delectEmailFromPopFolder();
            }
        }
    }

    /**
     * An argument of 0 enters edit mode: checkboxes appear, the back icon is swapped for the
     * select-all label and the bottom button is disabled until itemChecked enables it. Any other
     * value leaves edit mode and resets every row to unchecked.
     */
    private void setEditState(int editState) {
        if (editState == 0) {
            tv_right.setText(getString(R.string.cancel));
            mailListAdapter.showCheckBox(true);
            iv_back.setVisibility(View.GONE);
            tv_left.setVisibility(View.VISIBLE);
            rl_write_mail.setEnabled(false);
            this.editState = 1;
            findViewById(R.id.tv_write_mail).setVisibility(View.GONE);
            findViewById(R.id.tv_delete_mail).setVisibility(View.VISIBLE);
        } else {
            tv_right.setText(getResources().getString(R.string.edit));
            SparseArray<Boolean> selects = new SparseArray<>();
            for (int i = 0; i < maildatamail.size(); i++) {
                selects.append(i, false);
            }
            allSelectState = 0;
            mailListAdapter.setIsSelected(selects);
            mailListAdapter.showCheckBox(false);
            iv_back.setVisibility(View.VISIBLE);
            tv_left.setVisibility(View.GONE);
            rl_write_mail.setEnabled(true);
            this.editState = 0;

            findViewById(R.id.tv_write_mail).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_delete_mail).setVisibility(View.GONE);
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the values passed in are the ones the
     * task uses.
     */
    private void loadEmail(final int startPage, final int pageSize, final boolean isRefresh2) {
        MLog.i(TAG, "～～～～～～～～～～～～～～～～～～～～startLoadData：：" + isRefresh2);
        new RequestMailListTask(startPage, pageSize, isRefresh2).execute();

    }

    /**
     * Loads one page of the current folder off the UI thread. It reports only through mHandler and
     * always returns null, so it has no onPostExecute.
     */
    private class RequestMailListTask extends AsyncTask<Void, Void, String> {

        private int index;
        private int max;
        private boolean refresh;
        int loadType = 0;

        /**
         * Leaves refresh false, which means a first or background load.
         */
        private RequestMailListTask(int index, int max) {
            this.index = index;
            this.max = max;

        }
        private RequestMailListTask(int index, int max,int loadType) {
            this.loadType = loadType;
        }

        /**
         * Used by refresh, load-more and update events. A true refresh is what lets the inbox pull
         * new mail even when local rows exist.
         */
        private RequestMailListTask(int index, int max, boolean refresh) {
            this.index = index;
            this.max = max;
            this.refresh = refresh;
        }


        @Override
        protected String doInBackground(Void... params) {

            // The count is taken before any pull so pullEmailFromServer can tell whether the
            // folder was empty locally.
            int emailCountByType = MailDBHelper.getInstance().getEmailCountByType(ACTIVITY_TYPE);
            MLog.i(TAG, "doInBackground000::" + refresh + "&" + emailCountByType + "&" + ACTIVITY_TYPE);
            // 下拉刷新时，若服务正在拉取邮件则不再从服务器获取
            if (refresh && ACTIVITY_TYPE == 1) {
                if (!EmailPoolService.isLoading()) {
                    MLog.i(TAG, "doInBackground111");
                    pullEmailFromServer(emailCountByType, refresh);
                }

            }
            // 非刷新时，仅在本地没有邮件时从服务器获取
            if (!refresh && ACTIVITY_TYPE == 1) {
                if (emailCountByType <= 0) {
                    if (!EmailPoolService.isLoading()) {
                        MLog.i(TAG, "doInBackground222");
                        pullEmailFromServer(emailCountByType, refresh);
                    }
                }
            }
            // The count is taken again so the comparison below includes mails that the pull just
            // saved.
            emailCountByType = MailDBHelper.getInstance().getEmailCountByType(ACTIVITY_TYPE);
            ArrayList<Email> info = getMailInfo(index, max);
            MLog.i(TAG, "取30条数据时间");
            // Page 1 replaces the whole list, while later pages are appended after the rows
            // already shown.
            if (index == 1) {
                maildatamail.clear();
                // An empty first page sends code 3, which shows the empty view and disables
                // load-more, and skips the count check.
                if (info.size() == 0) {
                    mHandler.sendEmptyMessage(3);
                    return null;
                }
                maildatamail.addAll(info);
            } else {
                maildatamail.addAll(info);
            }
            // This compares against the count taken after any pull. For example, with 23 mails
            // and perMax 10, pages 1 and 2 give 20 and post 0, and page 3 gives 23 and posts 3,
            // which disables load more.
            if (maildatamail.size() >= emailCountByType) {
                mHandler.sendEmptyMessage(3);
            } else {
                mHandler.sendEmptyMessage(0);
            }
            return null;

        }

    }

    /**
     * Created as a field of the activity, so it handles messages on the main thread. Every
     * background path uses it to touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Re-allows pull-down and keeps load-more on because fewer rows are shown than
                    // the folder holds.
                    isRefresh = true;
                    closeRefreshWidget();
                    mailListAdapter.setData(maildatamail);
                    mRefreshLayout.setLoadMoreEnabled(true);
                    mRefreshLayout.setFootViewContent(true, getString(R.string.email_up_load_more));
                    break;
                // Sent when the server pull fails. The task still goes on to read local rows and
                // then posts 0 or 3 as well.
                case 1:
                    closeRefreshWidget();
                    ToastUtils.showShort(InBoxMailActivity.this, R.string.connc_timeout);
                    break;
                // Posted after autoLogin. A null session counts as a failed login and sends the
                // user back to the bind screen.
                case 2:
                    if (MailApp.session != null) {
                        startLoadData();
                    } else {
                        ToastUtils.showLong(InBoxMailActivity.this, R.string.login_failed_str);
                        Intent intent = new Intent(InBoxMailActivity.this, BindMailActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                // Unlike closeRefreshWidget, this always removes the progress dialog, so an empty
                // inbox does not keep it showing.
                case 3:
                    isRefresh = true;
                    closeRefreshWidget();
                    removeProgressDialog();
                    mRefreshLayout.setLoadMoreEnabled(false);
                    mailListAdapter.setData(maildatamail);
                    mRefreshLayout.setFootViewContent(false, getString(R.string.email_has_load_all));
                    break;
                // Only stops the spinner and leaves the list as it is.
                case 4:
                    closeRefreshWidget();
                    break;
            }
        }
    };



    /**
     * For the inbox the progress dialog stays while the list is empty, for example after code 1 on
     * a first load, until code 3 removes it. Other folders remove it at once.
     */
    private void closeRefreshWidget() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (ACTIVITY_TYPE == 1) {
            if (maildatamail.size() > 0)
                removeProgressDialog();
        } else {
            removeProgressDialog();
        }
    }

    /**
     * A position equal to the data size lies past the last mail row and is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        if (postion == mailListAdapter.getData().size())
            return;
        if (editState == 0) {// 非编辑状态下
            // The row is marked read locally before opening details. The intent carries the whole
            // id list plus the tapped index in the same order as the rows.
            if (ACTIVITY_TYPE == 1) {
                setMailReaded(postion);
                Intent intent = new Intent(this, MailDetailsActivity.class);
                intent.putExtra("MESSAGE_ID", maildatamail.get(postion).getMessageID());
                intent.putStringArrayListExtra("MESSAGE_ID_LIST", getAllMessageId());
                intent.putExtra("INDEX", postion);
                intent.putExtra("SUBJECT", maildatamail.get(postion).getSubject());
                startActivity(intent);
            } else if (ACTIVITY_TYPE == 5) {
                EmailTable emailById = MailDBHelper.getInstance().getEmailById(maildatamail.get(postion).getMessageID());
                Intent intent = new Intent(this, NewEmailActivity.class);
                intent.putExtra("TYPE", 2);
                EmailTools.newEmailEmailTable = emailById;
                startActivity(intent);
            } else if (ACTIVITY_TYPE == 4) {
                Intent intent = new Intent(this, MailDetailsActivity.class);
                EmailTable emailById = MailDBHelper.getInstance().getEmailById(maildatamail.get(postion).getMessageID());
                intent.putExtra("TYPE", 3);
                intent.putExtra("EMAIL_TABLE", emailById);
                intent.putStringArrayListExtra("MESSAGE_ID_LIST", getAllMessageId());
                intent.putExtra("INDEX", postion);
                startActivity(intent);
            } else if (ACTIVITY_TYPE == 3) {
                Intent intent = new Intent(this, MailDetailsActivity.class);
                EmailTable emailById = MailDBHelper.getInstance().getEmailById(maildatamail.get(postion).getMessageID());
                intent.putExtra("TYPE", 2);
                intent.putExtra("EMAIL_TABLE", emailById);
                intent.putStringArrayListExtra("MESSAGE_ID_LIST", getAllMessageId());
                intent.putExtra("INDEX", postion);
                startActivity(intent);

            } else if (ACTIVITY_TYPE == 2) {
                Intent intent = new Intent(this, MailDetailsActivity.class);
                EmailTable emailById = MailDBHelper.getInstance().getEmailById(maildatamail.get(postion).getMessageID());
                intent.putExtra("TYPE", 2);
                intent.putExtra("EMAIL_TABLE", emailById);
                intent.putStringArrayListExtra("MESSAGE_ID_LIST", getAllMessageId());
                intent.putExtra("INDEX", postion);
                startActivity(intent);
            }
        } else {
            // In edit mode a tap flips the check at that position and hands the map back to the
            // adapter.
            SparseArray<Boolean> isSelected = mailListAdapter.getIsSelected();
            if (isSelected.get(postion)) {
                isSelected.put(postion, false);
            } else {
                isSelected.put(postion, true);
            }
            mailListAdapter.setIsSelected(isSelected);
        }


    }

    /**
     * The bounds check guards against a stale position. The read flag is set both on the shown row
     * and on the stored table row when that row exists.
     */
    private void setMailReaded(int postion) {
        if (maildatamail != null && maildatamail.size() > postion) {
            Email email = maildatamail.get(postion);
            email.setIsReaded(true);
            maildatamail.set(postion, email);
            mailListAdapter.setData(maildatamail);
            EmailTable emailTable = MailDBHelper.getInstance().getEmailById(email.getMessageID());
            if (emailTable != null) {
                emailTable.setReaded(true);
                MailDBHelper.getInstance().updateEmialTable(emailTable);
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press so onItemClick does not also fire. The row past
        // the data is ignored here too.
        if (position == mailListAdapter.getData().size())
            return true;
        showDelectDialog(position);
        return true;
    }

    /**
     * Deletes one row after confirmation. The position is checked on the worker before use and
     * again on the main thread before removal, because the list can change in between.
     */
    private void showDelectDialog(final int position) {
        String message = "";
        if (ACTIVITY_TYPE == 1) {
            message = getString(R.string.email_delete_email_notify);
        } else {
            message = getString(R.string.email_delete_email_notify);
        }
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.mail_prompt)).setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        showProgressDialog("");
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {

                                EsnLogger.e("tag", "当前的size" + String.valueOf(maildatamail) + " postion" + position);
                                if (maildatamail == null || position > maildatamail.size() - 1) {
                                    return;
                                }
                                String messageId = maildatamail.get(position).getMessageID();
                                EmailTable emailById = MailDBHelper.getInstance().getEmailById(messageId);
                                if (ACTIVITY_TYPE == 3) {
                                    MailDBHelper.getInstance().deleteEmailById(messageId);
                                } else {
                                    try {
                                        delectEmail(emailById);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                ESNBaseApplication.getMainHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        removeProgressDialog();
                                        // Leaves edit mode before the row is removed and the
                                        // adapter is refreshed.
                                        setEditState(1);
                                        if (maildatamail != null && position <= maildatamail.size() - 1) {
                                            maildatamail.remove(position);
                                        }
                                        mailListAdapter.setData(maildatamail);

                                    }
                                });

                            }
                        });

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        }).create().show();
    }


    /**
     * The ids keep the list order, so the INDEX extra passed with them points at the tapped mail.
     */
    public ArrayList<String> getAllMessageId() {
        ArrayList<String> messageId = new ArrayList<String>();
        for (int i = 0; i < maildatamail.size(); i++) {
            messageId.add(maildatamail.get(i).getMessageID());
        }
        return messageId;
    }

    /**
     * The delete button is enabled only while at least one row is checked.
     */
    @Override
    public void itemChecked(int checkNum) {
        if (checkNum > 0) {
            rl_write_mail.setEnabled(true);
        } else {
            rl_write_mail.setEnabled(false);
        }
    }

    /**
     * Parses up to perMax of the newest INBOX messages into table rows and saves them in one
     * batch. A failure to open the folder sends code 1, while a failure on one message only skips
     * that message.
     */
    private void pullEmailFromServer(int emailCountByType, boolean isRefresh2) {
        try {
            List<EmailTable> emailTables = new ArrayList<>();

            MLog.i(TAG, "打开folder时间");
            javax.mail.Message[] allMail2 = MailHelper.getInstance().getAllMail2("INBOX");
            // For example, 25 server messages with perMax 10 give min 10, so i runs from 24 down
            // to 15. With 4 messages, i runs from 3 down to 0.
            int min = allMail2.length > perMax ? perMax : allMail2.length;
            MLog.i(TAG, "打开folder结束时间");
            for (int i = allMail2.length - 1; i >= allMail2.length - min; i--) {
                try {

                    MimeMessage message = (MimeMessage) allMail2[i];

                    if (message != null) {

                        EmailTable emailTable = new EmailTable();
                        MLog.i(TAG, "开始解析第" + i + "条数据————————————");
                        MLog.i(TAG, "MessageId");
                        emailTable.setFromAddress(((InternetAddress[]) message.getFrom())[0].getAddress());
                        MLog.i(TAG, "FromAddress");
                        parseToAddress(emailTable, MessageUtil.getMailAddress(message, "TO"));
                        parseCcAddress(emailTable, MessageUtil.getMailAddress(message, "CC"));

                        emailTable.setFromUser(MessageUtil.getNickame(message.getFrom(), message.getContentType()));
                        emailTable.setSubject(MessageUtil.getSubject(message.getSubject(), message.getContentType()));
                        emailTable.setReaded(MessageUtil.isReaded(message.getFlags()));
                        emailTable.setNews(MessageUtil.isNew(message.getFlags()));
                        MLog.i(TAG, "isNew");
                        emailTable.setAttachment(new MessageUtil().isAttachment(message));
                        MLog.i(TAG, "Attachment：" + new MessageUtil().isAttachment(message));
                        // A missing sent date is stored as 0.
                        long sentTime = message.getSentDate() == null ? 0l : message.getSentDate().getTime();
                        emailTable.setSendDate(sentTime);
                        emailTable.setEmailUserName(MailApp.info.getFromAddress());
                        // 刷新时遇到本地已存在的邮件即停止
                        if (emailCountByType > 0 && isRefresh2 && MailDBHelper.getInstance().isInLocal(message.getMessageID(), emailTable.getSendDate())) {
                            break;
                        }
                        emailTable.setMessageId(MessageUtil.getMessageID(message.getMessageID()));
                        emailTables.add(emailTable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (emailTables.size() > 0) {
                MailDBHelper.getInstance().saveEmailList(emailTables);
            }
            MLog.i("pullEmailFromServer", "解析30条message存储后时间");
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Joins the CC names and addresses into two comma-separated strings in the same order. Key 0
     * holds the name and key 1 the address, and a missing name becomes empty so the positions
     * still line up: ("A","a@x") and (null,"b@x") give "A," and "a@x,b@x".
     */
    private void parseCcAddress(EmailTable emailTable, List<SparseArray<String>> ccAddress) {
        StringBuilder toName = new StringBuilder();

        StringBuilder toAddress = new StringBuilder();
        for (int i = 0; i < ccAddress.size(); i++) {
            SparseArray<String> sparseArray = ccAddress.get(i);
            String name = sparseArray.get(0);
            if (StringUtils.isNullOrEmpty(name)) {
                name = "";
            }
            if (i == ccAddress.size() - 1) {

                toName.append(name);
                toAddress.append(sparseArray.get(1));
            } else {

                toName.append(name + ",");
                toAddress.append(sparseArray.get(1) + ",");
            }
        }
        emailTable.setCopyUser(toName.toString());
        emailTable.setCopyAddress(toAddress.toString());
    }

    /**
     * Builds the To name and address strings the same way as parseCcAddress, with no trailing
     * comma after the last entry.
     */
    private void parseToAddress(EmailTable emailTable, List<SparseArray<String>> to) {
        StringBuilder toName = new StringBuilder();

        StringBuilder toAddress = new StringBuilder();

        for (int i = 0; i < to.size(); i++) {
            MailPersonInfoView one = new MailPersonInfoView(this);
            SparseArray<String> sparseArray = to.get(i);
            one.setData(sparseArray.get(0), sparseArray.get(1));

            String name = sparseArray.get(0);
            if (StringUtils.isNullOrEmpty(name)) {
                name = "";
            }
            if (i == to.size() - 1) {

                toName.append(name);
                toAddress.append(sparseArray.get(1));
            } else {

                toName.append(name + ",");
                toAddress.append(sparseArray.get(1) + ",");
            }
        }
        emailTable.setToUser(toName.toString());
        emailTable.setToAddress(toAddress.toString());
    }

    /**
     * Reads one page of the current folder from the database and converts each table row into an
     * Email. Nothing is cached, so each call queries again.
     */
    private ArrayList<Email> getMailInfo(int index, int max) {
        ArrayList<Email> maillist = new ArrayList<Email>();
        List<EmailTable> list = MailDBHelper.getInstance().getEmailByType(ACTIVITY_TYPE, index, max);
        for (EmailTable emailTable : list) {
            Email emailFromDB = Email.getEmailFromDB(emailTable);
            maillist.add(emailFromDB);
        }
        return maillist;

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering events to the destroyed activity.
        EventBus.getDefault().unregister(this);// 解除订阅事件
        super.onDestroy();
    }
}
