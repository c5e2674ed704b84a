/*
 * Shows the device's contacts that have a phone number in a pull-to-refresh indexable list, twenty
 * contacts per page, with an optional search by name. When TempDataManager holds a cached list it
 * is shown directly. Otherwise checkContactsPermission asks the hosting MFragmentActivity for
 * READ_CONTACTS and, once that is granted, restarts loader 0 with a Bundle carrying search_key and
 * offset. PhoneContactLoader queries the contacts provider in the background and builds one
 * UserData per phone number. For unfiltered queries it also writes the accumulated list back to
 * the cache. onLoadFinished then replaces or appends adapter rows depending on the loader's
 * offset, and a ContentObserver registered in onCreate and removed in onDestroy drops the cache
 * and clears the adapter whenever contacts change.
 */
package com.selrivo.youpu.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.ContactsUserSectionIndexer;
import com.selrivo.youpu.contacts.adapter.PhoneContactsSelectableAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.util.CharacterParser;
import com.galnovex.chaoke.base.esn.view.PullRefreshIndexableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PhoneContactFragment extends Fragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<List<UserData>>, PullToRefreshBase.OnRefreshListener2 {

    private PhoneContactsSelectableAdapter mAdapter;
    private PullRefreshIndexableListView listView;
    private EditText searchEt;
    /**
     * Counts the pages loaded since the last first-page result. It is set to 1 when a load at
     * offset 0 lands and incremented for each appended page, so the offset of mLoadNum * 20 in
     * onPullUpToRefresh points just past the rows shown; after two pages the next offset is 40.
     */
    private int mLoadNum;
    /**
     * Set in onAttach only when the host activity implements OnItemClickListener. List clicks are
     * forwarded to it and are otherwise ignored.
     */
    AdapterView.OnItemClickListener mListener;
    private ContactsChangeObserver mContentObserver;
    /**
     * Selection state given by setContactsSelectDatas and passed to the adapter after each
     * non-empty load, but only when the host is a ContactsSelectActivity.
     */
    private ContactsSelectDatas selectDatas;
    private ContactsSelectActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof AdapterView.OnItemClickListener){
            mListener = (AdapterView.OnItemClickListener) activity;
        }
        if(activity instanceof ContactsSelectActivity){
            mActivity=(ContactsSelectActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer watches Contacts.CONTENT_URI including descendants, so a change anywhere
        // under that tree invalidates the cache. It is unregistered in onDestroy through the same
        // activity's resolver.
        mContentObserver = new ContactsChangeObserver();
        getActivity().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                mContentObserver);
        mAdapter = new PhoneContactsSelectableAdapter(getActivity());
        // The indexer is built over the adapter, so fast-scroll sections follow whatever rows the
        // adapter holds.
        mAdapter.setSectionIndexer(new ContactsUserSectionIndexer<UserData>(mAdapter));
    }

    @SuppressWarnings("unchecked")
    private void loadContacts() {
        // Reads the list that an earlier unfiltered PhoneContactLoader run stored. A null or empty
        // result falls through to a permission request and a fresh query from offset 0.
        List<UserData> userList = (List<UserData>) TempDataManager.getInstance().takeData(
                TempDataManager.DataType.PhoneContacts);
        if (userList != null && userList.size() > 0) {
            mAdapter.setData(userList);
        } else {
            // A null bundle reaches onCreateLoader, so the search key stays null and the offset
            // stays 0.
            checkContactsPermission(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contact_phone, container, false);
        searchEt = (EditText) root.findViewById(R.id.search_et);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key. Returning false for
                // any other action leaves the EditText's default handling in place.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    String key = v.getText().toString();
                    // A non-empty key always starts a new filtered query at offset 0, while an
                    // empty key goes back to the cached full list or reloads it.
                    if (!TextUtils.isEmpty(key)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("search_key", key);
                        checkContactsPermission(bundle);
                    } else {
                        loadContacts();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        listView = (PullRefreshIndexableListView) root.findViewById(R.id.list);
        listView.getRefreshableView().setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(this);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the cached list or, when there is none, requests permission and
        // queries again.
        loadContacts();
    }

    @Override
    public Loader<List<UserData>> onCreateLoader(int id, Bundle data) {
        // Missing keys default to a null search key and offset 0, which onLoadFinished treats as a
        // first page.
        long offset = 0;
        String searchKey = null;
        if (data != null) {
            searchKey = data.getString("search_key");
            offset = data.getLong("offset");
        }
        return new PhoneContactLoader(getActivity(), searchKey, offset);
    }

    @Override
    public void onLoadFinished(Loader<List<UserData>> loader, List<UserData> users) {
        FragmentActivity activity = getActivity();
        // The load can finish after the fragment has left its activity, and returning here keeps
        // the views from being touched.
        if (activity == null) {
            return;
        }
        if (activity instanceof MFragmentActivity) {
            ((MFragmentActivity) activity).dismissProgressDialog();
        }
        // The refresh indicator stops even for an empty result. A null or empty list leaves the
        // current rows and mLoadNum unchanged, so a pull-up past the last contact changes nothing.
        listView.onRefreshComplete();

        if (users != null && users.size() != 0) {
            PhoneContactLoader qLoader = (PhoneContactLoader) loader;
            // Offset 0 marks a new first page from a pull-down, a search or an initial load; it
            // replaces the rows and resets the page count, while any other offset appends.
            if (qLoader.getOffset() == 0) {
                mAdapter.setData(users);
                mLoadNum = 1;
            } else {
                mAdapter.addData(users);
                mLoadNum++;
            }

            if(mActivity!=null){
                mAdapter.setSelectDatas(selectDatas);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<UserData>> loader) {
        mAdapter.setData(null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Bundle bundle = new Bundle();
        String key = searchEt.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            bundle.putString("search_key", key);
        }
        // No offset is put in the bundle, so the query restarts at 0 with whatever text is in the
        // search box.
        checkContactsPermission(bundle);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Bundle bundle = new Bundle();
        String key = searchEt.getText().toString();
        if(!TextUtils.isEmpty(key)) {
            bundle.putString("search_key", key);
        }
        // The page size of 20 must match the LIMIT built in queryContacts. With mLoadNum at 3, the
        // query asks for rows 60 to 79.
        bundle.putLong("offset", mLoadNum * 20);
        checkContactsPermission(bundle);
    }

    private void checkContactsPermission(@Nullable final Bundle bundle) {
        // The cast requires the host to be an MFragmentActivity. The permission is requested with
        // request code 1.
        MFragmentActivity activity = (MFragmentActivity) getActivity();
        activity.requestPermission(1, Manifest.permission.READ_CONTACTS,
                new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] permissions, String[] deniedPers) {
                        // A query starts only when the first entry of permissions is
                        // READ_CONTACTS. Otherwise nothing is loaded.
                        if (permissions != null && permissions.length > 0
                                && Manifest.permission.READ_CONTACTS.equals(permissions[0])) {
                            // restartLoader on id 0 drops any running query, so the most recent
                            // bundle wins. onCreateLoader builds the new loader from this bundle.
                            getLoaderManager().restartLoader(0, bundle, PhoneContactFragment.this);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mListener!=null){
            mListener.onItemClick(parent,view,position,id);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getContentResolver().unregisterContentObserver(mContentObserver);
    }

    public void setContactsSelectDatas(ContactsSelectDatas selectDatas) {
        this.selectDatas=selectDatas;
    }

    /**
     * Runs a single page query on a background thread. Search key and offset are fixed when it is
     * constructed, so every new page or search needs a new loader from onCreateLoader.
     */
    static class PhoneContactLoader extends MAsyncTaskLoader {
        private String searchKey;
        private long offset;
        private final String displayNameColumn;
        private final String projection[];
        private final String phoneProjection[];

        public PhoneContactLoader(Context context, String searchKey, long offset) {
            super(context);
            this.searchKey = searchKey;
            this.offset = offset;
            // API 11 and later use the primary display name column, older versions use
            // DISPLAY_NAME. The same column drives the selection, the projection and the sort
            // order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                displayNameColumn = Contacts.DISPLAY_NAME_PRIMARY;
            } else {
                displayNameColumn = Contacts.DISPLAY_NAME;
            }
            projection = new String[] {
                    Contacts._ID, Contacts.LOOKUP_KEY, displayNameColumn, Contacts.PHOTO_ID, Contacts.SORT_KEY_PRIMARY
            };
            phoneProjection = new String[] {
                    ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER
            };
        }

        public long getOffset() {
            return offset;
        }

        @Override
        public Object loadInBackground() {
            return queryContacts();
        }

        public List<UserData> queryContacts() {
            Uri contactsUri = Contacts.CONTENT_URI;
            List<UserData> contacts = new ArrayList<UserData>();
            Cursor accounts = null;
            String selection;
            String[] selectionArgs = null;

            // Without a key, only contacts with a non-null, non-empty name and a phone number
            // match. With a key the name must contain it anywhere: "li" is bound as the argument
            // "%li%".
            if (TextUtils.isEmpty(searchKey)) {
                selection = "((" + displayNameColumn + " NOTNULL) AND ("
                        + displayNameColumn + " != '' ) AND (" + Contacts.HAS_PHONE_NUMBER + "=1))";
            } else {
                // fuzzy match on the display name
                selection = "((" + Contacts.HAS_PHONE_NUMBER + "=1)" + " AND (" + displayNameColumn + " LIKE ?))";
                selectionArgs = new String[] {
                        "%" + searchKey + "%"
                };
            }
            try {
                // Paging rides on the sort order string, so offset 40 gives "... COLLATE LOCALIZED
                // ASC LIMIT 40,20". The limit counts contacts, not numbers, so one page can yield
                // more than 20 UserData.
                accounts = getContext().getContentResolver().query(contactsUri, projection, selection, selectionArgs,
                        displayNameColumn + " COLLATE LOCALIZED ASC" + " LIMIT " + offset + ",20");
                if (accounts != null) {
                    while (accounts.moveToNext()) {
                        long id = accounts.getLong(accounts.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = accounts.getString(accounts.getColumnIndex(displayNameColumn));
                        String sortKey = accounts.getString(accounts.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));
                        // A present sort key is converted by CharacterParser.getSelling and then
                        // lowercased. A null or empty key is kept as read.
                        if(!TextUtils.isEmpty(sortKey)){
                            sortKey = new CharacterParser().getSelling(sortKey).toLowerCase();
                        }

                        Cursor numbers = null;
                        try {
                            // Reads every phone row of this contact by CONTACT_ID. The inner
                            // finally closes that cursor before the next contact is read.
                            numbers = getContext().getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[] {
                                            String.valueOf(id)
                                    }, null);
                            if (numbers != null) {
                                while (numbers.moveToNext()) {
                                    long rawId = numbers.getLong(accounts.getColumnIndex(ContactsContract.Data._ID));
                                    // Spaces and hyphens are stripped, so "555 123-4567" becomes
                                    // "5551234567".
                                    String number = numbers.getString(numbers.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("[ -]", "");

                                    // The phone row id is narrowed to int and combined with the
                                    // contact's name, sort key and number. The contact's content
                                    // URI becomes the single entry of the string array.
                                    final UserData user = UserData.newInstance((int) rawId,0,name,
                                            new String[]{ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                                    id).toString()},sortKey,0,number,0,null,
                                            null,null,null,null,"0");
                                    contacts.add(user);
                                }
                            }
                        } finally {
                            if (numbers != null) {
                                numbers.close();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException from UserData.newInstance ends the scan. The contacts built
                // before it are still returned and, for an unfiltered query, cached.
                e.printStackTrace();
            } finally {
                if (accounts != null) {
                    accounts.close();
                }
            }
            // Only unfiltered results are cached. At offset 0 the page itself becomes the cache,
            // while a later page is appended to a copy of the cached list; with no cached list
            // nothing is written, so the cache never holds a later page without the ones before
            // it.
            if (TextUtils.isEmpty(searchKey)) {
                List<UserData> cached = contacts;
                if (offset > 0) {
                    @SuppressWarnings("unchecked")
                    List<UserData> previous = (List<UserData>) TempDataManager.getInstance().takeData(
                            TempDataManager.DataType.PhoneContacts);
                    cached = previous == null ? null : new ArrayList<UserData>(previous);
                    if (cached != null) {
                        cached.addAll(contacts);
                    }
                }
                if (cached != null) {
                    TempDataManager.getInstance().putData(TempDataManager.DataType.PhoneContacts, cached, true);
                }
            }
            // The caller gets only this page; onLoadFinished accumulates pages in the adapter
            // through addData.
            return contacts;
        }

    }

    /**
     * The null Handler means onChange is not delivered through a Handler and may run off the main
     * thread. That is why the adapter clear is posted to the main handler.
     */
    private class ContactsChangeObserver extends ContentObserver {
        public ContactsChangeObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Dropping the cache makes the next loadContacts query the provider instead of showing
            // stale rows.
            TempDataManager.getInstance().putData(TempDataManager.DataType.PhoneContacts, null);
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.clear();
                }
            });
        }
    }

}
