/*
 * An invite screen with two modes chosen by intent extras. The default mode shows the invite entry
 * points (card, contacts, face to face, share link, phone import and web import) and the current
 * space's name. The contacts mode, set through INVITE_TYPE by startContactsActivity on this same
 * class, lists phone contacts instead. Contacts are read through loader 0, and only after
 * READ_CONTACTS is granted. Each page that loads is merged into the adapter, and its phone numbers
 * are sent to the server, whose reply marks the registered numbers. Search edits and pulls in
 * either direction reload the list with a search key and an offset derived from mLoadNum. Network
 * replies come back through two onPostExecute overloads, one taking raw strings and one taking
 * parsed Jmodel results.
 */
package com.selrivo.youpu.contacts.invite;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.adapter.ContactsUserSectionIndexer;
import com.selrivo.youpu.contacts.adapter.PhoneContactsSelectableAdapter;
import com.selrivo.youpu.contacts.util.PhoneAsyncTaskLoader;
import com.selrivo.youpu.vo.CompanyNameInfo;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.share.SocialShareUtil;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 选择通讯录页面
 * 参数：
 * 1.EXTRA_SHOW_SEARCH - 是否需要显示搜搜
 * 2.EXTRA_HAS_INVITE_PERMISSION - 是否拥有邀请权限
 */
public class InviteActivity extends MFragmentActivity2 implements TextWatcher, LoaderManager.LoaderCallbacks<List<UserData>>, PullToRefreshBase.OnRefreshListener2, MAsyncTask.NewOnTaskListener<Jmodel> {
    // extra param keys
    public static final String EXTRA_NAV_TITLE = "nav_title";
    public static final String EXTRA_SHOW_SEARCH = "show_search";

    public static final String EXTRA_HAS_INVITE_PERMISSION = "extra_has_invite_permission";

    /**
     * Intent key for the mode; only startContactsActivity sets it, so the static starter always
     * opens the default mode.
     */
    private static final String INVITE_TYPE = "invite_type";
    private static final String TYPE_INVITE_CONTACTS = "type_invite_contacts"; // 邀请

    /**
     * Optional title from the intent; when absent, the nav bar keeps its layout title.
     */
    private String navTitle;
    private EditText etSearch;
    private TextView tvQzname;
    private Button btnCancelSearch;
    private LinearLayout llInvite;
    private LinearLayout llContactsInfo;
    private LinearLayout llContacts;
    private TextView tvPhoneNum;

    /**
     * Read from the intent; it only controls whether the search row is shown at startup.
     */
    private boolean isShowSearch = false;
    private TextView mTvQrcodeTitle;
    /**
     * Null in the default mode, TYPE_INVITE_CONTACTS in the contacts mode; many branches below
     * compare against it.
     */
    private String mType;
    /**
     * 是否是第一次获取联系人数据
     */
    private boolean firstIn = true;
    private TextView tvReadContactsError;
    private ImageView ivNotice;
    /**
     * Looked up from the cache for mSpaceId; it picks the QR title and decides whether web import
     * is shown.
     */
    private int mSpaceType;

    private PullRefreshIndexableListView indexListView;
    /**
     * The loader created most recently; pull-up reads its page size to compute the next offset.
     */
    private PhoneAsyncTaskLoader phoneAsyncTaskLoader;
    private PhoneContactsSelectableAdapter mAdapter;
    private TextView tvInfo;
    private LinearLayout llNotice;
    /**
     * Filled by the company name reply and used in the share title; it stays null until that reply
     * arrives.
     */
    private String qzName;
    /**
     * Read from the "extra_space_id" extra, default 0; it is sent as the space id in every request
     * this screen makes.
     */
    private int mSpaceId;
    /**
     * Pages loaded since the last first-page load. It is set to 1 on offset 0 and incremented for
     * each appended page, and it drives both the next offset and whether registered phones are
     * replaced or added.
     */
    private int mLoadNum;

