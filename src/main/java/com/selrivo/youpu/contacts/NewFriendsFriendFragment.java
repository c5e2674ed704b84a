/*
 * Shows a "new friends" list that starts with pending IM roster invitations and then adds phone
 * contacts who match registered users. Roster invitations are built synchronously in onCreateView,
 * and a company lookup fills in their companies later. Once READ_CONTACTS is granted, a loader
 * reads the phone book as a phone-to-name map. The numbers are queried in batches, filtered
 * against mFriendDatas, and appended to it. The finished list goes through a friendship-status
 * lookup on a worker thread and comes back through the handler to the adapter, while a content
 * observer clears the list when contacts change.
 */
package com.selrivo.youpu.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.NewFriendsAdapter;
import com.selrivo.youpu.contacts.biz.FriendManager;
import com.selrivo.youpu.contacts.util.FriendPhoneAsyncTaskLoader;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.data.CertificatedCompanyData;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ListUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.entity.YYRoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every path that fills the adapter goes through mFriendDatas, and the progress dialog shown in
 * onCreateLoader is dismissed by whichever step ends the current load.
 */
public class NewFriendsFriendFragment extends Fragment implements OnItemClickListener, LoaderManager.LoaderCallbacks<HashMap<String, String>>{
    /**
     * Holds invitations first and then matched contacts; each loader batch appends to it, and
     * filterFriendsDatas compares against it to drop duplicates.
     */
    private List<FriendData> mFriendDatas;
    private NewFriendsAdapter mAdapter;
    private PullRefreshIndexableListView listView;
    private EmptyView emptyView;
    private ContactsChangeObserver mContentObserver;
    /**
     * Set only when the permission request returns nothing allowed, so onResume knows to try
     * loading again after the user grants access in system settings.
     */
    private boolean mCheckPermission;

