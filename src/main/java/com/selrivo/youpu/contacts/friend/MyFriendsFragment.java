/*
 * Shows the user's friends in a fast-scrollable list that runs in one of two modes. Mode 1 adds a
 * breadcrumb bar and a select-all control that feed the shared selectDatas; mode 0 adds a "new
 * friends" header row with an invite badge. loadFriends queries FriendManager on an IO thread with
 * the current search text, then shows the list or an empty tip on the main thread. Roster and user
 * broadcasts, FriendEvent posts and search input all lead back to reloading. onDestroy releases
 * the receiver, the EventBus registration and any pending query.
 */
package com.selrivo.youpu.contacts.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.BaseContactsFragment;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.adapter.ContactsAdapter;
import com.selrivo.youpu.contacts.adapter.ContactsUserSectionIndexer;
import com.selrivo.youpu.contacts.adapter.DeptNavAdapter;
import com.selrivo.youpu.contacts.adapter.PhoneContactsSelectableAdapter;
import com.selrivo.youpu.contacts.biz.FriendManager;
import com.selrivo.youpu.contacts.vo.ContactsSelectDeleteEvent;
import com.selrivo.youpu.contacts.vo.DeptList3RespBean;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.FriendEvent;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.HorizontalListView;
import com.galnovex.chaoke.base.esn.view.InfoRowViewWithRightAvatar;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.entity.YYRoster;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友列表
 */
public class MyFriendsFragment extends BaseContactsFragment {
    private final String TAG = "MyFriendsFragment";

    /**
     * Cached root view: later calls to onCreateView return it as-is, so the receiver and EventBus
     * are registered only once per fragment instance.
     */
    private View mRootView;
    private PhoneContactsSelectableAdapter mAdapter;
    private AvatarManager mAvatarManager;

    /**
     * These two views are assigned only in mode 0, when the header row is built.
     * loadNewFriendCount returns early in other modes, so it never touches them while they are
     * unset.
     */
    private Button mBtnNewFriend;
    private ImageView mAvatarImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        mAvatarManager = new AvatarBuild(getContext()).build();
        mAdapter = new PhoneContactsSelectableAdapter(getContext());
        mAdapter.setSelectDatas(selectDatas);
        // Mode 1 is the selection mode with breadcrumbs; any other mode builds the new-friends
        // header instead.
        if (mMode == 1) {
            mAdapter.setCurrentType(1);
            initNav();
        } else {
            mAdapter.setCurrentType(0);
            InfoRowViewWithRightAvatar newFriendView = new InfoRowViewWithRightAvatar(getContext());
            newFriendView.setId(R.id.v_new_friend);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = Util.dip2px(getContext(), 60);
            newFriendView.setLayoutParams(params);
            newFriendView.setBackgroundResource(R.color.main_content_bg);
            newFriendView.setTitle(R.string.new_friends);
            newFriendView.getRightImageView().setVisibility(View.GONE);
            newFriendView.setOnClickListener(mAntiFastClickListener);
            newFriendView.setVisibility(View.VISIBLE);

            mBtnNewFriend = newFriendView.getRightButton();
            mAvatarImageView = newFriendView.getAvatarImageView();

            mAvatarManager.loadAvatar("", R.drawable.icon_new_friends, newFriendView.getLeftImageView());
            // 新的朋友入口
            listView.getRefreshableView().addHeaderView(newFriendView);

            loadNewFriendCount();
        }
        mAdapter.setSectionIndexer(new ContactsUserSectionIndexer<>(mAdapter));
        // Pull-to-refresh is turned off; reloads come from broadcasts, events and search instead.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setFastScrollEnabled(true);

        // In mode 0 the header has already been added before this setAdapter call, which older
        // ListView versions require.
        listView.setAdapter(mAdapter);

