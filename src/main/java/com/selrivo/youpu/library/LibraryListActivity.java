/*
 * Shows a cloud-disk browser with four tabs (company, group, project, mine), each hosting a
 * LibraryListFragment, and handles navigation, the more-options menu, multi-select actions and an
 * organization switcher around them. init sets up the nav bar, then initData reads the intent
 * extras and requests the organization list, then initView builds the tabs. The organization
 * request's callbacks post to the main handler and either fill the organization dropdown or fall
 * back through noLibraryPermission. Folder navigation is tracked in the parallel stacks nameList,
 * thirdTypeList and powerList; onBackPressed pops them together and clearData empties them on a
 * tab change. The selection in mSelectModels and the four can_* flags decide which multi-select
 * buttons are enabled, while the fragment calls back through selectChange, getPowers,
 * allChooseUpdate and deleteOrRename.
 */
package com.selrivo.youpu.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.library.activity.CreateDirActivity;
import com.selrivo.youpu.library.activity.LibraryBaseActivity;
import com.selrivo.youpu.library.activity.LibraryMultiSelectActivity;
import com.selrivo.youpu.library.activity.LibrarySearchActivity;
import com.selrivo.youpu.library.activity.LibraryShareActivity;
import com.selrivo.youpu.library.dialog.LibraryMoreOptionDialog;
import com.selrivo.youpu.library.fragment.LibraryListFragment;
import com.selrivo.youpu.library.listener.FileChooseListener;
import com.selrivo.youpu.library.listener.FileListListener;
import com.selrivo.youpu.library.utilties.FileDownLoadUtil;
import com.selrivo.youpu.library.view.LibraryFileMainActivity;
import com.selrivo.youpu.library.view.LibraryOrgListView;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.events.UpdateLibraryEvent;
import com.galnovex.chaoke.base.esn.events.UpdateLibraryListEvent;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.inject.DocInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.chaoke.base.esn.vo.FileUserAuth;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LibraryOrgList;
import com.galnovex.netlibrary.HttpParam;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云盘页面
 */
public class LibraryListActivity extends LibraryBaseActivity implements TabHost.OnTabChangeListener, FileChooseListener, FileListListener {
    /**
     * Log tag used when an organization request fails in requestLibraryOrgs.
     */
    public static final String TAG = "LibraryListActivity";
    /**
     * 企业ID
     */
    private int qzId;
    public static final String WHITE_PAPER_INFO = "White_paper_info";
    /**
     * 组织列表
     */
    private LibraryOrgListView libraryOrgListView;
    /**
     * Created lazily on the first showOrglistPopup call and reused after that; it wraps
     * libraryOrgListView, so the popup and the list view share one set of organization data.
     */
    private PopupWindow orglistPopupWindow = null;

    /**
     * Intent extra key that getParentTitle reads back; both showLibraryInstance overloads write
     * it.
     */
    public static final String PARENT_TITLE = "parent_title";
    public static final String FROM_TYPE = "from_type";
    /**
     * Both launchers write the same fixed color string "#3399ff" under this key.
     */
    public static final String NAV_COLOR = "nav_color";
    public static  final String SHOWCHECKED = "show_checked";
    /**
     * These values double as tab tags in string form (for example "1" for company) and as
     * "first_type" arguments. Tabs are added in the order company, group, project, mine, so a
     * tab's position differs from its type value: mine is 3 but is the fourth tab.
     */
    public static int DOC_TYPE_COMPANY = 1;
    public static int DOC_TYPE_GROUP = 2;
    public static int DOC_TYPE_MINE = 3;
    public static int DOC_TYPE_PROJECT =4;

    /**
     * Created on first use in showMoreOptionDialog and reused after that. Its button clicks go to
     * mAntiFastClickListener, whose handlers act on curFileModel.
     */
    private LibraryMoreOptionDialog mMoreOptionDialog;
    private FragmentTabHost mTabHost;
    private TabWidget mTabWedget;
    private LinearLayout multiChoosell;
    private TextView downloadTv; //下载
    private TextView deleteTv; //删除
    private TextView copyTv; //复制
    private TextView moveTv;//移动
    private TextView uploadTv; //上传文件
    /**
     * These four flags are computed by setMultiStatus and calculateMultiClikble, and
     * updateMultiClickble copies them onto the download, delete, copy and move buttons.
     */
    private boolean can_download = false;
    private boolean can_delete = false;
    private boolean can_copy = false;
    private boolean can_move = false;
    /**
     * Set by deleteOrRename. The collaborate, share, transmit, delete and rename handlers all read
     * it, so they expect deleteOrRename to have run first.
     */
    private FileModel curFileModel;

