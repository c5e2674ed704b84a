/*
 * Lists the members who approved one tag of one member, whose ids arrive in the "tag_id" and
 * "member_id" extras, and loads them page by page through a pull-to-refresh list. Each request
 * sends a max_time cursor: the current time for the first page, then the last member time from the
 * previous reply. Replies arrive in onPostExecute, which replaces or appends to memberList and
 * updates the count text. Pulling down restarts from the first page, and pulling up fetches the
 * next one.
 */
package com.selrivo.youpu.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.user.adapter.TagMemberAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Tag;
import com.galnovex.chaoke.base.esn.vo.TagMemeber;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TagUserListActivity extends MFragmentActivity2 implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;
    private TextView descText;
    private TagMemberAdapter adapter;
    private int tagId;
    private int memberId;
    /**
     * Starts non-null and then holds the last successful reply; its last member time is the cursor
     * for the next page.
     */
    private Tag tag = new Tag();
    private List<TagMemeber> memberList = new ArrayList<TagMemeber>();
    /**
     * True until a reply succeeds, and set back to true by a pull-down.
     */
    private boolean isFirstPage = true;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_user_list);

        descText = (TextView) findViewById(R.id.approve_desc);
        listView = (PullToRefreshListView) findViewById(R.id.list);
        findViewById(R.id.nav_bar).setOnClickListener(navClickListener);
        tagId = getIntent().getIntExtra("tag_id", 0);
        memberId = getIntent().getIntExtra("member_id", 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Subtracts one because the pull-to-refresh list puts a header row before the data
                // rows.
                RedirectHelper.startUserInfo(TagUserListActivity.this,
                        memberList.get(position - 1).getMermberId(), false, 0, "", false);
            }
        });
        listView.getRefreshableView().setFastScrollEnabled(true);
        listView.setOnRefreshListener(TagUserListActivity.this);
        adapter = new TagMemberAdapter(this, memberList);
        listView.setAdapter(adapter);
        loadMembers();
    }

    private void loadMembers() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag_id", String.valueOf(tagId));
        params.put("member_id", String.valueOf(memberId));
        // The first page asks for members up to now.
        if (isFirstPage) {
            params.put("max_time", String.valueOf(DateUtil.getTimeStamp(new Date())));
        } else {
            // Later pages continue from the last member time reported by the previous reply.
            params.put("max_time", String.valueOf(tag.getLastMemberTime()));
        }
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_GET_TAGMEMBER_LIST, params, TagUserListActivity.this);
    }

    private AntiFastClickListener navClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View view) {
            int id = view.getId();
            // Only the left button acts; other taps on the bar are ignored.
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            }
        }
    };

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msgData,
                              ESNConstants.RequestInterface mInvokeInterface, String jsonResult) {
        super.onPostExecute(msgData, mInvokeInterface, jsonResult);
        switch (mInvokeInterface) {
            case INVOKE_USER_GET_TAGMEMBER_LIST:
                // Ends the refresh indicator whether or not the reply succeeded.
                listView.onRefreshComplete();
                Jmodel model = GsonUtils.getJmodel(jsonResult, new TypeToken<Tag>() {
                }.getType());
                if ("0".equals(model.getError_code())) {
                    tag = (Tag) model.getData();
                    // A reply with a null member list adds nothing, but a first page still clears
                    // the old rows.
                    List<TagMemeber> list = tag.getMemeberList();
                    // The first page replaces the list; later pages append to it.
                    if (isFirstPage) {
                        memberList.clear();
                    }
                    // Cleared only on a successful reply, so a later pull-up uses this reply's cursor.
                    isFirstPage = false;
                    if (list != null) {
                        memberList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    // The count is the number of members loaded so far, so it grows as more pages
                    // are appended.
                    String descStr = String.format(getResources().getString(R.string.tag_approve_desc), memberList.size());
                    descText.setText(descStr);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Makes loadMembers send the current time and the next reply replace the list.
        isFirstPage = true;
        loadMembers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the cursor from the last successful reply; before any success it still asks for the
        // first page.
        loadMembers();
    }
}
