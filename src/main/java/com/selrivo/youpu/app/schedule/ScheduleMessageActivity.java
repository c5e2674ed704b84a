/*
 * Lists pending schedule messages with pull-to-refresh paging. The user can refuse or accept one
 * message, or switch into a selection mode and accept several at once. Pages come from
 * ScheduleApi.getUnsolvedList and reach the adapter through loadPage and bindPage, while loadCount
 * fills the title. A row action goes from onMessageAction through a confirmation dialog to
 * performAction and the view model. The view model's operation result then drives
 * updateAfterAction, which edits the list and the count. pendingPosition, selectedMessages and
 * selectMode are shared state that these steps read in that order.
 */
package com.selrivo.youpu.app.schedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.viewmodel.ScheduleActionViewModel;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.ScheduleMessage;
import com.galnovex.chaoke.base.esn.vo.ScheduleMessageData;

import java.util.ArrayList;

/**
 * 待处理日程
 */

public class ScheduleMessageActivity extends MFragmentActivity2 implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ScheduleMessageAdapter.OnMessageActionListener {
    private PullToRefreshListView listView;
    private ScheduleMessageAdapter adapter;
    private NavBar navBar;
    private EmptyView emptyView;
    /**
     * Holds 1 when the last loaded page reported more data (from getIs_have). Pull-up checks it
     * before asking for another page, and every reload from the start resets it to 1.
     */
    private int hasMore;
    /**
     * Sid of the last item of the most recent non-empty page, kept as text; every full reload
     * resets it to empty.
     */
    private String lastSid = "";
    /**
     * Pending total shown in the title and handed back to the caller on back press. It is loaded
     * from the server, lowered by one locally after a single action, and set to 0 when the last
     * row is handled.
     */
    private int scheduleCount;
    /**
     * 0 for normal browsing, 1 while the user is ticking several messages; the adapter mirrors it
     * through setMode.
     */
    private int selectMode;
    /**
     * Messages ticked in selection mode. They are later matched against rows by sid, so ticks can
     * be reapplied to rows from reloaded pages.
     */
    private ArrayList<ScheduleMessage> selectedMessages = new ArrayList<>();
    /**
     * Adapter index of the row whose refuse or accept button was pressed. performAction and the
     * single-item branch of updateAfterAction read it, so it must be set before the confirmation
     * dialog is shown.
     */
    private int pendingPosition;