    /**
     * MoreOption 点击事件监听
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            // One handler serves the nav bar, the upload button, the multi-select buttons and the
            // more-options dialog, and it branches on the clicked view's id.
            int id = v.getId();
            //只有退出按钮
            if (id == R.id.nav_left_bt) {
                // onBackPressed leaves multi-select mode first if it is active, so this button
                // does not always close the screen.
                onBackPressed();
                //多选的全选
            } else if (id == R.id.nav_left_tv) {
                // The left label doubles as the select-all state. While it reads select-all, a tap
                // switches the label to deselect-all and selects everything. Otherwise
                // allNotChoose clears the selection and puts the label back.
                if (getResources().getString(R.string.doc_all_select).equals(leftText())) {

                    mNavBar.setLeftText(getResources().getString(R.string.doc_all_not_select));
                    allChoose();
                } else {
                    allNotChoose();
                }
                //多选的取消
            } else if (id == R.id.nav_right_tv) {
                // The right side shows text only after startMultiChoose sets it to cancel, so this
                // branch runs only in multi-select mode.
                stopMultiChoose();
            } else if (id == R.id.nav_right_bt) {
                startAnimation();
                showMoreOptions(v);
                //云协作
            } else if (id == R.id.library_collaborate_online) {
                // Each dialog action closes the dialog first, when one exists, before it starts
                // its own work.
                if (mMoreOptionDialog != null) {
                    mMoreOptionDialog.dismissDialog();
                }
                startLibraryCollaborateOnlineActivity();
                //分享
            } else if (id == R.id.library_share) {
                if (mMoreOptionDialog != null) {
                    mMoreOptionDialog.dismissDialog();
                }
                startLibraryShareActivity();
                //转发
            } else if (id == R.id.library_transmit) {
                if (mMoreOptionDialog != null) {
                    mMoreOptionDialog.dismissDialog();
                }
                shareToIm();
                //删除
            } else if (id == R.id.library_delete) {
                if (mMoreOptionDialog != null) {
                    mMoreOptionDialog.dismissDialog();
                }
                if (libraryListFragment != null) {
                    // Uses the list position and file id that deleteOrRename recorded when the
                    // dialog was opened.
                    libraryListFragment.deleteItem(curPosition, curFileModel.getFid());
                }
                //重命名
            } else if (id == R.id.library_rename) {
                if (mMoreOptionDialog != null) {
                    mMoreOptionDialog.dismissDialog();
                }
                // Rename reuses CreateDirActivity with type 1 and the old name. Request code 2
                // makes onActivityResult refresh the list when the result is RESULT_OK.
                Bundle bundle = new Bundle();
                bundle.putString("oldName", curFileModel.getFilename());
                bundle.putInt("type", 1);
                bundle.putString("fid", curFileModel.getFid());
                CreateDirActivity.startCreateDirInstance(LibraryListActivity.this, bundle, 2);

                //取消
            } else if (id == R.id.more_options_cancel) {
                if (mMoreOptionDialog != null) {
                    mMoreOptionDialog.dismissDialog();
                }

                //多选的下载
            } else if (id == R.id.download) {
                // batchDownLoad runs before stopMultiChoose because stopMultiChoose clears
                // mSelectModels.
                FileDownLoadUtil.getInstance().batchDownLoad(mSelectModels);
                stopMultiChoose();

                //多选的删除
            } else if (id == R.id.delete) {
                if (libraryListFragment != null) {
                    // Passes the selected fids as one comma-joined string built by getSelectIds.
                    // Multi-select mode stays active afterwards.
                    libraryListFragment.batchDelete(getSelectIds());
                }

                //多选的复制
            } else if (id == R.id.copy) {
                // Copy and move both open the target picker with request code 4, and
                // onActivityResult handles the result.
                copyOrMove(COPY_CHANGE);

                //多选的移动
            } else if (id == R.id.move) {
                copyOrMove(MOVE_CHANGE);

                //上传文件
            } else if (id == R.id.upload_file) {
                startUpload();

                //点击组织列表
            }else if(id == R.id.nav_tv){
                // The title opens the organization dropdown. It is clickable only after a
                // successful organization request, because noLibraryPermission disables it.
                showOrglistPopup(v);
            }
        }
    };


    /**
     * 从外界进入 可以指定切换到哪个tab
     * @param activity
     * @param fromType
     * @param firstType
     * @param secondType
     * @param thirdType
     */

