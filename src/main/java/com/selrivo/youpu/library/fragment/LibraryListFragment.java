/*
 * Shows one folder of a document library as a paged pull-to-refresh list and lets the user select,
 * open, drill into or delete its entries. Each page is fetched through one of two request paths,
 * chosen by UserInfoManager.isLibraryUseJava(). Both paths mark entries the host already has
 * selected and hand the page to processResult, which replaces or appends adapter data on the main
 * thread. The current folder is held in the static firstType/secondType/thirdType, which every
 * instance shares; onDirClick changes them and asks the host to show the next level. initView uses
 * fileListListener without a null check, so the host activity must implement FileListListener by
 * the time onAttach runs.
 */
package com.selrivo.youpu.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.library.LibraryContentActivity;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.adapter.LibraryListAdapter;
import com.selrivo.youpu.library.dialog.LibrarySortDialog;
import com.selrivo.youpu.library.listener.FileChooseListener;
import com.selrivo.youpu.library.listener.FileListListener;
import com.selrivo.youpu.library.utilties.UtlsTools;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FileDocListRespBean;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.inject.DocInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.serialize.DateDeserializer;
import com.galnovex.chaoke.base.esn.vo.serialize.DateSerializer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List fragment that also serves as pull-to-refresh listener, row-click listener and callback for
 * legacy MAsyncTask requests.
 */
public class LibraryListFragment extends LibraryBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, MAsyncTask.OnTaskListener {


    public static final String FIRSTTYPE = "first_type";
    public static final String SECONDTYPE = "second_type";
    public static final String THIRDTYPE = "third_type";
    public static final String TYPE = "type";
    public static final String NAMELIST = "namelist";
    public static final String QZ_ID = "qz_id";
    public static final String FROM = "upload_from";
    /**
     * Page size, used both as the size parameter sent with each request and as the divisor that
     * turns a row count into a page number.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * Static, so a change made by onDirClick or updateTypes is seen by every instance of this
     * fragment.
     */
    public static int firstType = 1;
    /**
     * 显示默认类型
     */
    public static final int DEFAULT_TYPE = 1;
    public static int secondType = 0;
    public static int thirdType = 0;
    public LibraryListAdapter mAdapter;
    public EmptyView emptyView;
    /**
     * Adapter index of the row last clicked or passed to deleteItem. After a successful delete, a
     * value above 0 removes just that row, and any other value reloads the list.
     */
    private int curpos = 0;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private View view;
    private View mHeadView;
    private Context mContext;
    /**
     * Search bar inside the list header; processResult and setSearchVisibility show or hide it.
     */
    private View searchll;
    //网盘顺序(0:默认，1:文件名字正序，2:文件名字倒序，3:时间正序，4:时间倒序)
    private LibrarySortDialog mLibrarySortDialog;

    /**
     * Keeps the host activity as each listener interface it implements; an interface it does not
     * implement leaves that field unchanged.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            if (activity instanceof FileListListener) {
                this.fileListListener = (FileListListener) activity;
            }
            if (activity instanceof FileChooseListener) {
                this.fileChooseListener = (FileChooseListener) activity;
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent view; the base fragment places the returned view.
        view = inflater.inflate(R.layout.fragment_library_list, null);
        mContext = getActivity();
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
        mListView = mRefreshListView.getRefreshableView();
        emptyView = (EmptyView) view.findViewById(R.id.empty);
        mListView.setFastScrollEnabled(true);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setOnItemClickListener(this);
        mAdapter = new LibraryListAdapter(mContext);
        // The adapter reports choice changes straight to the host listener.
        mAdapter.setFileChooseListener(fileListListener);
        // The header goes in before setAdapter, because older Android releases refuse header views
        // added after an adapter is set.
        addHeadView();
        mRefreshListView.setAdapter(mAdapter);
        // Registers this fragment with the host so the host can call back into it (delete, select
        // all, refresh).
        fileListListener.getCurrentFragment(this);
        mFromType = fileListListener.getFromType();
        // Synthetic "other share" folder with fid "-4". processResult puts it at the top of the
        // first page at the root of firstType 3, and onDirClick treats that fid as a second-level
        // folder.
        otherShareModel = new FileModel();
        otherShareModel.setFid("-4");
        otherShareModel.setIsDir(true);
        otherShareModel.setFilename(getString(R.string.other_share));
        otherShareModel.setBelongs("3");
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        updateTypes();
        startTask(0);
    }

    /**
     * Expects the host type string as three comma-separated integers, for example "3,0,0", which
     * gives firstType 3 and the other two 0. Fewer parts throw ArrayIndexOutOfBoundsException and
     * non-numeric parts throw NumberFormatException.
     */
    public void updateTypes() {
        if (fileListListener != null) {
            String type = fileListListener.getCurrentType();
            String[] types = type.split(",");
            firstType = Integer.parseInt(types[0]);
            secondType = Integer.parseInt(types[1]);
            thirdType = Integer.parseInt(types[2]);
        }
    }

