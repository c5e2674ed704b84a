/*
 * Lets the user browse the document library across four tabs, either to pick files (plug_type 1),
 * returning the checked FileModels, or to pick a target folder (plug_type 2) that the items named
 * in the "ids" extra are copied or moved into. Callers start it for a result. init builds the nav
 * bar, then the tabs, then reads the extras. Each outcome ends in setResult, usually carrying
 * "from_id". Picking an enterprise from the title popup loads its organisation list from one of
 * two backends. It then opens an organisation popup or falls back to noLibraryPermission. The
 * shared library org id in UserInfoManager and the inherited breadcrumb lists
 * nameList/thirdTypeList tie the steps together.
 */
package com.selrivo.youpu.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.fragment.LibraryListFragment;
import com.selrivo.youpu.library.listener.FileChooseListener;
import com.selrivo.youpu.library.view.LibraryOrgListView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.LocalQzListView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.QzListView;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LibraryOrgList;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 多选文件store和copy
 */
public class LibraryMultiSelectActivity extends LibraryBaseActivity implements TabHost.OnTabChangeListener,
    FileChooseListener {
    /**
     * Log tag used when the organisation request reports an exception.
     */
    public static final String TAG = "LibraryMultiSelectActivity";
    // 当前企业id
    private int qzId = UserInfoManager.getInstance().getQzId();
    // 企业名称
    private String title = UserInfoManager.getInstance().getQzName();

    /**
     * Intent extras read in initData; the save handler reads "ids" from them again when building
     * the copy/move request.
     */
    private Bundle extras;

    /**
     * Hosts one LibraryListFragment per tab inside android.R.id.tabcontent.
     */
    private FragmentTabHost mTabHost;

    /**
     * Tab tags are these values as strings, so onTabChanged can parse a tag back into the
     * first-level type; tabs are added in the order company, group, project, mine even though mine
     * is 3 and project is 4.
     */
    public static int DOC_TYPE_COMPANY = 1;
    public static int DOC_TYPE_GROUP = 2;
    public static int DOC_TYPE_PROJECT = 4;
    public static int DOC_TYPE_MINE = 3;

    /**
     * Default for the "from_type" extra; the other two values aren't read anywhere in this class.
     */
    private int FROM_IM = 0;
    private int FROM_MAIL = 1;
    private int FROM_JS = 2;
    private int from_type;
    private PopupWindow mSwithQzPopupWindow;

    /**
     * 0 copies and 1 moves; the value is sent to the server as is and also picks the progress
     * text.
     */
    private int operate_type;// 操作 复制还是移动

    /**
     * Source location from the caller, compared against the "first,second,third" target string and
     * handed back in every "from_id" result extra.
     */
    private String fromId;

    /**
     * Number of breadcrumb entries clearData keeps; with the default 0, clearData empties both
     * lists.
     */
    private int size;
    private Context mContext;
    private TextView saveTv;
    private TextView createDirTv;

    /**
     * Created lazily on first use in showOrglistPopup and then reused.
     */
    private PopupWindow orglistPopupWindow = null;
    /**
     * Built once in initData; requestLibraryOrgs fills it and its click handler switches
     * organisation.
     */
    private LibraryOrgListView libraryOrgListView;

    /**
     * 选择库文件
     *
     * @param activity    调用插件的Activity
     * @param requestCode 请求code
     */
    public static void chooseLibraryFile(Activity activity, int requestCode) {
        // plug_type 1 puts the screen in file-pick mode, where confirming returns the checked
        // files under "select_model".
        Bundle params = new Bundle();
        params.putInt("plug_type", 1);// 文件选择插件
        startMultiSelectInstance(activity, params, requestCode);
    }

    /**
     * 存储到文档
     *
     * @param activity
     * @param requestCode
     */
    public static void storeToLibrary(Activity activity, int requestCode) {
        // plug_type 2 is target-folder mode; only the mode is set here, so "ids", "copy_move" and
        // "from_id" keep their defaults unless a caller uses startMultiSelectInstance with its own
        // Bundle.
        Bundle params = new Bundle();
        params.putInt("plug_type", 2);
        startMultiSelectInstance(activity, params, requestCode);
    }

    /**
     * Every entry point ends here; the given Bundle becomes the intent extras that initData reads
     * back.
     */
    public static void startMultiSelectInstance(Activity activity, Bundle params, int requestCode) {
        Intent intent = new Intent(activity, LibraryMultiSelectActivity.class);
        intent.putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_library_multi_select);

        // Order matters: initView and getCompanyBundle use mNavBar, and initData adjusts the
        // buttons that initView looks up.
        initNavBar();
        initView();
        initData();
    }

    /**
     * True while the company tab is active; showOrglistPopup only shows the organisation popup in
     * that case and otherwise just reloads the list.
     */
    private boolean isCompanyType = true;

    @SuppressWarnings("deprecation")
    private void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Must be called before any addTab so the host knows its fragment manager and the
        // container id for tab fragments.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        saveTv = findViewById(R.id.btn_save);
        createDirTv = findViewById(R.id.btn_create_dir);

        LayoutInflater inflater = LayoutInflater.from(this);
        View tab1 = inflater.inflate(R.layout.doc_company_tab, null);
        View tab2 = inflater.inflate(R.layout.doc_group_tab, null);
        View tab3 = inflater.inflate(R.layout.doc_project_tab, null);
        View tab4 = inflater.inflate(R.layout.doc_mine_tab, null);

        // 动态创建Tab
        TabHost.TabSpec spec1 = mTabHost.newTabSpec(String.valueOf(DOC_TYPE_COMPANY)).setIndicator(tab1)
            .setContent(new Intent(this, LibraryListFragment.class));
        // Each tab's tag is its doc type as a string, and its fragment starts at that type's root
        // (second and third type 0).
        mTabHost.addTab(spec1, LibraryListFragment.class, getCompanyBundle(DOC_TYPE_COMPANY));

        TabHost.TabSpec spec2 = mTabHost.newTabSpec(String.valueOf(DOC_TYPE_GROUP)).setIndicator(tab2)
            .setContent(new Intent(this, LibraryListFragment.class));
        mTabHost.addTab(spec2, LibraryListFragment.class, getCompanyBundle(DOC_TYPE_GROUP));

        TabHost.TabSpec spec3 = mTabHost.newTabSpec(String.valueOf(DOC_TYPE_PROJECT)).setIndicator(tab3)
            .setContent(new Intent(this, LibraryListFragment.class));
        mTabHost.addTab(spec3, LibraryListFragment.class, getCompanyBundle(DOC_TYPE_PROJECT));

        TabHost.TabSpec spec4 = mTabHost.newTabSpec(String.valueOf(DOC_TYPE_MINE)).setIndicator(tab4)
            .setContent(new Intent(this, LibraryListFragment.class));
        mTabHost.addTab(spec4, LibraryListFragment.class, getCompanyBundle(DOC_TYPE_MINE));

        // The company tab is selected before the listener is registered, so this first selection
        // doesn't run onTabChanged or clearData.
        mTabHost.setCurrentTabByTag(String.valueOf(DOC_TYPE_COMPANY));
        // Seeds the root breadcrumb with the enterprise name and root third type 0; onBackPressed
        // pops both lists together and never goes below one entry.
        nameList.add(title);

        thirdTypeList.add(0);
        mTabHost.setOnTabChangedListener(this);

        // The left button starts disabled; in file-pick mode initData makes it visible again.
        mNavBar.setLeftMode(NavBar.LeftMode.DISABLED);
        // One debounced listener serves the nav bar and both buttons; it tells them apart by view
        // id.
        mNavBar.setOnClickListener(mAntiFastClickListener);

        saveTv.setOnClickListener(mAntiFastClickListener);
        createDirTv.setOnClickListener(mAntiFastClickListener);
    }

    private void initData() {
        // Starts with org id "0", the same value used for non-company tabs and after a permission
        // fallback.
        UserInfoManager.getInstance().setLibraryOrgId("0");
        mContext = this;
        extras = this.getIntent().getExtras();
        // A missing "plug_type" means target-folder mode (2); "copy_move" defaults to 0, a copy.
        mShowType = extras.getInt("plug_type", 2);
        from_type = extras.getInt("from_type", FROM_IM);
        operate_type = extras.getInt("copy_move", 0);// 默认是复制
        mFirstType = Consts.Library.DOC_TYPE_COMPANY;// 默认是我的企业
        size = extras.getInt("size", 0);
        fromId = extras.getString("from_id");

        // The title is replaced only after initView seeded nameList, so in target-folder mode the
        // root breadcrumb keeps the enterprise name while the nav bar shows the prompt.
        if (mShowType == 2) {
            title = getString(R.string.library_choose_target_dir);
        } else {
            // In file-pick mode the title dropdown for switching enterprise is shown, folder
            // creation is hidden, and confirm stays disabled until updateNum sees a selection.
            mNavBar.showTitleIndicator();
            mNavBar.getLeftBt().setVisibility(View.VISIBLE);
            createDirTv.setVisibility(View.GONE);
            saveTv.setText(R.string.ok);
            saveTv.setClickable(false);
            saveTv.setAlpha(0.5f);
        }
        mNavBar.setTitle(title);

        libraryOrgListView = new LibraryOrgListView(context);
        // An organisation tap closes the popup first if it is open, then switches the list to that
        // organisation.
        libraryOrgListView.setEventCallback(new LibraryOrgListView.EventCallback() {

            @Override
            public void onItemclick(LibraryOrgList.LibraryOrg item) {

                if (orglistPopupWindow != null && orglistPopupWindow.isShowing()) {
                    orglistPopupWindow.dismiss();
                }
                switchQrg(item);
            }
        });
    }

    /**
     * Records the organisation globally and in the list view, keeps it in currentLibraryOrg so the
     * company tab can restore it, swaps it in as the root breadcrumb and reloads the current list;
     * libraryListFragment must already be set.
     */
    private void switchQrg(LibraryOrgList.LibraryOrg item) {
        UserInfoManager.getInstance().setLibraryOrgId(item.getId());
        libraryOrgListView.setCurrentOrgId(item.getId());

        currentLibraryOrg = item;

        mNavBar.setTitle(item.getName());

        // Replaces the root entry rather than inserting, so the breadcrumb depth doesn't grow with
        // each switch.
        if (nameList.size() > 0) {
            nameList.remove(0);
        }

        nameList.add(0, item.getName());
        title = item.getName();

        libraryListFragment.updateLibraryList();
    }

    @Override
    public void onTabChanged(String tagId) {
        // In target-folder mode the group ("2") and project ("4") tab roots can't receive files,
        // so save and create-folder are dimmed and made unclickable; showLibraryListFragment
        // enables them again once a folder is opened.
        if (mShowType == 2) {
            // Tab 2、4 不能作为存储目标
            if ("2".equals(tagId) || "4".equals(tagId)) {
                saveTv.setAlpha(0.5f);
                saveTv.setClickable(false);
                createDirTv.setAlpha(0.5f);
                createDirTv.setClickable(false);
            } else {
                saveTv.setAlpha(1.0f);
                saveTv.setClickable(true);
                createDirTv.setAlpha(1.0f);
                createDirTv.setClickable(true);
            }
        }

        // Trims the previous tab's history before the new tab's title is set.
        clearData();

        // Only the company tab uses an organisation filter: it restores the chosen organisation's
        // id and name. Other tabs reset the id to "0" and use the picked enterprise's name if
        // there is one.
        if (tagId.equals(String.valueOf(DOC_TYPE_COMPANY))) {
            isCompanyType = true;

            // 切回企业Tab时恢复当前选中的组织
            if (currentLibraryOrg != null) {
                UserInfoManager.getInstance().setLibraryOrgId(currentLibraryOrg.getId());
                title = currentLibraryOrg.getName();
            }
        } else {
            UserInfoManager.getInstance().setLibraryOrgId("0");
            isCompanyType = false;
            if (currentQuanzi != null) {
                title = currentQuanzi.getQzName();
            }
        }

        // Tags are always numeric strings from the DOC_TYPE constants, so parseInt is safe; for
        // example "4" resets the title to project type 4 at its root (0, 0).
        updateTitle(Integer.parseInt(tagId), 0, 0, title);
    }

    /**
     * 清空历史
     */
    @Override
    public void clearData() {
        // 清空历史
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Pops one back-stack entry for each breadcrumb beyond size, since each folder level
            // is one entry. For example, with size 1 and three names, this makes two pops.
            for (int i = size; i < nameList.size(); i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
        // Removes from the end down to index size so earlier indexes don't shift during removal;
        // thirdTypeList is trimmed the same way to stay the same depth as nameList.
        for (int i = nameList.size() - 1; i >= size; i--) {
            nameList.remove(i);
        }

        for (int i = thirdTypeList.size() - 1; i >= size; i--) {
            thirdTypeList.remove(i);
        }

    }

    /**
     * 获取Tab对应一级目录的Bundle
     */
    private Bundle getCompanyBundle(int firstType) {
        // Also resets the nav title, so each tab added in initView leaves the enterprise name
        // showing.
        mNavBar.setTitle(title);
        // Second and third type 0 mean the tab's top-level folder.
        Bundle bundle = new Bundle();
        bundle.putInt("first_type", firstType);
        bundle.putInt("second_type", 0);
        bundle.putInt("third_type", 0);
        return bundle;
    }

    @Override
    public void selectChange(FileModel fileModel, int position) {
        // Unchecking removes the first selected entry with the same fid, matched by fid and not by
        // reference, so an equal file held as a different object is still removed.
        if (fileModel.isChecked()) {
            fileModel.setIsChecked(!fileModel.isChecked());
            for (int i = 0; i < mSelectModels.size(); i++) {
                FileModel model = mSelectModels.get(i);
                if (fileModel.getFid().equals(model.getFid())) {
                    mSelectModels.remove(i);
                    break;
                }
            }
        } else {
            fileModel.setIsChecked(!fileModel.isChecked());
            mSelectModels.add(fileModel);
        }
        // Refreshes the confirm button after every toggle.
        updateNum();
    }

    private void updateNum() {
        // With items selected the button shows the count, for example 3 selected formats
        // sure_with_num with 3, and is enabled; with none it returns to plain OK at half opacity.
        if (mSelectModels.size() > 0) {
            saveTv.setText(String.format(getString(R.string.sure_with_num), mSelectModels.size()));
            saveTv.setAlpha(1.0f);
            saveTv.setClickable(true);
        } else {
            saveTv.setText(R.string.ok);
            saveTv.setAlpha(0.5f);
            saveTv.setClickable(false);
        }
    }

    /**
     * Hands from_id back even on cancel and trims the breadcrumbs before closing.
     */
    private void cancel() {
        Intent data = new Intent();
        data.putExtra("from_id", fromId);
        setResult(Activity.RESULT_CANCELED, data);
        clearData();
        finish();
    }

    @Override
    public void showLibraryListFragment(int firstType, int secondType, int thirdType, String content,
        boolean addHistory) {
        // Opening any folder in target-folder mode enables save and create-folder, so subfolders
        // under the group and project tabs can be targets even though those tab roots were dimmed.
        if (mShowType == 2) {
            saveTv.setAlpha(1.0f);
            saveTv.setClickable(true);
            createDirTv.setAlpha(1.0f);
            createDirTv.setClickable(true);
        }
        super.showLibraryListFragment(firstType, secondType, thirdType, content, addHistory);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateTitle() {
        super.updateTitle();
    }

    /**
     * 点击新建目录item后，进入新建目录界面，创建目录后返回列表页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the create-folder button uses, so a new folder appears after
        // the list is reloaded.
        if (resultCode == Activity.RESULT_OK) {
            if (libraryListFragment != null) {
                if (requestCode == 1) {
                    libraryListFragment.updateLibraryList();
                }
            }
        }
    }

    /**
     * Debounced so a double tap can't send the copy/move request twice or open two screens.
     */
    AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        protected void onValidClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.nav_left_bt) {
                LibraryMultiSelectActivity.this.onBackPressed();
            } else if (viewId == R.id.nav_right_tv) {
                cancel();
            } else if (viewId == R.id.nav_tv) {
                // Tapping the title toggles the enterprise switch popup anchored under the nav
                // bar.
                showSwitchQzPopup(mNavBar);
            } else if (viewId == R.id.btn_save) {
                if (mShowType == 2) {
                    // The target is written as "first,second,third", for example company 1, second
                    // 0, folder 25 gives "1,0,25"; it must match fromId's format for the
                    // same-folder check to work.
                    String toId = mFirstType + "," + mSecondType + "," + mThirdType;
                    // Moving into the folder the items already live in is refused with a message
                    // and treated as cancel; copying into the same folder is allowed.
                    if (toId.equals(fromId) && operate_type == 1) {
                        ToastUtil.showShortToast(LibraryMultiSelectActivity.this,
                            getString(R.string.doc_choosen_file_has_exist));
                        cancel();
                        return;
                    }

                    // Two backends: the Java path gets its result through the inline callback, and
                    // the other path gets it through this activity's onPreExecute/onPostExecute.
                    if (UserInfoManager.getInstance().isLibraryUseJava()) {
                        // These locals shadow the field and stay empty when there are no extras;
                        // the final copy lets the callback read the source id.
                        String fromId = "";
                        String copyOrMove = "";
                        String ids = "";

                        if (extras != null) {
                            fromId = LibraryMultiSelectActivity.this.fromId;
                            copyOrMove = String.valueOf(operate_type);
                            ids = extras.getString("ids");
                        }

                        final String fromIdfinal = fromId;

                        LibraryRequestTool.copyeOrMoveFile(fromId, copyOrMove, ids, toId,
                            String.valueOf(mFirstType),
                            new RequestCallback<JavaRespBean>() {

                                @Override
                                public void onStart() {
                                    showProgressDialog(operate_type == 0 ? getString(R.string.doc_file_copying)
                                        : getString(R.string.doc_file_moving));
                                }

                                @Override
                                public void onResult(int varCode, JavaRespBean result) {
                                    dismissProgressDialog();
                                    Intent data = new Intent();
                                    data.putExtra("from_id", fromIdfinal);

                                    // Code 200 means success and gives RESULT_OK with from_id.
                                    // Otherwise a non-empty server message is shown and
                                    // RESULT_CANCELED is set without data. Either way the screen
                                    // closes.
                                    if (result != null && result.getCode() == 200) {
                                        ToastUtil.showShortToast(LibraryMultiSelectActivity.this,
                                            result.getMessage());
                                        setResult(Activity.RESULT_OK, data);
                                    } else {

                                        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                            ToastUtil.showToast(LibraryMultiSelectActivity.this,
                                                result.getMessage());
                                        }
                                        setResult(Activity.RESULT_CANCELED);
                                    }

                                    clearData();
                                    finish();
                                }

                            });
                    } else {
                        // The legacy request sends the shared library org id explicitly as org_id.
                        Map<String, String> params = new HashMap<>();

                        if (extras != null) {
                            params.put("from_id", fromId);
                            params.put("operate_type", String.valueOf(operate_type));
                            params.put("ids", extras.getString("ids"));
                        }

                        params.put("to_id", toId);
                        params.put("data_type", String.valueOf(mFirstType));
                        params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());

                        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.DOC,
                            ESNConstants.RequestInterface.INVOKE_DOC_COPY_OR_MOVE,
                            params, LibraryMultiSelectActivity.this);
                    }
                } else {
                    // File-pick mode returns the checked models directly; no request is made.
                    Intent data = new Intent();
                    data.putExtra("select_model", mSelectModels);
                    setResult(RESULT_OK, data);
                    finish();
                }

            } else if (viewId == R.id.btn_create_dir) {
                // The current location is passed as strings; request code 1 makes onActivityResult
                // reload the list when the folder is created.
                Bundle params = new Bundle();
                params.putString("first_type", String.valueOf(mFirstType));
                params.putString("second_type", String.valueOf(mSecondType));
                params.putString("third_type", String.valueOf(mThirdType));
                CreateDirActivity.startCreateDirInstance(LibraryMultiSelectActivity.this, params, 1);

            }
        }
    };

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface what) {
        super.onPreExecute(msg, what);
        // Only the copy/move request shows a progress dialog, with copy or move text chosen by
        // operate_type.
        switch (what) {
        // 拷贝 移动
            case INVOKE_DOC_COPY_OR_MOVE:
                showProgressDialog(operate_type == 0 ? getString(R.string.doc_file_copying)
                    : getString(R.string.doc_file_moving));
                break;
            default:
                break;
        }
    }

    // 拷贝移动的反馈结果
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface what, String response) {
        super.onPostExecute(msg, what, response);
        switch (what) {
            case INVOKE_DOC_COPY_OR_MOVE: {
                @SuppressWarnings("all")
                final Jmodel jModel = GsonUtils.getJmodel(response, Object.class);
                dismissProgressDialog();

                // Result handling is posted with runOnUiThread because it shows toasts and
                // finishes the activity.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Intent data = new Intent();
                        data.putExtra("from_id", fromId);

                        if (jModel != null) {
                            // error_code "0" means success; the server's description is shown
                            // either way, and from_id is returned with both outcomes. If parsing
                            // fails there is no message and the result is cancel.
                            if ("0".equals(jModel.getError_code())) {
                                ToastUtil.showShortToast(LibraryMultiSelectActivity.this,
                                    jModel.getError_description());
                                setResult(Activity.RESULT_OK, data);
                            } else {
                                ToastUtil.showShortToast(LibraryMultiSelectActivity.this,
                                    jModel.getError_description());
                                setResult(Activity.RESULT_CANCELED, data);
                            }
                        } else {
                            setResult(Activity.RESULT_CANCELED, data);
                        }
                        clearData();
                        finish();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called on enterprise switch so files checked under the previous enterprise aren't returned;
     * the confirm button goes back to disabled OK.
     */
    private void clearSelectFile() {
        mSelectModels.clear();
        saveTv.setText(R.string.ok);
        saveTv.setAlpha(0.5f);
        saveTv.setClickable(false);
    }

    /**
     * Enterprise last picked in the switch popup; onTabChanged uses its name as the title on
     * non-company tabs.
     */
    private Quanzi currentQuanzi;

    /**
     * 显示切换企业列表
     */
    public void showSwitchQzPopup(final View anchorView) {
        // Built once and reused; its height follows the tab host, and it is focusable so it takes
        // touches and back presses while open.
        if (mSwithQzPopupWindow == null) {
            LocalQzListView localQzListView = new LocalQzListView(this, this);
            localQzListView.setOnItemClickListener(new QzListView.OnQzItemClickListener() {

                @Override
                public void onItemClick(Quanzi quanzi) {
                    mSwithQzPopupWindow.dismiss();
                    // A null pick only closes the popup; otherwise the id, title and selection are
                    // reset before that enterprise's organisations are requested.
                    if (quanzi != null) {

                        qzId = quanzi.getQzId();
                        title = quanzi.getShortName();
                        currentQuanzi = quanzi;

                        mNavBar.setTitle(quanzi.getShortName());

                        clearSelectFile();

                        requestLibraryOrgs(anchorView, quanzi.getShortName());
                    }
                }
            });
            mSwithQzPopupWindow = new PopupWindow(localQzListView, ViewGroup.LayoutParams.MATCH_PARENT,
                mTabHost.getHeight(), true);
            // An empty background drawable is set; on older platform versions a PopupWindow needs
            // one before outside touches or back will dismiss it.
            mSwithQzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mSwithQzPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (mNavBar != null) {
                        mNavBar.setTitleImage(R.drawable.icon_dropdown);
                    }
                }
            });
        }
        // A second tap closes it. The title arrow points up while open and the dismiss listener
        // turns it back down.
        if (mSwithQzPopupWindow.isShowing()) {
            mSwithQzPopupWindow.dismiss();
        } else {
            if (mNavBar != null) {
                mNavBar.setTitleImage(R.drawable.icon_dropup);
            }
            mSwithQzPopupWindow.showAsDropDown(anchorView);
        }
    }

    public void showOrglistPopup(View anchorView) {
        // Built lazily on first call around the shared organisation view, with the same size and
        // dismiss handling as the enterprise popup.
        if (orglistPopupWindow == null) {

            orglistPopupWindow = new PopupWindow(libraryOrgListView, ViewGroup.LayoutParams.MATCH_PARENT,
                mTabHost.getHeight(), true);
            orglistPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            orglistPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (mNavBar != null) {
                        mNavBar.setTitleImage(R.drawable.icon_dropdown);
                    }
                }
            });
        }

        if (orglistPopupWindow.isShowing()) {
            orglistPopupWindow.dismiss();
        } else if (isCompanyType) {
            if (mNavBar != null) {
                mNavBar.setTitleImage(R.drawable.icon_dropup);
            }
            orglistPopupWindow.showAsDropDown(anchorView);
        } else {
            libraryListFragment.updateLibraryList();
        }
    }

    /**
     * Fetches the organisations of enterprise qzId (org_id "-1" is sent as the parent) and either
     * opens the organisation popup or calls noLibraryPermission; every failure path ends in the
     * fallback, which reloads the list without an organisation.
     */
    private void requestLibraryOrgs(View anchorView, String qzName) {
        Map<String, String> params = new HashMap<>();
        params.put("qz_id", String.valueOf(qzId));
        params.put("org_id", "-1");

        if (UserInfoManager.getInstance().isLibraryUseJava()) {
            // The Java backend is read from the network only, and its handlers post UI work to the
            // main handler.
            HttpManager.doGetAsync(new HttpParam(UrlConsts.getDocDeptUrl(), params, null),
                HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

                    @Override
                    public void onStartRequest() {
                    }

                    @Override
                    public void onSuccess(final HttpResult httpResult) {
                        final JavaRespBean javaRespBean =
                            (JavaRespBean) GsonUtils.toObject(httpResult.getResult(),
                                new TypeToken<JavaRespBean<LibraryOrgList>>() {
                                }.getType());
                        if (javaRespBean == null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    noLibraryPermission(qzName);
                                }
                            });

                            return;
                        }

                        ESNBaseApplication.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                // The request passes only if code is 200 with data, the user isn't
                                // super (isSuper 1) and has manage rights (isManage not 0), and
                                // there are at least two organisations; a single organisation
                                // needs no picker.
                                if (javaRespBean.getCode() == 200 && javaRespBean.getData() != null)
                                {
                                    LibraryOrgList orgList = (LibraryOrgList) javaRespBean.getData();
                                    if (orgList == null) {
                                        noLibraryPermission(qzName);
                                        return;
                                    }

                                    if ((orgList.getIsSuper() != null && orgList.getIsSuper() == 1)
                                            || orgList.getIsManage() == 0) {
                                        noLibraryPermission(qzName);
                                        return;
                                    }

                                    if (orgList.getData() == null || orgList.getData().size() <= 1) {
                                        noLibraryPermission(qzName);
                                        return;
                                    }

                                    // The first organisation is picked only when none is selected
                                    // yet; an existing selection is kept.
                                    if (currentLibraryOrg == null) {
                                        currentLibraryOrg = (LibraryOrgList.LibraryOrg) orgList.getData().get(0);
                                        UserInfoManager.getInstance()
                                            .setLibraryOrgId(currentLibraryOrg.getId());

                                        libraryOrgListView.setCurrentOrgId(currentLibraryOrg.getId());
                                        mNavBar.setTitle(currentLibraryOrg.getName());
                                    }

                                    libraryOrgListView.setDatas(orgList.getData());

                                    // Swaps the root breadcrumb for the organisation name, keeping
                                    // the depth unchanged.
                                    nameList.remove(0);
                                    nameList.add(0, currentLibraryOrg.getName());

                                    // With one hit the title dropdown is hidden and the title
                                    // can't be clicked; with more it shows the arrow and opens the
                                    // picker; zero leaves the title as is.
                                    if (orgList.getHits() == 1) {
                                        mNavBar.hideTitleIndicator();
                                        mNavBar.getTitleTv().setClickable(false);
                                    } else if (orgList.getHits() > 1) {
                                        mNavBar.setTitleImage(R.drawable.icon_dropdown);
                                        mNavBar.showTitleIndicator();
                                        mNavBar.getTitleTv().setClickable(true);
                                    }

                                    // Opens the organisation picker at once on the company tab;
                                    // other tabs only reload.
                                    showOrglistPopup(anchorView);
                                } else {
                                    noLibraryPermission(qzName);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final HttpExceptionResult exceptionResult) {
                        // The description is logged when the error carries one; both branches fall
                        // back the same way.
                        if (exceptionResult != null && exceptionResult.getException() != null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {

                                @Override
                                public void run() {

                                    EsnLogger.e(TAG,
                                        exceptionResult.getException()
                                            .getErrorDescription());

                                    noLibraryPermission(qzName);
                                }
                            });

                            return;
                        }

                        ESNBaseApplication.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                noLibraryPermission(qzName);
                            }
                        });
                    }
                });
        } else {
            // The legacy backend may answer from cache, and its envelope is a Jmodel whose
            // error_code must be "0".
            HttpManager.doGet(new HttpParam(UrlConsts.URL_GET_DEPT, params, null),
                HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {

                    @Override
                    public void onStartRequest() {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void onSuccess(final HttpResult httpResult) {
                        // A null result counts as no permission.
                        if (httpResult == null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    noLibraryPermission(qzName);
                                }
                            });
                            return;
                        }

                        ESNBaseApplication.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                Jmodel jModel = GsonUtils.getJmodel(
                                    httpResult.getResult(),
                                    new TypeToken<LibraryOrgList>() {
                                    }.getType());
                                // A null jModel is caught first, before error_code is compared,
                                // and the data must be present; the checks below match the Java
                                // branch.
                                if (jModel == null || !jModel.getError_code().equals("0")
                                        || jModel.getData() == null) {
                                    noLibraryPermission(qzName);
                                    return;
                                }

                                LibraryOrgList orgList = (LibraryOrgList) jModel.getData();

                                if (orgList == null) {
                                    noLibraryPermission(qzName);
                                    return;
                                }

                                if ((orgList.getIsSuper() != null && orgList.getIsSuper() == 1)
                                        || orgList.getIsManage() == 0) {
                                    noLibraryPermission(qzName);
                                    return;
                                }

                                if (orgList.getData() == null || orgList.getData().size() <= 1) {
                                    noLibraryPermission(qzName);
                                    return;
                                }

                                if (currentLibraryOrg == null) {
                                    currentLibraryOrg = (LibraryOrgList.LibraryOrg) orgList.getData().get(0);
                                    UserInfoManager.getInstance()
                                        .setLibraryOrgId(currentLibraryOrg.getId());

                                    libraryOrgListView.setCurrentOrgId(currentLibraryOrg.getId());
                                    mNavBar.setTitle(currentLibraryOrg.getName());
                                }

                                libraryOrgListView.setDatas(orgList.getData());

                                nameList.remove(0);
                                nameList.add(0, currentLibraryOrg.getName());

                                if (orgList.getHits() == 1) {
                                    mNavBar.hideTitleIndicator();
                                    mNavBar.getTitleTv().setClickable(false);
                                } else if (orgList.getHits() > 1) {
                                    mNavBar.setTitleImage(R.drawable.icon_dropdown);
                                    mNavBar.showTitleIndicator();
                                    mNavBar.getTitleTv().setClickable(true);
                                }

                                showOrglistPopup(anchorView);
                            }
                        });
                    }

                    @Override
                    public void onError(final HttpExceptionResult exceptionResult) {
                        if (exceptionResult != null && exceptionResult.getException() != null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {

                                @Override
                                public void run() {

                                    EsnLogger.e(TAG,
                                        exceptionResult.getException()
                                            .getErrorDescription());

                                    noLibraryPermission(qzName);
                                }
                            });

                            return;
                        }

                        ESNBaseApplication.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                noLibraryPermission(qzName);
                            }
                        });
                    }
                });
        }
    }

    /**
     * Shared fallback: shows the enterprise name, makes it the root breadcrumb, drops the
     * organisation filter (id "0") and reloads the list; requires libraryListFragment to be set.
     */
    private void noLibraryPermission(String qzName) {
        mNavBar.setTitle(qzName);
        if (nameList.size() > 0) {
            nameList.remove(0);
        }
        nameList.add(0, qzName);
        UserInfoManager.getInstance().setLibraryOrgId("0");
        currentLibraryOrg = null;
        libraryListFragment.updateLibraryList();
    }

    @Override
    public void onBackPressed() {
        // 如果切换公司的pop没有隐藏,先隐藏
        if (mSwithQzPopupWindow != null && mSwithQzPopupWindow.isShowing()) {
            mSwithQzPopupWindow.dismiss();
        } else {
            // If the tab content is anything else, back does nothing.
            if (getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof LibraryListFragment) {
                // One folder up: both breadcrumb lists drop their last entry and the new last
                // entry gives the folder and title. For example, names [Acme, Docs, Reports] with
                // types [0, 12, 37] become [Acme, Docs] and [0, 12], with third type 12.
                if (nameList.size() > 1 && thirdTypeList.size() > 1) {
                    nameList.remove(nameList.size() - 1);
                    thirdTypeList.remove(thirdTypeList.size() - 1);

                    mThirdType = thirdTypeList.get(thirdTypeList.size() - 1);
                    mNavBar.setTitle(nameList.get(nameList.size() - 1));

                    // Back at the tab root, file-pick mode shows the enterprise dropdown again and
                    // the second-level type resets to 0.
                    if (thirdTypeList.size() == 1) {
                        if (mShowType == 1) {
                            mNavBar.showTitleIndicator();
                            mNavBar.getTitleView().setClickable(true);
                        }
                        mSecondType = 0;
                    }
                    updateTitle();
                }

                // The cancel result is set before super runs, so if this press finishes the
                // activity the caller still gets from_id.
                Intent data = new Intent();
                data.putExtra("from_id", fromId);
                setResult(Activity.RESULT_CANCELED, data);

                // This pops the fragment back stack if it has entries and otherwise finishes the
                // activity; the visible list fragment is then fetched again so later reloads
                // target it.
                super.onBackPressed();
                libraryListFragment = (LibraryListFragment) getSupportFragmentManager().findFragmentById(
                    android.R.id.tabcontent);
            }
        }
    }

    @Override
    public String getQzId() {
        // Current enterprise id as a string; it follows the switch popup rather than the logged-in
        // enterprise.
        return String.valueOf(qzId);
    }
}
