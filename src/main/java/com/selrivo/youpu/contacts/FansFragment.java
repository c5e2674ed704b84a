/*
 * Lists the fans of a member or a topic in a paged pull-to-refresh list, with mId and mType read
 * from the fragment arguments in onCreate. requestMembers builds the request for the current type
 * and passes it to MAsyncTask with this fragment as the callback. onPostExecute parses the "data"
 * field and either replaces the adapter contents (what 0) or appends to them. Pull-down restarts
 * at 0, pull-up starts at the adapter's count, and tapping a row opens that user's profile.
 */
package com.selrivo.youpu.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.contacts.adapter.FollowMemberAdapter;
import com.selrivo.youpu.user.UserInfoActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：关注人类表
 */
public class FansFragment extends BaseContactsFragment {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";

    private int mId;
    private int mType;

    private FollowMemberAdapter adapter;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

        Bundle mBundle = getArguments();
        if(mBundle != null) {
            mId = mBundle.getInt(EXTRA_ID);
            mType = mBundle.getInt(EXTRA_TYPE);
        }

        adapter = new FollowMemberAdapter(getActivity());
        // The adapter is created before the first request so a result has somewhere to go; it is
        // attached to listView later, in onCreateView.
        requestMembers(0, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        listView.setAdapter(adapter);
		return v;
	}

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestMembers(0, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        super.onPullUpToRefresh(refreshView);
        requestMembers(adapter.getCount(), true);
    }

    protected void requestMembers(int start, boolean etag) {
		// A running request is cancelled before a new one starts, so at most one list request is
		// in flight from this fragment.
		if (task != null) {
			task.cancel(true);
		}
		Map<String, String> params = new HashMap<String, String>();
		int count = 10;
		params.put("count", String.valueOf(count));
		// The page is derived from the row offset with count 10: start 0 gives page 1, start 10
		// gives page 2, and start 15 gives ceil(1.5) + 1 = 3.
		int page = (int) Math.ceil(start / (count * 1.0f)) + 1;
		params.put("page", String.valueOf(page));
        // Type 6 identifies the list by member_id and type 7 by topic_id; any other type sends no
        // request.
        if(mType == 6) {
            params.put("member_id", String.valueOf(mId));
            task = MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(start, etag),
                    ESNConstants.InvokeRequestCategory.USER,
                    ESNConstants.RequestInterface.INVOKE_USER_GET_FANSLIST_IN_QZ2,
                    params,
                    this);
		} else if(mType == 7){
            params.put("topic_id", String.valueOf(mId));
			// Type 7 also sends a key: the current time for the first page or an empty list,
			// otherwise the key of the last loaded row.
			String key = (adapter.getData() == null || adapter.getData().size() <= 0 || page <= 1) ? String
					.valueOf(System.currentTimeMillis()) : adapter.getData()
					.get(adapter.getCount() - 1).getKey();
			params.put("key", key);
            task = MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(start, etag),
                    ESNConstants.InvokeRequestCategory.TOPIC,
                    ESNConstants.RequestInterface.INVOKE_TOPIC_GET_FANS_LIST,
                    params,
                    this);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is read from the parent's adapter, and its id is passed as the member id to the
		// profile screen.
		UserData user = (UserData) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtra(UserInfoActivity.extraMemberId, user.getId());
        UserInfoActivity.startWithIntent(getActivity(), intent);
	}
	
	@Override
	public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface, String result) {
		super.onPostExecute(msg, requestInterface, result);
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			List<UserData> datas = parserResult(jsonObject.optString("data"));
			// what 0 replaces the list and sets the empty view; any other value appends and hides
			// the empty view.
			if(msg.what == 0) {
				if(datas == null || datas.size() == 0) {
                    // An empty fans list for type 6 whose member is the logged-in user gets a
                    // fans-specific tip and image; every other empty list gets the generic tip
                    // with no description.
                    if(mType == 6 && mId == UserInfoManager.getInstance().getMuserId()) {
                        mEmptyView.setEmptyDesc(R.string.fans_empty_second_tip);
                        mEmptyView.setTipTextId(R.string.fans_empty);
                        mEmptyView.setTipImage(R.drawable.icon_heart);
                    } else {
                        mEmptyView.setEmptyDesc("");
                        mEmptyView.setTipTextId(R.string.common_empty_txt);
                        mEmptyView.setTipImage(R.drawable.icon_common);
                    }
                    mEmptyView.setVisibility(View.VISIBLE);
				} else {
                    mEmptyView.setVisibility(View.GONE);
				}
				adapter.setData(datas);
			} else {
				adapter.addData(datas);
                mEmptyView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(listView != null)
			listView.onRefreshComplete();
	}
}
