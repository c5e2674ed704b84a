/*
 * Shows the user's special-follow list in a pull-to-refresh list and lets a long press cancel a
 * special follow. onCreate picks the adapter by mMode and creates a SpecialFollowPresenter whose
 * view callback fills that adapter. onCreateView starts the first load, and pull gestures page
 * through the presenter. EventBus events reload the list or redraw selection state. Registration
 * with EventBus happens on a worker thread and is guarded against onDestroy by a shared lock and
 * flag.
 */
package com.selrivo.youpu.contacts.follow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.BaseContactsFragment;
import com.selrivo.youpu.contacts.ContactsSelectActivity;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.adapter.ContactsAdapter;
import com.selrivo.youpu.contacts.adapter.ContactsSimpleAdapter;
import com.selrivo.youpu.contacts.adapter.UserSelectableAdapter;
import com.selrivo.youpu.contacts.vo.ContactsSelectDeleteEvent;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.SpecialFollowEvent;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.util.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpecialFollowFragment extends BaseContactsFragment {

    /**
     * Set in onAttach only when the host is ContactsSelectActivity, otherwise it stays null.
     * onAttach runs before onCreate, which hands this value to the presenter.
     */
    private NavBar mNavBar;
    private ContactsAdapter<UserData> mAdapter;
    private Dialog optDialog;
    private SpecialFollowPresenter mSpecialFollowPresenter;
    /**
     * Guards mDestroyed and the EventBus register and unregister calls, so the background
     * registration and onDestroy cannot interleave.
     */
    private final Object mEventBusLock = new Object();
    private boolean mDestroyed;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ContactsSelectActivity) {
            mNavBar = ((ContactsSelectActivity) activity).getNavBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 uses a plain list; any other mode uses a selectable list bound to the shared
        // selectDatas.
        if (mMode == 0) {
            mAdapter = new ContactsSimpleAdapter<UserData>(getActivity(), selectDatas);
        } else {
            mAdapter = new UserSelectableAdapter(getActivity(), selectDatas, 0);
        }
        mSpecialFollowPresenter = new SpecialFollowPresenter(new SpecialFollowContarct.SpecialFollowViewCallback() {

            // showFirstPage replaces the adapter contents, and it receives null when the first
            // page is empty. showMorePage appends to what is already shown.
            @Override
            public void showFirstPage(List<UserData> datas) {
                mAdapter.setData(datas);
            }

            @Override
            public void showMorePage(List<UserData> datas) {
                mAdapter.addData(datas);
            }

            @Override
            public void onLoadFinished(int page) {
                dismissProgressDialog();
                // The presenter calls this after every load, empty or not, so the progress dialog,
                // the empty view and the refresh spinner are reset each time.
                setEmptyViewVisibility(mAdapter.getData(), page, mSearchStr);
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }

        }, mMode);
        mSpecialFollowPresenter.setNavBar(mNavBar);
        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across view recreation, so list setup and the initial load
        // happen only on the first call.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listView.setAdapter(mAdapter);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            searchView.setVisibility(View.GONE);
            listView.setOnItemLongClickListener(itemLongClickListener);
            showProgressDialog();
            // The progress dialog shown just above is dismissed by onLoadFinished once this load
            // posts its result.
            mSpecialFollowPresenter.loadFirstPage(false);
        }
        return rootView;
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only one option dialog is tracked; an earlier one that is still showing is closed
            // before the reference is replaced.
            if (optDialog != null && optDialog.isShowing()) {
                optDialog.dismiss();
            }
            final UserData data = (UserData) parent.getAdapter().getItem(position);
            // Returning false leaves the long press unconsumed when no item exists at that
            // position.
            if (data == null) {
                return false;
            }
            List<String> opts = new ArrayList<String>();
            opts.add(getString(R.string.cancle_special_focus));
            optDialog = DialogUtil.getListDialog(getActivity(), opts, 1, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    cancleSpcacialFocus(data);
                    optDialog.dismiss();
                }

            });
            optDialog.show();
            return true;
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In mode 0 this opens the tapped user's profile; in other modes it forwards to the base
        // class's onItemClickListener.
        mSpecialFollowPresenter.onItemClick(parent, view, position, id, getActivity(), onItemClickListener);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mSpecialFollowPresenter.loadNextPage();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mSpecialFollowPresenter.loadFirstPage(true);
    }

    /**
     * Type 1 events reload from page one and other types are ignored here. That includes the type
     * 2 event this fragment posts after cancelling a follow.
     */
    public void onEventMainThread(SpecialFollowEvent event) {
        if (event != null && event.getType() == 1) {
            mSpecialFollowPresenter.loadFirstPage(true);
        }
    }

    private void registerEventBus() {
        // Registration runs on a pool thread. If onDestroy has already run, the mDestroyed check
        // under the lock skips it, so a destroyed fragment is never registered.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                synchronized (mEventBusLock) {
                    if (!mDestroyed) {
                        EventBus.getDefault().register(SpecialFollowFragment.this);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The flag is set under the same lock as registration, so a registration task that runs
        // later sees it and does nothing.
        synchronized (mEventBusLock) {
            mDestroyed = true;
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void cancleSpcacialFocus(final UserData followData) {
        UserInfoApiManager.toggleSpcacialFocus(followData.getId(), new RequestCallback<Jmodel<Map<String, Boolean>>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int statusCode, Jmodel<Map<String, Boolean>> data) {
                // Stops on a failed status check or a null body. An error_code of "0" is the
                // success case that broadcasts the change.
                if (!ResponseHelper.checkStatusCode(getActivity(), statusCode, true) || data == null) {
                    return;
                }
                if ("0".equals(data.getError_code())) {
                    boolean isSpecialFollow = data.getData().get("isEspecialFollow");
                    EventBus.getDefault().post(new SpecialFollowEvent(2));
                }
                // Reached for every body that passed the status check, whatever its error_code.
                HttpResultUtil.showErrorByTipLevel(getActivity(), data);
            }
        });
    }

    public void onEventMainThread(ContactsSelectDeleteEvent event) {
        // Adopts the selection list carried by the event when there is one. It then redraws in
        // every case so the selection marks match.
        if (event != null && event.getSelectDatas() != null) {
            setSelectDatas(event.getSelectDatas());
        }
        mAdapter.notifyDataSetChanged();
    }
}
