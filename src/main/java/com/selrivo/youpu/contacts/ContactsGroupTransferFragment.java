/*
 * Shows a group's members in a searchable list, always reading them from a local database through
 * a loader and syncing that database from the server. loadMembers restarts loader 0 with a bundle
 * of query arguments, MemberListLoader queries GroupMemberInfo in the background according to the
 * show mode, and onLoadFinished fills the adapter. While needUpdate is true, an empty unfiltered
 * load starts a full server fetch and a non-empty one an incremental update. Both network paths
 * write into the database and then call loadLocalUsers, so each server result reaches the screen
 * by another pass through the loader.
 */
package com.selrivo.youpu.contacts;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.UserSelectableAdapter;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.db.GroupMemberInfo;
import com.galnovex.sns.im.entity.GroupMemberList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsGroupTransferFragment extends BaseContactsFragment
        implements LoaderManager.LoaderCallbacks<List<UserData>> {

    public static final String EXTRA_GROUP_MODE = "group_show_mode";
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_SELECTED_CAN_DEL = "extra_selected_del";
    /**
     * Show modes read from selectDatas; their numeric values are also what mapMode switches on, so
     * renumbering one changes which member type the loader queries.
     */
    public static final int MODE_GROUP_CONTACTS_ALL = 0;
    public static final int MODE_GROUP_CONTACTS_ADD_ADMIN = 1;
    public static final int MODE_GROUP_CONTACTS_TRANFER = 2;
    public static final int MODE_GROUP_DEL_MEMBER = 5;
    public static final int MODE_GROUP_DEL_ADMIN = 4;
    public static final int MODE_GROUP_CONTACTS_AT = 3;
    private int mGroupMode = 0;
    private UserSelectableAdapter adapter;
    private String mGroupId;
    /**
     * Starts true and is only ever set to false in this class. Until then, each unfiltered empty
     * load triggers a full fetch and each non-empty load an incremental update.
     */
    private boolean needUpdate = true;
    /**
     * Set only through setSpaceId and passed to both server requests; it stays 0 if setSpaceId is
     * not called before the first request.
     */
    private int mSpaceId;


    public static ContactsGroupTransferFragment newInstance() {
        return new ContactsGroupTransferFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without selectDatas the mode stays MODE_GROUP_CONTACTS_ALL and mGroupId stays null.
        if (selectDatas != null) {
            mGroupMode = selectDatas.getGroupMode();
            mGroupId = selectDatas.getGroupId();
        }
        // Created here rather than in onCreateView so the same adapter, and its selection state,
        // survives view recreation.
        adapter = new UserSelectableAdapter(getActivity(), selectDatas);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        searchView.setVisibility(View.VISIBLE);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(adapter);
        // The first local load decides which server request follows, through onLoadFinished.
        loadLocalUsers();
        return v;
    }

    @Override
    protected void searchBtnClicked(String key) {
        // The button ignores an empty key, but searchTextChanged passes any key through, so
        // clearing the text reloads the full local list.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        loadMembers(key, true, false);
    }

    @Override
    protected void searchTextChanged(String key) {
        loadMembers(key, true, false);
    }

    private void requestGroupMemberList(final String keyword) {
        // Passes 0 and Integer.MAX_VALUE as strings alongside the keyword. String.valueOf turns a
        // null keyword into "null", while the "" passed from onLoadFinished stays "".
        ContactsManager.requestGroupMemberList(mGroupId, String.valueOf(0), String.valueOf(keyword),
                String.valueOf(Integer.MAX_VALUE), mSpaceId, new ResultCallback() {
                    @Override
                    public void onResult(int code, Object data) {
                        parseMemberList(code, (String) data);
                    }

                    public void parseMemberList(int code, String result) {

                        // On a failed status needUpdate stays true, so the next unfiltered empty
                        // local load asks again.
                        if (!ResponseHelper.checkStatusCode(getContext(), code)) {
                            return;
                        }
                        // Cleared before parsing, so a JSON failure after this point still counts
                        // as a completed sync and no retry follows.
                        if (TextUtils.isEmpty(keyword)) {
                            needUpdate = false;
                        }
                        JSONArray jsonArray;
                        // Both lists stay null when the response itself cannot be parsed
                        List<UserData> adminList = null;
                        List<UserData> memberList = null;
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONObject data = json.optJSONObject("data");
                            adminList = new ArrayList<UserData>();
                            memberList = new ArrayList<UserData>();
                            jsonArray = data.optJSONArray("adminList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject emp = jsonArray.getJSONObject(i);
                                adminList.add(UserData.newInstance(emp));
                            }
                            jsonArray = data.optJSONArray("memberList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject emp = jsonArray.getJSONObject(i);
                                memberList.add(UserData.newInstance(emp));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only an unfiltered response is stored. When parsing failed, the null
                        // lists from above are what batchInsert receives. The reload then shows
                        // the stored rows.
                        if (TextUtils.isEmpty(keyword)) {
                            GroupMemberInfo.batchInsert(String.valueOf(mGroupId), adminList, memberList);
                            loadLocalUsers();
                        }

                    }

                });

    }

    private void requestGroupUpdateList() {
        // The largest key already stored locally is sent, so the server can answer with only what
        // changed since then.
        long lastMaxKey = GroupMemberInfo.queryMaxKey(String.valueOf(mGroupId));
        ContactsManager.requestGroupUpdateList(String.valueOf(mGroupId), String.valueOf(lastMaxKey),
                mSpaceId, new ResultCallback() {
                    @Override
                    public void onResult(int code, Object data) {
                        parseUpdateList(code, (String) data);
                    }

                    public void parseUpdateList(int code, String result) {

                        if (!ResponseHelper.checkStatusCode(getContext(), code, true)) {
                            return;
                        }
                        // The response is parsed twice. Gson reads it into a GroupMemberList to
                        // get the deletion list, while org.json reads the admin and member arrays
                        // into UserData the same way the full fetch does.
                        Type type = new TypeToken<GroupMemberList>() {
                        }.getType();
                        Jmodel json = GsonUtils.getJmodel(result, type);
                        // Only error_code "0" clears needUpdate and applies the changes. Any other
                        // code leaves needUpdate true, so the next non-empty load tries the update
                        // again.
                        if ("0".equals(json.getError_code())) {
                            needUpdate = false;
                            try {
                                GroupMemberList list = (GroupMemberList) json.getData();
                                JSONObject obj = new JSONObject(result);
                                JSONObject data = obj.optJSONObject("data");
                                JSONArray adminArray = data.optJSONArray("adminList");
                                JSONArray memberListArray = data.optJSONArray("memberList");
                                List<Integer> delList = list.getDelList();
                                List<UserData> adminDataList = new ArrayList<UserData>();
                                List<UserData> memberDataList = new ArrayList<UserData>();
                                for (int i = 0; i < adminArray.length(); i++) {
                                    JSONObject emp = adminArray.getJSONObject(i);
                                    adminDataList.add(UserData.newInstance(emp));
                                }
                                for (int i = 0; i < memberListArray.length(); i++) {
                                    JSONObject emp = memberListArray.getJSONObject(i);
                                    memberDataList.add(UserData.newInstance(emp));
                                }

                                // Applies the new admins and members and the ids in delList to the
                                // stored group. The reload that follows then shows the merged
                                // result.
                                GroupMemberInfo.updateGroupMember(String.valueOf(mGroupId), adminDataList, memberDataList,
                                        delList);
                                loadLocalUsers();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                });
    }

    protected void loadLocalUsers() {
        loadMembers(null, false, false);
    }

    /**
     * The bundle is built before the isAdded check. A detached fragment starts no load and gets no
     * callback.
     */
    protected void loadMembers(String keyword, boolean searchRequest, boolean isRefresh) {
        Bundle args = new Bundle();
        args.putString("search_words", keyword);
        args.putBoolean("searchRequest", searchRequest);
        args.putBoolean("isRefresh", isRefresh);
        args.putString("gid", mGroupId);
        args.putInt("mode", mGroupMode);
        if (!isAdded()) {
            return;
        }
        // Reusing loader id 0 with restartLoader replaces any load still running, so when
        // keystrokes come quickly only the newest keyword's result reaches onLoadFinished.
        getLoaderManager().restartLoader(0, args, this);
    }

    @Override
    public Loader<List<UserData>> onCreateLoader(int id, Bundle args) {
        return new MemberListLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<List<UserData>> loader, List<UserData> data) {
        // The keyword is taken from the loader that produced this result, not from the search box,
        // so the empty-state text matches the query actually run.
        final String keyword = ((MemberListLoader) loader).getSearchWords();
        // An empty unfiltered local result first triggers a full server fetch; a keyword search, or
        // any load once needUpdate is false, just clears the list.
        if (data == null || data.size() == 0) {
            if (needUpdate && TextUtils.isEmpty(keyword)) {
                requestGroupMemberList("");
            } else {
                adapter.setData(null);
            }
        } else {
            // In transfer and remove-admin modes the current user is dropped from the shown list.
            if (mGroupMode == MODE_GROUP_DEL_ADMIN || mGroupMode == MODE_GROUP_CONTACTS_TRANFER)
                adapter.setDataWithoutSort(getAdminListExcludeMe(data));
            else
                adapter.setDataWithoutSort(data);
            // A successful update calls loadLocalUsers, which comes back here with needUpdate
            // false, so the loop stops after one sync. A failed update is retried on each later
            // load.
            if (needUpdate) {
                requestGroupUpdateList();
            }
        }
        updateView(keyword);
    }

    /**
     * Removes in place from the list it is given, because result is the same object as data. Only
     * the first entry whose id equals the current user's id is removed.
     */
    private List<UserData> getAdminListExcludeMe(List<UserData> data) {
        List<UserData> result = data;
        int pos = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == UserInfoManager.getInstance().getMuserId()) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            result.remove(pos);
        }
        return result;
    }

    /**
     * Picks one of three states. An unfiltered empty list shows the no-contacts tip and hides the
     * search box. A keyword with no matches shows the no-search-content tip with the keyword
     * rendered through Html.fromHtml. Otherwise the list and search box are shown.
     */
    private void updateView(final String keyword) {
        if (TextUtils.isEmpty(keyword) && adapter.getCount() == 0) {
            mEmptyView.setTipText(getString(R.string.no_contacts_result));
            mEmptyView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        } else if (adapter.getData().size() == 0) {
            mEmptyView.setTipText(Html.fromHtml(getString(R.string.no_search_content, keyword)));
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onLoaderReset(Loader<List<UserData>> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }

    }

    public void setSpaceId(int spaceId){
        mSpaceId=spaceId;
    }

    /**
     * Static so a load running in the background holds no reference to the fragment. All query
     * inputs are copied from the bundle at construction.
     */
    static class MemberListLoader extends MAsyncTaskLoader {
        private String groupId;
        private int mode;
        private String searchWords;
        private boolean searchRequest;
        private boolean isRefresh;

        public MemberListLoader(Context context, Bundle args) {
            super(context);
            groupId = args.getString("gid");
            mode = args.getInt("mode");
            searchWords = args.getString("search_words");
            isRefresh = args.getBoolean("isRefresh");
            searchRequest = args.getBoolean("searchRequest");
            // Per the Loader contract, this forces a load if the loader is already started and
            // otherwise records the change for the next start.
            onContentChanged();
        }

        private String getSearchWords() {
            return searchWords;
        }

        @Override
        public Object loadInBackground() {
            return queryMembers();
        }

        public List<UserData> queryMembers() {
            List<UserData> userList = null;
            // A count of zero or less returns null without querying. onLoadFinished treats null as
            // empty, which leads to a full server fetch when the load is unfiltered.
            int count = GroupMemberInfo.queryMemberCount(String.valueOf(groupId));
            if (count <= 0) {
                return userList;
            }
            // Transfer mode lists every member except the creator instead of filtering by member
            // type. The limit of Integer.MAX_VALUE returns all matches at once.
            if (mode == MODE_GROUP_CONTACTS_TRANFER) {
                userList = GroupMemberInfo.queryMemberListWithoutCreater(String.valueOf(groupId), Integer.MAX_VALUE,
                        searchWords);
            } else {
                userList = GroupMemberInfo.queryMemberListByType(String.valueOf(groupId), mapMode(mode),
                        Integer.MAX_VALUE,
                        searchWords);
            }
            return userList;
        }

        /**
         * Maps this fragment's show mode to the member type used for the query.
         * MODE_GROUP_CONTACTS_ADD_ADMIN = 1;
         * MODE_GROUP_CONTACTS_AT = 3;
         * MODE_GROUP_DEL_ADMIN = 4;
         * MODE_GROUP_DEL_MEMBER = 5;
         */
        private int mapMode(int mode) {
            // Unlisted modes fall back to 4. MODE_GROUP_CONTACTS_TRANFER is one of them, but
            // queryMembers never calls this for it. For example, MODE_GROUP_DEL_ADMIN (4) becomes
            // 3 and MODE_GROUP_DEL_MEMBER (5) becomes 1, the same value
            // MODE_GROUP_CONTACTS_ADD_ADMIN maps to.
            int newMode = 4;
            switch (mode) {
                case MODE_GROUP_CONTACTS_ALL:
                    newMode = 4;
                    break;
                case MODE_GROUP_CONTACTS_ADD_ADMIN:
                    newMode = 1;
                    break;
                case MODE_GROUP_CONTACTS_AT:
                    newMode = 4;
                    break;
                case MODE_GROUP_DEL_ADMIN:
                    newMode = 3;
                    break;
                case MODE_GROUP_DEL_MEMBER:
                    newMode = 1;
                    break;
            }
            return newMode;
        }
    }
}
