/*
 * Shows one mailbox of short mail as a pull-to-refresh list, chosen by mailboxType: inbox, unread,
 * sent, drafts, deleted or a custom folder. Pages are fetched from MessageApi, and the screen adds
 * a search header, a popup for switching mailboxes, per-row swipe actions and a multi-select edit
 * mode that drives a bottom operation bar. init must run initViews, then bindListeners, which
 * builds the adapter, then readIntent, because the first load and setSelectEnabled already use the
 * adapter. Batch actions read the adapter's position-keyed selectedMap and send the matching ids
 * to MessageApi or MailMarkViewModel. On the result they remove rows or reload the first page,
 * then clear the selection. Results also arrive through the MAsyncTask listener methods, activity
 * results, EventBus events and a broadcast receiver, and most of these end in loadPage with the
 * Integer.MAX_VALUE refresh offset.
 */
package com.galnovex.chaoke.micromail.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.micromail.biz.groupmember.MemberCache;
import com.selrivo.youpu.micromail.biz.groupmember.MessageApi;
import com.selrivo.youpu.micromail.biz.groupmember.ResultCallback2;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.PageHolder;
import com.galnovex.chaoke.base.esn.events.FailedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.events.PostedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.events.PostingFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.PullRefreshSwipeListView;
import com.galnovex.chaoke.base.esn.view.SwipeListView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.chaoke.base.esn.vo.Member;
import com.galnovex.chaoke.base.esn.vo.MultiAvatarsGroup;
import com.galnovex.chaoke.micromail.R;
import com.galnovex.chaoke.micromail.constant.MarkOption;
import com.galnovex.chaoke.micromail.dialog.MarkOptionDialog;
import com.galnovex.chaoke.micromail.viewmodel.MailMarkViewModel;
import com.galnovex.sns.im.core.YYIMDBNotifier;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *         收件箱、草稿箱、已发送 的列表页
 */