    public static void showLibraryInstance(Activity activity,int fromType, int firstType, int secondType, int thirdType, String parentTitle) {

        // This overload puts no "qz_id" extra, so initData falls back to the current user's qz id.
        Intent intent = new Intent(activity, LibraryListActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra("first_type", firstType);
        intent.putExtra("second_type", secondType);
        intent.putExtra("third_type", thirdType);
        intent.putExtra(NAV_COLOR,"#3399ff");
        intent.putExtra(PARENT_TITLE,parentTitle);
        activity.startActivity(intent);
    }

    @Override
    public String getQzId() {
        // Returns the int as text, for example 1024 becomes "1024".
        return String.valueOf(qzId);
    }

    /**
     * 从外界进入
     *
     * @param activity
     * @param fromType
     * @param firstType
     * @param secondType
     * @param thirdType
     * @param parentTitle
     */
    public static void showLibraryInstance(Activity activity, int fromType, int qzId, int firstType, int secondType, int thirdType, String parentTitle) {

        // A null activity makes this a silent no-op.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LibraryListActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra("first_type", firstType);
        intent.putExtra("second_type", secondType);
        intent.putExtra("third_type", thirdType);
        intent.putExtra("qz_id", qzId);
        intent.putExtra(NAV_COLOR,"#3399ff");
        intent.putExtra(PARENT_TITLE,parentTitle);

        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order matters. The nav bar must exist before initData, whose organization callbacks
        // and fallback write to mNavBar. initData must run before initView, because
        // getCompanyBundle and setCurrentTab read the types it loads from the intent.
        super.init(savedInstanceState);
        setContentView(R.layout.activity_library_list);
        initNavBar();
        initData();
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // setup must run before any addTab call; the tabcontent id is the container where each
        // tab's fragment is placed.
        mTabHost = findViewById(android.R.id.tabhost);
        mTabWedget = findViewById(android.R.id.tabs);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        multiChoosell = findViewById(R.id.show_multi_choose);
        uploadTv = findViewById(R.id.upload_file);

        uploadTv.setOnClickListener(mAntiFastClickListener);
        LayoutInflater inflater = LayoutInflater.from(this);
        View docCompany = inflater.inflate(R.layout.doc_company_item, null);
        View docGroup = inflater.inflate(R.layout.doc_group_item, null);
        View docProject = inflater.inflate(R.layout.doc_project_item, null);
        View docMine = inflater.inflate(R.layout.doc_mine_item,null);
        // The tag is the doc type as a string. setCurrentTabByTag and onTabChanged compare against
        // String.valueOf(DOC_TYPE_*), so tags and constants must stay in step.
        TabHost.TabSpec docCompanySpec = mTabHost.newTabSpec(String.valueOf(DOC_TYPE_COMPANY)).setIndicator(docCompany).setContent(new Intent(this, LibraryListFragment.class));
        // Each tab's fragment gets its "first_type", "second_type" and "third_type" arguments from
        // getCompanyBundle.
        mTabHost.addTab(docCompanySpec, LibraryListFragment.class, getCompanyBundle(DOC_TYPE_COMPANY));

        TabHost.TabSpec docGroupSpec = mTabHost.newTabSpec(String.valueOf(DOC_TYPE_GROUP)).setIndicator(docGroup).setContent(new Intent(this, LibraryListFragment.class));
        mTabHost.addTab(docGroupSpec, LibraryListFragment.class, getCompanyBundle(DOC_TYPE_GROUP));

        TabHost.TabSpec docProjectSpec = mTabHost.newTabSpec(String.valueOf(DOC_TYPE_PROJECT)).setIndicator(docProject).setContent(new Intent(this, LibraryListFragment.class));
        mTabHost.addTab(docProjectSpec, LibraryListFragment.class, getCompanyBundle(DOC_TYPE_PROJECT));

        TabHost.TabSpec docMineSpec = mTabHost.newTabSpec(String.valueOf(DOC_TYPE_MINE)).setIndicator(docMine).setContent(new Intent(this, LibraryListFragment.class));
        mTabHost.addTab(docMineSpec, LibraryListFragment.class, getCompanyBundle(DOC_TYPE_MINE));

        // Seeds the folder stack with the starting folder. onBackPressed pops only while the stack
        // holds more than one entry, so this base entry is never removed there.
        thirdTypeList.add(mThirdType);
        // The initial tab is chosen before the change listener is registered, so the first
        // selection does not call onTabChanged and the stacks are not cleared during setup.
        setCurrentTab();
        mTabHost.setOnTabChangedListener(this);
        mNavBar.setOnClickListener(mAntiFastClickListener);

    }

    /**
     * 下载,删除,复制，移动
     */
    private void initMultiView() {
        // Show type 3 is multi-select mode, which startMultiChoose sets first. The buttons are
        // only looked up in that mode, and startMultiChoose and updateMultiClickble use them right
        // after.
        if (mShowType == 3) {
            downloadTv = findViewById(R.id.download);
            deleteTv = findViewById(R.id.delete);
            copyTv = findViewById(R.id.copy);
            moveTv = findViewById(R.id.move);

            downloadTv.setOnClickListener(mAntiFastClickListener);
            deleteTv.setOnClickListener(mAntiFastClickListener);
            copyTv.setOnClickListener(mAntiFastClickListener);
            moveTv.setOnClickListener(mAntiFastClickListener);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Resets the organization id to "0" before the asynchronous request. Until a result
        // arrives, any listing runs without an organization.
        UserInfoManager.getInstance().setLibraryOrgId("0");
        // Defaults when extras are missing: the company tab for first_type, 0 for second_type,
        // third_type and from_type.
        mFirstType = getIntent().getIntExtra("first_type", DOC_TYPE_COMPANY);
        mSecondType = getIntent().getIntExtra("second_type", 0);
        mThirdType = getIntent().getIntExtra("third_type", 0);
        mFromType = getIntent().getIntExtra(FROM_TYPE, 0);
        // Falls back to the logged-in user's qz id when no "qz_id" extra was passed.
        qzId = getIntent().getIntExtra("qz_id",UserInfoManager.getInstance().getQzId());

        // The organization list view is built once. Picking an item closes the popup if it is
        // showing, then switches to that organization.
        libraryOrgListView = new LibraryOrgListView(context);
        libraryOrgListView.setEventCallback(new LibraryOrgListView.EventCallback() {
            @Override
            public void onItemclick(LibraryOrgList.LibraryOrg model) {
                if(orglistPopupWindow != null && orglistPopupWindow.isShowing()){
                    orglistPopupWindow.dismiss();
                }
                switchQrg(model);
            }
        });
        requestLibraryOrgs();
    }

    /**
     * 请求文档组织
     */
    private void requestLibraryOrgs() {
        // Both endpoints get the qz id from UserInfoManager rather than from the qzId field, plus
        // an org_id of "-1".
        final Map<String, String> params = new HashMap<>();
        params.put("qz_id",String.valueOf(UserInfoManager.getInstance().getQzId()));
        params.put("org_id", "-1");
        // Two response formats are handled. The first endpoint returns a JavaRespBean that means
        // success with code 200. The second returns a Jmodel that means success with error_code
        // "0". Both then apply the same permission and empty-list checks.
        if(UserInfoManager.getInstance().isLibraryUseJava()){
            HttpParam httpParam = new HttpParam(UrlConsts.getDocDeptUrl(), params,null);
            HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onError(HttpExceptionResult exceptionResult) {
                    // Every UI change in these callbacks is posted to the main handler. An error
                    // without exception details falls straight back to the no-permission state.
                    if (exceptionResult == null || exceptionResult.getException() == null) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                noLibraryPermission();
                            }
                        });

                        return;
                    }

                    ESNBaseApplication.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            // Logs the server's error description before falling back to the plain
                            // library title.
                            EsnLogger.e(TAG, exceptionResult.getException().getErrorDescription());

                            noLibraryPermission();
                        }

                    });

                }

                @Override
                public void onSuccess(final HttpResult httpResult) {
                    // Parses the body on the callback's thread. A result that cannot be parsed
                    // falls back to the no-permission state on the main thread.
                    final JavaRespBean<LibraryOrgList> javaRespBean = GsonUtils.toObject(httpResult.getResult(), new TypeToken<JavaRespBean<LibraryOrgList>>() {
                    }.getType());
                    if(javaRespBean == null){
                        ESNBaseApplication.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                noLibraryPermission();
                            }

                        });

                        return;
                    }
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            // Any code other than 200 counts as no organization access.
                            if(javaRespBean.getCode() != 200){
                                noLibraryPermission();
                                return;
                            }
                            if(javaRespBean.getData() != null){
                                final LibraryOrgList libraryOrgList = javaRespBean.getData();
                                if(libraryOrgList == null){
                                    noLibraryPermission();
                                    return;
                                }

                                // 判断是否有权限
                                if((libraryOrgList.getIsSuper() != null && libraryOrgList.getIsSuper()== 1)|| libraryOrgList.getIsManage() == 0){
                                    noLibraryPermission();
                                    return;
                                }

                                // An empty or missing organization list also falls back.
                                if(libraryOrgList.getData() == null || libraryOrgList.getData().size() < 1){
                                    noLibraryPermission();
                                    return;
                                }
                                //显示组织列表
                                currentLibraryOrg = libraryOrgList.getData().get(0);
                                // The first organization becomes current. Its id is stored in
                                // UserInfoManager so later library requests are scoped to it.
                                UserInfoManager.getInstance().setLibraryOrgId(currentLibraryOrg.getId());
                                libraryOrgListView.setDatas(libraryOrgList.getData());
                                libraryOrgListView.setCurrentOrgId(currentLibraryOrg.getId());
                                mNavBar.setTitle(currentLibraryOrg.getName());
                                // The organization name goes in at index 0 as the root breadcrumb.
                                // onBackPressed shows the last entry of nameList as the title.
                                nameList.add(0,currentLibraryOrg.getName());
                                // Shows the dropdown arrow and makes the title clickable, so the
                                // mAntiFastClickListener nav_tv branch can open showOrglistPopup.
                                mNavBar.setTitleImage(R.drawable.icon_dropdown);
                                mNavBar.showTitleIndicator();
                                mNavBar.getTitleTv().setClickable(true);
                                // The response may arrive before the fragment exists. If the
                                // fragment is there, its list is reloaded for the new
                                // organization.
                                if (libraryListFragment != null) {
                                    libraryListFragment.updateLibraryList();
                                }
                            }else {
                                noLibraryPermission();
                            }
                        }

                    });
                }

                @Override
                public void onStartRequest() {

                }
            });
        }else {
            // The other endpoint, with the same parameters; its body is wrapped in a Jmodel
            // instead of a JavaRespBean.
            HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_DEPT, params,null);
            HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onError(HttpExceptionResult exceptionResult) {
                    if (exceptionResult == null || exceptionResult.getException() == null) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                noLibraryPermission();
                            }

                        });

                        return;
                    }

                    ESNBaseApplication.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            EsnLogger.e(TAG, exceptionResult.getException().getErrorDescription());

                            noLibraryPermission();
                        }

                    });

                }

                @Override
                public void onSuccess(final HttpResult httpResult) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (httpResult == null) {
                                noLibraryPermission();
                            } else {
                                // Parses the response as a Jmodel whose data is typed as
                                // LibraryOrgList.
                                Jmodel jmodel = GsonUtils.getJmodel(httpResult.getResult(), new TypeToken<LibraryOrgList>() {
                                }.getType());

                                // A missing model or an error_code other than "0" means no
                                // organization access.
                                if(jmodel == null || !jmodel.getError_code().equals("0")){
                                    noLibraryPermission();
                                    return;
                                }
                                // From here on, the same checks and UI setup as the JavaRespBean
                                // branch.
                                if (jmodel != null && jmodel.getData() != null) {
                                    final LibraryOrgList libraryOrgList = (LibraryOrgList) jmodel.getData();
                                    if(libraryOrgList == null){
                                        noLibraryPermission();
                                        return;
                                    }

                                    // 判断是否有权限
                                    if((libraryOrgList.getIsSuper() != null && libraryOrgList.getIsSuper()== 1)|| libraryOrgList.getIsManage() == 0){
                                        noLibraryPermission();
                                        return;
                                    }

                                    if(libraryOrgList.getData() == null || libraryOrgList.getData().size() < 1){
                                        noLibraryPermission();
                                        return;
                                    }
                                    //显示组织列表
                                    currentLibraryOrg = libraryOrgList.getData().get(0);
                                    UserInfoManager.getInstance().setLibraryOrgId(currentLibraryOrg.getId());
                                    libraryOrgListView.setDatas(libraryOrgList.getData());
                                    libraryOrgListView.setCurrentOrgId(currentLibraryOrg.getId());
                                    mNavBar.setTitle(currentLibraryOrg.getName());
                                    nameList.add(0,currentLibraryOrg.getName());
                                    mNavBar.setTitleImage(R.drawable.icon_dropdown);
                                    mNavBar.showTitleIndicator();
                                    mNavBar.getTitleTv().setClickable(true);
                                    if (libraryListFragment != null) {
                                        libraryListFragment.updateLibraryList();
                                    }
                                } else {

                                    noLibraryPermission();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onStartRequest() {

                }
            });
        }
    }

    /**
     * The fallback state: shows the generic library title, inserts it as the root breadcrumb,
     * hides the arrow, disables the title tap and resets the organization id to "0". Clearing
     * currentLibraryOrg keeps onTabChanged from restoring an organization later.
     */
    private void noLibraryPermission(){
        mNavBar.setTitle(getString(R.string.library));
        nameList.add(0,getString(R.string.library));
        mNavBar.hideTitleIndicator();
        mNavBar.getTitleTv().setClickable(false);
        UserInfoManager.getInstance().setLibraryOrgId("0");
        currentLibraryOrg = null;
    }

    /**
     * Stores the chosen organization's id, marks it in the list view and retitles the nav bar.
     */
    private void switchQrg(LibraryOrgList.LibraryOrg model){

        UserInfoManager.getInstance().setLibraryOrgId(model.getId());
        libraryOrgListView.setCurrentOrgId(model.getId());
        mNavBar.setTitle(model.getName());

        // Replaces the root breadcrumb at index 0 instead of adding one, so the depth of nameList
        // stays the same.
        if(nameList.size() > 0) {
            nameList.remove(0);
        }
        nameList.add(0,model.getName());
        currentLibraryOrg = model;
        // Reloads the current fragment's list under the new organization id.
        libraryListFragment.updateLibraryList();
    }

    /**
     * 显示组织列表
     * @param v
     */
    public void showOrglistPopup(View v){
        // The popup's height is the tab host's height at the first open. It is focusable and has a
        // background drawable set, so a tap outside it closes it.
        if(orglistPopupWindow == null){
            orglistPopupWindow = new PopupWindow(libraryOrgListView,ViewGroup.LayoutParams.MATCH_PARENT,mTabHost.getHeight(),true);
            orglistPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Every way of closing the popup puts the title arrow back to pointing down.
            orglistPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mNavBar != null) {
                        mNavBar.setTitleImage(R.drawable.icon_dropdown);
                    }
                }
            });
        }
        // Each tap on the title toggles the popup and flips the arrow to match.
        if(orglistPopupWindow.isShowing()){
            orglistPopupWindow.dismiss();
        }else {
            if (mNavBar != null) {
                mNavBar.setTitleImage(R.drawable.icon_dropup);
            }
            orglistPopupWindow.showAsDropDown(v);
        }
    }

    /**
     * 设置指定tab
     */
    private void setCurrentTab() {

        // from_type 0 opens the company tab. from_type 2 opens the mFirstType tab, hides the tab
        // strip (INVISIBLE keeps its space), shows the upload button and hides the more button.
        // from_type 1 opens the mFirstType tab and keeps the strip. Any other value leaves the
        // first added tab, company, selected.
        if (mFromType == 0) {
            mTabHost.setCurrentTabByTag(String.valueOf(DOC_TYPE_COMPANY));

        } else if (mFromType == 2) {
            mTabHost.setCurrentTabByTag(String.valueOf(mFirstType));
            mTabWedget.setVisibility(View.INVISIBLE);
            uploadTv.setVisibility(View.VISIBLE);
            mNavBar.getRightBt().setVisibility(View.GONE);

        } else if (mFromType == 1) {//匹配对应的类型
            mTabHost.setCurrentTabByTag(String.valueOf(mFirstType));
        }

    }

    /**
     * tab切换
     *
     * @param tabId
     */
    @Override
    public void onTabChanged(String tabId) {
        // Clears the folder stacks so each tab starts from an empty path.
        clearData();
        // The company tab restores the current organization id and the arrow. All other tabs run
        // with organization id "0" and no arrow.
        if (tabId.equals(String.valueOf(DOC_TYPE_COMPANY))) {
            if(currentLibraryOrg != null){
                UserInfoManager.getInstance().setLibraryOrgId(currentLibraryOrg.getId());
                mNavBar.showTitleIndicator();
            }

            // For example, tabId "1" with current organization "Sales" calls updateTitle(1, 0, 0,
            // "Sales"). With no organization, or one with an empty name, the generic library
            // string is used.
            updateTitle(Integer.parseInt(tabId), 0, 0, (currentLibraryOrg != null && !TextUtils.isEmpty(currentLibraryOrg.getName()))?currentLibraryOrg.getName():getString(R.string.library));

        } else {
            UserInfoManager.getInstance().setLibraryOrgId("0");
            mNavBar.hideTitleIndicator();
            // parseInt is given only the numeric tags created in initView.
            updateTitle(Integer.parseInt(tabId), 0, 0, getString(R.string.library));
        }

    }


    /**
     * Builds a tab's fragment arguments. With from_type 0 each tab gets its own doc type. With 1
     * or 2 every tab gets mFirstType, so from_type 1 and mFirstType 2 give all four fragments a
     * first_type of 2. Any other from_type leaves first_type unset.
     */
    private Bundle getCompanyBundle(int docType) {
        Bundle bundle = new Bundle();
        getParentTitle();


        if (mFromType == 0) {
            bundle.putInt("first_type", docType);


        } else if (mFromType == 1) {
            bundle.putInt("first_type", mFirstType);


        } else if (mFromType == 2) {
            //如果从外界进来需要切换到指定tab

            bundle.putInt("first_type", mFirstType);
        }

        // second_type and third_type come from the intent and are the same for every tab.
        bundle.putInt("second_type", mSecondType);
        bundle.putInt("third_type", mThirdType);
        return bundle;
    }

    private String getParentTitle() {
        // Returns null when the launching intent has no parent title extra.
        return getIntent().getStringExtra(PARENT_TITLE);
    }

    /**
     * ActionItem项代表什么
     */
    private static final int UPLOAD_CHANGE = 0;
    /**
     * Menu action ids are read only in the QuickAction click switch. COPY_CHANGE and MOVE_CHANGE
     * reuse the values 0 and 1, but they are a separate set sent as the "copy_move" extra.
     */
    private static final int CREATE_DIR = 1;
    private static final int START_MULTI_CHOOSE = 2;
    /**
     * 复制
     */
    private static final int COPY_CHANGE = 0;
    /**
     * 移动
     */
    private static final int MOVE_CHANGE = 1;

    /**
     * 更多按钮点击事件
     *
     * @param view
     */
    public void showMoreOptions(View view) {
        // The current folder's powers are the last entry of powerList, split on commas. For
        // example, "2,3,9" adds both upload ("3") and create folder ("9").
        List<String> powers = null;
        if(powerList.size() > 0 && !TextUtils.isEmpty(powerList.get(powerList.size() - 1)) && !TextUtils.isEmpty(powerList.get(powerList.size() - 1))){
            powers = Arrays.asList(powerList.get(powerList.size() - 1).split(","));
        }

        // Multi-select is always offered. Upload and create folder are added only when powers were
        // found and contain their codes.
        QuickAction quickAction = new QuickAction(this, 1);
        quickAction.setBackgroundResource(R.drawable.pop_bg_white);
        if(powers != null){
            if (powers.contains("3")) {
                quickAction.addActionItem(new ActionItem(UPLOAD_CHANGE, getString(R.string.upload), getResources().getDrawable(R.drawable.doc_upload), true).setTextColor(getResources().getColor(R.color.color_black)).setDividerColor(getResources().getColor(R.color.color_f5)));
            }

            if (powers.contains("9")) {
                quickAction.addActionItem(new ActionItem(CREATE_DIR, getString(R.string.create_file), getResources().getDrawable(R.drawable.doc_create_dir), true).setTextColor(getResources().getColor(R.color.color_black)).setDividerColor(getResources().getColor(R.color.color_f5)));
            }
        }

        quickAction.addActionItem(new ActionItem(START_MULTI_CHOOSE, getString(R.string.multiple_choose), getResources().getDrawable(R.drawable.doc_multiple_choose), false).setTextColor(getResources().getColor(R.color.color_black)).setDividerColor(getResources().getColor(R.color.color_f5)));


        //setup the action item click listener
        quickAction.setBgAlphaAnimation(getWindow());
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                switch (actionId) {
                    //上传
                    case UPLOAD_CHANGE:
                        // Each branch starts its action and then closes the menu.
                        startUpload();
                        quickAction.dismiss();
                        break;
                    case CREATE_DIR:
                        // The create-folder screen gets the current location as strings and
                        // request code 1, so onActivityResult refreshes the list on RESULT_OK.
                        Bundle bundle = new Bundle();
                        bundle.putString("first_type", String.valueOf(mFirstType));
                        bundle.putString("second_type", String.valueOf(mSecondType));
                        bundle.putString("third_type", String.valueOf(mThirdType));
                        CreateDirActivity.startCreateDirInstance(LibraryListActivity.this, bundle, 1);
                        quickAction.dismiss();
                        break;

                    case START_MULTI_CHOOSE:

                        //开始多选
                        startMultiChoose();
                        quickAction.dismiss();
                        break;

                }
            }
        });
        //setup on dismiss listener
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with the startAnimation call made before the menu is shown.
                stopAnimation();
            }
        });
        quickAction.setAlign(1);
        quickAction.setOffset(-(int) getResources().getDimension(R.dimen.margin_2));
        quickAction.setAnimStyle(5);
        quickAction.show(view);

    }


    /**
     * 启动云协作
     */
    private void startLibraryCollaborateOnlineActivity() {
        // Opens the current file for online collaboration. A non-numeric fid parses to 0, and the
        // qzId from the intent is passed along with the file's secret key.
        DocInjectManager.getInstance().openWpsViewDoc(this, StringUtil.parseInt(curFileModel.getFid(), 0),
                0, "",1,
                curFileModel.getFilepath(),true,curFileModel.getExt(),
                curFileModel.getFilename(),qzId,curFileModel.getSecretKey(),"1");

    }

    /**
     * 打开分享
     */
    private void startLibraryShareActivity() {
        // The share screen gets the file id, the current tab type and whether the item is a
        // folder.
        Intent intent = new Intent(this, LibraryShareActivity.class);
        intent.putExtra("fid", curFileModel.getFid());
        intent.putExtra("first_type", mFirstType);
        intent.putExtra("isDir", curFileModel.isDir());
        startActivity(intent);

    }

    /**
     * 开始多选
     */
    private void startMultiChoose() {
        // Sets show type 3 before initMultiView, which binds the action buttons only in that mode.
        mShowType = 3;
        initMultiView();
        mNavBar.setRightMode(NavBar.RightMode.TEXT);
        mNavBar.setRightText(getString(R.string.cancel));
        mNavBar.setLeftMode(NavBar.LeftMode.TEXT);
        mNavBar.setLeftText(getResources().getString(R.string.doc_all_select));
        // Shows the action bar and removes the tab strip and the fragment's search box, then
        // redraws the list in multi-select form.
        multiChoosell.setVisibility(View.VISIBLE);
        mTabWedget.setVisibility(View.GONE);
        if (libraryListFragment != null) {
            libraryListFragment.setSearchVisibility(View.GONE);
            libraryListFragment.notifyDataSetChanged();
        }
        // All four actions start disabled until something is selected.
        downloadTv.setAlpha(0.5f);
        downloadTv.setClickable(false);
        deleteTv.setAlpha(0.5f);
        deleteTv.setClickable(false);
        copyTv.setAlpha(0.5f);
        copyTv.setClickable(false);
        moveTv.setAlpha(0.5f);
        moveTv.setClickable(false);

    }

    /**
     * 取消多选
     */
    @Override
    public void stopMultiChoose() {
        // Back to list mode: the more and back buttons are restored, the action bar hidden and the
        // tab strip and search shown again.
        mShowType = Consts.Library.TYPE_SHOW_LIST;
        mNavBar.setRightMode(NavBar.RightMode.BUTTON);
        mNavBar.setRightDrawable(R.drawable.cloud_disk_more);
        mNavBar.setLeftMode(NavBar.LeftMode.BUTTON);
        mNavBar.setLeftDrawable(R.drawable.nav_back);
        multiChoosell.setVisibility(View.INVISIBLE);
        mTabWedget.setVisibility(View.VISIBLE);
        if (libraryListFragment != null) {
            libraryListFragment.setSearchVisibility(View.VISIBLE);
            libraryListFragment.getFileModelList(false);
        }
        // The selection is cleared last. The can_* flags are left as they are, because
        // startMultiChoose disables every button again on the next entry.
        mSelectModels.clear();

    }

    /**
     * 全部选择
     */
    public void allChoose() {
        // Replaces the selection with the fragment's full list. A non-empty list sets the flags
        // from each file's powers, and an empty one disables every action.
        mSelectModels.clear();
        mSelectModels.addAll(libraryListFragment.getFileModelList(true));
        if (mSelectModels.size() > 0) {
            calculateMultiClikble();

        } else {
            setMultiStatus(false);

        }
        updateMultiClickble();
    }

    @Override
    public void allChooseUpdate() {
        // Called when the fragment's list changes. All items are selected again only while
        // select-all is active, which the deselect-all label shows.
        if (getResources().getString(R.string.doc_all_not_select).equals(leftText())) {
            allChoose();
        }
    }

    public String leftText() {
        // The left label's text works as the select-all state throughout this class.
        return mNavBar.getLeftTv().getText().toString();
    }

    /**
     * 全不选
     */
    private void allNotChoose() {
        // Empties the selection, resets the label, turns off every flag and button, and lets the
        // fragment update its rows.
        mSelectModels.clear();
        mNavBar.setLeftText(getResources().getString(R.string.doc_all_select));
        setMultiStatus(false);
        updateMultiClickble();
        if (libraryListFragment != null) {
            libraryListFragment.updateData(false);
        }
    }

    /**
     * 选择文件改变回调。
     *
     * @param fileModel
     * @param position
     */
    @Override
    public void selectChange(FileModel fileModel, int position) {
        // 点击的就是全选。
        if (getResources().getString(R.string.doc_all_not_select).equals(leftText())) {
            // Any single toggle ends select-all, so the label goes back to select-all.
            mNavBar.setLeftText(getResources().getString(R.string.doc_all_select));
        }

        // Deselect: flips the file's flag, removes the first selected model with the same fid
        // (matched by fid, not identity), then works out the flags again from what remains.
        if (fileModel.isChecked()) {//已经选中，需要取消选择。
            fileModel.setIsChecked(!fileModel.isChecked());
            for (int i = 0; i < mSelectModels.size(); i++) {
                FileModel model = mSelectModels.get(i);
                if (fileModel.getFid().equals(model.getFid())) {
                    mSelectModels.remove(i);
                    break;
                }
            }

            //查找权限点。
            if (mSelectModels.size() > 0) {
                calculateMultiClikble();

            } else {
                setMultiStatus(false);
            }
        } else {//没有选中，需要选中。
            // Select: adds the file and applies its powers. Because setMultiStatus(String) can
            // turn a flag on only when exactly one item is selected, each later pick can only
            // narrow the enabled actions.
            fileModel.setIsChecked(!fileModel.isChecked());
            mSelectModels.add(fileModel);
            String powers = fileModel.getPowers();
            setMultiStatus(powers);
        }

        // Copies the final flags onto the four buttons.
        updateMultiClickble();

    }

    /**
     * Power codes: "2" is download, "5" delete, "6" copy and "7" move. A missing code turns its
     * flag off. A present code turns it on only when exactly one item is selected, so with more
     * items the result is the AND across them. Empty powers turn everything off.
     */
    private void setMultiStatus(String powers) {
        if (TextUtils.isEmpty(powers)) {
            setMultiStatus(false);
        } else {
            List<String> powerList = Arrays.asList(powers.split(","));
            if (!powerList.contains("2")) {

                can_download = false;
            } else {
                //有权限的时候。
                if (mSelectModels.size() == 1) {
                    can_download = true;
                }
            }

            if (!powerList.contains("5")) {
                can_delete = false;
            } else {
                if (mSelectModels.size() == 1) {
                    can_delete = true;
                }
            }

            if (!powerList.contains("6")) {
                can_copy = false;
            } else {
                if (mSelectModels.size() == 1) {
                    can_copy = true;
                }
            }
            if (!powerList.contains("7")) {
                can_move = false;
            } else {
                if (mSelectModels.size() == 1) {
                    can_move = true;
                }
            }
        }
    }

    /**
     * Sets all four action flags to the same value.
     */
    private void setMultiStatus(boolean status) {
        can_download = status;
        can_delete = status;
        can_copy = status;
        can_move = status;
    }

    /**
     * Starts with every action allowed and ANDs in each selected file's powers. For example,
     * "2,5,6,7" then "2,6" leaves download and copy on. A single selection of "2" leaves only
     * download. The loop stops early once all four are off.
     */
    private void calculateMultiClikble() {
        can_download = true;
        can_delete = true;
        can_copy = true;
        can_move = true;


        for (FileModel model : mSelectModels) {
            if (!can_download && !can_delete && !can_copy && !can_move) {
                break;

            }
            if (!TextUtils.isEmpty(model.getPowers())) {
                setMultiStatus(model.getPowers());
            } else {
                setMultiStatus(false);
            }
        }

    }

    /**
     * An enabled action is shown at full opacity and is clickable. A disabled one is at 0.5
     * opacity and not clickable.
     */
    private void updateMultiClickble() {
        if (can_download) {
            downloadTv.setAlpha(1f);
            downloadTv.setClickable(true);
        } else {
            downloadTv.setAlpha(0.5f);
            downloadTv.setClickable(false);
        }

        if (can_delete) {
            deleteTv.setAlpha(1f);
            deleteTv.setClickable(true);
        } else {
            deleteTv.setAlpha(0.5f);
            deleteTv.setClickable(false);
        }

        if (can_copy) {
            copyTv.setAlpha(1f);
            copyTv.setClickable(true);
        } else {
            copyTv.setAlpha(0.5f);
            copyTv.setClickable(false);
        }

        if (can_move) {
            moveTv.setAlpha(1f);
            moveTv.setClickable(true);
        } else {
            moveTv.setAlpha(0.5f);
            moveTv.setClickable(false);
        }
    }


    private void operateAnimation(int start, int end) {
    }

    private void startAnimation() {
        operateAnimation(0, 45);
    }

    private void stopAnimation() {
        operateAnimation(45, 0);
    }




    /**
     * Mark 0 copies and 1 moves. from_id has the form "first,second,third", for example "1,0,12",
     * which onActivityResult splits back into the three types. size passes the breadcrumb depth,
     * and request code 4 routes the result.
     */
    private void copyOrMove(int mark) {
        Bundle bundle = new Bundle();
        bundle.putInt("copy_move", mark);
        bundle.putString("from_id", mFirstType + "," + mSecondType + "," + mThirdType);
        bundle.putString("ids", getSelectIds());
        bundle.putInt("size", nameList.size());
        bundle.putInt("plug_type", 2);
        LibraryMultiSelectActivity.startMultiSelectInstance(this, bundle, 4);

    }

    /**
     * Joins the selected fids with commas, for example ["a","b","c"] becomes "a,b,c". A single
     * selection gives just its fid.
     */
    private String getSelectIds() {
        StringBuffer stringBuffer = new StringBuffer();
        if (mSelectModels != null) {
            int size = mSelectModels.size();

            if (size == 1) {
                stringBuffer.append(mSelectModels.get(0).getFid());
            } else {
                for (int i = 0; i < size - 1; i++) {
                    stringBuffer.append(mSelectModels.get(i).getFid()).append(",");

                }
                stringBuffer.append(mSelectModels.get(size - 1).getFid());
            }

        }
        return stringBuffer.toString();
    }

    /**
     * 上传文件
     */
    private void startUpload() {
        // The upload screen gets the current location, the breadcrumb list and the qz id.
        LibraryFileMainActivity.getLibraryFileMainInstance(this, mFirstType, mSecondType, mThirdType, nameList, qzId, 1);


    }


    @Override
    public void clearData() {
        // After the base class clears its data, the three navigation stacks are emptied as well.
        super.clearData();
        nameList.clear();
        thirdTypeList.clear();
        powerList.clear();

    }

    /**
     * 刷新数据
     *
     * @param refreshEvent
     */
    public void onEventMainThread(UpdateLibraryListEvent refreshEvent) {
        // Reloads the current fragment's list when an UpdateLibraryListEvent is posted.
        if (libraryListFragment != null) {
            libraryListFragment.startTask(0);
        }

    }

    /**
     * 更新关注与删除动作状态
     *
     * @param updateEvent
     */
    public void onEventMainThread(UpdateLibraryEvent updateEvent) {

        // Only events with a non-negative row index are handled. A follow event copies the new
        // follow status onto that row's model, a delete event removes the row, and then the list
        // is redrawn.
        if (updateEvent.getI() >= 0) {//说明刷新的是列表中的按钮
            if (libraryListFragment != null) {
                if (updateEvent.isAttention()) {
                    FileModel fileModel = libraryListFragment.mAdapter.getFileItem(updateEvent.getI());
                    fileModel.setFollowStatus(updateEvent.getmFileModel().getFollowStatus());

                } else if (updateEvent.isDelete()) {
                    libraryListFragment.mAdapter.removeItem(updateEvent.getI());

                }
                libraryListFragment.notifyDataSetChanged();
            }

        }

    }

    /**
     * 开始搜索
     */
    @Override
    public void startSearch() {
        // Search gets the current location and title. Request code 5 makes onActivityResult resync
        // the fragment's types.
        super.startSearch();
        Intent intent = new Intent(this, LibrarySearchActivity.class);
        intent.putExtra("first_type", mFirstType);
        intent.putExtra("second_type", mSecondType);
        intent.putExtra("third_type", mThirdType);
        intent.putExtra("title", mNavBar.getTitle());
        startActivityForResult(intent, 5);
    }


    /**
     * @param powers
     */
    @Override
    public void getPowers(String powers) {
        // The fragment pushes the power string of each folder it loads. showMoreOptions reads the
        // top entry and onBackPressed pops it.
        powerList.add(powers);
    }

    @Override
    public int getShowType() {
        return mShowType;
    }


    /**
     * 展示不同的dialog
     *
     * @param fileModel
     * @param position
     */
    @Override
    public void deleteOrRename(FileModel fileModel, int position) {
        // 需要加载网络。
         curPosition = position;
         // Saves the row so the dialog handlers can use it. Folders open the dialog right away,
         // while files first fetch the user's file permissions.
         curFileModel = fileModel;
        if (fileModel.isDir()) {//目录
            showMoreOptionDialog();
        } else {//文件
            getFileUserAuth(fileModel.getFid());
        }
    }

    private void getFileUserAuth(String fid) {
        // The dialog opens on every result, before the status check. Collaborate is shown only
        // when the response succeeds and its file ACL grants edit.
        WpsManager.getInstance().getFileUserAuth(fid, "", "1", new ExecCallback<JavaRespBean<FileUserAuth>>() {
            @Override
            public void onResult(int statusCode, final JavaRespBean<FileUserAuth> response) {
                showMoreOptionDialog();
                if (!ResponseHelper.checkStatusAndJavaResponse(LibraryListActivity.this, statusCode, response, true, false)) {
                    return;
                }

                FileUserAuth data = response.getData();
                if (data != null) {
                    FileUserAuth.FileAclBean fileAclBean = data.getFileAcl();
                    if (fileAclBean != null) {
                        boolean canEdit = fileAclBean.getEdit();
                        if (canEdit) {
                            mMoreOptionDialog.setCollaborateOnlineVisibility(View.VISIBLE);

                        }
                    }
                }
            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    private void showMoreOptionDialog() {
        // The dialog is created once and reused for every item.
        if (mMoreOptionDialog == null) {
            mMoreOptionDialog = new LibraryMoreOptionDialog(this, mAntiFastClickListener);
        }

        // Collaborate is hidden on each show. For files, getFileUserAuth may show it again once
        // the permissions arrive.
        mMoreOptionDialog.showDialog();
        mMoreOptionDialog.setCollaborateOnlineVisibility(View.GONE);
        mMoreOptionDialog.setFileName(curFileModel.getName());
        // Enables the dialog's actions from the item's comma-separated powers, and disables share
        // when mSecondType equals -4.
        mMoreOptionDialog.setClickable(curFileModel.getPowers());
        mMoreOptionDialog.resetShareClickable(mSecondType != -4);
        boolean transmitClickable = false;
        // Forwarding is allowed for group and project files, or for any file whose canDownload is
        // not 0. For example, a company file with canDownload 0 cannot be forwarded.
        if ((curFileModel.getFileType() == DOC_TYPE_GROUP || curFileModel.getFileType() == DOC_TYPE_PROJECT) || curFileModel.getCanDownload() != 0) {
            transmitClickable = true;
        } else {
            transmitClickable = false;
        }
        mMoreOptionDialog.setTransmitClickable(transmitClickable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is handled without a fragment. The request codes are 1 for create folder, 2 for
        // rename, 4 for copy or move and 5 for search, and 1 and 2 refresh only on RESULT_OK.
        if (libraryListFragment != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) {
                    libraryListFragment.updateLibraryList();

                } else if (requestCode == 2) {
                    libraryListFragment.updateLibraryList();

                }
            }
            // Runs whenever data is returned, whatever the result code. For example, "2,5,30" sets
            // the types to 2, 5 and 30. The fragment takes the new types and multi-select ends,
            // but the list reloads only on RESULT_OK.
            if (requestCode == 4 && data != null) {//复制移动操作
                String fromId = data.getStringExtra("from_id");
                String[] s = fromId.split(",");
                mFirstType = Integer.parseInt(s[0]);
                mSecondType = Integer.parseInt(s[1]);
                mThirdType = Integer.parseInt(s[2]);
                libraryListFragment.updateTypes();
                //需要切换到当前要复制移动到的位置。
                stopMultiChoose();
                if (resultCode == Activity.RESULT_OK) {
                    libraryListFragment.updateLibraryList();
                }
            } else if (requestCode == 5) {
                // Coming back from search, the fragment resyncs its types with the activity.
                if (libraryListFragment != null) {
                    libraryListFragment.updateTypes();
                }
            }
        }

    }

    /**
     * 回退
     */
    @Override
    public void onBackPressed() {
        // Looks up the fragment currently in the tab container to decide how back is handled.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);

        if (fragment instanceof LibraryListFragment) {
            // In multi-select mode, back only leaves that mode.
            if (mShowType == 3) {//当前为多选
                stopMultiChoose();

            } else {
                // Pops one folder level only while all three stacks hold more than one entry. The
                // title and third type come from the new top entries. At the root, the second type
                // resets to 0 and the company tab shows the organization arrow again.
                if (nameList.size() > 1 && thirdTypeList.size() > 1 && powerList.size() > 1) {
                    nameList.remove(nameList.size() - 1);
                    powerList.remove(powerList.size() - 1);
                    thirdTypeList.remove(thirdTypeList.size() - 1);
                    mThirdType = thirdTypeList.get(thirdTypeList.size() - 1);
                    mNavBar.setTitle(nameList.get(nameList.size() - 1));
                    if (thirdTypeList.size() == 1) {
                        mSecondType = 0;
                        if(mFirstType == Consts.Library.DOC_TYPE_COMPANY){
                            mNavBar.showTitleIndicator();
                        }
                    } else {
                        mNavBar.hideTitleIndicator();
                    }
                    updateTitle();
                }


                // The base class then handles back, and the current fragment is looked up again
                // because the container's fragment may have changed.
                super.onBackPressed();
                libraryListFragment = (LibraryListFragment) getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void shareToIm(){
        // Forwards the current file through the dispatch manager with SHARE_MARK 8 and the
        // serialized file model. The dispatcher hands back an intent, which is started here.
        Bundle bundle = new Bundle();
        bundle.putInt("SHARE_MARK", 8);
        bundle.putSerializable("LIBRARY_FILE_ENTITY_MARK", curFileModel);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SHARE_ESN, this, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                startActivity(intent);
            }
        });
    }
}
