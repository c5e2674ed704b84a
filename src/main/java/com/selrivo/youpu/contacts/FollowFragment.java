/*
 * Shows the members a user follows as a paged pull-to-refresh list, with a popup of follow groups
 * that narrows the list to one group. requestMembers is the one place requests start: lifecycle,
 * group clicks, pulls, FollowEvent posts and OK activity results all call it, and it asks any
 * running task to cancel before starting one of three API calls. Replies of those three
 * member-list interfaces go from onPostExecute to ToResult, which writes the raw reply to a cache
 * file and either replaces or extends the adapter rows. The popup's selected index, -1 for none,
 * decides which call is made.
 */
package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.FollowMemberAdapter;
import com.selrivo.youpu.SubjectListAdapter;
import com.selrivo.youpu.user.UserInfoActivity;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FollowData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.FollowEvent;
import com.galnovex.chaoke.base.esn.inject.MainInjectManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MD5Util;
import com.galnovex.chaoke.base.esn.util.Util;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注好友列表
 */
public class FollowFragment extends BaseContactsFragment {

    private static final String GUANZHULIEBIAO = "guanzhuliebiao";
    public static final String DATA = "data";
    public static final String ERRORCODE = "0";

    /**
     * Member rows of the main list; a first-page reply replaces them and later pages are appended.
     */
    private FollowMemberAdapter adapter;
    /**
     * Follow groups shown in the popup; its selected index decides which API requestMembers calls.
     */
    private FollowGroupAdapter<FollowData> followPopAdapter;

