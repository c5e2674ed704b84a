/*
 * Shows one list of to-do items. The list is filtered by a tab's type name or by a search key, and
 * by a done status, all read from the arguments set in newInstance. Items are read on a background
 * executor through getTodoItems, then handed to the adapter on the UI thread. updateTodoData
 * reloads from offset 0 and runs again whenever the receiver registered in initView gets the
 * change broadcast. A pull from the bottom calls loadmore, which appends the next local page; if
 * the local store has nothing more, it asks the server for older history and then reads the local
 * store again. A tap opens the item's detail and marks it read, and a long press offers
 * cancellation for pending items outside search mode.
 */
package com.galnovex.sns.im.activity.fragment.todocenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiItemFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.view.DispatchTouchLinearLayout;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.TodoCenterActivity;
import com.galnovex.sns.im.adapter.todo.TodoCenterAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.core.repository.YYTodoItemDoneBridgeRepository;
import com.galnovex.sns.im.entity.todocenter.YYTodoHistory;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.todo.NewTodoCenterHandler;
import com.galnovex.sns.im.util.DialogUtil;
import com.galnovex.sns.im.util.IMHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办中心的待办列表展示页
 *
 */
public class TodoCenterFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
	public static final String DONE_STATUS = "DONE_STATUS";
    public static final String TAB_ID = "TAB_ID";
    public static final String TAB_NAME= "TAB_NAME";
    public static final String SEARCH_KEY= "SEARCH_KEY";
    /**
     * Page size for loading; several calls pass the literal 15, which equals it.
     */
    public static final int MAX_MESSAGE_PAGE_SIZE = 15;
    private TodoCenterAdapter adapter;
    private DispatchTouchLinearLayout mDispatchTouchLinearLayout;
    private PullToRefreshListView listView;
    /**
     * Registered in initView and unregistered in onDestroy, so the two calls must stay paired
     * across the fragment's lifetime.
     */
    private NotifyChangeReveiver reveiver = new NotifyChangeReveiver();
    private Dialog todoOptDialog;
    private TextView mEmptyTv;
    /**
     * A non-empty key puts the page in search mode: the type filter is dropped, long press is
     * disabled and the empty-list text changes.
     */
    private String mSearchKey;
    private AntiItemFastClickListener itemClickListener = new AntiItemFastClickListener() {

        @Override
        protected void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions are shifted by one to skip the header row that the pull-to-refresh list
            // adds to its inner ListView.
            final YYTodoItem todoItem = (YYTodoItem) adapter.getItem(position-1);
            if(IMHelper.jumpToTodoDetail(getActivity(), todoItem)) {
            	YYIMLogger.i("liuyw", "set todo id " + todoItem.getId());
            	// The opened item's id stays recorded until onResume clears it when this screen
            	// comes back.
            	YYTodoItemDoneBridgeRepository.getInstance().setCurrentTodoId(todoItem.getId());
                // The progress dialog appears 500 ms after the detail page is launched, and
                // onResume dismisses it.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof MFragmentActivity) {
                            ((MFragmentActivity) getActivity()).showProgressDialog("");
                        }
                    }
                }, 500);
            }
            // 0 为未读,1 为已读
            if(todoItem != null && todoItem.getReadState() == 0) {
            	// The adapter row and the item are marked read locally first, then the read state
            	// is sent to the server with the current access token.
            	adapter.setItemReaded(position-1);
            	todoItem.setReadState(1);
            	ToDoCenterHandler.getInstance().sendItemTodoReaded(todoItem, UserInfoManager.getInstance().getAccessToken());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_todo_center;
    }


    public static TodoCenterFragment newInstance(String typename, String tabId, String searchKey, int doneStatus) {
        TodoCenterFragment fragment = new TodoCenterFragment();
        Bundle args = new Bundle();
        args.putString(TAB_ID, tabId);
        args.putString(TAB_NAME, typename);
        args.putString(SEARCH_KEY, searchKey);
        args.putInt(DONE_STATUS, doneStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, View root) {
    	mSearchKey = getArguments().getString(SEARCH_KEY);
        mDispatchTouchLinearLayout = (DispatchTouchLinearLayout) root.findViewById(R.id.ll_content);
        listView = (PullToRefreshListView) root.findViewById(R.id.listView);
        // Any touch-down in the content hides the soft keyboard; returning false lets the event
        // reach the child views as usual.
        mDispatchTouchLinearLayout.setDispatchTouchEventListener(new DispatchTouchLinearLayout.DispatchTouchEventListener() {
            @Override
            public boolean dispatchTouchEvent(ViewGroup gestureRootView, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodUtil.hideInputMethod(getActivity());
                }
                return false;
            }
        });
        adapter = new TodoCenterAdapter(getActivity());
        adapter.setSearchKey(mSearchKey);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        // Only a pull from the bottom triggers onRefresh, so a refresh here means loading more;
        // reloading from the top happens through updateTodoData.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        View emptyViewContainer = root.findViewById(R.id.empty_none_todo_view);
        mEmptyTv = (TextView) root.findViewById(R.id.empty_tv);
        listView.setEmptyView(emptyViewContainer);

        updateTodoData();

        // Registered after the first load is queued; each broadcast reloads the whole list.
        getActivity().registerReceiver(reveiver, new IntentFilter(YYIMDBNotifier.TODO_CENTER_CHANGE));

        View approvalView = root.findViewById(R.id.v_enter_approval_center);
        initApproval(approvalView);
    }

    @Override
    public void onResume() {
        super.onResume();
        YYTodoItemDoneBridgeRepository.getInstance().clearCurrentTodoId();
        if (getActivity() instanceof MFragmentActivity) {
            ((MFragmentActivity) getActivity()).dismissProgressDialog();
        }
    }

    private int getDoneStatus() {
        return getArguments().getInt(DONE_STATUS);
    }

    private String getTab() {
        return getArguments().getString(TAB_ID);
    }

    private String getTypeName() {
        return getArguments().getString(TAB_NAME);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(reveiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        	//如果是待办中心的搜索页面,取消此功能。
        	if(!TextUtils.isEmpty(mSearchKey)) {
        		return false;
        	}
            if (todoOptDialog != null && todoOptDialog.isShowing())
                todoOptDialog.dismiss();
            // No shift is needed here, because the adapter the ListView passes as parent already
            // accounts for header rows.
            final YYTodoItem todoItem = (YYTodoItem) parent.getAdapter().getItem(position);
            // 仅未处理的待办可取消
            if (todoItem != null && todoItem.getDoneStatus() == 0) {
                List<String> operations = new ArrayList<>();
                operations.add(getString(R.string.im_todo_cancel));
                // The dialog holds a single entry; choosing it cancels the item by id with a null
                // callback and closes the dialog.
                todoOptDialog = DialogUtil.getListDialog(getActivity(), operations, 1, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NewTodoCenterHandler.getInstance().cancelTodoItem(String.valueOf(todoItem.getId()), null);
                        todoOptDialog.dismiss();
                    }
                });
                todoOptDialog.show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
            return false;
        }
    };

    private List<YYTodoItem> getTodoItems(int start, int limit) {
        // With a search key, the type filter is passed as null so the search covers every type.
        // Otherwise the list uses this tab's type name, which is empty for the all tab.
        List<YYTodoItem> items = NewTodoCenterHandler.getInstance().getTodoItems(TextUtils.isEmpty(mSearchKey)?getTypeName():null,mSearchKey,getDoneStatus(), start, limit);
        for (YYTodoItem todoItem : items) {
            String qzName = IMHelper.getQZname(todoItem.getQzId());
            if(! TextUtils.isEmpty(qzName)) {
                // The "from" label is stored only when a name is found for the item's qz id.
                todoItem.setExtendValue("qzname",String.format(YYIMChat.getInstance().getAppContext().getString(R.string.im_qz_from), qzName));
            }
        }
        return items;
    }

    private void loadmore() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The offset is the current row count, so with 15 rows shown this reads rows 15 to
                // 29. It runs off the main thread.
                final List<YYTodoItem> list = getTodoItems(adapter.getCount(), 15);
                // The fragment may have detached during the read; the result is then dropped.
                if(getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (list != null && list.size() > 0) {
                                adapter.appendMessags(list);
                                listView.onRefreshComplete();
                            } else if (adapter.getList() != null & adapter.getList().size() > 0){
                                // 本地无更多数据时,从服务端拉取更早的历史待办
                                long createTime = adapter.getList().get(adapter.getList().size()-1).getCreateTime();
                                // When the local read is empty, the last row's create time is the
                                // cursor for fetching up to 15 older items from the server. On
                                // success the local store is read again at the same offset and the
                                // rows are appended.
                                ToDoCenterHandler.getInstance().getTodoHistoryData(createTime, 15, getDoneStatus(), new YYIMSimpleCallBack<YYTodoHistory>(){

                                    @Override
                                    public void onSuccess(YYTodoHistory results) {
                                        // This read runs on whatever thread delivers the callback,
                                        // before switching to the UI thread.
                                        final List<YYTodoItem> moreItems = getTodoItems(adapter.getCount(),MAX_MESSAGE_PAGE_SIZE);
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            	adapter.appendMessags(moreItems);
                                                listView.onRefreshComplete();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int code,String msg) {
                                    	// On failure nothing is appended; only the refresh
                                    	// indicator is stopped.
                                    	if (getActivity() == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            	listView.onRefreshComplete();
                                            }
                                        });
                                    }
                                   
                                });
                            }else{
                                // With an empty list there is no cursor to page from, so the
                                // indicator is simply stopped.
                                listView.onRefreshComplete();
                            }
                        } catch (Exception e) {
                        	// Any exception still ends the refresh, so the loading footer does not
                        	// stay visible.
                        	listView.onRefreshComplete();
                        }
                    }
                });
            }
        });
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    	loadmore();
    }


	/**
	 * Reloads from offset 0 and keeps at least as many rows as are shown. Up to 15 rows reload the
	 * first 15; with 40 shown it reloads the first 40, so a broadcast-driven refresh does not
	 * shrink a list the user has paged through.
	 */
	public void updateTodoData() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<YYTodoItem> list;
                if(adapter.getCount() <= MAX_MESSAGE_PAGE_SIZE){
                	list = getTodoItems(0, 15);
                }else{
                	list = getTodoItems(0, adapter.getCount());
                }
                final Activity activity = getActivity();
                if(activity == null) {
                    return;
                }
                // The pending count is read on the background thread and passed to the host
                // activity on the UI thread.
                final int dbNeedTodoCount = NewTodoCenterHandler.getInstance().getNeedTodoCount();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(list);
                        // The empty text depends on the mode: search shows the key inside a
                        // formatted HTML string, and otherwise a generic no-to-do tip is shown.
                        if(list == null || list.size() <= 0) {
                            if (!TextUtils.isEmpty(mSearchKey)) {
                                mEmptyTv.setText(Html.fromHtml(ESNBaseApplication.getContext().getString(R.string.no_search_content,mSearchKey)));
                            } else {
                                mEmptyTv.setText(ESNBaseApplication.getContext().getString(R.string.im_none_todo_tip));
                            }
                        }
                        if (activity != null && activity instanceof TodoCenterActivity) {
                            ((TodoCenterActivity) activity).updateUndealCount(dbNeedTodoCount);
                        }
                    }
                });
            }
        });
    }

	private boolean isAll(){
		return TextUtils.isEmpty(this.getTypeName());
	}

	private void initApproval(View approvalView){
        // 仅在"全部"且未处理的列表中显示审批中心入口
        if (!isAll() || getDoneStatus() != 0){
            // The approval entry is hidden for type tabs and for lists that are not pending.
            approvalView.setVisibility(View.GONE);
            return;
        }
        approvalView.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewAppPage(getFragmentActivity(), "1055", "", "messages");
            }
        });
        approvalView.setVisibility(View.VISIBLE);
    }

    private class NotifyChangeReveiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked even though the filter registers only this one.
            if (action.equals(YYIMDBNotifier.TODO_CENTER_CHANGE)) {
                updateTodoData();
            }
        }
    }

    /**
     * May be called before or after initView; the adapter gets the key only once it exists, and
     * the list is not reloaded here.
     */
    public void setSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
        if(adapter != null) {
            adapter.setSearchKey(mSearchKey);
        }
    }
}