    private void addHeadView() {
        // Adds this header only while the list has fewer than two headers, so a second initView
        // does not stack copies. onItemClick takes data rows to begin at position 2.
        if (mListView.getHeaderViewsCount() < 2) {
            mHeadView = LayoutInflater.from(mContext).inflate(R.layout.library_list_header,
                    null);

            searchll = mHeadView.findViewById(R.id.library_search);
            mHeadView.findViewById(R.id.search_rl).setOnClickListener(mAntiFastClickListener);
            mHeadView.findViewById(R.id.sort).setOnClickListener(mAntiFastClickListener);
            mListView.addHeaderView(mHeadView);
        }
    }

    /**
     * Reloads from the first page, replacing the adapter contents.
     */
    public void updateLibraryList() {
        startTask(0);
    }

    private int mShowType;

    /**
     * Read once at construction. The Java path may swap in the chooser's id before each request,
     * and the legacy path sends whatever value the field last held.
     */
    private String qzId = String.valueOf(UserInfoManager.getInstance().getQzId());

    /**
     * 加载列表数据
     *
     * @param what 已加载的条数，0为刷新
     */
    public void startTask(final int what) {
        if (UserInfoManager.getInstance().isLibraryUseJava()) {
            // Show type 2 sends show_file 0, and every other show type sends 1.
            int showFile = fileListListener.getShowType() == 2 ? 0 : 1;
            // Requests opened from IM always use sort 4; otherwise the sort saved by
            // updateLibraryList(int) is used, with 0 when none has been saved.
            int sort = isFromIM() ? 4 : SharedPreferencesUtil.getInt(mContext, "library_sort", 0);
            if (null != fileChooseListener) {
                qzId = fileChooseListener.getQzId();
            }
            // Under firstType 3 the first page carries the extra otherShareModel row, so the
            // offset is cut by one. With 21 rows shown, index 20 gives page 2; without the cut it
            // would be ceil(1.05) + 1 = 3, skipping a page. Offset 0 becomes -1, and ceil(-0.05) +
            // 1 still gives page 1.
            int index = what;
            if (firstType == 3) {
                index = what - 1;
            }
            LibraryRequestTool.requestDocList(
                    String.valueOf((int) (Math.ceil(index / (PAGE_COUNT * 1.0f)) + 1)),
                    String.valueOf(firstType),
                    String.valueOf(secondType),
                    String.valueOf(thirdType),
                    String.valueOf(PAGE_COUNT),
                    showFile,
                    sort,
                    qzId,
                    new RequestCallback<FileDocListRespBean>() {

                        @Override
                        public void onStart() {
                            // The callback may arrive after the fragment has left its activity, so
                            // resources and dialogs are touched only while it is attached.
                            if (getActivity() != null && isAdded()) {
                                showProgressDialog(mContext, getString(R.string.doc_loading));
                            }
                        }

                        @Override
                        public void onResult(int statusCode, FileDocListRespBean resp) {
                            if (getActivity() != null && isAdded()) {
                                // 请求结束，进度条消失
                                dismissProgressDialog();
                            }
                            // Ends the pull animation whether or not the request succeeded.
                            mRefreshListView.onRefreshComplete();
                            if (null != resp && resp.getCode() == 200) {
                                FileDocListRespBean.Result memberFileListModel = resp.getData();
                                // Keeps the previous permission string when the response has no
                                // data block.
                                parent_power = memberFileListModel != null ? memberFileListModel
                                        .getParentPower() : parent_power;
                                fileListListener.getPowers(parent_power);
                                // Starts as an empty list so processResult always gets a non-null
                                // list. On offset 0 that empty list shows the empty view.
                                List<FileModel> memberFileModels = new ArrayList<>();
                                if (memberFileListModel != null && memberFileListModel.getList() != null
                                        && memberFileListModel.getList().size() > 0) {
                                    memberFileModels = memberFileListModel.getList();
                                    List<FileModel> selectedModels = fileListListener.getSelectedModels();
                                    if (selectedModels != null && selectedModels.size() > 0) {
                                        // Re-checks every entry whose fid matches a model the host
                                        // already holds as selected, so checkmarks survive reloads
                                        // and later pages.
                                        for (int i = 0; i < memberFileModels.size(); i++) {
                                            String tempId = memberFileModels.get(i).getFid();
                                            for (FileModel fileModel : selectedModels) {
                                                if (tempId.equals(fileModel.getFid())) {
                                                    memberFileModels.get(i).setIsChecked(true);
                                                }
                                            }
                                        }
                                    }
                                }
                                processResult(what, memberFileModels);
                            } else if (resp != null && !TextUtils.isEmpty(resp.getMessage())) {
                                ToastUtil.showShortToast(mContext, resp.getMessage());
                            }
                        }
                    });
            return;
        }
        // Legacy path: the same query sent as string parameters, plus the library org id.
        HashMap<String, String> params = new HashMap<>();
        int index = firstType == 3 ? what - 1 : what;
        params.put("page", String.valueOf((int) (Math.ceil(index / (PAGE_COUNT * 1.0f)) + 1)));
        params.put("first_type", String.valueOf(firstType));
        params.put("second_type", String.valueOf(secondType));
        params.put("third_type", String.valueOf(thirdType));

        if (fileListListener.getShowType() == 2) {
            params.put("show_file", String.valueOf(0));
        } else {
            params.put("show_file", String.valueOf(1));
        }
        params.put("sort", String.valueOf(isFromIM() ? 4 : SharedPreferencesUtil.getInt
                (mContext, "library_sort", 0)));
        params.put("qz_id", qzId);
        params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
        // The offset rides in the TaskMessage so onPostExecute can read it back as message.what.
        MAsyncTask.TaskMessage msg = new MAsyncTask.TaskMessage(what, null);
        MAsyncTask.invokeApi(msg, ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface
                .INVOKE_DOC_GET_DOCLIST, params, this);
    }