    /**
     * Both come from the fragment arguments in onCreate and stay 0 without arguments; mId is sent
     * as the member or follow id and compared with the current user id for the empty view.
     */
    private int mId;
    private int mType;
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";
    private PopupWindow mContactsPopupWindow = null;
    private ImageView indicatorIv;
    private boolean mItemClick;
    private String localText;
    private String cachePath;
    private INavBar iNavBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof INavBar) {
            iNavBar = (INavBar) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mId = arguments.getInt(EXTRA_ID);
            mType = arguments.getInt(EXTRA_TYPE);
        }
        adapter = new FollowMemberAdapter(getActivity());
        followPopAdapter = new FollowGroupAdapter<FollowData>(getActivity());
        // -1 means no group is selected, so the first load takes the unfiltered member_id branch.
        followPopAdapter.setSelectedIndex(-1);
        // Groups for the current qz id; when this is null the popup simply stays empty.
        List<FollowData> follows = MainInjectManager.getInstance().getFollowGroups(UserInfoManager.getInstance().getQzId());
        if(follows!=null){
            followPopAdapter.setItems(follows);
        }
        // Registered here and unregistered in onDestroy, so FollowEvent posts reload the list for
        // the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(FollowEvent event){
        // Any FollowEvent reloads from the first page; EventBus calls this method on the main
        // thread because of its name.
        requestMembers(0, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        listView.setAdapter(adapter);
        // Runs each time the view is created, so a recreated view loads the first page again.
        requestMembers(0, false);
        return v;
    }

    protected void requestMembers(final int index, boolean refresh) {
        // Asks the previous task to cancel before a new one is started.
        if (task!=null) {
            task.cancel(true);
        }

        // cachePath is assigned on every request. It takes the pictures cache dir,
        // drops its last path segment and appends "documents", so a/b/X becomes
        // a/b/documents.
        cachePath = Util.getCacheDir(getContext(), Environment.DIRECTORY_PICTURES).getAbsolutePath();
        cachePath = cachePath.substring(0, cachePath.lastIndexOf(File.separator)) + File.separator + "documents";
        File dir = new File(cachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        int pos = followPopAdapter.getSelectedIndex();
        // When mType is 9 the both-follow list of mId is requested; otherwise the popup selection
        // picks between the plain follow list and one group's members.
        if(mType == 9){
            Map<String,String> params = new HashMap<String, String>();
            params.put("follow_id",String.valueOf(mId));
            params.put("count", String.valueOf(10));
            // Pages are 1-based and come from the rows already loaded: index 0 gives ceil(0)+1 =
            // 1.0, index 10 gives 2.0, index 15 gives ceil(1.5)+1 = 3.0; the value is a double, so
            // the string sent is "2.0", not "2".
            params.put("page", String.valueOf(Math.ceil(index / 10.0F) + 1.0));
            task = MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(index, refresh), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_BOTH_FOLLOW_MEMBER_LIST, params, this);
        }else{
            Map<String,String> params = new HashMap<String, String>();
            if(pos<0){
                params.put("member_id",String.valueOf(mId));
                params.put("count", String.valueOf(10));
                // Same paging as the branch above, keyed by member_id instead of follow_id.
                params.put("page", String.valueOf(Math.ceil(index / 10.0F) + 1.0));
                task = MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(index, refresh), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_FOLLOW_MEMBER_LIST_IN_QZ2, params, this);
            }else{
                // A chosen group is fetched in one request with no count or page, and start index
                // 0 makes its reply replace the list.
                FollowData followData = followPopAdapter.getItemAt(pos);
                // If the index maps to no item, the call is made with no followid.
                if(followData!=null){
                    params.put("followid",String.valueOf(followData.getId()));
                }
                task = MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, refresh), ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_USER_FOLLOW_GROUP_MEMBERS, params, this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK refreshes: groups are re-read, members reloaded from page one, and
        // RESULT_OK is set on the host activity too.
        if(resultCode==Activity.RESULT_OK){
            // 重新拉取数据
            List<FollowData> follows = MainInjectManager.getInstance().getFollowGroups(UserInfoManager.getInstance().getQzId());
            if(follows!=null){
                followPopAdapter.setItems(follows);
            }
            requestMembers(0, false);
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks come from both the group popup list and the member list; the popup is told apart
        // by its view id.
        if (parent.getId() == R.id.group_lv) {
            mItemClick = true;
            int viewId = view.getId();
            // Header row means no group: selection is cleared, the indicator shown, and both pull
            // directions enabled again.
            if (viewId == R.id.list_header) {
                followPopAdapter.setSelectedIndex(-1);
                indicatorIv.setVisibility(View.VISIBLE);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                requestMembers(0, false);
            } else if (viewId == R.id.list_footer) {
                Intent intent = new Intent(getActivity(), FollowGroupManagerActivity.class);
                startActivity(intent);
            } else if((int)parent.getAdapter().getItemId(position)>-1){
                followPopAdapter.setSelectedIndex((int)parent.getAdapter().getItemId(position));
                indicatorIv.setVisibility(View.GONE);
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                requestMembers(0, false);
            }

        }else{
            // Member rows hold UserData; a null item still opens the profile, just without a
            // member id.
            UserData user = (UserData) parent.getAdapter().getItem(position);
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            if (user != null) {
                intent.putExtra(UserInfoActivity.extraMemberId, user.getId());
            }
            UserInfoActivity.startForResult(getActivity(), intent, 0);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestMembers(0, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        super.onPullUpToRefresh(refreshView);
        // The current row count is the next start index, e.g. 10 loaded rows request page "2.0".
        requestMembers(adapter.getCount(), true);
    }

    /**
     * Acts only when the reply's error code is "0"; other codes leave list and cache untouched.
     * The raw reply is written to the cache file in the documents directory, then its data field
     * is parsed; index 0 replaces the rows and updates the empty view, any other index appends.
     */
    private void ToResult(String result,int index){
        try {
            if (ERRORCODE.equals(GsonUtils.getJmodel(result, new TypeToken<Object>() {}.getType()).getError_code())) {
                FileUtil.writeFile(cachePath + File.separator + GUANZHULIEBIAO,
                        false,
                        result);

                JSONObject json = new JSONObject(result);
                List<UserData> resultNodes = parserResult(json.optString(DATA));
                if(index == 0){
                    if (resultNodes.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        // Viewing one's own follows shows tailored empty text and icon; for
                        // another user only the icon changes.
                        if (mId ==  UserInfoManager.getInstance().getMuserId()) {
                            mEmptyView.setTipTextId(R.string.contacts_empty_title);
                            mEmptyView.setEmptyDesc(R.string.contacts_empty_desc);
                            mEmptyView.setTipImage(R.drawable.icon_attention);
                        } else {
                            mEmptyView.setTipImage(R.drawable.icon_common);
                        }
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    adapter.setData(resultNodes);
                }else{
                    adapter.addData(resultNodes);

                }


            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is only logged and the list keeps its rows.
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterfaceName, String result) {
        super.onPostExecute(message, requestInterfaceName, result);
        // Closes the group popup when a reply arrives after a popup click.
        if(mItemClick && mContactsPopupWindow != null){
            mContactsPopupWindow.dismiss();
        }

        switch (requestInterfaceName) {
            case INVOKE_USER_GET_FOLLOW_MEMBER_LIST_IN_QZ2:
            case INVOKE_USER_GET_BOTH_FOLLOW_MEMBER_LIST:
            case INVOKE_USER_GET_USER_FOLLOW_GROUP_MEMBERS:
                // Nothing is rendered when the reply's MD5 matches that of localText.
                if (localText != null && MD5Util.getMD5Str(result).equals(MD5Util.getMD5Str(localText))){//数据与本地一致
                    break;
                }
                ToResult(result, message.what);
                break;
        }


        if (listView != null) {
            // Ends the refresh spinner for every reply, whichever interface it came from and even
            // when rendering was skipped.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Popup rows: reuses the superclass row and its ItemViewHolder tag, then sets the group name
     * and its member count in parentheses, e.g. "(5)".
     */
    class FollowGroupAdapter<T extends FollowData> extends SubjectListAdapter<T> {

        public FollowGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            FollowData sub = getItemAt(position);
            holder.nameView.setText(sub.getName());
            holder.indicatorTextView.setText("("+sub.getUserNum()+")");
            holder.indicatorTextView.setVisibility(View.VISIBLE);
            return view;
        }
    }

}