    /**
     * All click targets on the screen share this one listener and are told apart by view id.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.btn_cancel_search) {
                // Clearing the text fires afterTextChanged, which restores the non-search layout.
                etSearch.setText("");
            } else if (id == R.id.ll_invite_card) {
                startInviteCardActivity();
            } else if (id == R.id.ll_invite_contacts) {
                startContactsActivity();
            } else if (id == R.id.ll_invite_facetoface) {
                RedirectHelper.startFrontToFront(InviteActivity.this);
            } else if (id == R.id.ll_invite_share) {
                inviteQzinviteurl();
            } else if (id == R.id.ll_invite_phone) {
                // 手机导入
                startInvitePhoneActivity();
            } else if (id == R.id.ll_invite_web) {
                // 网页导入
                startWebImportActivity();
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite);
        mType = getIntent().getStringExtra(INVITE_TYPE);
        navTitle = getIntent().getStringExtra(EXTRA_NAV_TITLE);
        isShowSearch = getIntent().getBooleanExtra(EXTRA_SHOW_SEARCH, false);
        mSpaceId = getIntent().getIntExtra("extra_space_id", 0);
        // Must run after mSpaceId is read, since the space type is looked up by that id.
        mSpaceType = QzCacheManager.getInstance().getSpaceType(mSpaceId);
        initView();
    }

    private void initView() {
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        if (!TextUtils.isEmpty(navTitle)) {
            navBar.setTitle(navTitle);
        }
        View llInviteSuccessBtns = findViewById(R.id.ll_invite_success);
        View llInviteDenyBtns = findViewById(R.id.ll_invite_deny);
        // The permission extra picks which of the two button groups is visible; without the extra,
        // the deny group is shown.
        if (getIntent().getBooleanExtra(EXTRA_HAS_INVITE_PERMISSION, false)) {
            llInviteSuccessBtns.setVisibility(View.VISIBLE);
            llInviteDenyBtns.setVisibility(View.GONE);
        } else {
            llInviteSuccessBtns.setVisibility(View.GONE);
            llInviteDenyBtns.setVisibility(View.VISIBLE);
        }

        etSearch = (EditText) findViewById(R.id.contacts_search_et);
        LinearLayout contactsSearchLl = (LinearLayout) findViewById(R.id.contacts_search_ll);
        tvQzname = (TextView) findViewById(R.id.tv_current_qz);
        btnCancelSearch = (Button) findViewById(R.id.btn_cancel_search);
        llInvite = (LinearLayout) findViewById(R.id.ll_invite);
        LinearLayout llInviteCard = (LinearLayout) findViewById(R.id.ll_invite_card);
        LinearLayout llInviteContacts = (LinearLayout) findViewById(R.id.ll_invite_contacts);
        llContactsInfo = (LinearLayout) findViewById(R.id.ll_contacts_info);
        llContacts = (LinearLayout) findViewById(R.id.ll_contacts);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        indexListView = (PullRefreshIndexableListView) findViewById(R.id.list);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        llNotice = (LinearLayout) findViewById(R.id.ll_notice);
        ivNotice = (ImageView) findViewById(R.id.iv_notice);
        tvReadContactsError = (TextView) findViewById(R.id.iv_read_contacts_error);
        mTvQrcodeTitle = (TextView) findViewById(R.id.tv_qrcode_title);

        llInviteCard.setOnClickListener(mAntiFastClickListener);
        llInviteContacts.setOnClickListener(mAntiFastClickListener);

        // 手机导入
        findViewById(R.id.ll_invite_phone).setOnClickListener(mAntiFastClickListener);
        // 如果当前是企业空间，才显示网页导入
        findViewById(R.id.ll_invite_web).setVisibility(mSpaceType == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_invite_web).setOnClickListener(mAntiFastClickListener);

        etSearch.addTextChangedListener(this);
        btnCancelSearch.setOnClickListener(mAntiFastClickListener);
        indexListView.getRefreshableView().setFastScrollEnabled(true);

        mAdapter = new PhoneContactsSelectableAdapter(this);
        mAdapter.setCurrentType(4369);
        // The section indexer lets the list's fast scroll jump between sections of the adapter's
        // contacts.
        mAdapter.setSectionIndexer(new ContactsUserSectionIndexer<>(mAdapter));
        indexListView.setAdapter(mAdapter);
        indexListView.setOnRefreshListener(this);

        int codeNamRes;
        // Type 1 gets the team QR title; type 2 and every other value get the company QR title.
        switch (mSpaceType) {
            case 1:
                codeNamRes = R.string.contacts_team_qr_code;
                break;
            case 2:
                codeNamRes = R.string.contacts_company_qr_code;
                break;
            default:
                codeNamRes = R.string.contacts_company_qr_code;
                break;
        }
        mTvQrcodeTitle.setText(codeNamRes);

        if (isShowSearch) {
            contactsSearchLl.setVisibility(View.VISIBLE);
        } else {
            contactsSearchLl.setVisibility(View.GONE);
        }
        // The contacts mode hides the invite entries and starts loading contacts at once. The
        // default mode shows the contacts hint only when llInvite is already gone as inflated.
        if (TYPE_INVITE_CONTACTS.equals(mType)) {
            // 是否是邀请联系人
            llContactsInfo.setVisibility(View.GONE);
            llInvite.setVisibility(View.GONE);
            llContacts.setVisibility(View.VISIBLE);
            loadContacts();
        } else {
            if (View.GONE == llInvite.getVisibility()) {
                llContactsInfo.setVisibility(View.VISIBLE);
            }
        }
        findViewById(R.id.ll_invite_facetoface).setOnClickListener(mAntiFastClickListener);
        findViewById(R.id.ll_invite_share).setOnClickListener(mAntiFastClickListener);
        // Runs in both modes, so the space name is fetched even in the contacts mode.
        requestCompanyName();
    }

    /**
     * 获取公司名称
     */
    private void requestCompanyName() {
        Map<String, String> params = new HashMap<>();
        // The same space id is sent under two parameter names.
        params.put("crossSpaceId", String.valueOf(mSpaceId));
        params.put("qz_id", String.valueOf(mSpaceId));
        NewRequestModel newRequestModel = new NewRequestModel(null,
                ESNConstants.InvokeRequestCategory.QUANZI,
                ESNConstants.RequestInterface.INVOKE_GET_COMPANY_NAME, params, 3);
        // The reply is parsed into CompanyNameInfo and arrives at the Jmodel onPostExecute
        // overload as INVOKE_GET_COMPANY_NAME.
        MAsyncTask.doPost(newRequestModel, new CommonDataParser(new TypeToken<CompanyNameInfo>() {
        }.getType()), InviteActivity.this);
    }

