/*
 * Shows a chat group's shared file library as a paged pull-to-refresh list, and lets the user
 * open, upload, search and forward files. initView wires up the list, starts a background
 * banned-status check that shows or hides the upload button, and loads page 1 through getFileData.
 * The getFileData callback replaces the adapter data for page 1 and appends it for later pages.
 * The page field is shared by the pull-down, pull-up and EventBus handlers: pull-up increments it
 * before requesting, and a response with no list on that same page rolls it back. Long-pressing an
 * item opens a dialog whose forward action runs a permission check through a view model, and
 * shareToIm then opens the share screen; EventBus registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.galnovex.sns.im.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.data.FileModelRespBean;
import com.galnovex.chaoke.base.esn.events.UpdateLibraryEvent;
import com.galnovex.chaoke.base.esn.events.UpdateLibraryListEvent;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.FragmentUtil;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.ProgressDialogUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.ChatGroupFileSearchActivity;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.adapter.FileListAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.viewmodel.CheckFileForwardPowerViewModel;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FileListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * getFileData sets this to mode BOTH while the server reports a next page and to
     * PULL_FROM_START once it does not, which turns off pull-up.
     */
    private PullToRefreshListView refreshListView;// 列表
    /**
     * Holds FileModel rows indexed from 0, so ListView positions must have the header offset
     * removed before calling getItem.
     */
    private FileListAdapter mAdapter;
    private TextView mUploadTv;
    private LinearLayout llSearch;
    /**
     * Last requested page, counted from 1. Pull-up increments it before requesting and getFileData
     * decrements it if that page returns no list, so a failed page 3 leaves it at 2 and the next
     * pull-up asks for 3 again.
     */
    private int page = 1;
    /**
     * Loading dialog for the forward-permission check; it is stopped and cleared on status 100 or
     * in onPause.
     */
    private ProgressDialogUtil mDialog;
    /**
     * Taken from the EXTRA_CHAT_GROUP_ID argument and used only to open the search screen;
     * loading, upload and opening files read the id from the host ChatActivity instead.
     */
    private String chatGroupId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_list;
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.file_listView);
        // BOTH lets pull-down reload page 1 and pull-up fetch the next page until a response
        // reports no next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView actualListView = refreshListView.getRefreshableView();
        mUploadTv = (TextView) view.findViewById(R.id.upload_file);
        mUploadTv.setOnClickListener(this);
        // Resets paging so a recreated view starts again from the first page.
        page = 1;
        initPresenter();
        requestBannedStatus();
        getFileData(page);
        mAdapter = new FileListAdapter(getActivity());
        actualListView.setAdapter(mAdapter);
        refreshListView.setOnRefreshListener(this);
        actualListView.setOnItemClickListener(this);
        actualListView.setOnItemLongClickListener(this);
        // Delivers UpdateLibraryListEvent and UpdateLibraryEvent to the onEventMainThread
        // handlers; onDestroy unregisters, and the two calls must stay paired.
        EventBus.getDefault().register(this);

        llSearch = view.findViewById(R.id.ll_search);
        llSearch.setOnClickListener(this);

        // Search is shown only for team chat groups; with no arguments, or for any other group
        // type, the search bar stays hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String chatGroupId = bundle.getString("EXTRA_CHAT_GROUP_ID");
            this.chatGroupId = chatGroupId;
            if (JUMPHelper.isTeamChatGroup(chatGroupId)) {
                llSearch.setVisibility(View.VISIBLE);
            } else {
                llSearch.setVisibility(View.GONE);
            }
        } else {
            llSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only inside ChatActivity. The banned lookup runs on the shared thread pool, and the
     * result is posted back to the UI thread: upload is visible when the group is not banned and
     * gone when it is.
     */
    private void requestBannedStatus() {
        final FragmentActivity activity = getActivity();
        if (!(activity instanceof ChatActivity)) {
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean isBanned = ChatGroupHandler.getInstance().isBanned(((ChatActivity) activity).getChatGroupId());
                if (!isBanned) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUploadTv.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUploadTv.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    private void initPresenter() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reloads from page 1 when the library list changes elsewhere. It also stops the refresh
     * indicator after 500 ms, apart from the request callback, which stops it too when the
     * response arrives.
     */
    public void onEventMainThread(UpdateLibraryListEvent event) {
        page = 1;
        getFileData(page);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Removes the row at event.getI() only for delete events; other library updates are ignored.
     */
    public void onEventMainThread(UpdateLibraryEvent event) {
        if (event.isDelete()) {
            mAdapter.remove(event.getI());
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The group name is read off the UI thread, using an empty string when the group is not
        // found. The upload page then opens on the UI thread with the getQzid value, the
        // getGroupId team id and that name.
        if (i == R.id.upload_file) {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    YYChatGroup chatGroupById = YYIMChatManager.getInstance().getChatGroupById(((ChatActivity) activity).getChatGroupId());
                    String name = chatGroupById != null ? chatGroupById.getName() : "";
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewLibraryFileUpload(activity, JUMPHelper.getQzid(((ChatActivity) activity).getChatGroupId()), getGroupId(), name);
                        }
                    });
                }
            });

        } else if (i == R.id.ll_search) {
            ChatGroupFileSearchActivity.start(getContext(), chatGroupId);

        }
    }

    /**
     * Parses the team id from the host ChatActivity's chat group id. Any exception, including a
     * failed cast or a missing activity, is logged and gives 0.
     */
    private int getGroupId() {
        int teamId = 0;
        try {
            teamId = JUMPHelper.getTeamId(((ChatActivity) getActivity()).getChatGroupId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return teamId;
    }

    /**
     * 获取团队或分享圈对应文件库列表
     */
    private void getFileData(final int pageNum) {
        // Returns without a request outside ChatActivity. Otherwise it asks for one page of the
        // group's library by team id and qzid, with an empty keyword and fixed filter values, and
        // updates the list in the callback.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null || !(fragmentActivity instanceof ChatActivity)) {
            return;
        }
        String chatGroupId = ((ChatActivity) fragmentActivity).getChatGroupId();
        LibraryRequestTool.requestSearchLibraryListByGroup(pageNum, String.valueOf(JUMPHelper.getTeamId(chatGroupId)), String.valueOf(JUMPHelper.getQzid(chatGroupId)),
                "", -1, 0, 0, 0, new RequestCallback<FileModelRespBean>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(int code, FileModelRespBean response) {
                        // Called first so the indicator clears even when the response is unusable.
                        refreshListView.onRefreshComplete();
                        if (response == null || response.getData() == null || response.getData().getList() == null) {
                            // Rolls back only a next-page request that is still the current one.
                            // For example, page 3 failing while page is 3 gives page 2; a failure
                            // on page 1 or a stale request leaves page alone.
                            if (pageNum > 1 && page == pageNum) {
                                page--;
                            }
                            return;
                        }

                        // Without a next page, only pull-down reload stays available.
                        if (response.getData().getHasNextPage()) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        List<FileModel> list = response.getData().getList();
                        // Page 1 replaces the contents, with null when it is empty, while later
                        // pages append, so an empty later page leaves the rows unchanged.
                        if (pageNum == 1 && list.isEmpty()) {// 表示空数据
                            mAdapter.setData(null);
                        } else if (pageNum == 1) {
                            mAdapter.setData(list);
                        } else {
                            mAdapter.addData(list);
                        }

                    }
                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {// 第一项是列表头部
            // Subtracts exactly one header, unlike onItemLongClick, which subtracts the ListView's
            // actual header count.
            FileModel item = (FileModel) mAdapter.getItem(position - 1);
            if (item != null) {
                // Folders open a library list page for the folder's fid and file name; files open
                // in the document viewer.
                if (item.isDir()) {
                    YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewLibraryListPage(FileListFragment.this.getActivity(), JUMPHelper.getQzid(((ChatActivity) getActivity()).getChatGroupId()), 2, 2, getGroupId(), JUMPHelper.safeParseInt(item.getFid()), item.getFilename());
                } else {
                    // Team groups pass team id, qzid and fid, and scene groups pass qzid and fid
                    // with team id 0. Other groups pass an empty fid, and an empty chat group id
                    // or a non-ChatActivity host leaves fid null with both ids 0.
                    int openViewQzid = 0, openViewTeamId = 0;
                    String fid = null;
                    FragmentActivity fragmentActivity = getActivity();

                    if (fragmentActivity instanceof ChatActivity) {
                        String chatGroupid = ((ChatActivity) fragmentActivity).getChatGroupId();
                        if (!TextUtils.isEmpty(chatGroupid)) {
                            if (JUMPHelper.isTeamChatGroup(chatGroupid)) {
                                openViewTeamId = JUMPHelper.getTeamId(chatGroupid);
                                openViewQzid = JUMPHelper.getQzid(chatGroupid);
                                fid = item.getFid();
                            } else if (JUMPHelper.isSenceGroup(chatGroupid)) {
                                openViewQzid = JUMPHelper.getQzid(chatGroupid);
                                fid = item.getFid();
                            } else {
                                fid = "";
                            }
                        }
                    }
                    // The file path is preferred, and the download URL is used only when the path
                    // is empty.
                    YYIMUIProviderHandler.getInstance().getEsnPageProvider().openWpsViewDoc(getContext(), StringUtil.parseInt(fid, 0), openViewTeamId, "", 1, TextUtils.isEmpty(item.getFilepath()) ? item.getDownUrl() : item.getFilepath(), false, item.getExt(), item.getName(), openViewQzid, item.getSecretKey(), null, true);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes the header count so the ListView position maps to the adapter index;
        // showOpDialog ignores a null item. Returning true consumes the long press so onItemClick
        // does not also fire.
        showOpDialog((FileModel) mAdapter.getItem(position - refreshListView.getRefreshableView().getHeaderViewsCount()));
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pulltorefreshbase) {
        // Same reload as the list-update event: back to page 1, with a 500 ms fallback stop of the
        // refresh indicator.
        page = 1;
        getFileData(page);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pulltorefreshbase) {
        // Advances before the request; getFileData's callback undoes this if the new page returns
        // no list.
        page++;
        getFileData(page);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        }, 500);
    }


    /**
     * Builds a centred, touch-outside-cancellable dialog with one forward action. Tapping it
     * dismisses the dialog and, if the fragment still has an activity, starts the permission
     * check.
     */
    protected void showOpDialog(final FileModel fileModel) {
        if (fileModel == null) {
            return;
        }
        final FragmentActivity activity = getActivity();
        final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.file_list_more_op, null);
        dialog.setContentView(view);
        View forward = view.findViewById(R.id.forward);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (((ChatActivity) getActivity()) == null) {
                    return;
                }
                checkFileForwardPower(fileModel);
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (DensityUtils.getScreenWidth(activity) * 0.7); // 宽度设置为屏幕的0.7
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Wraps the file id in a type-4 message content and observes the view model's status and
     * permission result with the activity as lifecycle owner. Both observers are attached before
     * checkFileForwardPower starts the check.
     */
    private void checkFileForwardPower(FileModel fileModel) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        YYMessageContent messageContent = new YYMessageContent(4);
        messageContent.setFid(fileModel.getFid());
        CheckFileForwardPowerViewModel checkFileForwardPowerViewModel = new CheckFileForwardPowerViewModel();
        checkFileForwardPowerViewModel.getStatus().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Status 100 detaches this observer and hides the dialog, status 1 shows the
                // loading dialog, and other values only pass the attachment check.
                if (integer == 100) {
                    checkFileForwardPowerViewModel.getStatus().removeObserver(this);
                }
                // Skips all dialog work once the fragment has no attached activity.
                FragmentActivity attachedActivity = FragmentUtil.getAttachedActivity(FileListFragment.this);
                if (attachedActivity == null) return;
                switch (integer) {
                    case 1:
                        mDialog = ProgressDialogUtil.showDialog(attachedActivity, attachedActivity.getString(R.string.txt_loading), true);
                        break;
                    case 100:
                        if (mDialog != null) {
                            mDialog.stopLoading();
                            mDialog = null;
                        }
                        break;
                    default:
                }
            }
        });

        checkFileForwardPowerViewModel.getFilePowerResult().observe(activity, new Observer<CheckFileForwardPowerViewModel.FileNum>() {
            @Override
            public void onChanged(CheckFileForwardPowerViewModel.FileNum result) {
                // Handles a single result, so a later emission cannot open a second share or
                // dialog.
                checkFileForwardPowerViewModel.getFilePowerResult().removeObserver(this);
                FragmentActivity attachedActivity = FragmentUtil.getAttachedActivity(FileListFragment.this);
                if (attachedActivity == null) return;
                // A non-positive origin or file count goes straight to sharing, with no permission
                // dialog.
                if (result.getOrigin() <= 0 || result.getFile() <= 0) {// 失败回调
                    shareToIm(fileModel);
                    return;
                }
                // Type 15 and origins other than 1 block when fewer files can be forwarded than
                // exist, while origin 1 blocks only when none can. For example, file 3 with
                // canForward 2 and origin 2 shows the part-permission dialog, and canForward 0
                // with origin 2 shows the no-permission-for-all dialog.
                switch (result.getMsgType()) {
                    case 15:
                        if (result.getCanForward() < result.getFile()) {
                            DialogUtil.showDialog(attachedActivity,
                                    attachedActivity.getString(R.string.forward_failed),
                                    attachedActivity.getString(R.string.no_part_file_forward_permission), null, true);
                        } else {
                            shareToIm(fileModel);
                        }
                        return;
                    default:
                        switch (result.getOrigin()) {
                            case 1:
                                if (result.getCanForward() <= 0) {
                                    DialogUtil.showDialog(attachedActivity,
                                            attachedActivity.getString(R.string.forward_failed),
                                            attachedActivity.getString(R.string.no_forward_permission_for_this_file), null, true);
                                } else {
                                    shareToIm(fileModel);
                                }
                                break;
                            default:
                                if (result.getCanForward() <= 0) {
                                    DialogUtil.showDialog(attachedActivity,
                                            attachedActivity.getString(R.string.forward_failed),
                                            attachedActivity.getString(R.string.no_all_file_forward_permission), null, true);
                                } else if (result.getCanForward() < result.getFile()) {
                                    DialogUtil.showDialog(attachedActivity,
                                            attachedActivity.getString(R.string.forward_failed),
                                            attachedActivity.getString(R.string.no_part_file_forward_permission), null, true);
                                } else {
                                    shareToIm(fileModel);
                                }
                        }
                        break;
                }
            }
        });
        checkFileForwardPowerViewModel.checkFileForwardPower(messageContent);
    }


    /**
     * 转发文件到聊天
     */
    public void shareToIm(FileModel fileModel) {
        // Opens the share screen with SHARE_MARK 8 and the whole FileModel as a Serializable
        // extra, so FileModel must stay Serializable.
        Bundle bundle = new Bundle();
        bundle.putInt("SHARE_MARK", 8);
        bundle.putSerializable("LIBRARY_FILE_ENTITY_MARK", fileModel);
        Intent intent = new Intent(getContext(), ShareActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a loading dialog that is still open if the fragment pauses before status 100
        // arrives.
        if (mDialog != null) {
            mDialog.stopLoading();
            mDialog = null;
        }
    }

}