    private ScheduleActionViewModel viewModel;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule_dispose);

        navBar = findViewById(R.id.nav_bar);
        emptyView = findViewById(R.id.empty);
        listView = findViewById(R.id.schedule_message_listView);
        // BOTH enables pull-down to reload from the first page and pull-up to append the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOnItemClickListener(this);
        adapter = new ScheduleMessageAdapter(this, R.layout.schedule_message_item);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // Both requests are asynchronous, and their callbacks fill the list and the title
        // independently of each other.
        loadPage(0);
        loadCount();
        navBar.setOnClickListener(navClickListener);
        viewModel = ViewModelProviders.of(this).get(ScheduleActionViewModel.class);
        observeViewModel();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        if (adapter != null) {
            // The clicked position is shifted down by one before the lookup, so list position 1
            // opens adapter item 0.
            ScheduleMessage message = (ScheduleMessage) adapter.getItem(index - 1);
            if (message != null) {
                openDetail(message);
            }
        }
    }

    private void openDetail(ScheduleMessage message) {
        NewScheduleDetailActivity.startWithGroup(this, message.getSid(), "", "", 0);
    }


    AntiFastClickListener navClickListener =
            new AntiFastClickListener() {
                public void onValidClick(View v) {
                    int id = v.getId();
                    if (id == R.id.nav_left_bt) {
                        onBackPressed();

                    } else if (id == R.id.nav_right_tv) {
                        // The right button toggles. The first press enters selection mode and
                        // relabels the button OK. The second press leaves selection mode when
                        // nothing is ticked; otherwise it asks to accept the ticked messages as
                        // operation 2, with a singular prompt for one message and a plural one for
                        // several.
                        if (selectMode == 0) {
                            navBar.setRightText(getString(R.string.ok));
                            selectMode = 1;
                            adapter.setMode(selectMode);
                        } else {
                            if (selectedMessages.size() == 0) {
                                selectMode = 0;
                                adapter.setMode(selectMode);
                                navBar.setRightText(getString(R.string.schedule_agree_all));
                            } else {
                                if(selectedMessages.size() == 1){
                                    showConfirmDialog(getResources().getString(R.string.schedule_accept_single_message), 2);
                                }else{
                                    showConfirmDialog(getResources().getString(R.string.schedule_accept_all_message), 2);
                                }
                            }
                        }
                    }
                }
            };


    /**
     * Fetches the pending total. Only code 1 with a non-null value updates scheduleCount and the
     * title, so a failed call leaves both unchanged.
     */
    private void loadCount() {
        ScheduleApi.getMessageCount(new ResultCallback<Integer>() {
            @Override
            public void onResult(int code, Integer data) {
                onCountLoaded(code, data);
            }

            public void onCountLoaded(int code, Integer data) {
                if (code == 1 && data != null) {
                    ScheduleMessageActivity.this.scheduleCount = data;
                    navBar.setTitle(String.format(getString(R.string.schedule_dispose), data));
                }
            }
        });
    }

    /**
     * OK runs the given operation and restores the agree-all label straight away, before the
     * server has answered. Cancel leaves all state as it was, including pendingPosition and any
     * ticks.
     */
    private void showConfirmDialog(String message, final int operation){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        performAction(operation);
                        navBar.setRightText(getString(R.string.schedule_agree_all));
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Maps an operation code to a view model call. 0 deletes the pending row's schedule by sid, 1
     * sends that row alone as a one-element list, and 2 sends every ticked message. Codes 0 and 1
     * read the row at pendingPosition, so they rely on onMessageAction having set it; other codes
     * do nothing.
     */
    private void performAction(int operation){
        ScheduleMessage message = (ScheduleMessage) adapter.getItem(pendingPosition);
        switch (operation) {
            case 0: // 拒绝
                AnalysysManager.getInstance().trackScheduleClick(ESNBaseApplication.getContext(),"remind","deal");
                viewModel.deleteScheduleById(message.getSid());
                break;
            case 1:// 接受
                AnalysysManager.getInstance().trackScheduleClick(ESNBaseApplication.getContext(),"remind","deal");
                ArrayList<ScheduleMessage> schedules = new ArrayList<>();
                schedules.add(message);
                viewModel.deleteScheduleMessages(schedules);
                break;
            case 2:
                viewModel.deleteScheduleMessages(selectedMessages);
                break;
            default:
                break;
        }
    }

    /**
     * Error text becomes a toast, error codes go to ResponseHelper.checkStatusCode, and each
     * operation result triggers updateAfterAction. Because this activity is the lifecycle owner,
     * updates are delivered only while it is active.
     */
    private void observeViewModel() {
        viewModel.getState().getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String errorMsg) {
                showToast(errorMsg);
            }

            private void showToast(final String errorMsg) {
                ToastUtil.showToast(ESNBaseApplication.getContext(), errorMsg);
            }
        });

        viewModel.getState().getErrorCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(final Integer errorCode) {
                handleErrorCode(errorCode);
            }

            private void handleErrorCode(final Integer errorCode) {
                ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), errorCode);
            }
        });

        viewModel.getState().getOperationResult().observe(this, new Observer<ScheduleActionViewModel.OperationResult>() {
            @Override
            public void onChanged(final ScheduleActionViewModel.OperationResult result) {
                handleOperationResult(result);
            }

            private void handleOperationResult(final ScheduleActionViewModel.OperationResult result) {
                updateAfterAction(result.getMultiple());
            }
        });
    }

    private void updateAfterAction(boolean multiple) {
        // A batch result removes each ticked message from the adapter by matching sid, stopping at
        // the first match. It then resets paging, clears the ticks, reloads page one and the
        // count, and leaves selection mode. Ticks are cleared before the reload so bindPage marks
        // none of the new rows.
        if (multiple) {
            for (ScheduleMessage scheduleItem : selectedMessages) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (((ScheduleMessage) adapter.getItem(i)).getSid() == scheduleItem.getSid()) {
                        adapter.deleteItem(i);
                        break;
                    }
                }
            }

            hasMore = 1;
            lastSid = "";
            selectedMessages.clear();
            loadPage(0);
            loadCount();
            selectMode = 0;
            adapter.setMode(selectMode);
        } else {
            // When a single action hits the only remaining row, the screen switches straight to
            // the empty view with a zero count and the row is not deleted. Otherwise the row at
            // pendingPosition is removed and the title count drops by one, for example from 5 to
            // 4.
            if(adapter.getCount() == 1){
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                scheduleCount =0;
                navBar.setTitle(String.format(getString(R.string.schedule_dispose),0));
                navBar.setRightMode(NavBar.RightMode.DISABLED);
            }else{
                adapter.deleteItem(pendingPosition);
                scheduleCount--;
                navBar.setTitle(String.format(getString(R.string.schedule_dispose),scheduleCount));
            }
        }

        ToastUtil.showToast(this,getString(R.string.schedule_operate_success));
    }


    private void loadPage(final int pageIndex) {
        // The first page starts at 0, and any later call starts one past the given value. For
        // example, a pull-up with 20 rows loaded asks from index 21.
        int startIndex = pageIndex == 0 ? 0 : pageIndex + 1;

        // Each request asks for up to 20 items.
        ScheduleApi.getUnsolvedList(startIndex, 20, new ExecCallback<JavaRespBean<ScheduleMessageData>>() {
            @Override
            public void onPreExecute() {

            }

            public void onResult(int code, JavaRespBean<ScheduleMessageData> response) {
                onPageResult(code, response);
            }

            public void onPageResult(int code, JavaRespBean<ScheduleMessageData> response) {
                // The refresh indicator is stopped half a second after any response, whether it
                // succeeded or failed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 500);

                // A null response, or one without code 200 and data, only shows a network error
                // toast; the list, hasMore and lastSid keep their values.
                if (response == null) {
                    ToastUtil.showShortToast(context, getResources().getString(R.string.net_error));
                } else {
                    if (response != null && response.getCode() == 200 && response.getData() != null) {
                        ScheduleMessageData data = response.getData();
                        hasMore = data.getIs_have();

                        // The last element must be non-null before its sid is read, and an empty
                        // or null list leaves lastSid unchanged.
                        if (data.getList() != null && data.getList().size() > 0 &&  data.getList().get(data.getList().size() -1) != null) {
                            lastSid = String.valueOf(data.getList().get(data.getList().size() - 1).getSid());
                        }

                        bindPage(data.getList(), pageIndex);
                    } else {
                        ToastUtil.showShortToast(context, getResources().getString(R.string.net_error));
                    }
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(0);
        loadCount();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When there is no more data the request is skipped, but the indicator still has to be
        // stopped after the same 500 ms delay or it would stay visible.
        if (hasMore == 1) {
            // The current row count serves as the page argument. It is nonzero once rows exist, so
            // the result is appended rather than replacing the list.
            loadPage(adapter.getCount());
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 500);
        }
    }

    private void bindPage(ArrayList<ScheduleMessage> list, int pageIndex) {
        // An empty first page shows the empty view and disables the right button. An empty later
        // page falls into the else branch and appends nothing. In selection mode the right button
        // keeps its OK label.
        if (pageIndex == 0 && (list == null || list.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            navBar.setRightMode(NavBar.RightMode.DISABLED);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if(selectMode == 0){
                navBar.setRightMode(NavBar.RightMode.TEXT);
                navBar.setRightText(getString(R.string.schedule_agree_all));
            }

            // 刷新列表，仅需改变选中项的视图：为新增加的项设置选中状态
            if (selectedMessages != null && selectedMessages.size() > 0 && list != null && list.size() > 0) {
                // For each ticked message, matching stops at the first incoming item with the same
                // sid.
                for (ScheduleMessage message : selectedMessages) {
                    for (ScheduleMessage item : list) {
                        if (item.getSid() == message.getSid()) {
                            item.setSelected(true);
                            break;
                        }
                    }
                }
            }

            // Page 0 replaces the adapter contents; any other index appends to them.
            if (pageIndex == 0) {
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 0 clears the list and reloads the first page and the count,
        // whatever the result code is.
        if (requestCode == 0) {
            if(adapter != null){
                adapter.clear();
            }
            hasMore = 1;
            lastSid = "";
            loadPage(0);
            loadCount();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Returns the current pending count under schedule_message_count so the caller can pick up
        // the updated total.
        if (adapter != null) {
            Intent data = new Intent();
            data.putExtra("schedule_message_count",scheduleCount);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    public void onMessageAction(int index, int operation) {
        pendingPosition = index;
        // Any operation other than 1 uses the refuse prompt, and the operation code is passed
        // unchanged to performAction.
        String message = getResources().getString(R.string.schedule_refuse_single_message);
        if(operation == 1){
            message = getResources().getString(R.string.schedule_accept_single_message);
        }

        showConfirmDialog(message,operation);
    }

    @Override
    public void onMessageSelected(ScheduleMessage message) {
        // The adapter has already flipped the message's selected flag. If the flag is now off, the
        // first ticked entry with the same sid is dropped; if it is on, the message is appended.
        // The right label becomes OK either way.
        if (!message.isSelected()) {
            for (int i = 0; i < selectedMessages.size(); i++) {
                if (selectedMessages.get(i).getSid() == message.getSid()) {
                    selectedMessages.remove(i);
                    break;
                }
            }
        } else {
            selectedMessages.add(message);
        }

        navBar.setRightText(getString(R.string.ok));
    }
}