    /**
     * 启动网页导入页面
     */
    private void startWebImportActivity() {
        Intent intent = new Intent(this, InviteWebImportActivity.class);
        startActivity(intent);
    }

    /**
     * 启动手机导入页面
     */
    private void startInvitePhoneActivity() {
        Intent intent = new Intent(this, InvitePhoneActivity.class);
        intent.putExtra("extra_space_id", mSpaceId);
        startActivity(intent);
    }

    /**
     * 启动选择通讯录界面
     */
    private void startContactsActivity() {
        // Reopens this same activity in the contacts mode, with search visible, invite permission
        // set and the current space id passed on.
        Intent intent = new Intent(this, InviteActivity.class);
        intent.putExtra(INVITE_TYPE, TYPE_INVITE_CONTACTS);
        intent.putExtra(EXTRA_NAV_TITLE, getResources().getString(R.string.add_phone_contacts));
        intent.putExtra(EXTRA_SHOW_SEARCH, true);
        intent.putExtra("extra_space_id", mSpaceId);
        intent.putExtra(EXTRA_HAS_INVITE_PERMISSION, true);
        startActivity(intent);
    }

    /**
     * 启动名片邀请界面
     */
    private void startInviteCardActivity() {
        Intent intent = new Intent(this, InviteCardActivity.class);
        intent.putExtra("extra_space_id", mSpaceId);
        startActivity(intent);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        //隐藏notice条
        llNotice.setVisibility(View.GONE);
        // With an empty field, the default mode goes back to the invite entries, and the contacts
        // mode reloads the full list with no key. With text, the list is shown and reloaded with
        // that key.
        if (TextUtils.isEmpty(etSearch.getText().toString())) {
            btnCancelSearch.setVisibility(View.GONE);
            if (!TYPE_INVITE_CONTACTS.equals(mType)) {
                llInvite.setVisibility(View.VISIBLE);
                llContacts.setVisibility(View.GONE);
            } else {
                llContacts.setVisibility(View.VISIBLE);
                // No offset is passed, so the loader starts at 0 and the adapter's data is
                // replaced instead of appended.
                checkContactsPermission(null, false);
            }

        } else {
            btnCancelSearch.setVisibility(View.VISIBLE);
            llInvite.setVisibility(View.GONE);
            llContacts.setVisibility(View.VISIBLE);
            // Echoes the query into the phone number line.
            tvPhoneNum.setText(etSearch.getText().toString());
            String searchKey = etSearch.getText().toString();
            if (!TextUtils.isEmpty(searchKey)) {
                Bundle bundle = new Bundle();
                bundle.putString("search_key", searchKey);
                checkContactsPermission(bundle, false);
            }
        }

        // Runs after both branches above, so the contacts hint is hidden whenever the field ends
        // up empty.
        if (TextUtils.isEmpty(etSearch.getText().toString())) {
            // 若是正在搜索，并且搜索框清空后，底部可通过手机联系人邀请的提示文字也要隐藏了
            llContactsInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 加载联系人
     */
    private void loadContacts() {
        // init is true here, so initLoader reuses an existing loader 0 instead of restarting it.
        checkContactsPermission(null, true);
    }

    @Override
    public Loader<List<UserData>> onCreateLoader(int id, Bundle args) {
        // Null args means no search key and offset 0. A bundle without "offset" also yields 0,
        // because getLong defaults to 0, which makes the load a first page.
        String searchKey = null;
        long offset = 0;
        if (null != args) {
            searchKey = args.getString("search_key");
            offset = args.getLong("offset");
        }
        phoneAsyncTaskLoader = new PhoneAsyncTaskLoader(this, searchKey, offset);
        return phoneAsyncTaskLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<UserData>> loader, List<UserData> data) {
        dismissProgressDialog();
        PhoneAsyncTaskLoader phoneAsyncTaskLoader = (PhoneAsyncTaskLoader) loader;
        indexListView.onRefreshComplete();
        if (!TYPE_INVITE_CONTACTS.equals(mType)) {
            llContactsInfo.setVisibility(View.VISIBLE);
        }
        // On an empty result, the first load in the contacts mode is treated as a read failure:
        // the search row is hidden and an error notice is shown. Otherwise, only an empty first
        // page (offset 0) shows the no-user notice and hides the list.
        if (data == null || data.size() == 0) {
            if (firstIn && TYPE_INVITE_CONTACTS.equals(mType)) {
                //第一次不能获取联系人
                //隐藏搜索框
                findViewById(R.id.contacts_search_ll).setVisibility(View.GONE);
                llNotice.setVisibility(View.VISIBLE);
                ivNotice.setVisibility(View.VISIBLE);
                llNotice.setBackgroundColor(Util.getMColor(getResources(), R.color.gray));
                tvReadContactsError.setVisibility(View.VISIBLE);
                tvInfo.setGravity(Gravity.START);
                tvInfo.setText(getString(R.string.unkonwn_reason));
            } else {
                if (phoneAsyncTaskLoader.getOffset() == 0) {
                    llNotice.setVisibility(View.VISIBLE);
                    tvInfo.setGravity(Gravity.CENTER);
                    tvInfo.setText(getString(R.string.no_user));
                    llContacts.setVisibility(View.GONE);
                    tvReadContactsError.setVisibility(View.GONE);
                    ivNotice.setVisibility(View.GONE);
                }
            }

            // Pulling is disabled after an empty result and enabled in both directions after a
            // non-empty one, so the user cannot keep paging past the end.
            indexListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            indexListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        firstIn = false;
        // Sends this page's numbers to the server even when the page is empty; only null data
        // skips the request.
        getInitiate(data);
        // Offset 0 replaces the adapter's data and resets mLoadNum to 1. Any other offset appends,
        // and it increments mLoadNum even when data is null. For example, after the first page
        // mLoadNum is 1, so the next pull-up asks for offset 1 × page count; after that page is
        // appended it becomes 2.
        if (phoneAsyncTaskLoader.getOffset() == 0) {
            mAdapter.setData(data);
            mLoadNum = 1;
        } else {
            List<UserData> userDataList = mAdapter.getData();
            if (userDataList == null) {
                userDataList = new ArrayList<>();
            }
            if (data != null) {
                userDataList.addAll(data);
                mAdapter.setData(userDataList);
            }
            mLoadNum++;
        }
    }

    private void getInitiate(List<UserData> data) {
        // Joins the page's mobile numbers with commas, so two contacts with numbers A and B give
        // "A,B". The post also carries the user id and the space id, and the reply comes back to
        // the string onPostExecute as INVOKE_SMSINVITE_GET_INITIATE.
        if (data != null) {
            String phones = "";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(data.get(i).getMobilePhone());
            }
            phones = sb.toString();
            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("phones", phones));
            params.add(new BasicNameValuePair("member_id", UserInfoManager.getInstance().getMuserId() + ""));
            params.add(new BasicNameValuePair("qz_id", mSpaceId + ""));
            String methodName = ESNConstants.URL_INVOKE + "SmsInvite/getInitiate";
            MAsyncTask.doPost(null, ESNConstants.RequestInterface.INVOKE_SMSINVITE_GET_INITIATE, methodName, this, params);
        }
    }

    /**
     * 邀请已经注册的用户
     *
     * @param phones
     */
    public void inviteReg(String phones) {
        // Sends the given numbers with the user and space ids; a reply with error code "0" shows
        // the invite-success toast.
        Map params = new HashMap<>();
        params.put("member_id", UserInfoManager.getInstance().getMuserId() + "");
        params.put("phones", phones);
        params.put("qz_id", String.valueOf(mSpaceId));
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.SMSINVITE,
                ESNConstants.RequestInterface.INVOKE_SMSINVITE_INVITE_REG, params, this);
    }