public class MemailBoxActivity extends MFragmentActivity2 implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        MAsyncTask.NewOnTaskListener, MAsyncTask.OnTaskListener,
        MemailBoxPopup.PopupListener, MemailBoxPopup.MailboxSelectListener {
    private static final String TAG = MemailBoxActivity.class.getSimpleName();

    /**
     * Read from the FOLDER_ID extra, defaulting to 0. It is sent with every page request and
     * passed on to the directory picker and the detail screen.
     */
    private int folderId = 0;

    private NavBar navBar;

    private PullRefreshSwipeListView listView;
    private EmptyView emptyView;
    private MemailAdapter adapter;
    /**
     * Inflated once and reused as the list header. Edit mode removes it, and leaving edit mode
     * adds it back.
     */
    private View searchHeader;
    private EditText searchEdit;
    /**
     * Dimming overlay shown while the mailbox popup is open; tapping it toggles the popup closed
     * again.
     */
    private View mockDark;
    /**
     * Button in the search header whose text doubles as state. It reads edit normally and cancel
     * while the search field has focus, and the click handler branches on that text.
     */
    private TextView editView;
    private View rootView;

    /**
     * Bottom bar of batch actions, visible only while the adapter is in select mode.
     */
    private View operationBar;
    private TextView signAsText;
    private TextView deleteOrRecoverText;
    private TextView deleteAlwaysText;
    private TextView moveToText;
    private TextView clearText;
    private View clearLayout;

    private View deleteOrRecoverLayout;
    private View deleteAlwaysLayout;
    private View signAsLayout;
    private View moveToLayout;

    /**
     * Inflated lazily from a ViewStub the first time showPopup runs; null until then.
     */
    private MemailBoxPopup popup;
    private MarkOptionDialog markDialog;

    /** 页面状态信息：0 收件箱，1 未读，2 已发送，3 草稿箱，4 已删除，5 自定义文件夹 */
    private int mailboxType = 0;
    /**
     * Used only as the title for type 5. It may be null when the intent carries no FOLDER_NAME.
     */
    private String folderName;
    private MailMarkViewModel viewModel;
    private PageHolder pageHolder = new PageHolder();
    /**
     * Set by the EventBus handlers while the page is not visible, so that onResume reloads the
     * first page once and then resets it.
     */
    private boolean pendingRefresh;
    /**
     * Created once and reused. loadMailbox registers it for the inbox and unread types, and
     * onDestroy unregisters it.
     */
    private BroadcastReceiver receiver;
    private int searchMode = 0;

    /**
     * False while the list is in edit (multi-select) mode. The nav bar's left and right buttons
     * change meaning on it.
     */
    private boolean normalMode = true;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_memail_box);
        // Clears the window background, so the colors loadPage and updateEmptyState put on
        // rootView (white when empty, grey otherwise) are what shows.
        getWindow().setBackgroundDrawable(null);

        // Order matters: views first, then listeners and the adapter, then the intent-driven first
        // load, which already calls into the adapter.
        initViews();
        bindListeners();
        readIntent();
        initViewModel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so readIntent sees the new extras, which switches mailbox and
        // reloads the list.
        setIntent(intent);
        readIntent();
    }

    private void initViews() {
        navBar = findViewById(R.id.nav_bar);
        navBar.showTitleIndicator();
        navBar.setTitleImage(R.drawable.icon_expand);

        rootView = findViewById(R.id.root);

        // Inflated without a parent because it is added to the list as a header, not placed in the
        // activity layout.
        searchHeader = LayoutInflater.from(this).inflate(R.layout.app_memail_box_search_header, null);
        searchEdit = searchHeader.findViewById(R.id.memail_search_et);
        mockDark = findViewById(R.id.mock_dark);
        editView = searchHeader.findViewById(R.id.memail_edit);

        emptyView = findViewById(R.id.empty);

        listView = findViewById(R.id.xListView);
        // Added before bindListeners sets the adapter. Later re-additions detach the adapter first
        // for the same reason.
        listView.getRefreshableView().addHeaderView(searchHeader);

        operationBar = findViewById(R.id.memail_ope);
        signAsText = findViewById(R.id.sign_as_tv);
        deleteOrRecoverText = findViewById(R.id.delete_or_recover_tv);
        deleteAlwaysText = findViewById(R.id.delete_always_tv);
        moveToText = findViewById(R.id.move_to_tv);
        clearText = findViewById(R.id.tv_clear);

        signAsLayout = findViewById(R.id.sign_as_lt);
        deleteOrRecoverLayout = findViewById(R.id.delete_or_recover_lt);
        deleteAlwaysLayout = findViewById(R.id.delete_always_lt);
        moveToLayout = findViewById(R.id.move_to_lt);
        clearLayout = findViewById(R.id.ll_clear);
    }

    private void bindListeners() {
        navBar.setOnClickListener(clickListener);
        mockDark.setOnClickListener(clickListener);
        editView.setOnClickListener(clickListener);
        signAsText.setOnClickListener(clickListener);
        deleteOrRecoverText.setOnClickListener(clickListener);
        deleteAlwaysText.setOnClickListener(clickListener);
        moveToText.setOnClickListener(clickListener);
        clearText.setOnClickListener(clickListener);

        // 增加搜索框处理
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches either the keyboard's search action or a hardware Enter key. For IME
                // actions the event can be null, so it is checked before getKeyCode; && binds
                // tighter than ||.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    //search
                    searchMode = 1;
                    // Old rows are dropped at once. loadPage reads the field's current text, so
                    // the query travels with this request and with every later reload until
                    // exitSearch clears it.
                    adapter.clear();
                    Util.hideInputMethod(MemailBoxActivity.this);
                    loadPage(getRefreshPage(), 4);
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the nav bar and turns the edit button into cancel.
                // exitSearch restores both.
                if (hasFocus && navBar.getVisibility() != View.GONE) {
                    navBar.setVisibility(View.GONE);
                    editView.setText(R.string.cancel);
                }
            }
        });

        /** 设置列表 */
        adapter = new MemailAdapter(this);
        // The adapter exists from here on; readIntent, which runs next in init, loads into it and
        // resets its selection.
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setId(R.id.feed_list);
        listView.setOnItemClickListener(this);
        // Registers the onEventMainThread handlers below. onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    private void readIntent() {
        Intent data = getIntent();
        // Unknown or missing extras fall back to the inbox (0) and folder id 0.
        mailboxType = data.getIntExtra("MB_TYPE", 0);
        folderId = data.getIntExtra("FOLDER_ID", 0);
        folderName = data.getStringExtra("FOLDER_NAME");

        loadMailbox();
    }

    private void loadMailbox() {
        // Fetches the first page for the current type, relabels the title and operation bar for
        // it, and drops any selection. onMailboxSelected reuses this after changing mailboxType.
        loadPage(getRefreshPage(), 4);
        updateToolbar();
        setSelectEnabled(false);

        // New-message broadcasts only trigger reloads while the inbox or unread list is loaded.
        // The same receiver instance is registered again on each such load.
        if (mailboxType == 0 || mailboxType == 1) {
            if (receiver == null) {
                receiver = new MessageReceiver();
            }
            registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MESSAGE_ADD));
        }
    }

    private void initViewModel() {
        // Scoped to this activity. Both LiveData observers below are tied to its lifecycle, so
        // they stop after destroy.
        viewModel = ViewModelProviders.of(this).get(MailMarkViewModel.class);
        // The Boolean value is ignored: any posted value reloads the first page, resets the
        // toolbar and clears the selection.
        viewModel.getClearSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                loadPage(getRefreshPage(), 2);
                updateToolbar();
                setSelectEnabled(false);
            }
        });
        viewModel.getMarkSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                loadPage(getRefreshPage(), 2);
                updateToolbar();
                setSelectEnabled(false);
            }
        });
    }

    /** 获取数据 */
    private void loadPage(final int offset, int mode) {
        // Request arguments are the inherited qz_id, the mailbox type as text, the search text,
        // the offset as text, a fixed "0", the folder id and the caller's mode. The offset is
        // either the getRefreshPage sentinel or the last row's updatetime, so paging works from a
        // time cursor, not a page number.
        MessageApi.getMessageListByPage(qz_id, String.valueOf(mailboxType), searchEdit.getText().toString(), String.valueOf(offset), "0", folderId, mode, new ResultCallback2<List<Memail>>() {
            @Override
            public void onError(Jmodel jmodel) {
                //出错隐藏刷新框。
                if (listView != null) {
                    // Stops the pull-to-refresh spinner on both outcomes, so a failed request does
                    // not leave it running.
                    listView.onRefreshComplete();
                }
                HttpResultUtil.showErrorByTipLevel(MemailBoxActivity.this, jmodel);
            }

            @Override
            public void onSuccess(List<Memail> data) {
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                // The sentinel offset means first load or refresh, so the rows are replaced. Any
                // other offset came from onPullUpToRefresh and is appended. For example,
                // Integer.MAX_VALUE replaces the list, while 1234567 adds the older rows after it.
                if (Integer.valueOf(offset).intValue() == Integer.MAX_VALUE) {
                    //第一次加载或者下拉刷新
                    if (data == null || data.size() == 0) {
                        // An empty first page shows the empty view on white. The list's own
                        // visibility is not changed here; only updateEmptyState hides it.
                        emptyView.setVisibility(View.VISIBLE);
                        rootView.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        rootView.setBackgroundColor(getResources().getColor(R.color.color_f5));

                        // The search field becomes editable once a page with rows has arrived.
                        if (!searchEdit.isFocusable()) {
                            searchEdit.setFocusable(true);
                            searchEdit.setFocusableInTouchMode(true);
                        }

                    }
                    // A null or empty result also goes through setData, so an empty refresh clears
                    // the previous rows.
                    adapter.setData(data);
                } else {
                    //添加到已有数据后面
                    adapter.addData(data);
                }

                //加入缓存
                MemberCache.getInstance().putIdList(mailboxType, adapter.getAllIds());
            }
        });
    }


    /** View Listeners */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {

            // Tapping the title toggles the mailbox popup, with this activity as its listener.
            if (v.getId() == R.id.nav_tv) {
                //切换邮箱列表；
                showPopup(null);
            } else if (v.getId() == R.id.nav_left_bt) {
                // In edit mode the left button is select-all; otherwise it acts as back.
                if (!normalMode) {
                    // 全选事件
                    List list = adapter.getData();
                    for (int i = 0; i < list.size(); i++) {
                        // Keys are list indexes 0 to size-1, the same indexes bindItem and the id
                        // getters read from the adapter's data.
                        adapter.getSelectedMap().put(i, true);
                    }
                    setSelectEnabled(true);
                    adapter.notifyDataSetChanged();

                } else { // 返回
                    onBackPressed();
                }
            } else if (v.getId() == R.id.nav_left_tv) {
                // Text-mode left button toggles between all and none. With 5 rows and 5 selected,
                // every flag goes false and the bar is disabled; otherwise all 5 are set true.
                List list = adapter.getData();
                if (list == null) {
                    return;
                }
                if (list.size() == adapter.getSelectedCount()) {
                    //已经全选，再次点击就变成没有选择； //反选事件
                    for (int i = 0; i < list.size(); i++) {
                        adapter.getSelectedMap().put(i, false);
                    }
                    // setSelectEnabled(false) also swaps in a new empty map, so the false entries
                    // just written are discarded.
                    setSelectEnabled(false);
                    updateToolbar();
                } else { //正常全选；
                    for (int i = 0; i < list.size(); i++) {
                        adapter.getSelectedMap().put(i, true);
                    }
                    setSelectEnabled(true);
                }

                adapter.notifyDataSetChanged();
            } else if (v.getId() == R.id.nav_right_tv) { //取消默认的邮件编辑状态； //取消事件
                // Leaves edit mode. Only acts while normalMode is false, so normalMode flips back
                // to true.
                if (!normalMode) {
                    adapter.setSelectMode(false);
                    List list = adapter.getData();
                    for (int i = 0; i < list.size(); i++) {
                        adapter.getSelectedMap().put(i, false);
                    }

                    navBar.setLeftMode(NavBar.LeftMode.BUTTON);
                    navBar.setRightMode(NavBar.RightMode.BUTTON);
                    navBar.setRightDrawable(R.drawable.feed_publish);
                    operationBar.setVisibility(View.GONE);
                    setSelectEnabled(false);
                    normalMode = !normalMode;

                    // 增加搜索栏
                    listView.setAdapter(null);
                    // The adapter is detached before the header is added back and then
                    // re-attached. ListView on older platforms accepts header views only while no
                    // adapter is set.
                    listView.getRefreshableView().addHeaderView(searchHeader);
                    listView.setAdapter(adapter);
                }
            } else if (v.getId() == R.id.nav_right_bt) { // 写邮件页面
                // Opens the composer with request 7. On RESULT_OK, onActivityResult reloads the
                // list after a three-second delay.
                Intent data = new Intent(context,
                        AddMemailActivity.class);
                startActivityForResult(data, 7);
            } else if (v.getId() == R.id.sign_as_tv) { //标记为
                markSelected();
            } else if (v.getId() == R.id.mock_dark) { //关闭切换邮箱下拉菜单
                showPopup(null);
            } else if (v.getId() == R.id.delete_or_recover_tv) { //逻辑删除或者恢复
                // Deleted box: recover the selection. Drafts: confirm, then quitSelected (no
                // title, alwaysDelete false). Other types: confirm, then deleteSelected
                // (alwaysDelete true).
                if (mailboxType == 4
                        ) { //已删除的消息只能恢复
                    if (adapter.getSelectedCount() > 0) {
                        recoverSelected();
                    } else {
                        ToastUtil.showToast(MemailBoxActivity.this, getResources().getString(R.string.select_data));
                    }
                } else if (mailboxType == 3) {
                    // Title 0 is skipped by showConfirmDialog. The message slot carries the
                    // cancel_delete_title text, and alwaysDelete false routes drafts to
                    // quitSelected.
                    showConfirmDialog(true, 0, 0, R.string.app_memail_cancel_delete_title, false);
                } else {
                    showConfirmDialog(true, 0, R.string.app_memail_cancel_delete_title, R.string.app_memail_delete_tip, true);
                }
            } else if (v.getId() == R.id.delete_always_tv) { //物理删除或者退收件人或者取消
                // In the deleted box this second button is labelled recover by updateToolbar and
                // recovers, like the first.
                if (mailboxType == 4) {
                    if (adapter.getSelectedCount() > 0) {
                        recoverSelected();
                    } else {
                        ToastUtil.showToast(MemailBoxActivity.this, getResources().getString(R.string.select_data));
                    }
                } else {
                    // Inbox uses the quit-receiver wording and sent the cancel wording. With
                    // alwaysDelete false the dialog runs quitSelected for inbox or cancelSelected
                    // for sent. updateToolbar hides this layout for types 1 and 5.
                    int title = mailboxType == 0 ? R.string.app_memail_logout_receiver_alert_title : R.string.app_memail_cancel_alert_title;
                    int msg = mailboxType == 0 ? R.string.app_memail_cut_delete_tip : R.string.app_memail_cancle_tip;
                    showConfirmDialog(true, 0, title, msg, false);
                }
            } else if (v.getId() == R.id.move_to_tv) { // 移动到某个目录
                // Opens the directory picker with request 9 while the selection is kept.
                // onActivityResult then moves the still-selected ids. In a custom folder the
                // current folder id is passed along.
                if (adapter.getSelectedCount() > 0) {
                    final Intent intent = new Intent(MemailBoxActivity.this, MemailDirListActivity.class);
                    intent.putExtra("select_mode", true);
                    if (mailboxType == 5) {
                        intent.putExtra("current_dir_id", folderId);
                    }
                    startActivityForResult(intent, 9);
                } else {
                    ToastUtil.showToast(MemailBoxActivity.this, getResources().getString(R.string.select_data));
                }
            } else if (v.getId() == R.id.memail_edit) {
                // While the search field has focus this button reads cancel and ends the search.
                // Otherwise it enters edit mode only if its text is the edit string.
                if (searchEdit.isFocused()) {
                    exitSearch();
                } else {
                    if (editView.getText().equals(getString(R.string.edit))) {
                        adapter.setSelectMode(true);
                        navBar.setLeftMode(NavBar.LeftMode.TEXT);
                        navBar.setLeftText(getResources().getString(R.string.mail_all_select));
                        navBar.setRightMode(NavBar.RightMode.TEXT);
                        navBar.setRightText(getResources().getString(R.string.complete));
                        operationBar.setVisibility(View.VISIBLE);

                        // 删除搜索栏
                        listView.getRefreshableView().removeHeaderView(searchHeader);

                        // The search header is removed above so it cannot be used during
                        // multi-select.
                        normalMode = false;
                    }
                }
            } else if (v.getId() == R.id.tv_clear) {
                // Clear is shown only in the deleted box. The selection is checked inside the
                // positive button, and viewModel.clearMails posts to clearSuccess, whose observer
                // reloads and clears the selection.
                CustomDialog.Builder builder = new CustomDialog.Builder(MemailBoxActivity.this);

                builder.setMessage(R.string.memail_clear_tip);
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (adapter.getSelectedCount() > 0) {
                                    viewModel.clearMails(adapter.getSelectedIdsString());
                                } else {
                                    ToastUtil.showToast(MemailBoxActivity.this, getResources().getString(R.string.select_data));
                                }
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(R.string.cancle,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        });

                builder.create().show();
            }
        }
    };


    private void showPopup(MemailBoxPopup.PopupListener listener) {
        if (popup == null) {
            // A ViewStub can be inflated only once and is replaced by the inflated view, so the
            // result is kept in popup for all later calls.
            popup = (MemailBoxPopup) ((ViewStub) findViewById(R.id.stub_popup)).inflate();
            popup.setVisibility(View.GONE);
            popup.setOnItemClickListener(this);
            popup.setQzId(qz_id);
        }

        // With no listener given the activity itself receives the shown and hidden callbacks;
        // onMailboxSelected passes its own listener to defer the mailbox switch.
        if (listener == null) {
            popup.toggle(this);
        } else {
            popup.toggle(listener);
        }
    }

    @Override
    public void onPopupShown() {
        // Marks the current mailbox in the popup and swaps the title arrow each time it opens.
        popup.setChecked(mailboxType);
        navBar.setTitleImage(R.drawable.icon_collapse);
        mockDark.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPopupHidden() {
        navBar.setTitleImage(R.drawable.icon_expand);
        mockDark.setVisibility(View.GONE);
    }

    @Override
    public void onMailboxSelected(final int type) {
        if (type == 5) { //自定义
            popup.setVisibility(View.GONE);
            onPopupHidden();

            Intent data = new Intent(this, MemailDirListActivity.class);
            startActivity(data);
        } else {
            if (type == mailboxType) {
                showPopup(null);
                return;
            }

            // Toggling with this listener closes the open popup. Its onPopupHidden closes any open
            // swipe row, stores the new type and calls loadMailbox.
            showPopup(new MemailBoxPopup.PopupListener() {
                @Override
                public void onPopupShown() {
                    MemailBoxActivity.this.onPopupShown();
                }

                @Override
                public void onPopupHidden() {
                    MemailBoxActivity.this.onPopupHidden();
                    ((SwipeListView) listView.getRefreshableView()).hideCurrentItemRight();
                    // mailboxType must change before loadMailbox, which reads it for the request,
                    // the toolbar and the receiver registration.
                    mailboxType = type;
                    popup.setChecked(mailboxType);
                    loadMailbox();
                }
            });
        }
    }

    /**
     * Configures the title and operation bar for mailboxType. It also sets the swipe width to two
     * buttons for inbox (0) and sent (2) and one for the rest, matching the swipe buttons bindItem
     * fills in. Types outside 0 to 5 change nothing.
     */
    private void updateToolbar() {
        switch (mailboxType) {
            case 0: // 收件箱
                navBar.setTitle(R.string.app_memail_inbox);
                deleteOrRecoverLayout.setVisibility(View.VISIBLE);
                deleteAlwaysLayout.setVisibility(View.VISIBLE);
                signAsLayout.setVisibility(View.VISIBLE);
                moveToLayout.setVisibility(View.VISIBLE);
                // In the inbox the second batch button quits the current user as receiver.
                deleteAlwaysText.setText(getString(R.string.app_memail_logout_receiver));
                ((SwipeListView) listView.getRefreshableView())
                        .setRightViewWidth((int) getResources().getDimension(R.dimen.app_memail_swipe_two));
                clearLayout.setVisibility(View.GONE);
                break;

            case 1: // 未读
                navBar.setTitle(R.string.app_memail_inbox_noread);
                deleteOrRecoverLayout.setVisibility(View.VISIBLE);
                signAsLayout.setVisibility(View.VISIBLE);
                moveToLayout.setVisibility(View.VISIBLE);
                deleteAlwaysLayout.setVisibility(View.GONE);
                ((SwipeListView) listView.getRefreshableView())
                        .setRightViewWidth((int) getResources().getDimension(R.dimen.app_memail_swipe_one));
                clearLayout.setVisibility(View.GONE);
                break;

            case 2: // 已发送
                navBar.setTitle(R.string.app_memail_outbox);
                deleteOrRecoverLayout.setVisibility(View.VISIBLE);
                deleteAlwaysLayout.setVisibility(View.VISIBLE);
                signAsLayout.setVisibility(View.VISIBLE);
                moveToLayout.setVisibility(View.VISIBLE);
                // In the sent box the second batch button cancels unreplied mail.
                deleteAlwaysText.setText(R.string.app_memail_cancle);
                ((SwipeListView) listView.getRefreshableView())
                        .setRightViewWidth((int) getResources().getDimension(R.dimen.app_memail_swipe_two));
                clearLayout.setVisibility(View.GONE);
                break;

            case 3: // 草稿箱
                navBar.setTitle(R.string.app_memail_draftbox);
                signAsLayout.setVisibility(View.GONE);
                deleteOrRecoverLayout.setVisibility(View.GONE);
                moveToLayout.setVisibility(View.GONE);
                deleteAlwaysLayout.setVisibility(View.VISIBLE);
                // Drafts show only this button, and its dialog routes to quitSelected.
                deleteAlwaysText.setText(R.string.app_memail_delete);
                ((SwipeListView) listView.getRefreshableView())
                        .setRightViewWidth((int) getResources().getDimension(R.dimen.app_memail_swipe_one));
                clearLayout.setVisibility(View.GONE);
                break;
            case 4: // 已删除
                navBar.setTitle(R.string.app_memail_deletedbox);
                deleteAlwaysLayout.setVisibility(View.VISIBLE);
                deleteOrRecoverLayout.setVisibility(View.GONE);
                moveToLayout.setVisibility(View.GONE);
                signAsLayout.setVisibility(View.GONE);
                // In the deleted box both paths of this button recover.
                deleteAlwaysText.setText(getResources().getString(R.string.recover));
                ((SwipeListView) listView.getRefreshableView())
                        .setRightViewWidth((int) getResources().getDimension(R.dimen.app_memail_swipe_one));

                // The clear action exists only for the deleted box; every other case hides it.
                clearLayout.setVisibility(View.VISIBLE);
                break;

            case 5: // 自定义文件夹
                // Custom folders are titled with the folder name from the intent.
                navBar.setTitle(folderName);
                deleteOrRecoverLayout.setVisibility(View.VISIBLE);
                signAsLayout.setVisibility(View.VISIBLE);
                moveToLayout.setVisibility(View.VISIBLE);
                deleteAlwaysLayout.setVisibility(View.GONE);
                ((SwipeListView) listView.getRefreshableView())
                        .setRightViewWidth((int) getResources().getDimension(R.dimen.app_memail_swipe_one));
                clearLayout.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Focus and text are cleared before reloading, so the request sends an empty query and the
     * full mailbox returns.
     */
    private void exitSearch() {
        searchEdit.clearFocus();
        searchEdit.getText().clear();
        navBar.setVisibility(View.VISIBLE);
        editView.setText(R.string.edit);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        loadPage(getRefreshPage(), 1);
    }

    @Override
    public void onBackPressed() {
        // Back unwinds in order: close the mark dialog, then leave select mode, then end the
        // search, and only then leave the screen.
        if (markDialog != null && markDialog.isShowing()) {
            markDialog.dismiss();
        } else if (adapter.isSelectMode()) {
            adapter.setSelectMode(false);
            updateToolbar();

            List list = adapter.getData();
            for (int i = 0; i < list.size(); i++) {
                adapter.getSelectedMap().put(i, false);
            }
            setSelectEnabled(false);

            navBar.setLeftMode(NavBar.LeftMode.BUTTON);
            navBar.setRightMode(NavBar.RightMode.BUTTON);
            navBar.setRightDrawable(R.drawable.feed_publish);
            operationBar.setVisibility(View.GONE);
            setSelectEnabled(false);
            editView.setVisibility(View.VISIBLE);

            // Detaching the adapter before re-adding the search header follows the same rule as in
            // the complete-button handler.
            listView.setAdapter(null);
            listView.getRefreshableView().addHeaderView(searchHeader);
            listView.setAdapter(adapter);

            normalMode = true;
        } else if (searchEdit.isFocused()) {
            exitSearch();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Marking needs at least one selected row; with none, only a hint toast is shown.
     */
    private void markSelected() {
        if (adapter.getSelectedCount() > 0) {
            showMarkDialog();
        } else {
            ToastUtil.showToast(MemailBoxActivity.this, getResources().getString(R.string.select_data));
        }
    }

    private void showMarkDialog() {
        // Read and unread go to MessageApi.markMessages with flag 1 or 0, and the result returns
        // through this activity's onPostExecute. Any other option is a priority change sent
        // through the view model, whose markSuccess observer reloads the list.
        markDialog = new MarkOptionDialog(MemailBoxActivity.this, new ICallback() {
            @Override
            public void onResult(Object data) {
                applyMarkOption((MarkOption) data);
            }

            public void applyMarkOption(MarkOption option) {
                if (option == MarkOption.READ) {
                    MessageApi.markMessages(qz_id, adapter.getSelectedIdsString(), 1, MemailBoxActivity.this);
                } else if (option == MarkOption.UNREAD) {
                    MessageApi.markMessages(qz_id, adapter.getSelectedIdsString(), 0, MemailBoxActivity.this);
                } else {
                    viewModel.markPriority(adapter.getSelectedIdsString(), option);
                }
            }
        });
        markDialog.show();
    }

    private void deleteSelected() {
        // Removal on the server uses the selected ids; a null id list is possible only when
        // nothing is selected, which the count check excludes.
        if (adapter.getSelectedCount() > 0) {
            MessageApi.removeMessages(qz_id, adapter.getSelectedIds(), new ResultCallback2() {
                @Override
                public void onError(Jmodel jmodel) {
                    setSelectEnabled(false);
                    HttpResultUtil.showErrorByTipLevel(MemailBoxActivity.this, jmodel);
                }

                @Override
                public void onSuccess(Object data) {
                    // Rows are removed before setSelectEnabled(false), because that call replaces
                    // the selection map the ids are read from.
                    adapter.removeItems(adapter.getSelectedIds());
                    setSelectEnabled(false);

                    // If the last visible rows were removed, the first page is fetched again so
                    // any remaining mail reappears.
                    if (adapter.getCount() == 0) {
                        loadPage(getRefreshPage(), 2);
                    }
                    ToastUtil.showToast(context, getResources().getString(R.string.delete_success));
                }
            });
        } else {
            ToastUtil.showToast(MemailBoxActivity.this, getResources().getString(R.string.select_data));
        }
    }

    private void deleteItem(final int position) {
        // Guards against a position that no longer has a row, such as one left from an earlier
        // removal.
        if (adapter.getItem(position) == null) {
            return;
        }
        // The position goes with the request, and the success callback removes that index without
        // re-checking it.
        MessageApi.removeMessage(qz_id, position, adapter.getItem(position).getId(), new ResultCallback2() {
            @Override
            public void onError(Jmodel jmodel) {
                setSelectEnabled(false);
                HttpResultUtil.showErrorByTipLevel(MemailBoxActivity.this, jmodel);
            }

            @Override
            public void onSuccess(Object data) {
                adapter.deleteItem(position);

                if (adapter.getCount() == 0) {
                    loadPage(getRefreshPage(), 2);
                }
                ToastUtil.showToast(context, getResources().getString(R.string.delete_success));
            }
        });
    }

    /**
     * 确认
     */
    public void showConfirmDialog(final boolean batch, final int position,
                                  int title, int message, final boolean alwaysDelete) {
        // batch selects between the whole selection and the single row at position. A title of 0
        // means no title. alwaysDelete true removes on the server; false cancels in the sent box
        // or quits as receiver in the inbox and drafts. A batch call with nothing selected only
        // shows a hint.
        if (batch && adapter.getSelectedCount() == 0) {
            ToastUtil.showToast(MemailBoxActivity.this, getResources().getString(R.string.select_data));
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        if (title > 0) {
            builder.setTitle(title);
        }

        // Text is centered except for the cancel confirmation in the sent box, which is
        // left-aligned.
        if (alwaysDelete || mailboxType != 2) {
            builder.setGrivty(Gravity.CENTER);
        } else {
            builder.setGrivty(Gravity.LEFT);
        }

        builder.setMessage(message)
                .setButtonColor(R.color.app_memail_bg)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                if (alwaysDelete) { //物理删除
                                    if (batch) {
                                        deleteSelected();
                                    } else {
                                        deleteItem(position);
                                    }
                                } else { //逻辑删除
                                    // Sent mail that is not removed outright is cancelled, and
                                    // only unreplied mail qualifies.
                                    if (mailboxType == 2) { //已发送的消息可以逻辑删除是取消消息
                                        if (batch) {
                                            cancelSelected();

                                        } else {
                                            cancelMemail(position);

                                        }
                                    } else if (mailboxType == 0 ||
                                            mailboxType == 3
                                            ) { //收件箱的消息和草稿箱的消息可以逻辑删除为退出收件人；
                                        if (batch) {
                                            quitSelected();

                                        } else {
                                            quitMemail(position);

                                        }
                                    }
                                }
                            }
                        }
                )
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }
                )
                .create().show();
    }

    /**
     * 退出多选的收件人
     */
    private void quitSelected() {

        // Passes the whole selected id list; the result arrives in onPostExecute under
        // INVOKE_MESSAGE_DELETEMESSAGE.
        MessageApi.deleteMessages(qz_id, adapter.getSelectedIds(), this);
    }

    /**
     * 退出单个收件人
     */
    private void quitMemail(int position) {

        // The TaskMessage carries the row index as what and Boolean false as obj, which
        // handleTaskResult reads as a single-row result to delete by index.
        MessageApi.deleteMessage(qz_id, adapter.getItem(position).getId(), new MAsyncTask.TaskMessage(position, false), this);
    }

    /**
     * 已发送的短邮取消或者撤回
     */
    private void cancelSelected() {
        // Only selected mail with a reply_num of 0 can be cancelled. If none qualifies, the
        // selection is cleared with no request and no message.
        List<Integer> ids = adapter.getUnrepliedSelectedIds();
        if (ids != null && ids.size() > 0) {
            MessageApi.cancelMessages(qz_id, adapter.getUnrepliedSelectedIds(), this);
        } else {
            setSelectEnabled(false);
        }
    }

    private void cancelMemail(int position) {
        Memail item = adapter.getItem(position);

        // A mail with replies, or with no reply_num, is left as it is and nothing is shown.
        if (item != null && !TextUtils.isEmpty(item.getReply_num())
                && Integer.parseInt(item.getReply_num()) == 0) {
            MessageApi.cancelMessage(qz_id, item.getId(), new MAsyncTask.TaskMessage(position, false), this);
        }

    }

    private void recoverSelected() { // 批量恢复
        // Restores the selected mail from the deleted box. On failure the selection is still
        // cleared.
        MessageApi.recoverMessages(qz_id, adapter.getSelectedIds(), new ResultCallback2() {

            @Override
            public void onError(Jmodel jmodel) {
                setSelectEnabled(false);
                HttpResultUtil
                        .showErrorByTipLevel(MemailBoxActivity.this.context, jmodel);
            }

            @Override
            public void onSuccess(Object data) {
                // Ids are read before setSelectEnabled(false) at the end, since clearing first
                // would leave an empty selection.
                List<Integer> ids = adapter.getSelectedIds();
                adapter.removeItems(ids);

                if (adapter.getCount() == 0) {
                    loadPage(getRefreshPage(), 2);
                }

                ToastUtil.showToast(context,
                        getResources().getString(R.string.recover_success));
                setSelectEnabled(false);
            }
        });
    }


    private void recoverItem(final int position) { // 恢复
        // Restores one row from the deleted box; success removes that index from the list.
        MessageApi.recoverMessage(position, adapter.getItem(position).getId(), new ResultCallback2() {
            @Override
            public void onError(Jmodel jmodel) {
                setSelectEnabled(false);
                HttpResultUtil
                        .showErrorByTipLevel(MemailBoxActivity.this.context, jmodel);
            }

            @Override
            public void onSuccess(Object data) {
                adapter.deleteItem(position);

                if (adapter.getCount() == 0) {
                    loadPage(getRefreshPage(), 2);
                }

                ToastUtil.showToast(context,
                        getResources().getString(R.string.recover_success));
            }
        });
    }

    /**
     * PullDownRefreshListView回调接口
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always refetches the first page with the refresh sentinel.
        loadPage(getRefreshPage(), 2);
    }

    /**
     * PullDownRefreshListView回调接口
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no rows there is no cursor to page from, so the spinner is stopped at once.
        if (adapter.getCount() == 0) {
            refreshView.onRefreshComplete();
            return;
        }

        // The last row's updatetime is the cursor for older mail. For example, a last updatetime
        // of "1234567" requests offset 1234567, and onSuccess appends because it is not the
        // sentinel.
        int offset = Integer.parseInt(adapter.getItem(adapter.getCount() - 1).getUpdatetime());
        loadPage(offset, 2);
    }

    /**
     * 邮件列表获取后重置偏移量，
     */
    private int getRefreshPage() {
        // Integer.MAX_VALUE serves as the "from the newest" offset; loadPage's onSuccess compares
        // against it to choose replace over append.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode a tap toggles the row's flag. Deselecting the last one disables the bar,
        // and any selection enables it.
        if (adapter.selectMode) {
            // The row id is used as the data index, since position also counts the search header
            // while it is attached.
            if (adapter.getSelectedMap().get((int) id) != null &&
                    adapter.getSelectedMap().get((int) id)) {
                adapter.getSelectedMap().put((int) id, false);
                if (adapter.getSelectedCount() == 0) {
                    setSelectEnabled(false);
                }
            } else {
                adapter.getSelectedMap().put((int) id, true);
                setSelectEnabled(true);
            }
            adapter.notifyDataSetChanged();
        } else {
            Memail memail = adapter.getItem((int) id);
            if (memail == null) return;

            // A row with no id has not been sent, or not saved to drafts, so it cannot be opened.
            if (TextUtils.isEmpty(memail.getId())) {
                //未发送成功或者未保存到草稿箱成功
                ToastUtil.showToast(this, mailboxType != 3 ? getResources().getString(R.string.memail_not_send_success)
                        : getResources().getString(R.string.memail_not_save_success));
                return;
            }

            if (mailboxType != 3) {
                String memailId = memail.getId();
                try {
                    // 17 for unread mail and 16 otherwise. onActivityResult handles the same
                    // numbers, with 17 marking the row read or dropping it from the unread box.
                    int mode = "0".equals(memail.getHas_read()) ? 17 : 16;
                    ViewMemailActivity.launch(this, memailId, mailboxType, folderId, folderName, (int) id, mode);
                    overridePendingTransition(R.anim.app_memail_activity_left_in, R.anim.app_memail_activity_left_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Drafts reopen in the composer with the mail id and model 22 under request 8; on
                // RESULT_OK only the empty state is refreshed.
                Intent intent = new Intent(context, AddMemailActivity.class);
                intent.putExtra("mid", adapter.getItem((int) id).getId());
                intent.putExtra("model", 22);
                startActivityForResult(intent, 8);
            }
        }
    }

    /**
     * 禁用功能
     */
    private void setSelectEnabled(boolean enable) {
        // Disabling also drops the selection by swapping in a new empty map, and notifies the
        // list. Enabling keeps the existing map.
        if (!enable) {
            adapter.setSelectedMap(new HashMap<Integer, Boolean>());
        }

        // Every batch button shares one color and clickable state, so the bar is either wholly
        // active or wholly greyed.
        int selectedColor = enable ? R.color.app_memail_bg : R.color.gray_light_2;
        deleteOrRecoverText.setTextColor(ContextCompat.getColor(this, selectedColor));
        deleteOrRecoverText.setClickable(enable);
        deleteAlwaysText.setTextColor(ContextCompat.getColor(this, selectedColor));
        deleteAlwaysText.setClickable(enable);
        signAsText.setTextColor(ContextCompat.getColor(this, selectedColor));
        signAsText.setClickable(enable);
        moveToText.setTextColor(ContextCompat.getColor(this, selectedColor));
        moveToText.setClickable(enable);

        clearText.setTextColor(ContextCompat.getColor(this, selectedColor));
        clearText.setClickable(enable);
    }

    /**
     * List adapter over CommonAdapter's mDatas that also holds the multi-select state, keyed by
     * data index, and handles the swipe-button clicks for each row.
     */
    class MemailAdapter extends CommonAdapter<Memail> implements View.OnClickListener {
        /**
         * Public so onItemClick can read it directly; setSelectMode changes it and redraws the
         * rows.
         */
        public boolean selectMode = false;
        /**
         * Maps data index to selected flag. Entries may be false, so every reader checks the value
         * and not just the key.
         */
        private HashMap<Integer, Boolean> selectedMap = new HashMap<>();

        public MemailAdapter(Context mContext) {
            super(mContext, R.layout.app_memail_box_items);
        }

        @Override
        public void convert(ViewHolder holder, Memail o, int position) {
            Memail memail = o;

            bindItem(holder, memail, position);
        }

        /**
         * Fills one row: checkbox state, avatar and name, time, attachment and unread marks,
         * title, do-not-disturb icon, plain-text preview, swipe buttons and the priority badge.
         */
        public void bindItem(ViewHolder holder, Memail memail, final int position) {
            if (selectMode) {
                holder.getView(R.id.memail_select_btn).setVisibility(View.VISIBLE);
                if (getSelectedMap() != null && getSelectedMap().get(position) != null &&
                        getSelectedMap().get(position)) {
                    holder.setImageResource(R.id.memail_select_btn, R.drawable.contacts_item_select);
                } else {
                    holder.setImageResource(R.id.memail_select_btn, R.drawable.app_memail_list_item_normal);
                }
            } else {
                holder.getView(R.id.memail_select_btn).setVisibility(View.GONE);
            }


            // Sent, draft and deleted rows, and custom-folder mail sent by the current user, show
            // the receivers instead of the sender. The type-5 check parses getSend_member as an
            // integer.
            if (mailboxType == 2 ||
                    mailboxType == 3 ||
                    mailboxType == 4 || //已删除列表显示接受者列表
                    (mailboxType == 5 && Integer.valueOf(memail.getSend_member()).intValue() == UserInfoManager.getInstance().getMuserId())) { //为当前用户发送，显示接收人列表
                if (memail
                        .getAvatars_receiver() != null) {
                    MultiAvatarsGroup<Integer> group = new MultiAvatarsGroup<>(Integer.valueOf(memail.getId()));

                    List<Member> users = new ArrayList<>();
                    // Names and avatars are parallel comma lists. "A,B" with "a.png,b.png" makes
                    // two members, A with a.png and B with b.png.
                    String[] names = memail.getNames_receiver().split(",");
                    String[] avatars = memail.getAvatars_receiver().split(",");

                    // When the two lists differ in length, no members are added and the group is
                    // loaded with an empty user list.
                    if (names.length == avatars.length) {
                        for (int i = 0; i < names.length; i++) {
                            Member friend = new Member();
                            friend.setMember_id("");
                            friend.setName(names[i]);
                            friend.setAvatar(avatars[i]);
                            users.add(friend);
                        }
                    }
                    group.setUsers(users);
                    LoadImageUtils.getInstance().loadMucAvatar(group, (ImageView) holder.getView(R.id.avatar));
                } else {
                    // With no receiver avatars, the avatar is loaded by the mail's name with the
                    // default avatar drawable as the image.
                    LoadImageUtils.getInstance().loadAvatar(memail.getName(), "drawable://" + R.drawable.avatar_default, (ImageView) holder.getView(R.id.avatar));
                }

                holder.setText(R.id.tv_memail_username, memail.getNames_receiver());
            } else {
                LoadImageUtils.getInstance().loadAvatar(memail.getName(), memail.getAvatar(), (ImageView) holder.getView(R.id.avatar));
                holder.setText(R.id.tv_memail_username, memail.getName());
            }

            if (memail.getUpdatetime() != null) {
                // updatetime holds seconds; it is multiplied to milliseconds for the relative
                // date, so "1234" becomes 1234000.
                holder.setText(R.id.memail_create_time, RelativeDateFormat.format(Long.parseLong(memail.getUpdatetime()) * 1000));
            }

            // INVISIBLE, not GONE, keeps the space of the attachment icon so row layout does not
            // shift.
            if ("1".equals(memail.getHas_file())) {
                holder.getView(R.id.memail_file).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.memail_file).setVisibility(View.INVISIBLE);
            }

            // Has_read "0" shows the unread dot; onItemClick uses the same value to choose detail
            // mode 17.
            if ("0".equals(memail.getHas_read())) {
                holder.getView(R.id.iv_memail_noread).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_memail_noread).setVisibility(View.GONE);
            }

            holder.setText(R.id.memail_title, TextUtils.isEmpty(memail.getTitle()) ? getString(R.string.app_memail_no_title) : memail.getTitle());

            if (!memail.canDisturb()) {
                holder.getView(R.id.memail_no_disturb_iv).setVisibility(View.VISIBLE);
                ((ImageView) holder.getView(R.id.memail_no_disturb_iv)).setColorFilter(ContextCompat.getColor(MemailBoxActivity.this.context, R.color.gray_dark));
            } else {
                holder.getView(R.id.memail_no_disturb_iv).setVisibility(View.INVISIBLE);
            }

            // Content is turned to text by Util.htmlToText and then parsed by Html.fromHtml before
            // it is shown.
            holder.setText(R.id.memail_content, Html.fromHtml(Util.htmlToText(memail.getContent())));

            TextView wipeOpe1 = (TextView) holder.getView(R.id.wipe_ope_1_tv);
            TextView wipeOpe2 = (TextView) holder.getView(R.id.wipe_ope_2_tv);

            // Each swipe button is tagged with the row's index and handled by onClick below. Inbox
            // and sent fill two buttons, deleted a recover button, and the rest a delete button.
            if (mailboxType == 0) {
                wipeOpe1.setBackgroundColor(ContextCompat.getColor(MemailBoxActivity.this, R.color.app_memail_ope_logout));
                wipeOpe1.setText(R.string.app_memail_logout_receiver_swipe);
                wipeOpe1.setTag(position);
                wipeOpe1.setOnClickListener(this);

                wipeOpe2.setBackgroundColor(ContextCompat.getColor(MemailBoxActivity.this, R.color.app_memail_ope_delete));
                wipeOpe2.setText(R.string.delete);
                wipeOpe2.setTag(position);
                wipeOpe2.setOnClickListener(this);

            } else if (mailboxType == 2) {
                wipeOpe1.setBackgroundColor(ContextCompat.getColor(MemailBoxActivity.this, R.color.app_memail_ope_logout));
                wipeOpe1.setText(R.string.app_memail_cancle);
                wipeOpe1.setTag(position);
                wipeOpe1.setOnClickListener(this);

                wipeOpe2.setBackgroundColor(ContextCompat.getColor(MemailBoxActivity.this, R.color.app_memail_ope_delete));
                wipeOpe2.setText(R.string.delete);
                wipeOpe2.setTag(position);
                wipeOpe2.setOnClickListener(this);

            } else if (mailboxType == 4) {
                wipeOpe1.setBackgroundColor(ContextCompat.getColor(MemailBoxActivity.this, R.color.app_memail_ope_delete));
                wipeOpe1.setText(R.string.app_memail_recover);
                wipeOpe1.setTag(position);
                wipeOpe1.setOnClickListener(this);
            } else {
                wipeOpe1.setBackgroundColor(ContextCompat.getColor(MemailBoxActivity.this, R.color.app_memail_ope_delete));
                wipeOpe1.setText(R.string.delete);
                wipeOpe1.setTag(position);
                wipeOpe1.setOnClickListener(this);
            }

            // Only levels 4 (urgent) and 5 (important) show a badge; any other value hides it.
            int level = memail.getPriority();
            TextView tvPriority = (TextView) holder.getView(R.id.tv_priority);

            if (level == 4) { // 紧急
                tvPriority.setVisibility(View.VISIBLE);
                tvPriority.setBackgroundResource(R.drawable.shape_rectangle_red_bg);
                tvPriority.setText(R.string.level_urgent);
                tvPriority.setTextColor(getResources().getColor(R.color.color_FF5735));
            } else if (level == 5) { // 重要
                tvPriority.setVisibility(View.VISIBLE);
                tvPriority.setBackgroundResource(R.drawable.shape_rectangle_yellow_bg);
                tvPriority.setText(R.string.level_important);
                tvPriority.setTextColor(getResources().getColor(R.color.color_FFA600));
            } else {
                tvPriority.setVisibility(View.GONE);
            }
        }

        /**
         * Redraws all rows so bindItem shows or hides the checkboxes.
         */
        public void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
            this.notifyDataSetChanged();
        }

        public boolean isSelectMode() {
            return selectMode;
        }

        public HashMap<Integer, Boolean> getSelectedMap() {
            return selectedMap;
        }

        /**
         * Replacing the map also redraws, which is how setSelectEnabled(false) clears every
         * checkbox at once.
         */
        public void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
            this.selectedMap = selectedMap;
            this.notifyDataSetChanged();
        }

        /**
         * Counts only entries whose value is true; false and null entries are ignored.
         */
        public int getSelectedCount() {
            int count = 0;
            if (selectedMap != null && selectedMap.size() > 0) {
                for (Boolean b : selectedMap.values()) {
                    if (b != null && b) {
                        count++;
                    }
                }
            }

            return count;
        }


        /**
         * Joins the ids of selected rows with commas and drops the trailing one. Selected indexes
         * holding ids "11" and "13" give "11,13" or "13,11", as HashMap order is not fixed. Rows
         * with empty ids are skipped, and no selection gives "".
         */
        public String getSelectedIdsString() {
            String ids = "";

            if (selectedMap != null && selectedMap.size() > 0) {
                for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                    Boolean value = entry.getValue();
                    int key = entry.getKey();
                    if (value != null && value != false) { //选中
                        if (!TextUtils.isEmpty(mDatas.get(key).getId())) {
                            ids = ids + mDatas.get(key).getId() + ",";
                        }
                    }
                }
            }

            if (ids.length() > 0) {
                ids = ids.substring(0, ids.length() - 1);
            }

            return ids;
        }
        /**
         * Returns null when the map is empty, an empty list when entries exist but none are true,
         * and otherwise the numeric ids of selected rows that have one.
         */
        public List<Integer> getSelectedIds() {
            List<Integer> ids = null;
            if (selectedMap != null && selectedMap.size() > 0) {
               ids = new ArrayList<>();
                for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                    if (entry.getValue() != null && entry.getValue() == true
                            && !TextUtils.isEmpty(mDatas.get(entry.getKey()).getId())) { //选中
                        ids.add(Integer.valueOf(mDatas.get(entry.getKey()).getId()));
                    }
                }
            }

            return ids;
        }


        //已发送的消息，只有未回复的可以撤回；已删除、草稿内的消息为物理删除；其他的均为逻辑删除
        public List<Integer> getUnrepliedSelectedIds(){
            // Null when the map is empty. Otherwise only selected rows with an id and a reply_num
            // of 0 are included; rows with replies are skipped.
            List<Integer> ids = null;
            if (selectedMap != null && selectedMap.size() > 0) {
                ids =  new ArrayList<>();
                for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                    if (entry.getValue() != null && entry.getValue() == true) { //选中
                        Memail memail = mDatas.get(entry.getKey());
                        if (!TextUtils.isEmpty(memail.getId()) && !TextUtils.isEmpty(memail.getReply_num())) { //选中
                            if (Integer.parseInt(memail.getReply_num()) == 0) { //id加入列表
                                ids.add(Integer.valueOf(memail.getId()));
                            }
                        }
                    }
                }
            }

            return ids;
        }

        /**
         * One entry per row in data order; a null row contributes "" so positions stay aligned.
         */
        public List<String> getAllIds() {
            List<Memail> memails = this.getData();
            List<String> ids = new ArrayList<>();
            for (Memail memail : memails) {
                ids.add(memail != null ? memail.getId() : "");
            }

            return ids;
        }

        /**
         * Out-of-range indexes are ignored; otherwise has_read becomes "1" and the unread dot
         * disappears on redraw.
         */
        public void markRead(int position) {
            if (mDatas == null || position >= mDatas.size()) {
                return;
            }
            //已读
            mDatas.get(position).setHas_read(String.valueOf(1));
            notifyDataSetChanged();
        }

        /**
         * Every row whose id is in ids is marked read; the list is redrawn even when none matched.
         */
        public void markReadByIds(List<String> ids) {
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }

            for (Memail memail : mDatas) {
                if (ids.contains(memail.getId())) {
                    memail.setHas_read(String.valueOf(1));
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Updates only the first row with a matching numeric id.
         */
        public void setDisturb(int id, boolean disturb) {
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }

            for (Memail memail : mDatas) {
                if (Integer.valueOf(memail.getId()) == id) {
                    memail.setDisturbState(disturb);
                    break;
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Removes every row whose numeric id equals id, using the iterator so removal during the
         * loop is allowed.
         */
        public void removeItem(int id) {
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }

            for (Iterator<Memail> it = mDatas.iterator(); it.hasNext(); ) {
                Memail memail = it.next();
                if (Integer.valueOf(memail.getId()) == id) {
                    it.remove();
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Removes rows whose id is in ids and also removes each match from ids itself, so the
         * caller's list is consumed. With rows 5,6,7 and ids [7,5], rows 5 and 7 go and ids ends
         * empty.
         */
        public void removeItems(List<Integer> ids) {
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }

            if (ids == null || ids.size() == 0) {
                return;
            }

            //双重循环必须采用iterator，否则无法立即更新。
            for (Iterator<Memail> it = mDatas.iterator(); it.hasNext(); ) {
                Memail memail = it.next();
                int id = Integer.valueOf(memail.getId());
                for (Iterator<Integer> idIt = ids.iterator(); idIt.hasNext(); ) {
                    if (id == idIt.next()) {
                        it.remove();
                        idIt.remove();
                        break;
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * The tag is the row index set in bindItem; a missing or empty tag stops here.
         */
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(String.valueOf(v.getTag()))) {
                return;
            }
            int position = Integer.valueOf(String.valueOf(v.getTag()));

            // Inbox: first button quits as receiver, second deletes. Sent: first cancels, second
            // deletes. Deleted: recovers at once with no dialog. Drafts: quit dialog. Other types:
            // delete dialog.
            if (mailboxType == 0) {
                if (v.getId() == R.id.wipe_ope_1_tv) {
                    showConfirmDialog(false, position, R.string.app_memail_logout_receiver_alert_title, R.string.app_memail_cut_delete_tip, false);
                } else {
                    showConfirmDialog(false, position, R.string.app_memail_cancel_delete_title, R.string.app_memail_delete_tip, true);
                }
            } else if (mailboxType == 2) {
                if (v.getId() == R.id.wipe_ope_1_tv) {
                    showConfirmDialog(false, position, R.string.app_memail_cancel_alert_title, R.string.app_memail_cancle_tip, false);
                } else {
                    showConfirmDialog(false, position, R.string.app_memail_cancel_delete_title, R.string.app_memail_delete_tip, true);
                }
            } else if (mailboxType == 4) {
                recoverItem(position);
            } else if (mailboxType == 3) {
                showConfirmDialog(false, position, 0, R.string.app_memail_cancel_delete_title, false);
            } else {
                showConfirmDialog(false, position, R.string.app_memail_cancel_delete_title, R.string.app_memail_delete_tip, true);
            }

            ((SwipeListView) listView.getRefreshableView()).hiddenRight(position);
        }
    }


    /**
     * 异步回调方法
     */
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
        // Handles text results of the MessageApi calls that were given this activity as listener;
        // any exception during parsing is caught and logged.
        Jmodel jModel;
        try {
            switch (requestInterface) {

                case INVOKE_MESSAGE_DELETEMESSAGE:
                    // The inbox wording reports leaving as receiver; every other type reports a
                    // deletion.
                    String success = mailboxType == 0 ?
                            getResources().getString(R.string.exit_receiver_success) :
                            getResources().getString(R.string.delete_success);
                    // A TaskMessage with obj set means the row or rows can be dropped locally;
                    // otherwise the response is parsed and the list reloaded.
                    if (taskMessage != null && taskMessage.obj != null) { //收件箱内的多邮件操作成功或者list内的邮件操作成功
                        handleTaskResult(taskMessage, success);
                    } else { //草稿箱内的来信删除或者原邮件被删除
                        handleResponse(result, success);
                    }

                    break;

                case INVOKE_MESSAGE_CANCLE:
                    String canceled = getResources().getString(R.string.cancle_success);
                    jModel = GsonUtils.getJmodel(result, null);
                    // On error code "0" the list reloads and the selection is cleared.
                    // showErrorByTipLevel then runs for either outcome.
                    if ("0".equals(jModel.getError_code())) {
                        loadPage(getRefreshPage(), 2);
                        ToastUtil.showToast(context, canceled);
                        setSelectEnabled(false);
                    }
                    HttpResultUtil.showErrorByTipLevel(this, jModel);

                    break;
                case INVOKE_MESSAGE_RECOVERMESSAGE:
                    String recoverd = getResources().getString(R.string.recover_success);
                    if (taskMessage != null && taskMessage.obj != null) { // 多邮件操作
                        handleTaskResult(taskMessage, recoverd);
                    } else {
                        handleResponse(result, recoverd);
                    }

                    break;

                // RESULT_OK is set so the screen that opened this one sees a change after a read
                // mark.
                case INVOKE_MESSAGE_READMESSAGE:
                    String tag = getResources().getString(R.string.tag_success);
                    setResult(RESULT_OK);

                    handleResponse(result, tag);
                    break;

                // Parses a list of ids and marks those rows read in place; an empty list changes
                // nothing.
                case INVOKE_MESSAGE_CHECK_UNREAD:
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    jModel = GsonUtils.getJmodel(result, type);
                    if ("0".equals(jModel.getError_code())) {
                        List<String> data = (List<String>) jModel.getData();
                        if (data == null || data.size() == 0) {
                            return;
                        }

                        //收到邮件后更新本地信息
                        adapter.markReadByIds(data);
                    } else {
                        HttpResultUtil.showErrorByTipLevel(this, jModel);
                    }
                    break;
            }

        } catch (Exception e) {
            MLog.e(TAG, e.toString());
        }
    }

    /**
     * Handles the mail-detail result: it caches the mail as JSON and opens the detail screen with
     * request 16.
     */
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, Object result) {
        if (result == null) {
            return;
        }
        switch (requestInterface) {
            case INVOKE_MESSAGE_MESSAGEINFO: //获取邮件详情
                Jmodel jModel;
                String jstr = (String) result;
                if (TextUtils.isEmpty(jstr)) {
                    return;
                }

                Type type = new TypeToken<Memail>() {
                }.getType();
                jModel = GsonUtils.getJmodel(jstr, type);
                if (jModel == null) {
                    return;
                }

                if ("0".equals(jModel.getError_code())) {
                    // The index in what is checked again because the list may have changed while
                    // the request ran.
                    if (adapter.getItem(taskMessage.what) != null) {
                        Memail memail = (Memail) jModel.getData();
                        Intent intent = new Intent(context, ViewMemailActivity.class);
                        String jsonstr = GsonUtils.toJson(memail);
                        // The detail JSON is stored in MemberCache under the mail id before the
                        // detail screen opens.
                        cacheMemail(adapter.getItem(taskMessage.what).getId(), jsonstr);
                        intent.putExtra("mid", adapter.getItem(taskMessage.what).getId());
                        intent.putExtra("mtype", mailboxType);
                        intent.putExtra("FOLDER_ID", folderId);
                        intent.putExtra("extra_message_index", taskMessage.what);
                        // FLAG_ACTIVITY_CLEAR_TOP makes an existing detail screen in the task come
                        // back to the top, not a second instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 16);
                        overridePendingTransition(R.anim.app_memail_activity_left_in, R.anim.app_memail_activity_left_out);

                        // obj true means the row was unread. The unread box drops it, and any
                        // other box marks it read.
                        if ((boolean) taskMessage.obj) {
                            setResult(RESULT_OK);
                            if (mailboxType == 1) { //未读箱
                                //从列表中移除
                                adapter.deleteItem(taskMessage.what);
                            } else {
                                //标记已读
                                adapter.markRead(taskMessage.what);
                            }
                        }
                    }
                } else {
                    // For this error code the response is parsed again with String data and the
                    // list is reloaded; in every error case the description is toasted.
                    if ("24408".equals(jModel.getError_code())) {
                        jModel = GsonUtils.getJmodel(jstr, String.class);
                        loadPage(getRefreshPage(), 2);
                    }
                    ToastUtil.showToast(context, jModel.getError_description());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Keys the serialized mail by its id in MemberCache's alias store.
     */
    private void cacheMemail(String id, String jsonstr) {
        MemberCache.getInstance().putAlias(id, jsonstr);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

    }

    /**
     * obj Boolean false means a single row at index what; any other obj is taken as a list of ids.
     * The list reloads if emptied, then the success text is shown and the selection cleared.
     */
    private void handleTaskResult(MAsyncTask.TaskMessage taskMessage, String taskSuccessTip) {
        if (taskMessage == null || taskMessage.obj == null) {
            return;
        }

        if (taskMessage.obj instanceof Boolean && !(boolean) taskMessage.obj) { //删除单个消息成功
            adapter.deleteItem(taskMessage.what);
        } else { //批量操作
            List<Integer> ids = (ArrayList<Integer>) taskMessage.obj;
            adapter.removeItems(ids);
        }

        if (adapter.getCount() == 0) {
            loadPage(getRefreshPage(), 2);
        }
        ToastUtil.showToast(context, taskSuccessTip);
        setSelectEnabled(false);
    }

    /**
     * Parses a result with a string-list payload. If it has no error code, only a toast is shown
     * and the selection is kept; otherwise the selection is cleared and the first page reloaded.
     */
    private void handleResponse(String result, String successTip) {
        updateToolbar();

        Type type = new TypeToken<List<String>>() {
        }.getType();
        Jmodel jModel = GsonUtils.getJmodel(result, type);
        if (jModel.getError_code() == null) {
            ToastUtil.showToast(this, "接口未完成");
            return;
        }

        setSelectEnabled(false);

        if (jModel.getError_code().equals("0")) {
            loadPage(getRefreshPage(), 2);
            ToastUtil.showToast(context, successTip);
        } else {
            if ("24408".equals(jModel.getError_code())) {
                List<String> ids = (List<String>) jModel.getData();
                String idss = "";
                for (String id : ids) {
                    idss = idss + id + ",";
                }

            }

            // The list reloads after an error too, so the screen reflects the server state, and
            // the error description is shown.
            loadPage(getRefreshPage(), 2);
            ToastUtil.showToast(context, jModel.getError_description());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only if an inbox or unread load registered it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        try {
            // EventBus unregister is attempted in a try block, and anything it throws is ignored.
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs one delayed reload for events that came in while the page was not visible.
        if (pendingRefresh) {
            pendingRefresh = false;
            loadPage(getRefreshPage(), 2);
        }
    }


    /** 消息改变事件 */
    public void onEventMainThread(PostedFeedOrMemailEvent event) {
        // Only modes 11 and 12 affect this list; other events are ignored.
        if (event.getMode() != 11 && event.getMode() != 12) {
            return;
        }

        // 本页面刷新
        if (isVisible()) {
            // A visible page reloads now; otherwise the reload waits for onResume.
            loadPage(getRefreshPage(), 2);
        } else {
            pendingRefresh = true;
        }
    }

    /** 消息改变事件 */
    public void onEventMainThread(FailedFeedOrMemailEvent event) {
        if (event.getMode() != 11 && event.getMode() != 12) {
            return;
        }

        // A failed post does not reload a visible page; a hidden page reloads when it returns.
        if (!isVisible()) {
            pendingRefresh = true;
        }
    }

    /** 发布中 */
    public void onEventMainThread(PostingFeedOrMemailEvent event) {
        if (event.getMode() != 11 && event.getMode() != 12) {
            return;
        }

        // A post in progress only schedules a reload for when the page becomes visible again.
        if (!isVisible()) {
            pendingRefresh = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results return early, skipping the RESULT_OK set at the end.
        if (resultCode == RESULT_CANCELED) return;

        if (resultCode == RESULT_OK) {
            int typeBeforeResult = mailboxType;
            switch (requestCode) {
                case 7://发信
                    // After composing, the reload waits three seconds on a new main-thread Handler
                    // before fetching.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadPage(getRefreshPage(), 2);
                        }
                    }, 3000);
                    break;
                case 8:
                    // Returning from a draft only re-checks whether the list is empty; the rows
                    // are not reloaded.
                    updateEmptyState();
                    break;
                case 17: //详情可能已读；

                    if (data == null) return;
                    // Missing index defaults to 0. The unread box drops the row if it still
                    // exists, and other boxes mark it read.
                    int position = data.getIntExtra("memail_index", 0);
                    if (mailboxType == 1) {
                        if (adapter.getCount() > position) {
                            adapter.deleteItem(position);
                            updateEmptyState();
                        }
                    } else {
                        adapter.markRead(position);
                    }
                    break;
                case 16: // 详情可能做了一些操作，需更新列表
                    if (data == null) return;

                    // A missing id, read as 0, skips all updates; getExtras is non-null below
                    // because the id extra was present.
                    int memailId = data.getIntExtra("memail_id", 0);
                    if (memailId == 0) return;

                    if (data.getExtras().containsKey("had_change_disturb")) {
                        boolean disturb = data.getBooleanExtra("memail_disturb", false);
                        adapter.setDisturb(memailId, disturb);
                    }

                    // Deleted or moved mail is removed by id, not by index, since the list may
                    // have changed while the detail screen was open.
                    if (data.getBooleanExtra("had_delete", false) == true) {
                        adapter.removeItem(memailId);
                    }

                    if (data.getBooleanExtra("has_remove_to_dir", false)) {
                        adapter.removeItem(memailId);
                    }
                    break;
                case 9: //选择目录
                    // A chosen folder id other than 0 moves the still-selected mail there. A
                    // result without data reloads the list instead.
                    if (data != null) {
                        int id = data.getIntExtra("result_dir_id", 0);
                        String title = data.getStringExtra("result_dir_name");
                        if (id != 0) {
                            moveToDir(id, title, adapter.getSelectedIdsString());
                        }
                    } else {
                        loadPage(getRefreshPage(), 2);
                    }
                    break;
            }

        } else if (resultCode == 2) {
            // Result codes 2, 3 and 4 also reload the first page: 2 after three seconds, 3 and 4
            // on the next main-thread message.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage(getRefreshPage(), 2);
                }
            }, 3000);
        } else if (resultCode == 3) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    loadPage(getRefreshPage(), 2);
                }
            });
        } else if (resultCode == 4) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    loadPage(getRefreshPage(), 2);
                }
            });
        }

        // Every non-cancelled result marks this screen as changed for the screen that opened it.
        setResult(RESULT_OK);
    }

    /**
     * 更新空列表状态
     */
    private void updateEmptyState() {
        // Shows the empty view on white only when the data list exists and has no rows; otherwise
        // shows the list on grey.
        if (adapter.getData() != null && adapter.getData().size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            rootView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            emptyView.setVisibility(View.GONE);
            rootView.setBackgroundColor(getResources().getColor(R.color.color_f5));
            listView.setVisibility(View.VISIBLE);
        }
    }

    //移动到某个文件夹
    private void moveToDir(int id, final String title, String ids){
        // Moves the given comma-joined ids to the folder. Success reloads and clears the
        // selection; failure only clears it.
        MessageApi.moveToDir(qz_id, ids, id, title, new ResultCallback2<Memail>() {

            @Override
            public void onError(Jmodel jmodel) {
                setSelectEnabled(false);
                HttpResultUtil
                        .showErrorByTipLevel(MemailBoxActivity.this, jmodel);
            }

            @Override
            public void onSuccess(Memail data) {
                loadPage(getRefreshPage(), 2);
                setSelectEnabled(false);

                View toastRoot = getLayoutInflater().inflate(R.layout.toast_move_dir, null);
                TextView tv = (TextView) toastRoot.findViewById(R.id.tv_toast_text);
                View bg = toastRoot.findViewById(R.id.ll_toast_layout_root);
                // Sets the toast background to 230 of 255 alpha, so the inflated layout shows
                // slightly translucent.
                bg.getBackground().setAlpha(230);

                // An empty title produces the moved-back message; otherwise the title is formatted
                // into the moved-to message.
                String tip = TextUtils.isEmpty(title)?getString(R.string.app_memail_move_back_success) : String.format(getString(R.string.app_memail_moveto_dir),title);
                tv.setText(tip);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastRoot);
                toast.show();
            }
        });
    }


    /**
     * 更新邮件列表
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only new-message broadcasts whose group_chat_id ends in "vmail" reload the first
            // page.
            if (YYIMDBNotifier.MESSAGE_ADD.equals(intent.getAction())) {
                String groupId = intent.getStringExtra("group_chat_id");
                if (groupId.endsWith("vmail")) {
                    // 重新取新的一页第一条
                    loadPage(getRefreshPage(), 2);
                }
            }

        }
    }
}