    /**
     * Handles the header's search and sort buttons and also the sort dialog's buttons, since the
     * dialog is built with this same listener.
     */
    AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        protected void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.search_rl) {
                fileListListener.startSearch();
            } else if (id == R.id.sort) {//显示筛选
                if (mLibrarySortDialog == null) {
                    mLibrarySortDialog = new LibrarySortDialog(mContext, mAntiFastClickListener);
                }
                mLibrarySortDialog.showDialog();
            } else if (id == R.id.sort_default) {//默认排序
                // Sort codes 0 to 4 follow the order listed above the sort dialog field.
                updateLibraryList(0);
            } else if (id == R.id.sort_name_asc) {//文件名称正序
                updateLibraryList(1);
            } else if (id == R.id.sort_name_des) {//文件名称倒序
                updateLibraryList(2);
            } else if (id == R.id.sort_time_asc) {//文件更新时间正序
                updateLibraryList(3);
            } else if (id == R.id.sort_time_des) {//文件更新时间倒序
                updateLibraryList(4);
            } else if (id == R.id.sort_cancel) {//取消
                if (mLibrarySortDialog != null) {
                    mLibrarySortDialog.dismissDialog();
                }
            }
        }
    };

    /**
     * Closes the dialog, saves the chosen sort under "library_sort", where startTask reads it, and
     * reloads page 1.
     */
    private void updateLibraryList(int type) {
        if (mLibrarySortDialog != null) {
            mLibrarySortDialog.dismissDialog();
        }
        SharedPreferencesUtil.saveInt(mContext, "library_sort", type);
        updateLibraryList();
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface ri) {
        switch (ri) {
            case INVOKE_DOC_GET_DOCLIST:
                if (getActivity() != null && isAdded()) {
                    showProgressDialog(mContext, getString(R.string.doc_loading));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface ri, String result) {
        switch (ri) {
            case INVOKE_DOC_GET_DOCLIST:
                if (getActivity() != null && isAdded()) {
                    // 请求结束，进度条消失
                    dismissProgressDialog();
                }
                List<FileModel> memberFileModels = new ArrayList<>();
                JSONObject resp = null;
                // Unparseable text leaves resp null. The refresh then ends with no toast and no
                // list update.
                try {
                    resp = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mRefreshListView.onRefreshComplete();
                // Success needs error_code 0; a missing code reads as -1 and counts as failure.
                if (null != resp && resp.optInt("error_code", -1) == 0) {
                    JSONObject model = resp.optJSONObject("data");
                    parent_power = model != null ? model.optString("parent_power") : parent_power;
                    fileListListener.getPowers(parent_power);
                    JSONArray json = null;
                    if (model != null) {
                        json = model.optJSONArray("list");
                    }
                    if (json != null && json.length() > 0) {
                        // Builds a Gson with the project's Date adapters for each response, to
                        // turn the "list" array into FileModel objects.
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
                        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
                        gsonBuilder.setDateFormat(DateFormat.LONG);
                        Gson gson = gsonBuilder.create();
                        Jmodel<List<FileModel>> fileModels = new Jmodel<>();
                        String jusonList = json.toString();
                        fileModels.setData(gson.fromJson(jusonList,
                                new TypeToken<List<FileModel>>() {
                                }.getType()));
                        memberFileModels = fileModels.getData();
                        if (memberFileModels.size() > 0) {
                            List<FileModel> selectedModels = fileListListener.getSelectedModels();
                            if (selectedModels != null && selectedModels.size() > 0) {
                                // Same selection carry-over as the Java path: an entry whose fid
                                // matches a host-selected model is checked.
                                for (int i = 0; i < memberFileModels.size(); i++) {
                                    String tempId = memberFileModels.get(i).getFid();
                                    for (FileModel fileModel : selectedModels) {
                                        if (tempId.equals(fileModel.getFid())) {
                                            memberFileModels.get(i).setIsChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // message.what is the offset passed to startTask, so processResult knows
                    // whether to replace or append.
                    processResult(message.what, memberFileModels);
                } else {
                    if (resp != null) {
                        ToastUtil.showShortToast(mContext, resp.optString("error_description"));
                    }
                }
                break;
            case INVOKE_DOC_DELETEDOC:
                // Delete result, parsed into a Jmodel whose error_code is compared as the string
                // "0".
                Jmodel<FileModel> backModel = GsonUtils.getJmodel(result, new TypeToken<FileModel>() {
                }.getType());
                if (backModel != null) {
                    // Toasts and adapter changes are posted to the main handler so they run on the
                    // main thread.
                    ESNBaseApplication.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if ("0".equals(backModel.getError_code())) {
                                ToastUtil.showShortToast(mContext, mContext.getString(R.string.delete_success));
                                // batchDelete stores -1 and a tap on the first row stores 0; both
                                // take the reload branch instead of removing one row.
                                if (curpos > 0) {
                                    deleteItem(curpos);
                                } else {
                                    fileListListener.stopMultiChoose();
                                    updateLibraryList();
                                }
                            } else {
                                UtlsTools.showShortToast(getActivity(), backModel.getError_description());
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 其他共享文件夹
     */
    private FileModel otherShareModel;
    /**
     * Taken from the host in initView; value 2 means the list was opened from IM.
     */
    private int mFromType;
    /**
     * Permission string from the last successful list response, passed on to the host and returned
     * by getPowers.
     */
    private String parent_power;

    /**
     * Callers always pass a non-null list. All view changes happen in a Runnable posted to the
     * main handler.
     */
    private void processResult(int what, List<FileModel> memberFileModels) {
        final int w = what;
        final List<FileModel> data = memberFileModels;
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mShowType = fileListListener.getShowType();
                // First page, list mode, root of firstType 3: the synthetic folder goes first. The
                // page then never counts as empty, even when the server returned nothing.
                if (w == 0 && mShowType == Consts.Library.TYPE_SHOW_LIST && firstType == 3
                        && secondType == 0 && thirdType == 0) {
                    data.add(0, otherShareModel);
                }
                // Only an empty first page shows the empty view; an empty later page changes
                // nothing visible.
                if (w == 0 && (data == null || data.size() == 0)) {
                    mAdapter.setData(null);
                    mRefreshListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                mRefreshListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                if (w == 0) {
                    mAdapter.setData(data);
                    // Search is shown only in list mode, outside IM, and not at the top level of
                    // firstType 2 or 4. At secondType 0 with firstType 4 it is hidden, and any
                    // non-zero secondType shows it again.
                    if (mShowType == Consts.Library.TYPE_SHOW_LIST && (firstType != 2 && firstType != 4
                            || secondType != 0) && !isFromIM()) {
                        searchll.setVisibility(View.VISIBLE);
                    } else {
                        searchll.setVisibility(View.GONE);
                    }
                } else {
                    mAdapter.addData(data);
                }

                // Show type 3 is the multi-choose mode, so the host refreshes its select-all state
                // after new rows arrive.
                if (mShowType == 3) {
                    fileListListener.allChooseUpdate();
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        updateLibraryList();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The adapter row count is the offset. With 20 rows the next request asks for page 2.
        startTask(mAdapter.getCount());
    }


    /**
     * 批量删除
     *
     * @param fid
     */
    public void batchDelete(final String fid) {
        // Position -1 means a successful delete reloads the list instead of removing one row.
        deleteItem(-1, fid);
    }

    /**
     * 删除
     *
     * @param position
     * @param fid
     */
    public void deleteItem(final int position, final String fid) {
        // Nothing is deleted until the user confirms with the positive button.
        CustomDialog dialog = new CustomDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.delete_file))
                .setGrivty(Gravity.LEFT)
                .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {

                    @Override
                    public void onValidClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stored before the request so the result handler knows which row to
                        // remove.
                        curpos = position;
                        if (UserInfoManager.getInstance().isLibraryUseJava()) {
                            LibraryRequestTool.deleteDoc(fid, String.valueOf(firstType),
                                    String.valueOf(UserInfoManager.getInstance().getQzId()),
                                    new RequestCallback<JavaRespBean>() {

                                        @Override
                                        public void onResult(int statusCode, JavaRespBean resp) {
                                            if (resp != null && resp.getCode() == 200) {
                                                ToastUtil.showShortToast(mContext, mContext.getString(R.string
                                                        .delete_success));
                                                // Same rule as the legacy delete result: remove one
                                                // row when curpos is above 0, otherwise leave
                                                // multi-choose and reload.
                                                if (curpos > 0) {
                                                    deleteItem(curpos);
                                                } else {
                                                    fileListListener.stopMultiChoose();
                                                    updateLibraryList();
                                                }
                                            } else {
                                                if (resp != null && !TextUtils.isEmpty(resp.getMessage())) {
                                                    UtlsTools.showShortToast(getActivity(), resp.getMessage());
                                                }
                                            }

                                        }

                                        @Override
                                        public void onStart() {

                                        }
                                    });
                            return;
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("fid", fid);
                        params.put("first_type", String.valueOf(firstType));
                        params.put("org_id", UserInfoManager.getInstance().getLibraryOrgId());
                        // Sent without a TaskMessage; the reply reaches onPostExecute under
                        // INVOKE_DOC_DELETEDOC.
                        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface
                                .INVOKE_DOC_DELETEDOC, params, LibraryListFragment.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 删除
     *
     * @param position
     */
    public void deleteItem(int position) {
        // Position is an adapter index with the header offset already removed.
        mAdapter.removeItem(position);
    }

    public int getFirstType() {
        return firstType;
    }


    /**
     * 获取当前列表的所有数据
     *
     * @return
     */
    public List<FileModel> getFileModelList(boolean isRemove) {
        // In multi-choose mode at the root of firstType 3, isRemove drops element 0 (meant to be
        // the synthetic folder), and false puts it back. Index 0 is removed without checking what
        // it holds, so insert and remove calls must stay paired.
        if (fileListListener.getShowType() == 3 && firstType == 3 && secondType == 0 && thirdType == 0) {
            if (isRemove) {
                if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                    mAdapter.getData().remove(0);
                }
            } else {
                mAdapter.getData().add(0, otherShareModel);
            }
        }
        return mAdapter.getData(isRemove);
    }

    public void setSearchVisibility(int i) {
        // Hiding search at the root of firstType 3 also drops element 0, and showing it re-inserts
        // otherShareModel, following the same pairing rule as getFileModelList.
        searchll.setVisibility(i);
        if (firstType == 3 && secondType == 0 && thirdType == 0) {
            if (i == View.GONE) {
                if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                    mAdapter.getData().remove(0);
                }
            } else {
                mAdapter.getData().add(0, otherShareModel);
            }
        }
    }


    /**
     * 刷新列表
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新数据
     * true为全选，false为全取消
     *
     * @param isAllChoose
     */
    public void updateData(boolean isAllChoose) {
        // true checks every row and false clears every row; the work is done by the adapter.
        mAdapter.updateData(isAllChoose);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mShowType = fileListListener.getShowType();
        if (position > 1) {
            curpos = position - 2;
            FileModel member = mAdapter.getFileItem(curpos);
            if (member != null) {
                // Multi-choose mode toggles selection for files and folders alike.
                if (mShowType == 3) {
                    // 多选
                    fileListListener.selectChange(member, curpos);
                    mAdapter.notifyDataSetChanged();
                } else if (mShowType == 1) {
                    if (!member.isDir()) {
                        fileListListener.selectChange(member, curpos);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        onDirClick(member);
                    }
                } else if (member.isDir() || "2".equals(member.getBelongs()) || "4".equals(member.getBelongs())) {
                    // 文件夹,继续分级
                    onDirClick(member);
                } else {
                    // Entries with extension "url" open in LibraryContentActivity; other files go
                    // to the injected document viewer. Integer.parseInt(qzId) here throws on a
                    // non-numeric id, while the viewer branch falls back to 0.
                    if ("url".equals(member.getFileext())) {
                        LibraryContentActivity.startLibraryContentActivityByFilePath(getActivity(), curpos, String.valueOf(member
                                .getFid()), 0, member.getPowers(), Integer.parseInt(qzId), member.getFilepath(), member.getExtflag
                                (), member.getFileext(), member.getFilename());
                    } else {
                        DocInjectManager.getInstance().openWpsViewDoc(getActivity(), StringUtil.parseInt(member.getFid(), 0),
                                0, "", 1, member.getFilepath(), false, member.getExt(), member.getFilename(), StringUtil.parseInt
                                        (qzId, 0), member.getSecretKey(), "1");
                    }
                }
            }
        }
    }

    public String getPowers() {
        return parent_power;
    }

    public boolean isFromIM() {
        return mFromType == 2;
    }

    /**
     * At the top level (secondType and thirdType both 0), a folder under firstType 2 or 4, or the
     * "-4" folder under type 3, becomes secondType; any other folder becomes thirdType. Deeper
     * taps always replace thirdType. For example, tapping "other share" under type 3 gives 3, -4,
     * 0. A non-numeric fid throws NumberFormatException.
     */
    private void onDirClick(FileModel member) {
        if (secondType == 0 && thirdType == 0) {
            if (firstType == 2 || firstType == 4 || (firstType == 3 && "-4".equals(member.getFid()))) {
                secondType = Integer.parseInt(member.getFid());
            } else {
                thirdType = Integer.parseInt(member.getFid());
            }
        } else {
            thirdType = Integer.parseInt(member.getFid());
        }
        // The changed static types and the folder name go to the host, which shows the list for
        // the new level.
        fileListListener.showLibraryListFragment(firstType, secondType, thirdType,
                member.getFilename(), false);
    }

}