    /**
     * 获取分享链接
     */
    public void inviteQzinviteurl() {
        // Requests the space's invite link; the string onPostExecute opens the share panel with
        // it.
        Map params = new HashMap<>();
        params.put("memberid", UserInfoManager.getInstance().getMuserId() + "");
        params.put("qzid", String.valueOf(mSpaceId));
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.QRCODE,
                ESNConstants.RequestInterface.INVOKE_QRCODE_QZINVITEURL, params, this);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface invoke, String result) {
        Jmodel jdata;
        // Each reply is parsed with GsonUtils. Error code "0" means success, and any other code is
        // passed to batchError.
        switch (invoke) {
            case INVOKE_SMSINVITE_GET_INITIATE:
                jdata = GsonUtils.getJmodel(result, Object.class);
                if ("0".equals(jdata.getError_code())) {
                    List regPhones = (List) jdata.getData();
                    // The first page's reply replaces the set of registered phones, and later
                    // pages add to it, matching how the adapter's contact data was set or
                    // appended.
                    if (mLoadNum == 1) {
                        mAdapter.setRegPhones(regPhones);
                    } else {
                        mAdapter.addRegPhones(regPhones);
                    }
                } else {
                    batchError(jdata);
                }
                break;
            case INVOKE_SMSINVITE_INVITE_REG:
                jdata = GsonUtils.getJmodel(result, Object.class);
                if ("0".equals(jdata.getError_code())) {
                    ToastUtil.showToast(this, R.string.im_invite_success);
                } else {
                    batchError(jdata);
                }
                break;
            case INVOKE_QRCODE_QZINVITEURL:
                jdata = GsonUtils.getJmodel(result, new TypeToken<Map<String, String>>() {
                }.getType());
                if ("0".equals(jdata.getError_code())) {
                    Map<String, String> data1 = (Map<String, String>) jdata.getData();
                    // Takes the "url" entry of the reply and shares it with a title built from the
                    // user's name and the space name in qzName.
                    String url = data1.get("url");
                    SocialShareUtil.openShare(this, 2, UserInfoManager.getInstance().getUserName() + String.format(getString(R.string.invite_you_join), qzName),
                            getString(R.string.join_y_space), url, null);
                } else {
                    batchError(jdata);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<UserData>> loader) {
        // Clears the list when the loader's data is no longer valid.
        mAdapter.setData(null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Sets no offset, so pull-down always reloads from the first page, keeping any current
        // search key.
        Bundle bundle = new Bundle();
        String searchKey = etSearch.getText().toString();
        if (!TextUtils.isEmpty(searchKey)) {
            bundle.putString("search_key", searchKey);
        }
        checkContactsPermission(bundle, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Bundle bundle = new Bundle();
        String searchKey = etSearch.getText().toString();
        if (!TextUtils.isEmpty(searchKey)) {
            bundle.putString("search_key", searchKey);
        }
        // Before any loader exists no offset is set, so the request falls back to the first page.
        if (phoneAsyncTaskLoader != null) {
            // Offset = pages loaded × page size; with mLoadNum 2 and a page size of 20, this asks
            // for offset 40.
            long offset = mLoadNum * phoneAsyncTaskLoader.getPageCount();
            bundle.putLong("offset", offset);
        }
        checkContactsPermission(bundle, false);
    }

    /**
     * 检查是否有读取通讯录权限，有则加载联系人
     */
    private void checkContactsPermission(final Bundle args, final boolean init) {
        requestPermission(1, Manifest.permission.READ_CONTACTS, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] authorized, String[] deniedPermissions) {
                // Nothing loads unless at least one permission comes back authorized.
                if (authorized == null || authorized.length <= 0) {
                    return;
                }
                // The initial load uses initLoader; search and pulls use restartLoader so the new
                // args take effect.
                if (init) {
                    InviteActivity.this.getSupportLoaderManager().initLoader(0, args, InviteActivity.this);
                } else {
                    InviteActivity.this.getSupportLoaderManager().restartLoader(0, args, InviteActivity.this);
                }
            }
        });
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface method,
                              Jmodel result) {
        try {
            // Any non-"0" error code is shown by its tip level and stops there, so only successful
            // replies reach the switch.
            if (!"0".equals(result.getError_code())) {
                HttpResultUtil.showErrorByTipLevel(this, result);
                return;
            }
            switch (method) {
                // INVOKE_GET_COMPANY_NAME is the only case handled; it stores and shows the space
                // name. A cast or other failure in this block is caught and printed.
                case INVOKE_GET_COMPANY_NAME:
                    CompanyNameInfo companyNameInfo = (CompanyNameInfo) result.getData();
                    if (companyNameInfo != null) {
                        qzName = companyNameInfo.getQzName();
                        tvQzname.setText(qzName);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the default mode, since no INVITE_TYPE is set; the search row stays hidden and the nav
     * bar keeps its layout title.
     */
    public static void startActivity(Context context, boolean hasInvitePermission, int spaceId) {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra(EXTRA_HAS_INVITE_PERMISSION, hasInvitePermission);
        intent.putExtra("extra_space_id", spaceId);
        context.startActivity(intent);
    }
}
