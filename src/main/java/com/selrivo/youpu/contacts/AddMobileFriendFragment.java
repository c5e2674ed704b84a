/*
 * Lists the friends found among the device's phone contacts and filters that list locally.
 * loadContacts shows a progress dialog and restarts a loader that yields a phone-to-name map.
 * onLoadFinished hands the phones to a worker thread, where filterDatas queries FriendManager
 * group by group, and each callback posts to the main thread to attach contact names and pinyin
 * and add the hits to friends. The callback of the final group hands friends to setDataByIm, which
 * fetches friendship status on the pool, caches the result in TempDataManager and sends message
 * 101 to the handler, which fills the adapter. Searches filter that cached list without any server
 * call. A contacts ContentObserver drops the cache, and a CloseContactsInviteEvent reloads
 * everything.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.AddMobileFriAdapter;
import com.selrivo.youpu.contacts.adapter.ContactsFriendSectionIndexer;
import com.selrivo.youpu.contacts.biz.FriendManager;
import com.selrivo.youpu.contacts.util.FriendPhoneAsyncTaskLoader;
import com.selrivo.youpu.view.SearchView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.events.CloseContactsInviteEvent;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ListUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView;
import com.galnovex.sns.im.util.PingYinTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddMobileFriendFragment extends Fragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<HashMap<String, String>> {
    AdapterView.OnItemClickListener mListener;

    private SearchView searchView;
    private PullRefreshIndexableListView listView;
    private EmptyView mEmpty;

    private AddMobileFriAdapter mAdapter;

    private ContactObserver mContentObserver;

    /**
     * The last space-stripped query handled by afterTextChanged, used to skip repeated or no-op
     * text changes.
     */
    private String mLastSearchKeyword;

    /**
     * Collects the matches from every phone group of one load. It is cleared in onLoadFinished and
     * changed only inside runnables posted to the main handler.
     */
    private List<FriendData> friends = new ArrayList<FriendData>();
    /**
     * Created without a Looper argument, so messages run on the looper of the thread that
     * constructs the fragment. Only setDataByIm sends messages to it, always with what set to 101.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                List<FriendData> friends = (List<FriendData>) msg.obj;
                // This is where the adapter receives both the full friend list and filtered search
                // results, and the loading dialog is closed.
                mAdapter.setData(friends);
                if (getActivity() instanceof MFragmentActivity) {
                    ((MFragmentActivity) getActivity()).dismissProgressDialog();
                }
            }
        }
    };

    private void registerEventBus() {
        // Registration happens on the calling thread. onEventMainThread receives events on the
        // main thread, because EventBus dispatches by that method-name convention.
        EventBus.getDefault().register(AddMobileFriendFragment.this);
    }

    /**
     * A posted CloseContactsInviteEvent triggers a full reload from the phone book.
     */
    public void onEventMainThread(CloseContactsInviteEvent event) {
        loadContacts();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AdapterView.OnItemClickListener) {
            mListener = (AdapterView.OnItemClickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer watches the contacts URI and its descendants. It is registered here and
        // unregistered in onDestroy, so the two must stay paired.
        mContentObserver = new ContactObserver();
        getActivity().getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true,
                mContentObserver);
        mAdapter = new AddMobileFriAdapter(getActivity());
        // The section indexer works together with the fast scrolling that onCreateView enables on
        // this list.
        mAdapter.setSectionIndexer(new ContactsFriendSectionIndexer<>(mAdapter));
        // Registered in onCreate and unregistered in onDestroy. Moving one without the other would
        // leave a stale or missing subscription.
        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contactView = inflater.inflate(R.layout.contact_friend_list, container, false);
        searchView = (SearchView) contactView
                .findViewById(R.id.ll_contacts_search);
        mEmpty = (EmptyView) contactView.findViewById(R.id.empty);
        mEmpty.setTipImg(R.drawable.icon_common);
        // Unlike the search-only screen, the empty view starts hidden because a contact load
        // begins at once.
        mEmpty.setVisibility(View.GONE);
        listView = (PullRefreshIndexableListView) contactView
                .findViewById(R.id.list);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
        // Runs on every view creation, so recreating the view rereads the phone book and queries
        // the server again.
        loadContacts();
        return contactView;
    }

    private void loadContacts() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MFragmentActivity) {
            ((MFragmentActivity) activity)
                    .showProgressDialog(getString(R.string.please_wait_text));
        }
        // restartLoader with id 0 discards any earlier loader, so each call builds a new
        // FriendPhoneAsyncTaskLoader through onCreateLoader.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SearchView.EmptySearchListener emptySearchListener = new SearchView.EmptySearchListener() {

            @Override
            public void afterTextChanged(String query) {
                // For example, if the last keyword was "ab" and the box now reads "a b", the
                // stripped text equals "ab" and nothing happens.
                query = query.replace(" ", "");
                if (StringUtil.equals(mLastSearchKeyword, query)) {
                    return;
                }

                // Stops a blank box from searching when no keyword was ever set. Going from "ab"
                // to blank still reaches search(""), which restores the full cached list.
                if (TextUtils.isEmpty(query) && TextUtils.isEmpty(mLastSearchKeyword)) {
                    return;
                }

                mLastSearchKeyword = query;
                search(query);
            }

            @Override
            public void onEditSearched(String query) {
                // Unlike afterTextChanged, this path does not check or update mLastSearchKeyword,
                // so pressing search always runs the filter again.
                Util.hideInputMethod(getActivity());
                query = query.replace(" ", "");
                search(query);
            }

            @Override
            public void btnCancelSearchClicked() {
                super.btnCancelSearchClicked();
                // Cancelling reloads from the phone book instead of reusing the cache.
                loadContacts();
            }
        };
        searchView.setSearchListener(emptySearchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Loader<HashMap<String, String>> onCreateLoader(int id, Bundle args) {
        return new FriendPhoneAsyncTaskLoader(getActivity(), false);
    }

    @Override
    public void onLoadFinished(Loader<HashMap<String, String>> loader,
                               final HashMap<String, String> data) {
        // The loader can finish after the fragment is detached, and then nothing is touched.
        if (getActivity() == null) {
            return;
        }
        // When the phone book is empty, only the dialog is dismissed and the adapter keeps
        // whatever it showed before.
        if (data == null || data.size() == 0) {
            if (getActivity() instanceof MFragmentActivity) {
                ((MFragmentActivity) getActivity()).dismissProgressDialog();
            }
            return;
        }
        // Both the adapter and friends are reset before the new phone groups start adding to
        // friends.
        mAdapter.clear();
        friends.clear();
        final List<String> phones = new ArrayList<String>();
        for (String phone : data.keySet()) {
            phones.add(phone);
        }
        // Server queries run off the main thread. Any exception thrown by filterDatas is caught
        // here and discarded.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    filterDatas(phones, data);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<HashMap<String, String>> loader) {

    }

    /**
     * Issues one FriendManager query per group that ListUtil.groupListByQuantity produces from the
     * phones with quantity 100. datasNames maps each phone back to its contact name.
     */
    public void filterDatas(final List<String> datas,
                            final HashMap<String, String> datasNames) {
        if (getActivity() == null) {
            return;
        }
        if (datas == null || datas.size() == 0) {
            return;
        }
        List<List<String>> lists = ListUtil.groupListByQuantity(datas, 100);
        for (int i = 0; i < lists.size(); i++) {
            // Only the callback of the group at the last index publishes friends to the adapter.
            // The callbacks of earlier groups only add to friends.
            if (i == lists.size() - 1) {
                FriendManager.getInstance().queryFriendsByPhonesOrEmail(lists.get(i), null,
                        new ResultCallback<List<FriendData>>() {
                            @Override
                            public void onResult(int code, List<FriendData> data) {
                                handleResult(code, data);
                            }

                            public void handleResult(final int code,
                                                     final List<FriendData> data) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // Posting to the main handler keeps every change to friends and to
                                // the adapter on one thread.
                                ESNBaseApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (code == 1 && data != null && data.size() > 0) {
                                            for (FriendData entity : data) {
                                                // The server entry gets its display name from the
                                                // phone-book map by phone, and its pinyin is
                                                // computed from that name.
                                                entity.setUserName(datasNames.get(entity.getPhone()));
                                                entity.setPinyin(PingYinTools.getPingYin(entity.getUserName()));
                                            }
                                            friends.addAll(data);
                                        }
                                        if (friends.size() > 0) {
                                            // A copy of friends is passed with isTemp true, so
                                            // this full list becomes the cache that search
                                            // filters.
                                            setDataByIm(new ArrayList<FriendData>(friends), true);
                                        } else {
                                            // When no group produced a match, an empty list is set
                                            // and the dialog is closed.
                                            mAdapter.setData(new ArrayList<FriendData>());
                                            if (getActivity() instanceof MFragmentActivity) {
                                                ((MFragmentActivity) getActivity()).dismissProgressDialog();
                                            }
                                        }
                                    }
                                });
                            }

                        });
            } else {
                FriendManager.getInstance().queryFriendsByPhonesOrEmail(lists.get(i), null,
                        new ResultCallback<List<FriendData>>() {
                            @Override
                            public void onResult(int code, List<FriendData> data) {
                                handleResult(code, data);
                            }

                            public void handleResult(final int code,
                                                     final List<FriendData> data) {
                                if (getActivity() == null) {
                                    return;
                                }
                                ESNBaseApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (code == 1 && data != null && data.size() > 0) {
                                            for (FriendData entity : data) {
                                                entity.setUserName(datasNames.get(entity.getPhone()));
                                                entity.setPinyin(PingYinTools.getPingYin(entity.getUserName()));
                                            }
                                            friends.addAll(data);
                                        } else {
                                            // An intermediate group that fails or returns nothing
                                            // closes the progress dialog; its results are not
                                            // added.
                                            if (getActivity() instanceof MFragmentActivity) {
                                                ((MFragmentActivity) getActivity()).dismissProgressDialog();
                                            }
                                        }
                                    }
                                });
                            }
                        });
            }
        }
    }

    /**
     * Looks up friendship status for the list on the thread pool and delivers the result through
     * handler message 101. Only calls with isTemp true overwrite the TempDataManager cache, so
     * filtered search results never replace the full list.
     */
    public void setDataByIm(final List<FriendData> list, final boolean isTemp) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<FriendData> friendData = IMInjectManager.getInstance()
                        .getFriendshipStatus(list);
                if (isTemp)
                    TempDataManager.getInstance().putData(
                            TempDataManager.DataType.FriendData, friendData, true);
                Message msg = new Message();
                msg.what = 101;
                msg.obj = friendData;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * @param string 手机号/名字/拼音/首字母
     */
    private void search(String string) {
        // Every search works on the list cached by setDataByIm, which the ContactObserver sets to
        // null when contacts change.
        List<FriendData> tempData = (List<FriendData>) TempDataManager
                .getInstance().takeData(TempDataManager.DataType.FriendData);
        List<FriendData> searchList = new ArrayList<FriendData>();

        // A blank query shows the whole cached list, or an empty list when nothing is cached.
        if (TextUtils.isEmpty(string)) {
            if (tempData == null) {
                tempData = new ArrayList<FriendData>();
            }
            mEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            setDataByIm(tempData, false);
            return;
        }

        // Without cached data nothing can match, so the no-result message is shown at once.
        if (tempData == null || tempData.size() <= 0) {
            mEmpty.setTipText(getEmptyText(string));
            mEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }

        for (FriendData data : tempData) {
            // An entry matches when the query appears in its phone (case-sensitive), in its name,
            // in its full pinyin or in its pinyin initials, the last three compared in lower case.
            // For example, the query "ZS" becomes "zs" and matches a name whose initials string
            // lowercases to "zs".
            if (data.getPhone().contains(string)
                    || data.getUserName().toLowerCase()
                    .contains(string.toLowerCase())
                    || PingYinTools.getPingYin(data.getUserName()).toLowerCase()
                    .contains(string.toLowerCase())
                    || PingYinTools.getPinYinHeadChar(data.getUserName())
                    .toLowerCase().contains(string.toLowerCase())) {
                searchList.add(data);
            }
        }

        if (searchList.size() > 0) {
            mEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            setDataByIm(searchList, false);
        } else {
            mEmpty.setTipText(getEmptyText(string));
            mEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * The live SearchView text decides between the prompt and the no-result text, while the string
     * argument is what gets quoted in that text.
     */
    private CharSequence getEmptyText(String string) {
        String query = searchView.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            return getString(R.string.search_content);
        } else {
            return Html.fromHtml(getString(R.string.no_search_content, string));
        }
    }

    /**
     * Built with a null Handler, so onChange runs on the thread that delivers the notification
     * rather than on the main thread.
     */
    private class ContactObserver extends ContentObserver {

        public ContactObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Clears the FriendData cache so that later searches find no data until the next load
            // stores it again.
            TempDataManager.getInstance().putData(
                    TempDataManager.DataType.FriendData, null);
            // The adapter is cleared on the main thread, but no reload is started here.
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.clear();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the observer and the EventBus subscription that onCreate registered.
        getActivity().getContentResolver().unregisterContentObserver(
                mContentObserver);
        EventBus.getDefault().unregister(this);
    }
}