        // 设置全选样式
        selectAllView.setPadding(selectAllView.getPaddingLeft(), selectAllView.getPaddingTop(), selectAllView.getPaddingRight() + Util.dip2px(getContext(), 35), selectAllView.getPaddingBottom());
        // 设置空白提示
        mEmptyView.setPadding(mEmptyView.getPaddingLeft(), mEmptyView.getPaddingTop() + Util.dip2px(getContext(), 70), mEmptyView.getPaddingRight(), mEmptyView.getPaddingBottom());
        IntentFilter intentFilter = new IntentFilter(YYIMDBNotifier.ROSTER_CHANGE);
        intentFilter.addAction(YYIMDBNotifier.USER_CHANGE);
        // Roster or user changes trigger refreshData through ContactChangeReceiver; the receiver
        // is unregistered in onDestroy.
        getContext().registerReceiver(mFriendReceiver, intentFilter);
        loadFriends();
        // Enables the two onEventMainThread handlers below.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    private HorizontalListView mHlvDeptNav;

    /**
     * Only called in mode 1. It fills the breadcrumb bar with two entries, contacts then my
     * friends, both with id "0", and makes the nav container visible.
     */
    private void initNav() {
        LinearLayout hivLayout = rootView.findViewById(R.id.ll_hlv);
        hivLayout.setBackgroundResource(R.color.main_page_bg);
        mHlvDeptNav = rootView.findViewById(R.id.horiz_lv_address_navigation);
        DeptNavAdapter mDeptNavAdapter = new DeptNavAdapter(getContext());
        List<DeptList3RespBean.DataBean.BreadcrumbBean> deptList = new ArrayList<>();
        DeptList3RespBean.DataBean.BreadcrumbBean e1 = new DeptList3RespBean.DataBean.BreadcrumbBean();
        e1.setId("0");
        e1.setSubName(getString(R.string.contact));
        deptList.add(e1);

        DeptList3RespBean.DataBean.BreadcrumbBean e2 = new DeptList3RespBean.DataBean.BreadcrumbBean();
        e2.setId("0");
        e2.setSubName(getString(R.string.address_title_my_friend));
        deptList.add(e2);

        mDeptNavAdapter.setData(deptList);
        mHlvDeptNav.setAdapter(mDeptNavAdapter);
        mHlvDeptNav.setVisibility(View.VISIBLE);
        mHlvDeptNav.scrollTo(Integer.MAX_VALUE);

        LinearLayout lineltDeptNavi = mRootView.findViewById(R.id.ll_nav_dept);
        lineltDeptNavi.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the invite count and the latest inviter and shows them on the header badge. It is
     * skipped outside mode 0 because the badge views exist only there.
     */
    private void loadNewFriendCount() {
        if (mMode != 0) {
            return;
        }
        FriendManager.getInstance().asyncGetIncrementFriendInviteCount(getContext(), new ResultCallback() {
            @Override
            public void onResult(int resultCode, Object obj) {
                showNewFriendCount(resultCode, (Pair<Integer, YYRoster>) obj);
            }

            public void showNewFriendCount(int resultCode, Pair<Integer, YYRoster> obj) {
                // A null result leaves the badge untouched.
                if (null == obj) {
                    return;
                }
                // Only result code 1 with a positive count updates the UI. For example, Pair(3,
                // roster) shows a badge "3" and that roster's icon. A zero count or any other code
                // changes nothing, so an earlier badge stays until the header is tapped.
                if (resultCode == 1) {
                    if (null != obj && obj.first > 0) {
                        mBtnNewFriend.setBackgroundResource(R.drawable.shape_news_count);
                        mBtnNewFriend.setText(String.valueOf(obj.first));
                        mBtnNewFriend.setVisibility(View.VISIBLE);

                        String imageUrl = obj.second.getIcon();
                        mAvatarManager.loadAvatar(obj.second.getName(), imageUrl, mAvatarImageView);
                        mAvatarImageView.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

    /**
     * Subscription of the latest friend query; each loadFriends replaces it, and onDestroy
     * disposes it.
     */
    private Disposable mDisposable;

    private void loadFriends() {
        // Cancelling the earlier query means only the newest search text's result reaches
        // showFriends, for example while the user is typing quickly.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // The emitted value is only a trigger; the real work is in map, which runs on the IO
        // scheduler.
        mDisposable = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, List<UserData>>() {
                    @Override
                    public List<UserData> apply(Object o) throws Exception {
                        // mSearchStr is read when the query runs, not when loadFriends was called.
                        List<UserData> userDatas = FriendManager.getInstance().queryMyFriends(mSearchStr);
                        // RxJava 2 rejects a null returned from map, so a null query result is
                        // turned into an empty list, which the empty-state branch then shows.
                        if (userDatas == null) {
                            userDatas = new ArrayList<UserData>();
                        }
                        return userDatas;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        showFriends((List<UserData>) object);
                    }
                    public void showFriends(List<UserData> object) throws Exception {
                        FragmentActivity activity = getActivity();
                        if (null == activity) {
                            // activity已被销毁
                            return;
                        }
                        mAdapter.setData(object);
                        if (object != null && object.size() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                            // The select-all row appears only in mode 1 with a new selection;
                            // otherwise only its divider is made visible.
                            if (mMode == 1 && selectDatas.isNewSelect()) {
                                selectAllView.setShowDivider(View.GONE);
                                selectAllView.setVisibility(View.VISIBLE);
                                selectAllView.setOnClickListener(mAntiFastClickListener);
                            } else {
                                View dividerView = mRootView.findViewById(R.id.v_select_all_divider);
                                dividerView.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                            listView.getRefreshableView().setFastScrollEnabled(true);
                        } else {
                            // With search text, the tip quotes the keyword through an
                            // HTML-formatted string; without it, a generic no-contacts tip and
                            // image are shown. Fast scroll is turned off because there are no
                            // rows.
                            if (!TextUtils.isEmpty(mSearchStr)) {
                                mEmptyView.setTipText(Html.fromHtml(activity.getString(R.string.no_search_content, mSearchStr)));
                            } else {
                                mEmptyView.setTipText(activity.getString(R.string.no_contact_tip));
                                mEmptyView.setTipImage(R.drawable.none_persion);
                            }
                            mEmptyView.setVisibility(View.VISIBLE);
                            listView.getRefreshableView().setFastScrollEnabled(false);
                        }
                    }
                });
    }

    /**
     * Calls refreshData for either of the two actions the filter in onCreateView registers.
     */
    private class ContactChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(YYIMDBNotifier.ROSTER_CHANGE, intent.getAction())
                    || TextUtils.equals(YYIMDBNotifier.USER_CHANGE, intent.getAction())) {
                refreshData();
            }
        }
    }

    /**
     * Created together with the fragment, so it is never null when onDestroy unregisters it.
     */
    private ContactChangeReceiver mFriendReceiver = new ContactChangeReceiver();


    /**
     * 全选列表
     */
    private void clickSelectAll() {
        // Toggles the state: SELECT_ALL becomes NOT_SELECT_ALL, and any other state, including
        // SELECT_PART, becomes SELECT_ALL.
        ContactsAdapter.SelectAllState selectAllState = mAdapter.getSelectAllState();
        selectAllState = ContactsAdapter.SelectAllState.SELECT_ALL == selectAllState ? ContactsAdapter.SelectAllState.NOT_SELECT_ALL : ContactsAdapter.SelectAllState.SELECT_ALL;
        mAdapter.setSelectAllState(selectAllState);
        boolean isSelect = false;
        if (ContactsAdapter.SelectAllState.SELECT_ALL == mAdapter.getSelectAllState()) {
            isSelect = true;
        }
        selectAllView.setSelect(isSelect);
        // The adapter's current rows are added to or removed from selectDatas as one block,
        // matching the new state.
        List<UserData> data = mAdapter.getData();
        if (isSelect) {
            selectDatas.addSelectDatas(data);
        } else {
            selectDatas.removeSelectDatas(data);
        }
    }

    /**
     * 单个成员点击取消全选
     */
    private void clickItemCancelSelectAll() {
        // Applies only to a new selection, the same condition under which the select-all row is
        // shown.
        if (!selectDatas.isNewSelect()) {
            return;
        }
        boolean isSelectAll = false;
        if (mAdapter.getSelectAllState() == ContactsAdapter.SelectAllState.SELECT_ALL) {
            isSelectAll = true;
        }
        if (isSelectAll) {
            // From SELECT_ALL, this drops to SELECT_PART without redrawing the list and unchecks
            // the select-all view; from any other state nothing changes.
            mAdapter.setSelectAllStateNoUpdateView(ContactsAdapter.SelectAllState.SELECT_PART);
            selectAllView.setSelect(!isSelectAll);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In mode 1 the select-all state is reset before the click is forwarded to the listener
        // set on this fragment.
        if (mMode == 1) {
            // 点击一个成员事件
            clickItemCancelSelectAll();
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * A field initializer, so the listener exists before onCreateView hands it to the header row.
     * Every valid click is also forwarded to onClickListener when one is set.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.sav_select_all) {
                // 全选
                clickSelectAll();
            } else if (id == R.id.v_new_friend) {
                // 处理新好友申请
                mBtnNewFriend.setText("");
                // Clears the badge and hides the inviter avatar at once, before any reload.
                mBtnNewFriend.setVisibility(View.GONE);
                mAvatarManager.loadAvatar("", R.drawable.avatar_default, mAvatarImageView);
                mAvatarImageView.setVisibility(View.GONE);
                // The FRIEND_INVITE_CHANGED post also reaches this fragment's own handler, which
                // reloads the count after the new timestamp is stored.
                FriendManager.getInstance().setFriendInviteTimestamp(getContext(), System.currentTimeMillis());
                EventBus.getDefault().post(new FriendEvent(FriendEvent.EventType.FRIEND_INVITE_CHANGED));
                // 跳转到新的朋友页面
                Intent intent = new Intent(getActivity(), NewFriendsActivity.class);
                // Started from the fragment with the request code that MyFriendsActivity checks in
                // onActivityResult.
                startActivityForResult(intent, MyFriendsActivity.REQUEST_CODE_NEW_FRIEND);
            }

            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    };

    /**
     * Called by the receiver and by MyFriendsActivity. It reloads the list and, in mode 0 only,
     * the invite count.
     */
    public void refreshData() {
        loadFriends();
        loadNewFriendCount();
    }

    /**
     * Both search paths store the keyword and query again; loadFriends cancels any query still
     * running for the previous text.
     */
    @Override
    protected void searchBtnClicked(String keyword) {
        mSearchStr = keyword;
        loadFriends();
    }

    @Override
    protected void searchTextChanged(String s) {
        mSearchStr = s;
        loadFriends();
    }

    /**
     * EventBus calls this on the main thread because of the method's name; only
     * FRIEND_INVITE_CHANGED is handled.
     */
    public void onEventMainThread(FriendEvent event) {
        FriendEvent.EventType eventType = event.getEventType();
        switch (eventType) {
            case FRIEND_INVITE_CHANGED:
                // 好友邀请有变化，重新加载数量
                loadNewFriendCount();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases what onCreateView set up: the receiver, any running query (so showFriends
        // cannot run afterwards) and the EventBus registration.
        if (mFriendReceiver != null) {
            getContext().unregisterReceiver(mFriendReceiver);
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ContactsSelectDeleteEvent event) {
        // Replaces the selection only when the event carries one, but redraws the list in every
        // case so the checkmarks match selectDatas.
        if (event != null && event.getSelectDatas() != null) {
            setSelectDatas(event.getSelectDatas());
        }
        mAdapter.notifyDataSetChanged();
    }
}