    /**
     * Stays null when the host activity is not an OnItemClickListener, and clicks are then
     * ignored.
     */
    OnItemClickListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 宿主Activity实现了点击回调时，转发列表点击事件
        if (activity instanceof OnItemClickListener) {
            mListener = (OnItemClickListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer and adapter are created here because onCreateView and the permission
        // callback use them.
        mContentObserver = new ContactsChangeObserver();
        mAdapter = new NewFriendsAdapter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_friend_list, container, false);
        // 搜索框
        SearchView searchView = (SearchView) view.findViewById(R.id.ll_contacts_search);
        searchView.setVisibility(View.GONE);

        emptyView = (EmptyView) view.findViewById(R.id.empty);
        emptyView.setTipText(getContext().getString(R.string.no_new_friend));
        emptyView.setTipImage(R.drawable.icon_common);
        emptyView.setTextSize(Util.dip2px(getContext(), 14.0F));

        listView = (PullRefreshIndexableListView) view.findViewById(R.id.list);
        // Pull-to-refresh is disabled because reloading is driven by permission results and
        // onResume, not by gestures.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setFastScrollEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);

        // This must run after emptyView is found, because initYYRosters changes its visibility; it
        // also places the invitations ahead of any contacts.
        initYYRosters();

        // checkContactsPermission casts the activity to MFragmentActivity, so a different host
        // throws here and the fragment shows only the invitations.
        try {
            checkContactsPermission();
        } catch (Exception e) {
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复后刷新联系人列表，如果是通过系统设置打开的权限
        try{
            if(mCheckPermission){
                // This runs only after an earlier denial. It calls the loader again but does not
                // register the contacts observer.
                int checkCallPhonePermission = ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.READ_CONTACTS);
                if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
                    loadPhoneContacts();
                }
            }
        }catch (Exception e){
        }

    }

    /**
     * Rebuilds mFriendDatas from scratch; it runs only from onCreateView, so it resets the list
     * whenever the view is recreated.
     */
    private void initYYRosters(){
        List<YYRoster> invites = YYIMRosterManager.getInstance().getInvites();
        mFriendDatas = new ArrayList<>();
        List<String> memberIds = new ArrayList<>();
        if(invites != null && invites.size() > 0) {
            // Walks the invitations from last to first, so the list shows them in reverse order of
            // what getInvites returns.
            for (int i = invites.size() - 1; i >= 0; i--) {
                YYRoster roster = invites.get(i);
                FriendData friendData = new FriendData();
                friendData.setUserName(roster.getName());
                // Integer.valueOf throws NumberFormatException for a non-numeric roster id, and
                // that aborts onCreateView.
                friendData.setMemberID(Integer.valueOf(roster.getId()));
                friendData.setFriend(false);
                friendData.setAvatar(roster.getIcon());
                friendData.setProduce(roster.getRosterRemark());
                friendData.setType(1);
                // An accepted subscription wins over the request direction. Otherwise type 1 is an
                // outgoing request and type 0 an incoming one, and any other type leaves the
                // relation unset.
                if(roster.getSubscription() == 1){
                    friendData.setRelation(FriendData.RelationShip.FRIEND);
                }else if(roster.getType() == 1){
                    friendData.setRelation(FriendData.RelationShip.SEND_REQUEST);
                }else if(roster.getType() == 0){
                    friendData.setRelation(FriendData.RelationShip.RECEIVE_REQUEST);
                }
                mFriendDatas.add(friendData);
                memberIds.add(roster.getId());
            }
        }
        // With no invitations, the empty view stays visible and no company query is sent.
        if(mFriendDatas.size() > 0){
            emptyView.setVisibility(View.GONE);
            mAdapter.setData(mFriendDatas);
            // The callback writes into the shared mFriendDatas, so companies can also land on
            // entries the contacts loader added in the meantime.
            FriendManager.getInstance().queryCompanyByMemberIds(memberIds, new ResultCallback() {
                @Override
                public void onResult(int resultCode, Object paramObject) {
                    handleCompanyResult(resultCode, (List<CertificatedCompanyData>) paramObject);
                }

                public void handleCompanyResult(int resultCode, List<CertificatedCompanyData> data){
                    // A result code of 1 counts as success. Each company record is matched to
                    // every entry with the same member id, which is a nested scan of size
                    // companies × friends.
                    if(resultCode == 1 && data != null && data.size() > 0){
                        for (CertificatedCompanyData d : data){
                            for(FriendData friendData : mFriendDatas){
                                if(d.getMemberID() == friendData.getMemberID()){
                                    friendData.setCompany(d.getCompany());
                                }
                            }
                        }
                    }
                    // The adapter is refreshed even when the lookup fails, so the list still shows
                    // the invitations without companies.
                    mAdapter.setData(mFriendDatas);
                }
            });
        }
    }

    @Override
    public Loader<HashMap<String, String>> onCreateLoader(int i, Bundle bundle) {
        // The dialog opened here stays open until a later step dismisses it: the empty-map branch,
        // a batch that returns nothing, showFriendDatas, or the handler.
        if(getActivity() instanceof MFragmentActivity){
            ((MFragmentActivity)getActivity()).showProgressDialog(getString(R.string.please_wait_text));
        }
        return new FriendPhoneAsyncTaskLoader(getActivity(),true);
    }

    @Override
    public void onLoadFinished(Loader<HashMap<String, String>> loader, final HashMap<String, String> data) {
        final Activity activity = getActivity();
        if(activity == null){//Activity已销毁,返回不作处理
            return;
        }
        // When the phone book is empty, nothing is queried and the existing list is left as it is.
        if(data == null || data.size() == 0) {
            if(activity instanceof MFragmentActivity){
                ((MFragmentActivity)activity).dismissProgressDialog();
            }
            return;
        }
        // Only the adapter is cleared; mFriendDatas keeps the invitations and any earlier contact
        // results, and filterFriendsDatas drops repeats against them.
        mAdapter.clear();
        List<String> list = new ArrayList<>();
        Set<String> set = data.keySet();
        for(String s : set){
            list.add(s);
        }
        //一次查询最多200个手机号
        List<List<String>> queryLists = ListUtil.groupListByQuantity(list, 200);
        // The counter starts at the number of batches. For example, with 3 batches the answers
        // take it 3→2→1→0, and the answer that reaches 0 calls showFriendDatas, whatever its batch
        // index.
        final AtomicInteger pending = new AtomicInteger(queryLists.size());
        for(int i = 0;i < queryLists.size(); i++){
            // Every batch appends to mFriendDatas. Whichever batch answers last updates
            // visibility and pushes the list to the adapter.
            if(i == queryLists.size() - 1){
                // The last batch differs only in leaving the dialog open when its result is empty,
                // because the counter reaching 0 leads to a step that dismisses it.
                FriendManager.getInstance().queryFriendsByPhonesOrEmail(queryLists.get(i), null, new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Object paramObject) {
                        handleFriendResult(resultCode, (List<FriendData>) paramObject);
                    }

                    public void handleFriendResult(int resultCode, List<FriendData> friendDatas){
                        if(resultCode == 1 && friendDatas != null && friendDatas.size() > 0){
                            for(FriendData friendData : friendDatas){
                                friendData.setUserName(data.get(friendData.getPhone()));
                                friendData.setType(0);//手机通讯录
                            }
                            filterFriendsDatas(friendDatas);
                            mFriendDatas.addAll(friendDatas);
                        }
                        if(pending.decrementAndGet() == 0){
                            showFriendDatas();
                        }
                    }
                });
            }else{
                FriendManager.getInstance().queryFriendsByPhonesOrEmail(queryLists.get(i), null, new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Object paramObject) {
                        handleFriendResult(resultCode, (List<FriendData>) paramObject);
                    }

                    public void handleFriendResult(int resultCode, List<FriendData> friendDatas){
                        if(resultCode == 1 && friendDatas != null && friendDatas.size() > 0){
                            for(FriendData friendData : friendDatas){
                                friendData.setUserName(data.get(friendData.getPhone()));
                                friendData.setType(0);//手机通讯录
                            }
                            filterFriendsDatas(friendDatas);
                            mFriendDatas.addAll(friendDatas);
                        }else{
                            // A batch that returns nothing dismisses the dialog at once, even
                            // while other batches are still pending.
                            if(activity instanceof MFragmentActivity){
                                ((MFragmentActivity)activity).dismissProgressDialog();
                            }
                        }
                        if(pending.decrementAndGet() == 0){
                            showFriendDatas();
                        }
                    }
                });
            }
        }
    }

    /**
     * The non-empty branch hands the dialog off to the handler, which dismisses it after the
     * status lookup; the empty branch dismisses it here.
     */
    private void showFriendDatas(){
        if(mFriendDatas.size() > 0){
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A copy is passed so the worker thread reads a snapshot, while later callbacks may
            // still append to mFriendDatas.
            setDataByIm(new ArrayList<>(mFriendDatas));
        }
        else{
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            mAdapter.setData(new ArrayList<FriendData>());
            if(getActivity() instanceof MFragmentActivity){
                ((MFragmentActivity)getActivity()).dismissProgressDialog();
            }
        }
    }

    /**
     * Drops results that are already friends or whose member id is already in mFriendDatas. For
     * example, if invite 7 is present, contact 7 is removed, so an invitation wins over a contact
     * match.
     */
    private void filterFriendsDatas(List<FriendData> filterDatas){
        List<FriendData> removeDatas = new ArrayList<>();
        for (FriendData data : filterDatas){
            if(data.isFriend()){
                removeDatas.add(data);
            }
            // One entry can be added to removeDatas twice, once for being a friend and once for a
            // duplicate id; removeAll handles repeats without trouble.
            if(mFriendDatas.size() > 0){
                for (FriendData d : mFriendDatas){
                    if(d.getMemberID() == data.getMemberID()){
                        removeDatas.add(data);
                    }
                }
            }
        }
        // Filtering changes the caller's list in place, before it is appended to mFriendDatas.
        filterDatas.removeAll(removeDatas);
    }

    /**
     * getFriendshipStatus runs on the shared pool, off the UI thread, and its result is sent back
     * as message 101.
     */
    public void setDataByIm(final List<FriendData> friendDatas){
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<FriendData> result = IMInjectManager.getInstance().getFriendshipStatus(friendDatas);
                Message message = new Message();
                message.what = 101;
                message.obj = result;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, which is
     * where the adapter is updated.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 101){
                List<FriendData> data = (List<FriendData>) msg.obj;
                mAdapter.setData(data);

                if(getActivity() instanceof MFragmentActivity){
                    ((MFragmentActivity)getActivity()).dismissProgressDialog();
                }
            }
        }
    };

    @Override
    public void onLoaderReset(Loader<HashMap<String, String>> loader) {

    }

    // 检查联系人权限
    private void checkContactsPermission() {
        ((MFragmentActivity) getActivity()).requestPermission(21,
                new String[]{Manifest.permission.READ_CONTACTS}, new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] allowPermission, String[] noAllowPermission) {
                        if (allowPermission != null && allowPermission.length > 0) {
                            registerContactsObserver();
                            loadPhoneContacts();
                        } else {
                            mCheckPermission = true;
                        }
                    }
                });
    }

    // 加载通讯录
    private void loadPhoneContacts() {
        // restartLoader discards any earlier loader with id 0, so each call reads the contacts
        // again instead of reusing cached results.
        getLoaderManager().restartLoader(0, null, this);
    }

    // 注册联系人更新通知
    private void registerContactsObserver() {
        // Passing true for notifyForDescendants also reports changes under individual contact
        // URIs.
        getActivity().getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true,
                mContentObserver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mListener != null){
            mListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 通知监听注销
        try {
            // The try covers a null activity and the case where the observer was never registered
            // because permission was denied.
            getActivity().getContentResolver().unregisterContentObserver(mContentObserver);
        } catch (Exception e) {

        }
    }

    /**
     * Reacts to any change in the phone's contacts. It clears what is shown but does not start a
     * new load.
     */
    private class ContactsChangeObserver extends ContentObserver {

        public ContactsChangeObserver() {
            // With a null handler, onChange runs on a binder thread, which is why the adapter is
            // cleared through the main handler.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // 清空缓存的好友数据
            TempDataManager.getInstance().putData(TempDataManager.DataType.FriendData, null);
            // 清空列表
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.clear();
                }
            });
        }
    }
}
